package com.obsatro.pinnengenterprise.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obsatro.pinnengenterprise.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/** Shared helpers. */
public class Utils {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /** A comma-separated text as a list; an empty text gives an empty list. */
    public static List<String> stringToList(String text) {
        List<String> list = new ArrayList<>();
        if (text == null) {
            return list;
        }
        for (String s : text.split(",")) {
            if (!s.trim().isEmpty()) {
                list.add(s.trim());
            }
        }
        return list;
    }

    /** The text without the first occurrence of the part. */
    public static String getNewString(String text, String part) {
        int index = text.indexOf(part);
        return index < 0 ? text : text.substring(0, index) + text.substring(index + part.length());
    }

    /** Lets no spaces or emoji into the field. */
    public static void limitSpaceEmoji(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (!Character.isWhitespace(c) && !Character.isSurrogate(c) && Character.getType(c) != Character.OTHER_SYMBOL) {
                        sb.append(c);
                    }
                }
                return sb.length() == end - start ? null : sb.toString();
            }
        }});
    }

    public static boolean isMobileNO(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    /** 8 to 16 characters. */
    public static boolean isPswValidation(String psw) {
        return psw != null && psw.length() >= 8 && psw.length() <= 16;
    }

    /** Letters and digits, both present. */
    public static boolean isPswRight(String psw) {
        return psw != null && psw.matches("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]+$");
    }

    public static int dp2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The language of the app's configuration, e.g. "zh", "ja" or "en". */
    public static String getConfigLanguge(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /** True when every one of the permissions is granted. */
    public static boolean isGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Hides the soft keyboard from the activity's focused view. */
    public static void closeSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * True when the activity in front (for a tab, its tab host) is of the named class. While the
     * last resumed activity is finishing, the asking activity is the one coming to the front.
     */
    public static boolean isForeground(Context context, String className) {
        Activity front = MyApplication.getApplication().getCurrentActivity();
        if ((front == null || front.isFinishing()) && context instanceof Activity) {
            front = (Activity) context;
        }
        while (front != null && front.getParent() != null) {
            front = front.getParent();
        }
        return front != null && front.getClass().getName().equals(className);
    }

    /** yyyy/MM/dd HH:mm:ss */
    public static String getFormatTimeYYMMDDHHMMSS(long millis) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(millis));
    }

    /** The millis of a yyyy/MM/dd HH:mm:ss text, 0 when it does not parse. */
    public static long getMillisFromYYMMDDHHmmss(String text) {
        try {
            return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** yyyy/MM/dd */
    public static String getFormatTimeYYMMDD(long millis) {
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date(millis));
    }

    /** The millis of a yyyy/MM/dd text, 0 when it does not parse. */
    public static long getMillisFromYYMMDD(String text) {
        try {
            return new SimpleDateFormat("yyyy/MM/dd").parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
