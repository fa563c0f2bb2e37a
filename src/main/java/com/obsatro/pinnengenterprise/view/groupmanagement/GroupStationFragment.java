/*
 * Shows the stations of one group as a paged, pull-to-refresh list under a summary header of group
 * KPIs, and lets a user whose type is not 3 swipe a row to remove its station from the group.
 * Every load, whether from view creation, a pull down, refreshData, a scroll to the end or a
 * successful BaseResult, goes through requestData, which sends a station-list request and a group
 * KPI request to the presenter. getData sorts each answer by its type: list pages are merged into
 * stationStateInfos, the KPI is kept in kpiInfo, and then the adapter is redrawn. The scroll
 * listener and getData share page, pageCount and isRefreshing, so resetRefreshStatus must run
 * before a fresh load. The adapter reads the same fields, with position 0 as the header and
 * position n as stationStateInfos index n - 1.
 */
package com.obsatro.pinnengenterprise.view.groupmanagement;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.group.BaseResult;
import com.obsatro.pinnengenterprise.bean.station.StationStateInfo;
import com.obsatro.pinnengenterprise.bean.station.StationStateListInfo;
import com.obsatro.pinnengenterprise.bean.station.kpi.StationRealKpiInfo;
import com.obsatro.pinnengenterprise.net.NetRequest;
import com.obsatro.pinnengenterprise.presenter.groupmanagment.IOperatingGroupView;
import com.obsatro.pinnengenterprise.presenter.groupmanagment.OperatingGroupPresenter;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.utils.Utils;
import com.obsatro.pinnengenterprise.utils.customview.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the IOperatingGroupView of its own OperatingGroupPresenter, which onCreate attaches.
 */
public class GroupStationFragment extends Fragment implements IOperatingGroupView {


    private RecyclerView groupStationContent;
    private StationContentAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * One-based page number that goes out as the "page" parameter; the scroll listener moves it
     * forward and resetRefreshStatus sets it back to 1.
     */
    private int page = 1;
    private int pageSize = 10; //10条 一页
    /**
     * Zero means the count is not known yet, and both the scroll listener and getData then put no
     * upper limit on page.
     */
    private int pageCount = 0;
    /**
     * Updated on every scroll and read when scrolling stops, to tell whether the last adapter
     * position, header included, is on screen.
     */
    private int lastVisibleItem;
    private LoadingDialog loadingDialog;
    private OperatingGroupPresenter operatingGroupPresenter;
    private boolean isRefreshing = false; //是否 拉下刷新
    /**
     * Starts as an empty object so the header can read a total before the first list response
     * comes in.
     */
    private StationStateListInfo stationStateListInfo = new StationStateListInfo();
    private List<StationStateInfo> stationStateInfos = new ArrayList<>();

    private StationRealKpiInfo kpiInfo;

    /**
     * Search filter sent with every list request; it stays empty until refreshData replaces it.
     */
    public String stationName = "";
    private String groupNo;

    private int mSelectedPos = -1;

    /**
     * Rows can be swiped, which reveals their delete button, only while this value is not 3.
     */
    private int userType = 3;

    /**
     * groupNo goes into the arguments Bundle, which Android keeps when it re-creates the fragment,
     * and onCreate reads it back from there.
     */
    public static GroupStationFragment newInstance(String groupNo) {
        GroupStationFragment fragment = new GroupStationFragment();
        Bundle args = new Bundle();
        args.putString("groupNo", groupNo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            groupNo = getArguments().getString("groupNo");
        }

        // Made in onCreate, so it already exists when onCreateView sends the first request.
        operatingGroupPresenter = new OperatingGroupPresenter();
        operatingGroupPresenter.onViewAttached(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_group_station, container, false);
        // The adapter only exists once the view has been created; resetRefreshStatus and
        // setUserType call it, so they must not run before that.
        adapter = new StationContentAdapter();
        groupStationContent = v.findViewById(R.id.group_station_content);
        groupStationContent.setLayoutManager(new LinearLayoutManager(getActivity()));
        groupStationContent.setAdapter(adapter);
        //下拉更新
        swipeRefreshLayout = v.findViewById(R.id.effect_evaluation_swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                resetRefreshStatus();
                showLoading();
                requestData();
            }
        });

        groupStationContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires only when scrolling stops with the last position visible. For example, 10
                // rows plus the header give a count of 11, so lastVisibleItem 10 loads the next
                // page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {

                    // The page is advanced before the check. With pageCount 3 and page 3, page
                    // becomes 4, which is more than 3, so it goes back to 3, a toast is shown and
                    // nothing is sent. While pageCount is still 0 the request always goes out.
                    page = page + 1;
                    if (page > pageCount && pageCount != 0) {
                        page = page - 1;
                        ToastUtil.showMessage(R.string.no_more_data);
                        return;
                    }
                    showLoading();
                    requestData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The cast depends on the LinearLayoutManager set just after the adapter.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
        // A view made again (back from the back stack) loads from page 1 into an empty list, not
        // the current page once more after the rows it had.
        resetRefreshStatus();
        requestData();
        return v;
    }

    public void setUserType(int userType) {
        this.userType = userType;
        // Redrawing makes every bound row read userType again and enable or disable its swipe.
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the name filter and loads again from page 1, with the old rows cleared.
     */
    public void refreshData(String stationName) {
        this.stationName = stationName;
        resetRefreshStatus();
        showLoading();
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns to page 1 with an unknown page count. isRefreshing makes the next list response
     * replace the rows instead of appending to them. The adapter is told of the emptied list, so a
     * scroll before the answer binds no row that is gone.
     */
    private void resetRefreshStatus() {
        page = 1;
        pageCount = 0;
        isRefreshing = true;
        stationStateInfos.clear();
        adapter.notifyDataSetChanged();
    }

    public void requestData() {
        // Numbers are sent as strings; stationAddr is always empty and searchType is always "3".
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", LocalData.getInstance().getUserId() + "");
        params.put("stationAddr", "");
        params.put("pageSize", pageSize + "");
        params.put("page", page + "");
        params.put("searchType", "3");


        params.put("groupNo", groupNo);
        params.put("stationName", stationName);
        operatingGroupPresenter.doRequestStationStateList(params);

        // The KPI request goes out with every page load, scroll loads included, with the client
        // time in milliseconds and the stored time zone.
        Map<String, String> groupParams = new HashMap<>();
        groupParams.put("groupNo", groupNo);
        groupParams.put("clientTime", System.currentTimeMillis() + "");
        groupParams.put("timeZone", LocalData.getInstance().getTimezone());
        operatingGroupPresenter.doRequestSingleRealKpi(groupParams);


    }

    @Override
    public void getData(BaseEntity baseEntity) {
        // The pull-down spinner stops on any answer, including a null one.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // A null answer only closes the loading dialog, and only while the fragment is added; the
        // list is not redrawn.
        if (baseEntity == null) {
            if (isAdded()) {
                dismissLoading();
            }
            return;
        }

        if (baseEntity instanceof StationStateListInfo) {

            // The first list answer after a reset clears the rows and turns isRefreshing off, so
            // each later page is appended.
            if (isRefreshing) {
                stationStateInfos.clear();
            }

            isRefreshing = false;

            stationStateListInfo = (StationStateListInfo) baseEntity;
            // An answer for a page past the known count adds no rows and causes no redraw.
            if (page > pageCount && pageCount != 0) {

                if (isAdded()) {
                    dismissLoading();
                }
                return;
            }
            if (pageCount == 0) {
                // Computed only once per refresh cycle, from the first list response after
                // pageCount was reset to 0. For example, a total of 25 with pageSize 10 gives
                // (25 - 1) / 10 + 1 = 3 pages, a total of 20 gives 2; no station still counts one.
                pageCount = (stationStateListInfo.getTotal() - 1) / pageSize + 1;
            }
            if (stationStateInfos == null) {
                stationStateInfos = new ArrayList<>();
            }

            // A response with no station list adds nothing, but it still fixes pageCount for this
            // refresh cycle.
            if (stationStateListInfo.getStationStateInfos() != null) {
                stationStateInfos.addAll(stationStateListInfo.getStationStateInfos());
            }
        } else if (baseEntity instanceof StationRealKpiInfo) {

            // Only stored here; the header reads it when the adapter is redrawn below.
            kpiInfo = (StationRealKpiInfo) baseEntity;

        } else if (baseEntity instanceof BaseResult) {

            // A successful BaseResult starts a full reload from page 1; an unsuccessful one only
            // leads to the redraw below.
            if (((BaseResult) baseEntity).isSuccess()) {
                resetRefreshStatus();
                showLoading();
                requestData();
            }
        }

        if (isAdded()) {
            dismissLoading();
        }
        adapter.notifyDataSetChanged();

    }


    /**
     * The dialog is created lazily for the current activity and reused after that.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
    }

    /**
     * Also creates the dialog if none exists, so dismissing before any show does not hit a null.
     */
    public void dismissLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.dismiss();
    }

    /**
     * A failure only shows the message; the rows and the paging state stay as they are.
     */
    @Override
    public void getDataFail(String msg) {
        ToastUtil.showMessage(msg);
    }

    /**
     * Built on the swipe library's RecyclerSwipeAdapter, whose mItemManger tracks the swipe
     * layouts bound at each position.
     */
    class StationContentAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder>{
        /**
         * View-type values returned by getItemViewType and compared in onCreateViewHolder and
         * onBindViewHolder.
         */
        public int HEAD = 0;
        public int NORMAL = 1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == HEAD) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_station_head, parent, false);
                holder = new StationHeadViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_station, parent, false);
                // Station rows get the group_background colour; the header keeps the colour its
                // layout defines.
                view.setBackgroundColor(getActivity().getResources().getColor(R.color.group_background));
                holder = new StationNormalViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == HEAD) {
                // Until the first KPI answer arrives, the header keeps the texts its layout
                // inflated with, including the station total.
                if (kpiInfo != null) {
                    StationHeadViewHolder headViewHolder = (StationHeadViewHolder) holder;
                    headViewHolder.tvIncome.setText(Utils.getFormatString3Point(kpiInfo.getCurIncome()));
                    headViewHolder.tvPower.setText(Utils.getFormatString3Point(kpiInfo.getDailyCap()));
                    // Current power and installed capacity are multiplied by 1000 before
                    // formatting, while income and daily capacity are formatted unchanged.
                    headViewHolder.tvTotalPower.setText(Utils.getFormatString3Point(kpiInfo.getCurPower() * 1000));
                    headViewHolder.tv_InstalledCapacity.setText(Utils.getFormatString3Point(kpiInfo.getTotalInstalledCapacity() * 1000));
                    headViewHolder.stationTotal.setText("该群有" + stationStateListInfo.getTotal() + "个电站");
                }
            }else {

                // Position 1 is the first station, because position 0 is the header.
                final StationStateInfo stationStateInfo = stationStateInfos.get(position - 1);
                if (stationStateInfo != null) {
                    final StationNormalViewHolder normalViewHolder = (StationNormalViewHolder) holder;
                    // Registers this row's swipe layout with the item manager for its position,
                    // then enables swiping by user type.
                    mItemManger.bindView(normalViewHolder.swipeLayout, position);
                    normalViewHolder.swipeLayout.setSwipeEnabled(userType != 3);

                    // Closes without animation so that a recycled row swiped open for one station
                    // does not show up open for another.
                    normalViewHolder.swipeLayout.close(false);
                    normalViewHolder.name.setText(stationStateInfo.getStationName());
                    normalViewHolder.deviceWarn.setText(stationStateInfo.getDevAlarm() + "");
                    normalViewHolder.installCapacity.setText(getString(R.string.guihuarongliang) + Utils.handlePowerUnit(stationStateInfo.getCapacity()));
                    normalViewHolder.nowElec.setText(Utils.round(stationStateInfo.getCurGeneration(),3));
                    normalViewHolder.perPower.setText(Utils.round(stationStateInfo.getPerMWPower(),3));
                    normalViewHolder.power.setText(Utils.round(stationStateInfo.getRealTimePower(),3));
                    normalViewHolder.validHours.setText(Utils.round(stationStateInfo.getEquHours(),3));
                    normalViewHolder.warning.setText(stationStateInfo.getIntelligentAlarm() + "");
                    Uri uri;
                    if (TextUtils.isEmpty(stationStateInfo.getStationPic())) {
                        uri = Uri.parse("res://com.obsatro.pinnengenterprise/" + R.drawable.station_pic_default);
                    } else {
                        uri = Uri.parse(NetRequest.IP + "/fileManager/downloadCompleteInmage?fileId=" +stationStateInfo.getStationPic()+ "&serviceId=1");
                    }
                    normalViewHolder.stationPic.setImageURI(uri);
                    // Status "3" shows img_health, "1" img_outline and "2" img_malfunction.
                    if ("3".equals(stationStateInfo.getStationStatus())) {
                        normalViewHolder.icon.setImageResource(R.drawable.img_health);
                    } else if ("1".equals(stationStateInfo.getStationStatus())) {
                        normalViewHolder.icon.setImageResource(R.drawable.img_outline);
                    } else if ("2".equals(stationStateInfo.getStationStatus())) {
                        normalViewHolder.icon.setImageResource(R.drawable.img_malfunction);
                    }

                    // The listener is set again on every bind and keeps this row's
                    // stationStateInfo, so delete acts on the station the row shows now.
                    normalViewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            removeStation(stationStateInfo.getStationCode());
                        }
                    });

                }

            }

        }

        /**
         * Sends exactly one station code together with the group and the current user to the
         * presenter.
         */
        public void removeStation(String stationCoder) {

            Map<String, String> params = new HashMap<>();
            params.put("groupNo", groupNo);
            params.put("userId", LocalData.getInstance().getUserId() + "");
            params.put("stationCodes", stationCoder);
            operatingGroupPresenter.removeStationsFromGroup(params);
        }



        // one extra row for the summary header
        @Override
        public int getItemCount() {
            return stationStateInfos.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 is the header; every other position is a station row.
            if (position == 0) {
                return HEAD;
            } else {
                return NORMAL;
            }
        }

        @Override
        public int getSwipeLayoutResourceId(int i) {
            // Every position uses the same swipe layout id, the one the station holder looks up.
            return R.id.swip;
        }

        class StationHeadViewHolder extends RecyclerView.ViewHolder {
            private TextView tvIncome;
            private TextView tvPower;
            private TextView tvTotalPower;
            private TextView tv_InstalledCapacity;
            private TextView stationTotal;


            public StationHeadViewHolder(View itemView) {
                super(itemView);

                tvIncome = itemView.findViewById(R.id.tv_income);
                tvPower = itemView.findViewById(R.id.tv_power);
                tvTotalPower = itemView.findViewById(R.id.tv_total_power);
                tv_InstalledCapacity = itemView.findViewById(R.id.tv_installed_capacity);
                stationTotal = itemView.findViewById(R.id.station_total);

            }
        }


        /**
         * Looks up all row views once per holder, so binding only sets their contents.
         */
        class StationNormalViewHolder extends RecyclerView.ViewHolder {

            private ImageView icon;
            private TextView name;
            private TextView warning;
            private TextView installCapacity;
            private TextView nowElec;
            private TextView power;
            private TextView validHours;
            private TextView perPower;
            private TextView deviceWarn;
            private View viewStatus;
            private CheckBox pkCheckBox;
            private TextView tvDelete;
            private SimpleDraweeView stationPic;
            private SwipeLayout swipeLayout;


            public StationNormalViewHolder(View itemView) {
                super(itemView);
                swipeLayout = itemView.findViewById(R.id.swip);
                warning = itemView.findViewById(R.id.warning_num);
                deviceWarn = itemView.findViewById(R.id.device_num);
                nowElec = itemView.findViewById(R.id.now_elec);
                validHours = itemView.findViewById(R.id.valid_hours);
                perPower = itemView.findViewById(R.id.per_power);
                tvDelete = itemView.findViewById(R.id.tv_delete);

                installCapacity = itemView.findViewById(R.id.install_capacity);
                name = itemView.findViewById(R.id.station_name);
                power = itemView.findViewById(R.id.now_power);
                pkCheckBox = itemView.findViewById(R.id.pk_checkbox);
                viewStatus = itemView.findViewById(R.id.station_status_icon);
                icon = itemView.findViewById(R.id.icon);
                stationPic = itemView.findViewById(R.id.station_pic);
            }
        }

    }
}
