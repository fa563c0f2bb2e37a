package com.obsatro.pinnengenterprise.view;

import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.launch;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.typeAndLogin;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.waitForNextScreen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.view.homepage.AboutPinnetYunActivity;
import com.obsatro.pinnengenterprise.view.login.LoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home after login: "back_to_home" and the menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void backToHomeReturnsToTheStationTabAndTheMenuOpensAbout() throws Exception {
        Host.pointAppAtStandIn();
        LoginActivity login = launch();
        typeAndLogin(login, "master", "Master123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, waitForNextScreen(login)).setup().get();
        main.getTabHost().setCurrentTabByTag(MainActivity.TAB_MINE);
        main.sendBroadcast(new Intent("back_to_home"));
        Host.idleUntil(() -> MainActivity.TAB_HOME.equals(main.getTabHost().getCurrentTabTag()), 5_000);
        assertEquals(MainActivity.TAB_HOME, main.getTabHost().getCurrentTabTag());

        shadowOf((Activity) main).clickMenuItem(R.id.menu_about);
        assertEquals(AboutPinnetYunActivity.class.getName(),
                shadowOf((Activity) main).getNextStartedActivity().getComponent().getClassName());
    }
}
