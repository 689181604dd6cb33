/*
 * Shows one dynamic album's detail screen. The album page is rendered in a WebView, and a native
 * bottom bar shows like and comment counts and offers share, comment and owner-only edit actions
 * (replace template, edit, delete). Intent extras decide whether the album is fetched at once or,
 * while an upload is still running, a full-screen waiting popup is shown one second later through
 * popupHandler. That popup tracks progress through HttpUploadManage's update listener. Two GET
 * requests fill mAlbumListModel for display and actions and mAddDynamicAlbumModel for the edit
 * screen, and EventBus events re-run them after edits, uploads or comments.
 */
package growing.home.dynamicalbum;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ejiang.common.UploadFileModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.common.ActivityCollector;
import growing.common.AndroidJavaScriptObject;
import growing.common.BaseApplication;
import growing.common.DefaultWebViewClient;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.method.DynamicAlbumMethod;
import growing.common.method.HomePageMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.swipeback.BaseNoAppcompatActivity;
import growing.home.dynamicalbum.model.AddDynamicAlbumModel;
import growing.home.dynamicalbum.model.DynamicAlbumListModel;
import growing.model.AddGoodModel;
import growing.model.EventBusModel;
import growing.model.EventCommonModel;
import growing.more.beautifularticle.BlogCommentActivity;
import growing.myview.MyAlertDialog;
import growing.upload.httpupload.BatchUploadFileModel;
import growing.upload.httpupload.HttpUploadManage;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.entity.StringEntity;

/**
 * @Describe 动感影集详情
 */

public class DynamicAlbumInfoActivity extends BaseNoAppcompatActivity implements View.OnClickListener {

    /**
     * Album being shown, read from the "album_id" extra and replaced in onActivityResult; it is
     * used to build the fetch, like and share-record URLs.
     */
    private String albumId;
    /**
     * Total images in the pending upload; it is the denominator of the waiting popup's first
     * progress text.
     */
    private int uploadCount;
    private WebView mWebView;
    private ImageView imgReturn;
    private TextView tvGoodNum, tvCommentNum, tvStateEdit, tvShare;
    private TextView tvUploadNum;
    private RelativeLayout rtDynamicBottom;
    /**
     * True while an upload started on an earlier screen is still running. It makes initData skip
     * the first fetch and makes popupHandler or onActivityResult show the popup, and it is cleared
     * once the popup is shown or closed.
     */
    private boolean isUpload;
    private ProgressBar mProgressBar;
    private View waitView;
    private PopupWindow mPopupWindow;
    private LinearLayout llWaiting;
    private SweetAlertDialog pDialog;
    private LinearLayout llEditMenu;
    private TextView tvReplace, tvEdit, tvDel;
    /**
     * Last album returned by getDynamicAlbumInfo, null until the first success; the like, comment,
     * share, replace, edit and delete actions and addFailGood all read it.
     */
    private DynamicAlbumListModel mAlbumListModel;
    /**
     * Editable form of the album from getDynamicAlbumInfoForUpdate, passed to
     * AddDynamicAlbumActivity; it keeps its previous value, or null, when that request fails.
     */
    private AddDynamicAlbumModel mAddDynamicAlbumModel = null;
    /**
     * Set when a comment event triggers a reload, so the reloaded page is muted as soon as it
     * finishes; onResume clears it.
     */
    private boolean isComment;
    /**
     * Position from the caller, forwarded unchanged to the comment screen as "blog_index".
     */
    private int mPostion;
    /**
     * Request code for the edit screen; onActivityResult compares against the literal 1, which has
     * the same value.
     */
    private final int IS_EDIT_ALBUM = 1;
    /**
     * Extras keys read in initData and onActivityResult; callers must put values under these exact
     * names.
     */
    public static final String UPLOAD_COUNT = "upload_count";
    public static final String IS_UPLOAD = "is_upload";
    public static final String ALBUM_ID = "album_id";
    public static final String COMMENT_POSITON = "comment_positon";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No-title and fullscreen are requested before super.onCreate and setContentView, because
        // window features can no longer be requested once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        // Registration enables the onEventMainThread handlers below and is paired with unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_dynamic_album_info);
        initView();
        // Must run after initView, since it configures mWebView and its callbacks touch the bound
        // views.
        initData();
        // The popup is shown after a one-second delay, because showAtLocation anchors it to
        // mWebView and needs the window to be attached already.
        popupHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calls the page's global audio.cutoff(true) so the album music stops while the screen is
        // hidden; it only works once the page has defined that object.
        mWebView.loadUrl("javascript:audio.cutoff(true)");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the page audio and clears isComment, since returning here ends the comment flow
        // that set it.
        mWebView.loadUrl("javascript:audio.cutoff(false)");
        isComment = false;
    }

    private void initView() {
        mWebView = (WebView) findViewById(R.id.dynamic_album_info_content_wv);
        tvGoodNum = (TextView) findViewById(R.id.tv_dynamic_photo_like);
        tvCommentNum = (TextView) findViewById(R.id.tv_dynamic_photo_comment);
        tvStateEdit = (TextView) findViewById(R.id.tv_dynamic_photo_state_edit);
        tvShare = (TextView) findViewById(R.id.tv_dynamic_photo_share);
        imgReturn = (ImageView) findViewById(R.id.dynamic_album_info_return);
        rtDynamicBottom = (RelativeLayout) findViewById(R.id.ll_dynamic_album_info_bottom);
        mProgressBar = (ProgressBar) findViewById(R.id.dynamic_album_info_progress);
        llEditMenu = (LinearLayout) findViewById(R.id.ll_dynamic_album_edit);
        tvReplace = (TextView) findViewById(R.id.tv_dynamic_album_replace);
        tvEdit = (TextView) findViewById(R.id.tv_dynamic_album_edit);
        tvDel = (TextView) findViewById(R.id.tv_dynamic_album_del);
        llWaiting = (LinearLayout) findViewById(R.id.ll_waiting);
        // Inflated without a parent because it becomes the content of the PopupWindow rather than
        // part of this layout; tvUploadNum is looked up inside it.
        waitView = View.inflate(DynamicAlbumInfoActivity.this, R.layout.upload_dynamic_album_wait, null);
        tvUploadNum = (TextView) waitView.findViewById(R.id.tv_upload_dynamic_wait);
        tvStateEdit.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        imgReturn.setOnClickListener(this);
        tvReplace.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        tvDel.setOnClickListener(this);
        tvCommentNum.setOnClickListener(this);
        // The bottom bar stays hidden until page progress reaches 100 in onProgressChanged.
        rtDynamicBottom.setVisibility(View.GONE);
        // The overlay's clicks fall to onClick's default branch and do nothing, so while it is
        // visible it absorbs taps meant for the content beneath.
        llWaiting.setOnClickListener(this);
    }

    private void initData() {
        // ShareSDK is initialized here so that shareBlog can later open the share UI.
        ShareSDK.initSDK(getApplicationContext());
        // KITKAT and above get the fuller WebView setup; older devices get the basic one, which
        // also enables DOM storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            initWebViewSettings(mWebView);
        } else {
            initWebSettings();
        }
        initWebViewClient();
        initWebChromeClient();
        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is fetched and albumId stays null.
        if (bundle != null) {
            albumId = bundle.getString(ALBUM_ID, "");
            uploadCount = bundle.getInt(UPLOAD_COUNT, 0);
            isUpload = bundle.getBoolean(IS_UPLOAD, false);
            mPostion = bundle.getInt(COMMENT_POSITON);
            // During an upload the fetch is deferred until an EventCommonModel of type 1 or 4
            // arrives.
            if (!isUpload) {
                // The two requests run independently and may finish in either order; neither
                // depends on the other.
                getDynamicAlbumInfo(DynamicAlbumMethod.getDynamicAlbumInfo(GlobalVariable.getGlobalVariable().getCurrentUserId(),
                        albumId));
                getDynamicAlbumInfoForUpdate(DynamicAlbumMethod.getDynamicAlbumInfoForUpdate(albumId));
            }
        }
    }

    private void initWebViewSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webView.requestFocusFromTouch();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets the page start its music without a user tap.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        webSettings.setSavePassword(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
        webSettings.setJavaScriptEnabled(true);
        // Exposes AndroidJavaScriptObject to page scripts under the name growingjs.
        webView.addJavascriptInterface(new AndroidJavaScriptObject(this), "growingjs");
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.supportMultipleWindows();
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(true);// 当webview调用requestFocus时为webview设置节点

        // This method is only called on KITKAT and above, so the first branch is the one taken
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        webSettings.setNeedInitialFocus(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以上允许加载http和https混合的页面(5.0以下默认允许，5.0+默认禁止)
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    private void initWebSettings() {
        // Pre-KITKAT setup: audio autoplay, no cache, JavaScript, DOM storage and the same
        // growingjs bridge.
        WebSettings webSettings = mWebView.getSettings();
        //webview播放音频设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        mWebView.addJavascriptInterface(new AndroidJavaScriptObject(this), "growingjs");
    }

    private void initWebViewClient() {
        if (mWebView != null) {
            // Page navigation and loading events go to the shared DefaultWebViewClient.
            DefaultWebViewClient webViewClient = new DefaultWebViewClient();
            mWebView.setWebViewClient(webViewClient);
        }
    }

    private void initWebChromeClient() {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The progress bar follows page loading from 0 to 100.
                mProgressBar.setProgress(newProgress);
                // At 100 the bar is hidden and the bottom bar shown. If the reload came from a
                // comment event, the page is muted at once, because this screen is still behind
                // the comment screen and onResume will unmute it on return.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                    rtDynamicBottom.setVisibility(View.VISIBLE);
                    if (isComment) {
                        mWebView.loadUrl("javascript:audio.cutoff(true)");
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Fetches the display model. On status 1 it stores the model, fills both counts, loads the
     * album's link into the WebView, shows the edit toggle only to the album's adder and sets the
     * like icon.
     */
    private void getDynamicAlbumInfo(String url) {
        new HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                // The loading dialog opens when the request starts and is closed by both onSuccess
                // and onFailure.
                showDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDialog();
                String result = responseInfo.result.trim().toString();
                if (result != null) {
                    // A null parse result or a status other than 1 leaves the current view
                    // unchanged; only the status branch shows a failure toast.
                    HttpResultModel objBean = HttpResultInfo.strToHttpResultModel(result);
                    if (objBean != null) {
                        if (objBean.getResponseStatus() == 1) {
                            Gson gson = new Gson();
                            DynamicAlbumListModel mDynamicAlbumListModel =
                                    gson.fromJson(objBean.getData(), new TypeToken<DynamicAlbumListModel>() {
                                    }.getType());
                            if (mDynamicAlbumListModel != null) {
                                mAlbumListModel = mDynamicAlbumListModel;
                                tvCommentNum.setText(mDynamicAlbumListModel.getCommentNum() + "");
                                tvGoodNum.setText(mDynamicAlbumListModel.getGoodNum() + "");
                                mWebView.loadUrl(mDynamicAlbumListModel.getLinkUrl());
                                // Edit actions are offered only when the adder id equals the
                                // current user id; getAdderId is dereferenced, so it must not be
                                // null.
                                if (mDynamicAlbumListModel.getAdderId().equals(GlobalVariable.getGlobalVariable().getCurrentUserId())) {
                                    tvStateEdit.setVisibility(View.VISIBLE);
                                } else {
                                    tvStateEdit.setVisibility(View.GONE);
                                }
                                // isGood 1 means the current user already liked the album: it
                                // shows the filled icon and attaches no like listener. For
                                // example, goodNum 5 with isGood 0 shows "5", the outline icon and
                                // a tappable count.
                                if (mDynamicAlbumListModel.getIsGood() == 1) {
                                    addGoodSuccess();
                                } else {
                                    addFailGood();
                                    tvGoodNum.setOnClickListener(DynamicAlbumInfoActivity.this);
                                }
                            }
                        } else {
                            BaseApplication.showStringMsgToast("加载数据失败");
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
     * 显示加载提示框
     */
    private void showDialog() {
        // The dialog is created once and then reused; both isFinishing checks keep a window from
        // being added for an activity that is closing.
        if (!isFinishing()) {
            if (pDialog == null) {
                pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.getProgressHelper().setBarColor(Color.parseColor("#5ac56c"));
                pDialog.setContentText("正在加载...");
                pDialog.setCanceledOnTouchOutside(false);
            }
        }
        if (!isFinishing()) {
            if (pDialog != null && !pDialog.isShowing()) {
                pDialog.show();
            }
        }
    }

    /**
     * 关闭加载提示框
     */
    private void closeDialog() {
        // Dismissing keeps pDialog, so the next showDialog call reuses it.
        if (!isFinishing()) {
            if (pDialog != null) {
                pDialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dynamic_album_info_return:
                finish();
                break;
            case R.id.tv_dynamic_photo_like:
                // Builds the like request for this album, addressed to the album's adder, with the
                // current child and user ids.
                AddGoodModel mAddGoodModel = new AddGoodModel();
                mAddGoodModel.setDynamicType(16);
                mAddGoodModel.setObjectId(albumId);
                mAddGoodModel.setObjectSenderId(mAlbumListModel.getAdderId());
                mAddGoodModel.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
                mAddGoodModel.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
                addGood(HomePageMethod.addGood(), mAddGoodModel);
                // The count is updated before the server answers: the button is disabled, the
                // filled icon is set and goodNum + 1 is shown (int addition happens before the
                // string concatenation, so 5 shows "6"). addGood re-enables the button and reverts
                // to "5" on failure.
                tvGoodNum.setEnabled(false);
                addGoodSuccess();
                tvGoodNum.setText(mAlbumListModel.getGoodNum() + 1 + "");
                // Every action except the edit toggle hides the edit menu if it is open.
                if (llEditMenu.getVisibility() == View.VISIBLE) {
                    llEditMenu.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_dynamic_photo_comment:
                // Opens comments for this album; a comment there leads back here through the
                // type-16 EventBusModel handler.
                Intent intent = new Intent(DynamicAlbumInfoActivity.this, BlogCommentActivity.class);
                intent.putExtra("object_id", mAlbumListModel.getAlbumId());
                intent.putExtra("blog_comment_sender_id", mAlbumListModel.getAdderId());
                intent.putExtra("blog_index", mPostion);
                startActivity(intent);
                if (llEditMenu.getVisibility() == View.VISIBLE) {
                    llEditMenu.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_dynamic_photo_state_edit:
                if (llEditMenu.getVisibility() == View.VISIBLE) {
                    llEditMenu.setVisibility(View.GONE);
                } else {
                    llEditMenu.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_dynamic_photo_share:
                shareBlog();
                if (llEditMenu.getVisibility() == View.VISIBLE) {
                    llEditMenu.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_dynamic_album_replace:
                // Opens the template list in replace mode with the current album and template ids.
                Intent mIntent = new Intent(DynamicAlbumInfoActivity.this, DynamicAlbumTemplateListActivity.class);
                mIntent.putExtra("album_id", mAlbumListModel.getAlbumId());
                mIntent.putExtra("template_id", mAlbumListModel.getTemplateId());
                mIntent.putExtra("form_replace_template", true);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                llEditMenu.setVisibility(View.GONE);
                startActivity(mIntent);
                break;
            case R.id.tv_dynamic_album_edit:
                // The edit screen receives mAddDynamicAlbumModel, which is still null if the
                // update fetch has not succeeded.
                Intent editIntent = new Intent(DynamicAlbumInfoActivity.this, AddDynamicAlbumActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("album_id", mAlbumListModel.getAlbumId());
                bundle.putBoolean("from_edit", true);
                bundle.putSerializable("add_dynamic_model", mAddDynamicAlbumModel);
                editIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                editIntent.putExtras(bundle);
                // Started for a result so that onActivityResult can pick up a new upload that was
                // started from the edit screen.
                startActivityForResult(editIntent, IS_EDIT_ALBUM);
                llEditMenu.setVisibility(View.GONE);
                break;
            case R.id.tv_dynamic_album_del:
                MyAlertDialog mMyAlertDialog = new MyAlertDialog();
                // The delete request is sent only from the dialog's confirm button.
                mMyAlertDialog.showAlertDialog(DynamicAlbumInfoActivity.this, "", "确认删除动感影集？", "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String delDynamicAlbum = DynamicAlbumMethod.delDynamicAlbum(mAlbumListModel.getAlbumId());
                        delDynamicAlbum(delDynamicAlbum);
                    }
                }).show();
                llEditMenu.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the like model as a UTF-8 JSON body and reconciles the count shown earlier by onClick
     * with the server's answer.
     */
    protected void addGood(String url, AddGoodModel model) {
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        String s = gson.toJson(model);
        StringEntity stringEntity;
        try {
            stringEntity = new StringEntity(s, "UTF-8");
            params.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
        }

        new HttpUtil().sendSignPostAsyncRequest(url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Re-enabled on every answer, since onClick disabled it to block repeat taps while
                // the request was in flight.
                tvGoodNum.setEnabled(true);
                HttpResultModel objBean = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (objBean.getResponseStatus() == 1) {
                    if (objBean.getData() != null && !objBean.getData().isEmpty()) {
                        // Data "true" keeps the filled icon; any other non-empty data reverts the
                        // icon and count. Empty or null data leaves the count shown by onClick.
                        if (objBean.getData().equals("true")) {
                            addGoodSuccess();
                        } else {
                            addFailGood();
                        }
                    }
                } else {
                    // A status other than 1 shows the network error toast and reverts.
                    BaseApplication.showErrorNetworkToast();
                    addFailGood();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network failure also re-enables the button and restores the server count.
                BaseApplication.showErrorNetworkToast();
                tvGoodNum.setEnabled(true);
                addFailGood();
            }
        });
    }

    private void addGoodSuccess() {
        // setCompoundDrawables uses the drawable's own bounds, so bounds are set to its minimum
        // size first or it would not be drawn at the right size.
        Drawable drawable = getResources().getDrawable(R.drawable.photo_like_pre);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvGoodNum.setCompoundDrawables(drawable, null, null, null);
    }

    private void addFailGood() {
        Drawable dra = getResources().getDrawable(R.drawable.photo_like);
        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
        tvGoodNum.setCompoundDrawables(dra, null, null, null);
        // Restores the count last received from the server, undoing the +1 that onClick showed.
        tvGoodNum.setText(mAlbumListModel.getGoodNum() + "");
    }

    private void delDynamicAlbum(String url) {
        new HttpUtil().sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // Deletes the album on the server; only status 1 with data "true" counts as
                // success.
                HttpResultModel objBean = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (objBean.getResponseStatus() == 1) {
                    if (objBean.getData() != null && !objBean.getData().isEmpty()) {
                        if (objBean.getData().equals("true")) {
                            EventCommonModel mEventCommonModel = new EventCommonModel();
                            // A type-2 EventCommonModel is posted for other subscribers; this
                            // activity's own handler ignores type 2. The activity then finishes.
                            mEventCommonModel.setType(2);
                            EventBus.getDefault().post(mEventCommonModel);
                            BaseApplication.showStringMsgToast("删除成功");
                            finish();
                        }
                    }
                } else {
                    // A status other than 1 reports failure; status 1 with data other than "true"
                    // gives no feedback.
                    BaseApplication.showStringMsgToast("删除失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    private void shareBlog() {
        // The title and text both use the album name; null fields become empty strings before they
        // reach OnekeyShare.
        final String title = mAlbumListModel.getAlbumName();
        String imgUrl = mAlbumListModel.getCoverImg();
        final String shareContent = mAlbumListModel.getAlbumName();
        final String linkUrl = mAlbumListModel.getLinkUrl();
        OnekeyShare oks = new OnekeyShare();
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                BaseApplication.showStringMsgToast("分享成功");
                // After a completed share the server is told, so the album's share record can be
                // updated.
                String url = DynamicAlbumMethod.addDynamicAlbumShareRecord(albumId);
                addDynamicAlbumShareRecord(url);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {
                BaseApplication.showStringMsgToast("取消分享");
            }
        });
        // Makes ShareSDK authorize through a web page instead of the client app's single sign-on.
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title == null ? "" : title);
        oks.setTitleUrl(linkUrl == null ? "" : linkUrl);
        oks.setText(shareContent == null ? "" : shareContent);
        oks.setImageUrl(imgUrl == null || imgUrl.isEmpty() ? "" : imgUrl);
        oks.setUrl(linkUrl == null ? "" : linkUrl);
        oks.setSite("家长版");

// 启动分享GUI
        oks.show(DynamicAlbumInfoActivity.this);
    }

    /**
     * Fetches the editable model used by the edit action; failures are silent and keep the
     * previous value.
     */
    private void getDynamicAlbumInfoForUpdate(String url) {
        new HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result.trim().toString();
                if (result != null) {
                    HttpResultModel objBean = HttpResultInfo.strToHttpResultModel(result);
                    if (objBean != null) {
                        if (objBean.getResponseStatus() == 1) {
                            Gson gson = new Gson();
                            AddDynamicAlbumModel mAddDynamicAlbumModel =
                                    gson.fromJson(objBean.getData(), new TypeToken<AddDynamicAlbumModel>() {
                                    }.getType());
                            if (mAddDynamicAlbumModel != null) {
                                // Written through the qualified this, because the local variable
                                // shadows the field.
                                DynamicAlbumInfoActivity.this.mAddDynamicAlbumModel = mAddDynamicAlbumModel;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }

        });
    }

    /**
     * Created as a field on the main thread, so its messages run on the main looper. Only message
     * 0, sent from onCreate, is handled.
     */
    private Handler popupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // isUpload is checked again because onActivityResult or closePopwindow may have
                // cleared it during the delay.
                if (isUpload && !isFinishing()) {
                    showPopwindow();
                }
            }
        }
    };

    /**
     * 显示上传图片提示框
     */
    private void showPopwindow() {
        if (!isFinishing()) {
            if (mPopupWindow == null) {
                // The popup is built once from waitView to fill the screen; closePopwindow sets it
                // to null, so a later call builds a new one.
                mPopupWindow = setPopWindow(waitView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            if (!isFinishing()) {
                if (mPopupWindow != null && !mPopupWindow.isShowing()) {
                    mPopupWindow.showAtLocation(mWebView, Gravity.CENTER, 0, 0);
                    // The overlay is shown together with the popup and hidden again in
                    // closePopwindow.
                    llWaiting.setVisibility(View.VISIBLE);
                }
            }
            // Cleared so that a later handler message or result does not show the popup a second
            // time.
            isUpload = false;
            // The initial text shows 1 of uploadCount, for example 1/8.
            tvUploadNum.setText("正在上传图片…" + 1 + "/" + uploadCount);
            // Sets the manager's update listener, so progress updates from HttpUploadManage now go
            // to this screen.
            HttpUploadManage.getInstance(this).setUpdateListener(new HttpUploadManage.IUpdateUI() {
                @Override
                public void updateUi(String uploadName, UploadFileModel model) {
                    if (!isFinishing()) {
                        BatchUploadFileModel mBatchUploadFileModel = HttpUploadManage.getInstance(DynamicAlbumInfoActivity.this).uploadList.get(uploadName);
                        if (mBatchUploadFileModel != null) {
                            int count = mBatchUploadFileModel.getUploadCount();
                            int cuIndex = mBatchUploadFileModel.getCurrentUploadCount();
                            // Shows the remaining count, so the label counts down: with count 8
                            // and current 3 it shows "5/8".
                            int countRemaining = count - cuIndex;
                            tvUploadNum.setText("正在上传图片…" + (countRemaining) + "/" + count);
                        }
                    }
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only request code 1 with result code 0, the value of RESULT_CANCELED. The
        // returned extras reset albumId, uploadCount and isUpload, and an upload shows the popup
        // at once because the window is already attached.
        if (requestCode == 1 && resultCode == 0) {
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    albumId = bundle.getString(ALBUM_ID, "");
                    uploadCount = bundle.getInt(UPLOAD_COUNT, 0);
                    isUpload = bundle.getBoolean(IS_UPLOAD, false);
                    if (isUpload && !isFinishing()) {
                        showPopwindow();
                    }
                }
            }
        }
    }

    /**
     * 关闭上传图片提示框
     */
    private void closePopwindow() {
        // Dismisses the popup and sets it to null so that showPopwindow builds a fresh one.
        if (!isFinishing()) {
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }
        }
        // The flag and overlay are reset even when the activity is finishing.
        isUpload = false;
        llWaiting.setVisibility(View.GONE);
    }

    private PopupWindow setPopWindow(View view, int width, int height) {
        PopupWindow mPopupWindow = new PopupWindow(view, width,
                height);
        // A non-touchable popup lets touches pass to the activity window, where llWaiting absorbs
        // them; the background drawable is set alongside focusability.
        mPopupWindow.setTouchable(false);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.update();
        return mPopupWindow;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters first so that no event handler runs during teardown, then closes the dialog
        // and popup and destroys the WebView last.
        EventBus.getDefault().unregister(this);
        closeDialog();
        closePopwindow();
        mWebView.destroy();
    }

    /**
     * EventBus delivers these on the main thread because of the method name. Types 1, 3 and 4 all
     * re-run both fetches; type 1 also closes the popup and calls ActivityCollector.finishAll, and
     * type 4 also closes the popup.
     */
    public void onEventMainThread(EventCommonModel model) {
        switch (model.getType()) {
            case 1:
                getDynamicAlbumInfo(DynamicAlbumMethod.getDynamicAlbumInfo(GlobalVariable.
                        getGlobalVariable().getCurrentUserId(), albumId));
                getDynamicAlbumInfoForUpdate(DynamicAlbumMethod.getDynamicAlbumInfoForUpdate(albumId));
                closePopwindow();
                ActivityCollector.finishAll();
                break;
            case 3:
                getDynamicAlbumInfo(DynamicAlbumMethod.getDynamicAlbumInfo(GlobalVariable.
                        getGlobalVariable().getCurrentUserId(), albumId));
                getDynamicAlbumInfoForUpdate(DynamicAlbumMethod.getDynamicAlbumInfoForUpdate(albumId));
                break;
            case 4:
                getDynamicAlbumInfo(DynamicAlbumMethod.getDynamicAlbumInfo(GlobalVariable.getGlobalVariable()
                        .getCurrentUserId(), albumId));
                getDynamicAlbumInfoForUpdate(DynamicAlbumMethod.getDynamicAlbumInfoForUpdate(albumId));
                closePopwindow();
                break;
            default:
                break;
        }
    }

    /**
     * Type 16 refreshes only the display model, and isComment makes the reloaded page muted when
     * it finishes.
     */
    public void onEventMainThread(EventBusModel model) {
        switch (model.getType()) {
            case 16:
                getDynamicAlbumInfo(DynamicAlbumMethod.getDynamicAlbumInfo(GlobalVariable.getGlobalVariable().getCurrentUserId(),
                        albumId));
                isComment = true;
                break;
            default:
                break;
        }
    }

    /**
     * Records a completed share on the server; the only visible results are a debug log for a
     * status other than 1 and a toast on network failure.
     */
    private void addDynamicAlbumShareRecord(String url) {
        new HttpUtil().sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result.trim().toString();
                if (result != null) {
                    HttpResultModel objBean = HttpResultInfo.strToHttpResultModel(result);
                    if (objBean != null) {
                        if (objBean.getResponseStatus() == 1) {
                            if (objBean.getData().equals("true")) {
                            }
                        } else {
                            Log.d("addDynamicModel", "false");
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
}
