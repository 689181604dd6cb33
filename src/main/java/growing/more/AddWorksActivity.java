/*
 * Lets the user add one photo or video to a works collection, or edit an existing entry, and then
 * hands the file to the background uploader. The launching intent's TYPE_IS_FROM_WHO value sets
 * how the first file arrives. Mode 0 brings a photo or recorded video path, mode 1 an existing
 * StudentWorkbookInfoModel, and mode 2 a cropped image path. Later picks from the album, the video
 * picker or the camera return through onActivityResult and replace mFileModel. Tapping the upload
 * item goes through MyHandler to submitFile, which either sends only the description to the server
 * or checks the network setting, records and queues the file, and then closes. mFileModel,
 * mLocalFilePath and isFromType are shared by these steps, and delLocalSrc uses them to remove the
 * local file handed over in modes 1 and 2.
 */
package growing.more;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ejiang.common.UploadFileModel;
import com.google.gson.Gson;
import com.norrovio.R;
import com.eldevio.common.model.FileModel;
import com.eldevio.medialibrary.LocalFileBundle;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.EmojiFilter;
import growing.common.EventData;
import growing.common.FileSizeUtil;
import growing.common.GetExtensionName;
import growing.common.GlobalVariable;
import growing.common.GrowingUtil;
import growing.common.HttpUtil;
import growing.common.KeyBoardUtils;
import growing.common.MenuDAL;
import growing.common.StartVideoUtils;
import growing.common.StorageUtils;
import growing.common.Theme.ToolBarActivity;
import growing.common.browse.PhotoView;
import growing.common.browse.VideoPlayerActivity;
import growing.common.image.PhoneImageDAL;
import growing.common.image.PhoneImageModel;
import growing.common.method.FileUploadMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.WorkBookMethod;
import growing.model.AddFileIntroModel;
import growing.model.AddWorkbookFileModel;
import growing.model.DynamicVideoModel;
import growing.model.MenuModel;
import growing.model.MyPhotoModel;
import growing.model.SocketUploadFileModel;
import growing.model.StudentWorkbookInfoModel;
import growing.model.WorkbookFileModel;
import growing.myview.MyActionSheet;
import growing.myview.MyAlertDialog;
import growing.sqlite.UploadSqliteDAL;
import growing.upload.UploadFileServerPath;
import growing.upload.httpupload.HttpUploadManage;
import growing.upload.httpupload.UploadResourcesType;
import growing.workscamera.WorksCameraActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own listener for the action sheet, view clicks and EasyPermissions callbacks, so
 * those results all come back to this activity's methods.
 */
public class AddWorksActivity extends ToolBarActivity implements MyActionSheet.ActionSheetListener, View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Extra keys read by addBundleData and addOnResultBundle. TYPE_WORKS_FILE_INFOR carries the
     * serialized StudentWorkbookInfoModel of mode 1, and TYPE_IS_FROM_WHO carries the mode number;
     * a missing mode reads as 0.
     */
    public static final String TYPE_WORKS_FILE_INFOR = "TYPE_WORKS_FILE_INFOR";
    public static final String TYPE_IS_FROM_WHO = "TYPE_IS_FROM_WHO";
    private ImageView imgWorksIcon;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. The
     * settings-screen code 103 and the permission request code 0 are written as literals further
     * down.
     */
    public static final int TYPE_SEL_LOCAL_ALBUM = 301;
    public static final int TYPE_SEL_CAMER = 302;
    public static final int TYPE_SEL_LOCAL_VIDEO = 303;
    /**
     * True when mode 0 delivered a recorded video. onClick then always submits through message 2,
     * so submitFile keeps the current mFileModel instead of looking it up again by path.
     */
    private boolean mIsVideoRecord;
    private LinearLayoutManager mLayoutManager;
    private RelativeLayout mReUcrop;
    private RelativeLayout mReVideo;
    /**
     * Built lazily by showDialog and set back to null by closeDialog, so every showDialog after a
     * close creates a fresh dialog.
     */
    ProgressDialog dialog;
    /**
     * Collection the entry belongs to. It is set from the extras in modes 0 and 2 and from the
     * model in mode 1, and it is sent both in the upload records and in the description update.
     */
    private String bookId;
    private String intro;
    private AddFileIntroModel introModel;
    private Button mBtnReselect;
    private EditText mEditInput;
    /**
     * Current selection, null until a lookup or addCropFile fills it. During an edit, a null value
     * makes submitFile send only the description.
     */
    private PhoneImageModel mFileModel;
    private String mIntro;
    /**
     * Path handed over in modes 1 and 2. initCropIcon renders it and writes a copy of it, and
     * delLocalSrc deletes this original file.
     */
    private String mLocalFilePath;
    private ImageView mImgStartVideo;
    private ImageView mImgVideoCover;
    private ImageView mImgWorksIcon;
    /**
     * Launch mode 0, 1 or 2 taken from TYPE_IS_FROM_WHO. Only modes 1 and 2 allow delLocalSrc to
     * delete anything.
     */
    private int isFromType = 0;
    /**
     * Non-null only in mode 1. While it is set, uploadWorkBook reuses the existing file and
     * student ids, and submitFile can fall back to a description-only update.
     */
    private StudentWorkbookInfoModel mStudentWorkbookInfoModel;
    /**
     * Set once the user opens the settings screen from the Wi-Fi-only dialog. After that,
     * judgmentOrSetNetwork no longer shows the mobile-data confirmation.
     */
    boolean isSet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the event subscriber is attached only
        // for the activity's lifetime.
        EventBus.getDefault().register(this);
        setContentView(R.layout.works_collecation_upload_photo);
        // initView must run before initData, because the bundle handlers write into the views that
        // initView looks up.
        initView();
        initData();
    }

    private void previewPicture(PhoneImageModel model) {
        // The preview always shows mFileModel, not the argument. The argument only decides whether
        // the preview opens, and a video model returns early.
        if (mFileModel == null) {
            return;
        }
        if (model.getIsVideo() != 0) {
            return;
        }
        ArrayList<MyPhotoModel> list = new ArrayList<MyPhotoModel>();
        PhoneImageModel tp = mFileModel;
        if (tp.getIsVideo() == 0) {
            MyPhotoModel model1 = new MyPhotoModel();
            model1.addDate = tp.getShootDate();
            model1.id = tp.getId();
            model1.photoName = tp.getName();
            if (!TextUtils.isEmpty(tp.getPhotoPath())) {
                if (tp.getPhotoPath().contains("file://")) {
                    model1.photoPath = tp.getPhotoPath();
                    model1.thumbnail = tp.getPhotoPath();
                } else if (tp.getPhotoPath().contains("http://") || tp.getPhotoPath().contains("https://")) {
                    model1.photoPath = tp.getPhotoPath();
                    model1.thumbnail = tp.getPhotoPath();
                } else {
                    model1.photoPath = "file://" + tp.getPhotoPath();
                    model1.thumbnail = "file://" + tp.getPhotoPath();
                }
            } else {
                model1.photoPath = tp.getPhotoPath();
                model1.thumbnail = tp.getPhotoPath();
            }
            model1.isFormEdit = tp.isFromEdit();
            list.add(model1);
        }
        Intent intent = new Intent(this, PhotoView.class);
        Bundle bundle = new Bundle();
        // The viewer gets a one-item list and opens at index 0.
        bundle.putSerializable("photo_list_model", list);
        bundle.putInt("ImagePosition", 0);

        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void showVideo(final DynamicVideoModel showFileModel, Boolean isCollection) {
        // The player opens only when the model has an MP4 URL; otherwise a toast appears. A null
        // video name falls back to a fixed title, and isCollection is sent as 2 for true and 0 for
        // false.
        if (showFileModel.getMp4Url() != null) {
            Intent intent = new Intent(this, VideoPlayerActivity.class);
            intent.putExtra("EXTRA_VIDEO_NAME", showFileModel.getVideoName() == null ? "视频播放" : showFileModel.getVideoName());
            intent.putExtra("EXTRA_VIDEO_PATH", showFileModel.getMp4Url());
            intent.putExtra("EXTRA_VIDEO_FAVORTE", showFileModel.getIsFavorite());
            intent.putExtra("EXTRA_VIDEO_COLLECTION", isCollection ? 2 : 0);//视频音乐播放界面的视频类型依据
            //控制视频的下载分享按钮
            intent.putExtra("extra_video_more", false);
            intent.putExtra("EXTRA_VIDEO_ID", showFileModel.getId());
            startActivity(intent);
        } else {
            Toast.makeText(this, "视频信息丢失，请重试！", Toast.LENGTH_SHORT).show();
        }
    }

    private void initData() {
        // Reads the launching intent's extras once, during creation.
        addBundleData(getIntent().getExtras());
    }

    private void addBundleData(Bundle bundle) {
        // A null bundle or an unknown mode leaves both preview areas as the layout defines them.
        if (bundle != null) {
            isFromType = bundle.getInt(TYPE_IS_FROM_WHO, 0);
            switch (isFromType) {
                case 0:
                    bookId = bundle.getString("works_book_id", "");
                    String jpegName = bundle.getString("jpegName", "");
                    String videoPath = bundle.getString("works_record_video_path", "");
                    mIsVideoRecord = bundle.getBoolean("is_record_video", false);
                    mIntro = bundle.getString("works_details_intro", "");
                    // In mode 0 the is_record_video flag picks between the video path and the
                    // photo name; only one of the two is used.
                    if (mIsVideoRecord) {
                        initLocalVideoCover(videoPath);
                    } else {
                        initUCropIcon(jpegName);
                    }
                    break;
                case 1:
                    // Mode 1 restores an existing entry; a missing model leaves the screen without
                    // a selection.
                    mStudentWorkbookInfoModel = (StudentWorkbookInfoModel) bundle.getSerializable(TYPE_WORKS_FILE_INFOR);
                    if (mStudentWorkbookInfoModel != null) {
                        initWorkbookInfoModel(mStudentWorkbookInfoModel);
                    }
                    break;
                case 2:
                    bookId = bundle.getString("works_book_id", "");
                    String jpeg = bundle.getString("jpegName", "");
                    // Mode 2 renders a cropped image path through addCropFile, which sets
                    // mLocalFilePath for later deletion.
                    addCropFile(jpeg);
                    break;
            }
        }
    }

    private void addOnResultBundle(Bundle bundle) {
        // Same dispatch as addBundleData, used for the camera result. It does not read
        // works_book_id or the intro, so the bookId from the first launch is kept.
        if (bundle != null) {
            isFromType = bundle.getInt(TYPE_IS_FROM_WHO, 0);
            switch (isFromType) {
                case 0:
                    String jpegName = bundle.getString("jpegName", "");
                    String videoPath = bundle.getString("works_record_video_path", "");
                    mIsVideoRecord = bundle.getBoolean("is_record_video", false);
                    if (mIsVideoRecord) {
                        initLocalVideoCover(videoPath);
                    } else {
                        initUCropIcon(jpegName);
                    }
                    break;
                case 1:
                    mStudentWorkbookInfoModel = (StudentWorkbookInfoModel) bundle.getSerializable(TYPE_WORKS_FILE_INFOR);
                    if (mStudentWorkbookInfoModel != null) {
                        initWorkbookInfoModel(mStudentWorkbookInfoModel);
                    }
                    break;
                case 2:
                    String jpeg = bundle.getString("jpegName", "");
                    addCropFile(jpeg);
                    break;
            }
        }
    }

    private void initWorkbookInfoModel(StudentWorkbookInfoModel model) {
        // The entry's bookId is adopted even when it has no file info.
        WorkbookFileModel fileInfo = model.getFileInfo();
        bookId = model.getBookId();
        if (fileInfo != null) {
            int type = fileInfo.getFileType();
            String filePath = fileInfo.getFilePath();
            String thumbnail = fileInfo.getThumbnail();
            String fileIntro = fileInfo.getFileIntro();
            // Prefills the description; a null intro becomes an empty field.
            mEditInput.setText(fileIntro != null ? fileIntro : "");
            switch (type) {
                // File type 0 is rendered as a photo via addCropFile. Type 1 only shows the server
                // thumbnail and leaves mFileModel null, so a later submit sends only the
                // description. Other types show no preview.
                case 0:
                    addCropFile(filePath);
                    break;
                case 1:
                    mReUcrop.setVisibility(View.GONE);
                    mReVideo.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(thumbnail)) {
                        ImageLoader.getInstance().displayImage(thumbnail, mImgVideoCover);
                    }
                    break;
            }
        }
    }

    private void addCropFile(String photoPath) {
        // Both preview areas are hidden first. initCropIcon, run by message 3, shows the photo
        // area again once the file is rendered, and an empty path leaves both hidden.
        mReUcrop.setVisibility(View.GONE);
        mReVideo.setVisibility(View.GONE);
        if (TextUtils.isEmpty(photoPath)) {
            return;
        }
        this.mLocalFilePath = photoPath;
        // The message is handled on the main looper after this method returns, so mFileModel,
        // created just below, already exists when initCropIcon writes its path.
        mHandler.sendEmptyMessage(3);
        // An existing selection is kept; a new one is marked as file type 0 (photo).
        if (mFileModel == null) {
            mFileModel = new PhoneImageModel();
            mFileModel.setFileType(0);
        }
    }

    private void initUCropIcon(String url) {
        if (url.isEmpty() || url.length() <= 0) {
            return;
        }
        String path = url.replace("file://", "");
        mFileModel = new PhoneImageDAL().getPhoneImage(this, path);
        if (mFileModel == null) {
            return;
        }
        File imgFile = new File(path.replace("file://", ""));
        FileInputStream fis = null;
        if (imgFile.exists()) {
            try {
                fis = new FileInputStream(imgFile);
                // The photo area replaces the video area before decoding, so a failed decode
                // leaves whatever image the view already held.
                mReUcrop.setVisibility(View.VISIBLE);
                mReVideo.setVisibility(View.GONE);
                // The whole file is decoded at full size from the stream.
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                if (bitmap != null) {
                    imgWorksIcon.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally, so a decode exception does not leave it open.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void initLocalVideoCover(String path) {
        if (!TextUtils.isEmpty(path)) {
            mFileModel = new PhoneImageDAL().getLocalVideoByVideoPath(this, path.replace("file://", ""));
            if (mFileModel != null) {
                mFileModel.setFileType(1);
                String tempCover = mFileModel.getThumbnail();
                // The video area is shown whenever the model has a thumbnail path, but the cover
                // bitmap is set only if that file exists and decodes.
                if (!TextUtils.isEmpty(tempCover)) {
                    File imgFile = new File(tempCover.replace("file://", ""));
                    mReUcrop.setVisibility(View.GONE);
                    mReVideo.setVisibility(View.VISIBLE);
                    if (imgFile.exists()) {
                        Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        if (bitmap != null) {
                            mImgVideoCover.setImageBitmap(bitmap);
                        }
                    }
                }
            }
            // The listener is attached even when the lookup failed. It checks mFileModel when
            // clicked, so it plays whichever selection is current at that moment.
            mReVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFileModel != null) {
                        StartVideoUtils utils = new StartVideoUtils(AddWorksActivity.this, -2);
                        utils.startLocalVideo(mFileModel.getName(), mFileModel.getPhotoPath());
                    }
                }
            });
        }
    }

    private void initView() {
        if (mTxtTitle != null) {
            mTxtTitle.setText("上传作品");
        }
        // mLlEdit gets a text label and sends its clicks to onClick under R.id.ll_edit, where the
        // upload starts.
        if (mLlEdit != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            TextView mTxt = new TextView(this);
            mTxt.setText("上传");
            mTxt.setTextColor(Color.parseColor("#333333"));
            mTxt.setTextSize(14);
            layoutParams.gravity = Gravity.CENTER;
            mLlEdit.addView(mTxt);
            mLlEdit.setOnClickListener(this);
        }
        mImgVideoCover = (ImageView) findViewById(R.id.img_video_cover);
        mImgStartVideo = (ImageView) findViewById(R.id.img_start_video);
        mReVideo = (RelativeLayout) findViewById(R.id.re_video);
        mBtnReselect = (Button) findViewById(R.id.btn_reselect);
        mBtnReselect.setOnClickListener(this);
        mEditInput = (EditText) findViewById(R.id.edit_input);
        // Emoji are filtered out and the description is capped at 100 characters.
        mEditInput.setFilters(new InputFilter[]{new EmojiFilter(), new InputFilter.LengthFilter(100)});
        mReUcrop = (RelativeLayout) findViewById(R.id.re_ucrop);
        // imgWorksIcon and mImgWorksIcon refer to the same view. Only mImgWorksIcon gets the click
        // listener, which opens the preview.
        imgWorksIcon = (ImageView) findViewById(R.id.img_works_icon);
        mImgWorksIcon = (ImageView) findViewById(R.id.img_works_icon);
        mImgWorksIcon.setOnClickListener(this);
    }

    /**
     * Holds the activity through a WeakReference, so queued messages do not keep a closed activity
     * reachable. Code 0 submits with the path in msg.obj, and 1 closes the progress dialog and
     * finishes. Code 2 re-enables the upload item and submits with "", and 3 renders
     * mLocalFilePath.
     */
    private static class MyHandler extends Handler {

        private WeakReference<Context> mReference;

        public MyHandler(Activity activity) {
            mReference = new WeakReference<Context>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AddWorksActivity activity = (AddWorksActivity) mReference.get();
            switch (msg.what) {
                case 0:
                    activity.submitFile((String) msg.obj);
                    break;
                case 1:
                    activity.closeDialog();
                    activity.finish();
                    break;
                case 2:
                    // Message 2 re-enables the upload item before submitting, while message 0
                    // leaves it disabled.
                    activity.mLlEdit.setEnabled(true);
                    activity.submitFile("");
                    break;
                case 3:
                    activity.initCropIcon();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created while the activity object is built on the main thread, so its messages run on the
     * main looper and may touch views.
     */
    private Handler mHandler = new MyHandler(this);

    private void cropAndSaveImage(final MediaScannerConnection.OnScanCompletedListener listener) {
    }

    private void updateFile(String str) {

        // Description-only update for an existing entry. With neither the Wi-Fi nor the mobile
        // flag set, it shows the network toast and sends nothing.
        if (!(BaseApplication.S_IsWifiConnection || BaseApplication.S_IsMobileConnection)) {
            BaseApplication.showErrorNetworkToast();
            return;
        }
        String commUrl = WorkBookMethod.updateFileIntro();
        introModel = new AddFileIntroModel();
        // 设置作品集ID
        introModel.setBookId(bookId);
        // 设置简介
        if (!str.isEmpty()) {
            introModel.setIntro(str);
        }
        // 设置学生ID
        String childId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        introModel.setStudentId(childId);
        updateFileIntro(commUrl, introModel);
    }

    private void judgmentOrSetNetwork(final ArrayList<PhoneImageModel> imageList, final boolean flag) {
        // First case: the Wi-Fi-only setting is on, there is no Wi-Fi, and mobile data is up. The
        // upload is blocked until the user changes the setting.
        if (BaseApplication.S_IsJustWifi && !(BaseApplication
                .S_IsWifiConnection) && (BaseApplication.S_IsMobileConnection)
                ) {
            AlertDialog dialog = (new AlertDialog.Builder(this))
                    .setMessage("当前网络处于非WIFI环境，如继续上传请前往设置界面将“仅在WIFI下上传”关闭")
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The button labelled cancel re-enables the upload item so the user
                            // can retry.
                            mLlEdit.setEnabled(true);

                        }
                    })
                    .setNegativeButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // If the user turns the Wi-Fi-only setting off there, the next attempt
                            // goes straight to upload without the data-size prompt, because the
                            // second case checks isSet.
                            isSet = true;
                            Intent intent = new Intent(AddWorksActivity.this, SettingActivity.class);
                            startActivity(intent);
                            mLlEdit.setEnabled(true);

                        }
                    })
                    .create();
            dialog.setCancelable(false);
            dialog.show();
        } else if (!(BaseApplication.S_IsJustWifi) && !(BaseApplication
                .S_IsWifiConnection) && (BaseApplication.S_IsMobileConnection) && !isSet) {
            String fileSize = getNetByte(imageList);
            AlertDialog dialog = (new AlertDialog.Builder(this))
                    .setMessage("您正在使用非WIFI网络上传图片,会产" + fileSize + "手机流量，是否继续上传？")
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mLlEdit.setEnabled(true);
                        }
                    })
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming starts the upload at once and finishes after 600 ms
                            // through a Handler made here, doing what message 1 does in the last
                            // case.
                            final Handler handler = new Handler();
                            showDialog();
                            uploadWorkBook(imageList, flag);
                            Runnable runnable = new Runnable() {
                                public void run() {
                                    closeDialog();
                                    finish();
                                }
                            };
                            handler.postDelayed(runnable, 600);
                        }
                    })
                    .create();
            // Neither tapping outside nor the back key closes this prompt, so the user must pick
            // one of its two buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        } else {
            // Every other combination, including a Wi-Fi connection: upload at once, and message 1
            // closes the dialog and finishes after 600 ms. uploadWorkBook returns once it has
            // recorded the file and handed it to HttpUploadManage.
            showDialog();
            uploadWorkBook(imageList, flag);
            mHandler.sendEmptyMessageDelayed(1, 600);
        }
    }

    private String getNetByte(ArrayList<PhoneImageModel> photoList) {
        long fileSize = 0;
        String byteSize = "0KB";
        if (photoList != null && photoList.size() > 0) {
            for (PhoneImageModel imageModel : photoList) {
                String path = imageModel.getPhotoPath();
                if (!TextUtils.isEmpty(path)) {
                    fileSize += FileSizeUtil.getLocalFileSize(path.replace("file://", ""));
                }
            }
        }
        if (fileSize != 0) {
            byteSize = FileSizeUtil.FormetFileSize(fileSize)
            ;
        }
        return byteSize;
    }


    private void showDialog() {
        // Created once and reused until closeDialog clears it; tapping outside does not dismiss
        // it.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMessage("正在处理");
            dialog.setCanceledOnTouchOutside(false);
        }
        // Not shown while the activity is finishing or when already visible, so repeated calls do
        // not stack dialogs.
        if (!this.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    private void closeDialog() {
        // Nothing is dismissed once the activity is finishing. Otherwise a visible dialog is
        // dismissed and the field cleared, so the next showDialog builds a new one.
        if (!this.isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    private void RemoveRefresh() {
    }

    private void uploadWorkBook(ArrayList<PhoneImageModel> imageList, boolean flag) {
        // The event with bookId and "TYPE_LOADING_MORE" is posted before any check, so listeners
        // get it even when nothing is queued.
        EventBus.getDefault().post(new EventData<String>(bookId, "TYPE_LOADING_MORE"));
        if (imageList != null && imageList.size() != 0) {
            int length = imageList.size();
            // Only a list of exactly one file is processed; empty or longer lists produce the
            // event alone.
            if (length == 1) {
                String batchId = UUID.randomUUID().toString();
                ArrayList<AddWorkbookFileModel> uploadFileModels = new ArrayList<AddWorkbookFileModel>();
                ArrayList<SocketUploadFileModel> imageUploadFileModels = new ArrayList<SocketUploadFileModel>();
                final ArrayList<SocketUploadFileModel> videoUploadFileModels = new ArrayList<SocketUploadFileModel>();
                //本地上传任务模型(HttpUpload)
                ArrayList<UploadFileModel> uploadModels = new ArrayList<UploadFileModel>();
                for (int i = 0; i < length; i++) {
                    PhoneImageModel file = imageList.get(i);

                    // Null entries and entries without an id are skipped, and nothing is recorded
                    // or queued for them.
                    if (file == null || TextUtils.isEmpty(file.getId()))
                        continue;
                    SocketUploadFileModel uploadFileModel = new SocketUploadFileModel();
                    uploadFileModel.latitude = file.getLatitude();
                    uploadFileModel.localpath = file.getPhotoPath();
                    uploadFileModel.longitude = file.getLongitude();
                    // Each file gets a fresh server id, and its server name is that id plus the
                    // extension. A local IMG_1.PNG becomes "<fileId>.jpg" because png is mapped to
                    // jpg, while clip.mp4 keeps mp4.
                    uploadFileModel.fileId = UUID.randomUUID().toString();
                    //  png 后缀统一按 jpg 上传
                    String extensionName = GetExtensionName.getExtensionName(uploadFileModel.localpath);
                    extensionName = extensionName.toLowerCase().equals("png") ? "jpg" : extensionName;

                    uploadFileModel.serverName = uploadFileModel.fileId + "." + extensionName;
                    uploadFileModel.fileName = file.getName();

                    uploadFileModel.serverpath = UploadFileServerPath.pathWorkBook;
                    uploadFileModel.shootDate = file.getShootDate();
                    uploadFileModel.fileSeize = file.getFileSize();


                    // An image uses batchId as moodid, upload type 7 and file type 0; a video gets
                    // its own UUID moodid, upload type 8 and file type 1. This routing uses
                    // getIsVideo, while the record's fileType below uses getFileType.
                    if (file.getIsVideo() == 0) {
                        uploadFileModel.moodid = batchId;
                        uploadFileModel.uploadFileType = 0;
                        uploadFileModel.uploadtype = 7;
                        imageUploadFileModels.add(uploadFileModel);
                    } else {
                        uploadFileModel.moodid = UUID.randomUUID().toString();
                        uploadFileModel.uploadFileType = 1;
                        uploadFileModel.uploadtype = 8;
                        videoUploadFileModels.add(uploadFileModel);
                    }
                    AddWorkbookFileModel worksImage = new AddWorkbookFileModel();
                    // Editing reuses the existing server file id, book id and student id and marks
                    // the record as an upload. If the stored model lacks file info, the method
                    // returns before anything is recorded or queued.
                    if (mStudentWorkbookInfoModel != null) {
                        WorkbookFileModel infoModel = mStudentWorkbookInfoModel.getFileInfo();
                        if (infoModel == null) {
                            return;
                        }
                        String tempId = infoModel.getFileId();
                        String studentId = infoModel.getStudentId();
                        worksImage.setId(tempId);
                        worksImage.setBookId(mStudentWorkbookInfoModel.getBookId());
                        worksImage.setStudentId(studentId);
                        worksImage.setUpload(true);
                    } else {
                        // A new entry gets a new UUID, the screen's bookId, the current child and
                        // the current user as adder.
                        worksImage.setId(UUID.randomUUID().toString());
                        worksImage.setBookId(bookId);
                        worksImage.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
                        worksImage.setUpload(false);
                    }
                    Editable editable = mEditInput.getText();
                    // The record carries the trimmed description, read at upload time.
                    String intro = editable != null ? editable.toString().trim() : "";
                    worksImage.setIntro(intro);
                    worksImage.setFileType(file.getFileType() == 0 ? 0 : 1);
                    // The server path joins the workbook folder and the server name. The same
                    // string becomes the upload task's save path, which ties the SQLite record to
                    // the uploaded file.
                    worksImage.setFilePath(uploadFileModel.serverpath + uploadFileModel.serverName);
                    worksImage.setAdderId(GlobalVariable.getGlobalVariable().getCurrentUserId());
                    uploadFileModels.add(worksImage);
                    String path = uploadFileModel.localpath.replace("file://", "");
                    UploadFileModel uploadFileModel1 = new UploadFileModel(path);
                    uploadFileModel1.setBatchdId(batchId);
                    uploadFileModel1.setServerId(uploadFileModel.fileId);
                    uploadFileModel1.setServerName(uploadFileModel.serverName);
                    uploadFileModel1.setServerSavePath(uploadFileModel.serverpath + uploadFileModel.serverName);
                    uploadFileModel1.setUploadUrl(FileUploadMethod.UploadCarveFileFormatUrl());
                    if (uploadFileModel.uploadFileType == 0) {
                        uploadFileModel1.setIsVideo(false);
                    } else {
                        uploadFileModel1.setIsVideo(true);
                    }
                    uploadModels.add(uploadFileModel1);
                }

                // With one file, exactly one of the two lists holds it. That branch writes the
                // record to SQLite under batchId and starts the HTTP batch, with isVideo false for
                // images and true for videos. The loop body runs once because the size is checked
                // to be 1.
                if (imageUploadFileModels.size() == 1) {
                    for (int i = 0; i < imageUploadFileModels.size(); i++) {
                        //作品集图片上传
                        new UploadSqliteDAL(this)
                                .addUploadWorkBook(uploadFileModels, batchId, UploadResourcesType.作品集图片);
                        //上传图片集合
                        HttpUploadManage.getInstance(this)
                                .addBatchUploadThead(uploadModels, batchId, false, UploadResourcesType.作品集图片);
                    }
                }

                if (videoUploadFileModels.size() == 1) {
                    for (int i = 0; i < videoUploadFileModels.size(); i++) {
                        //作品集视频上传
                        new UploadSqliteDAL(this)
                                .addUploadWorkBook(uploadFileModels, batchId, UploadResourcesType.作品集视频);
                        //上传视频集合
                        HttpUploadManage.getInstance(this)
                                .addBatchUploadThead(uploadModels, batchId, true, UploadResourcesType.作品集视频);
                    }
                }
            }
        }
    }

    /**
     * 保存图片到指定目录
     */
    public static String saveBitmap(Context context, Bitmap bmp) {
        // Writes bmp as a quality-100 JPEG into growingWorks/crop under external storage, named by
        // the current milliseconds. Returns the absolute path, or null when storage is not mounted
        // or writing fails. Missing parent folders are created first.
        String path = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            String finalPath = Environment.getExternalStorageDirectory().getPath()
                    + "/growingWorks/crop/";

            File mFile = null;
            try {
                String fileName = generateFileName();
                mFile = new File(finalPath + fileName + ".jpg");
                if (!mFile.exists()) {

                    mFile.getParentFile().mkdirs();
                    mFile.createNewFile();
                }
                // A file that already has this name is opened and overwritten.
                FileOutputStream dest = new FileOutputStream(mFile);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, dest);

                dest.flush();
                dest.close();

                path = mFile.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return path;
    }

    private static String generateFileName() {
        // The name is the millisecond clock as a decimal string, so two calls in the same
        // millisecond get the same name.
        return System.currentTimeMillis() + "";
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results change anything, so a cancelled pick keeps the current selection.
        if (resultCode == Activity.RESULT_OK) {
            FileModel photoModel;
            ArrayList<FileModel> fileModels;
            switch (requestCode) {
                case TYPE_SEL_LOCAL_ALBUM:
                    // Closes any picker still open under this request code before reading its
                    // result.
                    this.finishActivity(TYPE_SEL_LOCAL_ALBUM);
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // Only the first selected file is used; a missing or empty list returns
                        // without any change.
                        fileModels = bundle.getParcelableArrayList("SEL_FILE_MODEL");
                        if (fileModels == null || fileModels.size() == 0) {
                            return;
                        }
                        photoModel = fileModels.get(0);
                        // 设置图片
                        initUCropIcon(photoModel.getFilePath());
                    }
                    break;
                case TYPE_SEL_CAMER:
                    bundle = data.getExtras();
                    // The camera result carries the same keys as a mode-0 launch and is handled by
                    // addOnResultBundle.
                    addOnResultBundle(bundle);
                    break;
                case TYPE_SEL_LOCAL_VIDEO:
                    this.finishActivity(TYPE_SEL_LOCAL_VIDEO);
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        ArrayList<FileModel> fileModelList = extras.getParcelableArrayList("SEL_FILE_MODEL");
                        if (fileModelList != null && fileModelList.size() != 0) {
                            FileModel showFileModel = fileModelList.get(0);
                            initLocalVideoCover(showFileModel.getFilePath());
                        }
                    }
                    break;
            }
        } else if (requestCode == 103) {
            postPermissions();
        }
    }

    @Override
    public void onDismiss(MyActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(MyActionSheet actionSheet,
                                   MenuModel menuModel) {
        // MenuIcon 2 opens the video picker, 0 the camera after a permission check, and 1 the
        // photo album; other values are ignored.
        switch (menuModel.MenuIcon) {
            case 2:
                goToSelLocalVideo();
                break;
            case 0:
                postPermissions();
                break;
            case 1:
                goToSelLoalPhoto();
                break;
        }
    }

    private void postPermissions() {
        try {
            String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            // With both permissions held, the camera opens at once.
            if (EasyPermissions.hasPermissions(this, perms)) {
                showCamera();
            } else {
                // Otherwise only the first missing permission is requested, camera before audio,
                // with request code 0. onPermissionsGranted opens the camera only when both are
                // held, so when both were missing the audio prompt comes on a later call.
                for (String permission : perms) {
                    if (ContextCompat.checkSelfPermission(this, permission)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (permission.equals(Manifest.permission.CAMERA)) {
                            // Do not have permissions, request them now
                            EasyPermissions.requestPermissions(this,
                                    getString(R.string.please_camera), 0, Manifest.permission.CAMERA);
                            return;
                        } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                            EasyPermissions.requestPermissions(this,
                                    getString(R.string.please_recoro_audio), 0, Manifest.permission.RECORD_AUDIO);
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            BaseApplication.showStringMsgToast("请检查下您是否禁用了照相权限");
        }

    }

    private void showCamera() {
        try {
            // GrowingUtil.checkCameraPermissions may throw; any exception here becomes a toast
            // instead of opening the camera.
            GrowingUtil.checkCameraPermissions();
            Intent intent = new Intent(this, WorksCameraActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_form_add_work", true);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The camera's result returns under TYPE_SEL_CAMER and is read by addOnResultBundle.
            this.startActivityForResult(intent, TYPE_SEL_CAMER);
        } catch (Exception e) {
            BaseApplication.showStringMsgToast("请检查下您是否禁用了照相权限");
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The camera opens only when both permissions are now held, not on a partial grant.
        if (requestCode == 0 && EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
            showCamera();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // For request 0, a dialog is shown for the first denied permission only. Its settings
        // button opens the app details screen under code 103, and returning from it re-runs
        // postPermissions.
        if (requestCode == 0) {
            try {
                for (String permission : perms) {
                    if (permission.equals(Manifest.permission.CAMERA)) {
                        MyAlertDialog.showAlertDialog(this, getResources().getString(R.string.please_app_setting_camera), "取消", "去设置",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {

                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                                .setData(Uri.fromParts("package", BaseApplication.getContext().getPackageName(), null));
                                        startActivityForResult(intent, 103);
                                    }
                                }
                        );
                        return;
                    } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                        MyAlertDialog.showAlertDialog(this, getResources().getString(R.string.please_app_setting_audio), "取消", "去设置",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {

                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                                .setData(Uri.fromParts("package", BaseApplication.getContext().getPackageName(), null));
                                        startActivityForResult(intent, 103);
                                    }
                                }
                        );
                        return;
                    }
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void goToSelLocalVideo() {
        // The current selection (zero or one item) is passed to the picker as pre-selected. The
        // picker is limited to one file with loader type 2, and its result returns under
        // TYPE_SEL_LOCAL_VIDEO.
        ArrayList<PhoneImageModel> mImageFiles = new ArrayList<>();
        if (mFileModel != null) {
            mImageFiles.add(mFileModel);
        }
        ArrayList<FileModel> selFileModels = new ArrayList<FileModel>();
        for (int i = 0; i < mImageFiles.size(); i++) {
            PhoneImageModel phoneImage = mImageFiles.get(i);
            FileModel worksImage = new FileModel();
            worksImage.setFileId(phoneImage.getId());
            worksImage.setFilePath(phoneImage.getPhotoPath());
            worksImage.setFileName(phoneImage.getName());
            worksImage.setFileType(phoneImage.getFileType());
            worksImage.setThumbnail(phoneImage.getThumbnail());
            selFileModels.add(worksImage);
        }
        LocalFileBundle fileBundle = new LocalFileBundle.LocalFileBundleBuilder()
                .setActivity(this)
                .setFileModels(selFileModels)
                .setLoaderType(2)
                .setSelFileNum(1)
                .setRequestCode(TYPE_SEL_LOCAL_VIDEO)
                .build();
        fileBundle.startActivityForResult();
    }

    private void goToSelLoalPhoto() {
        // Same as goToSelLocalVideo but with loader type 1, and the result returns under
        // TYPE_SEL_LOCAL_ALBUM to initUCropIcon.
        ArrayList<PhoneImageModel> mImageFiles = new ArrayList<>();
        if (mFileModel != null) {
            mImageFiles.add(mFileModel);
        }
        ArrayList<FileModel> selFileModels = new ArrayList<FileModel>();
        for (int i = 0; i < mImageFiles.size(); i++) {
            PhoneImageModel phoneImage = mImageFiles.get(i);
            FileModel worksImage = new FileModel();
            worksImage.setFileId(phoneImage.getId());
            worksImage.setFilePath(phoneImage.getPhotoPath());
            worksImage.setFileName(phoneImage.getName());
            worksImage.setFileType(phoneImage.getFileType());
            worksImage.setThumbnail(phoneImage.getThumbnail());
            selFileModels.add(worksImage);
        }
        //图片
        LocalFileBundle fileBundle = new LocalFileBundle.LocalFileBundleBuilder()
                .setActivity(this)
                .setFileModels(selFileModels)
                .setLoaderType(1)
                .setSelFileNum(1)
                .setRequestCode(TYPE_SEL_LOCAL_ALBUM)
                .build();
        fileBundle.startActivityForResult();
    }

    private void initCropIcon() {
        // Runs from message 3 on the main thread, so loadImageSync blocks the UI while it loads
        // the file.
        if (!TextUtils.isEmpty(mLocalFilePath)) {
            mReUcrop.setVisibility(View.VISIBLE);
            mReVideo.setVisibility(View.GONE);
            Bitmap originBitmap = ImageLoader.getInstance().loadImageSync(mLocalFilePath);
            try {
                if (originBitmap != null) {
                    imgWorksIcon.setImageBitmap(originBitmap);
                    // The copy is named by the current milliseconds in the "在成长" folder of local
                    // storage; an existing file with that name is replaced.
                    String fileName = System.currentTimeMillis() + ".jpg";
                    String filaPath = StorageUtils.getInstance().getLocalStorageFolderPath("在成长/" + fileName);
                    File tempFile = new File(filaPath);
                    if (tempFile.exists()) {
                        tempFile.delete();
                        tempFile.createNewFile();
                    } else {
                        tempFile.createNewFile();
                    }
                    FileOutputStream fOut = new FileOutputStream(tempFile);
                    originBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.flush();
                    fOut.close();
                    // mFileModel now points at the copy, not mLocalFilePath, so the path
                    // comparison in submitFile lets delLocalSrc remove the original.
                    mFileModel.setPhotoPath(tempFile.getAbsolutePath());
                    // The copy always ends in .jpg, so the MIME type looked up is the one for
                    // "jpg". When the scan finishes, the scanner's reported path replaces the
                    // photo path.
                    MediaScannerConnection.scanFile(this, new
                            String[]{mFileModel.getPhotoPath()}, new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension
                            (mFileModel.getPhotoPath().endsWith("jpg") ? "jpg" : "mp4")}, new MediaScannerConnection.OnScanCompletedListener() {

                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    mFileModel.setPhotoPath(path);
                                }
                            });
                } else {
                    // If the bitmap fails to load, the image is shown asynchronously and the
                    // original path stays as the upload source. Both paths are then equal, so
                    // submitFile keeps that file.
                    ImageLoader.getInstance().displayImage(mLocalFilePath, imgWorksIcon);
                    mFileModel.setPhotoPath(mLocalFilePath);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    private void submitFile(String videoCover) {
        // A non-empty argument (message 0 passes the current photo path) replaces mFileModel with
        // a fresh PhoneImageDAL lookup of that path. An empty argument keeps the current model.
        if (!TextUtils.isEmpty(videoCover)) {
            mFileModel = new PhoneImageDAL().getPhoneImage(this, videoCover.replace("file://", ""));
        }
        // Editing a work with no local file (a video work shows only its cover from the server):
        // only the description is sent, and the activity closes once the server has it.
        if (mFileModel == null && mStudentWorkbookInfoModel != null) {
            KeyBoardUtils.closeKeybord(mEditInput, this);
            updateFile(mEditInput.getText().toString().trim());
            return;
        }
        // In modes 1 and 2 this deletes the file at mLocalFilePath. It is skipped while
        // mFileModel still points at that file, so the file being uploaded is not the one
        // deleted.
        if (mFileModel == null || !TextUtils.equals(mFileModel.getPhotoPath(), mLocalFilePath)) {
            delLocalSrc();
        }
        // The single-item list goes through the network check, which uploads and closes the
        // activity, or leaves it open if the user cancels.
        ArrayList<PhoneImageModel> images = new ArrayList<>();
        images.add(mFileModel);
        // The keyboard is hidden before any network dialog appears.
        KeyBoardUtils.closeKeybord(mEditInput, this);
        if (images.size() > 0) {
            judgmentOrSetNetwork(images, true);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_works_icon:
                // Opens the full-screen preview of the current photo; videos and an empty
                // selection do nothing.
                previewPicture(mFileModel);
                break;
            case R.id.btn_reselect:
                // Shows the menu for choosing a new photo, video or camera shot.
                showActionSheet();
                break;
            case R.id.ll_edit:
                // Disabled to block a second tap. It is enabled again by message 2 or by the
                // cancel and settings buttons in judgmentOrSetNetwork.
                mLlEdit.setEnabled(false);
                // A photo with a selection sends message 0 with its path, so submitFile looks the
                // model up again. A recorded video or an empty selection sends message 2.
                if (!mIsVideoRecord) {
                    if (mFileModel != null) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = mFileModel.getPhotoPath();
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                } else {
                    mHandler.sendEmptyMessage(2);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and replaced by the discard prompt, so leaving always passes
        // through showCancelDialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showActionSheet() {
        // Menu entries come from MenuDAL, and their MenuIcon values are handled in
        // onOtherButtonClick.
        ArrayList<MenuModel> menuModelList = MenuDAL.getAddWorksMenu();
        MyActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getResources().getString(R.string.string_cancel))
                .setOtherButtonTitles(menuModelList)
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
        //同样可以设置主题
        setTheme(R.style.ActionSheetStyleIOS7);
    }

    /**
     * 在顶部工具类上面回调
     */
    @Override
    public void onCreateLlRetrun(LinearLayout llRetrun) {
        // The toolbar's return button shows the same discard prompt as the back key.
        llRetrun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });
    }

    private void showCancelDialog() {
        // The first listener only closes the prompt. The second deletes the handed-over file in
        // modes 1 and 2 and then finishes.
        MyAlertDialog.showAlertDialog(this, "还未保存是否放弃编辑", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                delLocalSrc();
                finish();
            }
        });
    }

    private void delLocalSrc() {
        try {
            //删除本地文件
            if ((isFromType == 1 || isFromType == 2) && mLocalFilePath != null) {
                File file = new File(mLocalFilePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so the finished activity stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(MyPhotoModel event) {

    }

    protected void updateFileIntro(String actionUrl, AddFileIntroModel introModel) {
        // introModel is turned into JSON with Gson and sent as a UTF-8 body through
        // sendSignPostAsyncRequest.
        HttpUtil mHttpUtil = new HttpUtil();
        RequestParams params = new RequestParams();
        Gson gs = new Gson();
        String jsonString = gs.toJson(introModel);
        try {
            params.setBodyEntity(new StringEntity(jsonString, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e1) {
        }

        mHttpUtil.sendSignPostAsyncRequest(actionUrl, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Success needs status 1 and data exactly "true". That shows a toast, clears
                // introModel, posts an empty PhoneImageModel list on EventBus for its subscribers,
                // and finishes. Status 1 with other data does nothing and the screen stays open.
                HttpResultModel info = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (info.getResponseStatus() == 1) {
                    if (info.getData().equals("true")) {
                        BaseApplication.showStringMsgToast("修改描述成功");
                        AddWorksActivity.this.introModel = null;
                        EventBus.getDefault().post(new ArrayList<PhoneImageModel>());
                        AddWorksActivity.this.finish();
                    }
                } else {
                    // Any other status, like the transport failure below, shows the failure toast
                    // and keeps the screen open for another try.
                    BaseApplication.showStringMsgToast("修改描述失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                BaseApplication.showStringMsgToast("修改描述失败");
            }
        });
    }
}
