/*
 * Shows a paged, pull-to-refresh list of per-station cleaning suggestions and a weather-forecast
 * overlay for a chosen station. Every request is a string map passed to CleaningSuggestPresenter,
 * and getData, the view callback, tells list pages from forecasts by entity type. The refresh
 * listener, scroll listener, search receiver and filterData share the paging state (page,
 * pageCount, isRefreshing, infoList); each of them resets or advances that state before calling
 * requestData. The presenter, weather-code table and search receiver are set up in onCreate, and
 * the receiver is released in onDestroy.
 */
package com.obsatro.pinnengenterprise.view.maintaince.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.cleaningsuggest.CleanSuggestInfo;
import com.obsatro.pinnengenterprise.bean.cleaningsuggest.CleanSuggestListInfo;
import com.obsatro.pinnengenterprise.bean.cleaningsuggest.WeatherAllInfo;
import com.obsatro.pinnengenterprise.presenter.maintaince.cleaningsuggest.CleaningSuggestPresenter;
import com.obsatro.pinnengenterprise.utils.TimeUtils;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.utils.customview.LoadingDialog;
import com.obsatro.pinnengenterprise.view.maintaince.cleaningsuggest.EffectEvaluationActivity;
import com.obsatro.pinnengenterprise.view.maintaince.cleaningsuggest.ParameterConfigurationActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 清洗建议列表
 */
public class CleaningAdviceFragment extends Fragment implements ICleaningSuggestView {


    /**
     * Action that SearchBroadcast listens for; a broadcast with this action and a "stationName"
     * extra reloads the list filtered to that station.
     */
    public static final String SEARCH_FLAG = "cleaningAdvicefragment.search.flag";
    /**
     * Adapter position of the last visible row, kept current by onScrolled and compared with the
     * item count when scrolling stops to detect the end of the list.
     */
    private int lastVisibleItem = 0;
    /**
     * One-based page number sent with the next list request.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Total number of pages, where 0 means not yet known; it is set only by the first list
     * response after a reset.
     */
    private int pageCount = 0;
    /**
     * When true, the next list response replaces the rows instead of adding to them; getData
     * clears it after that response.
     */
    private boolean isRefreshing;
    private CleaningSuggestAdapter adapter;
    private List<CleanSuggestInfo> infoList = new ArrayList<>();
    /**
     * Maps a weather-risk code to its display name, filled in onCreate so it is ready before any
     * row is bound.
     */
    private HashMap<String, String> weatherCode = new HashMap<>();
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadingDialog loadingDialog;
    /**
     * Station filter sent with each request; an empty string asks for all stations.
     */
    private String stationName = "";
    private CleaningSuggestPresenter presenter;
    /**
     * Filter condition sent with each request, "0" until filterData sets another.
     */
    private String condition = "0";
    private WeatherContentAdapter weatherContentAdapter;
    private RecyclerView weatherRecyleView;
    /**
     * Forecast overlay, built on the first forecast and afterwards only refilled, shown and
     * hidden.
     */
    private View windowView;
    /**
     * Name of the station whose forecast button was tapped last, stored on the click and passed to
     * the weather adapter when the forecast arrives.
     */
    private String chooseStationName;
    private SearchBroadcast searchBroadcast;

    public static CleaningAdviceFragment newInstance() {
        CleaningAdviceFragment fragment = new CleaningAdviceFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CleaningSuggestPresenter();
        // The view is attached before any request, since requestData can run as early as
        // onCreateView.
        presenter.onViewAttached(this);
        initConstantData();
        // 注册广播
        searchBroadcast = new SearchBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(SEARCH_FLAG);
        // The receiver is registered on the activity and lives from onCreate to onDestroy, across
        // view rebuilds; onDestroy must unregister it from the same activity.
        getActivity().registerReceiver(searchBroadcast, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(searchBroadcast);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cleaning_advice, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.cleaning_suggest);
        swipeRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.cleaning_suggest_swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting first restarts at page 1, empties the rows and drops any station
                // search; the filter condition is kept.
                resetRefreshStatus();
                showLoading();
                requestData();
            }
        });
        adapter = new CleaningSuggestAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: with 10 rows loaded and row 9 the last visible, 9 + 1 == 10, so the
                // next page is requested once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    page++;
                    // Example: pageCount 3 and page 3 gives page 4 > 3, so page goes back to 3 and
                    // a toast shows; while pageCount is 0 no upper limit applies.
                    if (page > pageCount && pageCount != 0) {
                        page--;
                        ToastUtil.showMessage(R.string.no_more_data);
                        return;
                    }
                    swipeRefreshLayout.setRefreshing(true);
                    showLoading();
                    requestData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because a LinearLayoutManager is set on this RecyclerView in
                // onCreateView.
                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });
        recyclerView.setAdapter(adapter);
        // A view made again for the kept fragment loads from the first page, not onto the rows kept.
        resetRefreshStatus();
        requestData();
        return root;
    }

    // 重置相关数据，回到初始状态
    private void resetRefreshStatus() {
        stationName = "";
        page = 1;
        pageCount = 0;
        isRefreshing = true;
        infoList.clear();
    }

    @Override
    public void requestData() {
        // Every parameter travels as a string, so the numbers are turned into text with + "".
        HashMap<String, String> map = new HashMap<>();
        map.put("page", page + "");
        map.put("condition", condition);
        map.put("pageSize", pageSize + "");
        map.put("stationName", stationName);
        presenter.getCleanSuggestList(map);
    }


    @Override
    public void getData(BaseEntity baseEntity) {
        // The layout stays null until onCreateView has run, so a response can arrive without it.
        if (swipeRefreshLayout != null) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
        if (baseEntity == null) {
            // A failed page is asked for again on the next scroll: page goes back to the last
            // page loaded (a failed forecast leaves it there).
            page = Math.max(1, (infoList.size() + pageSize - 1) / pageSize);
            // dismissLoading may have to build the dialog from getActivity(), which is only set
            // while the fragment is added.
            if (isAdded()) {
                dismissLoading();
            }
            return;
        }
        if (baseEntity instanceof CleanSuggestListInfo) {
            // The first response after a reset replaces the rows, including any left from a
            // request sent before the reset.
            if (isRefreshing) {
                infoList.clear();
            }
            isRefreshing = false;
            CleanSuggestListInfo info = (CleanSuggestListInfo) baseEntity;
            if (page <= pageCount || pageCount == 0) {
                if (pageCount == 0) {
                    // Example: total 25 and pageSize 10 gives 25 / 10 + 1 = 3 pages.
                    pageCount = info.getTotal() / pageSize + 1;
                }
                if (info.getCleanSuggestInfos() != null) {
                    infoList.addAll(info.getCleanSuggestInfos());
                }
                adapter.notifyDataSetChanged();
                if (isAdded()) {
                    dismissLoading();
                }
            } else {
                // A page number beyond the known count is dropped; only the loading dialog is
                // closed.
                if (isAdded()) {
                    dismissLoading();
                }
            }
        } else if (baseEntity instanceof WeatherAllInfo) {
            WeatherAllInfo weatherAllInfo = (WeatherAllInfo) baseEntity;
            if (weatherAllInfo.getWeatherInfos() != null) {
                // The overlay is shown only when the response carries forecast entries; otherwise
                // a toast says there is no weather data.
                showWeatherWindow(weatherAllInfo);
            } else {
                ToastUtil.showMessage("暂无天气数据");
            }
            if (isAdded()) {
                dismissLoading();
            }
        }
    }


    private class CleaningSuggestAdapter extends RecyclerView.Adapter<CleaningSuggestAdapter.CleaningSuggestHolder> {

        @Override
        public CleaningSuggestHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_cleaning_suggest, parent, false);
            return new CleaningSuggestHolder(itemView);
        }

        @Override
        public void onBindViewHolder(CleaningSuggestHolder holder, int position) {
            // The row is held in a final local so the click listeners below use this row even
            // after the holder is rebound.
            final CleanSuggestInfo info = infoList.get(position);
            holder.stationName.setText(info.getsName());
            holder.cleanTime.setText(TimeUtils.millis2String(info.getClearBeginTime(), TimeUtils.DATE_FORMAT_DATE));
            // An ash value of exactly 0.0 is shown as "--" rather than "0.0%".
            holder.stationAsh.setText(info.getAsh() != 0.0 ? info.getAsh() + "%" : "--");
            holder.stationCapacity.setText(!TextUtils.isEmpty(info.getCapacity()) ? info.getCapacity() + "KW" : "--");
            // An empty risk code shows "无" (none); any other code is looked up in weatherCode.
            holder.stationWeatherRisk.setText(TextUtils.isEmpty(info.getWeatherRisk()) ? "无" : weatherCode.get(info.getWeatherRisk()));
            // Cleaning is suggested only when the station has ash and there is no weather risk;
            // ash alone with a risk code gives the negative advice.
            if (info.isHasAsh() && TextUtils.isEmpty(info.getWeatherRisk())) {
                holder.cleanAdvice.setText("建议清洗");
            } else {
                holder.cleanAdvice.setText("不建议清洗");
            }

            //基线状态判断
            if (TextUtils.isEmpty(info.getDispersionRatio()) || TextUtils.isEmpty(info.getPowerStatus())) {
                holder.baseLineStatus.setText("异常");
                holder.baseLineStatus.setTextColor(getResources().getColor(R.color.red));
            } else {
                if (info.getDispersionRatio().equals("1") && info.getPowerStatus().equals("1")) {
                    holder.baseLineStatus.setText("正常");
                    holder.baseLineStatus.setTextColor(getResources().getColor(R.color.green));
                } else {
                    holder.baseLineStatus.setText("异常");
                    holder.baseLineStatus.setTextColor(getResources().getColor(R.color.red));
                }
            }
            // Listeners are set on every bind because recycled holders otherwise keep the previous
            // row's listeners.
            holder.weatherForecast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name is stored before the request because the forecast answer does not
                    // carry it and showWeatherWindow reads it.
                    chooseStationName = info.getsName();
                    getWeatherData(info.getLatlon());

                }
            });
            holder.parameterConfiguration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ParameterConfigurationActivity.class);
                    // The station id is passed as "keyId" here, while the evaluation screen below
                    // gets the same id as "stationCode".
                    intent.putExtra("keyId", info.getsId());
                    intent.putExtra("stationName", info.getsName());
                    intent.putExtra("cleanTime", TimeUtils.millis2String(info.getClearBeginTime(), TimeUtils.DATE_FORMAT_DATE));
                    startActivity(intent);
                }
            });
            holder.effectEvaluation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), EffectEvaluationActivity.class);
                    intent.putExtra("stationName", info.getsName());
                    intent.putExtra("stationCode", info.getsId());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return infoList.size();
        }

        class CleaningSuggestHolder extends RecyclerView.ViewHolder {

            TextView weatherForecast;
            TextView parameterConfiguration;
            TextView effectEvaluation;
            TextView stationName;
            TextView cleanTime;
            TextView stationAsh;
            TextView stationWeatherRisk;
            TextView cleanAdvice;
            TextView stationCapacity;
            TextView baseLineStatus;

            public CleaningSuggestHolder(View itemView) {
                super(itemView);
                weatherForecast = (TextView) itemView.findViewById(R.id.weather_forecast);
                parameterConfiguration = (TextView) itemView.findViewById(R.id.parameter_configuration);
                effectEvaluation = (TextView) itemView.findViewById(R.id.effect_evaluation);
                stationName = (TextView) itemView.findViewById(R.id.station_name);
                cleanTime = (TextView) itemView.findViewById(R.id.clean_time);
                stationAsh = (TextView) itemView.findViewById(R.id.station_ash);
                stationWeatherRisk = (TextView) itemView.findViewById(R.id.station_weatherRisk);
                cleanAdvice = (TextView) itemView.findViewById(R.id.clean_advice);
                stationCapacity = (TextView) itemView.findViewById(R.id.station_capacity);
                baseLineStatus = (TextView) itemView.findViewById(R.id.baseline_status);

            }
        }
    }


    public void showLoading() {
        // The dialog is created lazily on first use and then reused for every later show and
        // dismiss.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());

        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        // Creating the dialog here lets dismissLoading run before any showLoading, as on the first
        // list load, which shows no dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());

        }
        loadingDialog.dismiss();

    }

    private void getWeatherData(String longitudeLatitude) {
        // The dialog stays up until the forecast reaches getData's WeatherAllInfo branch or a null
        // response arrives.
        showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("longitudeLatitude", longitudeLatitude);
        map.put("isDaily", "true");
        presenter.getWeatherData(map);
    }

    private void showWeatherWindow(WeatherAllInfo weatherAllInfo) {
        if (windowView == null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // The overlay is inflated without a parent because it is attached through
            // addContentView, not placed in the fragment's layout.
            windowView = inflater.inflate(R.layout.clean_weather_layout, null);
            // A semi-transparent background, so tapping anywhere on the overlay closes it through
            // the listener below.
            windowView.setBackgroundColor(0x77000000);
            windowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The overlay slides out and then goes GONE, and stays attached for reuse by
                    // the next forecast.
                    AnimationSet animationSet = (AnimationSet) AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_out);
                    windowView.startAnimation(animationSet);
                    windowView.setVisibility(View.GONE);
                }
            });
            weatherRecyleView = (RecyclerView) windowView.findViewById(R.id.weather_content);
            // The adapter gets the overlay view and the station name along with the first
            // forecast; later forecasts go through refreshData.
            weatherContentAdapter = new WeatherContentAdapter(weatherAllInfo, windowView, chooseStationName);
            weatherRecyleView.setLayoutManager(new LinearLayoutManager(getActivity()));
            weatherRecyleView.setAdapter(weatherContentAdapter);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // When the activity is nested in a parent activity, the overlay is added to the
            // parent's content so it covers the whole screen.
            if (getActivity().getParent() != null) {
                getActivity().getParent().addContentView(windowView, layoutParams);

            } else {
                getActivity().addContentView(windowView, layoutParams);
            }
        } else {
            // Later forecasts reuse the attached overlay and only refill its adapter with the new
            // data and station name.
            weatherContentAdapter.refreshData(weatherAllInfo, chooseStationName);
        }
        // Each forecast, first or later, slides the overlay in and makes it visible again.
        AnimationSet animationSet = (AnimationSet) AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_in);
        windowView.startAnimation(animationSet);
        windowView.setVisibility(View.VISIBLE);

    }

    private void initConstantData() {
        // Only codes in this table get a name; a row whose non-empty risk code is missing here
        // gets a null name from the map.
        weatherCode.put("10", "阵雨");
        weatherCode.put("11", "雷阵雨");
        weatherCode.put("13", "小雨");
        weatherCode.put("14", "中雨");
        weatherCode.put("15", "大雨");
        weatherCode.put("16", "暴雨");
        weatherCode.put("17", "大暴雨");
        weatherCode.put("18", "特大暴雨");
        weatherCode.put("23", "中雪");
        weatherCode.put("24", "大雪");
        weatherCode.put("25", "暴雪");
        weatherCode.put("27", "扬沙");
        weatherCode.put("28", "沙尘暴");
        weatherCode.put("29", "强沙尘暴");
    }

    /**
     * Unlike resetRefreshStatus, this keeps the current station search and only swaps the
     * condition before reloading from page 1.
     */
    public void filterData(String condition) {
        this.condition = condition;
        page = 1;
        pageCount = 0;
        isRefreshing = true;
        infoList.clear();
        requestData();
    }


    class SearchBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again because the receiver only knows it was invoked, and this
            // handler is meant for SEARCH_FLAG alone.
            if (intent.getAction().equals(SEARCH_FLAG)) {
                // The reset has to come first because it empties stationName, which the next line
                // then sets.
                resetRefreshStatus();
                // getStringExtra gives null when the broadcast carries no "stationName" extra, and
                // that null then goes into the request map.
                stationName = intent.getStringExtra("stationName");
                requestData();
            }
        }
    }

}
