/*
 * Drives the alarm tabs of MonitorActivityNew under Robolectric against the server returned by
 * Host.pointAppAtStandIn, and reads that server's JSON state back to check results. Each test logs
 * in through MonitorActivityNewTest.loaded and clicks a tab's radio button. It then finds that
 * tab's fragment and waits for its ListView to hold a known number of rows before acting. Alarm
 * operations are checked twice: by the toast the activity shows and by each alarm's status field
 * in the server state.
 */
package com.obsatro.pinnengenterprise.view.maintaince.main;

import static com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNewTest.fragment;
import static com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNewTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import com.google.gson.JsonElement;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.alarm.AlarmList;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.host.StandInServer;
import com.obsatro.pinnengenterprise.net.NetRequest;
import com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNew;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The device and diagnosis alarm tabs: paged lists, alarm operations, the filter entry. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListFragmentTest {
    /**
     * Fresh for each test; status() reads its "alarms" array, and the paging test hooks its
     * beforeAnswer.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.pointAppAtStandIn();
    }

    @After
    public void tearDown() throws Exception {
        // The condition is never true, so this idles for the whole 500 ms and lets callbacks still
        // in flight finish before the next test begins.
        Host.idleUntil(() -> false, 500);
    }

    /**
     * Waits up to 10 s for exactly the given row count, then asserts it, so a timeout fails on the
     * count rather than on a later index lookup.
     */
    private static ListView list(AlarmListFragment f, int rows) throws Exception {
        ListView list = (ListView) f.getView().findViewById(R.id.alarm_list);
        Host.idleUntil(() -> list.getAdapter().getCount() == rows, 10_000);
        assertEquals(rows, list.getAdapter().getCount());
        return list;
    }

    private static String name(ListView list, int i) {
        return ((AlarmList.Alarm) list.getAdapter().getItem(i)).getAlarmName();
    }

    /**
     * Linear search of the server's alarms by alarmId; an id that is not there reads as status 0
     * instead of failing.
     */
    private int status(String alarmId) {
        for (JsonElement e : server.state().getAsJsonArray("alarms")) {
            if (e.getAsJsonObject().get("alarmId").getAsString().equals(alarmId)) {
                return e.getAsJsonObject().get("status").getAsInt();
            }
        }
        return 0;
    }

    /**
     * Toasts are reset first so the wait matches only a toast raised by this click, not an earlier
     * one with the same text; the action buttons are looked up on the parent activity.
     */
    private static void operate(MonitorActivityNew m, int action, String toast) throws Exception {
        ShadowToast.reset();
        m.getParent().findViewById(action).performClick();
        Host.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceAlarmsArePagedChosenAndOperated() throws Exception {
        MonitorActivityNew m = loaded("master", "Master123");
        m.findViewById(R.id.rb2).performClick();
        NewDeviceWarnFragment f = fragment(m, NewDeviceWarnFragment.class);
        ListView list = list(f, 10);
        assertEquals("Grid overvoltage", name(list, 0));
        // Selecting row 9 brings the last of the ten loaded rows into view, which loads the next
        // page: 10 + 3 = 13 rows.
        list.setSelection(9);
        list = list(f, 13);
        assertEquals("String 1 low output", name(list, 12));

        // From here row clicks tick alarms instead of opening them, and submit with nothing ticked
        // only raises the please_choose_alarm toast.
        m.findViewById(R.id.warning_operating).performClick();
        // nothing ticked yet
        m.getParent().findViewById(R.id.warning_submit).performClick();
        assertEquals(m.getString(R.string.please_choose_alarm), ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        // Rows 0 and 1 are alarms A1 and A2, so both move to status 2; clear then sets A3 to 5 and
        // disappear sets A4 to 3.
        operate(m, R.id.warning_submit, "2 alarms changed");
        assertEquals(2, status("A1"));
        assertEquals(2, status("A2"));
        list.performItemClick(null, 2, 2);
        operate(m, R.id.warning_clear, "1 alarms changed");
        assertEquals(5, status("A3"));
        list.performItemClick(null, 3, 3);
        operate(m, R.id.warning_disappear, "1 alarms changed");
        assertEquals(3, status("A4"));

        // one alarm, from its own dialog
        m.getParent().findViewById(R.id.warning_cacle).performClick();
        // warning_cacle leaves the ticking mode, so clicking row 5 (alarm A6) opens its own
        // dialog; the reset makes the wait see only that dialog, and its positive button sets A6
        // to status 2.
        ShadowAlertDialog.reset();
        list.performItemClick(null, 5, 5);
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5_000);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idleUntil(() -> status("A6") == 2, 10_000);
        assertEquals(2, status("A6"));

        m.findViewById(R.id.warning_filter).performClick();
        // The filter intent names the opening tab by its fragment's simple class name in the TYPE
        // extra.
        Intent filter = shadowOf((Activity) m).getNextStartedActivity();
        assertEquals(DevAlarmFillterActivity.class.getName(), filter.getComponent().getClassName());
        assertEquals("NewDeviceWarnFragment", filter.getStringExtra("TYPE"));
    }

    @Test
    public void aPageOfALoadThatALaterOneReplacedIsDropped() throws Exception {
        MonitorActivityNew m = loaded("master", "Master123");
        m.findViewById(R.id.rb2).performClick();
        NewDeviceWarnFragment f = fragment(m, NewDeviceWarnFragment.class);
        ListView list = list(f, 10);
        // the first page-2 answer is held back until the list has started again and paged on
        CountDownLatch held = new CountDownLatch(1);
        AtomicBoolean first = new AtomicBoolean(true);
        // Blocks the server's reply to the first page-2 request for up to 10 s; getAndSet lets
        // every later page-2 request through at once.
        server.beforeAnswer = body -> {
            if (body.has("page") && body.get("page").getAsString().equals("2") && first.getAndSet(false)) {
                try {
                    held.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };
        list.setSelection(9);
        // first turns false once the held request has reached the server, so the reload below
        // starts while that answer is still pending.
        Host.idleUntil(() -> !first.get(), 5_000);
        // Restarts the list from page 1; the setSelection after it asks for page 2 again on behalf
        // of this newer load.
        f.requestData();
        Host.idleUntil(() -> false, 500);
        list.setSelection(9);
        Host.idleUntil(() -> false, 500);
        // Releasing the latch delivers the stale page 2; had it been appended, the count would
        // exceed 13.
        held.countDown();
        Host.idleUntil(() -> false, 500);
        list.setSelection(9);
        Host.idleUntil(() -> false, 1_000);
        // Ten rows of the reload plus three from its own page 2; the stale answer added nothing.
        assertEquals(13, list.getAdapter().getCount());
    }

    @Test
    public void diagnosisAlarmsAreOperatedButOfferNoSingleAlarmDialog() throws Exception {
        MonitorActivityNew m = loaded("master", "Master123");
        m.findViewById(R.id.rb3).performClick();
        RealTimeAlarmFragment f = fragment(m, RealTimeAlarmFragment.class);
        ListView list = list(f, 7);
        assertEquals("String 2 current low", name(list, 0));
        list.performItemClick(null, 0, 0);
        // Outside ticking mode a row click on this tab leaves no alert dialog; inside it, the
        // click ticks R1 as on the device tab.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        m.findViewById(R.id.warning_operating).performClick();
        list.performItemClick(null, 0, 0);
        operate(m, R.id.warning_submit, "1 alarms changed");
        assertEquals(2, status("R1"));

        m.findViewById(R.id.warning_filter).performClick();
        assertEquals("RealTimeAlarmFragment", shadowOf((Activity) m).getNextStartedActivity().getStringExtra("TYPE"));

        // a refresh without the server keeps the rows and says so
        NetRequest.IP = "http://127.0.0.1:1";
        // Port 1 on the loopback address refuses the connection, so the refresh fails while the
        // adapter keeps its seven rows.
        f.requestData();
        Host.idleUntil(() -> m.getString(R.string.request_failed).equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertEquals(m.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(7, list.getAdapter().getCount());
    }
}
