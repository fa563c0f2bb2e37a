/*
 * Edits one account field, the display name or the login name chosen by the extra "tag", in the
 * shared change-user-info layout, and saves it through MyInfoPresenter. save rebuilds the whole
 * account record from the intent extras, replaces the edited field and sends it with the stored
 * user id. The presenter's answer arrives in getData, which finishes with result 101 on success
 * and otherwise shows a toast.
 */
package com.obsatro.pinnengenterprise.view.personal;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.ResultInfo;
import com.obsatro.pinnengenterprise.presenter.personal.MyInfoPresenter;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.view.BaseActivity;

import java.util.HashMap;

/**
 * Changes the user's name, or the login name when the extra "tag" is "loginName"; the other fields
 * are saved as handed. Returns 101 once saved.
 */
public class ChangeUserNameYunActivity extends BaseActivity<MyInfoPresenter> implements IMyInfoView {
    private EditText etValue;
    private String tag;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_user_info;
    }

    @Override
    public MyInfoPresenter setPresenter() {
        return new MyInfoPresenter();
    }

    @Override
    protected void initView() {
        // Any other tag, null included, falls back to "userName", so tag is always one of the two
        // keys used below.
        tag = "loginName".equals(getIntent().getStringExtra("tag")) ? "loginName" : "userName";
        tv_title.setText("loginName".equals(tag) ? R.string.login_name : R.string.name);
        etValue = (EditText) findViewById(R.id.et_change_user_info);
        // The tag also names the extra that holds the current text.
        etValue.setText(getIntent().getStringExtra(tag));
        tv_right.setText(R.string.save);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String value = etValue.getText().toString().trim();
        // Text of only spaces counts as empty, since the value is trimmed first.
        if (TextUtils.isEmpty(value)) {
            Toast.makeText(this, "loginName".equals(tag) ? R.string.username_no_empty : R.string.name_nots_empty,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("loginName", getIntent().getStringExtra("loginName"));
        params.put("userName", getIntent().getStringExtra("userName"));
        params.put("tel", getIntent().getStringExtra("phone"));
        params.put("mail", getIntent().getStringExtra("eMail"));
        // Put after the extras so the edited value replaces the one handed in; e.g. with tag
        // userName, extra Ann and edited text Bob, userName is sent as Bob and the other fields as
        // handed.
        params.put(tag, value);
        // Appending "" turns the long id into text.
        params.put("userid", LocalData.getInstance().getUserId() + "");
        presenter.doRequestChangeUserInfo(params);
    }

    @Override
    public void requestData() {
    }

    @Override
    public void getData(BaseEntity data) {
        // Anything but a successful ResultInfo, null included, counts as failure and keeps the
        // screen open.
        if (data instanceof ResultInfo && ((ResultInfo) data).isSuccess()) {
            setResult(101);
            finish();
        } else {
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void uploadResult(boolean success) {
    }
}
