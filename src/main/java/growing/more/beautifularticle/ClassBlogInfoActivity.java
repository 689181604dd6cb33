/*
 * Shows one blog post: it fetches the post's detail and an editable copy of it from the server at
 * the same time, loads the post's URL into a WebView, and fills the bottom bar with like and
 * comment counts. mBlogDetailModel stays null until the detail response arrives, and the actions
 * that need it check it first. The owner gets a popup with delete, edit and template actions.
 * EventBus is registered in onCreate and unregistered in onDestroy. Posted events carry blogIndex,
 * and incoming events update the comment badge or trigger a reload through mHandler.
 */
package growing.more.beautifularticle;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.common.AndroidJavaScriptObject;
import growing.common.BaseApplication;
import growing.common.DefaultPopupWindow;
import growing.common.DefaultWebViewClient;
import growing.common.GlobalVariable;
import growing.common.GrowingUtil;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.HomePageMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.MindMethod;
import growing.home.studentBlog.EditMindActivity;
import growing.home.studentBlog.SelectTemplateActivity;
import growing.home.studentBlog.model.AddBlogModel;
import growing.model.AddGoodModel;
import growing.model.BlogDetailModel;
import growing.model.EventBusModel;
import growing.myview.MyAlertDialog;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import org.apache.http.entity.StringEntity;

/**
 * mLlEdit and mTxtTitle are inherited from ToolBarActivity. This one listener serves every
 * clickable view, and onClick tells them apart by view id.
 */
public class ClassBlogInfoActivity extends ToolBarActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in initData. BLOG_INDEX is also passed on to the comment screen, and
     * it is set as the index of every EventBusModel this screen posts.
     */
    public final static String IS_MYSELF = "is_myself";
    public static final String BLOG_ID = "blog_id";
    public static final String BLOG_INDEX = "blog_index";
    private TextView mTxtAddGood;
    /**
     * Null until getBlogDetail succeeds and setInfo stores it. Like and share do nothing while it
     * is null, and the template screen then receives no model.
     */
    private BlogDetailModel mBlogDetailModel = null;
    /**
     * Filled by getBlogForUpdate. While it is still null, the edit screen receives only the blog
     * id.
     */
    private AddBlogModel mAddBlogModel = null;
    private RelativeLayout mReAddGood;
    private RelativeLayout mReComment;
    private RelativeLayout mReShare;
    private WebView webView;
    private DefaultPopupWindow pop;
    private String blogId;
    private String TemplateId;
    /**
     * Read from the intent. It only decides whether the toolbar edit button, and so the owner
     * popup, can be reached.
     */
    private boolean isMyself;
    private ProgressBar mProgressBar;
    private int blogIndex = 0;
    private LinearLayout mLayoutBottom;
    /**
     * Starts at the detail model's comment count and then changes with type-16 events. The badge
     * is hidden whenever it is 0.
     */
    private int mCommentNum;
    private TextView tvCommentCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any request starts, so events are received for the screen's whole
        // life. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_class_blog_info);
        // The order matters: initData uses webView and mLlEdit found by initViews, and setEvent
        // attaches listeners to views that initViews looked up.
        initViews();
        initData();
        setEvent();
    }

    private SweetAlertDialog pDialog;

    private void initViews() {
            ImageView ivEdit = new ImageView(this);
            ivEdit.setImageResource(R.drawable.dynamic_edit);
            this.mLlEdit.addView(ivEdit);
            this.mLlEdit.setGravity(Gravity.CENTER);
            this.mLlEdit.setOnClickListener(this);
            webView = (WebView) findViewById(R.id.class_blog_html_content_wv);
            mProgressBar = (ProgressBar) findViewById(R.id.class_blog_progress);
            mLayoutBottom = (LinearLayout)findViewById(R.id.ll_class_blog_good_and_comment);
            // Hidden until setInfo shows it after a successful detail response, so the like,
            // comment and share buttons can't be used before the model exists.
            mLayoutBottom.setVisibility(View.GONE);
            View contentView = View.inflate(this, R.layout.activity_blog_popwindow, null);
            TextView txtBlogTemplet = (TextView) contentView.findViewById(R.id.txt_blog_templet);
            TextView txtBlogEdit = (TextView) contentView.findViewById(R.id.txt_blog_edit);
            TextView txtBlogDelete = (TextView) contentView.findViewById(R.id.txt_blog_delete);
            View llBlogBg = contentView.findViewById(R.id.ll_blog_bg);
            // The popup covers the whole screen. A tap on its background view ll_blog_bg dismisses
            // it (see onClick).
            pop = new DefaultPopupWindow(this, contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            txtBlogDelete.setOnClickListener(this);
            txtBlogEdit.setOnClickListener(this);
            txtBlogTemplet.setOnClickListener(this);
            llBlogBg.setOnClickListener(this);
            mReAddGood = (RelativeLayout) findViewById(R.id.re_add_good);
            mTxtAddGood = (TextView) findViewById(R.id.txt_add_good);
            mReComment = (RelativeLayout) findViewById(R.id.re_comment);
            mReShare = (RelativeLayout) findViewById(R.id.re_share);
            tvCommentCount = (TextView)findViewById(R.id.tv_comment_count);
    }

    protected void setEvent() {
        if (mReAddGood != null) {
            mReAddGood.setOnClickListener(this);
        }
        mReShare.setOnClickListener(this);
        mReComment.setOnClickListener(this);
    }

    private void initData() {
        // 初始化分享
        ShareSDK.initSDK(getApplicationContext());
        // Android 4.4 and newer get the full setup in initWebViewSettings. Older versions get only
        // the minimal no-cache, JavaScript and DOM storage setup in initWebSettings.
        if (Build.VERSION.SDK_INT >= 19) {
            initWebViewSettings(webView);
        } else {
            initWebSettings();
        }
        initWebViewClient();
        initWebChromeClient();
        // Without extras nothing is requested: blogId stays null, no dialog is shown and the
        // bottom bar stays hidden.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            blogId = bundle.getString(BLOG_ID);
            // getInt returns 0 when the extra is absent, so a missing index is reported as row 0
            // in posted events.
            blogIndex = bundle.getInt(BLOG_INDEX);
            isMyself = bundle.getBoolean(IS_MYSELF, false);
            if (isMyself) {
                mLlEdit.setVisibility(View.VISIBLE);
            } else {
                mLlEdit.setVisibility(View.GONE);
            }
            // The dialog is shown once here for both requests. The first of the two callbacks to
            // return closes it.
            showDialog();
            // 博文详情
            String gLoc = GlobalVariable.getGlobalVariable().getCurrentUserId();
            // The detail URL includes the current user id. The isGood flag in the response then
            // decides the like button's state in setInfo.
            String url = MindMethod.getBlogDetail(blogId, gLoc);
            getBlogDetail(url);
            // 获取博文详情，用于修改博文
            String urlUpdate = MindMethod.getBlogForUpdate(blogId);
            getBlogForUpdate(urlUpdate);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only reachable when isMyself made the edit button visible.
            case R.id.ll_edit:
                if (pop != null) {
                    pop.showNougatApp(v, this.mTxtTitle);
                }
                break;
            case R.id.re_add_good:
                if (mBlogDetailModel != null) {
                    addGood();
                }
                break;
            case R.id.re_share:
                if (mBlogDetailModel != null) {
                    shareBlog();
                }
                break;
            case R.id.ll_blog_bg:
                if (pop != null) {
                    pop.dismiss();
                }
                break;
            case R.id.txt_blog_delete:
                if (pop != null) {
                    pop.dismiss();
                }
                MyAlertDialog alertDialog = new MyAlertDialog();
                // Nothing is deleted until the user confirms. Only the positive button builds the
                // delete URL and calls delBlog.
                alertDialog.showAlertDialog(ClassBlogInfoActivity.this, "", "确认删除该事记？", "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = MindMethod.delBlog(blogId);
                        delBlog(url);
                    }
                }).show();

                break;
            case R.id.txt_blog_edit:
                if (pop != null) {
                    pop.dismiss();
                }
                Intent intentAddMind = new Intent(this, EditMindActivity.class);

                // With the editable copy loaded, it is sent whole under "Blog_Detail_Model".
                // Otherwise only the id is sent under "blog_id". The edit flag is set in both
                // cases.
                if (mAddBlogModel != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Blog_Detail_Model", mAddBlogModel);
                    intentAddMind.putExtras(bundle);
                } else {
                    intentAddMind.putExtra("blog_id", blogId);
                }
                intentAddMind.putExtra("is_form_edit", true);
                // FLAG_ACTIVITY_SINGLE_TOP reuses an instance already on top of the task instead
                // of stacking a new one.
                intentAddMind.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intentAddMind);
                break;
            case R.id.txt_blog_templet:
                if (pop != null) {
                    pop.dismiss();
                }
                Intent intentTemplate = new Intent(this, SelectTemplateActivity.class);
                // The detail model is optional here, but the blog id is always sent along with the
                // flag marking the request as coming from this screen.
                if (mBlogDetailModel != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("blog_detail_model", mBlogDetailModel);
                    intentTemplate.putExtras(bundle);
                }
                intentTemplate.putExtra("blog_id", blogId);
                intentTemplate.putExtra("is_from_blog_info", true);
                intentTemplate.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intentTemplate);
                break;
            case R.id.re_comment:
                // Passes the blog's id, its author's id and blogIndex. The badge on this screen
                // changes only through type-16 events in onEventMainThread.
                Intent intentComment = new Intent(this,BlogCommentActivity.class);
                intentComment.putExtra("object_id",mBlogDetailModel.getId());
                intentComment.putExtra("blog_comment_sender_id",mBlogDetailModel.getAdderId());
                intentComment.putExtra(ClassBlogInfoActivity.BLOG_INDEX,blogIndex);
                startActivity(intentComment);
                break;
            default:
                break;
        }
    }

    /**
     * The post title serves as both share title and share text, and the blog URL serves as both
     * title link and content link. Every null value becomes an empty string, and an empty cover is
     * also sent as an empty string.
     */
    private void shareBlog() {
        String title = mBlogDetailModel.getTitle();
        String cover = mBlogDetailModel.getCoverImg();
        String discription = mBlogDetailModel.getTitle();
        String url = mBlogDetailModel.getBlogUrl();
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        title = title == null ? "" : title;
        oks.setTitle(title);
        url = url == null ? "" : url;
        oks.setTitleUrl(url);
        discription = discription == null ? "" : discription;
        oks.setText(discription);
        cover = (cover == null || cover.isEmpty()) ? "" : cover;
        oks.setImageUrl(cover);
        url = url == null ? "" : url;
        oks.setUrl(url);
        oks.setSite("家长版");
        oks.show(this);
    }

    /**
     * Shows the loaded count plus one without changing the model. For example, a goodNum of 4 is
     * displayed as 5, and a second call would still show 5. It then disables the button and
     * switches to the selected icon, matching setInfo's isGood == 1 state.
     */
    private void changeGoodNum() {
        if (mBlogDetailModel != null) {
            int goodNum = mBlogDetailModel.getGoodNum();
            goodNum++;
            mTxtAddGood.setText("赞(" + goodNum + ")");
            mReAddGood.setEnabled(false);
            Drawable addGoodImage = getResources().getDrawable(R.drawable.babyedu_good_selected);

            mTxtAddGood.setCompoundDrawablesWithIntrinsicBounds(addGoodImage, null, null, null);
        }
    }

    /**
     * Sends a signed POST whose JSON body holds the blog id, the current user id and the current
     * child id. The UI changes only after the server confirms the like.
     */
    private void addGood() {
        AddGoodModel addGoodModel = new AddGoodModel();
        addGoodModel.setObjectId(mBlogDetailModel.getId());
        addGoodModel.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
        addGoodModel.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());

        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        String addGoodModelStr = gson.toJson(addGoodModel);
        try {
            // Java always supports UTF-8, so the empty catch only satisfies the checked exception.
            StringEntity entity = new StringEntity(addGoodModelStr, "UTF-8");
            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {

        }
        HttpUtil hu = new HttpUtil();
        hu.sendSignPostAsyncRequest(HomePageMethod.addGood(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String responseStr = responseInfo.result.trim();
                HttpResultModel model = HttpResultInfo.strToHttpResultModel(responseStr);
                // Only status 1 with data exactly equal to the string "true" counts as success.
                // Any other reply is ignored, and the button stays enabled.
                if (model.getResponseStatus() == 1) {
                    if (model.getData() != null && !model.getData().isEmpty()) {
                        if (model.getData().equals("true")) {
                            // Message 1 makes MyHandler call changeGoodNum. The posted type-15
                            // event with count 1 and blogIndex lets other subscribers raise their
                            // own like count.
                            mHandler.sendEmptyMessage(1);
                            EventBusModel eventBusModel = new EventBusModel();
                            eventBusModel.setIndex(blogIndex);
                            eventBusModel.setType(15);
                            eventBusModel.setCount(1);
                            EventBus.getDefault().post(eventBusModel);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    /**
     * Full WebView setup, used on API 19 and above: JavaScript with the page bridge, caching,
     * fit-to-width layout and pinch zoom.
     */
    private void initWebViewSettings(WebView view) {
        WebSettings webSettings = view.getSettings();
        view.requestFocusFromTouch();
        if (Build.VERSION.SDK_INT >= 17) {
            // Lets the page start media without a user gesture. The API check matches the API
            // level at which this setter was added.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        webSettings.setSavePassword(false);
        webSettings.setJavaScriptEnabled(true);
        // Pages loaded here can call the methods of AndroidJavaScriptObject through the global
        // name growingjs.
        view.addJavascriptInterface(new AndroidJavaScriptObject(this), "growingjs");
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // Wide viewport together with overview mode makes the page fit the screen width on first
        // load.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }

        // Pinch zoom is enabled, while the on-screen zoom buttons stay hidden.
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.supportMultipleWindows();
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Uses normal HTTP cache rules here, unlike the older-device path, which always bypasses
        // the cache.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(view.getContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(false);
        webSettings.setNeedInitialFocus(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // 5.0上HTTPs页面不加载HTTP内容
        if (Build.VERSION.SDK_INT >= 21) {

            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    /**
     * Minimal setup for devices below API 19: no caching, JavaScript, DOM storage and the same
     * growingjs bridge. Zoom, layout and mixed-content settings keep their defaults.
     */
    private void initWebSettings() {
        WebSettings ws = webView.getSettings();
        if (Build.VERSION.SDK_INT >= 17) {
            ws.setMediaPlaybackRequiresUserGesture(false);
        }
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓存模式
        ws.setJavaScriptEnabled(true); // 支持js
        ws.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new AndroidJavaScriptObject(this), "growingjs");
    }

    private void initWebViewClient() {
        if (webView != null) {
            // Returning true stops the WebView from navigating on its own. Every link tap goes
            // through GrowingUtil.loadSameHostOnly, which compares it with the blog URL held in
            // mBlogDetailModel.
            DefaultWebViewClient mWebViewClient = new DefaultWebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // 博文所在网站的链接在 WebView 里加载；其他网站交给浏览器打开
                    GrowingUtil.loadSameHostOnly(view, mBlogDetailModel.getBlogUrl(), url);
                    return true;
                }
            };
            webView.setWebViewClient(mWebViewClient);
        }
    }

    private void initWebChromeClient() {
        WebChromeClient mWebChromeClient = new WebChromeClient() {

            public void onProgressChanged(WebView view, int progress) {
                mProgressBar.setProgress(progress);
                // Once a load reaches 100 the bar is hidden and never shown again, so later
                // navigations in the page show no progress.
                if (progress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, progress);
            }

        };
        webView.setWebChromeClient(mWebChromeClient);
    }

    /**
     * Signed GET for the post detail, also reused by message 2 for reloads. On status 1 it
     * deserializes the data into BlogDetailModel, loads the post URL, then fills the UI through
     * setInfo. A failure only shows a toast and closes the dialog.
     */
    private void getBlogDetail(String url) {
        HttpUtil hu = new HttpUtil();
        hu.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDialog();
                String data = responseInfo.result.trim().toString();
                if (data != null) {
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(data);
                    if (resultModel != null && resultModel.getResponseStatus() == 1) {
                        Gson gson = new Gson();
                        BlogDetailModel model = gson.fromJson(resultModel.getData(), new TypeToken<BlogDetailModel>() {
                        }.getType());
                        webView.loadUrl(model.getBlogUrl());
                        setInfo(model);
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
     * Signed GET for the editable copy of the post. Success stores it in mAddBlogModel for the
     * edit action, and both success and failure close the shared dialog.
     */
    private void getBlogForUpdate(String url) {
        HttpUtil hu = new HttpUtil();
        hu.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDialog();
                String data = responseInfo.result.trim().toString();
                if (data != null) {
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(data);
                    if (resultModel != null && resultModel.getResponseStatus() == 1) {
                        Gson gson = new Gson();
                        mAddBlogModel = gson.fromJson(resultModel.getData(), new TypeToken<AddBlogModel>() {
                        }.getType());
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
     * Stores the model and fills the title, comment badge and like button. When goodNum is 0 the
     * like label keeps its layout text. isGood 0 enables the button and 1 disables it with the
     * selected icon; any other value leaves the button unchanged.
     */
    private void setInfo(BlogDetailModel model) {
        mLayoutBottom.setVisibility(View.VISIBLE);
        mBlogDetailModel = model;
        int goodNum = model.getGoodNum();
        int isGood = model.getIsGood();
        this.mCommentNum = model.getCommentNum();
        String title = model.getTitle();
        // A null title falls back to a fixed default heading.
        title = title == null ? "文章详情" : title;
        mTxtTitle.setText(title);
        if(this.mCommentNum == 0){
            tvCommentCount.setVisibility(View.GONE);
        }else{
            tvCommentCount.setVisibility(View.VISIBLE);
            tvCommentCount.setText("" + mCommentNum);
        }

        if (goodNum != 0) {
            mTxtAddGood.setText("赞(" + goodNum + ")");
        }
        if (isGood == 0) {
            mReAddGood.setEnabled(true);
            mTxtAddGood.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.babyedu_good), null, null, null);
        } else if (isGood == 1) {
            mReAddGood.setEnabled(false);
            mTxtAddGood.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.babyedu_good_selected), null, null, null);
        }


    }

    /**
     * Signed POST with no body. Only status 1 with data "true" counts as success: it posts a
     * type-20 event with blogIndex, shows a toast and closes the screen. A failure shows a network
     * toast and leaves the screen open.
     */
    private void delBlog(String url) {
        HttpUtil hu = new HttpUtil();
        hu.sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String responseStr = responseInfo.result.trim();
                HttpResultModel model = HttpResultInfo.strToHttpResultModel(responseStr);
                if (model.getResponseStatus() == 1) {
                    if (model.getData() != null && !model.getData().isEmpty()) {
                        if (model.getData().equals("true")) {
                            EventBusModel eventBusModel = new EventBusModel();
                            eventBusModel.setIndex(blogIndex);
                            eventBusModel.setType(20);
                            EventBus.getDefault().post(eventBusModel);
                            BaseApplication.showStringMsgToast("删除成功");
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
            }

        });
    }

    // 显示ProgressDialog
    private void showDialog() {
        // Built once and reused, and it can't be dismissed by touching outside. It is shown only
        // from initData; reloads through message 2 don't show it, so their closeDialog calls only
        // dismiss an already hidden dialog.
        if (!isFinishing()) {
            if (pDialog == null) {
                pDialog = new SweetAlertDialog(ClassBlogInfoActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(Color.parseColor("#5ac56c"));
                pDialog.setContentText("正在加载...");
                pDialog.setCanceledOnTouchOutside(false);
            }
        }
        pDialog.show();
    }

    // 隐藏ProgressDialog
    private void closeDialog() {
        // Skipped while finishing, because onDestroy dismisses the dialog itself.
        if (!isFinishing()) {
            if (pDialog != null) {
                pDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the WebView is torn down, so a late event can't reach a destroyed
        // view.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (pDialog != null) {
            pDialog.dismiss();
        }
        webView.destroy();
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * activity, the main thread. Both messages therefore do their UI work there.
     */
    private Handler mHandler  = new  MyHandler(this);

    /**
     * Message 1 applies a confirmed like to the UI. Message 2 fetches both the detail and the
     * editable copy again, just as initData does, but without the loading dialog.
     */
    private class  MyHandler extends Handler {
        private WeakReference<Context> mReference;

        public MyHandler(Context context) {
            this.mReference = new WeakReference<>(context);
        }
        @Override
        public void handleMessage(Message msg) {
            ClassBlogInfoActivity activity = (ClassBlogInfoActivity)mReference.get();
            switch (msg.what){
                case 1:
                    changeGoodNum();
                    break;
                case  2:
                    String id = GlobalVariable.getGlobalVariable().getCurrentUserId();
                    String url = MindMethod.getBlogDetail(blogId, id);
                    getBlogDetail(url);
                    // 获取博文详情，用于修改博文
                    String urlUpdate = MindMethod.getBlogForUpdate(blogId);
                    getBlogForUpdate(urlUpdate);
                    break;
            }
        }
    }
    /**
     * With this EventBus, a method named onEventMainThread receives posts on the main thread.
     * Types 15 and 20, which this screen posts itself, match neither branch and are ignored.
     */
    public void onEventMainThread(EventBusModel model) {
        if (model.getType() == 16){
            // Adds the event's count to the badge. For example, a badge of 3 with an event count
            // of 1 shows 4, and reaching 0 hides the badge.
            mCommentNum = mCommentNum + model.getCount();
            if(this.mCommentNum == 0){
                tvCommentCount.setVisibility(View.GONE);
            }else{
                tvCommentCount.setVisibility(View.VISIBLE);
                tvCommentCount.setText("" + mCommentNum);
            }
        } else if(model.getType() == 18 || model.getType() == 19){
           // A type-18 or type-19 event reloads the post through message 2, so the title, counts
           // and editable copy are refreshed.
           mHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs audio.cutoff(true) in the loaded page while the screen is paused. onResume runs
        // audio.cutoff(false), so the page script must define a global audio object with that
        // function.
        webView.loadUrl("javascript:audio.cutoff(true)");
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.loadUrl("javascript:audio.cutoff(false)");
    }

    AudioManager.OnAudioFocusChangeListener listener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
            }
        }
    };
}
