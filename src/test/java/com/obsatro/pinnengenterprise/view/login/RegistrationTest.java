/*
 * Tests phone registration in the personal flavour, opened from the login screen's
 * installer_registration link with MyApplication.isEnterprise set to false before every test. Each
 * test opens the registration screen with open(), types into its three fields with fill() and
 * reads refusals either as field errors or, through failureShown(), as a failure dialog. The SMS
 * code a test types is read from the StandInServer's account data once the code request has
 * reached it. The tests cover the checks made before any request, wrong, expired and accepted
 * codes, a phone number that is already registered, and a code request that fails and lets the
 * countdown end.
 */
package com.obsatro.pinnengenterprise.view.login;

import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.launch;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.waitForNextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.host.StandInServer;
import com.obsatro.pinnengenterprise.net.NetRequest;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.view.NotLoginMainActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Registration by phone in the personal flavour, from the login screen's register link. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * An 11-digit number that passes the screen's phone check, unlike "12345" or "master".
     */
    private static final String PHONE = "13800138000";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.pointAppAtStandIn();
        // Set here, before open() calls launch(), so the login screen it builds is the personal
        // flavour with its register link.
        MyApplication.isEnterprise = false;
    }

    private HouserYunRegistrationActivity open() throws Exception {
        LoginActivity login = launch();
        login.findViewById(R.id.installer_registration).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(HouserYunRegistrationActivity.class.getName(), intent.getComponent().getClassName());
        // The registration screen is built from the intent the login recorded, so it gets whatever
        // extras the login put in it.
        return Robolectric.buildActivity(HouserYunRegistrationActivity.class, intent).setup().get();
    }

    /**
     * Sets the phone, password and SMS-code fields; an empty string clears a field.
     */
    private static void fill(HouserYunRegistrationActivity a, String phone, String password, String code) {
        ((EditText) a.findViewById(R.id.et_yun_rigistration_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.et_yun_rigistration_password)).setText(password);
        ((EditText) a.findViewById(R.id.et_yun_rigistration_code_pwd)).setText(code);
    }

    private static String failureShown() throws Exception {
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10_000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Resetting means the next failureShown() call waits for a new dialog instead of returning
        // this one at once.
        ShadowAlertDialog.reset();
        // The failure dialog shows its reason in the cause_failed view.
        return ((TextView) dialog.findViewById(R.id.cause_failed)).getText().toString();
    }

    @Test
    public void registersWithTheSmsCodeAndLogsInWithTheNewAccount() throws Exception {
        HouserYunRegistrationActivity a = open();
        TextView getCode = (TextView) a.findViewById(R.id.tv_yun_get_erification_code_pwd);
        getCode.performClick();
        // A code request with an empty phone field sets the input_phone_number_houser error on
        // that field.
        assertEquals(a.getString(R.string.input_phone_number_houser),
                ((EditText) a.findViewById(R.id.et_yun_rigistration_phone)).getError().toString());
        fill(a, "12345", "", "");
        getCode.performClick();
        assertEquals(a.getString(R.string.phone_num_not_correct),
                ((EditText) a.findViewById(R.id.et_yun_rigistration_phone)).getError().toString());

        fill(a, PHONE, "", "");
        getCode.performClick();
        // The button is disabled as soon as a code is requested, while its countdown runs.
        assertFalse(getCode.isEnabled());
        Host.idleUntil(() -> server.account().smsCode(PHONE) != null, 10_000);
        String code = server.account().smsCode(PHONE);

        fill(a, PHONE, "short", code);
        a.findViewById(R.id.btn_user_yun_rigistration).performClick();
        // The password "short" is under 8 characters, so the pwd_len_8_16 error appears on the
        // password field.
        assertEquals(a.getString(R.string.pwd_len_8_16),
                ((EditText) a.findViewById(R.id.et_yun_rigistration_password)).getError().toString());

        // Picks a code that cannot match: if the sent code is "000000" it types "111111",
        // otherwise "000000".
        fill(a, PHONE, "Sunny2026", code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.btn_user_yun_rigistration).performClick();
        assertEquals(a.getString(R.string.yz_code_error), failureShown());

        fill(a, PHONE, "Sunny2026", code);
        a.findViewById(R.id.btn_user_yun_rigistration).performClick();
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10_000);
        AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.regist_success_yun),
                ((TextView) success.findViewById(R.id.tv_go_to_emaile)).getText().toString());
        // The success dialog's button finishes the screen and leaves the phone stored as the login
        // name.
        success.findViewById(R.id.activate_button).performClick();
        assertTrue(a.isFinishing());
        assertEquals(PHONE, LocalData.getInstance().getLoginName());

        // back on the login screen the new account logs in by itself; it has no station yet
        LoginActivity login = launch();
        // The new account has no station, so the automatic login ends on NotLoginMainActivity.
        Intent next = waitForNextScreen(login);
        assertEquals(NotLoginMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void usedPhoneAndExpiredCodeGiveTheirDialogs() throws Exception {
        HouserYunRegistrationActivity a = open();
        fill(a, "13900139000", "", "");
        a.findViewById(R.id.tv_yun_get_erification_code_pwd).performClick();
        Host.idleUntil(() -> server.account().smsCode("13900139000") != null, 10_000);
        // Expiring the codes after one was sent makes the right code fail with regist_out_time.
        server.account().expireSmsCodes();
        fill(a, "13900139000", "Sunny2026", server.account().smsCode("13900139000"));
        a.findViewById(R.id.btn_user_yun_rigistration).performClick();
        assertEquals(a.getString(R.string.regist_out_time), failureShown());

        // "master" fails the phone format check on the screen itself, so no dialog is shown.
        fill(a, "master", "Sunny2026", "123456");
        a.findViewById(R.id.btn_user_yun_rigistration).performClick();
        assertEquals(a.getString(R.string.phone_num_not_correct),
                ((EditText) a.findViewById(R.id.et_yun_rigistration_phone)).getError().toString());
        // Giving the existing staff account this number as its login name makes it count as
        // already registered.
        server.user("staff").addProperty("loginName", "13700137000");
        fill(a, "13700137000", "Sunny2026", "123456");
        a.findViewById(R.id.btn_user_yun_rigistration).performClick();
        assertEquals(a.getString(R.string.phonenumber_have_regist), failureShown());
    }

    @Test
    public void failedCodeRequestEndsTheCountdown() throws Exception {
        HouserYunRegistrationActivity a = open();
        // Nothing answers at this address, so the code request the screen is about to send fails.
        NetRequest.IP = "http://127.0.0.1:1";
        fill(a, PHONE, "", "");
        TextView getCode = (TextView) a.findViewById(R.id.tv_yun_get_erification_code_pwd);
        getCode.performClick();
        assertFalse(getCode.isEnabled());
        // Within 5 s of the failure the button is enabled again and shows its
        // tv_get_erification_code text instead of a countdown.
        assertTrue(Host.idleUntil(getCode::isEnabled, 5_000));
        assertNotNull(getCode.getText());
        assertEquals(a.getString(R.string.tv_get_erification_code), getCode.getText().toString());
    }
}
