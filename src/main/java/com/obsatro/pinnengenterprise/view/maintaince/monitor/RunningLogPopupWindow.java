/*
 * Builds a right-side filter panel for running logs as a PopupWindow three quarters of the screen
 * wide and full height, with station, creator and start and end time fields. Both constructors
 * inflate and wire everything through init, so flag must be assigned before init runs; flag 1
 * hides the creator row and relabels the station field. Clicks on reset, ensure and the two time
 * fields are passed to a single registered RunningLogPopupWindowOnClick. Callers read the public
 * fields and whetherHaveFilter to build their query.
 */
package com.obsatro.pinnengenterprise.view.maintaince.monitor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.utils.Utils;

public class RunningLogPopupWindow implements View.OnClickListener {
    private Context context;
    private PopupWindow popupWindow;
    private RunningLogPopupWindowOnClick runningLogPopupWindowOnClick;
    private TextView reset;
    private TextView ensure;
    public TextView endSelectTime;
    public TextView startSelectTime;
    public EditText creator;
    public EditText selectStation;
    private LinearLayout linearLayout;
    private TextView tvStationName;
    /**
     * Stays 0 because no method here assigns it, so both time fields start with the formatted
     * value of 0 rather than empty.
     */
    private long handledTime = 0;
    private String stationIds;
    /**
     * Layout variant chosen at construction; only the value 1 changes anything, in init.
     */
    private int flag = 0;

    public RunningLogPopupWindow(Context context) {
        this.context = context;
        init();
    }

    public RunningLogPopupWindow(Context context, int flag) {
        this.context = context;
        this.flag = flag;
        init();
    }

    public void showPopupwindow(View parentView, PopupWindow.OnDismissListener onDismissListener) {
        // Returning early while shown keeps the current dismiss listener and avoids showing the
        // window a second time.
        if (popupWindow.isShowing()) {
            return;
        }
        popupWindow.setOnDismissListener(onDismissListener);
        popupWindow.showAtLocation(parentView, Gravity.RIGHT, 0, 0);
    }

    private void init() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.running_log_popupwindow, null);
        // A 1080-pixel-wide screen gives 1080 * 3 / 4 = 810 pixels; the float product is truncated
        // by the int cast.
        int popupWindowWidth = (int) (getScreenWidth() * 1.0f * 3 / 4);
        popupWindow = new PopupWindow(contentView, popupWindowWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, a non-null transparent background and outside-touchable together let a touch
        // outside the panel or the back key dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popup_window_animation_display);
        // In this mode the creator row is only hidden; the creator field is still found below, so
        // resetData and whetherHaveFilter keep working on it.
        if (flag == 1) {
            linearLayout = contentView.findViewById(R.id.ll_creator_name);
            linearLayout.setVisibility(View.GONE);
            tvStationName = contentView.findViewById(R.id.tv_station_name);
            tvStationName.setText("电站名称");
        }
        selectStation = contentView.findViewById(R.id.select_station);
        creator = contentView.findViewById(R.id.tv_popupwindow_log_creator);
        startSelectTime = contentView.findViewById(R.id.start_select_time);
        endSelectTime = contentView.findViewById(R.id.end_select_time);
        startSelectTime.setText(Utils.getFormatTimeYYMMDDHHMMSS(getHandledTime()));
        endSelectTime.setText(Utils.getFormatTimeYYMMDDHHMMSS(getHandledTime()));
        reset = contentView.findViewById(R.id.reset);
        ensure = contentView.findViewById(R.id.ensure);

        selectStation.setOnClickListener(this);
        startSelectTime.setOnClickListener(this);
        endSelectTime.setOnClickListener(this);
        reset.setOnClickListener(this);
        ensure.setOnClickListener(this);
    }

    /**
     * 获取屏幕的宽度
     */
    private int getScreenWidth() {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset:
                // Fields are cleared before the listener runs, so it already sees the emptied
                // filter.
                resetData();
                if (runningLogPopupWindowOnClick != null)
                    runningLogPopupWindowOnClick.rlpopupWindowOnClick(v);
                break;
            case R.id.ensure:
                // The listener runs before dismiss, so the dismiss listener fires only after the
                // caller has handled the confirmation.
                if (runningLogPopupWindowOnClick != null)
                    runningLogPopupWindowOnClick.rlpopupWindowOnClick(v);
                dismiss();
                break;
            case R.id.end_select_time:
            case R.id.start_select_time:
                // Time fields only notify the listener; choosing and writing the time is left to
                // it.
                if (runningLogPopupWindowOnClick != null)
                    runningLogPopupWindowOnClick.rlpopupWindowOnClick(v);
                break;
        }
    }


    public void dismiss() {
        popupWindow.dismiss();
    }

    public void resetData() {
        selectStation.setText("");
        startSelectTime.setText("");
        endSelectTime.setText("");
        creator.setText("");

    }

    /**
     * True when any of the four fields has text; after resetData it is false, but a freshly built
     * window counts as filtered because both time fields start filled.
     */
    public boolean whetherHaveFilter() {
        return selectStation.getText().length() > 0 || startSelectTime.getText().length() > 0 || endSelectTime.getText().length() > 0 || creator.getText().length() > 0;
    }

    public void setRunningLogFilterPopupWindowOnClick(RunningLogPopupWindowOnClick runningLogPopupWindowOnClick) {
        this.runningLogPopupWindowOnClick = runningLogPopupWindowOnClick;
    }


    /**
     * Stored for the caller only; nothing in this class reads it.
     */
    public String getStationIds() {
        return stationIds;
    }

    public void setStationIds(String stationIds) {
        this.stationIds = stationIds;
    }

    public long getHandledTime() {
        return handledTime;
    }

    public interface RunningLogPopupWindowOnClick {
        void rlpopupWindowOnClick(View view);
    }

}
