/*
 * Exercises InverterReportActivity opened from MainActivity's menu as master. It covers switching
 * the period with radio buttons, arrows and the date picker, paging with pull gestures, limiting
 * the report to picked devices, header sorting, the column filter, sharing, and network failure.
 * The helpers read two parallel lists by the same row index: the left one holds station names and
 * the right one the row's cells. Every action that reloads data ends in waitLoaded so assertions
 * see the new page. A page holds 10 rows, so the 11 seeded inverters need a second page.
 */
package com.obsatro.pinnengenterprise.view.report;

import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.confirm;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.login;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.pull;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.setColumn;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.shown;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.text;
import static com.obsatro.pinnengenterprise.view.report.ReportTestSupport.waitLoaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.base.MyStationPickerActivity;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.host.StandInServer;
import com.obsatro.pinnengenterprise.net.NetRequest;
import com.obsatro.pinnengenterprise.utils.Utils;
import com.obsatro.pinnengenterprise.view.MainActivity;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The inverter report from MainActivity's menu, against the stand-in's device seed: on 2025-06-15 the master's 11
 * inverters (S1: Inverter-1, -2; S2: Inverter-3, Central-1 to -3; S3: Roof-1 to -5).
 */
@RunWith(RobolectricTestRunner.class)
public class InverterReportActivityTest {
    // header columns, in the order of the row's cells
    private static final int COL_THEORY = 3;
    /**
     * Header index: header() turns it into child 2 x column, so yield is child 8 and theory child
     * 6.
     */
    private static final int COL_YIELD = 4;

    @Before
    public void setUp() throws Exception {
        Host.pointAppAtStandIn();
    }

    /**
     * Builds MainActivity from the intent that login returns for the master account; tests that
     * reopen the report reuse one instance.
     */
    private static MainActivity main() throws Exception {
        return Robolectric.buildActivity(MainActivity.class, login("master", "Master123", "2")).setup().get();
    }

    /**
     * Clicks the inverter report menu item, builds the report from the started intent, and waits
     * for the first page.
     */
    private static InverterReportActivity open(MainActivity main) throws Exception {
        shadowOf((Activity) main).clickMenuItem(R.id.menu_inverter_report);
        Intent intent = shadowOf((Activity) main).getNextStartedActivity();
        InverterReportActivity report = Robolectric.buildActivity(InverterReportActivity.class, intent).setup().get();
        waitLoaded();
        return report;
    }

    private static InverterReportActivity openOn20250615() throws Exception {
        InverterReportActivity a = open(main());
        pick(a, 2025, 6, 15);
        return a;
    }

    // Picks the year (and the month and day where shown) in the picker of iv_inverter_report_time
    private static void pick(Activity a, int... date) throws Exception {
        a.findViewById(R.id.iv_inverter_report_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Values fill the wheels in order and later wheels keep their setting, so pick(a, 2023)
        // changes only the year.
        int[] wheels = {R.id.year, R.id.month, R.id.day};
        for (int i = 0; i < date.length; i++) {
            ((NumberPicker) picker.findViewById(wheels[i])).setValue(date[i]);
        }
        // Submitting reloads the report, hence the wait.
        picker.findViewById(R.id.btnSubmit).performClick();
        waitLoaded();
    }

    private static void click(View v) throws Exception {
        v.performClick();
        waitLoaded();
    }

    /**
     * Rows are counted on the left list; the right list has one row for each left row.
     */
    private static int rows(Activity a) {
        return ((ListView) a.findViewById(R.id.left_container_listview)).getAdapter().getCount();
    }

    private static String station(Activity a, int row) {
        ListView left = (ListView) a.findViewById(R.id.left_container_listview);
        // Rows are built fresh from the adapter without a recycled view, so rows off screen can be
        // read too.
        return text(left.getAdapter().getView(row, null, left), R.id.tv_station_name);
    }

    private static View row(Activity a, int row) {
        ListView right = (ListView) a.findViewById(R.id.right_container_listview);
        return right.getAdapter().getView(row, null, right);
    }

    private static String device(Activity a, int row) {
        return text(row(a, row), R.id.tv_inverter_item_eq_name);
    }

    private static View header(Activity a, int column) {
        // Header cells sit at even child indices, so column 4 is child 8.
        return ((ViewGroup) a.findViewById(R.id.inverter_report_sort_item_view)).getChildAt(column * 2);
    }

    private static int icon(ImageView v) {
        // Returns the drawable resource the icon was created from, which the sorting checks
        // compare.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static int icon(Activity a, int column) {
        // The sort icon is the header cell's second child.
        return icon((ImageView) ((ViewGroup) header(a, column)).getChildAt(1));
    }

    /**
     * The report opens on yesterday. Advancing reaches today and hides the advance arrow, and a
     * further click keeps today.
     */
    @Test
    public void reportByDayMonthAndYearNeverPastToday() throws Exception {
        InverterReportActivity a = open(main());
        assertEquals("Inverter report", text(a.getWindow().getDecorView(), R.id.tv_title));
        long now = System.currentTimeMillis();
        View window = a.getWindow().getDecorView();
        assertEquals(Utils.getFormatTimeYYMMDD(now - 86_400_000L), text(window, R.id.tv_inverter_report_time));
        // Ten rows is the first page; the eleventh inverter needs a pull up.
        assertEquals(10, rows(a));
        click(a.findViewById(R.id.imgAdvance));
        assertEquals(Utils.getFormatTimeYYMMDD(now), text(window, R.id.tv_inverter_report_time));
        assertFalse(shown(window, R.id.imgAdvance));
        // performClick still runs the hidden arrow's listener, and the date does not pass today.
        click(a.findViewById(R.id.imgAdvance));
        assertEquals(Utils.getFormatTimeYYMMDD(now), text(window, R.id.tv_inverter_report_time));

        pick(a, 2025, 6, 15);
        assertEquals("2025-06-15", text(window, R.id.tv_inverter_report_time));
        assertEquals(10, rows(a));
        assertEquals("Sunny Hill", station(a, 1));
        // Inverter-2: 2600 kW x 4.8 (S1 in June) x 70 % (week[4], its own day shifted by 1) x 94 %
        View r = row(a, 1);
        assertEquals("Inverter-2", text(r, R.id.tv_inverter_item_eq_name));
        assertEquals("8211.84", text(r, R.id.tv_inverter_item_day_power));
        // Loss is theory minus yield: 15600 - 8211.84 = 7388.16.
        assertEquals("15600", text(r, R.id.tv_theory_power_report));
        assertEquals("7388.16", text(r, R.id.tv_electric_power_loss));
        // Deviation is measured against 2600 x 4.8 = 12480: (8211.84 - 12480) / 12480 = -0.342,
        // shown as -34.2.
        assertEquals("-34.2", text(r, R.id.tv_inverter_item_production_deviation));
        assertEquals("06:08", text(r, R.id.tv_grid_connection_time));
        // The day view shows the total cell and hides peak power and user code.
        assertTrue(shown(r, R.id.tv_inverter_total_count_power));
        assertFalse(shown(r, R.id.tv_peak_ac_power));
        assertFalse(shown(r, R.id.tv_inverter_item_code));

        // The month view hides the total and deviation cells and header column 5.
        click(a.findViewById(R.id.radio_month));
        assertEquals("2025-06", text(window, R.id.tv_inverter_report_time));
        r = row(a, 1);
        assertEquals("310290.24", text(r, R.id.tv_inverter_item_day_power));
        assertFalse(shown(r, R.id.tv_inverter_total_count_power));
        assertFalse(shown(r, R.id.tv_inverter_item_production_deviation));
        assertFalse(header(a, 5).isShown());

        click(a.findViewById(R.id.radio_year));
        assertEquals("2025", text(window, R.id.tv_inverter_report_time));
        assertEquals("2782408.46", text(row(a, 1), R.id.tv_inverter_item_day_power));
        // 2024: East Roof starts in March 2025, so only the 6 inverters of S1 and S2
        click(a.findViewById(R.id.imgRetreat));
        assertEquals("2024", text(window, R.id.tv_inverter_report_time));
        // Six rows, fewer than a page, with River Farm in the last one.
        assertEquals(6, rows(a));
        assertEquals("River Farm", station(a, 5));
    }

    /**
     * Stepping back from month 3, day 1 gives month 2, and forward from month 1, day 1 gives month
     * 2 as well, so each arrow step moves one calendar month or year.
     */
    @Test
    public void monthAndYearArrowsStepByCalendarMonthAndYear() throws Exception {
        InverterReportActivity a = open(main());
        View window = a.getWindow().getDecorView();
        pick(a, 2025, 3, 1);
        click(a.findViewById(R.id.radio_month));
        click(a.findViewById(R.id.imgRetreat));
        assertEquals("2025-02", text(window, R.id.tv_inverter_report_time));
        // The report returns to day view before each pick so that the pick sets a full date.
        click(a.findViewById(R.id.radio_day));
        pick(a, 2025, 1, 1);
        click(a.findViewById(R.id.radio_month));
        click(a.findViewById(R.id.imgAdvance));
        assertEquals("2025-02", text(window, R.id.tv_inverter_report_time));
        click(a.findViewById(R.id.radio_day));
        pick(a, 2024, 1, 1);
        click(a.findViewById(R.id.radio_year));
        click(a.findViewById(R.id.imgAdvance));
        assertEquals("2025", text(window, R.id.tv_inverter_report_time));
    }

    @Test
    public void pullingUpAddsTheNextPageUntilAnEmptyOneAndPullingDownStartsAgain() throws Exception {
        InverterReportActivity a = openOn20250615();
        View window = a.getWindow().getDecorView();
        // A negative distance pulls up for the next page, which adds only Roof-5 of East Roof.
        pull(window, -300);
        assertEquals(11, rows(a));
        assertEquals("Roof-5", device(a, 10));
        assertEquals("East Roof", station(a, 10));
        // The following page is empty: a No more data toast and no new rows.
        pull(window, -300);
        assertEquals("No more data", ShadowToast.getTextOfLatestToast());
        assertEquals(11, rows(a));
        // A positive distance pulls down and reloads the first page, starting again from
        // Inverter-1.
        pull(window, 300);
        assertEquals(10, rows(a));
        assertEquals("Inverter-1", device(a, 0));
    }

    @Test
    public void pickedDevicesLimitTheReportAndTheNextPickStartsFromThem() throws Exception {
        InverterReportActivity a = openOn20250615();
        // The device icon opens MyStationPickerActivity for result with isFirst true on the first
        // open.
        assertTrue(a.findViewById(R.id.dev_sigal_station_icon).isShown());
        a.findViewById(R.id.dev_sigal_station_icon).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(a).getNextStartedActivityForResult();
        assertTrue(forResult.intent.getBooleanExtra("isFirst", false));
        MyStationPickerActivity picker = Robolectric.buildActivity(MyStationPickerActivity.class, forResult.intent).setup().get();
        ListView tree = (ListView) picker.findViewById(R.id.lv_stations);
        // The tree lists 15 entries, all checked at first, as Roof-2 shows.
        Host.idleUntil(() -> tree.getAdapter().getCount() == 15, 5_000);
        assertEquals("Choose devices", text(picker.getWindow().getDecorView(), R.id.tv_title));
        CheckBox river = (CheckBox) tree.getAdapter().getView(4, null, tree);
        assertEquals("River Farm", river.getText().toString());
        // Unchecking River Farm (four inverters) and then Roof-2 leaves 11 - 4 - 1 = 6 devices.
        river.performClick();
        CheckBox roof2 = (CheckBox) tree.getAdapter().getView(11, null, tree);
        assertEquals("Roof-2", roof2.getText().toString());
        assertTrue(roof2.isChecked());
        roof2.performClick();
        // Confirm finishes the picker, and its result reloads the report with only the picked
        // devices.
        picker.findViewById(R.id.tv_right).performClick();
        shadowOf(a).receiveResult(forResult.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitLoaded();
        assertEquals(6, rows(a));
        assertEquals("Inverter-2", device(a, 1));
        // Roof-1 and Roof-3 sit next to each other because Roof-2 was unchecked.
        assertEquals("Roof-1", device(a, 2));
        assertEquals("Roof-3", device(a, 3));

        // Reopening passes isFirst false, and the tree shows the earlier picks: River Farm
        // unchecked, entry 10 still checked.
        a.findViewById(R.id.dev_sigal_station_icon).performClick();
        forResult = shadowOf(a).getNextStartedActivityForResult();
        assertFalse(forResult.intent.getBooleanExtra("isFirst", true));
        picker = Robolectric.buildActivity(MyStationPickerActivity.class, forResult.intent).setup().get();
        ListView again = (ListView) picker.findViewById(R.id.lv_stations);
        assertEquals(15, again.getAdapter().getCount());
        assertFalse(((CheckBox) again.getAdapter().getView(4, null, again)).isChecked());
        assertTrue(((CheckBox) again.getAdapter().getView(10, null, again)).isChecked());
    }

    @Test
    public void headersSortByStationNameAndByTheirColumn() throws Exception {
        InverterReportActivity a = openOn20250615();
        ImageView stationIcon = (ImageView) a.findViewById(R.id.station_name_img);
        assertEquals(R.drawable.default_sort_im, icon(stationIcon));
        // The station header cycles through default, descending and ascending; descending puts
        // Sunny Hill first and East Roof last.
        click(a.findViewById(R.id.station_name_ll));
        assertEquals(R.drawable.descending_im, icon(stationIcon));
        assertEquals("Sunny Hill", station(a, 0));
        assertEquals("River Farm", station(a, 2));
        assertEquals("East Roof", station(a, 9));
        click(a.findViewById(R.id.station_name_ll));
        assertEquals(R.drawable.ascending_im, icon(stationIcon));
        assertEquals("East Roof", station(a, 0));

        // by yield: Roof-2 (160 kW x 4.2 x 70 % x 98 %) makes the least, Inverter-1 the most
        click(header(a, COL_YIELD));
        // The first click on a column sorts ascending and resets the station icon to default.
        assertEquals(R.drawable.ascending_im, icon(a, COL_YIELD));
        assertEquals(R.drawable.default_sort_im, icon(stationIcon));
        assertEquals("Roof-2", device(a, 0));
        // 160 x 4.2 = 672, x 0.7 = 470.4, x 0.98 = 460.992.
        assertEquals("460.992", text(row(a, 0), R.id.tv_inverter_item_day_power));
        click(header(a, COL_YIELD));
        assertEquals(R.drawable.descending_im, icon(a, COL_YIELD));
        assertEquals("Inverter-1", device(a, 0));
        // Sorting by theory resets the yield icon and sorts ascending, so Roof-1 has the least
        // theory power.
        click(header(a, COL_THEORY));
        assertEquals(R.drawable.default_sort_im, icon(a, COL_YIELD));
        assertEquals("Roof-1", device(a, 0));
    }

    @Test
    public void filterChoosesTheColumnsPerPeriodAndHidingTheSortColumnSortsByStation() throws Exception {
        MainActivity main = main();
        InverterReportActivity a = open(main);
        pick(a, 2025, 6, 15);
        click(header(a, COL_YIELD));
        assertEquals("Roof-2", device(a, 0));

        // The filter opens a popup of 15 column choices over an overlay added as the content
        // view's last child.
        a.findViewById(R.id.inverter_report_filter).performClick();
        ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
        View overlay = content.getChildAt(content.getChildCount() - 1);
        assertTrue(overlay.isShown());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView columns = (ListView) popup.getContentView().findViewById(R.id.lv_columns);
        assertEquals(15, columns.getAdapter().getCount());
        // Yield is the column being sorted by, so hiding it falls back to station order ascending
        // with East Roof first, while the user code column appears.
        setColumn(columns, "Yield (kWh)", false);
        setColumn(columns, "User code", true);
        confirm(columns);
        waitLoaded();
        // Confirming removes the overlay along with the popup.
        assertFalse(overlay.isShown());
        assertFalse(header(a, COL_YIELD).isShown());
        assertFalse(shown(row(a, 0), R.id.tv_inverter_item_day_power));
        assertEquals("U-0003", text(row(a, 0), R.id.tv_inverter_item_code));
        assertEquals("East Roof", station(a, 0));
        assertEquals(R.drawable.ascending_im, icon((ImageView) a.findViewById(R.id.station_name_img)));

        // the month has its own columns, and the day's are kept for the user
        click(a.findViewById(R.id.radio_month));
        assertTrue(shown(row(a, 0), R.id.tv_inverter_item_day_power));
        assertFalse(shown(row(a, 0), R.id.tv_inverter_item_code));
        // Reopening from the same MainActivity shows the day columns as chosen before.
        a.finish();
        InverterReportActivity again = open(main);
        assertFalse(header(again, COL_YIELD).isShown());
        assertTrue(shown(row(again, 0), R.id.tv_inverter_item_code));
    }

    @Test
    public void shareSavesTheScreenshotToTheGalleryAndReportsThatTheAppIsNotInstalled() throws Exception {
        // Sharing writes one screenshot into the Pictures folder named Pinneng Enterprise, and the
        // share itself ends with a Sharing failed toast.
        InverterReportActivity a = openOn20250615();
        assertTrue(a.findViewById(R.id.icon_report_share_yun).isShown());
        click(a.findViewById(R.id.icon_report_share_yun));
        assertEquals("Sharing failed", ShadowToast.getTextOfLatestToast());
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Pinneng Enterprise");
        assertEquals(1, dir.listFiles().length);
        assertTrue(dir.listFiles()[0].getName().startsWith("报表截图_"));
    }

    @Test
    public void anUnreachableServerKeepsTheRowsAndAYearWithoutDataShowsTheEmptyView() throws Exception {
        // Port 1 on loopback accepts no connection, so the pull down fails with a network toast
        // and the 10 rows stay.
        InverterReportActivity a = openOn20250615();
        NetRequest.IP = "http://127.0.0.1:1";
        pull(a.getWindow().getDecorView(), 300);
        assertEquals("Network error, please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(10, rows(a));
        // a failed pull-up is asked for again by the next one
        pull(a.getWindow().getDecorView(), -300);
        // With NetRequest.IP pointing at the server again, the repeated pull up adds the eleventh
        // row.
        NetRequest.IP = "http://" + StandInServer.get().address();
        pull(a.getWindow().getDecorView(), -300);
        assertEquals(11, rows(a));
        // A year without data empties the list and puts a No data view first in
        // inverter_report_linear.
        click(a.findViewById(R.id.radio_year));
        pick(a, 2023);
        assertEquals(0, rows(a));
        View first = ((ViewGroup) a.findViewById(R.id.inverter_report_linear)).getChildAt(0);
        assertEquals("No data", ((TextView) first).getText().toString());
    }
}
