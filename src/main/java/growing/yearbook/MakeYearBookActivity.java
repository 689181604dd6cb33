/*
 * Runs the screen for filling in one yearbook: it loads the book from the server by the id in the
 * intent and shows the parent note, parent photo, child video, a works grid and the inner page
 * list, counting how many sections are still unfinished. A load runs getData, then
 * getYearbookList, then commonUtils.setWidthHeightRatio, and setData renders the YearbookInfoModel
 * that reaches mHandler as message 3. Photos and videos picked or captured here are written to the
 * local upload tables and queued with HttpUploadDAL; progress comes back through updateProgress as
 * message 1, and on each render pending local items are merged in from YearBookSqliteDAL. Server
 * deletes, page-text edits, added works and EventBus events from the other yearbook screens all
 * end in getRefreshData, and one-shot flags set before a reload make the next setData post the
 * refreshed data back to those screens. Finishing checks every section and the photo proportions
 * before it sends the completion request.
 */
package growing.yearbook;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ejiang.common.UploadFileModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.DisPlayUtils;
import growing.common.FolderTextView;
import growing.common.GlobalVariable;
import growing.common.GrowingUtil;
import growing.common.HttpUtil;
import growing.common.KeyBoardUtils;
import growing.common.MenuDAL;
import growing.common.NetConnectUtils;
import growing.common.PhotoVideoSelectActivity;
import growing.common.SPUtils;
import growing.common.ScreenUtils;
import growing.common.StartVideoUtils;
import growing.common.StorageUtils;
import growing.common.SuperCircleView;
import growing.common.Theme.ToolBarDefaultActivity;
import growing.common.image.PhoneImageActivity;
import growing.common.image.PhoneImageDAL;
import growing.common.image.PhoneImageModel;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.YearbookMethod;
import growing.home.PictureBookWebLoadingActivity;
import growing.model.AddMoodModel;
import growing.model.MenuModel;
import growing.model.SocketUploadFileModel;
import growing.more.SettingActivity;
import growing.myview.MyActionSheet;
import growing.myview.MyAlertDialog;
import growing.myview.NestingScrollview;
import growing.sqlite.UploadSqliteDAL;
import growing.teachermanage.model.E_Eventbus_Type;
import growing.teachermanage.model.EventBusModel;
import growing.upload.httpupload.BatchUploadFileModel;
import growing.upload.httpupload.HttpUploadDAL;
import growing.upload.httpupload.HttpUploadManage;
import growing.upload.httpupload.UploadResourcesType;
import growing.workscamera.FileUtil;
import growing.yearbook.adapter.YearBookPageListAdapter;
import growing.yearbook.adapter.YearBookWorkAdapter;
import growing.yearbook.fragmentdialog.ShowEditFragment;
import growing.yearbook.model.E_PageType;
import growing.yearbook.model.PageFileModel;
import growing.yearbook.model.PageModel;
import growing.yearbook.model.ParentNoteModel;
import growing.yearbook.model.UpdatePageIntroModel;
import growing.yearbook.model.YearbookFileModel;
import growing.yearbook.model.YearbookInfoModel;
import growing.yearbook.sqlite.YearBookSqliteDAL;
import growing.yearbook.utils.CommonUtils;
import growing.yearbook.utils.GuideView;
import growing.yearbook.utils.LinedEditText;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.http.entity.StringEntity;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the callbacks of the works grid (add and delete taps), the page list (delete, add
 * file, edit text), the folded parent-note view, the action sheets and EasyPermissions. Every
 * callback therefore runs in this activity and works on the same fields, such as mInfoModel, the
 * pending upload ids and the edit-panel state.
 */
public class MakeYearBookActivity extends ToolBarDefaultActivity implements View.OnClickListener, FolderTextView.AllClickListener, MyActionSheet.ActionSheetListener, YearBookWorkAdapter.onAddWorkClickListener, YearBookWorkAdapter.onDelWorkClickListener,
        YearBookPageListAdapter.onDelClickListener, YearBookPageListAdapter.onAddClickListener, YearBookPageListAdapter.onAddContentClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Intent extra key for the book id. initData reads it, and it is forwarded under the same key
     * to the preselection and work-selection screens so they act on the same book.
     */
    public final static String BOOK_ID = "book_id";
    private FolderTextView mTvParentNote; //家长寄语
    private ImageView mImgParentPhoto; //家长照片
    private LinearLayout mLlDelParentPhoto; //删除图片的控件
    private RelativeLayout mRtParentPhoto;//控制比例的布局
    private ImageView mImgAddParentPhoto; //添加照片
    private ImageView mImgAddChildVideo, mImgChildVideo;  //幼儿留言添加视频
    private LinearLayout mLlDelChildVideo; //删除幼儿留言视频
    private RelativeLayout mRtChildVideo;//控制比例的布局
    private RecyclerView mRecyclerViewWorks;//作品集
    private YearBookWorkAdapter workAdapter;
    private TextView mTvPageFileNum, tvUnfinishNum, tvLastDay; //内页数量、未完成项、剩余天数
    private RecyclerView mRecyclerPageLiset; //内页列表
    private YearBookPageListAdapter pageListAdapter;
    private DisplayImageOptions mOptions;//显示图片类
    private SmartRefreshLayout mSmartRefreshLayout;// 刷新控件

    private TextView pageMake; //分页制作
    /**
     * Items for the works grid, rebuilt on each setData: server files first, then local pending
     * ones when that branch allows them, and always one empty PageFileModel at the end that the
     * adapter shows as the add tile.
     */
    private ArrayList<PageFileModel> workModels; //作品列表
    /**
     * Last book model rendered by setData. It is null until the first load arrives, which is why
     * the click handlers and setYearbookComplete check it before reading it.
     */
    private YearbookInfoModel mInfoModel;
    private String bookId;
    /**
     * Set from a 裁剪上传完成 event together with currentIndex. The next setData looks for the refreshed
     * copy of this file and posts it back with currentIndex as the position.
     */
    private PageFileModel mPageFileModel;
    private int currentIndex;
    private CommonUtils commonUtils;
    private View guide1, guide2, guide3;
    private GuideView guideView1, guideView2, guideView3;
    /**
     * Width-to-height ratio of the parent photo frame, taken from the book and replaced by 1.45
     * when it is zero or negative. It sizes the image view and is passed to the preview screen as
     * pic_whscale.
     */
    private double mParentPhotoWHScale;
    private TextView mTvEdit;
    /**
     * Path of the photo file that showCamera creates before the camera starts. After the result it
     * is scanned and uploaded, or deleted on cancel.
     */
    private String cameraFilePath;
    /**
     * Output path of the recorded video. It is read after recording by uploadScanFile, by the
     * handler's what 2 case and by the cancel branch that deletes it.
     */
    private String videoTeacherWordPath;
    /**
     * Holds the photo or video captured by the camera. It is cleared before each capture and at
     * the start of each successful result, then handed to uploadHandler, which does nothing while
     * it is empty.
     */
    private ArrayList<PhoneImageModel> selectImage;
    /**
     * 拍摄照片
     */
    private final int SELECT_PARENT_CAMERA = 101;

    /**
     * 拍摄视频
     */
    private final int REQUEST_CODE_RECORD_VIDEO = 108;

    /**
     * 选择图片
     */
    public static final int flag_select_image = 301;

    /**
     * 选择拍摄视频
     */
    public static final int flag_select_video = 302;

    /**
     * 选择作品集
     */
    public static final int flag_select_work = 303;

    /**
     * 选择拍摄照片视频
     */
    public static final int flag_select_video_pic = 304;

    /**
     * Pending action kept across a permission request: 0 camera photo, 1 pick images, 2 record
     * video, 3 pick video, 4 pick work photos and videos. postPermissions and onPermissionsGranted
     * both dispatch on it, so it must be set before either runs.
     */
    private int mType;

    /**
     * Bundle keys shared by updateProgress, which packs progress into a message, and the handler's
     * what 1 case, which unpacks it.
     */
    private String UPLOAD_PIC_VIDEO_PROGRESS = "upload_pic_video_progress";
    private String UPLOAD_LOCAL_PATH = "upload_local_path";
    private String UPLOAD_MODEL_ID = "upload_model_id";
    /**
     * Result extra key under which SelectWorkActivity returns the chosen YearbookFileModel list
     * for flag_select_work.
     */
    private final String IS_SELECT_WORK_IMAGE = "is_select_work_image";
    /**
     * Running order number for new works. addWorkClick sets it to the tapped index, and each new
     * work adds one before using it as orderNum, so picks after index 4 get 5, 6, 7.
     */
    private int workIndex = 0;
    private NestingScrollview nestingScrollview;
    private SuperCircleView parentPhotoCircle;
    private SuperCircleView childVideoCircle;
    private TextView tvParentPhotoProgress, tvChildVideoProgress, tvWorkFileNum;
    private ImageView childVideoFlag;
    private TextView tvPreselection;//选择照片
    /**
     * True while the child video progress should be drawn. delLocalData clears it, after which
     * progress messages of the 幼儿留言 type reset the video tile instead of updating the ring.
     */
    private boolean isUploadChildVideo;
    private boolean isChildVideo;
    /**
     * Set by getRefreshData so that reloads from pull-to-refresh or events start without the
     * loading dialog. Nothing sets it back, so every load after the first refresh skips the
     * dialog.
     */
    private boolean isRefresh;
    /**
     * Only the first setData that finds pages rebuilds the local preselection table; later renders
     * leave it as the preselection screens changed it.
     */
    private boolean isFirst = true;
    /**
     * Set when a preselection screen is opened and never cleared. Once set, a successful server
     * delete keeps the preselection row for the file's source.
     */
    private boolean isSelectPageList = false;
    /**
     * Set by events from the page-making flow. The next setData consumes it and posts the
     * refreshed page lists with 分页制作刷新成功.
     */
    private boolean isRefreshPageList;
    private UploadSqliteDAL uploadSqliteDAL;
    /**
     * Upload group and file ids of the pending parent photo and child video. They start empty,
     * which makes delLocalData a no-op. They are filled when an upload is queued or when setData
     * restores a pending item from the local table.
     */
    private String parentPhotoGroupId = "", parentPhotoFileId = "", childVideoGroupId = "", childVideoFileId = "";
    private YearBookSqliteDAL yearBookSqliteDAL;
    /**
     * Number of page file slots that have an id; sent to PreselectionActivity as max_count.
     */
    private int photoVideoCount;
    /**
     * Number of those slots that also have a server path; sent as already_add.
     */
    private int alreadyCount; // 纪念册中已加照片
    private StartVideoUtils mVideoUtils;
    /**
     * Each flag is set by a 裁剪上传完成 event for its page type, and the next setData consumes it once
     * to post the refreshed file.
     */
    private boolean cropParentPhotoType;
    private boolean cropWorkPhotoType;
    private boolean cropPageListType;
    /**
     * Page text when the edit panel opened. The confirm button compares against it to decide
     * whether anything must be saved.
     */
    private String beforeModificationContent;
    private TextView mTvLength;//字数
    /**
     * Limits of the page being edited, copied from the PageModel by setModel. All three stay 0
     * until a page is set, and with any of them 0 the text watcher never trims input.
     */
    private int linesNum;//行数
    private int contentCount;//最大字数
    private int wordLength;
    /**
     * Page and book being edited. updateModel reads both, so setModel must run before the confirm
     * button can save.
     */
    private PageModel mModel;
    private String mBookId;
    private ShowEditFragment dialogFragment;
    private LinearLayout mLlDialogClose;
    private LinedEditText mEtContent;
    private TextView tvEditTrue;
    private LinearLayout llBgEdit;
    private boolean isUploadWork;
    /**
     * Page files that already have a server path, marked as selected. Rebuilt in setData and
     * passed to the preselection, preview and page-making screens.
     */
    ArrayList<PageFileModel> notEmptyPageFileModels;
    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there. Codes: 0 camera photo ready, 1 upload progress, 2 recorded video ready, 3 book model
     * to render.
     */
    private myHandler mHandler = new myHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives the
        // yearbook events for the activity's whole life.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_make_year_book);
        // initEditView runs before initData creates commonUtils. That order works because mModel
        // is still null then, so initEditData skips the branch that calls commonUtils.
        initView();
        initEditView();
        initData();
    }

    @SuppressLint("WrongViewCast")
    private void initView() {

        mTvEdit = (TextView) findViewById(R.id.tv_edit);
        mTvParentNote = (FolderTextView) findViewById(R.id.tv_parent_note);
        mImgParentPhoto = (ImageView) findViewById(R.id.img_parent_photo);
        mImgAddParentPhoto = (ImageView) findViewById(R.id.img_add_parent_photo);
        mLlDelParentPhoto = (LinearLayout) findViewById(R.id.ll_img_del_parent_photo);
        mRtParentPhoto = (RelativeLayout) findViewById(R.id.rt_parent_photo);
        mImgChildVideo = (ImageView) findViewById(R.id.img_child_video);
        mImgAddChildVideo = (ImageView) findViewById(R.id.img_add_child_video);
        mLlDelChildVideo = (LinearLayout) findViewById(R.id.ll_img_del_child_video);
        mRtChildVideo = (RelativeLayout) findViewById(R.id.rt_child_video);
        mRecyclerViewWorks = (RecyclerView) findViewById(R.id.recycler_view_works);
        mTvPageFileNum = (TextView) findViewById(R.id.tv_page_file_num);
        mRecyclerPageLiset = (RecyclerView) findViewById(R.id.recycler_page_liset);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        tvPreselection = (TextView) findViewById(R.id.tv_preselection);
        childVideoCircle = (SuperCircleView) findViewById(R.id.child_video_progress);
        tvChildVideoProgress = (TextView) findViewById(R.id.tv_child_video_progress);
        childVideoFlag = (ImageView) findViewById(R.id.child_video_flag);
        tvWorkFileNum = (TextView) findViewById(R.id.tv_work_file_num);
        parentPhotoCircle = (SuperCircleView) findViewById(R.id.parent_photo_progress);
        tvParentPhotoProgress = (TextView) findViewById(R.id.tv_parent_photo_progress);
        nestingScrollview = (NestingScrollview) findViewById(R.id.scrollview);
        pageMake = (TextView) findViewById(R.id.tv_page_make);
        tvUnfinishNum = (TextView) findViewById(R.id.tv_unfinish_num);
        tvLastDay = (TextView) findViewById(R.id.tv_lastday);
        tvParentPhotoScaleTips = (TextView) findViewById(R.id.tv_parent_photo_tips);

        // The note view gets this activity as both its all-click listener and its click listener;
        // both paths call gotoParentMessage(false).
        mTvParentNote.setIsAllowOpen(false);
        mTvParentNote.setAllClickListener(this);
        mTvEdit.setOnClickListener(this);
        mTvParentNote.setOnClickListener(this);
        tvPreselection.setOnClickListener(this);
        pageMake.setOnClickListener(this);
        mTxtTitle.setText("制作成长纪念册");
        // 底部view存放置中
        View bottomButton = LayoutInflater.from(this).inflate(R.layout.year_book_edit, null, false);
        TextView preview = (TextView) bottomButton.findViewById(R.id.tv_preview);
        TextView finish = (TextView) bottomButton.findViewById(R.id.tv_finish);

        finish.setOnClickListener(this);
        preview.setOnClickListener(this);

        mLlEdit.addView(bottomButton);
        mLlEdit.setGravity(Gravity.CENTER);

    }

    private void initEditView() {

        mLlDialogClose = (LinearLayout) findViewById(R.id.ll_dialog_close);
        llBgEdit = (LinearLayout) findViewById(R.id.ll_bg_edit);
        mEtContent = (LinedEditText) findViewById(R.id.et_content);
        mTvLength = (TextView) findViewById(R.id.tv_length);
        tvEditTrue = (TextView) findViewById(R.id.tv_edit_true);
        // At this point mModel is null, so this call only installs the listeners and cursor
        // settings. showEditDialog calls initEditData again after a page has been set.
        initEditData();
        // Added once, after the first initEditData. The later initEditData calls from
        // showEditDialog keep this single watcher, so it also sees their setText.
        mEtContent.addTextChangedListener(new TextWatcher() {
            private int selectionStart;
            private int selectionEnd;
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The result of commonUtils.search is used as the line count of the text: it is
                // compared with linesNum and shown in the counter. wordLength is passed so that
                // search can count long rows.
                int count = commonUtils.search(temp.toString(), "\n", wordLength);
                // Trimming runs only when the page has limits. With linesNum or wordLength at 0,
                // contentCount is 0 and any input is kept.
                if (count > 0 && linesNum > 0 && contentCount > 0) {
                    //超出行数或字数时删除刚输入的字符
                    if (count > linesNum || temp.length() > contentCount) {
                        BaseApplication.showStringMsgToast("字数和行数超出限制");
                        // Removes the character before the cursor, plus any selection, and puts
                        // the cursor one place back. With the cursor at 5, index 4 is deleted and
                        // the cursor goes to 4. setText triggers this watcher again with the
                        // shorter text.
                        selectionStart = mEtContent.getSelectionStart();
                        selectionEnd = mEtContent.getSelectionEnd();
                        if (selectionStart > 0 && selectionEnd > 0) {
                            s.delete(selectionStart - 1, selectionEnd);
                            int tempSelection = selectionEnd;
                            mEtContent.setText(s);
                            if (tempSelection >= 1) {
                                mEtContent.setSelection(tempSelection - 1);
                            }
                        }
                    }
                }
                //更新行数显示
                setTextNum(count);
            }
        });
    }

    private void initEditData() {
        // 拦截背景点击
        llBgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Closing discards the edit: nothing is sent, and the text is cleared so that the next
        // page opened starts empty.
        mLlDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.closeKeybord(mEtContent, MakeYearBookActivity.this);
                llBgEdit.setVisibility(View.GONE);
                mEtContent.setText("");
            }
        });
        tvEditTrue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.closeKeybord(mEtContent, MakeYearBookActivity.this);
                String content = mEtContent.getText().toString();
                // Saves only on a real change. Old "a" and new "b" saves, new "" saves the cleared
                // text, and new equal to old is skipped. With no old text, only non-empty input is
                // saved.
                if (!TextUtils.isEmpty(beforeModificationContent)) {
                    if (!TextUtils.isEmpty(content)) {
                        if (!beforeModificationContent.equals(content)) {
                            updateModel(content);
                        }
                    } else {
                        updateModel(content);
                    }
                } else {
                    if (!TextUtils.isEmpty(content)) {
                        updateModel(content);
                    }
                }
                llBgEdit.setVisibility(View.GONE);

                mEtContent.setText("");
            }
        });

        // Allows three lines above the page limit so that the watcher, not the view, decides when
        // input is too long. Before any page is set the limit is 3.
        mEtContent.setMaxLines(linesNum + 3);
        if (mModel != null) {
            // With no saved text the counter shows "0/" and the row limit; otherwise the saved
            // text is loaded and its line count is shown.
            if (TextUtils.isEmpty(mModel.getPageWord())) {
                mTvLength.setText("0" + "/" + linesNum);
            } else {
                mEtContent.setText(mModel.getPageWord());
                int count = commonUtils.search(mModel.getPageWord(), "\n", wordLength);
                int length = mModel.getPageWord().length();
                mTvLength.setText(count + "/" + linesNum);
            }
        }
        //隐藏键盘
        KeyBoardUtils.closeKeybord(mEtContent, MakeYearBookActivity.this);
        //隐藏光标
        mEtContent.setCursorVisible(false);
        // The cursor is shown only while the field has focus.
        mEtContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //设置是否可见
                    mEtContent.setCursorVisible(true);
                } else {
                    mEtContent.setCursorVisible(false);
                }
            }
        });
    }

    //修改数据
    private void updateModel(String content) {
        // Builds the request from the page and book stored by setModel; mModel must be non-null
        // here, which showEditDialog arranges before the panel becomes visible.
        UpdatePageIntroModel model = new UpdatePageIntroModel();
        model.setAdderId(GlobalVariable.getGlobalVariable().getCurrentUserId());
        model.setBookId(mBookId);
        model.setPageNum(mModel.getPageNum());
        model.setContent(content);
        updatePageIntro(model);
    }

    private void initData() {
        // commonUtils gets mHandler, the same handler whose what 3 case calls setData.
        commonUtils = new CommonUtils(this, mHandler);
        mVideoUtils = new StartVideoUtils(this, 0);
        yearBookSqliteDAL = new YearBookSqliteDAL(this);
        uploadSqliteDAL = new UploadSqliteDAL(this);
        notEmptyPageFileModels = new ArrayList<>();
        workModels = new ArrayList<>();
        selectImage = new ArrayList<>();
        // Three columns. The cell size that setData computes divides the usable width by 3 to
        // match.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mRecyclerViewWorks.setLayoutManager(manager);
        mRecyclerViewWorks.setHasFixedSize(true);
        workAdapter = new YearBookWorkAdapter(this);
        workAdapter.setAddWorkClickListener(this);
        workAdapter.setDelWorkClickListener(this);
        mRecyclerViewWorks.setAdapter(workAdapter);
        // Nested scrolling is off so the outer NestingScrollview scrolls both lists as part of one
        // page.
        mRecyclerViewWorks.setNestedScrollingEnabled(false);

        // Used when showing local thumbnails of pending uploads, with caching off. Server
        // thumbnails are shown without these options.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_load)
                .showImageForEmptyUri(R.drawable.image_empty)
                .showImageOnFail(R.drawable.image_error)
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();

        LinearLayoutManager listManager = new LinearLayoutManager(this);
        listManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Stacks the page list from the end when it is shorter than the view.
        listManager.setStackFromEnd(true);
        mRecyclerPageLiset.setLayoutManager(listManager);
        mRecyclerPageLiset.setHasFixedSize(true);
        pageListAdapter = new YearBookPageListAdapter(this);
        mRecyclerPageLiset.setAdapter(pageListAdapter);
        mRecyclerPageLiset.setNestedScrollingEnabled(false);
        pageListAdapter.setDelClickListener(this);
        pageListAdapter.setAddClickListener(this);
        pageListAdapter.setAddContentClickListener(this);

        // A pull-to-refresh reloads the book through getRefreshData, which also stops the loading
        // dialog from showing.
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getRefreshData();
            }
        });

        // Upload progress callbacks go to updateProgress, which forwards them to the main thread
        // as handler message 1.
        HttpUploadManage.getInstance(this).setUpdateListener(new HttpUploadManage.IUpdateUI() {
            @Override
            public void updateUi(String uploadId, UploadFileModel fileModel) {
                updateProgress(uploadId);
            }
        });

        // The book is loaded only when extras are present; without them bookId stays null and no
        // request is made.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bookId = bundle.getString(BOOK_ID, "");
            getData();
        }

    }

    private void getData() {
        // Every load, first or refresh, fetches the whole book again by bookId.
        String url = YearbookMethod.getYearbookInfo(bookId);
        getYearbookList(url);
    }

    private void getYearbookList(String url) {
        new HttpUtil().sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                // Only the first load shows the dialog; once isRefresh is set, loads run silently.
                if (!isRefresh) {
                    showLoadingDialog();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // When the status is 1 and the model parses, the dialog stays open: setData closes
                // it after rendering. Any other outcome closes it here.
                String result = responseInfo.result.trim().toString();
                HttpResultModel model = HttpResultInfo.strToHttpResultModel(result);
                if (model.getResponseStatus() == 1) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<YearbookInfoModel>() {
                    }.getType();
                    YearbookInfoModel infoModel = gson.fromJson(model.getData(), type);
                    if (infoModel != null) {
                        commonUtils.setWidthHeightRatio(infoModel);
                    } else {
                        closeLoadingDialog();
                    }
                } else {
                    BaseApplication.showStringMsgToast("加载数据失败");
                    closeLoadingDialog();
                }
                closeRefreshAndMore();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                BaseApplication.showErrorNetworkToast();
                closeRefreshAndMore();
                closeLoadingDialog();
            }
        });
    }

    /**
     * Ends the pull-to-refresh animation if one is running; it is called after both success and
     * failure.
     */
    private void closeRefreshAndMore() {
        if (mSmartRefreshLayout.isRefreshing()) {
            mSmartRefreshLayout.finishRefresh();
        }
    }

    /**
     * Renders the whole screen from one book model, then updates the unfinished count and may
     * start the guide. Sections waiting for upload are filled from the local table, and one-shot
     * flags from events are consumed here. A section counts as unfinished when its content has no
     * server copy yet, even if a local upload is pending.
     */
    private void setData(YearbookInfoModel infoModel) {
        int screenWidth = ScreenUtils.getScreenWidth(this);
        //全家福尺寸
        double workbookWHScale, workbookWHScale1;
        int width = 0, height = 0;
        ViewGroup.LayoutParams layoutParams = mImgParentPhoto.getLayoutParams();
        mParentPhotoWHScale = infoModel.getParentPhotoWHScale();
        // Sizes the parent photo to the screen width minus margins at the book's ratio. For a 1080
        // px screen where Dp2Px(30) is 90: width 990, height 990 / 1.45 = 682.75, stored as 682.
        if (mParentPhotoWHScale <= 0) {
            mParentPhotoWHScale = 1.45;
        }
        width = screenWidth - DisPlayUtils.Dp2Px(this, 30);
        double tempWidth = (double) width;
        height = (int) (tempWidth / mParentPhotoWHScale);

        layoutParams.width = width;
        layoutParams.height = height;
        mImgParentPhoto.setLayoutParams(layoutParams);

        workbookWHScale = infoModel.getWorkbookWHScale();//作品宽高比
        workbookWHScale1 = workbookWHScale;
        if (workbookWHScale1 <= 0) {
            workbookWHScale1 = 1.45;
        }
        // Cell size for the three-column works grid. For 1080 px with Dp2Px(40) at 120: width
        // (1080 - 120) / 3 = 320, height 320 / 1.45, stored as 220.
        width = (screenWidth - DisPlayUtils.Dp2Px(this, 40)) / 3;
        height = (int) (width / workbookWHScale1);

        mInfoModel = infoModel;
        int unfinishNum = 0;
        if (mInfoModel != null) {
            //家长寄语
            if (infoModel.getParentNote() != null) {
                // A written note is folded to 3 lines. Otherwise a placeholder prompt is shown
                // folded to 8 lines, and the section counts as unfinished.
                if (!TextUtils.isEmpty(infoModel.getParentNote().getContent())) {
                    mTvParentNote.setFoldLine(3);
                    mTvParentNote.setText(infoModel.getParentNote().getContent());
                } else {
                    unfinishNum += 1;
                    mTvParentNote.setFoldLine(8);
                    mTvParentNote.setText("又一年过去了，培育孩子的过程一定有很多心酸、吵闹、美好与快乐的时光，我们鼓励您在这里写下来，作为一份情感沟通的礼物留给长大后的宝贝。");
                }
            } else {
                unfinishNum += 1;
            }

            //全家福照片
            PageFileModel parentPhoto = infoModel.getParentPhoto();
            // With no server thumbnail, the first pending local 全家福 item is shown at 0% and its
            // ids are kept for cancelling; with none, the empty tile is shown.
            if (parentPhoto == null || TextUtils.isEmpty(parentPhoto.getThumbnail())) {
                unfinishNum += 1;
                ArrayList<PageFileModel> localModels = getLocalModels(E_PageType.全家福.ordinal());
                if (localModels != null && localModels.size() > 0) {
                    PageFileModel pageFileModel = localModels.get(0);
                    parentPhotoGroupId = pageFileModel.getGroupId();
                    parentPhotoFileId = pageFileModel.getId();
                    mImgAddParentPhoto.setVisibility(View.GONE);
                    mLlDelParentPhoto.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(pageFileModel.getThumbnail(), mImgParentPhoto, mOptions);
                    tvParentPhotoProgress.setVisibility(View.VISIBLE);
                    parentPhotoCircle.setVisibility(View.VISIBLE);
                    tvParentPhotoProgress.setText("0%");
                    tvParentPhotoScaleTips.setVisibility(View.GONE);
                } else {
                    setParentEmpty();
                }
            } else {
                mImgAddParentPhoto.setVisibility(View.GONE);
                mLlDelParentPhoto.setVisibility(View.VISIBLE);

                tvParentPhotoProgress.setVisibility(View.GONE);
                parentPhotoCircle.setVisibility(View.GONE);
                // A server photo hides the progress ring and shows the proportion tip when
                // isProportionRight is false.
                ImageLoader.getInstance().displayImage(parentPhoto.getThumbnail(), mImgParentPhoto);
                if (parentPhoto.isProportionRight())
                    tvParentPhotoScaleTips.setVisibility(View.GONE);
                else
                    tvParentPhotoScaleTips.setVisibility(View.VISIBLE);
                // After a crop of the parent photo, the refreshed server model is posted once so
                // the screen that cropped it can replace its path.
                if (cropParentPhotoType) {
                    cropParentPhotoType = false;
                    EventBusModel bus = new EventBusModel();
                    bus.setFileModel(parentPhoto);
                    bus.setPosition(currentIndex);
                    bus.setType(E_Eventbus_Type.替换裁剪后上传成功路径.ordinal());
                    EventBus.getDefault().post(bus);
                }
            }

            mLlDelParentPhoto.setOnClickListener(this);
            mImgParentPhoto.setOnClickListener(this);
            mImgAddParentPhoto.setOnClickListener(this);

            //幼儿寄语
            PageFileModel childVideo = infoModel.getChildVideo();
            // Same handling as the parent photo: a pending local 幼儿留言 video is shown at 0%,
            // otherwise the empty tile.
            if (childVideo == null || TextUtils.isEmpty(childVideo.getThumbnail())) {
                unfinishNum += 1;
                ArrayList<PageFileModel> videoList = getLocalModels(E_PageType.幼儿留言.ordinal());
                if (videoList != null && videoList.size() > 0) {
                    PageFileModel fileModel = videoList.get(0);
                    childVideoGroupId = fileModel.getGroupId();
                    childVideoFileId = fileModel.getId();
                    mImgAddChildVideo.setVisibility(View.GONE);
                    mLlDelChildVideo.setVisibility(View.VISIBLE);
                    childVideoFlag.setVisibility(View.VISIBLE);
                    tvChildVideoProgress.setText("0%");
                    childVideoCircle.setVisibility(View.VISIBLE);
                    tvChildVideoProgress.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(fileModel.getThumbnail(), mImgChildVideo, mOptions);
                } else {
                    setDelChildVideo();
                }
            } else {
                mImgAddChildVideo.setVisibility(View.GONE);
                mLlDelChildVideo.setVisibility(View.VISIBLE);
                childVideoFlag.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(childVideo.getThumbnail(), mImgChildVideo);
                tvChildVideoProgress.setVisibility(View.GONE);
                childVideoCircle.setVisibility(View.GONE);
            }

            mLlDelChildVideo.setOnClickListener(this);
            mImgAddChildVideo.setOnClickListener(this);
            mImgChildVideo.setOnClickListener(this);
            // The label shows the maximum number of works from the book.
            tvWorkFileNum.setText("最多可选" + infoModel.getWorkbookFileNum() + "张");
            // 作品集
            ArrayList<PageFileModel> workBookFileList = infoModel.getWorkbookFileList();
            workModels.clear();
            // Local pending works are added only when the server list has fewer than 15 items. The
            // minimum check counts server plus local items. With 15 or more server items the
            // section is never counted as unfinished here.
            if (workBookFileList != null && workBookFileList.size() > 0) {
                workModels.addAll(workBookFileList);
                if (workModels.size() < 15) {
                    ArrayList<PageFileModel> localModels = getLocalModels(E_PageType.作品集.ordinal());
                    if (localModels != null && localModels.size() > 0)
                        workModels.addAll(localModels);
                    if (workModels.size() < infoModel.getMinWorkbookFileNum()) {
                        unfinishNum += 1;
                    }
                }
                // Finds the cropped work in the rebuilt list by id and posts the refreshed copy
                // once.
                if (cropWorkPhotoType) {
                    cropWorkPhotoType = false;
                    for (PageFileModel fileModel : workModels) {
                        if (mPageFileModel.getId().equals(fileModel.getId())) {
                            EventBusModel bus = new EventBusModel();
                            bus.setFileModel(fileModel);
                            bus.setPosition(currentIndex);
                            bus.setType(E_Eventbus_Type.替换裁剪后上传成功路径.ordinal());
                            EventBus.getDefault().post(bus);
                            break;
                        }
                    }
                }
            } else {
                // With no server works the section always counts as unfinished, even when local
                // works are pending.
                unfinishNum += 1;
                ArrayList<PageFileModel> localModels = getLocalModels(E_PageType.作品集.ordinal());
                if (localModels != null && localModels.size() > 0)
                    workModels.addAll(localModels);
            }
            // Appends the empty item that the works adapter shows as the add tile; the count in
            // gotoSelectWork subtracts it.
            PageFileModel mpageFileModel = new PageFileModel();
            workModels.add(mpageFileModel);
            if (workAdapter != null) {
                workAdapter.setWorkWidth(width, height);
                workAdapter.setWHScale(workbookWHScale1);
                workAdapter.setMaxNum(mInfoModel.getWorkbookFileNum());
                workAdapter.addModels(workModels);
            }
            //纪念册内页照片
            ArrayList<PageModel> models = infoModel.getPageList();
            if (models != null && models.size() > 0) {
                notEmptyPageFileModels.clear();
                boolean bookIsOwn = false;
                photoVideoCount = 0;
                alreadyCount = 0;
                // Counts slots and filled slots across all pages. Pages holding [id with path, id
                // without path] and [no id] give photoVideoCount 2 and alreadyCount 1, and only
                // the first file goes into notEmptyPageFileModels.
                for (PageModel model : models) {
                    for (PageFileModel fileModel : model.getFileList()) {
                        if (!TextUtils.isEmpty(fileModel.getId())) {
                            photoVideoCount += 1;
                            if (!TextUtils.isEmpty(fileModel.getFilePath())) {
                                fileModel.setSelect(true);
                                notEmptyPageFileModels.add(fileModel);
                                alreadyCount += 1;
                            }
                        }
                    }
                }
                // Pages count as one unfinished item if any page needs text but has none, or any
                // page file lacks a server path.
                for (PageModel model : models) {
                    //判断页是否完成
                    if (model.getRowWordLength() > 0 && TextUtils.isEmpty(model.getPageWord())) {
                        bookIsOwn = true;
                        break;
                    }
                    ArrayList<PageFileModel> fileList = model.getFileList();
                    if (fileList != null && fileList.size() > 0) {
                        //判断页面图片是否完成
                        for (PageFileModel fileModel : fileList) {
                            if (TextUtils.isEmpty(fileModel.getFilePath())) {
                                bookIsOwn = true;
                                break;
                            }
                        }
                    }
                }
                if (bookIsOwn) {
                    unfinishNum += 1;
                }

                // Matches the cropped inner-page file by page number and order number, updates its
                // path in the local table by source id, and posts the refreshed file once.
                if (cropPageListType) {
                    cropPageListType = false;
                    if (mPageFileModel != null) {
                        int pageNum = mPageFileModel.getPageNum();
                        int orderNum = mPageFileModel.getOrderNum();
                        if (notEmptyPageFileModels != null && notEmptyPageFileModels.size() > 0) {
                            for (PageFileModel fileModel : notEmptyPageFileModels) {
                                if (fileModel.getPageNum() == pageNum && fileModel.getOrderNum() == orderNum) {
                                    if (yearBookSqliteDAL == null)
                                        yearBookSqliteDAL = new YearBookSqliteDAL(this);
                                    yearBookSqliteDAL.UpdateFileModelPath(fileModel.getSourceId(), fileModel.getFilePath());
                                    EventBusModel bus = new EventBusModel();
                                    bus.setFileModel(fileModel);
                                    bus.setPosition(currentIndex);
                                    bus.setType(E_Eventbus_Type.替换裁剪后上传成功路径.ordinal());
                                    EventBus.getDefault().post(bus);
                                    break;
                                }
                            }
                        }
                    }
                }

                // Shows the page count and the number of file slots, counted with or without
                // content.
                mTvPageFileNum.setText("共" + models.size() + "页， 照片视频共" + photoVideoCount + "个");

                if (pageListAdapter != null) {
                    pageListAdapter.addModels(models);
                }

                // On the first render with pages, the local preselection table is replaced by the
                // files already placed on pages.
                if (isFirst) {
                    isFirst = false;
                    if (yearBookSqliteDAL == null)
                        yearBookSqliteDAL = new YearBookSqliteDAL(this);
                    yearBookSqliteDAL.delAllPreSelectionYearBook();
                    if (notEmptyPageFileModels != null && notEmptyPageFileModels.size() > 0)
                        yearBookSqliteDAL.addPreSelectionYearBook(notEmptyPageFileModels, true, false);
                }
            } else {
                unfinishNum += 1;
            }
            // Passes the refreshed pages and filled files to the page-making screen that asked for
            // the reload.
            if (isRefreshPageList) {
                isRefreshPageList = false;
                EventBusModel bus = new EventBusModel();
                bus.setType(E_Eventbus_Type.分页制作刷新成功.ordinal());
                bus.setPageExistFileModels(notEmptyPageFileModels);
                bus.setPageModels(infoModel.getPageList());
                EventBus.getDefault().post(bus);
            }

            // At most five items can be counted: note, photo, video, works and pages. Zero shows
            // the finished text in green; otherwise the count is shown in orange.
            if (unfinishNum > 0) {
                tvUnfinishNum.setText("* " + unfinishNum + "项未完成");
                tvUnfinishNum.setTextColor(Color.parseColor("#FFA51D"));
            } else {
                tvUnfinishNum.setText("已全部完成");
                tvUnfinishNum.setTextColor(Color.parseColor("#5AC46C"));
            }
            // Days left are shown only when positive; otherwise the label keeps its previous text.
            if (infoModel.getLastDay() > 0) {
                tvLastDay.setText(infoModel.getLastDay() + "");
            }
            // The guide runs until its last step stores key_is_show_guide as true.
            boolean isShowGuide = Boolean.parseBoolean(SPUtils.get(this, "year_book_sharename", "key_is_show_guide", false).toString());
            if (!isShowGuide) {
                setGuide();
            }

        }

        // Closes the dialog left open by getYearbookList or by an upload start, on every render
        // path.
        closeLoadingDialog();
    }

    private TextView tvParentPhotoScaleTips;

    /**
     * Puts the parent photo section back to its empty state, with the add icon visible and the
     * progress ring and proportion tip hidden.
     */
    private void setParentEmpty() {
        mImgAddParentPhoto.setVisibility(View.VISIBLE);
        mLlDelParentPhoto.setVisibility(View.GONE);
        mImgParentPhoto.setImageResource(R.color.bg_parent_photo);
        tvParentPhotoProgress.setVisibility(View.GONE);
        parentPhotoCircle.setVisibility(View.GONE);
        tvParentPhotoScaleTips.setVisibility(View.GONE);
    }

    /**
     * Builds three chained guide steps. While a step is shown its target view is hidden, and the
     * click that moves to the next step restores it: the bottom bar, then the page-make button,
     * then the preselection button.
     */
    private void setGuide() {
        guide1 = LayoutInflater.from(this).inflate(R.layout.guide1, null, false);
        guide2 = LayoutInflater.from(this).inflate(R.layout.guide2, null, false);
        guide3 = LayoutInflater.from(this).inflate(R.layout.guide3, null, false);
        guideView1 = GuideView.Builder
                .newInstance(this)
                .setTargetView(mLlEdit)//设置目标
                .setCustomGuideView(guide1)
                .setDirction(GuideView.Direction.LEFT_BOTTOM)
                .setType(GuideView.GuideType.TYPE1)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        guideView1.hide();
                        // Scrolls down to the bottom of the works grid before the second step,
                        // which points at the page-make button below it.
                        nestingScrollview.scrollTo(0, mRecyclerViewWorks.getBottom());
                        guideView2.show();
                        mLlEdit.setVisibility(View.VISIBLE);
                        pageMake.setVisibility(View.INVISIBLE);

                    }
                })
                .build();
        guideView2 = GuideView.Builder
                .newInstance(this)
                .setTargetView(pageMake)//设置目标
                .setCustomGuideView(guide2)
                .setDirction(GuideView.Direction.LEFT_BOTTOM)
                .setType(GuideView.GuideType.TYPE2)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        guideView2.hide();
                        guideView3.show();
                        pageMake.setVisibility(View.VISIBLE);
                        tvPreselection.setVisibility(View.INVISIBLE);
                    }
                })
                .build();
        guideView3 = GuideView.Builder
                .newInstance(this)
                .setTargetView(tvPreselection)//设置目标
                .setCustomGuideView(guide3)
                .setDirction(GuideView.Direction.LEFT_BOTTOM)
                .setType(GuideView.GuideType.TYPE3)
                .setBgColor(getResources().getColor(R.color.shadow))
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        guideView3.hide();
                        tvPreselection.setVisibility(View.VISIBLE);
                        // Storing the flag after the last step stops setData from showing the
                        // guide again.
                        SPUtils.put(MakeYearBookActivity.this, "year_book_sharename", "key_is_show_guide", true);

                    }
                })
                .build();
        guideView1.show();
        mLlEdit.setVisibility(View.GONE);

    }

    /**
     * Pending local items of one page type, read from the yearbook table; setData shows them in
     * place of missing server content.
     */
    private ArrayList<PageFileModel> getLocalModels(int workbook) {
        if (yearBookSqliteDAL == null)
            yearBookSqliteDAL = new YearBookSqliteDAL(this);
        return yearBookSqliteDAL.getLocalYearBookModel(workbook);
    }

    @Override
    public void onClick(View view) {
        // The parent photo and child video tiles open the add sheet while their add icon is
        // visible. Otherwise they preview only content with a server path, so tapping a pending
        // upload does nothing.
        switch (view.getId()) {
            case R.id.tv_parent_note:
                gotoParentMessage(false);
                break;
            case R.id.img_add_parent_photo:
                showActionSheet();
                break;
            case R.id.img_parent_photo:
                if (mImgAddParentPhoto.getVisibility() == View.VISIBLE) {
                    showActionSheet();
                } else {
                    if (mInfoModel != null && mInfoModel.getParentPhoto() != null && !TextUtils.isEmpty(mInfoModel.getParentPhoto().getFilePath())) {
                        ArrayList<PageFileModel> fileModels = new ArrayList<>();
                        fileModels.add(mInfoModel.getParentPhoto());
                        gotoPreview(fileModels, mInfoModel.getParentPhoto().getId(), false, mParentPhotoWHScale, true);
                    }
                }
                break;
            case R.id.img_add_child_video:
                showActionSheet1();
                break;
            case R.id.img_child_video:
                if (mImgAddChildVideo.getVisibility() == View.VISIBLE) {
                    showActionSheet1();
                } else {
                    if (mInfoModel != null && mInfoModel.getChildVideo() != null && !TextUtils.isEmpty(mInfoModel.getChildVideo().getFilePath())) {
                        playvideo(mInfoModel.getChildVideo().getFileName(), mInfoModel.getChildVideo().getFilePath());
                    }
                }
                break;
            case R.id.tv_page_make:
                if (mInfoModel != null)
                    gotoMakePageYearbook(mInfoModel.getPageList());
                break;
            case R.id.tv_preselection:
                gotoPreselectionActivity();
                break;
            case R.id.ll_img_del_parent_photo:
                // Content with a server model is deleted on the server; otherwise the pending
                // local upload is cancelled using the ids saved when it started.
                if (mInfoModel != null && mInfoModel.getParentPhoto() != null) {
                    showDelParentPhotDialog("确定要删除该照片吗？", mInfoModel.getParentPhoto().getId(), "", 0);
                } else {
                    showDelLocalDialog("确定取消上传该照片吗?", parentPhotoFileId, parentPhotoGroupId, E_PageType.全家福.ordinal());
                }
                break;
            case R.id.ll_img_del_child_video:
                if (mInfoModel != null && mInfoModel.getChildVideo() != null) {
                    showDelParentPhotDialog("确定要删除该视频吗？", mInfoModel.getChildVideo().getId(), "", 1);
                } else {
                    showDelLocalDialog("确定取消上传该视频吗?", childVideoFileId, childVideoGroupId, E_PageType.幼儿留言.ordinal());
                }
                break;
            case R.id.tv_preview:
                // Preview opens the book's web page; finish runs the checks in
                // setYearbookComplete.
                if (mInfoModel != null) {
                    Intent intent = new Intent(this, PictureBookWebLoadingActivity.class);
                    intent.putExtra(PictureBookWebLoadingActivity.LINK_HTML_URL, mInfoModel.getBookUrl());
                    startActivity(intent);
                }
                break;
            case R.id.tv_finish:
                setYearbookComplete();
                break;
            case R.id.tv_edit:
                gotoParentMessage(true);
                break;
        }
    }

    /**
     * Sends the counts and filled files computed in setData. It also sets isSelectPageList, which
     * changes how later server deletes treat the preselection table.
     */
    private void gotoPreselectionActivity() {
        isSelectPageList = true;
        Intent intent = new Intent(this, PreselectionActivity.class);
        intent.putExtra(BOOK_ID, bookId);
        intent.putExtra("max_count", photoVideoCount);
        intent.putExtra("already_add", alreadyCount);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("file_pager_models", notEmptyPageFileModels);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Asks for confirmation and then calls delYearbookFile; type is passed on as its flag.
     */
    private void showDelParentPhotDialog(String notes, final String id, final String sourceId, final int type) {

        new MyAlertDialog().showAlertDialog(this, "删除", notes, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delYearbookFile(id, sourceId, type);
            }
        }).show();
    }

    /**
     * Asks for confirmation and then cancels a pending upload through delLocalData.
     */
    private void showDelLocalDialog(String notes, final String id, final String groupId, final int pageType) {
        new MyAlertDialog().showAlertDialog(this, "删除", notes, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delLocalData(id, groupId, pageType);
            }
        }).show();
    }

    /**
     * Cancels one pending upload. Nothing happens unless both ids are set and the group is still
     * in the upload manager's list. The file's compressed copy or video thumbnail is deleted and
     * its upload thread is stopped and removed. If that leaves the group empty, the whole group is
     * dropped from the manager and the local table; otherwise only this file's row goes.
     */
    private void delLocalData(String id, String groupId, int pageType) {
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(groupId)) {

            //删除正在上传的数据表
            if (HttpUploadManage.getInstance(this).uploadList.containsKey(groupId)) {
                BatchUploadFileModel batchFileModel = HttpUploadManage.getInstance(this).uploadList.get(groupId);
                if (batchFileModel != null && batchFileModel.getConcurrentFile() != null && batchFileModel.getConcurrentFile().values().size() > 0) {
                    if (batchFileModel.getConcurrentFile().containsKey(id)) {
                        UploadFileModel fileModel = batchFileModel.getConcurrentFile().get(id);
                        if (fileModel.isVideo()) {
                            delcompressImg(fileModel.getVideoThumbnail());
                        } else {
                            delcompressImg(fileModel.getCompressUrl());
                        }
                        if (HttpUploadManage.getInstance(this).uploadThread.containsKey(fileModel.getServerId())) {
                            HttpUploadManage.getInstance(this).uploadThread.get(fileModel.getServerId()).isStopUpload();
                            HttpUploadManage.getInstance(this).uploadThread.remove(fileModel.getServerId());
                        }
                        batchFileModel.getConcurrentFile().remove(id);
                    }
                }
                //删除全部文件
                if (batchFileModel != null && batchFileModel.getConcurrentFile() != null && batchFileModel.getConcurrentFile().values().size() == 0) {
                    HttpUploadManage.getInstance(this).uploadList.remove(groupId);
                    HttpUploadManage.getInstance(this).uploadIdList.remove(groupId);
                    if (yearBookSqliteDAL == null)
                        yearBookSqliteDAL = new YearBookSqliteDAL(this);
                    yearBookSqliteDAL.delYearBook(groupId);
                } else {
                    if (yearBookSqliteDAL == null)
                        yearBookSqliteDAL = new YearBookSqliteDAL(this);
                    yearBookSqliteDAL.delLocalYearBook(id);
                }

                // Broadcasts the upload receiver action after the upload lists have been changed.
                Intent intent2 = new Intent();
                intent2.setAction("growing.upload.UploadBroadCastReceiver");
                sendBroadcast(intent2);

                // The view is reset only for the cancelled page type. For the child video,
                // isUploadChildVideo is cleared so later progress messages reset the tile.
                if (pageType == E_PageType.全家福.ordinal()) {
                    mImgAddParentPhoto.setVisibility(View.VISIBLE);
                    mLlDelParentPhoto.setVisibility(View.GONE);
                    mImgParentPhoto.setImageResource(R.color.bg_parent_photo);
                    tvParentPhotoProgress.setVisibility(View.GONE);
                    parentPhotoCircle.setVisibility(View.GONE);
                } else if (pageType == E_PageType.幼儿留言.ordinal()) {
                    isUploadChildVideo = false;
                    setDelChildVideo();
                } else if (pageType == E_PageType.作品集.ordinal()) {
                    if (workAdapter != null) {
                        workAdapter.delModel(id);
                    }
                }
            }
        }
    }

    /**
     * Puts the child video section back to its empty state, with the add icon visible and the play
     * flag and progress hidden.
     */
    private void setDelChildVideo() {
        mImgAddChildVideo.setVisibility(View.VISIBLE);
        mLlDelChildVideo.setVisibility(View.GONE);
        mImgChildVideo.setImageResource(R.color.bg_parent_photo);
        childVideoFlag.setVisibility(View.GONE);
        tvChildVideoProgress.setVisibility(View.GONE);
        childVideoCircle.setVisibility(View.GONE);
    }

    /**
     * Deletes a local temp file when the path is non-null and the file exists; a failed delete is
     * ignored.
     */
    protected void delcompressImg(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    public void allClick() {
        gotoParentMessage(false);
    }

    /**
     * isOut is passed as is_open_keyboard. Without a loaded book the editor opens with no note
     * model.
     */
    private void gotoParentMessage(boolean isOut) {
        Intent intent = new Intent(this, ParentMessageActivity.class);
        if (mInfoModel != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("YEAR_BOOK_NOTE_MODEL", mInfoModel.getParentNote());
            bundle.putBoolean("is_open_keyboard", isOut);
            intent.putExtras(bundle);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called on the main thread for each posted EventBusModel; every handled type ends in a full
     * reload. Types from page making also set isRefreshPageList, so the reload posts the new pages
     * back.
     */
    public void onEventMainThread(EventBusModel model) {
        if (model.getType() == E_Eventbus_Type.添加家长寄语成功.ordinal()) {
            getRefreshData();//立即刷新数据
        } else if (model.getType() == E_Eventbus_Type.成长纪念册上传成功.ordinal()) {
            getRefreshData();//立即刷新数据
        } else if (model.getType() == E_Eventbus_Type.根据预选自动生成内页成功.ordinal()) {
            getRefreshData();//立即刷新数据
        } else if (model.getType() == E_Eventbus_Type.从选择页面移除内页成功.ordinal()) {
            getRefreshData();//立即刷新数据
        } else if (model.getType() == E_Eventbus_Type.单个添加成长记录成功.ordinal()) {
            isRefreshPageList = true;
            getRefreshData();//立即刷新数据
        } else if (model.getType() == E_Eventbus_Type.编辑页面说明成功.ordinal()) {
            getRefreshData();//立即刷新数据
        } else if (model.getType() == E_Eventbus_Type.裁剪上传完成.ordinal()) {
            isRefreshPageList = true;
            currentIndex = model.getPosition();
            mPageFileModel = model.getFileModel();
            if (mPageFileModel != null) {
                int pageType = mPageFileModel.getPageType();
                if (pageType == E_PageType.内页照片视频.ordinal()) {
                    cropPageListType = true;
                } else if (pageType == E_PageType.作品集.ordinal()) {
                    cropWorkPhotoType = true;
                } else if (pageType == E_PageType.全家福.ordinal())
                    cropParentPhotoType = true;
            }
            getRefreshData();//立即刷新数据
        } else if (model.getType() == E_Eventbus_Type.预览界面删除纪念册.ordinal()) {
            getRefreshData();//立即刷新数据
        } else if (model.getType() == E_Eventbus_Type.分页制作单个删除成功.ordinal()) {
            isRefreshPageList = true;
            getRefreshData();//立即刷新数据
        } else if (model.getType() == E_Eventbus_Type.分页制作单个添加描述.ordinal()) {
            isRefreshPageList = true;
            getRefreshData();//立即刷新数据
        }
    }

    /**
     * Marks the load as a refresh so no loading dialog is shown, then reloads the whole book.
     */
    private void getRefreshData() {
        isRefresh = true;
        getData();
    }

    /**
     * 选择相册上传
     */
    public void showActionSheet() {
        ArrayList<MenuModel> models = MenuDAL.getParentPhoto();
        MyActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getResources().getString(R.string.string_cancel))
                .setOtherButtonTitles(models)
                .setCancelableOnTouchOutside(true).setListener(this).show();
        setTheme(R.style.ActionSheetStyleIOS7);
    }

    /**
     * 选择视频相册
     */
    public void showActionSheet1() {
        ArrayList<MenuModel> models = MenuDAL.getChildVideo();
        MyActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getResources().getString(R.string.string_cancel))
                .setOtherButtonTitles(models)
                .setCancelableOnTouchOutside(true).setListener(this).show();
        setTheme(R.style.ActionSheetStyleIOS7);
    }

    /**
     * Sheet opened from the works grid's add tile through addWorkClick; its choice comes back
     * through onOtherButtonClick like the other two sheets.
     */
    public void showActionSheet2() {
        ArrayList<MenuModel> models = MenuDAL.getChildWord();
        MyActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getResources().getString(R.string.string_cancel))
                .setOtherButtonTitles(models)
                .setCancelableOnTouchOutside(true).setListener(this).show();
        setTheme(R.style.ActionSheetStyleIOS7);
    }

    @Override
    public void onDismiss(MyActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel menuModel) {
        // The chosen menu item selects the action. Items 0 to 3 set the same mType number, item 4
        // opens work selection with no permission step, and item 5 uses mType 4.
        switch (menuModel.MenuIcon) {
            case 0:
                mType = 0;
                // From API 23 on, runtime permissions go through postPermissions, which reads
                // mType. Below that, camera use is checked by GrowingUtil.checkCameraPermissions,
                // and any exception shows a toast instead of opening the camera.
                if (Build.VERSION.SDK_INT >= 23) {
                    postPermissions();
                } else {
                    try {
                        GrowingUtil.checkCameraPermissions();
                        parentCamera();
                    } catch (Exception e) {
                        BaseApplication.showStringMsgToast("请检查下您是否禁用了照相权限!");
                    }

                }
                break;
            case 1:
                mType = 1;
                if (Build.VERSION.SDK_INT >= 23) {
                    postPermissions();
                } else {
                    gotoSelectImages();
                }
                break;
            case 2:
                // Video items enable child video progress drawing before the upload starts.
                isUploadChildVideo = true;
                mType = 2;
                if (Build.VERSION.SDK_INT >= 23) {
                    postPermissions();
                } else {
                    try {
                        GrowingUtil.checkCameraPermissions();
                        goToCameraVideo();
                    } catch (Exception e) {
                        BaseApplication.showStringMsgToast("请检查下您是否禁用了照相权限!");
                    }
                }
                break;
            case 3:
                isUploadChildVideo = true;
                mType = 3;
                if (Build.VERSION.SDK_INT >= 23) {
                    postPermissions();
                } else {
                    gotoSelectVideo();
                }
                break;
            case 4:
                gotoSelectWork();
                break;
            case 5:
                mType = 4;
                if (Build.VERSION.SDK_INT >= 23) {
                    postPermissions();
                } else {
                    gotoSelectPicVideo();
                }
                break;
        }
    }


    private void goToCameraVideo() {
        selectImage.clear();
        gotoCamera();

    }

    /**
     * Clears any earlier capture so the result handler starts with an empty list.
     */
    private void parentCamera() {
        selectImage.clear();
        showCamera(SELECT_PARENT_CAMERA);
    }

    /**
     * Opens the image picker with the yearbook and limit extras; the result comes back under
     * flag_select_image.
     */
    private void gotoSelectImages() {
        Intent in = new Intent(MakeYearBookActivity.this, PhoneImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_form_year_book", true);
        bundle.putBoolean("is_limit", true);
        in.putExtras(bundle);
        startActivityForResult(in, flag_select_image);
    }

    private void gotoSelectWork() {
        Intent in = new Intent(MakeYearBookActivity.this, SelectWorkActivity.class);
        in.putExtra(BOOK_ID, bookId);
        if (mInfoModel != null) {
            in.putExtra("work_file_num", mInfoModel.getWorkbookFileNum());
            if (workAdapter != null) {
                int workNum = workAdapter.getModels().size();
                PageFileModel fileModel = workAdapter.getLastModel();
                // Counted from the models, as getItemCount is already capped at the limit. A last
                // model with an empty id is the add placeholder appended in setData, so it is not
                // counted. For example, 6 items with a limit of 10 send work_num 5. 12
                // items with a limit of 10 count 11 and are capped to 10.
                if (fileModel != null && TextUtils.isEmpty(fileModel.getId())) {
                    workNum = workNum - 1;
                }
                if (workNum >= mInfoModel.getWorkbookFileNum()) {
                    workNum = mInfoModel.getWorkbookFileNum();
                }
                in.putExtra("work_num", workNum);
            }
        }
        in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(in, flag_select_work);
    }

    /**
     * Picker limited to videos; the result comes back under flag_select_video.
     */
    private void gotoSelectVideo() {
        Intent in = new Intent(MakeYearBookActivity.this, PhotoVideoSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_only_video", true);
        in.putExtras(bundle);
        startActivityForResult(in, flag_select_video);
    }

    /**
     * Picker for works, given the maximum from the book and the current work count, computed the
     * same way as in gotoSelectWork.
     */
    private void gotoSelectPicVideo() {
        Intent in = new Intent(MakeYearBookActivity.this, PhotoVideoSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_only_video", false);
        bundle.putBoolean("is_select_work", true);
        if (mInfoModel != null) {
            in.putExtra("work_file_num", mInfoModel.getWorkbookFileNum());
            if (workAdapter != null) {
                int workNum = workAdapter.getModels().size();
                PageFileModel fileModel = workAdapter.getLastModel();
                // Same count as gotoSelectWork: minus the placeholder when the last model has no
                // id, then capped at getWorkbookFileNum.
                if (fileModel != null && TextUtils.isEmpty(fileModel.getId())) {
                    workNum = workNum - 1;
                }
                if (workNum >= mInfoModel.getWorkbookFileNum()) {
                    workNum = mInfoModel.getWorkbookFileNum();
                }
                in.putExtra("work_num", workNum);
            }
        }
        in.putExtras(bundle);
        startActivityForResult(in, flag_select_video_pic);
    }

    /**
     * Records to a new random-named mp4 under the record path; the path is kept in
     * videoTeacherWordPath for the result handling.
     */
    private void gotoCamera() {
        String fileName = UUID.randomUUID().toString();
        videoTeacherWordPath = FileUtil.getRecordVideoPath() + fileName + ".mp4";
        Uri fileUri;
        StorageUtils.getInstance();
        fileUri = StorageUtils.getUriForFile(this, new File(videoTeacherWordPath));
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // 录像质量0或1 -----0： low quality ，1：high quality
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // 指定存储路径，这样就可以保存原图了
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 180);//单位是秒
        startActivityForResult(intent, REQUEST_CODE_RECORD_VIDEO);
    }

    /**
     * 打开摄像头
     */
    private void showCamera(int RequestCode) {
        // Builds a new jpg in DCIM/Camera named from the current time to the second, creating the
        // directory and an empty file first so that the camera gets a content URI for an existing
        // file.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(this, "未检测到SDCard，拍照功能暂时停用", Toast.LENGTH_LONG).show();
            return;
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(this, "未检测到SDCard，拍照功能暂时停用", Toast.LENGTH_LONG).show();
            return;
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        long timestamp = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamps = format.format(timestamp);
        String cameraDirPath = Environment.getExternalStorageDirectory()
                + File.separator + "DCIM" + File.separator + "Camera"
                + File.separator;
        File cameraDir = new File(cameraDirPath);
        if (!cameraDir.exists()) {
            cameraDir.mkdir();
        }
        // 新路径
        cameraFilePath = cameraDirPath + timeStamps + ".jpg";
        File saveFile = new File(cameraFilePath);
        if (!saveFile.exists()) {
            try {
                saveFile.createNewFile();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        StorageUtils.getInstance();
        Uri imageFileUri = StorageUtils.getUriForFile(this, saveFile);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
        // The path is handed to the media scanner before the camera has written to it.
        MediaScannerConnection.scanFile(this, new String[]{cameraFilePath}, null, null);
        startActivityForResult(cameraIntent, RequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both camera results go to parentWordVideoCamera with flag 0 or 2, the same codes the
        // handler uses to continue after a scan. The pickers need RESULT_OK, data and extras, and
        // a missing part ends handling silently.
        switch (requestCode) {
            case SELECT_PARENT_CAMERA:
                isChildVideo = false;
                parentWordVideoCamera(resultCode, data, 0, false, E_PageType.全家福.ordinal());
                break;
            case REQUEST_CODE_RECORD_VIDEO:
                isChildVideo = true;
                parentWordVideoCamera(resultCode, data, 2, true, E_PageType.幼儿留言.ordinal());
                break;
            case flag_select_image:
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    // The image picker returns its list under selecteImage, while the video and
                    // work pickers use isSelecteImage.
                    ArrayList<PhoneImageModel> selectImages = (ArrayList<PhoneImageModel>) bundle.getSerializable("selecteImage");
                    if (selectImages != null) {
                        // A picked parent photo or child video uploads only when a network is
                        // connected; otherwise a network error toast is shown.
                        if (NetConnectUtils.isConnected(this)) {
                            judgmentOrSetNetwork(selectImages, E_PageType.全家福.ordinal());
                        } else {
                            BaseApplication.showErrorNetworkToast();
                        }
                    }
                }
                break;
            case flag_select_video:
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    ArrayList<PhoneImageModel> selectImages = (ArrayList<PhoneImageModel>) bundle.getSerializable("isSelecteImage");
                    if (selectImages != null) {
                        if (NetConnectUtils.isConnected(this)) {
                            judgmentOrSetNetwork(selectImages, E_PageType.幼儿留言.ordinal());
                        } else {
                            BaseApplication.showErrorNetworkToast();
                        }
                    }
                }
                break;
            case flag_select_work:
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    ArrayList<YearbookFileModel> selectImages = (ArrayList<YearbookFileModel>) bundle.getSerializable(IS_SELECT_WORK_IMAGE);
                    if (selectImages != null) {
                        addWorks(selectImages);
                    }

                }
                break;
            case flag_select_video_pic:
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    setLocalWorkPicVideo(bundle);

                }
                break;
        }
    }

    /**
     * Turns picked photos and videos into local works. They appear in the grid at once, with local
     * set so a delete cancels the upload instead of calling the server. All photos share one group
     * id and all videos another, and each group is uploaded separately.
     */
    private void setLocalWorkPicVideo(Bundle bundle) {
        ArrayList<PhoneImageModel> selectImages = (ArrayList<PhoneImageModel>) bundle.getSerializable("isSelecteImage");
        if (selectImages != null && selectImages.size() > 0) {
            ArrayList<PageFileModel> workModels = new ArrayList<>();
            String moodPic = UUID.randomUUID().toString();
            String moodVideo = UUID.randomUUID().toString();
            for (PhoneImageModel imageModel : selectImages) {
                PageFileModel fileModel = new PageFileModel();
                fileModel.setId(UUID.randomUUID().toString());
                fileModel.setBookId(bookId);
                fileModel.setPageType(E_PageType.作品集.ordinal());
                fileModel.setFileName(imageModel.getName());
                fileModel.setLocalPath(imageModel.getPhotoPath());
                if (imageModel.getIsVideo() == 1) {
                    fileModel.setFileType(2);
                    fileModel.setGroupId(moodVideo);
                } else {
                    fileModel.setFileType(1);
                    fileModel.setGroupId(moodPic);
                }
                fileModel.setThumbnail(imageModel.getThumbnail());
                // Gives each new work the next order number after the tapped tile.
                workIndex += 1;
                fileModel.setOrderNum(workIndex);
                fileModel.setAdderId(GlobalVariable.getGlobalVariable().getCurrentUserId());
                fileModel.setShootDate(imageModel.getShootDate());
                fileModel.setLocal(true);

                workModels.add(fileModel);
            }
            if (workAdapter != null) {
                workAdapter.addWorkMoreModels(workModels);
            }

            ArrayList<PageFileModel> videoModels = new ArrayList<>();
            ArrayList<PageFileModel> picModles = new ArrayList<>();
            for (PageFileModel fileModel : workModels) {
                if (fileModel.getFileType() == 2) {
                    videoModels.add(fileModel);
                } else if (fileModel.getFileType() == 1) {
                    picModles.add(fileModel);
                }
            }
            if (videoModels.size() > 0) {
                uploadWork(videoModels, true);
            }
            if (picModles.size() > 0) {
                uploadWork(picModles, false);
            }
        }
    }

    /**
     * Queues one group of work files for upload. The group id becomes the mood id. addType and
     * uploadtype are 17 for videos and 16 for photos, and each file is stored under Video/ or
     * Photo/ by its id and extension. Each model's server path is set before the upload so the
     * local table, written by addUploadYearBook, holds the final path.
     */
    private void uploadWork(ArrayList<PageFileModel> videoModels, boolean isVideo) {
        if (videoModels != null && videoModels.size() > 0) {
            ArrayList<PageFileModel> fileModels = new ArrayList<>();
            AddMoodModel uploadModel = new AddMoodModel();
            if (isVideo)
                uploadModel.addType = 17;
            else
                uploadModel.addType = 16;
            uploadModel.albumId = "";
            uploadModel.content = "";
            uploadModel.moodId = videoModels.get(0).getGroupId();
            uploadModel.studentId = GlobalVariable.getGlobalVariable().getCurrentChildId();
            uploadModel.userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
            uploadModel.classId = GlobalVariable.getGlobalVariable().getCurrentClassId();
            for (PageFileModel fileModel : videoModels) {
                SocketUploadFileModel socketUploadModel = new SocketUploadFileModel();
                String fileId = fileModel.getId();
                // The server file name is the file id plus the original extension: id "abc" from
                // "x.jpg" gives "abc.jpg" if getExtensionFile returns "jpg".
                String extension = "." + GrowingUtil.getExtensionFile(fileModel.getFileName());

                socketUploadModel.localpath = fileModel.getLocalPath();
                socketUploadModel.moodid = uploadModel.moodId;
                socketUploadModel.fileId = fileId;
                socketUploadModel.serverName = fileId + extension;
                socketUploadModel.fileName = fileId + extension;
                socketUploadModel.shootDate = fileModel.getShootDate();
                if (isVideo) {
                    socketUploadModel.uploadtype = 17;
                    socketUploadModel.uploadFileType = 1;
                    socketUploadModel.serverpath = "/ChildPlat/Yearbook/Video/";
                } else {
                    socketUploadModel.uploadtype = 16;
                    socketUploadModel.uploadFileType = 0;
                    socketUploadModel.serverpath = "/ChildPlat/Yearbook/Photo/";
                }
                socketUploadModel.fileSeize = 0;
                uploadModel.fileList.put(socketUploadModel.fileId, socketUploadModel);

                fileModel.setFilePath(socketUploadModel.serverpath + socketUploadModel.fileName);
                fileModel.setFileName(socketUploadModel.fileName);
                fileModel.setThumbnail(fileModel.getThumbnail());
                fileModels.add(fileModel);
            }
            uploadModel.fileCount = uploadModel.fileList.size();
            if (yearBookSqliteDAL == null)
                yearBookSqliteDAL = new YearBookSqliteDAL(this);
            yearBookSqliteDAL.addUploadYearBook(fileModels, uploadModel.moodId, 0);
            if (uploadSqliteDAL == null)
                uploadSqliteDAL = new UploadSqliteDAL(this);
            // Records the group in the upload table and then hands it to HttpUploadDAL, which
            // queues it as a yearbook upload.
            uploadSqliteDAL.addMoodInfo(uploadModel);
            HttpUploadDAL.addUploadMoodInfo(this, uploadModel, isVideo, UploadResourcesType.成长纪念册);
        }
    }

    /**
     * Handles a camera result. With no data URI, the file written to the chosen path is scanned
     * first and processing continues in the handler with the given flag. With a URI, the media
     * entry is resolved, and if that fails it falls back to the scan. A cancelled capture deletes
     * the prepared file.
     */
    private void parentWordVideoCamera(int resultCode, Intent data, int flag, boolean isVideo, int pageType) {
        if (resultCode == RESULT_OK) {
            selectImage.clear();
            if (data == null || data.getData() == null) {
                uploadScanFile(flag, isVideo);
            } else {
                if (isVideo) {
                    PhoneImageDAL dal = new PhoneImageDAL();
                    PhoneImageModel model = dal.getPoneViedo(this, data.getData().toString());
                    if (model == null || TextUtils.isEmpty(model.getPhotoPath())) {
                        uploadScanFile(flag, isVideo);
                        return;
                    }
                    // Duration is taken as milliseconds and cut to whole minutes: 239000 gives 239
                    // s and 3, which passes; 240000 gives 4, which is rejected. So clips under
                    // four minutes are accepted.
                    int time = (int) (model.getFileTimeSize() / 1000 / 60);
                    if (time > 3) {
                        BaseApplication.showStringMsgToast("拍摄视频不能超过3分钟");
                        return;
                    }
                    selectImage.add(model);
                    uploadHandler(pageType);
                } else {
                    PhoneImageDAL dal = new PhoneImageDAL();
                    PhoneImageModel poneImage = dal.getPhoneImage(this, data.getData().toString());
                    if (poneImage == null || TextUtils.isEmpty(poneImage.getPhotoPath())) {
                        uploadScanFile(flag, isVideo);
                        return;
                    }
                    selectImage.add(poneImage);
                    uploadHandler(pageType);
                }
            }
        } else {
            if (isVideo) {
                File file = new File(videoTeacherWordPath);
                if (file.exists()) {
                    file.delete();
                }
            } else {
                File picFile = new File(cameraFilePath);
                if (picFile.exists())
                    picFile.delete();
            }
        }
    }

    /**
     * Scans the captured file and then sends the flag to mHandler, so the follow-up runs on the
     * main thread. For photos, the scan callback resolves the image into selectImage before
     * sending flag 0. For videos, the handler's what 2 case resolves the file itself.
     */
    private void uploadScanFile(final int flag, boolean isVideo) {
        final String videoFileExtension = "mp4";
        if (isVideo) {
            if (!TextUtils.isEmpty(videoTeacherWordPath)) {
                MediaScannerConnection.scanFile(this, new String[]{videoTeacherWordPath},
                        // 限定待扫描的文件类型
                        new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(videoTeacherWordPath.endsWith(videoFileExtension) ? videoFileExtension : "jpg")}, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                mHandler.sendEmptyMessage(flag);
                            }
                        });
            }
        } else {
            if (!TextUtils.isEmpty(cameraFilePath)) {
                MediaScannerConnection.scanFile(this, new String[]{cameraFilePath}, new String[]{MimeTypeMap
                        .getSingleton().getMimeTypeFromExtension(cameraFilePath.endsWith("jpg") ? "jpg" : videoFileExtension)},
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                PhoneImageDAL dal = new PhoneImageDAL();
                                PhoneImageModel poneImage = dal.getPhoneImage(MakeYearBookActivity.this, cameraFilePath);
                                if (poneImage != null)
                                    selectImage.add(poneImage);
                                mHandler.sendEmptyMessage(flag);
                            }
                        });
            }
        }

    }

    /**
     * Uploads the captured item for the given page type if one exists and a network is connected.
     */
    private void uploadHandler(int flag) {
        if (selectImage != null && selectImage.size() > 0) {
            if (NetConnectUtils.isConnected(this)) {
                judgmentOrSetNetwork(selectImage, flag);
            } else {
                BaseApplication.showErrorNetworkToast();
            }
        }
    }

    @Override
    public void addWorkClick(PageFileModel fileModel, int index) {
        workIndex = index;
        showActionSheet2();
    }

    @Override
    public void delWorkClick(PageFileModel model) {
        if (model.isLocal()) {
            showDelLocalDialog("确定取消上传该照片/视频？", model.getId(), model.getGroupId(), E_PageType.作品集.ordinal());
        } else {
            showDelParentPhotDialog("确定删除该照片/视频？", model.getId(), model.getSourceId(), 2);
        }

    }

    @Override
    public void delClickListener(PageFileModel model) {
        showDelParentPhotDialog("确定删除该照片/视频？", model.getId(), model.getSourceId(), 3);
    }

    @Override
    public void addClickListener(PageFileModel fileModel) {
        if (TextUtils.isEmpty(fileModel.getFilePath())) {
            isSelectPageList = true;
            Intent intent = new Intent(this, PreselectionActivity.class);
            intent.putExtra(BOOK_ID, bookId);
            intent.putExtra("already_add", alreadyCount);
            intent.putExtra("is_form_add_file", true);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("file_pager_models", notEmptyPageFileModels);
            bundle.putParcelable("file_add_model", fileModel);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            gotoPreview(notEmptyPageFileModels, fileModel.getId(), true, 0, false);
        }
    }

    @Override
    public void addContentClickListener(PageModel model) {
        showEditDialog(model);
    }

    /**
     * Set when the user opens settings from the Wi-Fi-only dialog. After that, mobile-data uploads
     * skip the data-use confirmation.
     */
    private boolean isSet;

    /**
     * Three cases. Wi-Fi-only is on and only mobile data is available: the upload is dropped and
     * the dialog can open settings. Wi-Fi-only is off, only mobile data is available and isSet is
     * false: the upload waits for confirmation. Any other state uploads at once. In both dialogs
     * the positive button is the one that does nothing.
     */
    private void judgmentOrSetNetwork(final ArrayList<PhoneImageModel> selectImages, final int flag) {
        if (BaseApplication.S_IsJustWifi && !BaseApplication.S_IsWifiConnection && BaseApplication.S_IsMobileConnection) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage("当前网络处于非WIFI环境，如继续上传请前往设置界面将“仅在WIFI下上传”关闭")
                    .setPositiveButton("取消", null)
                    .setNegativeButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            isSet = true;
                            Intent mIntent = new Intent(MakeYearBookActivity.this, SettingActivity.class);
                            startActivity(mIntent);
                        }
                    })
                    .create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else if (!BaseApplication.S_IsJustWifi && !BaseApplication.S_IsWifiConnection && BaseApplication.S_IsMobileConnection && !isSet) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage("您正在使用非WIFI网络上传图片/视频,会产生手机流量，是否继续上传？")
                    .setPositiveButton("取消", null)
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            addYearbookFile(selectImages, flag);
                        }
                    })
                    .create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } else {
            addYearbookFile(selectImages, flag);
        }
    }

    /**
     * Queues captured or picked media for the parent photo or child video. The first item decides
     * whether the whole batch counts as video. The tile shows the local thumbnail at 0% before the
     * upload starts. addType and uploadtype are 6 for video and 15 otherwise, and a fresh mood id
     * becomes the group id.
     */
    private void addYearbookFile(ArrayList<PhoneImageModel> selectImages, int pageType) {

        boolean isVideo = false;
        if (selectImages != null && selectImages.size() > 0) {
            PhoneImageModel imageModel = selectImages.get(0);
            if (imageModel.getIsVideo() == 1) {
                isVideo = true;
            }
            if (pageType == E_PageType.全家福.ordinal()) {
                ImageLoader.getInstance().displayImage(imageModel.getThumbnail(), mImgParentPhoto, mOptions);
                showLoadingDialog("正在上传照片");
                mImgAddParentPhoto.setVisibility(View.GONE);
                mLlDelParentPhoto.setVisibility(View.VISIBLE);
                setProgress(parentPhotoCircle, tvParentPhotoProgress, 0);
            } else if (pageType == E_PageType.幼儿留言.ordinal()) {
                ImageLoader.getInstance().displayImage(imageModel.getThumbnail(), mImgChildVideo, mOptions);
                mImgAddChildVideo.setVisibility(View.GONE);
                mLlDelChildVideo.setVisibility(View.VISIBLE);
                setProgress(childVideoCircle, tvChildVideoProgress, 0);
            }
        }

        if (selectImages != null && selectImages.size() > 0) {
            ArrayList<PageFileModel> fileModels = new ArrayList<>();
            AddMoodModel uploadModel = new AddMoodModel();
            if (isVideo)
                uploadModel.addType = 6;
            else
                uploadModel.addType = 15;
            uploadModel.albumId = "";
            uploadModel.content = "";
            uploadModel.moodId = UUID.randomUUID().toString();
            uploadModel.studentId = GlobalVariable.getGlobalVariable().getCurrentChildId();
            uploadModel.userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
            uploadModel.classId = GlobalVariable.getGlobalVariable().getCurrentClassId();
            for (PhoneImageModel fileModel : selectImages) {
                SocketUploadFileModel socketUploadModel = new SocketUploadFileModel();
                String fileId = UUID.randomUUID().toString();
                String extension = "." + GrowingUtil.getExtensionFile(fileModel.getPhotoPath());

                socketUploadModel.localpath = fileModel.getPhotoPath();
                socketUploadModel.moodid = uploadModel.moodId;
                socketUploadModel.fileId = fileId;
                socketUploadModel.serverName = fileId + extension;
                socketUploadModel.fileName = fileId + extension;
                socketUploadModel.shootDate = fileModel.getShootDate();
                if (isVideo) {
                    socketUploadModel.uploadtype = 6;
                    socketUploadModel.uploadFileType = 1;
                    socketUploadModel.serverpath = "/ChildPlat/Yearbook/Video/";
                } else {
                    socketUploadModel.uploadtype = 15;
                    socketUploadModel.uploadFileType = 0;
                    socketUploadModel.serverpath = "/ChildPlat/Yearbook/Photo/";
                }
                socketUploadModel.fileSeize = 0;
                uploadModel.fileList.put(socketUploadModel.fileId, socketUploadModel);
                // The server path is fixed before upload: id "abc" for "x.jpg" gives
                // "/ChildPlat/Yearbook/Photo/abc.jpg" if getExtensionFile returns "jpg".
                String filePath = socketUploadModel.serverpath + socketUploadModel.fileName;
                PageFileModel pageFileModel = new PageFileModel();
                pageFileModel.setId(fileId);
                pageFileModel.setBookId(bookId);
                if (pageType == E_PageType.全家福.ordinal()) {
                    pageFileModel.setPageType(E_PageType.全家福.ordinal());
                    pageFileModel.setFileType(1);
                } else if (pageType == E_PageType.幼儿留言.ordinal()) {
                    pageFileModel.setPageType(E_PageType.幼儿留言.ordinal());
                    pageFileModel.setFileType(2);
                }
                pageFileModel.setFilePath(filePath);
                pageFileModel.setThumbnail(fileModel.getThumbnail());
                pageFileModel.setAdderId(GlobalVariable.getGlobalVariable().getCurrentUserId());
                fileModels.add(pageFileModel);
                // Keeps the ids that a later cancel needs. With several items, the last one's ids
                // remain.
                if (pageType == E_PageType.全家福.ordinal()) {
                    parentPhotoGroupId = socketUploadModel.moodid;
                    parentPhotoFileId = socketUploadModel.fileId;
                } else if (pageType == E_PageType.幼儿留言.ordinal()) {
                    childVideoGroupId = socketUploadModel.moodid;
                    childVideoFileId = socketUploadModel.fileId;
                }
            }
            uploadModel.fileCount = uploadModel.fileList.size();
            if (yearBookSqliteDAL == null)
                yearBookSqliteDAL = new YearBookSqliteDAL(this);
            // The local yearbook row lets setData show the pending item after a reload; the upload
            // table and HttpUploadDAL then carry out the transfer.
            yearBookSqliteDAL.addUploadYearBook(fileModels, uploadModel.moodId, 0);
            if (uploadSqliteDAL == null)
                uploadSqliteDAL = new UploadSqliteDAL(this);
            uploadSqliteDAL.addMoodInfo(uploadModel);
            HttpUploadDAL.addUploadMoodInfo(this, uploadModel, isVideo, UploadResourcesType.成长纪念册);
        }
    }

    /**
     * flag selects the UI update after a server delete: 0 empties the parent photo, 1 empties the
     * child video, 2 removes the work from the adapter. Every value then reloads the book, so
     * mInfoModel no longer holds the deleted file.
     */
    protected void delYearbookFile(final String id, final String sourceId, final int flag) {
        String url = YearbookMethod.delYearbookFile(id);
        new HttpUtil().sendToKenPostAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeLoadingDialog();
                String result = responseInfo.result.trim();
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(result);
                if (resultModel.getResponseStatus() == 1) {
                    // Success needs status 1 and the data "true"; anything else shows the
                    // delete-failed toast.
                    if (resultModel.getData().equals("true")) {
                        // For files with a source, the local row's page number is reset to 0. The
                        // preselection row is also removed unless a preselection screen has been
                        // opened.
                        if (!TextUtils.isEmpty(sourceId)) {
                            if (yearBookSqliteDAL == null)
                                yearBookSqliteDAL = new YearBookSqliteDAL(MakeYearBookActivity.this);
                            yearBookSqliteDAL.UpdateFileModelPageNum(sourceId, 0);
                            if (!isSelectPageList)
                                yearBookSqliteDAL.delPreSelectionYearBook(sourceId);
                        }
                        BaseApplication.showStringMsgToast("删除成功");
                        if (flag == 0) {
                            setParentEmpty();
                        } else if (flag == 1) {
                            setDelChildVideo();
                        } else if (flag == 2) {
                            if (workAdapter != null) {
                                workAdapter.delModel(id);
                            }
                        }
                        getRefreshData();//立即刷新数据
                    } else {
                        BaseApplication.showStringMsgToast("删除失败");
                    }
                } else {
                    BaseApplication.showStringMsgToast("删除失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeLoadingDialog();
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    /**
     * Reads the current file of the upload group and packs its percentage, server id and upload
     * type into message 1, so that the views are updated in handleMessage. Groups no longer in the
     * manager are ignored.
     */
    private void updateProgress(String uploadId) {
        if (mHandler != null) {
            BatchUploadFileModel batchFileModel = HttpUploadManage.getInstance(this).uploadList.get(uploadId);
            Log.d("videoPth", "batchFileModel=" + batchFileModel);
            if (batchFileModel != null) {
                UploadFileModel currentUploadFileModel = batchFileModel.getCurrentUploadFileModel();
                Log.d("videoPth", "CurrentUploadFileModel=" + currentUploadFileModel.getPath());
                // The multiplication uses long, so large files do not overflow: 512000 of 2048000
                // bytes gives 51200000 / 2048000 = 25.
                int progressLength = (int) (currentUploadFileModel.getProgressLength() * 100L / currentUploadFileModel.length());
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = currentUploadFileModel.getUpladType();
                Bundle b = new Bundle();
                b.putString(UPLOAD_LOCAL_PATH, "file://" + currentUploadFileModel.getPath());
                b.putString(UPLOAD_MODEL_ID, currentUploadFileModel.getServerId());
                b.putInt(UPLOAD_PIC_VIDEO_PROGRESS, progressLength);
                msg.setData(b);
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Shows the ring and percentage for one section. The value is capped at 99, so the section
     * shows its finished state only when a reload renders the server copy.
     */
    private void setProgress(SuperCircleView progress, TextView textView, int uploadProgress) {
        Log.d("videoPth", "progress=" + uploadProgress);
        textView.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        if (uploadProgress > 98)
            uploadProgress = 99;
        textView.setText(uploadProgress + "%");
        // Maps percent to degrees: 25 gives 90, and the cap of 99 gives 356.4, stored as 356.
        progress.setSelect((int) ((float) uploadProgress / 100 * 360));
    }

    /**
     * Adds works chosen from files that already exist on the server. Each gets a new id, keeps the
     * chosen file's id as sourceId and reuses its path and thumbnail, so no upload is needed. The
     * list is posted in one request.
     */
    private void addWorks(ArrayList<YearbookFileModel> fileModels) {
        ArrayList<PageFileModel> pageWorks = new ArrayList<>();
        if (fileModels.size() > 0) {
            for (YearbookFileModel model : fileModels) {
                PageFileModel pageFileModel = new PageFileModel();
                pageFileModel.setId(UUID.randomUUID().toString());
                pageFileModel.setSourceId(model.getId());
                pageFileModel.setBookId(bookId);
                pageFileModel.setPageType(E_PageType.作品集.ordinal());
                pageFileModel.setFileName(model.getFileName());
                if (model.getIsVideo() == 1)
                    pageFileModel.setFileType(2);
                else
                    pageFileModel.setFileType(1);
                pageFileModel.setContent(model.getDefaultContent());
                pageFileModel.setFilePath(model.getFilePath());
                pageFileModel.setThumbnail(model.getThumbnail());
                workIndex += 1;
                pageFileModel.setOrderNum(workIndex);
                pageFileModel.setAdderId(GlobalVariable.getGlobalVariable().getCurrentUserId());
                pageWorks.add(pageFileModel);
            }
            addYearbookFile(pageWorks);
        }
    }

    /**
     * Posts the works as a JSON array. A null URL sends nothing, and only a status of 1 with the
     * data "true" triggers a reload.
     */
    private void addYearbookFile(ArrayList<PageFileModel> pageFileModels) {
        String url = YearbookMethod.addYearbookFile();
        if (url == null)
            return;
        Gson gson = new Gson();
        String json = gson.toJson(pageFileModels);
        RequestParams params = new RequestParams(); //设置请求参数实体，这里设置为json
        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not reached in
            // practice.
            StringEntity entity = new StringEntity(json, "UTF-8");
            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new HttpUtil().sendToKenPostAsyncRequest(url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeLoadingDialog();
                String info = responseInfo.result.trim().toString();
                if (info != null) {
                    HttpResultModel getModels = HttpResultInfo.strToHttpResultModel(info);
                    if (getModels != null) {
                        if (getModels.getResponseStatus() == 1) {
                            if (getModels.getData().equals("true")) {
                                getRefreshData();//立即刷新数据
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeLoadingDialog();
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    /**
     * Stores the old text for the change check, then sets the page before initEditData, which
     * reads mModel and linesNum to load the text and the limits.
     */
    private void showEditDialog(PageModel model) {
        beforeModificationContent = model.getPageWord();
        llBgEdit.setVisibility(View.VISIBLE);
        setModel(model, bookId);
        initEditData();
    }

    /**
     * Plays the child video by name and server path; the video helper is created again if it is
     * missing.
     */
    private void playvideo(String fileName, String path) {
        if (mVideoUtils == null)
            mVideoUtils = new StartVideoUtils(this, 0);
        mVideoUtils.startLocalVideo(fileName, path);
    }


    /**
     * Checks each section in order and stops at the first failure with a toast. The work count
     * uses server works only, so pending uploads do not count. isScale collects the proportion
     * checks of the parent photo, server works and page files. The child video is not checked. Any
     * wrong proportion blocks completion with a crop notice.
     */
    private void setYearbookComplete() {
        if (mInfoModel != null) {
            ParentNoteModel model = mInfoModel.getParentNote();
            if (model != null) {
                boolean isScale = true;
                if (TextUtils.isEmpty(model.getToUser())) {
                    BaseApplication.showStringMsgToast("家长寄语称呼不能为空");
                    return;
                }
                if (TextUtils.isEmpty(model.getFromUser())) {
                    BaseApplication.showStringMsgToast("家长寄语署名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(model.getContent())) {
                    BaseApplication.showStringMsgToast("家长寄语内容不能为空");
                    return;
                }
                PageFileModel parentPhotoModel = mInfoModel.getParentPhoto();
                if (parentPhotoModel == null) {
                    BaseApplication.showStringMsgToast("全家福不能为空");
                    return;
                }
                if (TextUtils.isEmpty(parentPhotoModel.getFilePath())) {
                    BaseApplication.showStringMsgToast("全家福不能为空");
                    return;
                }
                isScale = parentPhotoModel.isProportionRight();
                PageFileModel childVideo = mInfoModel.getChildVideo();
                if (childVideo == null) {
                    BaseApplication.showStringMsgToast("幼儿留言不能为空");
                    return;
                }
                if (TextUtils.isEmpty(childVideo.getFilePath())) {
                    BaseApplication.showStringMsgToast("幼儿留言不能为空");
                    return;
                }
                int fileNum = mInfoModel.getMinWorkbookFileNum();
                ArrayList<PageFileModel> workModels = mInfoModel.getWorkbookFileList();
                if (workModels == null || workModels.size() <= 0) {
                    BaseApplication.showStringMsgToast("作品集最小上传" + fileNum + "张");
                    return;
                }

                if (workModels.size() < fileNum) {
                    BaseApplication.showStringMsgToast("作品集最小上传" + fileNum + "张");
                    return;
                }

                for (PageFileModel fileModel : workModels) {
                    if (!TextUtils.isEmpty(fileModel.getFilePath()) && !fileModel.isProportionRight()) {
                        isScale = false;
                    }
                }
                ArrayList<PageModel> models = mInfoModel.getPageList();
                if (models == null || models.size() <= 0) {
                    BaseApplication.showStringMsgToast("成长记录不能为空");
                    return;
                }
                for (PageModel mode : models) {
                    //判断页是否完成
                    if (mode.getRowWordLength() > 0 && TextUtils.isEmpty(mode.getPageWord())) {
                        BaseApplication.showStringMsgToast("成长记录文字描述不能为空");
                        return;
                    }
                    ArrayList<PageFileModel> fileList = mode.getFileList();
                    if (fileList != null && fileList.size() > 0) {
                        //判断页面图片是否完成
                        for (PageFileModel fileModel : fileList) {
                            if (TextUtils.isEmpty(fileModel.getFilePath())) {
                                BaseApplication.showStringMsgToast("成长记录图片或视频不能为空");
                                return;
                            }
                            if (!fileModel.isProportionRight()) {
                                isScale = false;
                            }
                        }
                    }
                }
                if (!isScale) {
                    new MyAlertDialog().showAlertNotNegativeDialog(this, "",
                            "存在比例不合适的照片或视频封面，将会影响到成长纪念册的展示效果，请裁剪后再确认完成", "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                    return;
                }
                // When getIsPay is true, a confirmation statement must be accepted before the
                // completion request is sent.
                if (GlobalVariable.getGlobalVariable().getIsPay()) {
                    showTureDialog();
                } else {
                    setYearbookComplete(mInfoModel.getBookId());
                }
            } else {
                BaseApplication.showStringMsgToast("家长寄语不能为空");
            }
        }
    }

    private void showTureDialog() {
        new MyAlertDialog().showAlertDialog(this, "确认声明", getString(R.string.year_book_confirmation_statement), "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setYearbookComplete(mInfoModel.getBookId());
                    }
                }).show();
    }

    /**
     * On success the completion event is posted and the activity finishes. A network failure only
     * closes the dialog, with no message.
     */
    protected void setYearbookComplete(String bookId) {
        String url = YearbookMethod.setYearbookComplete(bookId);
        new HttpUtil().sendToKenPostAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeLoadingDialog();
                String result = responseInfo.result.trim();
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(result);
                if (resultModel.getResponseStatus() == 1) {
                    if (resultModel.getData().equals("true")) {
                        EventBusModel model = new EventBusModel();
                        model.setType(E_Eventbus_Type.纪念册制作完成.ordinal());
                        EventBus.getDefault().post(model);
                        finish();
                    } else {
                        BaseApplication.showStringMsgToast("添加失败");
                    }
                } else {
                    BaseApplication.showStringMsgToast("添加失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeLoadingDialog();
            }
        });
    }

    /**
     * Opens the photo viewer on the files of type 1 or 2, dropping anything else such as the empty
     * add item. The start position is the index of id in the filtered list, or 0 when it is not
     * found.
     */
    private void gotoPreview(ArrayList<PageFileModel> models, String id, boolean isPageList, double whScale, boolean isParentPhoto) {
        if (models != null && models.size() > 0) {
            Intent intent = new Intent(this, YearbookPhotoView.class);
            ArrayList<PageFileModel> mlistModels = new ArrayList<>();
            for (PageFileModel model : models) {
                if (model.getFileType() != 1 && model.getFileType() != 2) {
                    continue;
                }
                mlistModels.add(model);
            }
            int position = 0;
            if (!TextUtils.isEmpty(id) && mlistModels.size() > 0) {
                for (int i = 0; i < mlistModels.size(); i++) {
                    if (id.equals(mlistModels.get(i).getId())) {
                        position = i;
                        break;
                    }
                }
            }
            Bundle bundle = new Bundle();
            bundle.putInt("ImagePosition", position);
            bundle.putParcelableArrayList("photo_list_model", mlistModels);
            bundle.putBoolean("is_show_del", true);
            // Single-section previews send their ratio and a page type of 全家福 or 作品集; page-list
            // previews send 内页照片视频 with no ratio.
            if (!isPageList) {
                bundle.putDouble("pic_whscale", whScale);
                bundle.putBoolean("is_page_list", false);
                if (isParentPhoto)
                    bundle.putInt("e_page_type", E_PageType.全家福.ordinal());
                else
                    bundle.putInt("e_page_type", E_PageType.作品集.ordinal());
            } else {
                bundle.putBoolean("is_page_list", true);
                bundle.putInt("e_page_type", E_PageType.内页照片视频.ordinal());
            }
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    /**
     * Opens page making at the first page with the page list and filled files; nothing happens
     * when there are no pages.
     */
    private void gotoMakePageYearbook(ArrayList<PageModel> models) {
        if (models != null && models.size() > 0) {
            Intent intent = new Intent(this, MakePageYearbook.class);
            Bundle bundle = new Bundle();
            bundle.putInt("ImagePosition", 0);
            bundle.putInt("page_width", mInfoModel.getPageWidth());
            bundle.putParcelableArrayList("photo_list_model", models);
            bundle.putString("book_id", bookId);
            bundle.putParcelableArrayList("not_empty_page_file_models", notEmptyPageFileModels);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    /**
     * Shows the current line count against the page's row limit, for example "2/4".
     */
    private void setTextNum(int count) {
        mTvLength.setText(count + "/" + linesNum);
    }

    /**
     * Derives the character limit as rows times characters per row: 4 rows of 20 give 80. A null
     * model leaves the previous limits in place.
     */
    public void setModel(PageModel model, String bookId) {
        this.mModel = model;
        mBookId = bookId;
        if (mModel != null) {
            linesNum = mModel.getRowNum();
            wordLength = mModel.getRowWordLength();
            contentCount = linesNum * wordLength;
        }
    }

    /**
     * Posts the page text as JSON and reloads on success, so the page list shows the saved text.
     */
    protected void updatePageIntro(UpdatePageIntroModel updatePageIntroModel) {
        String url = YearbookMethod.updatePageIntro();
        Gson gson = new Gson();
        String json = gson.toJson(updatePageIntroModel);
        RequestParams params = new RequestParams(); //设置请求参数实体，这里设置为json
        try {
            StringEntity entity = new StringEntity(json, "UTF-8");
            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new HttpUtil().sendToKenPostAsyncRequest(url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result.trim();
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(result);
                if (resultModel.getResponseStatus() == 1) {
                    if (resultModel.getData().equals("true")) {
                        getRefreshData();//立即刷新数据
                    } else {
                        BaseApplication.showStringMsgToast("添加失败");
                    }
                } else {
                    BaseApplication.showStringMsgToast("添加失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    /**
     * Picks the permissions for mType: storage for every action, the camera for 0 and 2, and audio
     * for 2 as well. With all granted it runs the action. Otherwise it asks for the whole set
     * under request code 0, and the rationale names the first missing group: storage, then camera,
     * then audio.
     */
    private void postPermissions() {
        String[] TAKE_PHOTO_CAMERA = null;
        if (mType == 0) {
            TAKE_PHOTO_CAMERA = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        } else if (mType == 2) {
            TAKE_PHOTO_CAMERA = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO};
        } else {
            TAKE_PHOTO_CAMERA = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        if (EasyPermissions.hasPermissions(this, TAKE_PHOTO_CAMERA)) {
            if (mType == 0) {
                parentCamera();
            } else if (mType == 1) {
                gotoSelectImages();
            } else if (mType == 2) {
                goToCameraVideo();
            } else if (mType == 3) {
                gotoSelectVideo();
            } else if (mType == 4) {
                gotoSelectPicVideo();
            }
        } else {
            if (!EasyPermissions.hasPermissions(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                EasyPermissions.requestPermissions(this,
                        getString(R.string.storage_location_rationale), 0, TAKE_PHOTO_CAMERA);
                return;
            } else if (mType == 0 || mType == 2) {
                if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
                    EasyPermissions.requestPermissions(this,
                            getString(R.string.please_permissions_camera), 0, TAKE_PHOTO_CAMERA);
                    return;
                }
            }
            if (mType == 2) {
                if (!EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
                    EasyPermissions.requestPermissions(this,
                            getString(R.string.please_permissions_audio), 0, TAKE_PHOTO_CAMERA);
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Permissions granted in the last request under code 0, rebuilt on each grant callback.
     */
    private HashMap<String, Boolean> map = new HashMap<>();

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        if (requestCode == 0) {
            if (map != null) {
                map.clear();
            } else {
                map = new HashMap<>();
            }
            if (list.size() > 0) {
                for (String str : list) {
                    map.put(str, true);
                }
            }
            if (map.size() > 0) {
                if (mType == 0) {
                    if (map.containsKey(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                            map.containsKey(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                            map.containsKey(Manifest.permission.CAMERA)) {
                        parentCamera();
                    }
                } else if (mType == 2) {
                    if (map.containsKey(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                            map.containsKey(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                            map.containsKey(Manifest.permission.CAMERA) &&
                            map.containsKey(Manifest.permission.RECORD_AUDIO)) {
                        goToCameraVideo();
                    }
                } else {
                    if (map.containsKey(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                            map.containsKey(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        if (mType == 1) {
                            gotoSelectImages();
                        } else if (mType == 3) {
                            gotoSelectVideo();
                        } else if (mType == 4) {
                            gotoSelectPicVideo();
                        }
                    }

                }
            }

        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        if (requestCode == 0 && list.size() > 0) {
            String notes = "";
            for (String str : list) {
                if (str.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        str.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    notes = getString(R.string.go_storage_location_rationale);
                    break;
                } else if (str.equals(Manifest.permission.CAMERA)) {
                    notes = getString(R.string.go_please_permissions_camera);
                    break;
                } else if (str.equals(Manifest.permission.RECORD_AUDIO)) {
                    notes = getString(R.string.go_please_permissions_audio);
                    break;
                }
            }

            MyAlertDialog.showAlertDialog(this, notes, "取消", "去设置",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    .setData(Uri.fromParts("package", getPackageName(), null));
                            startActivityForResult(intent, 103);
                        }
                    });
        }

    }

    /**
     * Runs on the main thread and calls the outer activity directly for each message code.
     */
    private class myHandler extends Handler {
        private WeakReference<Context> reference;

        myHandler(Context reference) {
            this.reference = new WeakReference<Context>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A scanned camera photo is now in selectImage; it is uploaded as the parent
                    // photo.
                    uploadHandler(E_PageType.全家福.ordinal());
                    break;
                case 1:
                    Bundle bundle = msg.getData();
                    int uploadType = msg.arg1;
                    if (bundle != null) {
                        String localPath = bundle.getString(UPLOAD_LOCAL_PATH);
                        int progress = bundle.getInt(UPLOAD_PIC_VIDEO_PROGRESS);
                        String serverId = bundle.getString(UPLOAD_MODEL_ID);
                        // Progress is sent to the section named by the upload type: child video, a
                        // work in the grid by server id, or parent photo.
                        if (uploadType == E_PageType.幼儿留言.ordinal()) {
                            if (isUploadChildVideo) {
                                setProgress(childVideoCircle, tvChildVideoProgress, progress);
                            } else {
                                setDelChildVideo();
                            }
                        } else if (uploadType == E_PageType.作品集.ordinal()) {
                            workAdapter.changeProgressModel(serverId, progress);
                        } else if (uploadType == E_PageType.全家福.ordinal()) {
                            setProgress(parentPhotoCircle, tvParentPhotoProgress, progress);
                        }
                    }
                    break;
                case 2:
                    // Loads the recorded video from its file path after the scan and applies the
                    // same duration rule as a result with a URI.
                    PhoneImageDAL dal = new PhoneImageDAL();
                    PhoneImageModel poneViedo = dal.getPoneViedo(MakeYearBookActivity.this, videoTeacherWordPath);
                    if (poneViedo != null) {
                        int time = (int) (poneViedo.getFileTimeSize() / 1000 / 60);
                        if (time > 3) {
                            BaseApplication.showStringMsgToast("拍摄视频不能超过3分钟");
                            return;
                        }
                        selectImage.add(poneViedo);
                        uploadHandler(E_PageType.幼儿留言.ordinal());
                    }
                    break;
                case 3:
                    // Renders the book model carried in msg.obj.
                    YearbookInfoModel infoModel = (YearbookInfoModel) msg.obj;
                    setData(infoModel);
                    break;
            }
        }
    }
}
