/*
 * Builds and at once shows AlertDialogs, returning them so the caller can dismiss them later. Each
 * button wraps a View.OnClickListener in a DialogInterface listener and calls it with a null view,
 * so no listener may use its argument. The one-button forms all go through the titled overload,
 * and the choice forms add a cancelling button.
 */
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
                                                    View.OnClickListener listener) {
        // Delegates with a null title, leaving only the message and the button.
        return showErrorMsgWithClick(context, null, msg, button, cancelable, listener);
    }

    public static AlertDialog showErrorMsgWithClick(Context context, String title, String msg, String button,
                                                    boolean cancelable, final View.OnClickListener listener) {
        // cancelable decides whether back or a tap outside closes the dialog; tapping the button
        // closes it either way.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(cancelable)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null listener is allowed here; the button then only closes the dialog.
                        if (listener != null) listener.onClick(null);
                    }
                }).show();
    }

    public static AlertDialog showErrorMsg(Context context, String msg) {
        // One button labelled with R.string.sure, cancelable, with no listener.
        return showErrorMsgWithClick(context, msg, context.getString(R.string.sure), true, null);
    }

    /** A question with a confirming button that runs the listener and a cancelling one. */
    public static AlertDialog showChooseDialog(Context context, String title, String msg, String ok, String cancel,
                                               final View.OnClickListener listener) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setNegativeButton(cancel, null)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unlike the one-button form, listener is called without a null check, so
                        // callers must pass one.
                        listener.onClick(null);
                    }
                }).show();
    }

    /** As above, the cancelling button running its own listener. */
    public static AlertDialog showChooseDialog(Context context, String title, String msg, String ok, String cancel,
                                               final View.OnClickListener listener, final View.OnClickListener cancelListener) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both listeners in this form are called without a null check, so both
                        // must be non-null.
                        cancelListener.onClick(null);
                    }
                })
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick(null);
                    }
                }).show();
    }
}
