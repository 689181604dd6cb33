/*
 * Keeps a SignalR hub connection to the stored push URL, with the stored user id as its query
 * string, and turns each "ReceiveMessage" call on "PushHub" into a MyPushModel shown through
 * MyNotification, but only while the app is in the background or the screen is locked. Tapping a
 * notification sends the "notification" broadcast, and onClickReceiver turns it into an activity
 * launch chosen by the message's dynamic type, or into a splash-screen launch when no task of the
 * app is found. A connectivity receiver and the connection's closed callback share the isNetWork
 * flag to restart the connection after the network returns.
 */
package growing.home.myview;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.internal.StringMap;
import com.norrovio.BaseApplication;
import com.norrovio.MainActivity;
import com.norrovio.PushMessageActivity;
import com.norrovio.R;

import growing.home.browse.CommunInfoActivity;
import growing.home.common.GetResourcesUtils;
import growing.common.SPUtils;
import growing.home.data.WS_Enums;
import growing.home.model.MyPushModel;
import growing.more.ClassActiveInfoActivity;
import growing.home.more.CourseInfoActivity;

import java.util.List;
import java.util.concurrent.ExecutionException;

import microsoft.aspnet.signalr.client.Action;
import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;

/**
 * 后台推送服务，通过SignalR接收推送消息并显示通知
 */
public class GrowingPushService extends Service {

    /**
     * Static, so later starts of the service reuse one hub connection. MonitoringInformation
     * replaces it, and onStartCommand, the network receiver and the closed callback start it
     * again.
     */
    static HubConnection connection;
    /**
     * Read from SPUtils before MonitoringInformation runs, because HubConnection takes the URL and
     * query string when it is built. Changing them later does not affect a connection that already
     * exists.
     */
    String host;
    /**
     * Query string of the form "UserId=<stored id>". It is empty after the "=" when no user id is
     * stored.
     */
    String qString;
    /**
     * Set only by the network receiver and cleared in onDestroy. The closed callback reconnects
     * only while it is true, so clearing it before stop() keeps a deliberate stop from restarting
     * the connection.
     */
    Boolean isNetWork = false;
	/**
	 * Extra keys under which onClickReceiver reads the id, dynamic type, tag and sender name from
	 * the "notification" broadcast.
	 */
	public static final String NOTIFI_KEYID = "notifi_keyid";
	public static final String NOTIFI_DYNAMICTYPE = "notifi_dynamictype";
	public static final String NOTIFI_TAG = "notifi_tag";
	public static final String NOTIFI_SEND_NAME = "notifi_send_name";
    @Override
    public IBinder onBind(Intent intent) {
        Log.d("myservice", "onBind");
        return null;
    }

    Intent onStartintent;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("myservice", "onStartCommand");
        // The switch only logs, and the value of flags does not change anything that follows.
        switch (flags) {
            case START_STICKY:
                Log.d("myservice", startId + ":START_STICKY");
                break;
            case START_NOT_STICKY:
                Log.d("myservice", startId + ":START_NOT_STICKY");
                break;
            case START_REDELIVER_INTENT:
                Log.d("myservice", startId + ":START_REDELIVER_INTENT");
                break;
            default:
                break;

        }
        // onCreate normally builds the connection already. This rebuilds it if the static field is
        // empty, so the state check below has a connection to read.
        if (connection == null) {
            MonitoringInformation();
            Log.d("myservice", startId + "connection==null");
        }
        // Starts the connection in any state other than Connected, for example after it dropped
        // while the service stayed alive.
        if (connection.getState() != ConnectionState.Connected) {
            connection.start();
            Log.d("myservice", startId + "connection==start()");
        }
        // Re-read on every start, but the new values only reach a connection built later by
        // MonitoringInformation.
        host = SPUtils.get(this, "key_path_sof_info", "key_PushServiceUrl", "").toString();
        qString = "UserId=" + SPUtils.get(this, "key_user_info", "key_UserId", "");
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The null check stops repeated starts from registering a second receiver. onDestroy
        // unregisters the one instance.
        if (myNetWorkBroadcast == null) {
            myNetWorkBroadcast = new MyNetWorkBroadcast();
            registerReceiver(myNetWorkBroadcast, intentFilter);
        }
        onStartintent = intent;
        // START_STICKY asks the system to recreate the service after it is killed, so the push
        // connection comes back without the app starting it.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("myservice", "onCreate");
        // Must run before MonitoringInformation, which builds the HubConnection from host and
        // qString.
        host = SPUtils.get(this, "key_path_sof_info", "key_PushServiceUrl", "").toString();
        qString = "UserId=" + SPUtils.get(this, "key_user_info", "key_UserId", "");
        MonitoringInformation();
    }

    @Override
    public void onDestroy() {
        Log.d("myservice", "onDestroy11");
        if (myNetWorkBroadcast != null) {
            unregisterReceiver(myNetWorkBroadcast);
        }
        // The click receiver is registered lazily, on the first notification. The flag shows
        // whether there is anything to unregister.
        if (isClickReceiverRegistered) {
            unregisterReceiver(onClickReceiver);
            isClickReceiverRegistered = false;
        }
        if (connection != null) {
            // Cleared before stop() so the closed callback sees no network and does not start the
            // connection again.
            isNetWork = false;
            connection.stop();
        }
        super.onDestroy();
        stopForeground(true);
    }

    MyNetWorkBroadcast myNetWorkBroadcast;
    boolean isClickReceiverRegistered = false;

    /**
     * Reacts to connectivity changes. When the active network is CONNECTED, it sets isNetWork and
     * starts a Disconnected connection. With no active network, it clears the flag. An active
     * network in any other state leaves the flag unchanged.
     */
    class MyNetWorkBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager nw = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo netinfo = nw.getActiveNetworkInfo();
            if (netinfo != null) {
                if (netinfo.getState() == NetworkInfo.State.CONNECTED) {
                    isNetWork = true;
                    if (connection.getState() == ConnectionState.Disconnected) {
                        connection.start();
                    }
                }
            } else {
                isNetWork = false;
            }
        }
    }

    /**
     * 监听后台推送消息
     */
    @SuppressWarnings("unchecked")
    public void MonitoringInformation() {
        // 配置一个平台适配器组件
        Platform.loadPlatformComponent(new AndroidPlatformComponent());
        // Discards every log message from the SignalR client.
        Logger logger = new Logger() {
            @Override
            public void log(String message, LogLevel level) {
            }
        };
        // Replaces the static connection with one built from the current host and qString.
        connection = new HubConnection(host, qString, true, logger);
        // 获取代理，用于连接到HubConnection
        final HubProxy hub = connection.createHubProxy("PushHub");
        // When the connection closes while isNetWork is true and the state is Disconnected, this
        // blocks until a new start() finishes and then sleeps five seconds before returning. A
        // start failure shows up as an ExecutionException and is only printed.
        connection.closed(new Runnable() {
            @Override
            public void run() {
                if (isNetWork && connection.getState() == ConnectionState.Disconnected) {
                    try {
                        connection.start().get();
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // First start of a new connection. The done action only logs the id the server assigned.
        SignalRFuture<Void> start = connection.start();
        start.done(new Action<Void>() {
            @Override
            public void run(Void obj) throws Exception {

                Log.i("myservice", "Connection ID = " + connection.getConnectionId());

            }
        });
        hub.on("ReceiveMessage", new SubscriptionHandler1<Object>() {
            @Override
            public void run(Object message) {
                // Drops the message while the app is in the foreground and unlocked, and drops
                // null payloads.
                if (!isBackgroundRunning() || message == null) {
                    return;
                }
                MyPushModel myPushModel = new MyPushModel();
                StringMap<String> mw = new StringMap<String>();
                // The payload is cast to Gson's StringMap, so the hub is expected to send a JSON
                // object whose fields are read by name below.
                mw = (StringMap<String>) message;
                myPushModel.keyId = mw.get("KeyId");
                myPushModel.showContent = mw.get("ShowLogo");
                myPushModel.showName = mw.get("ShowName");
                myPushModel.addDate = mw.get("AddDate");
                myPushModel.showContent = mw.get("ShowContent");
                String lm = String.valueOf(mw.get("DynamicType"));
                // Gson reads JSON numbers as Double, so String.valueOf gives text like "3.0".
                // Dropping the last two characters leaves "3", which is then parsed as the enum
                // ordinal.
                int type = Integer.parseInt(lm.substring(0, lm.length() - 2));
                WS_Enums.E_Dynamic_Type[] dynamicTypes = WS_Enums.E_Dynamic_Type.values();
                // An ordinal outside E_Dynamic_Type drops the message, so an unknown type cannot
                // index past the values array.
                if (type < 0 || type >= dynamicTypes.length) {
                    return;
                }
                myPushModel.dynamicType = dynamicTypes[type];
                myPushModel.voiceContent = mw.get("VoiceContent");
                myPushModel.Tag = mw.get("Tag");
                if (isBackgroundRunning()) {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("notification");
                    // Registered on the first notification and kept until onDestroy, so later
                    // notifications reuse the same receiver.
                    if (!isClickReceiverRegistered) {
                        registerReceiver(onClickReceiver, intentFilter);
                        isClickReceiverRegistered = true;
                    }
                    // Builds and posts the notification from the filled model. A tap on it is
                    // delivered to onClickReceiver.
                    new MyNotification(getApplicationContext()).setButtonBroadCast(myPushModel);
                }
            }
        }, Object.class);
    }

    /**
     * Routes a tapped notification. If a task of the app exists, it opens the matching detail
     * screen directly. Otherwise it starts the splash activity with the same data as extras.
     */
    BroadcastReceiver onClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("notification")) {
                Bundle bundle = intent.getExtras();
                String keyId = (String) bundle.get(NOTIFI_KEYID);
                // The dynamic type arrives as a serialized enum, not as an ordinal. It is
                // converted back to an ordinal for the target activities.
                WS_Enums.E_Dynamic_Type dynamicType = (WS_Enums.E_Dynamic_Type) bundle.get(NOTIFI_DYNAMICTYPE);
                String tag = bundle.getString(NOTIFI_TAG);
                String sendName = bundle.getString(NOTIFI_SEND_NAME);
                if (checkAppRunning()) {
                    Intent notificationIntent;
                    // Each case picks the target screen and the extra names that screen reads.
                    // Types without their own case open PushMessageActivity.
                    switch (dynamicType) {
                        case 课程信息:
                            notificationIntent = new Intent(BaseApplication.getContext(), CourseInfoActivity.class);
                            notificationIntent.putExtra("FLAG_COURSE_RECORD_ID", keyId);
                            break;
                        case 班级活动:
                            notificationIntent = new Intent(BaseApplication.getContext(), ClassActiveInfoActivity.class);
                            notificationIntent.putExtra("ACTIVITYID", keyId);
                            break;
						case 交流:
							notificationIntent = new Intent(BaseApplication.getContext(), CommunInfoActivity.class);
                            notificationIntent.putExtra("student_id", keyId);
                            notificationIntent.putExtra("DynamicType", dynamicType.ordinal());
                            notificationIntent.putExtra("Tag", tag);
                            notificationIntent.putExtra("student_name", sendName);
                            /**
                             * 交流类型：推送的ID是本人ID时为学生对教师，
                             * 否则为学生对学生
                             */
                            String user_id = SPUtils.get(getApplicationContext(), GetResourcesUtils.getResourcesString(context, R.string.key_user_info), GetResourcesUtils.getResourcesString(context, R.string.key_UserId), "").toString();
                            // A pushed id equal to the stored user id marks a student-to-teacher
                            // exchange. Any other id marks a student-to-student exchange.
                            if (user_id.equals(keyId)) {
                                notificationIntent.putExtra("send_type", WS_Enums.E_Communication_Type.学生对教师.ordinal());
                            } else {
                                notificationIntent.putExtra("send_type", WS_Enums.E_Communication_Type.学生对学生.ordinal());
                            }
                            break;
                        case 签到:
                            notificationIntent = new Intent(BaseApplication.getContext(), MainActivity.class);
                            notificationIntent.putExtra("KeyId", keyId);
                            notificationIntent.putExtra("DynamicType", dynamicType.ordinal());
                            notificationIntent.putExtra("Tag", tag);
                            notificationIntent.putExtra("SendName", sendName);
                            break;
                        default:
                            notificationIntent = new Intent(BaseApplication.getContext(), PushMessageActivity.class);
                            notificationIntent.putExtra("KeyId", keyId);
                            notificationIntent.putExtra("DynamicType", dynamicType.ordinal());
                            notificationIntent.putExtra("Tag", tag);
                            notificationIntent.putExtra("SendName", sendName);
                            break;

                    }
                    // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called from a
                    // service context, not from an activity.
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(notificationIntent);
                } else {
                    // Starts the splash activity by explicit component with the launcher action
                    // and category, carrying KeyId, the DynamicType ordinal, Tag and SendName, so
                    // the app starts normally with the pushed data.
                    Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    ComponentName cn = new ComponentName("com.norrovio",
                            "growing.home.login.SplashActivity");
                    launchIntent.setComponent(cn);
                    Bundle launchExtras = new Bundle();
                    launchExtras.putString("KeyId", keyId);
                    launchExtras.putInt("DynamicType", dynamicType.ordinal());
                    launchIntent.putExtra("Tag", tag);
                    launchIntent.putExtra("SendName", sendName);
                    launchIntent.putExtras(launchExtras);
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchIntent);
                }
            }
        }
    };

    /**
     * 检测应用程序是否在后台运行或处于锁屏状态
     */
    private boolean isBackgroundRunning() {
        String packageName = "com.norrovio";
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        if (activityManager == null) {
            return false;
        }
        // get running application processes
        List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processList) {
            // Matched by prefix, so processes named with a suffix after the package also count.
            // The first matching process decides the result.
            if (process.processName.startsWith(packageName)) {
                boolean isBackground = process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                // A locked screen counts as background even when the process is in the foreground,
                // so messages still produce notifications while the device is locked.
                boolean isLockedState = keyguardManager.inKeyguardRestrictedInputMode();
                if (isBackground || isLockedState) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        // No matching process, or no ActivityManager, counts as foreground, so onReceive shows
        // nothing.
        return false;
    }

    public boolean checkAppRunning() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Looks at up to 100 running tasks. The app counts as running if any task has its top or
        // base activity in the app's package.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        boolean isAppRunning = false;
        final String MY_PKG_NAME = "com.norrovio";
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(MY_PKG_NAME) || info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {
                isAppRunning = true;
                break;
            }
        }
        return isAppRunning;
    }

}
