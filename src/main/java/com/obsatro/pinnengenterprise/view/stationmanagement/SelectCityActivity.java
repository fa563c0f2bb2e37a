package com.obsatro.pinnengenterprise.view.stationmanagement;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.PositionEntity;
import com.obsatro.pinnengenterprise.view.BaseActivity;

/** Picks the map picker's city: the located one, or one typed; returns 200 with "cityname". */
public class SelectCityActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_city;
    }

    @Override
    protected void initView() {
        tv_title.setText(R.string.select_city);
        PositionEntity located = (PositionEntity) getIntent().getSerializableExtra("locationPositionEntity");
        final TextView locatedCity = (TextView) findViewById(R.id.tv_located_city);
        locatedCity.setText(located == null || located.city == null ? "" : located.city);
        locatedCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(locatedCity.getText().toString());
            }
        });
        final EditText typed = (EditText) findViewById(R.id.et_city);
        typed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                pick(typed.getText().toString().trim());
                return actionId == EditorInfo.IME_ACTION_DONE;
            }
        });
    }

    private void pick(String city) {
        if (!TextUtils.isEmpty(city)) {
            setResult(200, new Intent().putExtra("cityname", city));
            finish();
        }
    }
}
