/*
 * Builds a full-screen popup that holds three filter values: a dispersion kind from a radio group,
 * a day kept as local midnight in milliseconds together with its formatted text, and a station id
 * string together with the names shown for it. Every click on the time, station, reset and ensure
 * views goes to one listener. The host fills the day and the stations through the setters once its
 * own pickers return, and reads the values back through the getters. whetherHaveFilter tells
 * whether anything differs from the defaults that resetData sets, both at construction and on
 * reset.
 */
package com.obsatro.pinnengenterprise.view.maintaince.monitor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.utils.Utils;

import java.util.Calendar;

/**
 * The online diagnosis filter: string or DC bus dispersion, the day (yesterday at first) and the
 * stations (all when none). Its rows and buttons are handed to the listener; reset clears them.
 */
public class OnlineDiagnosisFilterPopupWindow implements View.OnClickListener {
    private Context context;
    private PopupWindow popupWindow;
    private View contentView;
    private RadioGroup ratio;
    private TextView selectTime;
    private TextView selectStation;
    /**
     * Null or empty means no station restriction. resetData sets it to null, and only
     * setStationIds fills it.
     */
    private String stationIds;
    /**
     * Start of the chosen day in milliseconds. resetData sets it to midnight; the host may pass
     * any value through setHandledTime.
     */
    private long handledTime;
    private OnlineDiagnosisFilterPopupWindowOnClick onClick;

    public OnlineDiagnosisFilterPopupWindow(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.online_diagnosis_popupwindow, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        // A background drawable, together with focus and outside touch, lets a tap outside the
        // content or the back key close the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popup_window_animation_display);
        ratio = (RadioGroup) contentView.findViewById(R.id.rg_dispersion_ratio);
        selectTime = (TextView) contentView.findViewById(R.id.select_time);
        selectStation = (TextView) contentView.findViewById(R.id.select_station);
        selectTime.setOnClickListener(this);
        selectStation.setOnClickListener(this);
        contentView.findViewById(R.id.reset).setOnClickListener(this);
        contentView.findViewById(R.id.ensure).setOnClickListener(this);
        resetData();
    }

    public void setOnlineDiagnosisFilterPopupWindowOnClick(OnlineDiagnosisFilterPopupWindowOnClick onClick) {
        this.onClick = onClick;
    }

    public void showPopupwindow(View parentView, PopupWindow.OnDismissListener onDismissListener) {
        // A second call while the window is open returns early, so the dismiss listener from the
        // first call stays in place.
        if (popupWindow.isShowing()) {
            return;
        }
        popupWindow.setOnDismissListener(onDismissListener);
        popupWindow.showAtLocation(parentView, Gravity.RIGHT, 0, 0);
    }

    /** Slides the open window in again (the screen came back). */
    public void openAnimation() {
        if (popupWindow.isShowing()) {
            contentView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in));
        }
    }

    @Override
    public void onClick(View v) {
        // Reset clears the values before the listener runs, so the listener already reads the
        // defaults. Ensure dismisses only after the listener, so the listener reads the chosen
        // values while the window is still open.
        if (v.getId() == R.id.reset) {
            resetData();
        }
        if (onClick != null) {
            onClick.popupWindowOnClick(v);
        }
        if (v.getId() == R.id.ensure) {
            popupWindow.dismiss();
        }
    }

    // string dispersion of all stations yesterday
    private void resetData() {
        ratio.check(R.id.rb_string_dispersion);
        Calendar c = Calendar.getInstance();
        // Example: at 14:30 on the 10th, these steps give 00:00:00.000 on the 9th.
        c.add(Calendar.DATE, -1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        setHandledTime(c.getTimeInMillis());
        setSelectTime(Utils.getFormatTimeYYMMDD(handledTime));
        // The station text is emptied together with stationIds, so what is shown and what is read
        // stay in step.
        setSelectStation("");
        stationIds = null;
    }

    /** Set apart from string dispersion of all stations yesterday. */
    public boolean whetherHaveFilter() {
        // && binds tighter than ||, so the station check is one term. The day is compared as
        // formatted text against now minus 24 hours, so any moment on yesterday's date counts as
        // the default. Example: a handledTime on the 8th while today is the 10th returns true.
        return getDispersionRatio() != 0 || stationIds != null && !stationIds.isEmpty()
                || !Utils.getFormatTimeYYMMDD(handledTime).equals(Utils.getFormatTimeYYMMDD(System.currentTimeMillis() - 86_400_000L));
    }

    /** 0 string dispersion, 1 DC bus dispersion. */
    public int getDispersionRatio() {
        // Any checked id other than rb_dc_dispersion, including no check at all, reads as 0.
        return ratio.getCheckedRadioButtonId() == R.id.rb_dc_dispersion ? 1 : 0;
    }

    public String getStationIds() {
        return stationIds;
    }

    public long getHandledTime() {
        return handledTime;
    }

    public void setSelectStation(String stationNames) {
        selectStation.setText(stationNames);
    }

    public void setStationIds(String stationIds) {
        this.stationIds = stationIds;
    }

    public void setSelectTime(String time) {
        selectTime.setText(time);
    }

    public void setHandledTime(long millis) {
        handledTime = millis;
    }

    public interface OnlineDiagnosisFilterPopupWindowOnClick {
        void popupWindowOnClick(View v);
    }
}
