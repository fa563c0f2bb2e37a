/*
 * Tests GroupHaveJoinActivity, the user's group list, in three modes against the StandInServer set
 * up before each test. Opened plainly, it lists three groups as rows of title and detail text, and
 * a click starts GroupTabActivity with that group's numbers and flags as extras. Its join field
 * checks for an empty number locally, then asks the server. It starts ApplyQuestionActivity only
 * for a group that exists and that the user is not in. With type 1 it returns the checked groups'
 * names and numbers, and with type 2 and an esns value it binds a station to the clicked group.
 */
package com.obsatro.pinnengenterprise.view.groupmanagement;

import static com.obsatro.pinnengenterprise.view.groupmanagement.GroupTestSupport.fromMenu;
import static com.obsatro.pinnengenterprise.view.groupmanagement.GroupTestSupport.group;
import static com.obsatro.pinnengenterprise.view.groupmanagement.GroupTestSupport.myGroups;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import com.google.gson.JsonPrimitive;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.host.StandInServer;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** "My groups" from the main screen's menu: the user's groups, the group picker and joining by number. */
@RunWith(RobolectricTestRunner.class)
public class GroupHaveJoinActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.pointAppAtStandIn();
    }

    @Test
    public void listsTheUsersGroupsAndOpensOneWithItsCounts() throws Exception {
        GroupHaveJoinActivity groups = myGroups();
        ListView list = (ListView) groups.findViewById(R.id.lv_groups);
        // The logged-in user has three groups, and getItem returns each row as a Map of title and
        // detail strings.
        assertEquals(3, list.getAdapter().getCount());
        @SuppressWarnings("unchecked")
        Map<String, String> roofClub = (Map<String, String>) list.getAdapter().getItem(1);
        assertEquals("Roof Club (10002)", roofClub.get("title"));
        // Each title is the name with the number in brackets. Each detail gives used and total
        // stations and join requests: Roof Club has 0 of 0 stations and 1 request.
        assertEquals("Stations 0 of 0 · join requests 1", roofClub.get("detail"));

        // A null view is enough for performItemClick to reach the list's click listener for row 0,
        // Sunny Team.
        list.performItemClick(null, 0, 0);
        Intent tabs = shadowOf(groups).getNextStartedActivity();
        assertEquals(GroupTabActivity.class.getName(), tabs.getComponent().getClassName());
        assertEquals("10001", tabs.getStringExtra("groupNo"));
        assertEquals("Sunny Team", tabs.getStringExtra("groupName"));
        // The getters' defaults differ from every expected value, so a missing extra fails. Sunny
        // Team has vip true, groupChat false, and 2 of 100 stations used, with share, shareUsed
        // and unRead all 0.
        assertTrue(tabs.getBooleanExtra("vip", false));
        assertFalse(tabs.getBooleanExtra("groupChat", true));
        assertEquals(100, tabs.getIntExtra("stationNum", -1));
        assertEquals(2, tabs.getIntExtra("stationNumUsed", -1));
        assertEquals(0, tabs.getIntExtra("share", -1));
        assertEquals(0, tabs.getIntExtra("shareUsed", -1));
        assertEquals(0, tabs.getIntExtra("unRead", -1));
    }

    @Test
    public void joinsByNumberOnlyAGroupThatExistsAndTheUserIsNotIn() throws Exception {
        GroupHaveJoinActivity groups = myGroups();
        EditText number = (EditText) groups.findViewById(R.id.et_group_no);
        groups.findViewById(R.id.tv_join).performClick();
        // An empty field is refused with input_group_no at once, with no wait.
        assertEquals(groups.getString(R.string.input_group_no), ShadowToast.getTextOfLatestToast());
        number.setText("99999");
        groups.findViewById(R.id.tv_join).performClick();
        // 99999 names no group, and 10001 is a group the user is already in; each gets its own
        // toast after the server answers.
        assertTrue(Host.idleUntil(() -> groups.getString(R.string.group_not_found).equals(ShadowToast.getTextOfLatestToast()), 10_000));
        number.setText("10001");
        groups.findViewById(R.id.tv_join).performClick();
        assertTrue(Host.idleUntil(() -> groups.getString(R.string.already_in_group).equals(ShadowToast.getTextOfLatestToast()), 10_000));

        number.setText("10003");
        groups.findViewById(R.id.tv_join).performClick();
        // 10003 passes both checks, so wait for the next screen to be started.
        Host.idleUntil(() -> shadowOf(groups).peekNextStartedActivity() != null, 10_000);
        Intent apply = shadowOf(groups).getNextStartedActivity();
        assertEquals(ApplyQuestionActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("10003", apply.getStringExtra("groupNo"));
        // joinWay is sent as the int 1.
        assertEquals(1, apply.getIntExtra("joinWay", -1));
    }

    @Test
    public void picksGroupsForANewStationAndBindsADevicesStationToAGroup() throws Exception {
        // new Intent(menu) copies the My groups intent, so each screen below differs only by its
        // added extras.
        Intent menu = fromMenu(R.id.menu_my_groups);
        GroupHaveJoinActivity picker = Robolectric.buildActivity(GroupHaveJoinActivity.class,
                new Intent(menu).putExtra("type", 1)).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.lv_groups);
        // Wait for the adapter before clicking, since the groups load from the server.
        Host.idleUntil(() -> list.getAdapter() != null, 10_000);
        picker.findViewById(R.id.tv_right).performClick();
        // Confirming with nothing checked shows choose_group.
        assertEquals(picker.getString(R.string.choose_group), ShadowToast.getTextOfLatestToast());
        list.setItemChecked(0, true);
        list.setItemChecked(2, true);
        picker.findViewById(R.id.tv_right).performClick();
        assertEquals(200, shadowOf(picker).getResultCode());
        assertEquals("Sunny Team,Wind Farm Crew", shadowOf(picker).getResultIntent().getStringExtra("names"));
        // Checking rows 0 and 2 returns code 200, with names and numbers joined by commas in row
        // order: Sunny Team and Wind Farm Crew, 10001 and 10004.
        assertEquals("10001,10004", shadowOf(picker).getResultIntent().getStringExtra("numbers"));

        GroupHaveJoinActivity bind = Robolectric.buildActivity(GroupHaveJoinActivity.class,
                new Intent(menu).putExtra("type", 2).putExtra("esns", "ESN0003")).setup().get();
        ListView groups = (ListView) bind.findViewById(R.id.lv_groups);
        Host.idleUntil(() -> groups.getAdapter() != null, 10_000);
        groups.performItemClick(null, 1, 0);
        // Row 1, Roof Club, has no capacity, so binding to it is refused with group_no_capacity.
        assertTrue(Host.idleUntil(() -> bind.getString(R.string.group_no_capacity).equals(ShadowToast.getTextOfLatestToast()), 10_000));
        groups.performItemClick(null, 2, 0);
        assertTrue(Host.idleUntil(bind::isFinishing, 10_000));
        assertEquals(bind.getString(R.string.group_station_bound), ShadowToast.getTextOfLatestToast());
        // Row 2, group 10004, takes the station: the screen finishes, shows group_station_bound,
        // and the server's group lists S2.
        assertTrue(group(server, "10004").getAsJsonArray("stations").contains(new JsonPrimitive("S2")));
    }
}
