package com.obsatro.pinnengenterprise.view.groupmanagement;

import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.launch;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.typeAndLogin;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.waitForNextScreen;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.host.StandInServer;
import com.obsatro.pinnengenterprise.view.MainActivity;
import com.obsatro.pinnengenterprise.view.login.LoginActivity;
import org.robolectric.Robolectric;

/** The group screens as a user reaches them: logged in as master, from the main screen's menu. */
final class GroupTestSupport {

    private GroupTestSupport() {
    }

    /** The screen the menu entry opens, after logging in as master. */
    static Intent fromMenu(int menuItem) throws Exception {
        LoginActivity login = launch();
        typeAndLogin(login, "master", "Master123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, waitForNextScreen(login)).setup().get();
        shadowOf((Activity) main).clickMenuItem(menuItem);
        return shadowOf((Activity) main).getNextStartedActivity();
    }

    /** "My groups" with its list loaded. */
    static GroupHaveJoinActivity myGroups() throws Exception {
        GroupHaveJoinActivity groups = Robolectric.buildActivity(GroupHaveJoinActivity.class,
                fromMenu(R.id.menu_my_groups)).setup().get();
        ListView list = (ListView) groups.findViewById(R.id.lv_groups);
        Host.idleUntil(() -> list.getAdapter() != null, 10_000);
        return groups;
    }

    /** The tabs of the group in row position of "My groups", once the group's info is shown. */
    static GroupTabActivity openGroup(int position) throws Exception {
        GroupHaveJoinActivity groups = myGroups();
        ((ListView) groups.findViewById(R.id.lv_groups)).performItemClick(null, position, 0);
        GroupTabActivity tabs = Robolectric.buildActivity(GroupTabActivity.class,
                shadowOf(groups).getNextStartedActivity()).setup().get();
        Host.idleUntil(() -> !"群组名称".equals(text(tabs, R.id.tv_title)), 10_000);
        return tabs;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static JsonObject group(StandInServer server, String groupNo) {
        for (JsonElement g : server.state().getAsJsonArray("groups")) {
            if (g.getAsJsonObject().get("groupNo").getAsString().equals(groupNo)) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }
}
