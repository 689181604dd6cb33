/*
 * Runs the launch screen, which gets the needed runtime permissions, shows a splash image and then
 * picks the next screen. Once every permission is granted, initApp starts a chain of asynchronous
 * requests: the server time, then app settings, then either an update check or a launch-image
 * refresh plus an automatic login check. Each branch ends in sleepTime, which holds the splash for
 * at least three seconds from startTime before starting the chosen activity and finishing this
 * one. Any request failure or bad response falls back to getErrorInfo, which routes on locally
 * stored flags instead. The preference file names in pathSoftInfo and userInfo are shared by all
 * these steps.
 */
package growing.home.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.ejiang.common.UploadFileSetting;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import growing.common.ApiHttpSPUtils;
import growing.common.ApiHttpSign;
import growing.common.AppUtils;
import growing.common.BaseApplication;
import growing.common.GetResourcesUtils;
import growing.common.GlobalVariable;
import growing.common.GrowingUtil;
import growing.common.HttpUtil;
import growing.common.SPUtils;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.LaunchMethod;
import growing.common.method.SoftMethod;
import growing.download.DownloadFileDal;
import growing.home.GrowingMainActivity;
import growing.model.SoftInfoModel;
import growing.model.UserLoginModel;
import growing.model.ValidLoginModel;
import growing.myview.MyAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the EasyPermissions callback target, so permission grants and denials come back into
 * onPermissionsGranted and onPermissionsDenied below.
 */
public class SplashActivity extends Activity implements EasyPermissions.PermissionCallbacks {
    /**
     * KeyId, DynamicType, Tag and SendName are copied from the launching intent in initApp and
     * passed on to the main screen after a successful login. KeyId starts as an empty string so
     * its length check there works even when no extras arrived.
     */
    String KeyId = "", Tag = "", SendName, TAGTIME = "SplashActivityTag";
    /**
     * Request code for the system app-settings screen, so onActivityResult can tell when the user
     * returns from there.
     */
    private static final int APP_SETTINGS_RC = 7534;
    int DynamicType;
    private String FILE_NAME = "saveSignInfo";
    /**
     * Preference key under which the server-to-device time difference is stored in
     * getTimespanAsyncTask.
     */
    private String saveTimeOffTicks = "saveTimeOffTicks";
    Bitmap bitmap;

    /**
     * Set in initApp just before the first request; sleepTime measures the elapsed splash time
     * from this point.
     */
    long startTime;
    long endTime;
    private final static int sleepTime = 3000;//启屏页显示时间
    private boolean isGetPhoneStatusPermission;
    private boolean isGetStoragePermission;

    ImageView splashImg;
    /**
     * Created during construction on the main thread, so it posts to the main looper. It carries
     * both the delayed navigation and the slow-network ticks, which onDestroy cancels together.
     */
    private Handler handlerCount = new Handler();
    /**
     * Tick counter for runnableRef; it is reset to zero after the tenth tick.
     */
    private int count = 0;
    /**
     * Set while an app update is being offered, so runnableRef does not show the slow-network
     * toast over the update flow.
     */
    private boolean isUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView; window features cannot be requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉应用程序的标题头(左上方导航栏)部分
        super.onCreate(savedInstanceState);
        // 百度移动统计
        StatService.start(this);
        //若是被带到前台启动的，则直接结束，避免重复启动
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // The return matters here: without it, layout and permission requests would run on an
            // activity that is already finishing.
            finish();
            return;
        }
        //设置全屏。接口调用必须放在setContentView之前
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_activity);
        // Everything after the layout, including the network chain, waits until permissions are
        // confirmed.
        postPermission();
    }


    /**
     * 申请权限。
     */
    private void postPermission() {
        //检查权限
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // The groups are requested one at a time in a fixed order: storage, phone state, camera,
        // then audio. Every request uses code 0, so each grant comes back through
        // onPermissionsGranted into this method, which asks for the next missing group. Once all
        // five are held, the app starts. For example, if only camera is missing, only the camera
        // rationale is shown, and after the grant the next call reaches initApp.
        if (EasyPermissions.hasPermissions(this, perms)) {
            initApp();
        } else if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(this, getString(R.string.storage_location_rationale), 0, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else if (!EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
            EasyPermissions.requestPermissions(this, getString(R.string.please_read_phone_state), 0, Manifest.permission.READ_PHONE_STATE);
        } else if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            EasyPermissions.requestPermissions(this, getString(R.string.please_app_setting_camera), 0, Manifest.permission.CAMERA);
        } else if (!EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            EasyPermissions.requestPermissions(this, getString(R.string.please_app_setting_audio), 0, Manifest.permission.RECORD_AUDIO);
        }
    }

    /**
     * Both preference file names are resolved in initApp before any request starts. Every callback
     * below depends on them being set.
     */
    private String pathSoftInfo;
    private String userInfo;

    /**
     * Starts the app once all permissions are granted. It captures the launch extras, loads the
     * cached or default splash image, records startTime, then starts the request chain and the
     * slow-network ticker.
     */
    private void initApp() {
        splashImg = (ImageView) findViewById(R.id.splash_activity_img);
        pathSoftInfo = GetResourcesUtils.getResourcesString(this, R.string.key_path_soft_info);
        userInfo = GetResourcesUtils.getResourcesString(this, R.string.key_user_info);
        // The other extras are read only when KeyId is present; otherwise the field defaults stay.
        if (getIntent().getStringExtra("KeyId") != null) {
            KeyId = getIntent().getStringExtra("KeyId");
            DynamicType = getIntent().getIntExtra("DynamicType", 0);
            Tag = getIntent().getStringExtra("Tag");
            SendName = getIntent().getStringExtra("SendName");
        }
        // The wifi-only setting defaults to true when nothing is stored. It is copied into both
        // static flags so the upload code sees the same value.
        BaseApplication.S_IsJustWifi = Boolean.parseBoolean(SPUtils.get(this, userInfo, GetResourcesUtils.getResourcesString(this, R.string.key_UserIsJustWifi), true)
                .toString());
        UploadFileSetting.S_IsJustWifi = BaseApplication.S_IsJustWifi;
        // The cached image is used only if a file name is stored, its download-finished flag is
        // true and the file exists on disk. Any other case shows the bundled default drawable.
        String fileName = (String) SPUtils.get(this, pathSoftInfo, GetResourcesUtils.getResourcesString(this, R.string.key_splash_name), "");//得到下载图片文件名称
        boolean isFinish = (Boolean) SPUtils.get(this, pathSoftInfo, GetResourcesUtils.getResourcesString(this, R.string.key_splash_download_finish), false);//判断下载是否完成
        if (!fileName.isEmpty() && isFinish) {
            String absolutePath = GrowingUtil.getAbsolutePath() + "/splash/" + fileName;//得到绝对路径
            try {
                File file = new File(absolutePath);
                if (file.exists()) {
                    FileInputStream fis = new FileInputStream(absolutePath);
                    // The bitmap is kept in a field so onDestroy can recycle it.
                    bitmap = BitmapFactory.decodeStream(fis);
                    fis.close();
                    splashImg.setImageBitmap(bitmap);
                } else {
                    splashImg.setImageResource(R.drawable.splash);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            splashImg.setImageResource(R.drawable.splash);
        }

        startTime = System.currentTimeMillis();

        // Starts the asynchronous request chain; its callbacks lead to the navigation decision.
        getTimespanAsyncTask();
        // The first tick runs on this new thread. From then on, it reposts itself through
        // handlerCount, so later ticks run on the main thread.
        new Thread(runnableRef).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //转发系统回调给EasyPermission
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only code 0 is ever requested. Calling postPermission again either asks for the next
        // missing group or starts the app.
        if (requestCode == 0) {
            postPermission();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 0) {
            // When a permission has been permanently denied, the system prompt no longer appears,
            // so a dialog offers to cancel (which closes the app) or open the app's settings page.
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                // Only the first denied permission that matches a known type gets a dialog. The
                // break after each dialog stops a second dialog from stacking on top.
                for (String perm : perms) {
                    if (perm.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || perm.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        MyAlertDialog.showAlertDialog(this, getResources().getString(R.string.please_app_setting_storage), "取消", "去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // 跳转到系统设置界面
                                startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", getPackageName(), null)), APP_SETTINGS_RC);
                            }
                        });
                        break;

                    } else if (perm.equals(Manifest.permission.READ_PHONE_STATE)) {
                        MyAlertDialog.showAlertDialog(this, getResources().getString(R.string.please_app_setting_premissions), "取消", "去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // 跳转到系统设置界面
                                startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", getPackageName(), null)), APP_SETTINGS_RC);
                            }
                        });
                        break;
                    } else if (perm.equals(Manifest.permission.CAMERA)) {
                        MyAlertDialog.showAlertDialog(this, getResources().getString(R.string.please_app_setting_camera), "取消", "去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // 跳转到系统设置界面
                                startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", getPackageName(), null)), APP_SETTINGS_RC);
                            }
                        });
                        break;
                    } else if (perm.equals(Manifest.permission.RECORD_AUDIO)) {
                        MyAlertDialog.showAlertDialog(this, getResources().getString(R.string.please_permissions_audio), "取消", "去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // 跳转到系统设置界面
                                startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", getPackageName(), null)), APP_SETTINGS_RC);
                            }
                        });
                        break;
                    }
                }
            } else {
                // If a permission was refused but not permanently, the splash simply closes, and
                // the user is asked again on the next launch.
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from settings, the permissions are checked again. If still missing, the
        // request or dialog cycle repeats; otherwise the app starts.
        if (requestCode == APP_SETTINGS_RC) {
            postPermission();
        }
    }

    /**
     * 启屏页显示满sleepTime后打开intent并关闭本页面，等待时不阻塞主线程
     */
    private void sleepTime(final Intent intent) {
        // Computes how much of the minimum display time is left. With sleepTime 3000, an elapsed
        // 1200 ms gives a delay of 1800 ms. An elapsed 4000 ms gives -1000, which is clamped to 0
        // so navigation happens at once.
        endTime = System.currentTimeMillis();
        long time = sleepTime - (endTime - startTime);
        // Posting to handlerCount keeps the main thread free during the wait. It also lets
        // onDestroy cancel the pending navigation.
        handlerCount.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                finish();
            }
        }, time > 0 ? time : 0);
    }

    /**
     * Offline fallback used on any failed or unusable response; it routes only on stored flags.
     * The first-run flag defaults to true, so a fresh install goes to the guide. With auto-login
     * on, the saved user info is restored and the main screen opens without a server check.
     * Otherwise the login screen opens.
     */
    private void getErrorInfo() {
        boolean b = (Boolean) SPUtils.get(this, pathSoftInfo, GetResourcesUtils.getResourcesString(this, R.string.key_isFristLogin), true);
        if (b) {
            Intent intent = new Intent(this, GuideActivity.class);
            sleepTime(intent);
        } else if ((Boolean) SPUtils.get(this, userInfo, GetResourcesUtils.getResourcesString(this, R.string.key_UserAutoLogin), false)) {
            SaveUserInfo.getInfoForError(BaseApplication.getContext());
            Intent intent = new Intent(this, GrowingMainActivity.class);
            sleepTime(intent);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            sleepTime(intent);
        }
    }

    /**
     * First step of the chain: it fetches the server time and stores the difference from the
     * device clock, then requests the app settings. JSON or date errors and request failures all
     * fall back to getErrorInfo.
     */
    private void getTimespanAsyncTask() {
        String url = ApiHttpSign.getAbsoluteApiUrl();
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Data is parsed as a JSON array whose first element is the server time as
                    // text.
                    JSONArray jsonArray = new JSONArray(jsonObject.get("Data").toString());
                    String dateStr = jsonArray.getString(0);
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // With strict parsing, an out-of-range field such as month 13 throws
                    // ParseException instead of rolling over, which sends control to getErrorInfo.
                    formatter.setLenient(false);
                    Date date = formatter.parse(dateStr);
                    Calendar calendar = Calendar.getInstance();calendar.setTime(date);
                    long timeMillis = calendar.getTimeInMillis();
                    // The parsed server time minus the device time, with the default zone's raw
                    // offset removed from the device time. For example, with a raw offset of 0 and
                    // a server time 5000 ms ahead of the device, timeTicks is 5000. It is saved as
                    // a string for later readers of this key.
                    long timeTicks = timeMillis - (System.currentTimeMillis() - TimeZone.getDefault().getRawOffset());
                    ApiHttpSPUtils.put(SplashActivity.this, "share_data_sign_info", saveTimeOffTicks, "" + timeTicks);
                    // The settings request uses the app id, the installed version code and the
                    // current child id, so it is built only after the time offset is stored.
                    String url = SoftMethod.getSoftInfo(BaseApplication.AppID, AppUtils.getVersionCode(SplashActivity.this), GlobalVariable.getGlobalVariable().getCurrentChildId(), "1");
                    getSoftInfo(url);
                } catch (JSONException e) {
                    e.printStackTrace();
                    getErrorInfo();
                } catch (ParseException e) {
                    e.printStackTrace();
                    getErrorInfo();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                getErrorInfo();
            }
        });
    }

    /**
     * Reads the app settings. It saves the API and file base URLs, then either starts the update
     * flow or refreshes the launch image and checks the login. A non-1 status or a request failure
     * goes to getErrorInfo.
     */
    private void getSoftInfo(String absoluteUrl) {
        new HttpUtil().oldSignGetAsyncRequest(absoluteUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg) {
                // The body is trimmed before parsing, so whitespace around the JSON does not break
                // HttpResultInfo's parsing.
                String httpResultStr = arg.result.trim();
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(httpResultStr);
                if (httpResultModel.getResponseStatus() == 1) {
                    Gson gson = new Gson();
                    SoftInfoModel softInfoModel = gson.fromJson(httpResultModel.getData(), new TypeToken<SoftInfoModel>() {
                    }.getType());
                    if (softInfoModel != null) {
                        // Both base URLs are stored before any branch runs, so later requests in
                        // either branch can use the updated values.
                        SPUtils.put(SplashActivity.this, pathSoftInfo, BaseApplication.PREF_ITEM_API_URL, softInfoModel.getApiUrl());
                        SPUtils.put(SplashActivity.this, pathSoftInfo, BaseApplication.PREF_ITEM_FILE_URL, softInfoModel.getFileUrl());

                        // A non-null NewVersion means an update exists. Login is then deferred:
                        // UpdateManager reports back through handler, whose message 0 continues
                        // with validLogin.
                        if (softInfoModel.getNewVersion() != null) {
                            isUpdate = true;
                            String savePath = GrowingUtil.getAbsolutePath() + "/GrowingHome.apk";
                            new ArrayList<>();

                            String text = softInfoModel.getNewVersion().getUploadLog();
                            String url = softInfoModel.getNewVersion().getDownloadPath();
                            UpdateManager update = new UpdateManager(SplashActivity.this, url, savePath, handler, SplashActivity.this, text);
                            update.checkUpdate();
                        } else {
                            isUpdate = false;
                            // The launch image refresh runs asynchronously and in parallel with
                            // login. Navigation never waits for it, so a new image may only appear
                            // on a later launch.
                            String url = LaunchMethod.getLaunchImage(BaseApplication.AppID);
                            getLaunchImage(url);
                            login();
                        }
                    }
                } else {
                    BaseApplication.showStringMsgToast("获取服务器数据失败");
                    getErrorInfo();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                getErrorInfo();
            }
        });
    }

    /**
     * Syncs the cached splash image with the server's current one. The new file name is the text
     * after the last '/', so a URL ending in "img/a.jpg" gives "a.jpg". If this name matches the
     * stored name and the download finished, the file is shown; otherwise it is downloaded again.
     * An empty URL with an old name clears both preferences and deletes the cached file. A non-1
     * status or a failure leaves the current image as it is.
     */
    void getLaunchImage(String absoluteUrl) {
        new HttpUtil().oldSignGetAsyncRequest(absoluteUrl, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg) {
                String httpResultStr = arg.result.trim();
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(httpResultStr);
                if (httpResultModel.getResponseStatus() == 1) {
                    String url = httpResultModel.getData();
                    String oldImageName = (String) SPUtils.get(SplashActivity.this, pathSoftInfo, GetResourcesUtils.getResourcesString(SplashActivity.this, R.string.key_splash_name), "");
                    // The stored name is empty when no image was cached or after the clearing
                    // branch below ran.
                    if (oldImageName.length() > 0) {
                        if (url != null && !url.isEmpty()) {
                            String newImageName = url.substring(url.lastIndexOf("/") + 1);
                            if (oldImageName.equals(newImageName)) {
                                //再判断一次 图片是否下载完整
                                boolean isFinish = (Boolean) SPUtils.get(SplashActivity.this, pathSoftInfo, GetResourcesUtils.getResourcesString(SplashActivity.this, R.string.key_splash_download_finish), false);
                                if (isFinish) {
                                    String bitmapPath = GrowingUtil.getAbsolutePath() + "/splash/" + newImageName;
                                    try {
                                        FileInputStream fis = new FileInputStream(bitmapPath);
                                        bitmap = BitmapFactory.decodeStream(fis);
                                        fis.close();
                                        splashImg.setImageBitmap(bitmap);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    downloadSplashImg(url);
                                }
                            } else {
                                downloadSplashImg(url);
                            }
                        } else {
                            // Resetting the name and finished flag makes the next launch's initApp
                            // show the default drawable.
                            SPUtils.put(SplashActivity.this, pathSoftInfo, GetResourcesUtils.getResourcesString(SplashActivity.this, R.string.key_splash_name), "");
                            SPUtils.put(SplashActivity.this, pathSoftInfo, GetResourcesUtils.getResourcesString(SplashActivity.this, R.string.key_splash_download_finish), false);
                            String absolutePath = GrowingUtil.getAbsolutePath() + "/splash/" + oldImageName;
                            File file = new File(absolutePath);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    } else {
                        if (url != null && !url.isEmpty()) {
                            downloadSplashImg(url);
                        } else {
                            // With neither a cached nor a server image, the bundled default stays
                            // shown.
                            splashImg.setImageResource(R.drawable.splash);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    /**
     * Runs the download on a new thread, not the main thread, and returns at once. This method
     * does not touch the image view or the preferences itself.
     */
    private void downloadSplashImg(final String url) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                DownloadFileDal downLoadFileDal = new DownloadFileDal(SplashActivity.this);
                downLoadFileDal.DownlodSplashImg(url);
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Decides the route when no update is pending. A first run goes to the guide. Auto-login with
     * a stored user name sends the name and the MD5 of the stored password to validLogin. All
     * other cases go to the login screen.
     */
    private void login() {
        // Stored values are read through toString and Boolean.valueOf, so a flag saved either as a
        // Boolean or as text is read the same way.
        boolean b = Boolean.valueOf(SPUtils.get(this, pathSoftInfo, GetResourcesUtils.getResourcesString(this, R.string.key_isFristLogin), Boolean.valueOf(true)).toString());
        if (b) {
            Intent intent = new Intent(this, GuideActivity.class);
            sleepTime(intent);
        } else if (Boolean.valueOf(SPUtils.get(this, userInfo, GetResourcesUtils.getResourcesString(this, R.string.key_UserAutoLogin), Boolean.valueOf(false)).toString())) {
            String userName = SPUtils.get(this, userInfo, GetResourcesUtils.getResourcesString(this, R.string.key_UserName), "").toString();
            // The password is hashed here, before validLogin, which sends whatever it receives as
            // is.
            String userPwd = ApiHttpSign.MD5(SPUtils.get(this, userInfo, GetResourcesUtils.getResourcesString(this, R.string.key_UserPwd), "").toString());

            // Only the user name is checked for emptiness on this path. The update path in handler
            // checks both name and password.
            if (userName.isEmpty()) {
                Intent intent = new Intent(this, LoginActivity.class);
                sleepTime(intent);
            } else {
                String validLoginUrl = LaunchMethod.validLogin();
                validLogin(validLoginUrl, userName, userPwd);
            }
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            sleepTime(intent);
        }
    }

    /**
     * 验证登录
     */
    protected void validLogin(String absoluteUrl, String userName, String userPwd) {
        RequestParams requestParams = new RequestParams();
        Gson gson = new Gson();
        ValidLoginModel validLoginModel = new ValidLoginModel();
        validLoginModel.setAppId(BaseApplication.AppID);
        validLoginModel.setDeviceId(AppUtils.getPhoneId(this));
        validLoginModel.setDeviceName(AppUtils.getPhoneSystemName());
        validLoginModel.setOSName(AppUtils.getPhoneSystemVersion());//系统版本
        validLoginModel.setVersionName(AppUtils.getVersionName(this));
        validLoginModel.setUserName(userName);
        validLoginModel.setPassword(userPwd);

        String validLoginModelStr = gson.toJson(validLoginModel);
        try {
            // If the encoding is somehow unsupported, the body stays unset and the request is
            // still sent.
            requestParams.setBodyEntity(new StringEntity(validLoginModelStr, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        new HttpUtil().oldSignPostAsyncRequest(absoluteUrl, requestParams, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String httpResultStr = responseInfo.result.trim();
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(httpResultStr);

                if (httpResultModel.getResponseStatus() == 1) {    //responseStatus==1就表示成功
                    Gson gson = new Gson();
                    UserLoginModel userLoginModel = gson.fromJson(httpResultModel.getData(), new TypeToken<UserLoginModel>() {
                    }.getType());
                    if (userLoginModel != null) {
                        switch (userLoginModel.getLoginStatus()) {
                            case 0:
                                //用户名错误
                                BaseApplication.showResIdMsgToast(R.string.string_login_no_username);
                                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                sleepTime(intent);
                                break;
                            case 1:
                                // On a wrong password, the stored app and user info are both
                                // cleared first, so the next launch does not retry auto-login with
                                // the same credentials.
                                SaveUserInfo.clearSoftInfo(BaseApplication.getContext());
                                SaveUserInfo.clearUserInfo(BaseApplication.getContext());
                                //密码错误
                                BaseApplication.showResIdMsgToast(R.string.string_login_pwd_error);
                                Intent intent_pwd_error = new Intent(SplashActivity.this, LoginActivity.class);
                                sleepTime(intent_pwd_error);
                                break;
                            case 2:
                                Intent intent_merge = new Intent(SplashActivity.this, MergeReminderActivity.class);
                                intent_merge.putExtra("phone", userLoginModel.getPhone());
                                intent_merge.putExtra("is_form_splash", true);
                                sleepTime(intent_merge);
                                break;
                            case 3:
                                Intent intent_no_relation = new Intent(SplashActivity.this, NoRelatedChildrenActivity.class);
                                intent_no_relation.putExtra("is_form_splash", true);
                                sleepTime(intent_no_relation);
                                break;
                            case 4:
                                SaveUserInfo.saveUserInfo(BaseApplication.getContext(), userLoginModel);
                                Intent intent_confirm = new Intent(SplashActivity.this, ConfirmChildInfoActivity.class);
                                intent_confirm.putExtra("student_name", userLoginModel.getStudentName());
                                intent_confirm.putExtra("class_name", userLoginModel.getClassName());
                                // This case starts its screen at once, without the minimum splash
                                // delay, records the student comparison, then finishes.
                                SplashActivity.this.startActivity(intent_confirm);
                                judgeIsSameStudent(userLoginModel);
                                finish();
                                break;
                            case 5:
                                SPUtils.put(BaseApplication.getContext(), GetResourcesUtils.getResourcesString(BaseApplication.getContext(), R.string.key_path_soft_info), GetResourcesUtils.getResourcesString(BaseApplication.getContext(), R.string.key_value_get_net_token), userLoginModel.getToken());
                                Intent intent_token = new Intent(SplashActivity.this, PhoneVerificationActivity.class);
                                intent_token.putExtra("PhoneNum", userLoginModel.getPhone());
                                sleepTime(intent_token);
                                break;
                            case 6:
                                //登录成功 跳转至首页
                                SaveUserInfo.saveUserInfo(BaseApplication.getContext(), userLoginModel);
                                Intent intent_main = new Intent(SplashActivity.this, GrowingMainActivity.class);
                                // The launch extras are forwarded only when a KeyId arrived.
                                // Otherwise the main screen opens without them.
                                if (KeyId.length() > 0) {
                                    intent_main.putExtra("KeyId", KeyId);
                                    intent_main.putExtra("DynamicType", DynamicType);
                                    intent_main.putExtra("Tag", Tag);
                                    intent_main.putExtra("SendName", SendName);
                                }
                                sleepTime(intent_main);
                                // This runs before navigation, because sleepTime only posts the
                                // start of the next activity.
                                judgeIsSameStudent(userLoginModel);
                                break;
                            default:
                                finish();
                                break;
                        }
                    }
                } else {
                    //服务器数据返回失败 获取本地数据 进入程序
                    BaseApplication.showStringMsgToast("获取服务器数据失败");
                    getErrorInfo();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                getErrorInfo();
            }
        });
    }

    /**
     * Compares the returned student with the stored one. With no stored id, the new id (or an
     * empty string if it is null) is saved, and the same-student flag is left as it was. With a
     * stored id, only the flag is updated. For example, stored "A" and returned "B" sets the flag
     * to false, and the stored id stays "A".
     */
    private void judgeIsSameStudent(UserLoginModel userLoginModel) {
        String isSameStudentInfo = GetResourcesUtils.getResourcesString(this, R.string.key_user_info);
        String isSameStudentKey = GetResourcesUtils.getResourcesString(this, R.string.key_StudentId);
        String string = (String) SPUtils.get(this, isSameStudentInfo, isSameStudentKey, "");

        if (string.isEmpty()) {
            SPUtils.put(this, GetResourcesUtils.getResourcesString(this, R.string.key_user_info),
                    GetResourcesUtils.getResourcesString(this, R.string.key_StudentId), (userLoginModel.getStudentId() != null ? userLoginModel.getStudentId() : ""));
        } else {
            if (string.equals(userLoginModel.getStudentId())) {
                SPUtils.put(this, GetResourcesUtils.getResourcesString(this, R.string.key_user_info),
                        GetResourcesUtils.getResourcesString(this, R.string.key_is_same_student_id), true);
            } else {
                SPUtils.put(this, GetResourcesUtils.getResourcesString(this, R.string.key_user_info),
                        GetResourcesUtils.getResourcesString(this, R.string.key_is_same_student_id), false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap may be null when the default drawable was used, or already recycled, so both
        // are checked before recycling.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // Clearing all callbacks cancels both the pending navigation from sleepTime and any queued
        // runnableRef tick after the activity is gone.
        handlerCount.removeCallbacksAndMessages(null);
    }


    /**
     * 接收更新管理传回来的消息
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String userName = SPUtils.get(SplashActivity.this, userInfo, GetResourcesUtils.getResourcesString(SplashActivity.this, R.string.key_UserName), "").toString();
                    String userPwd = SPUtils.get(SplashActivity.this, userInfo, GetResourcesUtils.getResourcesString(SplashActivity.this, R.string.key_UserPwd), "").toString();
                    // Both the stored name and password must be present. The raw stored password
                    // is hashed just before validLogin.
                    if (userName == null || userName.length() <= 0 || userPwd == null || userPwd.length() <= 0) {
                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        sleepTime(intent);
                    } else {
                        String validLoginUrl = LaunchMethod.validLogin();
                        String pwd = ApiHttpSign.MD5(userPwd);
                        validLogin(validLoginUrl, userName, pwd);
                    }
                    break;
                case 1:
                    break;
                default:
                    finish();
                    break;
            }
        }
    };


    /**
     * Slow-network ticker that reposts itself every 1000 ms through handlerCount. Counting from
     * the first run: runs 1 to 10 raise count to 10, and run 11, about ten seconds in, shows the
     * toast unless an update is in progress, resets count and stops. Because of this return, it
     * fires once per launch and does not repeat.
     */
    private Runnable runnableRef = new Runnable() {
        @Override
        public void run() {
            if (count == 10) {
                if (!isUpdate)
                    BaseApplication.showStringMsgToast("当前网络不佳，请耐心等待");
                count = 0;
                return;
            }
            count += 1;
            Log.v("runnableRef", "count=" + count);
            handlerCount.postDelayed(runnableRef, 1000);
        }
    };

}
