/*
 * Real-time (diagnosis) alarm list, built the same way as NewDeviceWarnFragment but backed by a
 * RealTimeAlarmPresenter. The presenter lives from onCreate to onDestroy and serves both list and
 * operate requests. No alarm click is handled here, so a tapped alarm gets whatever
 * AlarmListFragment does. The fragment declares its own OnHideHeadViewListenerWarn, a separate
 * Java type from the device-alarm one, so a host must implement this nested interface to be
 * accepted here.
 */
package com.obsatro.pinnengenterprise.view.maintaince.main;

import android.os.Bundle;

import com.obsatro.pinnengenterprise.presenter.maintaince.alarm.RealTimeAlarmPresenter;

import java.util.HashMap;

/** The diagnosis (real-time) alarms. */
public class RealTimeAlarmFragment extends AlarmListFragment implements IRealTimeAlarmView {
    private RealTimeAlarmPresenter presenter;
    private OnHideHeadViewListenerWarn hideHeadViewListener;

    public static RealTimeAlarmFragment newInstance() {
        return new RealTimeAlarmFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is attached before any view exists, so requests issued once the list is
        // built find it ready.
        presenter = new RealTimeAlarmPresenter();
        presenter.onViewAttached(this);
    }

    @Override
    public void onDestroy() {
        presenter.onViewDetached();
        super.onDestroy();
    }

    public void setHideHeadViewListener(OnHideHeadViewListenerWarn listener) {
        hideHeadViewListener = listener;
    }

    @Override
    protected String fillterType() {
        return "RealTimeAlarmFragment";
    }

    @Override
    protected void requestList(HashMap<String, String> params) {
        presenter.doRequestAlarmList(params);
    }

    @Override
    protected void requestOperate(String operation, HashMap<String, String> params) {
        presenter.doOperateAlarm(operation, params);
    }

    @Override
    protected void hideBackButton(boolean isReset) {
        // With no listener set, scroll signals from the base class are dropped.
        if (hideHeadViewListener != null) {
            hideHeadViewListener.hideButtonBackWarn(isReset);
        }
    }

    @Override
    protected void hideHeadView() {
        if (hideHeadViewListener != null) {
            hideHeadViewListener.hideHeadViewWarn();
        }
    }

    public interface OnHideHeadViewListenerWarn {
        void hideButtonBackWarn(boolean isReset);

        void hideHeadViewWarn();
    }
}
