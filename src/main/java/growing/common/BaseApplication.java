/*
 * Sets up process-wide state that the rest of the app reads through static members. onCreate
 * configures analytics, the default pull-to-refresh header and footer, reflective module init, the
 * chat database, a connectivity receiver, the download service, the wifi-only flag, the video
 * cache path, push registration and the X5 web core. The instance is also its own activity
 * lifecycle listener. It counts started activities and posts EventBus events when the app goes to
 * the background or comes back, so chat code can pause and resume. Static helpers format refresh
 * times and dates, test external storage, and show reused toasts bound to the application context.
 */
package growing.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.ejiang.common.HttpSign;
import com.norrovio.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.eldevio.common.IComponentApplication;
import com.eldevio.common.utils.LogcatUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import de.greenrobot.event.EventBus;

import growing.common.method.SoftMethod;
import growing.download.DownloadService;
import growing.home.record.CameraPreview;
import growing.home.record.DeviceUtils;
import growing.interflow.dal.ChatSqlIoUtils;
import growing.push.PushDistributeUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

/**
 * Registers itself as its own ActivityLifecycleCallbacks in onCreate, so the activity callbacks
 * below fire for every activity in the process.
 */
public class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Assigned in onCreate; isRun() dereferences it, so isRun() may only be called after the
     * application has been created.
     */
    private static BaseApplication mApplication;
    /**
     * Holds the application context rather than an activity, so toasts and helpers built from it
     * outlive any screen. It is null until onCreate assigns it.
     */
    private static Context currentContext;

    /**
     * Each toast field is created on first use and then reused, so repeated calls change the shown
     * text instead of queueing separate toasts.
     */
    public static Toast baseResIdToast;
    public static Toast baseStringToast;
    public static Toast baseErrorToast;

    public static Boolean S_IsWifiConnection = false;// 当前是否是wifi联网
    public static Boolean S_IsMobileConnection = false;// 当前是否是移动联网
    /**
     * onCreate overwrites this from the stored user setting, so false holds only until then.
     */
    public static Boolean S_IsJustWifi = false;// 是否只允许wifi下载

    public static String apiUrl;
    public static String fileUrl;

    public static Boolean IsSwitchStuedntComm= true;// 普通人员身份切换状态
    public static Boolean IsSwitchStuedntGrowing= true;// 成长人员身份切换状态
    public static Boolean IsSwitchStuedntClass= true;// 班级通人员身份切换状态

    public static boolean IsQuit = false;

    /**
     * Passed with SecretKey to both signing helpers, and to SoftMethod to build the server-time
     * URL.
     */
    public static String AppID="YOUR_APP_ID";
    public static String SecretKey="YOUR_SECRET_KEY";
    // The app id of the newer parents' app, whose soft info tells where to download it
    public static String New_AppId="YOUR_NEW_APP_ID";

    public static String PREF_ITEM_API_URL="pref_item_api_url";
    public static String PREF_ITEM_FILE_URL="pref_item_file_url";

    private static final String TAG = BaseApplication.class.getName();

    public static boolean isUploadYearBook;

    /**
     * Returns the instance flag. onCreate sets it to true, and nothing in this class sets it back.
     */
    public static boolean isRun() {
        if (mApplication.isRun) {
            return true;
        } else {
            return false;
        }
    }

    public static Context getContext() {
        return currentContext;
    }

    private boolean isRun;

    /**
     * Number of activities between onStart and onStop; zero means no screen of the app is visible.
     */
    private int appCount;
    /**
     * True once the pause event has been posted, so the next activity start knows to post the
     * resume event.
     */
    private boolean isBackground;


    /**
     * One map shared across the process and returned as is by the getter, so every caller sees
     * changes made by any other. HashMap is not synchronized, so use from several threads needs
     * outside locking.
     */
    private static HashMap<String, Integer> mUpdateMap = new HashMap<>();

    public static HashMap<String, Integer> getmUpdateMap() {
        return mUpdateMap;
    }

    /**
     * MultiDex.install runs here, before onCreate, so classes in secondary dex files can load on
     * devices without native multidex; any class from those files touched earlier would fail to
     * load.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Fully qualified class names that modulesApplicationInit loads by reflection. A name absent
     * from the build only prints a stack trace and startup goes on.
     */
    private static final String[] MODULE_LIST = {
            "com.eldevio.common.BaseApp"
    };

    @Override
    public void onCreate() {
        StatService.setDebugOn(false);
        StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY");
        StatService.setStartType(true);
        StatService.autoTrace(this);

        super.onCreate();
        // The refresh layouts of the screens hold no header or footer; without one a list stays
        // refreshing or loading after its first pull.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context);
            }
        });
        modulesApplicationInit();
        ChatSqlIoUtils.getInstance(this).init();
        StatService.setOn(this, 16);

        StatService.setLogSenderDelayed(0);
        StatService.setSessionTimeOut(30);

        StatService.setDebugOn(false);
        StatService.enableDeviceMac(this, true);
        StatService.autoTrace(this);
        // From here on, every activity start and stop in the process updates appCount.
        registerActivityLifecycleCallbacks(this);
        mApplication = this;
        isRun = true;
        currentContext = getApplicationContext();
        new EjiangImageConfig(currentContext);
        // Registered on the application itself, so the connectivity receiver stays for the life of
        // the process rather than any one screen.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        NetworkBroadcastReceiver connectionReceiver = new NetworkBroadcastReceiver();
        registerReceiver(connectionReceiver, filter);
        Intent intent = new Intent(BaseApplication.getContext(), DownloadService.class);
        // From API 26 the platform restricts plain background service starts, so
        // startForegroundService is used there. The started service must then call startForeground
        // promptly or the system stops it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }

        // The stored value is turned to text and parsed, so only the text "true", in any case,
        // gives true; any other stored text gives false.
        S_IsJustWifi = Boolean.parseBoolean(SPUtils.get(this, GetResourcesUtils.getResourcesString(this, R.string.key_user_info), GetResourcesUtils.getResourcesString(this, R.string.key_UserIsJustWifi), true).toString());

        HttpSign httpSign = new HttpSign(this, SoftMethod.GetServerTimeUrl(AppID), AppID, SecretKey);
        ApiHttpSign apiHttpSign = new ApiHttpSign(this, SoftMethod.GetServerTimeUrl(AppID), AppID, SecretKey);

        File sdFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        //中兴手机：DCIM目录不存在时改用 /sdcard-ext/ 下的路径
        if (DeviceUtils.isZte()) {
            if (sdFile.exists()) {
                CameraPreview.setVideoCachePath(sdFile + "/growingRecordVideo/");
            } else {
                String filePath = sdFile.getPath();

                // Only paths that contain "/sdcard/" change. For example, "/sdcard/DCIM" becomes
                // "/sdcard-ext/DCIM/growingRecordVideo/" once the suffix is added; any other path
                // is kept as is.
                filePath = filePath.replace("/sdcard/", "/sdcard-ext/");
                CameraPreview.setVideoCachePath(filePath + "/growingRecordVideo/");
            }

        } else {
            CameraPreview.setVideoCachePath(sdFile + "/growingRecordVideo/");
        }

        initPush();

        // Loads the X5 web core in the background; the callback only logs whether the X5 core,
        // rather than the system WebView, ended up in use.
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Log.d("app", " onViewInitFinished is " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {

            }
        });

    }


    /**
     * Sets up the common SDK first, then the phone-brand push channels, and then configures and
     * registers the PushAgent that all of them deliver through.
     */
    private void initPush(){
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        MiPushRegistar.register(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        HuaWeiRegister.register(this);
        OppoRegister.register(this, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
        VivoRegister.register(this);
        MeizuRegister.register(this, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");

        PushAgent mPushAgent = PushAgent.getInstance(this);
        // Push notifications are not shown while the app is in the foreground.
        mPushAgent.setNotificaitonOnForeground(false);
        //消息处理
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // The custom payload of the clicked notification is handed unparsed to
                // PushDistributeUtils.
                String custom = msg.custom;
                //对获取的消息进行处理
                    PushDistributeUtils.getInstance(BaseApplication.getContext()).distribute(custom);
            }
        };
        // Caps how many of this app's notifications stay displayed at once at five.
        mPushAgent.setDisplayNotificationNumber(5);
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                LogcatUtils.getInstance().logI(deviceToken);

                // A null or empty token returns early, so a blank id never overwrites a stored one
                // and no event is posted.
                if (deviceToken == null || deviceToken.length() <= 0) {
                    return;
                }

                SPUtils.put(BaseApplication.getContext(),
                        GetResourcesUtils.getResourcesString(BaseApplication.getContext(), R.string.key_push_token_info),
                        GetResourcesUtils.getResourcesString(BaseApplication.getContext(), R.string.key_push_token_id),
                        deviceToken);

                // Posted only after the token is saved, so subscribers that read the preference on
                // this event get the new value.
                EventBus.getDefault().post(new EventData("TYPE_PUSH_TOKEN_ID"));
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });

        mPushAgent.setNotificationPlaySound(0);
        mPushAgent.setNotificationPlayLights(2);
        mPushAgent.setNotificationPlayVibrate(2);

        mPushAgent.onAppStart();
    }

    /**
     * The difference picks a bucket, and integer division truncates. For example, 150000 ms gives
     * "2分钟前", 7200000 ms gives "2小时前" and 259200000 ms gives "3天前". A difference under one minute,
     * negative ones included, gives "just now".
     */
    public static String getLastUpdateTime(long currentTime, long lastUpdateTime) {
        String updateStr = "";
        long fen = currentTime - lastUpdateTime;
        if (fen < 1000 * 60) {
            updateStr = "上次刷新：刚刚";
        } else if (fen >= 1000 * 60 && fen < 1000 * 60 * 60) {
            updateStr = "上次刷新：" + (int) fen / 60 / 1000 + "分钟前";
        } else if (fen >= 1000 * 60 * 60 && fen < 1000 * 60 * 60 * 24) {
            updateStr = "上次刷新：" + (int) fen / 60 / 60 / 1000 + "小时前";
        } else {
            updateStr = "上次刷新：" + (int) (fen / 24 / 60 / 60 / 1000) + "天前";
        }

        return updateStr;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getDate(long times) {

        // Built on each call because SimpleDateFormat is not thread-safe, so a shared instance
        // could garble output when called from several threads.
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A 10-digit value is taken as seconds and scaled to milliseconds, e.g. 1500000000 becomes
        // 1500000000000. Values of any other length are formatted as milliseconds unchanged.
        if (String.valueOf(times).length() == 10) {
            times = times * 1000;
        }

        return sdr.format(Long.valueOf(times));
    }


    /**
     * 显示网络异常提示
     */
    public static void showErrorNetworkToast() {
        // Built once with the fixed network-error text; later calls only show the same toast
        // again.
        if (baseErrorToast == null) {
            baseErrorToast = Toast.makeText(currentContext, getContext().getResources().getString(com.norrovio.R.string.title_network_connection_error_imsg), Toast.LENGTH_SHORT);
        }
        baseErrorToast.show();
    }

    /**
     * 显示id提示
     *
     * @param rid id号
     */
    public static void showResIdMsgToast(int rid) {
        if (baseResIdToast == null) {
            // The first call creates and centres the toast; later calls reuse it with the new
            // resource text, and the gravity is set again on each call.
            baseResIdToast = Toast.makeText(currentContext, getContext().getResources().getString(rid), Toast.LENGTH_SHORT);
            baseResIdToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            baseResIdToast.setText(getContext().getResources().getString(rid));
            baseResIdToast.setGravity(Gravity.CENTER, 0, 0);
        }
        baseResIdToast.show();
    }

    /**
     * 显示文本信息提示
     *
     * @param msg
     */
    public static void showStringMsgToast(String msg) {
        if (baseStringToast == null) {
            // Same reuse scheme as the resource-id toast, but with the given text.
            baseStringToast = Toast.makeText(currentContext, msg, Toast.LENGTH_SHORT);
            baseStringToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            baseStringToast.setText(msg);
            baseStringToast.setGravity(Gravity.CENTER, 0, 0);
        }
        baseStringToast.show();
    }

    public static boolean hasSdcard() {
        // True only for MEDIA_MOUNTED; read-only, unmounted or removed storage gives false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN arrives once all of the app's UI is out of view, the same point
        // that appCount reaching zero marks. Either path posts the pause event.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            isBackground = true;
            stopChatConnection();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {


    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The resume event is posted only when an earlier pause set isBackground; starts that
        // switch between screens while the app is visible post nothing.
        appCount++;
        if (isBackground) {
            startChatConnection();
        }

    }


    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Reaching zero means the last visible activity stopped, so the app counts as
        // backgrounded.
        appCount--;
        if (appCount == 0) {
            stopChatConnection();
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Sets isBackground before posting, so the next onActivityStarted posts
     * "typeApplicationResumed" to undo this.
     */
    private void stopChatConnection() {
        isBackground = true;
        EventData eventData = new EventData("typeApplicationPuse");
        EventBus.getDefault().post(eventData);

    }

    private void startChatConnection() {
        isBackground = false;
        EventBus.getDefault().post(new EventData("typeApplicationResumed"));
    }


    /**
     * Each listed class is created through its no-argument constructor, and init(this) is called
     * only when the instance is an IComponentApplication. The three caught exceptions are printed
     * and the loop moves on; anything thrown by init itself is not caught here.
     */
    private void modulesApplicationInit() {
        Class aClass = null;
        for (String moduleName : MODULE_LIST) {
            try {
                aClass = Class.forName(moduleName);
                Object newInstance = aClass.newInstance();
                if (newInstance instanceof IComponentApplication) {
                    ((IComponentApplication) newInstance).init(this);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
    }

}
