package com.obsatro.pinnengenterprise.utils;

import android.content.Context;
import android.widget.Toast;

import com.obsatro.pinnengenterprise.MyApplication;

/** Short messages. */
public class ToastUtil {

    public static void showMessage(String msg) {
        Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(int resId) {
        showMessage(MyApplication.getContext().getString(resId));
    }

    public static void showToastMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
