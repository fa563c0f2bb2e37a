package com.obsatro.pinnengenterprise.view.stationmanagement.changestationinfo;

import android.widget.TextView;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.station.ChangeStationInfo;
import com.obsatro.pinnengenterprise.utils.Utils;
import com.obsatro.pinnengenterprise.view.BaseActivity;

/**
 * A station of station management, as handed over ("changeStationInfo"); nothing in the build
 * changes a station, so it only shows it.
 */
public class ChangeStationInfoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_station_info;
    }

    @Override
    protected void initView() {
        ChangeStationInfo info = (ChangeStationInfo) getIntent().getSerializableExtra("changeStationInfo");
        tv_title.setText(info == null ? getIntent().getStringExtra("id") : info.getStationName());
        if (info != null) {
            ((TextView) findViewById(R.id.tv_station_capacity)).setText(info.getCapacity() + "kW");
            ((TextView) findViewById(R.id.tv_station_address)).setText(info.getStationAddr());
            ((TextView) findViewById(R.id.tv_station_devote_date)).setText(Utils.getFormatTimeYYMMDD(info.getDevoteDate()));
        }
    }
}
