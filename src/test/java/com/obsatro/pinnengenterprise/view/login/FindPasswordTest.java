/*
 * Drives the find-password flow from the login screen's forget-password link through the first
 * screen's account and image-code check to the second screen, which names the address the reset
 * mail went to. The test builds ICPFindPwdActivity1 from the intent the login recorded, reads the
 * image code the StandInServer last handed out, and submits it first with an unknown account and
 * then, after a tap on the image fetches a fresh code, with a known one. The next screen gets the
 * address through the "mail" extra of its intent, and FindPwdActivity2 must show it.
 */
package com.obsatro.pinnengenterprise.view.login;

import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.host.StandInServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Find password: account and image code checked, then where the reset mail went. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

    @Test
    public void validAccountAndCodeShowWhereTheMailWent() throws Exception {
        StandInServer server = Host.pointAppAtStandIn();
        LoginActivity login = launch();
        login.findViewById(R.id.tv_forget_password).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so it is read once here
        // and reused to build the next screen.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(ICPFindPwdActivity1.class.getName(), intent.getComponent().getClassName());
        ICPFindPwdActivity1 find = Robolectric.buildActivity(ICPFindPwdActivity1.class, intent).setup().get();
        SimpleDraweeView image = (SimpleDraweeView) find.findViewById(R.id.code_image_view);
        // the image shows as the screen opens
        assertTrue(image.getController().toString().contains("/user/getcode?t="));
        // Waits until the server has issued an image code, so that lastImageCode() at the typing
        // step below is not null.
        Host.idleUntil(() -> server.account().lastImageCode() != null, 10_000);

        EditText name = (EditText) find.findViewById(R.id.name_keys);
        EditText code = (EditText) find.findViewById(R.id.yz_keys);
        name.setText("nobody");
        code.setText(server.account().lastImageCode());
        find.findViewById(R.id.btn_next).performClick();
        Host.idleUntil(() -> ShadowToast.getLatestToast() != null, 10_000);
        // The unknown account "nobody" is refused with the user_is_null toast even though its code
        // is right.
        assertEquals(find.getString(R.string.user_is_null), ShadowToast.getTextOfLatestToast());

        // the check used the code up: a tap on the image gives a new one
        int before = server.requests.get();
        image.performClick();
        Host.idleUntil(() -> server.requests.get() > before, 10_000);
        name.setText("master");
        code.setText(server.account().lastImageCode());
        find.findViewById(R.id.btn_next).performClick();
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // below still receives it.
        Host.idleUntil(() -> shadowOf(find).peekNextStartedActivity() != null, 10_000);
        Intent next = shadowOf(find).getNextStartedActivity();
        assertEquals("master@solar.example", next.getStringExtra("mail"));
        FindPwdActivity2 done = Robolectric.buildActivity(FindPwdActivity2.class, next).setup().get();
        assertTrue(((TextView) done.findViewById(R.id.tv_mail)).getText().toString().contains("master@solar.example"));
    }
}
