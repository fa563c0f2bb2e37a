/*
 * Logs in as newbie, whose stored review status becomes "3", then opens DataAuthenticationActivity
 * with the dialog extra false. It checks that the saved company name and shipment number are
 * filled in and that an empty company name is refused. It also checks that a new submit finishes
 * the screen and sets the review status to "1" both in LocalData and on the server.
 */
package com.obsatro.pinnengenterprise.view.personal;

import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.launch;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.typeAndLogin;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.waitForNextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.host.StandInServer;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.view.login.LoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A rejected enterprise account loads its identification, checks the fields and submits again. */
@RunWith(RobolectricTestRunner.class)
public class DataAuthenticationActivityTest {

    @Test
    public void loadsChecksAndResubmitsForReview() throws Exception {
        StandInServer server = Host.pointAppAtStandIn();
        LoginActivity login = launch();
        typeAndLogin(login, "newbie", "Newbie123");
        waitForNextScreen(login);
        // Waiting for "3" makes sure the status from login is stored before the screen is built.
        Host.idleUntil(() -> "3".equals(LocalData.getInstance().getAccountReviewStatus()), 5_000);

        DataAuthenticationActivity a = Robolectric.buildActivity(DataAuthenticationActivity.class,
                new Intent().putExtra("dialog", false)).setup().get();
        EditText company = (EditText) a.findViewById(R.id.input_company_name);
        EditText number = (EditText) a.findViewById(R.id.input_shipment_number);
        // The fields fill asynchronously once the identification read is answered.
        Host.idleUntil(() -> company.getText().length() > 0, 10_000);
        assertEquals("Newbie Solar Ltd", company.getText().toString());
        assertEquals("SF123", number.getText().toString());

        company.setText("");
        a.findViewById(R.id.btn_submit).performClick();
        // An empty company name stops the submit with an alert dialog message.
        assertEquals("请填写公司名称", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        company.setText("Newbie Solar Co");
        number.setText("SF456");
        a.findViewById(R.id.btn_submit).performClick();
        // A successful submit finishes the screen; the toast and both statuses are checked after
        // that.
        Host.idleUntil(a::isFinishing, 10_000);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        assertEquals("1", LocalData.getInstance().getAccountReviewStatus());
        assertEquals("1", server.user("newbie").get("reviewStatus").getAsString());
        // The whole user record is searched as text, so the check does not depend on which field
        // holds the shipment number.
        assertTrue(server.user("newbie").toString().contains("SF456"));
    }
}
