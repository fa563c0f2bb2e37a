/*
 * Checks a remote JSON descriptor for a newer build, asks the user to update, hands the download
 * to UpdateService and installs the APK only when its signatures match the installed app. update()
 * must run first: it resolves the save directory and APK path, reads the installed version code
 * and starts the CheckUpdate thread, which fills the server fields and sets finnishCheck and
 * isUpdate. showDialog() then picks the optional or forced prompt, and confirming either one
 * starts the service. Progress, completion and failure come back as broadcasts to
 * NewAppBroadcastReceiver, which drives notification id 0 or the progress dialog and triggers
 * install or restart. Nearly all state is static, so the receiver, the dialogs and invalidate()
 * share it with the singleton.
 */
package com.obsatro.pinnengenterprise.view.update;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.obsatro.pinnengenterprise.MyApplication;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.net.JSONReader;
import com.obsatro.pinnengenterprise.service.PushService;
import com.obsatro.pinnengenterprise.utils.Utils;
import com.obsatro.pinnengenterprise.utils.customview.DialogUtil;
import com.obsatro.pinnengenterprise.view.NotLoginMainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton whose state lives mostly in static fields, so clearing instance in
 * invalidate() or the quit handlers does not reset values such as isForceUpdate, mDownloadUrl or
 * apkFile.
 */
public class UpdateManager {
    /**
     * Importance of the notification channel created on Android O and later; init() and
     * initNotification() both build the channel from id, ChannelName and this value.
     */
    private static int importance = NotificationManager.IMPORTANCE_HIGH;
    private static String ChannelName = "更新通知";
    /**
     * Filled from the apk_name string resource in update() and used as the APK file name, the
     * service title and the notification title, so it must be set before init() builds apkFile.
     */
    private static String APP_NAME = "";
    /**
     * Set to true by CheckUpdate only after a 200 response has parsed; showDialog() shows nothing
     * while it is false, so a failed check or a non-200 reply suppresses the prompt.
     */
    private boolean finnishCheck = false;

    /**
     * Optional callback run when the check finishes; it is invoked on the CheckUpdate background
     * thread, not the UI thread.
     */
    private IsFinishCheck isFinishCheck;

    /**
     * Views of the update_dialog layout, looked up again each time showUpdateDialog() or
     * showForceUpdateDialog() inflates it.
     */
    private TextView versionCode;
    private TextView apkSize;
    private TextView updateContent;
    private TextView cancelTv;
    private TextView sureTv;

    private static final String TAG = "UpdateManager";

    /**
     * Notification channel id, shared by the channel and by every Notification.Builder created on
     * O and later.
     */
    private static String id = "iCleanPower";

    /**
     * Installed versionCode from getVersionCode(), compared with mVersionCode to decide isUpdate;
     * it stays 0 if the package lookup fails.
     */
    private int currentVersionCode;

    /**
     * Positions recorded by setShownId(); static, so they persist across singleton instances, and
     * null until the first add.
     */
    private static List<Integer> idList;


    /*********
     * server info
     ********/
    private int mVersionCode;
    /**
     * Server fields filled by CheckUpdate: display name, size text and description in the
     * configured language.
     */
    private String mVersionName;
    private String mApkSize;
    private String mDesc;
    /**
     * APK location from the New_version_url field, passed to UpdateService as the downloadUrl
     * extra.
     */
    private static String mDownloadUrl;

    /**
     * Configured language read in init(); CheckUpdate matches its ending against zh and ja to
     * choose the description field.
     */
    private static String mConfigLanguage;//config Language
    /**
     * Notification manager shared by init(), initNotification() and the receiver; invalidate()
     * sets it to null.
     */
    private static NotificationManager manager;
    /**
     * Ongoing progress notification built by initNotification(); the receiver rebuilds it when it
     * is null and the update is not forced.
     */
    private static Notification notification;
    /**
     * Custom content of the progress notification; the Downloading case edits it and reposts the
     * notification under id 0.
     */
    private static RemoteViews views;
    /**
     * Progress dialog used only for forced updates; ForceUpdating broadcasts set its 0–100
     * progress.
     */
    private static ProgressDialog mProgressDialog;
    /**
     * From the isForceupdate server field; decides between notification-based and dialog-based
     * handling everywhere in the receiver.
     */
    private static boolean isForceUpdate;
    /**
     * True when the server versionCode is greater than the installed one.
     */
    private static boolean isUpdate;
    /**
     * Taken from the isCancel extra of a DownloadFailed broadcast; invalidate() removes
     * notification 0 only when it is true.
     */
    private static boolean isCancel;

    /**
     * Callback fired once the server check has parsed successfully.
     */
    public interface IsFinishCheck {
        void finishToLogin();
    }

    /***********
     * Update Context
     **********/
    private static Context mContext;
    /**
     * Context passed to showDialog(); used for dialogs, for starting and stopping services and for
     * the Restart broadcast, while mContext from update() serves resources, FileProvider and the
     * notification builders.
     */
    private static Context mainContent;


    /**
     * Chosen in init(): external storage when it is mounted, otherwise the app's internal files
     * directory.
     */
    private static String mSavePath; //apk Save PATH
    private static File apkFile; // mSavePath/APP_NAME.apk
    /**
     * Directory object for mSavePath; update() creates it with mkdirs() before the check starts.
     */
    private File mFile; // Save Path


    private static UpdateManager instance;

    private UpdateManager() {
    }

    /**
     * Returns the current singleton, creating a fresh one after invalidate() or a quit handler has
     * set instance to null.
     */
    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * Ends the update session: stops UpdateService, removes notification 0 only when the last
     * failure reported isCancel, and drops the notification, views, progress dialog and singleton.
     * It does nothing before showDialog() has stored mainContent.
     */
    public static void invalidate() {
        if (mainContent != null) {
            Intent intent = new Intent(mainContent, UpdateService.class);
            mainContent.stopService(intent);
            if (isCancel) {
                manager.cancel(0);
            }
            manager = null;
            mProgressDialog = null;
            notification = null;
            views = null;
            instance = null;
        }

    }

    /**
     * Prepares shared state for a check: language, notification manager and channel, and the save
     * location. Example: with external storage mounted the APK lands in a download folder under
     * the external root; otherwise it lands at filesDir/APP_NAME + "Update"/APP_NAME + ".apk".
     */
    private void init() {
        mConfigLanguage = Utils.getConfigLanguge(mContext);
        manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // 只在Android O之上需要渠道


            NotificationChannel notificationChannel = new NotificationChannel(id, ChannelName, importance);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(false);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);

            manager.createNotificationChannel(notificationChannel);
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File rootFile = Environment.getExternalStorageDirectory();
            getAvailableMemory(rootFile);
            mSavePath = rootFile + "/iCleanPower/download";
            mFile = new File(mSavePath);

        } else {

            File rootFile = Environment.getDataDirectory();
            getAvailableMemory(rootFile);
            mSavePath = mContext.getFilesDir().getAbsolutePath() + "/" + APP_NAME + "Update";
            mFile = new File(mSavePath);
        }
        // apkFile is fixed here and read by install() and cleanUpdateFile(), so both depend on
        // init() having run.
        apkFile = new File(mSavePath, APP_NAME + ".apk");
    }

    /**
     * Entry point for a check. Order matters: APP_NAME must be set before init() builds apkFile,
     * and getVersionCode() must fill currentVersionCode before CheckUpdate compares it.
     */
    public void update(Context context) {
        mContext = context;
        APP_NAME = mContext.getResources().getString(R.string.apk_name);
        init();
        if (!mFile.exists()) {
            // If the directory cannot be created no check runs, so finnishCheck stays false and
            // showDialog() shows nothing.
            if (!mFile.mkdirs()) {
                return; // Can't create directory
            }
        }
        if (!apkFile.exists()) {
            getVersionCode(mContext);
            new CheckUpdate().start();

        } else if (apkFile.exists()) {
            // A leftover APK from an earlier download is deleted so the next download starts with
            // an empty target.
            cleanUpdateFile();
            getVersionCode(mContext);
            new CheckUpdate().start();
        }
    }

    /**
     * Optional-update prompt showing the server version name, size and description; confirm starts
     * the background download, while cancel or back only closes it and the app carries on.
     */
    private void showUpdateDialog() {
        View dialog_content = LayoutInflater.from(mainContent).inflate(R.layout.update_dialog, null);
        versionCode = (TextView) dialog_content.findViewById(R.id.version_code);
        apkSize = (TextView) dialog_content.findViewById(R.id.apk_size);
        updateContent = (TextView) dialog_content.findViewById(R.id.new_version_content);
        cancelTv = (TextView) dialog_content.findViewById(R.id.cancel_update);
        sureTv = (TextView) dialog_content.findViewById(R.id.sure_update);

        final AlertDialog.Builder downloadDialog = new AlertDialog.Builder(mainContent);
        downloadDialog.setCancelable(false);

        versionCode.setText("" + mVersionName);
        apkSize.setText(mApkSize);
        updateContent.setText(mDesc);

        final AlertDialog dialog = downloadDialog.show();//必须show()后dialog的window才有值
        dialog.setContentView(dialog_content);
        android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); //获取window属性
        params.width = Utils.dp2Px(mainContent, 300);//设置宽度
        dialog.getWindow().setAttributes(params);//将属性设置给window

        sureTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                mStartService();
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acts only on the back key's release, so one press dismisses once; returning
                // false lets the event continue to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dialog.dismiss();
                }
                return false;
            }
        });
    }


    /**
     * Reads the installed versionCode into currentVersionCode; if the lookup fails, the previous
     * value, initially 0, is returned, and then any server version above 0 counts as newer.
     */
    public int getVersionCode(Context context) {
        try {
            currentVersionCode = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return currentVersionCode;
    }

    /**
     * Starts UpdateService with the download parameters. It relies on mainContent from
     * showDialog() and on mDownloadUrl from CheckUpdate, and the receiver's Restart case calls it
     * again to retry.
     */
    private static void mStartService() {
        Intent intent = new Intent(mainContent, UpdateService.class);
        intent.putExtra("title", APP_NAME);
        intent.putExtra("updateDir", mSavePath);
        intent.putExtra("downloadUrl", mDownloadUrl);
        intent.putExtra("isForceUpdate", isForceUpdate);
        mainContent.startService(intent);
    }

    /**
     * Shown when a forced download completes. Every choice ends the app: install launches the
     * installer first, while cancel or back only clear notifications, tear down the session, stop
     * PushService and exit.
     */
    private static void showForceInstallDialg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainContent);
        builder.setTitle(mainContent.getResources().getString(R.string.install));
        builder.setCancelable(false);
        builder.setMessage(mainContent.getResources().getString(R.string.download_complete));
        // A null listener here; the real handler is attached after show(), because getButton()
        // returns the button only once the dialog has been shown.
        builder.setPositiveButton(mainContent.getResources().getString(R.string.install), null);
        builder.setNegativeButton(mainContent.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        manager.cancelAll();
                        invalidate();
                        Intent intent = new Intent(mainContent, PushService.class);
                        mainContent.stopService(intent);
                        MyApplication.getApplication().exit();
                    }
                });

        final AlertDialog forceInstallDialog = builder.create();
        forceInstallDialog.show();

        // 需要覆盖系统默认点击事件
        forceInstallDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        install(mainContent);
                        forceInstallDialog.dismiss();
                        manager.cancelAll();
                        invalidate();
                        Intent intent = new Intent(mainContent, PushService.class);
                        mainContent.stopService(intent);
                        MyApplication.getApplication().exit();
                    }
                });

        forceInstallDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dialog.dismiss();
                    manager.cancelAll();
                    invalidate();
                    Intent intent = new Intent(mainContent, PushService.class);
                    mainContent.stopService(intent);
                    MyApplication.getApplication().exit();
                }
                return false;
            }
        });
    }

    /**
     * True only when the archive parses, carries at least one signature, has this app's package
     * name, and has a signature set equal to the installed app's. Comparing HashSets ignores order
     * and duplicates, so [A, B] matches [B, A], while [A] does not match [A, B].
     */
    private static boolean isSignedAsInstalledApp(Context context, File file) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Validates the downloaded APK and opens the system installer. A missing file or a mismatched
     * package or signature logs an error and deletes the file instead, so a later Install
     * broadcast finds nothing to install.
     */
    private static void install(Context context) {
        if (apkFile == null || !apkFile.exists() || !isSignedAsInstalledApp(context, apkFile)) {
            Log.e(TAG, "downloaded package does not match the installed app");
            if (apkFile != null) {
                cleanUpdateFile();
            }
            return;
        }
        Intent installIntent = new Intent();
        installIntent.setAction(Intent.ACTION_VIEW);
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(mContext, "com.obsatro.obsatroCloud", apkFile);
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On O and later, when the app may not yet request package installs, the
                // permission request uses code 6666 with mContext cast to Activity; the installer
                // intent is still started right after.
                boolean installAllowed = mContext.getPackageManager().canRequestPackageInstalls();
                if (!installAllowed) {
                    // 请求“安装未知应用”权限
                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 6666);
                }
            }
        } else {
            installIntent.setDataAndType(Uri.parse("file://" + apkFile.toString().trim()),
                    "application/vnd.android.package-archive");
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(installIntent);
    }

    /**
     * Forced-update prompt: the same layout, but the cancel view reads quit and the version field
     * shows the server's numeric code. Confirm opens the blocking progress dialog and starts the
     * download; quit or back ends the app after clearing the singleton and notifications and
     * stopping PushService.
     */
    private void showForceUpdateDialog() {
        View dialog_content = LayoutInflater.from(mainContent).inflate(R.layout.update_dialog, null);
        versionCode = (TextView) dialog_content.findViewById(R.id.version_code);
        apkSize = (TextView) dialog_content.findViewById(R.id.apk_size);
        updateContent = (TextView) dialog_content.findViewById(R.id.new_version_content);
        cancelTv = (TextView) dialog_content.findViewById(R.id.cancel_update);
        sureTv = (TextView) dialog_content.findViewById(R.id.sure_update);

        final AlertDialog.Builder downloadDialog = new AlertDialog.Builder(mainContent);
        downloadDialog.setCancelable(false);
        cancelTv.setText(mainContent.getString(R.string.quit));
        versionCode.setText("" + mVersionCode);
        apkSize.setText(mApkSize);
        updateContent.setText(mDesc);

        final AlertDialog dialog = downloadDialog.show();//必须show()后dialog的window才有值
        dialog.setContentView(dialog_content);
        android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); //获取window属性
        params.width = Utils.dp2Px(mainContent, 300);//设置宽度
        dialog.getWindow().setAttributes(params);//将属性设置给window

        sureTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The progress dialog is created before the service starts, so ForceUpdating
                // broadcasts find mProgressDialog already set.
                showForceDownloadDialog();
                mStartService();
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                instance = null;
                manager.cancelAll();
                Intent intent = new Intent(mainContent, PushService.class);
                mainContent.stopService(intent);
                MyApplication.getApplication().exit();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dialog.dismiss();
                    instance = null;
                    manager.cancelAll();
                    Intent intent = new Intent(mainContent, PushService.class);
                    mainContent.stopService(intent);
                    MyApplication.getApplication().exit();
                }
                return false;
            }
        });
    }

    /**
     * Non-cancelable 0–100 progress bar for a forced download. The receiver's ForceUpdating case
     * moves it, and DownloadComplete and DownloadFailed change it; the back key asks whether to
     * quit instead of closing it.
     */
    private void showForceDownloadDialog() {
        mProgressDialog = new ProgressDialog(mainContent);
        mProgressDialog.setTitle(mainContent.getResources().getString(R.string.version_update));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMessage(mainContent.getString(R.string.download_start));
        mProgressDialog.show();
        mProgressDialog.setProgress(0);

        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // The progress dialog is not cancelable, so it stays open and only the
                    // confirmation appears above it.
                    showForceUpdateNoticeDialog();
                }
                return false;
            }
        });
    }

    /**
     * Confirmation shown on back during a forced download: quit tears everything down and exits,
     * while cancel dismisses only this dialog and the download keeps going.
     */
    private void showForceUpdateNoticeDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mainContent);
        builder.setTitle(mainContent.getResources().getString(R.string.exit_yes));
        builder.setCancelable(false);
        builder.setMessage(mainContent.getString(R.string.cancel_notice));
        builder.setPositiveButton(mainContent.getResources().getString(R.string.quit),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        manager.cancelAll();
                        invalidate();
                        Intent intent = new Intent(mainContent, PushService.class);
                        mainContent.stopService(intent);
                        MyApplication.getApplication().exit();
                    }
                })
                .setNegativeButton(mainContent.getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        Dialog noticeDialog = builder.create();
        noticeDialog.show();
        noticeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dialog.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Receives the download service's status broadcasts and the Install and Restart broadcasts
     * fired from its own notifications. Optional updates report through notification id 0 and
     * forced ones through mProgressDialog and dialogs. It reads static state, so update() and
     * showDialog() must already have run in this process.
     */
    public static class NewAppBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Lazily builds the progress notification, for example after invalidate() cleared it,
            // but only for optional updates, since forced ones never use it.
            if (notification == null && !isForceUpdate) {
                initNotification(context);
            }
            String action = intent.getAction();
            Log.e("******", action + "***");
            Notification mdNotification;
            // All notifications share id 0, so the progress, completion and failure notices
            // replace one another instead of stacking.
            switch (action) {
                // Example: progress 42 sets the text to 42% and the bar to 42 of 100, then reposts
                // the same notification.
                case "com.iCleanPower.app.Downloading":
                    int progress = intent.getIntExtra("progress", 0);
                    views.setTextViewText(R.id.tv_notification_progress_text, progress + "%");
                    views.setProgressBar(R.id.pb_notification_progress, 100, progress, false);
                    manager.notify(0, notification);
                    break;
                case "com.iCleanPower.app.ForceUpdating":
                    int forceProgress = intent.getIntExtra("progress", 0);
                    if (mProgressDialog != null) {
                        mProgressDialog.setProgress(forceProgress);
                    }
                    break;

                // For optional updates the installer opens at once, and a notification is also
                // posted whose tap rebroadcasts this intent as Install to open it again.
                case "com.iCleanPower.app.DownloadComplete":
                    if (!isForceUpdate) {
                        install(context);
                        // The received intent is reused as the PendingIntent payload, so changing
                        // its action turns a tap into an Install broadcast.
                        intent.setAction("com.iCleanPower.app.Install");
                        Notification.Builder builder;
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            builder = new Notification.Builder(mContext.getApplicationContext(), id);
                            builder.setGroupSummary(false);
                            builder.setGroup("Group");
                        } else {
                            builder = new Notification.Builder(mContext.getApplicationContext());
                        }
                        // Request code 200 with FLAG_CANCEL_CURRENT replaces any earlier pending
                        // broadcast under the same code, so the completion and failure notices
                        // never leave a stale tap target.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 200, intent,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                        mdNotification = builder
                                .setAutoCancel(true)
                                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                                .setTicker(context.getString(R.string.download_complete))
                                .setContentTitle(context.getString(R.string.download_complete))
                                .setContentText(context.getString(R.string.click_to_install))
                                .setContentIntent(pendingIntent)
                                .setDefaults(Notification.DEFAULT_SOUND)
                                .build();
                        manager.notify(0, mdNotification);
                    } else {
                        // The progress dialog is closed before the install dialog opens; any
                        // exception while cancelling it is logged and ignored.
                        try {
                            mProgressDialog.cancel();
                        } catch (Exception e) {
                            Log.e(TAG, "progress was gone!");
                        }
                        showForceInstallDialg();
                    }
                    break;
                // The action is rewritten to Restart first, so both branches can reuse this intent
                // as a retry request.
                case "com.iCleanPower.app.DownloadFailed":
                    intent.setAction("com.iCleanPower.app.Restart");
                    if (!isForceUpdate) {
                        // Extras survive the action change, so isCancel is still read from the
                        // failure broadcast.
                        isCancel = intent.getBooleanExtra("isCancel", false);
                        Notification.Builder builder;
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            builder = new Notification.Builder(mContext.getApplicationContext(), id);
                            builder.setGroupSummary(false);
                            builder.setGroup("Group");
                        } else {
                            builder = new Notification.Builder(mContext.getApplicationContext());
                        }
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 200, intent,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                        mdNotification = builder
                                .setAutoCancel(true)
                                .setSmallIcon(android.R.drawable.stat_sys_download)
                                .setTicker(context.getString(R.string.download_failed))
                                .setContentTitle(context.getString(R.string.download_failed))
                                .setContentText(context.getString(R.string.click_to_redownload))
                                .setContentIntent(pendingIntent)
                                .setDefaults(Notification.DEFAULT_SOUND)
                                .setContentIntent(pendingIntent)
                                .build();

                        // The progress views are reset to 0% so that a retried download starts its
                        // bar from zero.
                        views.setProgressBar(R.id.pb_notification_progress, 100, 0, false);
                        views.setTextViewText(R.id.tv_notification_progress_text, "0%");
                        manager.notify(0, mdNotification);
                    } else {
                        // Forced updates retry at once: the message notes the failure, the bar
                        // returns to 0 and the Restart broadcast is sent without waiting for a
                        // tap.
                        mProgressDialog.setMessage(context.getString(R.string.download_failed) + "\n" + context.getString(R.string.restart_download));
                        mProgressDialog.setProgress(0);
                        mainContent.sendBroadcast(intent);
                    }
                    break;
                // Sent by tapping the completion notice; for optional updates the notice is
                // removed before install() checks the file again.
                case "com.iCleanPower.app.Install":
                    if (!isForceUpdate) {
                        manager.cancel(0);
                    }
                    install(context);
                    break;
                // Deletes the partial file, removes the notice for optional updates, and starts
                // UpdateService again with the same parameters.
                case "com.iCleanPower.app.Restart":
                    cleanUpdateFile();
                    if (!isForceUpdate) {
                        manager.cancel(0);
                    }
                    mStartService();
                    break;
                case "com.iCleanPower.app.Cancel":
                    manager.cancel(0);
                    break;
            }
        }
    }

    /**
     * Builds the ongoing, non-auto-cancel progress notification with custom RemoteViews starting
     * at 0%. It is static so the receiver can call it, but its builders take mContext, so update()
     * must have run first.
     */
    private static void initNotification(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // 只在Android O之上需要渠道


            NotificationChannel notificationChannel = new NotificationChannel(id, ChannelName, importance);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(false);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);

            manager.createNotificationChannel(notificationChannel);
        }

        views = new RemoteViews(context.getPackageName(), R.layout.my_notification_update);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder = new Notification.Builder(mContext.getApplicationContext(), id);
            builder.setGroupSummary(false);
            builder.setGroup("Group");
        } else {
            builder = new Notification.Builder(mContext.getApplicationContext());
        }
        notification = builder
                .setAutoCancel(false)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setTicker(context.getString(R.string.download_start))
                .setOngoing(true)
                .setContent(views)
                .build();
        // The title is the download_start string, a colon and APP_NAME.
        views.setTextViewText(R.id.tv_notification_title, context.getString(R.string.download_start)
                + ":" + APP_NAME);
        views.setTextViewText(R.id.tv_notification_progress_text, "0%");
        views.setProgressBar(R.id.pb_notification_progress, 100, 0, false);
    }

    /**
     * Free bytes on the volume holding rootFile: available blocks times block size. Multiplying by
     * the long block size widens the int block count, so 1,000,000 blocks of 4096 bytes gives
     * 4,096,000,000 without overflow.
     */
    private long getAvailableMemory(File rootFile) {
        StatFs statFs = new StatFs(rootFile.getPath());
        long blockSize = statFs.getBlockSize();
        return statFs.getAvailableBlocks() * blockSize;
    }

    /**
     * Appends a position to the static list, keeping duplicates and creating the list on first
     * use.
     */
    public void setShownId(int position) {
        if (idList == null) {
            idList = new ArrayList<>();
        }
        idList.add(position);
    }

    /**
     * Returns the live list, or null if setShownId() has never been called.
     */
    public List<Integer> getShownId() {
        return idList;
    }

    /**
     * Deletes apkFile and ignores a false result, such as when the file is already gone; apkFile
     * must have been set by init().
     */
    private static void cleanUpdateFile() {
        if (!apkFile.delete()) {
            // a failed delete is ignored
        }
    }

    /**
     * Stores the display context and, once the check has finished and found a newer version, shows
     * the prompt. It acts only for NotLoginMainActivity; when storage permissions are missing it
     * asks the user and requests them with code 10000, and this call then shows no update prompt.
     */
    public void showDialog(Context context ){
        mainContent = context;
        if (finnishCheck && isUpdate) {
            final String[] needPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
            if (context instanceof NotLoginMainActivity) {
                final NotLoginMainActivity baseActivity = (NotLoginMainActivity) mainContent;
                if (Utils.isGranted(context, needPermissions)) {
                    if(isForceUpdate) {
                        showForceUpdateDialog();
                    } else {
                        showUpdateDialog();
                    }
                } else {
                    DialogUtil.showChooseDialog(baseActivity,"","请允许存储权限，以便升级功能正常使用","确认", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityCompat.requestPermissions(baseActivity, needPermissions, 10000);
                        }
                    });
                }

            }
        }
    }
    /**
     * Fetches the update descriptor on a background thread. Only a 200 response is parsed; other
     * codes, I/O errors and JSON errors leave finnishCheck false and skip the callback, and the
     * connection and streams are released in finally.
     */
    public class CheckUpdate extends Thread {
        @Override
        public void run() {

            InputStream inputStream = null;
            HttpURLConnection connection = null;
            ByteArrayOutputStream byteArrayOutputStream = null;
            try {
                String serviceUrl = mContext.getResources().getString(R.string.update_url);
                URL url = new URL(serviceUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                // Five-second connect and read timeouts bound how long the check can wait.
                connection.setReadTimeout(5000);
                connection.setConnectTimeout(5000);
                connection.connect();

                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = connection.getInputStream();
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len ;

                    // Reads the body into memory in 1024-byte chunks; toString() then decodes it
                    // with the platform default charset.
                    while((len=inputStream.read(buffer))!=-1){
                        byteArrayOutputStream.write(buffer,0,len);
                    }

                    String json = byteArrayOutputStream.toString();
                    JSONObject mJsonObj = new JSONObject(json);
                    JSONReader reader = new JSONReader(mJsonObj);
                    //get Json info from Service
                    mVersionCode = reader.getInt("Ver_code");
                    mVersionName = reader.getString("Version_name");
                    mApkSize = reader.getString("Version_size");
                    // Example: a configured language ending in zh reads Description, one ending in
                    // ja reads Description_ja, and anything else reads Description_en.
                    if (mConfigLanguage.endsWith("zh")) {
                        mDesc = reader.getString("Description");
                    } else if (mConfigLanguage.endsWith("ja")) {
                        mDesc = reader.getString("Description_ja");
                    } else {
                        mDesc = reader.getString("Description_en");
                    }

                    // A value of 1 forces the update and 0 makes it optional; any other value
                    // leaves isForceUpdate as a previous check set it.
                    if (reader.getInt("isForceupdate") == 1) {
                        isForceUpdate = true;
                    } else if (reader.getInt("isForceupdate") == 0) {
                        isForceUpdate = false;
                    }
                    mDownloadUrl = reader.getString("New_version_url");

                    //Check if or not need to update
                    if (currentVersionCode < mVersionCode) {
                        // Example: installed 12 and server 13 sets isUpdate; equal codes or an
                        // older server code clear it.
                        isUpdate = true;
                    } else {
                        isUpdate = false;
                    }
                    // Set only after every server field above has been assigned and the version
                    // comparison is done.
                    finnishCheck = true;
                    if(isFinishCheck != null)
                    isFinishCheck.finishToLogin();
                }
            } catch (IOException e) {
                Log.e(TAG, "run: "+e.toString());
            } catch (JSONException e) {
                Log.e(TAG, "run: "+e.toString());
            } finally {
                if (connection!= null) {
                    connection.disconnect();

                }
                if(inputStream!= null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.e(TAG, "run: "+e.toString());
                    }
                }
                if(byteArrayOutputStream!=null){
                    try {
                        byteArrayOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * Registers the callback fired by CheckUpdate; it must be set before update() starts the
     * thread, or a fast check can finish without calling it.
     */
    public void setIsFinishCheck(IsFinishCheck isFinishCheck){
        this.isFinishCheck = isFinishCheck;
    }
}
