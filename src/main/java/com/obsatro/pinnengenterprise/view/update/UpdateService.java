/*
 * Downloads an APK from a URL given in the start intent into a given directory on a worker thread,
 * and reports progress and outcome by broadcasts sent only to this app's package. onStartCommand
 * copies the intent extras into fields and starts a DownloadUpdateFile thread. That thread streams
 * the HTTP body to the file, broadcasts percentages, and at the end posts one message to
 * updateHandler, which broadcasts the result and stops the service. onDestroy sets stopFlags,
 * which the worker checks on each chunk to abort. Every broadcast reuses the single mIntent, so
 * extras set on one send remain on later ones.
 */
package com.obsatro.pinnengenterprise.view.update;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateService extends Service {
    private static final String TAG = "UpdateService";
    /**
     * Milliseconds: 20 s to connect and 60 s per read; a stalled read throws an IOException, which
     * the worker catches as a failure.
     */
    private static final int CONNECT_TIMEOUT = 20 * 1000;
    private static final int READ_TIMEOUT = 60 * 1000;
    /**
     * Message.what codes for updateHandler; the worker also posts -1 for a cancelled download,
     * which lands in the default branch.
     */
    private static final int DOWNLOAD_COMPLETE = 0;
    private static final int DOWNLOAD_FAIL = 1;
    private File updateDir = null;
    private File apkFile = null;
    /**
     * Volatile because onDestroy writes it on another thread while the download thread reads it on
     * every chunk.
     */
    private volatile boolean stopFlags = false;
    private String title;
    private String mDownloadUrl;
    private Intent mIntent;
    private boolean isForceUpdate;
    /**
     * Built without a Looper, so it binds to the thread that constructs the service, and
     * handleMessage runs there rather than on the download thread.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case DOWNLOAD_COMPLETE:
                    mIntent.setAction("com.iCleanPower.app.DownloadComplete");
                    sendBroadcast(mIntent);
                    stopSelf();
                    break;
                case DOWNLOAD_FAIL:
                    mIntent.setAction("com.iCleanPower.app.DownloadFailed");
                    mIntent.putExtra("isCancel", true);
                    sendBroadcast(mIntent);
                    stopSelf();
                    break;
                default:
                    stopSelf();
            }
        }
    };

    public UpdateService() {
    }

    @Override
    public void onCreate() {
        // The constructor's action is only a starting value, since every send first calls
        // setAction; setPackage keeps delivery inside this app.
        mIntent = new Intent("com.obsatro.pinnengenterprise.view.update.UpdateManager$NewAppBroadcastReceiver");
        mIntent.setPackage(getPackageName());
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        stopFlags = true;
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A null intent carries no extras, so nothing is read and no download thread starts.
            return super.onStartCommand(new Intent(), Service.START_REDELIVER_INTENT, startId);
        }
        stopFlags = false;
        title = intent.getStringExtra("title");
        mDownloadUrl = intent.getStringExtra("downloadUrl");
        isForceUpdate = intent.getBooleanExtra("isForceUpdate", false);
        updateDir = new File(intent.getStringExtra("updateDir"));
        if (mDownloadUrl == null) {
            stopSelf();
        }
        // The name is title plus ".apk", so a null title gives "null.apk".
        apkFile = new File(updateDir, title + ".apk");

        new DownloadUpdateFile().start();
        return super.onStartCommand(intent, START_REDELIVER_INTENT, startId);
    }


    public class DownloadUpdateFile extends Thread {
        @Override
        public void run() {


            Message message = Message.obtain();
            // Only a finished, non-empty download is reported as complete
            message.what = DOWNLOAD_FAIL;
            HttpURLConnection conn = null;
            BufferedInputStream is = null;
            BufferedOutputStream os = null;
            try {
                URL url = new URL(mDownloadUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setUseCaches(false);                    //不缓存网络响应
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(CONNECT_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);
                conn.connect();
                // Any status other than 200 skips the body and leaves the message at
                // DOWNLOAD_FAIL.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Denominator of the percentage; for example, 2,500,000 of 5,000,000 bytes
                    // gives a rate of 50.
                    long length = conn.getContentLength();

                    is = new BufferedInputStream(conn.getInputStream());
                    os = new BufferedOutputStream(new FileOutputStream(apkFile));
                    byte[] buffer = new byte[5 * 1024];
                    int len;
                    long total = 0;
                    int broadcastCount = 0;
                    while ((len = is.read(buffer)) != -1) {
                        if (!stopFlags) {
                            os.write(buffer, 0, len);
                            total += len;
                            int rate = (int) (total * 100 / length);
                            if (isForceUpdate) {
                                // broadcastCount counts the broadcasts already sent, and after the
                                // first one a chunk is announced only when rate has reached that
                                // count. For example, the first chunk at rate 0 is sent (count 1),
                                // another at 0 is skipped, and one at 1 is sent (count 2).
                                if (broadcastCount != 0 && rate - broadcastCount < 0) continue;

                                ++broadcastCount;
                                mIntent.setAction("com.iCleanPower.app.ForceUpdating");
                                mIntent.putExtra("progress", rate);
                                sendBroadcast(mIntent);
                            } else {
                                if (broadcastCount != 0 && rate - broadcastCount < 0) continue;

                                ++broadcastCount;
                                mIntent.setAction("com.iCleanPower.app.Downloading");
                                mIntent.putExtra("progress", rate);
                                sendBroadcast(mIntent);
                            }
                        } else {
                            // The default handler branch only stops the service, so no failure
                            // broadcast follows; non-forced downloads announce the cancel here
                            // instead.
                            message.what = -1;
                            if (!isForceUpdate) {
                                mIntent.setAction("com.iCleanPower.app.Cancel");
                                sendBroadcast(mIntent);
                            }
                            break;
                        }
                    }
                    os.flush();

                    // If stopFlags became true after the last chunk had been read, the message
                    // stays at DOWNLOAD_FAIL.
                    if (total > 0 && !stopFlags) {
                        message.what = DOWNLOAD_COMPLETE;
                    }
                }
            } catch (MalformedURLException e) {
                message.what = DOWNLOAD_FAIL;
                Log.e(TAG, "MalformedURLException", e);
            } catch (IOException e) {
                message.what = DOWNLOAD_FAIL;
                Log.e(TAG, "IOException", e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.e(TAG, "IOException", e);
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        Log.e(TAG, "IOException", e);
                    }
                }
                // Sent from finally, so every exit from run, including non-200 responses and
                // caught exceptions, posts exactly one message and ends in stopSelf.
                updateHandler.sendMessage(message);
            }
        }
    }
}
