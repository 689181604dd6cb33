/*
 * Shows an old-style growth yearbook page in a WebView and lets the user share it or upload a
 * yearbook video. onCreate runs loadMenu, initView, initWebSettings and initData in that order:
 * the share button and the views must be looked up before the WebView is set up and the page's
 * progress callback starts using them. A video can be recorded through VideoYearBookRecord or
 * picked through PhoneVideoActivity; a picked video comes back in onActivityResult and uploadVideo
 * saves it to SQLite and queues it for HTTP upload. Both routes are blocked while
 * BaseApplication.isUploadYearBook is set. YearBookPageModel events received over EventBus can
 * prompt the user to open the upload progress screen.
 */
package growing.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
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
import growing.myview.MyActionSheet;
import growing.myview.MyAlertDialog;
import growing.sqlite.UploadSqliteDAL;
import growing.upload.UploadProgressActivity;
import growing.upload.httpupload.HttpUploadDAL;
import growing.upload.httpupload.UploadResourcesType;
import growing.yearbook.model.YearbookListModel;

import java.util.ArrayList;

/**
 * 旧的成长纪念册
 */
public class YearBookOldInfoActivity  extends BaseActivity implements MyActionSheet.ActionSheetListener {
    /** WebView：显示成长纪念册*/
    private WebView webView;
    /**
     * Set only when the activity is opened from the yearbook list; it supplies the page URL, name
     * and cover image used for sharing.
     */
    private YearbookListModel mYearbookListModel;
    private final String YEAR_BOOK_PAGE = "year_book_page";
    private final  String IS_FROM_YEAR_BOOK_HEAD = "is_from_year_book_head";
    /**
     * True when the caller passed the head-page flag; the share button then stays hidden and
     * htmlUrl comes straight from the extras.
     */
    private boolean isFromYearBookHead =false;
    private final  String YEAR_BOOK_HTML = "year_book_html";
    private TextView tvUploadMessage;
    public static final String YEAR_BOOK_MODEL_OBJ = "yearBookModelObject";
    private RelativeLayout rtNoMessage;
    private LinearLayout llCloseUpload;
    private ProgressBar mProgressBar;
    private TextView txtShare;
    /**
     * Forwarded to the recorder and copied into the uploaded mood; no code in this class assigns
     * them, so they keep whatever value they start with.
     */
    private String classId,yearBookId,semesterId;
    private int isVideoUpload;
    private String yearBookName,htmlUrl,coverImg;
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
     * 初始化WebView
     */
    private void initWebSettings() {
        // Caching is turned off so each open fetches the page again. JavaScript is enabled so the
        // page can call the object registered under the name growingjs.
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new AndroidJavaScriptObject(this), "growingjs");
        // setMixedContentMode only exists from API 21 on, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(0);
        }
    }

    /**
     * With no extras, no clients are attached and nothing is loaded, so the WebView stays blank.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();

        selectImage = new ArrayList<PhoneImageModel>();
        if (bundle!=null)
        {
            isFromYearBookHead = bundle.getBoolean(IS_FROM_YEAR_BOOK_HEAD,false);
            if(isFromYearBookHead){
                rtNoMessage.setVisibility(View.GONE);
                htmlUrl = bundle.getString(YEAR_BOOK_HTML);
            }else{
                // If the parcelable is missing, htmlUrl stays null and loadUrl below gets null.
                mYearbookListModel = bundle.getParcelable(YEAR_BOOK_MODEL_OBJ);
                if (mYearbookListModel!=null){
                    htmlUrl = mYearbookListModel.getBookUrl();
                    yearBookName = mYearbookListModel.getBookName();
                    coverImg = mYearbookListModel.getCoverImg();
                }
            }
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Once progress reaches 100 the bar is hidden and the share button is shown,
                    // except for head pages. Until then the button stays hidden as set in
                    // loadMenu.
                    mProgressBar.setProgress(newProgress);
                    if (newProgress == 100) {
                        mProgressBar.setVisibility(View.GONE);
                        if(isFromYearBookHead){
                            txtShare.setVisibility(View.GONE);
                        }else{
                            txtShare.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true stops the WebView from following the link itself. Whether
                    // anything is loaded is left to loadSameHostOnly, which gets the starting
                    // htmlUrl and the requested URL.
                    GrowingUtil.loadSameHostOnly(view, htmlUrl, url);
                    return true;
                }
            });
            webView.loadUrl(htmlUrl);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        webView = (WebView)findViewById(R.id.activity_year_book_info);
        tvUploadMessage = (TextView)findViewById(R.id.tv_upload_year_book_message);
        rtNoMessage = (RelativeLayout)findViewById(R.id.year_book_info_no_message);
        llCloseUpload = (LinearLayout)findViewById(R.id.year_book_warning_close);
        mProgressBar = (ProgressBar)findViewById(R.id.year_book_progress);
        // Hidden at start; initData and onEventMainThread hide it again but never show it.
        rtNoMessage.setVisibility(View.GONE);
    }
    /**
     * Load标题栏菜单项
     */
    private void loadMenu() {
        LinearLayout mleftLayout = (LinearLayout) this.findViewById(R.id.return_actionbar_ll);
        TextView maintext = (TextView) this.findViewById(R.id.main_activity_menu_tv);
        txtShare = (TextView)this.findViewById(R.id.txt_share);
        // Hidden until the page finishes loading, so sharing can't start before the fields it
        // reads are known.
        txtShare.setVisibility(View.GONE);
        maintext.setText("成长纪念册");
        txtShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the share from the fields initData filled in. If the model was missing,
                // yearBookName is null and the title is built from that null value.
                OnekeyShare oks = new OnekeyShare();
                oks.disableSSOWhenAuthorize();
                oks.setTitle(yearBookName +"的成长纪念册");
                oks.setTitleUrl(htmlUrl);
                oks.setText(yearBookName);
                oks.setImageUrl(coverImg);
                oks.setUrl(htmlUrl);
                oks.setSite(getString(R.string.app_name));
                // 启动分享GUI
                oks.show(YearBookOldInfoActivity.this);
            }
        });
        mleftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YearBookOldInfoActivity.this.finish();
            }
        });
    }
    /**
     * By greenrobot EventBus naming, this runs on the main thread for each posted
     * YearBookPageModel while the activity is registered. Page type 1 brings up the upload prompt.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(YearBookPageModel model) {
        if(rtNoMessage.getVisibility()==View.VISIBLE){
            rtNoMessage.setVisibility(View.GONE);
        }
        if(model.getPageType()==1){
            showUploadPrompt();
        }
    }
    @Override
    public void onPause(){
        super.onPause();
        // Pauses the WebView together with the activity and reports the pause to Baidu stats;
        // onResume does the reverse.
        webView.onPause();
        StatService.onPause(this);
    }
    @Override
    public void onResume(){
        super.onResume();
        webView.onResume();
        StatService.onResume(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is torn down and the EventBus registration made in onCreate is released, so
        // no events reach a destroyed activity.
        webView.removeAllViews();
        webView.destroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 提示视频正在上传，可跳转查看上传进度
     */
    private void showUploadPrompt(){
        MyAlertDialog dialog = new MyAlertDialog();
        dialog.showAlertDialog(YearBookOldInfoActivity.this,"","视频正在上传中","查看进度",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent it = new Intent(YearBookOldInfoActivity.this,UploadProgressActivity.class);
                startActivity(it);
            }
        }).show();
    }
/**
 * Request code (0x12D, i.e. 301) passed to startActivityForResult for the video picker and matched
 * in onActivityResult.
 */
public static final int flag_select_image = 0x12D;

    public void showActionSheet() {
        // The menu items' MenuIcon values pick the branch taken in onOtherButtonClick.
        ArrayList<MenuModel> menuList = MenuDAL.getYearBookUploadSelecte();
        MyActionSheet
                .createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getResources().getString(R.string.string_cancel))
                .setOtherButtonTitles(menuList)
                .setCancelableOnTouchOutside(true)
                .setListener(this)
                .show();
        setTheme(R.style.ActionSheetStyleIOS7);
    }

    @Override
    public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel menu) {
        // 0 starts recording and 1 opens the video picker. Any other value does nothing, and both
        // branches only show the upload dialog while an upload is in progress.
        switch (menu.MenuIcon)
        {
            case 0:
                if(BaseApplication.isUploadYearBook){//判断视频是否正在上传
                    isUploadSate();
                }else{
                    startMakeYearBook();
                }
                break;
            case 1:
                if(BaseApplication.isUploadYearBook){//判断视频是否正在上传
                    isUploadSate();
                }else{
                    Intent intent = new Intent(this, PhoneVideoActivity.class);
                    Bundle bundle=new Bundle();
                    // The picker gets the current selection list; initData creates it empty and
                    // this class never adds to it.
                    bundle.putSerializable("selectedImage",selectImage);
                    bundle.putBoolean("is_form_add_video",true);
                    bundle.putInt("year_book_page", 1);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, flag_select_image);
                }
                break;
        }
    }

    /**
     * 自拍视频
     */
    private void startMakeYearBook() {
        try
        {
            // Any exception in this block, whether from the permission check or from starting the
            // recorder, ends in the camera-permission toast.
            GrowingUtil.checkCameraPermissions();

        Intent intent = new Intent(this, VideoYearBookRecord.class);
        intent.putExtra("year_book_class_id", classId);
        intent.putExtra("year_book_semester_id", semesterId);
        intent.putExtra("year_book_page", 1);
        // CLEAR_TOP removes any activities above an existing VideoYearBookRecord instead of
        // stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        }
        catch(Exception ex)
        {
            BaseApplication.showStringMsgToast("请检查下您是否禁用了照相权限");
        }
    }

    /**
     * Dismissing or cancelling the action sheet needs no handling.
     */
    @Override
    public void onDismiss(MyActionSheet actionSheet, boolean isCancel) {

    }
private ArrayList<PhoneImageModel> selectImage;
    // 选择视频返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored before the request code is checked.
        if ( resultCode != RESULT_OK) return;

        switch (requestCode) {
            case flag_select_image:
       if (data==null) return;
                Bundle bundle=data.getExtras();
        if (bundle==null) return;

   // The picker returns its list under the key selecteImage. A null or empty list ends here
   // without uploading.
   ArrayList<PhoneImageModel> selectedList =(ArrayList<PhoneImageModel>) bundle.
                        getSerializable("selecteImage");
                if (selectedList==null||selectedList.size()<=0) return;

                uploadVideo(selectedList);
                break;
            default:
                break;
        }

    }

    /**
     * 上传视频
     * @param selectImage
     */
    private void uploadVideo(ArrayList<PhoneImageModel> selectImage) {
// Only the first picked entry is uploaded; the rest of the list is ignored.
if (selectImage.size()<=0)
  return;

        //保存心情 类型为视频
        AddMoodModel addMoodModel = new AddMoodModel();

        //添加视频
        PhoneImageModel phoneImageModel = selectImage.get(0);
        // addType 6 and uploadtype 6 together tag this record as a yearbook video mood.
        addMoodModel.addType = 6;
        addMoodModel.albumId = "";
        addMoodModel.content = "";
        addMoodModel.moodId = java.util.UUID.randomUUID().toString();
        addMoodModel.studentId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        addMoodModel.userId = GlobalVariable.getGlobalVariable()
                .getCurrentUserId();
        addMoodModel.classId = classId;
        addMoodModel.semesterId = semesterId;

        SocketUploadFileModel socketModel = new SocketUploadFileModel();
        // The random file id keys fileList and also names the file on the server. For example, id
        // abc with a file ending .mp4 gives serverName and fileName abc.mp4, if getExtensionFile
        // returns mp4.
        String fileId = java.util.UUID.randomUUID().toString();

        String suffix = "." + GrowingUtil.getExtensionFile(phoneImageModel.getName());

        socketModel.localpath = phoneImageModel.getPhotoPath();
        // Links the file to its mood through the moodId made above.
        socketModel.moodid = addMoodModel.moodId;
        socketModel.fileId = fileId;
        socketModel.serverName = fileId + suffix;
        socketModel.fileName = fileId + suffix;
        socketModel.serverpath = "/ChildPlat/Yearbook/Video/";
        socketModel.shootDate = "";
        socketModel.uploadFileType = 1;
        socketModel.uploadtype = 6;
        socketModel.fileSeize = 0L;
        addMoodModel.fileList.put(socketModel.fileId, socketModel);
        // Always 1 here, since exactly one file is put into the map.
        addMoodModel.fileCount = addMoodModel.fileList.size();//保存上传心情
        //保存数据到数据库
        UploadSqliteDAL uploadSqliteDAL = new UploadSqliteDAL(this);
        // The mood is written to SQLite before it is queued, so the queued upload has a stored
        // record to match.
        uploadSqliteDAL.addMoodInfo(addMoodModel);
        //加入上传列表
        HttpUploadDAL.addUploadMoodInfo(this, addMoodModel, true,UploadResourcesType.成长纪念册);

    }


    /**
     * Shown instead of starting a new recording or pick while a yearbook upload is running;
     * confirming opens UploadProgressActivity.
     */
    private void isUploadSate(){
        MyAlertDialog dialog = new MyAlertDialog();
        dialog.showAlertDialog(YearBookOldInfoActivity.this,"","您有正在上传的成长纪念册，是否要跳转到上传界面查看进度？","确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent it = new Intent(YearBookOldInfoActivity.this,UploadProgressActivity.class);
                        startActivity(it);
                    }
                }).show();
    }



}
