/*
 * Builds and shows a full-screen multiple-choice popup of the columns given to setSpinnerList,
 * each row checked from its Indicator. Checks are written back into those same Indicator objects
 * only when confirm is tapped, and the list is then passed to the activity. Cancel, or any other
 * dismiss, leaves the checks as they were.
 */
package com.obsatro.pinnengenterprise.view.report;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.bean.report.Indicator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The inverter report's column filter: the period's columns as a checked list dropping from the
 * title bar. Confirming hands the list with the new checks to InverterReportActivity.completeFilter.
 */
public class InverterReportPopupWindow {
    private final Context context;
    /**
     * Starts empty, so showing before setSpinnerList offers no columns.
     */
    private LinkedList<Indicator> spinnerList = new LinkedList<>();

    public InverterReportPopupWindow(Context context) {
        this.context = context;
    }

    /** The columns to offer; the popup changes their checks. */
    public void setSpinnerList(LinkedList<Indicator> spinnerList) {
        this.spinnerList = spinnerList;
    }

    public void showPopupwindow(final Activity activity, View anchor, PopupWindow.OnDismissListener onDismissListener) {
        // Captured here, so setting another list while the popup is open does not change what
        // confirm writes to.
        final LinkedList<Indicator> list = spinnerList;
        List<String> names = new ArrayList<>();
        for (Indicator indicator : list) {
            names.add(indicator.getItem());
        }
        View content = LayoutInflater.from(context).inflate(R.layout.popup_report_columns, null);
        final ListView listView = (ListView) content.findViewById(R.id.lv_columns);
        // Names follow the list's order, so row i matches list.get(i) in both loops.
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, names));
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        for (int i = 0; i < list.size(); i++) {
            listView.setItemChecked(i, list.get(i).isChecked());
        }
        // Focusable, with the background set below, so a touch outside closes it without
        // confirming.
        final PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // the activity greys the screen behind it
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(onDismissListener);
        content.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        content.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row i's check is copied into indicator i; e.g. three columns with rows 0 and 2
                // checked leave only the middle one unchecked.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setChecked(listView.isItemChecked(i));
                }
                // The activity must be an InverterReportActivity, or the cast below fails.
                popupWindow.dismiss();
                ((InverterReportActivity) activity).completeFilter(list);
            }
        });
        popupWindow.showAsDropDown(anchor);
    }
}
