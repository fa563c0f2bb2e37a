/*
 * Drives NewRunningLogActivity under Robolectric from the running-log tab of a logged-in
 * MonitorActivityNew, opened either through the add icon or by tapping the list's first row, and
 * checks what reaches the server's runningLogs state and LocalData. started turns the monitor's
 * next started intent into a live activity. child reads section views by their offset inside
 * rl_sections, and pickPicture answers a picture button's for-result request with an album pick.
 * log looks a log up by id in the server state. Section rows are kept on the device first and only
 * the section's save button sends them, so the tests check both stores after each of those taps.
 */
package com.obsatro.pinnengenterprise.view.maintaince.runninglog;

import static com.obsatro.pinnengenterprise.view.groupmanagement.GroupTestSupport.albumPick;
import static com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNewTest.fragment;
import static com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNewTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.base.MyStationPickerActivity;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.host.StandInServer;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNew;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A running log: new from the add icon, or tapped in the list; base information, pictures and sections. */
@RunWith(RobolectricTestRunner.class)
public class NewRunningLogActivityTest {
    // the first child of each section in rl_sections: generating capacity, ..., station defects
    private static final int POWER = 0;
    /**
     * Within each section, the child at offset 1 shows the kept rows as "name / value" lines,
     * offsets 2 and 3 are its two inputs, and offset 4 is a group whose child 0 keeps a row and
     * whose child 1 saves the section.
     */
    private static final int DEFECTS = 21;
    /**
     * Set anew in setUp; its state() is what the assertions read, and its requests counter tells
     * how many calls the app made.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The app is pointed at this server before any activity is built, so every request in the
        // test reaches this instance.
        server = Host.pointAppAtStandIn();
    }

    @After
    public void tearDown() throws Exception {
        // The condition never holds, so this idles the full 500 ms before the next test starts.
        Host.idleUntil(() -> false, 500);
    }

    private static NewRunningLogActivity started(MonitorActivityNew m) {
        // Consumes the monitor's next started intent, so each call sees a start that has not been
        // read yet.
        Intent intent = shadowOf((Activity) m).getNextStartedActivity();
        // setup() runs the lifecycle through resume, so the screen is live and visible when it is
        // returned.
        return Robolectric.buildActivity(NewRunningLogActivity.class, intent).setup().get();
    }

    /** The running-log tab's row 0 (log 12, East Roof cable) tapped. */
    private static NewRunningLogActivity openFirst(MonitorActivityNew m) throws Exception {
        // Switching to the tab shows the fragment, whose first page is then awaited below.
        m.findViewById(R.id.rb_running_log).performClick();
        ListView list = (ListView) fragment(m, RunningLogFragment.class).getView().findViewById(R.id.running_log_list);
        // Waits up to 10 s for the list to fill; row 0 is the newest log.
        Host.idleUntil(() -> list.getAdapter().getCount() > 0, 10_000);
        // The row view comes straight from the adapter, so the click does not depend on layout;
        // position and id are both 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return started(m);
    }

    private static View child(NewRunningLogActivity a, int index) {
        // The index is a section's base constant plus an offset, as in POWER + 2.
        return ((ViewGroup) a.findViewById(R.id.rl_sections)).getChildAt(index);
    }

    private static String text(View v) {
        // Also used on picture buttons, whose label carries the uploaded file id.
        return ((TextView) v).getText().toString();
    }

    private static void pickPicture(NewRunningLogActivity a, View button) throws Exception {
        button.performClick();
        // Answering the same intent that the button started lets the activity match the result to
        // its request.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The upload that follows runs asynchronously, so callers wait for its effect on a view.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, albumPick());
    }

    private static JsonObject log(StandInServer server, long id) {
        // Scans the server's runningLogs array on each call, so the result reflects the current
        // server state.
        for (var e : server.state().getAsJsonArray("runningLogs")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        // With no log of that id the result is null, and a caller's next get then throws a
        // NullPointerException.
        return null;
    }

    @Test
    public void aNewLogIsSavedWithItsStationAndPictureThenASectionIsKeptAndSaved() throws Exception {
        MonitorActivityNew m = loaded("master", "Master123");
        m.findViewById(R.id.rb_running_log).performClick();
        // The add icon opens the screen for a new, empty log.
        m.findViewById(R.id.iv_base_add).performClick();
        NewRunningLogActivity a = started(m);
        // Saving with no base information only shows the rl_base_empty toast.
        a.findViewById(R.id.rl_save).performClick();
        assertEquals(a.getString(R.string.rl_base_empty), ShadowToast.getTextOfLatestToast());
        // the station from the picker
        a.findViewById(R.id.rl_station).performClick();
        // The station field starts MyStationPickerActivity for a result; that intent is built into
        // a real picker below.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        MyStationPickerActivity picker = Robolectric.buildActivity(MyStationPickerActivity.class, pick).setup().get();
        ListView stations = (ListView) picker.findViewById(R.id.lv_stations);
        Host.idleUntil(() -> stations.getAdapter().getCount() > 0, 10_000);
        // Every row is checked and only the one labelled River Farm is clicked, so the choice does
        // not depend on row order.
        for (int i = 0; i < stations.getAdapter().getCount(); i++) {
            CheckBox row = (CheckBox) stations.getAdapter().getView(i, null, stations);
            if ("River Farm".equals(row.getText().toString())) {
                row.performClick();
            }
        }
        // tv_right confirms the choice and sets the picker's result intent.
        picker.findViewById(R.id.tv_right).performClick();
        // The picker's result goes back to the log screen as if the picker had closed with OK.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("River Farm", text(a.findViewById(R.id.rl_station)));
        ((TextView) a.findViewById(R.id.rl_log_name)).setText("Inverter swap");
        pickPicture(a, a.findViewById(R.id.rl_station_img_pick));
        // The picture counts as shown once the drawee has a controller.
        Host.idleUntil(() -> ((SimpleDraweeView) a.findViewById(R.id.rl_station_img)).getController() != null, 10_000);
        // The count is taken before the save, so the later wait measures only the requests that
        // follow it.
        int asked = server.requests.get();
        a.findViewById(R.id.rl_save).performClick();
        // The sections become visible only after the new log has been saved.
        Host.idleUntil(() -> a.findViewById(R.id.rl_sections).getVisibility() == View.VISIBLE, 10_000);
        // The new log is read back as id 13; S2 is the code expected for River Farm, and up8 is
        // the id that the picture upload returned.
        JsonObject saved = log(server, 13);
        assertEquals("Inverter swap", saved.get("logName").getAsString());
        assertEquals("S2", saved.get("stationCode").getAsString());
        assertEquals("up8", saved.get("stationImgId").getAsString());
        // createUser comes from the logged-in account, not from a field on the screen.
        assertEquals("master", saved.get("createUser").getAsString());

        // the save and the six sections' reads answered; a generating capacity row is kept on the device until saved
        assertTrue(Host.idleUntil(() -> server.requests.get() >= asked + 7, 10_000));
        // A short extra idle lets the answered reads reach the views before the test types into
        // them.
        Host.idleUntil(() -> false, 300);
        ((TextView) child(a, POWER + 2)).setText("Inverter 1");
        ((TextView) child(a, POWER + 3)).setText("120.5");
        ((ViewGroup) child(a, POWER + 4)).getChildAt(0).performClick();
        // Keeping a row shows it in the summary as devName / power, and LocalData holds it under a
        // key that ends in the log id 13.
        assertEquals("Inverter 1 / 120.5", text(child(a, POWER + 1)));
        assertEquals(1, LocalData.getInstance().getRLPowerInfoList("runlog_powerInfoList_13").size());
        ((ViewGroup) child(a, POWER + 4)).getChildAt(1).performClick();
        // The wait is on LocalData, because the section save clears that key only after the server
        // answers.
        Host.idleUntil(() -> LocalData.getInstance().getRLPowerInfoList("runlog_powerInfoList_13").isEmpty(), 10_000);
        // The server's powerInfoList holds exactly the kept row, with power as the typed string.
        assertEquals(JsonParser.parseString("[{\"devName\":\"Inverter 1\",\"power\":\"120.5\"}]"), saved.get("powerInfoList"));
        assertTrue(LocalData.getInstance().getRLPowerInfoList("runlog_powerInfoList_13").isEmpty());
    }

    @Test
    public void aTappedLogOpensWithItsSectionsAndAnUnsavedRowComesBack() throws Exception {
        // The defect is seeded on log 12 before the app loads, so the defects section's read
        // returns this one row.
        JsonArray defects = JsonParser.parseString("[{\"content\":\"Broken glass\",\"fileId\":\"sp1\"}]").getAsJsonArray();
        log(server, 12).add("defectInfoList", defects);
        MonitorActivityNew m = loaded("master", "Master123");
        NewRunningLogActivity a = openFirst(m);
        // Waits on the defects summary, which fills only after that section's read is answered.
        Host.idleUntil(() -> text(child(a, DEFECTS + 1)).length() > 0, 10_000);
        assertEquals("East Roof cable", text(a.findViewById(R.id.rl_log_name)));
        assertEquals("East Roof", text(a.findViewById(R.id.rl_station)));
        assertEquals("Broken glass / sp1", text(child(a, DEFECTS + 1)));
        // the base information updated
        ((TextView) a.findViewById(R.id.rl_log_name)).setText("East Roof cable fixed");
        // Saving an existing log updates log 12 instead of creating a new one; the wait ends when
        // the server's name ends with "fixed".
        a.findViewById(R.id.rl_save).performClick();
        Host.idleUntil(() -> log(server, 12).get("logName").getAsString().endsWith("fixed"), 10_000);
        // a defect with its uploaded picture, left unsaved
        ((TextView) child(a, DEFECTS + 2)).setText("Loose cable");
        pickPicture(a, child(a, DEFECTS + 3));
        // The defect picture button's label ends with the uploaded id up8 once the upload is
        // answered.
        Host.idleUntil(() -> text(child(a, DEFECTS + 3)).endsWith("up8"), 10_000);
        ((ViewGroup) child(a, DEFECTS + 4)).getChildAt(0).performClick();
        // The screen is closed with the defect row kept but the section not saved.
        a.finish();

        // Reopening row 0 reads log 12 again.
        NewRunningLogActivity again = openFirst(m);
        Host.idleUntil(() -> text(child(again, DEFECTS + 1)).contains("Loose"), 10_000);
        // The server's row comes first, and the kept unsaved row is appended after it.
        assertEquals("Broken glass / sp1\nLoose cable / up8", text(child(again, DEFECTS + 1)));
        // The server still holds only the seeded defect, so the second line came from the device.
        assertEquals(defects, log(server, 12).get("defectInfoList"));
        ((ViewGroup) child(again, DEFECTS + 4)).getChildAt(1).performClick();
        // Saving the section sends both rows, which leaves two on the server.
        Host.idleUntil(() -> log(server, 12).getAsJsonArray("defectInfoList").size() == 2, 10_000);
        assertEquals("up8", log(server, 12).getAsJsonArray("defectInfoList").get(1).getAsJsonObject().get("fileId").getAsString());
    }
}
