/*
 * Shows the signed-in user's profile (login name, name, phone, mail, avatar) and lets the user
 * edit and save it. onCreate attaches a MyInfoPresenter and asks for the user info, which comes
 * back through getData and fills the fields. The header button toggles edit mode, and the avatar
 * popup leads to the camera or album. onActivityResult starts CompressFile, which writes a smaller
 * JPEG under userDir. Saving validates the fields, then sends the data and, if a compressed image
 * exists, uploads it too; getData(ResultInfo) and uploadResult each count a reply and let
 * toFinishActivity decide when to finish or log out.
 */
package com.obsatro.pinnengenterprise.view.personal;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.ResultInfo;
import com.obsatro.pinnengenterprise.bean.user.info.UserInfo;
import com.obsatro.pinnengenterprise.net.NetRequest;
import com.obsatro.pinnengenterprise.presenter.personal.MyInfoPresenter;
import com.obsatro.pinnengenterprise.utils.ImageFactory;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.SysUtils;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.utils.Utils;
import com.obsatro.pinnengenterprise.utils.customview.PersonPagePopupWindow;
import com.obsatro.pinnengenterprise.utils.log.L;
import com.obsatro.pinnengenterprise.view.BaseActivity;
import com.obsatro.pinnengenterprise.view.login.LoginActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class NewChangePersonInfoPersonalActivity extends BaseActivity<MyInfoPresenter> implements IMyInfoView, View.OnClickListener {
    private static final String TAG = "NewChangePersonInfoActi";
    public static final String CURRENT_EMAIL_ADDR = "current_email_addr";
    private EditText etUserName;
    private EditText etName;
    private TextView etPhone;
    private EditText etMail;
    private Button saveButton;
    private View view;
    private TextView changePhone;
    private SimpleDraweeView myImageView;
    private Context context;
    private PersonPagePopupWindow window;
    /**
     * Count of save replies received since the last save request; requestModifyUserInfo resets it
     * to 0, and toFinishActivity waits for 2 when an avatar upload was also sent.
     */
    private int dataNum = 0;
    private MyInfoPresenter myInfoPresenter;
    /**
     * Path of the compressed avatar written by CompressFile; while non-null, every save also
     * uploads it, and nothing here sets it back to null.
     */
    private String mCompressPath;
    /**
     * Source image to compress: getFile sets it before the camera starts, and the album branch of
     * onActivityResult sets it from the media store.
     */
    private String mFilePath;
    private ImageView imageView;
    private Uri mFileUri;
    private InputMethodManager inputMethodManager;
    /**
     * Values from the last server load or phone change; cancelling edit mode writes them back into
     * the fields, discarding unsaved edits.
     */
    private String nameString, phoString, emilString, UserNameString;
    /**
     * Login name as loaded from the server, compared after a successful save to decide whether the
     * user must log in again.
     */
    private String userNameOld;
    /**
     * Folder for compressed avatars; onDestroy deletes the whole folder.
     */
    private String userDir = Environment.getExternalStorageDirectory().getPath() + File.separator
            + "iCleanPower" + File.separator + "user";
    String zipPath = userDir + File.separator + "zip" + File.separator + LocalData.getInstance().getUserId();
    /**
     * Outcomes of the data request and the avatar upload, read together by toFinishActivity.
     */
    private boolean dataSuccess;
    private boolean picSuccess;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_change_person_info_own;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is attached before the request so the reply can be delivered to getData on
        // this view.
        myInfoPresenter = new MyInfoPresenter();
        myInfoPresenter.onViewAttached(this);
        myInfoPresenter.doRequestUserInfo(new HashMap<>());
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void initView() {
        imageView = (ImageView) findViewById(R.id.change_view_to);
        imageView.setOnClickListener(this);
        // The right header button switches between view mode (labelled update) and edit mode
        // (labelled cancel).
        tv_title.setText(R.string.personal_details_core);
        tv_right.setOnClickListener(this);
        tv_right.setText(getString(R.string.update));
        tv_right.setVisibility(View.VISIBLE);


        etMail = (EditText) findViewById(R.id.et_mail);
        etPhone = (TextView) findViewById(R.id.et_phone);

        changePhone = (TextView) findViewById(R.id.change_phone);
        changePhone.setOnClickListener(this);

        etName = (EditText) findViewById(R.id.et_name);
        etUserName = (EditText) findViewById(R.id.et_username);

        // Name fields get the emoji filter plus the general input filter from Utils.
        etName.setFilters(new InputFilter[]{Utils.getEmojiFilter(), Utils.getInputFilter()});
        etUserName.setFilters(new InputFilter[]{Utils.getEmojiFilter(), Utils.getInputFilter()});

        saveButton = (Button) findViewById(R.id.bt_save);
        saveButton.setOnClickListener(this);
        view = findViewById(R.id.view);
        // The popup reports its button clicks to this activity, so camera, album and cancel are
        // handled in onClick.
        window = new PersonPagePopupWindow(this, this);
        myImageView = (SimpleDraweeView) findViewById(R.id.my_image_view);
        context = this;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A visible save button marks edit mode, so returning to the screen, e.g. from the camera,
        // keeps the fields editable only while editing.
        if (saveButton.getVisibility() == View.VISIBLE) {
            etUserName.setFocusable(true);
            etUserName.setFocusableInTouchMode(true);
            etName.setFocusable(true);
            etName.setFocusableInTouchMode(true);
            etMail.setFocusable(true);
            etMail.setFocusableInTouchMode(true);
        } else {
            etUserName.setFocusable(false);
            etName.setFocusable(false);
            etMail.setFocusable(false);
        }
    }

    @Override
    public void requestData() {
    }

    @Override
    public void getData(BaseEntity entity) {
        // Handles two kinds of reply: UserInfo from the initial load and ResultInfo from a save
        // request.
        if (entity == null) {
            return;
        }
        if (entity instanceof UserInfo) {
            UserInfo userInfo = (UserInfo) entity;
            if (userInfo.getUserInfo() == null) {
                return;
            }
            etUserName.setText(userInfo.getUserInfo().getLoginName());
            userNameOld = userInfo.getUserInfo().getLoginName();
            etName.setText(userInfo.getUserInfo().getUserName());
            etPhone.setText(userInfo.getUserInfo().getTel());
            etMail.setText(userInfo.getUserInfo().getMail());
            // Cached copies used to restore the fields when editing is cancelled.
            UserNameString = userInfo.getUserInfo().getLoginName();
            nameString = userInfo.getUserInfo().getUserName();
            emilString = userInfo.getUserInfo().getMail();
            phoString = userInfo.getUserInfo().getTel();
            // The timestamp makes the URL different on every load, so the image loader fetches the
            // current avatar instead of a cached one.
            String iconUrl = NetRequest.IP + "/user/getImage?t=" + System.currentTimeMillis();
            myImageView.setImageURI(Uri.parse(iconUrl));

        } else if (entity instanceof ResultInfo) {
            ResultInfo modifyUser = (ResultInfo) entity;
            // A data reply counts toward the two replies that toFinishActivity expects when an
            // avatar is also uploaded.
            dataNum++;
            if (modifyUser.isSuccess()) {
                dataSuccess = true;
            } else {
                Toast.makeText(this, getString(R.string.user_save_failed), Toast.LENGTH_SHORT).show();
                dataSuccess = false;
            }
            toFinishActivity();
        }
    }

    @Override
    public void uploadResult(boolean result) {
        // Counterpart of the ResultInfo branch in getData for the avatar upload; it counts the
        // reply and records its outcome the same way.
        dataNum++;
        if (result) {
            picSuccess = true;
        } else {
            ToastUtil.showMessage(getString(R.string.head_upload_fail));
            picSuccess = false;
        }
        toFinishActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_pop_camera:
                window.dismiss();
                // Request code 5001 marks the camera; getFile stores the target path in mFilePath
                // first so the result handler knows which file to compress.
                Utils.takePhotos(this, getFile(), 5001);
                break;
            case R.id.bt_pop_album:
                window.dismiss();
                Intent albumIntent = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                );
                // Request code 5002 marks an album pick; the chosen image's file path is resolved
                // in onActivityResult.
                startActivityForResult(albumIntent, 5002);
                break;
            case R.id.bt_pop_cancel:
                window.dismiss();
                break;
            case R.id.change_view_to:
                // Hides the keyboard before showing the avatar popup centred on the page.
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                window.showAtLocation(findViewById(R.id.ll_personal_page),
                        Gravity.CENTER, 0, 0);
                break;
            case R.id.tv_right:
                // Leaving edit mode: fields become read-only, the save button and avatar edit icon
                // hide, and cached values replace any typed text.
                if (saveButton.getVisibility() == View.VISIBLE) {
                    tv_right.setText(getString(R.string.update));
                    etUserName.setFocusable(false);
                    etName.setFocusable(false);
                    etMail.setFocusable(false);
                    saveButton.setVisibility(View.INVISIBLE);
                    imageView.setVisibility(View.INVISIBLE);

                    etUserName.setText(UserNameString);
                    etName.setText(nameString);
                    etPhone.setText(phoString);
                    etMail.setText(emilString);


                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                } else {
                    // Entering edit mode: the three editable fields accept focus, including by
                    // touch, and the save controls appear; the phone changes only through
                    // ChangeUserPhoneActivity.
                    tv_right.setText(getString(R.string.cancel_defect));
                    etUserName.setFocusable(true);
                    etUserName.setFocusableInTouchMode(true);
                    etName.setFocusable(true);
                    etName.setFocusableInTouchMode(true);
                    etMail.setFocusable(true);
                    etMail.setFocusableInTouchMode(true);
                    saveButton.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.bt_save:

                // Checks run in order (login name, name, phone present, phone format, mail); the
                // first failure shows a toast and returns without sending anything.
                if (TextUtils.isEmpty(etUserName.getText().toString())) {
                    Toast.makeText(this, R.string.username_no_empty, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(etName.getText().toString())) {
                    Toast.makeText(this, R.string.name_nots_empty, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    Toast.makeText(this, R.string.phone_nots_empty, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!Utils.isMobileNO(etPhone.getText().toString())) {
                    Toast.makeText(this, R.string.input_phone_format_error_, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Mail is optional: empty or blank input passes, and only non-blank input must
                // pass the format check.
                if (!TextUtils.isEmpty(etMail.getText().toString().trim()) && !Utils.emailValidation(etMail.getText().toString().trim())) {
                    ToastUtil.showMessage(R.string.please_input_corret_email);
                    return;
                }

                requestModifyUserInfo();
                break;
            case R.id.change_phone:
                Intent changePhoneIntent = new Intent(this, ChangeUserPhoneActivity.class);
                changePhoneIntent.putExtra("phone", etPhone.getText().toString().trim());
                // Request code 100; a result code of 101 carries the new phone number back.
                startActivityForResult(changePhoneIntent, 100);
                break;
        }
    }

    /**
     * 拍照生成文件
     */
    private File getFile() {
        // The file name is the current time in milliseconds followed by "_user.jpg", so each photo
        // gets a new file.
        String fileName = System.currentTimeMillis() + "_user.jpg";
        File file = new File(getDirFile(), fileName);
        mFilePath = file.getAbsolutePath();
        return file;
    }

    /**
     * 存放头像的路径
     */
    private File getDirFile() {
        // 外部存储可用时存放到外部存储，否则存放到缓存目录
        String path = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED) ? android.os.Environment
                .getExternalStorageDirectory().getAbsolutePath() : this
                .getCacheDir().getAbsolutePath();
        // Resulting folder is <base>/iCleanPower/Picture/<userId>/user, where base is external
        // storage when mounted, else the app cache.
        String dirPath = path + File.separator + "iCleanPower" + File.separator + "Picture" + File.separator + LocalData.getInstance().getUserId() + File.separator + "user";
        L.i("create file is", dirPath);
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dirFile;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Album pick: the media store is queried for the DATA column to turn the content Uri into
        // a file path for FileInputStream.
        if (requestCode == 5002 && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};

            // 查询多媒体数据库获取所选图片的信息
            @SuppressWarnings("deprecation")
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);

            if (cursor != null) {
                // 图片路径所在列的索引
                int column_index = cursor.getColumnIndex(proj[0]);
                cursor.moveToFirst();
                // 最后根据索引值获取图片路径
                mFilePath = cursor.getString(column_index);
                cursor.close();
                new CompressFile().execute();
                Toast.makeText(this, R.string.wait_for_images_compressed, Toast.LENGTH_SHORT).show();
            } else {
                L.i(TAG, "onActivityResult: cursor is null");
            }

        } else if (requestCode == 5001 && resultCode == RESULT_OK) {
            // Camera: the photo is written to the file chosen by getFile, so mFilePath is already
            // set and the returned Intent is not read.
            new CompressFile().execute();//压缩照片
            Toast.makeText(this, R.string.wait_for_images_compressed, Toast.LENGTH_SHORT).show();
        } else if (requestCode == 100 && resultCode == 101) {
            // Updating the cache as well keeps the new phone when edit mode is cancelled.
            etPhone.setText(data.getStringExtra("phone"));
            phoString = etPhone.getText().toString();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the compressed avatars written by CompressFile when the screen closes.
        Utils.deleteDirectory(userDir);
    }

    /**
     * Decodes mFilePath off the main thread, corrects its rotation, scales it, saves it to userDir
     * and records the path in mCompressPath; the preview is set on the main thread afterwards.
     */
    public class CompressFile extends AsyncTask<Object, Object, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(mFilePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outWidth = 480;
            options.outHeight = 800;
            // RGB_565 uses 2 bytes per pixel instead of 4, halving the memory of the decoded
            // bitmap.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            // Sample size 4 decodes at a quarter of each side, e.g. 4000x3000 becomes 1000x750,
            // one sixteenth of the pixels.
            options.inSampleSize = 4;//图片的缩放倍数
            options.inInputShareable = true;
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The rotation is read from the original file, since the decoded bitmap keeps no
            // orientation data, and is applied so the image appears upright.
            int digree = Utils.getPictureDegree(mFilePath);
            if (bitmap == null) {
                // When decoding gives no bitmap, nothing is saved and mCompressPath keeps its
                // previous value.
                return false;
            } else {
                if (digree != 0) {
                    bitmap = Utils.rotaingPic(digree, bitmap);
                }
            }
            // A new timestamped name per run means an earlier compressed file is never
            // overwritten.
            bitmap = ImageFactory.ratio(bitmap, 480, 800);
            mCompressPath = saveFile(bitmap, System.currentTimeMillis() + "_user.jpg", userDir);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // A failed decode leaves the shown image as it was.
            if (!aBoolean) {
                return;
            }
            // Only a 120x120 thumbnail preview is shown; the file is uploaded later, when the user
            // saves.
            myImageView.setImageBitmap(Utils.getImageThumbnail(mCompressPath, 120, 120));
        }
    }

    /**
     * 保存图片到指定路径
     *
     * @param bitmap 要保存的图片
     * @param name   文件名
     * @param parent 目录
     * @return 保存后的文件路径
     */
    public static String saveFile(Bitmap bitmap, String name, String parent) {
        // Writes the bitmap as JPEG at quality 100, then recycles it, so callers must not use the
        // bitmap afterwards. Write errors are only logged, and the path is returned either way.
        File dir = new File(parent);
        if (!dir.exists()) {
            dir.mkdirs();
        } else {
            L.i("iCleanPower", "dir exist");
        }
        File file = new File(parent, name);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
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
        return file.getAbsolutePath();
    }

    private void requestModifyUserInfo() {
        // Reset before sending so replies from this save are counted from zero.
        dataNum = 0;
        HashMap<String, String> params = new HashMap<>();
        params.put("loginName", etUserName.getText().toString());
        params.put("userName", etName.getText().toString());
        params.put("tel", etPhone.getText().toString());
        params.put("mail", etMail.getText().toString());
        params.put("userid", LocalData.getInstance().getUserId() + "");
        myInfoPresenter.doRequestChangeUserInfo(params);
        // The avatar goes with the same parameter map, and only when a compressed image exists.
        if (mCompressPath != null) {
            myInfoPresenter.uploadAttachment(mCompressPath, params);
        }

    }

    private void toFinishActivity() {
        // With an avatar, nothing happens until both replies are in. Both ok shows success and
        // finishes. Data ok with upload failed finishes without a success toast, since the upload
        // failure was already shown. Both failed shows a failure toast and stays. Data failed with
        // upload ok adds nothing, since getData already showed its failure.
        if (mCompressPath != null && this.dataNum == 2) {//dataNum==2(判断上传图片和数据都已经执行完)
            if (dataSuccess && picSuccess) {
                Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show();
                // A changed login name (compared trimmed) forces a new login: request logout, open
                // the login screen, stop services and clear the auto-login and logged-in flags.
                if (!userNameOld.equals(etUserName.getText().toString().trim())) {
                    myInfoPresenter.doRequestLoginOut();
                    ToastUtil.showMessage(MyApplication.getContext().getResources().getString(R.string.massage_modify_success));
                    SysUtils.startActivity(this, LoginActivity.class);
                    MyApplication.getApplication().stopServices();
                    LocalData.getInstance().setAutomaticLogin(false);
                    LocalData.getInstance().setIsLogin(false);
                }
                finish();
            } else if (dataSuccess && !picSuccess) {
                if (!userNameOld.equals(etUserName.getText().toString().trim())) {
                    myInfoPresenter.doRequestLoginOut();
                    ToastUtil.showMessage(MyApplication.getContext().getResources().getString(R.string.massage_modify_success));
                    SysUtils.startActivity(this, LoginActivity.class);
                    MyApplication.getApplication().stopServices();
                    LocalData.getInstance().setAutomaticLogin(false);
                    LocalData.getInstance().setIsLogin(false);
                }
                finish();
            } else if (!dataSuccess && !picSuccess) {
                Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            }
        } else if (mCompressPath == null && dataSuccess) {
            Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show();
            if (!userNameOld.equals(etUserName.getText().toString().trim())) {
                myInfoPresenter.doRequestLoginOut();
                ToastUtil.showMessage(MyApplication.getContext().getResources().getString(R.string.massage_modify_success));
                SysUtils.startActivity(this, LoginActivity.class);
                MyApplication.getApplication().stopServices();
                LocalData.getInstance().setAutomaticLogin(false);
                LocalData.getInstance().setIsLogin(false);
            }
            finish();
        }
    }

}
