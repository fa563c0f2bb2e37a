/*
 * Gives every screen a shared shell: activity_base holds the title bar and a base_content
 * container, and the subclass layout is inflated into that container. onCreate keeps a fixed
 * order: it registers with the application, builds the layout and looks up every title-bar view
 * into protected fields. It then makes tv_left close the screen, obtains and attaches the
 * presenter, and only then calls initView. Subclasses show or hide the title-bar fields they need.
 * onDestroy detaches the presenter and unregisters the screen in reverse.
 */
package com.obsatro.pinnengenterprise.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.presenter.BasePresenter;

/**
 * A screen under the title bar (tv_left closes it): onCreate shows the screen's layout, makes and
 * attaches its presenter, then runs initView.
 */
public abstract class BaseActivity<P extends BasePresenter> extends FragmentActivity {
    /**
     * Null unless the subclass overrides setPresenter; every use here checks for null first.
     */
    protected P presenter;
    protected TextView tv_left;
    protected TextView tv_title;
    protected TextView tv_right;
    // the title bar's icons, shown by the screens that use them (share shows with llSigalAddDev)
    protected LinearLayout llSigalAddDev;
    protected ImageView addStationIcon;
    protected ImageView ivReportShare;
    protected ImageView ivDevSigalStation;
    protected TextView tvNewDeviceCount_base;
    // the maintenance screen's title-bar views: station status, alarm and cleaning icons, search
    protected RelativeLayout rlTitle;
    protected LinearLayout stationStatusMenu;
    protected ImageView iconCompare;
    protected ImageView iconFilter;
    protected ImageView iconSearch;
    protected LinearLayout searchLayout;
    protected EditText etSearchView;
    protected TextView tv_search_cancle;
    protected ImageView warningFilter;
    protected TextView warningOperating;
    protected LinearLayout cleanStatusMenu;
    protected ImageView cleanIconFilter;
    protected ImageView cleanIconSearch;
    protected ImageView cleanIconAdd;
    // the running log's modify and export
    protected TextView runLogModify;
    protected TextView runLogOutput;
    // the group screens' icons
    protected LinearLayout groupMenu;
    protected ImageView groupIconSetting;
    protected ImageView groupIconSearch;
    /**
     * The title bar's root view, kept so hideTitleBar can remove it.
     */
    private View titleBar;

    /**
     * Called twice in onCreate, so it should return the same id each time.
     */
    protected abstract int getLayoutId();

    /**
     * Runs last in onCreate, when all title-bar fields and the presenter are already set.
     */
    protected abstract void initView();

    /** The screen's presenter; none by default. */
    public P setPresenter() {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy so the application's list of open screens stays
        // in step.
        MyApplication.getApplication().addActivity(this);
        // activity_base must hold title_bar, base_content and each id looked up below;
        // findViewById gives null for a missing id.
        setContentView(R.layout.activity_base);
        // layout 0: the screen sets its own content
        if (getLayoutId() != 0) {
            // Passing base_content as the root attaches the inflated layout to it, below the title
            // bar.
            getLayoutInflater().inflate(getLayoutId(), (ViewGroup) findViewById(R.id.base_content));
        }
        titleBar = findViewById(R.id.title_bar);
        // Same view as titleBar, so the title bar's root must be a RelativeLayout or this cast
        // throws ClassCastException.
        rlTitle = (RelativeLayout) titleBar;
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        llSigalAddDev = (LinearLayout) findViewById(R.id.ll_sigal_add_dev);
        addStationIcon = (ImageView) findViewById(R.id.add_sigal_station_icon);
        ivReportShare = (ImageView) findViewById(R.id.icon_report_share_yun);
        ivDevSigalStation = (ImageView) findViewById(R.id.dev_sigal_station_icon);
        tvNewDeviceCount_base = (TextView) findViewById(R.id.tv_new_device_count_base);
        stationStatusMenu = (LinearLayout) findViewById(R.id.station_status_menu);
        iconCompare = (ImageView) findViewById(R.id.icon_compare);
        iconFilter = (ImageView) findViewById(R.id.icon_filter);
        iconSearch = (ImageView) findViewById(R.id.icon_search);
        searchLayout = (LinearLayout) findViewById(R.id.search_layout);
        etSearchView = (EditText) findViewById(R.id.et_search);
        tv_search_cancle = (TextView) findViewById(R.id.search_cancle);
        warningFilter = (ImageView) findViewById(R.id.warning_filter);
        warningOperating = (TextView) findViewById(R.id.warning_operating);
        cleanStatusMenu = (LinearLayout) findViewById(R.id.clean_status_menu);
        cleanIconFilter = (ImageView) findViewById(R.id.clean_icon_filter);
        cleanIconSearch = (ImageView) findViewById(R.id.clean_icon_search);
        cleanIconAdd = (ImageView) findViewById(R.id.iv_base_add);
        runLogModify = (TextView) findViewById(R.id.running_log_modify);
        runLogOutput = (TextView) findViewById(R.id.running_log_output);
        groupMenu = (LinearLayout) findViewById(R.id.group_menu);
        groupIconSetting = (ImageView) findViewById(R.id.group_icon_setting);
        groupIconSearch = (ImageView) findViewById(R.id.group_icon_search);
        // tv_left must exist in activity_base, since it is used here without a null check.
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The presenter is attached before initView so initView can already call it.
        presenter = setPresenter();
        if (presenter != null) {
            presenter.onViewAttached(this);
        }
        initView();
    }

    public void hideTitleBar() {
        // GONE, not INVISIBLE, so the content takes over the title bar's space.
        titleBar.setVisibility(View.GONE);
    }

    public void checkPermissions(String... permission) {
    }

    @Override
    protected void onDestroy() {
        // Detach comes first so the presenter stops using the view before the screen is
        // unregistered and destroyed.
        if (presenter != null) {
            presenter.onViewDetached();
        }
        MyApplication.getApplication().removeActivity(this);
        super.onDestroy();
    }
}
