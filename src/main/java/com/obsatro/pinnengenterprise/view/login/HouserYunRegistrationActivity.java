/*
 * Registers a new account with a phone number, password and verification code, checking the input
 * locally before handing it to InstallerRegisterPredenterIm, which reports back through getData
 * and getDataFiled. Requesting a code starts a countdown on the code button. A Timer runs one
 * shared TimerTask that updates the shared recLen counter on the UI thread. A successful JSON
 * reply shows a confirmation dialog, and its button stores the credentials in LocalData for
 * automatic login and closes the screen. A rejected reply goes to dealFailCode, which shows one of
 * three failure dialogs from a shared builder, or a toast.
 */
package com.obsatro.pinnengenterprise.view.login;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.presenter.login.InstallerRegisterPredenterIm;
import com.obsatro.pinnengenterprise.utils.Base64Util;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.MD5Util;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.utils.Utils;
import com.obsatro.pinnengenterprise.utils.customview.LoadingDialog;
import com.obsatro.pinnengenterprise.view.BaseActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HouserYunRegistrationActivity extends BaseActivity  implements View.OnClickListener, InstallerRegistratView{

    private LoadingDialog loadingDialog;
    private EditText etPassword;
    private EditText etPhone;
    private EditText etErification;
    private TextView tvErification;
    private ImageView showPassword;
    /**
     * Tracks whether the password field currently shows plain text; each tap on the eye icon flips
     * it and swaps the icon and input type to match.
     */
    private boolean isShowPassword = false;
    /**
     * Seconds left on the code countdown: starts at 120, is decremented by each timer tick, and
     * going below zero re-enables the code button.
     */
    private int recLen = 120;
    private LocalData localData;
    /**
     * Trimmed input saved by the latest code request or validation pass; the success dialog's
     * confirm button later reads phoneNumberStr and etPasswordString, so they hold the values that
     * were actually sent.
     */
    private String phoneNumberStr;
    private String etPasswordString;
    private String etErificationString;
    private InstallerRegisterPredenterIm installerPredenter;
    private Button buttonRigistraton;
    /**
     * A single non-cancelable builder reused by dealFailCode; each show() call on it creates a new
     * dialog.
     */
    private AlertDialog.Builder failDialogBuilder;
    private Timer timer;
    /**
     * These point at the views of the most recent failure layout built by getView; dealFailCode
     * attaches its dismiss listener to tvButton right after calling getView, so that call has to
     * come first.
     */
    private TextView tvCauseFailed;
    private TextView tvButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pinnetyun_registration;
    }

    @Override
    protected void initView() {
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.register_));
        timer = new Timer();
        localData = LocalData.getInstance();
        etPhone =  findViewById(R.id.et_yun_rigistration_phone);
        etPassword = findViewById(R.id.et_yun_rigistration_password);
        Utils.limitSpaceEmoji(etPassword);
        etErification = findViewById(R.id.et_yun_rigistration_code_pwd);
        tvErification = findViewById(R.id.tv_yun_get_erification_code_pwd);
        showPassword = findViewById(R.id.show_yun_password_iv);
        buttonRigistraton = findViewById(R.id.btn_user_yun_rigistration);
        tvErification.setOnClickListener(this);
        showPassword.setOnClickListener(this);
        buttonRigistraton.setOnClickListener(this);
        failDialogBuilder = new AlertDialog.Builder(this);
        failDialogBuilder.setCancelable(false);//点击其他地方不会消失
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is attached to this activity so its results arrive through getData,
        // getDataFiled and getBeanData.
        installerPredenter = new InstallerRegisterPredenterIm();
        installerPredenter.onViewAttached(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.show_yun_password_iv:
                if (!isShowPassword) {
                    showPassword.setImageResource(R.drawable.mmxs);
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    isShowPassword = true;
                } else {
                    showPassword.setImageResource(R.drawable.mmyc);
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    isShowPassword = false;
                }
                // Moves the cursor to the end of the text after the input type change, so typing
                // continues after the characters already entered.
                etPassword.setSelection(etPassword.length());
                break;
            case R.id.tv_yun_get_erification_code_pwd://获取验证码
                 // The number is read and trimmed here because the code request runs before any
                 // registration validation does.
                 phoneNumberStr = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumberStr)) {
                    etPhone.setError(getResources().getString(R.string.input_phone_number_houser));
                    // Making the field focusable before requestFocus lets it take focus and show
                    // the error even if it was not focusable.
                    etPhone.setFocusable(true);
                    etPhone.setFocusableInTouchMode(true);
                    etPhone.requestFocus();
                    etPhone.findFocus();
                    return;
                }
                if (!Utils.isMobileNO(phoneNumberStr)) {
                    etPhone.setError(getResources().getString(R.string.phone_num_not_correct));
                    etPhone.setFocusable(true);
                    etPhone.setFocusableInTouchMode(true);
                    etPhone.requestFocus();
                    etPhone.findFocus();
                    return;
                }

                // Only the phone number is sent for the code; the presenter performs the request
                // and its reply comes back through getData or getDataFiled.
                Map<String, String> codeParam = new HashMap<>();
                codeParam.put("phone",phoneNumberStr);
                installerPredenter.requestErificationCodePer(codeParam);

                // While recLen is zero or above, the shared task is scheduled to tick after one
                // second and then every second; once it has dropped below zero, the counter is
                // only reset to 120 here.
                if (recLen < 0) {
                    recLen = 120;
                }else {
                    timer.schedule(task, 1000, 1000);
                }

                // The code button stays disabled until the countdown passes below zero, which
                // blocks repeated code requests in the meantime.
                tvErification.setEnabled(false);
                break;
            case R.id.btn_user_yun_rigistration://注册
                // Registration is sent only when every local check passes;
                // toCheckRegistImformation also refreshes the three string fields used below.
                if (toCheckRegistImformation()) {
                    Map<String, String> registParam = new HashMap<>();
                    registParam.put("phoneNum",phoneNumberStr);
                    // The password is Base64-encoded before sending, while the phone number and
                    // verification code are sent as entered.
                    registParam.put("passwd", Base64Util.getBase64(etPasswordString));
                    registParam.put("checkCode",etErificationString);
                    installerPredenter.requestYunRegisterPer(registParam);
                }
                break;
        }
    }
    /**
     * Each tick hops to the UI thread because Timer runs tasks on its own background thread and
     * views may only be changed from the main thread. Example: from 120 the first tick shows 119;
     * the tick that takes recLen from 0 to -1 puts back the get-code text and enables the button
     * again.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {

            runOnUiThread(new Runnable() {      // UI thread
                @Override
                public void run() {
                    recLen--;
                    tvErification.setText("" + (recLen));
                    if (recLen < 0) {
                        tvErification.setText(getResources().getString(R.string.tv_get_erification_code));
                        tvErification.setEnabled(true);
                    }
                }
            });
        }
    };

    /**
     * Handles the registration reply as a JSON string with a boolean success field and, on
     * rejection, a data field holding the failure code; if the text cannot be parsed that way,
     * only the stack trace is printed.
     */
    @Override
    public void getData(String obj) {
        // The loading dialog is closed first so it does not stay up over the result dialog.
        dismissLoading();

        try {
            JSONObject jsonObject = new JSONObject(obj);
            if (jsonObject.getBoolean("success")) {
                View view = LayoutInflater.from(this).inflate(R.layout.activate_account, null);
                TextView centerDetail = (TextView) view.findViewById(R.id.tv_go_to_emaile);
                centerDetail.setText(getResources().getString(R.string.regist_success_yun));
                TextView btnConfirm = (TextView) view.findViewById(R.id.activate_button);
                TextView btnCancel = (TextView) view.findViewById(R.id.activate_emaile);
                TextView loginSucess = (TextView) view.findViewById(R.id.tv_activate_login);
                btnCancel.setVisibility(View.GONE);
                loginSucess.setVisibility(View.GONE);
                // A non-cancelable dialog means the user must press the confirm button, the only
                // path that saves the credentials and finishes the screen.
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                // The content view is set after show(), and the width is then set to 280 dp
                // through the window attributes using Utils.dp2Px.
                final AlertDialog dialog = builder.show();
                dialog.setContentView(view);
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.width = Utils.dp2Px(this, 280);
                dialog.getWindow().setAttributes(params);
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Saves the phone number as the login name, the MD5 digest and the plain
                        // password, and turns on automatic login, so the app can sign in with the
                        // new account.
                        localData.setLoginName(phoneNumberStr);
                        localData.setPsw(MD5Util.encrypt(etPasswordString));//md5处理
                        localData.setLoginPsw(etPasswordString);
                        localData.setAutomaticLogin(true);//自动登录
                        dialog.dismiss();
                        finish();
                    }
                });
            }else {

                // The password field is cleared on any rejected registration before the failure
                // code is shown.
                etPassword.setText("");
                dealFailCode(jsonObject.getString("data"));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A failure reported as the exact string "errorCode" sets recLen to 0, so the next timer tick
     * takes it to -1 and restores the code button; any other failure shows a generic
     * registration-failed toast.
     */
    @Override
    public void getDataFiled(String error) {
        dismissLoading();
        if ("errorCode".equals(error)) {
            recLen = 0;
        }else {
            ToastUtil.showMessage(getString(R.string.regist_failed));
        }
    }

    @Override
    public void getBeanData(BaseEntity entity) {

    }


    /**
     * Creates the loading dialog on first use and reuses it afterwards; touches outside it do not
     * close it.
     */
    public void showLoading() {
        if(loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        // Skips dismissal when the dialog was never created or is already hidden.
        if (loadingDialog != null &&  loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further ticks from updating the views of a destroyed
        // activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Reads and trims all three inputs into fields, then checks them in this order: phone present,
     * password present, code present, password rules, phone format. The first failing check sets
     * an error on its field, focuses it and returns false. Example: with an empty code and a badly
     * formatted phone, the code error is reported, because the format check comes last.
     */
    private boolean toCheckRegistImformation() {
         phoneNumberStr = etPhone.getText().toString().trim();
         etPasswordString = etPassword.getText().toString().trim();
         etErificationString = etErification.getText().toString().trim();

        if (TextUtils.isEmpty(phoneNumberStr)) {
            etPhone.setError(getResources().getString(R.string.input_phone_number_houser));
            etPhone.setFocusable(true);
            etPhone.setFocusableInTouchMode(true);
            etPhone.requestFocus();
            etPhone.findFocus();
            return false;
        }

        if (TextUtils.isEmpty(etPasswordString)) {
            etPassword.setError(getResources().getString(R.string.please_input_a_password));
            etPassword.setFocusable(true);
            etPassword.setFocusableInTouchMode(true);
            etPassword.requestFocus();
            etPassword.findFocus();
            return false;
        }
        if (TextUtils.isEmpty(etErificationString)) {
            etErification.setError(getResources().getString(R.string.input_erification_code));
            etErification.setFocusable(true);
            etErification.setFocusableInTouchMode(true);
            etErification.requestFocus();
            etErification.findFocus();
            return false;
        }
        // Both Utils.isPswValidation and Utils.isPswRight must accept the password; if either
        // rejects it, the 8 to 16 length message is shown.
        if (!Utils.isPswValidation(etPasswordString) || !Utils.isPswRight(etPasswordString)) {
            etPassword.setError(getResources().getString(R.string.pwd_len_8_16));
            etPassword.setFocusable(true);
            etPassword.setFocusableInTouchMode(true);
            etPassword.requestFocus();
            etPassword.findFocus();
            return false;
        }
        if (!Utils.isMobileNO(phoneNumberStr)) {
            etPhone.setError(getResources().getString(R.string.phone_num_not_correct));
            etPhone.setFocusable(true);
            etPhone.setFocusableInTouchMode(true);
            etPhone.requestFocus();
            etPhone.findFocus();
            return false;
        }
        return true;
    }

    /**
     * Maps the server's failure code string to an index first, so any code other than "0", "1" or
     * "2" stays at -1 and gets the generic request-failed toast.
     */
    public void dealFailCode(String failCode) {
        int codeIndex = -1;

        switch (failCode) {
            case "0" ://手机号已被注册
                codeIndex = 0;
                break;
            case "1" ://注册超时
                codeIndex = 1;
                break;
            case "2" ://验证码错误
                codeIndex = 2;
                break;

        }
        switch (codeIndex) {
            case 0 :

                // Each case shows a new dialog from the shared builder, replaces its content with
                // a view from getView and sets the width to 280 dp. It then wires the newly
                // assigned tvButton to dismiss that same dialog.
                final AlertDialog dialog = failDialogBuilder.show();
                dialog.setContentView(getView(getString(R.string.phonenumber_have_regist)));
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.width = Utils.dp2Px(this,280);
                dialog.getWindow().setAttributes(params);
                tvButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            case 1 :

                final AlertDialog outOfTimeDialog = failDialogBuilder.show();
                outOfTimeDialog.setContentView(getView(getString(R.string.regist_out_time)));
                WindowManager.LayoutParams outOfTimeParams = outOfTimeDialog.getWindow().getAttributes();
                outOfTimeParams.width = Utils.dp2Px(this,280);
                outOfTimeDialog.getWindow().setAttributes(outOfTimeParams);
                tvButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        outOfTimeDialog.dismiss();
                    }
                });
                break;
            case 2 :
                final AlertDialog wrongCodeDialog = failDialogBuilder.show();
                wrongCodeDialog.setContentView(getView(getString(R.string.yz_code_error)));
                WindowManager.LayoutParams wrongCodeParams = wrongCodeDialog.getWindow().getAttributes();
                wrongCodeParams.width = Utils.dp2Px(this,280);
                wrongCodeDialog.getWindow().setAttributes(wrongCodeParams);
                tvButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        wrongCodeDialog.dismiss();
                    }
                });
                break;
            default :
                ToastUtil.showMessage(getString(R.string.request_failed));
                break;
        }
    }

    /**
     * Inflates a new failure layout for each dialog, sets the message and stores both views in
     * fields; the caller needs tvButton to be updated here before it adds its click listener.
     */
    private View getView(String msg) {
        View view = LayoutInflater.from(this).inflate(R.layout.activate_account_failed, null);
        tvCauseFailed = view.findViewById(R.id.cause_failed);
        tvButton = view.findViewById(R.id.activate_button_failed);
        tvCauseFailed.setText(msg);
        return view;
    }
}
