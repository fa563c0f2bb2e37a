package com.obsatro.pinnengenterprise.view;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;

import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.service.PushService;

/** The home after login: a tab per part of the app. */
// completed by the [home] issue
public class MainActivity extends TabActivity {
    public static boolean haveDevAlarm = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getApplication().addActivity(this);
        getTabHost();
        startService(new Intent(this, PushService.class));
    }

    @Override
    protected void onDestroy() {
        MyApplication.getApplication().removeActivity(this);
        super.onDestroy();
    }
}
