package com.obsatro.pinnengenterprise.view.personmanagement;

import android.widget.TextView;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.view.BaseActivity;

/** A new owner: nothing in the build creates one, so it shows the domain it was handed in bundle "b". */
public class CreatePersonActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_person;
    }

    @Override
    protected void initView() {
        // Needs bundle "b" in the intent, since getBundleExtra returns null without it. The domain
        // comes from its "domainid".
        tv_title.setText(R.string.new_owner);
        ((TextView) findViewById(R.id.tv_domain)).setText(getString(R.string.domain_is,
                getIntent().getBundleExtra("b").getString("domainid")));
    }
}
