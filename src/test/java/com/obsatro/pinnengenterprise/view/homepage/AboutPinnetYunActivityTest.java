/*
 * Checks the about tab of the home screen, both the one shown without login and the one a fresh
 * login opens. aboutTab builds NotLoginMainActivity from a given intent and takes the about
 * activity out of its LocalActivityManager. browse produces that intent by pressing the login
 * screen's back image. The tests cover the loaded text and pictures, and the text LocalData keeps
 * for when the server can't be reached. They also cover the call dialog and the dialog that gives
 * an account the reason its review failed.
 */
package com.obsatro.pinnengenterprise.view.homepage;

import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.launch;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.typeAndLogin;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.waitForNextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;
import com.jude.rollviewpager.RollPagerView;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.net.NetRequest;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.view.NotLoginMainActivity;
import com.obsatro.pinnengenterprise.view.login.LoginActivity;
import com.obsatro.pinnengenterprise.view.personal.DataAuthenticationActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The about tab of the home without login. */
@RunWith(RobolectricTestRunner.class)
public class AboutPinnetYunActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.pointAppAtStandIn();
    }

    private static AboutPinnetYunActivity aboutTab(Intent fromLogin) throws Exception {
        NotLoginMainActivity home = Robolectric.buildActivity(NotLoginMainActivity.class, fromLogin).setup().get();
        // The tab's activity is looked up by TAB_ABOUT only after setup(), once the home is fully
        // built.
        return (AboutPinnetYunActivity) home.getLocalActivityManager().getActivity(NotLoginMainActivity.TAB_ABOUT);
    }

    private static Intent browse() throws Exception {
        LoginActivity login = launch();
        // The back image on the login screen leads to the home without login. Its started intent
        // is returned rather than followed.
        login.findViewById(R.id.new_back_imageview).performClick();
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void showsTheTextAndPicturesAndTheCachedTextWhenOffline() throws Exception {
        AboutPinnetYunActivity about = aboutTab(browse());
        TextView text = (TextView) about.findViewById(R.id.tv_about_pinnet_text);
        // The wait needs both the text and all three picture URLs from the static getImageUrl list
        // before anything is checked.
        Host.idleUntil(() -> text.getText().length() > 0 && AboutPinnetYunActivity.getImageUrl().size() == 3, 10_000);
        assertTrue(text.getText().toString().startsWith("    The cloud watches"));
        assertTrue(AboutPinnetYunActivity.getImageUrl().get(0).contains("/fileManager/downloadCompleteInmage?fileId=101&serviceId=1"));
        // A timed pause so the pager's adapter has its pages before the count is read.
        Host.idleUntil(() -> false, 300);
        ViewPager pager = (ViewPager) ((RollPagerView) about.findViewById(R.id.pinnet_viewpager)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());

        // An address where requests fail. NetRequest.IP is static, so the next screen built uses
        // it and must show the text LocalData kept from the first load.
        NetRequest.IP = "http://127.0.0.1:1";
        AboutPinnetYunActivity offline = aboutTab(browse());
        TextView offlineText = (TextView) offline.findViewById(R.id.tv_about_pinnet_text);
        Host.idleUntil(() -> offlineText.getText().length() > 0, 10_000);
        assertEquals(LocalData.getInstance().getAboutPinnetWord(), offlineText.getText().toString());
    }

    @Test
    public void phoneNumberAsksBeforeItDials() throws Exception {
        AboutPinnetYunActivity about = aboutTab(browse());
        about.findViewById(R.id.tv_pinnet_yun_phone_num).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The message is the current_number string followed directly by the about_phone_num
        // string.
        assertEquals(about.getString(R.string.current_number) + about.getString(R.string.about_phone_num),
                shadowOf(ask).getMessage().toString());
        // CALL_PHONE is granted before confirming, so the confirm leads to an ACTION_CALL intent
        // for that number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idleUntil(() -> false, 100);
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + about.getString(R.string.about_phone_num), call.getDataString());
    }

    @Test
    public void rejectedAccountSeesTheReasonAndResubmitsItsIdentification() throws Exception {
        LoginActivity login = launch();
        typeAndLogin(login, "newbie", "Newbie123");
        Intent home = waitForNextScreen(login);
        // Waits until LocalData holds the review status "3" fetched after login, so the status is
        // in place when the tab is built.
        Host.idleUntil(() -> "3".equals(LocalData.getInstance().getAccountReviewStatus()), 5_000);
        AboutPinnetYunActivity about = aboutTab(home);
        AlertDialog rejected = null;
        // Several dialogs may be shown. The loop keeps the AlertDialog with this title, the last
        // one if more than one matches. If none matches, rejected stays null and shadowOf(null)
        // fails the test.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && "企业认证审核失败".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                rejected = (AlertDialog) d;
            }
        }
        assertEquals("The delivery number does not match the company.", shadowOf(rejected).getMessage().toString());
        // Confirming starts DataAuthenticationActivity with dialog set to false. The default of
        // true in the check makes a missing extra fail.
        rejected.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idleUntil(() -> false, 100);
        Intent resubmit = shadowOf(about).getNextStartedActivity();
        assertEquals(DataAuthenticationActivity.class.getName(), resubmit.getComponent().getClassName());
        assertFalse(resubmit.getBooleanExtra("dialog", true));
    }
}
