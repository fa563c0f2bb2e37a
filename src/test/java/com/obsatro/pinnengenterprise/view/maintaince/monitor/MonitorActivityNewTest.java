/*
 * Tests of the maintenance tab of the main screen, plus helpers other tests use to reach it.
 * maintainTab logs in with LoginTestSupport, builds MainActivity from the intent the login
 * started, switches to the maintenance tab and returns the MonitorActivityNew that the tab hosts.
 * loaded also waits for the first count line. The tests change a user's rights or review status,
 * or the server's stations, before logging in, because the app reads them during login. They then
 * check which radio tabs show, the count lines of each tab, the screen for an account under
 * review, and the back button's slide.
 */
package com.obsatro.pinnengenterprise.view.maintaince.monitor;

import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.launch;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.typeAndLogin;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.waitForNextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import com.google.gson.JsonArray;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.host.StandInServer;
import com.obsatro.pinnengenterprise.view.MainActivity;
import com.obsatro.pinnengenterprise.view.maintaince.ivcurve.IVFragment;
import com.obsatro.pinnengenterprise.view.maintaince.main.NewDeviceWarnFragment;
import com.obsatro.pinnengenterprise.view.maintaince.runninglog.RunningLogFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The maintenance tab: its tabs from the rights, the overview counts, the back button. */
@RunWith(RobolectricTestRunner.class)
public class MonitorActivityNewTest {
    /**
     * Assigned in setUp before every test. Its user records and state are changed before the login
     * that reads them.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.pointAppAtStandIn();
    }

    /** Lets the answers still on their way arrive within this test. */
    @After
    public void tearDown() throws Exception {
        // The condition never holds, so this always waits the full 500 ms.
        Host.idleUntil(() -> false, 500);
    }

    /** The maintenance tab of the main screen the login opened. */
    public static MonitorActivityNew maintainTab(String name, String password) throws Exception {
        // launch() opens the login screen, and typeAndLogin submits name and password on it.
        var login = launch();
        typeAndLogin(login, name, password);
        Intent next = waitForNextScreen(login);
        // the rights, sources and review status arrive beside the login
        Host.idleUntil(() -> false, 500);
        // setup() runs MainActivity through its lifecycle up to visible, using the intent the
        // login produced.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        main.getTabHost().setCurrentTabByTag(MainActivity.TAB_MAINTAIN);
        // The tab host starts the maintenance activity under the same tag, and getActivity returns
        // it by that tag.
        return (MonitorActivityNew) main.getLocalActivityManager().getActivity(MainActivity.TAB_MAINTAIN);
    }

    /** The tab once its five counts have arrived (the station status shows its counts). */
    public static MonitorActivityNew loaded(String name, String password) throws Exception {
        MonitorActivityNew m = maintainTab(name, password);
        // text1 stays empty until the counts arrive. No assert follows, so if the 10 s run out the
        // tab is returned anyway and the caller's checks fail instead.
        Host.idleUntil(() -> text(m, R.id.text1).length() > 0, 10_000);
        return m;
    }

    public static String text(MonitorActivityNew m, int id) {
        return ((TextView) m.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(MonitorActivityNew m, Class<T> type) {
        // Returns the first fragment of the requested class, or null if none is attached. The cast
        // holds because isInstance has just been checked.
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }

    private static int shown(MonitorActivityNew m, int id) {
        return m.findViewById(id).getVisibility();
    }

    @Test
    public void tabsFollowTheRights() throws Exception {
        MonitorActivityNew master = loaded("master", "Master123");
        // master's rights show all eight radio buttons.
        for (int id : new int[]{R.id.rb0, R.id.rb_vip, R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4, R.id.rb5, R.id.rb_running_log}) {
            assertEquals(View.VISIBLE, shown(master, id));
        }
        assertEquals(master.getString(R.string.icon_maintenance), text(master, R.id.tv_title));
        // the IV curve has nothing to show but its title
        master.findViewById(R.id.rb0).performClick();
        // The short pause lets the click's fragment switch finish before isVisible is read.
        Host.idleUntil(() -> false, 200);
        assertTrue(fragment(master, IVFragment.class).isVisible());
    }

    @Test
    public void aStaffSeesTheTabsOfHisRights() throws Exception {
        MonitorActivityNew staff = loaded("staff", "Staff123");
        assertEquals(View.VISIBLE, shown(staff, R.id.rb1));
        assertEquals(View.VISIBLE, shown(staff, R.id.rb2));
        // staff sees only rb1 and rb2, and the other six buttons are gone.
        for (int id : new int[]{R.id.rb0, R.id.rb_vip, R.id.rb3, R.id.rb4, R.id.rb5, R.id.rb_running_log}) {
            assertEquals(View.GONE, shown(staff, id));
        }
    }

    @Test
    public void anAccountWithTheRunningLogOnlyKeepsItShownOnceTheCountsArrive() throws Exception {
        // Replaces staff's rights with the running log alone before he logs in.
        JsonArray rights = new JsonArray();
        rights.add("app_runningLog");
        server.user("staff").add("rights", rights);
        MonitorActivityNew m = maintainTab("staff", "Staff123");
        // A fixed 3 s wait gives the counts time to arrive, then the test checks that they did not
        // move the selection off the running log.
        Host.idleUntil(() -> false, 3_000);
        assertTrue(((RadioButton) m.findViewById(R.id.rb_running_log)).isChecked());
        assertTrue(fragment(m, RunningLogFragment.class).isVisible());
    }

    @Test
    public void anAccountUnderReviewSeesDeviceAlarmsOnly() throws Exception {
        // With reviewStatus "1", the tab opens on the alarm list with the alarm title and without
        // the head group of tabs.
        server.user("master").addProperty("reviewStatus", "1");
        MonitorActivityNew m = loaded("master", "Master123");
        assertEquals(m.getString(R.string.alarm), text(m, R.id.tv_title));
        assertEquals(View.GONE, shown(m, R.id.head_group));
        assertTrue(((RadioButton) m.findViewById(R.id.rb2)).isChecked());
        NewDeviceWarnFragment alarms = fragment(m, NewDeviceWarnFragment.class);
        assertTrue(alarms.isVisible());
        ListView list = (ListView) alarms.getView().findViewById(R.id.alarm_list);
        // 10 alarms are expected: 4 serious, 3 important, 2 minor and 1 suggestive, the same
        // counts the other test reads on rb2.
        Host.idleUntil(() -> list.getAdapter().getCount() == 10, 10_000);
        assertEquals("Serious：4 items", text(m, R.id.text1));
        assertEquals("Suggestive：1 items", text(m, R.id.text4));
        // no alarm operations
        assertEquals(View.GONE, shown(m, R.id.warning_operating));
        assertEquals(View.GONE, shown(m, R.id.warning_filter));
    }

    @Test
    public void countsOfEachTabAreComputedByTheServer() throws Exception {
        // Marking the second station healthy takes it out of Faulty, so the counts become 2
        // healthy, 0 faulty and 1 disconnected.
        server.state().getAsJsonArray("stations").get(1).getAsJsonObject().addProperty("status", "healthy");
        MonitorActivityNew m = loaded("master", "Master123");
        assertEquals("Healthy：2 stations", text(m, R.id.text1));
        assertEquals("Faulty：0 stations", text(m, R.id.text2));
        assertEquals("Disconnected：1 stations", text(m, R.id.text3));

        // Each radio button replaces the count lines at once with its own counts.
        m.findViewById(R.id.rb2).performClick();
        assertEquals("Serious：4 items", text(m, R.id.text1));
        assertEquals("Important：3 items", text(m, R.id.text2));
        assertEquals("Minor：2 items", text(m, R.id.text3));
        assertEquals("Suggestive：1 items", text(m, R.id.text4));

        m.findViewById(R.id.rb3).performClick();
        assertEquals("Serious：1 items", text(m, R.id.text1));
        assertEquals("Important：3 items", text(m, R.id.text2));
        assertEquals("Minor：2 items", text(m, R.id.text3));
        assertEquals("Suggestive：0 items", text(m, R.id.text4));

        m.findViewById(R.id.rb4).performClick();
        assertEquals("Exception：2 units", text(m, R.id.text1));
        assertEquals("20% and over：1 units", text(m, R.id.text2));
        assertEquals("Not analysed：0 units", text(m, R.id.text3));

        // The patrol tab fills only two lines. Returning to rb1 must show text3 again with its
        // station count.
        m.findViewById(R.id.rb5).performClick();
        assertEquals("On patrol：3 items", text(m, R.id.text1));
        assertEquals("Eliminating defects：2 items", text(m, R.id.text2));
        m.findViewById(R.id.rb1).performClick();
        assertEquals(View.VISIBLE, shown(m, R.id.text3));
        assertEquals("Disconnected：1 stations", text(m, R.id.text3));
    }

    @Test
    public void scrollingSlidesTheBackButtonAwayAndItClosesTheScreen() throws Exception {
        MonitorActivityNew m = loaded("master", "Master123");
        m.findViewById(R.id.rb2).performClick();
        ListView list = (ListView) fragment(m, NewDeviceWarnFragment.class)
                .getView().findViewById(R.id.alarm_list);
        Host.idleUntil(() -> list.getAdapter().getCount() > 0, 10_000);
        View back = m.findViewById(R.id.action_back);
        // Scrolling down to row 5 slides the back button down, which shows as a positive
        // translationY.
        list.setSelection(5);
        // the slide takes 300 ms
        Host.idleUntil(() -> false, 500);
        assertTrue(back.getTranslationY() > 0);
        list.setSelection(0);
        // Scrolling back to the top slides it back to a translationY of 0.
        Host.idleUntil(() -> back.getTranslationY() == 0, 3_000);
        assertEquals(0f, back.getTranslationY(), 0f);

        // Once back in place, the button closes the screen.
        back.performClick();
        assertTrue(m.isFinishing());
    }
}
