/*
 * Tests the online diagnosis tab, opened by rb4. A bar chart of inverter counts per dispersion
 * class is the ListView's header and inverter rows follow it, so every adapter position is one
 * past its row index. Helpers read the chart's first data set as a comma list, read a row as
 * station/device/dispersion, tap a bar with raw touch events and load the next page by calling the
 * list's scroll listener. Tests cover paging, selecting a bar, opening a row's detail, the popup
 * filter with its day, DC bus, stations and reset, and a failed answer.
 */
package com.obsatro.pinnengenterprise.view.maintaince.main;

import static com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNewTest.fragment;
import static com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNewTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.base.MyStationPickerActivity;
import com.obsatro.pinnengenterprise.bean.device.EquipmentDispersionInfo;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.host.StandInServer;
import com.obsatro.pinnengenterprise.utils.customview.DatePiker.DatePikerDialog;
import com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNew;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Online diagnosis: the dispersion classes and the inverters with their dispersion, and its filter. */
@RunWith(RobolectricTestRunner.class)
public class OnlineDiagnosisFragmentTest {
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
     * The adapter counts the header too, so asking for 10 rows waits for 11 items; the fragment is
     * looked up again on each call.
     */
    static ListView rows(MonitorActivityNew m, int rows) throws Exception {
        ListView list = (ListView) fragment(m, OnlineDiagnosisFragment.class).getView().findViewById(R.id.listview);
        // the chart is the header
        Host.idleUntil(() -> list.getAdapter().getCount() == rows + 1, 10_000);
        assertEquals(rows + 1, list.getAdapter().getCount());
        return list;
    }

    static String counts(BarChart chart) {
        BarDataSet set = chart.getData().getDataSetByIndex(0);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < set.getEntryCount(); i++) {
            // Each bar's y value is cast to int and joined by commas, e.g. six bars give
            // "2,1,2,2,4,0".
            sb.append((int) set.getEntryForIndex(i).getY()).append(i < set.getEntryCount() - 1 ? "," : "");
        }
        return sb.toString();
    }

    static String row(ListView list, int i) {
        // Position i + 1 skips the header; a missing dispersion prints as "null" in the
        // concatenation.
        EquipmentDispersionInfo info = (EquipmentDispersionInfo) list.getAdapter().getItem(i + 1);
        return info.getStationName() + "/" + info.getDeviceName() + "/" + info.getDispersion();
    }

    /**
     * The chart is laid out 600 px wide so each of its six bars gets 100 px; x = bar × 100 + 50
     * hits a bar's centre, e.g. bar 2 at x = 250, and a down and an up at the same time and point
     * make a tap rather than a drag.
     */
    private static void tap(BarChart chart, int bar) {
        chart.layout(0, 0, 600, 200);
        long t = SystemClock.uptimeMillis();
        float x = bar * 100 + 50;
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 100, 0));
    }

    private static void scrollToEnd(ListView list) throws Exception {
        // AbsListView keeps its one scroll listener in a private field; after a 20,000 px tall
        // layout the last row is in view, and the listener is told scrolling has stopped, as at
        // the end of a real scroll.
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        list.layout(0, 0, 600, 20_000);
        ((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void stringDispersionIsChartedListedPagedAndOpened() throws Exception {
        MonitorActivityNew m = loaded("master", "Master123");
        m.findViewById(R.id.rb4).performClick();
        ListView list = rows(m, 10);
        BarChart chart = (BarChart) list.findViewById(R.id.chart_bottom);
        Host.idleUntil(() -> chart.getData() != null, 10_000);
        assertEquals("2,1,2,2,4,0", counts(chart));
        assertEquals("Sunny Hill/Inverter-1/null", row(list, 0));
        assertEquals("River Farm/Inverter-3/33.3", row(list, 2));
        // Adapter position 3 is row index 2, River Farm's Inverter-3, whose 33.3 shows with a
        // percent sign.
        assertEquals("33.3%", ((TextView) list.getAdapter().getView(3, null, list)
                .findViewById(R.id.tv_series_inverters_status)).getText().toString());
        // the eleventh inverter comes with the next page, then there is no more
        scrollToEnd(list);
        rows(m, 11);
        scrollToEnd(list);
        Host.idleUntil(() -> m.getString(R.string.no_more_data).equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertEquals(m.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
        // the 10-20% bar lists its two inverters
        tap(chart, 2);
        // Bar 2 is the third class; tapping it narrows the list to that class's two inverters.
        rows(m, 2);
        assertEquals("River Farm/Central-3/14.3", row(list, 0));
        assertEquals("East Roof/Roof-4/11.1", row(list, 1));

        // Position 2 is row index 1, Roof-4; its detail screen gets the whole
        // EquipmentDispersionInfo as a serializable extra.
        list.performItemClick(null, 2, 2);
        Intent detail = shadowOf((Activity) m).getNextStartedActivity();
        assertEquals(GroupPVActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Roof-4", ((EquipmentDispersionInfo) detail.getSerializableExtra("dispersionInfo")).getDeviceName());
    }

    private static int filterIcon(MonitorActivityNew m) {
        // Resource id of tv_right's left compound drawable, which shows whether a filter is in
        // force.
        return shadowOf(((TextView) m.findViewById(R.id.tv_right)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void theFilterPicksTheDayAndTheDcBusAndResets() throws Exception {
        MonitorActivityNew m = loaded("master", "Master123");
        m.findViewById(R.id.rb4).performClick();
        ListView list = rows(m, 10);
        BarChart chart = (BarChart) list.findViewById(R.id.chart_bottom);
        m.findViewById(R.id.tv_right).performClick();
        // The popup is found through the application's shadow, which records the latest
        // PopupWindow shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View filter = popup.getContentView();
        // the day before yesterday
        filter.findViewById(R.id.select_time).performClick();
        DatePikerDialog picker = (DatePikerDialog) ShadowDialog.getLatestDialog();
        // Two days of 86,400,000 ms back from now; idling the main looper lets the dialog's result
        // reach the popup before ensure is pressed.
        picker.updateTime(System.currentTimeMillis() - 2 * 86_400_000L, -1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        filter.findViewById(R.id.ensure).performClick();
        rows(m, 1);
        assertEquals("Sunny Hill/Inverter-1/3.2", row(list, 0));
        // An applied filter swaps the icon to have_filter; the full reset at the end swaps it back
        // to no_filter.
        assertEquals(R.drawable.have_filter, filterIcon(m));

        m.findViewById(R.id.tv_right).performClick();
        filter.findViewById(R.id.reset).performClick();
        // After reset, the DC bus option changes the chart's classes and the rows' label, and a
        // row now opens DCGroupPVActivity instead of GroupPVActivity.
        filter.findViewById(R.id.rb_dc_dispersion).performClick();
        filter.findViewById(R.id.ensure).performClick();
        rows(m, 10);
        // The chart can redraw after the rows arrive, so its counts are waited for separately.
        Host.idleUntil(() -> "0,0,0,1,1,9".equals(counts(chart)), 10_000);
        assertEquals("0,0,0,1,1,9", counts(chart));
        assertEquals("River Farm/Inverter-3/9.1", row(list, 0));
        assertEquals(m.getString(R.string.dc_bus_dispersion_ratio), ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.series_inverters_name)).getText().toString());
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf((Activity) m).getNextStartedActivity();
        assertEquals(DCGroupPVActivity.class.getName(), detail.getComponent().getClassName());

        // the picked stations show by name (all are checked at first; River Farm is unchecked)
        m.findViewById(R.id.tv_right).performClick();
        filter.findViewById(R.id.select_station).performClick();
        ShadowActivity.IntentForResult pick = shadowOf((Activity) m).getNextStartedActivityForResult();
        MyStationPickerActivity stationPicker = Robolectric.buildActivity(MyStationPickerActivity.class, pick.intent).setup().get();
        ListView stations = (ListView) stationPicker.findViewById(R.id.lv_stations);
        // Waiting for more than two rows makes sure row 2, River Farm, exists before it is tapped.
        Host.idleUntil(() -> stations.getAdapter().getCount() > 2, 10_000);
        ((CheckBox) stations.getAdapter().getView(2, null, stations)).performClick();
        stationPicker.findViewById(R.id.tv_right).performClick();
        shadowOf((Activity) m).receiveResult(pick.intent, shadowOf(stationPicker).getResultCode(), shadowOf(stationPicker).getResultIntent());
        assertEquals("Sunny Hill,East Roof", ((TextView) filter.findViewById(R.id.select_station)).getText().toString());

        filter.findViewById(R.id.reset).performClick();
        // Reset clears the picked stations too, so all ten rows return.
        filter.findViewById(R.id.ensure).performClick();
        rows(m, 10);
        assertEquals(R.drawable.no_filter, filterIcon(m));
    }

    @Test
    public void aFailedAnswerClosesTheWaitAndListsNothing() throws Exception {
        MonitorActivityNew m = loaded("master", "Master123");
        // Removed after login but before the tab opens, so only the tab's own request fails; the
        // adapter then holds just the header and the chart has no data.
        server.state().remove("stringCurrents");
        m.findViewById(R.id.rb4).performClick();
        OnlineDiagnosisFragment f = fragment(m, OnlineDiagnosisFragment.class);
        Host.idleUntil(() -> false, 2_000);
        assertEquals(1, ((ListView) f.getView().findViewById(R.id.listview)).getAdapter().getCount());
        assertNull(((BarChart) f.getView().findViewById(R.id.chart_bottom)).getData());
    }
}
