/*
 * Logs in as master through LoginTestSupport and builds MainActivity from the intent the login
 * screen starts. It then checks two things on that screen. A "back_to_home" broadcast moves the
 * tab host from TAB_MINE back to TAB_HOME, and the options menu has no item titled with
 * R.string.pinnet_yun_zh.
 */
package com.obsatro.pinnengenterprise.view;

import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.launch;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.typeAndLogin;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.waitForNextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.view.Menu;
import android.widget.PopupMenu;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.view.login.LoginActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home after login: "back_to_home" and the menu (the About screen is a tab of the not-logged-in home only). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void backToHomeReturnsToTheStationTabAndTheMenuHasNoAbout() throws Exception {
        Host.pointAppAtStandIn();
        LoginActivity login = launch();
        typeAndLogin(login, "master", "Master123");
        // waitForNextScreen gives the intent the login screen started, so MainActivity is built
        // from what login handed over.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, waitForNextScreen(login)).setup().get();
        // Leave the home tab first, so that reaching TAB_HOME can only come from the broadcast.
        main.getTabHost().setCurrentTabByTag(MainActivity.TAB_MINE);
        main.sendBroadcast(new Intent("back_to_home"));
        // The broadcast is not handled inside sendBroadcast, so wait up to 5,000 ms for the tab to
        // change before asserting.
        Host.idleUntil(() -> MainActivity.TAB_HOME.equals(main.getTabHost().getCurrentTabTag()), 5_000);
        assertEquals(MainActivity.TAB_HOME, main.getTabHost().getCurrentTabTag());

        // A PopupMenu is used only to get an empty Menu, which onCreateOptionsMenu is then called
        // on directly.
        Menu menu = new PopupMenu(main, main.getTabHost()).getMenu();
        main.onCreateOptionsMenu(menu);
        // Every item is compared, so the assertion holds whatever the menu's size, including an
        // empty menu.
        for (int i = 0; i < menu.size(); i++) {
            assertNotEquals(main.getString(R.string.pinnet_yun_zh), menu.getItem(i).getTitle().toString());
        }
    }
}
