/*
 * Exercises the cleaning advice tab of MonitorActivityNew, opened by its rb_vip button: the
 * station rows, the condition filter, the search screen, pull-to-refresh, a station's weather
 * forecast panel, the links to parameter and effect screens, and paging, including a page that
 * fails. Rows are read by binding a new view holder from the RecyclerView's adapter rather than
 * from laid-out children, so checks don't depend on what is on screen. Tests shape what the app
 * receives by editing the server's JSON state before or during loading.
 */
package com.obsatro.pinnengenterprise.view.maintaince.main;

import static com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNewTest.fragment;
import static com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNewTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.host.StandInServer;
import com.obsatro.pinnengenterprise.utils.Utils;
import com.obsatro.pinnengenterprise.view.maintaince.cleaningsuggest.CleanSearchActivity;
import com.obsatro.pinnengenterprise.view.maintaince.cleaningsuggest.EffectEvaluationActivity;
import com.obsatro.pinnengenterprise.view.maintaince.cleaningsuggest.ParameterConfigurationActivity;
import com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNew;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Cleaning advice: the stations' suggestions, filtered by condition and searched by name. */
@RunWith(RobolectricTestRunner.class)
public class CleaningAdviceFragmentTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.pointAppAtStandIn();
    }

    @After
    public void tearDown() throws Exception {
        Host.idleUntil(() -> false, 500);
    }

    /**
     * Looks the fragment up again on each call, then waits up to 10 s for exactly the given item
     * count and asserts it.
     */
    static RecyclerView list(MonitorActivityNew m, int rows) throws Exception {
        RecyclerView list = (RecyclerView) fragment(m, CleaningAdviceFragment.class).getView().findViewById(R.id.cleaning_suggest);
        Host.idleUntil(() -> list.getAdapter().getItemCount() == rows, 10_000);
        assertEquals(rows, list.getAdapter().getItemCount());
        return list;
    }

    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = list.getAdapter();
        // View type 0 is fixed, so this suits only adapters whose rows share that type; the
        // FrameLayout is only a parent to inflate into, and weatherRow asks the adapter for the
        // type instead.
        RecyclerView.ViewHolder h = a.createViewHolder(new FrameLayout(list.getContext()), 0);
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    static String text(View row, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            // The separator goes only between values, so three ids give "a|b|c" and one id gives
            // its bare text.
            sb.append(sb.length() > 0 ? "|" : "").append(((TextView) row.findViewById(id)).getText());
        }
        return sb.toString();
    }

    /**
     * Order: name, ash, capacity, weather risk, advice, baseline status, the same order as the
     * expected strings in the tests.
     */
    private static String shown(View row) {
        return text(row, R.id.station_name, R.id.station_ash, R.id.station_capacity, R.id.station_weatherRisk,
                R.id.clean_advice, R.id.baseline_status);
    }

    @SuppressWarnings("unchecked")
    private static void scrollToEnd(RecyclerView list) throws Exception {
        // A 600 by 20,000 px layout gives every row a place; then each registered listener gets a
        // 10 px downward scroll followed by the idle state, as a scroll stopping at the bottom
        // would deliver, and the listener list is private, hence reflection.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20_000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 20_000);
        Field f = RecyclerView.class.getDeclaredField("mScrollListeners");
        f.setAccessible(true);
        for (RecyclerView.OnScrollListener l : (List<RecyclerView.OnScrollListener>) f.get(list)) {
            l.onScrolled(list, 0, 10);
            l.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        }
    }

    @Test
    public void suggestionsAreShownFilteredRefreshedAndSearched() throws Exception {
        // Changing the third station's status before login makes its baseline column read
        // differently from the first two rows.
        server.state().getAsJsonArray("stations").get(2).getAsJsonObject().addProperty("status", "healthy");
        MonitorActivityNew m = loaded("master", "Master123");
        m.findViewById(R.id.rb_vip).performClick();
        RecyclerView list = list(m, 3);
        assertEquals("Sunny Hill|6.5%|5200KW|无|建议清洗|异常", shown(row(list, 0)));
        assertEquals("River Farm|3.2%|3000KW|小雨|不建议清洗|异常", shown(row(list, 1)));
        assertEquals("East Roof|8.1%|800KW|无|建议清洗|正常", shown(row(list, 2)));
        // all three came on the first page
        scrollToEnd(list);
        // Asking for more after a complete first answer raises the no_more_data toast and adds no
        // rows.
        assertEquals(m.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());

        // clean_radio3 keeps only River Farm, the row whose advice text differs from the other
        // two; clean_radio2 keeps two rows.
        m.findViewById(R.id.clean_icon_filter).performClick();
        m.findViewById(R.id.clean_radio3).performClick();
        list(m, 1);
        assertEquals("River Farm", text(row(list, 0), R.id.station_name));
        m.findViewById(R.id.clean_icon_filter).performClick();
        m.findViewById(R.id.clean_radio2).performClick();
        list(m, 2);

        m.findViewById(R.id.clean_icon_search).performClick();
        Intent search = shadowOf((Activity) m).getNextStartedActivity();
        assertEquals(CleanSearchActivity.class.getName(), search.getComponent().getClassName());
        // The started intent is replayed into a real CleanSearchActivity; a search finishes it and
        // the tab reloads, and lowercase "roof" still finds East Roof.
        CleanSearchActivity s = Robolectric.buildActivity(CleanSearchActivity.class, search).setup().get();
        ((EditText) s.findViewById(R.id.et_clean_search)).setText("roof");
        s.findViewById(R.id.btn_clean_search).performClick();
        assertEquals(true, s.isFinishing());
        list(m, 1);
        assertEquals("East Roof", text(row(list, 0), R.id.station_name));

        // a pull-down forgets the searched name
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) fragment(m, CleaningAdviceFragment.class).getView()
                .findViewById(R.id.cleaning_suggest_swiperefresh);
        // The listener is private, so reflection fires it as a pull would; the two rows match the
        // clean_radio2 count, so the condition filter outlives the refresh.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        list(m, 2);
    }

    @SuppressWarnings("unchecked")
    private static View weatherRow(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = list.getAdapter();
        // The forecast adapter has a head row and day rows, so the view type comes from the item
        // rather than a fixed 0.
        RecyclerView.ViewHolder h = a.createViewHolder(new FrameLayout(list.getContext()), a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    @Test
    public void aStationsForecastIsShownAndClosed() throws Exception {
        MonitorActivityNew m = loaded("master", "Master123");
        m.findViewById(R.id.rb_vip).performClick();
        RecyclerView list = list(m, 3);
        row(list, 0).findViewById(R.id.weather_forecast).performClick();
        // The panel lives in the parent activity and is waited for, since it appears only after
        // the forecast answer.
        Host.idleUntil(() -> m.getParent().findViewById(R.id.weather_content) != null, 10_000);
        RecyclerView weather = (RecyclerView) m.getParent().findViewById(R.id.weather_content);
        // Fifteen items: the head row at position 0 and day rows after it.
        assertEquals(15, weather.getAdapter().getItemCount());
        View head = weatherRow(weather, 0);
        assertEquals("Sunny Hill|上海近15天天气预报|晴|东南风3级|18 ～ 27℃", text(head, R.id.head_station_name,
                R.id.head_address, R.id.head_middle_1, R.id.head_middle_3, R.id.head_right_1));
        assertEquals(R.drawable.weather0, shadowOf(((ImageView) head.findViewById(R.id.head_img)).getDrawable()).getCreatedFromResId());
        // LocalDate prints an ISO date with dashes; the day row shows the same date with slashes.
        String tomorrow = LocalDate.now().plusDays(1).toString().replace("-", "/");
        View next = weatherRow(weather, 1);
        assertEquals(tomorrow + "|晴转多云|19 ～ 28℃", text(next, R.id.normal_time, R.id.normal_weather, R.id.normal_temperature));
        assertEquals(R.drawable.weather4, shadowOf(((ImageView) weatherRow(weather, 2).findViewById(R.id.normal_img))
                .getDrawable()).getCreatedFromResId());
        // The head row's cancel button hides the whole panel with GONE.
        head.findViewById(R.id.head_cancle).performClick();
        assertEquals(View.GONE, weather.getVisibility());

        // no forecast at East Roof
        row(list, 2).findViewById(R.id.weather_forecast).performClick();
        // The third row's station has no forecast, so the tap ends in a toast rather than a panel.
        Host.idleUntil(() -> "暂无天气数据".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertEquals("暂无天气数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowOpensItsParametersAndEffects() throws Exception {
        MonitorActivityNew m = loaded("master", "Master123");
        m.findViewById(R.id.rb_vip).performClick();
        View first = row(list(m, 3), 0);
        first.findViewById(R.id.parameter_configuration).performClick();
        Intent params = shadowOf((Activity) m).getNextStartedActivity();
        Activity p = Robolectric.buildActivity(ParameterConfigurationActivity.class, params).setup().get();
        // The expected day is computed 20 days of 86,400,000 ms back from now with the same
        // formatter, so the check holds on any run date.
        String day = Utils.getFormatTimeYYMMDD(System.currentTimeMillis() - 20 * 86_400_000L);
        assertEquals("Station: Sunny Hill (S1)\nLast cleaning: " + day, ((TextView) p.findViewById(R.id.tv_handed)).getText().toString());
        first.findViewById(R.id.effect_evaluation).performClick();
        Intent effect = shadowOf((Activity) m).getNextStartedActivity();
        Activity e = Robolectric.buildActivity(EffectEvaluationActivity.class, effect).setup().get();
        assertEquals("Station: Sunny Hill (S1)", ((TextView) e.findViewById(R.id.tv_handed)).getText().toString());
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgain() throws Exception {
        // nine more stations like Sunny Hill: twelve suggestions, two pages
        JsonArray stations = server.state().getAsJsonArray("stations");
        JsonArray cleaning = server.state().getAsJsonArray("cleaning");
        // Indexes 5 to 13 give nine copies, S5 to S13, each also put in cleaning and in master's
        // station list; 3 + 9 = 12 rows, ten of them on the first page.
        for (int i = 5; i < 14; i++) {
            JsonObject st = stations.get(0).getAsJsonObject().deepCopy();
            st.addProperty("stationCode", "S" + i);
            stations.add(st);
            JsonObject c = cleaning.get(0).getAsJsonObject().deepCopy();
            c.addProperty("stationCode", "S" + i);
            cleaning.add(c);
            server.user("master").getAsJsonArray("stations").add("S" + i);
        }
        MonitorActivityNew m = loaded("master", "Master123");
        m.findViewById(R.id.rb_vip).performClick();
        RecyclerView list = list(m, 10);
        // With "cleaning" gone the next-page request fails; restoring it and scrolling again
        // reaches 12, so the failed page was requested again, not skipped.
        server.state().remove("cleaning");
        scrollToEnd(list);
        Host.idleUntil(() -> false, 2_000);
        server.state().add("cleaning", cleaning);
        scrollToEnd(list);
        list(m, 12);
    }

    @Test
    public void aRefusedAnswerLeavesTheListEmpty() throws Exception {
        // Removed before login, so the tab's first answer is refused; after two seconds of idling
        // the list still has no rows.
        server.state().remove("cleaning");
        MonitorActivityNew m = loaded("master", "Master123");
        m.findViewById(R.id.rb_vip).performClick();
        Host.idleUntil(() -> false, 2_000);
        list(m, 0);
    }
}
