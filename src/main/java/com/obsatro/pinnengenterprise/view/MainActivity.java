/*
 * A TabActivity that hosts each section as an activity in its own tab. onCreate reads the login's
 * station list, adds a station home tab for the first station only when that list is non-empty,
 * then the maintenance, report and mine tabs. The mine tab's class depends on the application's
 * account flags. onCreate also registers a back_to_home receiver and starts PushService; onDestroy
 * unregisters the receiver and the activity. The options menu opens the management, report, help
 * and group screens.
 */
package com.obsatro.pinnengenterprise.view;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.station.kpi.StationList;
import com.obsatro.pinnengenterprise.service.PushService;
import com.obsatro.pinnengenterprise.view.groupmanagement.CreateNewGroupActivity;
import com.obsatro.pinnengenterprise.view.groupmanagement.GroupHaveJoinActivity;
import com.obsatro.pinnengenterprise.view.homepage.station.StationDetailActivity;
import com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNew;
import com.obsatro.pinnengenterprise.view.personal.CommonQuestionActivity;
import com.obsatro.pinnengenterprise.view.personal.NewChangePersonInfoActivity;
import com.obsatro.pinnengenterprise.view.personal.NewChangePersonInfoPersonalActivity;
import com.obsatro.pinnengenterprise.view.report.InverterReportActivity;
import com.obsatro.pinnengenterprise.view.report.ReportActivity;
import com.obsatro.pinnengenterprise.view.stationmanagement.StationManagementListActivity;

/**
 * The home after login ("newStation": the user's stations): station home, maintenance, report and
 * mine tabs; its menu opens the other screens. It starts the push service.
 */
public class MainActivity extends TabActivity {
    /**
     * Tab tags; backToHome selects the home tab through TAB_HOME, so it must match the tag used in
     * addTab.
     */
    public static final String TAB_HOME = "home";
    public static final String TAB_MAINTAIN = "maintain";
    public static final String TAB_REPORT = "report";
    public static final String TAB_MINE = "mine";
    public static boolean haveDevAlarm = false;
    /**
     * Null when the starting intent has no "newStation" extra.
     */
    private StationList stations;

    /** "back_to_home" returns to the station home tab. */
    private final BroadcastReceiver backToHome = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getTabHost().setCurrentTabByTag(TAB_HOME);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getApplication().addActivity(this);
        // getSerializableExtra returns null when the extra is absent, which the check below
        // handles.
        stations = (StationList) getIntent().getSerializableExtra("newStation");
        // the station home shows the first station; an icleanpower account may have none
        if (stations != null && stations.getList() != null && !stations.getList().isEmpty()) {
            StationList.Station first = stations.getList().get(0);
            Bundle home = new Bundle();
            home.putString("stationCode", first.getStationCode());
            // Sent as "latitude,longitude", e.g. 31.2 and 121.5 give "31.2,121.5".
            home.putString("lalo", first.getLatitude() + "," + first.getLongitude());
            home.putBoolean("isMain", true);
            home.putString("title", first.getStationName());
            // The station values travel as a Bundle under the extra key "b", not as separate
            // extras.
            addTab(TAB_HOME, R.string.tab_home, new Intent(this, StationDetailActivity.class).putExtra("b", home));
        }
        // Tabs appear in the order they are added and the first one added opens first, so with no
        // stations the maintenance tab opens.
        addTab(TAB_MAINTAIN, R.string.tab_maintain, new Intent(this, MonitorActivityNew.class));
        addTab(TAB_REPORT, R.string.tab_report, new Intent(this, ReportActivity.class));
        // Enterprise and icleanpower accounts get NewChangePersonInfoActivity; all other accounts
        // get NewChangePersonInfoPersonalActivity.
        addTab(TAB_MINE, R.string.tab_mine, new Intent(this, MyApplication.isEnterprise || MyApplication.isiCleanPower ? NewChangePersonInfoActivity.class : NewChangePersonInfoPersonalActivity.class));
        // Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        registerReceiver(backToHome, new IntentFilter("back_to_home"));
        // Runs on every onCreate; starting a service that is already running delivers another
        // start command rather than a second instance.
        startService(new Intent(this, PushService.class));
    }

    private void addTab(String tag, int label, Intent content) {
        // The indicator is text only, taken from the string resource.
        getTabHost().addTab(getTabHost().newTabSpec(tag).setIndicator(getString(label)).setContent(content));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_station_management:
                startActivity(new Intent(this, StationManagementListActivity.class));
                return true;
            case R.id.menu_inverter_report:
                startActivity(new Intent(this, InverterReportActivity.class));
                return true;
            case R.id.menu_common_question:
                startActivity(new Intent(this, CommonQuestionActivity.class));
                return true;
            case R.id.menu_my_groups:
                startActivity(new Intent(this, GroupHaveJoinActivity.class));
                return true;
            case R.id.menu_create_group:
                startActivity(new Intent(this, CreateNewGroupActivity.class));
                return true;
            default:
                // Items not handled here fall through to the framework's handling.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the activity is removed and destroyed so the receiver does not
        // outlive the tab host it switches.
        unregisterReceiver(backToHome);
        MyApplication.getApplication().removeActivity(this);
        super.onDestroy();
    }
}
