package com.obsatro.pinnengenterprise.view.maintaince.main;

import android.widget.TextView;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.device.EquipmentDispersionInfo;
import com.obsatro.pinnengenterprise.view.BaseActivity;

/** Nothing in the build serves the detail, so it shows the DC bus dispersion of the inverter handed in "dispersionInfo". */
public class DCGroupPVActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_handed;
    }

    @Override
    protected void initView() {
        tv_title.setText(R.string.dc_bus_dispersion_ratio);
        EquipmentDispersionInfo info = (EquipmentDispersionInfo) getIntent().getSerializableExtra("dispersionInfo");
        ((TextView) findViewById(R.id.tv_handed)).setText(getString(R.string.handed_dispersion,
                info.getStationName(), info.getDeviceName(), info.getDispersion()));
    }
}
