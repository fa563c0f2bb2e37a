/*
 * Sets up process-wide state when the app starts. One OkHttp client with a persistent cookie jar
 * is built and shared by OkHttpUtils and the Fresco image pipeline, and flavour flags are set from
 * the package name. It keeps a list of activities that callers register and tracks the last
 * resumed activity, which hosts the re-login dialog. A forced re-login runs from reLogin to a
 * local "reLogin" broadcast, then ReLoginReceiver, then the dialog, whose button finishes the
 * listed activities and opens LoginActivity. RongConnect opens the instant-messaging connection,
 * but only from the main process.
 */
package com.obsatro.pinnengenterprise;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.obsatro.pinnengenterprise.net.NetRequest;
import com.obsatro.pinnengenterprise.presenter.personal.MyInfoPresenter;
import com.obsatro.pinnengenterprise.service.LocationService;
import com.obsatro.pinnengenterprise.service.PushService;
import com.obsatro.pinnengenterprise.utils.LocalData;
import com.obsatro.pinnengenterprise.utils.Utils;
import com.obsatro.pinnengenterprise.utils.YunAppContext;
import com.obsatro.pinnengenterprise.utils.customview.DialogUtil;
import com.obsatro.pinnengenterprise.utils.device.ExtraVoiceDBManager;
import com.obsatro.pinnengenterprise.utils.log.CrashLog;
import com.obsatro.pinnengenterprise.utils.log.L;
import com.obsatro.pinnengenterprise.view.login.LoginActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

public class MyApplication extends MultiDexApplication {

    public static  final  String TAG="iCleanPower";
    /**
     * Set in onCreate and read by getApplication and getContext, so both are usable only after the
     * application object is created.
     */
    private  static MyApplication Instance;
    /**
     * The package-name check in onCreate replaces this default; it becomes true only on an exact
     * match with the enterprise package.
     */
    public static Boolean isEnterprise=false;
    /**
     * Guards the re-login dialog: ReLoginReceiver shows the dialog only while this is false, then
     * sets it to true, so repeated broadcasts produce one dialog.
     */
    public static  boolean isReLogin=false;
    public static boolean isCheckedNewDevice=false;
    /**
     * Built in onCreate and returned by getOkHttpClient; it is null before onCreate runs.
     */
    private static OkHttpClient okHttpClient;
    public static Boolean isiCleanPower = false;


    private CrashLog crashLog;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so that getContext, which Fresco.initialize uses below, already works.
        Instance=this;

        // Each flag is true only on an exact package match; a package such as
        // com.obsatro.obsatroCloud leaves both flags false.
        isEnterprise=getPackageName().equals("com.obsatro.pinnengenterprise");
        isiCleanPower = getPackageName().equals("com.pinnet.icleanpower");
        // API calls and image loads both go through this client, so they use the same cookie jar
        // backed by the persistent store.
        CookieJarImpl cookieJar = new CookieJarImpl(new PersistentCookieStore(getApplicationContext()));
        // Connect and read timeouts are 30000 ms, that is 30 s each. The connection specs allow
        // modern TLS, compatible TLS and plain HTTP.
        okHttpClient = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT))
                .build();
        // Registers the client with OkHttpUtils, so requests made through that helper get these
        // timeouts and cookies.
        OkHttpUtils.initClient(okHttpClient);

        crashLog = new CrashLog();
        crashLog.init();



        // Fresco fetches images through the same client. Downsampling and RGB_565, at 2 bytes per
        // pixel instead of 4 for ARGB_8888, cut the memory used by decoded bitmaps.
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory.newBuilder(this,okHttpClient)
                .setDownsampleEnabled(true)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .build();

        Fresco.initialize(getContext(), config);

        //信号单位对应库建立
        ExtraVoiceDBManager extraVoiceMg = ExtraVoiceDBManager.getInstance();
        // The manager gets the application context before the lookup and write calls that follow.
        extraVoiceMg.setContext(this);
        extraVoiceMg.getHistorySignalName("a");
        extraVoiceMg.toWriteData(this);

        //注册广播接收，监听重新登录
        IntentFilter intentFilter = new IntentFilter();
        // This action must match the one reLogin sends, or the receiver never fires.
        intentFilter.addAction("reLogin");
        ReLoginReceiver reLoginReceiver = new ReLoginReceiver();
        // The broadcast stays inside this process. No reference to the receiver is kept, so it
        // stays registered for the life of the process.
        LocalBroadcastManager.getInstance(this).registerReceiver(reLoginReceiver,intentFilter);

        LocalData.getInstance().setIsOnlyCreateStation(false);
        String appName = Utils.getAppName(this);
        // Only this exact app name sets the LocalData flag; any other name leaves the flag
        // unchanged.
        if ("FusionHome Cloud".equals(appName)) {
            LocalData.getInstance().setIsHuaWeiApp(true);
        }
        YunAppContext.init(this);


       // Only onActivityResumed does any work. It records the activity that showReLoginDialog
       // passes to DialogUtil.
       registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {


            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Overwritten on every resume, so it holds the activity resumed most recently.
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * 融云
     *
     */
    public void RongConnect(String token) {

        // Connects only in the process whose name equals the package name. If getCurProcessName
        // returns null, the equals check fails and no connection is made.
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {

            /**
             * 建立与服务器的连接
             */
            RongIMClient.connect(token, new RongIMClient.ConnectCallback() {

                /**
                 * Token 错误
                 */
                @Override
                public void onTokenIncorrect() {

                    L.d(TAG,"Token错误");
                }

                /**
                 * 连接融云成功
                 * @param userid 用户 id
                 */
                @Override
                public void onSuccess(String userid) {

                    L.d(TAG,"userId---"+userid);
                    // Marks LocalData as connected; in this code only a successful connect sets
                    // it.
                    LocalData.getInstance().setRongIMConnect(true);
                }

                /**
                 * 连接融云失败
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    L.d(TAG,"errorCode"+errorCode.getValue()+"----"+errorCode.getMessage());
                }
            });
        }

    }
    /**
     * 获得当前进程的名字
     */
    public static String getCurProcessName(Context applicationContext) {
        // Returns the name of the running-process entry whose pid matches this process, or null
        // when no entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
    /**
     * 设置融云接收消息监听，拿到服务器推送消息
     */
    private void addMessageListener() {

        // Each received message is sent as a global broadcast with action RongIMReciverMessage and
        // the Message in the extra "message".
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            /**
             * 收到消息的监听
             * @param message 收到的消息实体。
             * @param i 剩余未拉取消息数目。
             */
            @Override
            public boolean onReceived(Message message, int i) {
                //开始去发送广播拿数据
                //发送广播
                Intent intent = new Intent("RongIMReciverMessage");
                //将收到的消息放到intent里面
                intent.putExtra("message",message);
                sendBroadcast(intent);
                L.d("RongIM","发送广播");
                return false;
            }
        });
    }

    /**
     * If called before onCreate, it logs an error and still returns null.
     */
    public static MyApplication getApplication(){
        if(Instance!=null)
            return Instance;
        else
            L.e(TAG,"instance not be init");
        return Instance;
    }
    /**
     * Precondition: onCreate has run, because Instance is dereferenced directly.
     */
    public static Context getContext(){
        return  Instance.getApplicationContext();
    }

    /**
     * Holds the activities that callers add through addActivity; finishAllActivity finishes each
     * of them.
     */
    private List<Activity> mActivityList = new LinkedList<Activity>();


    public void addActivity(Activity activity){
        // Duplicates are ignored, so an activity added twice is listed once.
        if (!mActivityList.contains(activity)){
            mActivityList.add(activity);
        }
    }

    public void removeActivity(Activity activity){
        // Removing an activity that is not in the list does nothing.
        mActivityList.remove(activity);
    }





    private Activity currentActivity;
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void finishAllActivity(){
        // Finishing an activity does not take it off the list; only removeActivity does that.
        for (Activity activity:mActivityList){
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Re-initialises Fresco on a new client that adds NetRequest.headerInterceptor and uses 10000
     * ms (10 s) timeouts, separate from the client built in onCreate.
     */
    public static void imageLoadRelated(){
        CookieJarImpl cookieJar = new CookieJarImpl(new PersistentCookieStore(MyApplication.getContext()));
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(NetRequest.headerInterceptor)
                .cookieJar(cookieJar)
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory.newBuilder(MyApplication.getContext(),okHttpClient).build();
        Fresco.initialize(MyApplication.getContext(),config);
    }


    /**
     * Stops the push and location services; stopping a service that is not running has no effect.
     */
    public void stopServices(){
        stopService(new Intent(MyApplication.this, PushService.class));
        stopService(new Intent(MyApplication.this, LocationService.class));
    }


    /**
     * Finishes the listed activities first, then stops the services.
     */
    public void exit() {
        finishAllActivity();
        stopServices();
    }
    /**
     * Starts a logout request, turns off automatic login and the logged-in flag, then broadcasts
     * "reLogin" with msg for ReLoginReceiver to show, and stops the services.
     */
    public static void reLogin(String msg){
        new MyInfoPresenter().doRequestLoginOut();
        LocalData.getInstance().setAutomaticLogin(false);
        LocalData.getInstance().setIsLogin(false);

        Intent intent=new Intent();
        intent.setAction("reLogin");
        intent.putExtra("msg",msg);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        getApplication().stopServices();
    }
    /**
     * 重登录后的广播
     */
    public class ReLoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context ctx, Intent intent) {
            // These flags are cleared on every broadcast, even when the dialog is skipped.
            LocalData.getInstance().setAutomaticLogin(false);
            LocalData.getInstance().setRemenberPws(false);
            LocalData.getInstance().setIsShowGuide(false);
            if(!isReLogin){
                // A non-null intent always takes this branch, even when its msg extra is null; the
                // default-text dialog is used only for a null intent.
                if(intent!=null) {
                    String msg = intent.getStringExtra("msg");
                    showReLoginDialog(msg);
                }else{
                    showReLoginDialog();
                }
                // Set after the dialog is shown, so while this stays true a later broadcast shows
                // no second dialog.
                isReLogin=true;
            }

        }
    }
    public void showReLoginDialog(){

        // The dialog is hosted by the last resumed activity. Its button finishes every listed
        // activity and starts LoginActivity with FLAG_ACTIVITY_NEW_TASK, which Android requires
        // when starting an activity from the application context.
        DialogUtil.showErrorMsgWithClick(MyApplication.getApplication().getCurrentActivity(),getString(R.string.other_device_login),getString(R.string.determine),true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApplication().finishAllActivity();
                Intent intent = new Intent(getContext(),LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
    }
    public void showReLoginDialog(String msg){
        // Works like the no-argument version, but the dialog shows msg instead of the default
        // text.
        DialogUtil.showErrorMsgWithClick(MyApplication.getApplication().getCurrentActivity(),msg,getString(R.string.determine),true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApplication().finishAllActivity();
                Intent intent = new Intent(getContext(),LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
    }
    /**
     * Returns null until onCreate has built the client.
     */
    public static OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
