package com.obsatro.pinnengenterprise.view.pnlogger;

import com.journeyapps.barcodescanner.CaptureActivity;

/** The app's scan screen: zxing's capture activity. */
public class ZxingActivity extends CaptureActivity {
}
