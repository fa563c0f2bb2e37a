package com.obsatro.pinnengenterprise.view.CustomViews.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obsatro.pinnengenterprise.R;

import java.util.Calendar;
import java.util.Date;

/** Picks a date and a time of day (seconds 0) in a dialog; made by its Builder. */
public class TimePickerView {
    private final Dialog dialog;

    private TimePickerView(final Builder b) {
        dialog = new Dialog(b.context);
        dialog.setContentView(R.layout.dialog_time_picker);
        dialog.setCanceledOnTouchOutside(b.outSideCancelable);
        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.date_picker);
        final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.time_picker);
        timePicker.setIs24HourView(true);
        TextView cancel = (TextView) dialog.findViewById(R.id.tv_time_cancel);
        final TextView submit = (TextView) dialog.findViewById(R.id.tv_time_submit);
        cancel.setTextColor(b.cancelColor);
        submit.setTextColor(b.submitColor);
        cancel.setTextSize(b.contentSize);
        submit.setTextSize(b.contentSize);
        dialog.findViewById(R.id.v_time_divider).setBackgroundColor(b.dividerColor);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                dialog.dismiss();
                b.listener.onTimeSelect(c.getTime(), submit);
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private int submitColor;
        private int cancelColor;
        private int dividerColor;
        private int contentSize = 14;
        private boolean outSideCancelable;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        public Builder setDividerColor(int color) {
            dividerColor = color;
            return this;
        }

        /** the buttons' text size in sp */
        public Builder setContentSize(int size) {
            contentSize = size;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            outSideCancelable = cancelable;
            return this;
        }

        /** The platform's pickers always wrap around. */
        public Builder isCyclic(boolean cyclic) {
            return this;
        }

        /** The picker is always a dialog. */
        public Builder isDialog(boolean isDialog) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
