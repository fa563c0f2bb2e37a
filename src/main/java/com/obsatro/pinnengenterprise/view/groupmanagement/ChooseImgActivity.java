/*
 * Picks a picture through one of two activity-result requests: 5002 for the album picker and 5001
 * for the camera. Both leave a file path in photoPath. onActivityResult then runs
 * compressAndUpload, which shows a loading dialog, shrinks the image on an AsyncTask and hands the
 * output path to CreateGroupPresenter. The presenter's uploadResult callback closes the dialog and
 * then either toasts a failure or returns the ids. The group-creation and order callbacks of
 * ICreateGroupView have empty bodies.
 */
package com.obsatro.pinnengenterprise.view.groupmanagement;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.presenter.groupmanagment.CreateGroupPresenter;
import com.obsatro.pinnengenterprise.presenter.groupmanagment.ICreateGroupView;
import com.obsatro.pinnengenterprise.utils.PicUtils;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.utils.Utils;
import com.obsatro.pinnengenterprise.utils.customview.LoadingDialog;
import com.obsatro.pinnengenterprise.view.BaseActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.File;
import java.util.HashMap;

/**
 * A group picture from the album or the camera: compressed, uploaded, and returned with code 200
 * as "imgId" (the server's file id) and "imgLocalPath".
 */
public class ChooseImgActivity extends BaseActivity<CreateGroupPresenter> implements ICreateGroupView, View.OnClickListener {
    /**
     * The source image. It is set before the camera starts (to the file the camera will write) or
     * from the album's DATA column after a pick, and it is read by the background task.
     */
    private String photoPath;
    /**
     * The compressed file's path, kept so uploadResult can return it together with the file id.
     */
    private String compressPath;
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.popup_person_page;
    }

    @Override
    public CreateGroupPresenter setPresenter() {
        return new CreateGroupPresenter();
    }

    @Override
    protected void initView() {
        tv_title.setText(R.string.group_picture);
        findViewById(R.id.bt_pop_album).setOnClickListener(this);
        findViewById(R.id.bt_pop_camera).setOnClickListener(this);
        findViewById(R.id.bt_pop_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_pop_album:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 5002);
                break;
            case R.id.bt_pop_camera:
                // Photos go under the app cache dir. mkdirs creates any missing parents and
                // changes nothing when the directory already exists.
                File dir = new File(getCacheDir(), "iCleanPower" + File.separator + "Picture");
                dir.mkdirs();
                // The millisecond timestamp in the name gives each shot its own file.
                File file = new File(dir, System.currentTimeMillis() + "_group.jpg");
                photoPath = file.getAbsolutePath();
                Utils.takePhotos(this, file, 5001);
                break;
            // Any other click, such as cancel, closes the screen without setting a result.
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick returns without touching photoPath or uploading.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 5002 && data != null && data.getData() != null) {
            // The album returns a content URI. The MediaStore DATA column is queried to get a file
            // path the thumbnail code can read.
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
            if (cursor == null) {
                return;
            }
            // An empty cursor leaves photoPath as it was; the cursor is closed in both cases.
            if (cursor.moveToFirst()) {
                photoPath = cursor.getString(cursor.getColumnIndex(proj[0]));
            }
            cursor.close();
        }
        // Both sources end here. 5001 relies on the photoPath set before the camera was launched,
        // and 5002 on the path just read.
        if (requestCode == 5001 || requestCode == 5002) {
            compressAndUpload();
        }
    }

    private void compressAndUpload() {
        // The dialog is created once and reused for later uploads.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
        new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... objects) {
                // Scales the image to a thumbnail with the bounds 720 and 1080, then saves it
                // under "GroupPicture" with a timestamped name, passing 500 as the last argument.
                return PicUtils.saveComprassFile(PicUtils.getImageThumbnail(photoPath, 720, 1080),
                        System.currentTimeMillis() + "_group.jpg", "GroupPicture", 500);
            }

            @Override
            protected void onPostExecute(String path) {
                // The path is kept for the result intent before the upload starts, and the upload
                // is sent with an empty parameter map.
                compressPath = path;
                presenter.uploadGroupImg(new HashMap<String, String>(), path);
            }
        }.execute();
    }

    @Override
    public void uploadResult(String fileId) {
        // Dismissing before either branch means both failure and success clear the dialog.
        loadingDialog.dismiss();
        // A null or empty id counts as a failed upload, and the screen stays open for another try.
        if (TextUtils.isEmpty(fileId)) {
            ToastUtil.showMessage(R.string.group_picture_failed);
            return;
        }
        // Callers check for result code 200, not RESULT_OK.
        setResult(200, new Intent().putExtra("imgId", fileId).putExtra("imgLocalPath", compressPath));
        finish();
    }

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
}
