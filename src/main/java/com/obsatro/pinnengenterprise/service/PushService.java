/*
 * Keeps an MQTT subscription open for push messages and turns each payload that arrives into a
 * notification and broadcasts. onStartCommand and reConnect first ask PushModel to register. They
 * take the MQTT user name, password and topic from the reply and the host from the IP stored in
 * LocalData, build the client in init, connect on a Timer thread and then register an unlock
 * receiver. Connection results and incoming messages reach the main-thread Handler as what codes 1
 * (payload), 2 (subscribe) and 3 (retry). The fields host, userName, userKey and myTopic are
 * shared state that each registration reply overwrites, so init must run after they are set.
 */
package com.obsatro.pinnengenterprise.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.obsatro.pinnengenterprise.bean.BaseEntity;
import com.obsatro.pinnengenterprise.bean.push.PushLogOutInfo;
import com.obsatro.pinnengenterprise.bean.push.PushRegisterInfo;
import com.obsatro.pinnengenterprise.model.push.PushModel;
import com.obsatro.pinnengenterprise.net.CommonCallback;
import com.obsatro.pinnengenterprise.net.JSONReader;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.Notifier;
import com.obsatro.pinnengenterprise.utils.log.L;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service {
    /**
     * Defaults that hold only until a registration reply overwrites them; the reply replaces the
     * host part but always keeps port 61613.
     */
    private String host = "tcp://203.0.113.10:61613";
    private String userName = "admin";
    private String userKey = "password";
    private String android_id;
    private MqttConnectOptions options;
    private ScheduledExecutorService scheduler;
    private MqttClient client;
    /**
     * Static, so a topic set by one service instance stays set for later instances in the same
     * process.
     */
    private static String myTopic = "test/topic";
    public static final String TAG = "PushService";
    /**
     * connect() also reads this flag. It is set only after the first connect() of a registration,
     * so that first attempt runs at once and later ones wait 60 s.
     */
    private boolean hasRegister = false;//标记是否已注册屏幕解锁广播监听器，已注册时连接采用延时连接
    private PushModel model;
    /**
     * Created with the no-arg constructor, so it runs on the looper of the thread that creates the
     * service, the main thread; MQTT and Timer threads post their work here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 carries the raw payload string from messageArrived.
            if (msg.what == 1) {
                String payload = (String) msg.obj;
                System.out.println("77777777" + payload+"-----"+android_id);

                try {
                    // Expected shape is a top-level "message" plus a "hide" object with msgType,
                    // keyId and id; e.g. {"message":"m","hide":{"msgType":5,"keyId":7,"id":"a"}}
                    // ends in notifyMsgForDevAlarm("m", 7).
                    JSONObject json = new JSONObject(payload);
                    JSONReader reader = new JSONReader(json);
                    JSONObject pushExtr = reader.getJSONObject("hide");
                    JSONReader hideReader = new JSONReader(pushExtr);
                    int msgType = hideReader.getInt("msgType");
                    String message = reader.getString("message");
                    long keyId = hideReader.getLong("keyId");
                    String informantId = hideReader.getString("id");
                    Log.e(TAG, "handleMessage: keyId"+keyId);

                    Notifier notifier = new Notifier(PushService.this);
                    // Types 1 to 5 each get a notification; any other type gets none but still
                    // sends the broadcasts below.
                    if (msgType == 4) {
                        Log.e(TAG, "handleMessage: UPDATE");
                        notifier.notifyMsgForUpdate(message,keyId);
                    }else if(msgType == 5){
                        notifier.notifyMsgForDevAlarm(message, keyId);
                    }else if(msgType == 3 || msgType == 2 || msgType == 1 ){
                        notifier.notifyMsg(message, msgType);
                    }

                    // Sent for every payload that parses this far, whatever its type.
                    Intent showNotificationIntent = new Intent("com.tdtech,wapp.service.push.SHOW_NOTIFICATION");
                    PushService.this.sendBroadcast(showNotificationIntent);
                    // The mission broadcast goes out for types 1, 2 and any unknown type, but not
                    // for 3, 4 or 5.
                    if(msgType != 3 && msgType != 4 && msgType != 5){
                        Intent showMissionIntent = new Intent("com.tdtech,wapp.service.push.SHOW__MISSION_NOTIFICATION");
                        PushService.this.sendBroadcast(showMissionIntent);
                    }
                } catch (JSONException e) {
                    // A parse failure ends handling here, so the broadcasts above are skipped.
                    Log.e(TAG, "handleMessage: "+e.toString());
                }
            } else if (msg.what == 2) {
                try {
                    // what 2 follows a successful connect; subscribing must come after each
                    // connect because the session is clean and the broker keeps no earlier
                    // subscriptions.
                    client.subscribe(myTopic, 1);
                } catch (Exception e) {
                    Log.e(TAG, "handleMessage: "+e.toString());
                }
            } else if (msg.what == 3) {//重连
                // connect blocks, so it runs off the main thread; success chains to what 2, while
                // a failure here is only logged and nothing schedules another try.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            client.connect(options);
                            handler.sendEmptyMessage(2);
                        } catch (Exception e) {
                            Log.e(TAG, "run: "+e.toString());
                        }
                    }
                }).start();
            }
        }
    };

    /**
     * One Timer thread is shared by every connect() call, so scheduled attempts run one after
     * another.
     */
    private Timer timer = new Timer();

    private ReconnectStartReceiver reconnectStartReceiver;


    @Override
    public void onCreate() {
        super.onCreate();
        // Only created here; it is registered later, once push registration succeeds.
        reconnectStartReceiver = new ReconnectStartReceiver(this);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // A null binder means clients can only start this service, not bind to it.
        return null;
    }

    /**
     * Listens only for ACTION_USER_PRESENT, the unlock event; setting hasRegister makes each later
     * connect() wait 60 s.
     */
    private void registerConnectivityReceiver() {
        Log.i(TAG, "registerreconnectStartReceiver...");
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(reconnectStartReceiver, filter);
        hasRegister = true;
    }

    private void unRegisterConnectivityReceiver(){
        Log.i(TAG, "unregisterReconnectStartReceiver()...");
        // The guard avoids calling unregisterReceiver for a receiver that is not registered, which
        // throws IllegalArgumentException.
        if(hasRegister) {
            hasRegister = false;
            unregisterReceiver(reconnectStartReceiver);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        try {
            // disConnect works on its own thread, so teardown goes on without waiting for the
            // close publish; an exception in one step skips the steps after it.
            disConnect();//取消连接服务器
            unRegisterConnectivityReceiver();//取消监听屏幕解锁事件
            manager.cancelAll();//关闭所有通知
        } catch (Exception e) {
            Log.e(TAG, "no notification, nullPointerException", e);
        }
        // model is set only by onStartCommand or reConnect; without either, there is no
        // registration to log out.
        if (model == null) return;
        HashMap<String,String> params = new HashMap<>();
        // The logout reply is ignored.
        model.logOutPush(params, new CommonCallback<PushLogOutInfo>(PushLogOutInfo.class) {
            @Override
            public void onResponse(BaseEntity bean, int id) {
            }
        });
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as when the system restarts a sticky service, skips registration and just
        // returns Service's default start mode.
        if (intent == null) {
            return super.onStartCommand(new Intent(), flags, startId);
        }
            HashMap<String,String> params = new HashMap<>();
            // Each start command makes a new PushModel and registration, so repeated starts repeat
            // the whole init and connect path.
            model = new PushModel();
            model.registerPush(params, new CommonCallback<PushRegisterInfo>(PushRegisterInfo.class) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e(TAG, "pushRegister failed", e);
                }

                @Override
                public void onResponse(BaseEntity bean, int id) {
                    // With no reply, nothing changes and no connection is made.
                    if (bean == null) return;
                    //1、获取userName和userKey
                    PushRegisterInfo info = (PushRegisterInfo) bean;
                    userName = info.getUserName();
                    userKey = info.getPassword();
                    String ipStr = LocalData.getInstance().getIp();
                    //2、连接push服务器
                    String[] hostAndPort = ipStr.split(":");
                    if (hostAndPort[0] != null) host = "tcp://" + hostAndPort[0] + ":61613";
                    L.d(TAG, "hostIp:" + host);

                    // A reply without a topic keeps the previous static topic.
                    if (info.getTopic() != null)
                        myTopic = info.getTopic();//获取订阅主题
                    //2、创建mqtt链接
                    init();
                    // init must come before connect because connect uses the client and options it
                    // builds; registering the receiver only afterwards keeps this first attempt
                    // free of the delay.
                    connect();
                    //3、注册一个监听屏幕解锁的广播监听器
                    registerConnectivityReceiver();
                }
            });

        return super.onStartCommand(intent, flags, startId);
    }

    private void startReconnect() {//开启定时器
        // Polls every 10 s, starting at once, and calls connect() whenever the client reports it
        // is not connected.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(new Runnable() {
            public void run() {
                if (!client.isConnected()) {
                    connect();//定时重连
                }
            }
        }, 0, 10 * 1000, TimeUnit.MILLISECONDS);
    }

    private void init() {
        try {
            // The value from GetAndroidId becomes the MQTT client id; MemoryPersistence keeps
            // in-flight state only in memory.
            android_id = GetAndroidId.id(PushService.this);
            client = new MqttClient(host, android_id, new MemoryPersistence());
            // MQTT的连接设置
            options = new MqttConnectOptions();
            // 设置是否清空session,false表示服务器会保留客户端的连接记录，客户端重连之后能获取到服务器在线期间的推送消息,true表示每次链接到服务器都以新的身份连接
            options.setCleanSession(true);
            // 设置连接的用户名
            options.setUserName(userName);
            // 设置连接的密码
            options.setPassword(userKey.toCharArray());
            // 设置超时时间 单位为秒
            options.setConnectionTimeout(10);


            //遗嘱消息
            MqttTopic will = client.getTopic(myTopic);
            // If the connection drops without a normal disconnect, the broker publishes "close" on
            // the topic at QoS 2, not retained.
            options.setWill(will, "close".getBytes(), 2, false);
            // 设置会话心跳时间 单位为秒
            options.setKeepAliveInterval(20);
            // 设置回调
            client.setCallback(new MqttCallback() {

                @Override
                public void connectionLost(Throwable cause) {
                    // 连接丢失后进行重连
                    System.out.println("connectionLost----------" + cause);
                    // Goes through connect(), so once hasRegister is true the retry waits 60 s on
                    // the Timer.
                    if (!client.isConnected()) {
                        connect();
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                    // publish后会执行到这里
                    System.out.println("deliveryComplete---------"
                            + token.isComplete());
                }

                @Override
                public void messageArrived(String topicName, MqttMessage message)
                        throws Exception {
                    // subscribe后得到的消息会执行到这里面
                    System.out.println("messageArrived---------- ");
                    // Runs on a Paho thread; the payload goes to the Handler as what 1, so parsing
                    // and notifying happen on the main thread.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = message.toString();
                    handler.sendMessage(msg);
                }

            });
        } catch (Exception ex) {
            Log.e(TAG, "init: "+ex.toString());
        }

    }

    private void connect() {
        int delayedTime = 0;
        // E.g. the first connect after registration has hasRegister false and runs at 0 ms; a
        // reconnect after a loss runs at 60000 ms.
        int delayPeriod = 60 * 1000;//延时一分钟后执行
        if(hasRegister){//此时不是第一次连接，采用延时连接的方案
            delayedTime = delayPeriod;
        }
        timer.schedule(new TimerTask(){
            @Override
            public void run() {
                try {
                    // Blocks for up to the 10 s connection timeout on the Timer thread.
                    client.connect(options);
                    Message msg2 = new Message();
                    msg2.what = 2;
                    handler.sendMessage(msg2);
                } catch (Exception e) {
                    Log.e(TAG, "run: "+e.toString());
                    Message msg = new Message();
                    // A failure posts what 3, which tries once more at once on a new thread; no
                    // further attempt comes from this path.
                    msg.what = 3;
                    handler.sendMessage(msg);
                }

            }
        },delayedTime);
    }

    private void disConnect() {
        // Copied to a local before the thread starts, so an init() that later replaces this.client
        // does not change which client gets closed.
        final MqttClient client = this.client;
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    if(client!=null){
                        // Publishes the same "close" as the will message, since a normal
                        // disconnect does not trigger the will.
                        client.publish(myTopic, "close".getBytes(), 2, false);
                        client.disconnect();
                        client.close();
                    }
                } catch (MqttException e) {
                    // Any MqttException, e.g. from publishing while not connected, skips both
                    // disconnect and close.
                    L.e( "PushService", "mqtt disconnect failed", e);
                }
            }
        }).start();
    }

    /**
     * Full restart: tears down the old client and receiver, then registers again and repeats the
     * setup done in onStartCommand, reusing an existing PushModel.
     */
    public void reConnect(){
        disConnect();
        // Clears hasRegister, so the connect() after the new registration runs without the 60 s
        // delay.
        unRegisterConnectivityReceiver();
            HashMap<String,String> params = new HashMap<>();
            if(model == null)
                model = new PushModel();
            model.registerPush(params, new CommonCallback<PushRegisterInfo>(PushRegisterInfo.class) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e(TAG, "pushRegister failed", e);
                }

                @Override
                public void onResponse(BaseEntity bean, int id) {
                    if (bean == null) return;
                    //1、获取userName和userKey
                    PushRegisterInfo info = (PushRegisterInfo) bean;
                    userName = info.getUserName();
                    userKey = info.getPassword();
                    String ipStr = LocalData.getInstance().getIp();
                    //2、连接push服务器
                    String[] hostAndPort = ipStr.split(":");
                    if (hostAndPort[0] != null) host = "tcp://" + hostAndPort[0] + ":61613";
                    L.d(TAG, "hostIp:" + host);

                    if (info.getTopic() != null)
                        myTopic = info.getTopic();//获取订阅主题
                    //2、创建mqtt链接
                    init();
                    // Same order as in onStartCommand: init, then connect, then the receiver.
                    connect();
                    //3、注册一个监听屏幕解锁的广播监听器
                    registerConnectivityReceiver();
                }
            });

    }

}
