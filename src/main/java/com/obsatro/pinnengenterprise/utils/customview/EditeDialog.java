/*
 * Wraps a Dialog with the dialog_edite layout that asks for a name. builder() must run first,
 * since it creates the dialog and finds the text field that the setters and the positive button
 * use. The setters return this for chaining, and show() then displays the dialog. The positive
 * button hands the trimmed text to OnNameCallback.
 */
package com.obsatro.pinnengenterprise.utils.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obsatro.pinnengenterprise.R;

/** A dialog asking for a name: builder(), then title and buttons, then show(). */
public class EditeDialog {
    private final Context context;
    private Dialog dialog;
    private EditText etName;

    public EditeDialog(Context context) {
        this.context = context;
    }

    public EditeDialog builder() {
        // Each call makes a new Dialog, so a title or buttons set before a second call stay on the
        // old one.
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_edite);
        etName = (EditText) dialog.findViewById(R.id.et_edite_name);
        return this;
    }

    public EditeDialog setTitle(String title) {
        ((TextView) dialog.findViewById(R.id.tv_edite_title)).setText(title);
        return this;
    }

    /** dismiss: the button closes the dialog, after the listener (which may be null). */
    public EditeDialog setNegativeButton(String text, final boolean dismiss, final View.OnClickListener listener) {
        TextView button = (TextView) dialog.findViewById(R.id.btn_edite_negative);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // With dismiss false the dialog stays open, and the listener decides when it
                // closes.
                if (dismiss) {
                    dialog.dismiss();
                }
            }
        });
        return this;
    }

    /** The button hands the typed name on and closes the dialog; an empty name keeps it open. */
    public EditeDialog setPositiveButton(String text, final OnNameCallback callback) {
        TextView button = (TextView) dialog.findViewById(R.id.btn_edite_positive);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString().trim();
                // An empty or all-space entry is ignored, leaving the dialog open for another try.
                if (name.isEmpty()) {
                    return;
                }
                // Dismissing first means the dialog is already closed when the callback runs.
                dialog.dismiss();
                callback.nameCallbake(name);
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    public interface OnNameCallback {
        void nameCallbake(String name);
    }
}
