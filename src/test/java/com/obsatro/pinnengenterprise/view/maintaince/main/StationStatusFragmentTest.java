/*
 * Robolectric tests of the station status tab after logging in as master. Three stations are
 * listed with their name, status and capacity. The filter menu narrows them by status, the search
 * bar narrows them by name, and compare mode lets stations be ticked and shown side by side in a
 * dialog. The helpers read rows from the laid-out child views, so waitRows waits both for the
 * adapter and for the list's children.
 */
package com.obsatro.pinnengenterprise.view.maintaince.main;

import static com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNewTest.fragment;
import static com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNewTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNew;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The station status tab: the user's stations, filtered by status and name, compared. */
@RunWith(RobolectricTestRunner.class)
public class StationStatusFragmentTest {

    @Before
    public void setUp() throws Exception {
        // These tests only read the server, so its return value is not kept.
        Host.pointAppAtStandIn();
    }

    @After
    public void tearDown() throws Exception {
        // The condition never holds, so this is a plain 500 ms pause that lets late answers arrive
        // before the next test.
        Host.idleUntil(() -> false, 500);
    }

    private static ListView list(MonitorActivityNew m) {
        return (ListView) fragment(m, StationStatusFragment.class).getView().findViewById(R.id.station_status_list);
    }

    private static String row(ListView list, int i, int id) {
        // getChildAt indexes on-screen child views, not adapter positions. The two match here
        // because all three rows fit on screen.
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    private static void waitRows(ListView list, int rows) throws Exception {
        // The adapter count can change before the ListView lays out its new children, and row()
        // reads those children, so both counts are awaited.
        Host.idleUntil(() -> list.getAdapter().getCount() == rows && list.getChildCount() == rows, 10_000);
        assertEquals(rows, list.getAdapter().getCount());
    }

    @Test
    public void listsTheStationsByStatusAndName() throws Exception {
        MonitorActivityNew m = loaded("master", "Master123");
        ListView list = list(m);
        waitRows(list, 3);
        // Rows come in status order: Healthy, Faulty, then Disconnected.
        assertEquals("Sunny Hill", row(list, 0, R.id.tv_station_name));
        assertEquals("Healthy", row(list, 0, R.id.tv_station_status));
        assertEquals("5.200MW", row(list, 0, R.id.tv_station_capacity));
        assertEquals("Faulty", row(list, 1, R.id.tv_station_status));
        assertEquals("Disconnected", row(list, 2, R.id.tv_station_status));

        m.findViewById(R.id.icon_filter).performClick();
        assertEquals(View.VISIBLE, m.findViewById(R.id.radio_menu).getVisibility());
        // radio3 leaves only River Farm, and picking any option also hides the menu. radio1 below
        // brings back all three stations.
        m.findViewById(R.id.radio3).performClick();
        assertEquals(View.GONE, m.findViewById(R.id.radio_menu).getVisibility());
        waitRows(list, 1);
        assertEquals("River Farm", row(list, 0, R.id.tv_station_name));
        m.findViewById(R.id.icon_filter).performClick();
        m.findViewById(R.id.radio1).performClick();
        waitRows(list, 3);

        m.findViewById(R.id.icon_search).performClick();
        assertEquals(View.VISIBLE, m.findViewById(R.id.search_layout).getVisibility());
        EditText search = (EditText) m.findViewById(R.id.et_search);
        search.setText("roof");
        // The lower-case query "roof" still finds "East Roof", and the search runs only on the
        // editor's search action.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitRows(list, 1);
        assertEquals("East Roof", row(list, 0, R.id.tv_station_name));
        // Cancelling the search restores the full list and hides the search bar.
        m.findViewById(R.id.search_cancle).performClick();
        waitRows(list, 3);
        assertEquals(View.GONE, m.findViewById(R.id.search_layout).getVisibility());
    }

    @Test
    public void comparesTheTickedStations() throws Exception {
        MonitorActivityNew m = loaded("master", "Master123");
        ListView list = list(m);
        waitRows(list, 3);
        m.findViewById(R.id.icon_compare).performClick();
        // The compare checkboxes appear only after compare mode is switched on.
        Host.idleUntil(() -> list.getChildAt(0).findViewById(R.id.cb_compare).getVisibility() == View.VISIBLE, 3_000);
        // The compare bar belongs to the parent activity that hosts the tab, not to the tab
        // itself.
        View compare = m.getParent().findViewById(R.id.compare);
        ((CheckBox) list.getChildAt(0).findViewById(R.id.cb_compare)).performClick();
        // one station is not a comparison
        compare.performClick();
        // With a single ticked station, the compare button shows a toast and no dialog.
        assertEquals(m.getString(R.string.choose_two_stations), ShadowToast.getTextOfLatestToast());

        ((CheckBox) list.getChildAt(2).findViewById(R.id.cb_compare)).performClick();
        compare.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Each station shows name, capacity and status, with a blank line between stations. The
        // capacity unit follows the size: 5.200MW, but 800.000kW.
        assertEquals("Sunny Hill\n5.200MW\nHealthy\n\nEast Roof\n800.000kW\nDisconnected",
                shadowOf(dialog).getMessage().toString());

        // Leaving compare mode hides the boxes and the bar and clears the ticks, so a later
        // compare starts with nothing ticked.
        m.getParent().findViewById(R.id.compare_cacle).performClick();
        Host.idleUntil(() -> list.getChildAt(0).findViewById(R.id.cb_compare).getVisibility() == View.GONE, 3_000);
        assertEquals(View.GONE, ((View) compare.getParent()).getVisibility());
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.cb_compare)).isChecked());
    }
}
