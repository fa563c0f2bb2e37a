package com.obsatro.pinnengenterprise.view.report;

import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.click;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.columns;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.confirm;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.label;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.login;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.main;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.mainController;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.names;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.pick;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.reportTab;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.row;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.rows;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.setColumn;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.shown;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.text;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.view;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.waitLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.obsatro.pinnengenterprise.R;
import com.google.gson.JsonObject;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.host.ReportRoutes;
import com.obsatro.pinnengenterprise.host.StandInServer;
import com.obsatro.pinnengenterprise.net.NetRequest;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.Utils;
import com.obsatro.pinnengenterprise.view.MainActivity;
import java.io.File;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** MainActivity's report tab for an enterprise account: ReportFragment against the stand-in's KPI seed. */
@RunWith(RobolectricTestRunner.class)
public class ReportFragmentTest {

    @Before
    public void setUp() throws Exception {
        Host.pointAppAtStandIn();
    }

    @Test
    public void dayReportShowsTheHoursOfThePickedDayWithTheDefaultColumnsAndTheChart() throws Exception {
        // The tab opens on the current day's 24 hours before any date is picked.
        View root = view(reportTab(main(login("master", "Master123", "2"))));
        assertEquals(24, rows(root));
        pick(root, 2025, 6, 15);
        assertEquals("2025-06-15", text(root, R.id.report_time_show));
        assertEquals(24, rows(root));
        assertEquals("12:00", label(root, 12));
        // S1 5200 kWp x 4.8 + S2 3000 x 5.0 + S3 800 x 4.2 kWh/kWp (June, week factor 100 %) x 13 % at noon
        View noon = row(root, 12);
        // 5200 x 4.8 = 24960, 3000 x 5.0 = 15000 and 800 x 4.2 = 3360 kWh make 43320 kWh for the
        // day, and 43320 x 0.13 = 5631.6 at noon.
        assertEquals("5631.600", text(noon, R.id.tv_power_item));
        assertEquals("2664.480", text(noon, R.id.rank_unit_2_item));
        assertTrue(shown(root, R.id.ll_user_power));
        assertTrue(shown(root, R.id.ll_rank_unit));
        assertFalse(shown(root, R.id.ll_temperature));
        assertFalse(shown(root, R.id.ll_user_power_hu));
        // The chart shows the noon yield in MWh (5631.6 kWh as 5.6316) beside a second bar set,
        // and the profit as a line in k¥ (2664.48 as 2.66448).
        CombinedData chart = ((CombinedChart) root.findViewById(R.id.chart_line)).getData();
        assertEquals(2, chart.getBarData().getDataSetCount());
        assertEquals("Yield(MWh)", chart.getBarData().getDataSetByIndex(0).getLabel());
        assertEquals(5.6316f, chart.getBarData().getDataSetByIndex(0).getEntryForIndex(12).getY(), 1e-4f);
        assertEquals(0.97344f, chart.getBarData().getDataSetByIndex(1).getEntryForIndex(12).getY(), 1e-4f);
        assertEquals("Profit(k¥)", chart.getLineData().getDataSetByIndex(0).getLabel());
        assertEquals(2.66448f, chart.getLineData().getDataSetByIndex(0).getEntryForIndex(12).getY(), 1e-4f);
        assertFalse(shown(root, R.id.report_tv_white_notion));
    }

    @Test
    public void monthYearAndLifetimeAddUpTheDaysAndNextNeverPassesNow() throws Exception {
        View root = view(reportTab(main(login("master", "Master123", "2"))));
        pick(root, 2025, 6, 15);
        click(root, R.id.radio_month);
        assertEquals("2025-06", text(root, R.id.report_time_show));
        // One row per day of June; the 15th carries the full 43320 kWh day total.
        assertEquals(30, rows(root));
        assertEquals("2025-06-15", label(root, 14));
        assertEquals("43320.000", text(row(root, 14), R.id.tv_power_item));
        click(root, R.id.radio_year);
        assertEquals("2025", text(root, R.id.report_time_show));
        // Twelve monthly rows; June's 1147980 kWh is less than 30 x 43320 = 1299600, so not every
        // June day reaches the 15th's total.
        assertEquals(12, rows(root));
        assertEquals("2025-06", label(root, 5));
        assertEquals("1147980.000", text(row(root, 5), R.id.tv_power_item));
        // Two advances from 2025 stop at the current year at most, and the advance arrow hides
        // once the label reaches it.
        String thisYear = Utils.getFormatTimeYYYY(System.currentTimeMillis());
        click(root, R.id.imgAdvance);
        click(root, R.id.imgAdvance);
        assertEquals(thisYear, text(root, R.id.report_time_show));
        assertFalse(shown(root, R.id.imgAdvance));
        // Lifetime lists one row per year from 2024, the first year with data, to the current
        // year.
        click(root, R.id.radio_total);
        assertEquals("2024", label(root, 0));
        assertEquals("9544972.000", text(row(root, 0), R.id.tv_power_item));
        assertEquals(thisYear, label(root, rows(root) - 1));
        // no KPI before 2024: no rows, the chart's notice
        click(root, R.id.radio_year);
        for (int i = 0; i < 10 && !"2023".equals(text(root, R.id.report_time_show)); i++) {
            click(root, R.id.imgRetreat);
        }
        assertEquals(0, rows(root));
        assertTrue(shown(root, R.id.report_tv_white_notion));
    }

    @Test
    public void previousMonthFromEarlyMarchIsFebruary() throws Exception {
        View root = view(reportTab(main(login("master", "Master123", "2"))));
        // A step back from March 2025 in month mode lands on February, whose 28 days give 28 rows.
        pick(root, 2025, 3, 1);
        click(root, R.id.radio_month);
        click(root, R.id.imgRetreat);
        assertEquals("2025-02", text(root, R.id.report_time_show));
        assertEquals(28, rows(root));
    }

    @Test
    public void chosenColumnsAreShownAndKeptForTheUserAndPeriodAfterARestart() throws Exception {
        Intent fromLogin = login("master", "Master123", "2");
        View root = view(reportTab(main(fromLogin)));
        pick(root, 2025, 6, 15);
        ListView columns = columns(root);
        // The popup offers eight columns in this order; the test then turns temperature on and
        // profit off and confirms.
        assertEquals(Arrays.asList("Irradiation (kWh/m²)", "Horizontal irradiation (kWh/m²)", "Temperature (°C)",
                "Theoretical yield (kWh)", "Yield (kWh)", "On-grid energy (kWh)", "Profit", "Consumption (kWh)"), names(columns));
        setColumn(columns, "Temperature (°C)", true);
        setColumn(columns, "Profit", false);
        confirm(columns);
        // The header and each row follow the choice: temperature shows with 26.000 at noon, and
        // the profit part (ll_rank_unit and its row cell) hides.
        assertTrue(shown(root, R.id.ll_temperature));
        assertTrue(shown(root, R.id.ll_user_power));
        assertFalse(shown(root, R.id.ll_rank_unit));
        assertEquals("26.000", text(row(root, 12), R.id.tv_temperature_item));
        assertTrue(shown(row(root, 12), R.id.ll_temperature_item));
        assertFalse(shown(row(root, 12), R.id.ll_rank_unit_2_item));
        // the popup got a copy: the fragment's list is whole
        assertEquals(8, columns(root).getAdapter().getCount());

        // A fresh MainActivity built from the same login intent reads the saved day-mode choice
        // back; month mode keeps its own set, still showing profit and not temperature.
        View again = view(reportTab(main(fromLogin)));
        assertTrue(shown(again, R.id.ll_temperature));
        assertFalse(shown(again, R.id.ll_rank_unit));
        click(again, R.id.radio_month);
        assertTrue(shown(again, R.id.ll_rank_unit));
        assertFalse(shown(again, R.id.ll_temperature));
    }

    @Test
    public void shareSavesTheScreenshotToTheGalleryAndReportsThatTheAppIsNotInstalled() throws Exception {
        View root = view(reportTab(main(login("master", "Master123", "2"))));
        pick(root, 2025, 6, 15);
        // The screenshot is written as exactly one file under Pictures/Pinneng Enterprise, with
        // the name prefix checked below, before the share reports its failure in a toast.
        click(root, R.id.icon_report_share_yun);
        assertEquals("Sharing failed", ShadowToast.getTextOfLatestToast());
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pinneng Enterprise");
        assertEquals(1, dir.listFiles().length);
        assertTrue(dir.listFiles()[0].getName().startsWith("示例云截图_"));
    }

    @Test
    public void meterColumnFollowsTheAnswerAndTheSeedMakesTheValues() throws Exception {
        StandInServer server = StandInServer.get();
        View root = view(reportTab(main(login("master", "Master123", "2"))));
        pick(root, 2025, 6, 15);
        assertTrue(names(columns(root)).contains("Consumption (kWh)"));
        // Edits the live seed so S1 loses its meter and is priced at 1.0; the edit holds the
        // server's monitor, so it does not interleave with code that locks the same object.
        JsonObject s1 = ReportRoutes.kpiSeed(server).getAsJsonObject("stations").getAsJsonObject("S1");
        synchronized (server) {
            s1.remove("meter");
            s1.addProperty("price", 1.0);
        }
        // Picking the same day again reloads with the edited seed.
        pick(root, 2025, 6, 15);
        assertFalse(names(columns(root)).contains("Consumption (kWh)"));
        // 3244.8 x 1.0 + 1950 x 0.4 + 436.8 x 0.6 at noon
        assertEquals("4286.880", text(row(root, 12), R.id.rank_unit_2_item));
        // That sum is 3244.8 + 780 + 262.08 = 4286.88; with S1's meter gone, the chart also drops
        // to a single bar set.
        CombinedData chart = ((CombinedChart) root.findViewById(R.id.chart_line)).getData();
        assertEquals(1, chart.getBarData().getDataSetCount());
    }

    @Test
    public void comingBackToTheTabKeepsThePeriodsLabel() throws Exception {
        // The controller is kept so the test can pause and resume MainActivity, then check that
        // the label still shows the current month and the advance arrow stays hidden.
        ActivityController<MainActivity> main = mainController(login("master", "Master123", "2"));
        View root = view(reportTab(main.get()));
        click(root, R.id.radio_month);
        main.pause().resume();
        waitLoaded();
        assertEquals(Utils.getFormatTimeYYYYMM(System.currentTimeMillis()), text(root, R.id.report_time_show));
        assertFalse(shown(root, R.id.imgAdvance));
    }

    @Test
    public void unreachableServerEndsTheWaitWithAnEmptyTable() throws Exception {
        Intent fromLogin = login("master", "Master123", "2");
        // Port 1 on the local host gets no answer, so the report ends with no rows and no chart
        // data at all.
        NetRequest.IP = "http://127.0.0.1:1";
        View root = view(reportTab(main(fromLogin)));
        assertEquals(0, rows(root));
        assertEquals(null, ((CombinedChart) root.findViewById(R.id.chart_line)).getData());
    }

    @Test
    public void refusedAnswerEndsTheWaitWithAnEmptyTable() throws Exception {
        Intent fromLogin = login("master", "Master123", "2");
        LocalData.getInstance().setUserId(4242);
        View root = view(reportTab(main(fromLogin)));
        assertEquals(0, rows(root));
        assertEquals(null, ((CombinedChart) root.findViewById(R.id.chart_line)).getData());
    }
}
