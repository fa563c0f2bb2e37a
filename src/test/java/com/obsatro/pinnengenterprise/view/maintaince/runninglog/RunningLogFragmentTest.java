/*
 * Checks RunningLogFragment inside a MonitorActivityNew logged in as master: paging of the
 * running-log list, the filter popup, deleting a row after its confirm dialog, and the error toast
 * when the list cannot be read. open switches to the tab and returns the fragment's ListView, and
 * name reads a row's name text from a freshly built adapter view. Each test waits for the server's
 * answers with Host.idleUntil before asserting.
 */
package com.obsatro.pinnengenterprise.view.maintaince.runninglog;

import static com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNewTest.fragment;
import static com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNewTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.host.StandInServer;
import com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNew;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The running-log tab: the logs of the user's stations, paged, filtered and deleted. */
@RunWith(RobolectricTestRunner.class)
public class RunningLogFragmentTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.pointAppAtStandIn();
    }

    @After
    public void tearDown() throws Exception {
        // Idles the full 500 ms, because the condition never holds, before the next test.
        Host.idleUntil(() -> false, 500);
    }

    private static ListView open(MonitorActivityNew m) {
        // The tab click shows the fragment, so its view can be looked up right after.
        m.findViewById(R.id.rb_running_log).performClick();
        return (ListView) fragment(m, RunningLogFragment.class).getView().findViewById(R.id.running_log_list);
    }

    private static String name(ListView list, int i) {
        // The name view carries the log name, a newline and the station line, hence the startsWith
        // checks.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.running_log_name))
                .getText().toString();
    }

    @Test
    public void listsPagesOfTheLogsNewestFirst() throws Exception {
        ListView list = open(loaded("master", "Master123"));
        // A page is 10 rows, so the first read stops at 10 of the 11 logs.
        Host.idleUntil(() -> list.getAdapter().getCount() == 10, 10_000);
        // master's stations S1-S3 hold 11 logs; the newest first
        assertTrue(name(list, 0).startsWith("East Roof cable\nEast Roof  staff"));
        // Selecting the last row of the page brings in the next page, which holds only the 11th
        // log.
        list.setSelection(9);
        Host.idleUntil(() -> list.getAdapter().getCount() == 11, 10_000);
        assertTrue(name(list, 10).startsWith("Sunny Hill daily log"));
    }

    @Test
    public void thePopupFiltersByStationCreatorAndTime() throws Exception {
        MonitorActivityNew m = loaded("master", "Master123");
        ListView list = open(m);
        Host.idleUntil(() -> list.getAdapter().getCount() == 10, 10_000);
        // The filter icon belongs to the monitor, not the fragment, and it shows a PopupWindow.
        m.findViewById(R.id.clean_icon_filter).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        // Reset clears earlier filter values before the three fields are set by text.
        content.findViewById(R.id.reset).performClick();
        ((TextView) content.findViewById(R.id.select_station)).setText("sunny");
        ((TextView) content.findViewById(R.id.tv_popupwindow_log_creator)).setText("master");
        // Sunny Hill by master from 2025/12/02 on: cleaning (12-03), weekly (12-08), meter (12-10)
        ((TextView) content.findViewById(R.id.start_select_time)).setText("2025/12/02 12:00:00");
        // ensure applies the filter and reloads the list; only 3 logs match, and they come newest
        // first.
        content.findViewById(R.id.ensure).performClick();
        Host.idleUntil(() -> list.getAdapter().getCount() == 3, 10_000);
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(name(list, 0).startsWith("Sunny Hill meter"));
        assertTrue(name(list, 2).startsWith("Sunny Hill cleaning"));
        // a time tap opens the picker
        content.findViewById(R.id.end_select_time).performClick();
        // Tapping the end time shows a picker dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aLogIsDeletedAfterTheQuestion() throws Exception {
        ListView list = open(loaded("master", "Master123"));
        Host.idleUntil(() -> list.getAdapter().getCount() == 10, 10_000);
        // The delete icon of row 0 only asks first; the log is removed after the positive button.
        list.getAdapter().getView(0, null, list).findViewById(R.id.running_log_delete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the delete, the former second row, Sunny Hill meter, comes first.
        Host.idleUntil(() -> name(list, 0).startsWith("Sunny Hill meter"), 10_000);
        assertTrue(name(list, 0).startsWith("Sunny Hill meter"));
        // The log is gone from the server array as well, which counts 11 afterwards.
        assertEquals(11, server.state().getAsJsonArray("runningLogs").size());
    }

    @Test
    public void aFailedListSaysSo() throws Exception {
        // With runningLogs removed from the state, the list request fails.
        server.state().remove("runningLogs");
        MonitorActivityNew m = loaded("master", "Master123");
        ListView list = open(m);
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10_000);
        assertEquals(m.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        // A failed read leaves the adapter empty.
        assertEquals(0, list.getAdapter().getCount());
    }
}
