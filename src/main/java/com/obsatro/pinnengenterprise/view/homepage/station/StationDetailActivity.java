/*
 * Shows one power station's detail screen: the station code, title and home-tab flag come from the
 * bundle stored under "b" in the launching intent, detail fragments are stacked into one
 * container, and two presenters fetch data. On each resume the code is pushed into the four
 * fragment fields and requestData asks for the station record, whose introduction getData forwards
 * to the first fragment. With plant-management rights and a positive web build code it also asks
 * for devices not yet connected, whose count getNewDeviceInfos stores for the badge and the add
 * menu. The add icon opens a lazily built popup whose entries depend on the user's rights strings.
 */
package com.obsatro.pinnengenterprise.view.homepage.station;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.Space;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.station.kpi.StationInfo;
import com.obsatro.pinnengenterprise.bean.stationmagagement.DevInfoListBean;
import com.obsatro.pinnengenterprise.presenter.homepage.StationDetailPresenter;
import com.obsatro.pinnengenterprise.presenter.stationmanagement.NewDeviceAccessPresenter;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.Utils;
import com.obsatro.pinnengenterprise.view.BaseActivity;
import com.obsatro.pinnengenterprise.view.devicemanagement.DeviceManagementActivity;
import com.obsatro.pinnengenterprise.view.personmanagement.CreatePersonActivity;
import com.obsatro.pinnengenterprise.view.stationmanagement.CreateStationYunActivity;
import com.obsatro.pinnengenterprise.view.stationmanagement.INewDeviceAccessView;
import com.obsatro.pinnengenterprise.view.stationmanagement.NewDeviceAccessActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:首页电站tab
 */
public class StationDetailActivity extends BaseActivity<StationDetailPresenter> implements View.OnClickListener, IStationView, INewDeviceAccessView {
    /**
     * Title view, looked up only when the launching bundle exists; its text is also passed on as
     * the station name when device management is opened.
     */
    private TextView title;
    /**
     * True when this screen is shown as a home-page tab; the back and device-management icons are
     * then hidden.
     */
    private boolean isMain = false;
    private TextView back;
    /**
     * Code of the station shown; sent to every fragment on resume, in the station request, and as
     * "stationIds" to device management.
     */
    private String stationCode;
    private String stationId;
    /**
     * Last introduction received; kept when a response is not a StationInfo, so fragment one then
     * gets the previous text again.
     */
    private String introduce;
    private StationDetailFragment1 fragmentItem1;
    private StationDetailFragment2 fragmentItem2;
    private StationDetailFragment3 fragmentItem3;
    private StationDetailFragment4 fragmentItem4;
    private List<Fragment> fragments;
    /**
     * Permission strings of the logged-in user, split from LocalData's right string; entries such
     * as app_plantManagement decide which buttons appear and which requests run.
     */
    public List<String> rightsList;
    private TextView tv_right;
    private String laloStr;
    private StationDetailPresenter presenter;
    private NewDeviceAccessPresenter newDeviceAccessPresenter;
    /**
     * Number of devices not yet connected, written by getNewDeviceInfos and read whenever the add
     * popup is shown; stays 0 until a response arrives.
     */
    private int newDeviceCount = 0;
    /**
     * Built on the first tap of the add icon and reused for every later tap.
     */
    private PopupWindow entranceAddPopWindow;
    /**
     * Holds the fragments and also serves as the anchor view the popup is shown against.
     */
    private LinearLayout llStaDetailContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_station_detail;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fragments are created in initView, so these fields are set by now; the code is sent
        // again on every resume before the data request.
        fragmentItem1.setStationCode(stationCode);
        fragmentItem2.setStationCode(stationCode);
        fragmentItem3.setStationCode(stationCode);
        fragmentItem4.setStationCode(stationCode);
        requestData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView() {
        // Everything comes from the bundle stored under "b"; without it stationCode stays null,
        // isMain stays false and the title view is not looked up.
        Bundle bundle = getIntent().getBundleExtra("b");
        if (bundle != null) {
            stationCode = bundle.getString("stationCode");
            laloStr = bundle.getString("lalo");
            title =  findViewById(R.id.tv_title);
            isMain = bundle.getBoolean("isMain");
            title.setText(bundle.getString("title"));
        }
        // Both presenters report back to this activity, through IStationView and
        // INewDeviceAccessView respectively.
        presenter = new StationDetailPresenter();
        presenter.onViewAttached(this);

        newDeviceAccessPresenter = new NewDeviceAccessPresenter();
        newDeviceAccessPresenter.onViewAttached(this);
        rightsList = Utils.stringToList(LocalData.getInstance().getRightString());

        tv_right = findViewById(R.id.tv_right);
        back = findViewById(R.id.tv_left);
        //fragment容器
        llStaDetailContainer = findViewById(R.id.ll_station_detail_fragment_container);

        llSigalAddDev.setVisibility(View.VISIBLE);
        // The add icon appears only in the isCleanPower build and only for users with plant or
        // user management rights, since every popup entry needs one of those two rights.
        if (MyApplication.isiCleanPower) {
            if (rightsList.contains("app_plantManagement") || rightsList.contains("app_userManagement")) {
                addStationIcon.setVisibility(View.VISIBLE);
            } else {
                addStationIcon.setVisibility(View.GONE);
            }
        } else {
            addStationIcon.setVisibility(View.GONE);
        }
        addStationIcon.setOnClickListener(this);
        ivReportShare.setVisibility(View.GONE);
        // As a home tab there is no screen to go back to, so back and the device-management
        // shortcut are hidden and get no click listener.
        if (isMain) {
            back.setVisibility(View.GONE);
            ivDevSigalStation.setVisibility(View.GONE);
        } else {
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(this);
            ivDevSigalStation.setVisibility(View.VISIBLE);
            ivDevSigalStation.setOnClickListener(this);

        }
        initFragment();
    }

    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        fragmentItem1 = StationDetailFragment1.newInstance();
        fragmentItem2 = StationDetailFragment2.newInstance();
        fragmentItem3 = StationDetailFragment3.newInstance();
        fragmentItem4 = StationDetailFragment4.newInstance();

        // Fragments are added to one LinearLayout in this order, so they stack vertically;
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        transaction.add(R.id.ll_station_detail_fragment_container, fragmentItem1);

        transaction.add(R.id.ll_station_detail_fragment_container, fragmentItem3);

        transaction.add(R.id.ll_station_detail_fragment_container, fragmentItem4);
        transaction.commitAllowingStateLoss();

    }

    @Override
    public void requestData() {
        // Example: rights containing app_plantManagement and a web build code of "2" trigger the
        // device-count request, while a code of "0" skips it; the station request below runs in
        // every case.
        if (rightsList.contains("app_plantManagement") && Integer.valueOf(LocalData.getInstance().getWebBuildCode()) > 0) {
            //调用接口，获取未接入设备的数量，并展示在对应位置
            initData();
        }

        Map<String, String> map = new HashMap<>();
        map.put("stationCode", stationCode);
        presenter.doRequestSingleStation(map);
    }

    @Override
    public void getData(BaseEntity info) {
        // A null result leaves the introduction and fragment one untouched.
        if (info == null) {
            return;
        }
        if (info instanceof StationInfo) {
            StationInfo stationInfo = (StationInfo) info;
            introduce = stationInfo.getIntroduction();
        }
        // Runs for any non-null entity, so when info is another type fragment one receives the
        // prior introduction, which is null before the first StationInfo.
        fragmentItem1.setIntrodection(introduce);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left://这个是返回按钮
                finish();
                break;
            // The station code goes under the plural key stationIds; without app_deviceManagement
            // the tap does nothing.
            case R.id.dev_sigal_station_icon:
                //判断权限跳转页面
                if (rightsList.contains("app_deviceManagement")) {
                    //跳转到管理设备界面
                    Intent intent = new Intent(StationDetailActivity.this, DeviceManagementActivity.class);
                    intent.putExtra("stationIds", stationCode);
                    intent.putExtra("stationName", title.getText().toString());
                    intent.putExtra("showBack", true);
                    startActivity(intent);
                }
                break;
            case R.id.add_sigal_station_icon:
                //显示电站添加-用户添加，新装设备接入
                showEntranceAddPopWindow();

                break;
        }

    }

    @Override
    public void initData() {
        newDeviceAccessPresenter.doGetNewDeviceInfos();
    }

    @Override
    public void getNewDeviceInfos(BaseEntity baseEntity) {
        // A null response resets the count to 0, which also hides the new-device entry the next
        // time the popup is shown.
        if (baseEntity == null) {
            newDeviceCount = 0;
            this.tvNewDeviceCount_base.setVisibility(View.GONE);
        } else {
            // Example: a list of 3 devices makes the badge read "3"; an empty list still shows the
            // badge, reading "0".
            newDeviceCount = ((DevInfoListBean) baseEntity).getData().size();
            // 收到数据的时候设置小圆点显示
            this.tvNewDeviceCount_base.setVisibility(View.VISIBLE);
            this.tvNewDeviceCount_base.setText("" + this.newDeviceCount);
        }
    }

    /**
     * 显示电站添加-用户添加，新装设备接入
     */
    private void showEntranceAddPopWindow() {
        // The first show builds the view and sets the station and owner entries from rights only
        // here, so later changes to rightsList do not reach them.
        if (entranceAddPopWindow == null) {
            View view = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.pop_homa_page_entrance_add, null, false);
            entranceAddPopWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Focusable with a transparent background and outside touch enabled, a tap outside the
            // popup dismisses it.
            entranceAddPopWindow.setFocusable(true);
            entranceAddPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            entranceAddPopWindow.setOutsideTouchable(true);
            entranceAddPopWindow.setAnimationStyle(R.style.pop_home_page_entrance_add_animation);

            Space spaceNewPowerStation = view.findViewById(R.id.space1);
            final Space spaceNewOwner = view.findViewById(R.id.space2);

            final TextView tvNewPowerStation = view.findViewById(R.id.tvNewPowerStation);
            tvNewPowerStation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // false opens CreateStationYunActivity in new-station mode rather than one-key
                    // device access.
                    bundle.putBoolean("isOneKeyOpenStation", false); // true是新设备接入，false是新建电站
                    Intent intent = new Intent(StationDetailActivity.this, CreateStationYunActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    entranceAddPopWindow.dismiss();
                }
            });

            final TextView tvNewOwner = view.findViewById(R.id.tvNewOwner);
            tvNewOwner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user-creation screen expects its data in a bundle stored under "b",
                    // carrying the logged-in domain id.
                    Intent intent = new Intent(StationDetailActivity.this, CreatePersonActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("domainid", LocalData.getInstance().getDomainId());
                    intent.putExtra("b", bundle);
                    startActivity(intent);
                    entranceAddPopWindow.dismiss();
                }
            });

            LinearLayout llNewDeviceAccess = view.findViewById(R.id.llNewDeviceAccess);
            llNewDeviceAccess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty list is passed as checkedNewDevice, together with
                    // isOneKeyOpenStation set to true.
                    ArrayList<Object> checkedNewDevice = new ArrayList<>();

                    Intent intent = new Intent();
                    intent.setClass(StationDetailActivity.this, NewDeviceAccessActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("checkedNewDevice", checkedNewDevice);
                    bundle.putBoolean("isOneKeyOpenStation", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    entranceAddPopWindow.dismiss();
                }
            });

            final TextView tvNewDeviceCount = view.findViewById(R.id.tvNewDeviceCount);

            // The new-device entry needs both plant-management rights and a non-zero count;
            // without the right, the new-station entry and its spacer are hidden too.
            if(rightsList.contains("app_plantManagement")){
                tvNewPowerStation.setVisibility(View.VISIBLE);
                spaceNewPowerStation.setVisibility(View.VISIBLE);
                if (newDeviceCount != 0) {
                    llNewDeviceAccess.setVisibility(View.VISIBLE);
                    tvNewDeviceCount.setText(String.valueOf(newDeviceCount));
                } else {
                    llNewDeviceAccess.setVisibility(View.GONE);
                }
            }else {
                tvNewPowerStation.setVisibility(View.GONE);
                spaceNewPowerStation.setVisibility(View.GONE);
                llNewDeviceAccess.setVisibility(View.GONE);
            }
            if(rightsList.contains("app_userManagement")){
                tvNewOwner.setVisibility(View.VISIBLE);
                spaceNewOwner.setVisibility(View.VISIBLE);
            }else{
                tvNewOwner.setVisibility(View.GONE);
                spaceNewOwner.setVisibility(View.GONE);
            }
        } else {
            // 有权限且有新设备时显示新装设备接入入口
            if(rightsList.contains("app_plantManagement")){
                // Only this entry is refreshed on later shows, since newDeviceCount can change
                // after the popup is built; a count of 0 hides it.
                if (newDeviceCount != 0) {
                    entranceAddPopWindow.getContentView().findViewById(R.id.llNewDeviceAccess).setVisibility(View.VISIBLE);
                    TextView tvNewDeviceCount = entranceAddPopWindow.getContentView().findViewById(R.id.tvNewDeviceCount);
                    tvNewDeviceCount.setText(String.valueOf(newDeviceCount));
                } else {
                    entranceAddPopWindow.getContentView().findViewById(R.id.llNewDeviceAccess).setVisibility(View.GONE);
                }
            }else {
                entranceAddPopWindow.getContentView().findViewById(R.id.llNewDeviceAccess).setVisibility(View.GONE);
            }

        }
        // Shown at the top of the window and pushed down by the status bar height, so it sits just
        // below the bar; for example, a 72 px status bar puts the popup's top at y = 72.
        entranceAddPopWindow.showAtLocation(llStaDetailContainer, Gravity.TOP, 0, getStatusBarHeight(StationDetailActivity.this));
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimension by name; getIdentifier returns 0 when no such resource
        // exists, so the method then returns 0 and the popup starts at the very top.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
