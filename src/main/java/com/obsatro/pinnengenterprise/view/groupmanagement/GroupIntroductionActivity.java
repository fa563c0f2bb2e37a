/*
 * Shows a group's name, number, introduction and picture, and lets a user whose userType is not 3
 * edit and save them. The title-bar button's text, 编辑 or 保存, is the only record of whether the
 * screen is in view mode or edit mode. In edit mode, tapping the picture slides up a sheet
 * offering the camera (request 5001) or the album (request 5002). Either path sets mFilePath;
 * CompressFile then shrinks that file and uploads it through createGroupPresenter, and
 * uploadResult stores the returned id in picId. saveGroupMsg sends the edited fields through
 * updateGroupPresenter, and the screen closes once the update succeeds.
 */
package com.obsatro.pinnengenterprise.view.groupmanagement;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.net.NetRequest;
import com.obsatro.pinnengenterprise.presenter.groupmanagment.CreateGroupPresenter;
import com.obsatro.pinnengenterprise.presenter.groupmanagment.ICreateGroupView;
import com.obsatro.pinnengenterprise.presenter.groupmanagment.IUpdateGroupView;
import com.obsatro.pinnengenterprise.presenter.groupmanagment.UpdateGroupPresenter;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.PicUtils;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.utils.Utils;
import com.obsatro.pinnengenterprise.utils.customview.LoadingDialog;
import com.obsatro.pinnengenterprise.view.BaseActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Both presenter view interfaces are implemented, but only the update callbacks and uploadResult
 * do anything here.
 */
public class GroupIntroductionActivity extends BaseActivity implements View.OnClickListener,IUpdateGroupView,ICreateGroupView {

    private UpdateGroupPresenter updateGroupPresenter;
    private SimpleDraweeView groupImg;
    private String groupNameString;
    private String groupIntroductionString;
    private String groupNo;
    /**
     * imgId is the picture id the screen was opened with; picId stays null until an upload in this
     * session succeeds, and saving prefers it.
     */
    private String imgId;
    private EditText groupName;
    private EditText groupIntroduction;
    private TextView tvGroupNo;
    private int userType;
    private String picId;
    private InputMethodManager inputMethodManager;
    private View rlWindow;
    private TextView cancel;//取消
    private TextView albumChoose;//从相册选择
    private TextView cameraChoose;//拍照
    private LinearLayout menuBottom;
    private CreateGroupPresenter createGroupPresenter;
    private String mCompressPath;
    private Bitmap imageThumbnail;
    /**
     * mFilePath is written by getFile or by the album branch of onActivityResult and read by
     * CompressFile on a background thread, so it must be set before execute is called.
     */
    private String mFilePath;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both presenters are attached before super.onCreate, so callbacks have a view from the
        // start.
        updateGroupPresenter = new UpdateGroupPresenter();
        updateGroupPresenter.onViewAttached(this);
        createGroupPresenter = new CreateGroupPresenter();
        createGroupPresenter.onViewAttached(this);
        if (getIntent() != null) {
            // A missing or empty name or introduction becomes "", while groupNo and imgId are
            // passed on as they arrive and may be null.
            groupNameString = TextUtils.isEmpty(getIntent().getStringExtra("name")) ? "" : getIntent().getStringExtra("name");
            groupIntroductionString = TextUtils.isEmpty(getIntent().getStringExtra("msg")) ? "" : getIntent().getStringExtra("msg");
            groupNo = getIntent().getStringExtra("groupNo");
            imgId = getIntent().getStringExtra("imgId");
            // userType is read before super.onCreate because initView reads it, and the views used
            // below are only set once super.onCreate has run initView.
            userType = getIntent().getIntExtra("userType", 1);
        }
        super.onCreate(savedInstanceState);
        // The current-time parameter makes every URL distinct, so the image loader fetches again
        // instead of showing an image cached under an earlier URL.
        String url = NetRequest.IP + "/fileManager/downloadCompleteInmage?" + "fileId=" + imgId + "&serviceId=2&time=" + System.currentTimeMillis();

        groupName.setText(groupNameString);
        tvGroupNo.setText(groupNo);
        groupIntroduction.setText(groupIntroductionString);
        groupImg.setImageURI(Uri.parse(url));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_introduction;
    }

    @Override
    protected void initView() {
        tv_title.setText("群组简介");
        tv_right.setText("编辑");
        // Type 3 users never see the edit button, so they cannot enter edit mode or change the
        // picture.
        tv_right.setVisibility(userType == 3 ? View.GONE : View.VISIBLE);
        tv_right.setOnClickListener(this);
        groupImg = (SimpleDraweeView) findViewById(R.id.group_img);
        groupImg.setOnClickListener(this);
        groupName = (EditText) findViewById(R.id.group_name);
        groupIntroduction = (EditText) findViewById(R.id.group_introduction);
        tvGroupNo = (TextView) findViewById(R.id.group_no);
        // The screen starts read-only; canNotInput also obtains inputMethodManager, which canInput
        // later relies on.
        canNotInput();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // The first tap switches to edit mode. Later taps save, because the text stays 保存
                // until the screen finishes.
                if (tv_right.getText().toString().equals("编辑")) {
                    tv_right.setText("保存");
                    canInput();
                } else {
                    saveGroupMsg();
                }
                break;
            case R.id.album_choose:
                Intent intentAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intentAlbum, 5002);
                break;
            case R.id.camera_choose:
                // getFile records the target path in mFilePath before the camera writes to it, so
                // the 5001 result can compress that file.
                Utils.takePhotos(this, getFile(), 5001);
                break;
            case R.id.cancel:
                hideWindow();
                break;
            case R.id.group_img:
                // The picture can only be changed while in edit mode.
                if (tv_right.getText().toString().equals("保存")) {
                    showWindow();
                }
                break;
        }
    }


    /**
     * The dialog is created lazily and reused.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        // The dialog is created here too, so dismissing never dereferences null, even if it was
        // never shown.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.dismiss();
    }

    /**
     * 保存修改
     */
    private void saveGroupMsg() {
        showLoading();
        groupNameString = groupName.getText().toString();
        groupIntroductionString = groupIntroduction.getText().toString();
        // An empty name is rejected locally and the loading dialog is closed again. An empty
        // introduction is allowed. The picture is the one uploaded in this session, else imgId.
        if (!TextUtils.isEmpty(groupNameString)) {
            Map<String, String> map = new HashMap<>();
            map.put("groupNo", groupNo);
            map.put("groupName", groupNameString);
            map.put("groupPic", TextUtils.isEmpty(picId) ? imgId : picId);
            map.put("groupIntroduction", groupIntroductionString);
            // The user id is turned into a string by concatenation, because the map only holds
            // strings.
            map.put("userId", LocalData.getInstance().getUserId() + "");
            updateGroupPresenter.updateGroupInfo(map);
        } else {
            dismissLoading();
            ToastUtil.showMessage("请填写群组名字");
        }
    }

    /**
     * 不可编辑
     */
    private void canNotInput() {
        // Both fields lose focus, and the keyboard is hidden using the introduction field's window
        // token.
        groupName.setFocusable(false);
        groupIntroduction.setFocusable(false);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(groupIntroduction.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 可编辑
     */
    private void canInput() {
        groupName.setFocusable(true);
        groupName.setFocusableInTouchMode(true);
        groupName.requestFocus();
        // The cursor is placed after the last character of the name, for example at position 5 for
        // a five-character name.
        groupName.setSelection(groupName.getText().toString().length());
        groupIntroduction.setFocusable(true);
        groupIntroduction.setFocusableInTouchMode(true);
        inputMethodManager.showSoftInput(groupName, 0);
    }

    private void showWindow() {
        // Editing is turned off while the sheet is open; hideWindow turns it back on when its
        // animation ends.
        canNotInput();
        if (rlWindow == null) {
            // The overlay is inflated and attached only once; later calls just make it visible
            // again.
            rlWindow = LayoutInflater.from(GroupIntroductionActivity.this).inflate(R.layout.group_introduction_window, null);
            cancel = (TextView) rlWindow.findViewById(R.id.cancel);
            albumChoose = (TextView) rlWindow.findViewById(R.id.album_choose);
            cameraChoose = (TextView) rlWindow.findViewById(R.id.camera_choose);
            menuBottom = (LinearLayout) rlWindow.findViewById(R.id.menu_bottom);
            cancel.setOnClickListener(this);
            albumChoose.setOnClickListener(this);
            cameraChoose.setOnClickListener(this);
            // Tapping the dim area around the menu closes the sheet, the same as cancel.
            rlWindow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideWindow();
                }
            });
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            // When this activity is embedded in a parent activity, the overlay goes into the
            // parent's content so it covers the whole screen.
            if (getParent() != null) {
                getParent().addContentView(rlWindow, layoutParams);
            } else {
                addContentView(rlWindow, layoutParams);
            }
        } else {
            rlWindow.setVisibility(View.VISIBLE);
        }
        bottomAnimation();
    }

    private void hideWindow() {
        // The menu slides from its own position down by its full height (y from 0 to 1.0 of
        // itself) over 500 ms.
        Animation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(500);
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The overlay is hidden and editing restored only after the slide finishes, so the
                // menu stays visible during the animation.
                rlWindow.setVisibility(View.GONE);
                canInput();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        menuBottom.startAnimation(mHiddenAction);
    }

    private void bottomAnimation() {
        // The menu starts one full height below its resting place and slides up into view over 500
        // ms.
        Animation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(500);
        menuBottom.startAnimation(mShowAction);
    }

    private File getFile() {
        // The name is the current millisecond count followed by _group.jpg, which keeps successive
        // photos from overwriting each other.
        String fileName = System.currentTimeMillis() + "_group.jpg";
        File dir = getDirFile();
        File file = new File(dir, fileName);
        mFilePath = file.getAbsolutePath();
        return file;
    }

    /**
     * @return 返回目录文件夹
     */
    private File getDirFile() {
        String cacheRoot = "";
        String state = Environment.getExternalStorageState();
        // External storage is used when it is mounted; otherwise the app's cache directory is
        // used.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            cacheRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            cacheRoot = getCacheDir().getAbsolutePath();
        }
        // The result is <root>/iCleanPower/Picture/<userId>/user.
        String path = cacheRoot + File.separator
                + "iCleanPower" + File.separator + "Picture" + File.separator + LocalData.getInstance().getUserId() + File.separator + "user";
        File dir = new File(path);
        // The directory is returned if it already exists or can be created; otherwise the method
        // returns null.
        if (dir.exists() || dir.mkdirs()) {
            return dir;
        } else {
            return null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks do nothing: no loading dialog is shown and the overlay stays
        // open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5001:
                    new CompressFile().execute();
                    break;
                case 5002:
                    // The dialog shown here is dismissed either by uploadResult or by the branch
                    // below where no path is found.
                    showLoading();
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // The gallery returns a content URI, so its DATA column is queried to get a
                    // file path that PicUtils can read.
                    Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                    if (cursor != null) {
                        // A provider without the path column, or without a row, names no file: the
                        // dialog is dismissed and nothing is uploaded.
                        int column_index = cursor.moveToFirst() ? cursor.getColumnIndex(proj[0]) : -1;
                        String path = column_index >= 0 ? cursor.getString(column_index) : null;
                        cursor.close();
                        if (path != null) {
                            mFilePath = path;
                            new CompressFile().execute();
                        } else {
                            dismissLoading();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 使用异步压缩图片
     */
    private class CompressFile extends AsyncTask<Object, Object, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Object... objects) {
            // The thumbnail is bounded by 720 by 1080. The saved compressed file's path goes into
            // mCompressPath for onPostExecute.
            imageThumbnail = PicUtils.getImageThumbnail(mFilePath, 720, 1080);
            mCompressPath = PicUtils.saveComprassFile(imageThumbnail, System.currentTimeMillis() + "_user.jpg", "UserInfo", 500);
            // The result is always true and onPostExecute ignores it.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The upload starts on the UI thread after compression. The only field the map carries
            // is groupNo; the image travels as the file path.
            Map<String, String> map = new HashMap<>();
            map.put("groupNo", groupNo);
            createGroupPresenter.uploadGroupImg(map, mCompressPath);
        }
    }

    @Override
    public void updateGroupSuccess(String groupNo) {
        dismissLoading();
        finish();
    }

    @Override
    public void updateGroupFail(String msg) {
        dismissLoading();
    }

    /**
     * This callback and the order and question callbacks below come from the presenter interfaces
     * and are left empty here.
     */
    @Override
    public void createGroupSuccess(String groupNo) {

    }

    @Override
    public void createGroupFail(String errorCode) {

    }

    @Override
    public void createOrderSuccess(PayReq payReq, String orderNo) {

    }

    @Override
    public void createOrderFail(String errorCode) {

    }

    @Override
    public void queryOrderSuccess(String orderNo, String tradeState) {

    }

    @Override
    public void queryOrderFail(String errorCode) {

    }

    @Override
    public void uploadResult(String fileId) {
        dismissLoading();
        if (!TextUtils.isEmpty(fileId)){
            String url = NetRequest.IP + "/fileManager/downloadCompleteInmage?" + "fileId=" + fileId + "&serviceId=2&time=" + System.currentTimeMillis();
            groupImg.setImageURI(Uri.parse(url));
            // Storing the id here makes the next save send it as groupPic instead of imgId.
            picId = fileId;
            // Closing the sheet also restores editing, through hideWindow's animation listener.
            hideWindow();
        }
    }

    @Override
    public void listOfQuestions(JSONArray array) {

    }
}
