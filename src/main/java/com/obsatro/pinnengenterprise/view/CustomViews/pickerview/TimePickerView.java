/*
 * Builds its dialog once, in the constructor, and keeps the shown time in date, the one mutable
 * value shared by the wheels and the buttons. showDate clamps date to the range and then sets each
 * wheel's bounds and value from it. A wheel change runs readWheels, which writes the visible
 * wheels back into date, then runs showDate so bounds such as the day count follow the new month.
 * Submit rereads the wheels and passes date on; every dismissal reaches the dismiss listener.
 * setDate is meant to be called after build and before show.
 */
package com.obsatro.pinnengenterprise.view.CustomViews.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.view.CustomViews.pickerview.listener.OnDismissListener;

import java.util.Calendar;
import java.util.Date;

/**
 * A date and time picker in a bottom dialog: wheels for year, month, day, hour, minute and second,
 * each shown as its type flag says. The picked time is kept within the range of the builder.
 * Submit hands it to the listener; every close tells the dismiss listener.
 */
public class TimePickerView {
    /**
     * Parallel arrays: wheel i edits field i, and the builder's labels, type and xOffset use the
     * same index order.
     */
    private static final int[] WHEELS = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min, R.id.second};
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[6];
    /**
     * start and end may be null, meaning no bound on that side; the year wheel then spans 1900 to
     * 2100.
     */
    private final Calendar start;
    private final Calendar end;
    /**
     * Starts at the current time in the default zone and is changed only through setDate,
     * readWheels and clamp.
     */
    private final Calendar date = Calendar.getInstance();
    private OnDismissListener onDismissListener;

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private String title = "";
        private String submitText = "";
        private String cancelText = "";
        /**
         * Colours are ARGB ints; the default is opaque black.
         */
        private int titleColor = 0xFF000000;
        private int cancelColor = 0xFF000000;
        private int submitColor = 0xFF000000;
        private int textColorCenter = 0xFF000000;
        private Calendar start;
        private Calendar end;
        private boolean outSideCancelable = true;
        private boolean cyclic;
        /**
         * Appended to each number shown, e.g. value 2024 with label "y" shows "2024y".
         */
        private String[] labels = {"", "", "", "", "", ""};
        /**
         * A false entry hides that wheel, and readWheels then leaves that field of date as it is.
         */
        private boolean[] type = {true, true, true, true, true, true};
        /**
         * Horizontal shift of each wheel in pixels, applied through setTranslationX.
         */
        private int[] xOffset = {0, 0, 0, 0, 0, 0};

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleColor(int color) {
            titleColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            cancelColor = color;
            return this;
        }

        // the picker always shows as a dialog in plain sizes and colours; these keep their callers' chains
        public Builder isDialog(boolean isDialog) {
            return this;
        }

        public Builder setContentSize(int size) {
            return this;
        }

        public Builder setDividerColor(int color) {
            return this;
        }

        public Builder setSubmitColor(int color) {
            submitColor = color;
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            textColorCenter = color;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            outSideCancelable = cancelable;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setSubmitText(String text) {
            submitText = text;
            return this;
        }

        public Builder setCancelText(String text) {
            cancelText = text;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /**
         * The array must have at least six entries, since the constructor reads indexes 0 to 5.
         */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setTextXOffset(int year, int month, int day, int hours, int mins, int seconds) {
            xOffset = new int[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private TimePickerView(final Builder b) {
        start = b.start;
        end = b.end;
        dialog = new Dialog(b.context);
        dialog.setContentView(R.layout.pickerview_time);
        dialog.setCanceledOnTouchOutside(b.outSideCancelable);
        // Window settings follow setContentView so the dialog sits at the bottom of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        TextView title = (TextView) dialog.findViewById(R.id.tvTitle);
        title.setText(b.title);
        title.setTextColor(b.titleColor);
        Button cancel = (Button) dialog.findViewById(R.id.btnCancel);
        cancel.setText(b.cancelText);
        cancel.setTextColor(b.cancelColor);
        final Button submit = (Button) dialog.findViewById(R.id.btnSubmit);
        submit.setText(b.submitText);
        submit.setTextColor(b.submitColor);
        for (int i = 0; i < 6; i++) {
            final String label = b.labels[i];
            wheels[i] = (NumberPicker) dialog.findViewById(WHEELS[i]);
            wheels[i].setVisibility(b.type[i] ? View.VISIBLE : View.GONE);
            wheels[i].setWrapSelectorWheel(b.cyclic);
            wheels[i].setTranslationX(b.xOffset[i]);
            // The formatter sees the wheel's value, so the month wheel shows 1 to 12 because
            // showDate stores months shifted by one.
            wheels[i].setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return value + label;
                }
            });
            // NumberPicker.setTextColor exists only from API 29, so textColorCenter has no effect
            // on older devices.
            if (Build.VERSION.SDK_INT >= 29) {
                wheels[i].setTextColor(b.textColorCenter);
            }
            // Each change rereads all wheels and rebuilds them; e.g. 31 January with the month
            // moved to February 2023 becomes 28 February and the day wheel's top drops to 28.
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    readWheels();
                    showDate();
                }
            });
        }
        // Cancel only closes the dialog; the time listener is not called, but the dismiss listener
        // still is.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rereading here keeps date matching the wheels even if no value-change event has
                // fired since the last setDate.
                readWheels();
                b.listener.onTimeSelect(date.getTime(), submit);
                dialog.dismiss();
            }
        });
        // Runs for every way the dialog closes: submit, cancel, the back key or a tap outside when
        // allowed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(TimePickerView.this);
                }
            }
        });
        // the wheels start at now until setDate moves them
        showDate();
    }

    /** The time the wheels start at, kept within the range. */
    public void setDate(Calendar calendar) {
        // Only the millisecond value is copied, so later changes to the caller's Calendar do not
        // reach the picker.
        date.setTimeInMillis(calendar.getTimeInMillis());
        showDate();
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    public void show() {
        dialog.show();
    }

    // The shown wheels into date (month wheel 1..12), a day past the month's end cut to its last day
    private void readWheels() {
        // The day is held aside while the day of month sits at 1, so setting month or year cannot
        // roll date into the next month.
        int day = date.get(Calendar.DAY_OF_MONTH);
        date.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (wheels[i].getVisibility() == View.VISIBLE) {
                // The month wheel holds 1 to 12 while Calendar.MONTH is 0 to 11; e.g. wheel value
                // 3 becomes MONTH 2, which is March.
                int value = wheels[i].getValue() - (i == 1 ? 1 : 0);
                if (i == 2) {
                    day = value;
                } else {
                    date.set(FIELDS[i], value);
                }
            }
        }
        // The held day is applied last, cut to the month's length; e.g. 31 in April becomes 30.
        date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // Clamping after assembly pulls a time outside the range back to start or end.
        clamp();
    }

    // The wheels at date: years of the range, the other wheels as the calendar allows
    private void showDate() {
        clamp();
        for (int i = 0; i < 6; i++) {
            // Year bounds come from the range, or 1900 to 2100 when unbounded; the others come
            // from date itself, e.g. the day wheel tops out at 29 for February 2024.
            int min = i == 0 ? (start == null ? 1900 : start.get(Calendar.YEAR)) : date.getActualMinimum(FIELDS[i]);
            int max = i == 0 ? (end == null ? 2100 : end.get(Calendar.YEAR)) : date.getActualMaximum(FIELDS[i]);
            int shift = i == 1 ? 1 : 0;
            // The minimum drops to 0 before the new maximum is set and is raised again after, so
            // the range never has its minimum above its maximum between calls.
            wheels[i].setMinValue(0);
            wheels[i].setMaxValue(max + shift);
            wheels[i].setMinValue(min + shift);
            // Month is shifted by one for display, e.g. MONTH 11 sets the wheel to 12.
            wheels[i].setValue(date.get(FIELDS[i]) + shift);
        }
    }

    private void clamp() {
        // The start check runs first, so if start is after end, date ends up at end.
        if (start != null && date.before(start)) {
            date.setTimeInMillis(start.getTimeInMillis());
        }
        if (end != null && date.after(end)) {
            date.setTimeInMillis(end.getTimeInMillis());
        }
    }
}
