/*
 * Shows one growth-yearbook web page in a WebView and lets the user upload a video for it. Intent
 * extras pick one of two modes: the head mode loads a URL passed in directly and hides the upload
 * banner and the more button, while the list mode reads a serialized YearbookListModel for the
 * URL, name, cover and upload flag. The more button appears only once loading reaches 100 and
 * opens a popup whose share item starts an OnekeyShare dialog. An action sheet either opens the
 * recorder or a phone-video picker; a picked video returns through onActivityResult and is stored
 * in SQLite and queued for HTTP upload. EventBus events, registered in onCreate and unregistered
 * in onDestroy, hide the banner and may show an upload prompt.
 */
package growing.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mobstat.StatService;
import com.norrovio.R;

import de.greenrobot.event.EventBus;

import growing.common.AndroidJavaScriptObject;
import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.GrowingUtil;
import growing.common.MenuDAL;
import growing.common.image.PhoneImageModel;
import growing.common.image.PhoneVideoActivity;
import growing.common.swipeback.BaseActivity;
import growing.model.AddMoodModel;
import growing.model.MenuModel;
import growing.model.SocketUploadFileModel;
import growing.model.YearBookPageModel;
import growing.model.YearbookListModel;
import growing.myview.MyActionSheet;
import growing.myview.MyAlertDialog;
import growing.myview.MyPopupWindow;
import growing.sqlite.UploadSqliteDAL;
import growing.upload.UploadProgressActivity;
import growing.upload.httpupload.HttpUploadDAL;
import growing.upload.httpupload.UploadResourcesType;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 成长纪念册详情界面
 */
public class YearBookInfo extends BaseActivity implements MyActionSheet.ActionSheetListener {
    /**
     * Extra key sent with value 1 on both the recorder and the video-picker intents.
     */
    private final String YEAR_BOOK_PAGE = "year_book_page";
    //成长报告头调用传入的参数
    private final String IS_FROM_YEAR_BOOK_HEAD = "is_from_year_book_head";
    /**
     * Extra key holding the page URL when the screen is opened in head mode.
     */
    private final String YEAR_BOOK_HTML = "year_book_html";
    //选择照片
    public static final int flag_select_image = 1 + 300;
    //从成长页面传过来的班级ID
    public static String YEAR_BOOK_CLASS_ID = "year_book_class_id";
    //从成长页面传过来的学期ID
    public static String YEAR_BOOK_SEMESTER_ID = "year_book_semester_id";
    //从成长页面传过来的纪念册ID
    public static String YEAR_BOOK_YEAR_BOOK_ID = "year_book_year_book_id";
    //从成长页面传来的纪念册名称
    public static String YEAR_BOOK_YEAR_BOOK_NAME = "year_book_year_book_name";
    //从成长页面传来的封面图片
    public static String YEAR_BOOK_YEAR_BOOK_COVER_IMG = "year_book_year_book_cover_img";
    //从成长页面传来的纪念册网页地址
    public static String YEAR_BOOK_HTML_URL = "year_book_html_url";
    //封面图片
    private String coverImg;
    //从成长页面传来的是否上传
    public static String YEAR_BOOK_IS_UPLOAD = "year_book_is_upload";
    //纪念册网页地址
    private String htmlUrl;
    //绑定数据的标记
    public static final String YEAR_BOOK_MODEL_OBJ = "yearBookModelObject";
    //接受传递进来的model
    private YearbookListModel mYearbookListModel;
    //webView
    private WebView webView;
    //选择的图片
    private ArrayList<PhoneImageModel> selectImage;
    /**
     * Close control inside the banner; tapping it only hides rtNoMessage for this screen instance.
     */
    private LinearLayout llCloseUpload;
    //提示消息和关闭消息
    private TextView tvUploadMessage;
    /**
     * Upload banner; initView hides it and initData shows it only in list mode when isVideoUpload
     * is 0.
     */
    private RelativeLayout rtNoMessage;
    //右边选择
    private ImageButton btnMore;
    //进度条
    private ProgressBar mProgressBar;

    /**
     * 页面头的成长记录数据进入标记
     */
    private boolean isFromYearBookHead = false;
    //是否已上传视频，为0时显示上传提示
    private int isVideoUpload;
    //上传更多View
    private PopupWindow mPop;
    /**
     * Popup content, inflated once in initView and reused; mPop itself is built lazily on the
     * first click of btnMore.
     */
    private View mViewPop;
    private LinearLayout mLLShare;
    private String yearBookId;
    private String yearBookName;
    /**
     * Forwarded into the recorder intent and into the AddMoodModel built for an upload.
     */
    private String semesterId;
    private String classId;

    /**
     * The order matters: loadMenu sets btnMore, which the chrome client in initData uses; initView
     * finds webView before initWebSettings and initData touch it; settings are applied before
     * loadUrl.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.year_book_info);
        EventBus.getDefault().register(this);
        loadMenu();
        initView();
        initWebSettings();
        initData();
    }

    /**
     * 初始数据
     */
    private void initData() {
        // With no extras nothing below runs, so no clients are set and no URL is loaded.
        Bundle bundle = this.getIntent().getExtras();
        selectImage = new ArrayList<>();
        if (null != bundle) {
            isFromYearBookHead = bundle.getBoolean(IS_FROM_YEAR_BOOK_HEAD,false);
            if (isFromYearBookHead){//如果是从成长头页面进入，默认上传视频（本来此界面的上传视频就是头上传的视频）都隐藏，加载网址不一样
                rtNoMessage.setVisibility(View.GONE);
                htmlUrl = bundle.getString(YEAR_BOOK_HTML);
            }else {
                // If the model is missing, htmlUrl stays null and isVideoUpload stays 0, so the
                // banner is still shown.
                mYearbookListModel = (YearbookListModel) bundle.getSerializable(YEAR_BOOK_MODEL_OBJ);
                if (mYearbookListModel != null) {
                    htmlUrl = mYearbookListModel.getBookUrl();//设置HTML地址
                    isVideoUpload = mYearbookListModel.getIsVideoUpload();
                    yearBookId = mYearbookListModel.getYearbookId();
                    yearBookName = mYearbookListModel.getYearbookName();
                    coverImg = mYearbookListModel.getCoverImg();
                }
                // isVideoUpload 0 means no video yet: the banner is shown and tapping its text
                // opens the upload action sheet.
                if (isVideoUpload == 0) {
                    rtNoMessage.setVisibility(View.VISIBLE);
                    tvUploadMessage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showActionSheet();
                        }
                    });
                    //隐藏文字提示
                    llCloseUpload.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rtNoMessage.setVisibility(View.GONE);
                        }
                    });
                } else {
                    rtNoMessage.setVisibility(View.GONE);
                }
            }

            // Progress drives the bar; at exactly 100 the bar is hidden and btnMore, hidden since
            // loadMenu, is revealed only in list mode.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    mProgressBar.setProgress(newProgress);
                    if (newProgress == 100) {
                        mProgressBar.setVisibility(View.GONE);
                        if (isFromYearBookHead){
                            btnMore.setVisibility(View.GONE);//成长头进入的，不显示编辑和右上角图标
                        }else {
                            btnMore.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link the page tries to open is handed to GrowingUtil.loadSameHostOnly
                    // with the start URL as reference; returning true stops the WebView from
                    // loading the link itself.
                    GrowingUtil.loadSameHostOnly(view, htmlUrl, url);
                    return true;
                }

            });
            webView.loadUrl(htmlUrl);
        }
    }

    private void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
            // LOAD_NO_CACHE makes the WebView ignore cached copies and fetch each resource from
            // the network.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);//设置localStorage,sessionStorage 缓存数据
            // Page scripts can reach AndroidJavaScriptObject under the global name growingjs;
            // JavaScript must be enabled above for this to work.
            webView.addJavascriptInterface(new AndroidJavaScriptObject(this), "growingjs");
            // 支持https和http混合模式
        if (Build.VERSION.SDK_INT >=21){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        webView = (WebView) findViewById(R.id.activity_year_book_info);
        tvUploadMessage = (TextView) findViewById(R.id.tv_upload_year_book_message);
        rtNoMessage = (RelativeLayout) findViewById(R.id.year_book_info_no_message);
        llCloseUpload = (LinearLayout) findViewById(R.id.year_book_warning_close);
        mProgressBar = (ProgressBar) findViewById(R.id.year_book_progress);
        // Kept hidden until initData decides which mode applies.
        rtNoMessage.setVisibility(View.GONE);


        mViewPop = View.inflate(this, R.layout.year_book_eidt_share, null);
        mLLShare = (LinearLayout) mViewPop.findViewById(R.id.ll_share);
    }

    /**
     * 初始化菜单栏
     */
    private void loadMenu() {
        LinearLayout returnLayout = (LinearLayout) findViewById(R.id.return_actionbar_ll);
        TextView tvTitle = (TextView) findViewById(R.id.main_activity_menu_tv);//标题
        // Hidden until the page finishes loading.
        btnMore = (ImageButton) findViewById(R.id.img_send_consultation);
        btnMore.setVisibility(View.GONE);
        btnMore.setImageResource(R.drawable.icon_year_book_more);
        tvTitle.setText("成长纪念册");
        btnMore.setOnClickListener(new View.OnClickListener() {//显示更多设置
            @Override
            public void onClick(View v) {
                if (mPop == null) {
                    mPop = new MyPopupWindow().addViewContent(mViewPop, Gravity.BOTTOM, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // Each click toggles the popup, anchored 20 px right and 27 px up from the
                // button's bottom-left.
                if (mPop.isShowing()) {
                    mPop.dismiss();
                } else {
                    mPop.showAsDropDown(v, 20, -27);
                }
                // Checked after the toggle, so the share listener is attached only when this click
                // opened the popup.
                if (mPop.isShowing()) {//分享
                    if (mLLShare != null){
                        mLLShare.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                    // The popup is closed before OnekeyShare opens its own dialog
                                    // on top.
                                    mPop.dismiss();
                                OnekeyShare oks = new OnekeyShare();
                                oks.disableSSOWhenAuthorize();
                                // title标题
                                oks.setTitle(yearBookName + "的成长纪念册");
                                // titleUrl是标题的网络链接
                                oks.setTitleUrl(htmlUrl);
                                // text是分享文本
                                oks.setText(yearBookName);
                                //分享网络图片
                                oks.setImageUrl(coverImg);
                                // url是分享的链接
                                oks.setUrl(htmlUrl);

                                // site是分享此内容的网站名称
                                oks.setSite(getString(R.string.app_name));
                                // 启动分享GUI
                                oks.show(YearBookInfo.this);
                            }
                        });
                    }

                }
            }
        });

        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * EventBus delivers YearBookPageModel posts to this method on the main thread. Any event hides
     * the banner; page type 1 also shows the "uploading" prompt.
     */
    public void onEventMainThread(YearBookPageModel yearBookPageModel) {
        //视频上传成功或者视频上传失败，把页面上的上传提示隐藏
        if (rtNoMessage.getVisibility() == View.VISIBLE) {
            rtNoMessage.setVisibility(View.GONE);
        }
        if (yearBookPageModel.getPageType() == 1) {
            showUploadPrompt();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The WebView and the StatService session are paused and resumed together with the
        // activity.
        webView.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Child views are removed before destroy, and unregistering stops the bus from delivering
        // events to a finished activity.
        super.onDestroy();
        webView.removeAllViews();
        webView.destroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 显示上传中提示框
     */
    private void showUploadPrompt() {
        // Empty title; the positive button opens UploadProgressActivity.
        MyAlertDialog myAlertDialog = new MyAlertDialog();
        myAlertDialog.showAlertDialog(this, "", "视频正在上传中", "查看进度", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(YearBookInfo.this, UploadProgressActivity.class);
                startActivity(intent);
            }
        }).show();
    }

    /**
     * 上传成长纪念册的数据
     */
    public void showActionSheet() {
        // Menu items come from MenuDAL; onOtherButtonClick handles only MenuIcon values 0 and 1.
        ArrayList<MenuModel> selectYearBookUploadVideo = MenuDAL.getYearBookUploadSelecte();
        MyActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getResources().getString(R.string.string_cancel))
                .setOtherButtonTitles(selectYearBookUploadVideo)
                .setCancelableOnTouchOutside(true)
                .setListener(this)
                .show();
        this.setTheme(R.style.ActionSheetStyleIOS7);
    }

    @Override
    public void onDismiss(MyActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel menuModel) {
        // Both choices first check the global BaseApplication.isUploadYearBook flag; while it is
        // set the user gets the progress dialog instead of starting another upload. Other MenuIcon
        // values do nothing.
        switch (menuModel.MenuIcon) {
            case 0://拍摄视频
                if (BaseApplication.isUploadYearBook) {
                    isUploadSate();
                } else {
                    startMakeYearBook();
                }
                break;
            case 1://选择手机视频
                if (BaseApplication.isUploadYearBook) {
                    isUploadSate();
                } else {
                    Intent intent = new Intent(this, PhoneVideoActivity.class);
                    Bundle bundle = new Bundle();
                    // Passes the list initData creates empty as the preselection; the picker's
                    // answer is read back under the key "selecteImage".
                    bundle.putSerializable("selectedImage", selectImage);
                    bundle.putBoolean("is_form_add_video", true);
                    bundle.putInt(YEAR_BOOK_PAGE, 1);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, flag_select_image);
                }
                break;
        }
    }

    /**
     * 打开视频录制界面制作成长纪念册
     */
    private void startMakeYearBook() {
        try {
            // Any exception from the permission check or from starting the recorder ends in the
            // camera-permission toast.
            GrowingUtil.checkCameraPermissions();
            Intent intent = new Intent(this, VideoYearBookRecord.class);
            intent.putExtra(YEAR_BOOK_CLASS_ID, classId);
            intent.putExtra(YEAR_BOOK_SEMESTER_ID, semesterId);
            intent.putExtra(YEAR_BOOK_PAGE, 1);
            // CLEAR_TOP removes activities above an existing VideoYearBookRecord instead of
            // stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            BaseApplication.showStringMsgToast("请检查下您是否禁用了照相权限");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker's own request code, a RESULT_OK and non-null data lead to an upload;
        // cancelling does nothing.
        if (requestCode == flag_select_image && resultCode == RESULT_OK && null != data) {
            Bundle bundle = data.getExtras();
            if (null != bundle) {
                ArrayList<PhoneImageModel> imageList = (ArrayList<PhoneImageModel>) bundle.getSerializable("selecteImage");
                if (null != imageList && imageList.size() > 0) {
                    uploadVideo(imageList);
                }
            }
        }
    }

    /**
     * 上传视频
     *
     * @param imageList 选择的视频
     */
    private void uploadVideo(ArrayList<PhoneImageModel> imageList) {
        // Only the first picked item is uploaded, even if several come back.
        int size = imageList.size();
        if (size > 0) {
            PhoneImageModel imageModel = imageList.get(0);
            UploadSqliteDAL uploadSqliteDAL = new UploadSqliteDAL(this);
            AddMoodModel addMoodModel = new AddMoodModel();
            addMoodModel.addType = 6;
            addMoodModel.albumId = "";
            addMoodModel.content = "";
            // A fresh UUID identifies this upload record; the file below points back to it through
            // moodid.
            addMoodModel.moodId = UUID.randomUUID().toString();
            addMoodModel.studentId = GlobalVariable.getGlobalVariable().getCurrentChildId();
            addMoodModel.userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
            addMoodModel.classId = classId;
            addMoodModel.semesterId = semesterId;
            SocketUploadFileModel fileModel = new SocketUploadFileModel();
            // A second UUID names the file on the server: if getExtensionFile returns "mp4" for
            // the picked name, both serverName and fileName become "<uuid>.mp4".
            String fileId = UUID.randomUUID().toString();
            String ext = "." + GrowingUtil.getExtensionFile(imageModel.getName());
            fileModel.localpath = imageModel.getPhotoPath();
            fileModel.moodid = addMoodModel.moodId;
            fileModel.fileId = fileId;
            fileModel.serverName = fileId + ext;
            fileModel.fileName = fileId + ext;
            fileModel.serverpath = "/ChildPlat/Yearbook/Video/";
            fileModel.shootDate = "";
            fileModel.uploadFileType = 1;
            fileModel.uploadtype = 6;
            fileModel.fileSeize = 0;
            // fileList is keyed by fileId, so after this single put fileCount is 1.
            addMoodModel.fileList.put(fileModel.fileId, fileModel);
            addMoodModel.fileCount = addMoodModel.fileList.size();
            // The record is written to SQLite before it is handed to the HTTP upload queue as a
            // yearbook resource.
            uploadSqliteDAL.addMoodInfo(addMoodModel);
            HttpUploadDAL.addUploadMoodInfo(this, addMoodModel, true, UploadResourcesType.成长纪念册);
        }
    }


    /**
     * 是否是上传
     */
    private void isUploadSate() {
        // Shown when the global upload flag is set; confirming opens UploadProgressActivity.
        MyAlertDialog dialog = new MyAlertDialog();
        dialog.showAlertDialog(this, "", "您有正在上传的成长纪念册，是否要跳转到上传界面查看进度？", "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(YearBookInfo.this, UploadProgressActivity.class);
                startActivity(intent);
            }
        }).show();
    }
}
