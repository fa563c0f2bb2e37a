/*
 * Shows the text of R.string.product_params in a full-width popup at the bottom of the window. The
 * constructor builds the popup once, and each showPopupwindow call sets the dismiss listener and
 * shows the same popup again.
 */
package com.obsatro.pinnengenterprise.view.groupmanagement;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obsatro.pinnengenterprise.R;

/** What a group capacity upgrade is and costs, shown from the bottom. */
public class ProductParamPopupWindow {
    private final PopupWindow popupWindow;

    public ProductParamPopupWindow(Context context) {
        TextView content = (TextView) LayoutInflater.from(context).inflate(R.layout.activity_group_text, null);
        content.setText(R.string.product_params);
        // The last argument makes the popup focusable, so it takes key events, including back.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    }

    public void showPopupwindow(View parent, PopupWindow.OnDismissListener onDismissListener) {
        popupWindow.setOnDismissListener(onDismissListener);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
