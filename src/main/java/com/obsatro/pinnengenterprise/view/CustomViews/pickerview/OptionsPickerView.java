/*
 * Builder gathers the title, cancelability and preselected index, and build wraps it. setNPicker
 * keeps the first list, and show builds a new AlertDialog from it on each call, so setNPicker must
 * run before show. Tapping an item closes the dialog and calls the listener with that item's
 * index. The colour and cyclic setters only return the builder, so callers can keep chaining.
 */
package com.obsatro.pinnengenterprise.view.CustomViews.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.List;

/** A one-column options picker in a dialog; picking an option hands its index to the listener. */
public class OptionsPickerView {
    private final Builder builder;
    private List<String> options;

    public interface OnOptionsSelectListener {
        /**
         * From this picker, options2 and options3 are 0 and v is null on every call; options1 is
         * the tapped index.
         */
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title;
        /**
         * Defaults to false, which makes the dialog ignore both the back key and taps outside.
         */
        private boolean cancelable;
        /**
         * Index of the item checked when the dialog opens; the default 0 checks the first item.
         */
        private int selected;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleColor(int color) {
            return this;
        }

        public Builder setCancelColor(int color) {
            return this;
        }

        public Builder setSubmitColor(int color) {
            return this;
        }

        public Builder setTextColorCenter(int color) {
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            return this;
        }

        public Builder setSelectOptions(int selected) {
            this.selected = selected;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    // only the first column is shown
    public void setNPicker(List<String> options1, List<String> options2, List<String> options3) {
        // The list is turned into an array only in show, so changes to it before show appear in
        // the dialog.
        options = options1;
    }

    public void show() {
        new AlertDialog.Builder(builder.context)
                .setTitle(builder.title)
                .setCancelable(builder.cancelable)
                .setSingleChoiceItems(options.toArray(new String[0]), builder.selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed before the listener runs, so the listener may open another
                        // dialog without the two overlapping.
                        dialog.dismiss();
                        builder.listener.onOptionsSelect(which, 0, 0, null);
                    }
                })
                .show();
    }
}
