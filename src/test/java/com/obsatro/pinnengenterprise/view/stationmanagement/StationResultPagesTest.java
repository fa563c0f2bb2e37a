/*
 * Covers the two screens reached after registering a station: the success page that opens after
 * creating one, and the page shown after binding a device's station. The success test fills the
 * real create form as master, feeds the address and group pickers canned results, and checks that
 * the server records the station in the chosen group. The bind test builds its page directly after
 * logging in as builder, then checks its buttons, the confirmed phone call and the double back
 * press that logs out.
 */
package com.obsatro.pinnengenterprise.view.stationmanagement;

import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.launch;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.typeAndLogin;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.waitForNextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.host.StandInServer;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.view.MainActivity;
import com.obsatro.pinnengenterprise.view.groupmanagement.UpgradeGroupActivity;
import com.obsatro.pinnengenterprise.view.login.LoginActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The pages after creating a station or binding a device's station, reached from the create screen. */
@RunWith(RobolectricTestRunner.class)
public class StationResultPagesTest {
    /**
     * Set fresh before each test; the tests read its stored groups and its request counter.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.pointAppAtStandIn();
    }

    /** The create screen as master reaches it: menu, station management, "create". */
    private static CreateStationYunActivity masterCreate() throws Exception {
        // Walks the same path a user takes: login, main screen, station management menu, then the
        // title bar's create button.
        LoginActivity login = launch();
        typeAndLogin(login, "master", "Master123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, waitForNextScreen(login)).setup().get();
        shadowOf((Activity) main).clickMenuItem(R.id.menu_station_management);
        StationManagementListActivity list = Robolectric.buildActivity(StationManagementListActivity.class,
                shadowOf((Activity) main).getNextStartedActivity()).setup().get();
        list.findViewById(R.id.tv_right).performClick();
        return Robolectric.buildActivity(CreateStationYunActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** Fills the form and submits it; the page it opens. */
    private static Intent createStation(CreateStationYunActivity a, String name, String esn) throws Exception {
        ((EditText) a.findViewById(R.id.et_houser_regis_station_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_houser_regis_capatity)).setText("2");
        // The address picker is answered with latitude, longitude and address extras delivered as
        // that screen's result.
        a.findViewById(R.id.iv_houser_station_address).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 30, new Intent().putExtra("setLat", 31.2)
                .putExtra("setLon", 121.5).putExtra("adress", "Bund 1"));
        ((EditText) ((LinearLayout) a.findViewById(R.id.ll_add_esn)).getChildAt(0).findViewById(R.id.et_houser_regis_sn)).setText(esn);
        // The group picker starts asynchronously, so the test waits for its intent before
        // answering it with a group name and number.
        a.findViewById(R.id.et_choose_group).performClick();
        Host.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 10_000);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 200,
                new Intent().putExtra("names", "Wind Farm Crew").putExtra("numbers", "10004"));
        // Submitting sends the form to the server; the intent returned is the page the create
        // screen opens once the answer arrives.
        a.findViewById(R.id.btn_register_).performClick();
        Host.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 10_000);
        return shadowOf(a).getNextStartedActivity();
    }

    private static void back(Activity a) {
        // Only a key-down is sent, which is all the back handling here needs.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void theLastAllowedStationDisablesAddingAndOffersAGroup() throws Exception {
        Intent done = createStation(masterCreate(), "Bund Roof", "SN1001");
        // As the test's name states, this creation uses master's last allowed station, and the
        // create screen passes that on through this flag.
        assertTrue(done.getBooleanExtra("isHaveThreeStation", false));
        CreatStationYunCuccessActivity page = Robolectric.buildActivity(CreatStationYunCuccessActivity.class, done).setup().get();
        // With the flag set, adding another station is disabled, a limit hint replaces the usual
        // text and the create-group button appears.
        assertFalse(page.findViewById(R.id.bt_to_add_station).isEnabled());
        assertEquals(page.getString(R.string.creat_station_three),
                ((TextView) page.findViewById(R.id.create_station_success_yun_hind)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.create_group).getVisibility());
        page.findViewById(R.id.create_group).performClick();
        Intent upgrade = shadowOf(page).getNextStartedActivity();
        assertEquals(UpgradeGroupActivity.class.getName(), upgrade.getComponent().getClassName());
        // The group screen is opened with choose set to 2.
        assertEquals(2, upgrade.getIntExtra("choose", 0));
        // The group chosen on the form, fourth in the server's list, now holds the new station.
        assertTrue(server.state().getAsJsonArray("groups").get(3).getAsJsonObject().getAsJsonArray("stations").contains(
                new com.google.gson.JsonPrimitive("S5")));

        page.findViewById(R.id.bt_to_comeback_homepage).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // Going home also sends a back_to_home broadcast, read here as the most recent one, and
        // finishes the page.
        assertEquals("back_to_home", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
                .get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1).getAction());
        assertTrue(page.isFinishing());
    }

    @Test
    public void theBindPageDialsAndBackTwiceLogsOut() throws Exception {
        LoginActivity login = launch();
        typeAndLogin(login, "builder", "Builder123");
        waitForNextScreen(login);
        // With the flag false, adding stays enabled and no create-group button is shown.
        Intent bound = new Intent(RuntimeEnvironment.getApplication(), RemoveDevToQunActivity.class).putExtra("isHaveThreeStation", false);
        RemoveDevToQunActivity page = Robolectric.buildActivity(RemoveDevToQunActivity.class, bound).setup().get();
        assertTrue(page.findViewById(R.id.bt_to_add_station_qun).isEnabled());
        assertEquals(View.GONE, page.findViewById(R.id.create_group).getVisibility());
        page.findViewById(R.id.bt_to_add_station_qun).performClick();
        assertEquals(CreateStationYunActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // The permission is granted before the click so that confirming the dialog can place the
        // call.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        page.findViewById(R.id.pinnet_phone_bind_yun).performClick();
        AlertDialog dial = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(page.getString(R.string.current_number) + page.getString(R.string.pinnet_phone),
                shadowOf(dial).getMessage().toString());
        dial.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The call is started asynchronously after the dialog is confirmed, so the test waits up
        // to two seconds for it.
        Host.idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null, 2_000);
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + page.getString(R.string.pinnet_phone), call.getDataString());

        back(page);
        // The first back press only shows a notice and leaves the page open.
        assertEquals(page.getString(R.string.exit_notice), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        // The request count is taken before the second press so that the logout request it
        // triggers can be detected.
        int before = server.requests.get();
        back(page);
        assertTrue(page.isFinishing());
        assertFalse(LocalData.getInstance().getIsLogin());
        // The second press finishes the page, clears the stored login flag and sends a request to
        // the server.
        assertTrue(Host.idleUntil(() -> server.requests.get() > before, 5_000));
    }
}
