/*
 * Drives a group's tab screen against the server that Host.pointAppAtStandIn returns. Each group
 * is opened through GroupTestSupport.openGroup, which logs in as master and clicks a row of the
 * groups list. Each test clicks real views, then checks what the screen shows and, through
 * GroupTestSupport.group, what the server state holds afterwards. Waits use Host.idleUntil with a
 * condition and a limit in milliseconds. row() builds on it so that no view holder is read before
 * the station list holds its header plus every expected station.
 */
package com.obsatro.pinnengenterprise.view.groupmanagement;

import static com.obsatro.pinnengenterprise.view.groupmanagement.GroupTestSupport.group;
import static com.obsatro.pinnengenterprise.view.groupmanagement.GroupTestSupport.openGroup;
import static com.obsatro.pinnengenterprise.view.groupmanagement.GroupTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;
import com.daimajia.swipe.SwipeLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.host.StandInServer;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A group's tabs: requests, stations with their figures, members, chat; settings and search. */
@RunWith(RobolectricTestRunner.class)
public class GroupTabActivityTest {
    /**
     * Set anew before each test; its state() is where the tests look for the effect of a removal.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.pointAppAtStandIn();
    }

    /** The station list's row at adapter position (0 is the header), once there are rows stations. */
    private static View row(GroupTabActivity tabs, int stations, int position) throws Exception {
        RecyclerView list = (RecyclerView) tabs.findViewById(R.id.group_station_content);
        Host.idleUntil(() -> list.getAdapter().getItemCount() == stations + 1
                && list.findViewHolderForAdapterPosition(position) != null, 10_000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void showsTheGroupsTabsSettingsAndIntroduction() throws Exception {
        // Position 0 is the first row of the groups list, whose title and group number 10001 the
        // asserts below expect.
        GroupTabActivity tabs = openGroup(0);
        assertEquals("Sunny Team", text(tabs, R.id.tv_title));
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.group_menu).getVisibility());

        tabs.findViewById(R.id.radio_message).performClick();
        // The condition is never true, so the call serves only as a timed pause that lets the tab
        // switch settle before the text is read.
        Host.idleUntil(() -> false, 100);
        assertEquals(tabs.getString(R.string.group_no_is, "10001"), text(tabs, R.id.tv_text));
        tabs.findViewById(R.id.radio_group).performClick();
        Host.idleUntil(() -> false, 100);
        // The chat tab shows a ConversationFragmentEx. The next check reads it by index 3, so it
        // relies on the tabs' fragments being added in that order.
        assertTrue(tabs.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ConversationFragmentEx && f.isVisible()));
        assertEquals("10001", ((ConversationFragmentEx) tabs.getSupportFragmentManager().getFragments().get(3))
                .getUri().getQueryParameter("targetId"));
    }

    @Test
    public void showsTheStationsWithTheirFiguresSearchesAndRemovesOne() throws Exception {
        GroupTabActivity tabs = openGroup(0);
        // Position 0 is the header that carries the group's totals. Its figures may be filled
        // after the row is bound, so the test waits for tv_income to get text.
        View head = row(tabs, 2, 0);
        Host.idleUntil(() -> ((TextView) head.findViewById(R.id.tv_income)).length() > 0, 10_000);
        assertEquals("12.300", ((TextView) head.findViewById(R.id.tv_income)).getText().toString());
        assertEquals("24.600", ((TextView) head.findViewById(R.id.tv_power)).getText().toString());
        assertEquals("4000.000", ((TextView) head.findViewById(R.id.tv_total_power)).getText().toString());
        assertEquals("8200.000", ((TextView) head.findViewById(R.id.tv_installed_capacity)).getText().toString());
        assertEquals("该群有2个电站", ((TextView) head.findViewById(R.id.station_total)).getText().toString());
        View river = row(tabs, 2, 2);
        assertEquals("River Farm", ((TextView) river.findViewById(R.id.station_name)).getText().toString());
        // capacities are kept in kW
        assertEquals("Planned capacity: 5.200MW", ((TextView) row(tabs, 2, 1).findViewById(R.id.install_capacity)).getText().toString());
        // Row 2 is River Farm; its warning count is shown, and swiping is enabled, which is how
        // tv_delete is reached.
        assertEquals("3", ((TextView) river.findViewById(R.id.warning_num)).getText().toString());
        assertTrue(((SwipeLayout) river.findViewById(R.id.swip)).isSwipeEnabled());

        // The search bar opens, the query is sent through the keyboard's search action, and the
        // list narrows to the one matching station.
        tabs.findViewById(R.id.group_icon_search).performClick();
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.search_layout).getVisibility());
        TextView search = (TextView) tabs.findViewById(R.id.et_search);
        search.setText("sunny");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Sunny Hill", ((TextView) row(tabs, 1, 1).findViewById(R.id.station_name)).getText().toString());
        // Cancelling the search brings both stations back, so position 2 is again River Farm when
        // its delete is clicked. Afterwards Sunny Hill is the only row, and the server's group
        // keeps one station.
        tabs.findViewById(R.id.search_cancle).performClick();
        row(tabs, 2, 2).findViewById(R.id.tv_delete).performClick();
        assertEquals("Sunny Hill", ((TextView) row(tabs, 1, 1).findViewById(R.id.station_name)).getText().toString());
        assertEquals(1, group(server, "10001").getAsJsonArray("stations").size());
    }

    @Test
    public void aFailedRemovalIsToldAndASearchEmptiesTheListAtOnce() throws Exception {
        GroupTabActivity tabs = openGroup(0);
        View river = row(tabs, 2, 2);
        // Every answer the server gives from here on throws. The hook is not reset in this test,
        // so the removal fails and so does any later request.
        server.beforeAnswer = body -> {
            throw new IllegalStateException("down");
        };
        river.findViewById(R.id.tv_delete).performClick();
        // The failure is told by a request_failed toast, and the server's group still lists both
        // stations, so nothing was removed.
        assertTrue(Host.idleUntil(() -> tabs.getString(R.string.request_failed).equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertEquals(2, group(server, "10001").getAsJsonArray("stations").size());

        tabs.findViewById(R.id.group_icon_search).performClick();
        TextView search = (TextView) tabs.findViewById(R.id.et_search);
        search.setText("sunny");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the rows of the last list are gone at once, not left to be bound: only the header stays
        RecyclerView list = (RecyclerView) tabs.findViewById(R.id.group_station_content);
        // One child is the header alone, so the wait passes only once both old station rows are
        // gone.
        assertTrue(Host.idleUntil(() -> list.getChildCount() == 1, 5_000));
    }

    @Test
    public void aTurnedScreenKeepsOneSetOfTabsOnTheChosenTab() throws Exception {
        // Built through an ActivityController rather than taking openGroup's instance, so that
        // recreate() can imitate a turned screen with the same intent the group row started.
        ActivityController<GroupTabActivity> shown = Robolectric.buildActivity(GroupTabActivity.class, openGroup(0).getIntent()).setup();
        shown.get().findViewById(R.id.radio_member).performClick();
        GroupTabActivity turned = shown.recreate().get();
        Host.idleUntil(() -> false, 500);
        // getFragments can hold null slots, hence the null filters. The four tabs must exist once,
        // not twice after the recreate, and only the member tab, chosen before it, is visible.
        List<Fragment> fragments = turned.getSupportFragmentManager().getFragments();
        assertEquals(4, fragments.stream().filter(f -> f != null).count());
        assertEquals(1, fragments.stream().filter(f -> f != null && f.isVisible()).count());
        assertTrue(fragments.stream().anyMatch(f -> f instanceof GroupMemberFragment && f.isVisible()));
    }

    @Test
    public void listsTheMembersAndShowsOneWithChatAndCall() throws Exception {
        GroupTabActivity tabs = openGroup(0);
        tabs.findViewById(R.id.radio_member).performClick();
        ListView members = (ListView) tabs.findViewById(R.id.lv_plain_list);
        Host.idleUntil(() -> members.getAdapter() != null, 10_000);
        // Three members. Each row is a map with title and detail keys, and the title joins the
        // name and the role.
        assertEquals(3, members.getAdapter().getCount());
        @SuppressWarnings("unchecked")
        Map<String, String> owner = (Map<String, String>) members.getAdapter().getItem(0);
        assertEquals("Mary Master · Owner", owner.get("title"));
        @SuppressWarnings("unchecked")
        Map<String, String> admin = (Map<String, String>) members.getAdapter().getItem(1);
        assertEquals("Sam Staff · Admin", admin.get("title"));
        assertEquals("13800000002", admin.get("detail"));

        // Row 1 is the admin. The click starts MemberInfoActivity with the member's userId, and
        // the test builds that screen from the started intent.
        members.performItemClick(null, 1, 0);
        Intent info = shadowOf(tabs).getNextStartedActivity();
        assertEquals("1002", info.getStringExtra("userId"));
        MemberInfoActivity member = Robolectric.buildActivity(MemberInfoActivity.class, info).setup().get();
        assertEquals("管理员", text(member, R.id.name));
        assertEquals("Sam Staff", text(member, R.id.tv_name));
        assertEquals("13800000002", text(member, R.id.phone));
        // The avatar is checked through the controller's string form, which carries the image URL
        // built from the userId.
        assertTrue(String.valueOf(((SimpleDraweeView) member.findViewById(R.id.head_img)).getController())
                .contains("/user/getImage?userId=1002"));

        member.findViewById(R.id.tv_chart).performClick();
        Intent chat = shadowOf(member).getNextStartedActivity();
        // The chat opens by URI: the app's package as authority, a private conversation path, the
        // member's id as targetId, and the name URL-encoded as title, its space becoming %20.
        assertEquals("rong://" + RuntimeEnvironment.getApplication().getPackageName()
                + "/conversation/private?targetId=1002&title=Sam%20Staff", chat.getDataString());
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        assertEquals("Sam Staff", text(conversation, R.id.tv_title));

        // CALL_PHONE is granted before the click, so confirming the dialog leads to an ACTION_CALL
        // intent. The wait allows for that intent being started after the button click returns.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        member.findViewById(R.id.ll_phone).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Call this number: 13800000002", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idleUntil(() -> shadowOf(member).peekNextStartedActivity() != null, 2_000);
        Intent call = shadowOf(member).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());

        // Row 0 is the owner, the account logged in as master; opening that member hides the chat
        // entry.
        members.performItemClick(null, 0, 0);
        MemberInfoActivity self = Robolectric.buildActivity(MemberInfoActivity.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, self.findViewById(R.id.tv_chart).getVisibility());
    }
}
