package com.obsatro.pinnengenterprise.view;

import android.app.TabActivity;
import android.os.Bundle;

import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.view.update.UpdateManager;

/** The home without a station or without login: about and create station. */
// completed by the [account] issue
// completed by the [stations] issue
public class NotLoginMainActivity extends TabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getApplication().addActivity(this);
        getTabHost();
        // the check ends on a worker thread; its dialog is shown on the UI thread
        UpdateManager.getInstance().setIsFinishCheck(() -> runOnUiThread(() -> UpdateManager.getInstance().showDialog(this)));
        UpdateManager.getInstance().update(this);
    }

    @Override
    protected void onDestroy() {
        MyApplication.getApplication().removeActivity(this);
        super.onDestroy();
    }
}
