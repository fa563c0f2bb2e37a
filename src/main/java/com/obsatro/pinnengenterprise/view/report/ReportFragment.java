/*
 * Shows a station KPI report, made of a chart and a two-part table, for a day, month, year or
 * total period, in an enterprise or a personal layout. requestReportData sends a KPI-list request
 * and a chart request through ReportPresenter. getReportData receives both replies: one fills the
 * row list shared by the two adapters, the other goes through generateData to redraw the
 * CombinedChart. dataComeBack counts the replies before the loading dialog closes. spinnerList
 * decides which indicator columns show; it is matched by index to llReportList and to each row's
 * llReportListItem, and saved per user and period in LocalData.
 */
package com.obsatro.pinnengenterprise.view.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.report.Indicator;
import com.obsatro.pinnengenterprise.bean.report.StationKpiChartList;
import com.obsatro.pinnengenterprise.bean.report.StationReportKipInfos;
import com.obsatro.pinnengenterprise.bean.report.StationReportKpiList;
import com.obsatro.pinnengenterprise.bean.report.StationReportModel;
import com.obsatro.pinnengenterprise.presenter.report.ReportPresenter;
import com.obsatro.pinnengenterprise.utils.ImageFactory;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.TimeUtils;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.utils.Utils;
import com.obsatro.pinnengenterprise.utils.customview.DatePiker.DatePikerDialog;
import com.obsatro.pinnengenterprise.utils.customview.LoadingDialog;
import com.obsatro.pinnengenterprise.utils.log.L;
import com.obsatro.pinnengenterprise.utils.mp.MPChartHelper;
import com.obsatro.pinnengenterprise.view.CustomViews.MyHorizontalScrollView;
import com.obsatro.pinnengenterprise.view.CustomViews.pickerview.TimePickerView;
import com.obsatro.pinnengenterprise.view.CustomViews.pickerview.listener.OnDismissListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the report view for ReportPresenter, the listener for the period RadioGroup, the click
 * handler for the share icon and both date arrows, and the share callback. checkId and
 * selectedTime together define the current query. The dateTime, motheTime, yearTime and yearsTime
 * flags are set in requestReportData and tell the indicator code which saved list to read or
 * write, so they must be set before any reply arrives.
 */
public class ReportFragment extends ReportBaseFragment implements RadioGroup.OnCheckedChangeListener, IReportView, View.OnClickListener, UMShareListener {

    private static final String TAG = "ReportFragment";
    private RadioGroup radioGroup;
    private View rootView;
    private ListView liftlistView;
    private ListView rightListView;
    private ReportAdapter adapter;
    private ReportRightAdapter rightAdapter;
    /**
     * Rows of the KPI table. ReportAdapter and ReportRightAdapter both read this same list by
     * position, so row i of the time column and row i of the indicator columns describe the same
     * model. It is emptied in requestReportData and refilled from the list reply in getReportData.
     */
    private List<StationReportModel> stationReportKpiInfo;
    /**
     * Last chart reply. It is replaced as a whole in getReportData and read again by generateData
     * and resetData, so resetData redraws whatever arrived most recently.
     */
    private StationKpiChartList stationKpiChartList;
    private CombinedChart combineChart;
    /**
     * lineValues (profit), barValues (generation) and usePower hold the parsed chart points, with
     * Float.MIN_VALUE where a point was "-". The wan-prefixed lists hold the same points divided
     * into display units. All of them are index-aligned with xAxisValues.
     */
    private List<Float> lineValues, barValues, wanUserPower;
    private List<Float> wanlineValues, wanBarValues;
    private List<String> xAxisValues;
    /**
     * Created and attached in onCreate, detached in onDestroy. It carries both requests;
     * getReportData and resetData are this fragment's IReportView entry points for the outcome.
     */
    private ReportPresenter reportPresenter;
    private LoadingDialog loadingDialog;
    /**
     * Indicator labels, loaded in onCreate from one of two string arrays by mode. An Indicator's
     * index is a position in this array, and that index minus one is a position in llReportList
     * and in each row's llReportListItem.
     */
    private String[] indicators;
    private final String[] months = new String[]{
            "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * Filled in onCreateView with the hour labels "0" to "23".
     */
    public String[] times = new String[24];//时间
    /**
     * Sized in onCreateView to the number of days in the month current at that moment, and filled
     * with "1" upward.
     */
    public String[] days;//天数
    private final String[] years = new String[]{"2011", "2012", "2013", "2014", "2015", "2016", "2017"};
    private TimePickerView monthTimePickerView, yearTimePickerView, dayTimePickerView;
    /**
     * The checked period button. onCheckedChanged stores it before anything else, so the text
     * watcher, the reply dispatch in getReportData and both adapters read the new period.
     */
    private int checkId = R.id.radio_day;
    /**
     * Sent as statType in both requests and tested in ReportAdapter. No code in this class gives
     * it a value other than 1.
     */
    private int stateType = 1;//统计类型:#统计类型：1-电站级别，2-区域级别
    public TextView reportTimeShow;
    /**
     * Indicator choices for the current mode. The same instance is handed to ReportActivity's
     * filter, read by initTiltIsShow and by every row bind, and after creation it is cleared and
     * refilled in place rather than replaced.
     */
    private LinkedList<Indicator> spinnerList;
    /**
     * Reply counter for one request pair. requestReportData resets it to 0, each list or chart
     * reply adds 1, and the dialog is dismissed when it reaches 2.
     */
    private int dataComeBack = 0;
    private TextView tv_left, tv_title;
    private ImageView ivReportShare;
    /**
     * Comes from the chart reply and chooses between the two-bar chart and the single-bar chart.
     */
    private boolean hasMeter;
    /**
     * Comes from the list reply and decides whether the meter indicator is added to or removed
     * from spinnerList.
     */
    private boolean hasMeterList;
    /**
     * Header and content horizontal scrollers, handed to each other in onCreateView. The header is
     * scrolled back to 0 whenever a new period loads.
     */
    private MyHorizontalScrollView title_horizontalScrollView, content_horizontalScrollView;
    private LocalData localData;
    /**
     * Read once in onCreate and used as the prefix of the LocalData keys that hold the saved
     * indicator lists.
     */
    private long userId;
    /**
     * After each requestReportData for one of the four radio ids, exactly one of these is true
     * (day, month, year, total). They select the LocalData key used by setSpinnerList and
     * initializeSpinnerList.
     */
    private boolean dateTime, motheTime, yearTime, yearsTime;
    private TextView rankUnit;
    private ScrollView report_scrollview;
    private TextView powerGenerationUnit;
    private ImageView imgRetreat, imgAdvance, iv_zidingyi;
    private TextView stateTypeName;
    private TextView rank_unit_2;
    private TextView report_power_unit_kwh;
    /**
     * report_tv_notion is the no-data notice, toggled at the end of generateData.
     * report_yuan_xiangqing shows the profit unit prefix followed by the currency symbol.
     */
    private TextView report_tv_notion, report_yuan_xiangqing;
    private TextView use_power_title;
    private TextView userPowerUnit;
    /**
     * Whole hours of the device's raw UTC offset, sent as timeZone in both requests.
     */
    private int timeZone;

    private RelativeLayout rlReportTimeShow;

    private Spinner stateTypeSelect;

    private DatePikerDialog datePikerDialog;

    /**
     * Captured once in onCreate. The text watcher compares the displayed period against this
     * instant to decide whether the advance arrow shows.
     */
    private long nowTime;

    /**
     * Creates the fragment with an empty argument bundle; this class reads no arguments back.
     */
    public static ReportFragment newInstance() {
        ReportFragment fragment = new ReportFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Raw consumption points, parsed from the second y-axis series of the chart reply. Kept
     * index-aligned with barValues so the scaling loop can walk both with one index.
     */
    private List<Float> usePower;

    /**
     * Allocates every series list and the chart model before any view exists, because onCreateView
     * calls generateData and the replies arrive later; both need the lists to be non-null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        stationKpiChartList = new StationKpiChartList();
        stationReportKpiInfo = new ArrayList<>();
        reportPresenter = new ReportPresenter();
        // The presenter is attached here so that the first onResume can send requests through it.
        reportPresenter.onViewAttached(this);

        usePower = new ArrayList<>();
        xAxisValues = new ArrayList<>();
        wanlineValues = new ArrayList<>();
        wanBarValues = new ArrayList<>();
        wanUserPower = new ArrayList<>();
        lineValues = new ArrayList<>();
        barValues = new ArrayList<>();
        wanBarValues = new ArrayList<>();
        wanUserPower = new ArrayList<>();
        // The dialog is built from the hosting activity, so onCreate must run while the fragment
        // is attached.
        loadingDialog = new LoadingDialog(getActivity());

        //获取时区
        tz = TimeZone.getDefault();
        // getRawOffset gives milliseconds without daylight saving. Integer division by 3600000
        // keeps whole hours and truncates toward zero: a +5:30 zone gives 19800000 / 3600000 = 5,
        // and a -3:30 zone gives -12600000 / 3600000 = -3.
        timeZone = tz.getRawOffset() / 3600000;
        Log.d(TAG, "onCreate: " + timeZone);
        spinnerList = new LinkedList<>();
        // Created empty here and filled by initLinearLayout in onCreateView, once the header views
        // exist.
        llReportList = new ArrayList<>();

        localData = LocalData.getInstance();
        userId = localData.getUserId();
        // Snapshot of the creation time. The watcher compares labels against it, while the arrow
        // handlers compare against the time of each press.
        nowTime = TimeUtils.getNowMills();

        // Enterprise mode needs both the application flag and review status "2". The same test
        // recurs throughout the class, and every occurrence must agree, because the label array,
        // header layouts, row layouts and default indicators are each chosen by it separately.
        if (MyApplication.isEnterprise && LocalData.getInstance().getAccountReviewStatus().equals("2")) {//企业用户
            indicators = getContext().getResources().getStringArray(R.array.fragment_report_indicators);
        } else {//普通用户
            indicators = getContext().getResources().getStringArray(R.array.fragment_report_indicators_personal);

        }
    }

    /**
     * Resets the period to now and replays onCheckedChanged with the stored checkId, so each
     * return to the fragment reloads the current period in the last chosen mode. onCreateView has
     * already run, so radioGroup and the scrollers are set.
     */
    @Override
    public void onResume() {
        super.onResume();
        //默认当前时间
        selectedTime = System.currentTimeMillis();
        onCheckedChanged(radioGroup, checkId);

        //重置title的滚动
        title_horizontalScrollView.scrollTo(0, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_report, container, false);
        stateTypeName = rootView.findViewById(R.id.tv_state_type);//统计类型名称

        use_power_title = rootView.findViewById(R.id.use_power_title);
        userPowerUnit = rootView.findViewById(R.id.report_power_unit_kwh);
        report_tv_notion = rootView.findViewById(R.id.report_tv_white_notion);
        report_yuan_xiangqing = rootView.findViewById(R.id.report_yuan_xiangqing);
        rank_unit_2 = rootView.findViewById(R.id.rank_unit_2);
        report_power_unit_kwh = rootView.findViewById(R.id.report_power_unit_kwh);
        // Filter block. Its measured width is also the left part of the column width in
        // saveScreenImg.
        ll_report_set = rootView.findViewById(R.id.ll_report_set);
        reportTitle = (LinearLayout) rootView.findViewById(R.id.report_right_list_title);
        reportTitlePersonal = (LinearLayout) rootView.findViewById(R.id.report_right_list_title_personal);

        powerGenerationUnit = rootView.findViewById(R.id.power_generation_unit);
        rankUnit = rootView.findViewById(R.id.rank_unit);

        imgRetreat = rootView.findViewById(R.id.imgRetreat);
        imgAdvance = rootView.findViewById(R.id.imgAdvance);
        iv_zidingyi = rootView.findViewById(R.id.iv_zidingyi);

        llSigalAddDev = rootView.findViewById(R.id.ll_sigal_add_dev);
        // The single-station add group is made visible, while the add icon inside the title bar is
        // hidden just below.
        llSigalAddDev.setVisibility(View.VISIBLE);

        ivReportShare = rootView.findViewById(R.id.icon_report_share_yun);
        // Looked up inside R.id.report_title, so an icon with the same id elsewhere in the layout
        // is not affected.
        View tvRightAdd = rootView.findViewById(R.id.report_title).findViewById(R.id.add_sigal_station_icon);
        tvRightAdd.setVisibility(View.GONE);
        // The share icon and both arrows go to this fragment's onClick, which switches on the view
        // id.
        ivReportShare.setOnClickListener(this);
        imgRetreat.setOnClickListener(this);
        imgAdvance.setOnClickListener(this);

        // Only the header row for the current mode is visible, and initLinearLayout collects the
        // column headers from that same row.
        if (MyApplication.isEnterprise && LocalData.getInstance().getAccountReviewStatus().equals("2")) {//企业用户
            reportTitle.setVisibility(View.VISIBLE);
            reportTitlePersonal.setVisibility(View.GONE);
        } else {//普通用户
            reportTitle.setVisibility(View.GONE);
            reportTitlePersonal.setVisibility(View.VISIBLE);

        }
        //报表筛选
        ll_report_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ReportActivity) getContext()).setShowPopupWindow(spinnerList);
            }
        });

        // Maps the stored currency code to the symbol used in chart and header units, then writes
        // it under the profit header on a second line. Codes "2" to "5" pick $, ¥, € and ￡. Any
        // other value, null included, falls back to ¥, because "2".equals(crrucy) tolerates null.
        String crrucy = LocalData.getInstance().getCrrucy();
        if ("2".equals(crrucy)) {//美元
            crrucyNuit = "$";
            rank_unit_2.setText(getString(R.string.profit) + "\n($)");
        } else if ("3".equals(crrucy)) {//人民币
            crrucyNuit = "¥";
            rank_unit_2.setText(getString(R.string.profit) + "\n(¥)");
        } else if ("4".equals(crrucy)) {//欧元
            crrucyNuit = "€";
            rank_unit_2.setText(getString(R.string.profit) + "\n(€)");
        } else if ("5".equals(crrucy)) {//英镑
            crrucyNuit = "￡";
            rank_unit_2.setText(getString(R.string.profit) + "\n(￡)");

        } else {//人民币
            crrucyNuit = "¥";
            rank_unit_2.setText(getString(R.string.profit) + "\n(¥)");

        }

        // Must come after reportTitlePersonal is assigned above, because the personal branch
        // searches inside that header row.
        initLinearLayout(rootView);

        title_horizontalScrollView = (MyHorizontalScrollView) rootView.findViewById(R.id.horizontalscrollview_title);
        content_horizontalScrollView = (MyHorizontalScrollView) rootView.findViewById(R.id.content_horsv);
        report_scrollview = (ScrollView) rootView.findViewById(R.id.report_scrollview);
        reportTimeShow = rootView.findViewById(R.id.report_time_show);
        // Watches the period label. The label is always set after checkId changes, so the arrow
        // state follows the current mode.
        reportTimeShow.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Hides the advance arrow when the label equals nowTime formatted the way
            // onCheckedChanged formats it. For example, in month mode a label equal to
            // Utils.getFormatTimeYYYYMM(nowTime) hides the arrow and any earlier month shows it.
            // Year and total both compare years. The comparison is by string, so these formats
            // must stay identical to the ones used when the label is set.
            @Override
            public void afterTextChanged(Editable s) {
                //当前时间段时隐藏“下一个”按钮
                switch (checkId) {
                    case R.id.radio_day:
                        if (Utils.getFormatTimeYYMMDD(nowTime).equals(s.toString())) {
                            imgAdvance.setVisibility(View.GONE);
                        } else {
                            imgAdvance.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.radio_month:
                        if (Utils.getFormatTimeYYYYMM(nowTime).equals(s.toString())) {
                            imgAdvance.setVisibility(View.GONE);
                        } else {
                            imgAdvance.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.radio_total:
                        if (Utils.getFormatTimeYYYY(nowTime).equals(s.toString())) {
                            imgAdvance.setVisibility(View.GONE);
                        } else {
                            imgAdvance.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.radio_year:
                        if (Utils.getFormatTimeYYYY(nowTime).equals(s.toString())) {
                            imgAdvance.setVisibility(View.GONE);
                        } else {
                            imgAdvance.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        });

        // Each horizontal scroller is given the other, pairing the header row with the content
        // rows.
        title_horizontalScrollView.setmView(content_horizontalScrollView);
        content_horizontalScrollView.setmView(title_horizontalScrollView);

        combineChart = (CombinedChart) rootView.findViewById(R.id.chart_line);
        rlReportTimeShow = (RelativeLayout) rootView.findViewById(R.id.rl_report_time_show);
        // The calendar icon opens a date picker that matches the current mode; the reload happens
        // when the picker is dismissed.
        iv_zidingyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹出时间选择器
                showTimePickerView();
            }
        });

        // Both adapters are created once and read stationReportKpiInfo directly. Changes to that
        // list reach the screen only through notifyDataSetChanged.
        liftlistView = (ListView) rootView.findViewById(R.id.lift_listview);
        rightListView = (ListView) rootView.findViewById(R.id.right_container_listview);
        adapter = new ReportAdapter();
        liftlistView.setAdapter(adapter);
        rightAdapter = new ReportRightAdapter();
        rightListView.setAdapter(rightAdapter);

        //天
        days = new String[getCurrentMonthDay()];
        for (int i = 0; i < days.length; i++) {
            days[i] = String.valueOf(i + 1);
        }
        //时
        for (int i = 0; i < times.length; i++) {
            // Hour labels "0" to "23" for the 24 slots of times.
            times[i] = String.valueOf(i);
        }
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_left = (TextView) rootView.findViewById(R.id.tv_left);
        // Enterprise mode shows the share icon and a back label that finishes the activity.
        // Personal mode hides both and uses a different title text and text style.
        if (MyApplication.isEnterprise && LocalData.getInstance().getAccountReviewStatus().equals("2")) {//企业用户
            ivReportShare.setVisibility(View.VISIBLE);
            tv_left.setVisibility(View.VISIBLE);
            tv_left.setText(getString(R.string.back));
            tv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
            tv_title.setText(getActivity().getResources().getString(R.string.capacity_report));
        } else {//普通用户
            ivReportShare.setVisibility(View.GONE);
            tv_left.setVisibility(View.GONE);
            tv_title.setText(getActivity().getResources().getString(R.string.report_form));
            tv_title.setTextAppearance(getActivity(), R.style.report_head_text);
        }

        // Setting the listener does not fire onCheckedChanged by itself; the first request comes
        // from onResume.
        radioGroup = (RadioGroup) rootView.findViewById(R.id.switch_icon);
        radioGroup.setOnCheckedChangeListener(this);

        radioDay = (RadioButton) rootView.findViewById(R.id.radio_day);
        radioMonth = (RadioButton) rootView.findViewById(R.id.radio_month);
        radioYear = (RadioButton) rootView.findViewById(R.id.radio_year);
        radioTotal = (RadioButton) rootView.findViewById(R.id.radio_total);
        // Array positions 0 to 3 are the index setRadioBackChange receives: day, month, year,
        // total.
        radioButtons = new RadioButton[]{radioDay, radioMonth, radioYear, radioTotal};
        // Runs against the empty StationKpiChartList from onCreate. It clears the series lists and
        // draws nothing unless that model already carries chart data with all three axes.
        generateData("day");

        return rootView;
    }

    /**
     * llReportList holds the column header layouts in indicator order: position p is the header
     * for indicator index p + 1.
     */
    private LinearLayout ll_report_set, reportTitle, reportTitlePersonal;
    private List<LinearLayout> llReportList;
    RadioButton radioDay, radioMonth, radioYear, radioTotal;
    private RadioButton[] radioButtons;
    /**
     * The instant whose period is shown and requested. It is set to now on resume and moved by the
     * arrows and by the picker.
     */
    private long selectedTime;
    /**
     * Built on the first picker open and kept. The day, month and year pickers are built from it
     * and cached in their own fields.
     */
    private TimePickerView.Builder builder;
    private LinearLayout llSigalAddDev;
    /**
     * Currency symbol chosen in onCreateView and appended to every profit unit label.
     */
    private String crrucyNuit;
    /**
     * Default zone read in onCreate; only its raw offset is used.
     */
    private TimeZone tz;

    /**
     * Fills llReportList in an order that must line up with the indicator array and with the order
     * ReportRightAdapter fills llReportListItem, because all three are matched by position.
     * Enterprise mode adds 26 headers and personal mode adds 8, and initTiltIsShow needs at least
     * indicators.length - 1 of them.
     */
    private void initLinearLayout(View rootView) {
        if (MyApplication.isEnterprise && LocalData.getInstance().getAccountReviewStatus().equals("2")) {//企业用户
            llReportList.add((LinearLayout) rootView.findViewById(R.id.ll_installed_capacity_report));//装机容量
            llReportList.add((LinearLayout) rootView.findViewById(R.id.ll_radiation_report));//实测辐照强度
            llReportList.add((LinearLayout) rootView.findViewById(R.id.ll_horizontal_radiation));//水平辐射
            llReportList.add((LinearLayout) rootView.findViewById(R.id.ll_sunshine_hours));//日照小时
            llReportList.add((LinearLayout) rootView.findViewById(R.id.ll_temperature));//温度

            llReportList.add((LinearLayout) rootView.findViewById(R.id.ll_theory_Power_report));//理论发电
            llReportList.add((LinearLayout) rootView.findViewById(R.id.ll_user_power));//用电量
            llReportList.add((LinearLayout) rootView.findViewById(R.id.ll_totle_power));//总购电
            llReportList.add((LinearLayout) rootView.findViewById(R.id.ll_plan_power));//计划发电量
            llReportList.add((LinearLayout) rootView.findViewById(R.id.ll_ongrid_power));//上网电量

            llReportList.add((LinearLayout) rootView.findViewById(R.id.ll_perpower_ratio));//人均用电率
            llReportList.add((LinearLayout) rootView.findViewById(R.id.ll_buypower));//购电量
            llReportList.add((LinearLayout) rootView.findViewById(R.id.ll_powercuts));//超电量
            llReportList.add((LinearLayout) rootView.findViewById(R.id.ll_user_power_hu));//用电户数
            llReportList.add((LinearLayout) rootView.findViewById(R.id.ll_powerseandproduchouse));//发电上网户数

            llReportList.add((LinearLayout) rootView.findViewById(R.id.ll_pselfusepowerratio));//自用电率
            llReportList.add((LinearLayout) rootView.findViewById(R.id.ll_poweruseandproducfactory));//自用电量（从光伏电站）
            llReportList.add((LinearLayout) rootView.findViewById(R.id.ll_syfactoryuserd));//自用电量（从企业）
            llReportList.add((LinearLayout) rootView.findViewById(R.id.ll_synstatusepowerratio));
            llReportList.add((LinearLayout) rootView.findViewById(R.id.ll_acpeakpower));//交流峰值功率

            llReportList.add((LinearLayout) rootView.findViewById(R.id.ll_performanceratio));//绩效比
            llReportList.add((LinearLayout) rootView.findViewById(R.id.ll_re_total_CO2_report));//减少CO2
            llReportList.add((LinearLayout) rootView.findViewById(R.id.ll_re_total_coal));//减少煤电
            llReportList.add((LinearLayout) rootView.findViewById(R.id.ll_reduction_total_tree));//减少植树量

            llReportList.add((LinearLayout) rootView.findViewById(R.id.ll_rank_unit));// 收益
            llReportList.add((LinearLayout) rootView.findViewById(R.id.ll_fulfilment_ratio));// 计划完成率

        } else {//普通用户
            llReportList.add((LinearLayout) rootView.findViewById(R.id.ll_power));//发电量
            llReportList.add((LinearLayout) rootView.findViewById(R.id.ll_use_power_consumption));//用电量
            llReportList.add((LinearLayout) rootView.findViewById(R.id.ll_rank));//收益

            llReportList.add((LinearLayout) rootView.findViewById(R.id.ll_theory_power_report));//理论发电量
            // Looked up inside reportTitlePersonal because the same ids also exist in the
            // enterprise header row, and a lookup from rootView returns the first match in
            // traversal order.
            llReportList.add((LinearLayout) reportTitlePersonal.findViewById(R.id.ll_installed_capacity_report));//装机容量
            llReportList.add((LinearLayout) rootView.findViewById(R.id.ll_performance_ratio_report));//绩效比 R
            llReportList.add((LinearLayout) reportTitlePersonal.findViewById(R.id.ll_radiation_report));//辐照强度
            llReportList.add((LinearLayout) rootView.findViewById(R.id.ll_perpower_ratio_report));//人均用电率
        }
    }

    /**
     * Turns the stored chart reply into display series and draws them. It expects at least two
     * y-axis series and a y2 series, each with one entry per x value. A "-" entry marks a missing
     * point and becomes Float.MIN_VALUE; any other non-numeric text makes Float.parseFloat throw
     * NumberFormatException.
     */
    private void generateData(String dateType) {
        // Clearing first means each call rebuilds from the current reply. On the early returns
        // below, the lists stay empty and the chart keeps its previous drawing.
        xAxisValues.clear();
        wanlineValues.clear();
        wanBarValues.clear();
        wanUserPower.clear();
        lineValues.clear();
        barValues.clear();
        usePower.clear();
        wanBarValues.clear();
        wanUserPower.clear();

        //图表数据获取
        if (stationKpiChartList.getKpiChartList() == null)
            return;
        // Any missing or empty axis stops here, so the Collections.max calls below never see an
        // empty list, which would throw NoSuchElementException.
        if (stationKpiChartList.getKpiChartList().getxAxis() == null ||
                stationKpiChartList.getKpiChartList().getxAxis().size() == 0 ||
                stationKpiChartList.getKpiChartList().getyAxis() == null ||
                stationKpiChartList.getKpiChartList().getyAxis().size() == 0 ||
                stationKpiChartList.getKpiChartList().getY2Axis() == null ||
                stationKpiChartList.getKpiChartList().getY2Axis().size() == 0)
            return;

        for (int i = 0; i < stationKpiChartList.getKpiChartList().getxAxis().size(); i++) {
            xAxisValues.add(stationKpiChartList.getKpiChartList().getxAxis().get(i));//X坐标值

            // Example: with two x values and generation strings "3.5" and "-", barValues becomes
            // [3.5, Float.MIN_VALUE]. The sentinel is carried unchanged through the scaling below
            // and lets the all-missing check recognise empty data.
            if (!stationKpiChartList.getKpiChartList().getyAxis().get(0).get(i).equals("-")) {
                barValues.add(Float.parseFloat(stationKpiChartList.getKpiChartList().getyAxis().get(0).get(i)));//发电量
            } else {
                //无数据时用 Float.MIN_VALUE 占位
                barValues.add(Float.MIN_VALUE);
            }
            if (!stationKpiChartList.getKpiChartList().getyAxis().get(1).get(i).equals("-")) {
                usePower.add(Float.parseFloat(stationKpiChartList.getKpiChartList().getyAxis().get(1).get(i)));//用电量
            } else {
                usePower.add(Float.MIN_VALUE);
            }
            if (!stationKpiChartList.getKpiChartList().getY2Axis().get(i).equals("-")) {
                lineValues.add(Float.parseFloat(stationKpiChartList.getKpiChartList().getY2Axis().get(i)));//收益（右轴）
            } else {
                lineValues.add(Float.MIN_VALUE);
            }
        }
        // Above 23 points the label count is halved with integer division: 24 hourly points give
        // 12 labels and 31 daily points give 15. Smaller series keep the chart's existing setting.
        if (xAxisValues.size() > 23) {
            //X轴显示坐标多少
            combineChart.getXAxis().setLabelCount((xAxisValues.size() / 2));
        }

        //单位转化y右轴
        String numberUnit = Utils.getNumberUnit(Collections.max(lineValues), getContext());
        report_yuan_xiangqing.setText(numberUnit+crrucyNuit);
        rankUnit.setText(getResources().getString(R.string.profit) + "(" + numberUnit + crrucyNuit + ")");
        // Each real value is divided by the multiple for that maximum. For example, with a
        // multiple of 1000 a profit of 4500 becomes 4.5. Sentinel entries are copied unchanged so
        // the chart helper and the no-data check can still recognise them.
        for (int i = 0; i < lineValues.size(); i++) {
            if (lineValues.get(i) == Float.MIN_VALUE) {
                wanlineValues.add(lineValues.get(i));
            } else {
                wanlineValues.add(lineValues.get(i) / Utils.getNumberUnitConversionMultiple(Collections.max(lineValues)));
            }
        }

        //单位转化y左轴
        List<Float> kwhList = Collections.max(barValues) > Collections.max(usePower) ? barValues : usePower;
        Float kwhListMax = Collections.max(kwhList);
        String numberkWhUnit = Utils.getUnitConversionkWhUnit(kwhListMax, getContext());

        userPowerUnit.setText(numberkWhUnit);
        powerGenerationUnit.setText(getResources().getString(R.string.generating_capacity) + "(" + numberkWhUnit + ")");
        use_power_title.setText(getResources().getString(R.string.use_power_consumption_no) + "(" + numberkWhUnit + ")");
        // usePower is indexed with barValues' positions. Both gained exactly one entry per x value
        // in the parse loop, so their sizes match.
        for (int i = 0; i < barValues.size(); i++) {
            if (barValues.get(i) == Float.MIN_VALUE) {
                wanBarValues.add(barValues.get(i));
            } else {
                wanBarValues.add(barValues.get(i) / Utils.getNumberUnitConversionMultiple(kwhListMax));
            }
            if (usePower.get(i) == Float.MIN_VALUE) {
                wanUserPower.add(usePower.get(i));
            } else {
                wanUserPower.add(usePower.get(i) / Utils.getNumberUnitConversionMultiple(kwhListMax));
            }
        }
        // With a meter, the chart draws generation and consumption bars plus the profit line, and
        // the consumption header shows. Without a meter it draws one bar series and the line.
        // setCombineChart takes the line values before the bar values, the reverse of the two-bar
        // call.
        if (hasMeter) {
            use_power_title.setVisibility(View.VISIBLE);
            MPChartHelper.setCombineChartTwoBar(combineChart, xAxisValues, wanBarValues, wanUserPower, wanlineValues
                    , getString(R.string.yield), getString(R.string.use_power_consumption), getString(R.string.rank), dateType, numberUnit, numberkWhUnit,crrucyNuit);
        } else {
            use_power_title.setVisibility(View.GONE);
            MPChartHelper.setCombineChart(combineChart, xAxisValues, wanlineValues, wanBarValues,
                    getString(R.string.rank), getString(R.string.yield), dateType, numberUnit, numberkWhUnit,crrucyNuit);
        }

        // The no-data notice shows only when each raw list reduces to a single distinct value that
        // is the sentinel, meaning every point of every series was "-". One real value anywhere
        // hides it.
        if (1 == new HashSet<Float>(barValues).size() && barValues.get(0) == Float.MIN_VALUE
                && 1 == new HashSet<Float>(usePower).size() && usePower.get(0) == Float.MIN_VALUE &&
                1 == new HashSet<Float>(lineValues).size() && lineValues.get(0) == Float.MIN_VALUE) {
            report_tv_notion.setVisibility(View.VISIBLE);
        } else {
            report_tv_notion.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Entry point for mode changes, also replayed by onResume. checkId is stored first, then the
     * request goes out, and the label is set last. Setting the label triggers the text watcher,
     * which reads checkId. Year and total both label with the year format.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

        checkId = checkedId;
        requestReportData(checkedId);

        //重置title的滚动
        title_horizontalScrollView.scrollTo(0, 0);

        switch (checkedId) {
            case R.id.radio_day:
                setRadioBackChange(0, R.drawable.shape_single_item_left_corner_fill);
                reportTimeShow.setText(Utils.getFormatTimeYYMMDD(selectedTime));
                break;
            case R.id.radio_month:
                setRadioBackChange(1, R.drawable.shape_single_item_non_corner_fill);
                reportTimeShow.setText(Utils.getFormatTimeYYYYMM(selectedTime));
                break;
            case R.id.radio_year:
                setRadioBackChange(2, R.drawable.shape_single_item_non_corner_fill);
                reportTimeShow.setText(Utils.getFormatTimeYYYY(selectedTime));
                break;
            case R.id.radio_total:
                setRadioBackChange(3, R.drawable.shape_single_item_right_corner_fill);
                reportTimeShow.setText(Utils.getFormatTimeYYYY(selectedTime));
                break;
        }
    }

    /**
     * Builds and sends the two requests for checkedId and selectedTime. Both carry sIds (empty),
     * statType, userId, statDim, statTime (epoch milliseconds as text) and timeZone. The list
     * request adds ascending sort by collect time with page "1" and pageSize "-1"; the chart
     * request adds querySource "1". statDim is "2" for day, "4" for month, "5" for year and "6"
     * for total.
     */
    @Override
    public void requestReportData(int checkedId) {
        // The row list and the reply counter are reset before dispatch. The adapters are not
        // notified here, so they redraw from the list when the list reply calls
        // notifyDataSetChanged.
        stationReportKpiInfo.clear();
        dataComeBack = 0;

        JSONObject jsonObjKPI = new JSONObject();
        JSONObject jsonObjChart = new JSONObject();

        switch (checkedId) {
            case R.id.radio_day:
                try {
                    jsonObjKPI.put("sIds", "");
                    jsonObjKPI.put("statType", String.valueOf(stateType));
                    jsonObjKPI.put("userId", String.valueOf(LocalData.getInstance().getUserId()));
                    jsonObjKPI.put("statDim", "2");
                    jsonObjKPI.put("statTime", String.valueOf(selectedTime));
                    jsonObjKPI.put("sort", "asc");
                    jsonObjKPI.put("page", "1");
                    jsonObjKPI.put("pageSize", "-1");
                    jsonObjKPI.put("orderBy", "kpiModel.fmtCollectTimeStr");
                    jsonObjKPI.put("timeZone", timeZone + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    jsonObjChart.put("sIds", "");
                    jsonObjChart.put("statType", String.valueOf(stateType));
                    jsonObjChart.put("userId", String.valueOf(LocalData.getInstance().getUserId()));
                    jsonObjChart.put("statDim", "2");
                    jsonObjChart.put("statTime", String.valueOf(selectedTime));
                    jsonObjChart.put("timeZone", timeZone + "");
                    jsonObjChart.put("querySource", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // These flags record the mode for the indicator code. An id other than the four
                // buttons leaves the flags as they were and sends two empty JSON objects.
                dateTime = true;
                motheTime = false;
                yearTime = false;
                yearsTime = false;

                break;
            case R.id.radio_month:
                try {
                    jsonObjKPI.put("sIds", "");
                    jsonObjKPI.put("statType", String.valueOf(stateType));
                    jsonObjKPI.put("userId", String.valueOf(LocalData.getInstance().getUserId()));
                    jsonObjKPI.put("statDim", "4");
                    jsonObjKPI.put("statTime", String.valueOf(selectedTime));
                    jsonObjKPI.put("sort", "asc");
                    jsonObjKPI.put("page", "1");
                    jsonObjKPI.put("pageSize", "-1");
                    jsonObjKPI.put("orderBy", "kpiModel.fmtCollectTimeStr");
                    jsonObjKPI.put("timeZone", timeZone + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    jsonObjChart.put("sIds", "");
                    jsonObjChart.put("statType", String.valueOf(stateType));
                    jsonObjChart.put("userId", String.valueOf(LocalData.getInstance().getUserId()));
                    jsonObjChart.put("statDim", "4");
                    jsonObjChart.put("statTime", String.valueOf(selectedTime));
                    jsonObjChart.put("timeZone", timeZone + "");
                    jsonObjChart.put("querySource", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dateTime = false;
                motheTime = true;
                yearTime = false;
                yearsTime = false;
                break;
            case R.id.radio_total:
                try {
                    jsonObjKPI.put("sIds", "");
                    jsonObjKPI.put("statType", String.valueOf(stateType));
                    jsonObjKPI.put("userId", String.valueOf(LocalData.getInstance().getUserId()));
                    jsonObjKPI.put("statDim", "6");
                    jsonObjKPI.put("statTime", String.valueOf(selectedTime));
                    jsonObjKPI.put("pageSize", "-1");
                    jsonObjKPI.put("orderBy", "kpiModel.fmtCollectTimeStr");
                    jsonObjKPI.put("sort", "asc");
                    jsonObjKPI.put("page", "1");
                    jsonObjKPI.put("timeZone", timeZone + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    jsonObjChart.put("sIds", "");
                    jsonObjChart.put("statType", String.valueOf(stateType));
                    jsonObjChart.put("userId", String.valueOf(LocalData.getInstance().getUserId()));
                    jsonObjChart.put("statDim", "6");
                    jsonObjChart.put("statTime", String.valueOf(selectedTime));
                    jsonObjChart.put("timeZone", timeZone + "");
                    jsonObjChart.put("querySource", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dateTime = false;
                motheTime = false;
                yearTime = false;
                yearsTime = true;

                break;
            case R.id.radio_year:
                try {
                    jsonObjKPI.put("sIds", "");
                    jsonObjKPI.put("statType", String.valueOf(stateType));
                    jsonObjKPI.put("userId", String.valueOf(LocalData.getInstance().getUserId()));
                    jsonObjKPI.put("statDim", "5");
                    jsonObjKPI.put("statTime", String.valueOf(selectedTime));
                    jsonObjKPI.put("sort", "asc");
                    jsonObjKPI.put("page", "1");
                    jsonObjKPI.put("pageSize", "-1");
                    jsonObjKPI.put("orderBy", "kpiModel.fmtCollectTimeStr");
                    jsonObjKPI.put("timeZone", timeZone + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    jsonObjChart.put("sIds", "");
                    jsonObjChart.put("statType", String.valueOf(stateType));
                    jsonObjChart.put("userId", String.valueOf(LocalData.getInstance().getUserId()));
                    jsonObjChart.put("statDim", "5");
                    jsonObjChart.put("statTime", String.valueOf(selectedTime));
                    jsonObjChart.put("timeZone", timeZone + "");
                    jsonObjChart.put("querySource", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dateTime = false;
                motheTime = false;
                yearTime = true;
                yearsTime = false;
                break;
        }

        // Both requests go out before the dialog is shown. The dialog closes in getReportData
        // after both replies, on a null reply, or in resetData.
        reportPresenter.doRequestKpiList(jsonObjKPI.toString());
        reportPresenter.doRequestKpiChart(jsonObjChart.toString());
        showLoadingDialog();
    }

    /**
     * Receives each reply separately, in either order. A null reply closes the dialog without
     * counting, so if the other reply then arrives the counter ends at 1 and no second dismiss is
     * attempted.
     */
    @Override
    public void getReportData(BaseEntity baseEntity) {
        if (baseEntity == null) {
            dissLoadingDialog();
            return;
        }
        if (baseEntity instanceof StationReportKpiList) {
            StationReportKpiList stationKpi = (StationReportKpiList) baseEntity;
            //listView数据
            hasMeterList = stationKpi.isHasMeter();
            List<StationReportKipInfos> stationReportKpiInfoList = stationKpi.getStationReportKpiInfoList();
            // With no rows, stationReportKpiInfo stays empty and both tables render zero rows.
            if (stationReportKpiInfoList == null || stationReportKpiInfoList.size() == 0) {
                L.d("", "");
            } else {
                for (int i = 0; i < stationReportKpiInfoList.size(); i++) {
                    // Only each entry's KPI model is kept; the wrapper objects are not stored.
                    stationReportKpiInfo.add(stationReportKpiInfoList.get(i).getKpiModel());
                }
            }

            // The indicator choice is rebuilt for the current mode before the adapters redraw, so
            // row views bind with the new visibility.
            initializeSpinnerList();

            adapter.notifyDataSetChanged();
            // Each list is resized to the full height of its rows after the data change.
            Utils.setListViewHeightBasedOnChildren(liftlistView);
            rightAdapter.notifyDataSetChanged();
            Utils.setListViewHeightBasedOnChildren(rightListView);
            dataComeBack++;
        } else if (baseEntity instanceof StationKpiChartList) {
            // hasMeter is read from the new chart model before generateData, which uses it to pick
            // the chart layout.
            stationKpiChartList = (StationKpiChartList) baseEntity;
            hasMeter = stationKpiChartList.isHasMeter();
            //图表数据
            switch (checkId) {
                case R.id.radio_day:
                    generateData("day");
                    break;
                case R.id.radio_month:
                    generateData("month");
                    break;
                case R.id.radio_year:
                    generateData("year");
                    break;
                case R.id.radio_total:
                    generateData("years");
                    break;
            }
            dataComeBack++;
        }
        // Example: the list reply raises dataComeBack to 1 and the chart reply raises it to 2, and
        // only then does the dialog close. The order of the two replies does not matter.
        if (dataComeBack == 2) {
            dissLoadingDialog();
        }
    }

    /**
     * Closes the dialog and redraws the chart from the last stored reply for the current mode. The
     * row list is left as it is.
     */
    @Override
    public void resetData() {
        dissLoadingDialog();
        switch (checkId) {
            case R.id.radio_day:
                generateData("day");
                break;
            case R.id.radio_month:
                generateData("month");
                break;
            case R.id.radio_year:
                generateData("year");
                break;
            case R.id.radio_total:
                generateData("years");
                break;
        }
    }

    /**
     * Gives the button at index the filled drawable and resets the others to their outline shapes
     * by position: 0 gets the left-rounded shape, 1 and 2 the square one, 3 the right-rounded one.
     * Example: index 1 fills month and outlines day, year and total.
     */
    private void setRadioBackChange(int index, int drawableId) {
        Drawable back_selected = getResources().getDrawable(drawableId);

        for (int i = 0; i < radioButtons.length; i++) {
            if (i == index) {
                radioButtons[i].setBackground(back_selected);
            } else {
                if (i == 0) {
                    radioButtons[i].setBackground(getResources().getDrawable(R.drawable.shape_single_item_left_corner));
                } else if (i == 1) {
                    radioButtons[i].setBackground(getResources().getDrawable(R.drawable.shape_single_item_non_corner));
                } else if (i == 2) {
                    radioButtons[i].setBackground(getResources().getDrawable(R.drawable.shape_single_item_non_corner));
                } else if (i == 3) {
                    radioButtons[i].setBackground(getResources().getDrawable(R.drawable.shape_single_item_right_corner));
                }

            }
        }
    }


    /**
     * Handles both date arrows and share. Each successful step sets selectedTime, sends new
     * requests, resets the header scroll and sets the label last, and the label's watcher then
     * updates the advance arrow.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgAdvance:
                //下一个日期
                switch (checkId) {
                    case R.id.radio_day:
                        //天数加一
                        long tomorrow = TimeUtils.getMillis(selectedTime, 1, 24 * 60 * 60 * 1000);
                        long nowMills = TimeUtils.getNowMills();
                        if (tomorrow <= nowMills) {//还未超过当前时间
                            selectedTime = tomorrow;
                            requestReportData(checkId);
                            //重置title的滚动
                            title_horizontalScrollView.scrollTo(0, 0);
                            reportTimeShow.setText(Utils.getFormatTimeYYMMDD(selectedTime));
                        }
                        break;
                    case R.id.radio_month:
                        //月份加一
                        long nextMonth = TimeUtils.addToTime(selectedTime, Calendar.MONTH, 1);
                        if (nextMonth <= TimeUtils.getNowMills()) {//还未超过当前时间
                            selectedTime = nextMonth;
                            requestReportData(checkId);
                            //重置title的滚动
                            title_horizontalScrollView.scrollTo(0, 0);
                            reportTimeShow.setText(Utils.getFormatTimeYYYYMM(selectedTime));
                        } else {
                            selectedTime = TimeUtils.getNowMills();
                            requestReportData(checkId);
                            //重置title的滚动
                            title_horizontalScrollView.scrollTo(0, 0);
                            reportTimeShow.setText(Utils.getFormatTimeYYYYMM(selectedTime));
                        }
                        break;
                    case R.id.radio_year:
                        //年份加一
                        long nextYear = TimeUtils.addToTime(selectedTime, Calendar.YEAR, 1);
                        if (nextYear <= TimeUtils.getNowMills()) {//还未超过当前时间
                            selectedTime = nextYear;
                            requestReportData(checkId);
                            //重置title的滚动
                            title_horizontalScrollView.scrollTo(0, 0);
                            reportTimeShow.setText(Utils.getFormatTimeYYYY(selectedTime));
                        } else {
                            // Same clamp as month mode: an advance from the current year reloads
                            // the current year at the present instant.
                            selectedTime = TimeUtils.getNowMills();
                            requestReportData(checkId);
                            //重置title的滚动
                            title_horizontalScrollView.scrollTo(0, 0);
                            reportTimeShow.setText(Utils.getFormatTimeYYYY(selectedTime));
                        }
                        break;
                    case R.id.radio_total:
                        //年份加一
                        long nextTotalYear = TimeUtils.addToTime(selectedTime, Calendar.YEAR, 1);
                        if (nextTotalYear <= TimeUtils.getNowMills()) {//还未超过当前时间
                            selectedTime = nextTotalYear;
                            requestReportData(checkId);
                            //重置title的滚动
                            title_horizontalScrollView.scrollTo(0, 0);
                            reportTimeShow.setText(Utils.getFormatTimeYYYY(selectedTime));
                        } else {
                            selectedTime = TimeUtils.getNowMills();
                            requestReportData(checkId);
                            //重置title的滚动
                            title_horizontalScrollView.scrollTo(0, 0);
                            reportTimeShow.setText(Utils.getFormatTimeYYYY(selectedTime));
                        }
                        break;
                }
                break;
            case R.id.imgRetreat:
                //上一个日期
                switch (checkId) {
                    // Backward steps have no clamp. If the earlier instant fails the not-after-now
                    // test, nothing changes and no request is sent.
                    case R.id.radio_day:
                        //天数减一
                        long yesterday = TimeUtils.getMillis(selectedTime, -1, 24 * 60 * 60 * 1000);
                        if (yesterday <= TimeUtils.getNowMills()) {//还未超过当前时间
                            selectedTime = yesterday;
                            requestReportData(checkId);
                            //重置title的滚动
                            title_horizontalScrollView.scrollTo(0, 0);
                            reportTimeShow.setText(Utils.getFormatTimeYYMMDD(selectedTime));
                        }
                        break;
                    case R.id.radio_month:
                        //月份减一
                        long lastMonth = TimeUtils.addToTime(selectedTime, Calendar.MONTH, -1);
                        if (lastMonth <= TimeUtils.getNowMills()) {//还未超过当前时间
                            selectedTime = lastMonth;
                            requestReportData(checkId);
                            //重置title的滚动
                            title_horizontalScrollView.scrollTo(0, 0);
                            reportTimeShow.setText(Utils.getFormatTimeYYYYMM(selectedTime));
                        }
                        break;
                    case R.id.radio_year:
                        //年份减一
                        long lastYear = TimeUtils.addToTime(selectedTime, Calendar.YEAR, -1);
                        if (lastYear <= TimeUtils.getNowMills()) {//还未超过当前时间
                            selectedTime = lastYear;
                            requestReportData(checkId);
                            //重置title的滚动
                            title_horizontalScrollView.scrollTo(0, 0);
                            reportTimeShow.setText(Utils.getFormatTimeYYYY(selectedTime));
                        }
                        break;
                    case R.id.radio_total:
                        //年份减一
                        long lastTotalYear = TimeUtils.addToTime(selectedTime, Calendar.YEAR, -1);
                        if (lastTotalYear <= TimeUtils.getNowMills()) {//还未超过当前时间
                            selectedTime = lastTotalYear;
                            requestReportData(checkId);
                            //重置title的滚动
                            title_horizontalScrollView.scrollTo(0, 0);
                            reportTimeShow.setText(Utils.getFormatTimeYYYY(selectedTime));
                        }
                        break;
                }
                break;
            // Captures first, then shares. An early return in saveScreenImg does not reset
            // targetBitmap, so this check sees whatever the last completed capture produced, or
            // null before the first one.
            case R.id.icon_report_share_yun:
                saveScreenImg();
                if (targetBitmap != null) {
                    UMImage image;
                    image = new UMImage(getContext(), targetBitmap);
                    // Opens the share panel with empty text, the captured image, and Sina and
                    // WeChat as targets. The outcome comes back through the UMShareListener
                    // methods of this fragment.
                    new ShareAction(getActivity()).withText("")
                            .withMedia(image)
                            .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN)
                            .setCallback(this)
                            .open();
                } else {
                    ToastUtil.showMessage(getResources().getString(R.string.screenshot_failure));
                }

                break;
        }
    }

    /**
     * Share callbacks. Start and cancel only log; result and error also show a success or failure
     * toast. All four use the same log tag whatever platform was chosen.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {
        Log.d("SHARE_MEDIA.SINA", "onStart");
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Log.d("SHARE_MEDIA.SINA", "onResult");
        ToastUtil.showMessage(getResources().getString(R.string.sharing_success));

    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Log.d("SHARE_MEDIA.SINA", "onError");
        ToastUtil.showMessage(getResources().getString(R.string.sharing_failure));

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Log.d("SHARE_MEDIA.SINA", "onCancel");
    }

    //获取当月的 天数
    public static int getCurrentMonthDay() {

        // Starts from the current date. Setting the day to 1 and rolling DATE back by one wraps to
        // the last day of the same month, because roll does not carry into larger fields. In
        // February of a leap year the result is 29.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, 1);//把日期设置为当月第一天
        calendar.roll(Calendar.DATE, -1);//日期回滚一天，也就是最后一天
        int maxDate = calendar.get(Calendar.DATE);
        return maxDate;
    }

    /**
     * Cancels the model's tasks first, then detaches the view from the presenter, then releases
     * the share API for this context.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消网络请求
        reportPresenter.getModel().cancelAllTask();
        reportPresenter.onViewDetached();
        UMShareAPI.get(getContext()).release();

    }

    /**
     * Both dialog helpers check the state first, so extra calls are harmless, such as a dismiss
     * after a null reply has already closed the dialog.
     */
    public void showLoadingDialog() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {

            loadingDialog.show();
        }
    }

    public void dissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Receives a new indicator list. Copying into the existing list keeps the same instance that
     * ReportActivity holds and the adapters read; the argument is adopted directly only if no list
     * existed. With refresh set, the headers and both tables redraw at once.
     */
    @Override
    public void setSpinnerList(LinkedList<Indicator> spinnerList, boolean refresh) {
        if (this.spinnerList != null) {//设置之前初始化过了
            this.spinnerList.clear();
            this.spinnerList.addAll(spinnerList);
        } else {
            this.spinnerList = spinnerList;
        }

        if (refresh) {
            initTiltIsShow();
            adapter.notifyDataSetChanged();
            Utils.setListViewHeightBasedOnChildren(liftlistView);
            rightAdapter.notifyDataSetChanged();
            Utils.setListViewHeightBasedOnChildren(rightListView);
        }

        // Stores under userId plus a mode suffix; for example, user 42 in month mode writes the
        // key "42mothe". If no mode flag is set, nothing is stored.
        if (dateTime) {
            localData.setDateDataList(userId + "day", spinnerList );
        } else if (motheTime) {
            localData.setMotheDataList(userId + "mothe", spinnerList);
        } else if (yearTime) {
            localData.setYearDataList(userId + "year", spinnerList);
        } else if (yearsTime) {
            localData.setYearsDataList(userId + "years", spinnerList);
        }
    }

    /**
     * Rebuilds spinnerList for the current mode. It uses the saved list for this user and mode
     * when one exists and is non-empty, otherwise the defaults below. It then reconciles the meter
     * indicator and updates header visibility. It runs after every list reply.
     */
    public void initializeSpinnerList() {
        spinnerList.clear();
        LinkedList<Indicator> savedIndicators;

        if (dateTime) {
            savedIndicators = localData.getDateDataList(userId + "day");
            if (savedIndicators == null || savedIndicators.size() == 0) {
                //第一次
                if (MyApplication.isEnterprise && LocalData.getInstance().getAccountReviewStatus().equals("2")) {//企业用户
                    // Enterprise day defaults are indices 0, 2, 3, 5, 6, 7, 10 and 25, with 7 and
                    // 25 checked.
                    for (int i = 0; i < indicators.length; i++) {
                        if (i == 0 || i == 2 || i == 3 || i == 5 || i == 6 || i == 7 || i == 10 || i == 25) {
                            Indicator baseIndicator = new Indicator(i, indicators[i]);
                            if (i == 7 || i == 25) {//默认勾选的项目
                                baseIndicator.setChecked(true);
                                baseIndicator.setDefaultChecked(true);
                            } else {
                                baseIndicator.setChecked(false);
                                baseIndicator.setDefaultChecked(false);
                            }

                            spinnerList.add(baseIndicator);
                        }
                    }

                } else {//普通用户
                    // Personal day defaults are every index except 5, 7 and 8, with 1 and 3
                    // checked. Here and in the loops below, an empty if-branch is how an index is
                    // skipped.
                    for (int i = 0; i < indicators.length; i++) {
                        if (i == 5 || i == 8 || i == 7) {

                        } else {
                            Indicator baseIndicator = new Indicator(i, indicators[i]);
                            if (i == 1 || i == 3) {//默认勾选的项目

                                baseIndicator.setChecked(true);
                                baseIndicator.setDefaultChecked(true);
                            } else {
                                baseIndicator.setChecked(false);
                                baseIndicator.setDefaultChecked(false);
                            }
                            spinnerList.add(baseIndicator);
                        }
                    }


                }
            } else {
                //上次存的数据
                spinnerList.addAll(savedIndicators);
            }
        } else if (motheTime) {
            savedIndicators = localData.getMotheDataList(userId + "mothe");
            if (savedIndicators == null || savedIndicators.size() == 0) {
                //第一次
                if (MyApplication.isEnterprise && LocalData.getInstance().getAccountReviewStatus().equals("2")) {//企业用户
                    // Enterprise month defaults are every index except 9, 24 and 26, with 1, 7, 11
                    // and 25 checked.
                    for (int i = 0; i < indicators.length; i++) {
                        if (i == 9 || i == 24 || i == 26) {

                        } else {
                            Indicator baseIndicator = new Indicator(i, indicators[i]);
                            if (i == 1 || i == 7 || i == 11||i == 25) {//默认勾选的项目
                                baseIndicator.setChecked(true);
                                baseIndicator.setDefaultChecked(true);
                            } else {
                                baseIndicator.setChecked(false);
                                baseIndicator.setDefaultChecked(false);
                            }
                            spinnerList.add(baseIndicator);
                        }
                    }

                } else {
                    // Personal defaults for month, year and total are identical: every index
                    // except 7, with 1, 3 and 8 checked.
                    for (int i = 0; i < indicators.length; i++) {
                        if (i == 7) {

                        } else {
                            Indicator baseIndicator = new Indicator(i, indicators[i]);
                            if (i == 1 || i == 3 || i == 8) {//默认勾选的项目

                                baseIndicator.setChecked(true);
                                baseIndicator.setDefaultChecked(true);
                            } else {
                                baseIndicator.setChecked(false);
                                baseIndicator.setDefaultChecked(false);
                            }

                            spinnerList.add(baseIndicator);
                        }
                    }


                }
            } else {
                //上次存的数据
                spinnerList.addAll(savedIndicators);
            }
        } else if (yearTime) {
            savedIndicators = localData.getYearDataList(userId + "year");
            if (savedIndicators == null || savedIndicators.size() == 0) {
                //第一次
                if (MyApplication.isEnterprise && LocalData.getInstance().getAccountReviewStatus().equals("2")) {//企业用户
                    // Enterprise year defaults skip 8 and 24; the total defaults below skip only
                    // 8. Both check 1, 7, 11 and 25.
                    for (int i = 0; i < indicators.length; i++) {
                        if (i == 8 || i == 24) {

                        } else {
                            Indicator baseIndicator = new Indicator(i, indicators[i]);
                            if (i == 1 || i == 7 || i == 11||i == 25) {//默认勾选的项目
                                baseIndicator.setChecked(true);
                                baseIndicator.setDefaultChecked(true);
                            } else {
                                baseIndicator.setChecked(false);
                                baseIndicator.setDefaultChecked(false);
                            }

                            spinnerList.add(baseIndicator);
                        }
                    }

                } else {
                    for (int i = 0; i < indicators.length; i++) {
                        if (i == 7) {

                        } else {
                            Indicator baseIndicator = new Indicator(i, indicators[i]);
                            if (i == 1 || i == 3 || i == 8) {//默认勾选的项目

                                baseIndicator.setChecked(true);
                                baseIndicator.setDefaultChecked(true);
                            } else {
                                baseIndicator.setChecked(false);
                                baseIndicator.setDefaultChecked(false);
                            }

                            spinnerList.add(baseIndicator);
                        }
                    }

                }
            } else {

                // A saved list is used exactly as stored, checked flags included. Defaults apply
                // only when nothing was saved for this user and mode.
                spinnerList.addAll(savedIndicators);
            }

        } else if (yearsTime) {
            savedIndicators = localData.getYearsDataList(userId + "years");
            if (savedIndicators == null || savedIndicators.size() == 0) {
                //第一次
                if (MyApplication.isEnterprise && LocalData.getInstance().getAccountReviewStatus().equals("2")) {//企业用户
                    for (int i = 0; i < indicators.length; i++) {
                        if (i == 8) {

                        } else {
                            Indicator baseIndicator = new Indicator(i, indicators[i]);
                            if (i == 1 || i == 7 || i == 11||i == 25) {//默认勾选的项目
                                baseIndicator.setChecked(true);
                                baseIndicator.setDefaultChecked(true);
                            } else {
                                baseIndicator.setChecked(false);
                                baseIndicator.setDefaultChecked(false);
                            }

                            spinnerList.add(baseIndicator);
                        }
                    }

                } else {
                    for (int i = 0; i < indicators.length; i++) {
                        if (i == 7) {

                        } else {
                            Indicator baseIndicator = new Indicator(i, indicators[i]);
                            if (i == 1 || i == 3 || i == 8) {//默认勾选的项目

                                baseIndicator.setChecked(true);
                                baseIndicator.setDefaultChecked(true);
                            } else {
                                baseIndicator.setChecked(false);
                                baseIndicator.setDefaultChecked(false);
                            }

                            spinnerList.add(baseIndicator);
                        }
                    }

                }
            } else {

                spinnerList.addAll(savedIndicators);
            }

        }

        // The meter indicator is index 14 in enterprise mode and index 2 in personal mode, and it
        // is found by label text. With a meter it is appended unchecked if missing; without one,
        // the first entry with that label is removed. Example: personal day defaults include index
        // 2, so a station without a meter loses it here.
        if (MyApplication.isEnterprise && LocalData.getInstance().getAccountReviewStatus().equals("2")) {//企业用户
            //判断是否有电表
            if (hasMeterList) {
                if (!toCheckMeter()) {//没有添加
                    Indicator baseIndicator = new Indicator(14, indicators[14]);
                    baseIndicator.setChecked(false);//默认隐藏
                    baseIndicator.setDefaultChecked(false);
                    spinnerList.add(baseIndicator);
                }
            } else {
                if (toCheckMeter()) {//添加过的
                    for (int i = 0; i < spinnerList.size(); i++) {
                        if (indicators[14].equals(spinnerList.get(i).getItem())) {//移除电表相关数据
                            spinnerList.remove(i);
                            break;
                        }
                    }
                }
            }

        } else {//普通用户
            //判断是否有电表
            if (hasMeterList) {
                if (!toCheckMeter()) {//没有添加
                    Indicator baseIndicator = new Indicator(2, indicators[2]);
                    baseIndicator.setChecked(false);//默认隐藏
                    baseIndicator.setDefaultChecked(false);
                    spinnerList.add(baseIndicator);
                }
            } else {
                if (toCheckMeter()) {//添加过的
                    for (int i = 0; i < spinnerList.size(); i++) {
                        if (indicators[2].equals(spinnerList.get(i).getItem())) {//移除电表相关数据
                            spinnerList.remove(i);
                            break;
                        }
                    }
                }
            }

        }
        // Header visibility is refreshed from the final list; the rows follow when the adapters
        // redraw.
        initTiltIsShow();
    }

    /*
     * 判断是否添加过电表相关数据
     * @return true or false
     * */
    private boolean toCheckMeter() {
        // Compares labels, not indices, against indicators[14] or indicators[2] depending on mode.
        // Returns true on the first match and false for an empty list.
        for (int i = 0; i < spinnerList.size(); i++) {
            if (MyApplication.isEnterprise && LocalData.getInstance().getAccountReviewStatus().equals("2")) {//企业用户
                if (indicators[14].equals(spinnerList.get(i).getItem())) {//添加过此数据
                    return true;
                }
            } else {
                if (indicators[2].equals(spinnerList.get(i).getItem())) {//添加过此数据
                    return true;
                }
            }
        }
        return false;
    }

    /*
     * 控制布局显示
     * */
    private void initTiltIsShow() {
        //初始 llReportList
        for (int i = 1; i < indicators.length; i++) {
            // For each indicator index i from 1 upward, header i - 1 becomes visible when a
            // checked entry with that index is found. Every unchecked or non-matching entry seen
            // before a hit sets it GONE. Scanning starts at position 1, so the entry at position 0
            // has no effect, and fewer than two entries change nothing. Example: positions 1 and 2
            // holding index 3 checked and index 4 unchecked show header 2 and hide headers 0, 1
            // and 3.
            for (int j = 1; j < spinnerList.size(); j++) {
                if (spinnerList.get(j).getIndex() == i) {
                    if (spinnerList.get(j).isChecked()) {
                        llReportList.get(i - 1).setVisibility(View.VISIBLE);
                        break;
                    } else {
                        llReportList.get(i - 1).setVisibility(View.GONE);
                    }
                } else {
                    llReportList.get(i - 1).setVisibility(View.GONE);
                }
            }
        }
    }

    private void showTimePickerView() {
        // Builds the shared builder on first use. Selecting a date only updates selectedTime and
        // the label; the reload is tied to dismissal, further down.
        if (builder == null) {
            Calendar startDate = Calendar.getInstance();
            // Calendar months are zero-based, so the middle argument 0 selects the first month.
            startDate.set(2000, 0, 1);
            builder = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // Only the displayed label changes here, formatted for the current mode so the
                    // text watcher can compare it with nowTime.
                    selectedTime = date.getTime();
                    switch (checkId) {
                        case R.id.radio_day:
                            reportTimeShow.setText(Utils.getFormatTimeYYMMDD(selectedTime));
                            break;
                        case R.id.radio_month:
                            reportTimeShow.setText(Utils.getFormatTimeYYYYMM(selectedTime));
                            break;
                        case R.id.radio_year:
                            reportTimeShow.setText(Utils.getFormatTimeYYYY(selectedTime));
                            break;
                        case R.id.radio_total:
                            reportTimeShow.setText(Utils.getFormatTimeYYYY(selectedTime));
                            break;
                    }
                }
            }).setTitleText(getResources().getString(R.string.statistical_time)).setTitleColor(Color.BLACK)//标题文字颜色
                    .setCancelColor(Color.parseColor("#FF9933"))//取消按钮文字颜色
                    .setSubmitColor(Color.parseColor("#FF9933"))//确定按钮文字颜色
                    .setRangDate(startDate, Calendar.getInstance())
                    .setTextColorCenter(Color.parseColor("#FF9933"))
                    .setOutSideCancelable(true)
                    .isCyclic(true)//是否循环滚动
                    .setSubmitText(getResources().getString(R.string.confirm))
                    .setCancelText(getResources().getString(R.string.cancel))
                    .setLabel("", "", "", "", "", "");

        }

        // Each picker is built once and cached. setDate moves it to selectedTime on every open,
        // and a fresh dismiss listener is set each time.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(selectedTime);

        switch (checkId) {
            case R.id.radio_day: {
                if (dayTimePickerView == null) {
                    // The boolean array chooses the visible columns: the day picker shows the
                    // first three, the month picker the first two and the year picker the first
                    // one. setTextXOffset shifts the text of those columns.
                    dayTimePickerView = builder.setType(new boolean[]{true, true, true, false, false, false})
                            .setTextXOffset(-30, 0, 30, 0, 0, 0).build();
                }
                dayTimePickerView.setDate(selectedDate);
                dayTimePickerView.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                        // Dismissal reloads the report for whatever selectedTime now holds and
                        // resets the header scroll.
                        requestReportData(checkId);
                        //重置title的滚动
                        title_horizontalScrollView.scrollTo(0, 0);
                    }
                });
                dayTimePickerView.show();
            }
            break;
            case R.id.radio_month: {
                if (monthTimePickerView == null) {
                    monthTimePickerView = builder.setType(new boolean[]{true, true, false, false, false, false})
                            .setTextXOffset(0, -30, 30, 0, 0, 0).build();
                }
                monthTimePickerView.setDate(selectedDate);
                monthTimePickerView.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                        requestReportData(checkId);
                        //重置title的滚动
                        title_horizontalScrollView.scrollTo(0, 0);
                    }
                });
                monthTimePickerView.show();
            }
            break;
            case R.id.radio_year: {
                if (yearTimePickerView == null) {
                    yearTimePickerView = builder.setType(new boolean[]{true, false, false, false, false, false})
                            .setTextXOffset(0, 0, 0, 0, 0, 0).build();
                }
                yearTimePickerView.setDate(selectedDate);
                yearTimePickerView.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                        requestReportData(checkId);
                        //重置title的滚动
                        title_horizontalScrollView.scrollTo(0, 0);
                    }
                });
                yearTimePickerView.show();
            }
            break;

            // Total mode reuses the year picker, so whichever of year or total opens first builds
            // it.
            case R.id.radio_total: {
                if (yearTimePickerView == null) {
                    yearTimePickerView = builder.setType(new boolean[]{true, false, false, false, false, false})
                            .setTextXOffset(0, 0, 0, 0, 0, 0).build();
                }
                yearTimePickerView.setDate(selectedDate);
                yearTimePickerView.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                        requestReportData(checkId);
                        //重置title的滚动
                        title_horizontalScrollView.scrollTo(0, 0);
                    }
                });
                yearTimePickerView.show();
            }
            break;
        }


    }

    /**
     * Lays out a detached view at a fixed pixel size before it is drawn. The pixel sizes are
     * passed as raw measure specs, which carry no mode bits and so read as UNSPECIFIED; the layout
     * call then sets the bounds to widthSpec by heightSpec.
     */
    private void measureLayoutView(View view, int widthSpec, int heightSpec) {
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, widthSpec, heightSpec);
    }

    /**
     * topBitmap is the working image, grown by successive merges and recycled at the end.
     * targetBitmap is the scaled result that onClick shares.
     */
    private Bitmap topBitmap, targetBitmap;

    /**
     * Builds one tall image: the area above the table, then the two header rows side by side, then
     * every table row rendered again from the adapters. The result is scaled, saved to the gallery
     * and left in targetBitmap. Each early return leaves targetBitmap as it was.
     */
    private void saveScreenImg() {
        //将顶部区域、表头和列表逐项截图后合并成一张图片

        //测量左侧布局大小
        View view_menu = rootView.findViewById(R.id.line);
        // The left column width is the filter block plus the divider view. The right width is the
        // measured width of R.id.report_right_list_title.
        int leftMenuWidth = ll_report_set.getMeasuredWidth() + view_menu.getMeasuredWidth();
        //测量右侧布局大小
        View titleRight_l = rootView.findViewById(R.id.report_right_list_title);
        int rightWidth = titleRight_l.getMeasuredWidth();

        //截取顶部区域
        View fragment_report_top = rootView.findViewById(R.id.fragment_report);
        View ll_top_set = rootView.findViewById(R.id.report_list_linear);
        // The top slice spans the width of the list area and the height of the whole report minus
        // the list area. For example, a 2000-pixel report with a 1400-pixel list area gives a
        // 600-pixel slice.
        topBitmap = Utils.convertViewToBitmap(fragment_report_top, ll_top_set.getMeasuredWidth(),
                fragment_report_top.getMeasuredHeight() - ll_top_set.getMeasuredHeight());
        if (topBitmap == null)
            return;
        //把左、右边的表头截图
        Bitmap bitmap_top_menu_top = Utils.convertViewToBitmap(ll_top_set, leftMenuWidth, titleRight_l.getMeasuredHeight());
        Bitmap bitmap_top_right_top = Utils.convertViewToBitmap(titleRight_l, rightWidth, titleRight_l.getMeasuredHeight());
        if (bitmap_top_menu_top == null || bitmap_top_right_top == null)
            return;
        //合并左右图片
        Bitmap mergeTopBitmap = Utils.mergeBitmap_LR(bitmap_top_menu_top, bitmap_top_right_top, true);

        bitmap_top_menu_top.recycle();
        bitmap_top_right_top.recycle();

        if (mergeTopBitmap == null)
            return;

        //合并上下图片
        Bitmap topAreaBitmap = topBitmap;
        topBitmap = Utils.mergeBitmap_TB(topBitmap, mergeTopBitmap, true);

        topAreaBitmap.recycle();
        mergeTopBitmap.recycle();

        if (topBitmap == null)
            return;
        Bitmap bitmap_listview_result = null;
        if (stationReportKpiInfo.size() != 0) {
            // Every row is drawn at the height of the first visible left row, so the list needs a
            // child on screen whenever rows exist.
            int itemHeight = liftlistView.getChildAt(0).getMeasuredHeight();
            Bitmap bitmap_listview_menu = null;
            Bitmap bitmap_listview_right = null;

            // Rows are rendered from fresh views (null convertView), so rows scrolled off screen
            // are included. Each column is stacked top to bottom, recycling the previous stack and
            // the new row after each merge. A row whose capture returns null is logged and left
            // out of that column.
            for (int i = 0; i < stationReportKpiInfo.size(); i++) {
                View menu_view_item = adapter.getView(i, null, null);
                View right_view_item = rightAdapter.getView(i, null, null);

                measureLayoutView(menu_view_item, leftMenuWidth, itemHeight);
                measureLayoutView(right_view_item, rightWidth, itemHeight);
                Bitmap bitmap_menu = Utils.convertViewToBitmap(menu_view_item, leftMenuWidth, itemHeight);
                Bitmap bitmap_right = Utils.convertViewToBitmap(right_view_item, rightWidth, itemHeight);

                if (bitmap_menu != null) {
                    if (i == 0) {
                        bitmap_listview_menu = bitmap_menu;
                    } else {
                        Bitmap mergedMenu = Utils.mergeBitmap_TB(bitmap_listview_menu, bitmap_menu, true);
                        bitmap_listview_menu.recycle();
                        bitmap_menu.recycle();

                        bitmap_listview_menu = mergedMenu;
                    }
                } else {
                    Log.e("ReportScreenshot", "leftListBitmap is null");
                }
                if (bitmap_right != null) {
                    if (i == 0) {
                        bitmap_listview_right = bitmap_right;
                    } else {
                        Bitmap mergedRight = Utils.mergeBitmap_TB(bitmap_listview_right, bitmap_right, true);
                        bitmap_listview_right.recycle();
                        bitmap_right.recycle();

                        bitmap_listview_right = mergedRight;
                    }
                } else {
                    Log.e("ReportScreenshot", "rightListBitmap is null");
                }
            }

            // The left and right stacks are joined only when both exist; otherwise the table part
            // is left out of the final image.
            if (bitmap_listview_menu != null && bitmap_listview_right != null) {
                bitmap_listview_result = Utils.mergeBitmap_LR(bitmap_listview_menu, bitmap_listview_right, true);
                bitmap_listview_menu.recycle();//释放
                bitmap_listview_right.recycle();//释放
            }
        } else {//无数据
            // With no rows, the whole scroll view is captured at its measured size instead.
            View viewBottom = rootView.findViewById(R.id.report_scrollview);
            bitmap_listview_result = Utils.convertViewToBitmap(viewBottom, viewBottom.getMeasuredWidth(), viewBottom.getMeasuredHeight());
        }

        if (bitmap_listview_result != null) {
            //合并上下图片
            Bitmap oldTopBitmap = topBitmap;
            topBitmap = Utils.mergeBitmap_TB(topBitmap, bitmap_listview_result, true);
            oldTopBitmap.recycle();
            // The combined image is passed to ImageFactory.ratio with 480f and 800f, and the
            // result becomes targetBitmap. The unscaled image is recycled after saving.
            targetBitmap = ImageFactory.ratio(topBitmap, 480f, 800f);
            bitmap_listview_result.recycle();//释放
        } else {
            targetBitmap = ImageFactory.ratio(topBitmap, 480f, 800f);
        }


        //保存
        try {
            // Save failures are logged and not rethrown, so sharing still goes ahead with
            // targetBitmap.
            Utils.saveImageToGallery(getContext(), targetBitmap, "示例云截图");
        } catch (Exception e) {
            Log.e("ReportScreenshot", "保存失败" + e.getMessage());
            e.printStackTrace();
        }
        topBitmap.recycle();//释放

        // Requests garbage collection once the large intermediate bitmaps are released.
        System.gc();
    }

    /**
     * 左侧时间列表适配器
     */
    class ReportAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return stationReportKpiInfo.size();
        }

        @Override
        public Object getItem(int i) {
            return stationReportKpiInfo.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Binds one row's time label, reusing the holder stored in the view's tag. In station
            // statistics (stateType 1), day mode splits the label on a space and shows the second
            // part, so "A B" shows "B". A label without exactly one space, or a null label, leaves
            // the text as it was, which on a reused view is an earlier row's label. Other modes
            // show the label whole. Area statistics set nothing.
            StationReportModel stationReportKipInfo = stationReportKpiInfo.get(i);
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                //获取一个填充器，用于填充布局
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                view = inflater.inflate(R.layout.report_listview_item, viewGroup, false);//填充每一个对应的view
                viewHolder.stationName = (TextView) view.findViewById(R.id.tv_station_name);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            if (stateType == 1) {//#统计类型：1-电站级别，2-区域级别
                String fmtCollectTimeStr = stationReportKipInfo.getFmtCollectTimeStr();
                if (fmtCollectTimeStr != null) {
                    switch (checkId) {
                        case R.id.radio_day://当日：只显示空格后的部分
                            String[] split = fmtCollectTimeStr.split(" ");
                            if (split.length == 2) {
                                viewHolder.stationName.setText(split[1]);
                            }
                            break;
                        case R.id.radio_month:
                            viewHolder.stationName.setText(fmtCollectTimeStr);
                            break;
                        case R.id.radio_total:
                            viewHolder.stationName.setText(fmtCollectTimeStr);
                            break;
                        case R.id.radio_year:
                            viewHolder.stationName.setText(fmtCollectTimeStr);
                            break;
                    }
                }
            } else if (stateType == 2) {//区域级别
                L.d("", "");
            }

            return view;
        }

        class ViewHolder {
            TextView stationName;
        }
    }

    /**
     * Right-hand adapter, with one row per entry in stationReportKpiInfo, showing either the
     * enterprise or the personal column set. Each new row view caches its text views and fills
     * llReportListItem in the same order as llReportList, so the visibility loop in getView can
     * use the indicator index minus one as a position.
     */
    class ReportRightAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return stationReportKpiInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return stationReportKpiInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            StationReportModel stationReportKipInfo = stationReportKpiInfo.get(position);

            RightViewHolder viewHolder;
            // The holder is created once per inflated view. The mode test decides which container
            // is visible and which layouts go into llReportListItem: 26 in enterprise mode, 8 in
            // personal mode.
            if (convertView == null) {
                viewHolder = new RightViewHolder();
                viewHolder.llReportListItem = new ArrayList<>();
                //获取一个填充器，用于填充布局
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                convertView = inflater.inflate(R.layout.report_listview_item_right, parent, false);//填充每一个对应的view
                viewHolder.linContent = (LinearLayout) convertView.findViewById(R.id.lin_content);
                viewHolder.linContentPersonal = (LinearLayout) convertView.findViewById(R.id.lin_content_personal);
                if (MyApplication.isEnterprise && LocalData.getInstance().getAccountReviewStatus().equals("2")) {//企业用户
                    viewHolder.linContent.setVisibility(View.VISIBLE);
                    viewHolder.linContentPersonal.setVisibility(View.GONE);
                } else {//普通用户
                    viewHolder.linContent.setVisibility(View.GONE);
                    viewHolder.linContentPersonal.setVisibility(View.VISIBLE);
                }
                viewHolder.tvCapacity = (TextView) convertView.findViewById(R.id.tv_installed_capacity_item);
                viewHolder.tvRadiation = (TextView) convertView.findViewById(R.id.tv_radiation_report_item);
                viewHolder.tvHorizontalRadiation = (TextView) convertView.findViewById(R.id.tv_horizontal_radiation_item);
                viewHolder.tvSunshineHours = (TextView) convertView.findViewById(R.id.tv_sunshine_hours_item);
                viewHolder.tvTemperature = (TextView) convertView.findViewById(R.id.tv_temperature_item);
                viewHolder.tvTheoryPower = (TextView) convertView.findViewById(R.id.tv_theory_power_report_item);
                viewHolder.tvPower = (TextView) convertView.findViewById(R.id.tv_power_item);
                //总购电
                viewHolder.tvTotlePower = (TextView) convertView.findViewById(R.id.tv_totle_power_item);
                //计划发电量
                viewHolder.tvPlanPower = (TextView) convertView.findViewById(R.id.tv_plan_power_item);

                viewHolder.tvOngridPower = (TextView) convertView.findViewById(R.id.tv_ongrid_power_item);
                viewHolder.tvPerpowerRatio = (TextView) convertView.findViewById(R.id.tv_perpower_ratio_report_item);
                viewHolder.tvBuypower = (TextView) convertView.findViewById(R.id.tv_buypower_report_item);
                viewHolder.tvPowercuts = (TextView) convertView.findViewById(R.id.tv_powercuts_report_item);
                viewHolder.tvUserPower = (TextView) convertView.findViewById(R.id.user_power_tv_item);
                viewHolder.tvPowerseandproduchouse = (TextView) convertView.findViewById(R.id.tv_powerseandproduchouse_report_item);
                viewHolder.tvSelfusepowerratio = (TextView) convertView.findViewById(R.id.tv_selfusepowerratio_report_item);
                viewHolder.tvPoweruseandproducfactory = (TextView) convertView.findViewById(R.id.tv_poweruseandproducfactory_report_item);
                viewHolder.tvSyfactoryuserd = (TextView) convertView.findViewById(R.id.tv_syfactoryuserd_report_item);
                viewHolder.tvSynstatusepowerratio = (TextView) convertView.findViewById(R.id.tv_synstatusepowerratio_report_item);
                viewHolder.tvAcpeakpower = (TextView) convertView.findViewById(R.id.tv_acpeakpower_report_item);
                viewHolder.tvPerformanceratio = (TextView) convertView.findViewById(R.id.tv_performanceratio_report_item);
                viewHolder.tvReTotalCO2 = (TextView) convertView.findViewById(R.id.tv_re_total_CO2_report_item);
                viewHolder.tvReTotalCoal = (TextView) convertView.findViewById(R.id.tv_re_total_coal_report_item);
                viewHolder.tvReTotalTree = (TextView) convertView.findViewById(R.id.tv_reduction_total_tree_item);
                viewHolder.tvrankUnit = (TextView) convertView.findViewById(R.id.rank_unit_2_item);
                viewHolder.tvFulRatio = (TextView) convertView.findViewById(R.id.tv_fulfilment_ratio_item);

                // Text views for personal mode are looked up even in enterprise mode; only the
                // layouts added to llReportListItem depend on the mode.
                viewHolder.power = (TextView) convertView.findViewById(R.id.tv_power);//发电量
                viewHolder.profit = (TextView) convertView.findViewById(R.id.tv_profit);//收益
                viewHolder.userPower = (TextView) convertView.findViewById(R.id.tv_power_user);//用电量
                viewHolder.performanceRatio = (TextView) convertView.findViewById(R.id.tv_performance_ratio_report);//绩效比R%
                viewHolder.radiationIntensity = (TextView) convertView.findViewById(R.id.tv_radiation_report);//辐照强度
                viewHolder.theoryPower = (TextView) convertView.findViewById(R.id.tv_theory_Power_report);//理论发电量
                viewHolder.installedCapacity = (TextView) convertView.findViewById(R.id.tv_installed_capacity_item_personal);//装机容量
                viewHolder.perpowerRatio = (TextView) convertView.findViewById(R.id.tv_perpower_ratio_item);//人均用电量

                if (MyApplication.isEnterprise && LocalData.getInstance().getAccountReviewStatus().equals("2")) {//企业用户
                    viewHolder.llInCapacityItem = (LinearLayout) convertView.findViewById(R.id.ll_installed_capacity_item);
                    viewHolder.llReportListItem.add(viewHolder.llInCapacityItem);//装机容量
                    viewHolder.llRadiationItem = (LinearLayout) convertView.findViewById(R.id.ll_radiation_item);
                    viewHolder.llReportListItem.add(viewHolder.llRadiationItem);//实测辐照强度
                    viewHolder.llHorizonRadiationItem = (LinearLayout) convertView.findViewById(R.id.ll_horizontal_radiation_item);
                    viewHolder.llReportListItem.add(viewHolder.llHorizonRadiationItem);//水平辐射强度
                    viewHolder.llSunshineItem = (LinearLayout) convertView.findViewById(R.id.ll_sunshine_hours_item);
                    viewHolder.llReportListItem.add(viewHolder.llSunshineItem);//日照时间
                    viewHolder.llTemperatureItem = (LinearLayout) convertView.findViewById(R.id.ll_temperature_item);
                    viewHolder.llReportListItem.add(viewHolder.llTemperatureItem);//温度
                    viewHolder.llTheoryPowerItem = (LinearLayout) convertView.findViewById(R.id.ll_theory_power_report_item);
                    viewHolder.llReportListItem.add(viewHolder.llTheoryPowerItem);//理论发电量
                    viewHolder.llUserPowerItem = (LinearLayout) convertView.findViewById(R.id.ll_user_power_item);
                    viewHolder.llReportListItem.add(viewHolder.llUserPowerItem);//用电量
                    viewHolder.llTotlePowerItem = (LinearLayout) convertView.findViewById(R.id.ll_totle_power_item);
                    viewHolder.llReportListItem.add(viewHolder.llTotlePowerItem);//总购电量
                    viewHolder.llPlanPowerItem = (LinearLayout) convertView.findViewById(R.id.ll_plan_power_item);
                    viewHolder.llReportListItem.add(viewHolder.llPlanPowerItem);//计划发电量
                    viewHolder.llOngridPowerItem = (LinearLayout) convertView.findViewById(R.id.ll_ongrid_power_item);
                    viewHolder.llReportListItem.add(viewHolder.llOngridPowerItem);//上网电量
                    viewHolder.llPerpowerRatioItem = (LinearLayout) convertView.findViewById(R.id.ll_perpower_ratio_item);
                    viewHolder.llReportListItem.add(viewHolder.llPerpowerRatioItem);//人均用电量
                    viewHolder.llBuypowerItem = (LinearLayout) convertView.findViewById(R.id.ll_buypower_report_item);
                    viewHolder.llReportListItem.add(viewHolder.llBuypowerItem);//购电量
                    viewHolder.llPowercutsItem = (LinearLayout) convertView.findViewById(R.id.ll_powercuts_report_item);
                    viewHolder.llReportListItem.add(viewHolder.llPowercutsItem);//超电量
                    viewHolder.llUserPowerHuItem = (LinearLayout) convertView.findViewById(R.id.ll_user_power_hu_item);
                    viewHolder.llReportListItem.add(viewHolder.llUserPowerHuItem);//用电户数
                    viewHolder.llPowerSeandProducHouseItem = (LinearLayout) convertView.findViewById(R.id.ll_powerseandproduchouse_report_item);
                    viewHolder.llReportListItem.add(viewHolder.llPowerSeandProducHouseItem);//发电上网户数
                    viewHolder.llpselfusepowerratioItem = (LinearLayout) convertView.findViewById(R.id.ll_pselfusepowerratio_report_item);
                    viewHolder.llReportListItem.add(viewHolder.llpselfusepowerratioItem);//自用电率
                    viewHolder.llpoweruseandproducfactoryItem = (LinearLayout) convertView.findViewById(R.id.ll_poweruseandproducfactory_report_item);
                    viewHolder.llReportListItem.add(viewHolder.llpoweruseandproducfactoryItem);//自用电量（从光伏电站）
                    viewHolder.llsyfactoryuserdItem = (LinearLayout) convertView.findViewById(R.id.ll_syfactoryuserd_item);
                    viewHolder.llReportListItem.add(viewHolder.llsyfactoryuserdItem);//自用电量（从企业）
                    viewHolder.llsynstatusepowerratioItem = (LinearLayout) convertView.findViewById(R.id.ll_synstatusepowerratio_item);
                    viewHolder.llReportListItem.add(viewHolder.llsynstatusepowerratioItem);
                    viewHolder.llacpeakpowerItem = (LinearLayout) convertView.findViewById(R.id.ll_acpeakpower_item);
                    viewHolder.llReportListItem.add(viewHolder.llacpeakpowerItem);//交流峰值功率
                    viewHolder.llperformanceratioItem = (LinearLayout) convertView.findViewById(R.id.ll_performanceratio_item);
                    viewHolder.llReportListItem.add(viewHolder.llperformanceratioItem);//绩效比
                    viewHolder.llReTotalCO2Item = (LinearLayout) convertView.findViewById(R.id.ll_re_total_CO2_item);
                    viewHolder.llReportListItem.add(viewHolder.llReTotalCO2Item);//CO2
                    viewHolder.llReTotalCoalItem = (LinearLayout) convertView.findViewById(R.id.ll_re_total_coal_item);
                    viewHolder.llReportListItem.add(viewHolder.llReTotalCoalItem);//减少煤电
                    viewHolder.llReTotalTreeItem = (LinearLayout) convertView.findViewById(R.id.ll_reduction_total_tree_item);
                    viewHolder.llReportListItem.add(viewHolder.llReTotalTreeItem);//减少植树量
                    viewHolder.llRankUnitItem = (LinearLayout) convertView.findViewById(R.id.ll_rank_unit_2_item);
                    viewHolder.llReportListItem.add(viewHolder.llRankUnitItem);//收益
                    viewHolder.llFulRatioItem = (LinearLayout) convertView.findViewById(R.id.ll_fulfilment_ratio_item);
                    viewHolder.llReportListItem.add(viewHolder.llFulRatioItem);//计划完成率


                } else {//普通用户
                    viewHolder.llPlanPowerItemPersonal = (LinearLayout) convertView.findViewById(R.id.ll_power_item);
                    viewHolder.llUserPowerItemPersonal = (LinearLayout) convertView.findViewById(R.id.ll_use_power_consumption_item);
                    viewHolder.llRankUnitItemPersonal = (LinearLayout) convertView.findViewById(R.id.ll_rank_item);
                    viewHolder.llTheoryPowerItemPersonal = (LinearLayout) convertView.findViewById(R.id.ll_theory_power_report_item_personal);
                    viewHolder.llInCapacityItemPersonal = (LinearLayout) convertView.findViewById(R.id.ll_installed_capacity_report_item);
                    viewHolder.llperformanceratioItemPersonal = (LinearLayout) convertView.findViewById(R.id.ll_performance_ratio_report_item);
                    viewHolder.llRadiationItemPersonal = (LinearLayout) convertView.findViewById(R.id.ll_radiation_report_item);
                    viewHolder.llPerpowerRatioItemPersonal = (LinearLayout) convertView.findViewById(R.id.ll_perpower_ratio_report);

                    viewHolder.llReportListItem.add(viewHolder.llPlanPowerItemPersonal);//发电量
                    viewHolder.llReportListItem.add(viewHolder.llUserPowerItemPersonal);//用电量
                    viewHolder.llReportListItem.add(viewHolder.llRankUnitItemPersonal);//收益
                    viewHolder.llReportListItem.add(viewHolder.llTheoryPowerItemPersonal);//理论发电
                    viewHolder.llReportListItem.add(viewHolder.llInCapacityItemPersonal);//装机容量
                    viewHolder.llReportListItem.add(viewHolder.llperformanceratioItemPersonal);//绩效比R
                    viewHolder.llReportListItem.add(viewHolder.llRadiationItemPersonal);//辐照强度
                    viewHolder.llReportListItem.add(viewHolder.llPerpowerRatioItemPersonal);//人均用电量
                }
                convertView.setTag(viewHolder);

            } else {
                // A reused view keeps its earlier values and visibility, so everything below is
                // reapplied on every bind.
                viewHolder = (RightViewHolder) convertView.getTag();
            }
            //判断是否为企业用户
            if (MyApplication.isEnterprise && LocalData.getInstance().getAccountReviewStatus().equals("2")) {//企业用户
                //API1 数据
                initApiOne(viewHolder, stationReportKipInfo);
                //API2 数据
                initApiTwo(viewHolder, stationReportKipInfo);
            } else {//普通用户
                // Personal rows bind their eight values here; the enterprise branch above binds
                // all its columns through initApiOne and initApiTwo.
                initPersonalData(viewHolder, stationReportKipInfo);
            }

            //初始 llReportList
            for (int i = 1; i < indicators.length; i++) {
                // Same visibility rule as initTiltIsShow, applied to this row's layouts, so each
                // cell shows or hides with the header at the same position. It runs on every bind
                // because reused views keep their previous state.
                for (int j = 1; j < spinnerList.size(); j++) {
                    if (spinnerList.get(j).getIndex() == i) {
                        if (spinnerList.get(j).isChecked()) {
                            viewHolder.llReportListItem.get(i - 1).setVisibility(View.VISIBLE);
                            break;
                        } else {
                            viewHolder.llReportListItem.get(i - 1).setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.llReportListItem.get(i - 1).setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }

        /**
         * First enterprise value group. Each value shows "-" when null or empty; otherwise it is
         * parsed with Double.valueOf and rounded to 3 decimal places by Utils.round. Non-numeric
         * text makes Double.valueOf throw NumberFormatException.
         */
        private void initApiOne(RightViewHolder viewHolder, StationReportModel stationReportKipInfo) {
            //装机容量
            if (!TextUtils.isEmpty(stationReportKipInfo.getInstalledCapacity())) {
                viewHolder.tvCapacity.setText(Utils.round(Double.valueOf(stationReportKipInfo.getInstalledCapacity()), 3));
            } else {
                viewHolder.tvCapacity.setText("-");
            }
            //辐照强度
            if (!TextUtils.isEmpty(stationReportKipInfo.getRadiationIntensity())) {
                viewHolder.tvRadiation.setText(Utils.round(Double.valueOf(stationReportKipInfo.getRadiationIntensity()), 3));
            } else {
                viewHolder.tvRadiation.setText("-");
            }
            //水平辐射
            if (!TextUtils.isEmpty(stationReportKipInfo.getHorizontalRadiation())) {
                viewHolder.tvHorizontalRadiation.setText(Utils.round(Double.valueOf(stationReportKipInfo.getHorizontalRadiation()), 3));
            } else {
                viewHolder.tvHorizontalRadiation.setText("-");
            }
            //日照时数
            if (!TextUtils.isEmpty(stationReportKipInfo.getSunshineHours())) {
                viewHolder.tvSunshineHours.setText(Utils.round(Double.valueOf(stationReportKipInfo.getSunshineHours()), 3));
            } else {
                viewHolder.tvSunshineHours.setText("-");
            }
            //温度
            if (!TextUtils.isEmpty(stationReportKipInfo.getTemperature())) {
                viewHolder.tvTemperature.setText(Utils.round(Double.valueOf(stationReportKipInfo.getTemperature()), 3));
            } else {
                viewHolder.tvTemperature.setText("-");
            }
            //理论发电量
            if (!TextUtils.isEmpty(stationReportKipInfo.getTheoryPower())) {
                viewHolder.tvTheoryPower.setText(Utils.round(Double.valueOf(stationReportKipInfo.getTheoryPower()), 3));
            } else {
                viewHolder.tvTheoryPower.setText("-");
            }
            //发电量
            if (!TextUtils.isEmpty(stationReportKipInfo.getProductPower())) {
                viewHolder.tvPower.setText(Utils.round(Double.valueOf(stationReportKipInfo.getProductPower()), 3));
            } else {
                viewHolder.tvPower.setText("-");
            }
            //计划发电量
            if (!TextUtils.isEmpty(stationReportKipInfo.getPlanPower())) {
                viewHolder.tvPlanPower.setText(Utils.round(Double.valueOf(stationReportKipInfo.getPlanPower()), 3));
            } else {
                viewHolder.tvPlanPower.setText("-");
            }
            //总购电量
            if (!TextUtils.isEmpty(stationReportKipInfo.getTotalPower())) {
                viewHolder.tvTotlePower.setText(Utils.round(Double.valueOf(stationReportKipInfo.getTotalPower()), 3));
            } else {
                viewHolder.tvTotlePower.setText("-");
            }
            //上网电量
            if (!TextUtils.isEmpty(stationReportKipInfo.getOnGridPower())) {
                viewHolder.tvOngridPower.setText(Utils.round(Double.valueOf(stationReportKipInfo.getOnGridPower()), 3));
            } else {
                viewHolder.tvOngridPower.setText("-");
            }
            //人均用电率
            if (!TextUtils.isEmpty(stationReportKipInfo.getPerpowerRatio())) {
                viewHolder.tvPerpowerRatio.setText(Utils.round(Double.valueOf(stationReportKipInfo.getPerpowerRatio()), 3));
            } else {
                viewHolder.tvPerpowerRatio.setText("-");
            }
            //购电量
            if (!TextUtils.isEmpty(stationReportKipInfo.getBuyPower())) {
                viewHolder.tvBuypower.setText(Utils.round(Double.valueOf(stationReportKipInfo.getBuyPower()), 3));
            } else {
                viewHolder.tvBuypower.setText("-");
            }
            //超电量
            if (!TextUtils.isEmpty(stationReportKipInfo.getPowerCuts())) {
                viewHolder.tvPowercuts.setText(Utils.round(Double.valueOf(stationReportKipInfo.getPowerCuts()), 3));
            } else {
                viewHolder.tvPowercuts.setText("-");
            }

        }

        /**
         * Second enterprise value group, with the same "-" or rounded rule. tvUserPower shows
         * getPowerHouseUse, and getSynStatUsePowerRatio fills tvSynstatusepowerratio.
         */
        private void initApiTwo(RightViewHolder viewHolder, StationReportModel stationReportKipInfo) {
            //用电户数
            if (!TextUtils.isEmpty(stationReportKipInfo.getPowerHouseUse())) {
                viewHolder.tvUserPower.setText(Utils.round(Double.valueOf(stationReportKipInfo.getPowerHouseUse()), 3));
            } else {
                viewHolder.tvUserPower.setText("-");
            }
            //发电上网户数
            if (!TextUtils.isEmpty(stationReportKipInfo.getPowerUseAndProducHouse())) {
                viewHolder.tvPowerseandproduchouse.setText(Utils.round(Double.valueOf(stationReportKipInfo.getPowerUseAndProducHouse()), 3));
            } else {
                viewHolder.tvPowerseandproduchouse.setText("-");
            }
            //自用电率
            if (!TextUtils.isEmpty(stationReportKipInfo.getSelfUsePowerRatio())) {
                viewHolder.tvSelfusepowerratio.setText(Utils.round(Double.valueOf(stationReportKipInfo.getSelfUsePowerRatio()), 3));
            } else {
                viewHolder.tvSelfusepowerratio.setText("-");
            }
            //自用电量（从光伏电站）
            if (!TextUtils.isEmpty(stationReportKipInfo.getPowerUseAndProducFactory())) {
                viewHolder.tvPoweruseandproducfactory.setText(Utils.round(Double.valueOf(stationReportKipInfo.getPowerUseAndProducFactory()), 3));
            } else {
                viewHolder.tvPoweruseandproducfactory.setText("-");
            }
            //自用电量（从企业）
            if (!TextUtils.isEmpty(stationReportKipInfo.getSyFactoryUserd())) {
                viewHolder.tvSyfactoryuserd.setText(Utils.round(Double.valueOf(stationReportKipInfo.getSyFactoryUserd()), 3));
            } else {
                viewHolder.tvSyfactoryuserd.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportKipInfo.getSynStatUsePowerRatio())) {
                viewHolder.tvSynstatusepowerratio.setText(Utils.round(Double.valueOf(stationReportKipInfo.getSynStatUsePowerRatio()), 3));
            } else {
                viewHolder.tvSynstatusepowerratio.setText("-");
            }
            //交流峰值功率
            if (!TextUtils.isEmpty(stationReportKipInfo.getAcPeakPower())) {
                viewHolder.tvAcpeakpower.setText(Utils.round(Double.valueOf(stationReportKipInfo.getAcPeakPower()), 3));
            } else {
                viewHolder.tvAcpeakpower.setText("-");
            }
            //绩效比
            if (!TextUtils.isEmpty(stationReportKipInfo.getPerformanceRatio())) {
                viewHolder.tvPerformanceratio.setText(Utils.round(Double.valueOf(stationReportKipInfo.getPerformanceRatio()), 3));
            } else {
                viewHolder.tvPerformanceratio.setText("-");
            }
            //减少CO2
            if (!TextUtils.isEmpty(stationReportKipInfo.getReductionTotalCO2())) {
                viewHolder.tvReTotalCO2.setText(Utils.round(Double.valueOf(stationReportKipInfo.getReductionTotalCO2()), 3));
            } else {
                viewHolder.tvReTotalCO2.setText("-");
            }
            //减少煤电
            if (!TextUtils.isEmpty(stationReportKipInfo.getReductionTotalCoal())) {
                viewHolder.tvReTotalCoal.setText(Utils.round(Double.valueOf(stationReportKipInfo.getReductionTotalCoal()), 3));
            } else {
                viewHolder.tvReTotalCoal.setText("-");
            }
            //减少植树量
            if (!TextUtils.isEmpty(stationReportKipInfo.getReductionTotalTree())) {
                viewHolder.tvReTotalTree.setText(Utils.round(Double.valueOf(stationReportKipInfo.getReductionTotalTree()), 3));
            } else {
                viewHolder.tvReTotalTree.setText("-");
            }
            //收益
            if (!TextUtils.isEmpty(stationReportKipInfo.getPowerProfit())) {
                viewHolder.tvrankUnit.setText(Utils.round(Double.valueOf(stationReportKipInfo.getPowerProfit()), 3));
            } else {
                viewHolder.tvrankUnit.setText("-");
            }
            //计划完成率
            if (!TextUtils.isEmpty(stationReportKipInfo.getFulfilmentRatio())) {
                viewHolder.tvFulRatio.setText(Utils.round(Double.valueOf(stationReportKipInfo.getFulfilmentRatio()), 3));
            } else {
                viewHolder.tvFulRatio.setText("-");
            }

        }

        /**
         * Personal row values, with the same "-" or rounded rule; the eight fields match the eight
         * personal columns.
         */
        private void initPersonalData(RightViewHolder viewHolder, StationReportModel stationReportKipInfo) {
            if (!TextUtils.isEmpty(stationReportKipInfo.getTheoryPower())) {
                viewHolder.theoryPower.setText(Utils.round(Double.valueOf(stationReportKipInfo.getTheoryPower()), 3));
            } else {
                viewHolder.theoryPower.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportKipInfo.getRadiationIntensity())) {
                viewHolder.radiationIntensity.setText(Utils.round(Double.valueOf(stationReportKipInfo.getRadiationIntensity()), 3));
            } else {
                viewHolder.radiationIntensity.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportKipInfo.getPerformanceRatio())) {
                viewHolder.performanceRatio.setText(Utils.round(Double.valueOf(stationReportKipInfo.getPerformanceRatio()), 3));
            } else {
                viewHolder.performanceRatio.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportKipInfo.getProductPower())) {
                viewHolder.power.setText(Utils.round(Double.valueOf(stationReportKipInfo.getProductPower()), 3));
            } else {
                viewHolder.power.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportKipInfo.getPowerProfit())) {
                viewHolder.profit.setText(Utils.round(Double.valueOf(stationReportKipInfo.getPowerProfit()), 3));
            } else {
                viewHolder.profit.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportKipInfo.getUsePower())) {
                viewHolder.userPower.setText(Utils.round(Double.valueOf(stationReportKipInfo.getUsePower()), 3));
            } else {
                viewHolder.userPower.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportKipInfo.getInstalledCapacity())) {
                viewHolder.installedCapacity.setText(Utils.round(Double.valueOf(stationReportKipInfo.getInstalledCapacity()), 3));
            } else {
                viewHolder.installedCapacity.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportKipInfo.getPerpowerRatio())) {
                viewHolder.perpowerRatio.setText(Utils.round(Double.valueOf(stationReportKipInfo.getPerpowerRatio()), 3));
            } else {
                viewHolder.perpowerRatio.setText("-");
            }
        }

        /**
         * Cache for one right-hand row. It holds references for both modes, but only the current
         * mode's layouts are collected into llReportListItem when the view is inflated.
         */
        class RightViewHolder {
            TextView power;
            TextView profit;
            TextView userPower;
            TextView tvrankUnit;
            LinearLayout llPlanPowerItemPersonal, llUserPowerItemPersonal, llRankUnitItemPersonal,
                    llInCapacityItemPersonal, llRadiationItemPersonal, llPerpowerRatioItemPersonal;
            //辐照强度
            TextView radiationIntensity;
            //绩效比R%
            TextView performanceRatio;
            //理论发电量
            TextView theoryPower;
            //装机容量
            TextView installedCapacity;
            //人均用电量
            TextView perpowerRatio;
            //普通用户个性化
            LinearLayout llTheoryPowerItemPersonal, llperformanceratioItemPersonal;


            /**
             * This row's column layouts in indicator order: position p pairs with indicator index
             * p + 1 and with llReportList position p.
             */
            List<LinearLayout> llReportListItem;

            /**
             * 装机容量
             */
            LinearLayout llInCapacityItem;
            TextView tvCapacity;

            /**
             * 辐照强度
             */
            LinearLayout llRadiationItem;
            TextView tvRadiation;

            /**
             * 水平辐射
             */
            LinearLayout llHorizonRadiationItem;
            TextView tvHorizontalRadiation;

            /**
             * 日照时数
             */
            LinearLayout llSunshineItem;
            TextView tvSunshineHours;

            /**
             * 温度
             */
            LinearLayout llTemperatureItem;
            TextView tvTemperature;

            /**
             * 理论发电量
             */
            LinearLayout llTheoryPowerItem;
            TextView tvTheoryPower;

            /**
             * 计划发电量
             */
            LinearLayout llPlanPowerItem;
            TextView tvPlanPower;
            TextView tvPower;//发电

            /**
             * 总购电量
             */
            LinearLayout llTotlePowerItem;

            TextView tvTotlePower;//总购电量

            /**
             * 上网电量
             */
            LinearLayout llOngridPowerItem;
            TextView tvOngridPower;

            /**
             * 人均用电率
             */
            LinearLayout llPerpowerRatioItem;
            TextView tvPerpowerRatio;

            /**
             * 购电量
             */
            LinearLayout llBuypowerItem;
            TextView tvBuypower;

            /**
             * 超电量
             */
            LinearLayout llPowercutsItem;
            TextView tvPowercuts;

            /**
             * 用电量(户数)
             */
            LinearLayout llUserPowerHuItem;
            //发电上网户数
            LinearLayout llPowerSeandProducHouseItem;
            TextView tvPowerseandproduchouse;

            //用电量
            TextView tvUserPower;
            LinearLayout llUserPowerItem;

            /**
             * 自用电率
             */
            LinearLayout llpselfusepowerratioItem;
            TextView tvSelfusepowerratio;

            /**
             * 自用电量（从光伏电站）
             */
            LinearLayout llpoweruseandproducfactoryItem;
            /**
             * The self-used power (from PV station) value.
             */
            TextView tvPoweruseandproducfactory;

            /**
             * 自用电量（从企业）
             */
            LinearLayout llsyfactoryuserdItem;
            TextView tvSyfactoryuserd;
            LinearLayout llsynstatusepowerratioItem;
            TextView tvSynstatusepowerratio;
            LinearLayout llacpeakpowerItem;
            TextView tvAcpeakpower;
            LinearLayout llperformanceratioItem;
            TextView tvPerformanceratio;

            /**
             * 减少 CO2 减少煤电 减少植树量
             */
            LinearLayout llReTotalCO2Item;
            TextView tvReTotalCO2;
            LinearLayout llReTotalCoalItem;
            TextView tvReTotalCoal;
            LinearLayout llReTotalTreeItem;
            TextView tvReTotalTree;

            /**
             * 收益
             */
            LinearLayout llRankUnitItem;
            /**
             * 计划完成率
             */
            LinearLayout llFulRatioItem;
            TextView tvFulRatio;


            /**
             * The row's enterprise and personal containers. One is visible and the other GONE, set
             * when the view is inflated.
             */
            LinearLayout linContent, linContentPersonal;
        }

    }

}
