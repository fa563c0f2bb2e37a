/*
 * Screen for creating a group: the user picks a display image through ChooseImgActivity and enters
 * a name, and submitting sends both with the current user id to CreateGroupPresenter. The
 * presenter answers through the ICreateGroupView callbacks, where success opens
 * CreateGroupSuccessActivity with the new group number and closes this screen. A loading dialog
 * opens before the request and is closed in both the success and the failure callbacks.
 */
package com.obsatro.pinnengenterprise.view.groupmanagement;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.net.NetRequest;
import com.obsatro.pinnengenterprise.presenter.groupmanagment.CreateGroupPresenter;
import com.obsatro.pinnengenterprise.presenter.groupmanagment.ICreateGroupView;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.utils.customview.LoadingDialog;
import com.obsatro.pinnengenterprise.view.BaseActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.HashMap;
import java.util.Map;

/**
 * 类的用途：创建新 的群
 */
public class CreateNewGroupActivity extends BaseActivity implements View.OnClickListener, ICreateGroupView
{

    private SimpleDraweeView groupImg;
    private TextView submit;
    /**
     * Set only from the image picker result; submitting is refused while it is empty.
     */
    private String imgId; //头像ID
    private String imgLocalPath; //头像本地地址

    private LoadingDialog loadingDialog;
    private EditText groupName; //群名称

    private CreateGroupPresenter createGroupPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Attached in onCreate, so the presenter exists before any click can reach submitMessage.
        createGroupPresenter = new CreateGroupPresenter();
        createGroupPresenter.onViewAttached(this);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_create_new_group;
    }

    @Override
    protected void initView()
    {
        tv_title.setText("编辑群资料");

        groupImg = findViewById(R.id.edit_group_img);
        groupImg.setOnClickListener(this);

        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);

        groupName = findViewById(R.id.et_group_name);


        // This resource URI names the default group image by its R id.
        Uri uri = Uri.parse("res://com.obsatro.pinnengenterprise/" + R.drawable.group_head_default);
        groupImg.setImageURI(uri);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.edit_group_img:
                // Request code 100; the result handler looks only at the result code.
                startActivityForResult(new Intent(CreateNewGroupActivity.this, ChooseImgActivity.class), 100);
                break;
            case R.id.submit:
                submitMessage();
                break;
        }
    }

    private void submitMessage()
    {
        String name = groupName.getText().toString();
        // The image is checked before the name, so with both missing only the image message shows.
        if (TextUtils.isEmpty(imgId))
        {
            ToastUtil.showMessage("请选择群组展示图片");
            return;
        }
        if (TextUtils.isEmpty(name))
        {
            ToastUtil.showMessage("请填写群组名称");
            return;
        }

        showLoading();

        Map<String, String> params = new HashMap<>();
        params.put("groupPic", imgId);
        params.put("groupName", name);
        // The user id is turned into a string because the request map holds only strings.
        params.put("userId", "" + LocalData.getInstance().getUserId());
        createGroupPresenter.createGroup(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only result code 200 with non-null data is handled; the request code is not checked.
        switch (resultCode)
        {
            case 200:
                if (data != null)
                {
                    imgId = data.getStringExtra("imgId");
                    imgLocalPath = data.getStringExtra("imgLocalPath");
                    // The current time is appended so each pick gives a distinct URI even for the
                    // same file id.
                    String url = NetRequest.IP + "/fileManager/downloadCompleteInmage?fileId=" + imgId + "&serviceId=2&time=" + System.currentTimeMillis();
                    groupImg.setImageURI(Uri.parse(url));
                }
                break;
        }
    }

//-------------------------------------------Interface-------------------------
    public void showLoading()
    {
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    public void dismissLoading()
    {
        // Creates the dialog if needed so dismiss never runs on null, even when loading was never
        // shown.
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(this);
        loadingDialog.dismiss();
    }

    @Override
    public void createGroupSuccess(String groupNo)
    {
        dismissLoading();
        // An empty group number leaves the user on this screen with the dialog closed.
        if (!TextUtils.isEmpty(groupNo))
        {
            Intent intent = new Intent(CreateNewGroupActivity.this, CreateGroupSuccessActivity.class);
            intent.putExtra("groupNo", groupNo);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void createGroupFail(String errorCode)
    {
        dismissLoading();
        if (!TextUtils.isEmpty(errorCode))
        {
            // Only error code 2007 shows a message; any other failure just closes the dialog.
            if ("2007".equals(errorCode))
                ToastUtil.showMessage("请先升级已有群组");
        }
    }

    /**
     * The order, order-query and upload callbacks of ICreateGroupView do nothing on this screen.
     */
    @Override
    public void createOrderSuccess(PayReq payReq, String orderNo)
    {

    }

    @Override
    public void createOrderFail( String errorCode)
    {

    }

    @Override
    public void queryOrderSuccess(String orderNo, String tradeState)
    {

    }

    @Override
    public void queryOrderFail( String errorCode)
    {

    }

    @Override
    public void uploadResult(String result)
    {

    }
}
