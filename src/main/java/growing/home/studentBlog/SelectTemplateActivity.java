/*
 * Lets the user preview a blog under different templates in a WebView and save the chosen template
 * to the server. initData sets up the WebView, then either uses a BlogDetailModel passed in the
 * Intent or fetches the blog detail over HTTP. Both paths load the blog page and then request the
 * template list, which fills a horizontal RecyclerView. Tapping a template reloads the page with a
 * tmpl query parameter and records templateId, and the toolbar confirm button posts blogId and
 * templateId. The fields blogUrl, templateId and isSelectTemplate are shared by these callbacks,
 * and isSelectTemplate decides whether the page's music is started or stopped through JavaScript
 * calls.
 */
package growing.home.studentBlog;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.common.AndroidJavaScriptObject;
import growing.common.BaseApplication;
import growing.common.DefaultWebViewClient;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.LoadingDilaog;
import growing.common.Theme.ToolBarDefaultActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.MindMethod;
import growing.home.studentBlog.adapter.SelcetTemplateAdapter;
import growing.home.studentBlog.model.BlogTemplateModel;
import growing.model.BlogDetailModel;
import growing.model.EventBusModel;
import growing.more.beautifularticle.ClassBlogInfoActivity;

import java.util.ArrayList;

public class SelectTemplateActivity extends ToolBarDefaultActivity implements View.OnClickListener{

    private WebView webView;
    private ProgressBar mProgressBar;
    private RecyclerView mRecyclerView;
    private SelcetTemplateAdapter mAdapter;
    /**
     * Becomes true only when the user taps a template. onResume and the server callbacks read it
     * to decide between playMusic and stopMusic.
     */
    private boolean isSelectTemplate = false;
    /**
     * Intent extra keys read in initData. BLOG_ID is also written when updateBlogTemplate opens
     * ClassBlogInfoActivity.
     */
    public final static String BLOG_ID = "blog_id";
    public final static String BLOG_URL = "blog_url";
    public final static String BLOG_DETAIL_MODEL = "blog_detail_model";
    public final static String IS_FROM_BLOG_INFO = "is_from_blog_info";
    /**
     * Filled only from the Intent extra. getBlogDetail parses the fetched detail into a local
     * variable of the same name, so this field stays null on that path.
     */
    private BlogDetailModel mBlogDetailModel = null;
    private LoadingDilaog pDialog;
    private String blogId;
    /**
     * Base page address. Template previews append "?tmpl=" and a style name to it, so it must be
     * set before any template is tapped.
     */
    private String blogUrl;
    /**
     * The template sent on save. It comes from the blog detail, from the first template when the
     * blog has none, or from the last template tapped.
     */
    private String templateId;
    private boolean isFirst = true;
    /**
     * Chooses the success path in updateBlogTemplate: notify through EventBus, or open
     * ClassBlogInfoActivity.
     */
    private boolean isFromBlogInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_template);
        initViews();
        initData();
    }

    private void initViews() {
        if (mTxtTitle != null) {
            mTxtTitle.setTextSize(20);
            mTxtTitle.setText(getTitle()!=null?getTitle():"选择模板");
        }
        // Replaces whatever the toolbar edit area holds with a single confirm label. The click
        // listener is on the container, so onClick matches R.id.ll_edit rather than the label.
        if (mLlEdit != null) {
            mLlEdit.removeAllViews();
            TextView textView = new TextView(this);
            textView.setTextSize(16);
            mLlEdit.addView(textView);
            textView.setText("确定");
            textView.setGravity(Gravity.CENTER);
            mLlEdit.setGravity(Gravity.CENTER);
            mLlEdit.setOnClickListener(this);
        }
        webView = (WebView) findViewById(R.id.select_template_html_content_wv);
        mProgressBar = (ProgressBar) findViewById(R.id.select_template_progress);
        mRecyclerView = (RecyclerView) findViewById(R.id.select_template_recyclerview);
    }
    private void initData() {
        // API 19 and later get the full settings set. Older versions get a smaller set with
        // caching turned off. Both expose the same JavaScript interface.
        if(Build.VERSION.SDK_INT>=19){
            initWebViewSettings(webView);
        }else {
            initWebSettings();
        }
        // Both clients are installed before any loadUrl call below, so every page load reports
        // progress to mProgressBar.
        initWebViewClient();
        initWebChromeClient();

        mAdapter = new SelcetTemplateAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        Intent mIntent = getIntent();
        Bundle mBundle = mIntent.getExtras();
        // With no extras, no page or template list is loaded and no dialog is shown. Only the
        // template click listener is installed.
        if (mBundle != null) {
            isFromBlogInfo = mBundle.getBoolean(IS_FROM_BLOG_INFO, false);

            // isSelectTemplate is still false at this point, so this branch issues stopMusic.
            if(isSelectTemplate){
                playMusic();
            }else {
                stopMusic();
            }

            // blogUrl defaults to an empty string, but whichever detail source is used below
            // overwrites it.
            blogId = (String) mBundle.get(BLOG_ID);
            blogUrl = mBundle.getString(BLOG_URL, "");
            mBlogDetailModel = (BlogDetailModel) mBundle.getSerializable(BLOG_DETAIL_MODEL);
            // A passed-in model skips the detail request. Its template id goes to
            // getBlogTemplateList so the adapter can mark that template as current.
            if(mBlogDetailModel!=null){
                blogUrl = mBlogDetailModel.getBlogUrl();
                templateId = mBlogDetailModel.getTemplateId();
                webView.loadUrl(mBlogDetailModel.getBlogUrl());
                getBlogTemplateList(mBlogDetailModel.getTemplateId());
            }else {
                String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
                String getBlogDetailStr = MindMethod.getBlogDetail(blogId,userId);
                getBlogDetail(getBlogDetailStr);
            }
            // Shown after the requests are started. Each success or failure callback closes it.
            showDialog();
        }
        mAdapter.setOnClickListener(new SelcetTemplateAdapter.onTemplateClickListener() {
            @Override
            public void templateClick(int position, BlogTemplateModel model) {
                // For a blogUrl U and a style name S, this loads U?tmpl=S, which previews the blog
                // under that template without saving anything.
                webView.loadUrl(blogUrl+"?tmpl="+model.getTemplateStyleName());
                // Tells the adapter which id and position are now current so it can highlight that
                // item.
                mAdapter.changeModel(model.getId(),position);
                templateId = model.getId();

                playMusic();
                isSelectTemplate = true;
            }
        });
    }



    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ll_edit:
                showDialog();
                // Sends whichever templateId is current at the moment of the tap. The dialog stays
                // up until updateBlogTemplate's callback closes it.
                String url = MindMethod.updateBlogTemplate(blogId,templateId);
                updateBlogTemplate(url);
                break;
        }
    }

    /**
     * 设置WebView属性
     * @param webView
     */
    private void initWebViewSettings(WebView webView) {
        WebSettings webSetting = webView.getSettings();
        webView.requestFocusFromTouch();
        if (Build.VERSION.SDK_INT >= 17) {
            // Lets the page start audio without a user tap, which playMusic relies on.
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }
        webSetting.setJavaScriptEnabled(true);
        //设置mindweb
        webView.addJavascriptInterface(new AndroidJavaScriptObject(this), "growingjs");
        //设置保存密码
        webSetting.setSavePassword(false);
        // 设置插件状态
        webSetting.setPluginState(WebSettings.PluginState.ON);
        //将图片调整到合适的大小
        webSetting.setUseWideViewPort(true);
        // Together with the wide viewport, this scales the page so its full width fits the screen.
        webSetting.setLoadWithOverviewMode(true);
        // 缩放操作
        webSetting.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
        webSetting.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSetting.setDisplayZoomControls(false); //隐藏原生的缩放控件 去除 webview 里放大缩小的图标
        // 其他细节操作
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.supportMultipleWindows();
        webSetting.setSupportMultipleWindows(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        // Normal cache use, backed by DOM storage, a database and an app cache placed in the app's
        // cache directory.
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setAppCacheEnabled(true);
        String cacheDirPath = webView.getContext().getCacheDir().getAbsolutePath();
        webSetting.setAppCachePath(cacheDirPath);
        //设置访问文件
        webSetting.setAllowFileAccess(true);
        webSetting.setNeedInitialFocus(true);
        if (Build.VERSION.SDK_INT >= 19) {
            webSetting.setLoadsImagesAutomatically(true);
        } else {
            webSetting.setLoadsImagesAutomatically(false);
        }
        webSetting.setNeedInitialFocus(true);
        webSetting.setDefaultTextEncodingName("UTF-8");

        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and later, allows a secure page to load some insecure sub-resources in
            // compatibility mode.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

    }
    private void initWebSettings() {
        WebSettings webSetting = webView.getSettings();
        if (Build.VERSION.SDK_INT >= 17) {
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }
        // Older devices always fetch pages from the network instead of the cache.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);

        //设置Mindweb
        webView.addJavascriptInterface(new AndroidJavaScriptObject(this), "growingjs");

        if (Build.VERSION.SDK_INT >= 21) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * 设置WebViewClient
     */
    private void initWebViewClient() {
        if (webView != null) {
            DefaultWebViewClient defaultWebViewClient = new DefaultWebViewClient();
            webView.setWebViewClient(defaultWebViewClient);
        }
    }

    /**
     * 设置WebViewChromeClient
     */
    private void initWebChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Tracks page load progress from 0 to 100 and hides the bar at 100. Nothing makes
                // it visible again, so later template reloads show no bar.
                mProgressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Fetches the blog detail with a signed GET. On status 1 it repeats what initData does with a
     * passed-in model: store the URL and template id, load the page, then chain
     * getBlogTemplateList.
     */
    private void getBlogDetail(String urlStr) {
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(urlStr, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Closed on any successful response before parsing. The template request started
                // below closes it again when it finishes.
                closeDialog();
                String resString = responseInfo.result.trim().toString();
                if (resString != null) {
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(resString);
                    if (httpResultModel != null) {
                        // Only status 1 counts as success. Any other status just closes the
                        // dialog, leaving the WebView empty and the template list unrequested.
                        if (httpResultModel.getResponseStatus() == 1) {
                            BlogDetailModel mBlogDetailModel = new Gson().fromJson(httpResultModel.getData(), new TypeToken<BlogDetailModel>() {
                            }.getType());
                            blogUrl = mBlogDetailModel.getBlogUrl();
                            templateId = mBlogDetailModel.getTemplateId();
                            webView.loadUrl(mBlogDetailModel.getBlogUrl());
                            getBlogTemplateList(mBlogDetailModel.getTemplateId());

                            // Reapplies the music state after requesting the page.
                            // isSelectTemplate is normally still false here, so the music is
                            // stopped.
                            if(isSelectTemplate){
                                playMusic();
                            }else {
                                stopMusic();
                            }
                        } else {
                            closeDialog();
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
                closeDialog();
            }
        });
    }

    /**
     * Loads the full template list and hands it to the adapter with mTemplateId marked as current.
     * mTemplateId may be null when the blog has no template yet.
     */
    private void getBlogTemplateList(final String mTemplateId) {
        final String getBlogTemplateListStr = MindMethod.getBlogTemplateList();
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(getBlogTemplateListStr, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDialog();
                String resString = responseInfo.result.trim().toString();
                if (resString != null) {
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(resString);
                    if (httpResultModel != null) {
                        if (httpResultModel.getResponseStatus() == 1) {
                            ArrayList<BlogTemplateModel> models = new Gson().fromJson(httpResultModel.getData(), new TypeToken<ArrayList<BlogTemplateModel>>() {
                            }.getType());
                            // A null or empty list leaves the adapter and the page unchanged.
                            if(models!=null&&models.size()>0){
                                mAdapter.addModels(models,mTemplateId);
                                // If the blog has no template, the first one is previewed,
                                // highlighted at position 0 and stored as templateId, so pressing
                                // confirm right away saves it.
                                if(mTemplateId==null){
                                    BlogTemplateModel model = models.get(0);
                                    webView.loadUrl(blogUrl+"?tmpl="+model.getTemplateStyleName());
                                    mAdapter.changeModel(model.getId(),0);
                                    templateId = model.getId();
                                }

                                if(isSelectTemplate){
                                    playMusic();
                                }else {
                                    stopMusic();
                                }
                            }
                        } else {
                            closeDialog();
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
                closeDialog();
            }
        });
    }

    /**
     * 展示dialog
     */
    private void showDialog() {
        // The dialog is created once and reused for both the initial load and the save.
        if (!isFinishing() && pDialog == null) {
            pDialog = new LoadingDilaog(this, R.style.dialogP);
        }
        pDialog.show();
        pDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 关闭dialog
     */
    private void closeDialog() {
        // Only dismisses a dialog that exists and is showing, so the many callbacks can call this
        // repeatedly without error.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * 更新博客模板
     * @param url
     */
    protected void updateBlogTemplate(String url) {
        HttpUtil httpUtil = new HttpUtil();
        // POST with no body. The url built in onClick already carries blogId and templateId.
        httpUtil.sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String resString = responseInfo.result.trim();
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(resString);
                if (httpResultModel != null && httpResultModel.getResponseStatus() == 1) {
                    // Success needs both status 1 and a data string exactly equal to "true". Any
                    // other result only closes the dialog and keeps this screen open.
                    if ("true".equals(httpResultModel.getData())) {
                        closeDialog();
                        // When opened from the blog info screen, that screen is notified by
                        // posting an EventBusModel of type 19. Otherwise ClassBlogInfoActivity is
                        // started with the blog id, and SINGLE_TOP reuses an instance already on
                        // top of the stack. Both paths finish this activity.
                        if(isFromBlogInfo){
                            EventBusModel model = new EventBusModel();
                            model.setType(19);
                            EventBus.getDefault().post(model);

                            BaseApplication.showStringMsgToast("保存模版成功");
                        }else {
                            Intent intent = new Intent(SelectTemplateActivity.this, ClassBlogInfoActivity.class);
                            intent.putExtra(BLOG_ID, blogId);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                        finish();
                    } else {
                        closeDialog();
                    }
                } else {
                    closeDialog();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeDialog();
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog so it does not outlive the activity window, then releases
        // the WebView.
        closeDialog();
        webView.destroy();
    }

    /**
     * 当Activity不在前台的时候，停止听音乐
     */
    @Override
    public void onPause() {
        super.onPause();
        stopMusic();
    }

    /**
     * 当Activity回到前台时，如果已选择模板则播放音乐，否则停止
     */
    @Override
    public void onResume() {
        super.onResume();
        if(isSelectTemplate){
            playMusic();
        }else {
            stopMusic();
        }

    }
    /**
     * Runs audio.cutoff(false) in the currently loaded page through a javascript: URL. stopMusic
     * passes true instead.
     */
    private void playMusic() {
        webView.loadUrl("javascript:audio.cutoff(false)");
    }
    /**
     * 停止音乐
     */
    private void stopMusic() {
        webView.loadUrl("javascript:audio.cutoff(true)");
    }

}
