package com.obsatro.pinnengenterprise.utils.customview.DatePiker;

import android.content.Context;

// completed by the [diagnosis-cleaning] issue
public class DatePikerDialog {

    public DatePikerDialog(Context context, String time, OnDateFinish onDateFinish) {
    }

    public void updateTime(long time, int type) {
    }

    public void show(int radioId, long min, long max) {
    }

    public boolean isShow() {
        return false;
    }

    public interface OnDateFinish {
        void onDateListener(long date);

        void onSettingClick();
    }
}
