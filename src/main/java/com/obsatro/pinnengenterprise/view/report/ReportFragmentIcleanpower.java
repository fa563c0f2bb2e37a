/*
 * Drives a report screen that shows a combined chart above two lists scrolled side by side: a left
 * column of time slots or station names and a right grid of indicator values. Each user action
 * first sets shared fields: the period radio (checkId), the per-time or per-station mode
 * (stateType), selectedTime, the chosen station ids, the sort and the paging state. It then calls
 * requestReportData, which asks ReportPresenter for a KPI list and, unless the user is paging, for
 * chart data. The presenter answers through getReportData. A list reply refills the row data,
 * rebuilds the indicator list in initializeSpinnerList and redraws both adapters. A chart reply
 * feeds generateData. The dataComeBack counter closes the loading dialog only once every expected
 * reply has arrived, and the indicator choices are kept in LocalData under keys built from the
 * user id, the period and the mode.
 */
package com.obsatro.pinnengenterprise.view.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.base.MyStationBean;
import com.obsatro.pinnengenterprise.base.MyStationPickerActivity;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.report.Indicator;
import com.obsatro.pinnengenterprise.bean.report.StationKpiChartList;
import com.obsatro.pinnengenterprise.bean.report.StationReportKipInfos;
import com.obsatro.pinnengenterprise.bean.report.StationReportKpiInfo;
import com.obsatro.pinnengenterprise.bean.report.StationReportKpiList;
import com.obsatro.pinnengenterprise.bean.report.StationReportModel;
import com.obsatro.pinnengenterprise.presenter.report.ReportPresenter;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.TimeUtils;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.utils.Utils;
import com.obsatro.pinnengenterprise.utils.customview.DatePiker.DatePikerDialog;
import com.obsatro.pinnengenterprise.utils.customview.LoadingDialog;
import com.obsatro.pinnengenterprise.utils.log.L;
import com.obsatro.pinnengenterprise.utils.mp.MPChartHelper;
import com.obsatro.pinnengenterprise.view.CustomViews.MyBandListView;
import com.obsatro.pinnengenterprise.view.CustomViews.MyHorizontalScrollView;
import com.obsatro.pinnengenterprise.view.CustomViews.pickerview.TimePickerView;
import com.obsatro.pinnengenterprise.view.CustomViews.pickerview.listener.OnDismissListener;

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
 * Serves as the presenter's IReportView and as the click and radio-change listener for its own
 * views. Almost every method reads the shared state fields below, so the order in which a handler
 * updates them before calling requestReportData matters.
 */
public class ReportFragmentIcleanpower extends ReportBaseFragment implements RadioGroup.OnCheckedChangeListener, IReportView, View.OnClickListener {
    private static final String TAG = "ReportFragment";
    private View rootView;
    private CombinedChart combineChart;
    private RadioGroup radioGroup;
    RadioButton radioDay, radioMonth, radioYear, radioTotal;
    /**
     * Id of the checked period radio button, starting at the day view. It picks the statDim sent
     * to the server, the date format of the time label, the chart type string passed to
     * generateData and the step size of the arrow buttons.
     */
    private int checkId = R.id.radio_day;
    /**
     * Mode switch: 1 lists one row per time slot with a single unpaged request; the toggle in
     * onClick sets 2, which lists one row per station with paging and name sorting. Code checks
     * "== 1" almost everywhere, so any value other than 1 behaves as station mode.
     */
    private int stateType = 1;
    private LoadingDialog loadingDialog;
    /**
     * Counts replies for the current request round. requestReportData sets it to 0 when both list
     * and chart are requested, or to 1 when only the list is requested, so that in both cases the
     * loading dialog is dismissed when the count reaches 2.
     */
    private int dataComeBack = 0;
    /**
     * X labels for the chart, index-aligned with every value list below; also read later by the
     * axis formatter created in generateData.
     */
    private List<String> xAxisValues;
    /**
     * Scaled copies of lineValues, barValues and usePower, divided by a unit multiple so they
     * match the unit labels; placeholder points are copied unscaled.
     */
    private List<Float> wanlineValues, wanBarValues, wanUserPower;
    /**
     * Raw chart values parsed from the chart reply: bars from the first y series, usePower from
     * the second, the line from the y2 series.
     */
    private List<Float> lineValues, barValues, usePower;
    private ReportPresenter reportPresenter;
    /**
     * Last chart reply. It starts as an empty instance so generateData can run before the first
     * reply arrives, and resetData redraws from it without a new request.
     */
    private StationKpiChartList stationKpiChartList;
    private ReportAdapter adapter;
    private ReportRightAdapter rightAdapter;
    private MyBandListView liftlistView;
    private MyBandListView rightListView;
    private TextView rankUnit, powerGenerationUnit, rank_unit_2, use_power_title, userPowerUnit, report_tv_notion, report_yuan_xiangqing,
            tv_title, tv_left, stateTypeName, report_power_unit_kwh;
    private ImageView countType;
    private boolean isFirst = true;
    private ImageView iv_zidingyi;
    private LinearLayout ll_report_set;
    private LinearLayout llReportMenu;
    /**
     * Row data for both adapters, filled in lockstep with stationCodeInfo, so position p in each
     * list belongs to the same reply entry.
     */
    private List<StationReportModel> stationReportKpiInfo;
    /**
     * Station part of each reply entry; getStationStyleView reads it by the same position as
     * stationReportKpiInfo, so the two lists must always have equal length.
     */
    private List<StationReportKpiInfo> stationCodeInfo;
    private MyHorizontalScrollView content_horizontalScrollView, title_horizontalScrollView;
    private PullToRefreshScrollView pullToRefreshScrollView;
    /**
     * Header column containers in a fixed order: element i-1 belongs to indicator index i, which
     * is how initTiltIsShow maps the indicator list onto columns.
     */
    private List<LinearLayout> llReportList, llStationReportList;
    private LocalData localData;
    private long userId;
    private ImageView imgAdvance, imgRetreat;
    /**
     * hasMeterList comes from the list reply and drives the meter indicator in
     * initializeSpinnerList; hasMeter comes from the chart reply and decides between the one-bar
     * and two-bar chart.
     */
    private boolean hasMeterList, hasMeter;
    /**
     * Captured once in onCreate; the time label watcher compares against it, so the forward arrow
     * is judged against the moment the fragment was created, not the current clock.
     */
    private long nowTime;
    private DatePikerDialog datePikerDialog;
    public TextView reportTimeShow;
    /**
     * Period flags; requestReportData sets exactly one of them true for the four known radio ids,
     * and they select the LocalData key used to save or load the indicator list.
     */
    private boolean dateTime, motheTime, yearTime, yearsTime;
    public String[] days;
    /**
     * Filled with "0" to "23" in onCreateView.
     */
    public String[] times = new String[24];
    private final String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    private final String[] years = {"2011", "2012", "2013", "2014", "2015", "2016", "2017"};
    private TimeZone tz;
    /**
     * Raw UTC offset in whole hours, truncated by integer division; an offset of 19800000 ms gives
     * 19800000 / 3600000 = 5. The raw offset does not include daylight saving.
     */
    private int timeZone;
    private Spinner stateTypeSelect;
    /**
     * Sent as isSeach in both requests; becomes true once the station picker returns at least one
     * collected bean and false when it returns none.
     */
    private boolean isSeach = false;
    /**
     * Indicator list for the current period and mode. Its entries carry an index into indicators
     * and a checked flag, and this same list object is read by both adapters and handed to the
     * activity popup.
     */
    private LinkedList<Indicator> spinnerList;
    /**
     * Indicator names for the current mode, loaded in initializeSpinnerList; position n is the
     * index carried by Indicator n, and removals compare list items against these strings.
     */
    private String[] indicators;
    private LinearLayout stationReportHead, timesReportHead;
    private String crrucyNuit;
    /**
     * Built once on the first picker open and reused; each cached picker view below is built from
     * it with its own column types.
     */
    private TimePickerView.Builder builder;
    /**
     * Built lazily and cached; the year and total views share yearTimePickerView.
     */
    private TimePickerView dayTimePickerView, monthTimePickerView, yearTimePickerView;
    /**
     * Station tree returned by the picker and sent back on the next open, so earlier selections
     * come back pre-checked.
     */
    private MyStationBean root;
    /**
     * sIds is a comma-separated id list with no trailing comma, or empty for no filter.
     */
    private String sIds = "", sort = "", orderBy = ""; //orderBy是按电站简称排序，sort是asc升序desc降序
    private ImageView stationNameSort, chooseStation;
    /**
     * pageNo and pageSize are only sent in station mode; time mode always asks for page "1" with
     * pageSize "-1".
     */
    private int pageNo = 1, pageSize = 10;
    private boolean refresh = true; //true表示下拉刷新，false表示上拉加载更多
    /**
     * True for pull gestures, which request only the list and not the chart; resetSort clears it
     * so every other action reloads both.
     */
    private boolean reportRequest = false;
    private RelativeLayout rlReportTimeShow;
    private RadioButton[] radioButtons;
    /**
     * Millisecond timestamp sent as statTime and formatted into the time label; the arrows and the
     * picker move it, and it never goes past the current time through the arrows.
     */
    private long selectedTime;

    /**
     * Attaches an empty argument bundle; the fragment reads no arguments in the shown code.
     */
    public static ReportFragmentIcleanpower newInstance() {
        ReportFragmentIcleanpower fragment = new ReportFragmentIcleanpower();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All data lists are created here, before onCreateView, because generateData and the
        // adapters touch them during view creation.
        stationKpiChartList = new StationKpiChartList();
        stationReportKpiInfo = new ArrayList<>();
        stationCodeInfo = new ArrayList<>();
        reportPresenter = new ReportPresenter();
        // Attached here and detached in onDestroy, so presenter callbacks can reach this view for
        // the whole fragment lifetime, including while no view exists.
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
        loadingDialog = new LoadingDialog(getActivity());
        tz = TimeZone.getDefault();
        // Whole-hour offset, e.g. a raw offset of -18000000 ms gives -5; half-hour zones lose
        // their fraction.
        timeZone = tz.getRawOffset() / (1000 * 60 * 60);
        Log.d(TAG, "onCreate: " + timeZone);
        spinnerList = new LinkedList<>();
        llReportList = new ArrayList<>();
        llStationReportList = new ArrayList<>();
        localData = LocalData.getInstance();
        userId = localData.getUserId();
        // Fixed for the life of this instance; see the field note.
        nowTime = TimeUtils.getNowMills();
        // Deletes every saved indicator list for this user each time the fragment is created, so
        // the first list reply always builds fresh defaults in initializeSpinnerList.
        clearIndicators();
    }


    @Override
    public void onResume() {
        // Relies on onCreateView having already set title_horizontalScrollView, which the fragment
        // lifecycle guarantees before onResume.
        super.onResume();
        //恢复标题行初始位置
        title_horizontalScrollView.scrollTo(0, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Everything below looks views up in this layout; the fields must be set before
        // requestReportData is called at the end, since replies touch them.
        rootView = inflater.inflate(R.layout.fragment_report_new, container,
                false);
        stationNameSort = rootView.findViewById(R.id.station_name_sort);
        stationNameSort.setOnClickListener(this);
        llReportMenu = rootView.findViewById(R.id.ll_report_menu);
        // The report menu is forced visible regardless of the layout default.
        llReportMenu.setVisibility(View.VISIBLE);
        countType = rootView.findViewById(R.id.count_type_change);
        countType.setOnClickListener(this);
        chooseStation = rootView.findViewById(R.id.choose_station);
        chooseStation.setOnClickListener(this);
        stateTypeName = rootView.findViewById(R.id.tv_state_type);
        use_power_title = (TextView) rootView.findViewById(R.id.use_power_title);
        userPowerUnit = (TextView) rootView.findViewById(R.id.report_power_unit_kwh);
        report_tv_notion = (TextView) rootView.findViewById(R.id.report_tv_white_notion);
        report_yuan_xiangqing = (TextView) rootView.findViewById(R.id.report_yuan_xiangqing);
        rank_unit_2 = (TextView) rootView.findViewById(R.id.rank_unit_2);
        report_power_unit_kwh = (TextView) rootView.findViewById(R.id.report_power_unit_kwh);
        ll_report_set = (LinearLayout) rootView.findViewById(R.id.ll_report_set);
        powerGenerationUnit = (TextView) rootView.findViewById(R.id.power_generation_unit);
        rankUnit = (TextView) rootView.findViewById(R.id.rank_unit);
        imgRetreat = (ImageView) rootView.findViewById(R.id.imgRetreat);
        imgAdvance = (ImageView) rootView.findViewById(R.id.imgAdvance);
        iv_zidingyi = (ImageView) rootView.findViewById(R.id.iv_zidingyi);
        imgRetreat.setOnClickListener(this);
        imgAdvance.setOnClickListener(this);
        // Opens the indicator popup on the host. The cast means this fragment only works inside
        // ReportActivity, and the activity receives this fragment's own spinnerList object.
        ll_report_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ReportActivity) getContext()).setShowPopupWindow(spinnerList);
            }
        });
        // Maps the stored currency code to a symbol: "2" to $, "3" to ￥, "4" to €, "5" to ￡,
        // anything else including null to ￥. The symbol is later appended to the chart's profit
        // units.
        String crrucy = LocalData.getInstance().getCrrucy();
        if ("2".equals(crrucy)) {
            crrucyNuit = "$";
            rank_unit_2.setText(getString(R.string.profit) + "\n($)");
        } else if ("3".equals(crrucy)) {
            crrucyNuit = "￥";
            rank_unit_2.setText(getString(R.string.profit) + "\n(￥)");
        } else if ("4".equals(crrucy)) {
            crrucyNuit = "€";
            rank_unit_2.setText(getString(R.string.profit) + "\n(€)");
        } else if ("5".equals(crrucy)) {
            crrucyNuit = "￡";
            rank_unit_2.setText(getString(R.string.profit) + "\n(￡)");
        } else {
            crrucyNuit = "￥";
            rank_unit_2.setText(getString(R.string.profit) + "\n(￥)");
        }
        // Both heads must be found before initLinearLayout, which toggles their visibility.
        timesReportHead = (LinearLayout) rootView.findViewById(R.id.times_report_head);
        stationReportHead = (LinearLayout) rootView.findViewById(R.id.station_report_head);
        // Fills llReportList and llStationReportList once; running it again would append duplicate
        // entries and break the index mapping.
        initLinearLayout(rootView);

        title_horizontalScrollView = (MyHorizontalScrollView) rootView.findViewById(R.id.horizontalscrollview_title);
        content_horizontalScrollView = (MyHorizontalScrollView) rootView.findViewById(R.id.content_horsv);
        pullToRefreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.inverter_report__refresh_scrollview);
        pullToRefreshScrollView.getLoadingLayoutProxy(false, true);
        // stateType starts at 1, so pulling is disabled until the user switches to station mode;
        // the toggle in onClick flips the mode again.
        pullToRefreshScrollView.setMode(stateType == 1 ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.BOTH);
        // The (true, false) proxy is the pull-down header and the (false, true) proxy is the
        // pull-up footer.
        pullToRefreshScrollView.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.pull_refresh));
        pullToRefreshScrollView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.updating));
        pullToRefreshScrollView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.release_load));
        pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.load_more));
        pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.updating));
        pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_load));
        // Pull-down restarts at page 1 and replaces the rows; pull-up asks for the next page and
        // appends. Both set reportRequest, so only the list is requested and dataComeBack starts
        // at 1.
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageNo = 1;
                refresh = true;
                reportRequest = true;
                requestReportData(checkId);
                title_horizontalScrollView.scrollTo(0, 0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Undone in getReportData when the next page comes back empty, so a failed page is
                // not skipped on the next pull.
                pageNo++;
                refresh = false;
                reportRequest = true;
                requestReportData(checkId);
            }
        });
        reportTimeShow = (TextView) rootView.findViewById(R.id.report_time_show);
        // Hides the forward arrow whenever the label equals the formatted creation time for the
        // current period. Setting the label elsewhere therefore updates the arrow as a side
        // effect.
        reportTimeShow.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The field checkId is read here, so callers must assign the new period before
                // setting the label text.
                switch (checkId) {
                    case R.id.radio_day:
                        if (Utils.getFormatTimeYYMMDD(nowTime).equals(editable.toString())) {
                            imgAdvance.setVisibility(View.GONE);
                        } else {
                            imgAdvance.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.radio_month:
                        if (Utils.getFormatTimeYYYYMM(nowTime).equals(editable.toString())) {
                            imgAdvance.setVisibility(View.GONE);
                        } else {
                            imgAdvance.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Total and year views both show a four-digit year, so they share the same
                    // comparison.
                    case R.id.radio_total:
                        if (Utils.getFormatTimeYYYY(nowTime).equals(editable.toString())) {
                            imgAdvance.setVisibility(View.GONE);
                        } else {
                            imgAdvance.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.radio_year:
                        if (Utils.getFormatTimeYYYY(nowTime).equals(editable.toString())) {
                            imgAdvance.setVisibility(View.GONE);
                        } else {
                            imgAdvance.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        });
        // Each horizontal scroller is registered with the other so the title row and the value
        // grid are paired.
        title_horizontalScrollView.setmView(content_horizontalScrollView);
        content_horizontalScrollView.setmView(title_horizontalScrollView);

        combineChart = (CombinedChart) rootView.findViewById(R.id.chart_line);
        rlReportTimeShow = (RelativeLayout) rootView.findViewById(R.id.rl_report_time_show);
        iv_zidingyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePickerView();
            }
        });
        liftlistView = (MyBandListView) rootView.findViewById(R.id.lift_listview);
        // An empty footer is added to each list so both carry the same extra row after the data.
        View footerLeft = new View(getActivity());
        liftlistView.addFooterView(footerLeft);
        rightListView = (MyBandListView) rootView.findViewById(R.id.right_container_listview);
        View footerRight = new View(getActivity());
        rightListView.addFooterView(footerRight);
        // Both adapters count stationReportKpiInfo, so the left and right lists always have the
        // same number of data rows.
        adapter = new ReportAdapter();
        liftlistView.setAdapter(adapter);
        rightAdapter = new ReportRightAdapter();
        rightListView.setAdapter(rightAdapter);

        // One string per day of the current month, e.g. a 30-day month gives "1" to "30".
        days = new String[getCurrentMonthDay()];
        for (int i = 0; i < days.length; i++) {
            days[i] = String.valueOf(i + 1);
        }

        for (int i = 0; i < times.length; i++) {
            times[i] = String.valueOf(i);
        }
        //---------------标题栏---------------
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_left = (TextView) rootView.findViewById(R.id.tv_left);
        tv_left.setVisibility(View.VISIBLE);
        // The back label closes the whole host activity rather than popping this fragment.
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        tv_title.setText(getActivity().getResources().getString(R.string.capacity_report_icleanpower));
        //---------------标题栏---------------
        radioGroup = (RadioGroup) rootView.findViewById(R.id.switch_icon);
        radioGroup.setOnCheckedChangeListener(this);
        radioDay = (RadioButton) rootView.findViewById(R.id.radio_day);
        radioMonth = (RadioButton) rootView.findViewById(R.id.radio_month);
        radioYear = (RadioButton) rootView.findViewById(R.id.radio_year);
        radioTotal = (RadioButton) rootView.findViewById(R.id.radio_total);
        // The order must match positions 0 to 3 used by setRadioBackChange and the drawables
        // chosen there.
        radioButtons = new RadioButton[]{radioDay, radioMonth, radioYear, radioTotal};
        // Runs against the empty chart object made in onCreate, before any reply, so it only
        // clears the value lists.
        generateData("day");
        // selectedTime must be set before the request, which sends it as statTime.
        selectedTime = System.currentTimeMillis();
        requestReportData(checkId);
        // Setting the label fires the watcher; with today's date shown, the forward arrow is
        // hidden from the start.
        reportTimeShow.setText(Utils.getFormatTimeYYMMDD(selectedTime));
        return rootView;
    }

    /* *
     * @despription 初始化布局的设置
     * @params [view]
     * @return void
     */
    private void initLinearLayout(View view) {
        // stateType is still at its initial value here, so the time header shows first.
        if (stateType == 1) {
            timesReportHead.setVisibility(View.VISIBLE);
            stationReportHead.setVisibility(View.GONE);
        } else {
            timesReportHead.setVisibility(View.GONE);
            stationReportHead.setVisibility(View.VISIBLE);
        }


        // The add order fixes the column mapping: indicator index i drives llReportList element
        // i-1, and the 27 entries must stay in the same order as the holder list built in
        // getTimesStyleView.
        llReportList.add((LinearLayout) view.findViewById(R.id.ll_installed_capacity_report));
        llReportList.add((LinearLayout) view.findViewById(R.id.ll_radiation_report));
        llReportList.add((LinearLayout) view.findViewById(R.id.ll_horizontal_radiation));
        llReportList.add((LinearLayout) view.findViewById(R.id.ll_sunshine_hours));
        llReportList.add((LinearLayout) view.findViewById(R.id.ll_temperature));
        llReportList.add((LinearLayout) view.findViewById(R.id.ll_theory_Power_report));
        llReportList.add((LinearLayout) view.findViewById(R.id.ll_user_power));
        llReportList.add((LinearLayout) view.findViewById(R.id.ll_totle_power));
        llReportList.add((LinearLayout) view.findViewById(R.id.ll_plan_power));
        llReportList.add((LinearLayout) view.findViewById(R.id.ll_ongrid_power));
        llReportList.add((LinearLayout) view.findViewById(R.id.ll_perpower_ratio));
        llReportList.add((LinearLayout) view.findViewById(R.id.ll_perpower_group));
        llReportList.add((LinearLayout) view.findViewById(R.id.ll_buypower));
        llReportList.add((LinearLayout) view.findViewById(R.id.ll_powercuts));
        llReportList.add((LinearLayout) view.findViewById(R.id.ll_user_power_hu));
        llReportList.add((LinearLayout) view.findViewById(R.id.ll_powerseandproduchouse));
        llReportList.add((LinearLayout) view.findViewById(R.id.ll_pselfusepowerratio));
        llReportList.add((LinearLayout) view.findViewById(R.id.ll_poweruseandproducfactory));
        llReportList.add((LinearLayout) view.findViewById(R.id.ll_syfactoryuserd));
        llReportList.add((LinearLayout) view.findViewById(R.id.ll_synstatusepowerratio));
        llReportList.add((LinearLayout) view.findViewById(R.id.ll_acpeakpower));
        llReportList.add((LinearLayout) view.findViewById(R.id.ll_performanceratio));
        llReportList.add((LinearLayout) view.findViewById(R.id.ll_re_total_CO2_report));
        llReportList.add((LinearLayout) view.findViewById(R.id.ll_re_total_coal));
        llReportList.add((LinearLayout) view.findViewById(R.id.ll_reduction_total_tree));
        llReportList.add((LinearLayout) view.findViewById(R.id.ll_rank_unit));
        llReportList.add((LinearLayout) view.findViewById(R.id.ll_fulfilment_ratio));
        // Same mapping for station mode, 31 entries in the order of the holder list built in
        // getStationStyleView.
        llStationReportList.add((LinearLayout) view.findViewById(R.id.ll_station_name));
        llStationReportList.add((LinearLayout) view.findViewById(R.id.ll_station_address));
        llStationReportList.add((LinearLayout) view.findViewById(R.id.ll_grid_type));
        llStationReportList.add((LinearLayout) view.findViewById(R.id.ll_installed_capacity));
        llStationReportList.add((LinearLayout) view.findViewById(R.id.ll_total_irradiation));
        llStationReportList.add((LinearLayout) view.findViewById(R.id.ll_plane_total_irradiation));
        llStationReportList.add((LinearLayout) view.findViewById(R.id.ll_sunshine_length));
        llStationReportList.add((LinearLayout) view.findViewById(R.id.ll_average_temperature));
        llStationReportList.add((LinearLayout) view.findViewById(R.id.ll_theoretical_power));
        llStationReportList.add((LinearLayout) view.findViewById(R.id.ll_station_power));
        llStationReportList.add((LinearLayout) view.findViewById(R.id.ll_station_total_power));
        llStationReportList.add((LinearLayout) view.findViewById(R.id.ll_station_plan_power));
        llStationReportList.add((LinearLayout) view.findViewById(R.id.ll_internet_power));
        llStationReportList.add((LinearLayout) view.findViewById(R.id.ll_equivalent_hours));
        llStationReportList.add((LinearLayout) view.findViewById(R.id.ll_equivalent_group_hours));
        llStationReportList.add((LinearLayout) view.findViewById(R.id.ll_net_feed));
        llStationReportList.add((LinearLayout) view.findViewById(R.id.ll_power_loss));
        llStationReportList.add((LinearLayout) view.findViewById(R.id.ll_energy_used));
        llStationReportList.add((LinearLayout) view.findViewById(R.id.ll_self_use_power));
        llStationReportList.add((LinearLayout) view.findViewById(R.id.ll_self_use_rate));
        llStationReportList.add((LinearLayout) view.findViewById(R.id.ll_factory_power));
        llStationReportList.add((LinearLayout) view.findViewById(R.id.ll_complex_factory_power));
        llStationReportList.add((LinearLayout) view.findViewById(R.id.ll_complex_factory_rate));
        llStationReportList.add((LinearLayout) view.findViewById(R.id.ll_peak_power));
        llStationReportList.add((LinearLayout) view.findViewById(R.id.ll_system_efficiency));
        llStationReportList.add((LinearLayout) view.findViewById(R.id.ll_load_factor));
        llStationReportList.add((LinearLayout) view.findViewById(R.id.ll_co2_reduction));
        llStationReportList.add((LinearLayout) view.findViewById(R.id.ll_saving_standard_coal));
        llStationReportList.add((LinearLayout) view.findViewById(R.id.ll_tree_plant));
        llStationReportList.add((LinearLayout) view.findViewById(R.id.ll_station_income));
        llStationReportList.add((LinearLayout) view.findViewById(R.id.ll_completion_rate));

    }

    /* *
     * @despription 统计图表数据初始化
     * @params [type]
     * @return void
     */
    private void generateData(String type) {
        // Everything is cleared first, so a reply with missing axes leaves no points from a
        // previous period behind.
        xAxisValues.clear();
        wanlineValues.clear();
        wanBarValues.clear();
        wanUserPower.clear();
        lineValues.clear();
        barValues.clear();
        usePower.clear();
        wanBarValues.clear();
        wanUserPower.clear();
        // With no chart list at all the method returns before touching the chart, so the previous
        // drawing stays on screen.
        if (stationKpiChartList.getKpiChartList() == null) {
            return;
        }
        // Any empty or missing axis clears the chart. The loop below also needs yAxis to hold at
        // least two series, each as long as the x axis.
        if (stationKpiChartList.getKpiChartList().getxAxis() == null || stationKpiChartList.getKpiChartList().getxAxis().size() == 0 || stationKpiChartList.getKpiChartList().getyAxis() == null
                || stationKpiChartList.getKpiChartList().getyAxis().size() == 0 || stationKpiChartList.getKpiChartList().getY2Axis() == null || stationKpiChartList.getKpiChartList().getY2Axis().size() == 0) {
            combineChart.clear();
            return;
        }
        // Reads one point per x label. In station mode the break at i == 25 keeps only indices 0
        // to 24, so at most 25 points are drawn.
        for (int i = 0; i < stationKpiChartList.getKpiChartList().getxAxis().size(); i++) {
            if (i == 25 && stateType == 2) {
                break;
            }
            xAxisValues.add(stationKpiChartList.getKpiChartList().getxAxis().get(i));

            // Empty or "-" entries become Float.MIN_VALUE, a placeholder that the scaling loops
            // copy unchanged; any other non-numeric text makes Float.parseFloat throw
            // NumberFormatException.
            if (!TextUtils.isEmpty(stationKpiChartList.getKpiChartList().getyAxis().get(0).get(i)) && !(stationKpiChartList.getKpiChartList().getyAxis().get(0).get(i)).equals("-")) {
                barValues.add(Float.parseFloat(stationKpiChartList.getKpiChartList().getyAxis().get(0).get(i)));
            } else {
                barValues.add(Float.MIN_VALUE);
            }
            if (!TextUtils.isEmpty(stationKpiChartList.getKpiChartList().getyAxis().get(1).get(i)) && !(stationKpiChartList.getKpiChartList().getyAxis().get(1).get(i)).equals("-")) {
                usePower.add(Float.parseFloat(stationKpiChartList.getKpiChartList().getyAxis().get(1).get(i)));
            } else {
                usePower.add(Float.MIN_VALUE);
            }
            if (!TextUtils.isEmpty(stationKpiChartList.getKpiChartList().getY2Axis().get(i)) && !(stationKpiChartList.getKpiChartList().getY2Axis().get(i)).equals("-")) {
                lineValues.add(Float.parseFloat(stationKpiChartList.getKpiChartList().getY2Axis().get(i)));
            } else {
                lineValues.add(Float.MIN_VALUE);
            }

        }
        // Above 16 labels, time mode reduces the label count with getMaxNum, so 24 points give 12
        // labels and 31 give 15; station mode uses a fixed 9.
        if (xAxisValues.size() > 16) {
            combineChart.getXAxis().setLabelCount(stateType == 1 ? getMaxNum(xAxisValues.size()) : 9);
        }
        // lineValues holds at least one value here, because the x axis was checked non-empty and
        // index 0 is always read, so Collections.max cannot fail on an empty list.
        String unitConversionUnit = Utils.getNumberUnit(Collections.max(lineValues), getContext());
        report_yuan_xiangqing.setText(unitConversionUnit + crrucyNuit);
        rankUnit.setText(getResources().getString(R.string.profit) + "(" + unitConversionUnit + crrucyNuit + ")");
        // Every real line value is divided by the same multiple derived from the series maximum,
        // so the unit label set just above matches the scaled numbers.
        for (int i = 0; i < lineValues.size(); i++) {
            if (lineValues.get(i) == Float.MIN_VALUE) {
                wanlineValues.add(lineValues.get(i));
            } else {
                wanlineValues.add(lineValues.get(i) / Utils.getNumberUnitConversionMultiple(Collections.max(lineValues)));
            }
        }
        // Picks whichever bar series has the larger maximum, so generation and consumption share
        // one kWh unit and one divisor and stay comparable on the same axis.
        List<Float> listBarAll = Collections.max(barValues) > Collections.max(usePower) ? barValues : usePower;
        float unitDivider = Collections.max(listBarAll);
        String unitConversionkWhUnit = Utils.getUnitConversionkWhUnit(unitDivider, getContext());
        userPowerUnit.setText(unitConversionkWhUnit);

        powerGenerationUnit.setText(getResources().getString(R.string.generating_capacity) + "(" + unitConversionkWhUnit + ")");
        use_power_title.setText(getResources().getString(R.string.use_power_consumption_no) + "(" + unitConversionkWhUnit + ")");
        // barValues and usePower were appended in the same iterations, so they have equal length
        // and index i is valid in both.
        for (int i = 0; i < barValues.size(); i++) {
            if (barValues.get(i) == Float.MIN_VALUE) {
                wanBarValues.add(barValues.get(i));
            } else {
                wanBarValues.add((barValues.get(i)) / Utils.getNumberUnitConversionMultiple(unitDivider));
            }
            if (usePower.get(i) == Float.MIN_VALUE) {
                wanUserPower.add(usePower.get(i));
            } else {
                wanUserPower.add((usePower.get(i)) / Utils.getNumberUnitConversionMultiple(unitDivider));
            }
        }
        // The two-bar chart is only drawn when the chart reply reports a meter and the view is not
        // the per-time day view; every other case draws one bar series plus the line and hides the
        // consumption title.
        if (hasMeter) {
            if (checkId == R.id.radio_day && stateType == 1) {
                use_power_title.setVisibility(View.GONE);
                MPChartHelper.setCombineChart(combineChart, xAxisValues, wanlineValues, wanBarValues, getString(R.string.rank), getString(R.string.yield), type, unitConversionUnit, unitConversionkWhUnit, crrucyNuit);
            } else {
                use_power_title.setVisibility(View.VISIBLE);
                MPChartHelper.setCombineChartTwoBar(combineChart, xAxisValues, wanBarValues, wanUserPower, wanlineValues, getString(R.string.yield),
                        getString(R.string.use_power_consumption), getString(R.string.rank), type, unitConversionUnit, unitConversionkWhUnit, crrucyNuit);
            }
        } else {
            use_power_title.setVisibility(View.GONE);
            MPChartHelper.setCombineChart(combineChart, xAxisValues, wanlineValues, wanBarValues, getString(R.string.rank), getString(R.string.yield), type, unitConversionUnit, unitConversionkWhUnit, crrucyNuit);
        }

        // The formatter reads the xAxisValues field, which is cleared and refilled in place, so it
        // always shows the current labels. Out-of-range positions give "", and labels longer than
        // four characters are cut to three, e.g. "January" becomes "Jan"; a label of exactly four
        // characters is kept whole.
        combineChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if ((value < 0) || (value > xAxisValues.size() - 1)) {
                    return "";
                } else {
                    if (xAxisValues.get((int) value).length() > 4) {
                        return xAxisValues.get((int) value).substring(0, 3);
                    } else {
                        return xAxisValues.get((int) value);
                    }
                }
            }
        });
        // The notice appears only when every bar value is the placeholder: the set then holds one
        // element, and that element is Float.MIN_VALUE.
        HashSet<Float> listAll = new HashSet<>(barValues);
        if (1 == listAll.size() && barValues.get(0) == Float.MIN_VALUE) {
            report_tv_notion.setVisibility(View.VISIBLE);
        } else {
            report_tv_notion.setVisibility(View.GONE);
        }
    }

    /**
     * Halves with integer division until the value is at most 16, e.g. 40 to 20 to 10, or 17 to 8.
     */
    private int getMaxNum(int i) {
        if (i > 16) {
            return getMaxNum(i / 2);
        } else {
            return i;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Moves to day 1 and then rolls the date back by one. roll wraps inside the same month without
     * changing the month, so the result is the month's last day, e.g. 29 for February in a leap
     * year.
     */
    public static int getCurrentMonthDay() {
        Calendar aCalendar = Calendar.getInstance();
        aCalendar.set(Calendar.DAY_OF_MONTH, 1);
        aCalendar.roll(Calendar.DATE, -1);
        return aCalendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the model's pending tasks first, then detaches the view that onCreate attached.
        reportPresenter.getModel().cancelAllTask();
        reportPresenter.onViewDetached();
    }

    /**
     * The guards make repeated show or dismiss calls harmless, since requests and replies can
     * overlap.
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

    @Override
    public void setSpinnerList(LinkedList<Indicator> list, boolean isRefresh) {
        if (spinnerList != null) {
            spinnerList.clear();
            spinnerList.addAll(list);
        } else {
            spinnerList = list;
        }
        // Only a refreshing call recomputes header columns and redraws rows; otherwise the new
        // choices show on the next redraw.
        if (isRefresh) {
            initTiltIsShow();
            adapter.notifyDataSetChanged();
            rightAdapter.notifyDataSetChanged();
        }
        // Saves under the key for the current period and mode, e.g. userId + "mothestation" for
        // the month view in station mode; these are the same eight keys that clearIndicators
        // deletes and initializeSpinnerList reads.
        if (dateTime) {
            if (stateType == 1) {
                localData.setDateDataList(userId + "day", list);
            } else {
                localData.setDateDataList(userId + "daystation", list);
            }
        } else if (motheTime) {
            if (stateType == 1) {
                localData.setMotheDataList(userId + "mothe", list);
            } else {
                localData.setMotheDataList(userId + "mothestation", list);
            }
        } else if (yearTime) {
            if (stateType == 1) {
                localData.setYearDataList(userId + "year", list);
            } else {
                localData.setYearDataList(userId + "yearstation", list);
            }
        } else if (yearsTime) {
            if (stateType == 1) {
                localData.setYearsDataList(userId + "years", list);
            } else {
                localData.setYearsDataList(userId + "yearsstation", list);
            }
        }
    }

    /**
     * Removes all eight period and mode keys for the current user.
     */
    private void clearIndicators() {
        localData.removeValue(userId + "day");
        localData.removeValue(userId + "daystation");
        localData.removeValue(userId + "mothe");
        localData.removeValue(userId + "mothestation");
        localData.removeValue(userId + "year");
        localData.removeValue(userId + "yearstation");
        localData.removeValue(userId + "years");
        localData.removeValue(userId + "yearsstation");
    }

    /**
     * Rebuilds spinnerList after each list reply. It uses the saved list for the current period
     * and mode when one exists, or builds defaults from the indicator array and saves them, then
     * adjusts the meter and build-dependent indicators and refreshes the header columns.
     */
    public void initializeSpinnerList() {
        spinnerList.clear();
        // The indicator array changes with the mode, and every index used below refers to this
        // array.
        if (stateType == 1) {
            indicators = getContext().getResources().getStringArray(R.array.fragment_report_indicators_times);
        } else {
            indicators = getContext().getResources().getStringArray(R.array.fragment_report_indicators_station);
        }
        if (dateTime) {
            if (stateType == 1) {
                // A non-empty saved list wins over the defaults, so choices the user made in the
                // popup survive later replies for the same period and mode.
                LinkedList<Indicator> savedIndicators = localData.getDateDataList(userId + "day");
                if (savedIndicators == null || savedIndicators.size() == 0) {
                    for (int i = 0; i < indicators.length; i++) {
                        // The per-time day defaults keep only indices 0, 2, 3, 5, 6, 7, 10 and 26;
                        // of those, only 7, 10 and 26 start checked.
                        if (i != 0 && i != 2 && i != 3 && i != 5 && i != 6 && i != 7 && i != 10 && i != 26) {
                            continue;
                        }
                        Indicator indicator = new Indicator(i, indicators[i]);
                        if (i == 7 || i == 10 || i == 26) {
                            // defaultChecked records the starting state alongside the current
                            // checked flag.
                            indicator.setChecked(true);
                            indicator.setDefaultChecked(true);
                        } else {
                            indicator.setChecked(false);
                            indicator.setDefaultChecked(false);
                        }
                        spinnerList.add(indicator);
                    }
                    // The freshly built defaults are saved at once, so the next reply for this
                    // period takes the saved branch.
                    localData.setDateDataList(userId + "day", spinnerList);
                } else {
                    spinnerList.addAll(savedIndicators);
                }
            } else {
                LinkedList<Indicator> savedIndicators = localData.getDateDataList(userId + "daystation");
                if (savedIndicators == null || savedIndicators.size() == 0) {
                    for (int i = 0; i < indicators.length; i++) {
                        // Station-mode day defaults keep every index except 12, 29 and 31, and
                        // start with the listed eleven indices checked.
                        if (i == 12 || i == 29 || i == 31) {
                            continue;
                        }
                        Indicator indicator = new Indicator(i, indicators[i]);
                        if (i == 1 || i == 2 || i == 3 || i == 5 || i == 10 || i == 13 || i == 14 || i == 18 || i == 21 || i == 25 || i == 30) {
                            indicator.setChecked(true);
                            indicator.setDefaultChecked(true);
                        } else {
                            indicator.setChecked(false);
                            indicator.setDefaultChecked(false);
                        }
                        spinnerList.add(indicator);
                    }
                    localData.setDateDataList(userId + "daystation", spinnerList);
                } else {
                    spinnerList.addAll(savedIndicators);
                }
            }
        } else if (motheTime) {
            if (stateType == 1) {
                LinkedList<Indicator> savedIndicators = localData.getMotheDataList(userId + "mothe");
                if (savedIndicators == null || savedIndicators.size() == 0) {
                    for (int i = 0; i < indicators.length; i++) {
                        // Per-time month defaults drop indices 9, 25 and 27.
                        if (i == 9 || i == 25 || i == 27) {
                            continue;
                        }
                        Indicator indicator = new Indicator(i, indicators[i]);
                        if (i == 2 || i == 7 || i == 10 || i == 11 || i == 15 || i == 18 || i == 22 || i == 26) {
                            indicator.setChecked(true);
                            indicator.setDefaultChecked(true);
                        } else {
                            indicator.setChecked(false);
                            indicator.setDefaultChecked(false);
                        }
                        spinnerList.add(indicator);
                    }
                    localData.setMotheDataList(userId + "mothe", spinnerList);
                } else {
                    spinnerList.addAll(savedIndicators);
                }
            } else {
                LinkedList<Indicator> savedIndicators = localData.getDateDataList(userId + "mothestation");
                if (savedIndicators == null || savedIndicators.size() == 0) {
                    for (int i = 0; i < indicators.length; i++) {
                        // Station-mode month defaults drop indices 11 and 29, and pre-check the
                        // same set as the day view plus index 31.
                        if (i == 11 || i == 29) {
                            continue;
                        }
                        Indicator indicator = new Indicator(i, indicators[i]);
                        if (i == 1 || i == 2 || i == 3 || i == 5 || i == 10 || i == 13 || i == 14 || i == 18 || i == 21 || i == 25 || i == 30 || i == 31) {
                            indicator.setChecked(true);
                            indicator.setDefaultChecked(true);
                        } else {
                            indicator.setChecked(false);
                            indicator.setDefaultChecked(false);
                        }
                        spinnerList.add(indicator);
                    }
                    localData.setMotheDataList(userId + "mothestation", spinnerList);
                } else {
                    spinnerList.addAll(savedIndicators);
                }
            }
        } else if (yearTime) {
            if (stateType == 1) {
                LinkedList<Indicator> savedIndicators = localData.getYearDataList(userId + "year");
                if (savedIndicators == null || savedIndicators.size() == 0) {
                    for (int i = 0; i < indicators.length; i++) {
                        // Per-time year defaults drop 8 and 25; the total view below drops only 8,
                        // and both pre-check the same nine indices.
                        if (i == 8 || i == 25) {
                            continue;
                        }
                        Indicator indicator = new Indicator(i, indicators[i]);
                        if (i == 2 || i == 7 || i == 10 || i == 11 || i == 15 || i == 18 || i == 22 || i == 26 || i == 27) {
                            indicator.setChecked(true);
                            indicator.setDefaultChecked(true);
                        } else {
                            indicator.setChecked(false);
                            indicator.setDefaultChecked(false);
                        }
                        spinnerList.add(indicator);
                    }
                    localData.setYearDataList(userId + "year", spinnerList);
                } else {
                    spinnerList.addAll(savedIndicators);
                }
            } else {
                LinkedList<Indicator> savedIndicators = localData.getDateDataList(userId + "yearstation");
                if (savedIndicators == null || savedIndicators.size() == 0) {
                    for (int i = 0; i < indicators.length; i++) {
                        // The station-mode year and total defaults drop only index 11.
                        if (i == 11) {
                            continue;
                        }
                        Indicator indicator = new Indicator(i, indicators[i]);
                        if (i == 1 || i == 2 || i == 3 || i == 5 || i == 10 || i == 13 || i == 14 || i == 18 || i == 21 || i == 25 || i == 30 | i == 31) {
                            indicator.setChecked(true);
                            indicator.setDefaultChecked(true);
                        } else {
                            indicator.setChecked(false);
                            indicator.setDefaultChecked(false);
                        }
                        spinnerList.add(indicator);
                    }
                    localData.setYearDataList(userId + "yearstation", spinnerList);
                } else {
                    spinnerList.addAll(savedIndicators);
                }
            }
        } else if (yearsTime) {
            if (stateType == 1) {
                LinkedList<Indicator> savedIndicators = localData.getYearsDataList(userId + "years");
                if (savedIndicators == null || savedIndicators.size() == 0) {
                    for (int i = 0; i < indicators.length; i++) {
                        if (i == 8) {
                            continue;
                        }
                        Indicator indicator = new Indicator(i, indicators[i]);
                        if (i == 2 || i == 7 || i == 10 || i == 11 || i == 15 || i == 18 || i == 22 || i == 26 || i == 27) {
                            indicator.setChecked(true);
                            indicator.setDefaultChecked(true);
                        } else {
                            indicator.setChecked(false);
                            indicator.setDefaultChecked(false);
                        }
                        spinnerList.add(indicator);
                    }
                    localData.setYearsDataList(userId + "years", spinnerList);
                } else {
                    spinnerList.addAll(savedIndicators);
                }
            } else {
                LinkedList<Indicator> savedIndicators = localData.getDateDataList(userId + "yearsstation");
                if (savedIndicators == null || savedIndicators.size() == 0) {
                    for (int i = 0; i < indicators.length; i++) {
                        if (i == 11) {
                            continue;
                        }
                        Indicator indicator = new Indicator(i, indicators[i]);
                        if (i == 1 || i == 2 || i == 3 || i == 5 || i == 10 || i == 13 || i == 14 || i == 18 || i == 21 || i == 25 || i == 30 | i == 31) {
                            indicator.setChecked(true);
                            indicator.setDefaultChecked(true);
                        } else {
                            indicator.setChecked(false);
                            indicator.setDefaultChecked(false);
                        }
                        spinnerList.add(indicator);
                    }
                    localData.setYearsDataList(userId + "yearsstation", spinnerList);
                } else {
                    spinnerList.addAll(savedIndicators);
                }
            }
        }
        // Time mode: when the list reply reports a meter and the view is not daily, indicator 15
        // is appended unchecked if missing; otherwise it is removed if present. Station mode
        // applies the same rule to indicator 18, without the daily exception.
        if (stateType == 1) {
            if (hasMeterList && !dateTime) {
                if (!toCheckMeter()) {
                    Indicator indicator = new Indicator(15, indicators[15]);
                    indicator.setChecked(false);
                    indicator.setDefaultChecked(false);
                    spinnerList.add(indicator);
                }
            } else {
                if (toCheckMeter()) {
                    for (int i = 0; i < spinnerList.size(); i++) {
                        // Entries are matched by display text against the indicator array, not by
                        // index, and only the first match is removed.
                        if (indicators[15].equals(spinnerList.get(i).getItem())) {
                            spinnerList.remove(i);
                            break;
                        }
                    }
                }
            }
            // Integer.valueOf throws NumberFormatException for a non-numeric build code; values
            // below 4 drop indicator 12 in time mode and indicator 15 in station mode.
            if (Integer.valueOf(localData.getWebBuildCode()) < 4) {
                for (int i = 0; i < spinnerList.size(); i++) {
                    if (indicators[12].equals(spinnerList.get(i).getItem())) {
                        spinnerList.remove(i);
                        break;
                    }
                }
            }
        } else {
            // Without the code flag, station mode drops indicator 1.
            if (!localData.isHasCode()) {
                for (int i = 0; i < spinnerList.size(); i++) {
                    if (indicators[1].equals(spinnerList.get(i).getItem())) {
                        spinnerList.remove(i);
                        break;
                    }
                }
            }
            if (hasMeterList) {
                if (!toCheckMeter()) {
                    Indicator indicator = new Indicator(18, indicators[18]);
                    indicator.setChecked(false);
                    indicator.setDefaultChecked(false);
                    spinnerList.add(indicator);
                }
            } else {
                if (toCheckMeter()) {
                    for (int i = 0; i < spinnerList.size(); i++) {
                        if (indicators[18].equals(spinnerList.get(i).getItem())) {
                            spinnerList.remove(i);
                            break;
                        }
                    }
                }
            }
            if (Integer.valueOf(localData.getWebBuildCode()) < 4) {
                for (int i = 0; i < spinnerList.size(); i++) {
                    if (indicators[15].equals(spinnerList.get(i).getItem())) {
                        spinnerList.remove(i);
                        break;
                    }
                }
            }
        }

        // The header columns must follow the final list, after all additions and removals.
        initTiltIsShow();
    }

    /**
     * Reports whether the mode's meter indicator (index 15 for times, 18 for stations) is present,
     * compared by display text.
     */
    private boolean toCheckMeter() {
        if (stateType == 1) {
            for (int i = 0; i < spinnerList.size(); i++) {
                if (indicators[15].equals(spinnerList.get(i).getItem())) {
                    return true;
                }
            }
        } else {
            for (int i = 0; i < spinnerList.size(); i++) {
                if (indicators[18].equals(spinnerList.get(i).getItem())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For each indicator index i from 1, header column i-1 is shown when a checked entry with
     * index i is found, and hidden otherwise. The scan starts at list position 1, so the first
     * entry never affects a column. With one entry or fewer the inner loop does not run and the
     * columns keep their old state. The array must not be longer than the column list plus one.
     */
    private void initTiltIsShow() {
        if (stateType == 1) {
            stationNameSort.setVisibility(View.GONE);
            // The header label text is fixed here rather than taken from resources.
            stateTypeName.setText("统计时间");
            timesReportHead.setVisibility(View.VISIBLE);
            stationReportHead.setVisibility(View.GONE);
            for (int i = 1; i < indicators.length; i++) {
                for (int k = 1; k < spinnerList.size(); k++) {
                    if (spinnerList.get(k).getIndex() == i && spinnerList.get(k).isChecked()) {
                        llReportList.get(i - 1).setVisibility(View.VISIBLE);
                        break;
                    } else {
                        llReportList.get(i - 1).setVisibility(View.GONE);
                    }
                }
            }
        } else {
            stationNameSort.setVisibility(View.VISIBLE);
            stateTypeName.setText("统计电站");
            timesReportHead.setVisibility(View.GONE);
            stationReportHead.setVisibility(View.VISIBLE);
            for (int i = 1; i < indicators.length; i++) {
                for (int k = 1; k < spinnerList.size(); k++) {
                    if (spinnerList.get(k).getIndex() == i && spinnerList.get(k).isChecked()) {
                        llStationReportList.get(i - 1).setVisibility(View.VISIBLE);
                        break;
                    } else {
                        llStationReportList.get(i - 1).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Left column adapter: one label per row, taken from the same row list as the right grid so
     * both lists stay aligned.
     */
    class ReportAdapter extends BaseAdapter {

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
            ViewHolder viewHolder = null;
            StationReportModel stationReportModel = stationReportKpiInfo.get(position);
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.report_listview_item, parent, false);
                viewHolder.stationName = (TextView) convertView.findViewById(R.id.tv_station_name);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.station_name_sort);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The sort arrow inside the row is hidden in both modes.
            if (stateType == 1) {
                viewHolder.imageView.setVisibility(View.INVISIBLE);
                String fmtCollectTimeStr = stationReportModel.getFmtCollectTimeStr();
                // With a null time string, a recycled row keeps the text of the row it last
                // showed.
                if (fmtCollectTimeStr != null) {
                    switch (checkId) {
                        case R.id.radio_day:
                            // The day view shows only the part after the single space, e.g. "X
                            // 08:00" becomes "08:00"; a string without exactly one space leaves
                            // the old text.
                            String[] strings = fmtCollectTimeStr.split(" ");
                            if (strings.length == 2) {
                                viewHolder.stationName.setText(strings[1]);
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
            } else if (stateType == 2) {
                L.d("", "");
                viewHolder.imageView.setVisibility(View.INVISIBLE);
                // Station mode shows the station short name from the kpi model.
                viewHolder.stationName.setText(stationReportModel.getsName());
            }

            return convertView;
        }

        class ViewHolder {
            TextView stationName;
            ImageView imageView;
        }
    }

    /**
     * Right grid adapter. It inflates a different row layout per mode and shows or hides each cell
     * with the same index rule as the header, so cells line up with their header columns.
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
        public int getItemViewType(int position) {
            // The mode value is returned as the view type; the getters below also check the holder
            // class, so a recycled row from the other mode is inflated again.
            return stateType;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StationReportModel stationReportModel = stationReportKpiInfo.get(position);
            if (stateType == 1) {
                return getTimesStyleView(position, convertView, parent, stationReportModel);
            } else {
                return getStationStyleView(position, convertView, parent, stationReportModel);
            }
        }

        private View getTimesStyleView(int position, View convertView, ViewGroup parent, StationReportModel stationReportModel) {
            RightViewHolder viewHolder = null;
            // A view whose tag is not a RightViewHolder was built for station mode and cannot be
            // reused here.
            if (convertView == null || !(convertView.getTag() instanceof RightViewHolder)) {
                viewHolder = new RightViewHolder();
                viewHolder.llReportListItem = new ArrayList<LinearLayout>();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.report_listview_item_right_icp, parent, false);
                viewHolder.tvCapacity = (TextView) convertView.findViewById(R.id.tv_installed_capacity_item);
                viewHolder.tvRadiation = (TextView) convertView.findViewById(R.id.tv_radiation_report_item);
                viewHolder.tvHorizontalRadiation = (TextView) convertView.findViewById(R.id.tv_horizontal_radiation_item);
                viewHolder.tvSunshineHours = (TextView) convertView.findViewById(R.id.tv_sunshine_hours_item);
                viewHolder.tvTemperature = (TextView) convertView.findViewById(R.id.tv_temperature_item);
                viewHolder.tvTheoryPower = (TextView) convertView.findViewById(R.id.tv_theory_power_report_item);
                viewHolder.tvPower = (TextView) convertView.findViewById(R.id.tv_power_item);
                viewHolder.tvTotlePower = (TextView) convertView.findViewById(R.id.tv_totle_power_item);
                viewHolder.tvPlanPower = (TextView) convertView.findViewById(R.id.tv_plan_power_item);
                viewHolder.tvOngridPower = (TextView) convertView.findViewById(R.id.tv_ongrid_power_item);
                viewHolder.tvPerpowerRatio = (TextView) convertView.findViewById(R.id.tv_perpower_ratio_report_item);
                viewHolder.tvPerpowerGroup = (TextView) convertView.findViewById(R.id.tv_perpower_ratio_group_item);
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

                // The holder's cell order mirrors llReportList, so index i-1 means the same
                // indicator in header and row.
                viewHolder.llInCapacityItem = (LinearLayout) convertView.findViewById(R.id.ll_installed_capacity_item);
                viewHolder.llReportListItem.add(viewHolder.llInCapacityItem);
                viewHolder.llRadiationItem = (LinearLayout) convertView.findViewById(R.id.ll_radiation_item);
                viewHolder.llReportListItem.add(viewHolder.llRadiationItem);
                viewHolder.llHorizonRadiationItem = (LinearLayout) convertView.findViewById(R.id.ll_horizontal_radiation_item);
                viewHolder.llReportListItem.add(viewHolder.llHorizonRadiationItem);
                viewHolder.llSunshineItem = (LinearLayout) convertView.findViewById(R.id.ll_sunshine_hours_item);
                viewHolder.llReportListItem.add(viewHolder.llSunshineItem);
                viewHolder.llTemperatureItem = (LinearLayout) convertView.findViewById(R.id.ll_temperature_item);
                viewHolder.llReportListItem.add(viewHolder.llTemperatureItem);
                viewHolder.llTheoryPowerItem = (LinearLayout) convertView.findViewById(R.id.ll_theory_power_report_item);
                viewHolder.llReportListItem.add(viewHolder.llTheoryPowerItem);
                viewHolder.llUserPowerItem = (LinearLayout) convertView.findViewById(R.id.ll_user_power_item);
                viewHolder.llReportListItem.add(viewHolder.llUserPowerItem);
                viewHolder.llTotlePowerItem = (LinearLayout) convertView.findViewById(R.id.ll_totle_power_item);
                viewHolder.llReportListItem.add(viewHolder.llTotlePowerItem);
                viewHolder.llPlanPowerItem = (LinearLayout) convertView.findViewById(R.id.ll_plan_power_item);
                viewHolder.llReportListItem.add(viewHolder.llPlanPowerItem);
                viewHolder.llOngridPowerItem = (LinearLayout) convertView.findViewById(R.id.ll_ongrid_power_item);
                viewHolder.llReportListItem.add(viewHolder.llOngridPowerItem);
                viewHolder.llPerpowerRatioItem = (LinearLayout) convertView.findViewById(R.id.ll_perpower_ratio_item);
                viewHolder.llReportListItem.add(viewHolder.llPerpowerRatioItem);
                viewHolder.llPerpowerGroupItem = (LinearLayout) convertView.findViewById(R.id.ll_perpower_group_item);
                viewHolder.llReportListItem.add(viewHolder.llPerpowerGroupItem);
                viewHolder.llBuypowerItem = (LinearLayout) convertView.findViewById(R.id.ll_buypower_report_item);
                viewHolder.llReportListItem.add(viewHolder.llBuypowerItem);
                viewHolder.llPowercutsItem = (LinearLayout) convertView.findViewById(R.id.ll_powercuts_report_item);
                viewHolder.llReportListItem.add(viewHolder.llPowercutsItem);
                viewHolder.llUserPowerHuItem = (LinearLayout) convertView.findViewById(R.id.ll_user_power_hu_item);
                viewHolder.llReportListItem.add(viewHolder.llUserPowerHuItem);
                viewHolder.llPowerSeandProducHouseItem = (LinearLayout) convertView.findViewById(R.id.ll_powerseandproduchouse_report_item);
                viewHolder.llReportListItem.add(viewHolder.llPowerSeandProducHouseItem);
                viewHolder.llpselfusepowerratioItem = (LinearLayout) convertView.findViewById(R.id.ll_pselfusepowerratio_report_item);
                viewHolder.llReportListItem.add(viewHolder.llpselfusepowerratioItem);
                viewHolder.llpoweruseandproducfactoryItem = (LinearLayout) convertView.findViewById(R.id.ll_poweruseandproducfactory_report_item);
                viewHolder.llReportListItem.add(viewHolder.llpoweruseandproducfactoryItem);
                viewHolder.llsyfactoryuserdItem = (LinearLayout) convertView.findViewById(R.id.ll_syfactoryuserd_item);
                viewHolder.llReportListItem.add(viewHolder.llsyfactoryuserdItem);
                viewHolder.llsynstatusepowerratioItem = (LinearLayout) convertView.findViewById(R.id.ll_synstatusepowerratio_item);
                viewHolder.llReportListItem.add(viewHolder.llsynstatusepowerratioItem);
                viewHolder.llacpeakpowerItem = (LinearLayout) convertView.findViewById(R.id.ll_acpeakpower_item);
                viewHolder.llReportListItem.add(viewHolder.llacpeakpowerItem);
                viewHolder.llperformanceratioItem = (LinearLayout) convertView.findViewById(R.id.ll_performanceratio_item);
                viewHolder.llReportListItem.add(viewHolder.llperformanceratioItem);
                viewHolder.llReTotalCO2Item = (LinearLayout) convertView.findViewById(R.id.ll_re_total_CO2_item);
                viewHolder.llReportListItem.add(viewHolder.llReTotalCO2Item);
                viewHolder.llReTotalCoalItem = (LinearLayout) convertView.findViewById(R.id.ll_re_total_coal_item);
                viewHolder.llReportListItem.add(viewHolder.llReTotalCoalItem);
                viewHolder.llReTotalTreeItem = (LinearLayout) convertView.findViewById(R.id.ll_reduction_total_tree_item);
                viewHolder.llReportListItem.add(viewHolder.llReTotalTreeItem);
                viewHolder.llRankUnitItem = (LinearLayout) convertView.findViewById(R.id.ll_rank_unit_2_item);
                viewHolder.llReportListItem.add(viewHolder.llRankUnitItem);
                viewHolder.llFulRatioItem = (LinearLayout) convertView.findViewById(R.id.ll_fulfilment_ratio_item);
                viewHolder.llReportListItem.add(viewHolder.llFulRatioItem);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (RightViewHolder) convertView.getTag();
            }
            // Texts are filled for every cell, visible or not; visibility is applied afterwards.
            initApiOne(viewHolder, stationReportModel);
            initApiTwo(viewHolder, stationReportModel);
            // Same scan as initTiltIsShow, applied to this row's cells so they match the header
            // columns.
            for (int i = 1; i < indicators.length; i++) {
                for (int k = 1; k < spinnerList.size(); k++) {
                    if (spinnerList.get(k).getIndex() == i && spinnerList.get(k).isChecked()) {
                        viewHolder.llReportListItem.get(i - 1).setVisibility(View.VISIBLE);
                        break;
                    } else {
                        viewHolder.llReportListItem.get(i - 1).setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }

        /**
         * Each value is shown rounded to 3 decimals through Utils.round, and a null or empty value
         * shows "-". Non-numeric text such as "-" makes Double.valueOf throw
         * NumberFormatException.
         */
        private void initApiOne(RightViewHolder viewHolder, StationReportModel stationReportModel) {

            if (!TextUtils.isEmpty(stationReportModel.getInstalledCapacity())) {
                viewHolder.tvCapacity.setText(Utils.round(Double.valueOf(stationReportModel.getInstalledCapacity())
                        , 3));
            } else {
                viewHolder.tvCapacity.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getRadiationIntensity())) {
                viewHolder.tvRadiation.setText(Utils.round(Double.valueOf(stationReportModel.getRadiationIntensity())
                        , 3));
            } else {
                viewHolder.tvRadiation.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getHorizontalRadiation())) {
                viewHolder.tvHorizontalRadiation.setText(Utils.round(Double.valueOf(stationReportModel.getHorizontalRadiation())
                        , 3));
            } else {
                viewHolder.tvHorizontalRadiation.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getSunshineHours())) {
                viewHolder.tvSunshineHours.setText(Utils.round(Double.valueOf(stationReportModel.getSunshineHours())
                        , 3));
            } else {
                viewHolder.tvSunshineHours.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getTemperature())) {
                viewHolder.tvTemperature.setText(Utils.round(Double.valueOf(stationReportModel.getTemperature())
                        , 3));
            } else {
                viewHolder.tvTemperature.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getTheoryPower())) {
                viewHolder.tvTheoryPower.setText(Utils.round(Double.valueOf(stationReportModel.getTheoryPower())
                        , 3));
            } else {
                viewHolder.tvTheoryPower.setText("-");
            }


            // The power cell shows productPower, and the total cell below shows totalPower.
            if (!TextUtils.isEmpty(stationReportModel.getProductPower())) {
                viewHolder.tvPower.setText(Utils.round(Double.valueOf(stationReportModel.getProductPower())
                        , 3));
            } else {
                viewHolder.tvPower.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getPlanPower())) {
                viewHolder.tvPlanPower.setText(Utils.round(Double.valueOf(stationReportModel.getPlanPower())
                        , 3));
            } else {
                viewHolder.tvPlanPower.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getTotalPower())) {
                viewHolder.tvTotlePower.setText(Utils.round(Double.valueOf(stationReportModel.getTotalPower())
                        , 3));
            } else {
                viewHolder.tvTotlePower.setText("-");
            }

            if (!TextUtils.isEmpty(stationReportModel.getOnGridPower())) {
                viewHolder.tvOngridPower.setText(Utils.round(Double.valueOf(stationReportModel.getOnGridPower())
                        , 3));
            } else {
                viewHolder.tvOngridPower.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getPerpowerRatio())) {
                viewHolder.tvPerpowerRatio.setText(Utils.round(Double.valueOf(stationReportModel.getPerpowerRatio())
                        , 3));
            } else {
                viewHolder.tvPerpowerRatio.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getGroupPerpowerRatio())) {
                viewHolder.tvPerpowerGroup.setText(Utils.round(Double.valueOf(stationReportModel.getGroupPerpowerRatio())
                        , 3));
            } else {
                viewHolder.tvPerpowerGroup.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getBuyPower())) {
                viewHolder.tvBuypower.setText(Utils.round(Double.valueOf(stationReportModel.getBuyPower())
                        , 3));
            } else {
                viewHolder.tvBuypower.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getPowerCuts())) {
                viewHolder.tvPowercuts.setText(Utils.round(Double.valueOf(stationReportModel.getPowerCuts())
                        , 3));
            } else {
                viewHolder.tvPowercuts.setText("-");
            }
        }

        /**
         * The remaining time-mode cells use the same empty-to-"-" and round-to-3 rule; the profit
         * cell shows powerProfit.
         */
        private void initApiTwo(RightViewHolder viewHolder, StationReportModel stationReportModel) {

            if (!TextUtils.isEmpty(stationReportModel.getPowerHouseUse())) {
                viewHolder.tvUserPower.setText(Utils.round(Double.valueOf(stationReportModel.getPowerHouseUse())
                        , 3));
            } else {
                viewHolder.tvUserPower.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getPowerUseAndProducHouse())) {
                viewHolder.tvPowerseandproduchouse.setText(Utils.round(Double.valueOf(stationReportModel.getPowerUseAndProducHouse())
                        , 3));
            } else {
                viewHolder.tvPowerseandproduchouse.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getSelfUsePowerRatio())) {
                viewHolder.tvSelfusepowerratio.setText(Utils.round(Double.valueOf(stationReportModel.getSelfUsePowerRatio())
                        , 3));
            } else {
                viewHolder.tvSelfusepowerratio.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getPowerUseAndProducFactory())) {
                viewHolder.tvPoweruseandproducfactory.setText(Utils.round(Double.valueOf(stationReportModel.getPowerUseAndProducFactory())
                        , 3));
            } else {
                viewHolder.tvPoweruseandproducfactory.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getSyFactoryUserd())) {
                viewHolder.tvSyfactoryuserd.setText(Utils.round(Double.valueOf(stationReportModel.getSyFactoryUserd())
                        , 3));
            } else {
                viewHolder.tvSyfactoryuserd.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getSynStatUsePowerRatio())) {
                viewHolder.tvSynstatusepowerratio.setText(Utils.round(Double.valueOf(stationReportModel.getSynStatUsePowerRatio())
                        , 3));
            } else {
                viewHolder.tvSynstatusepowerratio.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getAcPeakPower())) {
                viewHolder.tvAcpeakpower.setText(Utils.round(Double.valueOf(stationReportModel.getAcPeakPower())
                        , 3));
            } else {
                viewHolder.tvAcpeakpower.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getPerformanceRatio())) {
                viewHolder.tvPerformanceratio.setText(Utils.round(Double.valueOf(stationReportModel.getPerformanceRatio())
                        , 3));
            } else {
                viewHolder.tvPerformanceratio.setText("-");
            }

            if (!TextUtils.isEmpty(stationReportModel.getReductionTotalCO2())) {
                viewHolder.tvReTotalCO2.setText(Utils.round(Double.valueOf(stationReportModel.getReductionTotalCO2())
                        , 3));
            } else {
                viewHolder.tvReTotalCO2.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getReductionTotalCoal())) {
                viewHolder.tvReTotalCoal.setText(Utils.round(Double.valueOf(stationReportModel.getReductionTotalCoal())
                        , 3));
            } else {
                viewHolder.tvReTotalCoal.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getReductionTotalTree())) {
                viewHolder.tvReTotalTree.setText(Utils.round(Double.valueOf(stationReportModel.getReductionTotalTree())
                        , 3));
            } else {
                viewHolder.tvReTotalTree.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getPowerProfit())) {
                viewHolder.tvrankUnit.setText(Utils.round(Double.valueOf(stationReportModel.getPowerProfit())
                        , 3));
            } else {
                viewHolder.tvrankUnit.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getFulfilmentRatio())) {
                viewHolder.tvFulRatio.setText(Utils.round(Double.valueOf(stationReportModel.getFulfilmentRatio())
                        , 3));
            } else {
                viewHolder.tvFulRatio.setText("-");
            }
        }

        private View getStationStyleView(int position, View convertView, ViewGroup parent, StationReportModel stationReportModel) {
            StationViewHolder viewHolder = null;
            // A view tagged with the time-mode holder is discarded and a station row is inflated.
            if (convertView == null || !(convertView.getTag() instanceof StationViewHolder)) {
                viewHolder = new StationViewHolder();
                viewHolder.llReportListItem = new ArrayList<LinearLayout>();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.report_listview_item_station, parent, false);
                viewHolder.tvStationName = (TextView) convertView.findViewById(R.id.tv_station_name);
                viewHolder.tvStationAddress = (TextView) convertView.findViewById(R.id.tv_station_address);
                viewHolder.tvGridType = (TextView) convertView.findViewById(R.id.tv_grid_type);
                viewHolder.tvInstalledCapacity = (TextView) convertView.findViewById(R.id.tv_installed_capacity);
                viewHolder.tvTotalIrradiation = (TextView) convertView.findViewById(R.id.tv_total_irradiation);
                viewHolder.tvPlaneTotalIrradiation = (TextView) convertView.findViewById(R.id.tv_plane_total_irradiation);
                viewHolder.tvSunshineLength = (TextView) convertView.findViewById(R.id.tv_sunshine_length);
                viewHolder.tvAverageTemperature = (TextView) convertView.findViewById(R.id.tv_average_temperature);
                viewHolder.tvTheoreticalPower = (TextView) convertView.findViewById(R.id.tv_theoretical_power);
                viewHolder.tvStationPower = (TextView) convertView.findViewById(R.id.tv_station_power);
                viewHolder.tvStationTotalPower = (TextView) convertView.findViewById(R.id.tv_station_total_power);
                viewHolder.tvStationPlanPower = (TextView) convertView.findViewById(R.id.tv_station_plan_power);
                viewHolder.tvInternetPower = (TextView) convertView.findViewById(R.id.tv_internet_power);
                viewHolder.tvEquivalentHours = (TextView) convertView.findViewById(R.id.tv_equivalent_hours);
                viewHolder.tvEquivalentGroupHours = (TextView) convertView.findViewById(R.id.tv_equivalent_group_hours);
                viewHolder.tvNetFeed = (TextView) convertView.findViewById(R.id.tv_net_feed);
                viewHolder.tvPowerLoss = (TextView) convertView.findViewById(R.id.tv_power_loss);
                viewHolder.tvEnergyUsed = (TextView) convertView.findViewById(R.id.tv_energy_used);
                viewHolder.tvSelfUsePower = (TextView) convertView.findViewById(R.id.tv_self_use_power);
                viewHolder.tvSelfUseRate = (TextView) convertView.findViewById(R.id.tv_self_use_rate);
                viewHolder.tvFactoryPower = (TextView) convertView.findViewById(R.id.tv_factory_power);
                viewHolder.tvComplexFactoryPower = (TextView) convertView.findViewById(R.id.tv_complex_factory_power);
                viewHolder.tvComplexFactoryRate = (TextView) convertView.findViewById(R.id.tv_complex_factory_rate);
                viewHolder.tvPeakPower = (TextView) convertView.findViewById(R.id.tv_peak_power);
                viewHolder.tvSystemEfficiency = (TextView) convertView.findViewById(R.id.tv_system_efficiency);
                viewHolder.tvLoadFactor = (TextView) convertView.findViewById(R.id.tv_load_factor);
                viewHolder.tvCo2Reduction = (TextView) convertView.findViewById(R.id.tv_co2_reduction);
                viewHolder.tvSavingStandardCoal = (TextView) convertView.findViewById(R.id.tv_saving_standard_coal);
                viewHolder.tvTreePlant = (TextView) convertView.findViewById(R.id.tv_tree_plant);
                viewHolder.tvStationIncome = (TextView) convertView.findViewById(R.id.tv_station_income);
                viewHolder.tvCompletionRate = (TextView) convertView.findViewById(R.id.tv_completion_rate);


                // Cell containers are collected in the same 31-entry order as llStationReportList.
                viewHolder.llStationName = (LinearLayout) convertView.findViewById(R.id.ll_station_name);
                viewHolder.llReportListItem.add(viewHolder.llStationName);
                viewHolder.llStationAddress = (LinearLayout) convertView.findViewById(R.id.ll_station_address);
                viewHolder.llReportListItem.add(viewHolder.llStationAddress);
                viewHolder.llGridType = (LinearLayout) convertView.findViewById(R.id.ll_grid_type);
                viewHolder.llReportListItem.add(viewHolder.llGridType);
                viewHolder.llInstalledCapacity = (LinearLayout) convertView.findViewById(R.id.ll_installed_capacity);
                viewHolder.llReportListItem.add(viewHolder.llInstalledCapacity);
                viewHolder.llTotalIrradiation = (LinearLayout) convertView.findViewById(R.id.ll_total_irradiation);
                viewHolder.llReportListItem.add(viewHolder.llTotalIrradiation);
                viewHolder.llPlaneTotalIrradiation = (LinearLayout) convertView.findViewById(R.id.ll_plane_total_irradiation);
                viewHolder.llReportListItem.add(viewHolder.llPlaneTotalIrradiation);
                viewHolder.llSunshineLength = (LinearLayout) convertView.findViewById(R.id.ll_sunshine_length);
                viewHolder.llReportListItem.add(viewHolder.llSunshineLength);
                viewHolder.llAverageTemperature = (LinearLayout) convertView.findViewById(R.id.ll_average_temperature);
                viewHolder.llReportListItem.add(viewHolder.llAverageTemperature);
                viewHolder.llTheoreticalPower = (LinearLayout) convertView.findViewById(R.id.ll_theoretical_power);
                viewHolder.llReportListItem.add(viewHolder.llTheoreticalPower);
                viewHolder.llStationPower = (LinearLayout) convertView.findViewById(R.id.ll_station_power);
                viewHolder.llReportListItem.add(viewHolder.llStationPower);
                viewHolder.llStationTotalPower = (LinearLayout) convertView.findViewById(R.id.ll_station_total_power);
                viewHolder.llReportListItem.add(viewHolder.llStationTotalPower);
                viewHolder.llStationPlanPower = (LinearLayout) convertView.findViewById(R.id.ll_station_plan_power);
                viewHolder.llReportListItem.add(viewHolder.llStationPlanPower);
                viewHolder.llInternetPower = (LinearLayout) convertView.findViewById(R.id.ll_internet_power);
                viewHolder.llReportListItem.add(viewHolder.llInternetPower);
                viewHolder.llEquivalentHours = (LinearLayout) convertView.findViewById(R.id.ll_equivalent_hours);
                viewHolder.llReportListItem.add(viewHolder.llEquivalentHours);
                viewHolder.llEquivalentGroupHours = (LinearLayout) convertView.findViewById(R.id.ll_equivalent_group_hours);
                viewHolder.llReportListItem.add(viewHolder.llEquivalentGroupHours);
                viewHolder.llNetFeed = (LinearLayout) convertView.findViewById(R.id.ll_net_feed);
                viewHolder.llReportListItem.add(viewHolder.llNetFeed);
                viewHolder.llPowerLoss = (LinearLayout) convertView.findViewById(R.id.ll_power_loss);
                viewHolder.llReportListItem.add(viewHolder.llPowerLoss);
                viewHolder.llEnergyUsed = (LinearLayout) convertView.findViewById(R.id.ll_energy_used);
                viewHolder.llReportListItem.add(viewHolder.llEnergyUsed);
                viewHolder.llSelfUsePower = (LinearLayout) convertView.findViewById(R.id.ll_self_use_power);
                viewHolder.llReportListItem.add(viewHolder.llSelfUsePower);
                viewHolder.llSelfUseRate = (LinearLayout) convertView.findViewById(R.id.ll_self_use_rate);
                viewHolder.llReportListItem.add(viewHolder.llSelfUseRate);
                viewHolder.llFactoryPower = (LinearLayout) convertView.findViewById(R.id.ll_factory_power);
                viewHolder.llReportListItem.add(viewHolder.llFactoryPower);
                viewHolder.llComplexFactoryPower = (LinearLayout) convertView.findViewById(R.id.ll_complex_factory_power);
                viewHolder.llReportListItem.add(viewHolder.llComplexFactoryPower);
                viewHolder.llComplexFactoryRate = (LinearLayout) convertView.findViewById(R.id.ll_complex_factory_rate);
                viewHolder.llReportListItem.add(viewHolder.llComplexFactoryRate);
                viewHolder.llPeakPower = (LinearLayout) convertView.findViewById(R.id.ll_peak_power);
                viewHolder.llReportListItem.add(viewHolder.llPeakPower);
                viewHolder.llSystemEfficiency = (LinearLayout) convertView.findViewById(R.id.ll_system_efficiency);
                viewHolder.llReportListItem.add(viewHolder.llSystemEfficiency);
                viewHolder.llLoadFactor = (LinearLayout) convertView.findViewById(R.id.ll_load_factor);
                viewHolder.llReportListItem.add(viewHolder.llLoadFactor);
                viewHolder.llCo2Reduction = (LinearLayout) convertView.findViewById(R.id.ll_co2_reduction);
                viewHolder.llReportListItem.add(viewHolder.llCo2Reduction);
                viewHolder.llSavingStandardCoal = (LinearLayout) convertView.findViewById(R.id.ll_saving_standard_coal);
                viewHolder.llReportListItem.add(viewHolder.llSavingStandardCoal);
                viewHolder.llTreePlant = (LinearLayout) convertView.findViewById(R.id.ll_tree_plant);
                viewHolder.llReportListItem.add(viewHolder.llTreePlant);
                viewHolder.llStationIncome = (LinearLayout) convertView.findViewById(R.id.ll_station_income);
                viewHolder.llReportListItem.add(viewHolder.llStationIncome);
                viewHolder.llCompletionRate = (LinearLayout) convertView.findViewById(R.id.ll_completion_rate);
                viewHolder.llReportListItem.add(viewHolder.llCompletionRate);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (StationViewHolder) convertView.getTag();
            }
            // Position is passed so the station name can be read from stationCodeInfo, which is
            // filled in lockstep with the row list.
            initStationApiOne(position, viewHolder, stationReportModel);
            initStationApiTwo(viewHolder, stationReportModel);
            for (int i = 1; i < indicators.length; i++) {
                for (int k = 1; k < spinnerList.size(); k++) {
                    if (spinnerList.get(k).getIndex() == i && spinnerList.get(k).isChecked()) {
                        viewHolder.llReportListItem.get(i - 1).setVisibility(View.VISIBLE);
                        break;
                    } else {
                        viewHolder.llReportListItem.get(i - 1).setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }

        /**
         * The name cell shows the station's generate user code rather than the kpi model name;
         * other cells read the same model getters as the time-mode row under station-specific view
         * names.
         */
        private void initStationApiOne(int position, StationViewHolder viewHolder, StationReportModel stationReportModel) {
            if (!TextUtils.isEmpty(stationCodeInfo.get(position).getGenerateUserCode())) {
                viewHolder.tvStationName.setText(stationCodeInfo.get(position).getGenerateUserCode());
            } else {
                viewHolder.tvStationName.setText("-");
            }
            // Address and grid type are shown as text without rounding.
            if (!TextUtils.isEmpty(stationReportModel.getStationAddr())) {
                viewHolder.tvStationAddress.setText(stationReportModel.getStationAddr());
            } else {
                viewHolder.tvStationAddress.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getStationCobingType())) {
                viewHolder.tvGridType.setText(stationReportModel.getStationCobingType());
            } else {
                viewHolder.tvGridType.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getInstalledCapacity())) {
                viewHolder.tvInstalledCapacity.setText(Utils.round(Double.valueOf(stationReportModel.getInstalledCapacity())
                        , 3));
            } else {
                viewHolder.tvInstalledCapacity.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getRadiationIntensity())) {
                viewHolder.tvTotalIrradiation.setText(Utils.round(Double.valueOf(stationReportModel.getRadiationIntensity())
                        , 3));
            } else {
                viewHolder.tvTotalIrradiation.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getHorizontalRadiation())) {
                viewHolder.tvPlaneTotalIrradiation.setText(Utils.round(Double.valueOf(stationReportModel.getHorizontalRadiation())
                        , 3));
            } else {
                viewHolder.tvPlaneTotalIrradiation.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getSunshineHours())) {
                viewHolder.tvSunshineLength.setText(Utils.round(Double.valueOf(stationReportModel.getSunshineHours())
                        , 3));
            } else {
                viewHolder.tvSunshineLength.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getTemperature())) {
                viewHolder.tvAverageTemperature.setText(Utils.round(Double.valueOf(stationReportModel.getTemperature())
                        , 3));
            } else {
                viewHolder.tvAverageTemperature.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getTheoryPower())) {
                viewHolder.tvTheoreticalPower.setText(Utils.round(Double.valueOf(stationReportModel.getTheoryPower())
                        , 3));
            } else {
                viewHolder.tvTheoreticalPower.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getProductPower())) {
                viewHolder.tvStationPower.setText(Utils.round(Double.valueOf(stationReportModel.getProductPower())
                        , 3));
            } else {
                viewHolder.tvStationPower.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getTotalPower())) {
                viewHolder.tvStationTotalPower.setText(Utils.round(Double.valueOf(stationReportModel.getTotalPower())
                        , 3));
            } else {
                viewHolder.tvStationTotalPower.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getPlanPower())) {
                viewHolder.tvStationPlanPower.setText(Utils.round(Double.valueOf(stationReportModel.getPlanPower())
                        , 3));
            } else {
                viewHolder.tvStationPlanPower.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getOnGridPower())) {
                viewHolder.tvInternetPower.setText(Utils.round(Double.valueOf(stationReportModel.getOnGridPower())
                        , 3));
            } else {
                viewHolder.tvInternetPower.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getPerpowerRatio())) {
                viewHolder.tvEquivalentHours.setText(Utils.round(Double.valueOf(stationReportModel.getPerpowerRatio())
                        , 3));
            } else {
                viewHolder.tvEquivalentHours.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getGroupPerpowerRatio())) {
                viewHolder.tvEquivalentGroupHours.setText(Utils.round(Double.valueOf(stationReportModel.getGroupPerpowerRatio())
                        , 3));
            } else {
                viewHolder.tvEquivalentGroupHours.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getBuyPower())) {
                viewHolder.tvNetFeed.setText(Utils.round(Double.valueOf(stationReportModel.getBuyPower())
                        , 3));
            } else {
                viewHolder.tvNetFeed.setText("-");
            }
        }

        /**
         * The remaining station cells round numeric text to 3 decimals, show "-" when it is empty,
         * and include the load factor cell that the time-mode row does not have.
         */
        private void initStationApiTwo(StationViewHolder viewHolder, StationReportModel stationReportModel) {
            if (!TextUtils.isEmpty(stationReportModel.getPowerCuts())) {
                viewHolder.tvPowerLoss.setText(Utils.round(Double.valueOf(stationReportModel.getPowerCuts())
                        , 3));
            } else {
                viewHolder.tvPowerLoss.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getPowerHouseUse())) {
                viewHolder.tvEnergyUsed.setText(Utils.round(Double.valueOf(stationReportModel.getPowerHouseUse())
                        , 3));
            } else {
                viewHolder.tvEnergyUsed.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getPowerUseAndProducHouse())) {
                viewHolder.tvSelfUsePower.setText(Utils.round(Double.valueOf(stationReportModel.getPowerUseAndProducHouse())
                        , 3));
            } else {
                viewHolder.tvSelfUsePower.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getSelfUsePowerRatio())) {
                viewHolder.tvSelfUseRate.setText(Utils.round(Double.valueOf(stationReportModel.getSelfUsePowerRatio())
                        , 3));
            } else {
                viewHolder.tvSelfUseRate.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getPowerUseAndProducFactory())) {
                viewHolder.tvFactoryPower.setText(Utils.round(Double.valueOf(stationReportModel.getPowerUseAndProducFactory())
                        , 3));
            } else {
                viewHolder.tvFactoryPower.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getSyFactoryUserd())) {
                viewHolder.tvComplexFactoryPower.setText(Utils.round(Double.valueOf(stationReportModel.getSyFactoryUserd())
                        , 3));
            } else {
                viewHolder.tvComplexFactoryPower.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getSynStatUsePowerRatio())) {
                viewHolder.tvComplexFactoryRate.setText(Utils.round(Double.valueOf(stationReportModel.getSynStatUsePowerRatio())
                        , 3));
            } else {
                viewHolder.tvComplexFactoryRate.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getAcPeakPower())) {
                viewHolder.tvPeakPower.setText(Utils.round(Double.valueOf(stationReportModel.getAcPeakPower())
                        , 3));
            } else {
                viewHolder.tvPeakPower.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getPerformanceRatio())) {
                viewHolder.tvSystemEfficiency.setText(Utils.round(Double.valueOf(stationReportModel.getPerformanceRatio())
                        , 3));
            } else {
                viewHolder.tvSystemEfficiency.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getLoadFacto())) {
                viewHolder.tvLoadFactor.setText(Utils.round(Double.valueOf(stationReportModel.getLoadFacto())
                        , 3));
            } else {
                viewHolder.tvLoadFactor.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getReductionTotalCO2())) {
                viewHolder.tvCo2Reduction.setText(Utils.round(Double.valueOf(stationReportModel.getReductionTotalCO2())
                        , 3));
            } else {
                viewHolder.tvCo2Reduction.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getReductionTotalCoal())) {
                viewHolder.tvSavingStandardCoal.setText(Utils.round(Double.valueOf(stationReportModel.getReductionTotalCoal())
                        , 3));
            } else {
                viewHolder.tvSavingStandardCoal.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getReductionTotalTree())) {
                viewHolder.tvTreePlant.setText(Utils.round(Double.valueOf(stationReportModel.getReductionTotalTree())
                        , 3));
            } else {
                viewHolder.tvTreePlant.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getPowerProfit())) {
                viewHolder.tvStationIncome.setText(Utils.round(Double.valueOf(stationReportModel.getPowerProfit())
                        , 3));
            } else {
                viewHolder.tvStationIncome.setText("-");
            }
            if (!TextUtils.isEmpty(stationReportModel.getFulfilmentRatio())) {
                viewHolder.tvCompletionRate.setText(Utils.round(Double.valueOf(stationReportModel.getFulfilmentRatio())
                        , 3));
            } else {
                viewHolder.tvCompletionRate.setText("-");
            }
        }


        class RightViewHolder {
            TextView tvCapacity, tvRadiation, tvHorizontalRadiation, tvSunshineHours, tvTemperature, tvTheoryPower, tvPower, tvTotlePower,
                    tvPlanPower, tvOngridPower, tvPerpowerRatio, tvPerpowerGroup, tvUserPower, tvBuypower, tvPowercuts, tvPowerseandproduchouse, tvSelfusepowerratio,
                    tvSyfactoryuserd, tvSynstatusepowerratio, tvAcpeakpower, tvPerformanceratio, tvReTotalCO2, tvReTotalCoal, tvReTotalTree, tvrankUnit, tvFulRatio;

            TextView tvPoweruseandproducfactory;
            LinearLayout llInCapacityItem, llRadiationItem, llHorizonRadiationItem, llSunshineItem, llTemperatureItem, llTheoryPowerItem, llPowerSeandProducHouseItem,
                    llPlanPowerItem, llOngridPowerItem, llPerpowerRatioItem, llPerpowerGroupItem, llUserPowerItem, llBuypowerItem, llPowercutsItem, llUserPowerHuItem,
                    llTotlePowerItem, llpselfusepowerratioItem, llpoweruseandproducfactoryItem, llsyfactoryuserdItem, llsynstatusepowerratioItem, llacpeakpowerItem,
                    llperformanceratioItem, llReTotalCO2Item, llReTotalCoalItem, llReTotalTreeItem, llFulRatioItem, llRankUnitItem;
            List<LinearLayout> llReportListItem;
        }

        class StationViewHolder {
            TextView tvStationName, tvStationAddress, tvGridType, tvInstalledCapacity, tvTotalIrradiation, tvPlaneTotalIrradiation,
                    tvSunshineLength, tvAverageTemperature, tvTheoreticalPower, tvStationPower, tvStationTotalPower, tvStationPlanPower,
                    tvInternetPower, tvEquivalentHours, tvEquivalentGroupHours, tvNetFeed, tvPowerLoss, tvEnergyUsed, tvSelfUsePower,
                    tvSelfUseRate, tvFactoryPower, tvComplexFactoryPower, tvComplexFactoryRate, tvPeakPower, tvSystemEfficiency,
                    tvLoadFactor, tvCo2Reduction, tvSavingStandardCoal, tvTreePlant, tvStationIncome, tvCompletionRate;

            LinearLayout llStationName, llStationAddress, llGridType, llInstalledCapacity, llTotalIrradiation, llPlaneTotalIrradiation,
                    llSunshineLength, llAverageTemperature, llTheoreticalPower, llStationPower, llStationTotalPower, llStationPlanPower,
                    llInternetPower, llEquivalentHours, llEquivalentGroupHours, llNetFeed, llPowerLoss, llEnergyUsed, llSelfUsePower,
                    llSelfUseRate, llFactoryPower, llComplexFactoryPower, llComplexFactoryRate, llPeakPower, llSystemEfficiency,
                    llLoadFactor, llCo2Reduction, llSavingStandardCoal, llTreePlant, llStationIncome, llCompletionRate;

            List<LinearLayout> llReportListItem;
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        resetSort();
        checkId = checkedId;
        requestReportData(checkId);
        // Both scroll positions are reset so the new data starts at the first column and row.
        title_horizontalScrollView.scrollTo(0, 0);
        pullToRefreshScrollView.getRefreshableView().scrollTo(0, 0);
        switch (checkedId) {
            case R.id.radio_day:
                setRadioBackChange(0, R.drawable.shape_single_item_left_corner_fill);
                // The label keeps the same selectedTime and only changes its format, e.g.
                // switching from day to month shows that day's year and month.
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
     * 发送报表列表及图表数据请求
     */
    @Override
    public void requestReportData(int checkId) {
        // A pull gesture expects only the list reply, so the counter starts at 1 and the single
        // reply brings it to 2.
        if (reportRequest) {
            dataComeBack = 1;
        } else {
            dataComeBack = 0;
        }
        JSONObject kpiParams = new JSONObject();
        JSONObject chartParams = new JSONObject();
        String stationTimeOrder = "kpiModel.fmtCollectTimeStr";
        // The local sort hides the field: time mode never sends a sort and always orders by
        // collect time.
        String sort = stateType == 1 ? "" : this.sort;
        switch (checkId) {
            case R.id.radio_day:
                try {
                    kpiParams.put("sIds", sIds);
                    kpiParams.put("statType", String.valueOf(stateType));
                    kpiParams.put("userId", String.valueOf(LocalData.getInstance().getUserId()));
                    // Each period sends its own statDim value: day "2", month "4", year "5", total
                    // "6".
                    kpiParams.put("statDim", "2");
                    kpiParams.put("statTime", String.valueOf(selectedTime));
                    // Time mode asks for everything in one page; station mode sends the current
                    // page and size.
                    kpiParams.put("page", stateType == 1 ? "1" : pageNo + "");
                    kpiParams.put("pageSize", stateType == 1 ? "-1" : pageSize + "");
                    if (!TextUtils.isEmpty(sort)) {
                        kpiParams.put("sort", sort);
                    }
                    kpiParams.put("orderBy", stateType == 1 ? stationTimeOrder : orderBy);
                    kpiParams.put("timeZone", timeZone + "");
                    kpiParams.put("isSeach", isSeach);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // The chart body has no paging or sort keys and adds querySource.
                    chartParams.put("sIds", sIds);
                    chartParams.put("statType", String.valueOf(stateType));
                    chartParams.put("userId", String.valueOf(LocalData.getInstance().getUserId()));
                    chartParams.put("statDim", "2");
                    chartParams.put("statTime", String.valueOf(selectedTime));
                    chartParams.put("timeZone", timeZone + "");
                    chartParams.put("querySource", "1");
                    chartParams.put("isSeach", isSeach);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An id outside the four cases sends empty bodies and leaves the period flags
                // unchanged.
                dateTime = true;
                motheTime = false;
                yearTime = false;
                yearsTime = false;
                break;
            case R.id.radio_month:
                try {
                    kpiParams.put("sIds", sIds);
                    kpiParams.put("statType", String.valueOf(stateType));
                    kpiParams.put("userId", String.valueOf(LocalData.getInstance().getUserId()));
                    kpiParams.put("statDim", "4");
                    kpiParams.put("statTime", String.valueOf(selectedTime));
                    kpiParams.put("page", stateType == 1 ? "1" : pageNo + "");
                    kpiParams.put("pageSize", stateType == 1 ? "-1" : pageSize + "");
                    if (!TextUtils.isEmpty(sort)) {
                        kpiParams.put("sort", sort);
                    }
                    kpiParams.put("orderBy", stateType == 1 ? stationTimeOrder : orderBy);
                    kpiParams.put("timeZone", timeZone + "");
                    kpiParams.put("isSeach", isSeach);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    chartParams.put("sIds", sIds);
                    chartParams.put("statType", String.valueOf(stateType));
                    chartParams.put("userId", String.valueOf(LocalData.getInstance().getUserId()));
                    chartParams.put("statDim", "4");
                    chartParams.put("statTime", String.valueOf(selectedTime));
                    chartParams.put("timeZone", timeZone + "");
                    chartParams.put("querySource", "1");
                    chartParams.put("isSeach", isSeach);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dateTime = false;
                motheTime = true;
                yearTime = false;
                yearsTime = false;
                break;
            case R.id.radio_year:
                try {
                    kpiParams.put("sIds", sIds);
                    kpiParams.put("statType", String.valueOf(stateType));
                    kpiParams.put("userId", String.valueOf(LocalData.getInstance().getUserId()));
                    kpiParams.put("statDim", "5");
                    kpiParams.put("statTime", String.valueOf(selectedTime));
                    kpiParams.put("page", stateType == 1 ? "1" : pageNo + "");
                    kpiParams.put("pageSize", stateType == 1 ? "-1" : pageSize + "");
                    if (!TextUtils.isEmpty(sort)) {
                        kpiParams.put("sort", sort);
                    }
                    kpiParams.put("orderBy", stateType == 1 ? stationTimeOrder : orderBy);
                    kpiParams.put("timeZone", timeZone + "");
                    kpiParams.put("isSeach", isSeach);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    chartParams.put("sIds", sIds);
                    chartParams.put("statType", String.valueOf(stateType));
                    chartParams.put("userId", String.valueOf(LocalData.getInstance().getUserId()));
                    chartParams.put("statDim", "5");
                    chartParams.put("statTime", String.valueOf(selectedTime));
                    chartParams.put("timeZone", timeZone + "");
                    chartParams.put("querySource", "1");
                    chartParams.put("isSeach", isSeach);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dateTime = false;
                motheTime = false;
                yearTime = true;
                yearsTime = false;
                break;
            case R.id.radio_total:
                try {
                    kpiParams.put("sIds", sIds);
                    kpiParams.put("statType", String.valueOf(stateType));
                    kpiParams.put("userId", String.valueOf(LocalData.getInstance().getUserId()));
                    kpiParams.put("statDim", "6");
                    kpiParams.put("statTime", String.valueOf(selectedTime));
                    kpiParams.put("page", stateType == 1 ? "1" : pageNo + "");
                    kpiParams.put("pageSize", stateType == 1 ? "-1" : pageSize + "");
                    if (!TextUtils.isEmpty(sort)) {
                        kpiParams.put("sort", sort);
                    }
                    kpiParams.put("orderBy", stateType == 1 ? stationTimeOrder : orderBy);
                    kpiParams.put("timeZone", timeZone + "");
                    kpiParams.put("isSeach", isSeach);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    chartParams.put("sIds", sIds);
                    chartParams.put("statType", String.valueOf(stateType));
                    chartParams.put("userId", String.valueOf(LocalData.getInstance().getUserId()));
                    chartParams.put("statDim", "6");
                    chartParams.put("statTime", String.valueOf(selectedTime));
                    chartParams.put("timeZone", timeZone + "");
                    chartParams.put("querySource", "1");
                    chartParams.put("isSeach", isSeach);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dateTime = false;
                motheTime = false;
                yearTime = false;
                yearsTime = true;
                break;
        }
        // The list is always requested; the chart only when this is not a pull gesture.
        reportPresenter.doRequestKpiList(kpiParams.toString());
        if (!reportRequest) {
            reportPresenter.doRequestKpiChart(chartParams.toString());
        }
        // The dialog closes in getReportData when the counter reaches 2, or at once on a null
        // reply.
        showLoadingDialog();
    }

    /**
     * 重置pageNo,reportRequest,refresh
     */
    private void resetSort() {
        pageNo = 1;
        reportRequest = false;
        refresh = true;
    }

    @Override
    public void getReportData(BaseEntity reportData) {
        if (reportData == null) {
            dissLoadingDialog();
            return;
        }
        if (reportData instanceof StationReportKpiList) {
            // Either reply may arrive first; whichever brings the count to 2 closes the dialog.
            dataComeBack++;
            if (dataComeBack == 2) {
                dissLoadingDialog();
            }
            pullToRefreshScrollView.onRefreshComplete();
            StationReportKpiList list = (StationReportKpiList) reportData;
            // Must be stored before initializeSpinnerList, which reads it for the meter indicator.
            hasMeterList = list.isHasMeter();
            List<StationReportKipInfos> stationReportKpiInfoList = list.getStationReportKpiInfoList();
            // A refresh replaces the rows. An empty follow-up page shows a toast, undoes the page
            // increment and returns, leaving indicators and rows untouched.
            if (refresh) {
                stationReportKpiInfo.clear();
                stationCodeInfo.clear();
            } else {
                if (stationReportKpiInfoList == null || stationReportKpiInfoList.size() == 0) {
                    ToastUtil.showMessage(getString(R.string.no_more_data));
                    pageNo--;
                    dissLoadingDialog();
                    return;
                }
            }
            if (stationReportKpiInfoList != null && stationReportKpiInfoList.size() != 0) {
                // Station and model are appended as a pair so the two lists keep the same length
                // and order.
                for (int i = 0; i < stationReportKpiInfoList.size(); i++) {
                    stationCodeInfo.add(stationReportKpiInfoList.get(i).getStation());
                    stationReportKpiInfo.add(stationReportKpiInfoList.get(i).getKpiModel());
                }
            } else {
                L.d("", "");
            }
            // The indicator list is rebuilt before the adapters redraw, because their cell
            // visibility depends on it.
            initializeSpinnerList();
            adapter.notifyDataSetChanged();
            rightAdapter.notifyDataSetChanged();
        } else if (reportData instanceof StationKpiChartList) {
            dataComeBack++;
            if (dataComeBack == 2) {
                dissLoadingDialog();
            }
            // Stored so resetData can redraw the chart later without a new request.
            stationKpiChartList = (StationKpiChartList) reportData;
            hasMeter = stationKpiChartList.isHasMeter();
            // The type string is the period name plus "station" in station mode, matching the keys
            // used for indicator storage.
            switch (checkId) {
                case R.id.radio_day:
                    generateData(stateType == 1 ? "day" : "daystation");
                    break;
                case R.id.radio_month:
                    generateData(stateType == 1 ? "month" : "monthstation");
                    break;
                case R.id.radio_year:
                    generateData(stateType == 1 ? "year" : "yearstation");
                    break;
                case R.id.radio_total:
                    generateData(stateType == 1 ? "years" : "yearsstation");
                    break;
            }

        }
    }

    @Override
    public void resetData() {
        dissLoadingDialog();
        switch (checkId) {
            case R.id.radio_day:
                generateData(stateType == 1 ? "day" : "daystation");
                break;
            case R.id.radio_month:
                generateData(stateType == 1 ? "month" : "monthstation");
                break;
            case R.id.radio_year:
                generateData(stateType == 1 ? "year" : "yearstation");
                break;
            case R.id.radio_total:
                generateData(stateType == 1 ? "years" : "yearsstation");
                break;
        }
    }


    /**
     * 主要根据每个按钮的序列号来判断其改变到为未选中们状态还是选中状态
     *
     * @param position
     * @param fillResource
     */
    private void setRadioBackChange(int position, int fillResource) {
        // Puts the filled drawable on the chosen button and the outline shape on the others: a
        // left-rounded outline at 0, a square one at 1 and 2, a right-rounded one at 3.
        Drawable background = getResources().getDrawable(fillResource);
        for (int i = 0; i < radioButtons.length; i++) {
            if (i == position) {
                radioButtons[i].setBackground(background);
                continue;
            }
            switch (i) {
                case 0:
                    radioButtons[i].setBackground(getResources().getDrawable(R.drawable.shape_single_item_left_corner));
                    break;
                case 1:
                    radioButtons[i].setBackground(getResources().getDrawable(R.drawable.shape_single_item_non_corner));
                    break;
                case 2:
                    radioButtons[i].setBackground(getResources().getDrawable(R.drawable.shape_single_item_non_corner));
                    break;
                case 3:
                    radioButtons[i].setBackground(getResources().getDrawable(R.drawable.shape_single_item_right_corner));
                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_station:
                // Request code 100 is matched in onActivityResult; root and isFirst let the picker
                // restore the previous selection.
                Intent intent = new Intent(getActivity(), MyStationPickerActivity.class);
                intent.putExtra("root", root);
                intent.putExtra("isFirst", isFirst);
                startActivityForResult(intent, 100);
                break;
            case R.id.count_type_change:
                // Flips the mode and its pull setting. The indicator list for the new mode is
                // rebuilt when the list reply arrives. The sort fields stay set but are ignored
                // while in time mode.
                if (stateType == 1) {
                    stateType = 2;
                    pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                    countType.setImageResource(R.drawable.report_times_count);
                } else {
                    stateType = 1;
                    pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                    countType.setImageResource(R.drawable.report_station_count);
                }
                resetSort();
                requestReportData(checkId);
                break;
            case R.id.imgAdvance:
                // resetSort makes each step reload page 1 together with the chart.
                resetSort();
                switch (checkId) {
                    case R.id.radio_day:
                        // The day view moves by 86400000 ms. Month and year move by a calendar
                        // month or year. A step past now is clamped to now.
                        long currentTimeAdvance1 = TimeUtils.getMillis(selectedTime, 1, 86400000);
                        // Only this day branch steps by a fixed number of milliseconds; the other
                        // branches use calendar arithmetic.
                        if (currentTimeAdvance1 <= TimeUtils.getNowMills()) {
                            selectedTime = currentTimeAdvance1;
                            requestReportData(checkId);
                            title_horizontalScrollView.scrollTo(0, 0);
                            reportTimeShow.setText(Utils.getFormatTimeYYMMDD(selectedTime));
                        } else {
                            selectedTime = TimeUtils.getNowMills();
                            requestReportData(checkId);
                            title_horizontalScrollView.scrollTo(0, 0);
                            reportTimeShow.setText(Utils.getFormatTimeYYMMDD(selectedTime));
                        }
                        break;
                    case R.id.radio_month:
                        long currentTimeAdvance2 = TimeUtils.addToTime(selectedTime, Calendar.MONTH, 1);
                        if (currentTimeAdvance2 <= TimeUtils.getNowMills()) {
                            selectedTime = currentTimeAdvance2;
                            requestReportData(checkId);
                            title_horizontalScrollView.scrollTo(0, 0);
                            reportTimeShow.setText(Utils.getFormatTimeYYYYMM(selectedTime));
                        } else {
                            selectedTime = TimeUtils.getNowMills();
                            requestReportData(checkId);
                            title_horizontalScrollView.scrollTo(0, 0);
                            reportTimeShow.setText(Utils.getFormatTimeYYYYMM(selectedTime));
                        }
                        break;
                    case R.id.radio_year:
                        long currentTimeAdvance3 = TimeUtils.addToTime(selectedTime, Calendar.YEAR, 1);
                        if (currentTimeAdvance3 <= TimeUtils.getNowMills()) {
                            selectedTime = currentTimeAdvance3;
                            requestReportData(checkId);
                            title_horizontalScrollView.scrollTo(0, 0);
                            reportTimeShow.setText(Utils.getFormatTimeYYYY(selectedTime));
                        } else {
                            selectedTime = TimeUtils.getNowMills();
                            requestReportData(checkId);
                            title_horizontalScrollView.scrollTo(0, 0);
                            reportTimeShow.setText(Utils.getFormatTimeYYYY(selectedTime));
                        }
                        break;
                    case R.id.radio_total:
                        long currentTimeAdvance4 = TimeUtils.addToTime(selectedTime, Calendar.YEAR, 1);
                        if (currentTimeAdvance4 <= TimeUtils.getNowMills()) {
                            selectedTime = currentTimeAdvance4;
                            requestReportData(checkId);
                            title_horizontalScrollView.scrollTo(0, 0);
                            reportTimeShow.setText(Utils.getFormatTimeYYYY(selectedTime));
                        } else {
                            selectedTime = TimeUtils.getNowMills();
                            requestReportData(checkId);
                            title_horizontalScrollView.scrollTo(0, 0);
                            reportTimeShow.setText(Utils.getFormatTimeYYYY(selectedTime));
                        }
                        break;
                }
                break;
            case R.id.imgRetreat:
                // Stepping back is accepted whenever the result is not after now, which holds for
                // any selectedTime not in the future. There is no lower bound here, unlike the
                // picker's range.
                resetSort();
                switch (checkId) {
                    case R.id.radio_day:
                        long currentTimeBack1 = TimeUtils.getMillis(selectedTime, -1, 86400000);
                        if (currentTimeBack1 <= TimeUtils.getNowMills()) {
                            selectedTime = currentTimeBack1;
                            requestReportData(checkId);
                            title_horizontalScrollView.scrollTo(0, 0);
                            reportTimeShow.setText(Utils.getFormatTimeYYMMDD(selectedTime));
                        }
                        break;
                    case R.id.radio_month:
                        long currentTimeBack2 = TimeUtils.addToTime(selectedTime, Calendar.MONTH, -1);
                        if (currentTimeBack2 <= TimeUtils.getNowMills()) {
                            selectedTime = currentTimeBack2;
                            requestReportData(checkId);
                            title_horizontalScrollView.scrollTo(0, 0);
                            reportTimeShow.setText(Utils.getFormatTimeYYYYMM(selectedTime));
                        }
                        break;
                    case R.id.radio_year:
                        long currentTimeBack3 = TimeUtils.addToTime(selectedTime, Calendar.YEAR, -1);
                        if (currentTimeBack3 <= TimeUtils.getNowMills()) {
                            selectedTime = currentTimeBack3;
                            requestReportData(checkId);
                            title_horizontalScrollView.scrollTo(0, 0);
                            reportTimeShow.setText(Utils.getFormatTimeYYYY(selectedTime));
                        }
                        break;
                    case R.id.radio_total:
                        long currentTimeBack4 = TimeUtils.addToTime(selectedTime, Calendar.YEAR, -1);
                        if (currentTimeBack4 <= TimeUtils.getNowMills()) {
                            selectedTime = currentTimeBack4;
                            requestReportData(checkId);
                            title_horizontalScrollView.scrollTo(0, 0);
                            reportTimeShow.setText(Utils.getFormatTimeYYYY(selectedTime));
                        }
                        break;
                }
                break;
            case R.id.station_name_sort:
                // The tag cycles through the sort states: no tag or "desc" becomes "asc", and
                // "asc" becomes "desc"; the new tag is then sent as the sort value.
                String tag = (String) stationNameSort.getTag();
                if (TextUtils.isEmpty(tag)) {
                    stationNameSort.setImageResource(R.drawable.ascending_im);
                    stationNameSort.setTag("asc");
                } else {
                    if (tag.equals("desc")) {
                        stationNameSort.setImageResource(R.drawable.ascending_im);
                        stationNameSort.setTag("asc");
                    } else {
                        stationNameSort.setImageResource(R.drawable.descending_im);
                        stationNameSort.setTag("desc");
                    }
                }
                // Sorting by station name only affects station mode, since time mode overrides
                // both orderBy and sort in the request.
                orderBy = "kpiModel.sName";
                sort = (String) stationNameSort.getTag();
                pageNo = 1;
                reportRequest = false;
                refresh = true;
                requestReportData(checkId);
                break;
        }
    }

    private void showTimePickerView() {
        // Paging state is reset before the picker opens, so the request made on dismiss starts
        // from page 1 with the chart.
        resetSort();
        // The builder and its select listener are created once. Selecting only updates
        // selectedTime and the label; the request itself comes from the dismiss listeners set
        // below.
        if (builder == null) {
            Calendar startDate = Calendar.getInstance();
            // The selectable range runs from this fixed start up to the moment the builder is
            // created.
            startDate.set(2000, 0, 1);
            builder = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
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
            }).setTitleText(getResources().getString(R.string.statistical_time)).setTitleColor(Color.BLACK)
                    .setCancelColor(Color.parseColor("#FF9933")).setSubmitColor(Color.parseColor("#FF9933")).setRangDate(startDate, Calendar.getInstance())
                    .setTextColorCenter(Color.parseColor("#FF9933")).setOutSideCancelable(true) //点击屏幕，点在控件外部范围时，是否取消显示
                    .isCyclic(true).setSubmitText(getResources().getString(R.string.confirm)).setCancelText(getResources().getString(R.string.cancel)).setLabel("", "", "", "", "", "");
        }
        // Each open starts the wheel at the current selectedTime.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(selectedTime);

        //设置时间显示
        switch (checkId) {
            case R.id.radio_day:
                // The day view shows three date columns and the month view two; each is built on
                // first use from the shared builder and then cached.
                if (dayTimePickerView == null) {
                    dayTimePickerView = builder.setType(new boolean[]{true, true, true, false, false, false})
                            .setTextXOffset(-30, 0, 30, 0, 0, 0)
                            .build();
                }
                dayTimePickerView.setDate(selectedDate);
                dayTimePickerView.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                        // Reads checkId when the picker closes, so it requests the period that is
                        // active at that moment.
                        requestReportData(checkId);
                        title_horizontalScrollView.scrollTo(0, 0);
                    }
                });
                dayTimePickerView.show();
                break;
            case R.id.radio_month:
                if (monthTimePickerView == null) {
                    monthTimePickerView = builder.setType(new boolean[]{true, true, false, false, false, false})
                            .setTextXOffset(0, -30, 30, 0, 0, 0)
                            .build();
                }
                monthTimePickerView.setDate(selectedDate);
                monthTimePickerView.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                        requestReportData(checkId);
                        title_horizontalScrollView.scrollTo(0, 0);
                    }
                });
                monthTimePickerView.show();
                break;
            // Year and total share one picker view showing only the year column.
            case R.id.radio_year:
                if (yearTimePickerView == null) {
                    yearTimePickerView = builder.setType(new boolean[]{true, false, false, false, false, false})
                            .setTextXOffset(0, 0, 0, 0, 0, 0)
                            .build();
                }
                yearTimePickerView.setDate(selectedDate);
                yearTimePickerView.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                        requestReportData(checkId);
                        title_horizontalScrollView.scrollTo(0, 0);
                    }
                });
                yearTimePickerView.show();
                break;
            case R.id.radio_total:
                if (yearTimePickerView == null) {
                    yearTimePickerView = builder.setType(new boolean[]{true, false, false, false, false, false})
                            .setTextXOffset(0, 0, 0, 0, 0, 0)
                            .build();
                }
                yearTimePickerView.setDate(selectedDate);
                yearTimePickerView.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                        requestReportData(checkId);
                        title_horizontalScrollView.scrollTo(0, 0);
                    }
                });
                yearTimePickerView.show();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other results, cancellations or missing data leave the filter unchanged.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<MyStationBean> list = new ArrayList<>();
            root = (MyStationBean) data.getSerializableExtra("root");
            // A missing tree also leaves the filter unchanged.
            if (root == null) {
                return;
            }
            // After the first successful pick, isFirst stays false for later picker opens.
            isFirst = false;
            list = MyStationPickerActivity.collectCheckedStations(root, list);
            StringBuilder stationIds = new StringBuilder();
            StringBuilder stationName = new StringBuilder("");
            if (list.size() > 0) {
                isSeach = true;
                for (MyStationBean bean : list) {
                    // Checked STATION beans add their id, and their name when the parent is
                    // unchecked. The only other beans that append a name are checked domain beans
                    // whose parent is absent or unchecked.
                    if (!("DOMAIN_NOT".equals(bean.getModel()) || "DOMAIN".equals(bean.getModel())) || (bean.getP() != null && bean.getP().isChecked()) || !bean.isChecked()) {
                        if ("STATION".equals(bean.getModel()) && bean.isChecked()) {
                            stationIds.append(bean.getId() + ",");
                            if (!bean.getP().isChecked()) {
                                stationName.append(bean.getName() + ",");
                            }
                        }
                        continue;
                    }
                    // This fixed name is replaced by the localized top-domain string.
                    if ("Msg.&topdomain".equals(bean.getName())) {
                        stationName.append(getString(R.string.topdomain) + ",");
                    } else {
                        stationName.append(bean.getName() + ",");
                    }
                }
            } else {
                isSeach = false;
            }
            if (TextUtils.isEmpty(stationIds)) {
                sIds = "";
            } else {
                // Drops the trailing comma, e.g. "11,12," becomes "11,12"; an empty builder gives
                // an empty filter.
                sIds = stationIds.toString().substring(0, stationIds.length() - 1);
            }
            // A new station filter always restarts at page 1 and reloads the chart.
            resetSort();
            requestReportData(checkId);
        }
    }
}
