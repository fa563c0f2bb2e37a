package com.obsatro.pinnengenterprise.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The O&M user's location service: started after login for app_operation rights, stopped with the
 * app's services. Nothing in the app reads or sends a location from it, so it holds no work.
 */
public class LocationService extends Service {

    /**
     * Returning null refuses binding, so the service can only be started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
