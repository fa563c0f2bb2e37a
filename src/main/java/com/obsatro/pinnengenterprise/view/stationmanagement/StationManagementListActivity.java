/*
 * Lists stations page by page in a pull-to-refresh list and lets the user filter them by name and
 * by domain or station selection. Each request is built as a StationListRequest, serialized with
 * Gson and sent through CreateStationPresenter. The response comes back through the
 * ICreateStationView callback getData, which appends rows to the shared list the adapter reads.
 * page, pageCount and list form the paging state: resetRefreshStatus clears them before any fresh
 * first-page load, and pull-up increments page before requesting. Results from the domain picker,
 * station editing and station creation reset the state and reload from page 1. Tapping a row opens
 * that station's edit screen.
 */
package com.obsatro.pinnengenterprise.view.stationmanagement;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.base.MyStationBean;
import com.obsatro.pinnengenterprise.base.MyStationPickerActivity;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.station.ChangeStationInfo;
import com.obsatro.pinnengenterprise.bean.station.StationListBeanForPerson;
import com.obsatro.pinnengenterprise.bean.stationmagagement.StationManagementListInfo;
import com.obsatro.pinnengenterprise.bean.stationmagagement.StationManegementList;
import com.obsatro.pinnengenterprise.logger104.utils.Log;
import com.obsatro.pinnengenterprise.presenter.stationmanagement.CreateStationPresenter;
import com.obsatro.pinnengenterprise.utils.Utils;
import com.obsatro.pinnengenterprise.utils.customview.LoadingDialog;
import com.obsatro.pinnengenterprise.view.BaseActivity;
import com.obsatro.pinnengenterprise.view.login.MyEditText;
import com.obsatro.pinnengenterprise.view.maintaince.defects.picker.station.StationBean;
import com.obsatro.pinnengenterprise.view.stationmanagement.changestationinfo.ChangeStationInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class StationManagementListActivity extends BaseActivity implements View.OnClickListener, ICreateStationView {

    private static final String TAG = StationManagementListActivity.class.getSimpleName();
    private Button buttonDomain;
    private ImageView imageViewSearch;
    /**
     * 电站名称
     */
    private MyEditText myEditTextStationName;
    /**
     * Each of these request codes, when it returns RESULT_OK, leads onActivityResult to reload the
     * list from page 1.
     */
    public static final int REQUEST_STATION_CODE = 1003;
    public static final int REQUEST_STATION_CREATE_CODE = 1001;
    public static final int REQUEST_DOMAIN_CODE = 1002;
    private PullToRefreshListView listView;
    private StationListAdapter stationListAdapter;
    /**
     * Rows from every loaded page are accumulated here. Only resetRefreshStatus clears them, and
     * the adapter reads this list directly.
     */
    private final List<ChangeStationInfo> list = new ArrayList<>();
    /**
     * page is the 1-based page to request next, and pageCount stays 0 until the first response
     * after a reset computes it.
     */
    private int page = 1, pageSize = 20, pageCount = 0;
    private LinearLayout linContent, emptyView;
    private LoadingDialog loadingDialog;
    private CreateStationPresenter createStationPresenter;
    private StationManegementList stationManegementList;
    private List<StationBean> stationList = new ArrayList<>();
    private StationListBeanForPerson stationListBeanForPerson = new StationListBeanForPerson();
    /**
     * A null value means no domain filter, {"0"} means domains were picked but no single station,
     * and otherwise it holds the ids of the checked stations.
     */
    private String[] stationCodes;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_station_management_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is attached before the first request because the response is delivered back
        // through getData.
        createStationPresenter = new CreateStationPresenter();
        createStationPresenter.onViewAttached(this);
        // Passed to the domain picker as the "isFirst" extra, and cleared after a pull-down or a
        // picker result.
        isFirst = true;
        requestStationDataList();
    }

    /**
     * 请求电站数据
     */
    private void requestStationDataList() {
        // The loading dialog shown here is dismissed at the start of getData.
        showLoading();
        StationListRequest request;
        // Null and empty codes are both sent as null, and Gson leaves null fields out by default,
        // so no stationCodes key is sent then.
        if (stationCodes == null || stationCodes.length == 0) {
            request = new StationListRequest(page, pageSize, null, myEditTextStationName.getText().toString().trim());
        } else {
            request = new StationListRequest(page, pageSize, stationCodes, myEditTextStationName.getText().toString().trim());
        }
        Gson gson = new Gson();
        String json = gson.toJson(request);
        createStationPresenter.requestStationList(json);

    }

    /**
     * The creation, upload and step callbacks of ICreateStationView do no work on this screen;
     * only getData handles responses here.
     */
    @Override
    public void createStationSuccess() {

    }

    @Override
    public void createStationFail(int code) {

    }

    @Override
    public void uploadResult(boolean success, String fileId) {

    }

    @Override
    public void preStep() {

    }

    @Override
    public void nextStep() {

    }

    @Override
    public void cancelStep() {

    }

    /**
     * Gson serializes the four fields as the request body, so their names become the JSON keys
     * page, pageSize, stationCodes and stationName.
     */
    public class StationListRequest {
        int page;
        int pageSize;
        String[] stationCodes;
        String stationName;

        public StationListRequest(int page,int pageSize,String[] stationCodes,String stationName) {
            super();
            this.page = page;
            this.pageSize = pageSize;
            this.stationCodes = stationCodes;
            this.stationName = stationName;
        }
    }
    private boolean isFirst = true;
    @Override
    protected void initView() {
        tv_title.setText(R.string.change_station_str);
        listView = findViewById(R.id.station_listview);
        myEditTextStationName = findViewById(R.id.myed_station_name);
        imageViewSearch = findViewById(R.id.iv_search_station_name);
        linContent = findViewById(R.id.lin_content);
        emptyView = findViewById(R.id.empty_view);
        imageViewSearch.setOnClickListener(this);
        // tv_right is the same view that tvCreateStation looks up below, so the isiCleanPower
        // check decides its final visibility.
        tv_right.setVisibility(View.GONE);
        tv_right.setText(R.string.create_person);
        stationListAdapter = new StationListAdapter();
        listView.setAdapter(stationListAdapter);
        tv_right.setOnClickListener(this);
        TextView tvCreateStation = findViewById(R.id.tv_right);
        buttonDomain = findViewById(R.id.btn_select_domain);
        if (MyApplication.isiCleanPower) {
            tvCreateStation.setVisibility(View.VISIBLE);
            buttonDomain.setVisibility(View.VISIBLE);
        } else {
            tvCreateStation.setVisibility(View.GONE);
            buttonDomain.setVisibility(View.GONE);
        }
        buttonDomain.setOnClickListener(this);
        tvCreateStation.setOnClickListener(this);
        listView.getLoadingLayoutProxy(false, true);
        // BOTH enables pull-down refresh and pull-up loading, and each gets its own labels below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // 下拉刷新
        listView.getLoadingLayoutProxy(true, false).setPullLabel(this.getString(R.string.pull_refresh));
        listView.getLoadingLayoutProxy(true, false).setRefreshingLabel(this.getString(R.string.updating));
        listView.getLoadingLayoutProxy(true, false).setReleaseLabel(this.getString(R.string.release_load));
        // 上拉加载
        listView.getLoadingLayoutProxy(false, true).setPullLabel(this.getString(R.string.load_more));
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(this.getString(R.string.updating));
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(this.getString(R.string.release_load));
        // 设置刷新事件
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // All of this app's notifications are cleared on refresh. A failure is only
                // logged, so the reload still runs.
                try {
                    ((NotificationManager) StationManagementListActivity.this
                            .getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
                } catch (Exception e) {
                    Log.e(TAG, "no notification NULLPOINTEXCEPTION", e);
                }
                // Rows and paging are reset before the request because getData appends to whatever
                // is already in the list.
                resetRefreshStatus();
                isFirst = false;
                pullDownGetData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up with no rows on screen only ends the pull and leaves page unchanged.
                if (listView.getChildCount() <= 0) {
                    listView.onRefreshComplete();
                    return;
                }
                // page is increased before the request, and the request is still sent after the
                // toast. getData then undoes the increase on an empty page and drops a page beyond
                // pageCount. For example, with pageCount 3 and page 3, a pull-up makes page 4,
                // shows the toast and requests page 4.
                page++;
                if (page > pageCount && pageCount != 0) {
                    Toast.makeText(StationManagementListActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                }

                pullDownGetData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_station_name:
                // A search restarts from page 1 with the current name and stationCodes, sent as
                // they are, and shows no loading dialog.
                Gson gson = new Gson();
                resetRefreshStatus();
                StationListRequest request = new StationListRequest(page, pageSize, stationCodes, myEditTextStationName.getText().toString().trim());
                String json = gson.toJson(request);
                createStationPresenter.requestStationList(json);
                break;
            case R.id.btn_select_domain:
                Intent intent2 = new Intent(this, MyStationPickerActivity.class);
                // The previously returned tree is passed back so the picker can show the earlier
                // selection.
                intent2.putExtra("root", root);
                intent2.putExtra("isFirst", isFirst);
                startActivityForResult(intent2, REQUEST_DOMAIN_CODE);
                break;
            case R.id.tv_right:
                Bundle stationBundle = new Bundle();
                stationBundle.putBoolean("isOneKeyOpenStation",false);  //是否是一键开站
                Intent   intent = new Intent(this, CreateStationYunActivity.class);
                intent.putExtras(stationBundle);
                startActivityForResult(intent, REQUEST_STATION_CREATE_CODE);
                break;
            default:
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void getData(BaseEntity data) {
        // The loading dialog and the pull indicator are ended first, so they clear on every path
        // below, including a failure.
        dismissLoading();
        listView.onRefreshComplete();
        if (data == null) {
            // An empty view is shown only when nothing has loaded at all; a failed later page
            // keeps the rows already shown and is asked for again by the next pull-up.
            if (page > 1) {
                page--;
            }
            if (page == 1 && list.size() == 0) {
                linContent.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            return;
        }
        // Responses of any other BaseEntity type are ignored.
        if (data instanceof StationManagementListInfo) {
            linContent.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            StationManagementListInfo stationListInfo = (StationManagementListInfo) data;
            if (stationListInfo.getStationManegementList() == null) {
                return;
            }
            stationManegementList = stationListInfo.getStationManegementList();
            if (stationManegementList.getData() == null) {
                return;
            }
            // An empty page undoes the increase made by pull-up, so the next pull-up asks for the
            // same page again; on the first page, page drops from 1 to 0.
            if(stationManegementList.getData().getList() == null || stationManegementList.getData().getList().size() == 0){
                page--;
            }
            // A page past the computed count adds nothing to the list.
            if (page > pageCount && pageCount != 0) {
                return;
            }
            // pageCount is computed only once after each reset, from the total: a total of 45
            // gives 45 / 20 + 1 = 3 pages.
            if (pageCount == 0) {
                //由数据总条数计算页数
                pageCount = stationManegementList.getData().getTotal() / pageSize + 1;
            }
            // Rows are appended, never replaced, which is why every fresh load calls
            // resetRefreshStatus first.
            if (stationManegementList.getData().getList() != null) {
                list.addAll(stationManegementList.getData().getList());
            }
            stationListAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Holds the last tree returned by the picker, kept for the next picker launch.
     */
    MyStationBean root;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_DOMAIN_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                ArrayList<MyStationBean> checkedList = new ArrayList<>();
                root = (MyStationBean) data.getSerializableExtra("root");
                if (root == null) return;
                // The helper is given an empty list, and the list it returns is the one walked
                // below.
                List<MyStationBean> stationBeanList = MyStationPickerActivity.collectCheckedStations(root, checkedList);
                isFirst = false;
                List<String> chechedStation = new ArrayList<>();
                StringBuilder stringBuilder = new StringBuilder();
                if (stationBeanList != null) {
                    // One pass collects the ids of checked STATION entries and builds the
                    // comma-separated label for the domain button.
                    for (MyStationBean stationBean : stationBeanList) {
                        if ("STATION".equals(stationBean.getModel())) {
                            if (stationBean.isChecked()) {
                                chechedStation.add(stationBean.getId());
                            }
                        }
                        // An entry is skipped unless it is a DOMAIN or DOMAIN_NOT entry that is
                        // checked and has no checked parent. A skipped entry that is a checked
                        // STATION with an unchecked parent still adds its name. As a result, a
                        // checked domain under a checked parent is labelled only by its top-most
                        // checked ancestor.
                        if (!("DOMAIN_NOT".equals(stationBean.getModel()) || "DOMAIN".equals(stationBean.getModel()))
                                || (stationBean.getP() != null && stationBean.getP().isChecked())
                                || !stationBean.isChecked()) {
                            if ("STATION".equals(stationBean.getModel()) && stationBean.isChecked() && !stationBean.getP().isChecked()) {
                                stringBuilder.append(stationBean.getName() + ",");
                            }
                            continue;
                        }
                        // The root's placeholder name is replaced by the localized top-domain
                        // text.
                        if ("Msg.&topdomain".equals(stationBean.getName())) {
                            stringBuilder.append(getString(R.string.topdomain) + ",");
                        } else {
                            stringBuilder.append(stationBean.getName() + ",");
                        }
                    }
                }
                if (stringBuilder.length() != 0) {
                    // The trailing comma is dropped, for example "A,B," becomes "A,B".
                    buttonDomain.setText(stringBuilder.toString().substring(0, stringBuilder.length() - 1));
                    if (chechedStation.size() != 0) {
                        stationCodes = new String[chechedStation.size()];
                        for (int i = 0; i < chechedStation.size(); i++) {
                            stationCodes[i] = chechedStation.get(i);
                        }
                    } else {
                        // When domains are picked without any single station, "0" is sent as the
                        // only code.
                        stationCodes = new String[1];
                        stationCodes[0] = "0";
                    }
                } else {
                    // With nothing picked, the button shows the top domain and the codes become
                    // null, so no filter is sent.
                    buttonDomain.setText(R.string.topdomain);
                    stationCodes = null;
                }
                resetRefreshStatus();
                requestStationDataList();
            }
        } else if((requestCode == REQUEST_STATION_CODE && resultCode == RESULT_OK) ||
                (requestCode == REQUEST_STATION_CREATE_CODE && resultCode == RESULT_OK)){
            // After a station is edited or created, the list reloads from page 1.
            resetRefreshStatus();
            requestStationDataList();
        }
    }

    /**
     * The request uses page as it stands and shows no loading dialog. An empty array is sent as
     * null, and null codes stay null.
     */
    public void pullDownGetData() {
        Gson gson = new Gson();
        StationListRequest request;
        if (stationCodes != null && stationCodes.length == 0) {
            request = new StationListRequest(page, pageSize, null, myEditTextStationName.getText().toString().trim());
        } else {
            request = new StationListRequest(page, pageSize, stationCodes, myEditTextStationName.getText().toString().trim());
        }
        String json = gson.toJson(request);
        createStationPresenter.requestStationList(json);
    }

    /**
     * This must run before any first-page request, because getData appends rows and computes
     * pageCount only while it is 0.
     */
    private void resetRefreshStatus() {
        page = 1;
        pageCount = 0;
        list.clear();
        stationListAdapter.notifyDataSetChanged();
    }


    /**
     * The dialog is created lazily on first use.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        // The dialog is created here too if needed, so getData can dismiss it even when
        // showLoading never ran, as with a search.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.dismiss();
    }

    class StationListAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // New rows are inflated once and their views cached in a ViewHolder; recycled rows
            // reuse that holder from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(StationManagementListActivity.this).inflate(R.layout.stationmanagement_item, null);
                viewHolder.name = (TextView) convertView.findViewById(R.id.tv_station_name);
                viewHolder.insatallCaty = (TextView) convertView.findViewById(R.id.tv_install_capacity);
                viewHolder.stationAddress = (TextView) convertView.findViewById(R.id.tv_station_address);
                viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            //布局的赋值
            final ChangeStationInfo listBean = list.get(position);
            viewHolder.name.setText(listBean.getStationName());
            // Capacity is shown as returned, with "kW" appended.
            viewHolder.insatallCaty.setText(listBean.getCapacity() + "kW");
            viewHolder.stationAddress.setText(listBean.getStationAddr());
            viewHolder.time.setText(Utils.getFormatTimeYYMMDD(listBean.getDevoteDate()));
            // The listener is set again on every bind, so a recycled row opens the station
            // currently bound to it.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(StationManagementListActivity.this, ChangeStationInfoActivity.class);
                    intent.putExtra("id", listBean.getStationCode());
                    intent.putExtra("changeStationInfo", listBean);
                    // When the edit screen returns RESULT_OK for REQUEST_STATION_CODE,
                    // onActivityResult reloads the list.
                    startActivityForResult(intent, REQUEST_STATION_CODE);
                }
            });


            return convertView;
        }

        class ViewHolder {
            TextView name, insatallCaty, stationAddress, time;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On regaining focus, if the loading dialog exists but is hidden while the pull indicator
        // is still spinning, the indicator is ended, for example after returning from another
        // screen during a refresh.
        if(hasFocus){
            if(loadingDialog!=null){
                if(!loadingDialog.isShowing()){
                    if(listView!=null){
                        if(listView.isRefreshing()){
                            listView.onRefreshComplete();
                        }
                    }
                }
            }

        }
    }
}
