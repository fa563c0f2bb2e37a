package com.obsatro.pinnengenterprise.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import com.obsatro.pinnengenterprise.R;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import android.view.inputmethod.InputMethodManager;
import com.obsatro.pinnengenterprise.MyApplication;
import java.text.ParseException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/** Shared helpers. */
public class Utils {
    /**
     * Eleven digits: a 1, then 3 to 9, then nine more.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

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
        // Pieces are trimmed and blank ones dropped, e.g. "a, ,b " gives [a, b].
        for (String s : text.split(",")) {
            if (!s.trim().isEmpty()) {
                list.add(s.trim());
            }
        }
        return list;
    }

    /** The text without the first occurrence of the part. */
    public static String getNewString(String text, String part) {
        // An empty part is found at 0 and removes nothing.
        int index = text.indexOf(part);
        return index < 0 ? text : text.substring(0, index) + text.substring(index + part.length());
    }

    /** Lets no spaces or emoji into the field. */
    public static void limitSpaceEmoji(EditText editText) {
        editText.setFilters(new InputFilter[]{symbolFilter(true)});
    }

    /** The part of text after the first start and before the next end (to the end without one). */
    public static String getSomeString(String text, String start, String end) {
        int from = text.indexOf(start);
        if (from < 0) {
            return text;
        }
        from += start.length();
        // The end is looked for only after the start, e.g. ("a(b)c", "(", ")") gives "b".
        int to = text.indexOf(end, from);
        return to < 0 ? text.substring(from) : text.substring(from, to);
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
        // The lookaheads ask for at least one ASCII letter and one digit; any other character
        // fails.
        return psw != null && psw.matches("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]+$");
    }

    /** The language of the app's configuration, e.g. "zh", "ja" or "en". */
    public static String getConfigLanguge(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /** True when every one of the permissions is granted. */
    public static boolean isGranted(Context context, String[] permissions) {
        // An empty array gives true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean emailValidation(String mail) {
        return mail != null && EMAIL.matcher(mail).matches();
    }

    /** Drops emoji and other symbols. */
    public static InputFilter getEmojiFilter() {
        return symbolFilter(false);
    }

    // drops emoji and other symbols, and spaces too when asked
    private static InputFilter symbolFilter(final boolean spaces) {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    // Dropping surrogates removes every character outside the BMP, where most
                    // emoji lie; OTHER_SYMBOL catches BMP symbols such as dingbats.
                    if (!(spaces && Character.isWhitespace(c)) && !Character.isSurrogate(c) && Character.getType(c) != Character.OTHER_SYMBOL) {
                        sb.append(c);
                    }
                }
                // Null tells the field to keep the input as typed; a string replaces it.
                return sb.length() == end - start ? null : sb.toString();
            }
        };
    }

    /** Lets only letters, digits, spaces and _ - . @ in. */
    public static InputFilter getInputFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    // isLetterOrDigit is true for letters of any script, not only ASCII.
                    if (Character.isLetterOrDigit(c) || " _-.@".indexOf(c) >= 0) {
                        sb.append(c);
                    }
                }
                return sb.length() == end - start ? null : sb.toString();
            }
        };
    }

    /** Opens the camera, which writes its photo into the file. */
    public static void takePhotos(Activity activity, File file, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            // the manifest's FileProvider (res/xml/file_paths)
            uri = FileProvider.getUriForFile(activity, "com.obsatro.obsatroCloud", file);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The rotation in degrees that the picture's EXIF orientation asks for. */
    public static int getPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Mirrored orientations, and a file without the tag, give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file counts as upright.
            return 0;
        }
    }

    public static Bitmap rotaingPic(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering smooths the rotated pixels; the input is not recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The picture at path cut to width x height; null when it cannot be read. */
    public static Bitmap getImageThumbnail(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, so no pixels are held yet.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        // The smaller ratio keeps both sides at least the target, e.g. 4000x3000 to 200x200 gives
        // 15; the decoder may round that down to 8, a power of two.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Centre-crops to the exact size and recycles the decoded bitmap.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /** Deletes the folder and everything in it. */
    public static void deleteDirectory(String path) {
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first, since a directory holding files cannot be deleted; listFiles
                // gives null for a plain file, which is then just deleted.
                deleteDirectory(child.getPath());
            }
        }
        new File(path).delete();
    }

    /** The day of the time, e.g. "2026-05-01". */
    public static String getFormatTimeYYMMDD(long millis) {
        // Locale.US keeps the digits ASCII whatever the device language.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    /** The month of the time, e.g. "2026-05". */
    public static String getFormatTimeYYYYMM(long millis) {
        return new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date(millis));
    }

    /** The year of the time, e.g. "2026". */
    public static String getFormatTimeYYYY(long millis) {
        return new SimpleDateFormat("yyyy", Locale.US).format(new Date(millis));
    }

    /** The value with the given number of decimals, rounded half up, e.g. 2.5 and 3 give "2.500". */
    public static String round(double value, int scale) {
        // Double.toString keeps the short decimal: 2.675 stays 2.675, not the binary 2.67499...,
        // so scale 2 gives "2.68".
        return new BigDecimal(Double.toString(value)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /** The divisor that brings the value below a thousand: 1, 1000 or 1000000. */
    public static float getNumberUnitConversionMultiple(float value) {
        // Compared by absolute value, so -2500 also gives 1000; 999.9 gives 1.
        if (Math.abs(value) >= 1000000f) {
            return 1000000f;
        }
        return Math.abs(value) >= 1000f ? 1000f : 1f;
    }

    /** The prefix of getNumberUnitConversionMultiple: "", "k" or "M". */
    public static String getNumberUnit(float value, Context context) {
        float multiple = getNumberUnitConversionMultiple(value);
        return multiple == 1f ? "" : context.getString(multiple == 1000f ? R.string.unit_thousand : R.string.unit_million);
    }

    /** The energy unit of the value in kWh after getNumberUnitConversionMultiple: kWh, MWh or GWh. */
    public static String getUnitConversionkWhUnit(float value, Context context) {
        float multiple = getNumberUnitConversionMultiple(value);
        // E.g. 2500 gives MWh, shown as 2.5 after dividing by 1000.
        return context.getString(multiple == 1f ? R.string.unit_kwh : multiple == 1000f ? R.string.unit_mwh : R.string.unit_gwh);
    }

    /** Makes the list as tall as all its rows, for a list inside a scroll view. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // With no view passed for reuse, each row is built anew for measuring.
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers lie only between rows: count minus one of them, none for an empty list.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /** The top left width x height of the view drawn on white; null for an empty size. */
    public static Bitmap convertViewToBitmap(View view, int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new bitmap is transparent; the white shows through where the view draws nothing.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /** The two images side by side; isBaseMax makes it as tall as the taller, else as the shorter. */
    public static Bitmap mergeBitmap_LR(Bitmap left, Bitmap right, boolean isBaseMax) {
        // With the shorter height the taller image is cut at the bottom; with the taller, the gap
        // under the shorter stays white.
        int height = isBaseMax ? Math.max(left.getHeight(), right.getHeight()) : Math.min(left.getHeight(), right.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(left.getWidth() + right.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(left, 0, 0, null);
        canvas.drawBitmap(right, left.getWidth(), 0, null);
        return bitmap;
    }

    /** The two images one under the other; isBaseMax makes it as wide as the wider, else as the narrower. */
    public static Bitmap mergeBitmap_TB(Bitmap top, Bitmap bottom, boolean isBaseMax) {
        // Likewise the narrower width cuts the wider image at the right.
        int width = isBaseMax ? Math.max(top.getWidth(), bottom.getWidth()) : Math.min(top.getWidth(), bottom.getWidth());
        Bitmap bitmap = Bitmap.createBitmap(width, top.getHeight() + bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawBitmap(bottom, 0, top.getHeight(), null);
        return bitmap;
    }

    /** Saves the image as a JPEG under Pictures/<app name> and tells the media scanner, so the gallery shows it. */
    public static void saveImageToGallery(Context context, Bitmap bitmap, String name) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getAppName(context));
        // mkdirs is false for an existing folder too, hence the isDirectory check first.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        // The time suffix keeps repeated saves under one name apart.
        File file = new File(dir, name + "_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            // Closed even when compress throws; the scan below runs only after a complete write.
            out.close();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    public static int dp2Px(Context context, float dp) {
        // The added 0.5 rounds to nearest for positive values, e.g. 3 dp at density 1.5 is 4.5,
        // giving 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Hides the soft keyboard from the activity's focused view. */
    public static void closeSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Without a focused view the keyboard is left as it is.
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
        // A context that is not an activity gives no fallback, and a null front gives false.
        if ((front == null || front.isFinishing()) && context instanceof Activity) {
            front = (Activity) context;
        }
        // Climbs to the outermost parent, the tab host of a tab's activity.
        while (front != null && front.getParent() != null) {
            front = front.getParent();
        }
        return front != null && front.getClass().getName().equals(className);
    }

    /** yyyy/MM/dd HH:mm:ss */
    public static String getFormatTimeYYMMDDHHMMSS(long millis) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(millis));
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String getFormatTimeYYMMDDHHMMSS1(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** The millis of a yyyy/MM/dd HH:mm:ss text, 0 when it does not parse. */
    public static long getMillisFromYYMMDDHHmmss(String text) {
        try {
            // These use the device's default locale and time zone.
            return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** The millis of a yyyy/MM/dd text, 0 when it does not parse. */
    public static long getMillisFromYYMMDD(String text) {
        try {
            return new SimpleDateFormat("yyyy/MM/dd").parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** A power in MW with its unit: "5.200MW", or below 1 MW in kW, e.g. 0.006 gives "6.000kW". */
    public static String handlePowerUnit(double mw) {
        // Exactly 1 stays in MW; the sign is kept, e.g. -0.5 gives "-500.000kW".
        return Math.abs(mw) >= 1 ? round(mw, 3) + "MW" : round(mw * 1000, 3) + "kW";
    }

    /** Three decimals, e.g. 1.5 gives "1.500". */
    public static String getFormatString3Point(double value) {
        // US symbols keep a dot as the decimal separator in every locale.
        return new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /** Two decimals, e.g. 16000 gives "16000.00". */
    public static String getFormatString2Point(float value) {
        // DecimalFormat rounds half even, so 0.125f gives "0.12" while round(0.125, 2) gives
        // "0.13".
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }
}
