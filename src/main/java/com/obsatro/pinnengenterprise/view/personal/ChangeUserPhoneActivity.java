/*
 * Edits the user's phone number in the shared change-user-info layout and saves it through
 * MyInfoPresenter. save checks the trimmed text with Utils.isMobileNO and sends only tel and the
 * stored user id. getData receives the presenter's answer and, on success, returns result 101 with
 * the phone so the caller can show it.
 */
package com.obsatro.pinnengenterprise.view.personal;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.ResultInfo;
import com.obsatro.pinnengenterprise.presenter.personal.MyInfoPresenter;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.Utils;
import com.obsatro.pinnengenterprise.view.BaseActivity;

import java.util.HashMap;

/** Changes the user's phone (extra "phone"); returns 101 with the saved "phone". */
public class ChangeUserPhoneActivity extends BaseActivity<MyInfoPresenter> implements IMyInfoView {
    private EditText etPhone;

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
        tv_title.setText(R.string.phone_number);
        etPhone = (EditText) findViewById(R.id.et_change_user_info);
        // Brings up the phone keypad; the format is still checked on save.
        etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        etPhone.setText(getIntent().getStringExtra("phone"));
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
        // Text that fails the check sends nothing and leaves the field as typed.
        if (!Utils.isMobileNO(etPhone.getText().toString().trim())) {
            Toast.makeText(this, R.string.input_phone_format_error_, Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("tel", etPhone.getText().toString().trim());
        params.put("userid", LocalData.getInstance().getUserId() + "");
        presenter.doRequestChangeUserInfo(params);
    }

    @Override
    public void requestData() {
    }

    @Override
    public void getData(BaseEntity data) {
        // Anything but a successful ResultInfo, null included, counts as failure.
        if (data instanceof ResultInfo && ((ResultInfo) data).isSuccess()) {
            // The phone is read from the field again when the answer arrives, trimmed the same way
            // as on save.
            setResult(101, new Intent().putExtra("phone", etPhone.getText().toString().trim()));
            finish();
        } else {
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void uploadResult(boolean success) {
    }
}
