/*
 * Drives GroupTabActivity's tip and AddStationToGroupActivity against the StandInServer that
 * Host.pointAppAtStandIn returns before each test. openGroup opens a group's tabs, and row waits
 * until the station list holds a given count and a given row is bound. group reads the server's
 * stored group back, so a test can check what a submit changed. The tests cover the tip's buttons,
 * checking stations across a search, the result passed back to the tabs, tabs rebuilt while a
 * result is pending, a group with no capacity, and requests that fail.
 */
package com.obsatro.pinnengenterprise.view.groupmanagement;

import static com.obsatro.pinnengenterprise.view.groupmanagement.GroupTestSupport.group;
import static com.obsatro.pinnengenterprise.view.groupmanagement.GroupTestSupport.openGroup;
import static com.obsatro.pinnengenterprise.view.groupmanagement.GroupTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.TextView;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.host.StandInServer;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The group tip's entries and adding the user's stations to a group. */
@RunWith(RobolectricTestRunner.class)
public class AddStationToGroupActivityTest {
    /**
     * Kept so tests can read the server's groups and, in the last test, make its requests fail
     * through beforeAnswer.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from what pointAppAtStandIn sets up.
        server = Host.pointAppAtStandIn();
    }

    /** The row at position once the list shows rows stations. */
    private static View row(AddStationToGroupActivity add, int rows, int position) throws Exception {
        RecyclerView list = (RecyclerView) add.findViewById(R.id.group_station_content);
        // Both conditions are needed. The count can match before layout, and
        // findViewHolderForAdapterPosition returns null for a row that is not laid out yet.
        Host.idleUntil(() -> list.getAdapter().getItemCount() == rows
                && list.findViewHolderForAdapterPosition(position) != null, 10_000);
        // If the 10,000 ms wait ran out, the view holder is null here and the test fails on this
        // line.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void addsTheCheckedStationsFromTheTipOfAGroupWithoutStations() throws Exception {
        // The group opened here is number 10004, as the started intent shows, and it has no
        // stations, so its tabs show the tip.
        GroupTabActivity tabs = openGroup(2);
        TextView add = (TextView) tabs.findViewById(R.id.window_share_capacity);
        assertEquals("立即添加", add.getText().toString());
        assertEquals("稍后", text(tabs, R.id.window_give_up));
        // This tip shows both buttons and hides window_upgrade_group.
        assertEquals(View.GONE, tabs.findViewById(R.id.window_upgrade_group).getVisibility());
        add.performClick();
        // Clicking add starts AddStationToGroupActivity with the group's number as the groupNo
        // extra.
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertEquals("10004", intent.getStringExtra("groupNo"));
        AddStationToGroupActivity adding = Robolectric.buildActivity(AddStationToGroupActivity.class, intent).setup().get();
        // Before any search, the list holds three stations, and the first is Sunny Hill.
        assertEquals("Sunny Hill", ((TextView) row(adding, 3, 0).findViewById(R.id.station_name)).getText().toString());
        adding.findViewById(R.id.tv_right).performClick();
        // Submitting with nothing checked only shows a toast; it is asserted at once, with no
        // wait.
        assertEquals("请选择电站", ShadowToast.getTextOfLatestToast());

        ((CheckBox) row(adding, 3, 0).findViewById(R.id.pk_checkbox)).setChecked(true);
        TextView search = (TextView) adding.findViewById(R.id.et_search);
        search.setText("roof");
        // The search is run through the keyboard's search action, not a button.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching for "roof" narrows the list to a single row, East Roof.
        View eastRoof = row(adding, 1, 0);
        assertEquals("East Roof", ((TextView) eastRoof.findViewById(R.id.station_name)).getText().toString());
        // The toast is cleared so the assertion below can pass only if this submit shows it again.
        // The check on Sunny Hill made before the search does not count.
        ShadowToast.reset();
        adding.findViewById(R.id.tv_right).performClick();
        assertEquals("请选择电站", ShadowToast.getTextOfLatestToast());
        ((CheckBox) eastRoof.findViewById(R.id.pk_checkbox)).setChecked(true);
        // With East Roof checked, submit finishes the screen with code 200 and imgIds holding only
        // sp3, and the server's group 10004 lists S3 first.
        adding.findViewById(R.id.tv_right).performClick();
        assertTrue(Host.idleUntil(adding::isFinishing, 10_000));
        assertEquals(200, shadowOf(adding).getResultCode());
        assertEquals(Arrays.asList("sp3"), shadowOf(adding).getResultIntent().getStringArrayListExtra("imgIds"));
        assertEquals("S3", group(server, "10004").getAsJsonArray("stations").get(0).getAsString());

        // Three getParent steps up from the add button reach the tip's outer view, whose
        // visibility is watched below.
        View tip = (View) add.getParent().getParent().getParent();
        // The adding screen's result is handed back to the tabs under the intent that started it,
        // with the same code 200, and the tip then hides.
        shadowOf(tabs).receiveResult(intent, 200, shadowOf(adding).getResultIntent());
        assertTrue(Host.idleUntil(() -> tip.getVisibility() == View.GONE, 5_000));
    }

    @Test
    public void stationsAddedWhileTheTabsWereMadeAgainLeaveNoTip() throws Exception {
        // A fresh tabs screen is built from openGroup(2)'s intent, so its lifecycle can be driven
        // by hand through the controller.
        ActivityController<GroupTabActivity> shown = Robolectric.buildActivity(GroupTabActivity.class, openGroup(2).getIntent()).setup();
        // The tip's add button is looked up again after a wait, because this screen is newly
        // built.
        Host.idleUntil(() -> shown.get().findViewById(R.id.window_share_capacity) != null, 10_000);
        shown.get().findViewById(R.id.window_share_capacity).performClick();
        Intent add = shadowOf(shown.get()).getNextStartedActivity();
        // the tabs below are made again (the screen was turned) and get the result before they resume
        Bundle saved = new Bundle();
        // Tears the screen down with the same steps as a configuration change, keeping its state
        // in saved.
        shown.pause().stop().saveInstanceState(saved).destroy();
        ActivityController<GroupTabActivity> again = Robolectric.buildActivity(GroupTabActivity.class,
                shown.getIntent()).create(saved).start().restoreInstanceState(saved).postCreate(saved);
        // Code 200 comes with an empty intent, which has no imgIds; the tip must still not come
        // back.
        shadowOf(again.get()).receiveResult(add, 200, new Intent());
        again.resume();
        // The condition never holds, so this only lets pending work run for the full 1,000 ms
        // before the check.
        Host.idleUntil(() -> false, 1_000);
        assertNull(again.get().findViewById(R.id.window_share_capacity));
    }

    @Test
    public void aGroupWithoutCapacityOffersSharingAndRefusesStations() throws Exception {
        // openGroup(1) is group 10002, which has no capacity, as the share screen and the refusal
        // below show.
        GroupTabActivity tabs = openGroup(1);
        // The tip's title, two parents above the give-up button, is group_tips_title here.
        assertEquals(tabs.getString(R.string.group_tips_title), ((TextView) ((View) tabs.findViewById(R.id.window_give_up)
                .getParent().getParent()).findViewById(R.id.tv_title)).getText().toString());
        // On this tip, the same button opens GroupShareActivity instead of adding stations.
        tabs.findViewById(R.id.window_share_capacity).performClick();
        Intent share = shadowOf(tabs).getNextStartedActivity();
        GroupShareActivity sharing = Robolectric.buildActivity(GroupShareActivity.class, share).setup().get();
        assertEquals(tabs.getString(R.string.group_no_is, "10002"), text(sharing, R.id.tv_text));
        // The share screen sets code 203 and share false as soon as it is set up, with no click.
        assertEquals(203, shadowOf(sharing).getResultCode());
        assertFalse(shadowOf(sharing).getResultIntent().getBooleanExtra("share", true));

        // AddStationToGroupActivity is started directly for 10002, to see how the server answers a
        // submit.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddStationToGroupActivity.class).putExtra("groupNo", "10002");
        AddStationToGroupActivity adding = Robolectric.buildActivity(AddStationToGroupActivity.class, intent).setup().get();
        ((CheckBox) row(adding, 3, 1).findViewById(R.id.pk_checkbox)).setChecked(true);
        adding.findViewById(R.id.tv_right).performClick();
        // The refusal arrives as a toast after the request, and the screen stays open.
        assertTrue(Host.idleUntil(() -> "当前群组无可用容量".equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertFalse(adding.isFinishing());

        // The give-up button closes the tabs.
        tabs.findViewById(R.id.window_give_up).performClick();
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void failedRequestsAreToldAndASearchEmptiesTheListAtOnce() throws Exception {
        // The group is opened first, as a user would; the adding screen is then built directly for
        // 10004.
        openGroup(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddStationToGroupActivity.class).putExtra("groupNo", "10004");
        AddStationToGroupActivity adding = Robolectric.buildActivity(AddStationToGroupActivity.class, intent).setup().get();
        ((CheckBox) row(adding, 3, 0).findViewById(R.id.pk_checkbox)).setChecked(true);
        String failed = adding.getString(R.string.request_failed);
        // From here on, every request to the server throws, including the search below.
        server.beforeAnswer = body -> {
            throw new IllegalStateException("down");
        };
        adding.findViewById(R.id.tv_right).performClick();
        // The failed submit shows request_failed and does not finish the screen.
        assertTrue(Host.idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 10_000));
        assertFalse(adding.isFinishing());

        // The toast is cleared so the wait below sees a toast from the search, not the one from
        // the submit.
        ShadowToast.reset();
        TextView search = (TextView) adding.findViewById(R.id.et_search);
        search.setText("roof");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the rows of the last list are gone at once, not left to be checked or bound
        assertTrue(Host.idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 10_000));
        // The list has no children: the three earlier rows are removed even though the search
        // failed.
        assertEquals(0, ((RecyclerView) adding.findViewById(R.id.group_station_content)).getChildCount());
    }
}
