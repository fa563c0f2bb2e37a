/*
 * Lists devices as plain text rows. initView sets the title and back button from intent extras,
 * binds an ArrayAdapter to the list and calls requestData. requestData asks DevManagementPresenter
 * for the device list of the "stationIds" extra, and the presenter answers through getData, which
 * refills the adapter. The signal-history callbacks of IDevManagementView have empty bodies here.
 */
package com.obsatro.pinnengenterprise.view.devicemanagement;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.device.DevHistorySignalData;
import com.obsatro.pinnengenterprise.bean.device.DevList;
import com.obsatro.pinnengenterprise.bean.device.SignalData;
import com.obsatro.pinnengenterprise.presenter.devicemanagement.DevManagementPresenter;
import com.obsatro.pinnengenterprise.view.BaseActivity;

import java.util.HashMap;
import java.util.List;

/** The devices of the stations handed in "stationIds", under "stationName". */
public class DeviceManagementActivity extends BaseActivity<DevManagementPresenter> implements IDevManagementView {
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain_list;
    }

    @Override
    public DevManagementPresenter setPresenter() {
        return new DevManagementPresenter();
    }

    @Override
    protected void initView() {
        tv_title.setText(getIntent().getStringExtra("stationName"));
        // The back button shows only when "showBack" is true; a missing extra hides it.
        tv_left.setVisibility(getIntent().getBooleanExtra("showBack", false) ? View.VISIBLE : View.GONE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.lv_plain_list)).setAdapter(adapter);
        requestData();
    }

    @Override
    public void requestData() {
        HashMap<String, String> params = new HashMap<>();
        // The extra is passed as is, so a missing extra puts a null value under "stationIds".
        params.put("stationIds", getIntent().getStringExtra("stationIds"));
        presenter.doRequestDevList(params);
    }

    @Override
    public void getData(BaseEntity data) {
        // Entities of any other type are ignored, and the list stays as it was.
        if (data instanceof DevList) {
            // Clearing first makes each response replace the rows instead of appending to them.
            // Each row is the device name, two spaces, then getDevEsn().
            adapter.clear();
            for (DevList.Dev dev : ((DevList) data).getList()) {
                adapter.add(dev.getDevName() + "  " + dev.getDevEsn());
            }
        }
    }

    @Override
    public void getHistorySignalData(List<DevHistorySignalData> data) {
    }

    @Override
    public void getOptHistoryData(List<List<SignalData>> data) {
    }

    @Override
    public void getgetHistoryData(List<SignalData> data) {
    }
}
