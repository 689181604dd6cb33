/*
 * Shows a four-column grid of local photos and/or videos, lets the user pick up to a maximum
 * count, and hands the picked FileModel list back either as this activity's result or to an
 * activity started by a given action. onCreate binds views in init, then initData reads the
 * extras, configures the shared SelectedItemCollection and the adapter, and starts the first
 * AlbumMediaCollection load, whose cursor reaches the adapter through the loader callbacks.
 * Sub-screens (album picker, preview, camera, image crop, video clip) report back through
 * onActivityResult by request code. Crop and clip outputs are media-scanned and turned into
 * FileModels by async tasks before the selection is returned or the grid reloads. Every reload
 * uses the current fileId and loaderType, and every exit path goes through jumpScreen.
 */
package com.eldevio.medialibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevio.common.base.BaseActivity;
import com.eldevio.common.model.FileModel;
import growing.common.StorageUtils;
import com.eldevio.common.utils.ToastUtils;
import com.eldevio.medialibrary.clip_img.ClipImage;
import com.eldevio.medialibrary.clip_img.ClipImageInterface;
import com.eldevio.medialibrary.clip_video.ClipVideoActivity;
import com.eldevio.medialibrary.multimedia.BaseAsyncTask;
import com.eldevio.medialibrary.multimedia.PhotoAsyncTask;
import com.eldevio.medialibrary.multimedia.PhotoOneAsyncTask;
import com.eldevio.medialibrary.multimedia.VideoOneAsyncTask;
import com.eldevio.medialibrary.multimedia.adapter.AlbumMediaAdapter;
import com.eldevio.medialibrary.multimedia.loader.AlbumMediaCollection;
import com.eldevio.medialibrary.multimedia.loader.SelectedItemCollection;
import com.eldevio.medialibrary.preview.PreviewImageBundle;
import com.eldevio.medialibrary.shoot.CameraRecordingShootBundle;
import com.yalantis.ucrop.UCrop;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 选择文件 的 activity
 */
public class LocalFileActivity extends BaseActivity implements View.OnClickListener, AlbumMediaAdapter.onItemCheckListener, AlbumMediaCollection.AlbumMediaCallbacks {

    /*       ----   传参的key值的常量   -------        */
    /**
     *  调用的源，
     *      0、表示界面跳转过来的
     *      1、服务跳过来的
     */
    public static final String FROM_TYPE = "FROM_TYPE";

    /**
     *  最多可选择文件的数量
     */
    public static final String SEL_FILE_NUM = "SEL_FILE_NUM";

    /**
     *  获取文件的类型
     *      0、获取视频和图片
     *      1、只获取图片
     *      2、获取获取视频
     */
    public static final String LOADER_TYPE = "LOADER_TYPE";
    /**
     *  预览界面，是否需要裁剪功能
     *      如果选择图片和视频，只有一张图片时会跳转到预览界面  也会有裁剪功能，如果不支持裁剪，
     *      可以通过这个，隐藏裁剪按钮
     */
    public static final String IS_SHOW_CUT = "is_show_cut";
    /**
     *  拍摄或者选择图片视频之后，结果发送给指定的Action
     */
    public static final String INTENT_ACTION = "INTENT_ACTION";

    /**
     *  图片剪切的时候 X可占用比例
     */
    public static final String IMG_CUT_X = "IMG_CUT_X";

    /**
     *   图片剪切的时候 Y可占用比例
     */
    public static final String IMG_CUT_Y = "IMG_CUT_Y";

    /**
     *  最终输出的图片宽度
     */
    public static final String OUT_IMG_WIDTH = "OUT_IMG_WIDTH";

    /**
     *  最终输出的图片高度
     */
    public static final String OUT_IMG_HEIGHT = "OUT_IMG_HEIGHT";

    /**
     * 预览界面，如果选择 一张图片，点预览之后，是否需要裁剪功能
     */
    public static final String IS_SEL_SINGLE_CUT = "IS_SEL_SINGLE_CUT";


    /* 结果处理 */
    /**
     *  筛选文件类型的结果code
     */
    private static final int RESULT_TYPE = 101;

    /**
     *  预览的结果code
     */
    private static final int RESULT_PREVIEW = 102;

    /* 视频剪切 */
    private static final int TYPE_CLIP_VIDEO = 103;

    /**
     *  相册id，默认 -1
     */
    private String fileId = "-1";

    /**
     *  最多可选择文件的数量
     */
    private int selFileNum = 9;

    /**
     *  获取文件的类型
     */
    private int loaderType = 0;

    /**
     *  调用的源，
     *      0、表示界面跳转过来的
     *      1、服务跳过来的
     */
    private int fromType;

    /**
     *  当前启动的Action    默认空的
     */
    private String intentAction;

    /**
     *  顶部
     */
    private TextView mTxtTitle;

    /**
     *  顶部
     */
    private TextView mTxtMenu;

    /**
     *  返回
     */
    private RelativeLayout mReReturn;

    /**
     *  菜单
     */
    private RelativeLayout mReMenu;

    /**
     *  文件列表
     */
    private RecyclerView mRecyclerView;


    /**
     *  当前数据的adapter
     */
    private AlbumMediaAdapter albumMediaAdapter;

    /**
     *  当前数据的集合
     */
    private ArrayList<FileModel> filePModels;

    /** 文件路径 */
    private String filePath;

    /**
     *  底部菜单 预览按钮
     */
    private TextView mTxtPreview;

    /**
     *  底部菜单 确定按钮
     */
    private Button mBtnSure;

    /**
     *  底部的bar
     */
    private RelativeLayout mReBar;

    /**
     * Assigned in getCutVideoModel each time a clipped video comes back; the callback it holds
     * only reloads the grid.
     */
    private VideoOneAsyncTask<String> videoOneAsyncTask;
    private PhotoAsyncTask<String> photoAsyncTask;

    /**
     * 图片剪切的时候 X可占用比例
     */
    private float imgCutX;

    /**
     * 图片剪切的时候 Y可占用比例
     */
    private float imgCutY;

    /**
     * 最终输出的图片宽度
     */
    private int outImgWidth;

    /**
     * 最终输出的图片高度
     */
    private int outImgHeight;
    /**
     * Created lazily by cutPic the first time an image is cropped and reused for later crops.
     */
    private ClipImageInterface clipImageInterface;

    /**
     *  是否开启裁剪功能
     */
    private boolean isShowCut;

    /**
     * 预览界面，如果选择 一张图片，点预览之后，是否需要裁剪功能
     */
    private boolean isSelSingleCut;

    /**
     *  拿到之前选择过的文件集合，
     */
    private ArrayList<FileModel> oldSelFileModels;

    /**
     * Source of the grid's cursor; every reload here calls onPause and then load(fileId, true,
     * loaderType), and onDestroy releases it.
     */
    private final AlbumMediaCollection mAlbumMediaCollection = new AlbumMediaCollection();
    /**
     * One selection shared by the adapter, the preview launches, the event handler and the result
     * handlers, so a change from any of them shows up in the others and in jumpScreen's output;
     * its max count and file type are set in initData before the adapter is built.
     */
    private final SelectedItemCollection mSelectedItemCollection = new SelectedItemCollection();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_local);
        // Paired with unregister in onDestroy, so onEvent can run at any time while this instance
        // exists; onEvent therefore guards against the adapter not yet existing.
        EventBus.getDefault().register(this);
        // init must run before initData, because initData writes to views that init looks up
        // (title, grid, bottom bar, buttons); swapping the order would dereference null views.
        init();
        initData();
    }


    /**
     *  EventBus 订阅事件响应方法
     * @param data
     */
    @Subscribe
    public void onEvent(MediaEventData data) {
        if (data == null) {
            return;
        }
        // Dispatches on the event's type string; a type not listed here is ignored.
        switch (data.getEventType()){
            case "SHOOT_FILE_DEL_CHANGE":
                // 文件删除，更新选中状态
                try {
                    // A payload that is not a FileModel throws ClassCastException, which the catch
                    // below logs, so that event is dropped.
                    FileModel fileModel = (FileModel)data.getT();
                    if (albumMediaAdapter != null) {
                        albumMediaAdapter.updateSelectedItem(fileModel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "SOURCE_FILE_UPDATE":
                // 源文件更新
                try {
                    // Stops the running load before restarting it with the current album and type,
                    // so the grid reflects files that were added or removed elsewhere.
                    mAlbumMediaCollection.onPause();
                    mAlbumMediaCollection.load(fileId, true, loaderType);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case "ADD_SOURCE_FILE":
                // 添加新的文件，单次只有一个
                // 文件更新
                try {
                    FileModel model = (FileModel)data.getT();
                    // The file joins the selection before the reload, so it is already marked when
                    // the new cursor reaches the adapter.
                    mSelectedItemCollection.add(model);
                    mAlbumMediaCollection.onPause();
                    mAlbumMediaCollection.load(fileId, true, loaderType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the loader only after unregistering, so no event can start a new load on a
        // destroyed collection.
        mAlbumMediaCollection.onDestroy();
    }

    /**
     *  跳转页面方法
     * @param context   context
     */
    public static void openActivity(Context context) {
        // Starts with no extras, so initData falls back to all defaults: up to 9 files, photos and
        // videos, no target action, cropping shown in preview.
        if (context != null) {
            // FLAG_ACTIVITY_SINGLE_TOP makes Android reuse an instance that is already on top of
            // the task instead of stacking a second one.
            Intent intent = new Intent(context, LocalFileActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * 界面跳转，等待返回结果
     * @param activity          activity
     * @param bundle            intent 传值
     * @param requestCode       请求码
     */
    public static void openActivity(Activity activity, Bundle bundle, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, LocalFileActivity.class)
                    .putExtras(bundle)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The result comes back to the caller's onActivityResult with requestCode, carrying
            // the selection under "SEL_FILE_MODEL" when no INTENT_ACTION was given.
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 界面跳转，由fragment等待返回结果
     * @param activity          activity
     * @param fragment          fragment
     * @param bundle            intent 传值
     * @param requestCode       请求码
     */
    public static void openActivity(Activity activity, Fragment fragment, Bundle bundle,  int requestCode) {
        if (activity != null && fragment != null) {
            Intent intent = new Intent(activity, LocalFileActivity.class)
                    .putExtras(bundle)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The result is delivered to the fragment rather than the activity; the activity is
            // needed only to build the Intent, and nothing is started if either argument is null.
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     *  context 里面传值
     * @param context   context
     * @param bundle    intent 传值
     */
    public static void openActivity(Context context, Bundle bundle) {
        if (context != null) {
            Intent intent = new Intent(context, LocalFileActivity.class)
                    .putExtras(bundle)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }


    /**
     *  初始化数据
     */
    private void initData() {
        Intent pIntent = getIntent();
        Bundle bundle = pIntent.getExtras();
        // Missing extras are replaced by an empty Bundle, so every getter below returns its
        // default.
        if (bundle == null) bundle = new Bundle();
        if (bundle != null) {
            fromType = bundle.getInt(FROM_TYPE, 0);
            selFileNum = bundle.getInt(SEL_FILE_NUM, 9);
            loaderType = bundle.getInt(LOADER_TYPE, 0);
            intentAction = bundle.getString(INTENT_ACTION, "");
            isShowCut = bundle.getBoolean(IS_SHOW_CUT,true);
            // The default crop ratio is 4:3 (X = 4, Y = 3).
            imgCutY = bundle.getFloat(IMG_CUT_Y,3);
            imgCutX = bundle.getFloat(IMG_CUT_X,4);
            // An output width or height of 0 means no fixed output size; itemPreviewClick then
            // returns a single picked image without cropping.
            outImgWidth = bundle.getInt(OUT_IMG_WIDTH, 0);
            outImgHeight = bundle.getInt(OUT_IMG_HEIGHT, 0);
            isSelSingleCut = bundle.getBoolean(IS_SEL_SINGLE_CUT, false);

            String title = "";
            // Type 0 selects photos and videos, 1 photos, 2 videos; any other value gets a generic
            // title but is still passed to the loader and the selection unchanged.
            if (loaderType == 0) {
                title = "选择照片和视频";
            } else if (loaderType == 1) {
                title = "选择照片";
            } else if (loaderType == 2) {
                title = "选择视频";
            } else {
                title = "选择文件";
            }

            mTxtTitle.setText(title);

            // A non-positive maximum falls back to 9, e.g. SEL_FILE_NUM = 0 gives a limit of 9 and
            // a button reading "确定(0/9)" after the first check event.
            if (selFileNum <= 0) {
                selFileNum = 9;
            }
            mSelectedItemCollection.setSelFileMaxNum(selFileNum);

            mSelectedItemCollection.setSelFileType(loaderType);
            // 180000 ms is three minutes, the same limit passed as the recording time when
            // shooting.
            mSelectedItemCollection.setVideoMaxTime(180000L);

            mRecyclerView.setHasFixedSize(true);

            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));

            // Starts the collection with no saved state, before the adapter that reads it is
            // created.
            mSelectedItemCollection.onCreate(null);
            albumMediaAdapter = new AlbumMediaAdapter(this, mSelectedItemCollection);
            albumMediaAdapter.setItemCheckListener(this);
            mRecyclerView.setAdapter(albumMediaAdapter);

            // With a limit of 1 the bottom bar, confirm and preview controls are hidden, because
            // tapping an item then returns or crops directly in itemPreviewClick.
            mReBar.setVisibility(selFileNum > 1 ? View.VISIBLE : View.GONE);
            mBtnSure.setVisibility(selFileNum > 1 ? View.VISIBLE : View.GONE);
            mTxtPreview.setVisibility(selFileNum > 1 ? View.VISIBLE : View.GONE);
            // 规避空指针
            oldSelFileModels = bundle.getParcelableArrayList("SEL_FILE_MODEL");
            if (oldSelFileModels != null && oldSelFileModels.size() > 0) {
                int oldSize = oldSelFileModels.size();
                // For example, 2 earlier files with a limit of 9 give "预览(2)" and "确定(2/9)" with
                // confirm enabled.
                mTxtPreview.setText("预览(" + oldSize + ")");
                mBtnSure.setText("确定(" + oldSize + "/" + selFileNum + ")");
                mBtnSure.setEnabled(true);
                mBtnSure.setSelected(true);

                mSelectedItemCollection.addAll(oldSelFileModels);
            }
        }


        // Registers this activity for the load callbacks and loads with the initial fileId "-1"
        // until an album is chosen in the album picker.
        mAlbumMediaCollection.onCreate(this, this);
        mAlbumMediaCollection.load(fileId, true, loaderType);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void itemShowCameraClick() {
        // Shooting is refused once the selection is full, e.g. with a limit of 9 and 9 picked
        // files only the toast appears.
        int pCarmNum = mSelectedItemCollection.count();
        int pMaxNum = mSelectedItemCollection.getSelFileMaxNum();
        if (pCarmNum >= pMaxNum) {
            ToastUtils.shortToastMessage(this, "最多只能选择" + pMaxNum + "图片或视频");
        } else {
            // Maps the loader type to a shoot type: 1 stays 1, 2 stays 2, and 0 or any other value
            // becomes 0.
            int shootType = 0;
            if (loaderType == 1) {
                // 照片
                shootType = 1;
            } else if (loaderType == 2) {
                // 视频
                shootType = 2;
            }
            // Exactly one capture is requested, under request code 106, with the same three-minute
            // recording limit; onActivityResult handles the outcome.
            new CameraRecordingShootBundle.CameraRecordingShootBundleBuilder()
                    .setActivity(this)
                    .setShootType(shootType)
                    .setMaxShootNum(1)
                    .setSwitchCamera(1)
                    .setRecordingTime(180000L)
                    .setRequestCode(106)
                    .setVideoOnlyOne(true)
                    .build()
                    .startActivityForResult();
        }
    }

    @Override
    public void itemCheckEvent() {
        // Called after the adapter changes the selection; confirm is enabled only while at least
        // one file is picked, e.g. 3 of 9 gives "确定(3/9)" and "预览(3)".
        int pCarmNum = mSelectedItemCollection.count();
        int pMaxNum = mSelectedItemCollection.getSelFileMaxNum();
        mBtnSure.setText("确定(" + pCarmNum + "/" + pMaxNum + ")");
        if (pCarmNum > 0) {
            mTxtPreview.setText("预览("+pCarmNum+")");
            mBtnSure.setEnabled(true);
            mBtnSure.setSelected(true);
        } else {
            mTxtPreview.setText("预览");
            mBtnSure.setEnabled(false);
            mBtnSure.setSelected(false);
        }
    }

    @Override
    public void itemVideoCutEvent(String path) {
        // 进入视频剪切
        Intent pIntent = new Intent(this, ClipVideoActivity.class);
        pIntent.putExtra("Uri",path.replace("file://",""));
        startActivityForResult(pIntent,TYPE_CLIP_VIDEO);
    }

    @Override
    public void itemPreviewClick(FileModel fileModel,  int position) {
        if (fileModel == null) return;
        // Only single-pick mode with fileType 0 skips the preview; every other tap opens the
        // preview screen.
        if (selFileNum == 1 && fileModel.getFileType() == 0) {
            // 判断是否是单张选择，如果是单张，直接跳转回去
            // 取得单张地址之后，就判断是否需要裁剪图片，默认直接跳走，
            // 如果设置了裁剪图片的大小，就进入裁剪功能
            if (outImgWidth == 0 || outImgHeight == 0) {
                mSelectedItemCollection.add(fileModel);
                jumpScreen();
            } else {
                // 走裁剪
                cutPic(fileModel);
            }
        } else {
            // Opens the preview with the current selection and this album, showing check boxes
            // only in multi-pick mode; its OK result arrives under RESULT_PREVIEW.
            new PreviewImageBundle.PreviewImageBundleBuilder()
                    .setActivity(this)
                    .setRequestCode(RESULT_PREVIEW)
                    .setSelFileModels(mSelectedItemCollection.asList() == null ? new ArrayList<>() : mSelectedItemCollection.asList())
                    .setFilePosition(position - 1)
                    .setFileId(fileModel.getFileId())
                    .setIsShowDel(false)
                    .setSelMaxNum(selFileNum)
                    .setIsShowDownload(false)
                    .setIsShowCheck(selFileNum > 1)
                    .setIsShowCutEdit(isShowCut)
                    .setImgCutX(imgCutX)
                    .setImgCutY(imgCutY)
                    .setOutImgWidth(outImgWidth)
                    .setOutImgHeight(outImgHeight)
                    .setSelSingleCut(isSelSingleCut)
                    .setMediaType(loaderType)
                    .setIsShowSourceOk(true)
                    .setCutSingle(selFileNum == 1)
                    .setAlbumId(fileId)
                    .setFromType(3)
                    .build()
                    .startActivityForResult();
        }
    }

    /**
     *  裁剪
     * @param fileModel     文件
     */
    private void cutPic(FileModel fileModel) {
        // Keeps the source extension from the last dot of the file name, e.g. "a.b.png" gives
        // ".png"; a name without a dot or an empty name gives ".jpg".
        String pName = fileModel.getFileName();
        String pExt = ".jpg";
        if (!TextUtils.isEmpty(pName)) {
            int index = pName.lastIndexOf(".");
            if (index != -1) {
                pExt = pName.substring(index, pName.length());
            }
        }
        if (clipImageInterface == null) clipImageInterface = new ClipImage();
        try {
            // Both output sizes set passes them to the crop along with the X:Y ratio and quality
            // 100; otherwise only ratio and quality are passed.
            if (outImgHeight != 0 && outImgWidth != 0) {
                // The output goes to the local photo folder under a random UUID name, so repeated
                // crops of the same source never share a file name.
                clipImageInterface.clipImg(this, fileModel.getFilePath(),
                        StorageUtils.getLocalPhotoFolderUrl(this) + UUID.randomUUID().toString() +pExt,
                        false, imgCutX,imgCutY,100,outImgWidth,outImgHeight);
            } else {
                clipImageInterface.clipImg(this, fileModel.getFilePath(),
                        StorageUtils.getLocalPhotoFolderUrl(this) + UUID.randomUUID().toString() +pExt,
                        false, imgCutX,imgCutY,100);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onAlbumMediaLoad(Cursor cursor) {
        // albumMediaAdapter is created in initData. Until then, the loaded cursor is dropped.
        if (albumMediaAdapter != null) {
            albumMediaAdapter.swapCursor(cursor);
        }
    }

    @Override
    public void onAlbumMediaReset() {
        // Clears the adapter's cursor when the loader is reset, so the grid no longer reads from a
        // cursor that has been released.
        if (albumMediaAdapter != null) {
            albumMediaAdapter.swapCursor(null);
        }
    }

    /**
     *  初始化系统组件
     */
    private void init() {
        // Looks up views and attaches click handling; it must run before initData, which writes to
        // these views.
        mReReturn = (RelativeLayout) findViewById(R.id.re_return);
        mReReturn.setOnClickListener(this);

        mTxtMenu = (TextView) findViewById(R.id.txt_menu);

        mReMenu = (RelativeLayout)findViewById(R.id.re_menu);
        mReMenu.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        filePModels = new ArrayList<>();

        mTxtTitle = (TextView) findViewById(R.id.txt_title);

        // Placeholder title. initData replaces it according to the loader type.
        mTxtTitle.setText("选择照片视频");

        mTxtMenu.setText("相册");

        mTxtPreview = (TextView) findViewById(R.id.txt_preview);
        mTxtPreview.setOnClickListener(this);

        mBtnSure = (Button) findViewById(R.id.btn_sure);
        mBtnSure.setOnClickListener(this);

        // Initial button texts before any count is known; initData overwrites them when an earlier
        // selection was passed in.
        mTxtPreview.setText("预览");
        mBtnSure.setText("确定");
        mBtnSure.setOnClickListener(this);

        mReBar = (RelativeLayout) findViewById(R.id.re_bar);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; clicks on any other view do nothing.
        int id = v.getId();
        if (id == R.id.re_return) {
            finish();
        } else if (id == R.id.re_menu) {
            // 去相册集合
            Bundle bundle = new Bundle();
            // The album picker receives the media type so it lists matching albums; its pick
            // returns under RESULT_TYPE and reloads the grid.
            bundle.putInt("EXTRA_MEDIA_TYPE", loaderType);
            LocalAlbumActivity.openActivity(this, bundle, RESULT_TYPE);
        } else if (id == R.id.btn_sure) {
            jumpScreen();
        } else if (id == R.id.txt_preview) {
            // 预览按钮，判断是否有选择文件，如果有选择文件，就查看之前选择的文件集合
            if (mSelectedItemCollection.count() > 0) {
                new PreviewImageBundle.PreviewImageBundleBuilder()
                        .setActivity(this)
                        .setRequestCode(RESULT_PREVIEW)
                        .setSelFileModels(mSelectedItemCollection.asList())
                        .setFilePosition(0)
                        .setSelMaxNum(selFileNum)
                        .setMediaType(loaderType)
                        .setIsShowDel(false)
                        .setIsShowDownload(false)
                        .setIsShowCheck(true)
                        .setIsShowCutEdit(isShowCut)
                        .setImgCutX(imgCutX)
                        .setImgCutY(imgCutY)
                        .setOutImgWidth(outImgWidth)
                        .setOutImgHeight(outImgHeight)
                        .setIsShowSourceOk(true)
                        .build()
                        .startActivityForResult();
            }
        }
    }

    /**
     * 跳转特定的页面
     */
    private void jumpScreen() {
        // 如果指定了Action，就把结果发给对应的页面
        // 否则作为当前界面的结果返回
        if (!TextUtils.isEmpty(intentAction)) {
            Bundle pBundle = new Bundle();
            // The whole current selection is packed under "SEL_FILE_MODEL" in both branches, so
            // receivers read the same key either way.
            pBundle.putParcelableArrayList("SEL_FILE_MODEL", mSelectedItemCollection.asList());

            Intent pIntent = new Intent();
            pIntent.putExtras(pBundle);
            // Resolved by action only; if no activity handles it, Android throws
            // ActivityNotFoundException, and because setResult is not called a caller waiting for
            // a result sees RESULT_CANCELED.
            pIntent.setAction(intentAction);
            pIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(pIntent);
            finish();
        } else {
            // 本地
            if (albumMediaAdapter != null) {
                Bundle pBundle = new Bundle();
                pBundle.putParcelableArrayList("SEL_FILE_MODEL", mSelectedItemCollection.asList());
                Intent pIntentThis = new Intent();
                pIntentThis.putExtras(pBundle);
                setResult(Activity.RESULT_OK, pIntentThis);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK outcomes are handled; a cancelled sub-screen leaves the album, selection
        // and grid as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_TYPE:
                    // 相册设置完成 这里需要更新当前界面中的data
                    if (data != null) {
                        Bundle pBundle = data.getExtras();
                        if (pBundle != null) {
                            FileModel fileModel = pBundle.getParcelable("FILE_MODEL");
                            if (fileModel != null) {
                                // The chosen album replaces fileId, so this reload and every later
                                // one use the new album.
                                fileId = fileModel.getFileId();
                                filePath = fileModel.getFilePath();
                                // 这里需要重新加载了
                                mAlbumMediaCollection.onPause();
                                mAlbumMediaCollection.load(fileId, true, loaderType);
                            }
                        }
                    }
                    break;
                case RESULT_PREVIEW:
                    // 预览界面的返回结果
                    finishActivity(RESULT_PREVIEW);
                    if (data != null) {
                        Bundle pBundle = data.getExtras();
                        if (pBundle != null) {
                            ArrayList<FileModel> fileModels = pBundle.getParcelableArrayList("SEL_FILE_MODEL");
                            // The selection is replaced only when the preview returned a non-empty
                            // list; otherwise the current one is kept, but jumpScreen still runs,
                            // so any OK result from preview ends this screen.
                            if (fileModels != null && fileModels.size() > 0) {
                                mSelectedItemCollection.removeAll();
                                mSelectedItemCollection.addAll(fileModels);

                            }
                        }
                    }
                    jumpScreen();
                    break;
                case 106:
                    // 拍摄视频或者图片完成，然后选择对应文件
                    if (loaderType == 1 && selFileNum == 1 && isSelSingleCut) {
                        // 只拍照片，再去裁剪，拍照片只拍一张
                        if (data != null) {
                            Bundle pBundle = data.getExtras();
                            if (pBundle != null) {
                                ArrayList<FileModel> fileModels = pBundle.getParcelableArrayList("SEL_FILE_MODEL");
                                if (fileModels != null && fileModels.size() > 0) {
                                    FileModel fileModel = fileModels.get(0);

                                    // 图片裁剪
                                    UCrop.Options pOptions = new UCrop.Options();
                                    pOptions.setHideBottomControls(true);
                                    pOptions.setFreeStyleCropEnabled(true);
                                    // The later call leaves free-style cropping off, so the crop
                                    // frame keeps the X:Y ratio set below.
                                    pOptions.setFreeStyleCropEnabled(false);
                                    String pName = fileModel.getFileName();
                                    String pExt = ".jpg";
                                    if (!TextUtils.isEmpty(pName)) {
                                        int index = pName.lastIndexOf(".");
                                        if (index != -1) {
                                            pExt = pName.substring(index, pName.length());
                                        }
                                    }
                                    try {
                                        // Crops the first captured file into a new UUID-named file
                                        // in the photo folder with the configured ratio (default
                                        // 4:3) and the output size as the maximum; the result
                                        // returns under UCrop.REQUEST_CROP.
                                        UCrop.of(Uri.parse(fileModel.getFilePath()), Uri.parse("file://" + StorageUtils.getLocalPhotoFolderUrl(this) + UUID.randomUUID().toString() + pExt))
                                                .withAspectRatio(imgCutX, imgCutY)
                                                .withMaxResultSize(outImgWidth, outImgHeight)
                                                .withOptions(pOptions)
                                                .start(this);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else {
                        // 单张或者多张都不需要裁剪
                        mAlbumMediaCollection.onPause();
                        mAlbumMediaCollection.load(fileId, true, loaderType);
                    }
                    break;
                case UCrop.REQUEST_CROP:
                    // 裁剪之后的，返回结果
                    if (data != null) {
                        try {
                            // UCrop.getOutput reads the cropped file's Uri from the result; a null
                            // Uri or an empty path drops the result.
                            Uri resultUri = UCrop.getOutput(data);
                            if (resultUri != null && !TextUtils.isEmpty(resultUri.getPath())) {
                                String pPath = resultUri.getPath();
                                // The path is posted to the handler as message 1, which
                                // media-scans it and then adds the resulting model to the
                                // selection.
                                if (mHandler == null) mHandler = new MyHandler(this);
                                // 通知一下系统 刷新图片
                                Message pMessage = new Message();
                                pMessage.what = 1;
                                pMessage.obj = pPath;
                                mHandler.sendMessage(pMessage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case TYPE_CLIP_VIDEO:
                    lintClipVideo(data);
                    break;
            }
        }
    }

    /**
     * Used to hand a cropped file's path to scanFile through a message.
     */
    private Handler mHandler = new MyHandler(this);

    /**
     * Static with a weak reference so a queued message does not keep a finished activity alive; if
     * the activity has already been collected the message is dropped.
     */
    private static class MyHandler extends Handler {
        WeakReference<LocalFileActivity> weakReference;

        MyHandler(LocalFileActivity activity) {
            weakReference = new WeakReference<LocalFileActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            LocalFileActivity activity = weakReference.get();
            if (activity == null) return;
            switch (msg.what) {
                case 1:
                    // Message 1 carries a file path in obj; other codes are ignored.
                    activity.scanFile(msg.obj.toString());
                    break;
            }
        }
    }

    /**
     * 每次更新文件信息，需要根据对应的文件路径，获取文件模型，
     * 最后再把模型放入到临时的列表中，
     * 这里添加的只能是单独的一个
     * 每次选择的都只能加一个
     * @param path      文件路径
     */
    private void scanFile(String path) {
        try {
            // The MIME type is chosen by suffix only: a path ending in "mp4" uses the mp4 type,
            // anything else the jpg type, e.g. "x.png" is scanned as a JPEG.
            MediaScannerConnection.scanFile(this, new String[]{path}, new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.endsWith("mp4")? "mp4" : "jpg")}, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    // Once the scan completes, the scanned path is turned into a FileModel and the
                    // screen exits.
                    getLocalModel(path);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  根据文件的路径拿到对应的文件模型
     * @param path      文件路径
     */
    private void getLocalModel(String path) {
        // Builds a FileModel for the path; a non-null model is added to the selection and
        // jumpScreen returns it, while a null model leaves this screen open.
        new PhotoOneAsyncTask<String>(new BaseAsyncTask.Callback<FileModel>() {
            @Override
            public void onPostExecute(FileModel fileModel) {
                if (fileModel != null) {
                    mSelectedItemCollection.add(fileModel);
                    jumpScreen();
                }
            }

            @Override
            public void onTaskCancelled() {

            }
        }, LocalFileActivity.this).execute("", path);
    }

    /**
     *  视频剪切返回
     * @param data          intent 传递回来的参数;
     */
    private void lintClipVideo(@Nullable Intent data) {
        if (data != null) {
            Bundle mBundle = data.getExtras();
            if (mBundle != null) {
                // 视频裁剪的方法
                String pPath = mBundle.getString("Uri", "");
                try {
                    if (!TextUtils.isEmpty(pPath)) {
                        MediaScannerConnection.scanFile(this, new String[]{pPath.replace("file://", "")}, new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp4")}, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                // 创建裁剪的本地数据模型
                                getCutVideoModel(path);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     *  根据文件的路径拿到对应的文件模型
     * @param path      文件路径
     */
    private void getCutVideoModel(String path) {
        // The callback ignores the returned model and only reloads the current album, so the
        // clipped video appears in the grid but is not added to the selection.
        videoOneAsyncTask = new VideoOneAsyncTask<String>(new BaseAsyncTask.Callback<FileModel>() {
            @Override
            public void onPostExecute(FileModel fileModel) {
                // 重新加载当前相册
                try {
                    mAlbumMediaCollection.onPause();
                    mAlbumMediaCollection.load(fileId, true, loaderType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTaskCancelled() {

            }
        }, this);
        // Run with the same argument shape as the photo task, an empty first value followed by the
        // file path.
        videoOneAsyncTask.execute("", path);
    }

}
