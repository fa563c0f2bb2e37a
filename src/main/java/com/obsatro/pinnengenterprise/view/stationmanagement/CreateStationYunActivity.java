/*
 * Collects a new station's name, capacity, address with map coordinates, up to three device serial
 * numbers and, in enterprise mode, group ids, and sends them through InstallerRegisterPredenterIm
 * to create the station. Each serial row can be checked remotely with requesCheckEsn, and the
 * presenter answers through getData (creation result), getBeanData (group binding result) and
 * getDataFiled (serial check results). The fields esvEt, cententEt and the tv* dialog views are
 * shared between these calls: each callback acts on whatever row or dialog view was stored last.
 * Before each request a loading dialog is shown, and each callback dismisses it first.
 */
package com.obsatro.pinnengenterprise.view.stationmanagement;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.common.BindStationToGroud;
import com.obsatro.pinnengenterprise.bean.common.BindStationToGroudBase;
import com.obsatro.pinnengenterprise.presenter.login.InstallerRegisterPredenterIm;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.utils.Utils;
import com.obsatro.pinnengenterprise.utils.customview.DialogUtil;
import com.obsatro.pinnengenterprise.utils.customview.LoadingDialog;
import com.obsatro.pinnengenterprise.view.BaseActivity;
import com.obsatro.pinnengenterprise.view.CustomViews.pickerview.OptionsPickerView;
import com.obsatro.pinnengenterprise.view.groupmanagement.GroupHaveJoinActivity;
import com.obsatro.pinnengenterprise.view.login.InstallerRegistratView;
import com.obsatro.pinnengenterprise.view.pnlogger.AMapActivity;
import com.obsatro.pinnengenterprise.view.pnlogger.ZxingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the register button, group field, add, scan and address icons,
 * and as the view interface that the presenter calls back into.
 */
public class CreateStationYunActivity extends BaseActivity implements View.OnClickListener, InstallerRegistratView {

    /**
     * Created and attached in onCreate; every network request of this screen goes through it.
     */
    private InstallerRegisterPredenterIm installerPredenter;
    private Button registButton;
    private EditText stationName, capatity;                        //电站名称,电站容量
    /**
     * Filled by toCheckRegistImformation from the trimmed form text and read by onClick when the
     * request map is built.
     */
    private String stationNameStr, capatityStr, stationAddressStr;                 //电站名称,电站容量,电站地址

    /**
     * Rebuilt from the non-empty serial rows on each validation, so it never keeps entries from an
     * earlier submit.
     */
    private List<String> esnList;
    private LoadingDialog loadingDialog;
    private EditText stationAddress;
    private LinearLayout llAddEsn;
    /**
     * Points at the serial EditText of the newest shown row; the scan result and the group-field
     * check write to or read from this row.
     */
    private EditText esvEt;
    private ImageView ivAddSvn;
    private LinearLayout linChooseGroup;
    private TextView etChooseGroup;
    /**
     * Recreated on every submit and used only to join esnList with commas.
     */
    private StringBuffer esnBuffer;
    private OptionsPickerView.Builder pickerBuilder;
    private OptionsPickerView pickerView;
    private AlertDialog.Builder alertBuilder;
    private TextView tvCauseFailed;
    private TextView tvTitle;
    private TextView tvButton;
    private TextView tvButtonCanle;
    //定位
    private static final int REQUEST_STATION_ADDRESS = 12;
    /**
     * Set from the map picker result as String.valueOf of a double, for example 120.5 gives
     * "120.5"; sent as longitude.
     */
    private String lngString;
    private String latString;
    /**
     * The row whose serial was last sent for checking; a "0" code in getDataFiled marks the error
     * on this row.
     */
    private EditText cententEt;
    /**
     * Last option picked in the group picker, restored as the start position when the picker is
     * reopened.
     */
    private int selectIndex = 0;
    private String groupNames;
    /**
     * Comma-free handling is left to the server: the value is taken as-is from the "numbers" extra
     * of the group picker and is required only in enterprise mode.
     */
    private String groupIds;
    private ImageView iv;
    private ImageView stationAddressIv;
    /**
     * Reused by areSnsUnique, which clears it on every call.
     */
    private Set<String> stringSet;
    /**
     * Set to true only when the serial check is started from the group field, so that a successful
     * check opens the group picker; any other result clears it.
     */
    private boolean snCheckedSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must be attached before any click can send a request through it.
        installerPredenter = new InstallerRegisterPredenterIm();
        installerPredenter.onViewAttached(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_station_yun;
    }
    @Override
    protected void initView() {
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.create_station_string));
        stringSet = new HashSet<>();
        esnList = new ArrayList<>();
        llAddEsn = (LinearLayout) findViewById(R.id.ll_add_esn);
        linChooseGroup = (LinearLayout) findViewById(R.id.lin_choose_group);
        // The group row is shown only in enterprise mode, which matches the validation that
        // demands groupIds only in that mode.
        linChooseGroup.setVisibility(MyApplication.isEnterprise ? View.VISIBLE : View.GONE);
        etChooseGroup = (TextView) findViewById(R.id.et_choose_group);
        etChooseGroup.setOnClickListener(this);
        stationName = (EditText) findViewById(R.id.et_houser_regis_station_name);     //电站名称
        // Blocks emoji input in the station name.
        stationName.setFilters(new InputFilter[]{Utils.getEmojiFilter()});
        ivAddSvn = (ImageView) findViewById(R.id.iv_add_svn);
        ivAddSvn.setOnClickListener(this);
        stationAddress = (EditText) findViewById(R.id.et_houser_regis_station_address); //电站地址
        stationAddressIv = (ImageView) findViewById(R.id.iv_houser_station_address); //添加地址图标
        registButton = (Button) findViewById(R.id.btn_register_);
        capatity = (EditText) findViewById(R.id.et_houser_regis_capatity);
        // Numeric keyboard with a decimal point; the filter below limits the number of decimals.
        capatity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        //过滤器
        InputFilter[] filters = {new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {

                // Typing "." into an empty field inserts "0." instead, so the value never starts
                // with a point.
                if (dest.toString().length() == 0 && source.equals(".")) {
                    return "0.";
                }
                // A field holding only "0" refuses another "0", so "00" can't be typed.
                if (dest.toString().length() == 1 && dest.toString().equals("0") && source.equals("0")) {
                    return "";
                }
                // The substring starts at the point, so "12.345" gives ".345" of length 4, meaning
                // three decimals are present; then any further insertion is rejected, even one
                // before the point.
                if (dest.toString().contains(".")) {
                    int index = dest.toString().indexOf(".");
                    String str = dest.toString().substring(index);
                    if (str.length() == 4) {
                        return "";
                    }
                }
                return null;
            }
        }};
        capatity.setFilters(filters);
        stationAddressIv.setOnClickListener(this);
        registButton.setOnClickListener(this);
        alertBuilder = new AlertDialog.Builder(this);
        // Set on the shared builder, so every failure dialog shown from it can only be closed by
        // its own buttons.
        alertBuilder.setCancelable(false);
        // Starts the form with one empty serial row.
        addEsvData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register_:
                // Taking focus onto the button moves it away from the field being edited, which
                // fires that field's focus-loss check when it has a listener.
                registButton.setFocusable(true);
                registButton.setFocusableInTouchMode(true);
                registButton.requestFocus();
                registButton.findFocus();
                // Nothing is sent unless every check in toCheckRegistImformation passes.
                if (toCheckRegistImformation()) {
                    esnBuffer = new StringBuffer();
                    Map<String, String> params = new HashMap<>();
                    params.put("stationName", stationNameStr);
                    // The capacity text goes under the key "station".
                    params.put("station", capatityStr);
                    params.put("stationAddr", stationAddressStr);
                    for (int i = 0; i < esnList.size(); i++) {
                        esnBuffer.append(esnList.get(i) + ",");
                    }
                    // Drops the trailing comma: rows "A" and "B" give "A,B," and then "A,B";
                    // validation ensures esnList is never empty here.
                    params.put("esns", esnBuffer.toString().substring(0, esnBuffer.length() - 1));
                    params.put("longitude", lngString);
                    params.put("latitude", latString);
                    // groupIds is left out of the request when it was never chosen, which only
                    // passes validation outside enterprise mode.
                    if (!TextUtils.isEmpty(groupIds)) {
                        params.put("groupIds", groupIds);
                    }

                    // The reply arrives in getData; the loading dialog shown next is dismissed
                    // there.
                    installerPredenter.requestAddStationYun(params);
                    showLoading();
                }
                break;
            case R.id.et_choose_group://选择群
                // The group picker opens only after the newest row's serial passes the check:
                // getDataFiled receives "successCheckEsn" and sees snCheckedSuccess still true.
                String esn = esvEt.getText().toString().trim();
                if (!TextUtils.isEmpty(esn)) {
                    snCheckedSuccess = true;
                    showLoading();
                    cententEt = esvEt;
                    Map<String, String> map = new HashMap<>();
                    map.put("esn", esn);
                    installerPredenter.requesCheckEsn(map, esvEt);
                } else {
                    ToastUtil.showMessage(getResources().getString(R.string.input_dev_sn_yun));
                }
                break;
            case R.id.iv_add_svn:
                addEsvData();
                break;
            case R.id.iv_houser_regis_san_sn:
                // Without camera permission this tap only asks for it (request code 1); scanning
                // starts on a later tap once permission is granted.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    DialogUtil.showChooseDialog(this, "", "请允许相机权限，以便扫码功能正常使用", "确认", "取消", dialogView ->
                                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1)
                    );
                } else {
                    // The scanner result comes back in onActivityResult under
                    // IntentIntegrator.REQUEST_CODE.
                    IntentIntegrator integrator = new IntentIntegrator(this).setCaptureActivity(ZxingActivity.class);
                    integrator.setOrientationLocked(false);
                    integrator.initiateScan();
                }

                break;
            case R.id.iv_houser_station_address:
                // The picked address and coordinates come back in onActivityResult under
                // REQUEST_STATION_ADDRESS.
                Intent intent = new Intent(CreateStationYunActivity.this, AMapActivity.class);
                startActivityForResult(intent, REQUEST_STATION_ADDRESS);
                break;
        }

    }

    /**
     * Builds the picker builder once and reuses it; a pick stores the option index and shows that
     * index number, not the option text, in the group field.
     */
    private void showGroupPickView() {
        //条件选择器
        if (pickerBuilder == null) {
            pickerBuilder = new OptionsPickerView.Builder(this, (options1, option2, options3, v) -> {
                selectIndex = options1;
                etChooseGroup.setText("" + options1);
            })
                    .setTitleText("选择群组")
                    .setTitleColor(Color.BLACK)
                    .setCancelColor(Color.parseColor("#FF9933"))
                    .setSubmitColor(Color.parseColor("#FF9933"))
                    .setTextColorCenter(Color.parseColor("#FF9933"))
                    .setOutSideCancelable(true)
                    .setCyclic(true, false, false);
        }
        // The option list is fixed and rebuilt on every call.
        List<String> list = new ArrayList<>();
        list.add("高级群组 0/2000");
        list.add("高级群组 0/1000");
        list.add("高级群组 1/500");
        list.add("高级群组 2/5000");
        list.add("高级群组 1/3");
        // Set before build so the picker opens on the previously chosen option.
        pickerBuilder.setSelectOptions(selectIndex);
        pickerView = pickerBuilder.build();
        pickerView.setNPicker(list, null, null);
        pickerView.show();
    }


    //检查注册信息
    private boolean toCheckRegistImformation() {
        // Checks run in a fixed order and stop at the first failure: name, capacity, address, at
        // least one serial, capacity range, unique serials, then group ids in enterprise mode. A
        // field failure shows an error on that field and focuses it; the others show a toast.
        esnList.clear();
        stationNameStr = stationName.getText().toString().trim();
        stationAddressStr = stationAddress.getText().toString().trim();
        capatityStr = capatity.getText().toString().trim();
        for (int i = 0; i < llAddEsn.getChildCount(); i++) {
            View childAt = llAddEsn.getChildAt(i);
            EditText esn_edit = (EditText) childAt.findViewById(R.id.et_houser_regis_sn);
            // Rows with empty text are skipped here. areSnsUnique still counts them.
            if (!TextUtils.isEmpty(esn_edit.getText().toString())) {
                esnList.add(esn_edit.getText().toString());
            }
        }
        if (TextUtils.isEmpty(stationNameStr)) {
            stationName.setError(getResources().getString(R.string.input_station_name));
            stationName.setFocusable(true);
            stationName.setFocusableInTouchMode(true);
            stationName.requestFocus();
            stationName.findFocus();
            return false;
        } else if (TextUtils.isEmpty(capatityStr)) {
            capatity.setError(getResources().getString(R.string.capatityStr_not_null));
            capatity.setFocusable(true);
            capatity.setFocusableInTouchMode(true);
            capatity.requestFocus();
            capatity.findFocus();
            return false;
        } else if (TextUtils.isEmpty(stationAddressStr)) {
            stationAddress.setError(getResources().getString(R.string.station_address_not_null));
            stationAddress.setFocusable(true);
            stationAddress.setFocusableInTouchMode(true);
            stationAddress.requestFocus();
            stationAddress.findFocus();
            return false;
        } else if (esnList != null && esnList.size() == 0) {
            ToastUtil.showMessage(getResources().getString(R.string.input_dev_sn));
            return false;
        } else if ((Float.valueOf(capatityStr) <= 0 || Float.valueOf(capatityStr) > 100)) {
            capatity.setError(getResources().getString(R.string.capacity_notice_regist));
            capatity.setFocusable(true);
            capatity.setFocusableInTouchMode(true);
            capatity.requestFocus();
            capatity.findFocus();
            return false;
        } else if (!areSnsUnique()) {
            ToastUtil.showMessage(getResources().getString(R.string.get_equel_sn));
            return false;
        } else if (TextUtils.isEmpty(groupIds) && MyApplication.isEnterprise) {
            ToastUtil.showMessage("请选择群组");
            return false;
        }
        return true;
    }

    //扫一扫返回的处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the scanner result only when the scan finished with RESULT_OK.
        if (requestCode == IntentIntegrator.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                String content = result.getContents().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showMessage(R.string.scan_null_please_input);
                } else {
                    // Scanned text that contains "SSID" is passed through Utils.getSomeString with
                    // "-" and " " before it is used as the serial.
                    if (content.contains("SSID")) {
                        content = Utils.getSomeString(content, "-", " ");
                    }
                    // The scanned value always goes into the newest row, clearing any earlier
                    // error mark, and is checked right away.
                    esvEt.setError(null, null);
                    esvEt.setText(content);
                    // Checked again because the extraction above can return empty text.
                    if (!TextUtils.isEmpty(content)) {
                        showLoading();
                        cententEt = esvEt;
                        Map<String, String> map = new HashMap<>();
                        map.put("esn", content);
                        installerPredenter.requesCheckEsn(map, esvEt);
                    }
                }
            }
        }


        // Any result code is accepted for the map picker; with no data the user is told to try
        // again and the group block below is skipped.
        if (requestCode == REQUEST_STATION_ADDRESS) {
            if (data == null) {
                Toast.makeText(this, R.string.location_fail_again, Toast.LENGTH_LONG).show();
                return;
            }
            Bundle bundle = data.getExtras();
            // getDouble gives 0.0 when the key is missing.
            double lat = bundle.getDouble("setLat");
            double lon = bundle.getDouble("setLon");
            String adress = bundle.getString("adress");
            stationAddress.setText(adress);
            latString = String.valueOf(lat);
            lngString = String.valueOf(lon);

        }
        // Result of GroupHaveJoinActivity started with request code 100 from getDataFiled; only
        // result code 200 with data updates the chosen groups.
        if (requestCode == 100 && resultCode == 200 && data != null) {
            groupNames = data.getStringExtra("names");
            groupIds = data.getStringExtra("numbers");
            etChooseGroup.setText(groupNames);
        }

    }

    /**
     * Inflates a candidate row each time and stores its field in esvEt at once; when the row is
     * not added, every early return points esvEt back at the last shown row.
     */
    private void addEsvData() {
        View view = LayoutInflater.from(this).inflate(R.layout.svn_two_scan_data, null);
        esvEt = (EditText) view.findViewById(R.id.et_houser_regis_sn);
        iv = (ImageView) view.findViewById(R.id.iv_houser_regis_san_sn);
        iv.setOnClickListener(this);
        // The very first row is added without conditions and gets its own focus-loss check.
        if (llAddEsn.getChildCount() == 0) {
            llAddEsn.addView(view);
            esvEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        String esn = esvEt.getText().toString().trim();
                        if (!TextUtils.isEmpty(esn)) {
                            showLoading();
                            cententEt = esvEt;
                            Map<String, String> map = new HashMap<>();
                            map.put("esn", esn);
                            installerPredenter.requesCheckEsn(map, esvEt);
                        }
                    }
                }
            });
        } else {
            // A new row is refused when the last row is still empty, when any two rows hold the
            // same text, or when three rows already exist.
            EditText lastEsvEt = (EditText) llAddEsn.getChildAt(llAddEsn.getChildCount() - 1).findViewById(R.id.et_houser_regis_sn);
            if (TextUtils.isEmpty(lastEsvEt.getText().toString().trim())) {
                // the new row is not added, so keep pointing at the visible last row
                esvEt = lastEsvEt;
                return;
            }
            if (!areSnsUnique()) {
                ToastUtil.showMessage(getResources().getString(R.string.get_equel_sn));
                esvEt = lastEsvEt;
                return;
            }
            // Allows at most three rows: with rows 1 and 2 shown, a third is added; with three
            // shown, the toast is shown instead.
            if (llAddEsn.getChildCount() < 3) {
                llAddEsn.addView(view);
                // The check listener is put on the previous row, which loses focus when the new
                // row is focused below; setting it replaces any listener that row had.
                lastEsvEt.setOnFocusChangeListener((v, hasFocus) -> {
                    if (!hasFocus) {
                        String esn = lastEsvEt.getText().toString().trim();
                        if (!TextUtils.isEmpty(esn)) {
                            showLoading();
                            cententEt = lastEsvEt;
                            Map<String, String> map = new HashMap<>();
                            map.put("esn", esn);
                            installerPredenter.requesCheckEsn(map, lastEsvEt);
                        }
                    }
                });
                // Focusing the new row takes focus from the previous one, which starts that row's
                // serial check.
                esvEt.setFocusable(true);
                esvEt.setFocusableInTouchMode(true);
                esvEt.requestFocus();
                esvEt.findFocus();
            } else {
                ToastUtil.showMessage(getResources().getString(R.string.must_less_than_three_equipment));
                esvEt = lastEsvEt;
                return;
            }

            // Every row except the new last one swaps its scan icon for a delete icon, so only the
            // newest row can scan.
            for (int i = 0; i < llAddEsn.getChildCount() - 1; i++) {
                View childAt = llAddEsn.getChildAt(i);
                ImageView iv = (ImageView) childAt.findViewById(R.id.iv_houser_regis_san_sn);
                iv.setVisibility(View.GONE);
                ImageView ivDelete = (ImageView) childAt.findViewById(R.id.iv_delete_sn);
                ivDelete.setVisibility(View.VISIBLE);
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes only the row view; esvEt and cententEt keep whatever field they
                        // pointed at.
                        llAddEsn.removeView(childAt);
                    }
                });
            }
        }

    }


    @Override
    public void getData(String data) {
        dismissLoading();
        if (!TextUtils.isEmpty(data)) {
            JSONObject dataObject;
            try {
                JSONObject jsonObject = new JSONObject(data);
                boolean success = jsonObject.getBoolean("success");
                String dataJson = jsonObject.getString("data");
                if (success) {
                    dataObject = new JSONObject(dataJson);
                    Intent intent = new Intent(CreateStationYunActivity.this, CreatStationYunCuccessActivity.class);
                    // Compared as strings: "3" and "3" set the flag to true, "2" and "3" set it to
                    // false; both values missing also compare equal as "".
                    if (dataObject.optString("maxStatNum").equals(dataObject.optString("statNum"))) {
                        intent.putExtra("isHaveThreeStation", true);
                    } else {
                        intent.putExtra("isHaveThreeStation", false);
                    }
                    startActivity(intent);
                    // Finishing after the start keeps the back button from returning to this form.
                    finish();
                } else {
                    dealFailCode(dataJson);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void getBeanData(BaseEntity baseEntity) {
        dismissLoading();
        if (baseEntity instanceof BindStationToGroudBase) {

            BindStationToGroudBase bindStationToGroudBase = (BindStationToGroudBase) baseEntity;
            if (bindStationToGroudBase != null) {
                BindStationToGroud bindStationToGroud = bindStationToGroudBase.getBindStationToGroud();
                // On success the data string is parsed and its maxStatNum and statNum compared,
                // the same way as in getData, before RemoveDevToQunActivity opens.
                if (bindStationToGroud.isSuccess()) {
                    try {
                        JSONObject object = new JSONObject(bindStationToGroud.getData());
                        Intent intent = new Intent(CreateStationYunActivity.this, RemoveDevToQunActivity.class);
                        if (object.optString("maxStatNum").equals(object.optString("statNum"))) {
                            intent.putExtra("isHaveThreeStation", true);
                        } else {
                            intent.putExtra("isHaveThreeStation", false);
                        }
                        startActivity(intent);
                        finish();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // show() creates a new dialog from the shared builder; setContentView then
                    // swaps in a view from getView, which also resets tvTitle and tvButton, so
                    // those must be set after it.
                    final AlertDialog dialog = alertBuilder.show();
                    if ("0".equals(bindStationToGroud.getData())) {
                        // Which of two messages to show depends on LocalData's getMasterIsOr flag.
                        if (LocalData.getInstance().getMasterIsOr()) {
                            dialog.setContentView(getView(getString(R.string.to_beyond_three)));
                        } else {
                            dialog.setContentView(getView(getString(R.string.to_beyond_three_two)));
                        }
                    } else if ("8".equals(bindStationToGroud.getData())) {
                        dialog.setContentView(getView(getString(R.string.dev_band_station_and_groud)));
                    } else if ("9".equals(bindStationToGroud.getData())) {
                        dialog.setContentView(getView(getString(R.string.more_than_three_user_related_the_same_powerstation)));
                    } else {
                        // An unknown code shows the dialog with its cause line hidden.
                        dialog.setContentView(getView(""));
                        tvCauseFailed.setVisibility(View.GONE);
                    }
                    // The width is set to 280 dp after show(), once the dialog's window exists.
                    WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                    layoutParams.width = Utils.dp2Px(this, 280);
                    tvTitle.setText(getResources().getString(R.string.failed_to_station));
                    dialog.getWindow().setAttributes(layoutParams);
                    tvButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void getDataFiled(String data) {
        dismissLoading();
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // The group picker opens only when the check was started from the group field.
        if ("successCheckEsn".equals(data) && snCheckedSuccess) {
            snCheckedSuccess = false;
            Intent intent = new Intent(this, GroupHaveJoinActivity.class);
            intent.putExtra("type", 1);
            startActivityForResult(intent, 100);
            return;
        }
        // Cleared for every other outcome so a later successful check from a row's focus change
        // doesn't open the picker.
        snCheckedSuccess = false;
        // If parsing fails or "data" is missing, code stays null and nothing is shown.
        String code = null, msg = null;
        try {
            JSONObject object = new JSONObject(data);
            code = object.getString("data");
            msg = object.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (code == null) {
            return;
        }
        switch (code) {
            // Code "1" shows a dialog with confirm and cancel; confirm either opens the group page
            // with the message as "esns" in enterprise mode, or asks the presenter to bind it,
            // with the answer in getBeanData.
            case "1":
                final AlertDialog dialog = alertBuilder.show();
                dialog.setContentView(getView(getString(R.string.to_beyond_dev)));
                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                layoutParams.width = Utils.dp2Px(this, 280);
                tvCauseFailed.setTextColor(Color.parseColor("#888888"));
                dialog.getWindow().setAttributes(layoutParams);
                tvTitle.setText(getResources().getString(R.string.dev_band_station));
                // Copied into an effectively final local so the inner listener can read it.
                String finalMsg = msg;
                tvButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (MyApplication.isEnterprise) {
                            dialog.dismiss();
                            Intent intent = new Intent(CreateStationYunActivity.this, GroupHaveJoinActivity.class);
                            intent.putExtra("esns", finalMsg);
                            intent.putExtra("type", 2);
                            startActivity(intent);
                        } else {
                            showLoading();
                            Map<String, String> map = new HashMap<>();
                            map.put("esns", finalMsg);
                            installerPredenter.bindStationToGroud(map);
                        }
                    }
                });
                tvButtonCanle.setVisibility(View.VISIBLE);
                tvButtonCanle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            case "0":
                // Code "0" marks the error on the row that was last sent for checking and focuses
                // it.
                cententEt.setError(getString(R.string.not_existence_sn));
                cententEt.setFocusable(true);
                cententEt.setFocusableInTouchMode(true);
                cententEt.requestFocus();
                cententEt.findFocus();
                break;
            default:
                ToastUtil.showMessage(getString(R.string.request_failed));
                break;
        }

    }


    /**
     * Created once on first use and reused; touching outside does not close it.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();

    }

    public void dismissLoading() {
        // Safe to call when nothing is showing, which each callback depends on because it
        // dismisses first.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Each call inflates a fresh dialog layout and points the four tv* fields at its views, so the
     * caller must call it before changing tvTitle, tvButton or tvButtonCanle.
     */
    private View getView(String cause) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.activate_account_failed, null);
        tvCauseFailed = (TextView) inflate.findViewById(R.id.cause_failed);
        tvTitle = (TextView) inflate.findViewById(R.id.tv_regist_failed);
        tvButton = (TextView) inflate.findViewById(R.id.activate_button_failed);
        tvButtonCanle = (TextView) inflate.findViewById(R.id.activate_button_cancle);
        tvCauseFailed.setText(cause);
        return inflate;
    }

    /**
     * Maps the failure code from a creation reply to a non-cancelable dialog titled with the
     * creation failure and showing the matching cause; codes "0" to "5" each have a dialog, any
     * other code only shows a toast.
     */
    public void dealFailCode(String code) {
        switch (code) {
            case "3":
                final AlertDialog dialog = alertBuilder.show();
                dialog.setContentView(getView(getString(R.string.dev_have_bind)));
                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                layoutParams.width = Utils.dp2Px(this, 280);
                tvTitle.setText(getResources().getString(R.string.crate_station_fail));
                dialog.getWindow().setAttributes(layoutParams);
                tvButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            case "2":
                final AlertDialog dialog1 = alertBuilder.show();
                dialog1.setContentView(getView(getString(R.string.dev_not_existence)));
                WindowManager.LayoutParams params1 = dialog1.getWindow().getAttributes();
                params1.width = Utils.dp2Px(this, 280);
                tvTitle.setText(getResources().getString(R.string.crate_station_fail));
                dialog1.getWindow().setAttributes(params1);
                tvButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                    }
                });
                break;
            case "1":
                final AlertDialog dialog2 = alertBuilder.show();
                // As in getBeanData, the message is chosen by LocalData's getMasterIsOr flag.
                if (LocalData.getInstance().getMasterIsOr()) {
                    dialog2.setContentView(getView(getString(R.string.to_beyond_three)));
                } else {
                    dialog2.setContentView(getView(getString(R.string.to_beyond_three_two)));
                }
                WindowManager.LayoutParams params2 = dialog2.getWindow().getAttributes();
                params2.width = Utils.dp2Px(this, 280);
                tvTitle.setText(getResources().getString(R.string.crate_station_fail));
                dialog2.getWindow().setAttributes(params2);
                tvButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog2.dismiss();
                    }
                });
                break;
            case "0":
                final AlertDialog dialog3 = alertBuilder.show();
                dialog3.setContentView(getView(getString(R.string.station_name_exist)));
                WindowManager.LayoutParams params3 = dialog3.getWindow().getAttributes();
                params3.width = Utils.dp2Px(this, 280);
                tvTitle.setText(getResources().getString(R.string.crate_station_fail));
                dialog3.getWindow().setAttributes(params3);
                tvButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog3.dismiss();
                    }
                });
                break;
            case "4":
                final AlertDialog dialog5 = alertBuilder.show();
                dialog5.setContentView(getView(getString(R.string.sn_not_c_huawei)));
                WindowManager.LayoutParams params5 = dialog5.getWindow().getAttributes();
                params5.width = Utils.dp2Px(this, 280);
                tvTitle.setText(getResources().getString(R.string.crate_station_fail));
                dialog5.getWindow().setAttributes(params5);
                tvButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog5.dismiss();
                    }
                });
                break;
            case "5":
                final AlertDialog dialog8 = alertBuilder.show();
                dialog8.setContentView(getView(getString(R.string.pinnet_not_get_dev)));
                WindowManager.LayoutParams params8 = dialog8.getWindow().getAttributes();
                params8.width = Utils.dp2Px(this, 280);
                tvTitle.setText(getResources().getString(R.string.crate_station_fail));
                dialog8.getWindow().setAttributes(params8);
                tvButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog8.dismiss();
                    }
                });
                break;
            default:
                ToastUtil.showMessage(getString(R.string.request_failed));
        }
    }


    //检查是否重复
    private boolean areSnsUnique() {
        // HashSet.add returns false when the text is already present, so the loop stops at the
        // first repeat: rows "A", "B", "A" give false at the third row.
        stringSet.clear();
        for (int i = 0; i < llAddEsn.getChildCount(); i++) {
            View childAt = llAddEsn.getChildAt(i);
            EditText esn_edit = (EditText) childAt.findViewById(R.id.et_houser_regis_sn);
            if (!stringSet.add(esn_edit.getText().toString())) {
                return false;
            }

        }

        return true;
    }
}
