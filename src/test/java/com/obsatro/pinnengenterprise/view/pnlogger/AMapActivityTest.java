/*
 * Follows the address picker that CreateStationYunActivity opens for result: a location fix, a
 * place search, a city change in SelectCityActivity and the confirm button. It then checks that
 * the chosen point comes back into the create screen's address field. Each screen is built by
 * Robolectric from the intent the previous one started, and results travel back through
 * receiveResult. Map answers come from StandInData. The second test changes StandInData's shared
 * location setting to make the fix fail, and restores it in a finally block.
 */
package com.obsatro.pinnengenterprise.view.pnlogger;

import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.launch;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.typeAndLogin;
import static com.obsatro.pinnengenterprise.view.login.LoginTestSupport.waitForNextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.StandInData;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.PositionEntity;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.view.login.LoginActivity;
import com.obsatro.pinnengenterprise.view.stationmanagement.CreateStationYunActivity;
import com.obsatro.pinnengenterprise.view.stationmanagement.SelectCityActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The map picker from the create-station screen's address field (the builder account). */
@RunWith(RobolectricTestRunner.class)
public class AMapActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.pointAppAtStandIn();
    }

    /**
     * Reads the text of a TextView on the map screen by id.
     */
    private static String text(AMapActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void locatesSearchesPicksACityAndReturnsThePoint() throws Exception {
        LoginActivity login = launch();
        typeAndLogin(login, "builder", "Builder123");
        CreateStationYunActivity create = Robolectric.buildActivity(CreateStationYunActivity.class, waitForNextScreen(login)).setup().get();
        create.findViewById(R.id.iv_houser_station_address).performClick();
        // The address icon starts the map for result, and this intent is kept so the reply can be
        // delivered against it later.
        Intent open = shadowOf(create).getNextStartedActivityForResult().intent;
        AMapActivity map = Robolectric.buildActivity(AMapActivity.class, open).setup().get();
        // the location fix centres the map; the centre is reverse-geocoded into the address
        Host.idleUntil(() -> text(map, R.id.pnloger_et_site).length() > 0, 5_000);
        assertEquals("Shanghai", text(map, R.id.city));
        assertEquals("Shanghai Huangpu District People's Square", text(map, R.id.pnloger_et_site));
        MapView mapView = (MapView) map.findViewById(R.id.mapview);
        // After the fix the map carries exactly one marker.
        assertEquals(1, mapView.getMap().getMapScreenMarkers().size());

        SearchView search = (SearchView) map.findViewById(R.id.city_search);
        // Searching for solar fills the list with two places. Tapping the first one moves the
        // address there and sets the camera zoom to 14.
        search.setQuery("solar", false);
        ListView places = (ListView) map.findViewById(R.id.address_list);
        Host.idleUntil(() -> places.getCount() == 2, 5_000);
        assertEquals(2, places.getCount());
        places.performItemClick(null, 0, 0);
        Host.idleUntil(() -> text(map, R.id.pnloger_et_site).contains("Lujiazui Ring Road"), 5_000);
        assertEquals("Shanghai Pudong New Area Lujiazui Ring Road 1", text(map, R.id.pnloger_et_site));
        assertEquals(14, mapView.getMap().getCameraPosition().zoom, 0);

        // The city label opens SelectCityActivity with the current position, whose city is still
        // the one from the fix.
        map.findViewById(R.id.city).performClick();
        Intent choose = shadowOf(map).getNextStartedActivity();
        assertEquals("Shanghai", ((PositionEntity) choose.getSerializableExtra("locationPositionEntity")).city);
        SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class, choose).setup().get();
        TextView typed = (TextView) city.findViewById(R.id.et_city);
        typed.setText("Hangzhou");
        // Pressing done on the typed city finishes the chooser at once with its result.
        typed.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(city.isFinishing());
        shadowOf(map).receiveResult(choose, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("Hangzhou", text(map, R.id.city));
        // After the chooser's result, a search inside the new city finds one place.
        search.setQuery("solar ", false);
        Host.idleUntil(() -> places.getCount() == 1, 5_000);
        assertEquals(1, places.getCount());

        // Confirm finishes with result code 30, and the setLat and adress extras hold the place
        // picked earlier, not anything from the later city change.
        map.findViewById(R.id.pnloger_shear).performClick();
        assertTrue(map.isFinishing());
        assertEquals(30, shadowOf(map).getResultCode());
        Intent point = shadowOf(map).getResultIntent();
        assertEquals(31.2397, point.getDoubleExtra("setLat", 0), 1e-6);
        assertEquals("Shanghai Pudong New Area Lujiazui Ring Road 1", point.getStringExtra("adress"));
        // Delivering that result to the create screen writes the address into its address field.
        shadowOf(create).receiveResult(open, 30, point);
        assertEquals("Shanghai Pudong New Area Lujiazui Ring Road 1",
                ((TextView) create.findViewById(R.id.et_houser_regis_station_address)).getText().toString());
    }

    @Test
    public void aFailingFixIsRetriedThenTheButtonGoesBack() throws Exception {
        // The location setting is shared, so a set errorCode makes every fix fail until the
        // finally block removes it.
        JSONObject setting = StandInData.get().getJSONObject("location");
        setting.put("errorCode", 12);
        try {
            // Built without an intent, since only the failing fix matters here.
            AMapActivity map = Robolectric.buildActivity(AMapActivity.class).setup().get();
            Host.idleUntil(() -> false, 200);
            assertEquals(map.getString(R.string.location_again), text(map, R.id.pnloger_shear));
            // Each of three clicks shows the locating text and retries the fix; after the third
            // failure the button turns into back.
            for (int i = 0; i < 3; i++) {
                map.findViewById(R.id.pnloger_shear).performClick();
                assertEquals(map.getString(R.string.location_ing), text(map, R.id.pnloger_shear));
                Host.idleUntil(() -> false, 200);
            }
            assertEquals(map.getString(R.string.back), text(map, R.id.pnloger_shear));
            // Back finishes with result code 0, so the caller receives no point.
            map.findViewById(R.id.pnloger_shear).performClick();
            assertTrue(map.isFinishing());
            assertEquals(0, shadowOf(map).getResultCode());
        } finally {
            setting.remove("errorCode");
        }
    }
}
