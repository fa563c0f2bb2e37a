/*
 * A Dialog whose whole content is a default, indeterminate ProgressBar, keeping the Dialog's usual
 * title and cancel behaviour.
 */
package com.obsatro.pinnengenterprise.utils.customview;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** A plain waiting dialog. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
    }
}
