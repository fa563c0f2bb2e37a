package com.obsatro.pinnengenterprise.view.personal;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.view.BaseActivity;

/** Changing the password: the screen shows its title only (it is handed nothing). */
public class NewChangePswActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_change_psw;
    }

    /**
     * Only the title is set, and nothing is read from the intent.
     */
    @Override
    protected void initView() {
        tv_title.setText(R.string.change_password);
    }
}
