package com.obsatro.pinnengenterprise.view.stationmanagement;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.stationmagagement.DevInfoListBean;
import com.obsatro.pinnengenterprise.presenter.stationmanagement.NewDeviceAccessPresenter;
import com.obsatro.pinnengenterprise.view.BaseActivity;

/** The new devices of the user's domain, not yet in a station. */
public class NewDeviceAccessActivity extends BaseActivity<NewDeviceAccessPresenter> implements INewDeviceAccessView {
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain_list;
    }

    @Override
    public NewDeviceAccessPresenter setPresenter() {
        return new NewDeviceAccessPresenter();
    }

    @Override
    protected void initView() {
        tv_title.setText(R.string.new_device_access);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.lv_plain_list)).setAdapter(adapter);
        initData();
    }

    @Override
    public void initData() {
        presenter.doGetNewDeviceInfos();
    }

    @Override
    public void getNewDeviceInfos(BaseEntity baseEntity) {
        if (baseEntity != null) {
            adapter.clear();
            for (DevInfoListBean.NewDevice dev : ((DevInfoListBean) baseEntity).getData()) {
                adapter.add(dev.getDevName() + "  " + dev.getDevEsn());
            }
        }
    }
}
