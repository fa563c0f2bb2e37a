/*
 * Shows one group member's profile from intent extras: role label, name, phone and avatar, with
 * actions to start a private chat and to call. The avatar URL is evicted from Fresco's cache
 * before loading, so a changed picture is fetched again. Calling goes through a confirm dialog;
 * dialing needs CALL_PHONE, and without it a second dialog offers the app's settings page instead.
 */
package com.obsatro.pinnengenterprise.view.groupmanagement;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.net.NetRequest;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.customview.DialogUtil;
import com.obsatro.pinnengenterprise.view.BaseActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * 功能：群成员信息
 */

public class MemberInfoActivity extends BaseActivity implements View.OnClickListener {
    private SimpleDraweeView draweeView;
    private TextView name, address, phone, email, tvName;
    private String nameStr;
    private String userId;
    private String telPhone;
    private TextView tvChart;
    private LinearLayout llPhone;
    private int userType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            nameStr = getIntent().getStringExtra("name");
            userId = getIntent().getStringExtra("userId");
            telPhone = getIntent().getStringExtra("phone");
            // A missing "userType" defaults to 3, which the view labels as an ordinary member.
            userType = getIntent().getIntExtra("userType", 3);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        tv_title.setText("个人资料");
        name = (TextView) findViewById(R.id.name);
        tvName = (TextView) findViewById(R.id.tv_name);
        address = (TextView) findViewById(R.id.address);
        phone = (TextView) findViewById(R.id.phone);
        email = (TextView) findViewById(R.id.email);
        tvChart = (TextView) findViewById(R.id.tv_chart);
        tvChart.setOnClickListener(this);
        llPhone = (LinearLayout) findViewById(R.id.ll_phone);
        llPhone.setOnClickListener(this);
        draweeView = (SimpleDraweeView) findViewById(R.id.head_img);
        name.setText(nameStr);
        // The role label replaces the name set just above in this view; the member's name is shown
        // in tvName instead.
        if (userType == 1) {
            name.setText("群主");
        } else if (userType == 2) {
            name.setText("管理员");
        } else {
            name.setText("普通成员");
        }
        phone.setText(telPhone);
        tvName.setText(nameStr);
        String url = NetRequest.IP + "/user/getImage?userId=" + userId;
        // Clearing the cached entry makes the same URL load the current picture rather than a
        // stale one.
        Fresco.getImagePipeline().evictFromCache(Uri.parse(url));
        draweeView.setImageURI(Uri.parse(url));
        // userId is parsed as an integer, so the chat button is hidden only on the user's own
        // profile.
        if (Integer.valueOf(userId) == LocalData.getInstance().getUserId()) {
            tvChart.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_chart:
                // Opens a one-to-one chat whose target is the member's id, titled with the
                // member's name.
                RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE, userId, nameStr);
                break;
            case R.id.ll_phone:
                showCallPhoneDialog(telPhone);
                break;
            default:
                break;
        }
    }

    /**
     * The dialog repeats the number before any call. Cancel has no listener, so it just closes the
     * dialog.
     */
    private void showCallPhoneDialog(final String phoneString) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.hint));
        builder.setMessage(getString(R.string.current_number) + phoneString);
        builder.setNegativeButton(getString(R.string.cancel_defect), null);
        builder.setPositiveButton(R.string.call, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // An empty number makes the call button dial nothing.
                if (!TextUtils.isEmpty(phoneString)) {
                    // No runtime permission request is made here. Without the permission, the user
                    // is only pointed to the app's settings page to grant it by hand.
                    if (ContextCompat
                            .checkSelfPermission(MemberInfoActivity.this, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        DialogUtil.showChooseDialog(MemberInfoActivity.this, "", "请允许拨打电话权限，以便拨打电话功能正常使用。\n\n请点击\"设置\"-\"权限\"-打开所需权限。", "确认", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.parse("package:" + getPackageName());
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        });
                    }  else {
                        CallPhone(phoneString);
                    }
                    dialogInterface.dismiss();
                }
            }
        });
        builder.show();
    }

    /***
     * 拨打电话
     *
     * @param phone
     */
    private void CallPhone(String phone) {
        // ACTION_CALL starts the call directly, without the dialer's confirmation, which is why
        // the permission check above must pass first.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }
}
