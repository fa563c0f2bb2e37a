/*
 * Creates a capacity order for a group as soon as the screen opens, and lets the user pay it
 * through WeChat. initView sends groupNo, stationNum and the user id to CreateGroupPresenter.
 * createOrderSuccess then stores the pay request and order number and enables the pay button, so
 * onClick cannot run before payReq is set. The trade state is asked for again on each resume and
 * whenever WeChat cannot take the request, and a SUCCESS state finishes the screen. Every finish
 * call sets result 201 with the paid flag.
 */
package com.obsatro.pinnengenterprise.view.groupmanagement;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.presenter.groupmanagment.CreateGroupPresenter;
import com.obsatro.pinnengenterprise.presenter.groupmanagment.ICreateGroupView;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.ToastUtil;
import com.obsatro.pinnengenterprise.utils.Utils;
import com.obsatro.pinnengenterprise.view.BaseActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The order for "stationNum" stations of capacity for the group "groupNo": created at once, paid
 * through WeChat; its trade state is asked again when the screen comes back and on each pay.
 * It returns 201 with "tradeState" true once the order is paid.
 */
public class ShowOrderActivity extends BaseActivity<CreateGroupPresenter> implements ICreateGroupView, View.OnClickListener {
    /** The price of one station of capacity. */
    public static final int PRICE_PER_STATION = 80;
    private TextView textPay;
    private TextView tvOrderNo;
    private TextView tvState;
    private PayReq payReq;
    private String orderNo;
    /**
     * Stays false until a query reports SUCCESS, so closing the screen earlier returns tradeState
     * false.
     */
    private boolean paid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_order;
    }

    @Override
    public CreateGroupPresenter setPresenter() {
        return new CreateGroupPresenter();
    }

    @Override
    protected void initView() {
        // stationNum must be a decimal integer string, because it is parsed to work out the
        // amount; for example, 3 stations give 3 × 80 = 240 before formatting.
        String stationNum = getIntent().getStringExtra("stationNum");
        String groupNo = getIntent().getStringExtra("groupNo");
        tv_title.setText(R.string.order);
        ((TextView) findViewById(R.id.tv_order_group)).setText(getString(R.string.group_no_is, groupNo));
        ((TextView) findViewById(R.id.tv_order_stations)).setText(getString(R.string.order_stations, stationNum));
        ((TextView) findViewById(R.id.tv_order_money)).setText(getString(R.string.order_money,
                Utils.getFormatString2Point(Integer.parseInt(stationNum) * PRICE_PER_STATION)));
        tvOrderNo = (TextView) findViewById(R.id.tv_order_no);
        tvState = (TextView) findViewById(R.id.tv_order_state);
        textPay = (TextView) findViewById(R.id.text_pay);
        // Stays disabled until createOrderSuccess has set payReq, which onClick reads.
        textPay.setEnabled(false);
        textPay.setOnClickListener(this);
        Map<String, String> params = new HashMap<>();
        params.put("groupNo", groupNo);
        params.put("stationNum", stationNum);
        params.put("userId", LocalData.getInstance().getUserId() + "");
        presenter.createOrder(params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No query is sent before an order exists; when the screen comes back from WeChat, this
        // query picks up the paid state.
        if (orderNo != null) {
            queryOrder();
        }
    }

    @Override
    public void onClick(View v) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, payReq.appId);
        // The chain stops at the first false step, so a missing WeChat app, a refused registration
        // or an unsent request all fall through to the message and a fresh query.
        if (api.isWXAppInstalled() && api.registerApp(payReq.appId) && api.sendReq(payReq)) {
            return;
        }
        // WeChat cannot take the payment: the order stays as the server has it
        ToastUtil.showMessage(R.string.wechat_not_installed);
        queryOrder();
    }

    private void queryOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", orderNo);
        presenter.queryOrder(params);
    }

    @Override
    public void createOrderSuccess(PayReq payReq, String orderNo) {
        this.payReq = payReq;
        this.orderNo = orderNo;
        tvOrderNo.setText(getString(R.string.order_no, orderNo));
        tvState.setText(R.string.order_unpaid);
        textPay.setEnabled(true);
    }

    @Override
    public void createOrderFail(String errorCode) {
        ToastUtil.showMessage(R.string.order_failed);
    }

    @Override
    public void queryOrderSuccess(String orderNo, String tradeState) {
        // The comparison is made on the literal, so a null state counts as unpaid.
        paid = "SUCCESS".equals(tradeState);
        tvState.setText(paid ? R.string.order_paid : R.string.order_unpaid);
        if (paid) {
            finish();
        }
    }

    @Override
    public void queryOrderFail(String errorCode) {
        ToastUtil.showMessage(R.string.request_failed);
    }

    @Override
    public void finish() {
        // Setting the result here means every finish, including the one after payment, carries the
        // latest paid flag.
        setResult(201, new Intent().putExtra("tradeState", paid));
        super.finish();
    }

    @Override
    public void createGroupSuccess(String groupNo) {
    }

    @Override
    public void createGroupFail(String errorCode) {
    }

    @Override
    public void uploadResult(String fileId) {
    }
}
