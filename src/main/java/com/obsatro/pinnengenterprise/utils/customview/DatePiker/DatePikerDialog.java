/*
 * A date-picking AlertDialog. The constructor opens the picker on the day parsed from a yyyy-MM-dd
 * text, or on today when it does not parse, and caps the choice at now. Confirm reports local
 * midnight of the chosen day to OnDateFinish.onDateListener, and cancel only closes. show(radioId,
 * min, max) sets a new range before showing, and updateTime moves the selected day.
 */
package com.obsatro.pinnengenterprise.utils.customview.DatePiker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.obsatro.pinnengenterprise.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** A day picker starting at the given day ("yyyy-MM-dd"); confirming hands the day's start on. */
public class DatePikerDialog extends AlertDialog {
    private final DatePicker picker;

    public interface OnDateFinish {
        void onDateListener(long time);

        void onSettingClick();
    }

    public DatePikerDialog(Context context, String dateText, final OnDateFinish onDateFinish) {
        super(context);
        picker = new DatePicker(context);
        Calendar day = Calendar.getInstance();
        try {
            // A failed parse leaves day at the current time, so the picker opens on today.
            day.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(dateText));
        } catch (ParseException e) {
            // today
        }
        // No change listener is set; the picked day is read only when confirm is tapped.
        picker.init(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), null);
        // Later days cannot be picked until show(radioId, min, max) replaces this cap.
        picker.setMaxDate(System.currentTimeMillis());
        setView(picker);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (OnClickListener) null);
        setButton(BUTTON_POSITIVE, context.getString(R.string.confirm), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Calendar picked = Calendar.getInstance();
                // clear() drops the hour, minute, second and millisecond that getInstance() filled
                // in, so any picked day gives its 00:00:00.000 in the default time zone.
                picked.clear();
                picked.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                onDateFinish.onDateListener(picked.getTimeInMillis());
            }
        });
    }

    /** Moves the picker to the day of the time. */
    public void updateTime(long time, int type) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    /** Shows the picker limited to the days from min to max. */
    public void show(int radioId, long min, long max) {
        picker.setMinDate(min);
        // This replaces the cap at the current time set in the constructor.
        picker.setMaxDate(max);
        show();
    }

    public boolean isShow() {
        return isShowing();
    }
}
