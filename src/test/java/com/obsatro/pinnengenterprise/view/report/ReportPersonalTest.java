/*
 * Checks the report tab for a personal account, logged in as owner with review status 0 and the
 * enterprise flag off. It covers the title, the hidden enterprise controls, the personal header's
 * columns and the noon row's yield and profit.
 */
package com.obsatro.pinnengenterprise.view.report;

import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.columns;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.login;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.main;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.names;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.pick;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.reportTab;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.row;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.shown;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.text;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The personal flavour's report tab: the personal columns. */
@RunWith(RobolectricTestRunner.class)
public class ReportPersonalTest {

    @Test
    public void personalAccountSeesThePersonalColumns() throws Exception {
        Host.pointAppAtStandIn();
        MyApplication.isEnterprise = false;
        View root = view(reportTab(main(login("owner", "Owner123", "0"))));
        assertEquals("Report", text(root, R.id.tv_title));
        // The left button, the share icon and the enterprise column header stay hidden, and the
        // personal header shows in their place.
        assertFalse(shown(root, R.id.tv_left));
        assertFalse(shown(root, R.id.icon_report_share_yun));
        assertFalse(shown(root, R.id.report_right_list_title));
        View personal = root.findViewById(R.id.report_right_list_title_personal);
        assertTrue(personal.isShown());
        pick(root, 2025, 6, 15);
        assertTrue(shown(personal, R.id.ll_power));
        assertTrue(shown(personal, R.id.ll_rank));
        assertFalse(shown(personal, R.id.ll_installed_capacity_report));
        assertFalse(shown(personal, R.id.ll_radiation_report));
        assertFalse(shown(personal, R.id.ll_use_power_consumption));
        // S4: 6 kWp x 4.6 kWh/kWp x 13 % at noon, 0.6 a kWh
        View noon = row(root, 12);
        assertTrue(shown(noon, R.id.lin_content_personal));
        // 6 x 4.6 = 27.6 kWh for the day, and 27.6 x 0.13 = 3.588 at noon; at 0.6 a kWh that is
        // 2.1528, shown as 2.153 with three decimals.
        assertEquals("3.588", text(noon, R.id.tv_power));
        assertEquals("2.153", text(noon, R.id.tv_profit));
        assertFalse(shown(noon, R.id.ll_installed_capacity_report_item));
        // The popup still offers the consumption column while the header's consumption part stays
        // hidden.
        assertTrue(names(columns(root)).contains("Consumption (kWh)"));
    }
}
