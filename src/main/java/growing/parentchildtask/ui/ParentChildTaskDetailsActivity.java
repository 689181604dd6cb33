/*
 * Shows the details of one parent-child task and lets the user check in or share it. onCreate
 * builds the views, then reads the task extras from the launching Intent and starts an async
 * request for fresh task data for the current child. When that request succeeds, initTask
 * overwrites the fields with the server values, sets the button's label for the isDay and
 * mTaskSign combination, and loads mTaskUrl into the WebView. A button tap either posts a sign
 * record or finishes and opens ChildTaskShareActivity. A tap on the toolbar edit area opens the
 * OnekeyShare dialog with the current task fields.
 */
package growing.parentchildtask.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.common.AndroidJavaScriptObject;
import growing.common.BaseApplication;
import growing.common.DefaultWebViewClient;
import growing.common.EventData;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.parentchildtask.method.ParentChildTaskMethod;
import growing.parentchildtask.model.AddTaskSign;
import growing.parentchildtask.model.TaskListModel;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.apache.http.entity.StringEntity;

/**
 * 亲子任务 详细页面
 */
public class ParentChildTaskDetailsActivity extends ToolBarActivity implements View.OnClickListener
{

    /**
     * Log tag for the server error and failure messages below.
     */
    private static final String TAG = ParentChildTaskDetailsActivity.class.getName();
    /**
     * Extra keys read in initData; TASK_ID and TASK_NAME are also written when launching
     * ChildTaskShareActivity.
     */
    public static final String TASK_ID = "task_id";  // 任务 ID
    /**
     * Read with default 0 when absent, so a missing extra behaves as "not signed".
     */
    public static final String TASK_IS_SIGN = "task_is_sign"; // 任务是否签到 1：签到 0：未签到
    public static final String TASK_URL = "task_url"; // 任务 目标 URL
    public static final String TASK_NAME = "task_name"; // 任务 名字
    public static final String TASK_COVER_IMAGE = "task_cover_image";
    public static final String TASK_TITLE = "task_title";
    public static final String TASK_SIGN_ID = "task_sign_id";
    /**
     * taskCheckIN branches on 0, 2, and 1 or 3; any other value matches no branch, so a tap only
     * disables the button.
     */
    public static final String IS_FROM = "IS_FROM"; // 页面的来源
    /**
     * Read with default true, so a missing extra means a normal same-day check-in rather than a
     * make-up one.
     */
    public static final String TASK_IS_DAY = "task_is_day";

        private Button mBtnCheckIn; // 签到按钮
        private WebView mWebview; // 显示任务详细信息 Html
        private ProgressBar mProgressBar; // 加载任务详细信息进度条
        private String mTaskUrl;//webview url
        private String mTaskName;//简单描述
        private String mTaskCoverImage;//分享图片
        private String mTaskTitle;//分享文字
        /**
         * Keeps the id passed in by the Intent even after initTask replaces mTaskId with the
         * server's id; it is the id posted on EventBus after a successful sign.
         */
        private String mHintTaskId; // 隐藏的 id ，用来更新数据
        private TextView mTxtShareTask;
        private String mTaskId; //任务id
        /**
         * 0 means not signed and 1 means signed; other values select no button state in initTask
         * and no action in taskCheckIN.
         */
        private int mTaskSign;// 是否签到
        /**
         * Replaced by a fresh random UUID on every sign request, so the Intent value is only kept
         * until the first tap.
         */
        private String mSiginId;//签到id
        private int isFrom;
        private boolean isDay = true;// true:签到 false:补签
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        // initViews must run before initData, because initData changes mBtnCheckIn, which is only
        // assigned in initViews.
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_parent_child_task_details );
        initViews();
        initData();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }


    /**
     * @description: 初始化View
     */
    private void initViews()
    {
        // Both toolbar views are null-checked, so the page still works when the layout lacks them;
        // the title falls back to a fixed text when the activity has none.
        if( mTxtTitle != null )
        {
            mTxtTitle.setText( getTitle() != null ? getTitle().toString() : "亲子任务" );
        }
        if( mLlEdit != null)
        {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mTxtShareTask = new TextView( this );
            mTxtShareTask.setText( "分享" );
            mTxtShareTask.setTextColor( Color.parseColor( "#333333" ));
            mTxtShareTask.setTextSize( 14 );
            layoutParams.gravity = Gravity.CENTER;
            mLlEdit.addView( mTxtShareTask );
            // The listener goes on the whole container, not on the added text, so the ll_edit case
            // in onClick handles the tap.
            mLlEdit.setOnClickListener( this );
        }
        mWebview = (WebView) findViewById( R.id.web_task );
        mProgressBar = (ProgressBar) findViewById( R.id.article_html_progress );
        mBtnCheckIn = (Button) findViewById( R.id.btn_task_check );
        mBtnCheckIn.setOnClickListener( this );
        // Share SDK initialisation happens here, before any share() call can build an OnekeyShare.
        ShareSDK.initSDK( BaseApplication.getContext() );

    }

    /**
     * @description: 初始化 Intent Data
     */
    private void initData()
    {
        Bundle bundle = getIntent().getExtras();
        // With no extras, no fields are set and no request is sent, so the WebView never loads.
        if( bundle != null )
        {
            isFrom =  bundle.getInt( IS_FROM , 0);
            mTaskId = bundle.getString( TASK_ID );
            mTaskSign = bundle.getInt( TASK_IS_SIGN , 0);
            mTaskUrl = bundle.getString( TASK_URL );
            mTaskName = bundle.getString( TASK_NAME );
            mTaskCoverImage = bundle.getString( TASK_COVER_IMAGE );
            mTaskTitle = bundle.getString( TASK_TITLE );
            mSiginId = bundle.getString( TASK_SIGN_ID );
            isDay = bundle.getBoolean( TASK_IS_DAY , true);
            // The assignment stores the Intent id in mHintTaskId before the async request starts;
            // its callback may later overwrite mTaskId and the other fields.
            getTaskInformation( mHintTaskId = mTaskId );
            // Default check-in look shown until the server response arrives and initTask picks the
            // real state.
            mBtnCheckIn.setVisibility( View.VISIBLE );
            mBtnCheckIn.setText( "签到" );
            mBtnCheckIn.setBackgroundResource( R.drawable.task_check_in );
        }

    }

    /**
     * Does nothing when mTaskUrl is null or empty. Otherwise it picks the settings by API level,
     * attaches clients and loads the page; the progress bar follows load progress.
     */
    private void lodingWeb()
    {
            if( mTaskUrl != null && !mTaskUrl.isEmpty() )
            {
                if (Build.VERSION.SDK_INT >= 19)
                    initWebViewSettings(mWebview);
                else
                    initWebSettings();
                mWebview.setWebViewClient( new DefaultWebViewClient() );
                mWebview.setWebChromeClient( new WebChromeClient() {
                    @Override
                    public void onProgressChanged( WebView view, int newProgress ) {
                        mProgressBar.setProgress( newProgress );
                        // The bar is hidden only at exactly 100, so a page that never finishes
                        // keeps it visible.
                        if( newProgress == 100 )
                        {
                            mProgressBar.setVisibility( View.GONE );
                        }
                    }
                } );
                mWebview.loadUrl( mTaskUrl );
            }

    }


    /**
     * Returns silently when the task id, the current child id or the built URL is empty. The page
     * is loaded only from this callback, so in those cases the WebView stays blank.
     */
    private void getTaskInformation( String taskID)
    {
        if( taskID != null && !taskID.isEmpty())
        {
            String studentID = GlobalVariable.getGlobalVariable().getCurrentChildId();
            if( studentID == null || studentID.isEmpty() ) // 如果孩子 ID 为空，直接返回
                return;

            String urlString = ParentChildTaskMethod.getTaskInfo( taskID, studentID );
            if( urlString == null || urlString.isEmpty())// 如果 获取的 URL 为空，直接返回
                return;

            HttpUtil httpUtil = new HttpUtil();
            httpUtil.sendSignGetAsyncRequest( urlString, new RequestCallBack<String>() {
                @Override
                public void onSuccess( ResponseInfo<String> responseInfo )
                {
                    try
                    {
                           // A response status of 1 means success; its data is then parsed as a
                           // TaskListModel JSON object.
                           HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel( responseInfo.result.trim() );
                           if( httpResultModel.getResponseStatus() == 1 )
                           {
                               Gson gson = new Gson();
                               TaskListModel taskListModel = gson.fromJson( httpResultModel.getData() , TaskListModel.class );
                               initTask( taskListModel );
                           }
                        else
                           {
                               // A non-1 status is only logged; the page is not loaded on this
                               // path.
                               Log.d(TAG, "onSuccess: 错误回调" + httpResultModel.getData().toString() );
                           }
                    }
                    catch( JsonSyntaxException | NullPointerException e )
                    {
                        e.printStackTrace();
                        BaseApplication.showStringMsgToast("数据异常");
                        lodingWeb();
                    }
                }

                @Override
                public void onFailure( HttpException e, String s )
                {
                      // On a network failure only a toast appears; the WebView stays unloaded.
                      BaseApplication.showStringMsgToast("网络异常");
                }
            } );

        }
    }

    /**
     * Replaces the Intent values with the server's. Example: isDay false and isSign 0 give a
     * yellow "补签" button. Any isSign other than 0 or 1, or a null id, leaves the button as
     * initData set it. The page loads in every case once the model is non-null.
     */
    private void initTask( TaskListModel taskListModel )
    {
        if( taskListModel == null )
            return;
        mTaskUrl = taskListModel.getLinkUrl();
        mTaskId = taskListModel.getId();
        mTaskTitle = taskListModel.getTitle();
        mTaskName = taskListModel.getTypeName();
        mTaskSign = taskListModel.getIsSign();
        mTaskCoverImage = taskListModel.getCoverImg();
        if( mTaskId != null)
        {
                if (isDay && mTaskSign == 0) {
                    mBtnCheckIn.setVisibility(View.VISIBLE);
                    mBtnCheckIn.setText("签到");
                    mBtnCheckIn.setBackgroundResource(R.drawable.task_check_in);
                } else if (isDay && mTaskSign == 1) {
                    mBtnCheckIn.setVisibility(View.VISIBLE);
                    mBtnCheckIn.setText("记录一下");
                    mBtnCheckIn.setBackgroundResource(R.drawable.bg_blue);
                } else if (!isDay && mTaskSign == 1)// 补签 已签到 记录一下
                {
                    mBtnCheckIn.setVisibility(View.VISIBLE);
                    mBtnCheckIn.setText("记录一下");
                    mBtnCheckIn.setBackgroundResource(R.drawable.bg_blue);
                } else if (!isDay && mTaskSign == 0)// 补签 未签到  补签
                {
                    mBtnCheckIn.setVisibility(View.VISIBLE);
                    mBtnCheckIn.setText("补签");
                    mBtnCheckIn.setBackgroundResource(R.drawable.bg_yellow);
                }
        }
        lodingWeb();
    }

    /**
     * @description: 初始化 webview setting
     */
    private void initWebSettings()
    {
        WebSettings settings = mWebview.getSettings();
        settings.setCacheMode( WebSettings.LOAD_NO_CACHE );
        settings.setJavaScriptEnabled( true );
        settings.setDomStorageEnabled( true );
        // Page scripts reach AndroidJavaScriptObject methods through the global name growingjs.
        mWebview.addJavascriptInterface( new AndroidJavaScriptObject( this ), "growingjs" );
    }

    /**
     * @description: API 19 以上webview setting
     * @param : WebView view
     */
    @TargetApi(19)
    private void initWebViewSettings(WebView view)
    {

        // Used from API 19 up; these settings differ from the older path, for example in cache
        // mode and file access.
        final WebSettings webSettings = view.getSettings();

        // 触摸时获取焦点
        view.requestFocusFromTouch();

        // 启用 JavaScript
        webSettings.setJavaScriptEnabled(true);

        // 注入 AndroidJavaScriptObject 对象 growingjs
        view.addJavascriptInterface(new AndroidJavaScriptObject( this ), "growingjs");

        // 不保存密码
        webSettings.setSavePassword(false);

        // 打开插件
        webSettings.setPluginState(WebSettings.PluginState.ON);

        // 启用视窗模式
        webSettings.setUseWideViewPort(true);

        // 启用概述模式
        webSettings.setLoadWithOverviewMode(true);

        // 禁止缩放
        webSettings.setSupportZoom(false);

        // 隐藏缩放控件
        webSettings.setDisplayZoomControls(false);

        // 单列布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webSettings.supportMultipleWindows();

        // 不启用多窗口，新窗口链接和 window.open() 在当前 WebView 中打开
        webSettings.setSupportMultipleWindows(false);

        // 启用 DOM 存储
        webSettings.setDomStorageEnabled(true);

        // 启用数据库存储
        webSettings.setDatabaseEnabled(true);

        // LOAD_DEFAULT serves cached resources when still valid, unlike the LOAD_NO_CACHE used
        // below API 19.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 启用应用缓存，并设置缓存路径
        webSettings.setAppCacheEnabled(true);
        // Application cache files go into this app's private cache directory.
        webSettings.setAppCachePath(view.getContext().getCacheDir().getAbsolutePath());

        // 允许访问文件
        webSettings.setAllowFileAccess(true);

        webSettings.setNeedInitialFocus(true);

        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.setLoadsImagesAutomatically(true);// API19以上，允许自动加载图片
        } else {
            webSettings.setLoadsImagesAutomatically(false);// 不自动加载图片，加快响应速度
        }

        webSettings.setNeedInitialFocus(true);// 当 webview调用requestFocus时为webview设置节点

        webSettings.setDefaultTextEncodingName("UTF-8");// 设置 Web 视图的文字编码

        // setMixedContentMode exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            // 兼容模式下允许部分混合内容（图片、媒体）
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }


    @Override
    public void onClick( View v )
    {
        // Dispatches on the view id: the check-in button or the toolbar container set up in
        // initViews.
        switch( v.getId() )
        {
            case R.id.btn_task_check:
            {
                // Disabled to block repeated taps while a request runs. Only TaskSign's callbacks
                // re-enable it, so it stays disabled when the tap finishes the activity, matches
                // no branch, or mTaskId is null.
                mBtnCheckIn.setEnabled( false );
                taskCheckIN();
            }
                break;
            case R.id.ll_edit:
            {
                share();
            }
            break;
        }
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        // Back first walks the WebView history; only at its start does the key close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack())
        {
            mWebview.goBack();
            return true;
        }
        return super.onKeyDown( keyCode, event );
    }

    private void share()
    {
        // Nothing happens unless both the URL and the cover image are set. The share title is
        // mTaskName, which after initTask holds the type name, and the text is mTaskTitle.
        if( mTaskUrl != null && mTaskCoverImage != null )
        {
            OnekeyShare oks = new OnekeyShare();
            //关闭sso授权
            oks.disableSSOWhenAuthorize();

            // title标题
            oks.setTitle(mTaskName == null ? "" : mTaskName );
            // titleUrl是标题的网络链接
            oks.setTitleUrl( mTaskUrl == null ? "" : mTaskUrl );
            // text是分享文本
            oks.setText(mTaskTitle == null ? "" : mTaskTitle);
            //分享网络图片
            oks.setImageUrl(mTaskCoverImage == null ? "" : mTaskCoverImage);

            // url 分享链接
            oks.setUrl(mTaskUrl == null ? "" : mTaskUrl );
            // site是分享此内容的网站名称
            oks.setSite(getString(R.string.app_name));

            // 启动分享GUI
            oks.show(this);
        }
    }

    /**
     * @description: 签到后弹出的 Toast
     */
    private void showCheckInToast()
    {
        // Custom toast layout inflated without a parent, since a toast has no view hierarchy to
        // attach to.
        Toast checkInToast = new Toast( this );
        View view = View.inflate( this, R.layout.parent_child_task_check_in_toast, null );
        checkInToast.setView( view );
        checkInToast.setDuration( Toast.LENGTH_SHORT );
        checkInToast.show();
    }

    /**
     * @description: 启动孩子任务 分享 Activity
     */
    private void goToChildTaskShare()
    {
        // mTaskTitle is passed under the TASK_NAME key, so the share screen receives the task
        // title as its name.
        if( mTaskId != null)
        {
            Intent intent = new Intent( this, ChildTaskShareActivity.class );
            // The same single-top flag is set again before startActivity; the second call replaces
            // the first with an equal value.
            intent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
            Bundle bundle = new Bundle();
            bundle.putString( TASK_NAME , mTaskTitle );
            bundle.putString( TASK_ID , mTaskId );
            intent.putExtras( bundle );
            intent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
            startActivity( intent );
        }
    }

    /**
     * In every handled source (0, 1, 2, 3), the result depends only on mTaskSign: 0 sends a sign
     * request and 1 finishes and opens the share screen. isDay changes only the labels chosen in
     * initTask.
     */
    private void taskCheckIN()
    {
        if( isFrom == 0 )
        {
            if( mTaskSign == 0 )// 未签到
            {
                TaskSign();
            }
            else if( mTaskSign == 1 )// 已签到 启动分享
            {
                // finish() only schedules closing, so the startActivity that follows still runs
                // from this context.
                finish();
                goToChildTaskShare();
            }
        }
        else if( isFrom == 2 )
        {
            if( isDay && mTaskSign == 0 )// 签到 未签到 签到
            {
                TaskSign();
            }
            else if( isDay && mTaskSign == 1)// 签到 已签到 记录一下
            {
                finish();
                goToChildTaskShare();
            }
            else if(!isDay && mTaskSign == 0 )//补签 未签到  补签
            {
                TaskSign();
            }
            else if( !isDay && mTaskSign == 1 )// 补签 已签到 记录一下
            {
                finish();
                goToChildTaskShare();
            }
        }
        else if( isFrom == 3 || isFrom == 1 )
        {
            if( mTaskSign == 0 )// 未签到
            {
                TaskSign();
            }
            else if( mTaskSign == 1 )// 已签到 记录一下
            {
                finish();
                goToChildTaskShare();
            }
        }
    }

    /**
     * Builds an AddTaskSign with a new UUID sign id, the task id, and the current child and user
     * ids, then posts it as a JSON body. The sign counts as a success only when the status is 1
     * and the data is the string "true".
     */
    private void TaskSign()
    {
        if( mTaskId != null )
        {
            String urlString = ParentChildTaskMethod.postAddTaskSign();
            AddTaskSign addTaskSign = new AddTaskSign();
            addTaskSign.setTaskId( mTaskId );
            mSiginId = UUID.randomUUID().toString();
            addTaskSign.setSignId( mSiginId );
            addTaskSign.setStudentId(  GlobalVariable.getGlobalVariable().getCurrentChildId() );
            addTaskSign.setUserId( GlobalVariable.getGlobalVariable().getCurrentUserId() );
            Gson gson = new Gson();
            String json = gson.toJson( addTaskSign );
            RequestParams requestParams = new RequestParams();
                try {
                        // UTF-8 is a charset every JVM must support, so the catch is not expected
                        // to run; if it did, the request would go out without a body.
                        requestParams.setBodyEntity( new StringEntity( json, "UTF-8" ));
                    }
                    catch ( UnsupportedEncodingException e)
                    {
                         e.printStackTrace();
                    }
                HttpUtil httpUtil = new HttpUtil();
            httpUtil.sendSignPostAsyncRequest( urlString, requestParams, new RequestCallBack<String>() {
                @Override
                public void onStart()
                {
                   // The dialog opened here is closed in both onSuccess and onFailure.
                   showLoadingDialog("正在提交请稍后");
                }

                @Override
                public void onSuccess( ResponseInfo<String> responseInfo )
                {
                    closeLoadingDialog();
                    // Re-enabled before parsing, so a later parse error still leaves the button
                    // usable.
                    mBtnCheckIn.setEnabled( true );
                    try
                    {
                        HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel( responseInfo.result.trim() );
                        if( httpResultModel.getResponseStatus() == 1)
                        {
                            // Compared as text, so a boolean true serialised any other way counts
                            // as a failure.
                            if ( httpResultModel.getData().equals( "true" ) )// 成功
                            {
                                // Posts the id from the Intent, not the server's id, under this
                                // event tag for subscribers elsewhere.
                                EventBus.getDefault().post( new EventData<String>( mHintTaskId, "typeDelHomePromatBookEdit" ) );
                                BaseApplication.showStringMsgToast( "签到成功" );
                                showCheckInToast();
                                // The activity closes before the share screen starts; the custom
                                // toast still shows because it is not tied to the window.
                                finish();
                                goToChildTaskShare();
                            }
                            else // 失败
                            {
                                 BaseApplication.showStringMsgToast( "签到失败请检查" );
                            }
                        }
                        else
                        {
                            // A non-1 status is only logged; the user sees no message, but the
                            // button is usable again.
                            Log.d(TAG, "onSuccess: 错误回调" + httpResultModel.getData().toString() );
                        }
                    }
                    catch( JsonSyntaxException e)
                        {
                            // JSON 反序列化 异常
                            e.printStackTrace();
                        }
                    catch( NullPointerException e )
                        {
                            // 空指针
                            e.printStackTrace();
                        }
                }

                @Override
                public void onFailure( HttpException e, String s )
                {
                    closeLoadingDialog();
                    mBtnCheckIn.setEnabled( true );
                    // Logs the exception and the error text; no toast is shown on this path.
                    Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());
                }
            } );

        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The WebView is destroyed so it does not keep holding page resources after the activity
        // ends.
        if( mWebview != null )
        {
            mWebview.destroy();
        }
    }
}
