package com.obsatro.pinnengenterprise.view;

import android.app.TabActivity;
import android.os.Bundle;

import com.obsatro.pinnengenterprise.MyApplication;

/** The home without a station or without login: about and create station. */
// completed by the [account] issue
// completed by the [stations] issue
public class NotLoginMainActivity extends TabActivity {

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
