package com.obsatro.pinnengenterprise.utils.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.obsatro.pinnengenterprise.R;

/** Message dialogs. */
public class DialogUtil {

    /** A message with one button; the listener runs when it is tapped. */
    public static AlertDialog showErrorMsgWithClick(Context context, String msg, String button, boolean cancelable,
                                                    final View.OnClickListener listener) {
        return new AlertDialog.Builder(context).setMessage(msg).setCancelable(cancelable)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onClick(null);
                    }
                }).show();
    }

    public static AlertDialog showErrorMsg(Context context, String msg) {
        return showErrorMsgWithClick(context, msg, context.getString(R.string.sure), true, null);
    }

    /** A title and message with two buttons; ok runs the listener, cancel just closes. */
    public static AlertDialog showChooseDialog(Context context, String title, String msg, String ok, String cancel,
                                               final View.OnClickListener listener) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onClick(null);
                    }
                }).setNegativeButton(cancel, null).show();
    }
}
