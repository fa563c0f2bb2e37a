package com.obsatro.pinnengenterprise.view;

import android.app.TabActivity;
import android.os.Bundle;

import com.obsatro.pinnengenterprise.MyApplication;

/** The home after login: a tab per part of the app. */
// completed by the [home] issue
public class MainActivity extends TabActivity {
    public static boolean haveDevAlarm = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getApplication().addActivity(this);
        getTabHost();
    }

    @Override
    protected void onDestroy() {
        MyApplication.getApplication().removeActivity(this);
        super.onDestroy();
    }
}
