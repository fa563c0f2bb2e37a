package com.obsatro.pinnengenterprise.view.groupmanagement;

import android.content.Intent;
import android.widget.TextView;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.view.BaseActivity;

/**
 * Sharing capacity with the group in "groupNo": it shows the group it was handed and returns 203
 * with "share" false.
 */
public class GroupShareActivity extends BaseActivity {

    /**
     * The layout is the same one ProductParamPopupWindow inflates, so an id change there affects
     * both.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_text;
    }

    @Override
    protected void initView() {
        tv_title.setText(R.string.group_tips_share);
        ((TextView) findViewById(R.id.tv_text)).setText(getString(R.string.group_no_is, getIntent().getStringExtra("groupNo")));
        // The result is set before anything else can happen, so every way of leaving, back key
        // included, hands back 203 with share false.
        setResult(203, new Intent().putExtra("share", false));
    }
}
