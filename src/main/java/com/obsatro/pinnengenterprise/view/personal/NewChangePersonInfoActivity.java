/*
 * Shows the signed-in user's profile (phone, login name, user name, avatar) and lets the user
 * change the avatar, open the edit screens or log out. onCreate attaches a MyInfoPresenter and
 * asks it for user info, and getData fills the views and caches the fields that are passed on to
 * the edit screens. An avatar change runs in this order: the popup offers album or camera,
 * onActivityResult sets mFilePath, the CompressFile task decodes, rotates, scales and saves a JPEG
 * into userDir, and onPostExecute shows a thumbnail and asks the presenter to upload it. The
 * presenter reports the upload through uploadResult. mFilePath and mCompressPath are shared
 * between the UI thread and the background task, and userDir is deleted when the activity is
 * destroyed.
 */
package com.obsatro.pinnengenterprise.view.personal;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.user.info.UserInfo;
import com.obsatro.pinnengenterprise.net.NetRequest;
import com.obsatro.pinnengenterprise.presenter.personal.MyInfoPresenter;
import com.obsatro.pinnengenterprise.utils.ImageFactory;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.SysUtils;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.utils.Utils;
import com.obsatro.pinnengenterprise.utils.customview.DialogUtil;
import com.obsatro.pinnengenterprise.utils.customview.LoadingDialog;
import com.obsatro.pinnengenterprise.utils.customview.PersonPagePopupWindow;
import com.obsatro.pinnengenterprise.utils.log.L;
import com.obsatro.pinnengenterprise.view.BaseActivity;
import com.obsatro.pinnengenterprise.view.NotLoginMainActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the presenter's view and as the single click listener; onClick also handles the popup's
 * button ids, because the popup is built with this activity as its listener.
 */
public class NewChangePersonInfoActivity extends BaseActivity<MyInfoPresenter> implements IMyInfoView, View.OnClickListener {

    private static final String TAG = "NewChangePersonInfoActi";
    /**
     * Created and attached in onCreate before requestData runs, because requestData and every
     * later request go through it.
     */
    private MyInfoPresenter myInfoPresenter;
    private RelativeLayout rlHeadPortraits;
    private PersonPagePopupWindow window;
    private SimpleDraweeView myImageView;
    private Uri mFileUri;
    /**
     * Path of the source image. getFile sets it before the camera starts, and the album branch of
     * onActivityResult sets it from the media cursor; CompressFile reads it on a background
     * thread.
     */
    private String mFilePath;
    /**
     * Path of the scaled JPEG written by saveFile; while it is null, requestModifyUserInfo skips
     * the upload.
     */
    private String mCompressPath;
    private TextView tvPersonalPhone;
    private LoadingDialog loadingDialog;
    private Bitmap thumbnialBitmap;
    private RelativeLayout rlUserName;
    private RelativeLayout rlUserPhone;
    private RelativeLayout rlPersonName;
    private RelativeLayout rlPersonPassword;
    private TextView tvPersonExitLogin;
    private TextView tvLoginName;
    private TextView tvUserName;
    /**
     * userName, loginName, phone and eMail are refreshed by each getData call and forwarded as
     * extras to ChangeUserNameYunActivity.
     */
    private String userName;
    private String loginName;
    private String phone;
    private String eMail;
    public static final String CURRENT_EMAIL_ADDR = "current_email_addr";
    /**
     * Folder for compressed avatars, under external storage, then the app name, then "user". It
     * differs from the camera folder built by getDirFile and is removed in onDestroy.
     */
    private String userDir;
    private InputMethodManager inputMethodManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_change_person_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myInfoPresenter = new MyInfoPresenter();
        myInfoPresenter.onViewAttached(this);
        // Kept so the soft keyboard can be hidden before the avatar popup covers the screen.
        inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // Runs after the presenter is attached; the base class's onCreate has already run, so the
        // views that getData writes to are expected to exist.
        requestData();
    }

    @Override
    protected void initView() {
        tv_title.setText(R.string.personal_details_core);
        rlHeadPortraits = (RelativeLayout) findViewById(R.id.rl_head_portraits);
        rlHeadPortraits.setOnClickListener(this);
        window = new PersonPagePopupWindow(this, this);
        myImageView = (SimpleDraweeView) findViewById(R.id.my_image_view);
        rlPersonName = (RelativeLayout) findViewById(R.id.rl_person_name_yun);
        rlPersonName.setOnClickListener(this);
        rlPersonPassword = (RelativeLayout) findViewById(R.id.rl_person_password_yun);
        rlPersonPassword.setOnClickListener(this);
        rlUserName = (RelativeLayout) findViewById(R.id.rl_user_name);
        rlUserPhone = (RelativeLayout) findViewById(R.id.rl_person_phone_yun);
        rlUserName.setOnClickListener(this);
        rlUserPhone.setOnClickListener(this);
        tvPersonalPhone = (TextView) findViewById(R.id.tv_personal_center_phone);
        tvPersonExitLogin = (TextView) findViewById(R.id.tv_person_exit_login);
        tvLoginName = (TextView) findViewById(R.id.tv_myinfo_login_name);
        tvUserName = (TextView) findViewById(R.id.tv_myinfo_user_name);
        tvPersonExitLogin.setOnClickListener(this);
        // The logout entry is hidden whenever MyApplication.isiCleanPower is true.
        tvPersonExitLogin.setVisibility(MyApplication.isiCleanPower ? View.GONE : View.VISIBLE);
        userDir = Environment.getExternalStorageDirectory().getPath() + File.separator + Utils.getAppName(this) + File.separator
                + "user";
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void requestData() {
        // The dialog is dismissed at the top of getData, before any null check, so an empty or
        // null response still clears it.
        showLoading();
        myInfoPresenter.doRequestUserInfo(new HashMap<String, String>());
    }

    @Override
    public void getData(BaseEntity baseEntity) {
        dismissLoading();
        if (baseEntity == null) {
            return;
        }
        if (baseEntity instanceof UserInfo) {
            UserInfo mUserInfo = (UserInfo) baseEntity;
            if (mUserInfo.getUserInfo() == null) {
                return;
            } else {
                // The phone view is only overwritten when the number is non-empty, but the phone
                // field below takes the value even when it is empty.
                if (!TextUtils.isEmpty(mUserInfo.getUserInfo().getTel())) {
                    tvPersonalPhone.setText(mUserInfo.getUserInfo().getTel());
                }

                // The current time in the query makes the avatar URL different on each load, so
                // Fresco cannot serve an old cached image after the avatar has changed.
                String path = NetRequest.IP + "/user/getImage?t=" + System.currentTimeMillis();// 头像获取路径
                userName = mUserInfo.getUserInfo().getUserName();
                loginName = mUserInfo.getUserInfo().getLoginName();
                phone = mUserInfo.getUserInfo().getTel();
                eMail = mUserInfo.getUserInfo().getMail();
                myImageView.setImageURI(Uri.parse(path));
                tvUserName.setText(userName);
                tvLoginName.setText(loginName);
            }
        }
    }

    @Override
    public void uploadResult(boolean result) {
        // Success and failure use different toast helpers; both only inform the user and change no
        // state.
        if (result) {
            Toast.makeText(this, R.string.head_upload_success, Toast.LENGTH_SHORT).show();
        } else {
            ToastUtil.showMessage(getString(R.string.head_upload_fail));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_head_portraits:
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                // Centres the album/camera/cancel popup over the root layout of this screen.
                window.showAtLocation(findViewById(R.id.ll_change_person_info), Gravity.CENTER, 0, 0);
                break;
            case R.id.bt_pop_album:
                window.dismiss();
                Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 5002 matches the album branch in onActivityResult.
                startActivityForResult(albumIntent, 5002);
                break;
            case R.id.bt_pop_camera:
                window.dismiss();
                // getFile records mFilePath before the camera starts, because the 5001 result
                // branch gets no path back and reads that field.
                Utils.takePhotos(this, getFile(), 5001);
                break;
            case R.id.bt_pop_cancel:
                window.dismiss();
                break;
            case R.id.rl_person_name_yun:
                Intent userNameIntent = new Intent(NewChangePersonInfoActivity.this, ChangeUserNameYunActivity.class);
                userNameIntent.putExtra("loginName", loginName);
                userNameIntent.putExtra("userName", userName);
                userNameIntent.putExtra("phone", phone);
                userNameIntent.putExtra("eMail", eMail);
                userNameIntent.putExtra("tag", "userName");
                // Request code 100 lets onActivityResult reload the profile when the edit screen
                // finishes with result code 101; the rl_user_name entry below uses startActivity,
                // so it never triggers that reload.
                startActivityForResult(userNameIntent, 100);
                break;
            case R.id.rl_person_password_yun:
                SysUtils.startActivity(NewChangePersonInfoActivity.this, NewChangePswActivity.class);
                break;
            case R.id.rl_user_name:
                Intent intent = new Intent(NewChangePersonInfoActivity.this, ChangeUserNameYunActivity.class);
                intent.putExtra("loginName", loginName);
                intent.putExtra("userName", userName);
                intent.putExtra("phone", phone);
                intent.putExtra("eMail", eMail);
                intent.putExtra("tag", "loginName");
                startActivity(intent);
                break;
            case R.id.rl_person_phone_yun:
                Intent phoneIntent = new Intent(NewChangePersonInfoActivity.this, ChangeUserPhoneActivity.class);
                // Passes the phone number as it is shown on screen, trimmed, not the cached phone
                // field.
                phoneIntent.putExtra("phone", tvPersonalPhone.getText().toString().trim());
                startActivity(phoneIntent);
                break;
            case R.id.tv_person_exit_login:
                // Asks for confirmation first; the negative button's listener does nothing, so
                // cancelling only closes the dialog.
                DialogUtil.showChooseDialog(NewChangePersonInfoActivity.this, "",
                        MyApplication.getContext().getResources().getString(R.string.sure_close_account),
                        MyApplication.getContext().getResources().getString(R.string.sure),
                        MyApplication.getContext().getResources().getString(R.string.cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The logout request is sent, local login flags are cleared and
                                // services are stopped before NotLoginMainActivity starts in a
                                // new, cleared task, so Back cannot return to this signed-in
                                // screen.
                                myInfoPresenter.doRequestLoginOut();
                                LocalData.getInstance().setIsShowGuide(false);
                                Intent intent = new Intent(NewChangePersonInfoActivity.this, NotLoginMainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("logout", true);
                                overridePendingTransition(R.anim.push_in_right, R.anim.push_out_left);
                                MyApplication.getApplication().stopServices();
                                LocalData.getInstance().setAutomaticLogin(false);
                                LocalData.getInstance().setIsLogin(false);
                                startActivity(intent);
                                finish();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                break;
        }
    }


    /**
     * Builds a unique camera target named "<current millis>_user.jpg" in the folder from
     * getDirFile and stores its absolute path in mFilePath as a side effect.
     */
    private File getFile() {
        String currentTime = System.currentTimeMillis() + "_user.jpg";
        File currentFile = new File(getDirFile(), currentTime);
        mFilePath = currentFile.getAbsolutePath();
        return currentFile;
    }

    /**
     * Uses external storage when it is mounted and the app cache directory otherwise, then appends
     * iCleanPower/Picture/<userId>/user, creating the folders if they are missing.
     */
    private File getDirFile() {
        //优先使用sd卡，不可用时使用缓存目录
        String basePath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            basePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            basePath = getCacheDir().getAbsolutePath();
        }
        String fileDir = basePath + File.separator + "iCleanPower" + File.separator + "Picture"
                + File.separator + LocalData.getInstance().getUserId() + File.separator + "user";
        L.i("create file is", fileDir);
        File currentFile = new File(fileDir);
        if (!currentFile.exists()) {
            currentFile.mkdirs();
        }
        return currentFile;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Album result: the returned content URI is resolved to a file path through the DATA
        // column of its first row, since CompressFile reads from a file path.
        if ((requestCode == 5002) && (resultCode == RESULT_OK) && (data != null)) {
            Uri uri = data.getData();
            ContentResolver resolver = getContentResolver();
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = resolver.query(uri, proj, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();// 跳到记录第一项
                mFilePath = cursor.getString(cursor.getColumnIndex(proj[0]));
                cursor.close();
                new CompressFile().execute();
                Toast.makeText(this, R.string.wait_for_images_compressed, Toast.LENGTH_SHORT).show();
            } else {
                L.i(TAG, "onActivityResult: cursor is null");
            }
        } else if ((requestCode == 5001) && (resultCode == RESULT_OK)) {
            // Camera result: no intent data is needed, because mFilePath already points at the
            // file the camera wrote.
            new CompressFile().execute();
            Toast.makeText(this, R.string.wait_for_images_compressed, Toast.LENGTH_SHORT).show();
        } else if (requestCode == 100 && resultCode == 101) {
            requestData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.deleteDirectory(userDir);
    }

    /**
     * Non-static inner task, so it reads and writes the activity's fields: mFilePath as input,
     * mCompressPath as output.
     */
    public class CompressFile extends AsyncTask<Object, Object, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            FileInputStream fps = null;
            try {
                // If the open fails, fps stays null; a null or undecodable stream gives a null
                // bitmap, and the method then returns false.
                fps = new FileInputStream(mFilePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.outWidth = 480;
            opts.outHeight = 800;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inPurgeable = true;
            // Decodes at a quarter of the width and height, so a 4000x3000 photo becomes 1000x750.
            // In RGB_565, at two bytes per pixel, that is about 1.5 MB instead of 24 MB.
            opts.inSampleSize = 4;
            opts.inInputShareable = true;

            Bitmap bitmap = BitmapFactory.decodeStream(fps, null, opts);
            if (fps != null) {
                try {
                    fps.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Bitmap rotaBitmap;
            // A non-zero degree from Utils.getPictureDegree for the source file makes the decoded
            // bitmap go through Utils.rotaingPic before scaling.
            int degree = Utils.getPictureDegree(mFilePath);
            if (bitmap == null) {
                return false;
            }
            if (degree != 0) {
                /*按照图片的旋转角度进行旋转*/
                rotaBitmap = Utils.rotaingPic(degree, bitmap);
            } else {
                /*无需旋转*/
                rotaBitmap = bitmap;
            }
            // Scales the rotated bitmap against a 480 by 800 target before it is saved.
            Bitmap thumb = ImageFactory.ratio(rotaBitmap, 480.0F, 800.0F);
            // Written on the background thread; onPostExecute reads the value on the UI thread
            // after this method returns.
            mCompressPath = saveFile(thumb, System.currentTimeMillis() + "_user.jpg", userDir);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // A picture that could not be decoded changes nothing.
            if (!aBoolean) {
                return;
            }
            // Shows a 120x120 thumbnail of the saved file straight away; the upload result arrives
            // later through uploadResult.
            thumbnialBitmap = Utils.getImageThumbnail(mCompressPath, 120, 120);
            myImageView.setImageBitmap(thumbnialBitmap);
            requestModifyUserInfo();
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to savePath/fileName, creating the folder if
     * needed. Write errors are only logged and the path is returned anyway. The bitmap is recycled
     * afterwards, so callers must not use it again.
     */
    public static String saveFile(Bitmap bitmap, String fileName, String savePath) {
        File baseFile = new File(savePath);
        if (!baseFile.exists()) {
            baseFile.mkdirs();
        } else {
            L.i("iCleanPower", "dir exist");
        }
        baseFile = new File(savePath, fileName);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(baseFile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (Exception e) {
            L.e("iCleanPower", "saveFile error", e);
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    L.e("iCleanPower", "saveFile error", e);
                }
            }
        }
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return baseFile.getAbsolutePath();
    }

    private void requestModifyUserInfo() {
        Map<String, String> params = new HashMap<String, String>();
        // The user id is sent as a string; concatenating it with "" also turns a null value into
        // the text "null".
        params.put("userid", LocalData.getInstance().getUserId() + "");
        if (mCompressPath != null) {
            myInfoPresenter.uploadAttachment(mCompressPath, params);
        }
    }

    /**
     * Creates the dialog on first use and reuses the same instance for later requests.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        // Dismisses only a dialog that exists and is showing, so calls without a matching
        // showLoading have no effect.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
