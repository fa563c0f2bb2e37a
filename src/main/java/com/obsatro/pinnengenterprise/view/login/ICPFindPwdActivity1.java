/*
 * Confirms which account a password reset is for: it shows an image verification code fetched from
 * the server address stored in LocalData and sends the entered login name and code through
 * MyInfoPresenter. On a successful ResultInfo it opens FindPwdActivity2, passing the returned data
 * as the mail extra along with the login name. The presenter reports back through the IMyInfoView
 * callbacks.
 */
package com.obsatro.pinnengenterprise.view.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.ResultInfo;
import com.obsatro.pinnengenterprise.net.NetRequest;
import com.obsatro.pinnengenterprise.presenter.personal.MyInfoPresenter;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.utils.log.L;
import com.obsatro.pinnengenterprise.view.BaseActivity;
import com.obsatro.pinnengenterprise.view.personal.IMyInfoView;
import com.zhy.http.okhttp.callback.Callback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ICPFindPwdActivity1 extends BaseActivity implements View.OnClickListener,IMyInfoView{


    private EditText editTextName;
    private Button buttonNext;
    private EditText editTextIp;
    private SimpleDraweeView simpleDraweeView;
    private EditText editTextVerCode;
    private String ip;
    private MyInfoPresenter myInfoPresenter;
    /**
     * Filled from the verrifyCode response header by requestVerrifyCode.
     */
    private String verrifyCode;

    @Override
    public void uploadResult(boolean success) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myInfoPresenter= new MyInfoPresenter();
        // The presenter is attached so that doRequestValidAccount results arrive through getData.
        myInfoPresenter.onViewAttached(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.icp_activity_find_pwd1;
    }

    @Override
    protected void initView() {
        tv_left.setText(R.string.close_str);
        tv_left.setOnClickListener(this);
        tv_title.setText(R.string.sure_username);
        editTextName = (EditText) findViewById(R.id.name_keys);
        buttonNext = (Button) findViewById(R.id.btn_next);
        buttonNext.setOnClickListener(this);
        editTextIp = (EditText) findViewById(R.id.ip_keys);
        simpleDraweeView = (SimpleDraweeView) findViewById(R.id.code_image_view);
        simpleDraweeView.setOnClickListener(this);
        editTextVerCode = (EditText) findViewById(R.id.yz_keys);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The code image is reloaded each time the screen resumes, but only when a server address
        // has been stored; an empty address is just logged.
        ip = LocalData.getInstance().getIp();
        if("".equals(ip)) {
            L.d("FindPwdActivity1","ip is null");
        }else {
        loadImgVerCode();
        }
    }

    private void loadImgVerCode() {
        // The URL is the protocol, then the stored address, then /user/getcode. The current time
        // is added as t, so each load has a distinct URL and the image view fetches a new image
        // instead of a cached one.
        String param =LocalData.getInstance().getProtocol()+LocalData.getInstance().getIp()+ "/user/getcode" + "?t=" + System.currentTimeMillis();
        simpleDraweeView.setImageURI(Uri.parse(param));
    }

    private void requestVerrifyCode() {
        NetRequest httpUtils = NetRequest.getInstance();
        String url = LocalData.getInstance().getProtocol()+LocalData.getInstance().getIp() + "/user/getcode" + "?t=" + System.currentTimeMillis();
        Map<String, String> params = new HashMap<>();
        params.put("t",""+System.currentTimeMillis());
        // The code is read from the verrifyCode response header inside parseNetworkResponse, which
        // runs before onResponse; the body string is returned unchanged, and both result callbacks
        // do nothing.
        httpUtils.asynGet(url, params, new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                verrifyCode = response.header("verrifyCode");
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(Object response, int id) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.btn_next:
                String name = editTextName.getText().toString();
                String verCode = editTextVerCode.getText().toString();
                // Only an empty login name is rejected here; an empty verification code is still
                // sent for the server to judge.
                if ("".equals(name) ) {
                    ToastUtil.showMessage(getString(R.string.name_or_email_not_null));
                    return;
                }
                requestData();

                break;
            case R.id.code_image_view:
                // Tapping the image loads a new code, because each call builds a URL with a new
                // timestamp.
                loadImgVerCode();
                break;
        }
    }

    @Override
    public void requestData() {
        // The login name is sent as typed, while the verification code is trimmed first.
        Map<String, String> params = new HashMap<>();
        params.put("loginName", editTextName.getText().toString());
        params.put("verrifyCode", editTextVerCode.getText().toString().trim());
        myInfoPresenter.doRequestValidAccount(params);
    }

    @Override
    public void getData(BaseEntity baseEntity) {
        // Null results and results that are not ResultInfo are ignored; a ResultInfo that is not
        // successful shows the user-not-found message.
        if (baseEntity == null)
            return;
        if (baseEntity instanceof ResultInfo) {
            ResultInfo resultInfo = (ResultInfo) baseEntity;
            if (resultInfo.isSuccess()) {
                Intent intent = new Intent(ICPFindPwdActivity1.this, FindPwdActivity2.class);
                intent.putExtra("mail", resultInfo.getData());
                intent.putExtra("loginName", editTextName.getText().toString());
                startActivity(intent);
                // Finishing removes this step from the back stack, so going back from the next
                // step does not return here.
                finish();
            } else {
                ToastUtil.showMessage(getString(R.string.user_is_null));
            }
        }
    }
}
