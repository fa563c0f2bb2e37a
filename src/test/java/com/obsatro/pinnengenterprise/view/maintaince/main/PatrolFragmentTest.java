/*
 * Robolectric tests of the patrol tab on the maintenance screen, after logging in as master. They
 * cover the run-log list, the intents its rows and add button start, the map's markers and info
 * text, the error toast when the map cannot load, and deleting a log after a confirmation. The
 * helpers patrolLogs and map click a tab and wait until a given number of rows or markers is
 * present. patrolLogs is public so PatrolRunLogDetailsActivityTest can reach the list the same
 * way. Tests that need a different server answer change server.state() before the tab asks for it.
 */
package com.obsatro.pinnengenterprise.view.maintaince.main;

import static com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNewTest.fragment;
import static com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNewTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.patrol.PatrolRunLogDetailsBean;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.host.StandInServer;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNew;
import com.obsatro.pinnengenterprise.view.maintaince.patrol.PatrolRunLogDetailsActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Mobile O&M: the patrol run logs of the user's stations, opened, added and deleted; the patrol map. */
@RunWith(RobolectricTestRunner.class)
public class PatrolFragmentTest {
    /**
     * Assigned in setUp before every test. Tests edit or read its state() JSON to shape the
     * answers, for example dropping "workers" or counting "patrolRunLogs" after a delete.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.pointAppAtStandIn();
    }

    @After
    public void tearDown() throws Exception {
        // The condition never holds, so this is a plain wait of 500 ms that lets answers still
        // under way arrive before the next test.
        Host.idleUntil(() -> false, 500);
    }

    /** The patrol tab with its run logs loaded. */
    public static ListView patrolLogs(MonitorActivityNew m, int rows) throws Exception {
        // rb5 is the radio button that brings up the patrol tab. fragment() returns null if no
        // PatrolFragment is attached yet, and the next line would then throw.
        m.findViewById(R.id.rb5).performClick();
        ListView list = (ListView) fragment(m, PatrolFragment.class).getView().findViewById(R.id.patrol_log_list);
        // The adapter fills only when the logs arrive. The assert below repeats the condition, so
        // a wait that ran out without it still fails the test here.
        Host.idleUntil(() -> list.getAdapter().getCount() == rows, 10_000);
        assertEquals(rows, list.getAdapter().getCount());
        return list;
    }

    /**
     * Builds the row through the adapter instead of reading the ListView's children, so it works
     * even when the list has not been laid out.
     */
    private static String name(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.running_log_name))
                .getText().toString();
    }

    @Test
    public void listsOpensAndAddsRunLogs() throws Exception {
        MonitorActivityNew m = loaded("master", "Master123");
        // S4's log is not master's
        ListView list = patrolLogs(m, 2);
        // A row's name text holds the log name and then the station name on the next line, hence
        // the "\n".
        assertTrue(name(list, 0).startsWith("River Farm patrol\nRiver Farm"));
        // Passing the adapter's view for position 0 calls the item-click listener the way a tap
        // would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // getNextStartedActivity takes the intent the click started, or null if none was started.
        Intent open = shadowOf((Activity) m).getNextStartedActivity();
        assertEquals(PatrolRunLogDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("modify", open.getStringExtra("flag"));
        // Row 0 opens in "modify" mode and carries its own bean, with id OM2.
        assertEquals("OM2", ((PatrolRunLogDetailsBean.DataBean) open.getSerializableExtra("dataBean")).getId());

        // The add button starts the same detail screen with flag "new" and no bean.
        fragment(m, PatrolFragment.class).getView().findViewById(R.id.patrol_add).performClick();
        Intent add = shadowOf((Activity) m).getNextStartedActivity();
        assertEquals("new", add.getStringExtra("flag"));
        assertNull(add.getSerializableExtra("dataBean"));
    }

    /** The map of the patrol tab, once n markers are on it. */
    private static ViewGroup map(MonitorActivityNew m, int markers) throws Exception {
        PatrolFragment patrol = fragment(m, PatrolFragment.class);
        // Switches the patrol tab from its list to its map.
        patrol.getView().findViewById(R.id.patrol_tab_map).performClick();
        // Both parts are needed: the map fragment must be attached to the child fragment manager,
        // and map_view must hold one child view per marker.
        Host.idleUntil(() -> patrol.getChildFragmentManager().findFragmentById(R.id.patrol_map) != null
                && ((ViewGroup) patrol.getView().findViewById(R.id.map_view)).getChildCount() == markers, 10_000);
        ViewGroup map = (ViewGroup) patrol.getView().findViewById(R.id.map_view);
        assertEquals(markers, map.getChildCount());
        return map;
    }

    @Test
    public void theMapShowsStationsAndWorkersWithTheirFacts() throws Exception {
        MonitorActivityNew m = loaded("master", "Master123");
        patrolLogs(m, 2);
        // the workers of master's domain with a position (master, staff), then his three stations
        ViewGroup map = map(m, 5);
        // a worker's marker shows before his picture has arrived
        Bitmap worker = ((BitmapDrawable) ((ImageView) map.getChildAt(1)).getDrawable()).getBitmap();
        // Alpha 0 at the bitmap's centre would mean nothing is drawn there; any other value
        // passes.
        assertNotEquals(0, Color.alpha(worker.getPixel(worker.getWidth() / 2, worker.getHeight() / 2)));
        TextView info = (TextView) m.findViewById(R.id.map_info);
        // Children 0 and 1 are the two workers, so child 2 is the first station, Sunny Hill.
        map.getChildAt(2).performClick();
        Host.idleUntil(() -> info.getVisibility() == View.VISIBLE, 10_000);
        // The station info has three lines: name, address, then capacity with its count of to-do
        // tasks.
        assertEquals("Sunny Hill\n1 Solar Road\n5.200MW, 1 to-do tasks", info.getText().toString());
        map.getChildAt(1).performClick();
        Host.idleUntil(() -> info.getText().toString().startsWith("staff"), 10_000);
        // A worker's info lists his name and then one line per task, each with its type and
        // station.
        assertEquals("staff\nDefect elimination  River Farm\nInspection  Sunny Hill", info.getText().toString());
    }

    @Test
    public void theDemoMapShowsTheSimulatedStations() throws Exception {
        MonitorActivityNew m = loaded("master", "Master123");
        patrolLogs(m, 2);
        // Switching to demo mode after the list has loaded changes what the map shows: 3 simulated
        // stations instead of the 5 markers of the real map.
        LocalData.getInstance().setUserMode("demo");
        map(m, 3);
    }

    @Test
    public void aFailedMapSaysSo() throws Exception {
        MonitorActivityNew m = loaded("master", "Master123");
        patrolLogs(m, 2);
        // Without "workers" in the server state, the map's request fails and the tab shows the
        // net_error toast instead of markers.
        server.state().remove("workers");
        fragment(m, PatrolFragment.class).getView().findViewById(R.id.patrol_tab_map).performClick();
        // getTextOfLatestToast is null until a toast appears. Calling equals on the expected
        // string lets the wait keep polling instead of throwing.
        Host.idleUntil(() -> m.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertEquals(m.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRunLogIsDeletedAfterTheQuestion() throws Exception {
        ListView list = patrolLogs(loaded("master", "Master123"), 2);
        // The delete button's listener is set by the adapter on the view it builds, so clicking a
        // freshly built row view works.
        list.getAdapter().getView(0, null, list).findViewById(R.id.running_log_delete).performClick();
        // Nothing is deleted until the dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idleUntil(() -> list.getAdapter().getCount() == 1, 10_000);
        assertTrue(name(list, 0).startsWith("Sunny Hill patrol"));
        // Two entries remain on the server while the list keeps one row, because the server also
        // holds logs master's list does not show.
        assertEquals(2, server.state().getAsJsonArray("patrolRunLogs").size());
    }
}
