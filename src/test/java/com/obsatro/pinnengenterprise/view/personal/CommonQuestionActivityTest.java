/*
 * Logs in as master, opens common questions from the main screen's menu, and checks that the page
 * is unzipped into the cache and loaded by the WebView from that file.
 */
package com.obsatro.pinnengenterprise.view.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.view.MainActivity;
import com.obsatro.pinnengenterprise.view.login.LoginActivity;
import com.obsatro.pinnengenterprise.view.login.LoginTestSupport;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Common questions from the main screen's menu: the asset page unzipped once and shown. */
@RunWith(RobolectricTestRunner.class)
public class CommonQuestionActivityTest {

    @Test
    public void menuOpensTheUnzippedQuestionsPage() throws Exception {
        // The login needs a server, so the app is pointed at it first.
        Host.pointAppAtStandIn();
        LoginActivity login = LoginTestSupport.launch();
        LoginTestSupport.typeAndLogin(login, "master", "Master123");
        // The intent for the home screen is the login's next started activity.
        Intent home = LoginTestSupport.waitForNextScreen(login);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // The menu item starts CommonQuestionActivity, which is checked by class name before it is
        // built.
        shadowOf((Activity) main).clickMenuItem(R.id.menu_common_question);
        Intent intent = shadowOf((Activity) main).getNextStartedActivity();
        assertEquals(CommonQuestionActivity.class.getName(), intent.getComponent().getClassName());
        CommonQuestionActivity faq = Robolectric.buildActivity(CommonQuestionActivity.class, intent).setup().get();
        assertEquals("Common questions", ((TextView) faq.findViewById(R.id.tv_title)).getText().toString());
        // The page is expected under the cache directory at iCleanPower/commonQuestion, with a
        // file name that keeps its space.
        File page = new File(faq.getCacheDir(), "iCleanPower/commonQuestion/Common questions.html");
        assertTrue(page.isFile());
        assertEquals("file://" + page.getAbsolutePath(), shadowOf((WebView) faq.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
