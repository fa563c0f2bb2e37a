/*
 * Device-alarm list built on AlarmListFragment. The base class drives the list, and this subclass
 * supplies the filter kind, sends list and operate requests to a DeviceAlarmPresenter, forwards
 * scroll signals to an optional listener, and builds the detail dialog for a tapped alarm. The
 * presenter is created and attached in onCreate and detached in onDestroy, and every request made
 * here goes through it. Confirm and clear chosen in the dialog do not reach the presenter from
 * this class; they leave as a local broadcast carrying the alarm id.
 */
package com.obsatro.pinnengenterprise.view.maintaince.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.FillterMsg;
import com.obsatro.pinnengenterprise.bean.alarm.AlarmList;
import com.obsatro.pinnengenterprise.presenter.maintaince.alarm.DeviceAlarmPresenter;
import com.obsatro.pinnengenterprise.view.maintaince.monitor.MonitorActivityNew;

import java.util.HashMap;

/**
 * The device alarms. An alarm's tap shows it, and an account that may operate alarms confirms or
 * clears it there (single-alarm broadcasts to MonitorActivityNew).
 */
public class NewDeviceWarnFragment extends AlarmListFragment implements IDeviceAlarmView {
    private DeviceAlarmPresenter presenter;
    private OnHideHeadViewListenerWarn hideHeadViewListener;

    public static NewDeviceWarnFragment newInstance() {
        return new NewDeviceWarnFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaching here, before any view exists, lets requests issued once the list is built find
        // the presenter ready.
        presenter = new DeviceAlarmPresenter();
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

    /**
     * Both single-alarm entry points go through the base class's operate, differing only in the
     * operation word, "confirm" or "clear". The ids string is passed on exactly as the caller
     * gives it.
     */
    public void requesetConfirmSingleStationAlarm(String ids) {
        operate("confirm", ids);
    }

    public void requestClearSingleStattionAlarm(String ids) {
        operate("clear", ids);
    }

    @Override
    protected void onAlarmClick(final AlarmList.Alarm alarm) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(alarm.getAlarmName())
                .setMessage(details(alarm));
        // Confirm and clear buttons are added only when hasChoose is true; otherwise the dialog
        // shows the alarm's details with just a cancel button.
        if (hasChoose) {
            builder.setPositiveButton(R.string.confirm_alarm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendSingle(MonitorActivityNew.SINGLE_CONFIRM_ALARM, MonitorActivityNew.SINGLE_CONFIRM_ALARM_PARAM, alarm);
                }
            }).setNeutralButton(R.string.clear_alarm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendSingle(MonitorActivityNew.SINGLE_CLEAR_ALARM, MonitorActivityNew.SINGLE_CLEAR_ALARM_PARAM, alarm);
                }
            });
        }
        builder.setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Builds a FillterMsg with only its type set, either the single-confirm or the single-clear
     * constant. It travels under "fillter", the same key CustomFillterActivity uses for a saved
     * filter, and the alarm id travels beside it under the matching param key.
     */
    private void sendSingle(String type, String param, AlarmList.Alarm alarm) {
        FillterMsg msg = new FillterMsg();
        msg.setType(type);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(MonitorActivityNew.ACTION_FILLTER_MSG)
                .putExtra("fillter", msg).putExtra(param, alarm.getAlarmId()));
    }

    @Override
    protected String fillterType() {
        // A fixed string that differs from the one RealTimeAlarmFragment returns, so the two alarm
        // lists report different filter kinds.
        return "NewDeviceWarnFragment";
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
        // With no listener set, scroll signals from the base class are simply dropped.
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

    /**
     * Implemented by whoever hosts this fragment; isReset comes from the base class unchanged.
     */
    public interface OnHideHeadViewListenerWarn {
        void hideButtonBackWarn(boolean isReset);

        void hideHeadViewWarn();
    }
}
