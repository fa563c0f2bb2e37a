/*
 * Lists the current user's saved filters of the kind passed in the "TYPE" extra and, on a tap,
 * hands the chosen one back by local broadcast and closes. The filters are read once from
 * FillterMsgDao in initView, and their names are added to a plain adapter in the same order, so a
 * row's position indexes the same entry in the saved list. Whoever listens for
 * MonitorActivityNew.ACTION_FILLTER_MSG receives the whole FillterMsg under "fillter".
 */
package com.obsatro.pinnengenterprise.view.maintaince.main;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.FillterMsg;
import com.obsatro.pinnengenterprise.database.FillterMsgDao;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.view.BaseActivity;
import com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNew;

import java.util.List;

/** The user's saved filters of the list "TYPE"; a tap applies one to the list. */
public class CustomFillterActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain_list;
    }

    @Override
    protected void initView() {
        tv_title.setText(getString(R.string.custom_fillter));
        // The user id becomes a string by appending "". The list is final so the click listener
        // can read it after initView returns.
        final List<FillterMsg> saved = new FillterMsgDao(this).query(LocalData.getInstance().getUserId() + "",
                getIntent().getStringExtra("TYPE"));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (FillterMsg msg : saved) {
            adapter.add(msg.getFillterName());
        }
        ListView list = (ListView) findViewById(R.id.lv_plain_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A local broadcast only reaches receivers registered in this app's process. The
                // screen then closes, so one tap sends at most one filter.
                LocalBroadcastManager.getInstance(CustomFillterActivity.this).sendBroadcast(new Intent(MonitorActivityNew.ACTION_FILLTER_MSG).putExtra("fillter", saved.get(position)));
                finish();
            }
        });
    }
}
