/*
 * Shows a yearbook web page in a WebView and lets the user share it or attach a video to it.
 * onCreate binds the views and configures the WebView. It then calls initData, which reads a
 * YearbookListModel from the intent, loads its book URL and starts an asynchronous fetch of the
 * yearbook's edit info into mAddYearBookInfoModel. A video upload runs action sheet → permission
 * check → recorder (request 103) or local picker (request 104) → onActivityResult builds a
 * VideoModel → judgmentOrSetNetwork picks a path from the BaseApplication network flags →
 * senResourcesVideoModel queues the upload, posts an EventBus event and finishes the screen.
 * getResources pins the font scale to the default so system font size does not enlarge this
 * screen.
 */
package growing.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.common.image.PhoneImageModel;
import growing.common.image.PhoneVideoActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.YearbookMethod;
import growing.model.AddMoodModel;
import growing.model.AddYearbookInfoModel;
import growing.model.MenuModel;
import growing.model.SocketUploadFileModel;
import growing.model.VideoModel;
import growing.model.YearbookListModel;
import growing.more.SettingActivity;
import growing.more.VideoYearBookRecord;
import growing.myview.MyActionSheet;
import growing.sqlite.UploadSqliteDAL;
import growing.upload.httpupload.HttpUploadDAL;
import growing.upload.httpupload.UploadResourcesType;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 成长纪念册显示界面
 */
public class YearBookWebViewActivity extends AppCompatActivity implements View.OnClickListener, MyActionSheet.ActionSheetListener, pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {
    /**
     * Log tag shared by the share handlers and the edit-info request.
     */
    private static final String TAG = "LOADINGYEARBOOKWEBVIEW";
    /**
     * Source-retention IntDef, so it exists only for compile-time checks; BOOK_TYPE is the only
     * value it lists.
     */
    @IntDef(flag = true, value = {
            BOOK_TYPE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface loadingWeb {
    }

    /**
     * 传递的type
     */
    public static final String HTML_MODEL = "html_model";
    /**
     * Intent extra key read by initData with a default of 0; only BOOK_TYPE (1) fills
     * mYearbookListModel and mHtmlPath.
     */
    public static final String TYPE = "type";
    public static final int BOOK_TYPE = 1;
    /**
     * Regenerated on every senResourcesVideoModel call and used as the moodId, the key linking the
     * yearbook row in SQLite, and the EventBus payload, so all three refer to the same upload.
     */
    private String uploadId;//上传的MoodID
    private String mHtmlPath;
    private YearbookListModel mYearbookListModel;
    private WebView mWebview;
    private ProgressBar mProgressBar;
    /**
     * Guards a one-time reveal of the share button the first time load progress passes 40, so
     * later progress callbacks do not re-show it after the user hides it.
     */
    boolean isFirstShow = true;
    private ImageView mFloatingActionButton;
    private Button mBtnOff;
    private CommonShare mCommonShare;
    private RelativeLayout mReTitle;
    private TextView tvUploadMessage;
    private LinearLayout llCloseUpload;
    /**
     * Filled asynchronously by getNetYearBookEditInfor; if a video returns before that request
     * succeeds it stays null, and the video is then neither attached to it nor linked to the
     * yearbook in SQLite.
     */
    private AddYearbookInfoModel mAddYearBookInfoModel;
    private ArrayList<PhoneImageModel> mPhoneImageModels;
    private RelativeLayout rtNoMessage;
    /**
     * Toggle state for the title bar, flipped on each ACTION_DOWN on the page container.
     */
    private boolean isTitleShow = false;
    private RelativeLayout mYearBookWebview;
    /**
     * Set when the user leaves for settings from the Wi-Fi-only dialog; once true, the mobile-data
     * confirmation branch in judgmentOrSetNetwork is skipped. For example, with isSet true,
     * Wi-Fi-only off and only mobile data, the call falls through to the direct upload.
     */
    boolean isSet;

    /**
     * Binds the page container and makes a tap on it show or hide the title bar.
     */
    private void initView() {
        mYearBookWebview = (RelativeLayout) findViewById(R.id.year_book_webview);
        mYearBookWebview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN toggles, so a tap flips the bar once rather than once for down
                // and again for up.
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    if (isTitleShow){
                        mReTitle.setVisibility(View.GONE);
                    }else {
                        mReTitle.setVisibility(View.VISIBLE);
                    }
                    isTitleShow = !isTitleShow;
                }
                // Consuming the event also claims the rest of the gesture, so the move and up
                // events of the same touch come back to this listener.
                return true;
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls back into onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Request code 0 is the recording request made from onOtherButtonClick. Both permissions
        // are re-checked because this callback can report a subset, and recording needs camera and
        // microphone together.
        if (requestCode == 0) {
            if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
                videoRecord();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 0) {
            // Re-prompts only while nothing is permanently denied. The loop breaks at the first
            // camera or audio entry, so at most one new request is made, and it always asks for
            // both permissions again. For example, denied [RECORD_AUDIO] gives the audio rationale
            // with a request for both.
            if (perms.size() > 0 && !EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                for (String perm : perms) {
                    if (perm.equals(Manifest.permission.CAMERA)) {
                        EasyPermissions.requestPermissions(this, getString(R.string.please_camera), 0, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
                        break;
                    }
                    if (perm.equals(Manifest.permission.RECORD_AUDIO)) {
                        EasyPermissions.requestPermissions(this, getString(R.string.please_recoro_audio), 0, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: both init*View methods must bind the views before initWebSettings uses
        // mWebview and initData touches the banner, title and progress views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_year_book_webview);
        initView();
        initViews();
        initWebSettings(mWebview);
        initData();
    }

    /**
     * Reads the intent extras, loads the book page and then asks the server for the yearbook's
     * edit info.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // 0 = 默认值 1 = 加载成长纪念册
            final int type = bundle.getInt(TYPE, 0);
            switch (type) {
                case BOOK_TYPE:
                    // Only the BOOK_TYPE branch assigns mYearbookListModel, which every later line
                    // in this method reads.
                    mYearbookListModel = (YearbookListModel) bundle.getSerializable(HTML_MODEL);
                    mHtmlPath = mYearbookListModel.getBookUrl();
                    String title = mYearbookListModel.getYearbookName();
                    if (title != null) {
                        mLlText.setText(title == null ? "成长纪念册" : title);
                    }
                    break;
                default:
            }
            // isVideoUpload 0 shows the banner that invites the user to upload a video; any other
            // value keeps it hidden.
            if (mYearbookListModel.getIsVideoUpload() == 0) {
                rtNoMessage.setVisibility(View.VISIBLE);
            } else {
                rtNoMessage.setVisibility(View.GONE);
            }
            // The page is loaded and the progress and navigation clients are installed only for a
            // non-empty URL.
            if (mHtmlPath != null && mHtmlPath.length() > 0) {
                mWebview.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        mProgressBar.setProgress(newProgress);
                        // At 100 the load is complete: the progress bar goes away and the title
                        // bar appears.
                        if (newProgress == 100) {
                            mProgressBar.setVisibility(View.GONE);
                            mReTitle.setVisibility(View.VISIBLE);
                        }
                        // type is final so the anonymous client can capture it; the 40 threshold
                        // shows the share button before the page has fully loaded.
                        if (newProgress > 40 && type == BOOK_TYPE && isFirstShow) {
                            isFirstShow = false;
                            mFloatingActionButton.setVisibility(View.VISIBLE);
                            Log.d("webview11", "floatingActionButton==VISIBLE");
                        }
                    }
                });
                mWebview.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Every navigation is passed to GrowingUtil.loadSameHostOnly with the book
                        // URL as the reference, and returning true stops the WebView from loading
                        // the URL itself.
                        GrowingUtil.loadSameHostOnly(view, mHtmlPath, url);
                        return true;
                    }
                });
                mWebview.loadUrl(mHtmlPath);
            }
        }
        // Runs outside the extras check, so the edit-info fetch is attempted on every start; later
        // uploads need its result to link a video to the yearbook.
        getNetYearBookEditInfor(mYearbookListModel.getYearbookId());
    }

    private TextView mLlText;
    private LinearLayout mLlRetrun;
    private RelativeLayout mReShare;

    /**
     * Binds the page, share, banner and title views and registers this activity as the click
     * listener for all clickable ones.
     */
    private void initViews() {
        mWebview = (WebView) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.article_html_progress);
        mFloatingActionButton = (ImageView) findViewById(R.id.floatingActionButton);
        mFloatingActionButton.setOnClickListener(this); //点开分享选择
        mReShare = (RelativeLayout) findViewById(R.id.re_edit_share_ui);  //分享界面
        mBtnOff = (Button) findViewById(R.id.btn_switch); //关闭分享界面
        mBtnOff.setOnClickListener(this);
        mCommonShare = new CommonShare(this);
        tvUploadMessage = (TextView) findViewById(R.id.tv_upload_year_book_message);
        rtNoMessage = (RelativeLayout) findViewById(R.id.year_book_info_no_message);
        llCloseUpload = (LinearLayout) findViewById(R.id.year_book_warning_close);
        // The no-video banner starts hidden; initData decides whether to show it.
        rtNoMessage.setVisibility(View.GONE);
        tvUploadMessage.setOnClickListener(this);
        llCloseUpload.setOnClickListener(this);
        mLlRetrun = (LinearLayout) findViewById(R.id.ll_retrun);
        mLlRetrun.setOnClickListener(this);
        mLlText = (TextView) findViewById(R.id.ll_text);
        mReTitle = (RelativeLayout) findViewById(R.id.re_title);
    }

    /**
     * 设置webview 通用参数
     *
     * @param webview 要设置的WebView
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    private void initWebSettings(WebView webview) {
        // KITKAT and newer get the full configuration; older devices get only JavaScript, DOM
        // storage, the growingjs bridge and no caching.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            WebSettings webSettings = webview.getSettings();
            // Requests focus from touch so inputs inside the page can receive keyboard focus.
            webview.requestFocusFromTouch();
            //–允许与js 互动
            webSettings.setJavaScriptEnabled(true);
            //在js添加java 类，参二是其别名
            webview.addJavascriptInterface(new AndroidJavaScriptObject(this), "growingjs");
            //-设置支持视频播放
            webSettings.setPluginState(WebSettings.PluginState.ON);
            // Wide viewport together with overview mode fits the page width to the screen at first
            // display.
            webSettings.setUseWideViewPort(true); //– 支持内容重新布局
            webSettings.setLoadWithOverviewMode(true);
            // –设置可以支持缩放
            webSettings.setSupportZoom(true);
            //不显示缩放控件
            webSettings.setDisplayZoomControls(false);
            //–设置排版（单行排版）
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            //设置支持多窗口
            webSettings.supportMultipleWindows();
            webSettings.setSupportMultipleWindows(true);
            //开启DOM存储和数据库存储
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            //--设置缓存利用率 LOAD_DEFAULT 非离线 获取数据通过缓存，和 网络,LOAD_CACHE_ONLY 离线获取数据通过缓存,LOAD_NO_CACHE 非离线通过网络,LOAD_CACHE_ELSE_NETWORK 非离线通过缓存，没有取得在通过网络
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            //-设置使用缓存
            webSettings.setAppCacheEnabled(true);
            //设置缓存的路径
            webSettings.setAppCachePath(webview.getContext().getCacheDir().getAbsolutePath());
            //设置允许访问文件数据
            webSettings.setAllowFileAccess(true);
            webSettings.setNeedInitialFocus(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webSettings.setLoadsImagesAutomatically(true);
            } else {
                webSettings.setLoadsImagesAutomatically(false);
            }
            //-webview调用 requestFocus时设置其子试图是否可以获得焦点
            webSettings.setNeedInitialFocus(true);
            webSettings.setDefaultTextEncodingName("UTF-8");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Compatibility mode lets an HTTPS page load some HTTP subresources, which the
                // default mode from LOLLIPOP onward blocks.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        } else {
            WebSettings webSettings = webview.getSettings();
            // Older devices always bypass the cache and fetch from the network.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webview.addJavascriptInterface(new AndroidJavaScriptObject(this), "growingjs");
        }
    }

    @Override
    public void onClick(View v) {
        // The share panel and the floating share button are shown in alternation: opening one
        // hides the other.
        switch (v.getId()) {
            case R.id.btn_switch: //点击关闭分享
                mReShare.setVisibility(View.INVISIBLE);
                mFloatingActionButton.setVisibility(View.VISIBLE);
                Log.d("webview11", "floatingActionButton==VISIBLE11");
                break;
            case R.id.floatingActionButton://点击打开分享
                mReShare.setVisibility(View.VISIBLE);
                mFloatingActionButton.setVisibility(View.GONE);
                Log.d("webview11", "floatingActionButton==gone11");
                break;
            case R.id.tv_upload_year_book_message:
                // Tapping the banner text opens the record-or-pick sheet that starts a video
                // upload.
                showActionSheet();
                break;
            case R.id.year_book_warning_close:
                // Closing only hides the banner; it reappears on the next start or after a
                // cancelled or failed upload attempt.
                rtNoMessage.setVisibility(View.GONE);
                break;
            case R.id.ll_retrun:
                finish();
                break;
        }
    }

    /**
     * 腾讯分享回调
     */
    public void QQCallBack(View v) {
        Log.i(TAG, "QQCallBack: ");
        // Each share handler follows the same steps: give CommonShare the current yearbook, start
        // that target's share, then register the result listener.
        mCommonShare.setShareModel(mYearbookListModel);
        mCommonShare.share_QQFriend();
        callBack();
    }

    /**
     * QZone分享回调
     *
     * @param v
     */
    public void QzoneCallBack(View v) {
        Log.i(TAG, "QzoneCallBack: ");
        mCommonShare.setShareModel(mYearbookListModel);
        mCommonShare.share_QZone();
        callBack();
    }

    /**
     * 微信好友分享回调
     *
     * @param v
     */
    public void WechatCallBack(View v) {
        Log.i(TAG, "WechatCallBack: ");
        mCommonShare.setShareModel(mYearbookListModel);
        mCommonShare.share_WxFriend();
        callBack();
    }

    /**
     * 微信朋友圈分享回调
     *
     * @param v
     */
    public void WeixinFriendsCallBack(View v) {
        Log.i(TAG, "WeixinFriendsCallBack: ");
        mCommonShare.setShareModel(mYearbookListModel);
        mCommonShare.share_WechatMoments();
        callBack();
    }

    /**
     * Registered after the share call has started. Whatever result code arrives, it reopens the
     * share panel and hides the floating button.
     */
    private void callBack() {
        mCommonShare.setShareListener(new CommonShare.shareListener() {
            @Override
            public void shareResult(int result) {
                mReShare.setVisibility(View.VISIBLE);
                mFloatingActionButton.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ShareSDK when the screen is destroyed; it runs after super.onDestroy.
        ShareSDK.stopSDK(getBaseContext());
    }

    // 上传视频
    public void showActionSheet() {
        // The menu entries come from MenuDAL; onOtherButtonClick treats MenuIcon 0 as record and 1
        // as pick from phone.
        ArrayList<MenuModel> list = MenuDAL.getYearBookUploadSelecte();
        MyActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getResources().getString(R.string.string_cancel))
                .setOtherButtonTitles(list)
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
        // The action-sheet theme is applied after show() has been called on the builder.
        this.setTheme(R.style.ActionSheetStyleIOS7);
    }

    @Override
    public void onDismiss(MyActionSheet actionSheet, boolean isCancel) {
    }

    @Override
    public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel menu) {
        // The switch uses MenuIcon as the action code; any value other than 0 or 1 does nothing.
        switch (menu.MenuIcon) {
            case 0: // 拍摄视频
                try {
                    String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
                    // Request code 0 here is the same code the permission callbacks check, so a
                    // later grant resumes with videoRecord.
                    if (EasyPermissions.hasPermissions(this, perms)) {
                        videoRecord();
                    } else {
                        EasyPermissions.requestPermissions(this, getString(R.string.please_camera), 0, perms);
                    }
                }catch (Exception e){
                    // Any exception from the permission check or request is reported as a toast
                    // asking the user to check camera permission.
                    BaseApplication.showStringMsgToast("请检查下您是否禁用了照相权限");
                }
                break;
            case 1: // 从手机选择
                LocalVideo();
                break;
        }
    }

    /**
     * 独立录制界面
     */
    private void videoRecord() {
        // Starts the recorder with the yearbook id; its result comes back under request code 103.
        Intent intent = new Intent(this, VideoYearBookRecord.class);
        intent.putExtra("year_book_class_id", mYearbookListModel.getYearbookId());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 103);
    }

    /**
     * 从本地选择视频
     */
    private void LocalVideo() {
        // Opens the phone video picker with an empty preselection and a flag marking the call as
        // coming from this screen; its result comes back under request code 104.
        Intent intent = new Intent(this, PhoneVideoActivity.class);
        Bundle bundle = new Bundle();
        ArrayList<PhoneImageModel> models = new ArrayList<>();
        bundle.putSerializable("selecteImage", models);
        // 本次时从成长纪念页面掉转过来的所以设置值为true
        bundle.putBoolean("is_form_add_video", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, 104);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled recording or pick returns silently.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 103: // 录制视频
                        // The recorder returns the path, name and format as separate extras;
                        // VIDEO_COVER is read but not used below.
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            String coverImagePath = bundle.getString("VIDEO_COVER");
                            String getLocalPath = bundle.getString("VIDEO_LOCAL_PATH");
                            String videoName = bundle.getString("VIDEO_NAME");
                            String videoMp4 = bundle.getString("VIDEO_FORMAT");
                            // The stored name is VIDEO_NAME followed directly by VIDEO_FORMAT, and
                            // senResourcesVideoModel later takes the extension from this combined
                            // name.
                            if (getLocalPath != null) {
                                String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
                                VideoModel videoModel = new VideoModel();
                                videoModel.setMp4Url(getLocalPath);
                                videoModel.setVideoName(videoName + videoMp4);
                                videoModel.setAddDate(DateUtil.getNow());
                                videoModel.setId(UUID.randomUUID().toString());
                                videoModel.setNewResources(true);
                                videoModel.setAdderId(userId == null ? "" : userId);
                                // Attaches the video to the fetched edit info when the fetch has
                                // finished; otherwise the upload proceeds without it.
                                if (mAddYearBookInfoModel != null) {
                                    mAddYearBookInfoModel.setChildVideo(videoModel);
                                }
                                //封装VideoModel
                                judgmentOrSetNetwork(videoModel);
                            }

                        }
                        break;
                    case 104: // 本地相册选择视频
                        Bundle localhostBundle = data.getExtras();
                        if (localhostBundle != null) {
                            mPhoneImageModels = (ArrayList<PhoneImageModel>) localhostBundle.getSerializable("selecteImage");
                            // Exactly one selected item is required; an empty or multi-item
                            // selection is ignored.
                            if (mPhoneImageModels != null && mPhoneImageModels.size() == 1) {
                                PhoneImageModel localhostModel = mPhoneImageModels.get(0);
                                String localPath = localhostModel.getPhotoPath(); //视频当前路径
                                if (localPath != null && localPath.length() > 0) {
                                    String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
                                    VideoModel videoModel = new VideoModel();
                                    videoModel.setMp4Url(localPath);
                                    videoModel.setVideoName(localhostModel.getName());
                                    videoModel.setAddDate(DateUtil.getNow());
                                    videoModel.setId(UUID.randomUUID().toString());
                                    videoModel.setNewResources(true);
                                    videoModel.setAdderId(userId == null ? "" : userId);
                                    if (mAddYearBookInfoModel != null) {
                                        mAddYearBookInfoModel.setChildVideo(videoModel);
                                    }
                                    //封装VideoModel
                                    judgmentOrSetNetwork(videoModel);
                                }
                            }
                        }
                        break;
                }
                break;
        }
    }

    /**
     * 判断网络 设置网络
     *
     * @param videoModel
     */
    private void judgmentOrSetNetwork(final VideoModel videoModel) {
        File file = new File(videoModel.getMp4Url().replace("file://", ""));
        String fileSize = Formatter.formatFileSize(this, file.length());
        // With neither Wi-Fi nor mobile data the upload is dropped, and the banner is shown again
        // so the user can retry.
        if (!BaseApplication.S_IsWifiConnection && !BaseApplication.S_IsMobileConnection) {
            BaseApplication.showStringMsgToast("请检查当前网络是否连接");
            rtNoMessage.setVisibility(View.VISIBLE);
        } else if (BaseApplication.S_IsJustWifi && !BaseApplication.S_IsWifiConnection && BaseApplication.S_IsMobileConnection) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage("当前网络处于非WIFI环境，如继续上传请前往设置界面将“仅在WIFI下上传”关闭\n" + "(本次上传预计消耗"+fileSize+"流量)")
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            rtNoMessage.setVisibility(View.VISIBLE);
                        }
                    })
                    .setNegativeButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isSet = true;
                            startActivity(new Intent(YearBookWebViewActivity.this, SettingActivity.class));
                        }
                    })
                    .create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else if (!BaseApplication.S_IsJustWifi && !BaseApplication.S_IsWifiConnection && BaseApplication.S_IsMobileConnection && !isSet) { //文本提示
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage("您正在使用非WIFI网络上传视频,会产生手机流量，是否继续上传？\n"+ "(本次上传预计消耗"+fileSize+"流量)")
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            rtNoMessage.setVisibility(View.VISIBLE);
                        }
                    })
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            senResourcesVideoModel(videoModel);
                        }
                    })
                    .create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else {
            // Reached when Wi-Fi is connected, or when isSet has skipped the confirmation; uploads
            // at once.
            senResourcesVideoModel(videoModel);
        }

    }

    /**
     * 获取纪念册编辑信息
     */
    private void getNetYearBookEditInfor(String yearBookId) {
        if (yearBookId == null) {
            return;
        }
        String childID = GlobalVariable.getGlobalVariable().getCurrentChildId();
        if (childID == null) {
            return;
        }
        String yearUrlPath = YearbookMethod.getYearBookInfor(childID, yearBookId);
        if (yearUrlPath == null) {
            return;
        }
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(yearUrlPath, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The body is trimmed before parsing, and HttpResultInfo turns it into a
                // status-and-data envelope.
                String result = responseInfo.result.trim().toString();
                if (result != null) {
                    HttpResultModel httpResultModel = HttpResultInfo
                            .strToHttpResultModel(result);
                    if (httpResultModel != null) {
                        // Status 1 marks success; the data field is parsed by Gson into
                        // AddYearbookInfoModel, and a null parse keeps the previous value.
                        if (httpResultModel.getResponseStatus() == 1) { //成功返回
                            Gson gson = new Gson();
                            Type type = new TypeToken<AddYearbookInfoModel>() {
                            }.getType();
                            AddYearbookInfoModel addfileModel = gson.fromJson(httpResultModel.getData(), type);
                            if (addfileModel != null) {
                                mAddYearBookInfoModel = addfileModel; //获取到用户当前小孩的网络数据
                            }
                        } else {
                            // A non-success status is only logged, and onFailure below is empty,
                            // so a failed fetch only leaves the edit info unset.
                            Log.i(TAG, "onSuccess: Error" + httpResultModel.getResponseStatus());
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    //上传视频
    private void senResourcesVideoModel(VideoModel videoModel){
        AddMoodModel addMoodModel = new AddMoodModel();
        uploadId = UUID.randomUUID().toString();
        // addType 6 and uploadtype 6 below both mark this record as a video upload; the unused
        // album, content, semester and shoot-date fields are blank strings.
        addMoodModel.addType = 6; //6 上传视频
        addMoodModel.albumId = "";
        addMoodModel.content = "";
        addMoodModel.moodId = uploadId;
        addMoodModel.studentId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        addMoodModel.userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
        addMoodModel.classId = GlobalVariable.getGlobalVariable().getCurrentClassId();
        addMoodModel.semesterId = "";

        SocketUploadFileModel mSocketUploadFileModel = new SocketUploadFileModel();
        mSocketUploadFileModel.localpath = videoModel.getMp4Url();
        mSocketUploadFileModel.moodid = addMoodModel.moodId;
        // The server-side file name is a fresh UUID, a dot, and whatever GetExtensionName returns
        // for the video name. The fileId reuses the same UUID, so the stored name always begins
        // with the file's own id.
        String videoKey = GetExtensionName.getExtensionName(videoModel.getVideoName());
        String id = UUID.randomUUID().toString();
        String serverName = id + "." + videoKey;
        mSocketUploadFileModel.fileId = id;
        mSocketUploadFileModel.serverName = serverName;
        mSocketUploadFileModel.fileName = videoModel.getVideoName();
        mSocketUploadFileModel.serverpath = "/ChildPlat/Yearbook/Video/"; //上传的文件路径
        mSocketUploadFileModel.shootDate = ""; //拍摄时间
        mSocketUploadFileModel.uploadFileType = 1;
        mSocketUploadFileModel.uploadtype = 6;
        mSocketUploadFileModel.fileSeize = 0;
        // The file map is keyed by fileId, so fileCount here is always 1.
        addMoodModel.fileList.put(mSocketUploadFileModel.fileId, mSocketUploadFileModel);
        addMoodModel.fileCount = addMoodModel.fileList.size();

        UploadSqliteDAL uploadSqliteDAL = new UploadSqliteDAL(this);
        // The mood row is saved first; the yearbook link row, keyed by uploadId and serverName, is
        // added only when the edit info was fetched.
        uploadSqliteDAL.addMoodInfo(addMoodModel);
        if (mAddYearBookInfoModel != null){
            uploadSqliteDAL.addUploadYearBook(mAddYearBookInfoModel,uploadId,serverName);
        }
        // The upload is queued as a yearbook resource. The event then tells listeners, keyed by
        // uploadId, that the background upload has started, and the screen closes.
        HttpUploadDAL.addUploadMoodInfo(YearBookWebViewActivity.this, addMoodModel, true, UploadResourcesType.成长纪念册);
        EventBus.getDefault().post(new EventData(uploadId, "type_yearbook_background_upload_success"));
        finish();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources resets a non-default font scale before the superclass applies the
        // new configuration.
        if (newConfig.fontScale != 1.0f)
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1.0f) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }
}
