package com.obsatro.pinnengenterprise.view.report;

import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.host.Host;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MainActivity's report tab for an enterprise account: ReportFragment against the stand-in's KPI seed. */
@RunWith(RobolectricTestRunner.class)
public class ReportFragmentTest {

    @Before
    public void setUp() throws Exception {
        Host.pointAppAtStandIn();
    }

    @Test
    public void dayReportShowsTheHoursOfThePickedDayWithTheDefaultColumnsAndTheChart() throws Exception {
        View root = view(reportTab(main(login("master", "Master123", "2"))));
        assertEquals(24, rows(root));
        pick(root, 2025, 6, 15);
        assertEquals("2025-06-15", text(root, R.id.report_time_show));
        assertEquals(24, rows(root));
        assertEquals("12:00", label(root, 12));
        // S1 5200 kWp x 5.0 + S2 3000 x 5.2 + S3 800 x 4.2 kWh/kWp (June, week factor 100 %) x 13 % at noon
        View noon = row(root, 12);
        assertEquals("5631.600", text(noon, R.id.tv_power_item));
        assertEquals("2664.480", text(noon, R.id.rank_unit_2_item));
        assertTrue(shown(root, R.id.ll_user_power));
        assertTrue(shown(root, R.id.ll_rank_unit));
        assertFalse(shown(root, R.id.ll_temperature));
        assertFalse(shown(root, R.id.ll_user_power_hu));
        CombinedData chart = ((CombinedChart) root.findViewById(R.id.chart_line)).getData();
        assertEquals(2, chart.getBarData().getDataSetCount());
        assertEquals("Yield(MWh)", chart.getBarData().getDataSetByIndex(0).getLabel());
        assertEquals(5.6316f, chart.getBarData().getDataSetByIndex(0).getEntryForIndex(12).getY(), 1e-4f);
        assertEquals(0.97344f, chart.getBarData().getDataSetByIndex(1).getEntryForIndex(12).getY(), 1e-4f);
        assertEquals("Profit(k¥)", chart.getLineData().getDataSetByIndex(0).getLabel());
        assertEquals(2.66448f, chart.getLineData().getDataSetByIndex(0).getEntryForIndex(12).getY(), 1e-4f);
        assertFalse(shown(root, R.id.report_tv_white_notion));
    }
}
