/*
 * Builds an alarm filter from a form and hands it to the monitor screen through a local broadcast,
 * either directly ("sure") or after storing it with FillterMsgDao ("save"). The form covers a
 * station selection, device and alarm name keywords, level, status, type and device-type spinners,
 * and an optional start and end time. onCreate reads the TYPE extra and an optional saved filter,
 * then asks the presenter for device types. getData fills the device-type spinner from that
 * answer, and only then restores a saved filter into the form through initViews. Picked times live
 * as millisecond tags on the two date views, and getStartTimeAndEndTime copies them into startTime
 * and endTime before each check. The station picker's result becomes a comma-joined id list in
 * stationId.
 */
package com.obsatro.pinnengenterprise.view.maintaince.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.base.MyStationBean;
import com.obsatro.pinnengenterprise.base.MyStationPickerActivity;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.FillterMsg;
import com.obsatro.pinnengenterprise.bean.device.DevHistorySignalData;
import com.obsatro.pinnengenterprise.bean.device.DevTypeConstant;
import com.obsatro.pinnengenterprise.bean.device.DevTypeListInfo;
import com.obsatro.pinnengenterprise.bean.device.SignalData;
import com.obsatro.pinnengenterprise.database.FillterMsgDao;
import com.obsatro.pinnengenterprise.presenter.devicemanagement.DevManagementPresenter;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.MySpinner;
import com.obsatro.pinnengenterprise.utils.TimeUtils;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.utils.Utils;
import com.obsatro.pinnengenterprise.utils.customview.DatePiker.DatePikerDialogForAllTime;
import com.obsatro.pinnengenterprise.utils.customview.EditeDialog;
import com.obsatro.pinnengenterprise.utils.customview.wheel.WheelView;
import com.obsatro.pinnengenterprise.view.BaseActivity;
import com.obsatro.pinnengenterprise.view.CustomViews.pickerview.TimePickerView;
import com.obsatro.pinnengenterprise.view.devicemanagement.IDevManagementView;
import com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNew;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DevAlarmFillterActivity extends BaseActivity implements View.OnClickListener, IDevManagementView {
    public static final String TAG = "DevAlarmFillterActivity";
    private MySpinner spinnerAlarmStaus;
    /**
     * Tree returned by the station picker on its last pick. It is sent back on the next pick so
     * the picker reopens with the same stations checked.
     */
    MyStationBean root;
    /**
     * Device type id to display name. getData uses it to label spinner rows, and both submit paths
     * use it in reverse to turn the chosen label back into an id. initView replaces this empty
     * map.
     */
    public Map<Integer, String> devTypeMap = new HashMap<Integer, String>();
    /**
     * Passed through unchanged: copied into every filter built here and sent back to
     * CustomFillterActivity on the back action.
     */
    String type;

    /**
     * Device types from the last DevTypeListInfo answer, in server order. initViews needs it to
     * match a saved type id.
     */
    private List<DevTypeListInfo.DevType> devTypes;

    private Button retset;
    private Button save;
    private EditText devName;
    private EditText alarmName;
    private MySpinner spinnerAlarmLevel;
    private MySpinner spinnerDevType;
    private MySpinner spinnerAlarmType;
    private Button sure;
    private DevManagementPresenter devManagementPresenter;
    /**
     * Epoch millis of the chosen start. 0 means none chosen, and the checks and the save path
     * treat it that way; endTime follows the same rule.
     */
    private long startTime;
    private long endTime;
    private TextView date1;
    private TextView date2;


    /**
     * First year of yearContent; with 70 entries the years run 2000 to 2069.
     */
    private int minYear = 2000;
    /**
     * The wheel label arrays are static, so all instances share them, and each initContent call
     * rebuilds them.
     */
    protected static String[] monthContent;
    protected static String[] dayContent;
    protected static String[] hourContent;
    protected static String[] minuteContent;
    protected static String[] secondContent;
    protected static String[] yearContent;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private WheelView secondWheel;
    private TextView staionChoose;
    /**
     * Buffers reused across station picks; onActivityResult empties both before appending the new
     * choice.
     */
    private StringBuffer stationNames;
    private StringBuffer stationCodes;
    private String stationId;
    /**
     * Sent to the station picker; it turns false once a pick comes back or a saved filter is
     * restored.
     */
    private boolean isFirst = true;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_dev_alarm_fillter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The DAO is made before any click can reach the save path, which inserts through it.
        fillterMsgDao = new FillterMsgDao(DevAlarmFillterActivity.this);
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("TYPE");
            // A non-null filter here means an existing filter is being edited. It is applied only
            // after the device types arrive, in getData.
            initFillterMsg = (FillterMsg) intent.getSerializableExtra("fillter");

        } else {
            type = "";

        }


        // The presenter reports back through getData; the device-type spinner stays empty until
        // that answer comes.
        devManagementPresenter = new DevManagementPresenter();
        devManagementPresenter.onViewAttached(this);
        devManagementPresenter.doRequestDevType(new HashMap<>());

        language = Locale.getDefault().getCountry();

        initContent();
    }


    public void initContent() {
        // Labels are zero-padded to two digits below 10: for i = 4 the month is "5", which becomes
        // "05". Days give "01" to "31", hours "00" to "23", minutes and seconds "00" to "59".
        yearContent = new String[70];
        for (int index = 0; index < yearContent.length; index++) {
            yearContent[index] = String.valueOf(minYear + index);
        }


        monthContent = new String[12];
        for (int i = 0; i < monthContent.length; i++) {
            monthContent[i] = String.valueOf((i + 1));
            if (monthContent[i].length() < 2) {
                monthContent[i] = "0" + monthContent[i];
            }
        }

        dayContent = new String[31];
        for (int i = 0; i < dayContent.length; i++) {
            dayContent[i] = String.valueOf((i + 1));
            if (dayContent[i].length() < 2) {
                dayContent[i] = "0" + dayContent[i];
            }
        }

        hourContent = new String[24];
        for (int i = 0; i < hourContent.length; i++) {
            hourContent[i] = String.valueOf(i);
            if (hourContent[i].length() < 2) {
                hourContent[i] = "0" + hourContent[i];
            }
        }

        minuteContent = new String[60];
        for (int i = 0; i < minuteContent.length; i++) {
            minuteContent[i] = String.valueOf(i);
            if (minuteContent[i].length() < 2) {
                minuteContent[i] = "0" + minuteContent[i];
            }
        }


        secondContent = new String[60];
        for (int i = 0; i < secondContent.length; i++) {
            secondContent[i] = String.valueOf(i);
            if (secondContent[i].length() < 2) {
                secondContent[i] = "0" + secondContent[i];
            }
        }

    }

    @Override
    protected void initView() {
        llCotent = (LinearLayout) findViewById(R.id.llCotent);
        tv_title.setText(getString(R.string.create_new_one));
        tv_left.setText(getString(R.string.back));
        tv_left.setOnClickListener(this);
        retset = (Button) findViewById(R.id.reset);
        save = findViewById(R.id.save);
        sure = findViewById(R.id.sure);
        stationNames = new StringBuffer();
        stationCodes = new StringBuffer();
        staionChoose = findViewById(R.id.key_words);
        staionChoose.setOnClickListener(this);
        devName = (EditText) findViewById(R.id.device_name_keys);
        alarmName = (EditText) findViewById(R.id.alarm_name_keys);
        spinnerAlarmLevel = (MySpinner) findViewById(R.id.spinner_search_option_alarmlevel);
        spinnerDevType = (MySpinner) findViewById(R.id.spinner_search_option_devtype);
        spinnerAlarmStaus = (MySpinner) findViewById(R.id.spinner_search_option_alarmstatus);
        spinnerAlarmType = (MySpinner) findViewById(R.id.spinner_search_option_alarmstype);

        // The position of each label is its stored value. ArrayAdapter item ids equal positions,
        // so getSelectedItemId gives "0" for all, "1" for the first level and so on, and initViews
        // selects by that number. Reordering these arrays changes what saved filters mean.
        String alarmLevelContent[] = new String[]{getString(R.string.all_of), getString(R.string.serious),
                getString(R.string.important), getString(R.string.subordinate), getString(R.string.suggestive)};
        String alarmStatusContent[] = new String[]{getString(R.string.all_of), getString(R.string.activation),
                getString(R.string.pvmodule_alarm_sured), getString(R.string.in_hand), getString(R.string.handled),
                getString(R.string.cleared), getString(R.string.restored)};

        String alarmTypeContent[] = new String[]{getString(R.string.all_of),
                getString(R.string.displacement_signal), getString(R.string.abnormal_alarm),
                getString(R.string.protection_event), getString(R.string.communication_state), getString(R.string.informing_information)};


        ArrayAdapter<String> levelAdapter = new ArrayAdapter<String>(this, R.layout.report_spinner_item, alarmLevelContent);
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(this, R.layout.report_spinner_item, alarmStatusContent);
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this, R.layout.report_spinner_item, alarmTypeContent);


        spinnerAlarmLevel.setAdapter(levelAdapter);
        spinnerAlarmStaus.setAdapter(statusAdapter);
        spinnerAlarmType.setAdapter(typeAdapter);

        // Needed before getData runs, which looks up names in this map.
        devTypeMap = DevTypeConstant.getDevTypeMap(this);
        date1 = findViewById(R.id.tv_date1);
        date2 = findViewById(R.id.tv_date2);
        date1.setOnClickListener(this);
        date2.setOnClickListener(this);

        staionChoose.setOnClickListener(this);
        retset.setOnClickListener(this);
        save.setOnClickListener(this);
        sure.setOnClickListener(this);


        spinnerAlarmLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spinnerAlarmStaus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spinnerAlarmType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        spinnerDevType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }

    public void onClick(View view) {
        // Moving focus to the container takes it off the text fields before any action reads them.
        llCotent.setFocusable(true);
        llCotent.setFocusableInTouchMode(true);
        llCotent.requestFocus();

        switch (view.getId()) {
            case R.id.tv_left:
                // Back returns to the filter list with the same TYPE instead of just closing.
                Intent intent = new Intent(DevAlarmFillterActivity.this, CustomFillterActivity.class);
                intent.putExtra("TYPE", type);
                startActivity(intent);
                finish();
                break;
            case R.id.key_words:
                Intent i = new Intent(this, MyStationPickerActivity.class);
                i.putExtra("root", root);
                i.putExtra("isFirst", isFirst);
                // Request code 100 is what onActivityResult matches to take the station choice.
                startActivityForResult(i, 100);
                break;
            case R.id.reset:
                reset();
                break;
            case R.id.save:
                //获取结果
                String name = getResult();


                // The name stored with the filter is the one typed in this dialog, which the
                // callback receives as its argument.
                EditeDialog dialog = new EditeDialog(this).builder().setTitle(getString(R.string.name_for_condition)).setNegativeButton(getString(R.string.cancel), true, null)
                        .setPositiveButton(getString(R.string.determine), new EditeDialog.OnNameCallback() {
                            @Override
                            public void nameCallbake(String name) {
                                // Toggles the soft keyboard that the name dialog brought up before
                                // the screen closes.
                                final InputMethodManager imm = (InputMethodManager) getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(0,
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                                getStartTimeAndEndTime();
                                // An end time of 0 means no end was chosen, so the range is
                                // checked only when one exists. Start 5000 with end 3000 shows the
                                // toast and stores nothing.
                                if (endTime != 0) {
                                    if (startTime > endTime) {
                                        ToastUtil.showMessage(getString(R.string.please_choice_time_true));
                                        return;
                                    }
                                }


                                Intent intent = new Intent();//创建Intent对象
                                FillterMsg fillterMsg = new FillterMsg();
                                fillterMsg.setUserId(LocalData.getInstance().getUserId() + "");
                                fillterMsg.setFillterName(name);
                                fillterMsg.setStationName(staionChoose.getText().toString().trim());
                                fillterMsg.setStationCodes(stationId);

                                fillterMsg.setAlarmName(alarmName.getText().toString().trim());
                                fillterMsg.setAlarmStatus(spinnerAlarmStaus.getSelectedItemId() + "");
                                fillterMsg.setAlarmLevel(spinnerAlarmLevel.getSelectedItemId() + "");
                                fillterMsg.setAlarmType(spinnerAlarmType.getSelectedItemId() + "");
                                fillterMsg.setDevName(devName.getText().toString().trim());
                                // Position 0 is the "all" row and is stored as an empty device
                                // type.
                                if (spinnerDevType.getSelectedItemId() == 0) {//全部
                                    fillterMsg.setDevType("");
                                } else {
                                    if (spinnerDevType != null && spinnerDevType.getSelectedItem() != null) {
                                        // Reverse lookup by label: every entry whose name equals
                                        // the chosen row sets the type, so if two ids share a
                                        // name, the one met last in map order wins. If no name
                                        // matches, no type is set.
                                        for (Map.Entry entry : devTypeMap.entrySet()) {
                                            if (spinnerDevType.getSelectedItem().toString().equals(entry.getValue())) {
                                                fillterMsg.setDevType(entry.getKey() + "");
                                            }
                                        }
                                    }
                                }
                                // The save path sets a time only when one was chosen, unlike
                                // doIntentMonitorActivity.
                                if (startTime != 0) {
                                    fillterMsg.setStartTime(startTime + "");
                                }

                                if (endTime != 0) {
                                    fillterMsg.setEndTime(endTime + "");
                                }
                                fillterMsg.setType(type);

                                // The filter is stored before the broadcast, so it is in the
                                // database when the monitor screen receives it.
                                fillterMsgDao.insert(fillterMsg);
                                intent.putExtra("fillter", fillterMsg);
                                intent.setAction(MonitorActivityNew.ACTION_FILLTER_MSG);
                                LocalBroadcastManager.getInstance(DevAlarmFillterActivity.this).sendBroadcast(intent);
                                finish();
                            }
                        });

                dialog.show();
                break;


            case R.id.sure:
                // Refreshes the times from the date tags so the check uses the current picks.
                getStartTimeAndEndTime();
                if (endTime != 0) {
                    if (startTime > endTime) {
                        ToastUtil.showMessage(getString(R.string.please_choice_time_true));
                        return;
                    }
                }
                doIntentMonitorActivity();
                break;
            case R.id.tv_date1:
                showTimePickerView(date1);
                break;
            case R.id.tv_date2:
                showTimePickerView(date2);
                break;
        }
    }


    /**
     * Builds a filter from the current form and broadcasts it to MonitorActivityNew without storing
     * it. Unlike the save path, the times are always set here, with "0" when none was chosen.
     */
    private void doIntentMonitorActivity() {
        Intent intent = new Intent();//创建Intent对象
        FillterMsg fillterMsg = new FillterMsg();
        fillterMsg.setUserId(LocalData.getInstance().getUserId() + "");
        fillterMsg.setStationName(staionChoose.getText().toString().trim());
        fillterMsg.setStationCodes(stationId);
        fillterMsg.setAlarmName(alarmName.getText().toString().trim());
        fillterMsg.setAlarmStatus(spinnerAlarmStaus.getSelectedItemId() + "");
        fillterMsg.setAlarmLevel(spinnerAlarmLevel.getSelectedItemId() + "");
        fillterMsg.setAlarmType(spinnerAlarmType.getSelectedItemId() + "");
        fillterMsg.setDevName(devName.getText().toString().trim());
        if (spinnerDevType.getSelectedItemId() == 0) {//全部
            fillterMsg.setDevType("");
        } else {
            if (spinnerDevType != null && spinnerDevType.getSelectedItem() != null) {
                for (Map.Entry entry : devTypeMap.entrySet()) {
                    if (spinnerDevType.getSelectedItem().toString().equals(entry.getValue())) {
                        fillterMsg.setDevType(entry.getKey() + "");
                    }
                }
            }
        }

        getStartTimeAndEndTime();
        fillterMsg.setStartTime(startTime + "");
        fillterMsg.setEndTime(endTime + "");
        fillterMsg.setType(type);

        intent.putExtra("fillter", fillterMsg);
        intent.setAction(MonitorActivityNew.ACTION_FILLTER_MSG);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    private String getResult() {
        // Always null. The save path takes the filter name from the dialog callback.
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The buffers are cleared even when no data comes back. In that case stationId and the
        // label keep their old values.
        if (requestCode == 100) {
            if (stationNames.length() != 0) {
                stationNames.replace(0, stationNames.length(), "");
            }
            if (stationCodes.length() != 0) {
                stationCodes.replace(0, stationCodes.length(), "");
            }
            if (data != null) {
                ArrayList<MyStationBean> myStationBeans = new ArrayList<>();
                MyStationBean mStation = (MyStationBean) data.getSerializableExtra("root");
                // With no tree returned, the method ends with the buffers empty and stationId and
                // the label unchanged.
                if (mStation == null) {
                    return;
                }
                root = mStation;
                ArrayList<MyStationBean> rootWithChoiseList = MyStationPickerActivity.collectCheckedStations(mStation, myStationBeans);
                if (rootWithChoiseList == null) {
                    return;
                }

                for (MyStationBean stationBean : rootWithChoiseList) {
                    // Only checked nodes whose model is "STATION" count. Other checked nodes in
                    // the tree are skipped, so checking only those gives no station.
                    if ("STATION".equals(stationBean.getModel())) {
                        if (stationBean.isChecked()) {
                            stationCodes.append(stationBean.getId() + ",");
                            stationNames.append(stationBean.getName() + ",");
                        }
                    }
                }
                // Each id and name was appended with a trailing comma. Cutting the last character
                // gives a list such as "12,15" from "12,15,".
                // With no station checked, none is chosen: the filter and the label say so.
                if (stationCodes != null && stationCodes.length() > 1) {
                    stationId = stationCodes.toString().substring(0, stationCodes.length() - 1);
                } else {
                    stationId = null;
                }
                if (stationNames != null && stationNames.length() > 1) {
                    staionChoose.setText(stationNames.toString().substring(0, stationNames.length() - 1));
                    // Grey #8C8C8C marks a chosen value here and on the date labels; the lighter
                    // #D3D3D3 marks a placeholder.
                    staionChoose.setTextColor(Color.parseColor("#8C8C8C"));
                } else {
                    staionChoose.setText(getResources().getString(R.string.please_station_choice));
                    staionChoose.setTextColor(Color.parseColor("#D3D3D3"));
                }
                isFirst = false;
            }

        }
    }

    public void reset() {
        // Clearing stationId means the next filter carries no station codes, whatever is still
        // checked in root.
        stationId = null;
        staionChoose.setText(getResources().getString(R.string.please_station_choice));
        staionChoose.setTextColor(Color.parseColor("#D3D3D3"));
        devName.setText("");
        spinnerDevType.setSelection(0);
        spinnerAlarmLevel.setSelection(0);
        spinnerAlarmStaus.setSelection(0);
        spinnerAlarmType.setSelection(0);

        alarmName.setText("");
        // The tags must be cleared as well as the fields. getStartTimeAndEndTime reads only the
        // tags, and when a tag is null it leaves the field as it was.
        date1.setTag(null);
        date2.setTag(null);
        startTime = 0;
        endTime = 0;
        date1.setText(getString(R.string.select_start_time));
        date2.setText(getString(R.string.select_end_time));
        date1.setTextColor(Color.parseColor("#D3D3D3"));
        date2.setTextColor(Color.parseColor("#D3D3D3"));

    }


    @Override
    public void requestData() {

    }

    @Override
    public void getData(BaseEntity response) {
        // Only the device-type answer is handled; any other response is ignored.
        if (response instanceof DevTypeListInfo) {
            DevTypeListInfo devTypeData = (DevTypeListInfo) response;
            List<String> devTypeNames = new ArrayList<>();
            if (devTypeData.getDevTypes() != null) {
                devTypes = devTypeData.getDevTypes();
                // arrayData keeps one slot per type plus the leading "all" slot. It is filled but
                // not handed to the adapter; devTypeNames is.
                String arrayData[] = new String[devTypes.size() + 1];
                arrayData[0] = getString(R.string.all_of);

                devTypeNames.add(arrayData[0]);
                for (int i = 0; i < devTypes.size(); i++) {
                    // Types with no name in devTypeMap get no spinner row. The adapter is then
                    // shorter than devTypes, so list positions don't line up with spinner
                    // positions.
                    String name = devTypeMap.get(devTypes.get(i).getId());
                    if (name == null) {
                        arrayData[i + 1] = "";
                    } else {
                        arrayData[i + 1] = name;
                        devTypeNames.add(name);
                    }
                }
                String arrayStrings[] = new String[devTypeNames.size()];
                // Each answer builds a new adapter, which resets the selection to row 0 ("all")
                // until initViews sets it again.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.report_spinner_item, devTypeNames.toArray(arrayStrings));

                spinnerDevType.setAdapter(adapter);

                // The saved filter is applied only here, because restoring the device type needs
                // this adapter. If the answer has no type list, the saved filter is never applied.
                if (initFillterMsg != null) {
                    initViews();
                }

            }
        }

    }

    @Override
    public void getHistorySignalData(List<DevHistorySignalData> response) {

    }

    @Override
    public void getOptHistoryData(List<List<SignalData>> response) {

    }

    @Override
    public void getgetHistoryData(List<SignalData> response) {

    }

    private DatePikerDialogForAllTime dialogForAllTime1;
    private DatePikerDialogForAllTime dialogForAllTime2;
    private TimePickerView timePickerView;
    private String language;
    private FillterMsg initFillterMsg;
    private LinearLayout llCotent;
    FillterMsgDao fillterMsgDao;

    /**
     * A tag may hold a Long from the time picker or a String from initViews. toString and
     * Long.valueOf accept both. A missing tag leaves the field as it was, which is why reset
     * zeroes the fields too.
     */
    private void getStartTimeAndEndTime() {
        if (date1.getTag() != null) {
            startTime = Long.valueOf(date1.getTag().toString());
        }
        if (date2.getTag() != null) {
            endTime = Long.valueOf(date2.getTag().toString());
        }
    }

    /**
     * Builds a new cyclic picker in dialog mode each time. A tap outside cancels it and leaves the
     * view as it was.
     */
    private void showTimePickerView(final TextView tv) {
        timePickerView = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The date is formatted to seconds and then parsed back into millis, so the stored
                // tag drops any milliseconds. 2021/03/04 05:06:07.890 is stored as the millis for
                // 05:06:07.000.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                String dateStr = sdf.format(date);
                tv.setText(dateStr);
                tv.setTextColor(Color.parseColor("#8C8C8C"));
                tv.setTag(Long.valueOf(getSelectResult(dateStr)));
            }
        })
                .setSubmitColor(getResources().getColor(R.color.jindu_line_status_1))
                .setCancelColor(getResources().getColor(R.color.jindu_line_status_1))
                .setDividerColor(getResources().getColor(R.color.jindu_line_status_1))
                .setContentSize(14)
                .setOutSideCancelable(true)
                .isCyclic(true)
                .isDialog(true)
                .build();
        timePickerView.show();
    }

    /**
     * Holds the last converted value. getSelectResult returns it when given an empty string, or 0
     * if nothing has been converted yet.
     */
    private long time;

    public long getSelectResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            // Utils parses a "yyyy/MM/dd HH:mm:ss" string, the pattern the picker callback writes,
            // into epoch millis.
            time = Utils.getMillisFromYYMMDDHHmmss(result);
        }
        return time;
    }

    private void initViews() {
        // Restores stationId and the label from the saved filter, not from the picker tree. root
        // stays null, so a later pick starts from an unchecked picker.
        stationId = initFillterMsg.getStationCodes();
        staionChoose.setText(initFillterMsg.getStationName());
        staionChoose.setTextColor(Color.parseColor("#8C8C8C"));
        isFirst = false;
        alarmName.setText(initFillterMsg.getAlarmName());
        // Saved spinner values are positions written as numbers, such as "2", so Integer.valueOf
        // needs a numeric string here.
        spinnerAlarmStaus.setSelection(Integer.valueOf(initFillterMsg.getAlarmStatus()));
        spinnerAlarmLevel.setSelection(Integer.valueOf(initFillterMsg.getAlarmLevel()));
        spinnerAlarmType.setSelection(Integer.valueOf(initFillterMsg.getAlarmType()));
        devName.setText(initFillterMsg.getDevName());

        // getData leaves unnamed types out of the adapter, so the saved type is selected at the
        // adapter position of its name, not at its index in devTypes.
        for (int index = 0; index < devTypes.size(); index++) {
            // An empty saved type, meaning "all", matches no id, so the spinner keeps row 0.
            if (initFillterMsg.getDevType().equals(devTypes.get(index).getId() + "")) {
                spinnerDevType.setSelection(((ArrayAdapter<String>) spinnerDevType.getAdapter()).getPosition(devTypeMap.get(devTypes.get(index).getId())));
                break;
            }
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        if (initFillterMsg.getStartTime() != null) {
            // The saved millis string goes straight into the tag. getStartTimeAndEndTime reads it
            // back through toString, so an untouched date round-trips unchanged.
            date1.setTag(initFillterMsg.getStartTime());
            // Uses the same pattern the picker writes, so a restored date looks like a freshly
            // picked one.
            date1.setText(TimeUtils.millis2String(Long.valueOf(initFillterMsg.getStartTime()).longValue(), sdf));
            date1.setTextColor(Color.parseColor("#8C8C8C"));
        }

        if (initFillterMsg.getEndTime() != null) {
            date2.setTag(initFillterMsg.getEndTime());
            date2.setText(TimeUtils.millis2String(Long.valueOf(initFillterMsg.getEndTime()).longValue(), sdf));
            date2.setTextColor(Color.parseColor("#8C8C8C"));
        }
    }
}
