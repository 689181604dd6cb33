/*
 * Runs a full-screen pager that previews images and videos and lets the user pick some of them,
 * delete them, crop an image with UCrop, trim a video in ClipVideoActivity, and send the picked
 * items back as the activity result. initData reads the intent extras and either builds the pager
 * adapter from the passed list or starts an AlbumMediaCollection load, whose cursor callback
 * builds the adapter instead. The selection lives in two places that are updated together:
 * mFileModels holds the picked models and fileStatus maps a file id to 1 (picked) or 0 (not
 * picked), and each change is also posted on EventBus. Crop and trim results come back through
 * onActivityResult, pass through myHandler to a media scan, and the rescanned model replaces the
 * edited page item and, when that item was picked, its selection entry too.
 */
package com.eldevio.medialibrary.preview;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevio.common.base.BaseActivity;
import com.eldevio.common.model.FileModel;
import com.eldevio.common.phone.PhoneOpenPermissions;
import growing.common.StorageUtils;
import com.eldevio.common.utils.ToastUtils;
import growing.home.myview.MyAlertDialog;
import com.eldevio.medialibrary.LocalFileActivity;
import com.eldevio.medialibrary.MediaEventData;
import com.eldevio.medialibrary.R;
import com.eldevio.medialibrary.VideoPlayerActivity;
import com.eldevio.medialibrary.clip_video.ClipVideoActivity;
import com.eldevio.medialibrary.multimedia.BaseAsyncTask;
import com.eldevio.medialibrary.multimedia.PhotoOneAsyncTask;
import com.eldevio.medialibrary.multimedia.VideoOneAsyncTask;
import com.eldevio.medialibrary.multimedia.loader.AlbumMediaCollection;
import com.eldevio.medialibrary.preview.photoview.PhotoViewAttacher;
import com.yalantis.ucrop.UCrop;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen that previews media, driven by the extras declared below. It listens to taps on the photo
 * view to show or hide the bars, to clicks on its own buttons, to item clicks from the page
 * adapter to play videos, and to album loads that fill the pager when the caller passed no usable
 * list.
 */
public class PreviewImageActivity extends BaseActivity
        implements
        PhotoViewAttacher.OnViewTapListener,
        View.OnClickListener, PreviewImagePageAdapter.onItemClickLister, AlbumMediaCollection.AlbumMediaCallbacks {
    //权限设置请求码
    public static final int CODE_REQUEST = 108;
    //视频裁剪类型
    private static final int TYPE_CLIP_VIDEO = 103;
    //标题展示类型
    public static final String TILE_SHOW_TYPE = "TILE_SHOW_TYPE";
    //展示图片下标
    public static final String IMAGE_POSITION = "IMAGE_POSITION";
    //来源类型
    public static final String FROM_TYPE = "FROM_TYPE";
    //是否显示删除演示
    public static final String IS_SHOW_DEL = "IS_SHOW_DEL";
    //选择最大数
    public static final String SEL_FILE_NUM = "SEL_FILE_NUM";
    //是否显示下载演示
    public static final String IS_SHOW_DOWNLOAD = "IS_SHOW_DOWNLOAD";
    //显示是否选择
    public static final String IS_SHOW_CHECK_SEL_BOX = "IS_SHOW_CHECK_SEL_BOX";
    //显示图片Model列表
    public static final String ADD_EDU_IMAGE_MODELS = "ADD_EDU_IMAGE_MODELS";
    //相册id
    public static final String ALBUM_ID = "ALBUM_ID";
    //显示指定id 文件
    public static final String FILE_ID = "FILE_ID";
    //媒体加载器类型
    public static final String MEDIA_LOADER_TYPE = "MEDIA_LOADER_TYPE";
    //是否显示裁剪doc
    public static final String IS_SHOW_CUT = "IS_SHOW_CUT";
    //图片裁剪宽度
    public static final String IMG_CUT_X = "IMG_CUT_X";
    //图片裁剪高度
    public static final String IMG_CUT_Y = "IMG_CUT_Y";
    //输出宽度
    public static final String OUT_IMG_WIDTH = "OUT_IMG_WIDTH";
    //输出高度
    public static final String OUT_IMG_HEIGHT = "OUT_IMG_HEIGHT";
    //显示是否是单一裁剪选择
    public static final String IS_SEL_SINGLE_CUT = "IS_SEL_SINGLE_CUT";
    //直接进行编辑
    public static final String IS_CUT_SINGLE = "IS_CUT_SINGLE";
    //是否显示完成按钮
    public static final String IS_SHOW_SOURCE_OK = "IS_SHOW_SOURCE_OK";
    //标题类型
    private int titleType = 0;
    //页面下标
    private int imgIndex = 0;
    /**
     * Moves crop and trim results from onActivityResult to the scan methods. A message with what 1
     * carries a cropped image path and goes to scanFile. A message with what 2 carries a trimmed
     * video path and goes to scanVideoFile.
     */
    private Handler mHandler = new myHandler(this);
    //是否隐藏
    private boolean mIsHidden = false;
    //上次Show Hidden显示时间
    private long mLastShowHiddenTime;
    /**
     * The pager's current item is the "current file" for delete, crop, download, check and result
     * handling, so those actions all act on the page being shown.
     */
    private HackyViewPager mHackyViewPager;
    /**
     * Stays null until initPageAdapter runs, which happens in initData or after an album load.
     * Most handlers check it for null first, so before any data arrives their buttons do nothing.
     */
    private PreviewImagePageAdapter mPageAdapter;
    //顶部控件
    private RelativeLayout mCloudReBar;
    //底部控件
    private RelativeLayout mCloudLlFooterBar;
    //返回
    private RelativeLayout mReReturn;
    //来源类型
    private int fromType;
    //下载控件
    private RelativeLayout mCloudReDownload;
    //显示选择框
    private ImageView mImgCheck;
    //返回文字
    private Button mBtnSelStatus;
    //标题
    private TextView mTxtTitle;
    //选择数量
    private ArrayList<FileModel> mFileModels;
    //选择文件夹下载
    private String mFolderUrl;
    //最多选择数量
    private int selMaxNum = 9;
    //是否显示数量
    private TextView mTxtSourceNum;
    //删除控件
    private ImageView mImgDel;
    /**
     * Set from the extras in initData and used there to show or hide the delete icon.
     */
    private boolean isShowDel;
    /**
     * Set from the extras in initData and used there to show or hide the download button.
     */
    private boolean isShowDownload;
    /**
     * Besides setting the first visibility of the check box, this flag decides in initData and
     * onAlbumMediaLoad whether the box and the confirm count are shown once the list has more than
     * one item.
     */
    private boolean isShowCheckSelBox;
    /**
     * Maps a file id to 1 when it is picked and 0 once it is unpicked or deleted. changeImgTitle
     * treats an id with no entry as not picked. Entries are never removed, only set to 0.
     */
    private HashMap<String, Integer> fileStatus;
    /**
     * Album passed to AlbumMediaCollection.load. It defaults to an empty string when the extra is
     * absent.
     */
    private String albumId;
    /**
     * Must have onCreate called with this activity as callbacks before load, so that results reach
     * onAlbumMediaLoad. onDestroy releases it.
     */
    private final AlbumMediaCollection mAlbumMediaCollection = new AlbumMediaCollection();
    /**
     * Loader type passed straight through to AlbumMediaCollection.load.
     */
    private int mediaLoaderType;
    //裁剪X轴
    private float imgCutX;
    //裁剪Y轴
    private float imgCutY;
    //裁剪按钮
    private TextView mTxtCut;
    //是否显示裁剪按钮
    private boolean isShowCut;
    //是否是编辑状态
    private boolean isCut;
    /**
     * When it is not empty, initPageAdapter opens the pager on the item whose id matches, instead
     * of on imgIndex.
     */
    private String fileId;
    /**
     * Kept in a field so that onDestroy can cancel a trim rescan that is still running.
     */
    private VideoOneAsyncTask<String> videoOneAsyncTask;
    /**
     * Extension for the crop output file, taken from the text after the last dot of the source
     * name. For example "beach.png" gives ".png", and a name with no dot keeps ".jpg".
     */
    private String fileSuffix;
    /**
     * Page index of the video sent for trimming. getCutVideoModel replaces the item at this index
     * and then resets it to 0.
     */
    private int cutIndex;
    //输出宽度
    private int outImgWidth;
    //输出高度
    private int outImgHeight;
    //显示是否是单一裁剪选择
    private boolean isSelSingleCut;
    //是否是单一裁剪添加
    private boolean isCutSingle;
    //是否显示完成按钮
    private boolean isShowSourceOK;

    /**
     * Sets up a title-less full-screen window, inflates the layout, finds the views and then loads
     * data from the extras.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, because window features must be
        // requested before any content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // A failure to set the fullscreen flags is only logged, so the preview still opens in a
        // normal window.
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_preview_image);
        // initView must come first: initData sets the visibility of the views found there and
        // writes into the fileStatus map created there.
        initView();
        initData();
    }

    /**
     * Reads every extra into its field, sets the visibility of the optional controls, and then
     * fills the pager in one of three ways chosen by fromType.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras none of the fields change and no adapter is created, so the pager stays
        // empty.
        if (bundle != null) {
            //标题展示类型
            titleType = bundle.getInt("TILE_SHOW_TYPE", 0);
            //展示图片下标
            imgIndex = bundle.getInt("IMAGE_POSITION", 0);
            //来源类型
            fromType = bundle.getInt("FROM_TYPE", 0);
            //是否显示删除演示
            isShowDel = bundle.getBoolean("IS_SHOW_DEL", false);
            if (isShowDel) {
                mImgDel.setVisibility(View.VISIBLE);
            } else {
                mImgDel.setVisibility(View.GONE);
            }
            //选择最大数
            selMaxNum = bundle.getInt("SEL_FILE_NUM", 9);
            //是否显示下载演示
            isShowDownload = bundle.getBoolean("IS_SHOW_DOWNLOAD", false);
            if (isShowDownload) {
                mCloudReDownload.setVisibility(View.VISIBLE);
            } else {
                mCloudReDownload.setVisibility(View.GONE);
            }
            //显示选择框
            isShowCheckSelBox = bundle.getBoolean("IS_SHOW_CHECK_SEL_BOX", false);
            if (isShowCheckSelBox) {
                mImgCheck.setVisibility(View.VISIBLE);
            } else {
                mImgCheck.setVisibility(View.GONE);
            }
            //显示完成按钮
            isShowSourceOK = bundle.getBoolean("IS_SHOW_SOURCE_OK", false);
            if (isShowSourceOK) {
                mBtnSelStatus.setVisibility(View.VISIBLE);
            } else {
                mBtnSelStatus.setVisibility(View.GONE);
            }
            //相册id
            albumId = bundle.getString("ALBUM_ID", "");
            //文件id
            fileId = bundle.getString("FILE_ID", "");
            //媒体加载器类型
            mediaLoaderType = bundle.getInt("MEDIA_LOADER_TYPE", 0);
            //高度
            imgCutY = bundle.getFloat("IMG_CUT_Y", 3);
            //宽度
            imgCutX = bundle.getFloat("IMG_CUT_X", 4);
            //输出宽度
            outImgWidth = bundle.getInt("OUT_IMG_WIDTH", 0);
            //输出高度
            outImgHeight = bundle.getInt("OUT_IMG_HEIGHT", 0);
            //是否是单一裁剪选择
            isSelSingleCut = bundle.getBoolean("IS_SEL_SINGLE_CUT", false);
            //是否是单一裁剪添加
            isCutSingle = bundle.getBoolean("IS_CUT_SINGLE", false);

            // This list may be null or empty. Each branch below checks for that before using it.
            ArrayList<FileModel> fileModels = bundle.getParcelableArrayList(ADD_EDU_IMAGE_MODELS);
            //是否显示裁剪按钮
            isShowCut = bundle.getBoolean("IS_SHOW_CUT", false);
            // Sets the crop button's visibility from the extra. For sources 1 and 2 it is hidden
            // again when the first shown item is a server file.
            if (isShowCut) {
                mTxtCut.setVisibility(View.VISIBLE);
            } else {
                mTxtCut.setVisibility(View.GONE);
            }

            // Sources 1 and 2 show the passed list as given. Source 3 loads the album and treats
            // the passed list as the current selection. Any other value shows the list when it
            // holds more than one item and otherwise loads the album.
            switch (fromType) {
                case 1:
                case 2:
                    // A null or empty list leaves the pager empty for these sources.
                    if (null != fileModels && fileModels.size() > 0) {
                        try {
                            initPageAdapter(fileModels);
                            mImgCheck.setSelected(true);
                            // mFileModels is a separate list from the one handed to the adapter.
                            // That is why deleting an item removes it from both lists.
                            mFileModels = new ArrayList<>();
                            mFileModels.addAll(fileModels);

                            // With a single item the check box is hidden. With more than one, it
                            // appears only when the extras asked for it.
                            if (mFileModels.size() == 1) {
                                mImgCheck.setVisibility(View.GONE);
                            }
                            if (mFileModels.size() > 1 && isShowCheckSelBox) {
                                mImgCheck.setVisibility(View.VISIBLE);
                            }
                            // Title type 0 shows a counter: imgIndex 2 out of 5 items shows "3/5".
                            // Title type 1 shows the file name of the starting item instead.
                            if (titleType == 0) {
                                int allCount = mFileModels.size();
                                mTxtSourceNum.setText((imgIndex + 1) + "/" + allCount);
                            } else if (titleType == 1) {
                                mTxtTitle.setText(mFileModels.get(imgIndex).getFileName());
                            }

                            // If imgIndex is past the end of the list, get throws and the catch
                            // below skips the remaining setup, including the confirm label.
                            FileModel fileModel = mFileModels.get(imgIndex);
                            if (fileModel != null) {
                                boolean isServerSource = fileModel.isServerSource();
                                // A server file cannot be cropped, so the crop button is hidden
                                // when the starting item is one.
                                if (isServerSource) {
                                    mTxtCut.setVisibility(View.GONE);
                                }
                            }
                            int mFileNum = mFileModels.size();
                            mBtnSelStatus.setSelected(true);
                            // Every passed item counts as picked. With 3 items and the default
                            // maximum, the label reads "(3/9)" after the confirm text.
                            mBtnSelStatus.setText("确定" + "(" + mFileNum + "/" + selMaxNum + ")");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Here mFileModels is the passed list itself rather than a copy, and it starts as
                // the selection that the album pages are checked against.
                case 3:
                    if (null != fileModels) {
                        mFileModels = fileModels;
                        for (FileModel fileModel : mFileModels) {
                            // Marks every passed item as picked, so onAlbumMediaLoad and
                            // changeImgTitle show its box as checked.
                            fileStatus.put(fileModel.getFileId(), 1);
                        }
                        // Registers the callbacks before loading. The pager is filled later in
                        // onAlbumMediaLoad and stays empty until then.
                        mAlbumMediaCollection.onCreate(this, this);
                        mAlbumMediaCollection.load(albumId, false, mediaLoaderType);
                    }
                    break;
                default:
                    if (null != fileModels) {
                        // Two or more items are paged directly. With zero or one item the album is
                        // loaded and its cursor replaces the pager content, while the passed items
                        // still become the selection.
                        if (fileModels.size() > 1) {
                            initPageAdapter(fileModels);
                        } else { //获取
                            mAlbumMediaCollection.onCreate(this, this);
                            mAlbumMediaCollection.load(albumId, false, mediaLoaderType);
                        }
                        mImgCheck.setSelected(true);
                        mFileModels = new ArrayList<>();
                        mFileModels.addAll(fileModels);
                        for (FileModel fileModel : mFileModels) {
                            fileStatus.put(fileModel.getFileId(), 1);
                        }
                    }
                    break;
            }

        }
    }

    /**
     * Creates a fresh adapter over the given list, replacing any earlier one, and picks the start
     * page. The first item whose id equals fileId wins; if fileId is set but nothing matches, the
     * pager opens on page 0. If fileId is empty, the pager opens on imgIndex.
     */
    private void initPageAdapter(ArrayList<FileModel> fileModels) {
        mPageAdapter = new PreviewImagePageAdapter(fileModels, this, this);
        mPageAdapter.setItemClickLister(PreviewImageActivity.this);
        mHackyViewPager.setAdapter(mPageAdapter);
        if (!TextUtils.isEmpty(fileId)) {
            int length = fileModels.size();
            int id = 0;
            for (int i = 0; i < length; i++) {
                FileModel fileModel = fileModels.get(i);
                if (!TextUtils.isEmpty(fileModel.getFileId())) {
                    if (fileModel.getFileId().equals(fileId)) {
                        id = i;
                        break;
                    }
                }
            }
            mHackyViewPager.setCurrentItem(id);
        } else {
            mHackyViewPager.setCurrentItem(imgIndex);
        }
    }

    /**
     * Creates the fileStatus map, finds every control and wires its listener. Clicks are handled
     * in onClick, and page changes go to changeImgTitle.
     */
    private void initView() {
        fileStatus = new HashMap<>();
        mHackyViewPager = (HackyViewPager) findViewById(R.id.hacky_view_pager);
        // Each page change refreshes the counter or name and sets the check box to the new item's
        // picked state.
        mHackyViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changeImgTitle(position);
            }
        });
        //返回按钮
        mReReturn = (RelativeLayout) findViewById(R.id.re_return);
        mReReturn.setOnClickListener(this);
        mReReturn.setVisibility(View.VISIBLE);
        //标题
        mTxtTitle = (TextView) findViewById(R.id.cloud_txt_title);
        mTxtTitle.setText("预览");
        //选择按钮
        mBtnSelStatus = (Button) findViewById(R.id.btn_sel_status);
        mBtnSelStatus.setOnClickListener(this);
        //标题导航
        mCloudReBar = (RelativeLayout) findViewById(R.id.cloud_re_bar);
        //导航栏下载按钮
        mCloudReDownload = (RelativeLayout) findViewById(R.id.cloud_re_download);
        //尾部bar
        mCloudLlFooterBar = (RelativeLayout) findViewById(R.id.re_footer_bar);
        //点击下载按钮
        mCloudReDownload.setOnClickListener(this);
        //图片状态按钮
        mImgCheck = (ImageView) findViewById(R.id.img_check);
        mImgCheck.setOnClickListener(this);
        //资源数量
        mTxtSourceNum = (TextView) findViewById(R.id.txt_source_num);
        //裁剪
        mTxtCut = (TextView) findViewById(R.id.txt_cut);
        mTxtCut.setOnClickListener(this);
        //删除按钮
        mImgDel = (ImageView) findViewById(R.id.img_del);
        mImgDel.setOnClickListener(this);
    }

    /**
     * 显示顶部栏
     */
    private void showTitleBar() {
        // Slides both bars back to translationY 0. mIsHidden only becomes false when an animation
        // ends, so a tap during the slide still sees the old state.
        ViewCompat.animate(mCloudReBar).
                translationY(0).
                setInterpolator(new DecelerateInterpolator(2)).
                setListener(new ViewPropertyAnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(View view) {
                        mIsHidden = false;
                    }
                }).start();

        ViewCompat.animate(mCloudLlFooterBar).
                translationY(0).
                setInterpolator(new DecelerateInterpolator(2)).
                setListener(new ViewPropertyAnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(View view) {
                        mIsHidden = false;
                    }
                }).start();
    }

    /**
     * 隐藏顶部栏
     */
    private void hiddenTitleBar() {
        // Moves the top bar up by its own height and the footer down by its own height, so both
        // leave the screen. mIsHidden becomes true when the animations finish.
        ViewCompat.animate(mCloudReBar).
                translationY(-mCloudReBar.getHeight()).
                setInterpolator(new DecelerateInterpolator(2)).
                setListener(new ViewPropertyAnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(View view) {
                        mIsHidden = true;
                    }
                }).start();
        ViewCompat.animate(mCloudLlFooterBar).
                translationY(mCloudLlFooterBar.getHeight()).
                setInterpolator(new DecelerateInterpolator(2)).
                setListener(new ViewPropertyAnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(View view) {
                        mIsHidden = true;
                    }
                }).start();
    }

    /**
     * 改变图片标题
     */
    private void changeImgTitle(int currentItem) {
        // Updates the title for the page at currentItem, using the adapter's live list. Errors,
        // such as an index past the end after a delete, are only logged.
        try {
            if (null != mPageAdapter) {
                ArrayList<FileModel> fileModels = mPageAdapter.getmTS();
                if (titleType == 0) {
                    int allCount = mPageAdapter.getCount();
                    mTxtSourceNum.setText((currentItem + 1) + "/" + allCount);
                } else if (titleType == 1) {
                    mTxtTitle.setText(fileModels.get(currentItem).getFileName());
                }
                // The check box mirrors fileStatus for this item: 1 checks it, and 0 or a missing
                // entry clears it. An item with an empty id leaves the box as it was.
                String fileId = fileModels.get(currentItem).getFileId();
                if (!TextUtils.isEmpty(fileId)) {
                    if (fileStatus.containsKey(fileId)) {
                        Integer value = fileStatus.get(fileId);
                        mImgCheck.setSelected(value != null && value == 1 ? true : false);
                    } else {
                        mImgCheck.setSelected(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击页面
     *
     * @param view
     * @param x
     * @param y
     */
    @Override
    public void onViewTap(View view, float x, float y) {
        // Ignores taps within 500 ms of the last toggle, so a second tap cannot reverse a slide
        // that is still running. For example, a tap at 1000 ms toggles, one at 1300 ms is ignored,
        // and one at 1600 ms toggles again.
        if ((System.currentTimeMillis() - mLastShowHiddenTime) > 500) {
            mLastShowHiddenTime = System.currentTimeMillis();
            if (mIsHidden) {
                showTitleBar();
            } else {
                hiddenTitleBar();
            }
        }
    }

    /**
     * Dispatches each button by its view id. The return button finishes the screen without setting
     * a result.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.re_return) {   //返回
            this.finish();
        } else if (id == R.id.btn_sel_status) { //确定
            resultSource();
        } else if (id == R.id.cloud_re_download) { //云盘下载
            downloadFile();
        } else if (id == R.id.txt_cut) {
            clip();
        } else if (id == R.id.img_check) {
            // The box is flipped before changItemSelStatus runs. That method may flip it back when
            // the selection is already full.
            mImgCheck.setSelected(!mImgCheck.isSelected());
            changItemSelStatus(mImgCheck.isSelected());

        } else if (id == R.id.img_del) {
            // Deletes the current item from the pager and from the selection, then finishes the
            // screen when nothing is left to show.
            if (null != mPageAdapter && null != mHackyViewPager) {
                try {
                    int currentItem = mHackyViewPager.getCurrentItem();
                    FileModel fileModel = mPageAdapter.getItemPosition(currentItem);
                    String fileId = fileModel.getFileId();
                    // The removal event is posted and the status cleared before the item leaves
                    // the adapter and the selection list.
                    EventBus.getDefault().post(new MediaEventData<>(fileModel, "SHOOT_FILE_DEL_CHANGE"));
                    fileStatus.put(fileId, 0);
                    mPageAdapter.delItemData(mHackyViewPager.getCurrentItem());
                    // Removal by equals can fail when the selection holds another instance for the
                    // same file. The fallback then removes the first entry whose id matches.
                    if (!mFileModels.remove(fileModel)) {
                        for (int i = 0; i < mFileModels.size(); i++) {
                            if (TextUtils.equals(mFileModels.get(i).getFileId(), fileId)) {
                                mFileModels.remove(i);
                                break;
                            }
                        }
                    }
                    // After the last item is deleted the screen closes without setting a result.
                    int count = mPageAdapter.getCount();
                    if (count == 0) {
                        this.finish();
                        return;
                    }
                    // Refreshes the counter or name for whatever item now sits at the pager's
                    // current position.
                    if (titleType == 0) {
                        int allCount = mPageAdapter.getCount();
                        mTxtSourceNum.setText((mHackyViewPager.getCurrentItem() + 1) + "/" + allCount);
                    } else if (titleType == 1) {
                        mTxtTitle.setText(mPageAdapter.getmTS().get(mHackyViewPager.getCurrentItem()).getFileName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void clip() {
        try {
            int currentItem = mHackyViewPager.getCurrentItem();
            FileModel fileModel = mPageAdapter.getItemPosition(currentItem);
            if (null != fileModel) {
                int fileType = fileModel.getFileType();
                if (fileType == 1) {
                    // Remembers which page is being trimmed, so the trimmed video replaces that
                    // page even if the user has moved on by then.
                    cutIndex = currentItem;
                    Intent intent = new Intent(this, ClipVideoActivity.class);
                    String uri = fileModel.getFilePath();
                    intent.putExtra("Uri", uri.replace("file://", ""));
                    startActivityForResult(intent, TYPE_CLIP_VIDEO);
                } else if (fileType == 0) {
                    fileSuffix = ".jpg";
                    String fileName = fileModel.getFileName();
                    if (!TextUtils.isEmpty(fileName)) {
                        int index = fileName.lastIndexOf(".");
                        if (index != -1) {
                            fileSuffix = fileName.substring(index, fileName.length());
                        }
                    }
                    UCrop.Options options = new UCrop.Options();
                    options.setHideBottomControls(true);
                    options.setFreeStyleCropEnabled(true);
                    // 是否能调整裁剪框
                    options.setFreeStyleCropEnabled(false);
                    // Quality 100 asks UCrop for the highest compression quality when it saves the
                    // crop.
                    options.setCompressionQuality(100);
                    // The output is a new file in the local photo folder, named with a random UUID
                    // plus the source extension, such as "<uuid>.png". A maximum size is set only
                    // when both output dimensions are non-zero.
                    if (outImgWidth != 0 && outImgHeight != 0) {
                        UCrop.of(Uri.parse(fileModel.getFilePath()),
                                Uri.parse("file://" + StorageUtils.getLocalPhotoFolderUrl(this) + UUID.randomUUID().toString() + fileSuffix))
                                .withAspectRatio(imgCutX, imgCutY)
                                .withMaxResultSize(outImgWidth, outImgHeight)
                                .withOptions(options)
                                .start(this);
                    } else {
                        UCrop.of(Uri.parse(fileModel.getFilePath()),
                                Uri.parse("file://" + StorageUtils.getLocalPhotoFolderUrl(this) + UUID.randomUUID().toString() + fileSuffix))
                                .withAspectRatio(imgCutX, imgCutY)
                                .withOptions(options)
                                .start(this);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回选择结果
     */
    private void resultCutSource() {
        try {
            Intent intent = new Intent(this, LocalFileActivity.class);
            Bundle bundle = new Bundle();
            if (mFileModels == null) {
                mFileModels = new ArrayList<>();
            }
            if (mFileModels.size() == 0 && mPageAdapter != null) {
                int position = mHackyViewPager.getCurrentItem();
                FileModel fileModel = mPageAdapter.getItemPosition(position);
                mFileModels.add(fileModel);
            }
            bundle.putParcelableArrayList("SEL_FILE_MODEL", mFileModels);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * 返回选择结果
     */
    private void resultSource() {
        // Only source 3 returns a result from the confirm button. For other sources the button
        // does nothing here.
        if (fromType == 3) {
            try {
                Intent intent = new Intent(this, LocalFileActivity.class);
                Bundle bundle = new Bundle();
                if (mFileModels == null) {
                    mFileModels = new ArrayList<>();
                }
                // With nothing picked, the current item becomes the single candidate, but it must
                // first pass the checks below.
                if (mFileModels.size() == 0) {
                    if (mPageAdapter != null) {
                        int position = mHackyViewPager.getCurrentItem();
                        FileModel fileModel = mPageAdapter.getItemPosition(position);
                        // An image in single-crop mode must match the crop orientation. Every
                        // other item, videos included, goes through the duration check instead.
                        if (fileModel.getFileType() == 0 && isSelSingleCut) {
                            fileSuffix = ".jpg";
                            String fileName = fileModel.getFileName();
                            if (!TextUtils.isEmpty(fileName)) {
                                int index = fileName.lastIndexOf(".");
                                if (index != -1) {
                                    fileSuffix = fileName.substring(index, fileName.length());
                                }
                            }
                            // Note the argument order: height first, then width, as
                            // judgeProportion expects.
                            boolean isProportion = judgeProportion(fileModel.getHeight(), fileModel.getWidth());
                            if (!isProportion) {
                                // When the user confirms the dialog, the crop starts. Its result
                                // comes back through onActivityResult and the media scan, and when
                                // isCutSingle is set, resultCutSource returns the cropped item.
                                new MyAlertDialog().showAlertDialog(this, "提示", "比例不合适，请裁剪编辑后再上传！", "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        UCrop.Options options = new UCrop.Options();
                                        options.setHideBottomControls(true);
                                        options.setFreeStyleCropEnabled(true);
                                        // 是否能调整裁剪框
                                        options.setFreeStyleCropEnabled(false);
                                        options.setCompressionQuality(100);
                                        if (outImgWidth != 0 && outImgHeight != 0) {
                                            UCrop.of(Uri.parse(fileModel.getFilePath()),
                                                    Uri.parse("file://" + StorageUtils.getLocalPhotoFolderUrl(PreviewImageActivity.this) + UUID.randomUUID().toString() + fileSuffix))
                                                    .withAspectRatio(imgCutX, imgCutY)
                                                    .withMaxResultSize(outImgWidth, outImgHeight)
                                                    .withOptions(options)
                                                    .start(PreviewImageActivity.this);
                                        } else {
                                            UCrop.of(Uri.parse(fileModel.getFilePath()),
                                                    Uri.parse("file://" + StorageUtils.getLocalPhotoFolderUrl(PreviewImageActivity.this) + UUID.randomUUID().toString() + fileSuffix))
                                                    .withAspectRatio(imgCutX, imgCutY)
                                                    .withOptions(options)
                                                    .start(PreviewImageActivity.this);
                                        }
                                    }
                                })
                                        .show();
                            } else {
                                mFileModels.add(fileModel);
                                bundle.putParcelableArrayList("SEL_FILE_MODEL", mFileModels);
                                intent.putExtras(bundle);
                                setResult(RESULT_OK, intent);
                                this.finish();
                            }
                        } else {
                            // 18 * 10000 ms is 180000 ms, which is 3 minutes. An item lasting that
                            // long or longer is sent to the trim dialog instead of being returned.
                            if (fileModel.getVideoTime() >= 18 * 10000L) {
                                new MyAlertDialog().showAlertDialog(this, "提示", "视频最长3分钟，请裁剪编辑后再上传!", "编辑", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        clip();
                                    }
                                })
                                        .show();
                                // Returns without finishing, so the screen stays open for the
                                // trim.
                                return;
                            }
                            mFileModels.add(fileModel);
                            bundle.putParcelableArrayList("SEL_FILE_MODEL", mFileModels);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            this.finish();
                        }
                    }
                } else {
                    // When items are already picked, they are returned as they are, without any
                    // ratio or duration checks.
                    bundle.putParcelableArrayList("SEL_FILE_MODEL", mFileModels);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    this.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * 判断比例是否合适
     */
    private boolean judgeProportion(int height, int width) {
        if (this.imgCutX == 0 || this.imgCutY == 0) {
            return true;
        } else {
            boolean resultJudgeProportion = false;
            if (height == 0 || width == 0) {
                return false;
            }
            double cutProportion = imgCutX / imgCutY;
            // The cast gives a real division. Integer division of 1920 by 1080 would give 1 and
            // lose the ratio.
            double imgProportion = width / (double) height;
            if (cutProportion >= 1d && imgProportion >= 1d) {
                resultJudgeProportion = true;
            } else if (cutProportion <= 1d && imgProportion <= 1d) {
                resultJudgeProportion = true;
            }
            return resultJudgeProportion;
        }
    }

    /**
     * 下载文件
     */
    private void downloadFile() {
        int currentItem = mHackyViewPager.getCurrentItem();
        if (null != mPageAdapter) {
            try {
                FileModel fileModel = mPageAdapter.getItemPosition(currentItem);
                // An empty file path shows a short error toast and builds no path.
                if (!TextUtils.isEmpty(fileModel.getFilePath())) {
                    try {
                        mFolderUrl = StorageUtils.getLocalPhotoFolderUrl(this);
                        if (!TextUtils.isEmpty(mFolderUrl)) {
                            String fileName = fileModel.getFileName();
                            if (!TextUtils.isEmpty(fileName)) {
                                if (!StorageUtils.getStringSuffix(fileName)) {
                                    mFolderUrl = mFolderUrl + System.currentTimeMillis() + ".jpg";
                                }
                            } else {
                                if (!StorageUtils.getStringSuffix(fileName)) {
                                    mFolderUrl = mFolderUrl + System.currentTimeMillis() + ".jpg";
                                }
                            }
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        new MyAlertDialog().showAlertDialog(this, "权限确认", "文件下载需要本地文件读写权限是否开启？", "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                PhoneOpenPermissions.settingPermissionActivity(PreviewImageActivity.this, CODE_REQUEST);
                            }
                        }).show();
                    }
                } else {
                    ToastUtils.shortToastMessage(getApplicationContext(), "文件异常");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only RESULT_OK is handled, so a cancelled crop, trim or settings screen changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_REQUEST) {
                downloadFile();
            } else if (requestCode == UCrop.REQUEST_CROP) {
                try {
                    //获取剪裁成功返回的值
                    final Uri resultUri = UCrop.getOutput(data);
                    if (resultUri != null) {
                        if (!TextUtils.isEmpty(resultUri.getPath())) {
                            String path = resultUri.getPath();
                            // Recreates the handler if it has gone, so the crop result is still
                            // delivered.
                            if (mHandler == null) {
                                mHandler = new myHandler(this);
                            }
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = path;
                            mHandler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == TYPE_CLIP_VIDEO) {
                if (null != data) {
                    Bundle extras = data.getExtras();
                    if (null != extras) {
                        String uri = extras.getString("Uri", "");
                        try {
                            if (!TextUtils.isEmpty(uri)) {
                                // Marks that a trim has happened. getCutVideoModel later sets it
                                // to false or true depending on whether the replaced item was
                                // picked.
                                isCut = true;
                                String path = uri.replace("file://", "");
                                Message message = new Message();
                                message.what = 2;
                                message.obj = path;
                                mHandler.sendMessage(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns each cursor row into a FileModel and pages the result. A null cursor is ignored, and
     * an empty cursor leaves the pager unchanged.
     */
    @Override
    public void onAlbumMediaLoad(Cursor cursor) {
        if (null == cursor) {
            return;
        }
        ArrayList<FileModel> fileModels = new ArrayList<>();
        while (cursor.moveToNext()) {
            FileModel mFileModel = new FileModel();
            mFileModel.setFileId(cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.ImageColumns._ID)));
            // Media type video becomes file type 1, and every other media type becomes 0 (image).
            // This matches the types that clip checks.
            mFileModel.setFileType(cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE)) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? 1 : 0);
            mFileModel.setFileName(cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME)));
            mFileModel.setFilePath("file://" + cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
            mFileModel.setThumbnail("file://" + cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
            mFileModel.setVideoTime(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION)));
            mFileModel.setFileLength(cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
            mFileModel.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH)));
            mFileModel.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT)));
            fileModels.add(mFileModel);
        }
        if (fileModels.size() > 0) {
            initPageAdapter(fileModels);
            // With a non-empty selection and the check box enabled, the box shows the start item's
            // picked state. An imgIndex past the loaded count falls back to item 0.
            if (mFileModels.size() > 0) {
                if (isShowCheckSelBox) {
                    mImgCheck.setVisibility(View.VISIBLE);
                    FileModel fileModel = mPageAdapter.getmTS().get(imgIndex >= mPageAdapter.getmTS().size() ? 0 : imgIndex);
                    Integer value = fileStatus.get(fileModel.getFileId());
                    mImgCheck.setSelected(value != null && value == 1 ? true : false);

                    int mFileNum = mFileModels.size();
                    mBtnSelStatus.setSelected(true);
                    mBtnSelStatus.setText("确定" + "(" + mFileNum + "/" + selMaxNum + ")");
                }
            }

            if (titleType == 0) {
                mTxtSourceNum.setText((imgIndex + 1) + "/" + mPageAdapter.getCount());
            } else if (titleType == 1) {
                mTxtTitle.setText(mPageAdapter.getmTS().get(mHackyViewPager.getCurrentItem()).getFileName());
            }
        }
    }

    /**
     * Nothing is held from the cursor after onAlbumMediaLoad returns, so a loader reset needs no
     * cleanup.
     */
    @Override
    public void onAlbumMediaReset() {

    }

    /**
     * Holds the activity only through a WeakReference. Messages that arrive after the activity has
     * been collected are dropped.
     */
    private class myHandler extends Handler {
        WeakReference<PreviewImageActivity> weakReference;

        public myHandler(PreviewImageActivity imageActivity) {
            this.weakReference = new WeakReference<PreviewImageActivity>(imageActivity);
        }

        @Override
        public void handleMessage(final Message msg) {
            // A null referent means the activity is gone, so the message is skipped.
            PreviewImageActivity alert = weakReference.get();
            if (null != alert) {
                switch (msg.what) {
                    case 2: {
                        String path = msg.obj.toString();
                        scanVideoFile(path);
                        break;
                    }
                    case 1: {
                        String path = msg.obj.toString();
                        scanFile(path);
                        break;
                    }
                    default:
                        break;
                }

            }
        }
    }

    /**
     * Registers the cropped file with the media scanner. The MIME type is chosen from the path: a
     * path ending in "mp4" is scanned as mp4, and anything else as jpg. When the scan completes,
     * getLocalModel builds the model.
     */
    private void scanFile(String path) {
        try {
            MediaScannerConnection.scanFile(this, new String[]{path},
                    new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.endsWith("mp4") ? "mp4" : "jpg")}, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            getLocalModel(path);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a FileModel for the scanned path off the main thread and replaces the current page
     * item with it. If the old item was picked, the pick moves to the new model: a removal event
     * is posted for the old item and an add event for the new one, the two status entries are
     * swapped, and the selection list drops the old item and appends the new one.
     */
    private void getLocalModel(String path) {
        new PhotoOneAsyncTask<>(new BaseAsyncTask.Callback<FileModel>() {
            @Override
            public void onPostExecute(FileModel fileModel) {
                if (fileModel != null) {
                    // Uses the page that is current when the task finishes, not a stored index. In
                    // this respect it differs from the video path, which uses cutIndex.
                    int currentItem = mHackyViewPager.getCurrentItem();
                    ArrayList<FileModel> fileModels = mPageAdapter.getmTS();
                    FileModel item = fileModels.get(currentItem);
                    Integer status = fileStatus.get(item.getFileId());
                    if (status != null && status == 1) {
                        fileModel.setSelect(true);
                        EventBus.getDefault().post(new MediaEventData<>(item, "SHOOT_FILE_DEL_CHANGE"));
                        EventBus.getDefault().post(new MediaEventData<>(fileModel, "ADD_SOURCE_FILE"));
                        fileStatus.put(item.getFileId(), 0);
                        fileStatus.put(fileModel.getFileId(), 1);
                        mFileModels.remove(item);
                        mFileModels.add(fileModel);
                    }
                    // Removing and inserting at the same index keeps the pager on the same
                    // position when the adapter is reloaded.
                    fileModels.remove(currentItem);
                    fileModels.add(currentItem, fileModel);
                    if (null != mPageAdapter) {
                        mPageAdapter.initItemData(fileModels);
                    }
                    // In single-crop mode the edited item is returned right away, which also
                    // finishes the screen.
                    if (isCutSingle) {
                        resultCutSource();
                    }
                }

            }

            @Override
            public void onTaskCancelled() {

            }
        }, this).execute("", path);

    }

    /**
     * 获得视频model
     *
     * @param path
     */
    private void scanVideoFile(String path) {
        MediaScannerConnection.scanFile(this, new String[]{path},
                new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp4")}, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        getCutVideoModel(path);
                    }
                });

    }

    /**
     * 获取视频model
     *
     * @param Url
     */
    private void getCutVideoModel(String Url) {
        videoOneAsyncTask = new VideoOneAsyncTask<>(new BaseAsyncTask.Callback<FileModel>() {
            @Override
            public void onPostExecute(FileModel fileModel) {
                try {
                    if (null != mPageAdapter) {
                        ArrayList<FileModel> fileModels = mPageAdapter.getmTS();
                        FileModel item = fileModels.get(cutIndex);
                        Integer status = fileStatus.get(item.getFileId());
                        if (status != null && status == 1) {
                            fileModel.setSelect(true);
                            EventBus.getDefault().post(new MediaEventData<>(item, "SHOOT_FILE_DEL_CHANGE"));
                            EventBus.getDefault().post(new MediaEventData<>(fileModel, "ADD_SOURCE_FILE"));
                            fileStatus.put(item.getFileId(), 0);
                            fileStatus.put(fileModel.getFileId(), 1);
                            for (int i = 0; i < mFileModels.size(); i++) {
                                if (mFileModels.get(i) == item || TextUtils.equals(mFileModels.get(i).getFileId(), item.getFileId())) {
                                    mFileModels.set(i, fileModel);
                                    break;
                                }
                            }
                            isCut = false;
                        } else {
                            isCut = true;
                        }
                        fileModels.remove(cutIndex);
                        fileModels.add(cutIndex, fileModel);
                        if (null != mPageAdapter) {
                            mPageAdapter.initItemData(fileModels);
                        }
                        // Resets cutIndex so that a later trim result without a new clip call uses
                        // page 0.
                        cutIndex = 0;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTaskCancelled() {

            }
        }, this);
        videoOneAsyncTask.execute("", Url);
    }

    /**
     * Cancels any video rescan still running, so its callback cannot touch the pager after
     * destruction, and releases the album loader.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != videoOneAsyncTask) {
            videoOneAsyncTask.cancelTask();
            videoOneAsyncTask = null;
        }
        mAlbumMediaCollection.onDestroy();
    }

    /**
     * 改变选中状态
     *
     * @param selected
     */
    private void changItemSelStatus(boolean selected) {
        try {
            int currentItem = mHackyViewPager.getCurrentItem();
            if (null != mPageAdapter) {
                if (selected) {
                    if (mFileModels.size() >= selMaxNum) {
                        mImgCheck.setSelected(false);
                        ToastUtils.shortToastMessage(PreviewImageActivity.this, "最多选择" + selMaxNum + "照片或者视频");
                    } else {
                        FileModel fileModel = mPageAdapter.getItemPosition(currentItem);
                        String fileId = fileModel.getFileId();
                        fileStatus.put(fileId, 1);
                        mFileModels.add(fileModel);
                        if (mFileModels.size() > 0) {
                            mBtnSelStatus.setVisibility(View.VISIBLE);
                        } else {
                            mBtnSelStatus.setVisibility(View.GONE);
                        }
                        EventBus.getDefault().post(new MediaEventData<>(fileModel, "SHOOT_FILE_DEL_CHANGE"));
                    }
                } else {
                    FileModel fileModel = mPageAdapter.getItemPosition(currentItem);
                    String fileId = fileModel.getFileId();
                    fileStatus.put(fileId, 0);
                    // Unpicking removes only the first entry with a matching id.
                    for (int i = 0; i < mFileModels.size(); i++) {
                        if (TextUtils.equals(mFileModels.get(i).getFileId(), fileId)) {
                            mFileModels.remove(i);
                            break;
                        }
                    }
                    if (mFileModels.size() > 0) {
                        mBtnSelStatus.setVisibility(View.VISIBLE);
                    } else {
                        mBtnSelStatus.setVisibility(View.GONE);
                    }
                    EventBus.getDefault().post(new MediaEventData<>(fileModel, "SHOOT_FILE_DEL_CHANGE"));
                }

                int mFileNum = mFileModels.size();
                // The confirm button looks selected only while at least one item is picked. The
                // label shows the count over the maximum, for example "(0/9)" after the last item
                // is unpicked.
                mBtnSelStatus.setSelected(mFileNum <= 0 ? false : true);
                mBtnSelStatus.setText("确定" + "(" + mFileNum + "/" + selMaxNum + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void itemClick(FileModel fileModel) {
        if (fileModel != null) {
            Intent intent = new Intent(this, VideoPlayerActivity.class);
            intent.putExtra("VIDEO_NAME", fileModel.getFileName() == null ? "视频播放" : fileModel.getFileName());
            intent.putExtra("VIDEO_URL", fileModel.getFilePath());
            startActivity(intent);
        }

    }
}
