package com.obsatro.pinnengenterprise.view.stationmanagement;

import android.app.Activity;

/** Creating a station. */
// completed by the [stations] issue
public class CreateStationActivity extends Activity {
}
