package com.obsatro.pinnengenterprise.view.pnlogger;

import android.app.Activity;

/** Creating a station. */
// completed by the [stations] issue
public class BuildStationActivity extends Activity {
}
