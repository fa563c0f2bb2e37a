/*
 * Shows the screen after a station is created and lets the user add another station, return to
 * MainActivity, open UpgradeGroupActivity, or call the phone number on screen. initView binds and
 * wires the views and hides the title bar. onCreate then reads the isHaveThreeStation extra; when
 * it is set, onCreate disables the add button and picks a text view based on LocalData's master
 * flag. onClick routes each button, and the phone link goes through a confirm dialog and a
 * CALL_PHONE check before dialing. dispatchKeyEvent turns two back presses within two seconds into
 * logout and app exit.
 */
package com.obsatro.pinnengenterprise.view.stationmanagement;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.presenter.personal.MyInfoPresenter;
import com.obsatro.pinnengenterprise.service.PushService;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.customview.DialogUtil;
import com.obsatro.pinnengenterprise.view.BaseActivity;
import com.obsatro.pinnengenterprise.view.MainActivity;
import com.obsatro.pinnengenterprise.view.groupmanagement.UpgradeGroupActivity;

/**
 * 微网电站  创建成功
 */
public class CreatStationYunCuccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvPhone;
    private LinearLayout llPhoneYun;
    private Button btToAddStation;//再次添加电站
    private Button bToComebackHomepage;//返回首页
    private Button btCreateGroup;
    private TextView tvCount,tvSuccess;//电站已经超过三个
    /**
     * Read from the launching intent. It stays false when the intent or the extra is absent, which
     * leaves the add button enabled.
     */
    private boolean isHaveThreeStation;
    /**
     * Counts back presses in the current two-second window: 0 means none yet, and 1 means the exit
     * notice is showing and the next press exits.
     */
    private int keyBackClickCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            isHaveThreeStation = intent.getBooleanExtra("isHaveThreeStation", false);
        }
        // The view fields used below are the ones initView assigns, so they must be bound by the
        // time super.onCreate returns or this block dereferences null.
        if(isHaveThreeStation){
            btToAddStation.setEnabled(false);
            btToAddStation.setBackground(getResources().getDrawable(R.drawable.backgrad_yun_have_three));
            // Once the limit is reached, users for whom getMasterIsOr is true see the limit
            // message in tvCount, and others see the plain success text instead.
            if(LocalData.getInstance().getMasterIsOr()){
                tvCount.setVisibility(View.VISIBLE);
                tvCount.setText(getResources().getString(R.string.creat_station_three));
                tvSuccess.setVisibility(View.GONE);
            }else{
                tvCount.setVisibility(View.GONE);
                tvSuccess.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    protected void initView() {
        btToAddStation = (Button) findViewById(R.id.bt_to_add_station);
        bToComebackHomepage = (Button) findViewById(R.id.bt_to_comeback_homepage);
        btCreateGroup  =(Button)findViewById(R.id.create_group);
        // The group button shows only when MyApplication.isEnterprise and getMasterIsOr are both
        // true; if either is false it is hidden.
        if(!MyApplication.isEnterprise||!LocalData.getInstance().getMasterIsOr()){
            btCreateGroup.setVisibility(View.GONE);
        }

        tvCount = (TextView)findViewById(R.id.create_station_success_yun_hind);
        tvSuccess = (TextView)findViewById(R.id.create_station_success);
        tvPhone = (TextView)findViewById(R.id.pinnet_phone_yun);
        llPhoneYun = (LinearLayout)findViewById(R.id.ll_phone_yun);
        // setFlags replaces all paint flags with underline alone, so anti-aliasing has to be
        // switched back on in the next line.
        tvPhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPhone.getPaint().setAntiAlias(true);//抗锯齿
        tvPhone.setOnClickListener(this);
        btCreateGroup.setOnClickListener(this);
        btToAddStation.setOnClickListener(this);
        bToComebackHomepage.setOnClickListener(this);

        hideTitleBar();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_to_add_station:
                //再次添加电站
                Intent intent = new Intent(CreatStationYunCuccessActivity.this, CreateStationYunActivity.class);
                startActivity(intent);
                break;
            case R.id.bt_to_comeback_homepage:
                // Starts MainActivity, broadcasts the back_to_home action, then finishes so this
                // screen is not left on the back stack.
                startActivity(new Intent(this, MainActivity.class));
                sendBroadcast(new Intent("back_to_home"));
                finish();
                break;
            case R.id.pinnet_phone_yun:
                // Passes the trimmed number shown on screen; an empty value makes the dialog's
                // call button do nothing.
                showCallPhoneDialog(tvPhone.getText().toString().trim());
                break;
            case R.id.create_group:
                Intent intent1 = new Intent(this, UpgradeGroupActivity.class);
                intent1.putExtra("choose",2);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        // Only the ACTION_DOWN half of a back press counts, so each physical press increments
        // once, and the event is consumed rather than passed to super.
        if(keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN){
            switch (keyBackClickCount++) {
                // On the first press, shows the exit notice and resets the counter after 2000 ms,
                // so a second press must come within that window to exit.
                case 0:
                    Toast.makeText(this, R.string.exit_notice, Toast.LENGTH_LONG).show();
                    // 利用handler延迟发送更改状态信息
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            keyBackClickCount = 0;
                        }
                    }, 2000);
                    break;
                // On a second press inside the window, requests logout, clears the local login
                // flag, finishes with a slide animation, stops PushService, then exits the
                // application.
                case 1:
                    MyInfoPresenter myInfoPresenter = new MyInfoPresenter();
                    myInfoPresenter.doRequestLoginOut();
                    LocalData.getInstance().setIsLogin(false);
                    finish();
                    overridePendingTransition(R.anim.push_in_left, R.anim.push_out_right);
                    Intent intent = new Intent(this, PushService.class);
                    stopService(intent);
                    /**销毁activity**/
                    MyApplication.getApplication().exit();
                    break;
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    private void showCallPhoneDialog(final String phoneString) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CreatStationYunCuccessActivity.this);
        builder.setTitle(getString(R.string.hint));
        builder.setMessage(getString(R.string.current_number) + phoneString);
        builder.setNegativeButton(getString(R.string.cancel_defect), null);
        builder.setPositiveButton(R.string.call, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty number skips both the permission check and the explicit dismiss.
                if (!TextUtils.isEmpty(phoneString)) {
                    // Without CALL_PHONE granted, a dialog asks the user to allow it, and its
                    // confirm button opens this app's system details settings page; the call is
                    // not retried afterwards.
                    if (ContextCompat.checkSelfPermission(CreatStationYunCuccessActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.parse("package:" + getPackageName());
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        };
                        String title = "";
                        String hint = "请允许拨打电话权限，以便拨打电话功能正常使用。\n\n请点击\"设置\"-\"权限\"-打开所需权限。";
                        String positiveButtonText = "确认";
                        String negativeButtonText = "取消";
                        DialogUtil.showChooseDialog(CreatStationYunCuccessActivity.this, title, hint, positiveButtonText, negativeButtonText, onClickListener);
                    } else {
                        CallPhone(phoneString);
                    }
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
    /**
     * 拨叫电话
     *
     * @param phoneNumber 电话号码
     */
    private void CallPhone(String phoneNumber) {
        // Uses ACTION_CALL, which dials directly rather than opening the dialer, so it depends on
        // the CALL_PHONE check done by the caller.
        Intent callIntent = new Intent();
        callIntent.setAction(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        callIntent.setData(data);
        startActivity(callIntent);
    }


    @Override
    protected int getLayoutId() {
        // Supplies every view id that initView looks up.
        return R.layout.activity_create_station_success_yun;
    }
}
