/*
 * Shows a paged per-inverter KPI report as a two-part table: a fixed left column of station names
 * and a horizontally scrolling grid of indicator columns. Both parts are fed from the single list
 * inverterReportKpiList, so their rows line up. Most user actions reset pageNo to 1 and
 * refreshType to -1, then call requestReportData, which sends a JSON query to ReportPresenter.
 * These include the day/month/year tabs, date arrows and pickers, column or station-name sort, the
 * indicator filter, station selection and pull-down. The presenter answers through getReportData
 * or resetData, while pull-up advances pageNo and appends. Sharing renders the table into one
 * bitmap, saves it to the gallery and opens the UMeng share panel.
 */
package com.obsatro.pinnengenterprise.view.report;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.base.MyStationBean;
import com.obsatro.pinnengenterprise.base.MyStationPickerActivity;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.report.Indicator;
import com.obsatro.pinnengenterprise.bean.report.InverterReportKpi;
import com.obsatro.pinnengenterprise.bean.report.InverterReportKpiList;
import com.obsatro.pinnengenterprise.bean.report.RmListUserDevice;
import com.obsatro.pinnengenterprise.presenter.report.ReportPresenter;
import com.obsatro.pinnengenterprise.utils.ImageFactory;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.TimeUtils;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.utils.Utils;
import com.obsatro.pinnengenterprise.utils.customview.DatePiker.DatePikerDialog;
import com.obsatro.pinnengenterprise.utils.customview.LoadingDialog;
import com.obsatro.pinnengenterprise.view.BaseActivity;
import com.obsatro.pinnengenterprise.view.CustomViews.MyBandListView;
import com.obsatro.pinnengenterprise.view.CustomViews.pickerview.TimePickerView;
import com.obsatro.pinnengenterprise.view.CustomViews.pickerview.listener.OnDismissListener;
import com.obsatro.pinnengenterprise.view.maintaince.ivcurve.MyHorizontalScrollView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, tab, sort-column, popup-dismiss and share listener, and also the
 * IReportView the presenter calls back. Nearly all state therefore lives in fields that these
 * callbacks read and change, and every path that reloads data must set pageNo and refreshType
 * before calling requestReportData.
 */
public class InverterReportActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, IReportView, InverterReportSortItemView.DeviceSortTypeChange, PopupWindow.OnDismissListener, UMShareListener {
    /**
     * Request code for the station picker; onActivityResult only handles results that come back
     * with this code.
     */
    private static final int REQUEST_CODE = 10;
    public static final String TAG = "InverterReportActivity";
    /**
     * The header row and the data grid scroll horizontally as a pair; initScrollView links each
     * one to the other so they stay aligned.
     */
    private MyHorizontalScrollView titleScrollView, ContentScrollView;
    private TimePickerView.Builder builder;
    /**
     * Largest horizontal scroll of the grid in pixels, computed in initScrollView as the full
     * header width minus the visible width.
     */
    private int canScrollDuration;
    private DatePikerDialog datePikerDialog;
    /**
     * One wheel picker per tab, each built lazily from the shared builder in showTimePickerView
     * and reused on later opens.
     */
    private TimePickerView yearTimePickerView;
    private TimePickerView monthTimePickerView;
    private TimePickerView dayTimePickerView;
    /**
     * Placeholder inserted at the top of inverterReportLinear when a load leaves the list empty,
     * and removed when rows arrive.
     */
    private View emptyView;
    //点击筛选的按钮和背景
    private FrameLayout grayBackground;
    private ImageView inverterReportFilter, iv_inverter_report_time, imgRetreat, imgAdvance;
    /**
     * Yesterday as text; it exists only to seed handledTime in initView.
     */
    private String handledData;
    /**
     * handledTime is local midnight of the selected day and is sent as statTime. nowTime is fixed
     * once when initView runs, and afterTextChanged compares the shown date against it to hide the
     * forward arrow.
     */
    private long handledTime, nowTime;
    private InverterNameAdapter inverterNameAdapter;
    private InverterReportAdapter reportAdapter;
    /**
     * Latest report response, kept only so its rows can be read out in getReportData.
     */
    private InverterReportKpi inverterReportKpi;
    //存放的数据源
    private List<InverterReportKpiList> inverterReportKpiList;
    private LinearLayout inverterReportLinear;
    private InverterReportPopupWindow inverterReportPopupWindow;
    private InverterReportSortItemView inverterReportSortItemView;
    private MyBandListView leftContainerListview, rightContainerListview;
    /**
     * Created on the first call to showLoadingDialog; dismissLoadingDialog and onDestroy use it
     * directly.
     */
    private LoadingDialog loadingDialog;
    private LocalData localData;
    private View popupWindowLocationView;
    private PullToRefreshScrollView pullToRefreshScrollView;
    /**
     * The three tabs in day, month, year order; setRadioBackChange uses these positions as index
     * 0, 1 and 2.
     */
    private RadioButton[] radioButtons;
    RadioButton radioDay, radioMonth, radioYear;
    private RadioGroup radioGroup;
    private ReportPresenter reportPresenter;
    private RelativeLayout rlTime;
    private RmListUserDevice rmListUserDevice;
    // 已选站的名称和id
    private StringBuffer sbName, sbId;
    /**
     * Sort direction sent with the request: "asc" or "desc" from the station-name toggle, or
     * whatever sortTypeChange passes for a column. Empty until a sort is picked.
     */
    private String sort;
    private ImageView stationNameImg;
    private LinearLayout stationNameLinear;
    //用来保存屏幕截屏的时候当前页面的图片
    private Bitmap targetBitmap, topBitmap;
    /**
     * Whole hours of the device's raw UTC offset, sent as timeZone.
     */
    private int timeZone;
    private TextView tvTime;
    private TimeZone tz;
    private long userId;
    /**
     * Comma-separated ids of the picked devices, sent as dIds; an empty string means no device
     * filter.
     */
    private String ids = "";
    /**
     * pageNo is 1-based, and each request asks for pageSize rows of that page.
     */
    private int pageNo = 1, pageSize = 10;
    /**
     * Passed to the station picker; it becomes false once a result arrives with a station tree.
     */
    private boolean isFirst = true;
    //判断是不是头刷新，还是 加载更多
    private int refreshType = -1;
    /**
     * Id of the checked tab. It picks the date format tvTime shows and which picker opens, and it
     * starts on the day tab to match stateType.
     */
    private int checkId = R.id.radio_day;
    /**
     * These numeric codes are sent as stateType in the request, and they also choose which
     * indicator list and sort columns apply.
     */
    private final int DAILY_STATISTICS = 2;// 按日统计
    private final int MONTHLY_STATISTICS = 4;// 按月统计
    private final int ANNUAL_STATISTICS = 5;// 按年统计
    private int stateType = DAILY_STATISTICS;// 按日统计
    /**
     * Field name sent as orderBy; an empty string means no ordering field has been chosen yet.
     */
    private String deviceBySort = "";
    // 是否进行了站点筛选
    private boolean isSearch = false;

    /**
     * requestReportData uses reportPresenter and other fields that are only assigned in initView,
     * so initView must already have run when this first load is issued.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestReportData(-1);
        // Hands the saved bundle to the share SDK so it can pick up an authorization result after
        // recreation; onSaveInstanceState stores the matching state. The four callbacks here take
        // no action.
        UMShareAPI.get(this).fetchAuthResultWithBundle(this, savedInstanceState, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.inverter_report_activity;
    }

    /**
     * Sets up all fields, views and listeners. Order matters where a listener reads a view that is
     * looked up further down, as noted on the lines below.
     */
    @Override
    protected void initView() {
        nowTime = TimeUtils.getNowMills();
        localData = LocalData.getInstance();
        userId = localData.getUserId();
        // When this build flag is set, the share icon and the add-station icon are hidden.
        if (MyApplication.isiCleanPower) {
            ivReportShare.setVisibility(View.GONE);
            addStationIcon.setVisibility(View.GONE);
        }
        // The presenter gets this activity as its view, so its results come back through
        // getReportData and resetData.
        reportPresenter = new ReportPresenter();
        reportPresenter.onViewAttached(this);
        inverterReportKpiList = new ArrayList<>();
        sbName = new StringBuffer();
        sbId = new StringBuffer();
        tz = TimeZone.getDefault();
        // Integer division drops any partial hour. UTC+8 gives 28800000 / 3600000 = 8, and
        // UTC+5:30 gives 19800000 / 3600000 = 5. The raw offset ignores daylight saving time.
        timeZone = tz.getRawOffset() / 3600000;
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(getResources().getString(R.string.inverter_report));
        llSigalAddDev.setVisibility(View.VISIBLE);
        ivDevSigalStation.setVisibility(View.VISIBLE);
        ivDevSigalStation.setOnClickListener(this);
        ivReportShare.setOnClickListener(this);

        Calendar calendar = Calendar.getInstance();
        // Builds yesterday's date as text by subtracting one from the day of the month. On the
        // 15th this gives day 14. On the 1st it gives day 0, which the default lenient
        // SimpleDateFormat in getDateMillis rolls back to the last day of the previous month.
        handledData = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + (calendar.get(Calendar.DAY_OF_MONTH) - 1) + "日";
        // Becomes 0 if the string fails to parse, because getDateMillis swallows the exception.
        handledTime = getDateMillis(handledData);
        // 初始化控件
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.inverter_report__refresh_scrollview);
        leftContainerListview = (MyBandListView) findViewById(R.id.left_container_listview);
        rightContainerListview = (MyBandListView) findViewById(R.id.right_container_listview);
        titleScrollView = (MyHorizontalScrollView) findViewById(R.id.title_horizontal_scrollView);
        ContentScrollView = (MyHorizontalScrollView) findViewById(R.id.iv_content_horizontal_scrollView);
        inverterReportLinear = (LinearLayout) findViewById(R.id.inverter_report_linear);

        inverterReportSortItemView = (InverterReportSortItemView) findViewById(R.id.inverter_report_sort_item_view);
        // The sort header reports taps on its column arrows through sortTypeChange.
        inverterReportSortItemView.setDeviceSortTypeChange(this);
        rlTime = (RelativeLayout) findViewById(R.id.rl_inverter_report_time);
        rlTime.setOnClickListener(this);
        tvTime = (TextView) findViewById(R.id.tv_inverter_report_time);
        // The text is set before the watcher is attached, so afterTextChanged does not run while
        // imgAdvance is still unassigned; that view is looked up further down.
        tvTime.setText(Utils.getFormatTimeYYMMDD(handledTime));
        // Hides the forward arrow when the shown date equals today's date in the active tab's
        // format, because stepping forward from there would pass today. The check compares text,
        // so checkId must already hold the new tab when tvTime changes; onCheckedChanged sets it
        // first for that reason.
        tvTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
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
                    // radio_total is handled the same way as the year tab: both compare against
                    // the year-only format.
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
        // Both adapters read inverterReportKpiList, so row i of the name column and row i of the
        // grid describe the same entry.
        reportAdapter = new InverterReportAdapter();
        inverterNameAdapter = new InverterNameAdapter();
        leftContainerListview.setAdapter(inverterNameAdapter);
        rightContainerListview.setAdapter(reportAdapter);
        // Inflated once with no parent, so getReportData can add and remove this same instance and
        // compare it by identity.
        emptyView = View.inflate(this, R.layout.empty_view, null);
        radioGroup = (RadioGroup) findViewById(R.id.switch_icon);
        radioGroup.setOnCheckedChangeListener(this);
        radioDay = (RadioButton) findViewById(R.id.radio_day);
        radioMonth = (RadioButton) findViewById(R.id.radio_month);
        radioYear = (RadioButton) findViewById(R.id.radio_year);
        // The order here must match setRadioBackChange, which treats index 0 as day, 1 as month
        // and 2 as year.
        radioButtons = new RadioButton[]{radioDay, radioMonth, radioYear};

        stationNameLinear = (LinearLayout) findViewById(R.id.station_name_ll);
        stationNameImg = (ImageView) findViewById(R.id.station_name_img);

        iv_inverter_report_time = (ImageView) findViewById(R.id.iv_inverter_report_time);
        iv_inverter_report_time.setOnClickListener(this);
        imgRetreat = (ImageView) findViewById(R.id.imgRetreat);
        imgAdvance = (ImageView) findViewById(R.id.imgAdvance);
        imgRetreat.setOnClickListener(this);
        imgAdvance.setOnClickListener(this);


        stationNameLinear.setOnClickListener(this);
        // The tag holds the station-name direction. It starts at "asc" with the neutral icon, so
        // the first tap on the station name switches to "desc".
        stationNameImg.setImageResource(R.drawable.default_sort_im);
        stationNameImg.setTag("asc");
        sort = "";
        //初始化pulltoRereshScrollView
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.inverter_report__refresh_scrollview);
        pullToRefreshScrollView.getLoadingLayoutProxy(false, true);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshScrollView.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.pull_refresh));
        pullToRefreshScrollView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.updating));
        pullToRefreshScrollView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.release_load));


        pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.load_more));
        pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.updating));
        pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_load));
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                try {
                    // Pull-down also cancels every notification this app has posted. A failure
                    // there is only logged, so the reload below still happens.
                    NotificationManager systemService = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    systemService.cancelAll();
                } catch (Exception e) {
                    Log.e(TAG, "no notification NULLPOINTEXCEPTION", e);
                }
                // refreshType = -1 marks a fresh load, which shows the loading dialog and replaces the
                // list. The value 1, set on pull-up, marks an append.
                pageNo = 1;
                refreshType = -1;
                requestReportData(-1);
                //滑到最左侧
                titleScrollView.scrollTo(0, 0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshType = 1;
                // The page is advanced before the request. getReportData steps it back if that
                // page comes back empty, and resetData if it fails, so the next pull-up asks for
                // the same page again.
                pageNo++;
                requestReportData(-1);
            }

        });
        // Date dialog seeded with handledTime's day text. A chosen time is cut to midnight, shown
        // in the active tab's format, and the report is reloaded from page 1.
        datePikerDialog = new DatePikerDialog(this, Utils.getFormatTimeYYMMDD(handledTime), new DatePikerDialog.OnDateFinish() {
            @Override
            public void onDateListener(long time) {
                handledTime = getHandledTime(time);
                switch (checkId) {
                    case R.id.radio_day:
                        tvTime.setText(Utils.getFormatTimeYYMMDD(handledTime));
                        break;
                    case R.id.radio_month:
                        tvTime.setText(Utils.getFormatTimeYYYYMM(handledTime));
                        break;
                    case R.id.radio_year:
                        tvTime.setText(Utils.getFormatTimeYYYY(handledTime));
                        break;
                }

                pageNo = 1;
                refreshType = -1;
                requestReportData(-1);
            }

            @Override
            public void onSettingClick() {

            }
        });

        // A 1x1 invisible view pinned to the right edge of the title bar. It serves only as the
        // anchor the filter popup is shown against, and the cast of its layout params requires
        // rlTitle to be a RelativeLayout.
        popupWindowLocationView = new View(this);
        rlTitle.addView(popupWindowLocationView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) popupWindowLocationView.getLayoutParams();
        layoutParams.height = 1;
        layoutParams.width = 1;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        popupWindowLocationView.setVisibility(View.INVISIBLE);

        inverterReportFilter = (ImageView) findViewById(R.id.inverter_report_filter);
        inverterReportFilter.setOnClickListener(this);
        // The popup reports the chosen indicators back through completeFilter.
        inverterReportPopupWindow = new InverterReportPopupWindow(this);

    }
    /**
     * Parses text in the year-月-month-月-day-日 pattern with the device's default time zone, so a
     * successful parse gives local midnight of that day.
     */
    private long getDateMillis(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        long times;
        try {
            times = format.parse(time).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            times = 0;
        }
        return times;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_report_share_yun:
                // 分享
                saveScreenImg();
                // saveScreenImg fills targetBitmap; if it is null here, a failure toast is shown
                // instead of the share panel.
                if (targetBitmap != null) {
                    UMImage image = new UMImage(this, targetBitmap);
                    ShareAction shareAction = new ShareAction(this);
                    // The platform list is limited to Sina Weibo and WeChat, and the outcome comes
                    // back through onResult, onError and onCancel on this activity.
                    shareAction
                            .withText("")//分享内容
                            .withMedia(image)
                            .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN)//显示平台
                            .setCallback(InverterReportActivity.this).open();
                } else {
                    ToastUtil.showMessage(getResources().getString(R.string.screenshot_failure));
                }
                break;
            case R.id.dev_sigal_station_icon:
                // The picker returns its choices through a static tree that onActivityResult
                // reads; isFirst tells it whether a selection has been made before.
                Intent intent = new Intent(this, MyStationPickerActivity.class);
                intent.putExtra("isFirst", isFirst);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.imgRetreat:
                // Each step back is cut to midnight by getHandledTime, shown in the tab's format
                // and reloaded from page 1. The not-after-now guard passes whenever handledTime
                // itself is not in the future.
                switch (stateType) {
                    case DAILY_STATISTICS:
                        // One day back here; the month and year tabs step by calendar month and year.
                        long yesterday = TimeUtils.getMillis(handledTime, -1, 86400000);
                        if (yesterday <= TimeUtils.getNowMills()) {
                            handledTime = getHandledTime(yesterday);
                            tvTime.setText(Utils.getFormatTimeYYMMDD(handledTime));
                            pageNo = 1;
                            refreshType = -1;
                            requestReportData(-1);
                        }
                        break;
                    case MONTHLY_STATISTICS:
                        // Month and year steps rely on TimeUtils.addToTime with the Calendar field
                        // constant, rather than a fixed number of milliseconds.
                        long lastMonth = TimeUtils.addToTime(handledTime, Calendar.MONTH, -1);
                        if (lastMonth <= TimeUtils.getNowMills()) {
                            handledTime = getHandledTime(lastMonth);
                            tvTime.setText(Utils.getFormatTimeYYYYMM(handledTime));
                            pageNo = 1;
                            refreshType = -1;
                            requestReportData(-1);
                        }
                        break;
                    case ANNUAL_STATISTICS:
                        long lastYear = TimeUtils.addToTime(handledTime, Calendar.YEAR, -1);
                        if (lastYear <= TimeUtils.getNowMills()) {
                            handledTime = getHandledTime(lastYear);
                            tvTime.setText(Utils.getFormatTimeYYYY(handledTime));
                            pageNo = 1;
                            refreshType = -1;
                            requestReportData(-1);
                        }
                        break;
                }
                break;
            case R.id.imgAdvance:
                // Stepping forward is clamped to today. If the next day, month or year would fall
                // after now, handledTime becomes today's midnight instead. For example, with
                // handledTime already at today's midnight, tomorrow fails the check, so
                // handledTime stays on today and the same period reloads.
                switch (stateType) {
                    case DAILY_STATISTICS:
                        long tomorrow = TimeUtils.getMillis(handledTime, 1, 86400000);
                        if (tomorrow <= TimeUtils.getNowMills()) {
                            handledTime = getHandledTime(tomorrow);
                            tvTime.setText(Utils.getFormatTimeYYMMDD(handledTime));
                            pageNo = 1;
                            refreshType = -1;
                            requestReportData(-1);
                        } else {
                            handledTime = getHandledTime(TimeUtils.getNowMills());
                            tvTime.setText(Utils.getFormatTimeYYMMDD(handledTime));
                            pageNo = 1;
                            refreshType = -1;
                            requestReportData(-1);
                        }
                        break;
                    case MONTHLY_STATISTICS:
                        long nextMonth = TimeUtils.addToTime(handledTime, Calendar.MONTH, 1);
                        if (nextMonth <= TimeUtils.getNowMills()) {
                            handledTime = getHandledTime(nextMonth);
                            tvTime.setText(Utils.getFormatTimeYYYYMM(handledTime));
                            pageNo = 1;
                            refreshType = -1;
                            requestReportData(-1);
                        } else {
                            handledTime = getHandledTime(TimeUtils.getNowMills());
                            tvTime.setText(Utils.getFormatTimeYYYYMM(handledTime));
                            pageNo = 1;
                            refreshType = -1;
                            requestReportData(-1);
                        }
                        break;
                    case ANNUAL_STATISTICS:
                        long nextYear = TimeUtils.addToTime(handledTime, Calendar.YEAR, 1);
                        if (nextYear <= TimeUtils.getNowMills()) {
                            handledTime = getHandledTime(nextYear);
                            tvTime.setText(Utils.getFormatTimeYYYY(handledTime));
                            pageNo = 1;
                            refreshType = -1;
                            requestReportData(-1);
                        } else {
                            handledTime = getHandledTime(TimeUtils.getNowMills());
                            tvTime.setText(Utils.getFormatTimeYYYY(handledTime));
                            pageNo = 1;
                            refreshType = -1;
                            requestReportData(-1);
                        }
                        break;
                }
                break;
            case R.id.iv_inverter_report_time:
                // Opens the wheel picker for the active tab; the reload happens when that picker
                // is dismissed, not when a value is chosen.
                showTimePickerView();
                break;
            case R.id.inverter_report_filter:
                // The dimming layer is created on first use and afterwards only made visible
                // again; onDismiss hides it when the popup closes.
                if (grayBackground == null) {
                    addGrayBackground();
                } else {
                    grayBackground.setVisibility(View.VISIBLE);
                }
                // The popup lists the indicators of the active tab. Any state other than day or
                // month falls through to the year list.
                if (stateType == DAILY_STATISTICS){
                    inverterReportPopupWindow.setSpinnerList(inverterReportSortItemView.getDayDataListValue());
                }else if (stateType == MONTHLY_STATISTICS){
                    inverterReportPopupWindow.setSpinnerList(inverterReportSortItemView.getMonthDataListValue());
                }else {
                    inverterReportPopupWindow.setSpinnerList(inverterReportSortItemView.getYearDataListValue());
                }
                inverterReportPopupWindow.showPopupwindow(this, popupWindowLocationView, InverterReportActivity.this);
                break;
            case R.id.station_name_ll:
                //点击站点名称，进行排序
                if (stationNameImg.getTag().equals("asc")) {
                    stationNameImg.setTag("desc");
                    stationNameImg.setImageResource(R.drawable.descending_im);
                } else {
                    stationNameImg.setTag("asc");
                    stationNameImg.setImageResource(R.drawable.ascending_im);
                }
                // Station-name sort and column sort are exclusive, so the column arrows are
                // cleared before the station-name sort is applied.
                inverterReportSortItemView.clearAllImgSortState();
                sort = (String) stationNameImg.getTag();
                // "kpiModel.sName" is the orderBy value this screen uses for the station-name
                // column, here and in the sort fallbacks.
                deviceBySort = "kpiModel.sName";
                pageNo = 1;
                refreshType = -1;
                requestReportData(-1);
                break;
        }
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
        // Share callbacks only log and toast; none of them touch the report state.
        Log.d("SHARE_MEDIA.SINA", "onStart");
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        Log.d("SHARE_MEDIA.SINA", "onResult");
        // Reached when the share platform reports success.
        ToastUtil.showMessage(getResources().getString(R.string.sharing_success));
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        Log.d("SHARE_MEDIA.SINA", "onError");
        // Reached when the share platform reports an error; the throwable is not shown to the
        // user.
        ToastUtil.showMessage(getResources().getString(R.string.sharing_failure));
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        Log.d("SHARE_MEDIA.SINA", "onCancel");
    }

    /**
     * Called with the indicator list chosen in the filter popup. The list is stored on the sort
     * header and in LocalData under a key made of a per-tab prefix and the user id, such as
     * "day42", "mothe42" or "year42" for userId 42. The current sort field is then checked against
     * it.
     */
    public void completeFilter(LinkedList<Indicator> mList) {
        switch (stateType) {
            case DAILY_STATISTICS:
                inverterReportSortItemView.setDayDataListValue(mList);
                localData.setDateDataList("day" + userId, mList);
                // If the sorted field is missing from the new list, sorting falls back to station
                // name in the tag's current direction and the column arrows are cleared. Otherwise
                // a column still sorts, so the station-name icon is reset to neutral.
                if (!TextUtils.isEmpty(deviceBySort)) {
                    if (!inverterReportSortItemView.theSortIsExist(deviceBySort, inverterReportSortItemView.getDayDataLinkedList())) {
                        deviceBySort = "kpiModel.sName";
                        if (stationNameImg.getTag().equals("asc")) {
                            stationNameImg.setImageResource(R.drawable.ascending_im);
                        } else {
                            stationNameImg.setImageResource(R.drawable.descending_im);
                        }
                        sort = (String) stationNameImg.getTag();
                        inverterReportSortItemView.clearAllImgSortState();
                    } else {
                        stationNameImg.setImageResource(R.drawable.default_sort_im);
                    }

                } else {
                    stationNameImg.setImageResource(R.drawable.default_sort_im);
                }
                break;
            // Same rules as the day branch, but applied to the month list and the "mothe" key.
            case MONTHLY_STATISTICS:
                inverterReportSortItemView.setMonthDataListValue(mList);
                localData.setMotheDataList("mothe" + userId, mList);
                if (!TextUtils.isEmpty(deviceBySort)) {
                    if (!inverterReportSortItemView.theSortIsExist(deviceBySort, inverterReportSortItemView.getMonthDataList())) {
                        deviceBySort = "kpiModel.sName";
                        if (stationNameImg.getTag().equals("asc")) {
                            stationNameImg.setImageResource(R.drawable.ascending_im);
                        } else {
                            stationNameImg.setImageResource(R.drawable.descending_im);
                        }
                        sort = (String) stationNameImg.getTag();
                        inverterReportSortItemView.clearAllImgSortState();
                    } else {
                        stationNameImg.setImageResource(R.drawable.default_sort_im);
                    }
                } else {
                    stationNameImg.setImageResource(R.drawable.default_sort_im);
                }
                break;
            // Same rules again, for the year list and the "year" key.
            case ANNUAL_STATISTICS:
                inverterReportSortItemView.setYearDataListValue(mList);
                localData.setYearDataList("year" + userId, mList);
                if (!TextUtils.isEmpty(deviceBySort)) {
                    if (!inverterReportSortItemView.theSortIsExist(deviceBySort, inverterReportSortItemView.getYearDataList())) {
                        deviceBySort = "kpiModel.sName";
                        if (stationNameImg.getTag().equals("asc")) {
                            stationNameImg.setImageResource(R.drawable.ascending_im);
                        } else {
                            stationNameImg.setImageResource(R.drawable.descending_im);
                        }
                        sort = (String) stationNameImg.getTag();
                        inverterReportSortItemView.clearAllImgSortState();
                    } else {
                        stationNameImg.setImageResource(R.drawable.default_sort_im);
                    }
                } else {
                    stationNameImg.setImageResource(R.drawable.default_sort_im);
                }
                break;
        }
        // Any filter change reloads from page 1 so the visible columns and the ordering match the
        // new indicator set.
        pageNo = 1;
        refreshType = -1;
        requestReportData(-1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds the query from shared fields and hands it to the presenter; the answer arrives later
     * in getReportData or in resetData. Only fresh loads, with refreshType -1, show the loading
     * dialog, while appends rely on the pull-up footer.
     */
    @Override
    public void requestReportData(int flag) {
        if (refreshType == -1) {
            showLoadingDialog();
        }
        // Every value is sent as a string except isSeach, which goes as a JSON boolean.
        JSONObject object = new JSONObject();
        try {
            // An empty dIds means no device filter was picked.
            object.put("dIds", ids);
            // statTime is handledTime in epoch milliseconds, which is local midnight of the
            // selected day.
            object.put("statTime", String.valueOf(handledTime));
            object.put("userId", String.valueOf(LocalData.getInstance().getUserId()));
            object.put("timeZone", timeZone + "");
            //排序字段和排序方向
            object.put("orderBy", deviceBySort);
            object.put("sort", sort);
            object.put("page", pageNo + "");
            object.put("pageSize", pageSize + "");
            object.put("stateType", stateType + "");
            object.put("isSeach", isSearch);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole object is sent as one JSON string.
        reportPresenter.doRequestInverterRporterData(object.toString());
    }

    /**
     * Success callback. It always stops both spinners first, then merges the returned rows into
     * the shared list, refreshes both adapters, toggles the empty placeholder and re-measures the
     * table. A null result only stops the spinners.
     */
    @Override
    public void getReportData(BaseEntity result) {
        dismissLoadingDialog();
        pullToRefreshScrollView.onRefreshComplete();
        if (result == null) {
            return;
        }
        if (result instanceof InverterReportKpi) {
            inverterReportKpi = (InverterReportKpi) result;
            // For an append, an empty page means there are no more rows. For example, with
            // pageSize 10 and 20 rows loaded, pull-up asks for page 3; if that comes back empty, a
            // toast is shown, pageNo returns to 2 and the 20 rows stay as they are.
            if (refreshType != -1) {
                if (inverterReportKpi.getInverterReportKpiLists() == null || inverterReportKpi.getInverterReportKpiLists().size() == 0) {
                    ToastUtil.showMessage(getString(R.string.no_more_data));
                    pageNo--;
                    return;
                }
            }
            //将数据添加到数据源
            if (pageNo == 1) {
                inverterReportKpiList.clear();
            }

            if (inverterReportKpi.getInverterReportKpiLists() != null && inverterReportKpi.getInverterReportKpiLists().size() != 0) {

                inverterReportKpiList.addAll(inverterReportKpi.getInverterReportKpiLists());
            }
            // Both adapters are notified because they read the same list.
            reportAdapter.notifyDataSetChanged();
            inverterNameAdapter.notifyDataSetChanged();
            if (reportAdapter.getCount() == 0) {
                // Checking child 0 keeps the placeholder from being added twice. It is sized to
                // the pull-to-refresh view so that it fills the visible area.
                if (!inverterReportLinear.getChildAt(0).equals(emptyView)) {
                    inverterReportLinear.addView(emptyView, 0);
                    ViewGroup.LayoutParams params = emptyView.getLayoutParams();
                    params.height = pullToRefreshScrollView.getHeight();
                    params.width = pullToRefreshScrollView.getWidth();
                    emptyView.setLayoutParams(params);
                }
            } else {
                if (inverterReportLinear.getChildAt(0).equals(emptyView)) {
                    inverterReportLinear.removeView(emptyView);
                }
            }
            // Row heights and the scroll range depend on the new rows, so they are recomputed
            // after every load, including empty ones.
            initScrollView();
        }
        // This result type is only stored and its size logged.
        if (result instanceof RmListUserDevice) {
            rmListUserDevice = (RmListUserDevice) result;
            Log.d("getRmUserDevices", rmListUserDevice.getRmUserDevices().size() + "");
        }
    }

    @Override
    public void resetData() {
        // Failure callback from the presenter. It stops both spinners and shows a network error
        // toast; a fresh load keeps pageNo at 1.
        dismissLoadingDialog();
        pullToRefreshScrollView.onRefreshComplete();
        // A failed append is rolled back, so the next pull-up asks for the same page again.
        if (refreshType != -1) {
            pageNo--;
        }
        ToastUtil.showMessage(getString(R.string.net_error));
    }

    /**
     * The picker's choices are read from its static root tree, not from the returned Intent; data
     * only has to be non-null. A null root leaves the current filter unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (requestCode == REQUEST_CODE) {
                MyStationBean root = MyStationPickerActivity.root;
                if (root == null) {
                    return;
                }
                isFirst = false;
                // Walks the whole tree and gathers every checked node, whatever its level.
                List<MyStationBean> checkedList = collectCheckedStations(root, new ArrayList<MyStationBean>());
                if (sbName.length() != 0) {
                    sbName.replace(0, sbName.length(), "");
                }
                if (sbId.length() != 0) {
                    sbId.replace(0, sbId.length(), "");
                }
                // Only nodes whose model is DEV_1, DEV_14 or DEV_38 add their name and id, each
                // followed by a trailing comma.
                for (MyStationBean myStationBean : checkedList) {
                    if ("DEV_1".equals(myStationBean.getModel()) || "DEV_14".equals(myStationBean.getModel()) || "DEV_38".equals(myStationBean.getModel())) {
                        sbName.append(myStationBean.getName() + ",");
                        sbId.append(myStationBean.getId() + ",");
                    }
                }
                // isSearch counts every checked node, so it is true even when none of the checked
                // nodes matches those three models.
                isSearch = checkedList.size() > 0 ? true : false;
                if (sbName.length() == 0) {
                    ids = "";
                }
                // Drops the trailing comma: ids 101 and 205 build "101,205," and are sent as
                // "101,205".
                if (!TextUtils.isEmpty(sbId)) {
                    ids = sbId.toString().substring(0, sbId.length() - 1);
                }
                // A new station filter always restarts from the first page.
                pageNo = 1;
                refreshType = -1;
                requestReportData(-1);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static station tree held by MyStationPickerActivity when this screen is
        // destroyed.
        MyStationPickerActivity.root = null;
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Releases the share SDK instance tied to this activity.
        UMShareAPI.get(this).release();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // checkId is set first so that the tvTime updates below are checked by afterTextChanged
        // against the new tab's format.
        this.checkId = checkedId;
        refreshType = -1;
        pageNo = 1;
        // Each branch styles the tabs, reformats the shown date, switches the sort header to that
        // tab's columns and sets stateType. It then re-checks the sort field against the tab's
        // indicator list, following the same fallback rules as completeFilter.
        switch (checkedId) {
            case R.id.radio_day:
                setRadioBackChange(0, R.drawable.shape_single_item_left_corner_fill);
                tvTime.setText(Utils.getFormatTimeYYMMDD(handledTime));
                inverterReportSortItemView.byDaySort();
                stateType = DAILY_STATISTICS;
                if (!TextUtils.isEmpty(deviceBySort)) {
                    if (!inverterReportSortItemView.theSortIsExist(deviceBySort, inverterReportSortItemView.getDayDataLinkedList())) {
                        deviceBySort = "kpiModel.sName";
                        if (stationNameImg.getTag().equals("asc")) {
                            stationNameImg.setImageResource(R.drawable.ascending_im);
                        } else {
                            stationNameImg.setImageResource(R.drawable.descending_im);
                        }
                        sort = (String) stationNameImg.getTag();
                        inverterReportSortItemView.clearAllImgSortState();
                    } else {
                        stationNameImg.setImageResource(R.drawable.default_sort_im);
                    }

                } else {
                    stationNameImg.setImageResource(R.drawable.default_sort_im);
                }
                break;
            case R.id.radio_month:
                setRadioBackChange(1, R.drawable.shape_single_item_non_corner_fill);
                tvTime.setText(Utils.getFormatTimeYYYYMM(handledTime));
                inverterReportSortItemView.byMonthSort();
                stateType = MONTHLY_STATISTICS;
                if (!TextUtils.isEmpty(deviceBySort)) {
                    if (!inverterReportSortItemView.theSortIsExist(deviceBySort, inverterReportSortItemView.getMonthDataList())) {
                        deviceBySort = "kpiModel.sName";
                        if (stationNameImg.getTag().equals("asc")) {
                            stationNameImg.setImageResource(R.drawable.ascending_im);
                        } else {
                            stationNameImg.setImageResource(R.drawable.descending_im);
                        }
                        sort = (String) stationNameImg.getTag();
                        inverterReportSortItemView.clearAllImgSortState();
                    } else {
                        stationNameImg.setImageResource(R.drawable.default_sort_im);
                    }
                } else {
                    stationNameImg.setImageResource(R.drawable.default_sort_im);
                }
                break;
            case R.id.radio_year:
                setRadioBackChange(2, R.drawable.shape_single_item_right_corner_fill);
                tvTime.setText(Utils.getFormatTimeYYYY(handledTime));
                inverterReportSortItemView.byYearSort();
                stateType = ANNUAL_STATISTICS;
                if (!TextUtils.isEmpty(deviceBySort)) {
                    if (!inverterReportSortItemView.theSortIsExist(deviceBySort, inverterReportSortItemView.getYearDataList())) {
                        deviceBySort = "kpiModel.sName";
                        if (stationNameImg.getTag().equals("asc")) {
                            stationNameImg.setImageResource(R.drawable.ascending_im);
                        } else {
                            stationNameImg.setImageResource(R.drawable.descending_im);
                        }
                        sort = (String) stationNameImg.getTag();
                        inverterReportSortItemView.clearAllImgSortState();
                    } else {
                        stationNameImg.setImageResource(R.drawable.default_sort_im);
                    }
                } else {
                    stationNameImg.setImageResource(R.drawable.default_sort_im);
                }
                break;
        }
        // One reload for the tab change, starting from page 1 since pageNo and refreshType were
        // reset above.
        requestReportData(-1);
    }

    /**
     * Links the two horizontal scroll views so that scrolling either one moves the other. It grows
     * both lists to their full height so they scroll only within the outer view, and it limits
     * horizontal scrolling to the overflow. For example, a 1200 px header in a 700 px viewport
     * allows 500 px of scroll.
     */
    private void initScrollView() {
        titleScrollView.setScrollView(ContentScrollView);
        ContentScrollView.setScrollView(titleScrollView);
        setListViewHeightBasedOnChildren(leftContainerListview);
        setListViewHeightBasedOnChildren(rightContainerListview);
        canScrollDuration = inverterReportSortItemView.getMeasuredWidth() - titleScrollView.getMeasuredWidth();
        ContentScrollView.setCanScrollMaxDuration(canScrollDuration);
    }

    /*
     * 作用：响应排序项的值切换的回调
     * 参数：1.sortKey 2.sordType
     * 逻辑：1.重新请求网络数据
     * */
    @Override
    public void sortTypeChange(String sortKey, String sordType) {
        deviceBySort = sortKey;
        sort = sordType;
        // A column sort replaces the station-name sort, so its icon returns to neutral; the tag
        // keeps its last direction for any later fallback.
        stationNameImg.setImageResource(R.drawable.default_sort_im);
        pageNo = 1;
        refreshType = -1;
        requestReportData(-1);
    }

    /*
     * 重写该方法主要作用是响应当pop不可见时，隐藏置灰的背景
     */
    @Override
    public void onDismiss() {
        if (grayBackground != null) {
            grayBackground.setVisibility(View.INVISIBLE);
        }

    }

    /*
     *  作用：内部类-站名数据适配器
     * */
    private class InverterNameAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Same count as the grid adapter, so both columns always have the same number of rows.
            return inverterReportKpiList.size();
        }

        @Override
        public Object getItem(int position) {
            return inverterReportKpiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled row keeps its TextView in the view tag, so findViewById runs only when a row
         * is inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            /* ViewHolder */
            TextView tvStationName = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(InverterReportActivity.this).inflate(R.layout.inverter_report_left_adapter, null);
                tvStationName = (TextView) convertView.findViewById(R.id.tv_station_name);
                convertView.setTag(tvStationName);
            } else {
                tvStationName = (TextView) convertView.getTag();
            }
            // The name is set only when both the info object and its station name are present.
            if (inverterReportKpiList.get(position).getInverterReportKpiInfo() != null && inverterReportKpiList.get(position).getInverterReportKpiInfo().getStationName() != null) {
                tvStationName.setText(inverterReportKpiList.get(position).getInverterReportKpiInfo().getStationName());
            }
            // Even rows are white and odd rows use the alternate color, matching the grid adapter
            // so each row reads as one line.
            if (position % 2 == 0) {
                tvStationName.setBackgroundResource(R.color.common_white);
            } else {
                tvStationName.setBackgroundResource(R.color.hui_white);
            }
            return convertView;
        }
    }

    /**
     * 作用：逆变器报表右侧滑动数据的适配器
     */
    private class InverterReportAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return inverterReportKpiList.size();
        }


        @Override
        public Object getItem(int position) {
            return inverterReportKpiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Fills every value cell of a row, then sets column visibility: first the per-tab
         * defaults, then the indicators of the active tab. The holder is kept in the view tag so
         * recycled rows skip the lookups.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            /*the view holder to make the scrolling smoothly*/
            InverterReportItemHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(InverterReportActivity.this).inflate(R.layout.inverter_listview_item, null);
                holder = new InverterReportItemHolder();
                holder.contentBackground = (LinearLayout) convertView.findViewById(R.id.content_list);
                holder.tv_eq_name = (TextView) convertView.findViewById(R.id.tv_inverter_item_eq_name);
                holder.tv_eq_nameView = convertView.findViewById(R.id.v_inverter_item_eq_name);
                holder.tv_customer_code = (TextView) convertView.findViewById(R.id.tv_inverter_item_code);
                holder.codeView = convertView.findViewById(R.id.v_inverter_item_code);
                holder.installed_capacity_reportTitleValue = (TextView) convertView.findViewById(R.id.tv_installed_capacity_report);
                holder.installed_capacity_reportView = convertView.findViewById(R.id.v_installed_capacity_report);
                holder.powerGenerationValue = (TextView) convertView.findViewById(R.id.tv_inverter_item_day_power);
                holder.powerGenerationView = convertView.findViewById(R.id.v_inverter_item_day_power);
                holder.pro_deviationValue = (TextView) convertView.findViewById(R.id.tv_inverter_item_production_deviation);
                holder.pro_deviationView = convertView.findViewById(R.id.v_inverter_item_production_deviation);
                holder.inverter_conversion_efficiencyValue = (TextView) convertView.findViewById(R.id.tv_inverter_conversion_efficiency);
                holder.inverter_conversion_efficiencyView = convertView.findViewById(R.id.v_inverter_conversion_efficiency);
                holder.peak_ac_powerValue = (TextView) convertView.findViewById(R.id.tv_peak_ac_power);
                holder.peak_ac_powerView = convertView.findViewById(R.id.v_peak_ac_power);
                holder.grid_connection_timeValue = (TextView) convertView.findViewById(R.id.tv_grid_connection_time);
                holder.grid_connection_timeView = convertView.findViewById(R.id.v_grid_connection_time);
                holder.peak_dc_powerValue = (TextView) convertView.findViewById(R.id.tv_peak_dc_power);
                holder.peak_dc_powerView = convertView.findViewById(R.id.v_peak_dc_power);
                holder.pro_reliabilityValue = (TextView) convertView.findViewById(R.id.tv_inverter_item_production_reliability);
                holder.pro_reliabilityView = convertView.findViewById(R.id.v_inverter_item_production_reliability);
                holder.com_reliabilityValue = (TextView) convertView.findViewById(R.id.tv_inverter_item_communication_reliability);
                holder.com_reliabilityView = convertView.findViewById(R.id.v_inverter_item_communication_reliability);
                holder.inverter_item_equivalent_hoursValue = (TextView) convertView.findViewById(R.id.tv_inverter_item_equivalent_hours);
                holder.inverter_item_equivalent_hoursView = convertView.findViewById(R.id.v_inverter_item_equivalent_hours);
                holder.total_countPowerValue = (TextView) convertView.findViewById(R.id.tv_inverter_total_count_power);
                holder.total_countPowerView = convertView.findViewById(R.id.v_inverter_total_count_power);
                holder.theory_power_reportValue = (TextView) convertView.findViewById(R.id.tv_theory_power_report);
                holder.theory_power_reportView = convertView.findViewById(R.id.v_theory_power_report);
                holder.electric_power_lossValue = (TextView) convertView.findViewById(R.id.tv_electric_power_loss);
                holder.electric_power_lossView = convertView.findViewById(R.id.v_electric_power_loss);
                convertView.setTag(holder);
            } else {
                holder = (InverterReportItemHolder) convertView.getTag();
            }
            /*************初始化数据*********/
            //设备名
            holder.tv_eq_name.setText(inverterReportKpiList.get(position).getInverterModel().getdName());
            //用户编码
            if (inverterReportKpiList.get(position).getInverterReportKpiInfo() == null || TextUtils.isEmpty(inverterReportKpiList.get(position).getInverterReportKpiInfo().getGenerateUserCode())) {
                holder.tv_customer_code.setText("-");
            } else {
                holder.tv_customer_code.setText(inverterReportKpiList.get(position).getInverterReportKpiInfo().getGenerateUserCode());
            }
            //发电量
            if (TextUtils.isEmpty(inverterReportKpiList.get(position).getInverterModel().getProductPower())) {
                holder.powerGenerationValue.setText("-");
            } else {
                holder.powerGenerationValue.setText(inverterReportKpiList.get(position).getInverterModel().getProductPower());
            }
            //装机容量
            if (TextUtils.isEmpty(inverterReportKpiList.get(position).getInverterModel().getInstalledCapacity())) {
                holder.installed_capacity_reportTitleValue.setText("-");
            } else {
                holder.installed_capacity_reportTitleValue.setText(inverterReportKpiList.get(position).getInverterModel().getInstalledCapacity());
            }
            //生产可靠度
            if (TextUtils.isEmpty(inverterReportKpiList.get(position).getInverterModel().getTotalAop())) {
                holder.pro_reliabilityValue.setText("-");
            } else {
                holder.pro_reliabilityValue.setText(inverterReportKpiList.get(position).getInverterModel().getTotalAop());
            }
            //发电量偏差率
            if (TextUtils.isEmpty(inverterReportKpiList.get(position).getInverterModel().getYieldDeviation())) {
                holder.pro_deviationValue.setText("-");
            } else {
                holder.pro_deviationValue.setText(inverterReportKpiList.get(position).getInverterModel().getYieldDeviation());
            }
            //通信可靠度
            if (TextUtils.isEmpty(inverterReportKpiList.get(position).getInverterModel().getAocRatio())) {
                holder.com_reliabilityValue.setText("-");
            } else {
                holder.com_reliabilityValue.setText(inverterReportKpiList.get(position).getInverterModel().getAocRatio());
            }
            //逆变器最大交流侧功率
            if (TextUtils.isEmpty(inverterReportKpiList.get(position).getInverterModel().getAcPeakPower())) {
                holder.peak_ac_powerValue.setText("-");
            } else {
                holder.peak_ac_powerValue.setText(inverterReportKpiList.get(position).getInverterModel().getAcPeakPower());
            }
            //逆变器最大直流侧功率
            if (TextUtils.isEmpty(inverterReportKpiList.get(position).getInverterModel().getDcPeakPower())) {
                holder.peak_dc_powerValue.setText("-");
            } else {
                holder.peak_dc_powerValue.setText(inverterReportKpiList.get(position).getInverterModel().getDcPeakPower());
            }
            //逆变器转换效能
            if (TextUtils.isEmpty(inverterReportKpiList.get(position).getInverterModel().getInverterEfficiency())) {
                holder.inverter_conversion_efficiencyValue.setText("-");
            } else {
                holder.inverter_conversion_efficiencyValue.setText(inverterReportKpiList.get(position).getInverterModel().getInverterEfficiency());
            }
            //并网时间
            if (TextUtils.isEmpty(inverterReportKpiList.get(position).getInverterModel().getStartupTime())) {
                holder.grid_connection_timeValue.setText("-");
            } else {
                holder.grid_connection_timeValue.setText(inverterReportKpiList.get(position).getInverterModel().getStartupTime());
            }
            //逆变器等效利用小时
            if (TextUtils.isEmpty(inverterReportKpiList.get(position).getInverterModel().getPerpowerRatio())) {
                holder.inverter_item_equivalent_hoursValue.setText("-");
            } else {
                holder.inverter_item_equivalent_hoursValue.setText(inverterReportKpiList.get(position).getInverterModel().getPerpowerRatio());
            }
            //理论发电量
            if (TextUtils.isEmpty(inverterReportKpiList.get(position).getInverterModel().getTheoryPower())) {
                holder.theory_power_reportValue.setText("-");
            } else {
                holder.theory_power_reportValue.setText(inverterReportKpiList.get(position).getInverterModel().getTheoryPower());
            }
            //总发电量
            if (TextUtils.isEmpty(inverterReportKpiList.get(position).getInverterModel().getTotalPower())) {
                holder.total_countPowerValue.setText("-");
            } else {
                holder.total_countPowerValue.setText(inverterReportKpiList.get(position).getInverterModel().getTotalPower());
            }
            //电量损失
            if (TextUtils.isEmpty(inverterReportKpiList.get(position).getInverterModel().getPowerCuts())) {
                holder.electric_power_lossValue.setText("-");
            } else {
                holder.electric_power_lossValue.setText(inverterReportKpiList.get(position).getInverterModel().getPowerCuts());
            }

            //对UI进行初始化
            LinkedList<Indicator> indicatorList = null;
            // The day tab shows the four day-only columns by default, and the month and year tabs
            // hide them. The indicator loop below runs afterwards, so any indicator in the tab's
            // list overrides these defaults.
            if (stateType == DAILY_STATISTICS) {
                holder.pro_deviationValue.setVisibility(View.VISIBLE);
                holder.pro_deviationView.setVisibility(View.VISIBLE);
                holder.pro_reliabilityValue.setVisibility(View.VISIBLE);
                holder.pro_reliabilityView.setVisibility(View.VISIBLE);
                holder.com_reliabilityValue.setVisibility(View.VISIBLE);
                holder.com_reliabilityView.setVisibility(View.VISIBLE);
                holder.total_countPowerValue.setVisibility(View.VISIBLE);
                holder.total_countPowerView.setVisibility(View.VISIBLE);
                indicatorList = inverterReportSortItemView.getDayDataLinkedList();
            } else if (stateType == MONTHLY_STATISTICS){
                holder.pro_deviationValue.setVisibility(View.GONE);
                holder.pro_deviationView.setVisibility(View.GONE);
                holder.pro_reliabilityValue.setVisibility(View.GONE);
                holder.pro_reliabilityView.setVisibility(View.GONE);
                holder.com_reliabilityValue.setVisibility(View.GONE);
                holder.com_reliabilityView.setVisibility(View.GONE);
                holder.total_countPowerValue.setVisibility(View.GONE);
                holder.total_countPowerView.setVisibility(View.GONE);
                indicatorList = inverterReportSortItemView.getMonthDataList();
            }else {
                holder.pro_deviationValue.setVisibility(View.GONE);
                holder.pro_deviationView.setVisibility(View.GONE);
                holder.pro_reliabilityValue.setVisibility(View.GONE);
                holder.pro_reliabilityView.setVisibility(View.GONE);
                holder.com_reliabilityValue.setVisibility(View.GONE);
                holder.com_reliabilityView.setVisibility(View.GONE);
                holder.total_countPowerValue.setVisibility(View.GONE);
                holder.total_countPowerView.setVisibility(View.GONE);
                indicatorList = inverterReportSortItemView.getYearDataList();
            }
            // Applies the indicator list chosen for the active tab, one column per indicator.
            if (indicatorList != null) {
                for (Indicator indicator : indicatorList) {
                    updateInverterReportAdapterItem(holder, indicator);
                }
            }

            // Same alternating backgrounds as the name column, so each row reads across both
            // halves.
            if (position % 2 == 0) {
                holder.contentBackground.setBackgroundResource(R.color.common_white);
            } else {
                holder.contentBackground.setBackgroundResource(R.color.hui_white);
            }
            return convertView;
        }

        /**
         * 作用：对底部筛选状态的可见性进行设置
         */
        private void updateInverterReportAdapterItem(InverterReportItemHolder holder, Indicator indicator) {
            // Maps an indicator index to one column, made of its value text and a companion view,
            // and shows or hides both according to isChecked. Each index from 2 to 16 has a case,
            // and any other index leaves every column as it was.
            switch (indicator.getIndex()) {

                case 2: //装机容量
                    if (indicator.isChecked()) {
                        holder.installed_capacity_reportTitleValue.setVisibility(View.VISIBLE);
                        holder.installed_capacity_reportView.setVisibility(View.VISIBLE);
                    } else {
                        holder.installed_capacity_reportTitleValue.setVisibility(View.GONE);
                        holder.installed_capacity_reportView.setVisibility(View.GONE);
                    }
                    break;
                case 3: // 理论发电量

                    if (indicator.isChecked()) {
                        holder.theory_power_reportValue.setVisibility(View.VISIBLE);
                        holder.theory_power_reportView.setVisibility(View.VISIBLE);
                    } else {
                        holder.theory_power_reportValue.setVisibility(View.GONE);
                        holder.theory_power_reportView.setVisibility(View.GONE);
                    }
                    break;
                case 4: //日发电量

                    if (indicator.isChecked()) {
                        holder.powerGenerationValue.setVisibility(View.VISIBLE);
                        holder.powerGenerationView.setVisibility(View.VISIBLE);
                    } else {
                        holder.powerGenerationValue.setVisibility(View.GONE);
                        holder.powerGenerationView.setVisibility(View.GONE);
                    }
                    break;
                case 5: //总发电量

                    if (indicator.isChecked()) {
                        holder.total_countPowerView.setVisibility(View.VISIBLE);
                        holder.total_countPowerValue.setVisibility(View.VISIBLE);
                    } else {
                        holder.total_countPowerView.setVisibility(View.GONE);
                        holder.total_countPowerValue.setVisibility(View.GONE);
                    }
                    break;
                case 6: //逆变器转换效能
                    if (indicator.isChecked()) {
                        holder.inverter_conversion_efficiencyView.setVisibility(View.VISIBLE);
                        holder.inverter_conversion_efficiencyValue.setVisibility(View.VISIBLE);
                    } else {
                        holder.inverter_conversion_efficiencyView.setVisibility(View.GONE);
                        holder.inverter_conversion_efficiencyValue.setVisibility(View.GONE);
                    }
                    break;
                case 7: //等效利用小时

                    if (indicator.isChecked()) {
                        holder.inverter_item_equivalent_hoursView.setVisibility(View.VISIBLE);
                        holder.inverter_item_equivalent_hoursValue.setVisibility(View.VISIBLE);
                    } else {
                        holder.inverter_item_equivalent_hoursView.setVisibility(View.GONE);
                        holder.inverter_item_equivalent_hoursValue.setVisibility(View.GONE);
                    }
                    break;
                case 8: //逆变器最大交流侧功率

                    if (indicator.isChecked()) {
                        holder.peak_ac_powerValue.setVisibility(View.VISIBLE);
                        holder.peak_ac_powerView.setVisibility(View.VISIBLE);
                    } else {
                        holder.peak_ac_powerValue.setVisibility(View.GONE);
                        holder.peak_ac_powerView.setVisibility(View.GONE);
                    }
                    break;
                case 9: //逆变器最大直流侧功率
                    if (indicator.isChecked()) {
                        holder.peak_dc_powerValue.setVisibility(View.VISIBLE);
                        holder.peak_dc_powerView.setVisibility(View.VISIBLE);
                    } else {
                        holder.peak_dc_powerValue.setVisibility(View.GONE);
                        holder.peak_dc_powerView.setVisibility(View.GONE);
                    }
                    break;
                case 10: //电量损失
                    if (indicator.isChecked()) {
                        holder.electric_power_lossView.setVisibility(View.VISIBLE);
                        holder.electric_power_lossValue.setVisibility(View.VISIBLE);
                    } else {
                        holder.electric_power_lossView.setVisibility(View.GONE);
                        holder.electric_power_lossValue.setVisibility(View.GONE);
                    }
                    break;
                case 11: //发电量偏差率
                    if (indicator.isChecked()) {
                        holder.pro_deviationValue.setVisibility(View.VISIBLE);
                        holder.pro_deviationView.setVisibility(View.VISIBLE);
                    } else {
                        holder.pro_deviationValue.setVisibility(View.GONE);
                        holder.pro_deviationView.setVisibility(View.GONE);
                    }
                    break;
                case 12: //并网时间
                    if (indicator.isChecked()) {
                        holder.grid_connection_timeValue.setVisibility(View.VISIBLE);
                        holder.grid_connection_timeView.setVisibility(View.VISIBLE);
                    } else {
                        holder.grid_connection_timeValue.setVisibility(View.GONE);
                        holder.grid_connection_timeView.setVisibility(View.GONE);
                    }
                    break;
                case 13: //生产可靠度
                    if (indicator.isChecked()) {
                        holder.pro_reliabilityValue.setVisibility(View.VISIBLE);
                        holder.pro_reliabilityView.setVisibility(View.VISIBLE);
                    } else {
                        holder.pro_reliabilityValue.setVisibility(View.GONE);
                        holder.pro_reliabilityView.setVisibility(View.GONE);
                    }
                    break;
                case 14: //通信可靠度
                    if (indicator.isChecked()) {
                        holder.com_reliabilityValue.setVisibility(View.VISIBLE);
                        holder.com_reliabilityView.setVisibility(View.VISIBLE);
                    } else {
                        holder.com_reliabilityValue.setVisibility(View.GONE);
                        holder.com_reliabilityView.setVisibility(View.GONE);
                    }
                    break;
                case 15: //设备名
                    if (indicator.isChecked()) {
                        holder.tv_eq_name.setVisibility(View.VISIBLE);
                        holder.tv_eq_nameView.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_eq_name.setVisibility(View.GONE);
                        holder.tv_eq_nameView.setVisibility(View.GONE);
                    }
                    break;
                case 16: //用户编号
                    if (indicator.isChecked()) {
                        holder.tv_customer_code.setVisibility(View.VISIBLE);
                        holder.codeView.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_customer_code.setVisibility(View.GONE);
                        holder.codeView.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        /**
         * 存放的每个条目中数据的ViewHolder
         */
        private class InverterReportItemHolder {
            LinearLayout contentBackground;         //每个条目的背景
            /**
             * Each column is a TextView for the value paired with a View that shares its
             * visibility; updateInverterReportAdapterItem toggles the two together.
             */
            TextView tv_eq_name;                    //设备名
            View tv_eq_nameView;
            TextView tv_customer_code;              //客户编码
            View codeView;
            TextView installed_capacity_reportTitleValue;              //总额定功率
            View installed_capacity_reportView;                 //总额定功率
            TextView powerGenerationValue;          //日发电量
            View powerGenerationView;
            TextView pro_deviationValue;                    //发电量偏差率
            View pro_deviationView;                       //发电量偏差率
            TextView inverter_conversion_efficiencyValue;        //逆变器转换效能
            View inverter_conversion_efficiencyView;           //逆变器转换效能
            TextView peak_ac_powerValue;                  //逆变器最大交流侧功率
            View peak_ac_powerView;                     //逆变器最大交流侧功率
            TextView grid_connection_timeValue;                 //并网时间
            View grid_connection_timeView;                    //并网时间
            TextView peak_dc_powerValue;                 //逆变器最大直流侧功率
            View peak_dc_powerView;                    //逆变器最大直流侧功率
            TextView pro_reliabilityValue;               //生产可靠度
            View pro_reliabilityView;                  //生产可靠度
            TextView com_reliabilityValue;                //通信可靠度
            View com_reliabilityView;                   //通信可靠度
            TextView inverter_item_equivalent_hoursValue;            //逆变器额定功率与等效利用小时比
            View inverter_item_equivalent_hoursView;               //逆变器额定功率与等效利用小时比
            TextView total_countPowerValue;            //总电量
            View total_countPowerView;               //总电量
            TextView theory_power_reportValue;               //理论发电量
            View theory_power_reportView;                  //理论发电量
            View electric_power_lossView;               //电量损失
            TextView electric_power_lossValue;                  //电量损失
        }

    }

    /*
     * 作用：计算传递的数据的大小，进行适配器高度的设置
     * */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, so the height is left as it is.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            //方式得到高度
            View listItem = listAdapter.getView(i, null, listView);
            // A spec of 0 is UNSPECIFIED mode, so each row reports its natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Row heights plus one divider between each pair of rows. For example, 3 rows of 60 px
        // with a 1 px divider give 180 + 1 × 2 = 182.
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    // 添加筛选弹窗显示时的半透明灰色背景
    private void addGrayBackground() {
        // Covers the display with semi-transparent black, alpha 0x77 out of 0xFF. When this
        // activity is embedded in a parent, the layer is added to the parent's content instead.
        grayBackground = new FrameLayout(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight());
        grayBackground.setBackgroundColor(Color.parseColor("#77000000"));
        if (getParent() != null) {
            getParent().addContentView(grayBackground, layoutParams);
        } else {
            addContentView(grayBackground, layoutParams);
        }
    }

    private void showTimePickerView() {
        // The builder is made once and shared by all three pickers. Its date range runs from the
        // first day of 2000 to the moment it was built.
        if (builder == null){
            final Calendar calendar = Calendar.getInstance();
            // Calendar months are 0-based, so month index 0 is January.
            calendar.set(2000, 0, 1);
            builder = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

                //选中事件回调
                @Override
                public void onTimeSelect(Date date, View v) {
                    // Choosing a value only updates handledTime and the shown text; the reload is
                    // done by the dismiss listener set below.
                    handledTime = getHandledTime(date.getTime());
                    switch (checkId) {
                        case R.id.radio_day:
                            tvTime.setText(Utils.getFormatTimeYYMMDD(handledTime));
                            break;
                        case R.id.radio_month:
                            tvTime.setText(Utils.getFormatTimeYYYYMM(handledTime));
                            break;
                        case R.id.radio_year:
                            tvTime.setText(Utils.getFormatTimeYYYY(handledTime));
                            break;
                    }
                }
            })
                    .setTitleText(getResources().getString(R.string.statistical_time))
                    .setTitleColor(Color.BLACK)
                    .setCancelColor(Color.parseColor("#FF9933"))
                    .setSubmitColor(Color.parseColor("#FF9933"))
                    .setRangDate(calendar, Calendar.getInstance())
                    .setTextColorCenter(Color.parseColor("#FF9933"))
                    .setOutSideCancelable(true)
                    .isCyclic(true)
                    .setSubmitText(getResources().getString(R.string.confirm))
                    .setCancelText(getResources().getString(R.string.cancel))
                    .setLabel("", "", "", "", "", "");
        }
        // Each open positions the wheel at the current handledTime.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(handledTime);
        switch (checkId) {
            case R.id.radio_day:
                if (dayTimePickerView == null){
                    // Built once for the day tab and reused; the flags and offsets decide which
                    // wheels it shows.
                    dayTimePickerView = builder.setType(new boolean[]{true, true, true, false, false, false})
                            .setTextXOffset(-30, 0, 30, 0, 0, 0).build();
                }
                dayTimePickerView.setDate(calendar);
                // The dismiss listener reloads from page 1 whenever the picker reports that it
                // closed.
                dayTimePickerView.setOnDismissListener(new OnDismissListener() {//监听实现onDismiss方法 即可
                    @Override
                    public void onDismiss(Object o) {
                        pageNo = 1;
                        refreshType = -1;
                        requestReportData(-1);
                    }
                });
                dayTimePickerView.show();
                break;
            case R.id.radio_month:
                if (monthTimePickerView == null){
                    // Month picker, built once like the day picker, with its own wheel flags and
                    // offsets.
                    monthTimePickerView = builder.setType(new boolean[]{true, true, false, false, false, false})
                            .setTextXOffset(0, -30, 30, 0, 0, 0).build();
                }
                monthTimePickerView.setDate(calendar);
                monthTimePickerView.setOnDismissListener(new OnDismissListener() {//监听实现onDismiss方法 即可
                    @Override
                    public void onDismiss(Object o) {
                        pageNo = 1;
                        refreshType = -1;
                        requestReportData(-1);
                    }
                });
                monthTimePickerView.show();
                break;
            case R.id.radio_year:
                if (yearTimePickerView == null){
                    // Year picker, built once with its own wheel flags and no offsets.
                    yearTimePickerView = builder.setType(new boolean[]{true, false, false, false, false, false})
                            .setTextXOffset(0, 0, 0, 0, 0, 0).build();
                }
                yearTimePickerView.setDate(calendar);
                yearTimePickerView.setOnDismissListener(new OnDismissListener() {//监听实现onDismiss方法 即可
                    @Override
                    public void onDismiss(Object o) {
                        pageNo = 1;
                        refreshType = -1;
                        requestReportData(-1);
                    }
                });
                yearTimePickerView.show();
                break;
        }
    }


    /**
     * Cuts a time to local midnight of the same day by zeroing the smaller fields. For example,
     * 15:42:10.500 becomes 00:00:00.000 on that day. Every date step and picker result goes
     * through here, so statTime is always a day boundary.
     */
    private long getHandledTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        return calendar.getTimeInMillis();
    }

    public void showLoadingDialog() {
        // Creates the dialog on first use and only shows it if it is not already on screen.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        // Relies on showLoadingDialog having created the dialog first.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    //用来收集已选站
    public static ArrayList<MyStationBean> collectCheckedStations(
            MyStationBean root, ArrayList<MyStationBean> list) {
        // Depth-first walk that adds a node before its children. For a checked root with children
        // A (checked) and B (unchecked), where B has a checked child C, the list becomes root, A,
        // C.
        if (root.isChecked) {
            list.add(root);
        }

        if (root.children != null) {
            for (MyStationBean child : root.children) {
                collectCheckedStations(child, list);
            }
        }

        return list;
    }

    private void setRadioBackChange(int index, int drawableId) {
        // The tab at index gets the filled drawable passed in. The others get their unfilled shape
        // by position: left corner for 0, no corner for 1 and right corner for 2.
        Drawable drawable = getResources().getDrawable(drawableId);
        for (int i = 0; i < radioButtons.length; i++) {
            if (i == index) {
                radioButtons[i].setBackground(drawable);
            } else {
                switch (i) {
                    case 0:
                        radioButtons[i].setBackground(getResources().getDrawable(R.drawable.shape_single_item_left_corner));
                        break;
                    case 1:
                        radioButtons[i].setBackground(getResources().getDrawable(R.drawable.shape_single_item_non_corner));
                        break;
                    case 2:
                        radioButtons[i].setBackground(getResources().getDrawable(R.drawable.shape_single_item_right_corner));
                        break;
                }
            }
        }
    }

    private void saveScreenImg() {
        //scrollView上的当前的日期放不下的数据
        View inverterReportTitle = findViewById(R.id.inverter_report_list_data_view);
        LinearLayout title = (LinearLayout) InverterReportActivity.this.findViewById(R.id.left_title_container_linear);
        View baseView = findViewById(R.id.activity_base_layout);
        // Captures the base layout minus the height of the table's data view, which is everything
        // above the table body.
        Bitmap screenBitmap = Utils.convertViewToBitmap(baseView, baseView.getMeasuredWidth(), baseView.getMeasuredHeight() - inverterReportTitle.getMeasuredHeight());
        if (screenBitmap == null) {
            return;
        }
        //标题
        View headerRow = findViewById(R.id.title_horizontal_linearLayout);
        View verticalLine = findViewById(R.id.vertical_line);
        // The left header covers the title column plus the divider line, and the right header is
        // the full sort header, including any part scrolled out of view.
        Bitmap leftHeaderBitmap = Utils.convertViewToBitmap(headerRow, title.getMeasuredWidth() + verticalLine.getMeasuredWidth(), headerRow.getMeasuredHeight());
        Bitmap sortHeaderBitmap = Utils.convertViewToBitmap(inverterReportSortItemView, inverterReportSortItemView.getMeasuredWidth(), inverterReportSortItemView.getMeasuredHeight());
        //合成上部分的图像：leftHeaderBitmap + sortHeaderBitmap
        Bitmap topTitleBitMap = Utils.mergeBitmap_LR(leftHeaderBitmap, sortHeaderBitmap, true);
        // Sources are recycled once merged; only the merged bitmaps are kept.
        sortHeaderBitmap.recycle();
        leftHeaderBitmap.recycle();

        topBitmap = Utils.mergeBitmap_TB(screenBitmap, topTitleBitMap, true);
        topTitleBitMap.recycle();
        screenBitmap.recycle();
        //第二部分界面截屏显示
        Bitmap listBitmap = null;
        // Rows are rendered off-screen one at a time from the adapters, each forced to the header
        // widths and the first row's height. This keeps rows outside the visible area in the
        // picture too.
        if (inverterReportKpiList.size() != 0) {
            int leftWidth = title.getMeasuredWidth() + verticalLine.getMeasuredWidth();
            int listItemHeight = leftContainerListview.getChildAt(0).getMeasuredHeight();
            int rightWidth = inverterReportSortItemView.getMeasuredWidth();
            Bitmap mlistLeftBitmap = null, mlistRightBitmap = null;
            //左右两侧listView的逐条截图
            for (int i = 0; i < inverterReportKpiList.size(); i++) {
                View mlistLeftView = inverterNameAdapter.getView(i, null, null);
                View mlistRightView = reportAdapter.getView(i, null, null);
                //指定宽高
                measureAndLayOut(mlistLeftView, leftWidth, listItemHeight);
                measureAndLayOut(mlistRightView, rightWidth, listItemHeight);
                Bitmap leftRowBitmap = Utils.convertViewToBitmap(mlistLeftView, leftWidth, listItemHeight);
                Bitmap rightRowBitmap = Utils.convertViewToBitmap(mlistRightView, rightWidth, listItemHeight);
                if (leftRowBitmap != null) {
                    // The first row starts each column image, and later rows are stacked below it;
                    // the previous stack and the row are then recycled.
                    if (i == 0) {//第一条时
                        mlistLeftBitmap = leftRowBitmap;
                    } else {
                        Bitmap tempBitmap = Utils.mergeBitmap_TB(mlistLeftBitmap, leftRowBitmap, true);
                        leftRowBitmap.recycle();
                        mlistLeftBitmap.recycle();
                        mlistLeftBitmap = tempBitmap;
                    }
                } else {
                    Log.e("wang", "leftListBitmap is null");
                }
                if (rightRowBitmap != null) {
                    if (i == 0) {
                        mlistRightBitmap = rightRowBitmap;
                    } else {
                        Bitmap tempBitmap = Utils.mergeBitmap_TB(mlistRightBitmap, rightRowBitmap, true);
                        rightRowBitmap.recycle();
                        mlistRightBitmap.recycle();
                        mlistRightBitmap = tempBitmap;
                    }
                } else {
                    Log.e("wang", "rightListBitmap is null");
                }
            }
            // The two columns are joined side by side only when both produced an image.
            if (mlistLeftBitmap != null && mlistRightBitmap != null) {
                listBitmap = Utils.mergeBitmap_LR(mlistLeftBitmap, mlistRightBitmap, true);
                mlistLeftBitmap.recycle();
                mlistRightBitmap.recycle();
            }
        } else {
            // With no rows, the pull-to-refresh area is captured on a white background so the
            // placeholder appears in the image.
            pullToRefreshScrollView.setBackgroundColor(getResources().getColor(R.color.white));
            listBitmap = Utils.convertViewToBitmap(pullToRefreshScrollView, pullToRefreshScrollView.getMeasuredWidth(), pullToRefreshScrollView.getMeasuredHeight());
        }
        //合成两部分为一个大的
        if (listBitmap != null) {
            Bitmap oldTopBitmap = topBitmap;
            topBitmap = Utils.mergeBitmap_TB(topBitmap, listBitmap, true);
            oldTopBitmap.recycle();
            // The stacked image is passed to ImageFactory.ratio with 480 by 800 as its target
            // size, and the result is kept for sharing.
            targetBitmap = ImageFactory.ratio(topBitmap, 480f, 800f);
            listBitmap.recycle();
        } else {
            targetBitmap = ImageFactory.ratio(topBitmap, 480f, 800f);
        }
        try {
            // A failed save to the gallery is only logged; sharing still uses targetBitmap.
            Utils.saveImageToGallery(this, targetBitmap, "报表截图");
        } catch (Exception e) {
            Log.e("wang", "保存失败" + e.getMessage());
            e.printStackTrace();
        }
        // The full-size stack is released after scaling, while targetBitmap is kept for the share
        // action in onClick.
        topBitmap.recycle();
        topBitmap = null;
        inverterReportSortItemView.destroyDrawingCache();
        System.gc();
    }

    /**
     * The sizes are passed straight as measure specs, which Android reads as UNSPECIFIED mode with
     * that size. layout then fixes the view's bounds to exactly width by height so it can be drawn
     * off-screen.
     */
    private void measureAndLayOut(View view, int width, int height) {
        //指定宽高
        view.measure(width, height);
        view.layout(0, 0, width, height);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the share SDK's state in the bundle that onCreate hands back to
        // fetchAuthResultWithBundle.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }
}
