/*
 * Shows the result screen after inverters are moved to a group, and offers buttons to add a
 * station, create a group, go back home or call a phone number. onCreate reads the
 * isHaveThreeStation flag from the launching intent. When the flag is set, it disables the
 * add-station button and picks which message to show for a master account. Clicks go through one
 * onClick switch. The phone number flows from the displayed text into a confirmation dialog, then
 * a CALL_PHONE permission check, then a direct-call intent. dispatchKeyEvent counts back-key
 * presses, so two presses within 2000 ms log out and exit the app.
 */
package com.obsatro.pinnengenterprise.view.stationmanagement;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
 * 转移逆变器到群
 */
public class RemoveDevToQunActivity extends BaseActivity implements View.OnClickListener {

    private Button btToAddStation;
    private Button bToComebackHomepage;
    private TextView tvSuccess;
    private Button createGroup;
    private TextView tvCound;
    /**
     * Read once in onCreate from the launching intent, and false when the extra is absent.
     */
    private boolean isHaveThreeStation;
    private LinearLayout llPhoneYun;
    private TextView tvPhone;
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    //返回键点击次数
    private int keyBackClickCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remove_dev_to_qun;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view fields are dereferenced below, so initView must already have assigned them by
        // the time super.onCreate returns.
        Intent intents = getIntent();
        if (intents != null) {
            isHaveThreeStation = intents.getBooleanExtra("isHaveThreeStation", false);
        }
        // When the flag is false, the layout's own visibilities stand. When it is true, the add
        // button is disabled and restyled, and a master sees the limit text in tvCound instead of
        // the success text.
        if (isHaveThreeStation) {
            btToAddStation.setEnabled(false);
            btToAddStation.setBackground(getResources().getDrawable(R.drawable.backgrad_yun_have_three));
            if (LocalData.getInstance().getMasterIsOr()) {
                tvCound.setVisibility(View.VISIBLE);
                tvCound.setText(getResources().getString(R.string.creat_station_three));
                tvSuccess.setVisibility(View.GONE);
            } else {
                tvCound.setVisibility(View.GONE);
                tvSuccess.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initView() {
        tvSuccess = findViewById(R.id.create_station_success);
        btToAddStation = findViewById(R.id.bt_to_add_station_qun);
        bToComebackHomepage = findViewById(R.id.bt_to_comeback_homepage_qun);
        createGroup = findViewById(R.id.create_group);
        // The create-group button stays only for an enterprise build combined with a master
        // account; either check failing hides it.
        if (!MyApplication.isEnterprise || !LocalData.getInstance().getMasterIsOr()) {
            createGroup.setVisibility(View.GONE);
        }
        btToAddStation.setOnClickListener(this);
        createGroup.setOnClickListener(this);
        bToComebackHomepage.setOnClickListener(this);
        tvCound = findViewById(R.id.bind_station_success_yun_hind);
        llPhoneYun = findViewById(R.id.ll_bind_phone_yun);
        tvPhone = findViewById(R.id.pinnet_phone_bind_yun);
        tvPhone.setOnClickListener(this);
        hideTitleBar();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_to_add_station_qun:
                startActivity(new Intent(this, CreateStationYunActivity.class));
                break;
            // Going home starts MainActivity, sends the "back_to_home" broadcast to any receiver
            // registered for that action, and finishes this screen so it does not stay on the back
            // stack.
            case R.id.bt_to_comeback_homepage_qun:
                startActivity(new Intent(this, MainActivity.class));
                sendBroadcast(new Intent("back_to_home"));
                finish();
                break;
            case R.id.create_group:
                Intent intent = new Intent(this, UpgradeGroupActivity.class);
                // UpgradeGroupActivity receives the int extra "choose" with the value 2.
                intent.putExtra("choose", 2);
                startActivity(intent);
                break;
            case R.id.pinnet_phone_bind_yun:
                // The number comes from the text shown on screen, trimmed of surrounding spaces.
                showCallPhoneDialog(tvPhone.getText().toString().trim());
                break;
            default:
                break;
        }
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only back-key down events are counted; every other key and the back-key up event go to
        // the default dispatch.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

            boolean result = true;
            // The post-increment compares the old count and then bumps it. A count of 0 shows the
            // toast and schedules a reset to 0 after 2000 ms, and a count of 1 exits. For example,
            // presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s each only show the
            // toast.
            switch (keyBackClickCount++) {
                case 0:
                    Toast.makeText(this, R.string.exit_notice, Toast.LENGTH_LONG)
                            .show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            keyBackClickCount = 0;
                        }
                    }, 2000); // 2秒后重置返回键点击次数
                    break;

                case 1:
                    //退出登录
                    MyInfoPresenter myInfoPresenter = new MyInfoPresenter();
                    myInfoPresenter.doRequestLoginOut();
                    LocalData.getInstance().setIsLogin(false); //退出登录清空标志

                    finish();

                    overridePendingTransition(R.anim.push_in_left, R.anim.push_out_right);
                    //关闭服务
                    Intent stopIntent = new Intent(this, PushService.class);
                    stopService(stopIntent);
                    MyApplication.getApplication().exit();
                    break;
            }
            return result;
        }

        return super.dispatchKeyEvent(event);
    }

    private void showCallPhoneDialog(final String phoneString) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.hint));
        builder.setMessage(getString(R.string.current_number) + phoneString);
        builder.setNegativeButton(getString(R.string.cancel_defect), null);
        builder.setPositiveButton(R.string.call, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With an empty number, the call button does nothing further.
                if (!TextUtils.isEmpty(phoneString)) {
                    //检查拨打电话权限
                    if (ContextCompat.checkSelfPermission(RemoveDevToQunActivity.this,
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        DialogUtil.showChooseDialog(RemoveDevToQunActivity.this, "", "请允许拨打电话权限，以便拨打电话功能正常使用。\n\n请点击\"设置\"-\"权限\"-打开所需权限。", "确认", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳入当前应用的设置界面,方便用户对权限进行开启修改
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivity(intent);
                            }
                        });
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
     * ACTION_CALL places the call directly without the dialer's confirmation, which is why
     * CALL_PHONE is checked before this is reached.
     */
    private void CallPhone(String phoneString) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneString));
        startActivity(intent);
    }
}
