package com.obsatro.pinnengenterprise.view;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.view.personal.CommonQuestionActivity;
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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_common_question) {
            startActivity(new Intent(this, CommonQuestionActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        MyApplication.getApplication().removeActivity(this);
        super.onDestroy();
    }
}
