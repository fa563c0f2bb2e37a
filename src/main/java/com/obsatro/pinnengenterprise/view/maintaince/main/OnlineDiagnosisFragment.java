/*
 * Shows device dispersion diagnostics for the chosen stations and day: a bar chart header counts
 * devices in six dispersion bands, and a paged device list sits below it. requestData sends a list
 * request and a statistics request through the presenter, using the inverter or DC-bus calls
 * chosen by dispersionRatio. Both answers come back through getData, which either fills the list
 * or rebuilds the chart. Every query is built from shared fields (ids, handledTime,
 * dispersionRange, page); refreshData only sets them, so requestData must follow it. The station
 * and date pickers hand their choices to the host activity, which is cast to MonitorActivityNew.
 */
package com.obsatro.pinnengenterprise.view.maintaince.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.base.MyStationBean;
import com.obsatro.pinnengenterprise.base.MyStationPickerActivity;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.device.DispersionListInfo;
import com.obsatro.pinnengenterprise.bean.device.DispersionStatisticsInfo;
import com.obsatro.pinnengenterprise.bean.device.EquipmentDispersionInfo;
import com.obsatro.pinnengenterprise.presenter.maintaince.onlinediagnosis.OnlineDiagnosisPresenter;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.utils.Utils;
import com.obsatro.pinnengenterprise.utils.customview.DatePiker.DatePikerDialog;
import com.obsatro.pinnengenterprise.utils.customview.LoadingDialog;
import com.obsatro.pinnengenterprise.utils.mp.MPChartHelper;
import com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNew;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 在线诊断
 */

public class OnlineDiagnosisFragment extends Fragment implements IOnlineDiagnosisView, AdapterView.OnItemClickListener,View.OnClickListener {
    /**
     * Created in onCreate and attached to this fragment as its view; every request goes through
     * it, and replies arrive in getData.
     */
    private OnlineDiagnosisPresenter onlineDiagnosisPresenter;
    private static final String TAG = OnlineDiagnosisFragment.class.getSimpleName();
    /**
     * Index order matches powers: 0 exception, 1 over 20%, 2 10-20%, 3 5-10%, 4 0-5%, 5 not
     * analyzed. The same colors paint the chart bars and the badges on the list rows.
     */
    protected final int[] colors = new int[]{Color.parseColor("#C12E34"), Color.parseColor("#FF00FF"), Color.parseColor("#E6B600")
            , Color.parseColor("#2B821D"), Color.parseColor("#0098D9"), Color.parseColor("#808080")};
    private View mainView;
    private ListView listView;
    private BarChart barChart;
    private TextView online_tv_notion;
    private OnlineDiagnosisAdapter adapter;
    private float[] staDispresions = new float[6];
    /**
     * X-axis labels for the six chart bars. They are built in onCreate because getString needs an
     * attached context.
     */
    protected String[] powers;
    private LoadingDialog loadingDialog;
    private List<EquipmentDispersionInfo> dispersionInfos = new ArrayList<>();
    private DispersionListInfo dispersionListInfo;
    private DispersionStatisticsInfo dispersionStatisticsInfo;
    /**
     * One-based page number sent to the server. Page 1 replaces the list contents, and any higher
     * page appends to them.
     */
    private int page = 1;
    private int pageSize = 10;

    /**
     * -1 means the list is not filtered by band; otherwise it holds the x index of the tapped bar.
     */
    private int dispersionRange = -1;
    /**
     * Scroll offset estimated by the previous onScroll call; the next call compares against it to
     * find the scroll direction.
     */
    private int mScrollPosition;
    private OnHideHeadViewListener hideHeadViewListener;
    private String handledData;
    /**
     * Millisecond start of the day being diagnosed, sent as statTime in both list and statistics
     * queries.
     */
    private long handledTime;
    /**
     * Passed to the station picker; it becomes false once a picker result with a station tree has
     * been applied, and setDefaultStation sets it back to true.
     */
    private boolean isFirst = true;
    /**
     * 0 selects the inverter requests, label and GroupPVActivity; 1 selects the DC-bus ones and
     * DCGroupPVActivity. Any other value sends no request and opens nothing.
     */
    private int dispersionRatio = 0;
    /**
     * Station ids sent as stationIds. In this class only refreshData assigns them; picker results
     * go to the host activity instead.
     */
    private String ids;
    /**
     * sbName and sbId collect checked station names and ids from the picker, each followed by a
     * comma that is trimmed before use.
     */
    private StringBuffer sbName = new StringBuffer();
    private StringBuffer sbId = new StringBuffer();
    private static final int RECODE = 12;
    private DatePikerDialog datePikerDialog;
    /**
     * Static, so every instance of this fragment shares it.
     */
    public static boolean isAllSelect = false;
    /**
     * Station tree from the last picker result, passed back to the picker by selectStation.
     */
    MyStationBean root;


    /**
     * Targets yesterday: the day of the month minus one is formatted as text and then parsed. On
     * the 1st the day becomes 0, and SimpleDateFormat, which is lenient by default, rolls that
     * back to the last day of the previous month. The list page then resets to 1 and both requests
     * are sent.
     */
    public void freshData() {
        Calendar calendae = Calendar.getInstance();
        int year = calendae.get(Calendar.YEAR);
        int month = calendae.get(Calendar.MONTH) + 1;
        int date = calendae.get(Calendar.DATE) - 1;
        //2010年01月01日
        handledData = year + "年" + month + "月" + date + "日";
        handledTime = getTimeData(handledData);
        page = 1;
        requestData();
    }

    /**
     * The argument bundle stays empty; nothing in this class reads arguments.
     */
    public static OnlineDiagnosisFragment newInstance() {

        Bundle args = new Bundle();

        OnlineDiagnosisFragment fragment = new OnlineDiagnosisFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onlineDiagnosisPresenter = new OnlineDiagnosisPresenter();
        onlineDiagnosisPresenter.onViewAttached(this);

        powers = new String[]{getString(R.string.exception), "20%" + getString(R.string.over), "10-20%", "5-10%", "0-5%",
                getString(R.string.not_analyzed)};
    }

    /**
     * Parses a date in yyyy年MM月dd日 form into epoch milliseconds in the default time zone, and
     * returns 0 if parsing fails.
     */
    public Long getTimeData(String date) {
        Long time = 0L;
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        try {
            time = format.parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_onlinediagnosis, container, false);
        // The chart layout is inflated without a parent and added as a list header, so it scrolls
        // with the rows and takes adapter position 0.
        View vHeader = inflater.inflate(R.layout.dispsionstate_item_view, null, false);
        barChart = (BarChart) vHeader.findViewById(R.id.chart_bottom);
        listView = (ListView) mainView.findViewById(R.id.listview);
        online_tv_notion = (TextView) vHeader.findViewById(R.id.online_tv_notion);
        adapter = new OnlineDiagnosisAdapter();
        listView.addHeaderView(vHeader);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // When scrolling stops on the last row, the next page is loaded. getCount()
                // includes the header view.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    page++;
                    showDialog();
                    refreshListData();
                    return;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Estimates the pixel scroll offset as first visible position times first child
                // height minus that child's top. This assumes rows of equal height. Example:
                // position 3, height 100, top -40 gives 340.
                View firstChild = listView.getChildAt(0);
                int scrollY = 0;
                if (firstChild != null) {
                    int firstPosition = listView.getFirstVisiblePosition();
                    scrollY = firstPosition * firstChild.getHeight() - firstChild.getTop();

                }
                // Changes of 10 pixels or less are ignored as jitter. Scrolling up (offset
                // shrinking) calls hideBackButton(true); scrolling down calls
                // hideBackButton(false) and then hideHeadView.
                if (Math.abs(scrollY - mScrollPosition) > 10) {
                    if (scrollY < mScrollPosition) {
                        if (hideHeadViewListener != null) {
                            hideHeadViewListener.hideBackButton(true);
                        }

                    } else if (scrollY > mScrollPosition) {
                        if (hideHeadViewListener != null) {
                            hideHeadViewListener.hideBackButton(false);
                        }
                        if (hideHeadViewListener != null) {
                            hideHeadViewListener.hideHeadView();
                        }
                    }
                }
                mScrollPosition = scrollY;
            }

        });

        barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The bar's x value is its index in powers, so tapping the 10-20% bar sends
                // dispersionRange 2. The list then reloads from page 1 with that filter.
                dispersionRange = (int) e.getX();
                Log.d("dispersionRange", "" + dispersionRange);
                page = 1;
                refreshListData();
            }

            @Override
            public void onNothingSelected() {

            }
        });
        return mainView;
    }


    /**
     * Requests only the device list, with the same query keys as requestData. It does not show the
     * loading dialog itself; the scroll path calls showDialog first, but a bar tap does not.
     */
    private void refreshListData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("stationIds", ids);
        map.put("pageSize", "" + pageSize);
        map.put("statTime", "" + handledTime);
        map.put("dispersionRange", "" + dispersionRange);
        map.put("page", "" + page);
        map.put("sort", "desc");
        map.put("orderBy", "");
        switch (dispersionRatio) {
            case 0:
                onlineDiagnosisPresenter.doRequestDispersion(map);
                break;
            case 1:
                onlineDiagnosisPresenter.doRequestDCDispersion(map);
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void requestData() {
        showDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("stationIds", ids);
        map.put("pageSize", "" + pageSize);
        map.put("statTime", "" + handledTime);
        map.put("dispersionRange", "" + dispersionRange);
        map.put("page", "" + page);
        map.put("sort", "desc");
        map.put("orderBy", "");

        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("stationIds", ids);
        statMap.put("statTime", "" + handledTime);
        switch (dispersionRatio) {
            case 0:
                onlineDiagnosisPresenter.doRequestDispersion(map);
                onlineDiagnosisPresenter.doRequestStatDispersion(statMap);
                break;
            case 1:
                onlineDiagnosisPresenter.doRequestDCDispersion(map);
                onlineDiagnosisPresenter.doRequestDCStatDispersion(statMap);
                break;
        }
    }

    /**
     * Clears the band filter and resets to page 1 along with the new tab, ids and day, but sends
     * nothing.
     */
    public void refreshData(int tab, String ids, long time) {
        dispersionRatio = tab;
        this.ids = ids;
        handledTime = time;
        dispersionRange = -1;
        page = 1;
    }

    @Override
    public void getData(BaseEntity info) {
        dismissDialog();
        if (info == null) {
            return;
        }
        if (info instanceof DispersionListInfo) {
            dispersionListInfo = (DispersionListInfo) info;
            // A reply with no list clears all rows, whatever page was asked for.
            if (dispersionListInfo.getDispersionInfos() == null) {
                dispersionInfos.clear();
                adapter.notifyDataSetChanged();
                return;
            }
            if (page == 1) {
                dispersionInfos.clear();
            }
            // An empty later page moves page back by one, so the next scroll to the bottom asks
            // for the same page again. Example: page 3 empty sets page to 2, and the next bottom
            // scroll requests 3.
            if (dispersionListInfo.getDispersionInfos().size() == 0 && page != 1) {
                page = page - 1;
                ToastUtil.showMessage(getString(R.string.no_more_data));
                return;
            }
            dispersionInfos.addAll(dispersionListInfo.getDispersionInfos());
            adapter.notifyDataSetChanged();
        } else if (info instanceof DispersionStatisticsInfo) {
            dispersionStatisticsInfo = (DispersionStatisticsInfo) info;
            List<String> mXValues = new ArrayList<>();
            List<Integer> mYValues = new ArrayList<>();

            for (String s : powers) {
                mXValues.add(s);
            }
            int[] ints = dispersionStatisticsInfo.getDispersions();
            barChart.clear();
            barChart.setScaleYEnabled(false);
            barChart.setScaleXEnabled(false);
            barChart.setDoubleTapToZoomEnabled(false);
            //判断是否为全部为0
            boolean isOthers;
            if (ints != null) {
                for (int i : ints) {
                    mYValues.add(i);
                }
                if (mYValues.size() != 0) {
                    // The notice shows only when every count is zero. Example: [0,0,0,0,0,0] gives
                    // a set of size 1 with first value 0, so isOthers is true; [3,3,3,3,3,3] also
                    // gives size 1, but its first value is 3, so it is false.
                    isOthers = 1 == new HashSet<Integer>(mYValues).size() && mYValues.get(0) == 0;
                    if (isOthers) {
                        online_tv_notion.setVisibility(View.VISIBLE);
                    } else {
                        online_tv_notion.setVisibility(View.GONE);
                    }
                } else {
                    isOthers = true;
                    online_tv_notion.setVisibility(View.VISIBLE);
                }
                MPChartHelper.setBarChartIntData(barChart, mXValues, mYValues, "", colors, isOthers);
            } else {

                // With no counts in the reply, six zero bars are drawn so the chart still lines up
                // with the six labels, and the notice is shown.
                for (int i = 0; i < 6; i++) {
                    mYValues.add(0);
                }
                online_tv_notion.setVisibility(View.VISIBLE);
                MPChartHelper.setBarChartIntData(barChart, mXValues, mYValues, "", colors, true);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showDialog() {
        // The dialog is created on first use and shown only if it is not already up, so
        // overlapping requests share one dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the chart header, so row positions are offset by one: position 1 maps to
        // dispersionInfos index 0.
        if (position == 0) {
            return;
        }
        switch (dispersionRatio) {
            case 0:
                Intent detailIntent = new Intent(getActivity(), GroupPVActivity.class);
                EquipmentDispersionInfo info = dispersionInfos.get(position - 1);
                detailIntent.putExtra("dispersionInfo", info);
                startActivity(detailIntent);

                break;
            case 1:
                Intent detailintent = new Intent(getActivity(), DCGroupPVActivity.class);
                EquipmentDispersionInfo dcInfo = dispersionInfos.get(position - 1);
                detailintent.putExtra("dispersionInfo", dcInfo);
                startActivity(detailintent);
                break;
        }
    }

    /**
     * Set by the host with setHideHeadViewListener; the list's scroll listener calls it to hide
     * the head view or the back button.
     */
    public interface OnHideHeadViewListener {
        void hideHeadView();

        void hideBackButton(boolean isReset);
    }

    public OnHideHeadViewListener getHideHeadViewListener() {
        return hideHeadViewListener;
    }

    public void setHideHeadViewListener(OnHideHeadViewListener hideHeadViewListener) {
        this.hideHeadViewListener = hideHeadViewListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Its positions count only device rows; the header is not included.
     */
    class OnlineDiagnosisAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dispersionInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return dispersionInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.online_item, parent, false);
                holder = new ViewHolder();
                holder.stationName = (TextView) convertView.findViewById(R.id.alarm_station_name);
                holder.devName = (TextView) convertView.findViewById(R.id.alarm_target);
                holder.dispersion = (TextView) convertView.findViewById(R.id.tv_series_inverters_status);
                holder.seriesInvertersName = (TextView) convertView.findViewById(R.id.series_inverters_name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The row label names inverter or DC-bus dispersion, following the current tab.
            if (dispersionRatio == 0) {
                holder.seriesInvertersName.setText(getResources().getString(R.string.str_inv_dispersion_ratio));
            } else {
                holder.seriesInvertersName.setText(getResources().getString(R.string.dc_bus_dispersion_ratio));
            }

            boolean isPercent = false;
            EquipmentDispersionInfo info = dispersionInfos.get(position);
            // A corner radius of 100 turns the badge background into a pill shape.
            GradientDrawable bgDrawable = new GradientDrawable();
            bgDrawable.setCornerRadius(100);

            // The dispersion arrives as text. "null" shows the exception label in colors[0], and
            // "-1.0" shows the not-analyzed label in colors[5]. Other values are parsed into
            // bands: 3.2 gives colors[4], 5 gives colors[3], 12 gives colors[2], 25 gives
            // colors[1]. Text that fails to parse counts as 0.
            String value = info.getDispersion();
            if (info.getDispersion().equals("null")) {
                value = getString(R.string.exception);

                bgDrawable.setColor(colors[0]);
                bgDrawable.setStroke(1, colors[0]);
            } else if (info.getDispersion().equals("-1.0")) {
                value = getString(R.string.not_analyzed);

                bgDrawable.setColor(colors[5]);
                bgDrawable.setStroke(1, colors[5]);
            } else {
                float fvalue = 0;
                try {
                    fvalue = Float.valueOf(info.getDispersion());
                } catch (NumberFormatException e) {
                }
                if (fvalue < 5) {
                    bgDrawable.setColor(colors[4]);
                    bgDrawable.setStroke(1, colors[4]);
                } else if (fvalue < 10) {
                    bgDrawable.setColor(colors[3]);
                    bgDrawable.setStroke(1, colors[3]);
                } else if (fvalue < 20) {
                    bgDrawable.setColor(colors[2]);
                    bgDrawable.setStroke(1, colors[2]);
                } else {
                    bgDrawable.setColor(colors[1]);
                    bgDrawable.setStroke(1, colors[1]);
                }
                isPercent = true;
            }
            holder.stationName.setText(info.getStationName());
            holder.devName.setText(info.getDeviceName());
            // Only numeric values get a percent sign; the exception and not-analyzed labels are
            // shown as they are.
            holder.dispersion.setText(isPercent ? value + "%" : value);
            holder.dispersion.setBackground(bgDrawable);
            return convertView;
        }

        class ViewHolder {
            TextView stationName;
            TextView devName;
            TextView dispersion;
            TextView seriesInvertersName;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RECODE) {
            // The buffers are emptied first, so each picker result replaces the previous selection
            // instead of adding to it.
            if (sbId.length() != 0) {
                sbId.replace(0, sbId.length(), "");
            }
            if (sbName.length() != 0) {
                sbName.replace(0, sbName.length(), "");
            }
            // With no result intent, the host's station name and ids are both cleared.
            if (data == null) {
                ((MonitorActivityNew) getActivity()).setSelectStation("");
                ((MonitorActivityNew) getActivity()).setSelectStationIds(null);
                return;
            }
            ArrayList<MyStationBean> savedList = new ArrayList<>();
            MyStationBean newRoot = (MyStationBean) data.getSerializableExtra("root");
            if (newRoot == null) {
                return;
            }
            // isAllSelect stays true only when collectCheckedStations meets no unchecked node: all
            // stations picked show no names.
            isAllSelect = true;
            savedList = MyStationPickerActivity.collectCheckedStations(newRoot, savedList);

            if (savedList != null) {
                for (MyStationBean savedStation : savedList) {
                    // Only nodes whose model is STATION and that are checked give an id and a
                    // name.
                    if ("STATION".equals(savedStation.getModel())) {
                        if (savedStation.isChecked()) {
                            sbId.append(savedStation.getId() + ",");
                            sbName.append(savedStation.getName() + ",");
                        }
                    }
                }
                root = newRoot;
                // When no station is checked, the host selection is cleared and the list reloads
                // from page 1 with no band filter, using the current ids.
                if (sbId.length() == 0) {
                    ((MonitorActivityNew) getActivity()).setSelectStation("");
                    ((MonitorActivityNew) getActivity()).setSelectStationIds(null);
                    dispersionRange = -1;
                    page = 1;
                    requestData();
                    return;
                }
                // Drops the trailing comma, so "a,b," becomes "a,b" before it is handed to the
                // host.
                if (sbId.length() > 1) {
                    ((MonitorActivityNew) getActivity()).setSelectStationIds(sbId.toString().substring(0, sbId.length() - 1));
                }

                // The host's station label ends up empty while isAllSelect is still true, and
                // otherwise shows the joined names.
                if (sbName.length() > 1) {
                    ((MonitorActivityNew) getActivity()).setSelectStation(sbName.toString().substring(0, sbName.length() - 1));
                    if (isAllSelect) {
                        ((MonitorActivityNew) getActivity()).setSelectStation("");
                    } else {
                        ((MonitorActivityNew) getActivity()).setSelectStation(sbName.toString().substring(0, sbName.length() - 1));
                    }
                }
                isFirst = false;
            }
        }
    }

    /**
     * Truncates a timestamp to local midnight of its day. Example: 15:42:10.500 becomes
     * 00:00:00.000 on the same date.
     */
    private long getHandledTime(long time) {

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.HOUR_OF_DAY, 0);
        return c.getTimeInMillis();
    }

    /**
     * Forgets the picked stations and tree, so the next picker opens with no root and isFirst
     * true.
     */
    public void setDefaultStation(){
        sbName.replace(0, sbName.length(), "");
        sbId.replace(0, sbId.length(), "");
        root = null;
        isFirst = true;
    }

    /**
     * Opens the picker with the last tree and the isFirst flag; its result comes back through
     * onActivityResult under RECODE.
     */
    public void selectStation() {
        Intent intent = new Intent(getActivity(), MyStationPickerActivity.class);
        intent.putExtra("root",root);
        intent.putExtra("isFirst", isFirst);
        startActivityForResult(intent, RECODE);
    }


    /**
     * The date dialog is built once and reused. Each time it opens, it starts at the host's
     * current day and allows dates from 2000/01/01 up to now. A picked date is cut to midnight and
     * passed to the host both as formatted text and in milliseconds.
     */
    public void selectTime() {
        if (datePikerDialog == null) {
            datePikerDialog = new DatePikerDialog(getActivity(), Utils.getFormatTimeYYMMDD(((MonitorActivityNew) getActivity()).getHandledTime()),
                    new DatePikerDialog.OnDateFinish() {
                        @Override
                        public void onDateListener(long date) {
                            long timeLong = getHandledTime(date);
                            ((MonitorActivityNew) getActivity()).setSelectTime(Utils.getFormatTimeYYMMDD(timeLong), timeLong);
                        }

                        @Override
                        public void onSettingClick() {
                        }
                    });
            datePikerDialog.updateTime(((MonitorActivityNew) getActivity()).getHandledTime(), -1);
            datePikerDialog.show(R.id.radio_day, Utils.getMillisFromYYMMDD("2000/01/01"), System.currentTimeMillis());
        } else if (!datePikerDialog.isShow()) {
            datePikerDialog.updateTime(((MonitorActivityNew) getActivity()).getHandledTime(), -1);
            datePikerDialog.show(R.id.radio_day, Utils.getMillisFromYYMMDD("2000/01/01"), System.currentTimeMillis());
        }
    }
}
