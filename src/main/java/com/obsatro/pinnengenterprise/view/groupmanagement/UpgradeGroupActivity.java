/*
 * Lets the user pick a group and a station count, then opens an order for that group. The group
 * comes from the launch extras or from a picker activity (request 100, result 202). That group's
 * used-station count sets the lowest count through getMinNumber. Two popups share one gray
 * overlay, which is added on first use and hidden when a popup is dismissed or a count is chosen.
 * Paying opens ShowOrderActivity with stationNum and groupNo (request 101). The tradeState it
 * returns with result 201 is passed on to this activity's own caller in finish.
 */
package com.obsatro.pinnengenterprise.view.groupmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.utils.Utils;
import com.obsatro.pinnengenterprise.view.BaseActivity;

public class UpgradeGroupActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, ChooseNumberPopupWindow.OnChooseFinishListener {
    private TextView tvMoney;
    private TextView tvShowInfo;
    private TextView tvGroupInfo;
    private TextView textPay;
    private TextView tvShowNumber;
    private FrameLayout grayBackground;
    private ProductParamPopupWindow productParamPopupWindow;
    private ChooseNumberPopupWindow chooseNumberPopupWindow;
    /**
     * Count sent to the order screen as a string. The "100" default is replaced in initView by the
     * minimum derived from currentStationUsedNum, and later by the picker or the popup choice.
     */
    private String stationNum = "100";
    /**
     * Only the value 2 lets a tap on the group label open the group picker; the launch extra
     * defaults to 1.
     */
    private int chooseGroupType;
    private int type;
    private String groupNo = "";
    private String groupName;
    /**
     * Stations the selected group already uses; it sets the lowest count offered, both on this
     * screen and in the number popup.
     */
    private int currentStationUsedNum;
    /**
     * Payment outcome reported by the order screen and forwarded to this activity's caller in
     * finish. It stays false unless that screen returns result 201 with the flag set.
     */
    private boolean tradeState = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upgrade_group;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so the fields already hold them during any setup
        // the base class runs there. Missing extras leave groupNo and groupName null and the used
        // count at 0.
        if (getIntent() != null) {
            groupNo = getIntent().getStringExtra("groupNo");
            groupName = getIntent().getStringExtra("groupName");
            chooseGroupType = getIntent().getIntExtra("choose", 1);
            currentStationUsedNum = getIntent().getIntExtra("number", 0);
        }
        super.onCreate(savedInstanceState);
        // tvGroupInfo is used right after super.onCreate, so it must be bound by then. The label
        // shows name and number only when both are non-empty, and a fallback prompt otherwise.
        if (!TextUtils.isEmpty(groupName) && !TextUtils.isEmpty(groupNo)) {
            tvGroupInfo.setText(groupName + "(" + groupNo + ")");
        } else {
            tvGroupInfo.setText("请选择群组");
        }
    }

    @Override
    protected void initView() {
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("购买激活卡");
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvShowInfo = (TextView) findViewById(R.id.tv_show_info);
        tvGroupInfo = (TextView) findViewById(R.id.tv_group_info);
        tvGroupInfo.setOnClickListener(this);
        tvShowInfo.setOnClickListener(this);
        tvShowNumber = (TextView) findViewById(R.id.tv_show_number);
        tvShowNumber.setOnClickListener(this);
        textPay = (TextView) findViewById(R.id.text_pay);
        textPay.setOnClickListener(this);
        // With no number extra the used count is 0, so both the label and stationNum start at 100.
        tvShowNumber.setText(String.valueOf(getMinNumber(currentStationUsedNum)) + "电站");
        stationNum = String.valueOf(getMinNumber(currentStationUsedNum));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_show_info:
                showWindow(1);
                break;
            case R.id.tv_show_number:
                showWindow(2);
                break;
            case R.id.text_pay:
                // An order needs a group: without groupNo a toast is shown and nothing opens.
                if (TextUtils.isEmpty(groupNo)) {
                    ToastUtil.showMessage("请选择需要升级的群组");
                    return;
                }
                Intent intentToOrder = new Intent(this, ShowOrderActivity.class);
                intentToOrder.putExtra("stationNum", stationNum);
                intentToOrder.putExtra("groupNo", groupNo);
                startActivityForResult(intentToOrder, 101);
                break;
            case R.id.tv_group_info:
                // The group can be changed here only when the screen was launched with choose set
                // to 2; otherwise the tap does nothing.
                if (chooseGroupType == 2) {
                    Intent intentToGroupOwn = new Intent(this, GroupOwnManageActivity.class);
                    startActivityForResult(intentToGroupOwn, 100);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 101 is the order screen, and its answer is used only when that screen returns
        // 201.
        if (requestCode == 101 && resultCode == 201) {
            if (data != null) {
                tradeState = data.getBooleanExtra("tradeState", false);
            }

        } else if (requestCode == 100 && resultCode == 202) {
            // Request 100 is the group picker answering 202. The chosen group replaces the current
            // one, and the count resets to that group's minimum, dropping any earlier popup
            // choice.
            if (data != null) {
                groupNo = data.getStringExtra("groupNo");
                groupName = data.getStringExtra("groupName");
                currentStationUsedNum = data.getIntExtra("number", 0);
                tvShowNumber.setText(String.valueOf(getMinNumber(currentStationUsedNum)) + "电站");
                stationNum = String.valueOf(getMinNumber(currentStationUsedNum));
                if (!TextUtils.isEmpty(groupName) && !TextUtils.isEmpty(groupNo)) {
                    tvGroupInfo.setText(groupName + "(" + groupNo + ")");
                } else {
                    tvGroupInfo.setText("请选择群组");
                }
            }
        }
    }

    @Override
    public void finish() {
        // The result is set before the activity finishes, so the opener receives it.
        Intent intent = new Intent();
        intent.putExtra("tradeState", tradeState);
        // Result code 201 is set on every call to finish, so the caller always gets a tradeState,
        // which is false if no trade was reported.
        setResult(201, intent);
        super.finish();
    }

    private void showWindow(int windowType) {
        // The count popup needs a group to set its minimum, so it is refused without groupNo; the
        // product info popup (type 1) has no such check.
        if (windowType == 2 && TextUtils.isEmpty(groupNo)) {
            ToastUtil.showMessage("请选择需要升级的群组");
            return;
        }
        // The overlay is built once and then only toggled, so repeated popups do not stack extra
        // views.
        if (grayBackground == null) {
            addGrayBackground();
        } else {
            grayBackground.setVisibility(View.VISIBLE);
        }
        if (windowType == 1) {
            if (productParamPopupWindow == null) {
                productParamPopupWindow = new ProductParamPopupWindow(UpgradeGroupActivity.this);
            }
            productParamPopupWindow.showPopupwindow(textPay, UpgradeGroupActivity.this);
        } else {
            if (chooseNumberPopupWindow == null) {
                chooseNumberPopupWindow = new ChooseNumberPopupWindow(UpgradeGroupActivity.this);
            }
            // The minimum is refreshed on every show, since the group, and with it the used count,
            // can change between shows.
            chooseNumberPopupWindow.setMinNumber(currentStationUsedNum);
            chooseNumberPopupWindow.showPopupwindow(textPay, UpgradeGroupActivity.this, UpgradeGroupActivity.this);
        }
    }

    private void addGrayBackground() {
        // A frame the size of the display, filled with semi-transparent black (alpha 0x77), dims
        // the screen behind the popups. When this activity is hosted in a parent activity, the
        // frame is added to the parent's content instead.
        grayBackground = new FrameLayout(this);
        ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager()
                .getDefaultDisplay().getHeight());
        grayBackground.setBackgroundColor(0x77000000);
        if (getParent() != null) {
            getParent().addContentView(grayBackground, layout);
        } else {
            addContentView(grayBackground, layout);
        }
    }


    @Override
    public void onDismiss() {
        if (grayBackground != null) {
            grayBackground.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChooseFinish(String number) {
        if (grayBackground != null) {
            grayBackground.setVisibility(View.GONE);
        }
        // An empty choice keeps the previous stationNum, though the label is still updated.
        if (!TextUtils.isEmpty(number)) {
            stationNum = number;
        }
        tvShowNumber.setText(number + "电站");
        // Price is the count times ShowOrderActivity.PRICE_PER_STATION, formatted by
        // Utils.getFormatString2Point; for example, "500" gives 500 times that rate.
        tvMoney.setText("¥ " + " " + Utils.getFormatString2Point(Integer.valueOf(number) * ShowOrderActivity.PRICE_PER_STATION * 1.0f));
    }

    /**
     * Below 1000, rounds a used-station count up to the next of the tiers 100, 200, 500 and 1000,
     * always strictly above the input: 0 or 99 give 100, 100 or 150 give 200, 499 gives 500 and
     * 999 gives 1000. From 1000 on the count is returned as is, so 1200 stays 1200.
     */
    private int getMinNumber(int num) {
        int number;
        if (num < 100) {
            number = 100;
        } else if (num < 200) {
            number = 200;
        } else if (num < 500) {
            number = 500;
        } else if (num < 1000) {
            number = 1000;
        } else {
            number = num;
        }
        return number;
    }
}
