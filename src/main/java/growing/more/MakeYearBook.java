/*
 * Shows whether the current child already has a yearbook video, and lets the user play it, record
 * a new one or pick a local one to upload. onCreate registers with EventBus and binds the views,
 * then initData reads the class, semester and yearbook ids from the extras and starts an async GET
 * for the video. A successful reply posts a what=0 message to mHandler, which either wires the
 * play and re-record buttons or falls back to makeYearBook's record prompt. Re-record opens an
 * action sheet whose choice arrives in onOtherButtonClick and leads to the recorder or to
 * PhoneVideoActivity, whose result flows through onActivityResult into uploadVideo. The static
 * BaseApplication.isUploadYearBook flag is checked before the recorder or picker opens, and an
 * AddYearbookChildVideoModel event triggers a fresh fetch.
 */
package growing.more;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.GrowingUtil;
import growing.common.HttpUtil;
import growing.common.MenuDAL;
import growing.common.Theme.ToolBarActivity;
import growing.common.browse.VideoPlayerActivity;
import growing.common.image.PhoneImageModel;
import growing.common.image.PhoneVideoActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.YearbookMethod;
import growing.model.AddMoodModel;
import growing.model.AddYearbookChildVideoModel;
import growing.model.MenuModel;
import growing.model.SocketUploadFileModel;
import growing.model.VideoModel;
import growing.model.YearBookPageModel;
import growing.myview.MyActionSheet;
import growing.myview.MyAlertDialog;
import growing.sqlite.UploadSqliteDAL;
import growing.upload.UploadProgressActivity;
import growing.upload.httpupload.HttpUploadDAL;
import growing.upload.httpupload.UploadResourcesType;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 自定义开始录制Activity
 *
 */
public class MakeYearBook extends ToolBarActivity implements MyActionSheet.ActionSheetListener {
    /**
     * Taken from imgLoading's background in initData and stopped on every response path; it stays
     * null when the activity starts without extras.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Filled from the extras in initData; classId and semesterId are passed on to the recorder and
     * copied into the upload model, while yearBookId builds the fetch URL.
     */
    private String classId, semesterId, yearBookId;
    private ImageView imgYearBookThumbnail, imgLoading;
    private ImageButton btnImgPlay;
    private TextView tvMessage;
    private Button btnReRecording;
    private RelativeLayout rtYearBookThumbnail;
    private LinearLayout llYearBookMake;

    /**
     * Read once from the "is_video_upload" extra. The handler shows the video layout when this flag
     * is set or when the server returned a video.
     */
    private boolean isUpload;
    private final String YEAR_BOOK_PAGE = "year_book_page";
    /**
     * Request code for PhoneVideoActivity; onActivityResult only reacts to this value.
     */
    public static final int flag_select_image = 0x12d;  //选择本地视频的请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initView must run before
        // initData because initData and the response callbacks use those views.
        setContentView(R.layout.make_year_book);
        //注册要接受消息的方法
        EventBus.getDefault().register(this);
        //初始化视图控件
        initView();
        //初始化数据
        initData();
    }

    /**
     * 初始化数据
     *
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras no request is sent, the loading animation never starts and no click
        // listener is installed.
        if (bundle != null) {
            //是否已经上传视频
            isUpload = bundle.getBoolean("is_video_upload", false);
            classId = bundle.getString("year_book_class_id");
            semesterId = bundle.getString("year_book_semester_id");
            yearBookId = bundle.getString("year_book_year_book_id");
            //GetYearbookStudentVideo通过学生Id 和 YearBookId获取视频
            GetYearbookStudentVideo(YearbookMethod.GetYearbookStudentVideoUrl(GlobalVariable.getGlobalVariable()
                    .getCurrentChildId(), yearBookId));
            // The request is asynchronous, so the indicator is shown after it is sent and hidden
            // later by the callback.
            imgLoading.setVisibility(View.VISIBLE);
            // The background of make_book_info_loading must be an AnimationDrawable, or this cast
            // throws ClassCastException.
            animationDrawable = (AnimationDrawable) imgLoading.getBackground();
            //开始加载动画
            animationDrawable.start();
        }
    }

    /**
     * 初始化视图控件
     *
     */
    private void initView() {
        //设置标题
        if (getTitle() != null) {
            // mTxtTitle is inherited from ToolBarActivity and shows the activity title.
            mTxtTitle.setText(getTitle().toString());
        }
        //设置显示图片ImageView
        imgYearBookThumbnail = (ImageView) findViewById(R.id.img_year_book_thumbnail);
        //设置网络返回视频的playImageButton
        btnImgPlay = (ImageButton) findViewById(R.id.btn_img_year_book_play);
        //提示开始录制视频
        tvMessage = (TextView) findViewById(R.id.tv_semester_message);
        //顶部重新录制按钮
        btnReRecording = (Button) findViewById(R.id.btn_img_re_recording);
        //当前图片加载显示
        imgLoading = (ImageView) findViewById(R.id.make_book_info_loading);
        //当前图片布局
        rtYearBookThumbnail = (RelativeLayout) findViewById(R.id.rt_year_book_thumbnail);
        //开始录制PlayImageButton布局
        llYearBookMake = (LinearLayout) findViewById(R.id.ll_year_book_thumbnail);
    }

    /**
     * 视频还没有录制
     *
     */
    private void makeYearBook() {
        // The listener is only set while isUpload is false; with isUpload true, tapping the prompt
        // layout does nothing.
        if (!isUpload) {
            //事件点击监听器
            llYearBookMake.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is static and is set to true by uploadVideo, so an upload started
                    // earlier blocks a new recording until it is cleared.
                    if (BaseApplication.isUploadYearBook) {
                        //弹出提示框,正在上传视频
                        new MyAlertDialog().showAlertDialog(MakeYearBook.this, "", "您有正在上传的成长纪念册，是否要跳转到上传界面查看进度？",
                                "确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(MakeYearBook.this, UploadProgressActivity.class);
                                        startActivity(intent);
                                    }
                                }).show();
                    } else {
                        //开始录制video
                        llYearBookMake.setEnabled(false);
                        // The layout is disabled first so further taps cannot launch the recorder
                        // again; onResume re-enables it when the user comes back.
                        videoYearRecordStart();
                    }
                }
            });
        }
    }

    /**
     * 视频开始录制
     *
     */
    private void videoYearRecordStart() {
        // Any exception from the permission check or from startActivity lands in the catch, which
        // re-enables both buttons and shows a camera-permission toast.
        try {
            //检测摄像头权限
            GrowingUtil.checkCameraPermissions();
            Intent intent = new Intent(this, VideoYearBookRecord.class);
            //班级Id
            intent.putExtra("year_book_class_id", classId);
            //学期
            intent.putExtra("year_book_semester_id", semesterId);
            // With CLEAR_TOP, an existing VideoYearBookRecord in the task is brought forward and
            // the activities above it are closed, instead of a second recorder being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            llYearBookMake.setEnabled(true);
            btnReRecording.setEnabled(true);
            BaseApplication.showStringMsgToast("请检查下您是否禁用了照相权限");
        }
    }

    @Override
    public void onResume() {
        // Undoes the disabling done before the recorder launch, so the controls are tappable again
        // after returning.
        llYearBookMake.setEnabled(true);
        btnReRecording.setEnabled(true);
        super.onResume();
    }

    /**
     * EventBus 监听视频是否正在上传
     * @param evenMessagt
     */
    public void onEventMainThread(YearBookPageModel evenMessagt) {
        // Only page type 2 shows the prompt; other values are ignored. The same value 2 is sent as
        // year_book_page when launching the recorder and picker from the action sheet.
        if (evenMessagt.getPageType() == 2) {
            //视频上传提示框
            showUploadPrompt();
        }
    }

    /**
     * EventBus 监听视频上传是否成功
     * @param addModel
     */
    public void onEventMainThread(AddYearbookChildVideoModel addModel) {
        // Repeats the initData fetch, so a finished upload re-runs the handler and switches the
        // screen to the playback layout.
        GetYearbookStudentVideo(YearbookMethod.GetYearbookStudentVideoUrl(GlobalVariable.getGlobalVariable()
                .getCurrentChildId(), yearBookId));
    }

    /**
     * 当前页面提示
     *
     */
    private void showUploadPrompt() {
        // The single button opens UploadProgressActivity; dismissing the dialog just leaves the
        // user on this screen.
        new MyAlertDialog().showAlertDialog(this, "", "视频正在上传中……", "查看进度", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(MakeYearBook.this, UploadProgressActivity.class);
                startActivity(intent);
            }
        }).show();
    }

    //根据视频是否已上传更新界面，已上传时可播放视频
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Only what=0 is handled. GetYearbookStudentVideo posts it only with a non-null
            // VideoModel, so from there the playback branch runs; the else branch needs isUpload
            // false and a null obj.
            if (message.what == 0) {
                //点击视频
                final VideoModel videoModel = (VideoModel) message.obj;
                //是否已经上传视频
                if (isUpload || videoModel != null) {
                    //图片布局
                    rtYearBookThumbnail.setVisibility(View.VISIBLE);
                    //提示开始录制视频
                    tvMessage.setVisibility(View.GONE);
                    //顶部播放图片重新录制按钮
                    btnReRecording.setVisibility(View.VISIBLE);
                    // setOnClickListener replaces any earlier listener, so repeated fetches do not
                    // stack handlers.
                    btnReRecording.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //重新录制视频，弹出选择框选择重新录制还是本地视频
                            showSelesteUploadSemesterVideo();
                        }
                    });
                    // The listener captures this message's videoModel, so play always uses the
                    // most recently fetched video.
                    btnImgPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //点击播放视频
                            Intent intent = new Intent(MakeYearBook.this, VideoPlayerActivity.class);
                            // The name and MP4 URL of the fetched video are passed to
                            // VideoPlayerActivity under these extra keys.
                            intent.putExtra("EXTRA_VIDEO_NAME", videoModel.getVideoName());
                            intent.putExtra("EXTRA_VIDEO_PATH", videoModel.getMp4Url());
                            intent.putExtra("extra_video_more",false);
                            // SINGLE_TOP reuses a VideoPlayerActivity already at the top of the
                            // task instead of creating a second one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }
                    });
                } else {
                    // Record-prompt layout: thumbnail and re-record hidden, message shown, then
                    // makeYearBook attaches the record listener.
                    rtYearBookThumbnail.setVisibility(View.GONE);
                    tvMessage.setVisibility(View.VISIBLE);
                    btnReRecording.setVisibility(View.GONE);
                    makeYearBook();
                }
            }
        }
    };

    /**
     * 使用YearBookId 和 学生Id获取视频
     *
     * @param getYearbookStudentVideoUrl
     */
    private void GetYearbookStudentVideo(String getYearbookStudentVideoUrl) {
        // A new HttpUtil is created per call; the callback below updates the views directly.
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(getYearbookStudentVideoUrl, new RequestCallBack<String>() {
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
                // The indicator is hidden before parsing, so it disappears whenever a reply
                // arrives, whatever its status.
                imgLoading.setVisibility(View.GONE);
                animationDrawable.stop();
                // The raw body is trimmed and then parsed by HttpResultInfo into a status plus a
                // data payload.
                String strResult = responseInfo.result.trim();
                //Http返回结果，描述获取数据是否成功，返回的数据
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(strResult);
                //判断数据
                if (resultModel.getResponseStatus() == 1) {
                    //获取视频数据
                    VideoModel videoModel = new Gson().fromJson(resultModel.getData(), new TypeToken<VideoModel>() {
                    }.getType());
                    // A null model from Gson takes the record-prompt branch.
                    if (videoModel != null) {
                        if (mHandler != null) {
                            //通知Handler处理视频播放
                            Message message = new Message();
                            // Playback wiring goes through mHandler's what=0 case rather than
                            // being done here.
                            message.what = 0;
                            message.obj = videoModel;
                            mHandler.sendMessage(message);
                        }
                        //通过imageLoader加载网络读取的播放按钮视频图片
                        ImageLoader.getInstance().displayImage(videoModel.getThumbnail(), imgYearBookThumbnail);
                    } else {
                        //图片布局
                        rtYearBookThumbnail.setVisibility(View.GONE);
                        // Same layout as the handler's else branch; makeYearBook only adds the
                        // listener when isUpload is false.
                        tvMessage.setVisibility(View.VISIBLE);
                        btnReRecording.setVisibility(View.GONE);
                        makeYearBook();
                    }
                } else {
                    // Any status other than 1 counts as a server failure: toast, stop the
                    // animation, and leave the layouts as they are.
                    BaseApplication.showStringMsgToast("获取服务器数据失败");
                    animationDrawable.stop();
                    imgLoading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network failure: toast and hide the indicator; the layouts stay in their default
                // state.
                BaseApplication.showErrorNetworkToast();
                imgLoading.setVisibility(View.GONE);
                animationDrawable.stop();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Balances the register in onCreate; otherwise EventBus keeps a reference to the destroyed
        // activity and keeps delivering events to it.
        super.onDestroy();
        //对EventBus取消订阅
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel menuModel) {
        // MenuIcon comes from MenuDAL.getYearBookUploadSelecte: 0 records a new video, 1 picks a
        // local one, and any other value does nothing.
        switch (menuModel.MenuIcon) {
            case 0:
                //拍视频
                if (BaseApplication.isUploadYearBook) {
                    //弹出提示框,正在上传视频
                    isUploadSate();

                } else {
                    startMakeYearBook();

                }
                break;
            case 1:
                //本地视频选择
                if (BaseApplication.isUploadYearBook) {
                    //弹出提示框,正在上传视频
                    isUploadSate();

                } else {
                    Intent intent = new Intent(MakeYearBook.this,
                            PhoneVideoActivity.class);
                    // An empty selection list is passed, along with is_form_add_video=true and
                    // year_book_page=2; the result returns to onActivityResult under
                    // flag_select_image.
                    Bundle bundle = new Bundle();
                    //选中的图片
                    bundle.putSerializable("selectedImage", new ArrayList<PhoneImageModel>());
                    //是否来自于添加视频
                    bundle.putBoolean("is_form_add_video", true);
                    bundle.putInt("year_book_page", 2);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, MakeYearBook.flag_select_image);
                }
                break;
        }
    }

    /**
     * 开始制作成长纪念册
     *
     */
    private void startMakeYearBook() {
        // Like videoYearRecordStart, but it adds year_book_page=2 and its catch leaves the button
        // states unchanged.
        try {
            //检测摄像头权限
            GrowingUtil.checkCameraPermissions();
            Intent intent = new Intent(this, VideoYearBookRecord.class);
            intent.putExtra("year_book_class_id", classId);
            intent.putExtra("year_book_semester_id", semesterId);
            // This extra is the only difference from the intent built in videoYearRecordStart.
            intent.putExtra("year_book_page", 2);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (Exception e) {
            BaseApplication.showStringMsgToast("请检查下您是否禁用了照相权限");
        }
    }

    /**
     * Dismissing the action sheet needs no handling.
     */
    @Override
    public void onDismiss(MyActionSheet actionSheet, boolean isCancel) {

    }

    /**
     * 返回监听
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored.
        switch (requestCode) {
            case flag_select_image:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // The result list is read from the "selecteImage" key; a missing bundle, a
                        // missing key or an empty list means nothing is uploaded.
                        ArrayList<PhoneImageModel> selectedImage = (ArrayList<PhoneImageModel>) bundle.getSerializable("selecteImage");
                        if (selectedImage != null && selectedImage.size() > 0) {
                            //视频上传
                            uploadVideo(selectedImage);
                        }
                    }
                }
                break;

        }
    }

    /**
     * 上传视频
     *
     */
    private void uploadVideo(ArrayList<PhoneImageModel> selectedImage) {
        // Only the first selected entry is uploaded; any further entries are ignored.
        if (selectedImage.size() > 0) {
            PhoneImageModel phoneImageModel = selectedImage.get(0);
            //社交圈的布局模型
            AddMoodModel addMoodModel = new AddMoodModel();
            //添加类型，表示视频
            addMoodModel.addType = 6;
            //相册
            addMoodModel.albumId = "";
            //内容
            addMoodModel.content = "";
            //MoodId
            addMoodModel.moodId = UUID.randomUUID().toString();
            //StudentId
            addMoodModel.studentId = GlobalVariable.getGlobalVariable().getCurrentChildId();
            //UserId
            addMoodModel.userId = GlobalVariable.getGlobalVariable().getCurrentUserId();

            // Carries the ids read from the extras; they are null if the extras lacked them.
            addMoodModel.classId = classId;
            addMoodModel.semesterId = semesterId;
            //upload file model
            SocketUploadFileModel socketUploadFileModel = new SocketUploadFileModel();
            //file Id
            String fileId = UUID.randomUUID().toString();
            // The server file name is a new UUID plus the picked file's extension: if
            // getExtensionFile returns "mp4", serverName and fileName both become "<uuid>.mp4".
            String extension = GrowingUtil.getExtensionFile(phoneImageModel.getName());
            String tempFileName = fileId + "." + extension;
            socketUploadFileModel.localpath = phoneImageModel.getPhotoPath();
            // moodid ties this file entry to the mood record created above.
            socketUploadFileModel.moodid = addMoodModel.moodId;
            socketUploadFileModel.fileId = fileId;
            socketUploadFileModel.serverName = tempFileName;
            socketUploadFileModel.fileName = tempFileName;
            socketUploadFileModel.serverpath = "/ChildPlat/Yearbook/Video/";
            socketUploadFileModel.shootDate = "";
            // uploadtype uses the same value 6 as addMoodModel.addType.
            socketUploadFileModel.uploadFileType = 1;
            socketUploadFileModel.uploadtype = 6;
            socketUploadFileModel.fileSeize = 0;
            // Keyed by fileId; with one entry, fileCount below becomes 1.
            addMoodModel.fileList.put(socketUploadFileModel.fileId, socketUploadFileModel);
            //FileCount
            addMoodModel.fileCount = addMoodModel.fileList.size();
            // The flag is set before the upload is queued, so from now on the record and
            // local-video options show the in-progress prompt.
            BaseApplication.isUploadYearBook = true;
            // The mood is stored through UploadSqliteDAL before HttpUploadDAL queues the HTTP
            // upload for the yearbook resource type.
            UploadSqliteDAL dal = new UploadSqliteDAL(this);
            //加入保存添加社交圈的请求到SQL+
            dal.addMoodInfo(addMoodModel);
            //http上传文件
            HttpUploadDAL.addUploadMoodInfo(this, addMoodModel, true, UploadResourcesType.成长纪念册);
        }
    }

    /**
     * 重新上传视频
     * 选择是重新录制还是选择已有视频
     */
    private void showSelesteUploadSemesterVideo() {
        // These menu entries supply the MenuIcon values that onOtherButtonClick switches on.
        ArrayList<MenuModel> menulist = MenuDAL.getYearBookUploadSelecte();

        // This activity is the listener, so the choice arrives in onOtherButtonClick and closing
        // the sheet arrives in onDismiss.
        MyActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getResources().getString(R.string.string_cancel))
                .setOtherButtonTitles(menulist)
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
        this.setTheme(R.style.ActionSheetStyleIOS7);
    }

    /**
     * 弹出正在上传视频的提示
     *
     */
    private void isUploadSate() {
        //弹出提示框,正在上传视频
        new MyAlertDialog().showAlertDialog(MakeYearBook.this, "", "您有正在上传的成长纪念册，是否要跳转到上传界面查看进度？",
                "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same dialog text and action as the one in makeYearBook's click listener.
                        Intent intent = new Intent(MakeYearBook.this, UploadProgressActivity.class);
                        startActivity(intent);
                    }
                }).show();
    }
}
