/*
 * Tests of the patrol run log detail screen, opened the way the app opens it. A row or the add
 * button on the patrol tab is clicked, and the intent that starts is used to build the activity.
 * pickStation runs the station picker, checks its tree rules, ticks one station and feeds the
 * picker's result back to the screen. The tests fill in fields and submit, then read the saved
 * entry from the server's "patrolRunLogs" through log(). They also check the export, the questions
 * asked on cancel and back, and the prompt shown for an expired login.
 */
package com.obsatro.pinnengenterprise.view.maintaince.patrol;

import static com.obsatro.pinnengenterprise.view.maintaince.main.PatrolFragmentTest.patrolLogs;
import static com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNewTest.fragment;
import static com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNewTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.host.StandInServer;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.view.maintaince.main.PatrolFragment;
import com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNew;
import java.io.File;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A patrol run log: picked station and date, saved, modified and updated, exported, refused. */
@RunWith(RobolectricTestRunner.class)
public class PatrolRunLogDetailsActivityTest {
    /**
     * Assigned in setUp before every test. Tests read saved logs from its state after submitting.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.pointAppAtStandIn();
    }

    @After
    public void tearDown() throws Exception {
        Host.idleUntil(() -> false, 500);
    }

    /** The run log screen opened from the patrol tab: row 0 (OM2, River Farm) or, with -1, the add button. */
    private static PatrolRunLogDetailsActivity open(int row) throws Exception {
        MonitorActivityNew m = loaded("master", "Master123");
        // Waiting for the two rows guarantees the row or add button exists before it is clicked.
        ListView list = patrolLogs(m, 2);
        if (row < 0) {
            fragment(m, PatrolFragment.class).getView().findViewById(R.id.patrol_add).performClick();
        } else {
            list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        }
        Intent intent = shadowOf((Activity) m).getNextStartedActivity();
        // Building the activity from the started intent passes on its flag ("new" or "modify")
        // and, for a row, its bean.
        PatrolRunLogDetailsActivity a = Robolectric.buildActivity(PatrolRunLogDetailsActivity.class, intent).setup().get();
        // the station tree arrives: its wait closes
        Host.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10_000);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Looks the log up by its "id" field in the server state, and returns null if no entry has
     * that id.
     */
    private static JsonObject log(StandInServer server, String id) {
        for (var e : server.state().getAsJsonArray("patrolRunLogs")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Picks the station in the picker that the station row opens; row is its place under the expanded root. */
    private static void pickStation(PatrolRunLogDetailsActivity a, int row) throws Exception {
        // Lets main-looper work queued for the next 2 seconds of simulated time run before the
        // station field is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        a.findViewById(R.id.et_station_name).performClick();
        // The station field starts the picker for a result, and this is the intent it started.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        PatrolStationDialogActivity dialog = Robolectric.buildActivity(PatrolStationDialogActivity.class, pick).setup().get();
        RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rv);
        // Submitting with nothing ticked shows the picker's toast and must not close it.
        dialog.findViewById(R.id.button2).performClick();
        assertEquals("请选择一个电站", ShadowToast.getTextOfLatestToast());
        // the domain cannot be ticked; expanding it shows the stations
        rv.getChildAt(0).findViewById(R.id.id_treenode_checkbox).performClick();
        dialog.findViewById(R.id.button2).performClick();
        assertFalse(dialog.isFinishing());
        // Clicking the root row expands it, so its stations become rows below it.
        rv.getChildAt(0).performClick();
        rv.measure(0, 0);
        // Measuring and laying out creates views for the newly shown rows. Without it,
        // getChildAt(row) could not reach them. The 1000 by 2000 size leaves room for every row.
        rv.layout(0, 0, 1000, 2000);
        // Counted from the root at 0, row 2 is River Farm (S2) and row 1 is S1, as the saved
        // station codes show.
        rv.getChildAt(row).findViewById(R.id.id_treenode_checkbox).performClick();
        dialog.findViewById(R.id.button2).performClick();
        Intent result = shadowOf(dialog).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // Delivers the picker's result to the screen as if the picker had finished.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, result);
    }

    @Test
    public void aNewLogIsCheckedThenSavedAndShownReadOnly() throws Exception {
        PatrolRunLogDetailsActivity a = open(-1);
        // Submitting a new log before any input is refused with a toast.
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请检查输入内容是否为空", ShadowToast.getTextOfLatestToast());
        pickStation(a, 2);
        assertEquals("River Farm", text(a, R.id.tv_station_domain));
        ((TextView) a.findViewById(R.id.et_log_name)).setText("Night patrol");
        ((TextView) a.findViewById(R.id.et_other_info)).setText("Fence repaired.");
        // The counter shows the length of the other info: "Fence repaired." has 15 characters.
        assertEquals("15", text(a, R.id.tv_input_numbers));
        a.findViewById(R.id.rl_date).performClick();
        // Pressing the date dialog's submit accepts its preset date, so tv_date is filled.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        assertFalse(text(a, R.id.tv_date).isEmpty());
        a.findViewById(R.id.btn_submit).performClick();
        // The submit button hides once the save succeeds, and the screen turns read-only.
        Host.idleUntil(() -> a.findViewById(R.id.btn_submit).getVisibility() == View.GONE, 10_000);
        // The new log is stored under id OM4.
        JsonObject saved = log(server, "OM4");
        assertEquals("Night patrol", saved.get("logName").getAsString());
        assertEquals("S2", saved.get("stationCode").getAsString());
        assertFalse(a.findViewById(R.id.et_log_name).isEnabled());
        // the screen exported as a picture
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The export saves a picture of the screen to external storage and shows its toast.
        a.findViewById(R.id.running_log_output).performClick();
        assertEquals("保存图片成功", ShadowToast.getTextOfLatestToast());
        File[] files = android.os.Environment.getExternalStorageDirectory().listFiles();
        // Only files[0] is checked, so the export is expected to be the first file listed.
        assertTrue(files != null && files.length > 0 && files[0].getName().endsWith("runlog.jpg"));
    }

    @Test
    public void aLogIsModifiedKeepingItsDateAndTakingTheNewStation() throws Exception {
        PatrolRunLogDetailsActivity a = open(0);
        // The date is read from the server before the update, to prove below that the update keeps
        // it.
        long date = log(server, "OM2").get("recordDate").getAsLong();
        assertEquals("River Farm patrol", text(a, R.id.et_log_name));
        assertFalse(a.findViewById(R.id.et_log_name).isEnabled());
        // The modify button makes the fields editable.
        a.findViewById(R.id.running_log_modify).performClick();
        ((TextView) a.findViewById(R.id.et_log_name)).setText("River Farm patrol 2");
        pickStation(a, 1);
        a.findViewById(R.id.btn_submit).performClick();
        // The modify button shows again once the update has been answered.
        Host.idleUntil(() -> a.findViewById(R.id.running_log_modify).getVisibility() == View.VISIBLE, 10_000);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        JsonObject updated = log(server, "OM2");
        assertEquals("River Farm patrol 2", updated.get("logName").getAsString());
        assertEquals("S1", updated.get("stationCode").getAsString());
        assertEquals(date, updated.get("recordDate").getAsLong());
        // cancel asks, then restores the log as opened
        a.findViewById(R.id.running_log_modify).performClick();
        ((TextView) a.findViewById(R.id.et_log_name)).setText("changed");
        // back asks while editing
        a.findViewById(R.id.tv_left).performClick();
        // Answering no to the back question keeps the screen open.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());
        a.findViewById(R.id.btn_cancel).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The cancel restores "River Farm patrol", the name the screen opened with, not "River
        // Farm patrol 2" saved by the update.
        assertEquals("River Farm patrol", text(a, R.id.et_log_name));
        // submitted again, it is sent as shown: River Farm's code with its name
        a.findViewById(R.id.running_log_modify).performClick();
        a.findViewById(R.id.btn_submit).performClick();
        Host.idleUntil(() -> a.findViewById(R.id.running_log_modify).getVisibility() == View.VISIBLE, 10_000);
        // The station code goes back from S1 to S2.
        assertEquals("S2", log(server, "OM2").get("stationCode").getAsString());
        // back leaves at once when read-only
        a.findViewById(R.id.tv_left).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aDomainTappedAfterAStationLeavesNoneAndAsksAgain() throws Exception {
        PatrolRunLogDetailsActivity a = open(-1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        a.findViewById(R.id.et_station_name).performClick();
        PatrolStationDialogActivity dialog = Robolectric.buildActivity(PatrolStationDialogActivity.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.rv);
        // Expands the root and lays out the rows, as pickStation does, so row 2 can be ticked.
        rv.getChildAt(0).performClick();
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.getChildAt(2).findViewById(R.id.id_treenode_checkbox).performClick();
        // the domain's box unticks the station
        rv.getChildAt(0).findViewById(R.id.id_treenode_checkbox).performClick();
        dialog.findViewById(R.id.button2).performClick();
        assertFalse(dialog.isFinishing());
        // With no station left ticked, the picker refuses to close and shows its toast again.
        assertEquals("请选择一个电站", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingANewLogNeverSavedLeaves() throws Exception {
        PatrolRunLogDetailsActivity a = open(-1);
        // Cancelling a log that was never saved leaves the screen once the question is answered
        // yes.
        a.findViewById(R.id.btn_cancel).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper runs the work the button's click posted, before the caller checks
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anExpiredLoginOnUpdateAsksForANewLogin() throws Exception {
        PatrolRunLogDetailsActivity a = open(0);
        a.findViewById(R.id.running_log_modify).performClick();
        // With an unrecognised token the update is answered with the re-login prompt, not saved.
        LocalData.getInstance().setTokenId("expired");
        a.findViewById(R.id.btn_submit).performClick();
        String msg = a.getString(R.string.long_time_no_login);
        // The wait needs both an alert dialog and the long_time_no_login message on it.
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && msg.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10_000);
        assertEquals(msg, String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }
}
