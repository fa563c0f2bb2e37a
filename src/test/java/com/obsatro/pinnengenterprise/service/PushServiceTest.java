package com.obsatro.pinnengenterprise.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.obsatro.pinnengenterprise.host.Host;
import com.obsatro.pinnengenterprise.host.StandInBroker;
import com.obsatro.pinnengenterprise.host.StandInServer;
import com.obsatro.pinnengenterprise.view.MainActivity;
import com.obsatro.pinnengenterprise.view.login.LoginActivity;
import com.obsatro.pinnengenterprise.view.login.LoginTestSupport;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private static final String TOPIC = "push/1001";   // master's topic
    private Application app;
    private StandInBroker broker;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        Host.pointAppAtStandIn();
        broker = StandInBroker.get();
        app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void pushedMessagesBecomeNotificationsAndBroadcastsUntilStopped() throws Exception {
        int subscribed = broker.subscribes(TOPIC);
        ServiceController<PushService> push = logInAndStartPush();
        assertTrue(Host.idleUntil(() -> broker.subscribes(TOPIC) > subscribed, 10_000));
        for (int type = 1; type <= 5; type++) {
            broker.publish(TOPIC, message("text " + type, type, 700 + type));
        }
        assertTrue(Host.idleUntil(() -> notifications.size() == 5, 10_000));
        for (int type = 1; type <= 3; type++) {
            assertNotification(notifications.getNotification("msg", type), "New message", "text " + type);
        }
        assertNotification(notifications.getNotification("update", 704), "New version", "text 4");
        assertNotification(notifications.getNotification("alarm", 705), "Device alarm", "text 5");
        assertEquals(5, broadcasts("com.tdtech,wapp.service.push.SHOW_NOTIFICATION"));
        assertEquals(2, broadcasts("com.tdtech,wapp.service.push.SHOW__MISSION_NOTIFICATION"));

        int logOuts = StandInServer.get().pushLogOuts.get();
        push.destroy();
        assertTrue(Host.idleUntil(() -> StandInServer.get().pushLogOuts.get() == logOuts + 1, 10_000));
        assertEquals(0, notifications.size());
    }

    @Test
    public void lostConnectionReconnectsAfterAMinute() throws Exception {
        int subscribed = broker.subscribes(TOPIC);
        ServiceController<PushService> push = logInAndStartPush();
        assertTrue(Host.idleUntil(() -> broker.subscribes(TOPIC) > subscribed, 10_000));
        // the service's timer: keeps the delay asked for and runs the task at once
        DelayTimer timer = new DelayTimer();
        Field field = PushService.class.getDeclaredField("timer");
        field.setAccessible(true);
        field.set(push.get(), timer);

        assertTrue(broker.drop(GetAndroidId.id(app)));
        assertTrue(Host.idleUntil(() -> broker.subscribes(TOPIC) > subscribed + 1, 10_000));
        assertEquals(60_000L, timer.delay);
        broker.publish(TOPIC, message("inverter offline", 5, 42));
        assertTrue(Host.idleUntil(() -> notifications.getNotification("alarm", 42) != null, 10_000));
        push.destroy();
    }

    @Test
    public void aRefusedFirstConnectionIsRetriedWithTheAccountAndSubscribes() throws Exception {
        int subscribed = broker.subscribes(TOPIC);
        broker.refusals.set(2);   // the client tries MQTT 3.1.1, then 3.1
        ServiceController<PushService> push = logInAndStartPush();
        assertTrue(Host.idleUntil(() -> broker.subscribes(TOPIC) > subscribed, 10_000));
        push.destroy();
    }

    @Test
    public void stoppingAServiceRestartedWithoutIntentLogsNothingOut() throws Exception {
        ServiceController<PushService> push = Robolectric.buildService(PushService.class).create();
        push.get().onStartCommand(null, 0, 1);   // as the system restarts a sticky service
        int logOuts = StandInServer.get().pushLogOuts.get();
        push.destroy();
        Host.idleUntil(() -> false, 300);
        assertEquals(logOuts, StandInServer.get().pushLogOuts.get());
    }

    // Logs in as master, opens the home it leads to and starts the service that the home asks for
    private ServiceController<PushService> logInAndStartPush() throws Exception {
        LoginActivity login = LoginTestSupport.launch();
        LoginTestSupport.typeAndLogin(login, "master", "Master123");
        Robolectric.buildActivity(MainActivity.class, LoginTestSupport.waitForNextScreen(login)).setup();
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !started.getComponent().getClassName().equals(PushService.class.getName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull(started);
        return Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
    }

    private static String message(String text, int type, long keyId) {
        return "{\"message\":\"" + text + "\",\"hide\":{\"msgType\":" + type + ",\"keyId\":" + keyId
                + ",\"id\":\"u1\"}}";
    }

    private static void assertNotification(Notification n, String title, String text) {
        assertNotNull(title, n);
        assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    private long broadcasts(String action) {
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> action.equals(i.getAction())).count();
    }

    private static final class DelayTimer extends Timer {
        volatile long delay = -1;

        @Override
        public void schedule(TimerTask task, long delay) {
            this.delay = delay;
            super.schedule(task, 0);
        }
    }
}
