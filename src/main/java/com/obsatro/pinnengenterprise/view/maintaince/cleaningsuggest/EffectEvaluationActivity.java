package com.obsatro.pinnengenterprise.view.maintaince.cleaningsuggest;

import android.widget.TextView;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.view.BaseActivity;

/** Nothing in the build serves cleaning effects, so it shows the station handed in "stationName", "stationCode". */
public class EffectEvaluationActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_handed;
    }

    @Override
    protected void initView() {
        tv_title.setText(R.string.effect_evaluation);
        ((TextView) findViewById(R.id.tv_handed)).setText(getString(R.string.handed_station,
                getIntent().getStringExtra("stationName"), getIntent().getStringExtra("stationCode")));
    }
}
