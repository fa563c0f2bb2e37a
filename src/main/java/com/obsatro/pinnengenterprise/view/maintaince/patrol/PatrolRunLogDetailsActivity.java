/*
 * Shows one run log entry for a station and lets the user create, edit and export it. The "flag"
 * extra picks the mode: "new" opens the inputs for editing, and any other value starts them
 * read-only until the modify menu item unlocks them. On every resume the presenter is asked for
 * the station list, and getData builds it into the root tree. That tree goes to
 * PatrolStationDialogActivity, and the returned pick fills the station name and stationCode.
 * Submit wraps the inputs in an "omRunning" map and sends them to the presenter's save or update
 * call. getData then tells the three replies apart by their runtime type.
 */
package com.obsatro.pinnengenterprise.view.maintaince.patrol;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.base.MyStationBean;
import com.obsatro.pinnengenterprise.bean.patrol.PatrolRunLogDetailsBean;
import com.obsatro.pinnengenterprise.presenter.maintaince.patrol.PatrolRunLogDetailsPresenter;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.utils.Utils;
import com.obsatro.pinnengenterprise.utils.common.FastClickUtils;
import com.obsatro.pinnengenterprise.utils.common.ViewUtils;
import com.obsatro.pinnengenterprise.utils.customview.DialogUtil;
import com.obsatro.pinnengenterprise.utils.customview.LoadingDialog;
import com.obsatro.pinnengenterprise.view.BaseActivity;
import com.obsatro.pinnengenterprise.view.CustomViews.pickerview.TimePickerView;
import com.obsatro.pinnengenterprise.view.maintaince.main.OnlineDiagnosisFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatrolRunLogDetailsActivity extends BaseActivity implements View.OnClickListener, IPatrolRunLogDetailsView {
    /**
     * Tag for the log line written when the station list cannot be parsed in getData.
     */
    private static final String TAG = "PatrolRunLogDetailsActi";
    private PatrolRunLogDetailsPresenter presenter;
    private Button btnCancel, btnSubmit;
    private RelativeLayout rlPatrolActivity;
    private EditText etOtherInfo,etLogName;
    private TextView tvNums;
    /**
     * Only "new" and "modify" are compared; any other value takes the read-only branch without
     * filling the fields from dataBean.
     */
    private String flag;
    private LoadingDialog loadingDialog;
    private  TextView tvStationDomain,tvData;
    /**
     * Request code matched in onActivityResult to recognise the station picker's reply.
     */
    private final int REQ_CODE_DOMAIN_SELECT = 16;
    private RelativeLayout rlStationName,rlData;
    /**
     * The stored log. It is null for a new log until a save reply sets it. Cancel restores the
     * fields from it, and submit uses it to choose between save and update.
     */
    private PatrolRunLogDetailsBean.DataBean dataBean;
    /**
     * Station tree built in getData from the server list. The picker's reply replaces it with the
     * tree it sends back.
     */
    private MyStationBean root;
    /**
     * Set only by a picker result or a cancel restore. In modify mode it stays null until one of
     * those runs, so submit falls back to dataBean's code.
     */
    private String stationCode;
    private TimePickerView dayTimePickerView;
    private TimePickerView.Builder builder;
    /**
     * Epoch milliseconds sent as recordDate. It starts at the activity's creation time and is
     * overwritten by the log's recordDate in modify mode and by the time picker.
     */
    private long selectedTime = System.currentTimeMillis();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_patrol_run_log_details;
    }

    @Override
    protected void initView() {
        // Extras are read before any view setup because the fill and mode branches below depend on
        // them.
        flag = getIntent().getStringExtra("flag");
        dataBean = (PatrolRunLogDetailsBean.DataBean) getIntent().getSerializableExtra("dataBean");
        presenter = new PatrolRunLogDetailsPresenter();
        // Attaching the view lets the presenter deliver replies to getData and getDataFailed.
        presenter.onViewAttached(this);
        tv_left.setOnClickListener(this);

        tv_title.setText(R.string.running_log_subtitle);

        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        rlPatrolActivity = (RelativeLayout) findViewById(R.id.rl_patrol_activity);

        // Hides toolbar icons inherited from BaseActivity that this screen does not use. It shows
        // only the modify and export items.
        cleanIconFilter.setVisibility(View.GONE);
        cleanIconAdd.setVisibility(View.GONE);
        cleanIconSearch.setVisibility(View.GONE);
        runLogModify.setVisibility(View.VISIBLE);
        runLogModify.setOnClickListener(this);
        runLogOutput.setVisibility(View.VISIBLE);;
        runLogOutput.setOnClickListener(this);
        etOtherInfo = (EditText) findViewById(R.id.et_other_info);
        etLogName = (EditText) findViewById(R.id.et_log_name);
        // Applies Utils.getEmojiFilter to the log name input only; the detail input has no filter.
        etLogName.setFilters(new InputFilter[]{
                Utils.getEmojiFilter()
        });
        tvNums = (TextView) findViewById(R.id.tv_input_numbers);

        rlStationName = (RelativeLayout) findViewById(R.id.et_station_name);
        tvStationDomain = (TextView) findViewById(R.id.tv_station_domain);
        rlData = (RelativeLayout) findViewById(R.id.rl_date);
        tvData = (TextView) findViewById(R.id.tv_date);
        // The fields are filled from dataBean only in "modify" mode; the date is kept unless re-picked.
        if (dataBean !=null && "modify".equals(flag)){
            tvStationDomain.setText(dataBean.getStationName());
            etLogName.setText(dataBean.getLogName());
            tvData.setText(Utils.getFormatTimeYYMMDDHHMMSS1(dataBean.getRecordDate()));
            etOtherInfo.setText(dataBean.getLogDetail());
            tvNums.setText(etOtherInfo.length() + "");
            selectedTime = dataBean.getRecordDate();

        }

        // New logs hide cleanStatusMenu and start editable. Every other mode shows the menu, hides
        // submit and locks the inputs.
        if ("new".equals(flag)) {
            cleanStatusMenu.setVisibility(View.GONE);
            isModifyContent(true);
        } else {
            cleanStatusMenu.setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.GONE);
            isModifyContent(false);
        }

        initListener();
    }

    /**
     * Switches only the enabled state of the inputs and both buttons. Callers set button
     * visibility themselves, so both must be changed together when switching modes.
     */
    public void isModifyContent(boolean modifiable) {
        etOtherInfo.setEnabled(modifiable);
        btnSubmit.setEnabled(modifiable);
        btnCancel.setEnabled(modifiable);
        rlStationName.setEnabled(modifiable);
        rlData.setEnabled(modifiable);
        etLogName.setEnabled(modifiable);
    }

    private void initListener() {
        // Keeps the counter equal to the detail text length, including after programmatic setText
        // calls such as a cancel restore.
        etOtherInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, restoring a 42-character detail shows "42".
                tvNums.setText(s.length() + "");
            }
        });

        btnCancel.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        rlStationName.setOnClickListener(this);
        rlData.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One handler serves every clickable view and toolbar item registered in initView and
        // initListener.
        switch (v.getId()) {
            case R.id.btn_cancel:
                DialogUtil.showChooseDialog(PatrolRunLogDetailsActivity.this, "", getString(R.string.cancel_save_str),
                        getString(R.string.sure), getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirming the cancel restores every field from dataBean and
                                // returns to view mode; a new log never saved is left.
                                if (dataBean == null) {
                                    finish();
                                    return;
                                }
                                tvStationDomain.setText(dataBean.getStationName());
                                etLogName.setText(dataBean.getLogName());
                                tvData.setText(Utils.getFormatTimeYYMMDDHHMMSS1(dataBean.getRecordDate()));
                                selectedTime = dataBean.getRecordDate();
                                stationCode = dataBean.getStationCode();
                                etOtherInfo.setText(dataBean.getLogDetail());
                                tvNums.setText(etOtherInfo.length() + "");
                                runLogModify.setVisibility(View.VISIBLE);
                                btnCancel.setVisibility(View.GONE);
                                btnSubmit.setVisibility(View.GONE);
                                isModifyContent(false);
                            }
                        });
                break;

            case R.id.btn_submit:
                // All four fields must be non-empty. A station name can only appear through the
                // picker or dataBean, and both paths supply a station code with it.
                if (!TextUtils.isEmpty(tvStationDomain.getText())&& !TextUtils.isEmpty(etLogName.getText())&&
                        !TextUtils.isEmpty(tvData.getText())&& !TextUtils.isEmpty(etOtherInfo.getText())){
                    Map<String, Object> queryBean = new HashMap<>();
                    Map<String, Object> queryOmRunning = new HashMap<>();
                    // The insert path runs only for a new log with no saved copy. After the first
                    // save, getData sets dataBean, so the next submit from the same screen goes
                    // down the update path.
                    if ("new".equals(flag) && dataBean ==null ) {
                        queryOmRunning.put("id", "");
                        queryOmRunning.put("logDetail", etOtherInfo.getText().toString());
                        queryOmRunning.put("logName", etLogName.getText().toString());
                        // recordDate is selectedTime: the picked date, else the log's own.
                        queryOmRunning.put("recordDate", selectedTime);
                        queryOmRunning.put("recordId", "");
                        queryOmRunning.put("stationCode", stationCode);
                        queryOmRunning.put("stationName", tvStationDomain.getText().toString());

                        queryBean.put("omRunning", queryOmRunning);
                        // Gson turns the nested maps into a body like
                        // {"omRunning":{"id":"","logName":"...","recordDate":<millis>,...}}, with
                        // recordDate as a number.
                        String saveStatsusJson = new Gson().toJson(queryBean);
                        presenter.doSaveRunLog(saveStatsusJson);
                        return;
                    }else {
                        // The update keeps the stored id and recordId and sends the edited text,
                        // the time and the station.
                        queryOmRunning.put("id",dataBean.getId());

                        queryOmRunning.put("logDetail", etOtherInfo.getText().toString());
                        queryOmRunning.put("logName", etLogName.getText().toString());
                        queryOmRunning.put("recordDate", selectedTime);
                        queryOmRunning.put("recordId", dataBean.getRecordId());
                        // A station picked in this session wins; otherwise the stored log's code
                        // is sent unchanged.
                        queryOmRunning.put("stationCode", stationCode != null ? stationCode : dataBean.getStationCode());
                        queryOmRunning.put("stationName", tvStationDomain.getText().toString());
                        queryBean.put("omRunning", queryOmRunning);
                        String saveStatsusJson = new Gson().toJson(queryBean);
                        presenter.doUpdateRunLog(saveStatsusJson);
                        return;
                    }


                }else {
                    // Nothing is sent; the toast asks the user to check for empty inputs.
                    Toast.makeText(this, "请检查输入内容是否为空", Toast.LENGTH_SHORT).show();
                    return;
                }

            case R.id.et_station_name:
                // Repeated taps are dropped when FastClickUtils.isDoubleClick(1000) returns true,
                // so the picker is not opened twice.
                if (FastClickUtils.isDoubleClick(1000)) {
                    break;
                }
                Intent intent = new Intent(PatrolRunLogDetailsActivity.this,
                        PatrolStationDialogActivity.class);
                // root is null if the station list has not arrived yet; the picker receives it as
                // is.
                intent.putExtra("root",root);
                startActivityForResult(intent, REQ_CODE_DOMAIN_SELECT);

                break;

            case R.id.rl_date:
                showTimePickerView();
                break;
            // Enters edit mode: the inputs unlock, the modify item hides, and cancel and submit
            // appear. Back and export read this hidden state as unsaved editing.
            case R.id.running_log_modify:
                isModifyContent(true);
                runLogModify.setVisibility(View.GONE);
                btnCancel.setVisibility(View.VISIBLE);
                btnSubmit.setVisibility(View.VISIBLE);

                break;

            case R.id.running_log_output:

                // Export is refused with the same "save first" toast while editing is open or when
                // isDoubleClick(300) returns true.
                if (FastClickUtils.isDoubleClick(300)||runLogModify.getVisibility()!=View.VISIBLE){
                    Toast.makeText(this, "请保存内容,在导出", Toast.LENGTH_SHORT).show();
                    return;
                }
                createBitmap();




                break;


            case R.id.tv_left:

                // With the modify item visible the screen closes at once. While editing, a confirm
                // dialog is shown first. This case then falls through to default, which only
                // breaks.
                if (runLogModify.getVisibility()==View.VISIBLE){
                    finish();
                }else if (runLogModify.getVisibility()==View.GONE){
                    DialogUtil.showChooseDialog(PatrolRunLogDetailsActivity.this, "", getString(R.string.runlog_isexit),
                            getString(R.string.sure), getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            });

                }

            default:
                break;
        }
    }

    /**
     * Captures the screen as a bitmap and writes it as a JPEG at quality 100 to the external
     * storage root, named like "<millis>runlog.jpg". It then asks the media scanner to index the
     * file so gallery apps see it.
     */
    public void createBitmap() {


        Bitmap bitmap = ViewUtils.getActivityNoStatusBar(this);
        String imageName = Environment.getExternalStorageDirectory() +"/" + System.currentTimeMillis() + "runlog" + ".jpg";
        File file = new File(imageName);
        // An existing directory at that path aborts the export silently.
        if (file.isDirectory()) {
            return;
        }
        FileOutputStream fileOutputStream = null;
    try {fileOutputStream = new FileOutputStream(file);
        if (null != fileOutputStream) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imageName));
            this.sendBroadcast(intent);
           Toast.makeText(this, "保存图片成功", Toast.LENGTH_SHORT).show();
        }
    } catch (FileNotFoundException e) {
        e.printStackTrace();
    } catch (IOException e) {
        e.printStackTrace();
    }finally {
        // The finally block closes the stream again on every path, including after a successful
        // close above.
        if(fileOutputStream!=null){
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }

    }

    /**
     * The station list is reloaded on each resume. After the picker returns, onActivityResult runs
     * first, and root is then replaced by a freshly built tree when this reply arrives.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showLoading();
        requestData();
    }

    @Override
    public void requestData() {
         Map<String, Object> queryBean = new HashMap<>();
        queryBean.put("isSearchd", true);
        queryBean.put("mdfUserId", String.valueOf(LocalData.getInstance().getUserId()));


        String queryJson = new Gson().toJson(queryBean);
        presenter.doQueryRunLogDetails(queryJson);
    }

    @Override
    public void getDataFailed(String errorMsg) {
        dismissLoading();
        if (!TextUtils.isEmpty(errorMsg)) {
            Toast.makeText(MyApplication.getContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getData(Object datas) {
        dismissLoading();
        if (datas == null ) {
            return;
        }

        if (datas instanceof JSONArray) {

            try {
                JSONArray jsonArr = (JSONArray) datas;
                //取id最小的非STATION节点作为root
                JSONObject rootObj = null;
                // Skips STATION entries and keeps the one with the smallest numeric id as the
                // root. For example, non-station ids "7" and "3" give root "3". A non-numeric id
                // makes parseInt throw, which is caught below.
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(i);
                    if (jsonObj.optString("model").equals("STATION")) {
                        continue;
                    }
                    if (rootObj == null) {
                        rootObj = jsonObj;
                        continue;
                    }
                    int id = Integer.parseInt(jsonObj.optString("id"));
                    int oldId = Integer.parseInt(rootObj.optString("id"));
                    if (id < oldId) {
                        rootObj = jsonObj;
                    }
                }

                // A list with only stations leaves the previous root unchanged.
                if (rootObj == null) return;

                // Only identifying fields are copied, and children starts empty so findChildren
                // can fill it.
                MyStationBean rootBean = new MyStationBean();
                //根据MyStation bean读取json字段
                rootBean.id = rootObj.optString("id");
                rootBean.pid = rootObj.optInt("pid");
                rootBean.sort = rootObj.optInt("sort");
                rootBean.name = rootObj.optString("name");
                rootBean.model = rootObj.optString("model");
                rootBean.children = new ArrayList<>();
                root = rootBean;
                //从root开始递归查找children，建立层级关系
                findChildren(rootBean, jsonArr);

                Log.e("TAG", "root" + root);
            } catch (Exception e) {
                Log.e(TAG, "onSuccess: " + e.toString());
                ToastUtil.showMessage("error occurred");
            }

        } else if (datas instanceof PatrolRunLogDetailsBean) {

            // Keeping the returned bean switches later submits to the update path and gives cancel
            // something to restore.
            PatrolRunLogDetailsBean logDetailsBean = (PatrolRunLogDetailsBean) datas;
            dataBean = logDetailsBean.getData();
            cleanStatusMenu.setVisibility(View.VISIBLE);
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
            btnSubmit.setVisibility(View.GONE);
            isModifyContent(false);
        }else if (datas instanceof String){
            // Only the exact success text changes the screen; any other string is ignored.
            if ("更新成功".equals(datas)){
                Toast.makeText(this, "更新成功", Toast.LENGTH_SHORT).show();
                btnSubmit.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);
                runLogModify.setVisibility(View.VISIBLE);
                isModifyContent(false);
            }

        }


    }

    //根据root bean 和recursion创建 树
    private void findChildren(MyStationBean parent, JSONArray jsonArr) throws JSONException {
        // Each call scans the whole array and attaches every entry whose pid matches the parent's
        // id, comparing them as strings. For example, with root id "1", an entry with pid 1 and id
        // "5" is attached. Unless it is a STATION it is then searched for its own children, so the
        // tree is rebuilt top-down with new beans.
        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject jsonObj = jsonArr.getJSONObject(i);
            MyStationBean stationBean = new MyStationBean();
            //读取json字段创建MyStationBean
            stationBean.id = jsonObj.optString("id");
            stationBean.pid = jsonObj.optInt("pid");
            stationBean.sort = jsonObj.optInt("sort");
            stationBean.name = jsonObj.optString("name");
            stationBean.model = jsonObj.optString("model");
            //以model是否为STATION来判断是否有children，若否则只有station无children。其余都有children
            if (!stationBean.model.equals("STATION")) {
                stationBean.children = new ArrayList<>();
                //检查parent是否是stationBean的pid（所属）
                if (parent != null && parent.id.equals(String.valueOf(stationBean.pid))) {
                         stationBean.p = parent;
                    parent.children.add(stationBean);
                    //recursion（查看当前是否有children呢）， 子关系分配...
                    findChildren(stationBean, jsonArr);
                }
            } else {
                //由于STATION类型总是最低层，无children。
                if (parent != null && parent.id.equals(String.valueOf(stationBean.pid))) {

                      // Stations become leaves: they get a back link and no children list.
                      stationBean.p = parent;
                    parent.children.add(stationBean);

                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, or a missing extra, leaves the current station
        // untouched.
        if (requestCode == REQ_CODE_DOMAIN_SELECT) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                root = (MyStationBean) data.getSerializableExtra("root");
                if (root == null) {
                    return;
                }
                ArrayList<MyStationBean> checked = new ArrayList<>();
                // The checked nodes are collected depth-first from the tree the picker returned.
                // The first checked STATION in that order supplies the displayed name and the code
                // sent on submit.
                ArrayList<MyStationBean> myStationBeans = collectCheckedStations(root, checked);
                if (myStationBeans != null) {
                    for (MyStationBean stationBean:myStationBeans){
                        if ("STATION".equals(stationBean.getModel())){
                            if (stationBean.isChecked()){
                                tvStationDomain.setText(stationBean.getName());
                                stationCode = stationBean.getId();
                                break;
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Pre-order walk that appends each checked node to the list passed in and returns that same
     * list, never null. Any unchecked node also sets the shared static
     * OnlineDiagnosisFragment.isAllSelect to false; nothing here sets it back to true.
     */
    public static ArrayList<MyStationBean> collectCheckedStations(MyStationBean parent, ArrayList<MyStationBean> list) {
        if (parent.isChecked) {
            list.add(parent);
        } else {
            OnlineDiagnosisFragment.isAllSelect = false;
        }
        if (parent.children != null) {
            for (MyStationBean child : parent.children) {
                collectCheckedStations(child, list);
            }
        }
        return list;
    }


    private void showTimePickerView(){
        // Closes the soft keyboard so it does not cover the picker wheels.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tvData.getWindowToken(), 0);
        // The builder is made once per activity. Its range ends at the moment of the first open,
        // so later opens cannot go past that time.
        if (builder == null) {
            Calendar startDate = Calendar.getInstance();
            // Calendar months start at zero, so month 0 is January; this sets the earliest
            // selectable instant.
            startDate.set(2000, 0, 1, 0, 0, 0);
            Calendar endDate = Calendar.getInstance();
            builder = new TimePickerView.Builder(this,
                    new TimePickerView.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {//选中事件回调
                            // The selection updates both the stored time and the shown text.
                            // Submit sends selectedTime, not the text.
                            selectedTime = date.getTime();
                            tvData.setText(Utils.getFormatTimeYYMMDDHHMMSS1(selectedTime));

                        }
                    })
                    .setTitleText(getResources().getString(R.string.choice_time))
                    .setTitleColor(Color.BLACK)//标题文字颜色
                    .setCancelColor(Color.parseColor("#FF9933"))
                    .setSubmitColor(Color.parseColor("#FF9933"))
                    .setRangDate(startDate, endDate)
                    .setTextColorCenter(Color.parseColor("#FF9933"))
                    .setOutSideCancelable(true)
                    .isCyclic(true)
                    .setSubmitText(getResources().getString(R.string.confirm))
                    .setCancelText(getResources().getString(R.string.cancel))
                    .setLabel("", "", "", "", "", "");


        }
        // Each open builds a new picker with all six fields on and sets it to the current
        // selectedTime, so it shows the last choice.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(selectedTime);
        dayTimePickerView = builder.setType(new boolean[]{true, true, true, true, true, true})
                .setTextXOffset(0,0,0,0,0,0)
                .build();
        dayTimePickerView.setDate(selectedDate);
        dayTimePickerView.show();
    }

/**
 * The dialog is created lazily and reused for every request.
 */
public void showLoading(){
    if (loadingDialog == null){
        loadingDialog = new LoadingDialog(this);
    }
    loadingDialog.show();
}
/**
 * Also creates the dialog when none exists, so a failure reply arriving before showLoading does
 * not hit a null field.
 */
public void dismissLoading(){
    if (loadingDialog == null){
        loadingDialog = new LoadingDialog(this);
    }
    loadingDialog.dismiss();
}
    @Override
    protected void onDestroy() {
        // Detaches this view from the presenter and drops the reference when the activity is
        // destroyed.
        super.onDestroy();
        if (presenter != null) {
            presenter.onViewDetached();
            presenter = null;
        }
    }

}
