/*
 * Drives the station list screen under Robolectric against a local server that setUp points the
 * app at, logging in as master and opening the list from the main menu. The helpers read rows by
 * building them from the list's adapter and simulate pulls by feeding raw touch events to the
 * pull-to-refresh view. The tests cover searching and opening a station, a created station
 * reloading the list only on an OK result, refresh and paging, and recovery after requests fail.
 */
package com.obsatro.pinnengenterprise.view.stationmanagement;

import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.launch;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.typeAndLogin;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.waitForNextScreen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.station.ChangeStationInfo;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.host.StandInServer;
import com.obsatro.pinnengenterprise.net.NetRequest;
import com.obsatro.pinnengenterprise.view.MainActivity;
import com.obsatro.pinnengenterprise.view.groupmanagement.GroupTestSupport;
import com.obsatro.pinnengenterprise.view.login.LoginActivity;
import com.obsatro.pinnengenterprise.view.stationmanagement.changestationinfo.ChangeStationInfoActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Station management from the main screen's menu, logged in as master (stations S1 to S3). */
@RunWith(RobolectricTestRunner.class)
public class StationManagementListActivityTest {
    /**
     * Replaced before every test, so state changed by one test, such as a removed station, does
     * not carry into the next.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.pointAppAtStandIn();
    }

    /**
     * The usual entry point: log in, open the list and wait until all three of master's stations
     * are shown.
     */
    private static StationManagementListActivity open() throws Exception {
        StationManagementListActivity list = open(main());
        waitForRows(list, 3);
        return list;
    }

    /**
     * Logs in through the real login screen and builds the main screen from the intent that login
     * starts, so the session is the one the app itself stored.
     */
    private static MainActivity main() throws Exception {
        LoginActivity login = launch();
        typeAndLogin(login, "master", "Master123");
        return Robolectric.buildActivity(MainActivity.class, waitForNextScreen(login)).setup().get();
    }

    /**
     * Builds the list from the intent the menu click starts, without waiting for data; the failure
     * test relies on this to open it while requests cannot succeed.
     */
    private static StationManagementListActivity open(MainActivity main) {
        shadowOf((Activity) main).clickMenuItem(R.id.menu_station_management);
        return Robolectric.buildActivity(StationManagementListActivity.class,
                shadowOf((Activity) main).getNextStartedActivity()).setup().get();
    }

    /**
     * The pull-to-refresh widget wraps an ordinary ListView, and row counts and adapters are read
     * from that inner view.
     */
    private static ListView rows(StationManagementListActivity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.station_listview)).getRefreshableView();
    }

    /**
     * Idles for up to ten seconds for the count to reach n, then asserts it, so a timeout fails
     * with the expected and actual counts.
     */
    private static void waitForRows(StationManagementListActivity a, int n) throws Exception {
        Host.idleUntil(() -> rows(a).getCount() == n, 10_000);
        assertEquals(n, rows(a).getCount());
    }

    private static String name(StationManagementListActivity a, int row) {
        return text(a, row, R.id.tv_station_name);
    }

    /**
     * Asks the adapter for a new view with no recycled view to reuse, so any row can be read
     * whether or not it has been laid out on screen.
     */
    private static String text(StationManagementListActivity a, int row, int id) {
        ListView list = rows(a);
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** A drag of the list by dy pixels: down from its top, up from its end. */
    private static void pull(StationManagementListActivity a, float dy) {
        // DOWN at y 300, three MOVEs ten milliseconds apart, then UP at 300 + dy; with dy 300 the
        // moves land at 400, 500 and 600, a downward drag that refreshes, and a negative dy drags
        // up to load the next page.
        PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.station_listview);
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
        for (int i = 1; i <= 3; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 300 + dy * i / 3, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 300 + dy, 0));
    }

    @Test
    public void listsSearchesAndOpensTheStations() throws Exception {
        StationManagementListActivity list = open();
        // Before the search the first row is Sunny Hill; typing "sunny" in lower case still
        // matches it and leaves one row.
        assertEquals("Sunny Hill", name(list, 0));
        ((EditText) list.findViewById(R.id.myed_station_name)).setText("sunny");
        list.findViewById(R.id.iv_search_station_name).performClick();
        waitForRows(list, 1);

        // Clicking the adapter-built row is enough to start the change screen, which gets the
        // station id and a ChangeStationInfo as extras.
        rows(list).getAdapter().getView(0, null, rows(list)).performClick();
        Intent change = shadowOf(list).getNextStartedActivity();
        assertEquals(ChangeStationInfoActivity.class.getName(), change.getComponent().getClassName());
        assertEquals("S1", change.getStringExtra("id"));
        assertEquals("Sunny Hill", ((ChangeStationInfo) change.getSerializableExtra("changeStationInfo")).getStationName());
        // Building the change screen from that intent checks that the extras alone fill its title
        // and address.
        ChangeStationInfoActivity info = Robolectric.buildActivity(ChangeStationInfoActivity.class, change).setup().get();
        assertEquals("Sunny Hill", ((TextView) info.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("1 Solar Road", ((TextView) info.findViewById(R.id.tv_station_address)).getText().toString());
    }

    @Test
    public void aCreatedStationReloadsTheListWithItsKwpAndPullsPage() throws Exception {
        StationManagementListActivity list = open();
        // The title bar's right button opens the create screen; its intent is kept so results can
        // later be delivered against it.
        list.findViewById(R.id.tv_right).performClick();
        Intent toCreate = shadowOf(list).getNextStartedActivity();
        assertEquals(CreateStationYunActivity.class.getName(), toCreate.getComponent().getClassName());
        CreateStationYunActivity create = Robolectric.buildActivity(CreateStationYunActivity.class, toCreate).setup().get();
        CreateStationYunActivityTest.field(create, R.id.et_houser_regis_station_name).setText("Quay Roof");
        CreateStationYunActivityTest.field(create, R.id.et_houser_regis_capatity).setText("12.5");
        CreateStationYunActivityTest.pickAddress(create);
        CreateStationYunActivityTest.typeSerial(create, 0, "SN1001");
        CreateStationYunActivityTest.pickGroup(create);
        CreateStationYunActivityTest.submit(create);
        Host.idleUntil(() -> shadowOf(create).peekNextStartedActivity() != null, 10_000);
        assertEquals(CreatStationYunCuccessActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        // A cancelled result must not reload the list.
        shadowOf(list).receiveResult(toCreate, Activity.RESULT_CANCELED, null);
        // The condition is never true, so this simply idles for 300 ms to give any wrongly started
        // reload time to change the count.
        Host.idleUntil(() -> false, 300);
        assertEquals(3, rows(list).getCount());
        // Only an OK result reloads, adding the new station as the fourth row.
        shadowOf(list).receiveResult(toCreate, Activity.RESULT_OK, null);
        waitForRows(list, 4);
        assertEquals("Quay Roof", name(list, 3));
        // the stand-in keeps MW; the list writes kW
        assertEquals("12.5kW", text(list, 3, R.id.tv_install_capacity));
        // Row 0 checks the unit conversion on a station that existed before the test.
        assertEquals("5200.0kW", text(list, 0, R.id.tv_install_capacity));
        // the group picked at creation lists it, nothing generated yet
        RecyclerView crew = (RecyclerView) GroupTestSupport.openGroup(2).findViewById(R.id.group_station_content);
        // The group screen's first item is its header, so the new station is at position 1 and the
        // list holds 2 items.
        Host.idleUntil(() -> crew.getAdapter().getItemCount() == 2 && crew.findViewHolderForAdapterPosition(1) != null, 10_000);
        View quay = crew.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Planned capacity: 12.500kW", ((TextView) quay.findViewById(R.id.install_capacity)).getText().toString());
        assertEquals("该群有1个电站", ((TextView) crew.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.station_total)).getText().toString());

        // Removing the fourth station on the server lets the refresh below prove that a reload
        // replaces the rows rather than appending to them.
        server.user("master").getAsJsonArray("stations").remove(3);
        pull(list, 300);
        waitForRows(list, 3);
        // With every station already loaded, asking for a further page must show the no-more-data
        // toast and add nothing.
        pull(list, -300);
        Host.idleUntil(() -> !((PullToRefreshListView) list.findViewById(R.id.station_listview)).isRefreshing(), 10_000);
        assertEquals(list.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows(list).getCount());
    }

    @Test
    public void aFailedLoadOrPageIsAskedForAgainAndASearchTellsTheListItCleared() throws Exception {
        MainActivity main = main();
        // Nothing listens at this address, so the first load fails and the list shows its empty
        // view.
        NetRequest.IP = "http://127.0.0.1:1";
        StationManagementListActivity list = open(main);
        Host.idleUntil(() -> list.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE, 10_000);
        NetRequest.IP = "http://" + server.address();
        // Searching with an empty query after the server is back reloads all three rows and shows
        // the content again.
        list.findViewById(R.id.iv_search_station_name).performClick();
        waitForRows(list, 3);
        assertEquals(View.VISIBLE, list.findViewById(R.id.lin_content).getVisibility());

        // A failed request for the next page must not advance the page counter.
        NetRequest.IP = "http://127.0.0.1:1";
        pull(list, -300);
        Host.idleUntil(() -> !((PullToRefreshListView) list.findViewById(R.id.station_listview)).isRefreshing(), 10_000);
        NetRequest.IP = "http://" + server.address();
        int[] page = {0};
        // Records the page number of every request that carries one, and keeps the previous value
        // for requests without one.
        server.beforeAnswer = body -> page[0] = body.has("page") ? body.get("page").getAsInt() : page[0];
        pull(list, -300);
        Host.idleUntil(() -> page[0] != 0, 10_000);
        // The retry after the failed page still asks for page 2.
        assertEquals(2, page[0]);

        // the rows are cleared before the search's answer comes, and a layout pass meanwhile is fine
        list.findViewById(R.id.iv_search_station_name).performClick();
        // Forcing a layout while the list is empty and the search is in flight checks that the
        // cleared adapter and list agree.
        rows(list).requestLayout();
        rows(list).layout(0, 0, 480, 800);
        waitForRows(list, 3);
    }
}
