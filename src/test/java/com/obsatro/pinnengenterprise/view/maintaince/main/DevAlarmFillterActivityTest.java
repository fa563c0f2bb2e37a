/*
 * Opens DevAlarmFillterActivity the way the device alarm tab does and checks the tab's list after
 * each use of the form. setUp switches the JVM's default time zone to UTC, logs in, opens the tab
 * and waits for its ten unfiltered rows. Each test then opens a filter with openFilter, fills it
 * and presses sure, reset or save. The filter finishes itself, so results are read from the tab's
 * list kept in a field. Time pickers are driven through their dialog, and a picked station set is
 * handed back to the filter by hand.
 */
package com.obsatro.pinnengenterprise.view.maintaince.main;

import static com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNewTest.fragment;
import static com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNewTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.base.MyStationPickerActivity;
import com.obsatro.pinnengenterprise.bean.alarm.AlarmList;
import com.obsatro.pinnengenterprise.database.FillterMsgDao;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNew;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The alarm filter: its form, the filtered list, saved filters. */
@RunWith(RobolectricTestRunner.class)
public class DevAlarmFillterActivityTest {
    /**
     * The default zone before setUp, restored in tearDown because TimeZone.setDefault affects the
     * whole JVM and would leak into later tests.
     */
    private TimeZone zone;
    private MonitorActivityNew m;
    /**
     * The device alarm tab's list; every filter's outcome is checked here, since each filter
     * activity finishes on success.
     */
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // the seed's alarm times are UTC
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Host.pointAppAtStandIn();
        m = loaded("master", "Master123");
        m.findViewById(R.id.rb2).performClick();
        list = (ListView) fragment(m, NewDeviceWarnFragment.class).getView().findViewById(R.id.alarm_list);
        Host.idleUntil(() -> list.getAdapter().getCount() == 10, 10_000);
    }

    @After
    public void tearDown() throws Exception {
        // Pending callbacks run out first, so any that format alarm times still see UTC before the
        // zone is restored.
        Host.idleUntil(() -> false, 500);
        TimeZone.setDefault(zone);
    }

    /** The filter the device alarm tab opens, once its device types have arrived. */
    private DevAlarmFillterActivity openFilter() throws Exception {
        m.findViewById(R.id.warning_filter).performClick();
        Intent intent = shadowOf((Activity) m).getNextStartedActivity();
        // The captured intent is replayed into a real activity; its device type spinner gets an
        // adapter only once the types arrive, hence the wait.
        DevAlarmFillterActivity filter = Robolectric.buildActivity(DevAlarmFillterActivity.class, intent).setup().get();
        Spinner types = (Spinner) filter.findViewById(R.id.spinner_search_option_devtype);
        Host.idleUntil(() -> types.getAdapter() != null, 10_000);
        return filter;
    }

    /**
     * The month argument is zero-based like Calendar and the picker one-based, so month 6 reads as
     * 07 in the field; minutes and seconds are always zeroed.
     */
    private static void pickTime(Activity filter, int view, int year, int month, int day, int hour) {
        filter.findViewById(view).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.year)).setValue(year);
        ((NumberPicker) dialog.findViewById(R.id.month)).setValue(month + 1);
        ((NumberPicker) dialog.findViewById(R.id.day)).setValue(day);
        ((NumberPicker) dialog.findViewById(R.id.hour)).setValue(hour);
        ((NumberPicker) dialog.findViewById(R.id.min)).setValue(0);
        ((NumberPicker) dialog.findViewById(R.id.second)).setValue(0);
        dialog.findViewById(R.id.btnSubmit).performClick();
    }

    /** The station picker of the filter, its rows (0 the domain, 1 Sunny Hill, 2 River Farm, 3 East Roof) tapped, confirmed. */
    private static void pickStations(DevAlarmFillterActivity filter, int... rows) throws Exception {
        filter.findViewById(R.id.key_words).performClick();
        // key_words starts the picker for a result; Robolectric records the request, and
        // receiveResult below hands the picker's result back to the filter.
        ShadowActivity.IntentForResult pick = shadowOf(filter).getNextStartedActivityForResult();
        MyStationPickerActivity picker = Robolectric.buildActivity(MyStationPickerActivity.class, pick.intent).setup().get();
        ListView tree = (ListView) picker.findViewById(R.id.lv_stations);
        // Waiting for all four rows ensures the station tree has loaded before any row is tapped.
        Host.idleUntil(() -> tree.getAdapter().getCount() == 4, 10_000);
        for (int row : rows) {
            ((CheckBox) tree.getAdapter().getView(row, null, tree)).performClick();
        }
        picker.findViewById(R.id.tv_right).performClick();
        shadowOf(filter).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Checks the count first, then each name in order, so an extra or missing row fails before the
     * names are compared.
     */
    private void waitNames(String... names) throws Exception {
        Host.idleUntil(() -> list.getAdapter().getCount() == names.length, 10_000);
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((AlarmList.Alarm) list.getAdapter().getItem(i)).getAlarmName());
        }
    }

    @Test
    public void sureShowsOnlyTheMatchingAlarms() throws Exception {
        DevAlarmFillterActivity filter = openFilter();
        Spinner types = (Spinner) filter.findViewById(R.id.spinner_search_option_devtype);
        // Seven device types with "All" at position 0; a new filter is titled create_new_one.
        assertEquals(7, types.getAdapter().getCount());
        assertEquals("All", types.getAdapter().getItem(0));
        assertEquals("Environment monitor", types.getAdapter().getItem(3));
        assertEquals(filter.getString(R.string.create_new_one), ((TextView) filter.findViewById(R.id.tv_title)).getText().toString());

        // serious, abnormal
        ((Spinner) filter.findViewById(R.id.spinner_search_option_alarmlevel)).setSelection(1);
        ((Spinner) filter.findViewById(R.id.spinner_search_option_alarmstype)).setSelection(2);
        // sure accepts the form and finishes; only two of the ten alarms match both conditions.
        filter.findViewById(R.id.sure).performClick();
        assertTrue(filter.isFinishing());
        waitNames("Grid overvoltage", "Low insulation resistance");

        // a time range, and the grid meter
        DevAlarmFillterActivity second = openFilter();
        ((Spinner) second.findViewById(R.id.spinner_search_option_devtype)).setSelection(5);
        // The range covers one day, and together with device type 5 it leaves a single alarm.
        pickTime(second, R.id.tv_date1, 2026, 6, 28, 0);
        pickTime(second, R.id.tv_date2, 2026, 6, 29, 0);
        assertEquals("2026/07/28 00:00:00", ((TextView) second.findViewById(R.id.tv_date1)).getText().toString());
        second.findViewById(R.id.sure).performClick();
        waitNames("Meter communication lost");
    }

    @Test
    public void aStartAfterTheEndIsRefusedAndResetClearsTheForm() throws Exception {
        DevAlarmFillterActivity filter = openFilter();
        // A start one day after the end fails the check on sure: the please_choice_time_true toast
        // appears and the filter does not finish.
        pickTime(filter, R.id.tv_date1, 2026, 6, 31, 10);
        pickTime(filter, R.id.tv_date2, 2026, 6, 30, 10);
        filter.findViewById(R.id.sure).performClick();
        assertEquals(filter.getString(R.string.please_choice_time_true), ShadowToast.getTextOfLatestToast());
        assertFalse(filter.isFinishing());

        ((EditText) filter.findViewById(R.id.alarm_name_keys)).setText("fan");
        ((Spinner) filter.findViewById(R.id.spinner_search_option_alarmstatus)).setSelection(3);
        // Reset clears the text, returns spinners to position 0 and puts the prompts back in the
        // date and station fields; the emptied form then passes sure.
        filter.findViewById(R.id.reset).performClick();
        assertEquals("", ((EditText) filter.findViewById(R.id.alarm_name_keys)).getText().toString());
        assertEquals(0, ((Spinner) filter.findViewById(R.id.spinner_search_option_alarmstatus)).getSelectedItemPosition());
        assertEquals(filter.getString(R.string.select_start_time), ((TextView) filter.findViewById(R.id.tv_date1)).getText().toString());
        assertEquals(filter.getString(R.string.please_station_choice), ((TextView) filter.findViewById(R.id.key_words)).getText().toString());
        filter.findViewById(R.id.sure).performClick();
        assertTrue(filter.isFinishing());
    }

    @Test
    public void pickedStationsFilterTheAlarmsUntilReset() throws Exception {
        DevAlarmFillterActivity filter = openFilter();
        // Every station starts checked, so tapping row 2 unchecks River Farm and leaves the other
        // two, whose alarms make nine of the ten.
        pickStations(filter, 2);
        assertEquals("Sunny Hill,East Roof", ((TextView) filter.findViewById(R.id.key_words)).getText().toString());
        filter.findViewById(R.id.sure).performClick();
        Host.idleUntil(() -> list.getAdapter().getCount() == 9, 10_000);
        assertEquals(9, list.getAdapter().getCount());

        DevAlarmFillterActivity again = openFilter();
        pickStations(again, 2);
        // Reset also drops the picked stations, so the full ten rows come back.
        again.findViewById(R.id.reset).performClick();
        again.findViewById(R.id.sure).performClick();
        Host.idleUntil(() -> list.getAdapter().getCount() == 10, 10_000);
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void aPickStartsFromTheLastAndUncheckingAllLeavesNoStation() throws Exception {
        DevAlarmFillterActivity filter = openFilter();
        pickStations(filter, 2);
        filter.findViewById(R.id.sure).performClick();
        Host.idleUntil(() -> list.getAdapter().getCount() == 9, 10_000);

        DevAlarmFillterActivity again = openFilter();
        pickStations(again, 2);
        // River Farm stays unchecked: unchecking the other two leaves none
        pickStations(again, 1, 3);
        // With no station left the field shows the please_station_choice prompt again, and sure
        // applies no station filter, giving all ten rows.
        assertEquals(again.getString(R.string.please_station_choice), ((TextView) again.findViewById(R.id.key_words)).getText().toString());
        again.findViewById(R.id.sure).performClick();
        Host.idleUntil(() -> list.getAdapter().getCount() == 10, 10_000);
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void aSavedFilterIsNamedStoredAndAppliedAgain() throws Exception {
        DevAlarmFillterActivity filter = openFilter();
        ((EditText) filter.findViewById(R.id.alarm_name_keys)).setText("fault");
        // Save asks for the filter's name in a dialog titled name_for_condition.
        filter.findViewById(R.id.save).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(filter.getString(R.string.name_for_condition), ((TextView) ask.findViewById(R.id.tv_edite_title)).getText().toString());
        // no name, no filter
        ask.findViewById(R.id.btn_edite_positive).performClick();
        assertTrue(ask.isShowing());
        ((EditText) ask.findViewById(R.id.et_edite_name)).setText("Faults");
        ask.findViewById(R.id.btn_edite_positive).performClick();
        // Naming it both stores the filter and applies it: the filter finishes and the list shows
        // the two alarms matching "fault".
        assertTrue(filter.isFinishing());
        waitNames("Fan fault", "DC arc fault");
        // FillterMsgDao reads stored filters by an id and the tab's TYPE; the first record carries
        // the name given in the dialog.
        assertEquals("Faults", new FillterMsgDao(filter).query("1001", "NewDeviceWarnFragment").get(0).getFillterName());

        // all alarms again, then the saved filter from the list of saved filters
        m.findViewById(R.id.rb1).performClick();
        // Switching to another tab and back reloads the device alarms unfiltered, back to ten
        // rows.
        m.findViewById(R.id.rb2).performClick();
        Host.idleUntil(() -> list.getAdapter().getCount() == 10, 10_000);
        DevAlarmFillterActivity again = openFilter();
        // tv_left opens CustomFillterActivity for this tab's TYPE, which lists the one saved name;
        // tapping it applies that filter and finishes.
        again.findViewById(R.id.tv_left).performClick();
        Intent saved = shadowOf(again).getNextStartedActivity();
        assertEquals("NewDeviceWarnFragment", saved.getStringExtra("TYPE"));
        CustomFillterActivity custom = Robolectric.buildActivity(CustomFillterActivity.class, saved).setup().get();
        ListView names = (ListView) custom.findViewById(R.id.lv_plain_list);
        assertEquals(1, names.getAdapter().getCount());
        assertEquals("Faults", names.getAdapter().getItem(0));
        names.performItemClick(null, 0, 0);
        assertTrue(custom.isFinishing());
        waitNames("Fan fault", "DC arc fault");
    }
}
