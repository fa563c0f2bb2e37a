package com.obsatro.pinnengenterprise.view.stationmanagement;

import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.launch;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.typeAndLogin;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.waitForNextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.integration.android.IntentIntegrator;
import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.host.StandInServer;
import com.obsatro.pinnengenterprise.view.NotLoginMainActivity;
import com.obsatro.pinnengenterprise.view.groupmanagement.ApplyQuestionActivity;
import com.obsatro.pinnengenterprise.view.groupmanagement.ApplyResultActivity;
import com.obsatro.pinnengenterprise.view.groupmanagement.GroupHaveJoinActivity;
import com.obsatro.pinnengenterprise.view.groupmanagement.GroupTestSupport;
import com.obsatro.pinnengenterprise.view.login.LoginActivity;
import com.obsatro.pinnengenterprise.view.pnlogger.AMapActivity;
import com.obsatro.pinnengenterprise.view.pnlogger.ZxingActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Creating a station as the builder account, whom the login sends straight to the create screen. */
@RunWith(RobolectricTestRunner.class)
public class CreateStationYunActivityTest {
    /**
     * Set afresh for each test; its state and users are read to check what a submit stored.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.pointAppAtStandIn();
    }

    @After
    public void tearDown() throws Exception {
        // answers still on their way reach this test's screens, not the next test's
        Host.idleUntil(() -> false, 500);
    }

    private static CreateStationYunActivity open() throws Exception {
        LoginActivity login = launch();
        typeAndLogin(login, "builder", "Builder123");
        // The create screen is built from the intent the builder's login starts.
        return Robolectric.buildActivity(CreateStationYunActivity.class, waitForNextScreen(login)).setup().get();
    }

    static EditText field(CreateStationYunActivity a, int id) {
        return (EditText) a.findViewById(id);
    }

    private static EditText row(CreateStationYunActivity a, int i) {
        // Row i's serial field sits in the i-th child of ll_add_esn.
        return (EditText) ((LinearLayout) a.findViewById(R.id.ll_add_esn)).getChildAt(i).findViewById(R.id.et_houser_regis_sn);
    }

    /** The address the map picker hands back. */
    static void pickAddress(CreateStationYunActivity a) {
        a.findViewById(R.id.iv_houser_station_address).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(AMapActivity.class.getName(), map.getComponent().getClassName());
        // The map's answer comes back with result code 30 and latitude, longitude and address
        // extras; the address field shows the "adress" text.
        shadowOf(a).receiveResult(map, 30, new Intent().putExtra("setLat", 31.2397)
                .putExtra("setLon", 121.4998).putExtra("adress", "Lujiazui Ring Road 1"));
    }

    /** Types a serial in row i and leaves the field, which checks it. */
    static void typeSerial(CreateStationYunActivity a, int i, String esn) throws Exception {
        EditText sn = row(a, i);
        sn.requestFocus();
        sn.setText(esn);
        // The request count is taken before focus moves, so the wait only ends on the check that
        // focus change sends, and the extra 300 ms lets its answer reach the row.
        int before = StandInServer.get().requests.get();
        field(a, R.id.et_houser_regis_station_name).requestFocus();
        Host.idleUntil(() -> StandInServer.get().requests.get() > before, 5_000);
        Host.idleUntil(() -> false, 300);
    }

    private static String dialogCause() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The failure dialogs carry their reason in cause_failed.
        return ((TextView) dialog.findViewById(R.id.cause_failed)).getText().toString();
    }

    static void submit(CreateStationYunActivity a) {
        a.findViewById(R.id.btn_register_).performClick();
    }

    /** The group picker the group field opens. */
    private static Intent openPicker(CreateStationYunActivity a) throws Exception {
        a.findViewById(R.id.et_choose_group).performClick();
        Intent groups;
        do {
            // a second login answer may still start the create screen; the picker comes after it
            Host.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 10_000);
            groups = shadowOf(a).getNextStartedActivity();
        } while (CreateStationYunActivity.class.getName().equals(groups.getComponent().getClassName()));
        // The group picker is opened with type 1 for the create flow.
        assertEquals(GroupHaveJoinActivity.class.getName(), groups.getComponent().getClassName());
        assertEquals(1, groups.getIntExtra("type", 0));
        return groups;
    }

    static void pickGroup(CreateStationYunActivity a) throws Exception {
        // The picker's answer uses result code 200 and carries the name and number of group 10004.
        shadowOf(a).receiveResult(openPicker(a), 200, new Intent().putExtra("names", "Wind Farm Crew").putExtra("numbers", "10004"));
    }

    @Test
    public void checksEachFieldThenCreatesTheStation() throws Exception {
        CreateStationYunActivity create = open();
        // Each submit stops at the first failing field: the name, then the capacity, then the
        // address, and then the missing serial, shown as a toast.
        submit(create);
        assertEquals(create.getString(R.string.input_station_name), field(create, R.id.et_houser_regis_station_name).getError());
        field(create, R.id.et_houser_regis_station_name).setText("Harbour Roof");
        submit(create);
        assertEquals(create.getString(R.string.capatityStr_not_null), field(create, R.id.et_houser_regis_capatity).getError());
        EditText capacity = field(create, R.id.et_houser_regis_capatity);
        // The capacity field keeps at most three decimals, so the appended 6 is dropped.
        capacity.setText("12.345");
        capacity.append("6");
        assertEquals("12.345", capacity.getText().toString());
        capacity.setText("120");
        submit(create);
        assertEquals(create.getString(R.string.station_address_not_null), field(create, R.id.et_houser_regis_station_address).getError());
        pickAddress(create);
        assertEquals("Lujiazui Ring Road 1", field(create, R.id.et_houser_regis_station_address).getText().toString());
        submit(create);
        assertEquals(create.getString(R.string.input_dev_sn), ShadowToast.getTextOfLatestToast());

        // The serial is checked when focus leaves the row, before any submit: XX9999 gets
        // not_existence_sn and SN1001 passes.
        typeSerial(create, 0, "XX9999");
        assertEquals(create.getString(R.string.not_existence_sn), row(create, 0).getError());
        typeSerial(create, 0, "SN1001");
        submit(create);
        // With a valid serial in place, a capacity of 120 is refused with capacity_notice_regist,
        // while 5.5 passes.
        assertEquals(create.getString(R.string.capacity_notice_regist), capacity.getError());
        capacity.setText("5.5");
        submit(create);
        assertEquals("请选择群组", ShadowToast.getTextOfLatestToast());
        pickGroup(create);
        assertEquals("Wind Farm Crew", ((TextView) create.findViewById(R.id.et_choose_group)).getText().toString());

        submit(create);
        Host.idleUntil(() -> shadowOf(create).peekNextStartedActivity() != null, 10_000);
        // The success screen gets isHaveThreeStation false for the builder's first station; the
        // limit test below shows it true when one station is already held.
        Intent done = shadowOf(create).getNextStartedActivity();
        assertEquals(CreatStationYunCuccessActivity.class.getName(), done.getComponent().getClassName());
        assertFalse(done.getBooleanExtra("isHaveThreeStation", true));
        // The new station is the fifth in the server state, its typed 5.5 stored as 0.0055, a
        // thousandth, and S5 heads the builder's list.
        JsonObject station = server.state().getAsJsonArray("stations").get(4).getAsJsonObject();
        assertEquals("Harbour Roof", station.get("stationName").getAsString());
        assertEquals(0.0055, station.get("capacity").getAsDouble(), 0);
        assertEquals("S5", server.user("builder").getAsJsonArray("stations").get(0).getAsString());
    }

    @Test
    public void aUserInNoGroupJoinsOneFromThePickerAndCreatesTheStationInIt() throws Exception {
        LoginActivity login = launch();
        typeAndLogin(login, "newbie", "Newbie123");
        NotLoginMainActivity home = Robolectric.buildActivity(NotLoginMainActivity.class, waitForNextScreen(login)).setup().get();
        // For newbie, the create screen is the station tab's current child activity.
        CreateStationYunActivity create = (CreateStationYunActivity) home.getLocalActivityManager().getCurrentActivity();
        field(create, R.id.et_houser_regis_station_name).setText("Harbour Roof");
        field(create, R.id.et_houser_regis_capatity).setText("5.5");
        pickAddress(create);
        typeSerial(create, 0, "SN1001");
        Intent toPicker = openPicker(create);
        ActivityController<GroupHaveJoinActivity> controller = Robolectric.buildActivity(GroupHaveJoinActivity.class, toPicker).setup();
        GroupHaveJoinActivity picker = controller.get();
        ListView list = (ListView) picker.findViewById(R.id.lv_groups);
        // A user in no group gets an empty list and the join button.
        Host.idleUntil(() -> list.getAdapter() != null, 10_000);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(picker.findViewById(R.id.tv_join).isShown());
        ((EditText) picker.findViewById(R.id.et_group_no)).setText("10003");
        picker.findViewById(R.id.tv_join).performClick();
        Host.idleUntil(() -> shadowOf(picker).peekNextStartedActivity() != null, 10_000);
        // The picker is paused and stopped while the join screens run, then restarted and resumed
        // below, which reloads its list.
        controller.pause().stop();
        ApplyQuestionActivity apply = Robolectric.buildActivity(ApplyQuestionActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        LinearLayout questions = (LinearLayout) apply.findViewById(R.id.question_content);
        // The join screen loads two questions; submitting the answers finishes it and starts the
        // result screen.
        Host.idleUntil(() -> questions.getChildCount() == 2, 10_000);
        ((EditText) questions.getChildAt(0).findViewById(R.id.et_answer)).setText("Photovoltaic");
        ((EditText) questions.getChildAt(1).findViewById(R.id.et_answer)).setText("8");
        apply.findViewById(R.id.tv_right).performClick();
        Host.idleUntil(apply::isFinishing, 10_000);
        assertEquals(ApplyResultActivity.class.getName(), shadowOf(apply).getNextStartedActivity().getComponent().getClassName());

        controller.restart().resume();
        // After returning, the picker lists the group just joined.
        Host.idleUntil(() -> list.getAdapter().getCount() == 1, 10_000);
        list.setItemChecked(0, true);
        picker.findViewById(R.id.tv_right).performClick();
        // The picker's answer fills in Night Watch, the name of group 10003.
        shadowOf(create).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Night Watch", ((TextView) create.findViewById(R.id.et_choose_group)).getText().toString());
        submit(create);
        Host.idleUntil(() -> shadowOf(create).peekNextStartedActivity() != null, 10_000);
        assertEquals(CreatStationYunCuccessActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        // S5 is recorded both on newbie and in group 10003's stations.
        assertEquals("S5", server.user("newbie").getAsJsonArray("stations").get(0).getAsString());
        assertTrue(GroupTestSupport.group(server, "10003").getAsJsonArray("stations").contains(new JsonPrimitive("S5")));
    }

    @Test
    public void serialRowsAreAddedOnlyWhenFilledAndDistinct() throws Exception {
        CreateStationYunActivity create = open();
        LinearLayout rows = (LinearLayout) create.findViewById(R.id.ll_add_esn);
        // The screen starts with one empty row, and pressing add while it is empty leaves one row,
        // so a row is added only after the last one is filled.
        create.findViewById(R.id.iv_add_svn).performClick();
        assertEquals(1, rows.getChildCount());
        row(create, 0).setText("SN1001");
        create.findViewById(R.id.iv_add_svn).performClick();
        assertEquals(2, rows.getChildCount());
        row(create, 1).setText("SN1001");
        // A serial already in another row is refused with a toast, and no third row is added.
        create.findViewById(R.id.iv_add_svn).performClick();
        assertEquals(create.getString(R.string.get_equel_sn), ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows.getChildCount());
        row(create, 1).setText("SN1002");
        create.findViewById(R.id.iv_add_svn).performClick();
        row(create, 2).setText("SN1003");
        // A fourth row is refused with must_less_than_three_equipment, so three rows is the most.
        create.findViewById(R.id.iv_add_svn).performClick();
        assertEquals(create.getString(R.string.must_less_than_three_equipment), ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows.getChildCount());
    }

    @Test
    public void refusalsShowTheirDialogsAndTheLimitIsPassedOn() throws Exception {
        CreateStationYunActivity create = open();
        field(create, R.id.et_houser_regis_capatity).setText("3");
        pickAddress(create);
        row(create, 0).setText("SN1001");
        pickGroup(create);
        // Each case sets a station name and serial and expects that reason in the dialog; the
        // serial is the assertion's message, so a failure names its case.
        String[][] cases = {{"Sunny Hill", "SN1001", create.getString(R.string.station_name_exist)},
                {"Roof A", "ESN0001", create.getString(R.string.dev_have_bind)},
                {"Roof A", "FX2001", create.getString(R.string.sn_not_c_huawei)},
                {"Roof A", "SL3001", create.getString(R.string.pinnet_not_get_dev)},
                {"Roof A", "ZZ0000", create.getString(R.string.dev_not_existence)}};
        for (String[] c : cases) {
            field(create, R.id.et_houser_regis_station_name).setText(c[0]);
            row(create, 0).setText(c[1]);
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            submit(create);
            // The previous dialog is kept so the wait ends only when a new one appears.
            Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 10_000);
            assertEquals(c[1], c[2], dialogCause());
        }
        // No refusal opened the success screen or gave the builder a station.
        assertNull(shadowOf(create).peekNextStartedActivity());
        assertEquals(0, server.user("builder").getAsJsonArray("stations").size());

        // the builder may hold two stations: the second one reaches the limit, a third is refused
        server.user("builder").getAsJsonArray("stations").add("S4");
        field(create, R.id.et_houser_regis_station_name).setText("Roof A");
        row(create, 0).setText("SN1002");
        submit(create);
        Host.idleUntil(() -> shadowOf(create).peekNextStartedActivity() != null, 10_000);
        assertTrue(shadowOf(create).getNextStartedActivity().getBooleanExtra("isHaveThreeStation", false));

        // A fresh screen for a third station is refused with to_beyond_three_two.
        CreateStationYunActivity again = open();
        field(again, R.id.et_houser_regis_station_name).setText("Roof B");
        field(again, R.id.et_houser_regis_capatity).setText("3");
        pickAddress(again);
        row(again, 0).setText("SN1003");
        pickGroup(again);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        submit(again);
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 10_000);
        assertEquals(again.getString(R.string.to_beyond_three_two), dialogCause());
    }

    @Test
    public void anAccountWithoutStationsLandsOnTheCreateStationTab() throws Exception {
        LoginActivity login = launch();
        typeAndLogin(login, "newbie", "Newbie123");
        NotLoginMainActivity home = Robolectric.buildActivity(NotLoginMainActivity.class, waitForNextScreen(login)).setup().get();
        // An account with no stations lands on the station tab with the create screen as its
        // current activity.
        assertEquals(NotLoginMainActivity.TAB_STATION, home.getTabHost().getCurrentTabTag());
        assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof CreateStationYunActivity);
    }

    /** The confirm button of the latest failure dialog. */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.activate_button_failed).performClick();
    }

    @Test
    public void aBoundSerialJoinsItsStationThroughAGroupInTheEnterpriseFlavour() throws Exception {
        CreateStationYunActivity create = open();
        // ESN0003 is bound to a station already; in the enterprise flavour, confirming the dialog
        // opens the group picker with type 2 and the serial in esns.
        typeSerial(create, 0, "ESN0003");
        assertEquals(create.getString(R.string.to_beyond_dev), dialogCause());
        confirm();
        Intent groups = shadowOf(create).getNextStartedActivity();
        assertEquals(GroupHaveJoinActivity.class.getName(), groups.getComponent().getClassName());
        assertEquals(2, groups.getIntExtra("type", 0));
        assertEquals("ESN0003", groups.getStringExtra("esns"));
    }

    @Test
    public void aBoundSerialBindsItsStationOutsideTheEnterpriseFlavour() throws Exception {
        CreateStationYunActivity create = open();
        // The flag is cleared only after open(), so the login ran in the enterprise flavour, and
        // finally restores it even when an assertion fails.
        MyApplication.isEnterprise = false;
        try {
            String[][] cases = {{"ESN0001", create.getString(R.string.more_than_three_user_related_the_same_powerstation)}};
            for (String[] c : cases) {
                typeSerial(create, 0, c[0]);
                confirm();
                // After confirming, the same dialog is filled with the server's reason, so the
                // test waits for that text.
                Host.idleUntil(() -> c[1].equals(dialogCause()), 10_000);
                assertEquals(c[1], dialogCause());
            }
            // ESN0004's station S4 is bound to the builder, and the screen moves to
            // RemoveDevToQunActivity.
            typeSerial(create, 0, "ESN0004");
            confirm();
            Host.idleUntil(() -> shadowOf(create).peekNextStartedActivity() != null, 10_000);
            Intent done = shadowOf(create).getNextStartedActivity();
            assertEquals(RemoveDevToQunActivity.class.getName(), done.getComponent().getClassName());
            assertFalse(done.getBooleanExtra("isHaveThreeStation", true));
            assertEquals("S4", server.user("builder").getAsJsonArray("stations").get(0).getAsString());

            // the station is the builder's now; then the builder's limit is reached
            CreateStationYunActivity again = open();
            // On a fresh screen ESN0004 is refused because it is now the builder's; with S3 added
            // the builder holds two stations, and ESN0003 is refused at the limit.
            typeSerial(again, 0, "ESN0004");
            confirm();
            Host.idleUntil(() -> again.getString(R.string.dev_band_station_and_groud).equals(dialogCause()), 10_000);
            assertEquals(again.getString(R.string.dev_band_station_and_groud), dialogCause());
            server.user("builder").getAsJsonArray("stations").add("S3");
            typeSerial(again, 0, "ESN0003");
            confirm();
            Host.idleUntil(() -> again.getString(R.string.to_beyond_three_two).equals(dialogCause()), 10_000);
            assertEquals(again.getString(R.string.to_beyond_three_two), dialogCause());
        } finally {
            MyApplication.isEnterprise = true;
        }
    }

    @Test
    public void aScannedSerialFillsTheRowAndIsChecked() throws Exception {
        CreateStationYunActivity create = open();
        // Without camera permission, the scan button shows a dialog whose positive button requests
        // the permission with code 1; after the grant, a second tap starts ZxingActivity for a
        // result.
        create.findViewById(R.id.iv_houser_regis_san_sn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idleUntil(() -> shadowOf(create).getLastRequestedPermission() != null, 2_000);
        assertEquals(1, shadowOf(create).getLastRequestedPermission().requestCode);
        shadowOf(create.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        create.findViewById(R.id.iv_houser_regis_san_sn).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(create).getNextStartedActivityForResult();
        assertEquals(ZxingActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        // what the capture activity hands back for a scanned label
        int before = server.requests.get();
        shadowOf(create).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "SSID-ZZ0001 PWD-12345678").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        // The row keeps only ZZ0001 from the scanned text, and the server's check then marks it as
        // unknown.
        assertEquals("ZZ0001", row(create, 0).getText().toString());
        Host.idleUntil(() -> row(create, 0).getError() != null, 10_000);
        assertEquals(create.getString(R.string.not_existence_sn), row(create, 0).getError());
        assertTrue(server.requests.get() > before);
    }
}
