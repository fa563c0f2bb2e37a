/*
 * Builds a two-tab home with TabHost, where each tab hosts an activity started from an Intent. A
 * tab-change listener broadcasts Constant.ACTION_TO_REQUEST_YUN whenever the about tab becomes
 * current, and that broadcast is how the tab is told to reload. The launching intent can make the
 * create-station tab current at start. The activity registers itself with MyApplication for its
 * lifetime. It also starts an update check whose finish callback shows the update dialog.
 */
package com.obsatro.pinnengenterprise.view;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.Constant;
import com.obsatro.pinnengenterprise.view.homepage.AboutPinnetYunActivity;
import com.obsatro.pinnengenterprise.view.stationmanagement.CreateStationYunActivity;
import com.obsatro.pinnengenterprise.view.update.UpdateManager;

/**
 * The home without a station or without login: the about tab, which loads its content each time
 * it is shown, and the create-station tab.
 */
public class NotLoginMainActivity extends TabActivity {
    public static final String TAB_ABOUT = "about";
    public static final String TAB_STATION = "station";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getApplication().addActivity(this);
        TabHost tabHost = getTabHost();
        // The listener is set before any tab is added. Adding the first tab makes it current, so
        // onTabChanged already fires with TAB_ABOUT and sends the first request broadcast.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if (TAB_ABOUT.equals(tabId)) {
                    sendBroadcast(new Intent(Constant.ACTION_TO_REQUEST_YUN));
                }
            }
        });
        tabHost.addTab(tabHost.newTabSpec(TAB_ABOUT).setIndicator(getString(R.string.pinnet_yun_zh))
                .setContent(new Intent(this, AboutPinnetYunActivity.class)));
        tabHost.addTab(tabHost.newTabSpec(TAB_STATION).setIndicator(getString(R.string.create_station_string))
                .setContent(new Intent(this, CreateStationYunActivity.class)));
        // The extra defaults to false, which leaves the about tab current. True switches to
        // TAB_STATION; that also fires the listener, but nothing is sent because the tag is not
        // TAB_ABOUT.
        if (getIntent().getBooleanExtra("isCheckStationTab", false)) {
            tabHost.setCurrentTabByTag(TAB_STATION);
        }
        // the update check ends on a worker thread; its dialog is shown on the UI thread
        UpdateManager.getInstance().setIsFinishCheck(new UpdateManager.IsFinishCheck() {
            @Override
            public void finishToLogin() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UpdateManager.getInstance().showDialog(NotLoginMainActivity.this);
                    }
                });
            }
        });
        // The finish callback is registered before update(this) is called, so it is in place when
        // the check ends.
        UpdateManager.getInstance().update(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the addActivity call in onCreate.
        MyApplication.getApplication().removeActivity(this);
        super.onDestroy();
    }
}
