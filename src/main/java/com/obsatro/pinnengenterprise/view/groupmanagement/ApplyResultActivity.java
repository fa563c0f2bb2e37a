package com.obsatro.pinnengenterprise.view.groupmanagement;

import android.widget.TextView;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.view.BaseActivity;

/** The request to join was taken: joinWay "1" joined at once, else it waits for the group's approval. */
public class ApplyResultActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_text;
    }

    /**
     * Only joinWay exactly "1" shows the joined text. Any other value, including a missing extra,
     * shows the waiting text.
     */
    @Override
    protected void initView() {
        tv_title.setText(R.string.join_group);
        ((TextView) findViewById(R.id.tv_text)).setText("1".equals(getIntent().getStringExtra("joinWay"))
                ? R.string.apply_joined : R.string.apply_waiting);
    }
}
