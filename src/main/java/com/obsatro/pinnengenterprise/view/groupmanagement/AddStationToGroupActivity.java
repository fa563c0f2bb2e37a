/*
 * Lists stations, page by page, that can be added to the group whose groupNo comes from the
 * launching intent, lets the user tick stations, and sends the ticked station codes to add them.
 * requestData builds the query from the shared page, pageSize and stationName fields and hands it
 * to OperatingGroupPresenter. The presenter answers through getData with a StationStateListInfo
 * page, a DataFailCodeResult for the add request, or null. Pull-to-refresh and search reset paging
 * and selections through resetRefreshStatus before asking for page 1, while the scroll listener
 * asks for the next page. The adapter's checkbox listener fills stationIds and picIds, which
 * addStationToGroup and the finishing result then read.
 */
package com.obsatro.pinnengenterprise.view.groupmanagement;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.group.DataFailCodeResult;
import com.obsatro.pinnengenterprise.bean.station.StationStateInfo;
import com.obsatro.pinnengenterprise.bean.station.StationStateListInfo;
import com.obsatro.pinnengenterprise.net.NetRequest;
import com.obsatro.pinnengenterprise.presenter.groupmanagment.IOperatingGroupView;
import com.obsatro.pinnengenterprise.presenter.groupmanagment.OperatingGroupPresenter;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.utils.Utils;
import com.obsatro.pinnengenterprise.utils.customview.LoadingDialog;
import com.obsatro.pinnengenterprise.view.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddStationToGroupActivity extends BaseActivity implements IOperatingGroupView, View.OnClickListener {

    private RecyclerView groupStationContent;
    private AddStationAdapter adapter;
    /**
     * One-based number of the page requested next or last loaded; the scroll listener raises it,
     * and it is lowered again when that page fails or does not exist.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Total pages for the current query, where 0 means not yet known, so paging is allowed until
     * the first answer sets it.
     */
    private int pageCount = 0;
    /**
     * Adapter position of the last row on screen, kept by onScrolled so that onScrollStateChanged
     * can tell when the end of the list is reached.
     */
    private int lastVisibleItem;
    /**
     * Set by resetRefreshStatus and cleared by the next list answer, which empties
     * stationStateInfos before adding its page.
     */
    private boolean isRefreshing = false;
    private StationStateListInfo stationStateListInfo = new StationStateListInfo();
    /**
     * Rows shown by the adapter, in page order; each loaded page is appended to it.
     */
    private List<StationStateInfo> stationStateInfos = new ArrayList<>();
    private LoadingDialog loadingDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    private OperatingGroupPresenter operatingGroupPresenter;
    /**
     * Station codes of the ticked rows, in ticking order, joined with commas by addStationToGroup.
     */
    private List<String> stationIds=new ArrayList<>();
    /**
     * For each ticked row, its picture id, or "no" plus the row position when it has none;
     * returned to the caller under "imgIds" after a successful add.
     */
    private ArrayList<String> picIds=new ArrayList<>();
    private String groupNo;
    private EditText searchView;
    /**
     * Name filter sent with every list request; empty means no filter.
     */
    private String stationName="";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_station_to_group;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // groupNo is read before super.onCreate and before the first request, which sends it as a
        // parameter.
        if(getIntent()!=null){
            groupNo = getIntent().getStringExtra("groupNo");
        }
        super.onCreate(savedInstanceState);
        operatingGroupPresenter = new OperatingGroupPresenter();
        operatingGroupPresenter.onViewAttached(this);
        // The first page is asked for without showing the loading dialog; getData still dismisses
        // it, creating the dialog if needed.
        requestData();
    }

    /**
     * Builds the query from the current paging and filter fields, so callers must set page and
     * stationName first; searchType "2" and an empty stationAddr are always sent.
     */
    private void requestData() {
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("userId", ("" + LocalData.getInstance().getUserId()));
        stringMap.put("stationAddr", "");
        stringMap.put("pageSize", "" + pageSize);
        stringMap.put("page", "" + page);
        stringMap.put("searchType", "2");
        stringMap.put("groupNo", groupNo);
        stringMap.put("stationName",stationName);
        operatingGroupPresenter.doRequestStationStateList(stringMap);
    }

    @Override
    protected void initView() {
        tv_title.setText("添加电站");
        groupStationContent = (RecyclerView) findViewById(R.id.group_station_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        groupStationContent.setLayoutManager(layoutManager);
        adapter = new AddStationAdapter();
        groupStationContent.setAdapter(adapter);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.effect_evaluation_swiperefresh);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("完成");
        tv_right.setOnClickListener(this);
        // A pull starts over at page 1 with the current name filter and no selections.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                resetRefreshStatus();
                showLoading();
                requestData();
            }
        });

        searchView = (EditText) findViewById(R.id.et_search);
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the keyboard's search action or on any key-down event that reaches the
                // listener, such as Enter from a hardware keyboard.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                        (event != null && event.getAction()==KeyEvent.ACTION_DOWN)) {
                    String searchTxt = searchView.getText().toString();
                    // Empty text clears the filter, so the next request lists all stations again.
                    if (!TextUtils.isEmpty(searchTxt)) {
                        stationName = searchTxt;
                    } else {
                        stationName = "";
                    }
                    resetRefreshStatus();
                    showLoading();
                    requestData();
                    // Returning true consumes the action so the keyboard does not handle it
                    // further.
                    return true;
                }
                return false;
            }
        });

        groupStationContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The next page loads only when scrolling has stopped with the final row on
                // screen.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        (lastVisibleItem + 1) == adapter.getItemCount()) {
                    page++;
                    // Example: with pageCount 3 and page 3 loaded, page becomes 4, is beyond the
                    // count, is set back to 3 and a toast says there is no more data; while
                    // pageCount is 0 the request goes out regardless.
                    if (page <= pageCount || pageCount == 0) {
                        showLoading();
                        requestData();
                    } else {
                        page -= 1;
                        ToastUtil.showMessage(R.string.no_more_data);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

            }
        });

    }

    @Override
    public void getData(BaseEntity entity) {
        // The dialog and the refresh spinner are stopped first, so they also stop on a failed
        // answer.
        dismissLoading();
        if (swipeRefreshLayout != null) {
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
        if (entity == null) {
            // A page that failed is not counted as loaded, so the next scroll asks for it again.
            if (page > 1) {
                page--;
            }
            ToastUtil.showMessage(R.string.request_failed);
            return;
        }
        if (entity instanceof StationStateListInfo) {
            if (isRefreshing) {
                stationStateInfos.clear();
            }
            isRefreshing = false;
            stationStateListInfo = (StationStateListInfo) entity;
            // A page past the known total is ignored, so nothing is appended from it.
            if (page > pageCount && pageCount != 0) {
                return;
            }
            if (pageCount == 0) {
                // Total pages are computed once per refresh. With a total of 25 and pageSize 10
                // this gives 3, with a total of 20 it gives 2; no station still counts one page.
                pageCount = (stationStateListInfo.getTotal() - 1) / pageSize + 1;
            }
            if (stationStateInfos == null) {
                stationStateInfos = new ArrayList<>();
            }
            // A page without a station list adds nothing, but the adapter is still notified.
            if(stationStateListInfo.getStationStateInfos()!=null) {
                stationStateInfos.addAll(stationStateListInfo.getStationStateInfos());
            }
            adapter.notifyDataSetChanged();
        }
        else if (entity instanceof DataFailCodeResult){
            DataFailCodeResult result = (DataFailCodeResult) entity;
            if(result.isSuccess()){
                Intent intent=new Intent();
                intent.putStringArrayListExtra("imgIds",picIds);
                // On success the caller gets result code 200 with picIds under "imgIds", and this
                // screen closes.
                setResult(200,intent);
                finish();
            }else {
                String code = result.getDataFailCode();
                // Each known failure code shows its own message; 2001 and 2002 show the same one,
                // while 2004 and unlisted codes show nothing.
                switch (code){
                    case "0":
                        ToastUtil.showMessage("共享群组不存在");
                        break;
                    case "2001":
                        ToastUtil.showMessage("当前群组无可用容量");
                        break;
                    case "2002":
                        ToastUtil.showMessage("当前群组无可用容量");
                        break;
                    case "2003":
                        ToastUtil.showMessage("当前用户不能分配某些电站");
                        break;
                    case "2004":
                        break;
                    case "2005":
                        ToastUtil.showMessage("当前群组不存在");
                        break;

                }

            }
        }
    }

    @Override
    public void getDataFail(String msg) {
        ToastUtil.showMessage(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_right:
                addStationToGroup();
                break;
        }
    }

    /**
     * Sends nothing and shows a prompt when no station is ticked.
     */
    private void addStationToGroup() {
        String formatIds = "";
        if(stationIds.size()>0){
            for(String id:stationIds){
                formatIds += (id+",");
            }
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("groupNo", groupNo);
            stringMap.put("userId", ("" + LocalData.getInstance().getUserId()));
            // Ids are joined with a trailing comma, which is cut off here; for "A" and "B" the
            // text "A,B," becomes "A,B". The list holds at least one id here, so the cut never
            // starts from an empty string.
            stringMap.put("stationCodes", formatIds.substring(0,formatIds.length()-1));
            operatingGroupPresenter.allowStationToGroup(stringMap);
        }else {
            ToastUtil.showMessage("请选择电站");
        }
    }

    /**
     * Binds rows straight from stationStateInfos, so every change to that list must be followed by
     * a notify call.
     */
    class AddStationAdapter extends RecyclerView.Adapter<AddStationAdapter.StationViewHolder> {

        @Override
        public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_station_to_group, parent, false);
            return new StationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(StationViewHolder holder, final int position) {
            // Each row shows the name, alarm counts, capacity, and figures rounded to three
            // decimals through Utils.round.
            final StationStateInfo stationStateInfo = stationStateInfos.get(position);
            if (stationStateInfo != null) {
                holder.name.setText(stationStateInfo.getStationName());
                holder.deviceWarn.setText("" + stationStateInfo.getDevAlarm());
                holder.installCapacity.setText(getString(R.string.guihuarongliang) + (Utils.handlePowerUnit(stationStateInfo.getCapacity())));
                holder.nowElec.setText(Utils.round(stationStateInfo.getCurGeneration(), 3));
                holder.perPower.setText(Utils.round(stationStateInfo.getPerMWPower(), 3));
                holder.power.setText(Utils.round(stationStateInfo.getRealTimePower(), 3));
                holder.validHours.setText(Utils.round(stationStateInfo.getEquHours(), 3));
                holder.warning.setText("" + stationStateInfo.getIntelligentAlarm());
                // A station without a picture id shows the bundled default drawable by resource
                // URI; otherwise the picture is loaded from NetRequest.IP plus the file manager
                // path with its file id.
                Uri uri = TextUtils.isEmpty(stationStateInfo.getStationPic())?Uri.parse("res://com.obsatro.pinnengenterprise/" + R.drawable.station_pic_default):Uri.parse(NetRequest.IP
                        + "/fileManager/downloadCompleteInmage?fileId="
                        + stationStateInfo.getStationPic() + "&serviceId=1");
                holder.stationPic.setImageURI(uri);
                // Status "3", "1" and "2" choose the healthy, offline and fault icons; any other
                // value leaves whatever icon the recycled holder last showed.
                if ("3".equals(stationStateInfo.getStationStatus())) {
                    holder.icon.setImageResource(R.drawable.img_health);
                } else if ("1".equals(stationStateInfo.getStationStatus())) {
                    holder.icon.setImageResource(R.drawable.img_outline);
                } else if ("2".equals(stationStateInfo.getStationStatus())) {
                    holder.icon.setImageResource(R.drawable.img_malfunction);
                }
                // Detach the listener of a recycled holder so it does not touch the previous item
                holder.pkCheckBox.setOnCheckedChangeListener(null);
                // The tick state is restored from the model, which the listener keeps current, so
                // a row scrolled away and back keeps its tick.
                holder.pkCheckBox.setChecked(stationStateInfo.isPkChecked());
                holder.pkCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Ticking adds the row's picture id, or its placeholder, and its station
                        // code; unticking removes the first equal entry from each list, so the two
                        // lists stay in step.
                        if (isChecked) {
                            if(TextUtils.isEmpty(stationStateInfo.getStationPic())) {
                                picIds.add("no" + position);
                            }else{
                                picIds.add(stationStateInfo.getStationPic());
                            }
                            stationIds.add(stationStateInfo.getStationCode());
                        } else {
                            if(TextUtils.isEmpty(stationStateInfo.getStationPic())) {
                                picIds.remove("no" + position);
                            }else{
                                picIds.remove(stationStateInfo.getStationPic());
                            }
                            stationIds.remove(stationStateInfo.getStationCode());
                        }
                        stationStateInfo.setIsPkChecked(isChecked);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return stationStateInfos.size();
        }

        /**
         * Finds every row view once, so binding only sets values.
         */
        class StationViewHolder extends RecyclerView.ViewHolder {
            private TextView warning;
            private TextView deviceWarn;
            private TextView nowElec;
            private TextView validHours;
            private TextView perPower;
            private TextView installCapacity;
            private TextView name;
            private TextView power;
            private CheckBox pkCheckBox;
            private View viewStatus;
            private ImageView icon;
            private SimpleDraweeView stationPic;

            public StationViewHolder(View itemView) {
                super(itemView);
                warning = (TextView) itemView.findViewById(R.id.warning_num);
                deviceWarn = (TextView) itemView.findViewById(R.id.device_num);
                nowElec = (TextView) itemView.findViewById(R.id.now_elec);
                validHours = (TextView) itemView.findViewById(R.id.valid_hours);
                perPower = (TextView) itemView.findViewById(R.id.per_power);
                installCapacity = (TextView) itemView.findViewById(R.id.install_capacity);
                name = (TextView) itemView.findViewById(R.id.station_name);
                power = (TextView) itemView.findViewById(R.id.now_power);
                pkCheckBox = (CheckBox) itemView.findViewById(R.id.pk_checkbox);
                viewStatus = itemView.findViewById(R.id.station_status_icon);
                icon = (ImageView) itemView.findViewById(R.id.icon);
                stationPic = (SimpleDraweeView) itemView.findViewById(R.id.station_pic);
            }
        }
    }

    /**
     * Clears the list and the selections at once, and tells the adapter, so a scroll before the
     * answer binds no row that is gone. isRefreshing also makes getData clear the list again before
     * the new page is added.
     */
    private void resetRefreshStatus() {
        page = 1;
        // Zero marks the total as unknown, so getData computes it again from the next answer.
        pageCount = 0;
        isRefreshing = true;
        stationStateInfos.clear();
        stationIds.clear();
        picIds.clear();
        adapter.notifyDataSetChanged();
    }

    public void showLoading() {
        // The dialog is created on first use and reused after that.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        // Creating the dialog here lets getData dismiss it even when showLoading never ran.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.dismiss();
    }
}
