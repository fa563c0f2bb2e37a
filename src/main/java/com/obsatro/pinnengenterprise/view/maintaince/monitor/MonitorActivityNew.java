/*
 * Runs the maintenance screen: a row of radio tabs switches between eight fragments, all added to
 * one container at start and then shown or hidden. The user's rights list and account flags from
 * LocalData decide which tabs appear and which is checked first. At start five presenter requests
 * go out; getData stores each reply's counts in fields, rebuilds the summary cards and, on the
 * fifth counted reply, picks the opening tab. Each tab switches header counts, bottom action bars,
 * gray overlays and two filter popups, and chooseIndex sends alarm-bar clicks to the device-alarm
 * or real-time-alarm fragment. A local broadcast receiver passes filter and single-alarm messages
 * to those two fragments, and a Timer pulses the cleaning-advice tab icon until onDestroy.
 */
package com.obsatro.pinnengenterprise.view.maintaince.monitor;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.FillterMsg;
import com.obsatro.pinnengenterprise.bean.alarm.AlarmInfoLevel;
import com.obsatro.pinnengenterprise.bean.alarm.CountRealTimeAlarmInfo;
import com.obsatro.pinnengenterprise.bean.device.DispersionStatisticsInfo;
import com.obsatro.pinnengenterprise.bean.patrol.CountRunningProcessInfo;
import com.obsatro.pinnengenterprise.bean.station.kpi.StationStatusAllInfo;
import com.obsatro.pinnengenterprise.presenter.homepage.StationHomePresenter;
import com.obsatro.pinnengenterprise.presenter.maintaince.alarm.DeviceAlarmPresenter;
import com.obsatro.pinnengenterprise.presenter.maintaince.alarm.RealTimeAlarmPresenter;
import com.obsatro.pinnengenterprise.presenter.maintaince.onlinediagnosis.OnlineDiagnosisPresenter;
import com.obsatro.pinnengenterprise.presenter.maintaince.patrol.CountRunningProcessPresenter;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.Utils;
import com.obsatro.pinnengenterprise.utils.customview.LoadingDialog;
import com.obsatro.pinnengenterprise.utils.log.L;
import com.obsatro.pinnengenterprise.view.BaseActivity;
import com.obsatro.pinnengenterprise.view.MainActivity;
import com.obsatro.pinnengenterprise.view.homepage.station.IStationView;
import com.obsatro.pinnengenterprise.view.maintaince.cleaningsuggest.CleanSearchActivity;
import com.obsatro.pinnengenterprise.view.maintaince.ivcurve.IVFragment;
import com.obsatro.pinnengenterprise.view.maintaince.main.CleaningAdviceFragment;
import com.obsatro.pinnengenterprise.view.maintaince.main.DeviceInfos;
import com.obsatro.pinnengenterprise.view.maintaince.main.IDeviceAlarmView;
import com.obsatro.pinnengenterprise.view.maintaince.main.IOnlineDiagnosisView;
import com.obsatro.pinnengenterprise.view.maintaince.main.IRealTimeAlarmView;
import com.obsatro.pinnengenterprise.view.maintaince.main.NewDeviceWarnFragment;
import com.obsatro.pinnengenterprise.view.maintaince.main.OnlineDiagnosisFragment;
import com.obsatro.pinnengenterprise.view.maintaince.main.PatrolFragment;
import com.obsatro.pinnengenterprise.view.maintaince.main.RealTimeAlarmFragment;
import com.obsatro.pinnengenterprise.view.maintaince.main.StationStatusFragment;
import com.obsatro.pinnengenterprise.view.maintaince.main.StationStatusInfos;
import com.obsatro.pinnengenterprise.view.maintaince.runninglog.NewRunningLogActivity;
import com.obsatro.pinnengenterprise.view.maintaince.runninglog.RunningLogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import toan.android.floatingactionmenu.FloatingActionButton;

public class MonitorActivityNew extends BaseActivity implements IRealTimeAlarmView, IDeviceAlarmView, IStationView,
        StationStatusFragment.OnHideHeadViewListener, NewDeviceWarnFragment.OnHideHeadViewListenerWarn,
        RealTimeAlarmFragment.OnHideHeadViewListenerWarn, IOnlineDiagnosisView,
        PopupWindow.OnDismissListener, OnlineDiagnosisFragment.OnHideHeadViewListener,
        CompoundButton.OnCheckedChangeListener, IVFragment.OnHideHeadViewListener,
        OnlineDiagnosisFilterPopupWindow.OnlineDiagnosisFilterPopupWindowOnClick, View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener,
        RunningLogPopupWindow.RunningLogPopupWindowOnClick {
    private static final int REQUEST_OK = 5;
    private static final String TAG = "MonitorActivity";
    private RadioButton radioButtonVip;
    private PatrolFragment patrolFragment;
    /**
     * Card adapter built over coverlist; initCoverBeans clears and refills that list and then
     * notifies this adapter.
     */
    private StationFlowAdapter adapter;
    private ArrayList<CoverFlowBean> coverlist;
    private RelativeLayout titleBar;

    private TextView cancelBtn;
    private TextView titleName;
    private ListView stationList;
    private StationStatusFragment statusFragment;
    private NewDeviceWarnFragment deviceWarnFragment;
    private RealTimeAlarmFragment realTimeAlarmFragment;
    private IVFragment ivFragment;
    private CleaningAdviceFragment cleaningAdviceFragment;
    /**
     * Current station-status filter code, "-1" at start; the filter radio group sets it and search
     * reuses it so a name search keeps the chosen status.
     */
    private String stationStatu = "-1";

    private RadioGroup headGroup;
    private RadioGroup radioMenu;
    private RadioGroup cleanRadioMenu;
    private RadioButton radioButton0;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    private RadioButton radioButton4;
    private RadioButton radioButton5;
    private RadioButton radioButton6;
    /**
     * Current name filter for the station-status list; onEditorAction sets it and
     * initStationStatus empties it.
     */
    private String stationName = "";
    private View compareView;
    private FrameLayout grayBackground;
    /**
     * Timer and task that pulse the VIP tab icon; both are cancelled and set to null in
     * cancleTimer when the activity is destroyed.
     */
    private Timer timer;
    private TimerTask timerTask;
    private RealTimeAlarmPresenter realTimeAlarmPresenter;
    private DeviceAlarmPresenter deviceAlarmPresenter;
    private CountRunningProcessPresenter countRunningProcessPresenter;
    private OnlineDiagnosisPresenter onlineDiagnosisPresenter;
    private StationHomePresenter stationHomePresenter;
    private LoadingDialog loadingDialog;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView textView4;
    private FillterBroadcastReceiver fillterBroadcastReceiver;
    /**
     * Action of the local broadcasts FillterBroadcastReceiver listens for; prefixing the app name
     * keeps it apart from the same suffix used under another app name.
     */
    public static final String ACTION_FILLTER_MSG = Utils.getAppName(MyApplication.getContext()) + "action_fillter_msg";
    /**
     * Extra key and type value for confirming one alarm: the type arrives in the FillterMsg and
     * the ids in this extra. The next three constants do the same for clearing one alarm.
     */
    public static final String SINGLE_CONFIRM_ALARM_PARAM = "single_confirm_alarm_param";
    public static final String SINGLE_CONFIRM_ALARM = "single_confirm_alarm";
    public static final String SINGLE_CLEAR_ALARM_PARAM = "single_clear_alarm_param";
    public static final String SINGLE_CLEAR_ALARM = "single_clear_alarm";
    private View warningView;
    /**
     * Which alarm tab was last opened: 2 for device alarms, 3 for real-time alarms. The warning
     * bar buttons use it to pick the fragment, and the uncheck branches use it to decide whether
     * to hide the bars.
     */
    private int chooseIndex = 0;
    private FragmentManager fragmentManager;
    /**
     * Last FillterMsg the receiver got; a broadcast with a null intent or another action replaces
     * it with an empty FillterMsg.
     */
    private FillterMsg fillterMsg;

    /**
     * Last back-button slide animation; hideOrshowBackButton reads it to skip a new slide while
     * one is still running.
     */
    private ObjectAnimator animator;
    private FloatingActionButton floatingActionButtonBack;
    private FrameLayout filterGrayBackground;
    private FrameLayout cleanFilterGrayBackground;
    /**
     * A 1x1 invisible view pinned to the title's right edge, used only as the anchor both filter
     * popups open from.
     */
    private View popupWindowLocationView;
    private OnlineDiagnosisFilterPopupWindow onlineDiagnosisFilterPopupWindow;
    private RunningLogPopupWindow runningLogPopupWindow;
    private OnlineDiagnosisFragment onlineDiagnosisFragment;
    private RunningLogFragment runningLogFragment;
    /**
     * Counts filled by getData from the five responses and read by initCoverBeans and the header
     * text views. They start at 0, so cards and headers show zeros until the matching reply comes
     * in.
     */
    int health;
    int trouble;
    int disconnected;
    int serious;
    int major;
    int minor;
    int prompt;
    int realAlarmSerious;
    int realAlarmMajor;
    int realAlarmMinor;
    int realAlarmPormpt;
    int onSiteIns;
    int defectElimination;
    int abnormal;
    int normal;
    int notanalysed;
    /**
     * Station list data built by reqData from the demo data of DeviceInfos and StationStatusInfos;
     * stationStatusAllInfo holds the last station-status reply.
     */
    private StationStatusAllInfo stationStatusAllInfo;
    private List<StationStatusInfos.StationInfo> stationInfos;
    private List<DeviceInfos.DeviceInfo> deviceInfosForStation;
    private List<DeviceInfos.DeviceInfo> deviceInfoForDevice;
    private String keyId;
    /**
     * Start of yesterday as epoch milliseconds, sent as statTime in the dispersion request;
     * handledData is the date text it was parsed from.
     */
    private long handledTime;
    private String handledData;
    private Drawable vipDrawable;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_monitor_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The receiver is registered with LocalBroadcastManager, so only broadcasts sent inside
        // this app reach it; onDestroy unregisters it.
        super.onCreate(savedInstanceState);
        //注册广播
        fillterBroadcastReceiver = new FillterBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_FILLTER_MSG);
        LocalBroadcastManager.getInstance(this).registerReceiver(fillterBroadcastReceiver, intentFilter);
        // Shrinks the VIP icon to 80% and pads the tab to match the first frame of
        // showVipAnimation. For an icon 40 px wide: bounds 32 px, left padding 40, right padding
        // 8, the same as animated value 0.8. This needs radioButtonVip already found by initViews,
        // as it is used with no null check.
        vipDrawable = getResources().getDrawable(R.drawable.img_vip);
        vipDrawable.setBounds(0, 0, (int) (vipDrawable.getMinimumWidth() * 0.8), (int) (vipDrawable.getMinimumHeight() * 0.8));
        radioButtonVip.setPadding(vipDrawable.getMinimumWidth(), 0, (int) (vipDrawable.getMinimumWidth() * 0.2), 0);
        radioButtonVip.setCompoundDrawables(null, null, vipDrawable, null);
        // Each tick posts showVipAnimation to the UI thread, because a TimerTask runs on the
        // Timer's own background thread. The first tick comes at once. The period of 1900 ms is
        // shorter than the 2000 ms animation, so each new pulse starts about 100 ms before the
        // last one ends.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showVipAnimation();
                    }
                });
            }
        };
        timer.schedule(timerTask, 0, 1900);
    }

    /**
     * One pulse of the VIP icon: scale goes 0.8 → 1.2 → 0.8 over 2 s, and each frame resizes the
     * drawable and the padding. With an icon 40 px wide, at 0.8 the left and right padding are 40
     * and 8 with a 32 px icon, and at 1.2 they are 48 and 0 with a 48 px icon.
     * setCompoundDrawables is called again each frame so the button uses the new bounds.
     */
    private void showVipAnimation() {
        ValueAnimator anim_top = ValueAnimator.ofFloat(0.8f, 1.2f, 0.8f);
        anim_top.setDuration(2000);
        anim_top.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatorTop = (float) animation.getAnimatedValue();

                radioButtonVip.setPadding((int) (vipDrawable.getMinimumWidth() * animatorTop + vipDrawable.getMinimumWidth() * (1.2 - animatorTop) / 2), 0, (int) (vipDrawable.getMinimumWidth() * (1.2 - animatorTop) / 2), 0);
                vipDrawable.setBounds(0, 0, (int) (vipDrawable.getMinimumWidth() * animatorTop), (int) (vipDrawable.getMinimumHeight() * animatorTop));
                radioButtonVip.setCompoundDrawables(null, null, vipDrawable, null);
            }
        });
        anim_top.start();
    }

    /**
     * Sets up the screen in this order: attach presenters, build the cards, compute yesterday's
     * time, read rights, set up the views, add the fragments, load demo lists, fire the requests,
     * then create the popups. Rights must be read before initViews and initFragment, as both read
     * the have* flags.
     */
    @Override
    protected void initView() {
        // Each presenter gets this activity as its view, so all their replies arrive in getData,
        // showDialog and dismissDialog.
        stationHomePresenter = new StationHomePresenter();
        stationHomePresenter.onViewAttached(this);

        deviceAlarmPresenter = new DeviceAlarmPresenter();
        deviceAlarmPresenter.onViewAttached(this);
        realTimeAlarmPresenter = new RealTimeAlarmPresenter();
        realTimeAlarmPresenter.onViewAttached(this);
        countRunningProcessPresenter = new CountRunningProcessPresenter();
        countRunningProcessPresenter.onViewAttached(this);
        onlineDiagnosisPresenter = new OnlineDiagnosisPresenter();
        onlineDiagnosisPresenter.onViewAttached(this);
        coverlist = new ArrayList<>();
        adapter = new StationFlowAdapter(coverlist);
        initCoverBeans();

        fragmentManager = getSupportFragmentManager();

        // Builds yesterday's date as text by subtracting one from the day of the month. On the
        // first of a month this gives day 0, which SimpleDateFormat, lenient by default, rolls
        // back to the last day of the previous month.
        Calendar calendar = Calendar.getInstance();
        handledData = "" + calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + (calendar.get(Calendar.DAY_OF_MONTH) - 1) + "日";
        handledTime = getTimeData(handledData);
        displayModulesFromRightsList();
        initViews();
        initFragment();
        reqData();
        requestData();
        onlineDiagnosisFilterPopupWindow = new OnlineDiagnosisFilterPopupWindow(this);
        onlineDiagnosisFilterPopupWindow.setOnlineDiagnosisFilterPopupWindowOnClick(this);
        runningLogPopupWindow = new RunningLogPopupWindow(this);
        runningLogPopupWindow.setRunningLogFilterPopupWindowOnClick(this);
    }

    /**
     * Parses text such as the one built in initView with the pattern year年month月day日 and returns
     * midnight of that day in the default time zone. On any parse error it logs and returns 0.
     */
    public Long getTimeData(String data) {
        Long time = 0L;
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        try {
            time = format.parse(data).getTime();
        } catch (Exception e) {
            Log.e(TAG, "getTimeData: " + e.toString());
        }
        return time;
    }

    /**
     * Rebuilds all five summary cards from the current counter fields, in order: station status,
     * equipment alarms, online-diagnosis counts, intelligent early warning, mobile operation.
     * getData calls it after each reply, so a card updates as soon as its counts come in.
     */
    private void initCoverBeans() {
        coverlist.clear();
        // The adapter is notified once for each card added rather than once at the end.
        for (int i = 0; i < 5; i++) {
            CoverFlowBean bean = new CoverFlowBean();
            switch (i) {
                case 0:
                    bean.setImageRes(R.drawable.station_status);
                    bean.setTitle(getString(R.string.station_statues));
                    bean.setInfo1(getString(R.string.health));
                    bean.setNum1(health + getString(R.string.pieces));
                    bean.setInfo2(getString(R.string.breakdown));
                    bean.setNum2(trouble + getString(R.string.pieces));
                    bean.setInfo3(getString(R.string.disconnect));
                    bean.setNum3(disconnected + getString(R.string.pieces));
                    break;
                case 1:
                    bean.setImageRes(R.drawable.ic_alarm_cover);
                    bean.setTitle(getString(R.string.equipment_alarm));
                    bean.setInfo1(getString(R.string.serious));
                    bean.setNum1(serious + getString(R.string.items));
                    bean.setInfo2(getString(R.string.important));
                    bean.setNum2(major + getString(R.string.items));
                    bean.setInfo3(getString(R.string.subordinate));
                    bean.setNum3(minor + getString(R.string.items));
                    bean.setInfo4(getString(R.string.suggestive));
                    bean.setNum4(prompt + getString(R.string.items));
                    break;
                case 2:
                    bean.setImageRes(R.drawable.ic_cover1);
                    bean.setTitle(getString(R.string.online_diagnosis));
                    bean.setInfo1(getString(R.string.serious));
                    bean.setNum1(realAlarmSerious + getString(R.string.items));
                    bean.setInfo2(getString(R.string.important));
                    bean.setNum2(realAlarmMajor + getString(R.string.items));
                    bean.setInfo3(getString(R.string.subordinate));
                    bean.setNum3(realAlarmMinor + getString(R.string.items));
                    bean.setInfo4(getString(R.string.suggestive));
                    bean.setNum4(realAlarmPormpt + getString(R.string.items));
                    break;

                case 3:

                    bean.setImageRes(R.drawable.station_status);
                    bean.setTitle(getString(R.string.intelligent_early_warning));
                    bean.setInfo1(getString(R.string.exception));
                    // The early-warning card uses the dispersion counts: abnormal, the "20%" plus
                    // over label for normal, and not analysed, all with the sets unit.
                    bean.setNum1(abnormal + getString(R.string.sets));
                    bean.setInfo2("20%" + getString(R.string.over));
                    bean.setNum2(normal + getString(R.string.sets));
                    bean.setInfo3(getString(R.string.not_analyzed));
                    bean.setNum3(notanalysed + getString(R.string.sets));
                    break;
                case 4:
                    bean.setImageRes(R.drawable.ic_cover2);
                    bean.setTitle(getString(R.string.mobile_operation_and_maintenance));
                    bean.setInfo1(getString(R.string.in_patrol_inspection));
                    bean.setNum1(onSiteIns + getString(R.string.items));
                    bean.setInfo2(getString(R.string.in_elimination));
                    bean.setNum2(defectElimination + getString(R.string.items));
                    break;
            }
            coverlist.add(bean);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates all eight fragments and adds each to the same container with its own transaction, so
     * they stay attached and switching tabs only hides and shows them. The fragments whose header
     * listener is set call back into hideBackButton or the hide-head methods here.
     */
    private void initFragment() {
        ivFragment = IVFragment.newInstance();
        ivFragment.setHideHeadViewListener(this);
        cleaningAdviceFragment = CleaningAdviceFragment.newInstance();
        statusFragment = StationStatusFragment.newInstance();
        statusFragment.setHideHeadViewListener(this);
        deviceWarnFragment = NewDeviceWarnFragment.newInstance();
        deviceWarnFragment.setHideHeadViewListener(this);
        realTimeAlarmFragment = RealTimeAlarmFragment.newInstance();
        realTimeAlarmFragment.setHideHeadViewListener(this);
        patrolFragment = PatrolFragment.newInstance();
        patrolFragment.setHideHeadViewListener(this);
        onlineDiagnosisFragment = OnlineDiagnosisFragment.newInstance();
        onlineDiagnosisFragment.setHideHeadViewListener(this);
        runningLogFragment = RunningLogFragment.newInstance();
        fragmentManager.beginTransaction().add(R.id.fragment_container, ivFragment).commit();
        fragmentManager.beginTransaction().add(R.id.fragment_container, statusFragment).commit();
        fragmentManager.beginTransaction().add(R.id.fragment_container, cleaningAdviceFragment).commit();
        fragmentManager.beginTransaction().add(R.id.fragment_container, deviceWarnFragment).commit();
        fragmentManager.beginTransaction().add(R.id.fragment_container, realTimeAlarmFragment).commit();
        fragmentManager.beginTransaction().add(R.id.fragment_container, patrolFragment).commit();
        fragmentManager.beginTransaction().add(R.id.fragment_container, onlineDiagnosisFragment).commit();
        fragmentManager.beginTransaction().add(R.id.fragment_container, runningLogFragment).commit();

        // Hides all eight and shows the first fragment the rights allow, in the order station
        // status, device alarms, diagnosis alarms, online diagnosis, IV curve, mobile operation,
        // running log. Cleaning advice is not in this list; its page is opened only by its tab.
        hideAllFragment();
        if (haveStationStatues) {
            showFragment(statusFragment);
        } else if (haveDevAlarms) {
            showFragment(deviceWarnFragment);
        } else if (haveZDAlarms) {
            showFragment(realTimeAlarmFragment);
        } else if (haveOnlineZd) {
            showFragment(onlineDiagnosisFragment);
        } else if (haveIV) {
            showFragment(ivFragment);
        } else if (haveMobileMaintance) {
            showFragment(patrolFragment);
        } else if (haveRunningLog) {
            showFragment(runningLogFragment);
        }
    }

    /**
     * Module rights read from LocalData and the flags built from them.
     * displayModulesFromRightsList sets them, and initViews, initFragment and getData read them to
     * choose tabs and the first page.
     */
    private List<String> rightsList = new ArrayList<>();
    private boolean haveIV = false;
    private boolean haveCleanAdvice = false;
    private boolean haveStationStatues = false;
    private boolean haveDevAlarms = false;
    private boolean haveZDAlarms = false;
    private boolean haveOnlineZd = false;
    private boolean haveMobileMaintance = false;
    private boolean haveRunningLog = false;

    /**
     * Decides which modules this user sees. An account that is not enterprise with review status
     * "2", and is also not iCleanPower, gets device alarms only and returns early, so the rights
     * list is ignored. All other accounts get one flag for each matching module name. Both
     * "app_diagnosisWarning" and "app_intelligentWarning" turn on the same real-time alarm tab.
     * Cleaning advice depends on a separate LocalData flag, not on the rights list.
     */
    public void displayModulesFromRightsList() {
        rightsList = Utils.stringToList(LocalData.getInstance().getRightString());
        if (!MyApplication.isEnterprise || !LocalData.getInstance().getAccountReviewStatus().equals("2")) {
            if (MyApplication.isiCleanPower) {

            } else {
                haveDevAlarms = true;
                return;
            }

        }

        for (String moduleName : rightsList) {
            if ("app_ivcurve".equals(moduleName)) {
                haveIV = true;
            }
            if ("app_plantState".equals(moduleName)) {
                haveStationStatues = true;
            }
            if ("app_equipmentAlarm".equals(moduleName)) {
                haveDevAlarms = true;
            }
            if ("app_diagnosisWarning".equals(moduleName)) {
                haveZDAlarms = true;
            }
            if ("app_intelligentWarning".equals(moduleName)) {
                haveZDAlarms = true;
            }
            if ("app_onlineDiagnosis".equals(moduleName)) {
                haveOnlineZd = true;
            }
            if ("app_mobileOperation".equals(moduleName)) {
                haveMobileMaintance = true;
            }
            if ("app_runningLog".equals(moduleName)) {
                haveRunningLog = true;
            }
        }
        if (LocalData.getInstance().getCleanAdvice()) {
            haveCleanAdvice = true;
        }
    }

    /**
     * Fills the device and station lists from DeviceInfos and StationStatusInfos demo data. The
     * same DeviceInfos object is set up twice, mode 1 for devices and then mode 0 for stations,
     * and the list is read after each setup.
     */
    private void reqData() {
        DeviceInfos deviceInfos = new DeviceInfos();
        deviceInfos.initDemoData(1);
        deviceInfoForDevice = deviceInfos.getDeviceInfos();

        deviceInfos.initDemoData(0);
        deviceInfosForStation = deviceInfos.getDeviceInfos();
        StationStatusInfos stationStatusInfos = new StationStatusInfos();
        stationStatusInfos.initDemoData();
        stationInfos = stationStatusInfos.getStationInfos();

    }

    /**
     * Each hide or show is its own committed transaction. The null checks let tab callbacks that
     * fire before initFragment has made the fragments pass without effect.
     */
    private void hideFragment(Fragment mFragment) {
        if (fragmentManager != null && mFragment != null)
            fragmentManager.beginTransaction().hide(mFragment).commit();
    }

    private void showFragment(Fragment mFragment) {
        if (fragmentManager != null && mFragment != null)
            fragmentManager.beginTransaction().show(mFragment).commit();
    }

    private void hideAllFragment() {
        hideFragment(ivFragment);
        hideFragment(statusFragment);
        hideFragment(cleaningAdviceFragment);
        hideFragment(deviceWarnFragment);
        hideFragment(realTimeAlarmFragment);
        hideFragment(patrolFragment);
        hideFragment(onlineDiagnosisFragment);
        hideFragment(runningLogFragment);
    }

    /**
     * Wires the title-bar icons, search box and filter button to this activity. It then sets the
     * visibility and default check of every tab from the have* flags.
     */
    private void initViews() {
        tv_left.setVisibility(View.GONE);
        tv_title.setText(getString(R.string.icon_maintenance));

        floatingActionButtonBack = (FloatingActionButton) findViewById(R.id.action_back);
        floatingActionButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        iconCompare.setOnClickListener(this);
        iconFilter.setOnClickListener(this);
        iconSearch.setOnClickListener(this);
        cleanIconFilter.setOnClickListener(this);
        cleanIconSearch.setOnClickListener(this);
        tv_search_cancle.setOnClickListener(this);
        warningOperating.setOnClickListener(this);
        warningFilter.setOnClickListener(this);
        //edittext
        etSearchView.setOnEditorActionListener(this);

        //初始化popupWindow显示的位置
        popupWindowLocationView = new View(this);
        rlTitle.addView(popupWindowLocationView);
        android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) popupWindowLocationView.getLayoutParams();
        layoutParams.height = 1;
        layoutParams.width = 1;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        popupWindowLocationView.setVisibility(View.GONE);

        //筛选过滤
        tv_right.setText(getString(R.string.filtrate));
        tv_right.setVisibility(View.GONE);
        Drawable drawable = getResources().getDrawable(R.drawable.no_filter);
        drawable.setBounds(0, (int) (getResources().getDimension(R.dimen.size_1dp)), drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tv_right.setCompoundDrawables(drawable, null, null, null);
        tv_right.setCompoundDrawablePadding((int) (getResources().getDimension(R.dimen.size_5dp)));
        tv_right.setGravity(Gravity.CENTER_VERTICAL);
        // Opening the online-diagnosis filter first shows the full-screen gray overlay, creating
        // it on first use, and then the popup anchored at the right edge of the title.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (grayBackground == null) {
                    addGrayBackground();
                } else {
                    grayBackground.setVisibility(View.VISIBLE);
                }
                onlineDiagnosisFilterPopupWindow.showPopupwindow(popupWindowLocationView, MonitorActivityNew.this);
            }
        });


        headGroup = (RadioGroup) findViewById(R.id.head_group);
        radioMenu = (RadioGroup) findViewById(R.id.radio_menu);
        cleanRadioMenu = (RadioGroup) findViewById(R.id.clean_radio_menu);
        radioMenu.setOnCheckedChangeListener(this);
        cleanRadioMenu.setOnCheckedChangeListener(this);
        radioButton0 = (RadioButton) findViewById(R.id.rb0);
        radioButtonVip = (RadioButton) findViewById(R.id.rb_vip);
        radioButton1 = (RadioButton) findViewById(R.id.rb1);
        radioButton2 = (RadioButton) findViewById(R.id.rb2);
        radioButton3 = (RadioButton) findViewById(R.id.rb3);
        radioButton4 = (RadioButton) findViewById(R.id.rb4);
        radioButton5 = (RadioButton) findViewById(R.id.rb5);
        radioButton6 = (RadioButton) findViewById(R.id.rb_running_log);
        textView1 = (TextView) findViewById(R.id.text1);
        textView2 = (TextView) findViewById(R.id.text2);
        textView3 = (TextView) findViewById(R.id.text3);
        textView4 = (TextView) findViewById(R.id.text4);

        // Listeners are attached before the setChecked calls below, so the default tab's checked
        // event goes through onCheckedChanged. That runs before initFragment, so fragment fields
        // are still null and only the null-guarded steps take effect there.
        radioButton0.setOnCheckedChangeListener(this);
        radioButtonVip.setOnCheckedChangeListener(this);
        radioButton1.setOnCheckedChangeListener(this);
        radioButton2.setOnCheckedChangeListener(this);
        radioButton3.setOnCheckedChangeListener(this);
        radioButton4.setOnCheckedChangeListener(this);
        radioButton5.setOnCheckedChangeListener(this);
        radioButton6.setOnCheckedChangeListener(this);
        // Accounts that are not enterprise with status "2" and are not iCleanPower get the alarm
        // title and no tab row, which matches the device-alarms-only rights.
        if ((MyApplication.isEnterprise && LocalData.getInstance().getAccountReviewStatus().equals("2")) || MyApplication.isiCleanPower) {
            tv_title.setText(getString(R.string.icon_maintenance));
        } else {
            tv_title.setText(getString(R.string.alarm));
            tv_title.setTextAppearance(this, R.style.report_head_text);
            headGroup.setVisibility(View.GONE);
        }
        // Each tab is visible only if its flag is set. The first visible one in the order station
        // status, device alarms, cleaning advice, diagnosis alarms, online diagnosis, IV curve,
        // mobile operation, running log is checked. For example, with only device alarms and IV
        // curve, rb2 is checked and rb0 is visible but unchecked.
        if (haveStationStatues) {
            radioButton1.setVisibility(View.VISIBLE);
            radioButton1.setChecked(true);
        } else {
            radioButton1.setVisibility(View.GONE);
        }
        if (haveDevAlarms) {
            if (!haveStationStatues) {
                radioButton2.setChecked(true);
            }
            radioButton2.setVisibility(View.VISIBLE);
        } else {
            radioButton2.setVisibility(View.GONE);

        }
        if (haveCleanAdvice) {
            if (!haveStationStatues && !haveDevAlarms) {
                radioButtonVip.setChecked(true);
            }
            radioButtonVip.setVisibility(View.VISIBLE);
        } else {
            radioButtonVip.setVisibility(View.GONE);
        }
        if (haveZDAlarms) {
            if (!haveStationStatues && !haveDevAlarms && !haveCleanAdvice) {
                radioButton3.setChecked(true);
            }
            radioButton3.setVisibility(View.VISIBLE);
        } else {
            radioButton3.setVisibility(View.GONE);
        }
        if (haveOnlineZd) {
            if (!haveStationStatues && !haveDevAlarms && !haveZDAlarms && !haveCleanAdvice) {
                radioButton4.setChecked(true);
            }
            radioButton4.setVisibility(View.VISIBLE);
        } else {
            radioButton4.setVisibility(View.GONE);
        }
        if (haveIV) {
            if (!haveStationStatues && !haveDevAlarms && !haveZDAlarms && !haveOnlineZd && !haveCleanAdvice) {
                radioButton0.setChecked(true);
            }
            radioButton0.setVisibility(View.VISIBLE);
        } else {
            radioButton0.setVisibility(View.GONE);
        }
        if (haveMobileMaintance) {
            if (!haveStationStatues && !haveDevAlarms && !haveZDAlarms && !haveOnlineZd && !haveIV && !haveCleanAdvice) {
                radioButton5.setChecked(true);
            }
            radioButton5.setVisibility(View.VISIBLE);
        } else {
            radioButton5.setVisibility(View.GONE);
        }
        if (haveRunningLog) {
            if (!haveStationStatues && !haveDevAlarms && !haveZDAlarms && !haveOnlineZd && !haveIV && !haveCleanAdvice && !haveMobileMaintance) {
                radioButton6.setChecked(true);
            }
            radioButton6.setVisibility(View.VISIBLE);
        } else {
            radioButton6.setVisibility(View.GONE);
        }


    }

    /**
     * Number of presenter replies counted by getData. It never resets and is compared with exactly
     * 5, so the opening tab is picked on the fifth counted reply only.
     */
    private int isRequestOk = 0;

    @Override
    public void hideBackButton(boolean isReset) {
        hideOrshowBackButton(isReset);
    }

    /**
     * Slides the floating back button to translationY 0 when isReset is true, or down by its
     * height plus 16 dp when false. Example: a 56 px button with dp2Px giving 48 for 16 dp moves
     * to 104. A request that comes while the last slide is still running is dropped.
     */
    private void hideOrshowBackButton(final boolean isReset) {
        if (isReset) {
            if (animator != null) {
                if (!animator.isRunning()) {
                    animator = ObjectAnimator.ofFloat(floatingActionButtonBack, "translationY", 0);
                    animator.setDuration(300);
                    animator.start();
                }
            } else {
                animator = ObjectAnimator.ofFloat(floatingActionButtonBack, "translationY", 0);
                animator.setDuration(300);
                animator.start();
            }
        } else {
            if (animator != null) {
                if (!animator.isRunning()) {
                    animator = ObjectAnimator.ofFloat(floatingActionButtonBack, "translationY", floatingActionButtonBack.getHeight() + Utils.dp2Px(this, 16));
                    animator.setDuration(300);
                    animator.start();
                }
            } else {
                animator = ObjectAnimator.ofFloat(floatingActionButtonBack, "translationY", floatingActionButtonBack.getHeight() + Utils.dp2Px(this, 16));
                animator.setDuration(300);
                animator.start();
            }
        }
    }

    /**
     * Alarm fragments report scrolling here; it is handled exactly like hideBackButton.
     */
    @Override
    public void hideButtonBackWarn(boolean isReset) {
        hideBackButton(isReset);
    }

    @Override
    public void hideHeadView() {

    }

    /**
     * MainActivity.haveDevAlarm is a one-shot static flag: when set, it forces the device-alarm
     * tab and is cleared so later resumes do not force it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Utils.closeSoftKeyboard(this);
        if (MainActivity.haveDevAlarm) {
            radioButton2.setChecked(true);
            MainActivity.haveDevAlarm = false;
        }

        // Runs the online-diagnosis popup's openAnimation 200 ms after resume, posted on a Handler
        // made on the UI thread.
        if (onlineDiagnosisFilterPopupWindow != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onlineDiagnosisFilterPopupWindow.openAnimation();
                }
            }, 200);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Unregisters the receiver registered in onCreate and stops the pulse timer so no more UI
     * runnables are posted after destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(fillterBroadcastReceiver);
        cancleTimer();
    }

    /**
     * Cancels both Timer and TimerTask and clears them, so a second call does nothing.
     */
    private void cancleTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

    }


    /**
     * Only request code 100 with result code 200 is handled, and that just logs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == 200) {
            L.d(TAG, "get shaixuantiaojian");

        }
    }

    /**
     * Sends the five count requests: station status, device alarms and running processes with the
     * user id, real-time alarm counts with no params, and dispersion stats for yesterday's
     * handledTime with a null stationIds entry. Each reply comes back through getData.
     */
    @Override
    public void requestData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + LocalData.getInstance().getUserId());
        stationHomePresenter.doRequestStationStatusAll(params);
        HashMap<String, String> alarmParams = new HashMap<>();
        alarmParams.put("userId", "" + LocalData.getInstance().getUserId());
        deviceAlarmPresenter.doRequestDevAlarmAll(alarmParams);
        realTimeAlarmPresenter.doRequestRealTimeAlarmCount(new HashMap<String, String>());
        HashMap<String, String> processParams = new HashMap<>();
        processParams.put("userId", "" + LocalData.getInstance().getUserId());
        countRunningProcessPresenter.doRequestCountRunningProcess(processParams);
        HashMap<String, String> dispersionParams = new HashMap<>();
        dispersionParams.put("statTime", "" + handledTime);
        dispersionParams.put("stationIds", null);
        onlineDiagnosisPresenter.doRequestStatDispersion(dispersionParams);
    }

    /**
     * Takes the reply of any presenter, picks its type by instanceof, copies its counts into
     * fields, rebuilds the cards and counts the reply. The loading dialog is dismissed first for
     * every reply, including null ones and ones of unknown type.
     */
    @Override
    public void getData(BaseEntity bean) {
        dismissDialog();
        if (bean == null) {
            return;
        }

        if (bean instanceof StationStatusAllInfo) {
            stationStatusAllInfo = (StationStatusAllInfo) bean;
            if (stationStatusAllInfo == null) {
                return;
            }
            health = stationStatusAllInfo.getHealth();
            trouble = stationStatusAllInfo.getTrouble();
            disconnected = stationStatusAllInfo.getDisconnected();
            isRequestOk++;
            initCoverBeans();
        } else if (bean instanceof AlarmInfoLevel) {
            AlarmInfoLevel alarmInfoLevel = (AlarmInfoLevel) bean;
            serious = alarmInfoLevel.getCirticalActiveAlarmNum();
            major = alarmInfoLevel.getMajorActiveAlarmNum();
            minor = alarmInfoLevel.getMinorActiveAlarmNum();
            prompt = alarmInfoLevel.getPromptActiveAlarmNum();
            initCoverBeans();
            isRequestOk++;
        } else if (bean instanceof CountRealTimeAlarmInfo) {
            CountRealTimeAlarmInfo realTimeAlarmInfo = (CountRealTimeAlarmInfo) bean;

            realAlarmSerious = realTimeAlarmInfo.getSerious();
            realAlarmMajor = realTimeAlarmInfo.getMajor();
            realAlarmMinor = realTimeAlarmInfo.getMinor();
            realAlarmPormpt = realTimeAlarmInfo.getPrompt();
            initCoverBeans();
            isRequestOk++;
        } else if (bean instanceof CountRunningProcessInfo) {
            CountRunningProcessInfo countRunningProcessInfo = (CountRunningProcessInfo) bean;

            defectElimination = countRunningProcessInfo.getDefectElimination();
            onSiteIns = countRunningProcessInfo.getOnSiteIns();
            initCoverBeans();
            isRequestOk++;
        } else if (bean instanceof DispersionStatisticsInfo) {
            // Reads entries 0, 1 and 5 of dispersions, so the array must hold at least six values.
            // A null array is neither applied nor counted, so isRequestOk then cannot reach 5 from
            // this round alone.
            DispersionStatisticsInfo dispersionStatisticsInfo = (DispersionStatisticsInfo) bean;

            int[] dispersions = dispersionStatisticsInfo.getDispersions();
            if (dispersions != null) {

                abnormal = dispersions[0];
                normal = dispersions[1];
                notanalysed = dispersions[5];
                initCoverBeans();
                isRequestOk++;
            }
        } else {
            L.d(TAG, "错误的请求响应实体");
            return;
        }

        // After the fifth counted reply the opening tab is refreshed by the same priority as
        // initViews. The tab checked during initViews ran before the fragments existed, so its
        // page and header counts have to be shown again here.
        if (isRequestOk == 5) {
            if (haveStationStatues) {
                hideAllFragment();
                showFragment(statusFragment);
                textView1.setText(getString(R.string.health) + "：" + health + getString(R.string.pieces));
                textView2.setText(getString(R.string.breakdown) + "：" + trouble + getString(R.string.pieces));
                textView3.setText(getString(R.string.disconnect) + "：" + disconnected + getString(R.string.pieces));
                if (statusFragment != null) {
                    statusFragment.freshData();
                }
                textView4.setVisibility(View.GONE);
            } else if (!haveStationStatues && haveDevAlarms) {
                if (radioButton2.isChecked()) {
                    // checked already by initViews: no change event would show the counts
                    onCheckedChanged(radioButton2, true);
                } else {
                    radioButton2.setChecked(true);
                }
            } else if (!haveDevAlarms && !haveStationStatues && haveZDAlarms) {
                radioButton3.setChecked(true);
            } else if (!haveDevAlarms && !haveStationStatues && !haveZDAlarms && haveOnlineZd) {
                radioButton4.setChecked(true);
            } else if (!haveDevAlarms && !haveStationStatues && !haveZDAlarms && !haveOnlineZd && haveMobileMaintance) {
                radioButton5.setChecked(true);
            } else {
                hideAllFragment();
                // the tab initViews checked (IV curve, cleaning advice or running log) shows its page
                if (headGroup.getCheckedRadioButtonId() != View.NO_ID) {
                    onCheckedChanged((CompoundButton) findViewById(headGroup.getCheckedRadioButtonId()), true);
                }
            }

        }
    }

    /**
     * Creates the loading dialog on first use and reuses it afterwards.
     */
    @Override
    public void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Handles every tab change. On check, while Utils.isForeground reports MainActivity's name, it
     * clears the other tabs' bars and icons, hides all fragments, shows its own, refreshes it and
     * writes that tab's counts into textView1 to textView4. On uncheck it undoes that tab's
     * extras. For rb_vip, rb1, rb2, rb3 and rb4 the else branch also runs when the tab is checked
     * but the foreground test fails.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.rb0:
                if (isChecked) {
                    if (Utils.isForeground(this, MainActivity.class.getName())) {

                        hideWarningView();
                        hideCleanIcons();
                        hideAllFragment();
                        showFragment(ivFragment);
                        if (ivFragment != null) {
                            ivFragment.freshData();
                        }
                    }
                }
                break;
            case R.id.rb_vip:
                if (isChecked && Utils.isForeground(this, MainActivity.class.getName())) {
                    hideCleanIcons();
                    hideAllFragment();
                    showFragment(cleaningAdviceFragment);
                    cleanIconSearch.setVisibility(View.VISIBLE);
                    cleanIconFilter.setVisibility(View.VISIBLE);
                    cleanStatusMenu.setVisibility(View.VISIBLE);
                } else {
                    // Leaving cleaning advice closes its filter overlay and its menu.
                    hideCleanFilterLayout();
                    cleanStatusMenu.setVisibility(View.GONE);
                }
                break;
            case R.id.rb1:
                if (isChecked && Utils.isForeground(this, MainActivity.class.getName())) {
                    hideCleanIcons();
                    hideAllFragment();
                    showFragment(statusFragment);
                    if (statusFragment != null) {
                        statusFragment.freshData();
                    }
                    textView1.setText(getString(R.string.health) + "：" + health + getString(R.string.pieces));
                    textView2.setText(getString(R.string.breakdown) + "：" + trouble + getString(R.string.pieces));
                    textView3.setText(getString(R.string.disconnect) + "：" + disconnected + getString(R.string.pieces));
                    textView3.setVisibility(View.VISIBLE);
                    textView4.setVisibility(View.GONE);

                    stationStatusMenu.setVisibility(View.VISIBLE);
                } else {
                    // Leaving station status clears the name and status filters and closes the
                    // compare, filter and search layouts. Each of these sets stationStatusMenu
                    // visible again, so the last line hides it.
                    initStationStatus();

                    hideCompareLayout();

                    hideFilterLayout();

                    hideSearchLayout();

                    stationStatusMenu.setVisibility(View.GONE);
                }
                break;
            case R.id.rb2:
                if (isChecked && Utils.isForeground(this, MainActivity.class.getName())) {
                    hideWarningView();
                    hideCleanIcons();
                    hideAllFragment();
                    showFragment(deviceWarnFragment);
                    if (deviceWarnFragment != null) {
                        deviceWarnFragment.freshData();
                    }
                    // Remembers the device-alarm tab so the warning bar buttons act on
                    // deviceWarnFragment.
                    chooseIndex = 2;
                    // The alarm filter and operation buttons, and multi-choice in the fragment,
                    // are only for enterprise accounts with status "2" or for iCleanPower.
                    if ((MyApplication.isEnterprise && LocalData.getInstance().getAccountReviewStatus().equals("2")) || MyApplication.isiCleanPower) {
                        showWarningTopLayout();
                        if (deviceWarnFragment != null) {
                            deviceWarnFragment.setHasChoose(true);
                        }
                    }
                    textView3.setVisibility(View.VISIBLE);
                    textView4.setVisibility(View.VISIBLE);
                    textView1.setText(getString(R.string.serious) + "：" + serious + getString(R.string.items));
                    textView2.setText(getString(R.string.important) + "：" + major + getString(R.string.items));
                    textView3.setText(getString(R.string.subordinate) + "：" + minor + getString(R.string.items));
                    textView4.setText(getString(R.string.suggestive) + "：" + prompt + getString(R.string.items));
                } else {
                    // If chooseIndex still points to this tab, its bars are closed; otherwise the
                    // real-time tab owns them and they are left as they are.
                    deviceWarnFragment.setHasChoose(false);
                    if (chooseIndex == 2) {
                        hideWarningLayout();
                        hideWarningTopLayout();
                    }
                }
                break;
            case R.id.rb3:
                if (isChecked && Utils.isForeground(this, MainActivity.class.getName())) {
                    hideWarningView();
                    hideCleanIcons();
                    hideAllFragment();
                    showFragment(realTimeAlarmFragment);
                    showWarningTopLayout();
                    chooseIndex = 3;
                    if (realTimeAlarmFragment != null) {
                        realTimeAlarmFragment.setHasChoose(true);
                    }
                    if (realTimeAlarmFragment != null) {
                        realTimeAlarmFragment.freshData();
                    }
                    textView3.setVisibility(View.VISIBLE);
                    textView4.setVisibility(View.VISIBLE);
                    textView1.setText(getString(R.string.serious) + "：" + realAlarmSerious + getString(R.string.items));
                    textView2.setText(getString(R.string.important) + "：" + realAlarmMajor + getString(R.string.items));
                    textView3.setText(getString(R.string.subordinate) + "：" + realAlarmMinor + getString(R.string.items));
                    textView4.setText(getString(R.string.suggestive) + "：" + realAlarmPormpt + getString(R.string.items));
                } else {
                    if (chooseIndex == 3) {
                        hideWarningLayout();
                        hideWarningTopLayout();
                    }
                    realTimeAlarmFragment.setHasChoose(false);
                }
                break;
            case R.id.rb4:
                if (isChecked && Utils.isForeground(this, MainActivity.class.getName())) {
                    hideCleanIcons();
                    hideAllFragment();
                    showFragment(onlineDiagnosisFragment);
                    if (onlineDiagnosisFragment != null) {
                        onlineDiagnosisFragment.freshData();
                    }
                    textView3.setVisibility(View.VISIBLE);
                    textView1.setText(getString(R.string.exception) + "：" + abnormal + getString(R.string.sets));
                    textView2.setText("20%" + getString(R.string.over) + "：" + normal + getString(R.string.sets));
                    textView3.setText(getString(R.string.not_analyzed) + "：" + notanalysed + getString(R.string.sets));
                    textView4.setVisibility(View.GONE);
                    // The online-diagnosis filter button is visible only while this tab is
                    // checked.
                    tv_right.setVisibility(View.VISIBLE);
                } else {
                    tv_right.setVisibility(View.GONE);
                }
                break;
            case R.id.rb5:
                if (isChecked) {
                    if (Utils.isForeground(this, MainActivity.class.getName())) {
                        hideCleanIcons();
                        hideAllFragment();
                        showFragment(patrolFragment);
                        textView1.setText(getString(R.string.in_patrol_inspection) + "：" + onSiteIns + getString(R.string.items));
                        textView2.setText(getString(R.string.in_elimination) + "：" + defectElimination + getString(R.string.items));
                        textView3.setVisibility(View.GONE);
                        textView4.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.rb_running_log:
                if (isChecked) {
                    if (Utils.isForeground(this, MainActivity.class.getName())) {
                        hideCleanIcons();
                        hideAllFragment();
                        showFragment(runningLogFragment);
                        // The running-log tab uses the cleaning menu row, with the add icon
                        // instead of search. The filter icon in that row then opens the
                        // running-log popup, because onClick checks radioButton6.
                        cleanStatusMenu.setVisibility(View.VISIBLE);
                        cleanIconAdd.setVisibility(View.VISIBLE);
                        cleanIconSearch.setVisibility(View.GONE);
                        cleanIconAdd.setOnClickListener(this);
                    }
                }
        }

    }

    /**
     * Hides the cleaning and running-log menu row and its add icon; each tab calls it before
     * showing its own page.
     */
    private void hideCleanIcons() {
        cleanStatusMenu.setVisibility(View.GONE);
        cleanIconAdd.setVisibility(View.GONE);
    }

    /**
     * Dismiss callback; both popups are opened with this activity passed to showPopupwindow. It
     * hides the gray overlay and sets each filter icon to have_filter or no_filter from its
     * popup's state. The running-log icon is changed only while it is visible.
     */
    @Override
    public void onDismiss() {
        if (grayBackground != null) {
            grayBackground.setVisibility(View.GONE);
        }
        if (onlineDiagnosisFilterPopupWindow.whetherHaveFilter()) {
            Drawable drawable = getResources().getDrawable(R.drawable.have_filter);
            // The drawable is shifted down by 1 dp and given a 5 dp gap before the text, as in
            // initViews.
            drawable.setBounds(0, (int) (getResources().getDimension(R.dimen.size_1dp)), drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tv_right.setCompoundDrawables(drawable, null, null, null);
            tv_right.setCompoundDrawablePadding((int) (getResources().getDimension(R.dimen.size_5dp)));
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.no_filter);
            drawable.setBounds(0, (int) (getResources().getDimension(R.dimen.size_1dp)), drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tv_right.setCompoundDrawables(drawable, null, null, null);
            tv_right.setCompoundDrawablePadding((int) (getResources().getDimension(R.dimen.size_5dp)));
        }
        if (runningLogPopupWindow.whetherHaveFilter() && cleanIconFilter.getVisibility() == View.VISIBLE) {
            cleanIconFilter.setImageDrawable(getResources().getDrawable(R.drawable.have_filter));
        } else if (!runningLogPopupWindow.whetherHaveFilter() && cleanIconFilter.getVisibility() == View.VISIBLE) {
            cleanIconFilter.setImageDrawable(getResources().getDrawable(R.drawable.no_filter));
        }
    }

    /**
     * Sends online-diagnosis popup buttons to the fragment. On ensure, the popup's dispersion
     * ratio, station ids and time are given to the fragment first, and then the fragment is asked
     * to request data.
     */
    @Override
    public void popupWindowOnClick(View v) {
        switch (v.getId()) {
            case R.id.select_time:
                onlineDiagnosisFragment.selectTime();
                break;
            case R.id.select_station:
                onlineDiagnosisFragment.selectStation();
                break;
            case R.id.ensure:
                onlineDiagnosisFragment.refreshData(onlineDiagnosisFilterPopupWindow.getDispersionRatio(),
                        onlineDiagnosisFilterPopupWindow.getStationIds(), onlineDiagnosisFilterPopupWindow.getHandledTime());
                onlineDiagnosisFragment.requestData();
                break;
            case R.id.reset:
                onlineDiagnosisFragment.setDefaultStation();
                break;
        }
    }

    /**
     * Public setters that pass station names, ids and time back into the online-diagnosis popup;
     * setSelectTime stores both the display text and the epoch milliseconds.
     */
    public void setSelectStation(String stationNames) {
        onlineDiagnosisFilterPopupWindow.setSelectStation(stationNames);
    }

    public void setSelectStationIds(String stationCdoes) {
        onlineDiagnosisFilterPopupWindow.setStationIds(stationCdoes);
    }

    public void setSelectTime(String time, long millis) {
        onlineDiagnosisFilterPopupWindow.setSelectTime(time);
        onlineDiagnosisFilterPopupWindow.setHandledTime(millis);
    }

    public long getHandledTime() {
        return onlineDiagnosisFilterPopupWindow.getHandledTime();
    }

    /**
     * Sends each local filter broadcast to a fragment by the FillterMsg type: device alarm filter,
     * real-time alarm filter, refresh of both, or confirm or clear of a single alarm with ids
     * taken from the matching extra. A type that matches none of these is ignored.
     */
    class FillterBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (ACTION_FILLTER_MSG.equals(action)) {
                    fillterMsg = (FillterMsg) intent.getSerializableExtra("fillter");
                    if ("NewDeviceWarnFragment".equals(fillterMsg.getType())) {
                        deviceWarnFragment.fillterListData(fillterMsg);
                    } else if ("RealTimeAlarmFragment".equals(fillterMsg.getType())) {
                        realTimeAlarmFragment.fillterListData(fillterMsg);
                    } else if ("Fresh".equals(fillterMsg.getType())) {
                        deviceWarnFragment.freshData();
                        realTimeAlarmFragment.freshData();
                    } else if (SINGLE_CONFIRM_ALARM.equals(fillterMsg.getType())) {
                        String idsSingle = intent.getStringExtra(SINGLE_CONFIRM_ALARM_PARAM);
                        deviceWarnFragment.requesetConfirmSingleStationAlarm(idsSingle);
                    } else if (SINGLE_CLEAR_ALARM.equals(fillterMsg.getType())) {
                        String idsSingle = intent.getStringExtra(SINGLE_CLEAR_ALARM_PARAM);
                        deviceWarnFragment.requestClearSingleStattionAlarm(idsSingle);
                    }
                } else {
                    fillterMsg = new FillterMsg();
                }
            } else {
                fillterMsg = new FillterMsg();
            }
        }
    }

    /**
     * When the window regains focus, the four fragments with refresh loading get
     * dismissReflashLoading.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (statusFragment != null) {
                statusFragment.dismissReflashLoading();
            }
            if (deviceWarnFragment != null) {
                deviceWarnFragment.dismissReflashLoading();
            }
            if (realTimeAlarmFragment != null) {
                realTimeAlarmFragment.dismissReflashLoading();
            }
            if (patrolFragment != null) {
                patrolFragment.dismissReflashLoading();
            }
        }
    }

    @Override
    public void hideHeadViewWarn() {

    }



    /**
     * Adds a screen-sized overlay in semi-transparent black behind the popups. If this activity is
     * embedded in a parent activity, the overlay goes into the parent's content so it covers the
     * whole screen. It is made once and then only toggled.
     */
    private void addGrayBackground() {
        grayBackground = new FrameLayout(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight());
        grayBackground.setBackgroundColor(0x77000000);
        if (getParent() != null) {
            getParent().addContentView(grayBackground, lp);
        } else {
            addContentView(grayBackground, lp);
        }
    }

    /**
     * Shows the bottom compare bar, 50 dp high, inflating it and wiring its cancel and compare
     * buttons on first use. It hides the status menu and puts the station fragment into compare
     * mode.
     */
    private void showCompareLayout() {
        if (compareView == null) {
            compareView = LayoutInflater.from(this).inflate(R.layout.compare_layout, null);
            compareView.findViewById(R.id.compare_cacle).setOnClickListener(this);
            compareView.findViewById(R.id.compare).setOnClickListener(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp2Px(this, 50));
            lp.gravity = Gravity.BOTTOM;
            if (getParent() != null) {
                getParent().addContentView(compareView, lp);
            } else {
                addContentView(compareView, lp);
            }
        } else {
            compareView.setVisibility(View.VISIBLE);
        }
        stationStatusMenu.setVisibility(View.GONE);
        statusFragment.setShowPk(true);
    }

    /**
     * Shows the station status filter menu over a clickable gray overlay. The overlay fills the
     * screen except the top 146.5 dp, so the header stays uncovered, and a tap on it closes the
     * filter.
     */
    private void showFilterLayout() {
        if (filterGrayBackground == null) {
            filterGrayBackground = new FrameLayout(this);
            filterGrayBackground.setClickable(true);
            filterGrayBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideFilterLayout();
                }
            });
            int top = Utils.dp2Px(this, 146.5f);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.BOTTOM;
            lp.topMargin = top;

            filterGrayBackground.setBackgroundColor(0x77000000);

            if (getParent() != null) {
                getParent().addContentView(filterGrayBackground, lp);
            } else {
                addContentView(filterGrayBackground, lp);
            }
        } else {
            filterGrayBackground.setVisibility(View.VISIBLE);
        }

        radioMenu.setVisibility(View.VISIBLE);
        stationStatusMenu.setVisibility(View.GONE);

    }

    private void showSearchLayout() {
        stationStatusMenu.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
        etSearchView.setFocusable(true);
        etSearchView.setFocusableInTouchMode(true);
        etSearchView.requestFocus();
    }

    /**
     * Shows the bottom alarm action bar, inflating it and wiring cancel, clear, disappear and
     * submit on first use. It swaps out the top filter and operation buttons and tells the alarm
     * fragment picked by chooseIndex to enter selection mode.
     */
    private void showWarningLayout() {
        if (warningView == null) {
            warningView = LayoutInflater.from(this).inflate(R.layout.warning_layout, null);
            warningView.findViewById(R.id.warning_cacle).setOnClickListener(this);
            warningView.findViewById(R.id.warning_clear).setOnClickListener(this);
            warningView.findViewById(R.id.warning_disappear).setOnClickListener(this);
            warningView.findViewById(R.id.warning_submit).setOnClickListener(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp2Px(this, 50));
            lp.gravity = Gravity.BOTTOM;
            if (getParent() != null) {
                getParent().addContentView(warningView, lp);
            } else {
                addContentView(warningView, lp);
            }
        } else {
            warningView.setVisibility(View.VISIBLE);
        }
        hideWarningTopLayout();
        if (chooseIndex == 2) {
            deviceWarnFragment.initZPData(true);
        } else if (chooseIndex == 3) {
            realTimeAlarmFragment.initZPData(true);
        }
    }

    private void showWarningTopLayout() {
        warningFilter.setVisibility(View.VISIBLE);
        warningOperating.setVisibility(View.VISIBLE);
    }

    /**
     * Same overlay idea as showFilterLayout, for the cleaning-advice filter: the top 146.5 dp
     * stays clear, a tap closes the filter, and the cleaning radio menu replaces the cleaning
     * status row.
     */
    private void showCleanLayout() {
        if (cleanFilterGrayBackground == null) {
            cleanFilterGrayBackground = new FrameLayout(this);
            cleanFilterGrayBackground.setClickable(true);
            cleanFilterGrayBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideCleanFilterLayout();
                }
            });
            int top = Utils.dp2Px(this, 146.5f);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.BOTTOM;
            lp.topMargin = top;

            cleanFilterGrayBackground.setBackgroundColor(0x77000000);

            if (getParent() != null) {
                getParent().addContentView(cleanFilterGrayBackground, lp);
            } else {
                addContentView(cleanFilterGrayBackground, lp);
            }
        } else {
            cleanFilterGrayBackground.setVisibility(View.VISIBLE);
        }

        cleanStatusMenu.setVisibility(View.GONE);
        cleanRadioMenu.setVisibility(View.VISIBLE);
    }

    private void hideWarningTopLayout() {
        warningFilter.setVisibility(View.GONE);
        warningOperating.setVisibility(View.GONE);
    }

    /**
     * Closes the bottom alarm bar and brings back the top filter and operation buttons;
     * hideWarningView only hides the bar.
     */
    public void hideWarningLayout() {
        if (warningView != null) {
            warningView.setVisibility(View.GONE);
        }
        showWarningTopLayout();
    }

    public void hideWarningView() {
        if (warningView != null && warningView.getVisibility() == View.VISIBLE) {
            warningView.setVisibility(View.GONE);
        }
    }

    private void hideSearchLayout() {
        stationStatusMenu.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
        disappearsOfSoftwareDisk();
    }

    private void hideFilterLayout() {
        if (filterGrayBackground != null) {
            filterGrayBackground.setVisibility(View.GONE);
        }
        stationStatusMenu.setVisibility(View.VISIBLE);
        radioMenu.setVisibility(View.GONE);
    }

    private void hideCleanFilterLayout() {
        if (cleanFilterGrayBackground != null) {
            cleanFilterGrayBackground.setVisibility(View.GONE);
        }
        cleanStatusMenu.setVisibility(View.VISIBLE);
        cleanRadioMenu.setVisibility(View.GONE);
    }

    /**
     * Leaves compare mode: hides the bar, shows the status menu again and tells the station
     * fragment to stop showing and cancel the comparison. It assumes statusFragment already
     * exists.
     */
    private void hideCompareLayout() {
        if (compareView != null) {
            compareView.setVisibility(View.GONE);
        }
        stationStatusMenu.setVisibility(View.VISIBLE);
        statusFragment.setShowPk(false);
        statusFragment.cancleCompare();

    }

    /**
     * Hides the soft keyboard using the decor view's window token, which works whichever view has
     * focus.
     */
    public void disappearsOfSoftwareDisk() {
        // 隐藏软键盘，getWindow().getDecorView().getWindowToken()为当前窗口的windowToken
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Routes clicks from the title icons, the compare and alarm bars and the cleaning row. Alarm
     * bar actions go to deviceWarnFragment when chooseIndex is 2 and to realTimeAlarmFragment when
     * it is 3, and do nothing otherwise.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_base_add:
                Log.e("BaseActivity", "点击了");
                startActivity(new Intent(this, NewRunningLogActivity.class));
                break;
            case R.id.warning_operating:
                showWarningLayout();
                break;
            case R.id.warning_cacle:
                hideWarningLayout();
                if (chooseIndex == 2) {
                    deviceWarnFragment.resetViewInit();
                } else if (chooseIndex == 3) {
                    realTimeAlarmFragment.resetViewInit();
                }
                break;
            case R.id.warning_clear:
                if (chooseIndex == 2) {
                    deviceWarnFragment.warningClear();
                } else if (chooseIndex == 3) {
                    realTimeAlarmFragment.warningClear();
                }
                break;
            case R.id.warning_disappear:
                if (chooseIndex == 2) {
                    deviceWarnFragment.waringDisappear();
                } else if (chooseIndex == 3) {
                    realTimeAlarmFragment.waringDisappear();
                }
                break;
            case R.id.warning_submit:
                if (chooseIndex == 2) {
                    deviceWarnFragment.warningConfirm();
                } else if (chooseIndex == 3) {
                    realTimeAlarmFragment.warningConfirm();
                }
                break;
            case R.id.warning_filter:
                if (chooseIndex == 2) {
                    deviceWarnFragment.startFilter();
                } else if (chooseIndex == 3) {
                    realTimeAlarmFragment.startFilter();
                }
                break;
            case R.id.icon_compare:
                showCompareLayout();
                break;
            //filter
            case R.id.icon_filter:
                showFilterLayout();
                break;
            case R.id.icon_search:
                showSearchLayout();
                break;
            // Cancelling search clears the text and reloads the station list with status "-1" and
            // no name; stationStatu itself is left as it was.
            case R.id.search_cancle:
                hideSearchLayout();
                etSearchView.setText("");
                statusFragment.filterData("-1", "");
                break;
            case R.id.compare_cacle:
                hideCompareLayout();
                break;
            case R.id.compare:
                statusFragment.compareStations();
                break;
            case R.id.clean_icon_filter:
                // The same filter icon opens the running-log popup when the running-log tab is
                // checked, and the cleaning filter overlay otherwise.
                if (radioButton6.isChecked()) {
                    if (grayBackground == null) {
                        addGrayBackground();
                    } else {
                        grayBackground.setVisibility(View.VISIBLE);
                    }
                    runningLogPopupWindow.showPopupwindow(popupWindowLocationView, MonitorActivityNew.this);
                } else {
                    showCleanLayout();
                }
                break;
            case R.id.clean_icon_search:
                Intent intent = new Intent(MonitorActivityNew.this, CleanSearchActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * Handles running-log popup buttons. Ensure reads station, creator and start and end time text
     * from the popup and passes them to the fragment with 1 as the last argument before it
     * requests data. Both time fields open the fragment's time picker on the clicked TextView.
     */
    @Override
    public void rlpopupWindowOnClick(View v) {
        switch (v.getId()) {
            case R.id.reset:
                runningLogPopupWindow.resetData();
                break;
            case R.id.ensure:
                String stations = runningLogPopupWindow.selectStation.getText().toString();
                String persons = runningLogPopupWindow.creator.getText().toString();
                String logTime = runningLogPopupWindow.startSelectTime.getText().toString();
                String logEndTime = runningLogPopupWindow.endSelectTime.getText().toString();
                runningLogFragment.queryData(stations, persons, logTime, logEndTime, 1);
                runningLogFragment.requestData();
                break;
            case R.id.start_select_time:
                runningLogFragment.showTimePickerView((TextView) v);
                break;
            case R.id.end_select_time:
                runningLogFragment.showTimePickerView((TextView) v);
                break;
        }
    }

    /**
     * Handles both filter radio groups. Station radios set stationStatu to "-1", "3", "2" or "1",
     * filter by that code plus the current name, and close the menu. Cleaning radios store "2",
     * "1" or "0" in condition, filter the cleaning fragment and close their menu.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio1:
                stationStatu = "-1";
                statusFragment.filterData("-1", stationName);
                hideFilterLayout();
                break;
            case R.id.radio2:
                stationStatu = "3";
                statusFragment.filterData("3", stationName);
                hideFilterLayout();
                break;
            case R.id.radio3:
                stationStatu = "2";
                statusFragment.filterData("2", stationName);
                hideFilterLayout();
                break;
            case R.id.radio4:
                stationStatu = "1";
                statusFragment.filterData("1", stationName);
                hideFilterLayout();
                break;
            case R.id.clean_radio3:
                condition = "2";
                cleaningAdviceFragment.filterData("2");
                hideCleanFilterLayout();
                break;
            case R.id.clean_radio2:
                condition = "1";
                cleaningAdviceFragment.filterData("1");
                hideCleanFilterLayout();
                break;
            case R.id.clean_radio1:
                condition = "0";
                cleaningAdviceFragment.filterData("0");
                hideCleanFilterLayout();
                break;
        }
    }

    private String condition;

    /**
     * Resets the station list to no name and status "-1". If the status is already "-1" it filters
     * directly. Otherwise it checks radio1, whose group callback sets "-1", filters and closes the
     * filter layout.
     */
    private void initStationStatus() {
        stationName = "";
        etSearchView.setText("");
        if (stationStatu.equals("-1")) {
            statusFragment.filterData(stationStatu, stationName);
        } else {
            radioMenu.check(R.id.radio1);
        }

    }

    /**
     * Runs the station search on the IME search action or on any key-down event such as a hardware
     * Enter. It filters by the current status and typed name, with empty text meaning no name
     * filter, then hides the keyboard. Returning true consumes the event; other actions return
     * false and get their default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
            stationName = etSearchView.getText().toString();
            if (!TextUtils.isEmpty(stationName)) {
                statusFragment.filterData(stationStatu, stationName);
            } else {
                statusFragment.filterData(stationStatu, "");
            }
            disappearsOfSoftwareDisk();
            return true;
        }
        return false;
    }

}
