/*
 * Robolectric tests that drive the in-app update flow of NotLoginMainActivity against a
 * StandInServer whose answers each test adjusts through UpdateRoutes. Each test opens the activity
 * through openAndWaitForDialog, clicks the update button, then takes the queued UpdateService
 * intent and starts the service by hand with Robolectric.buildService. Host.idleUntil then waits
 * for the result: an install activity, a new dialog or a changed notification. The app, the server
 * and the activity are fields shared between setUp, the tests and the helpers. signLikeTheApp must
 * run before the service starts, or the downloaded APK is not installed.
 */
package com.obsatro.pinnengenterprise.view.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.TextView;
import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.host.StandInServer;
import com.obsatro.pinnengenterprise.host.UpdateRoutes;
import com.obsatro.pinnengenterprise.view.NotLoginMainActivity;
import java.io.File;
import java.util.zip.ZipFile;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    /**
     * Both storage permissions are granted in setUp, so the update dialog appears; the permission
     * test denies them to reach the permission prompt instead.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private StandInServer server;
    private Application app;
    /**
     * Set by openAndWaitForDialog; the forced-update test reads it to check that the activity
     * finishes.
     */
    private NotLoginMainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Host.pointAppAtStandIn();
        app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, so every test except the permission test starts
        // with storage access.
        shadowOf(app).grantPermissions(STORAGE);
    }

    @Test
    public void optionalUpdateDownloadsTheApkAndInstallsIt() throws Exception {
        AlertDialog dialog = openAndWaitForDialog();
        assertEquals("V1.4.4", text(dialog, R.id.version_code));
        // One or more digits, exactly one decimal digit, then " KB", for example "12.3 KB".
        assertTrue(text(dialog, R.id.apk_size).matches("\\d+\\.\\d KB"));
        assertEquals("Fixes and better stability", text(dialog, R.id.new_version_content));

        dialog.findViewById(R.id.sure_update).performClick();
        assertFalse(dialog.isShowing());
        // The click only queues the service intent in Robolectric; the service does not run until
        // buildService below.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        assertEquals("iCleanPower", start.getStringExtra("title"));
        assertEquals("http://127.0.0.1:18089/app/download/iCleanPower-144.apk", start.getStringExtra("downloadUrl"));
        assertFalse(start.getBooleanExtra("isForceUpdate", true));

        // The service saves the download as iCleanPower.apk under updateDir, so this path is known
        // before the file exists.
        File apk = new File(start.getStringExtra("updateDir"), "iCleanPower.apk");
        signLikeTheApp(apk);
        // flags 0 and startId 1; the download runs while idleUntil polls for the install activity,
        // for at most 10 000 ms.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        Host.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10_000);

        assertFalse(shadowOf(app).getBroadcastIntents().isEmpty());
        // The saved file must open as a zip that has a manifest entry, which shows the whole body
        // was written.
        try (ZipFile zip = new ZipFile(apk)) {
            assertTrue(zip.getEntry("AndroidManifest.xml") != null);
        }
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is passed through a URI that carries this authority.
        assertEquals("com.obsatro.obsatroCloud", install.getData().getAuthority());
        assertEquals(app.getString(R.string.click_to_install), shadowOf(notification()).getContentText());
    }

    @Test
    public void forcedUpdateDownloadsBehindAProgressDialogAndOnlyOffersInstallOrQuit() throws Exception {
        UpdateRoutes.forceUpdate(server, true);
        AlertDialog dialog = openAndWaitForDialog();
        // With a forced update the dialog shows the bare code "144" rather than "V1.4.4", and the
        // cancel button reads quit.
        assertEquals("144", text(dialog, R.id.version_code));
        assertEquals(app.getString(R.string.quit), text(dialog, R.id.cancel_update));

        dialog.findViewById(R.id.sure_update).performClick();
        // The progress dialog is captured before the service runs, so the wait below can notice
        // when a later dialog replaces it.
        ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        Intent start = shadowOf(app).getNextStartedService();
        assertTrue(start.getBooleanExtra("isForceUpdate", false));
        File apk = new File(start.getStringExtra("updateDir"), "iCleanPower.apk");
        signLikeTheApp(apk);
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != progress, 10_000);

        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.download_complete), shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        // Installing from the forced dialog also finishes the activity, because the forced path
        // offers only install or quit.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedDownloadOffersToDownloadAgain() throws Exception {
        // The download fails, so no file is signed here.
        UpdateRoutes.dropApk(server);
        openAndWaitForDialog().findViewById(R.id.sure_update).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        // notification() is null until the service posts one, so it is checked before reading the
        // title.
        Host.idleUntil(() -> notification() != null
                && app.getString(R.string.download_failed).equals(shadowOf(notification()).getContentTitle()), 10_000);

        assertEquals(app.getString(R.string.click_to_redownload), shadowOf(notification()).getContentText());
        assertNull(shadowOf(app).peekNextStartedActivity());
        // Tapping the failure notification queues a second UpdateService start for the same URL;
        // the send is asynchronous, so the next line polls for it for at most 5 000 ms.
        notification().contentIntent.send();
        Host.idleUntil(() -> shadowOf(app).peekNextStartedService() != null, 5_000);
        Intent again = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), again.getComponent().getClassName());
        assertEquals(start.getStringExtra("downloadUrl"), again.getStringExtra("downloadUrl"));
    }

    @Test
    public void apkNotSignedLikeTheAppIsDeletedAndNotInstalled() throws Exception {
        // signLikeTheApp is not called, so the downloaded APK fails the signature comparison: the
        // download completes, yet nothing is installed and the file is removed.
        openAndWaitForDialog().findViewById(R.id.sure_update).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        Host.idleUntil(() -> notification() != null
                && app.getString(R.string.download_complete).equals(shadowOf(notification()).getContentTitle()), 10_000);

        assertNull(shadowOf(app).peekNextStartedActivity());
        assertFalse(new File(start.getStringExtra("updateDir"), "iCleanPower.apk").exists());
    }

    @Test
    public void withoutStoragePermissionItAsksForItFirst() throws Exception {
        shadowOf(app).denyPermissions(STORAGE);
        AlertDialog ask = openAndWaitForDialog();
        // The expected message is the app's own storage-permission prompt.
        assertEquals("请允许存储权限，以便升级功能正常使用", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The cast picks Robolectric's Activity shadow, which records the permission request made
        // after the positive button is clicked.
        Host.idleUntil(() -> shadowOf((android.app.Activity) activity).getLastRequestedPermission() != null, 1_000);
        assertEquals(10000, shadowOf((android.app.Activity) activity).getLastRequestedPermission().requestCode);
    }

    // Opened as LoginActivity opens it for a logged-in account without stations
    private AlertDialog openAndWaitForDialog() throws Exception {
        // setup() runs the activity through create, start and resume. The dialog appears only
        // after the update check answers, so the next line polls for it. Depending on the
        // permissions, it is either the update dialog or the permission prompt.
        Intent intent = new Intent(app, NotLoginMainActivity.class)
                .putExtra("isGetLogin", true).putExtra("isCheckStationTab", false);
        activity = Robolectric.buildActivity(NotLoginMainActivity.class, intent).setup().get();
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10_000);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(AlertDialog dialog, int id) {
        // Throws if the id is missing from the dialog or does not name a TextView.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    // The stand-in's APK is a plain zip: the package manager is told it is this app, signed as installed
    private void signLikeTheApp(File apk) {
        // The installed package and the archive get the same Signature array, so comparing them
        // finds a match.
        Signature[] signatures = {new Signature("0a0b0c")};
        // Edits the installed app's package entry in place.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = signatures;
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = signatures;
        // The archive info is keyed by absolute path, so it must be the same path the service
        // writes to.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
    }

    private Notification notification() {
        // Notification id 0; this gives null while nothing has been posted.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
    }
}
