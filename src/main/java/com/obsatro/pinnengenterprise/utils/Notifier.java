/*
 * Builds notifications on the "push" channel, creating that channel on Android 8 and later. Each
 * public method fixes a tag and a title string and forwards to one shared notify. Android
 * identifies a notification by tag plus id, so a new message replaces the one it matches and
 * otherwise sits beside it.
 */
package com.obsatro.pinnengenterprise.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obsatro.pinnengenterprise.R;
import com.obsatro.pinnengenterprise.view.login.LoginActivity;

/** Notifications for push messages: one per message type, or per keyId for updates and alarms; a tap opens the app. */
public class Notifier {
    /**
     * The channel id shared by channel creation and by the builder on Android 8 and later.
     */
    private static final String CHANNEL = "push";
    private final Context context;
    private final NotificationManager manager;

    public Notifier(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8; creating one again with the same id does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.push_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void notifyMsgForUpdate(String msg, long keyId) {
        // The cast keeps only the low 32 bits, so keyIds 1 and 4294967297 both map to id 1 and
        // replace each other.
        notify("update", (int) keyId, R.string.push_update, msg);
    }

    public void notifyMsgForDevAlarm(String msg, long keyId) {
        notify("alarm", (int) keyId, R.string.push_dev_alarm, msg);
    }

    /**
     * The type serves as the id, so a new message of the same type replaces the previous one.
     */
    public void notifyMsg(String msg, int type) {
        notify("msg", type, R.string.push_message, msg);
    }

    private void notify(String tag, int id, int title, String msg) {
        // NEW_TASK is needed because the activity can be started from a context that is not an
        // activity.
        Intent open = new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with UPDATE_CURRENT makes every notification share one PendingIntent, and
        // all of them open LoginActivity; FLAG_IMMUTABLE is required on recent Android versions.
        PendingIntent tap = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Only the builder that takes a channel id shows on Android 8 and later.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        builder.setSmallIcon(R.mipmap.logo_yun_pre)
                .setContentTitle(context.getString(title))
                .setContentText(msg)
                .setContentIntent(tap)
                .setAutoCancel(true);
        // The tag separates the id ranges, so update 5 and alarm 5 can both be shown at once.
        manager.notify(tag, id, builder.build());
    }
}
