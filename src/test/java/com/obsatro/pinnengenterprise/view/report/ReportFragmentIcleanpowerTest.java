/*
 * Drives the report tab with the icleanpower flag set, using the helpers in ReportTestSupport.
 * Each test logs in as master with review status 2 and opens MainActivity's report tab. It then
 * reads the left list's labels and the right list's values, once every tap or pick has let the
 * loading dialog close. The tests cover time mode with hourly and daily rows, and station mode
 * with its name sort, paging pulls and day arrows. They also cover the station picker's answer
 * narrowing the rows, and the empty table when the server has no data or cannot be reached.
 */
package com.obsatro.pinnengenterprise.view.report;

import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.click;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.label;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.login;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.main;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.pick;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.pull;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.reportTab;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.row;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.rows;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.shown;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.text;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.view;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.waitLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.base.MyStationPickerActivity;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.net.NetRequest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The icleanpower flavour's report tab: ReportFragmentIcleanpower by time and by station. */
@RunWith(RobolectricTestRunner.class)
public class ReportFragmentIcleanpowerTest {

    /**
     * The flavour flags are static fields on MyApplication, so they are set again before each test
     * builds its activities, with the enterprise flag cleared beside the icleanpower one.
     */
    @Before
    public void setUp() throws Exception {
        Host.pointAppAtStandIn();
        MyApplication.isEnterprise = false;
        MyApplication.isiCleanPower = true;
    }

    /**
     * Logs in, builds MainActivity on the report tab and returns the report fragment's view once
     * its first load has finished.
     */
    private static View open() throws Exception {
        return view(reportTab(main(login("master", "Master123", "2"))));
    }

    /**
     * Joins the bar axis unit and the line axis unit with one space, so a single assertion checks
     * both, for example "Yield(MWh) Profit(k￥)".
     */
    private static String chartUnits(View root) {
        return text(root, R.id.power_generation_unit) + " " + text(root, R.id.rank_unit);
    }

    @Test
    public void timeModeShowsTheTimeColumnsInTheChartsUnits() throws Exception {
        View root = open();
        assertEquals("Station report", text(root, R.id.tv_title));
        pick(root, 2025, 6, 15);
        assertEquals(24, rows(root));
        assertEquals("12:00", label(root, 12));
        // The noon row holds 13 % of the three stations' day total: 43320 kWh x 0.13 = 5631.6,
        // shown with three decimals.
        View noon = row(root, 12);
        assertEquals("5631.600", text(noon, R.id.tv_power_item));
        assertEquals("4658.160", text(noon, R.id.tv_ongrid_power_item));
        assertTrue(shown(root, R.id.ll_user_power));
        assertTrue(shown(root, R.id.ll_ongrid_power));
        assertTrue(shown(root, R.id.ll_rank_unit));
        assertFalse(shown(root, R.id.ll_temperature));
        assertEquals("Yield(MWh) Profit(k￥)", chartUnits(root));
        // Month mode gives one row per day of June, so 30 rows; row 14 is the 15th and carries
        // that day's whole 43320 kWh.
        click(root, R.id.radio_month);
        assertEquals(30, rows(root));
        assertEquals("43320.000", text(row(root, 14), R.id.tv_power_item));
        assertTrue(shown(root, R.id.ll_user_power_hu));
        assertFalse(shown(root, R.id.ll_perpower_group));
        assertEquals("Yield(MWh) Profit(k￥)", chartUnits(root));
        // from 1 January the next month is February
        click(root, R.id.radio_day);
        // The day is picked in day mode and month mode then takes its month, so one advance goes
        // from January 2025 to February, whose 28 days give 28 rows.
        pick(root, 2025, 1, 1);
        click(root, R.id.radio_month);
        click(root, R.id.imgAdvance);
        assertEquals("2025-02", text(root, R.id.report_time_show));
        assertEquals(28, rows(root));
    }

    @Test
    public void stationModeSortsPagesAndKeepsToThePeriod() throws Exception {
        View root = open();
        pick(root, 2025, 6, 15);
        // count_type_change switches from rows by time to one row per station; the first order
        // puts Sunny Hill, 5200 x 4.8 = 24960 kWh that day, on top.
        click(root, R.id.count_type_change);
        assertEquals(3, rows(root));
        assertEquals("Sunny Hill", label(root, 0));
        assertEquals("24960.000", text(row(root, 0), R.id.tv_station_power));
        assertEquals("1 Solar Road", text(row(root, 0), R.id.tv_station_address));
        assertTrue(shown(root, R.id.ll_station_power));
        assertFalse(shown(root, R.id.ll_station_name));
        // The first tap on the name header sorts ascending, so East Roof comes first; the second
        // tap reverses it, giving Sunny Hill, then River Farm, in descending name order.
        click(root, R.id.station_name_sort);
        assertEquals("East Roof", label(root, 0));
        click(root, R.id.station_name_sort);
        assertEquals("Sunny Hill", label(root, 0));
        assertEquals("River Farm", label(root, 1));

        // A drag upward from the list's end asks for the next page; the three stations already
        // fill the only page, so a toast says there is no more and the count stays 3, and the
        // downward drag from the top reloads the same three rows.
        pull(root, -300);
        assertEquals("No more data", ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows(root));
        pull(root, 300);
        assertEquals(3, rows(root));
        pull(root, -300);
        // the day before: the rows and the chart of that day only (S1 there: 5200 x 4.8 x 80 %)
        click(root, R.id.imgRetreat);
        // The chart's bar axis is in MWh, so the top row's 19968 kWh shows there as 19.968.
        assertEquals(3, rows(root));
        assertEquals("19968.000", text(row(root, 0), R.id.tv_station_power));
        assertEquals(19.968f, ((CombinedChart) root.findViewById(R.id.chart_line)).getData().getBarData()
                .getDataSetByIndex(0).getEntryForIndex(0).getY(), 1e-4f);

        // a date picked after a pull-up brings its chart too
        pull(root, -300);
        pick(root, 2025, 6, 15);
        // 24.96 is the 15th's 24960 kWh in MWh, so the picked day's chart replaced the previous
        // day's.
        assertEquals(24.96f, ((CombinedChart) root.findViewById(R.id.chart_line)).getData().getBarData()
                .getDataSetByIndex(0).getEntryForIndex(0).getY(), 1e-4f);

        // back by time: the hours in their order, whatever the station sort was
        click(root, R.id.count_type_change);
        // Leaving station mode rebuilds the 24 hourly rows from 00:00, not in the station sort's
        // order.
        assertEquals(24, rows(root));
        assertEquals("00:00", label(root, 0));
    }

    @Test
    public void pickedStationsLimitTheReport() throws Exception {
        ReportActivity report = reportTab(main(login("master", "Master123", "2")));
        View root = view(report);
        pick(root, 2025, 6, 15);
        click(root, R.id.count_type_change);
        root.findViewById(R.id.choose_station).performClick();
        // On this first visit, the station button starts the picker for a result with isFirst set
        // and no root extra.
        ShadowActivity.IntentForResult forResult = shadowOf(report).getNextStartedActivityForResult();
        assertTrue(forResult.intent.getBooleanExtra("isFirst", false));
        assertNull(forResult.intent.getSerializableExtra("root"));

        MyStationPickerActivity picker = Robolectric.buildActivity(MyStationPickerActivity.class, forResult.intent).setup().get();
        ListView tree = (ListView) picker.findViewById(R.id.lv_stations);
        // The picker fills its tree after a load, so the test waits up to five seconds for four
        // entries, the first being the top domain.
        Host.idleUntil(() -> tree.getAdapter().getCount() == 4, 5_000);
        CheckBox top = (CheckBox) tree.getAdapter().getView(0, null, tree);
        assertEquals("Top domain", top.getText().toString());
        assertTrue(top.isChecked());
        CheckBox river = (CheckBox) tree.getAdapter().getView(2, null, tree);
        assertEquals("River Farm", river.getText().toString());
        // Unchecking River Farm also clears the top domain's box.
        river.performClick();
        assertFalse(((CheckBox) tree.getAdapter().getView(0, null, tree)).isChecked());
        picker.findViewById(R.id.tv_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The confirmed picker answers RESULT_OK and returns its static root as the root extra.
        assertEquals(MyStationPickerActivity.root, shadowOf(picker).getResultIntent().getSerializableExtra("root"));

        // Handing the picker's answer to the report reloads it with only the stations still
        // checked: Sunny Hill above East Roof.
        shadowOf(report).receiveResult(forResult.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitLoaded();
        assertEquals(2, rows(root));
        assertEquals("Sunny Hill", label(root, 0));
        assertEquals("East Roof", label(root, 1));
    }

    @Test
    public void withoutAnAnswerThereAreNoRowsAndNoColumnsToChoose() throws Exception {
        View root = open();
        click(root, R.id.radio_year);
        // Year mode steps back at most ten times until the label reads 2023, a year with no rows,
        // so the table is empty and the notice shows; the bound stops the loop if the label never
        // reaches 2023.
        for (int i = 0; i < 10 && !"2023".equals(text(root, R.id.report_time_show)); i++) {
            click(root, R.id.imgRetreat);
        }
        assertEquals(0, rows(root));
        assertTrue(shown(root, R.id.report_tv_white_notion));

        Intent fromLogin = login("master", "Master123", "2");
        NetRequest.IP = "http://127.0.0.1:1";
        View offline = view(reportTab(main(fromLogin)));
        assertEquals(0, rows(offline));
        // With no answer there are no columns to offer, so tapping the column setting opens no
        // popup.
        offline.findViewById(R.id.ll_report_set).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
