/*
 * Runs the enterprise login screen through its outcomes: which screen each kind of account opens,
 * what LocalData holds afterwards, the message for each refusal, and the start that logs in by
 * itself once a name and password are stored. It also covers the password eye icon, the title and
 * logo taken from the server or from local resources, browsing without a login, the two-press exit
 * and the re-login dialog. Before each test the app gets the StandInServer from
 * Host.pointAppAtStandIn, and each flow starts from launch() and mostly ends in waitForNextScreen
 * or a toast or dialog check.
 */
package com.obsatro.pinnengenterprise.view.login;

import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.launch;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.typeAndLogin;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.waitForNextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.station.kpi.StationList;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.host.StandInServer;
import com.obsatro.pinnengenterprise.net.NetRequest;
import com.obsatro.pinnengenterprise.service.LocationService;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.view.MainActivity;
import com.obsatro.pinnengenterprise.view.NotLoginMainActivity;
import com.obsatro.pinnengenterprise.view.stationmanagement.CreateStationYunActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Every test begins from a screen built by launch(), and the localData field is read afterwards to
 * check what the flow stored.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StandInServer server;
    /**
     * The same LocalData.getInstance() object is used by every test in the class, so values
     * written in one test are still there in the next unless the app clears them.
     */
    private final LocalData localData = LocalData.getInstance();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one has a server reference for its request counts and
        // account data.
        server = Host.pointAppAtStandIn();
    }

    @Test
    public void logsInAndOpensMainWithTheStations() throws Exception {
        LoginActivity activity = launch();
        typeAndLogin(activity, "master", "Master123");
        Intent next = waitForNextScreen(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The "newStation" extra carries the station list fetched during the login; the "master"
        // account has 3 stations.
        assertEquals(3, ((StationList) next.getSerializableExtra("newStation")).getTotal());
        assertTrue(activity.isFinishing());
        // The review status and the clean-advice flag arrive after the next screen has started, so
        // the test waits up to 5 s for both before the checks below.
        Host.idleUntil(() -> "2".equals(localData.getAccountReviewStatus()) && localData.getCleanAdvice(), 5_000);
        assertEquals(1001L, localData.getUserId());
        assertEquals("10", localData.getDomainId());
        // The right string lists the account's rights; app_runningLog must be among them.
        assertTrue(localData.getRightString().contains("app_runningLog"));
        assertEquals("2", localData.getAccountReviewStatus());
        assertTrue(localData.getAppMessage());
        // the right app_operation starts the location service
        assertEquals(LocationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void accountWithoutStationsOpensTheNotLoggedInHome() throws Exception {
        LoginActivity activity = launch();
        typeAndLogin(activity, "newbie", "Newbie123");
        Intent next = waitForNextScreen(activity);
        // An account with no station lands on NotLoginMainActivity rather than MainActivity.
        assertEquals(NotLoginMainActivity.class.getName(), next.getComponent().getClassName());
        // Both extras default to false here, so true proves the login set each of them.
        assertTrue(next.getBooleanExtra("isGetLogin", false));
        assertTrue(next.getBooleanExtra("isCheckStationTab", false));
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() throws Exception {
        LoginActivity activity = launch();
        int before = server.requests.get();
        // An empty name with any password is stopped by the enter_one_user_name alert.
        typeAndLogin(activity, "", "x");
        assertEquals(activity.getString(R.string.enter_one_user_name),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A name with an empty password is stopped by the please_input_a_password alert.
        typeAndLogin(activity, "master", "");
        assertEquals(activity.getString(R.string.please_input_a_password),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The request count is unchanged, so neither check reached the server.
        assertEquals(before, server.requests.get());
    }

    @Test
    public void serverRefusalsShowTheirMessages() throws Exception {
        LoginActivity activity = launch();
        // Each row is account, password and expected toast; "norights" and "rootonly" both end in
        // not_have_permission, and "owner" ends in a literal message.
        String[][] cases = {
                {"nobody", "Whatever1", activity.getString(R.string.not_have_user)},
                {"master", "Wrong1234", activity.getString(R.string.email_or_password)},
                {"locked", "Locked123", activity.getString(R.string.account_locked)},
                {"norights", "Norights1", activity.getString(R.string.not_have_permission)},
                {"rootonly", "Rootonly1", activity.getString(R.string.not_have_permission)},
                {"owner", "Owner123", "个人版账号不能登录企业版"},
        };
        for (String[] c : cases) {
            // Clearing the toast first makes the wait below see only this row's message and not
            // the one left by the previous row.
            ShadowToast.reset();
            typeAndLogin(activity, c[0], c[1]);
            Host.idleUntil(() -> ShadowToast.getLatestToast() != null, 10_000);
            // The account name is the assertion message, so a failure names the row that broke.
            assertEquals(c[0], c[2], ShadowToast.getTextOfLatestToast());
            assertNull(c[0], shadowOf(activity).peekNextStartedActivity());
            // After each refusal no screen has started and the logged-in flag stays false.
            assertFalse(localData.getIsLogin());
        }
    }

    @Test
    public void onlyCreateStationAccountGoesToBuildStation() throws Exception {
        LoginActivity activity = launch();
        typeAndLogin(activity, "builder", "Builder123");
        Intent next = waitForNextScreen(activity);
        // An account that may only create stations goes straight to CreateStationYunActivity, and
        // LocalData records that with isOnlyCreateStation.
        assertEquals(CreateStationYunActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(localData.isOnlyCreateStation());
    }

    @Test
    public void demoAccountOpensMainOnTheFirstDemoStationWithoutTheServer() throws Exception {
        LoginActivity activity = launch();
        // The name "tt-demo" with any password enters demo mode, with the user mode "demo" and an
        // empty token.
        typeAndLogin(activity, "tt-demo", "anything");
        Intent next = waitForNextScreen(activity);
        assertEquals("demo", localData.getUserMode());
        assertEquals("", localData.getTokenId());
        // MainActivity is built from the login's intent so that its home tab can be read; that tab
        // is titled after the first demo station.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Activity home = main.getLocalActivityManager().getActivity(MainActivity.TAB_HOME);
        assertEquals("Demo Sunny Hill", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void nextStartLogsInByItselfUntilTheNameIsCleared() throws Exception {
        LoginActivity first = launch();
        typeAndLogin(first, "staff", "Staff123");
        // The first launch logs in through the fields and stores the name and password.
        assertNotNull(waitForNextScreen(first));

        LoginActivity second = launch();
        // The second launch gets no typing: it finds the stored login and opens MainActivity by
        // itself.
        Intent next = waitForNextScreen(second);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity third = launch();
        EditText name = (EditText) third.findViewById(R.id.et_account);
        name.setText("");
        // Clearing the name field also clears the stored password and the password field.
        assertEquals("", localData.getLoginPsw());
        assertEquals("", ((EditText) third.findViewById(R.id.et_pwd)).getText().toString());
        // its guide's timer, which would cancel a later test's login, ends: with the login it started, or run out
        assertTrue(Host.idleUntil(() -> shadowOf(third).peekNextStartedActivity() != null || !localData.getIsShowGuide(), 15_000));
    }

    @Test
    public void eyeIconShowsAndHidesThePassword() throws Exception {
        LoginActivity activity = launch();
        EditText password = (EditText) activity.findViewById(R.id.et_pwd);
        activity.findViewById(R.id.show_password_iv).performClick();
        // The first tap switches the field to a visible password, and the second tap switches it
        // back to a hidden one.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        activity.findViewById(R.id.show_password_iv).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }

    @Test
    public void showsTheServersTitleAndLogoOrTheLocalOnes() throws Exception {
        LoginActivity activity = launch();
        TextView title = (TextView) activity.findViewById(R.id.login_title);
        SimpleDraweeView logo = (SimpleDraweeView) activity.findViewById(R.id.login_logo);
        // The title is filled after the server answers, so the test waits for any text before
        // comparing it.
        Host.idleUntil(() -> title.getText().length() > 0, 5_000);
        assertEquals("Solar Cloud Demo Server", title.getText().toString());
        // The logo is loaded from the server at NetRequest.IP + "/user/logo.png"; the controller's
        // text is also the failure message.
        assertTrue(logo.getController().toString(), logo.getController().toString().contains(NetRequest.IP + "/user/logo.png"));

        // Nothing answers at this address, so the next screen falls back to the app_name title and
        // the local logo_yun_pre image.
        NetRequest.IP = "http://127.0.0.1:1";
        LoginActivity offline = launch();
        TextView offlineTitle = (TextView) offline.findViewById(R.id.login_title);
        Host.idleUntil(() -> offlineTitle.getText().length() > 0, 5_000);
        assertEquals(offline.getString(R.string.app_name), offlineTitle.getText().toString());
        assertTrue(((SimpleDraweeView) offline.findViewById(R.id.login_logo)).getController().toString()
                .contains("res://com.obsatro.pinnengenterprise/" + R.mipmap.logo_yun_pre));
    }

    @Test
    public void browsesWithoutLoginAndLeavesOnTwoBackPresses() throws Exception {
        LoginActivity activity = launch();
        activity.findViewById(R.id.new_back_imageview).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotLoginMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isGetLogin", false));
        // The default passed here is true, so a false result proves the extra was set to false.
        assertFalse(next.getBooleanExtra("isCheckStationTab", true));

        LoginActivity other = launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        other.dispatchKeyEvent(back);
        // The first back press only shows the exit_notice toast.
        assertEquals(other.getString(R.string.exit_notice), ShadowToast.getTextOfLatestToast());
        assertFalse(other.isFinishing());
        // Waiting 2.3 s lets the two-second window from the first press expire.
        Host.idleUntil(() -> false, 2_300);   // the two seconds run out
        other.dispatchKeyEvent(back);
        // With the window expired, this press counts as a first press again and the screen stays.
        assertFalse(other.isFinishing());
        other.dispatchKeyEvent(back);
        // A second press inside the new window finishes the activity.
        assertTrue(other.isFinishing());
    }

    @Test
    public void reLoginShowsTheDialogWhoseButtonReturnsToLogin() throws Exception {
        LoginActivity activity = launch();
        // MyApplication.reLogin is static and receives the text the dialog shows.
        MyApplication.reLogin("Logged in elsewhere");
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5_000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Logged in elsewhere", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The condition never holds, so this lets the work started by the button click run for 100
        // ms before the checks.
        Host.idleUntil(() -> false, 100);
        // The new LoginActivity is started through the application, not the old screen, which
        // finishes and turns automatic login off.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(localData.getAutomaticLogin());
    }
}
