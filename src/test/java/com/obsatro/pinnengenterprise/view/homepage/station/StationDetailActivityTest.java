/*
 * Covers StationDetailActivity in two roles: as MainActivity's home tab after a login, and as a
 * plain screen built from a bundle with isMain false. Each test adjusts the server state, build
 * code, user rights or the static MyApplication flags, logs in and then builds the screen. It then
 * checks which title-bar icons show and what they open. The new-device count badge is followed
 * through a working server, an unreachable one and build code 0.
 */
package com.obsatro.pinnengenterprise.view.homepage.station;

import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.launch;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.typeAndLogin;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.waitForNextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.host.StandInServer;
import com.obsatro.pinnengenterprise.net.NetRequest;
import com.obsatro.pinnengenterprise.view.MainActivity;
import com.obsatro.pinnengenterprise.view.devicemanagement.DeviceManagementActivity;
import com.obsatro.pinnengenterprise.view.personmanagement.CreatePersonActivity;
import com.obsatro.pinnengenterprise.view.stationmanagement.CreateStationYunActivity;
import com.obsatro.pinnengenterprise.view.stationmanagement.NewDeviceAccessActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The station home tab and the station detail's title-bar entries. */
@RunWith(RobolectricTestRunner.class)
public class StationDetailActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.pointAppAtStandIn();
    }

    /**
     * Logs in and returns the intent of the screen the login started. Tests that build a plain
     * detail call it only for the login itself and drop the intent.
     */
    private static Intent login(String name, String password) throws Exception {
        var activity = launch();
        typeAndLogin(activity, name, password);
        return waitForNextScreen(activity);
    }

    /** The home tab's station detail of the main screen the login opened. */
    private static StationDetailActivity homeTab(Intent fromLogin) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, fromLogin).setup().get();
        // The home tab's activity, taken by TAB_HOME from the main screen's LocalActivityManager.
        return (StationDetailActivity) main.getLocalActivityManager().getActivity(MainActivity.TAB_HOME);
    }

    /** The station detail opened as a plain screen, not as the main tab. */
    private static ActivityController<StationDetailActivity> notMain(String code, String title) {
        // The screen reads all its arguments from one bundle under the extra b: the station code,
        // a lalo value, isMain false, and the title.
        Bundle b = new Bundle();
        b.putString("stationCode", code);
        b.putString("lalo", "31.23,121.47");
        b.putBoolean("isMain", false);
        b.putString("title", title);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StationDetailActivity.class).putExtra("b", b);
        return Robolectric.buildActivity(StationDetailActivity.class, intent).setup();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ListView listOnceFilled(Activity a, int rows) throws Exception {
        ListView list = (ListView) a.findViewById(R.id.lv_plain_list);
        // Waits until exactly the given number of rows is listed.
        Host.idleUntil(() -> list.getAdapter().getCount() == rows, 10_000);
        return list;
    }

    @Test
    public void homeTabShowsTheFirstStationAndItsIntroduction() throws Exception {
        StationDetailActivity home = homeTab(login("master", "Master123"));
        // The wait on the introduction means the station's data has been shown.
        Host.idleUntil(() -> text(home, R.id.tv_station_introduction).length() > 0, 10_000);
        assertEquals("Sunny Hill", text(home, R.id.tv_title));
        assertEquals("A 5.2 MW ground station on Sunny Hill, built in 2019.", text(home, R.id.tv_station_introduction));
        // In the main tab the back, device and add icons are all hidden.
        assertEquals(View.GONE, home.findViewById(R.id.tv_left).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.dev_sigal_station_icon).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.add_sigal_station_icon).getVisibility());
        // build code 0: no new-device count
        assertEquals(View.GONE, home.findViewById(R.id.tv_new_device_count_base).getVisibility());
    }

    @Test
    public void deviceIconOpensTheStationsDevices() throws Exception {
        login("master", "Master123");
        StationDetailActivity detail = notMain("S1", "Sunny Hill").get();
        // As a plain screen the back arrow shows.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_left).getVisibility());
        detail.findViewById(R.id.dev_sigal_station_icon).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(DeviceManagementActivity.class.getName(), next.getComponent().getClassName());
        // The device screen gets the station code as stationIds, the station's name, and showBack
        // true; the default of false in the check makes a missing extra fail.
        assertEquals("S1", next.getStringExtra("stationIds"));
        assertEquals("Sunny Hill", next.getStringExtra("stationName"));
        assertTrue(next.getBooleanExtra("showBack", false));

        DeviceManagementActivity devices = Robolectric.buildActivity(DeviceManagementActivity.class, next).setup().get();
        ListView list = listOnceFilled(devices, 2);
        // Each row is a string of the device name, two spaces and its ESN.
        assertEquals("Inverter-1  ESN0001", list.getAdapter().getItem(0));
        assertEquals("Inverter-2  ESN0002", list.getAdapter().getItem(1));
        assertEquals("Sunny Hill", text(devices, R.id.tv_title));
        assertEquals(View.VISIBLE, devices.findViewById(R.id.tv_left).getVisibility());
    }

    @Test
    public void withoutRightsTheDeviceIconOpensNothingAndNoCountIsAsked() throws Exception {
        // With build code 2 a master login gets the count badge, as the next test shows. Here the
        // staff login gets neither a started screen nor the badge.
        server.state().getAsJsonObject("server").addProperty("buildCode", "2");
        login("staff", "Staff123");
        StationDetailActivity detail = notMain("S1", "Sunny Hill").get();
        // Waiting for the introduction lets the screen finish loading, so a null next activity
        // means the click opened nothing, rather than nothing yet.
        Host.idleUntil(() -> text(detail, R.id.tv_station_introduction).length() > 0, 10_000);
        detail.findViewById(R.id.dev_sigal_station_icon).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_new_device_count_base).getVisibility());
    }

    @Test
    public void newDeviceCountShowsAboveBuildCodeZeroAndHidesWhenTheServerFails() throws Exception {
        server.state().getAsJsonObject("server").addProperty("buildCode", "2");
        StationDetailActivity home = homeTab(login("master", "Master123"));
        TextView count = (TextView) home.findViewById(R.id.tv_new_device_count_base);
        // The badge shows only once the count is fetched, so the test waits for it.
        Host.idleUntil(() -> count.getVisibility() == View.VISIBLE, 10_000);
        // two new devices in the master's domain
        assertEquals("2", count.getText().toString());

        // A second, plain screen for another station also shows the badge while the server still
        // answers.
        ActivityController<StationDetailActivity> plain = notMain("S2", "River Farm");
        TextView plainCount = (TextView) plain.get().findViewById(R.id.tv_new_device_count_base);
        Host.idleUntil(() -> plainCount.getVisibility() == View.VISIBLE, 10_000);
        // With the address pointed where requests fail, pausing and resuming the screen makes it
        // ask again, and the failed answer hides the badge.
        NetRequest.IP = "http://127.0.0.1:1";
        plain.pause().resume();
        Host.idleUntil(() -> plainCount.getVisibility() == View.GONE, 10_000);
        assertEquals(View.GONE, plainCount.getVisibility());
    }

    @Test
    public void icleanpowerAddPopupOpensItsScreens() throws Exception {
        // Static flags set for the iCleanPower variant. With build code 1 and the
        // app_userManagement right added to master, the home tab shows the add icon.
        MyApplication.isEnterprise = false;
        MyApplication.isiCleanPower = true;
        server.state().getAsJsonObject("server").addProperty("buildCode", "1");
        server.user("master").getAsJsonArray("rights").add("app_userManagement");
        StationDetailActivity home = homeTab(login("master", "Master123"));
        View add = home.findViewById(R.id.add_sigal_station_icon);
        assertEquals(View.VISIBLE, add.getVisibility());
        // The popup shows the same count, so the test waits until the count is known before
        // opening it.
        Host.idleUntil(() -> home.findViewById(R.id.tv_new_device_count_base).getVisibility() == View.VISIBLE, 10_000);

        // Entry i of the popup must open screens[i].
        Class<?>[] screens = {CreateStationYunActivity.class, CreatePersonActivity.class, NewDeviceAccessActivity.class};
        int[] entries = {R.id.tvNewPowerStation, R.id.tvNewOwner, R.id.llNewDeviceAccess};
        Intent[] opened = new Intent[3];
        for (int i = 0; i < 3; i++) {
            // Each round opens the popup again, since clicking an entry dismisses it.
            add.performClick();
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(pop.isShowing());
            assertEquals("2", ((TextView) pop.getContentView().findViewById(R.id.tvNewDeviceCount)).getText().toString());
            pop.getContentView().findViewById(entries[i]).performClick();
            assertFalse(pop.isShowing());
            opened[i] = shadowOf((Activity) home).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened[i].getComponent().getClassName());
        }
        // A new station opens with isOneKeyOpenStation false, and device access with true. Each
        // check's default is the opposite, so a missing extra fails.
        assertFalse(opened[0].getBooleanExtra("isOneKeyOpenStation", true));
        assertTrue(opened[2].getBooleanExtra("isOneKeyOpenStation", false));

        // The new-person screen shows the master's domain, 10. Device access lists the new
        // devices, New inverter A first.
        CreatePersonActivity person = Robolectric.buildActivity(CreatePersonActivity.class, opened[1]).setup().get();
        assertEquals(person.getString(R.string.domain_is, "10"), text(person, R.id.tv_domain));
        NewDeviceAccessActivity access = Robolectric.buildActivity(NewDeviceAccessActivity.class, opened[2]).setup().get();
        ListView list = listOnceFilled(access, 2);
        assertEquals("New inverter A  ESN0101", list.getAdapter().getItem(0));
    }
}
