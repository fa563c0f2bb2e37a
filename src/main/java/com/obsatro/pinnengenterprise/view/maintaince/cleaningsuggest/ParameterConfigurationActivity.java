package com.obsatro.pinnengenterprise.view.maintaince.cleaningsuggest;

import android.widget.TextView;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.view.BaseActivity;

/** Nothing in the build serves cleaning parameters, so it shows the station handed in "keyId", "stationName", "cleanTime". */
public class ParameterConfigurationActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_handed;
    }

    @Override
    protected void initView() {
        tv_title.setText(R.string.parameter_configuration);
        ((TextView) findViewById(R.id.tv_handed)).setText(getString(R.string.handed_clean_parameters,
                getIntent().getStringExtra("stationName"), getIntent().getStringExtra("keyId"),
                getIntent().getStringExtra("cleanTime")));
    }
}
