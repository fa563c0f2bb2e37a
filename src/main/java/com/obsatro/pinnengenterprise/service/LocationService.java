package com.obsatro.pinnengenterprise.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Location of an O&M user. */
// completed by the [logs-patrol] issue
public class LocationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
