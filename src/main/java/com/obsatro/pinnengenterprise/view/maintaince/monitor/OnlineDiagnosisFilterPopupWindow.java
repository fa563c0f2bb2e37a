package com.obsatro.pinnengenterprise.view.maintaince.monitor;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

// completed by the [diagnosis-cleaning] issue
public class OnlineDiagnosisFilterPopupWindow {

    public OnlineDiagnosisFilterPopupWindow(Context context) {
    }

    public void setOnlineDiagnosisFilterPopupWindowOnClick(OnlineDiagnosisFilterPopupWindowOnClick onClick) {
    }

    public void showPopupwindow(View parentView, PopupWindow.OnDismissListener onDismissListener) {
    }

    public void openAnimation() {
    }

    public boolean whetherHaveFilter() {
        return false;
    }

    public int getDispersionRatio() {
        return 0;
    }

    public String getStationIds() {
        return null;
    }

    public long getHandledTime() {
        return 0;
    }

    public void setSelectStation(String stationNames) {
    }

    public void setStationIds(String stationIds) {
    }

    public void setSelectTime(String time) {
    }

    public void setHandledTime(long millis) {
    }

    public interface OnlineDiagnosisFilterPopupWindowOnClick {
        void popupWindowOnClick(View v);
    }
}
