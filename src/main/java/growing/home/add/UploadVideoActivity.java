/*
 * Lets the user write a post for the current child's album, made of optional text plus a video
 * picked from local files, and publish it. onCreate first finds the views, then reads the album
 * and any starting selection from the launching intent, then attaches listeners. The fields
 * albumId and seletImage carry state between those steps, the picker and album results, and the
 * publish click. Publishing with a selected file checks the network settings, stores the upload in
 * SQLite, hands it to the upload queue, and then closes the screen after a short delay. Publishing
 * text alone posts JSON to the server and broadcasts the created entry on EventBus.
 */
package growing.home.add;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.eldevio.common.model.FileModel;
import com.eldevio.medialibrary.LocalFileBundle;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.adapter.SelectImageAdapter;
import growing.common.BaseApplication;
import growing.common.EmojiFilter;
import growing.common.FaceHelper;
import growing.home.common.FaceModel;
import growing.common.GetExtensionName;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.KeyBoardUtils;
import growing.common.MenuDAL;
import growing.common.SPUtils;
import growing.common.ScreenUtils;
import growing.common.Theme.ToolBarLocalUploadActivity;
import growing.common.browse.VideoPlayerActivity;
import growing.common.image.PhoneImageModel;
import growing.common.method.HomeAlbumMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.AddHomeMoodModel;
import growing.model.AddMoodModel;
import growing.model.AlbumModel;
import growing.model.DynamicModel;
import growing.model.DynamicVideoModel;
import growing.model.HomeDynamicModel;
import growing.model.MenuModel;
import growing.model.SocketUploadFileModel;
import growing.more.SettingActivity;
import growing.myview.MyActionSheet;
import growing.myview.MyGridView;
import growing.sqlite.UploadSqliteDAL;
import growing.upload.UploadFileServerPath;
import growing.upload.httpupload.HttpUploadDAL;
import growing.upload.httpupload.UploadResourcesType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.entity.StringEntity;

/**
 * Acts as its own action-sheet listener, so a menu choice comes back through onOtherButtonClick
 * and can open the same file picker as the grid.
 */
public class UploadVideoActivity extends ToolBarLocalUploadActivity implements MyActionSheet.ActionSheetListener {

    /**
     * Extra key for the album name. It is read from the launching intent and from the album
     * screen's result.
     */
    public static final String ALBUMNAME = "albumName";

    public static final String ALBUMID = "albumId";

    /**
     * Extra flag. When true, the launcher chose the album, so albumId and albumName come from the
     * extras instead of the saved default.
     */
    public static final String ISALBUM = "isAlbum";

    /**
     * Taken from the global variable in initData. It is sent as the student id and used to fetch
     * the album list.
     */
    private String childId;

    /**
     * An empty string means no album is chosen. Publish then refuses to proceed, and the album row
     * opens album creation instead of the selector.
     */
    String albumId = "";

    EditText etContent;


    /**
     * Checked sends isPrivate 1, unchecked sends 0.
     */
    CheckBox privatCb;

    private ViewPager mViewPager;

    private LinearLayout mDotsLayout;

    FaceHelper faceHelper;
    ArrayList<FaceModel> faceModels;
    ImageView imgFace;
    RelativeLayout rlSelectAlbum;
    TextView tvAlbum;
    MyGridView selectGv;

    /**
     * The current selection shown in the grid. Only entries with a non-empty id are uploaded, and
     * the first entry decides whether publish uploads or posts text.
     */
    ArrayList<PhoneImageModel> seletImage;

    SelectImageAdapter selectAdapter;
    /**
     * Request codes for onActivityResult. flag_create_album is reused for both creating and
     * selecting an album.
     */
    public static final int flag_select_image = 301;
    public static final int flag_create_album = 303;
    private boolean isAlbum;
    private String albumName;
    /**
     * Created on first use by showDialog and set back to null by closeDialog.
     */
    ProgressDialog dialog;

    /**
     * The emoji panel. imgFace toggles it, and touching the text field hides it.
     */
    LinearLayout llFaceEmoji;

    InputMethodManager imm;

    /**
     * Set once the user opens settings from the wifi-only dialog. After that, the mobile-data
     * warning is skipped for this activity instance.
     */
    boolean isSet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. initView finds the views, initData reads the extras into albumId,
        // albumName and isAlbum, and setEvent then uses those values to choose the album label.
        super.onCreate(savedInstanceState);
        imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(R.layout.activity_add_video);

        initView();
        initData();
        setEvent();
    }

    private void setEvent() {
        rlSelectAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no album yet, the row asks the user to create one; otherwise it opens the
                // selector seeded with the current id. Both screens report back under
                // flag_create_album.
                if (albumId.length() == 0) {
                    BaseApplication.showResIdMsgToast(R.string.title_create_album);
                    Intent intent = new Intent(UploadVideoActivity.this, CreateAlbumActivity.class);
                    startActivityForResult(intent, flag_create_album);
                } else {
                    Intent intent = new Intent(UploadVideoActivity.this, SelectAlbumActivity.class);
                    intent.putExtra("album_id", albumId);
                    startActivityForResult(intent, flag_create_album);
                }
            }
        });
        // Falls back to the album saved in preferences unless the intent supplied a complete
        // album. When no extras arrived, albumId is still "", so the first test is true and the
        // null albumName is never read.
        if (albumId.isEmpty()||albumName.isEmpty()||!isAlbum){
            albumName = SPUtils.get(this,getResources().getString(R.string.key_user_info)
                    ,getResources().getString(R.string.key_DefaultAlbumName),"").toString();
            albumId = SPUtils.get(this,getResources().getString(R.string.key_user_info)
                    ,getResources().getString(R.string.key_DefaultAlbumId),"").toString();
            tvAlbum.setText(albumName);
            // With no saved default either, the album list is fetched, and its first entry becomes
            // the default.
            if (albumId.length() == 0){
                String currentUserId = GlobalVariable.getGlobalVariable().getCurrentUserId();
                getHomeAlbumList(HomeAlbumMethod.getHomeAlbumListForSelect(childId, currentUserId));
            }
        }else {
            tvAlbum.setText(albumName);
        }

        mTxtPublished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot send twice. Every early exit below, and
                // each async callback, turns it back on.
                mTxtPublished.setEnabled(false);
                AddHomeMoodModel addHomeMoodModel = new AddHomeMoodModel();
                if (albumId.length() == 0) {
                    BaseApplication.showResIdMsgToast(R.string.title_select_album);
                    mTxtPublished.setEnabled(true);
                    return;
                }
                addHomeMoodModel.setAlbumId(albumId);
                addHomeMoodModel.setContent(etContent.getText().toString());
                addHomeMoodModel.setIsPrivate(privatCb.isChecked()?1:0);
                // Each attempt gets a new random mood id. uploadVideo reuses it as the moodid of
                // every file record.
                addHomeMoodModel.setMoodId(UUID.randomUUID().toString());
                addHomeMoodModel.setStudentId(childId);
                addHomeMoodModel.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
                // Only the first selected item is checked. If it has a non-empty id, the upload
                // path runs and any text goes along with it. Otherwise text alone is posted, and
                // text that is blank after trim is rejected with a toast.
                if (seletImage.size()> 0 && seletImage.get(0).getId() != null && seletImage.get(0).getId().length() > 0) {
                    judgmentOrSetNetwork(addHomeMoodModel);
                } else if (!etContent.getText().toString().trim().isEmpty()){
                    addHomeMood(HomeAlbumMethod.addHomeMood(), addHomeMoodModel);
                } else {
                    BaseApplication.showStringMsgToast("发送内容不能为空");
                    mTxtPublished.setEnabled(true);
                }
            }
        });

        selectGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PhoneImageModel phoneImageModel = (PhoneImageModel) parent.getItemAtPosition(position);
                // Only the grid's last cell reacts. If that item is not a video, it opens the
                // local picker with the current selection (loader type 2, one file, result under
                // flag_select_image); if it is a video, the video is played.
                if (selectGv.getAdapter().getCount() - 1 == position){
                    if (phoneImageModel.getIsVideo() != 1) {
                        KeyBoardUtils.closeKeybord(etContent, UploadVideoActivity.this);
                        // Converts the selection to FileModel so the picker can show what is
                        // already chosen.
                        ArrayList<FileModel> fileModels = new ArrayList<>();
                        for (int i = 0; i < seletImage.size(); i++) {
                            PhoneImageModel img = seletImage.get(i);
                            FileModel fileModel = new FileModel();
                            fileModel.setFileId(img.getId());
                            fileModel.setFilePath(img.getPhotoPath());
                            fileModel.setFileName(img.getName());
                            fileModel.setFileType(img.getFileType());
                            fileModel.setThumbnail(img.getThumbnail());
                            fileModels.add(fileModel);
                        }
                        new LocalFileBundle.LocalFileBundleBuilder().setActivity(UploadVideoActivity.this)
                                .setFileModels(fileModels)
                                .setLoaderType(2)
                                .setSelFileNum(1)
                                .setRequestCode(flag_select_image)
                                .build().startActivityForResult();
                    } else {
                        DynamicVideoModel dynamicVideoModel = new DynamicVideoModel();
                        dynamicVideoModel.setId(phoneImageModel.getId());
                        dynamicVideoModel.setMp4Url(phoneImageModel.getPhotoPath());
                        dynamicVideoModel.setThumbnail(phoneImageModel.getThumbnail());
                        dynamicVideoModel.setVideoName(phoneImageModel.getName());
                        // Fixed values for local playback: favorite is 1, and because showVideo
                        // gets false the collection extra becomes 0.
                        dynamicVideoModel.setIsFavorite(1);
                        dynamicVideoModel.setIsCollection(0);
                        showVideo(dynamicVideoModel,false);
                    }
                }
            }
        });

        imgFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the emoji panel so that it and the soft keyboard are not on screen
                // together.
                if (llFaceEmoji.getVisibility() == View.GONE) {
                    imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0); // 先隐藏键盘
                    try {
                        Thread.sleep(200);// 线程暂停200毫秒，显示表情框
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    llFaceEmoji.setVisibility(View.VISIBLE);
                } else {
                    llFaceEmoji.setVisibility(View.GONE);
                }
            }
        });

        etContent.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the text field closes the emoji panel and gives the field focus again.
                // Returning false leaves the touch to the EditText, so the cursor still moves and
                // the keyboard can open.
                if (llFaceEmoji.getVisibility() != View.GONE) {
                    llFaceEmoji.setVisibility(View.GONE);
                }
                etContent.setFocusable(true);
                etContent.setFocusableInTouchMode(true);
                etContent.requestFocus();
                return false;
            }
        });

    }

    private void initData() {
        //表情 过滤Emoji表情
        etContent.setFilters(new InputFilter[]{new EmojiFilter()});
        // The face pager is built from the face map and bound to etContent, mViewPager and
        // mDotsLayout. Its PageChange listener follows page swipes.
        faceModels = FaceHelper.getFaceMap(UploadVideoActivity.this);
        faceHelper = new FaceHelper(UploadVideoActivity.this, mDotsLayout, etContent, faceModels, mViewPager);
        faceHelper.InitViewPager();
        mViewPager.setOnPageChangeListener(faceHelper.new PageChange());
        seletImage = new ArrayList<PhoneImageModel>();

        childId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        int windowWidth = ScreenUtils.getScreenWidth(this);
        // Each cell is a third of the screen wide; for example, a 1080 px screen gives 360 px
        // cells.
        int widthGap = windowWidth / 3;
        selectAdapter = new SelectImageAdapter(this, widthGap);
        // Gives sHandler to the adapter. A message with what 0 and a position makes the activity
        // drop that index from seletImage.
        selectAdapter.updateList(sHandler);
        selectAdapter.addModel(new PhoneImageModel());
        selectGv.setAdapter(selectAdapter);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // When isAlbum is true, the album comes from the extras. Otherwise the extras may
            // carry a starting selection, either as a serialized PhoneImageModel list under
            // "selecteImage" or as a FileModel list under "SEL_FILE_MODEL".
            isAlbum = bundle.getBoolean(ISALBUM);
            if (isAlbum) {
                albumId = bundle.getString(ALBUMID);
                albumName = bundle.getString(ALBUMNAME);
            } else {
                ArrayList<PhoneImageModel> models = (ArrayList<PhoneImageModel>) bundle.getSerializable("selecteImage");
                if (models != null){
                    seletImage.clear();
                    seletImage.addAll(models);
                    selectAdapter.loadList(seletImage);
                    selectAdapter.notifyDataSetChanged();
                }else {
                    // Maps FileModel to PhoneImageModel: fileType 1 sets isVideo and fileType to
                    // 1, and any other type, for example 2, sets both to 0. A missing or empty
                    // list leaves the selection empty.
                    ArrayList<FileModel> fileModels = bundle.getParcelableArrayList("SEL_FILE_MODEL");
                    ArrayList<PhoneImageModel> imgModels = new ArrayList<>();
                    if (fileModels != null && fileModels.size() > 0) {
                        for (FileModel fileModel : fileModels
                                ) {
                            PhoneImageModel phoneImageModel = new PhoneImageModel();
                            phoneImageModel.setId(fileModel.getFileId());
                            phoneImageModel.setName(fileModel.getFileName());
                            phoneImageModel.setPhotoPath(fileModel.getFilePath());
                            phoneImageModel.setThumbnail(fileModel.getThumbnail());
                            phoneImageModel.setIsVideo(fileModel.getFileType() == 1 ? 1 : 0);
                            phoneImageModel.setFileSize(fileModel.getFileLength());
                            phoneImageModel.setFileType(fileModel.getFileType() == 1 ? 1 : 0);
                            imgModels.add(phoneImageModel);
                        }
                    }
                    seletImage.clear();
                    seletImage.addAll(imgModels);
                    selectAdapter.loadList(seletImage);
                    selectAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void initView() {
        // mTxtCancel, mTxtTitle and mTxtPublished are inherited toolbar views. Cancel just
        // finishes, and the activity title becomes the toolbar text when it has one.
        mTxtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (getTitle() != null) {
            mTxtTitle.setText(getTitle().toString());
        }
        // Binds mTxtPublished to this layout's send view, which setEvent wires up later.
        mTxtPublished = (TextView) findViewById(R.id.actionbar_add_send_name_tv);
        selectGv = (MyGridView) findViewById(R.id.activity_send_blog_add_gv);
        etContent = (EditText) findViewById(R.id.activity_send_blog_content_et);
        etContent.setHint("添加视频描述...");
        KeyBoardUtils.closeKeybord(etContent,UploadVideoActivity.this);

        rlSelectAlbum = (RelativeLayout) findViewById(R.id.activity_send_blog_album_ll);
        tvAlbum = (TextView) findViewById(R.id.activity_send_blog_album_name_tv);
        privatCb = (CheckBox) findViewById(R.id.activity_send_blog_privart_cb);
        imgFace = (ImageView) findViewById(R.id.activity_send_blog_face_img);
        mViewPager = (ViewPager) findViewById(R.id.activity_send_blogface_viewpager);
        mDotsLayout = (LinearLayout) findViewById(R.id.activity_send_blog_face_dots_container);
        llFaceEmoji = (LinearLayout) findViewById(R.id.activity_send_blog_ll_chat_face_emoji);
    }

    /**
     * Opens the player for the model's mp4 path, or shows a toast when the path is null. The name
     * falls back to a generic title when null. isVideo sets the collection extra to 2 when true
     * and 0 when false, and the more-menu extra is always false.
     */
    private void showVideo(DynamicVideoModel mMoodVideoModel, Boolean isVideo){
        if (mMoodVideoModel.getMp4Url() != null){
            Intent intent = new Intent(this,
                    VideoPlayerActivity.class);
            String videoName = mMoodVideoModel.getVideoName() == null ?
                    "视频播放" :
                    mMoodVideoModel.getVideoName();
            intent.putExtra("EXTRA_VIDEO_NAME",
                    videoName);
            intent.putExtra("EXTRA_VIDEO_PATH",
                    mMoodVideoModel.getMp4Url());
            intent.putExtra("EXTRA_VIDEO_FAVORTE",
                    mMoodVideoModel.getIsFavorite());
            intent.putExtra("EXTRA_VIDEO_COLLECTION",
                    isVideo ? 2 : 0);
            intent.putExtra("extra_video_more", false);
            intent.putExtra("EXTRA_VIDEO_ID", mMoodVideoModel.getId());
            startActivity(intent);
        } else {
            Toast.makeText(this, "视频信息丢失，请重试！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Converts the post into an AddMoodModel with addType 1 for a queued upload. If the video
     * server path is empty, it shows an error, turns publish back on and stops.
     */
    private void uploadVideo(AddHomeMoodModel model) {
        AddMoodModel addMoodModel = new AddMoodModel();
        addMoodModel.addType = 1;
        addMoodModel.albumId = model.getAlbumId();
        addMoodModel.content = model.getContent();
        addMoodModel.isprivate  = model.getIsPrivate();
        addMoodModel.moodId = model.getMoodId();
        addMoodModel.studentId = model.getStudentId();
        addMoodModel.userId = model.getUserId();
        String pathVideo = UploadFileServerPath.pathAlbumVideo;
        if (pathVideo.isEmpty()) {
            BaseApplication.showResIdMsgToast(R.string.string_upload_error);
            mTxtPublished.setEnabled(true);
            return;
        }else {
            for (PhoneImageModel image : seletImage
                    ) {
                // Items without an id are skipped, so fileCount can be smaller than the selection
                // size.
                if (image.getId() != null && !image.getId().isEmpty()) {
                    SocketUploadFileModel phoneImageModel = new SocketUploadFileModel();
                    phoneImageModel.latitude = image.getLatitude();
                    phoneImageModel.localpath = image.getPhotoPath();
                    String extensionName = GetExtensionName.getExtensionName(phoneImageModel.localpath);
                    phoneImageModel.longitude = image.getLongitude();
                    phoneImageModel.moodid = addMoodModel.moodId;
                    // Each file gets a fresh UUID, used both as its fileId and as its map key. Its
                    // server name is that id plus the local extension, for example "<uuid>.mp4"
                    // for a local "clip.mp4".
                    phoneImageModel.fileId = UUID.randomUUID().toString();
                    phoneImageModel.serverName = phoneImageModel.fileId + "."
                            + extensionName;
                    phoneImageModel.fileName = image.getName();
                    phoneImageModel.serverpath = pathVideo;
                    phoneImageModel.shootDate = image.getShootDate();
                    phoneImageModel.uploadFileType = 1;
                    phoneImageModel.uploadtype = 1;
                    phoneImageModel.fileSeize =image.getFileSize();
                    addMoodModel.fileList.put(phoneImageModel.fileId, phoneImageModel);
                }
            }
            // Counted from the map after the loop, so it matches exactly the files that were
            // added.
            addMoodModel.fileCount = addMoodModel.fileList.size();
            // The record is saved to SQLite first and then passed to the HTTP upload queue, tagged
            // as 成长视频 resources.
            UploadSqliteDAL uploadSqliteDAL = new UploadSqliteDAL(this);
            uploadSqliteDAL.addMoodInfo(addMoodModel);
            HttpUploadDAL.addUploadMoodInfo(this, addMoodModel,
                    true, UploadResourcesType.成长视频);
        }
    }

    /**
     * Checks the network before uploading, using the app's connection flags. If wifi-only is on,
     * wifi is off and mobile data is available, a dialog points to settings. If wifi-only is off,
     * wifi is off, mobile data is available and isSet is false, the user must confirm data use.
     * Every other case, including wifi present or no connection flags set, uploads directly.
     */
    private void judgmentOrSetNetwork(final AddHomeMoodModel model) {
        if (BaseApplication.S_IsJustWifi && !BaseApplication.S_IsWifiConnection
                && BaseApplication.S_IsMobileConnection) {
            // The positive button, labelled cancel, only turns publish back on. The negative
            // button opens SettingActivity and sets isSet, so a later tap skips the data warning.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage("当前网络处于非WIFI环境，如继续上传请前往设置界面将“仅在WIFI下上传”关闭")
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mTxtPublished.setEnabled(true);
                        }
                    }).setNegativeButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isSet = true;
                            Intent intent = new Intent(UploadVideoActivity.this, SettingActivity.class);
                            startActivity(intent);
                            mTxtPublished.setEnabled(true);
                        }
                    }).create();
            // Tapping outside cancels the dialog, and the cancel listener turns publish back on so
            // the button is not left disabled.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mTxtPublished.setEnabled(true);
                }
            });
            dialog.show();
        }else if (!BaseApplication.S_IsJustWifi && !BaseApplication.S_IsWifiConnection
                && BaseApplication.S_IsMobileConnection && !isSet) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage("您正在使用非WIFI网络上传视频,会产生手机流量，是否继续上传？")
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mTxtPublished.setEnabled(true);
                        }
                    }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // On confirm, shows progress and calls uploadVideo. After uploadVideo
                            // returns, a 600 ms delay runs, then the progress dialog and the
                            // screen close.
                            final Handler delayHandler = new Handler();
                            showDialog();
                            uploadVideo(model);
                            Runnable delayRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    closeDialog();
                                    finish();
                                }
                            };
                            delayHandler.postDelayed(delayRunnable,600);
                        }
                    }).create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mTxtPublished.setEnabled(true);
                }
            });
            dialog.show();
        }else {
            // The direct path, with the same steps as the confirm button: progress, upload, then
            // close after 600 ms.
            final Handler delayHandler = new Handler();
            showDialog();
            uploadVideo(model);
            Runnable delayRunnable = new Runnable() {
                @Override
                public void run() {
                    closeDialog();
                    finish();
                }
            };
            delayHandler.postDelayed(delayRunnable,600);
        }
    }

    /**
     * Builds the dialog on first use. Showing is skipped if it is already visible or the activity
     * is finishing.
     */
    private void showDialog() {
        if (dialog == null){
            dialog = new ProgressDialog(this);
            dialog.setMessage("正在处理");
            dialog.setCanceledOnTouchOutside(false);
        }
        if (!dialog.isShowing() && !this.isFinishing()){
            dialog.show();
        }
    }

    /**
     * Sets the field to null after dismissing, so showDialog builds a new dialog next time. While
     * the activity is finishing, the dialog is left untouched.
     */
    private void closeDialog() {
        if (dialog != null && dialog.isShowing() && !this.isFinishing()){
            dialog.dismiss();
            dialog = null;
        }
    }
    /**
     * Runs on the main looper. For what 0, msg.obj is cast to Integer and unboxed to int, so
     * remove(int) drops by index rather than by object. Any other what value is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler sHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 0:
                    int postion = (Integer) msg.obj;
                    seletImage.remove(postion);
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case flag_select_image:
                // A picker result replaces the whole selection. If the bundle holds neither key,
                // the selection ends up empty.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    etContent.setHint("添加视频描述...");
                    ArrayList<PhoneImageModel> phoneImageModels = new ArrayList<PhoneImageModel>();
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        phoneImageModels = (ArrayList<PhoneImageModel>) bundle.getSerializable("selecteImage");
                        if (phoneImageModels == null){
                            ArrayList<FileModel> fileModels = bundle.getParcelableArrayList("SEL_FILE_MODEL");
                            phoneImageModels = new ArrayList<>();
                            if (fileModels != null && fileModels.size() > 0) {
                                for (FileModel fileModel : fileModels
                                        ) {
                                    PhoneImageModel phoneImageModel = new PhoneImageModel();
                                    phoneImageModel.setId(fileModel.getFileId());
                                    phoneImageModel.setName(fileModel.getFileName());
                                    phoneImageModel.setPhotoPath(fileModel.getFilePath());
                                    phoneImageModel.setThumbnail(fileModel.getThumbnail());
                                    // Same mapping as in initData: only fileType 1 counts as a
                                    // video.
                                    phoneImageModel.setIsVideo(fileModel.getFileType() == 1 ? 1 : 0);
                                    phoneImageModel.setFileSize(fileModel.getFileLength());
                                    phoneImageModel.setFileType(fileModel.getFileType() == 1 ? 1 : 0);
                                    phoneImageModels.add(phoneImageModel);
                                }
                            }
                        }
                        seletImage.clear();
                        seletImage.addAll(phoneImageModels);
                        selectAdapter.loadList(seletImage);
                        selectAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case flag_create_album:
                if (resultCode == Activity.RESULT_OK) {
                    // Requires both the id and the name. Only albumId and the label change; the
                    // albumName field keeps its earlier value.
                    if (data.getStringExtra(ALBUMID) != null &&
                            data.getStringExtra(ALBUMNAME) != null) {
                        etContent.setHint("添加视频描述...");
                        albumId = data.getStringExtra(ALBUMID);
                        tvAlbum.setText(data.getStringExtra(ALBUMNAME));
                    }
                }
                break;
        }
    }

    /**
     * 显示底部ActionSheet
     */
    public void showActionSheet() {
        // Shows the menu from MenuDAL.getAddVieo with a cancel button. A choice comes back through
        // onOtherButtonClick because this activity is the listener.
        ArrayList<MenuModel> menuModels = MenuDAL.getAddVieo();
        MyActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getResources().getString(R.string.string_cancel))
                .setOtherButtonTitles(menuModels)
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
        this.setTheme(R.style.ActionSheetStyleIOS7);
    }

    @Override
    public void onDismiss(MyActionSheet actionSheet, boolean isCancel) {
    }

    @Override
    public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel menuModel) {
        // Only the entry with MenuIcon 0 does anything: it opens the same one-file picker as the
        // grid's last cell.
        if (menuModel.MenuIcon == 0) {
            ArrayList<FileModel> fileModels = new ArrayList<>();
            for (int i = 0; i < seletImage.size(); i++) {
                PhoneImageModel img = seletImage.get(i);
                FileModel fileModel = new FileModel();
                fileModel.setFileId(img.getId());
                fileModel.setFilePath(img.getPhotoPath());
                fileModel.setFileName(img.getName());
                fileModel.setFileType(img.getFileType());
                fileModel.setThumbnail(img.getThumbnail());
                fileModels.add(fileModel);
            }
            new LocalFileBundle.LocalFileBundleBuilder().setActivity(UploadVideoActivity.this)
                    .setFileModels(fileModels)
                    .setLoaderType(2)
                    .setSelFileNum(1)
                    .setRequestCode(flag_select_image)
                    .build().startActivityForResult();
        }
    }


    /**
     * 获取个人相册列表
     *
     * @param url
     */
    void getHomeAlbumList(String url) {
        // Sends a signed GET for the album list. Status 1 with a non-empty list makes the first
        // album current and saves its name and id in preferences, so later launches read them in
        // setEvent and skip this request. An empty or null list prompts the user to create an
        // album, and any other status shows a failure toast.
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String strJson = responseInfo.result.trim();
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(strJson);
                if (resultModel.getResponseStatus() == 1) {
                    Gson gson = new Gson();
                    // The data field is parsed as a JSON array of AlbumModel with Gson.
                    ArrayList<AlbumModel> albumModels = gson.fromJson(resultModel.getData(), new TypeToken<ArrayList<AlbumModel>>() {
                    }.getType());
                    if (albumModels != null) {
                        if (albumModels.size() > 0) {
                            AlbumModel albumModel = albumModels.get(0);
                            albumId = albumModel.getAlbumId();
                            tvAlbum.setText(albumModel.getAlbumName());
                            SPUtils.put(UploadVideoActivity.this,getResources().getString(R.string.key_user_info)
                                    ,getResources().getString(R.string.key_DefaultAlbumName),
                                    albumModel.getAlbumName());
                            SPUtils.put(UploadVideoActivity.this,getResources().getString(R.string.key_user_info)
                                    ,getResources().getString(R.string.key_DefaultAlbumId),
                                    albumModel.getAlbumId());
                        } else {
                            tvAlbum.setText(UploadVideoActivity.this.getResources()
                                    .getString(R.string.title_create_album));
                            BaseApplication.showResIdMsgToast(R.string.title_create_album);
                        }
                    } else {
                        tvAlbum.setText(UploadVideoActivity.this.getResources()
                                .getString(R.string.title_create_album));
                        BaseApplication.showResIdMsgToast(R.string.title_create_album);
                    }
                } else {
                    BaseApplication.showStringMsgToast("获取服务器数据失败,请重试");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure only shows the network error toast; albumId stays empty.
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    /**
     * Publishes text only, sending the model serialized by Gson as a UTF-8 JSON body in a signed
     * POST.
     */
    protected void addHomeMood(String url, AddHomeMoodModel model) {
        HttpUtil httpUtil = new HttpUtil();
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        String json = gson.toJson(model);
        try {
            // Every Java platform must support UTF-8, so the empty catch below is not expected to
            // run.
            StringEntity entity = new StringEntity(json, "UTF-8");
            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
        }
        httpUtil.sendSignPostAsyncRequest(url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Publish is turned back on for any reply, before the result is checked.
                mTxtPublished.setEnabled(true);
                String strJson = responseInfo.result.trim();
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(strJson);
                if (resultModel.getResponseStatus() == 1) {
                    Gson gson = new Gson();

                    String json = resultModel.getData();
                    if (json != null && !json.isEmpty()) {
                        // Success needs status 1 and non-empty data. The created entry is wrapped
                        // as a HomeDynamicModel of type 2 and posted on the default EventBus for
                        // subscribers, and then the screen closes.
                        DynamicModel dynamicModel = gson.fromJson(resultModel.getData(), new TypeToken<DynamicModel>() {
                        }.getType());

                        HomeDynamicModel homeDynamicModel = new HomeDynamicModel();
                        homeDynamicModel.setType(2);
                        homeDynamicModel.setDynamicModel(dynamicModel);
                        EventBus.getDefault().post(homeDynamicModel);

                        finish();
                        BaseApplication.showStringMsgToast("添加成功");
                    } else {
                        BaseApplication.showStringMsgToast("添加失败");
                    }
                } else {
                    BaseApplication.showStringMsgToast("添加失败");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure, shows a toast and turns publish back on so the user can
                // retry.
                BaseApplication.showErrorNetworkToast();
                mTxtPublished.setEnabled(true);
            }
        });
    }
}
