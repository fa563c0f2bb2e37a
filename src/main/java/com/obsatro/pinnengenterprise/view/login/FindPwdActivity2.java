package com.obsatro.pinnengenterprise.view.login;

import android.widget.TextView;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.view.BaseActivity;

/** Tells where the mail for a new password went ("mail", for the account "loginName"). */
public class FindPwdActivity2 extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_pwd2;
    }

    @Override
    protected void initView() {
        tv_title.setText(R.string.find_password);
        ((TextView) findViewById(R.id.tv_mail)).setText(getString(R.string.reset_mail_sent,
                getIntent().getStringExtra("loginName"), getIntent().getStringExtra("mail")));
    }
}
