/*
 * Shows a template page full screen in a WebView, with a bottom button that either switches an
 * album to this template or opens a local photo picker to begin a new album. onCreate sets the
 * window flags before super.onCreate, then initData configures the WebView by API level, attaches
 * its clients, reads the extras and loads the link only when it has an http or https scheme. When
 * the page reaches 100% progress, the progress bar is hidden and the button bar and return icon
 * appear. In replace mode, a server reply of "true" posts an EventBus event and finishes every
 * collected activity. Otherwise the picker result returns through onActivityResult and is passed
 * on to AddDynamicAlbumActivity.
 */
package growing.home.dynamicalbum;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.norrovio.R;
import com.eldevio.medialibrary.LocalFileBundle;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.common.ActivityCollector;
import growing.common.AndroidJavaScriptObject;
import growing.common.BaseApplication;
import growing.common.DefaultWebViewClient;
import growing.common.HttpUtil;
import growing.common.image.PhoneImageModel;
import growing.common.method.DynamicAlbumMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.swipeback.BaseNoAppcompatActivity;
import growing.model.EventCommonModel;

import java.util.ArrayList;

/**
 * 模板webView显示界面
 */
public class DynamicWebActivity extends BaseNoAppcompatActivity implements View.OnClickListener {

    /**
     * Extra keys filled by the list screen using these constants; the ALBUM_ID string matches that
     * screen's own constant.
     */
    public final static String DYNAMIC_ID = "dynamic_id";//模板id
    public final static String LINK_URL = "link_url";
    public final static String ALBUM_ID = "album_id";//成册id
    public final static String TEMPLATE_ID = "template_id";//模板id
    public final static String FORM_REPLACE_TEMPLATE = "form_replace_template";//是否是替换模板
    public final static String TEMPLATE_NAME = "template_name";//模板名称
    public final static String IMAGE_MODELS = "image_models";//选择的照片

    /**
     * Request code for the photo picker, checked in onActivityResult and passed to finishActivity.
     */
    private final static int SEL_LOCAL_PHOTO_CALL_BACK = 105;

    private WebView webView;
    private ProgressBar mProgressBar;
    private ImageView mReturn;
    private String mLinkUrl;
    private Button btnStart;
    private LinearLayout llButton;//按钮的容器布局

    private boolean isReplace;//是否是替换模板
    private String dynamicId;//模板id
    private String albumId;//成册id
    private String templateId;//模板id
    private String templateName;//模板名称

    /**
     * Seeded from the IMAGE_MODELS extra and later replaced by any type 6 event.
     */
    private ArrayList<PhoneImageModel> mImageModels;//从选择照片页面传递过来的照片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityCollector.addActivity(this);
        EventBus.getDefault().register(this);
        // Window features must be requested before content is added, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_web);
        initViews();
        initData();
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.dynamic_web_content_wv);
        mProgressBar = (ProgressBar) findViewById(R.id.dynamic_web_progress);
        llButton = (LinearLayout) findViewById(R.id.ll_dynamic_web_bottom);
        mReturn = (ImageView) findViewById(R.id.dynamic_web_return);
        btnStart = (Button) findViewById(R.id.btn_dynamic_web_start);

        //设置返回按钮和开始按钮监听
        mReturn.setOnClickListener(this);
        btnStart.setOnClickListener(this);
    }

    private void initData() {
        // API 19 and above get the full settings; older devices get a minimal setup with caching
        // turned off.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            initWebViewSettings(webView);
        } else {
            initWebSettings();
        }

        initWebViewClient();
        initWebChromeClient();//响应各种事件

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // These two have no defaults and are null when absent; a null link is rejected by
            // isWebUrl.
            dynamicId = bundle.getString(DYNAMIC_ID);
            mLinkUrl = bundle.getString(LINK_URL);

            albumId = bundle.getString(ALBUM_ID,"");
            templateId = bundle.getString(TEMPLATE_ID,"");
            templateName = bundle.getString(TEMPLATE_NAME,"");
            isReplace = bundle.getBoolean(FORM_REPLACE_TEMPLATE,false);
            mImageModels = (ArrayList<PhoneImageModel>) bundle.getSerializable(IMAGE_MODELS);
            // An empty link or one without an http(s) scheme leaves the WebView blank, while the
            // button still gets its label.
            if (isWebUrl(mLinkUrl)) {
                webView.loadUrl(mLinkUrl);
            }

            // The button label tells the user whether tapping commits a replacement or starts
            // photo selection.
            if(isReplace) {
                btnStart.setText("确定");
            } else {
                btnStart.setText("用这个做");
            }
        }
    }

    /**
     * The scheme is compared ignoring case, so "HTTPS" passes, while "file", a missing scheme,
     * null or an empty string return false.
     */
    private static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private void initWebViewSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webView.requestFocusFromTouch();
        //API level 17  --4.2(Build.VERSION_CODES.JELLY_BEAN_MR1)
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            //如果html的media标签没有使用autoPlay和loop属性，那么需要用户手动操作来激发播放动作
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        webSettings.setJavaScriptEnabled(true);
        // Exposes an AndroidJavaScriptObject to page scripts under the name "growingjs"; the
        // legacy settings path does the same.
        webView.addJavascriptInterface(new AndroidJavaScriptObject(this), "growingjs");

        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);           // 支持缩放
        webSettings.setBuiltInZoomControls(true);   // 设置支持缩放
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局 SINGLE_COLUMN
        webSettings.supportMultipleWindows();//支持多窗口
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);//启用或禁用DOM缓存
        webSettings.setDatabaseEnabled(true);//启用或禁用数据库
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//缓存模式
        webSettings.setAppCacheEnabled(true);//启用或禁用应用缓存
        webSettings.setAppCachePath(webView.getContext().getCacheDir().getAbsolutePath());//应用缓存
        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(true);

        // Images load automatically on KitKat and above; on older versions automatic loading is
        // turned off.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);  //支持自动加载图片
        } else {
            webSettings.setLoadsImagesAutomatically(false); //支持自动加载图片
        }

        //当为true时有光标
        webSettings.setNeedInitialFocus(true);

        //文件编码用UTF-8表示因为我们平常开发的过程中往往使用的都是UTF-8的编码
        // 可以在加载html和javascript和css文件的时候使用utf-8来告诉编码方式。
        webSettings.setDefaultTextEncodingName("UTF-8");

        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21, pages may mix https and http resources in compatibility mode.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);// 5.0增加，https/http混合加载，
        }

    }


    /**
     * 初始化webSettings
     */
    private void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= 17) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);//第一次调用之外的播放都需要触摸事件
        }
        // The legacy path bypasses the cache for every load, unlike LOAD_DEFAULT in the full
        // settings.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置是否使用缓存
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new
                AndroidJavaScriptObject(this), "growingjs");
    }

    /**
     * 初始化WebViewClient
     */
    private void initWebViewClient() {
        if (webView != null) {
            DefaultWebViewClient wvClient = new DefaultWebViewClient();
            webView.setWebViewClient(wvClient);
        }
    }

    /**
     * 初始化WebViewChromeClient
     */
    private void initWebChromeClient() {
        //响应事件
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The controls are revealed only once progress reaches exactly 100.
                mProgressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                    llButton.setVisibility(View.VISIBLE);
                    mReturn.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dynamic_web_start:
                // Replace mode sends the update request for the album and this template; otherwise
                // the local photo picker is opened.
                if(isReplace) {
                    String urlPath = DynamicAlbumMethod.updateDynamicAlbumTemplate(albumId,dynamicId);
                    updateDynamicAlbumTemplate(urlPath);
                } else {
                    // The picker uses loader type 1, allows up to 30 files and returns through
                    // SEL_LOCAL_PHOTO_CALL_BACK.
                    LocalFileBundle bundle = new LocalFileBundle.LocalFileBundleBuilder()
                            .setActivity(this)
                            .setLoaderType(1)
                            .setSelFileNum(30)
                            .setRequestCode(SEL_LOCAL_PHOTO_CALL_BACK)
                            .build();
                    bundle.startActivityForResult();
                }
                break;
            case R.id.dynamic_web_return:
                finish();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results for the picker's request code are handled, so a cancelled pick does
        // nothing.
        if (resultCode == RESULT_OK && requestCode == SEL_LOCAL_PHOTO_CALL_BACK) {
            finishActivity(SEL_LOCAL_PHOTO_CALL_BACK);
            // The picker's result extras become the extras for AddDynamicAlbumActivity, with a
            // template id and name added.
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                Intent intent = new Intent(DynamicWebActivity.this,
                        AddDynamicAlbumActivity.class);
                // This literal matches the TEMPLATE_ID key value.
                String key = "template_id";
                String dynamicId_;
                // On the normal path templateId defaults to "", so the dynamicId of the previewed
                // template is sent; a non-empty templateId takes precedence.
                if(!TextUtils.isEmpty(templateId)) {
                    dynamicId_ = templateId;
                } else {
                    dynamicId_ = dynamicId;
                }
                bundle.putString(key,dynamicId_);
                bundle.putString("template_name",templateName);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }
    }

    /**
     * 修改成册模板
     */
    private void updateDynamicAlbumTemplate(String urlPath) {
        new HttpUtil().sendSignPostNoParamsAsyncRequest(urlPath,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        HttpResultModel resultModel = HttpResultInfo
                                .strToHttpResultModel(info.result.trim());
                        // Success needs status 1 and data exactly "true"; status 1 with any other
                        // data shows no toast and keeps the screen open.
                        if (resultModel.getResponseStatus() == 1) {
                            //判断更换是否成功
                            if(resultModel.getData() != null && !resultModel.getData().isEmpty()
                                    && resultModel.getData().equals("true")) {
                                EventCommonModel commonModel = new EventCommonModel();
                                // A type 3 event is posted before the activities close, so
                                // registered subscribers receive it first.
                                commonModel.setType(3);
                                EventBus.getDefault().post(commonModel);
                                BaseApplication.showStringMsgToast("更换模板成功");
                                //关闭所有的之前的页面
                                ActivityCollector.finishAll();
                                finish();
                            }
                        } else {
                            BaseApplication.showStringMsgToast("更换模板失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A network failure only shows a toast; the user can tap the button again.
                        BaseApplication.showErrorNetworkToast();
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calls the page's audio.cutoff with true on pause and with false on resume, letting the
        // page control its own audio.
        String urlPath = "javascript:audio.cutoff(true)";
        webView.loadUrl(urlPath);
    }

    @Override
    public void onResume() {
        super.onResume();
        String urlPath = "javascript:audio.cutoff(false)";
        webView.loadUrl(urlPath);
    }

    public void onEventMainThread(EventCommonModel model) {
        if (model.getType() == 6) {
            mImageModels = model.getModels();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy, then the photo reference is cleared and
        // the EventBus registration is removed.
        webView.destroy();
        mImageModels = null;
        EventBus.getDefault().unregister(this);
    }
}
