/*
 * Shows the photo and video entries of a yearbook model passed in the launching intent as a
 * three-column grid. The user can tick entries to delete them, drag them to reorder, and pick more
 * resources in another screen before submitting the book. The toolbar button deletes while any
 * entry is ticked (isDel, mFileListModels) and generates otherwise. mFileHash, keyed by resource
 * id, mirrors the grid so the picker knows what is already chosen. Generating posts the model as
 * JSON at once or, when a new child video is attached, queues the video for upload and waits for
 * an EventBus event that closes the yearbook screens.
 */
package growing.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ejiang.common.UploadFileModel;
import com.google.gson.Gson;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.adapter.YearBookAdjustmentRecycleViewAdapter;
import growing.common.ActivityCollector;
import growing.common.BaseApplication;
import growing.common.EventData;
import growing.common.GetExtensionName;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarDefaultActivity;
import growing.common.ccstextview.CSSTextView;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.YearbookMethod;
import growing.common.recyclerview.EmptyRecyclerView;
import growing.common.recyclerview.MyItemDecoration;
import growing.common.recyclerview.SimpleItemTouchHelperCallback;
import growing.model.AddMoodModel;
import growing.model.AddYearbookInfoModel;
import growing.model.AlbumFileModel;
import growing.model.SocketUploadFileModel;
import growing.model.VideoModel;
import growing.model.YearbookFileListModel;
import growing.sqlite.UploadSqliteDAL;
import growing.upload.httpupload.BatchUploadFileModel;
import growing.upload.httpupload.HttpUploadDAL;
import growing.upload.httpupload.HttpUploadManage;
import growing.upload.httpupload.UploadResourcesType;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.http.entity.StringEntity;

/**
 * 选择照片和视频添加到成长纪念册里。
 */

public class YearBookSeletePhotoVideoGenerateActivity extends ToolBarDefaultActivity implements YearBookAdjustmentRecycleViewAdapter.selCallBackListencer, View.OnClickListener {
    private TextView mTxtNoInfor;//adpater为空是使用的布局
    private TextView mTextView;//头布局编辑文字
    private RelativeLayout mReSelResources;
    private RelativeLayout mReSendLoading;//loading界面
    private AnimationDrawable animation;//loading序列帧
    private ImageView mImgAnmtion;
    private TextView mTxtLoadingProgress;
    private EmptyRecyclerView mRecyclerView;
    /**
     * True from the first tap on an entry until the last ticked entry is unticked, deleted or
     * cleared; onClick reads it to choose between deleting and generating.
     */
    private boolean isDel;//是否删除，点击多选的是否都恢复
    private AddYearbookInfoModel mAddYearbookInfoModel;
    private YearBookAdjustmentRecycleViewAdapter mAdapter;
    private CSSTextView mTxtPhotoVideo;//adapter 头布局文字
    /**
     * Request code for the resource picker; onActivityResult ignores any result that does not
     * carry it.
     */
    private final static int SEL_TYPE = 100;
    private ItemTouchHelper mTouchHelper;
    /**
     * Holds the same instances the adapter shows, so removeModel can match them; cleared after a
     * delete and by clearList.
     */
    private ArrayList<YearbookFileListModel> mFileListModels;//被勾选的Model
    /**
     * Keyed by resource id (AlbumFileModel id, which equals YearbookFileListModel resId); kept in
     * step with deletions because onActivityResult rebuilds the whole grid list from this map.
     */
    private HashMap<String, AlbumFileModel> mFileHash;//添加资源的时候
    /**
     * The list taken from the incoming model and handed to the adapter; onActivityResult clears
     * and refills it, and both back paths return it as the result.
     */
    private ArrayList<YearbookFileListModel> mYearbookFileListModels;//adapter被移动的之后
    private LinearLayout llBackground;
    private TextView tvLoading;
    private TextView tvBackgroundUpload;
    /**
     * Set when a video upload is queued; updateProgress measures elapsed time from here against
     * stayTime.
     */
    private long startTime;
    /**
     * True from queuing a video upload until the "type_yearbook_upload_success" event; while true
     * the toolbar back button refuses to leave.
     */
    private boolean isUpload;
    private TextView mBackgroundClick;
    /**
     * One random UUID per upload, used both as the mood id of the queued upload and as the key
     * into HttpUploadManage's uploadList.
     */
    private String uploadId;
    /**
     * 10 000 ms: once an upload has run this long, the background-upload option is shown.
     */
    private long stayTime = 1000 * 10;//停留时间
    /**
     * Set once the user opens settings from the Wi-Fi-only dialog; after that the mobile-data
     * confirmation dialog is skipped for this activity instance.
     */
    private boolean isSet;

    private static final String TAG = "YEAR_BOOK_SELECTEPHOTOVIDEOGENERATEACTIVITY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_year_book_selecte_generate);
        // Registered before any view or data setup and unregistered in onDestroy; events arrive in
        // onEventMainThread.
        EventBus.getDefault().register(this);
        ActivityCollector.addActivity(this);
        // initViews must run before initData, because initData uses mRecyclerView and mTxtNoInfor,
        // which are looked up here.
        initViews();
        initData();
    }

    private void initData() {
        // Without extras, or without a model under "AddYearBookInforModel", nothing past this
        // point is created, including mFileHash and mFileListModels.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mFileHash = new HashMap<>();
            mFileListModels = new ArrayList<>();
            mAddYearbookInfoModel = (AddYearbookInfoModel) extras.getSerializable("AddYearBookInforModel");
            if (mAddYearbookInfoModel != null) {
                mYearbookFileListModels = mAddYearbookInfoModel.getFileList();
                mAdapter = new YearBookAdjustmentRecycleViewAdapter(this, mYearbookFileListModels);
                mRecyclerView.setHasFixedSize(true);
                mRecyclerView.setEmptyView(mTxtNoInfor);
                mAdapter.setSelCallBackListencer(this);
                // The header row is added only when there are entries to start with; for an empty
                // book onActivityResult adds it when the first picked resources arrive.
                if (mYearbookFileListModels.size() > 0) {
                    mAdapter.addHeaderView(getHeadlerView());
                    mAdapter.initModels(mYearbookFileListModels);
                    // Converts each existing entry back into an AlbumFileModel keyed by its resId,
                    // so the picker launched from onClick sees these resources as already chosen.
                    for (YearbookFileListModel fileListModel : mYearbookFileListModels) {
                        AlbumFileModel model = new AlbumFileModel();
                        model.setId(fileListModel.getResId());
                        model.setSourcesType(fileListModel.getSourceType());
                        model.setThumbnail(fileListModel.getThumbnail());
                        model.setFilePath(fileListModel.getFilePath());
                        model.setFileName(fileListModel.getFileName());
                        model.setFileType(fileListModel.getFileType());
                        mFileHash.put(model.getId(), model);
                    }
                }
                final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
                // Position 0 is the header row and spans all three columns; every other position
                // takes one cell, so positions 1 to 3 fill the first row of thumbnails.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return position == 0 ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
                mRecyclerView.setLayoutManager(gridLayoutManager);
                mRecyclerView.addItemDecoration(new MyItemDecoration(1, 3));
                mRecyclerView.setAdapter(mAdapter);
                // Dragging is not started by a long press here: the adapter calls startDrage,
                // which hands its view holder to this helper.
                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mAdapter);
                mTouchHelper = new ItemTouchHelper(callback);
                mTouchHelper.attachToRecyclerView(mRecyclerView);
            }
        }

    }

    private void initViews() {
        //title
        if (mTxtTitle != null) {
            mTxtTitle.setTextSize(16);
            mTxtTitle.setTextColor(Color.parseColor("#333333"));
            mTxtTitle.setText(getTitle() != null ? getTitle() : "照片视频");
        }
        if (mLlEdit != null) {
            // Replaces whatever the toolbar placed in the edit area with a single text label that
            // reads "生成" and switches to "删除(n)" in selection mode.
            mLlEdit.removeAllViews();//移除原来的view
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT
                    , ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            mTextView = new TextView(this);
            mTextView.setText("生成");
            mTextView.setTextSize(14);
            mTextView.setTextColor(Color.parseColor("#333333"));
            mTextView.setGravity(Gravity.CENTER);
            mLlEdit.addView(mTextView, params);
            // The click lands on the whole container, which onClick handles under the R.id.ll_edit
            // case.
            mLlEdit.setOnClickListener(this);
        }
        mRecyclerView = (EmptyRecyclerView) findViewById(R.id.recycler_view);
        mTxtNoInfor = (TextView) findViewById(R.id.txt_is_null_obj);
        mReSelResources = (RelativeLayout) findViewById(R.id.re_sel_resources);
        mReSelResources.setOnClickListener(this);
        mReSendLoading = (RelativeLayout) findViewById(R.id.re_send);
        mImgAnmtion = (ImageView) findViewById(R.id.img_animtion);
        mTxtLoadingProgress = (TextView) findViewById(R.id.txt_shchedule);
        llBackground = (LinearLayout) findViewById(R.id.ll_upload_long_wait_time);
        tvBackgroundUpload = (TextView) findViewById(R.id.tv_background_upload);
        mBackgroundClick = (TextView) findViewById(R.id.tv_background_upload);
        tvLoading = (TextView) findViewById(R.id.txt_loading);
        mBackgroundClick.setOnClickListener(this);
    }


    @Override
    public void selItemClickCallBack(YearbookFileListModel model) {
        if (model != null && mAdapter != null) {
            // Every tap flips the entry's selected flag, and the adapter is told about the change
            // before the ticked list is updated.
            isDel = true;
            model.setSel(!model.isSel());
            mAdapter.changeModel(model);
            if (model.isSel()) {
                // Ticking an entry hides the add-resources button and shows the count, so ticking
                // three entries makes the label read "删除(3)".
                mFileListModels.add(model);
                mReSelResources.setVisibility(View.GONE);
                mTextView.setText("删除(" + mFileListModels.size() + ")");
            } else {
                if (mFileListModels.size() > 0) {
                    mFileListModels.remove(model);
                    // Unticking the last ticked entry returns to generate mode: isDel false, label
                    // "生成", add button visible again.
                    if (mFileListModels.size() == 0) {
                        isDel = false;
                        mTextView.setText("生成");
                        mReSelResources.setVisibility(View.VISIBLE);
                    } else {
                        mTextView.setText("删除(" + mFileListModels.size() + ")");
                        mReSelResources.setVisibility(View.GONE);
                    }
                } else {
                    mReSelResources.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void startDrage(YearBookAdjustmentRecycleViewAdapter.ViewHolder viewHolder) {
        // Called by the adapter with the holder to drag; mTouchHelper is created in initData only
        // when a model was passed in.
        mTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_edit:
                if (isDel) {
                    // Deletion needs at least one ticked entry and a non-empty adapter; otherwise
                    // the tap does nothing and selection mode stays on.
                    if (mFileListModels.size() > 0 && mAdapter != null && mAdapter.getItemCount() > 0) {
                        if (mFileHash != null) {
                            // Ids are removed from mFileHash before the adapter drops the models,
                            // so a later pick cannot bring the deleted resources back.
                            for (YearbookFileListModel model : mFileListModels) {
                                mFileHash.remove(model.getResId());
                            }
                        }
                        mAdapter.removeModel(mFileListModels);
                        mFileListModels.clear();
                        mReSelResources.setVisibility(View.VISIBLE);
                        isDel = false;
                        mTextView.setText("生成");
                    }
                } else {
                    // Blanking and disabling the button keeps a second tap from starting another
                    // submit; the failure, cancel and dialog paths put back both the label and the
                    // enabled state.
                    mTextView.setText("");
                    mLlEdit.setEnabled(false);
                    VideoModel videoModel = mAddYearbookInfoModel.getChildVideo();
                    String currentUserId = GlobalVariable.getGlobalVariable().getCurrentUserId();
                    if (currentUserId == null) {
                        return;
                    }
                    mAddYearbookInfoModel.setAdderId(currentUserId != null ? currentUserId : "");
                    // A new child video goes through the network checks and upload queue; in both
                    // branches the adapter's current order, including any drag changes, is copied
                    // into the model first.
                    if (videoModel != null && videoModel.isNewResources()) {
                        if (mAddYearbookInfoModel == null) return;
                        if (mAdapter != null) {
                            mAddYearbookInfoModel.setFileList(mAdapter.getModels());
                        }
                        judgmentOrSetNetwork(videoModel);
                    } else {//说明没有添加新的视频或没改变视频，直接发送
                        // false means no upload progress listener is registered; the loading text
                        // stays fixed until the post returns.
                        showLoadingUi(false);
                        mTxtLoadingProgress.setText("正在生成成长纪念册…");
                        if (mAdapter != null) {
                            mAddYearbookInfoModel.setFileList(mAdapter.getModels());
                        }
                        postNetEditMessgeOrVideo(mAddYearbookInfoModel);
                    }
                }
                break;
            case R.id.re_sel_resources:
                Intent intent = new Intent(this, YearBookNetAddAlumVideoToBookActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bundle = new Bundle();
                // The picker gets the book id and the current mFileHash, and its result comes back
                // through onActivityResult under SEL_TYPE.
                bundle.putString("yearBookId", mAddYearbookInfoModel.getBookId());
                bundle.putSerializable("yearBookFileDataList", mFileHash);
                intent.putExtras(bundle);
                startActivityForResult(intent, SEL_TYPE);
                break;
            case R.id.tv_background_upload:
                // Posts the current uploadId with the background-upload event and closes screens
                // through ActivityCollector.finishSelect, without waiting for the upload to
                // finish.
                EventData eventData = new EventData(uploadId, "type_yearbook_background_upload_success");
                EventBus.getDefault().post(eventData);
                ActivityCollector.finishSelect();
                break;
        }
    }

    //发送编辑资源，不带视频
    private void postNetEditMessgeOrVideo(AddYearbookInfoModel editYearBookModel) {
        // Serializes the whole model with Gson into a UTF-8 body and sends it as a signed
        // asynchronous POST; nothing is sent when no URL is returned.
        final String yearBookId = editYearBookModel.getBookId();
        final String postUrl = YearbookMethod.postUpdateYearbookInfo();
        if (postUrl == null) return;
        Gson gson = new Gson();
        String json = gson.toJson(editYearBookModel);
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(json, "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        final HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignPostAsyncRequest(postUrl, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String info = responseInfo.result.trim().toString();
                if (info != null) {
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(info);
                    if (resultModel != null) {
                        // The server reports success as status 1 with the string "true" in data;
                        // anything else is treated as a failure.
                        if (resultModel.getResponseStatus() == 1 && resultModel.getData().equals("true")) {
                            BaseApplication.showStringMsgToast("生成纪念册成功");
                            //关闭其他所有纪念册界面
                            EventData eventData = new EventData(yearBookId, "typeDelHomePromatBookEdit");//预销毁
                            EventBus.getDefault().post(eventData);
                            EventData eventData1 = new EventData("", "type_yearbook_upload_success");//销毁
                            EventBus.getDefault().post(eventData1);
                            ActivityCollector.finishAll();
                        } else {
                            // Putting back the button and hiding the overlay lets the user tap
                            // generate again after a rejected request or a network failure.
                            mLlEdit.setEnabled(true);
                            mTextView.setText("生成");
                            BaseApplication.showStringMsgToast("添加数据失败");
                            closeShowLoadingUi();
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLlEdit.setEnabled(true);
                mTextView.setText("生成");
                BaseApplication.showErrorNetworkToast();
                closeShowLoadingUi();
            }
        });
    }

    //显示
    private void showLoadingUi(boolean isUpload) {
        if (mReSendLoading != null) {
            mReSendLoading.setVisibility(View.VISIBLE);
            // The overlay consumes every touch, so the grid and buttons underneath cannot be used
            // while a submit is in progress.
            mReSendLoading.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;//防止穿透
                }
            });
            mImgAnmtion.setImageResource(R.drawable.book_send_anmation);
            // The frame animation is started again on each show and stopped in closeShowLoadingUi.
            animation = (AnimationDrawable) mImgAnmtion.getDrawable();
            animation.start();
            // Only the video upload path registers with the HttpUploadManage singleton; each
            // progress callback redraws the text through updateProgress.
            if (isUpload) {
                HttpUploadManage.getInstance(this).setUpdateListener(new HttpUploadManage.IUpdateUI() {
                    @Override
                    public void updateUi(String thid, UploadFileModel uploadFileModel) {
                        //进度更新时调用
                        updateProgress();
                    }
                });
            }
        }
    }

    //关闭
    private void closeShowLoadingUi() {
        // Also called from onDestroy, so the animation is stopped even when the activity closes
        // mid-upload.
        mReSendLoading.setVisibility(View.GONE);
        if (animation != null) {
            animation.stop();
        }
    }

    //更新进度
    private void updateProgress() {
        // Looks up the batch by this activity's uploadId; while the batch is not in uploadList, a
        // callback changes nothing.
        BatchUploadFileModel batchUploadFileModel = HttpUploadManage.getInstance(this).uploadList.get(uploadId);
        if (batchUploadFileModel != null) {
            UploadFileModel uploadFileModel = batchUploadFileModel.getCurrentUploadFileModel();
            Log.d("uploadProgress", "getProgressLength==" + uploadFileModel.getProgressLength() + "-------length==" + uploadFileModel.length());
            // Multiplying before dividing gives whole percents, so 3 000 000 of 12 000 000 bytes
            // shows 25%.
            int progress = (int) ((uploadFileModel.getProgressLength() * 100) / uploadFileModel
                    .length());
            mTxtLoadingProgress.setText("正在上传视频…" + progress + "%");
            // For the two conversion states named here, the percentage is replaced by a fixed
            // message, because the file has already reached the server.
            if (uploadFileModel.getUploadState().name().equals("正在转换")) {
                mTxtLoadingProgress.setText("视频上传成功,正在生成成长纪念册…");//不显示进度
            } else if (uploadFileModel.getUploadState().name().equals("转换成功")) {
                mTxtLoadingProgress.setText("视频上传成功,正在生成成长纪念册…");
            } else if (uploadFileModel.getUploadState().name().equals("转换失败")) {
            }//背景上传显示停留时间10秒以上
            // Once more than stayTime has passed since queuing, the background-upload option
            // replaces the loading text; an update at 12 s shows it, one at 8 s does not.
            if ((System.currentTimeMillis() - startTime) > stayTime) {
                llBackground.setVisibility(View.VISIBLE);
                tvLoading.setVisibility(View.GONE);
            } else {
                llBackground.setVisibility(View.GONE);
                tvLoading.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 判断是否3G网络以及是否仅Wifi环境
     */
    private void judgmentOrSetNetwork(final VideoModel videoModel) {
        //文件大小
        String fileSize = Formatter.formatFileSize(this, new File(videoModel.getMp4Url().replace("file://", "")).length());
        //当前网络不可用
        if (!BaseApplication.S_IsWifiConnection && !BaseApplication.S_IsMobileConnection) {
            BaseApplication.showStringMsgToast("请检查当前网络是否连接");
            mLlEdit.setEnabled(true);
            mTextView.setText("生成");
            return;
        }
        //仅WIFI 并且当前处于非WIFI环境下时弹窗提示
        if (BaseApplication.S_IsJustWifi && (!BaseApplication.S_IsWifiConnection && BaseApplication.S_IsMobileConnection)) {
            // The positive button carries the cancel action and the negative button opens
            // settings.
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage("当前网络处于非WIFI环境，如继续上传请前往设置界面将“仅在WIFI下上传”关闭\n(本次上传预计消耗" + fileSize + "流量)").setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mLlEdit.setEnabled(true);
                    mTextView.setText("生成");
                }
            }).setNegativeButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isSet = true;
                    Intent intent = new Intent(YearBookSeletePhotoVideoGenerateActivity.this, SettingActivity.class);
                    startActivity(intent);
                    mLlEdit.setEnabled(true);
                    mTextView.setText("生成");
                }
            });
            AlertDialog dialog = builder.create();
            // A tap outside the dialog cancels it, and the cancel listener puts back the button
            // the same way the cancel action does.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    mLlEdit.setEnabled(true);
                    mTextView.setText("生成");
                }
            });
            dialog.show();
        } else {
            //非WIFI环境下且未去设置时弹框提示，否则直接上传。
            if (!BaseApplication.S_IsJustWifi && (!BaseApplication.S_IsWifiConnection && BaseApplication.S_IsMobileConnection) && !isSet) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage("您正在使用非WIFI网络上传视频,会产生手机流量，是否继续上传？\n(本次上传预计消耗" + fileSize + "流量)").setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mLlEdit.setEnabled(true);
                        mTextView.setText("生成");
                    }
                }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        senResourcesVideoModel(videoModel);
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        mLlEdit.setEnabled(true);
                        mTextView.setText("生成");
                    }
                });
                dialog.show();
            } else {
                senResourcesVideoModel(videoModel);
            }
        }
    }

    //发送资源视频并带缓存
    private void senResourcesVideoModel(VideoModel videoModel) {
        // isUpload and startTime are set before anything is queued, so back presses and progress
        // updates see the upload from the start.
        isUpload = true;
        startTime = System.currentTimeMillis();//进入时间
        AddMoodModel addMoodModel = new AddMoodModel();//公共Model
        uploadId = UUID.randomUUID().toString();
        addMoodModel.addType = 6;
        addMoodModel.albumId = "";//写死
        addMoodModel.content = "";//传空
        // The mood and its single file share uploadId, which links the file to the mood in the
        // upload queue and lets updateProgress find the batch.
        addMoodModel.moodId = uploadId;
        addMoodModel.studentId = GlobalVariable.getGlobalVariable().getCurrentChildId();//宝贝ID
        addMoodModel.userId = GlobalVariable.getGlobalVariable().getCurrentUserId();//userId
        addMoodModel.classId = GlobalVariable.getGlobalVariable().getCurrentClassId();//classId
        addMoodModel.semesterId = "";//也不传了
        SocketUploadFileModel currentfilemodel = new SocketUploadFileModel();//资源文件
        currentfilemodel.localpath = videoModel.getMp4Url();//地址
        currentfilemodel.moodid = addMoodModel.moodId;//和公共id一样
        //生成服务器路径名字:文件UUID+.+后缀名
        String extensionName = GetExtensionName.getExtensionName(videoModel.getVideoName());
        String fileUuid = UUID.randomUUID().toString();
        // The server file name is a fresh UUID plus the original extension, so a video named
        // "clip.mp4" is stored as "<uuid>.mp4".
        String serverName = fileUuid + "." + extensionName;
        currentfilemodel.fileId = fileUuid;
        currentfilemodel.serverName = serverName;
        currentfilemodel.fileName = videoModel.getVideoName();
        currentfilemodel.serverpath = "/ChildPlat/Yearbook/Video/";
        currentfilemodel.shootDate = "";
        currentfilemodel.uploadFileType = 1;// 1表示视频
        currentfilemodel.uploadtype = 6;//上传类型6
        currentfilemodel.fileSeize = 0L;
        addMoodModel.fileList.put(currentfilemodel.fileId, currentfilemodel);
        // Equals 1, because exactly one file was put into fileList.
        addMoodModel.fileCount = addMoodModel.fileList.size();//添加fileCount
        UploadSqliteDAL dal = new UploadSqliteDAL(this);

        // The mood and the yearbook model are both stored in SQLite under the same uploadId and
        // serverName before the upload is handed to HttpUploadDAL; the yearbook itself is not
        // posted from this method.
        dal.addMoodInfo(addMoodModel);
        if (mAddYearbookInfoModel != null) {//把当前成长纪念册数据库存储
            dal.addUploadYearBook(mAddYearbookInfoModel, uploadId, serverName);
        }
        HttpUploadDAL.addUploadMoodInfo(this, addMoodModel, true, UploadResourcesType.成长纪念册);
        showLoadingUi(true);

    }

    public void onEventMainThread(EventData<String> event) {
        if (event != null) {
            // Dispatches on the event's string tag; tags not listed are ignored.
            switch (event.getStrNet()) {
                case "yearBookEditFileCover":
                    // Passes the file id from the event to the adapter to change the cover;
                    // mFileHash is not touched.
                    String coverFileId = event.getT();
                    if (mAdapter != null) {
                        mAdapter.editCover(coverFileId);
                    }
                    break;
                case "yearBookDelFileIndex":
                    String deletedFileId = event.getT();
                    if (mAdapter != null) {
                        // Both delete cases remove the same key from mFileHash and from the
                        // adapter, so a later pick does not re-add a resource deleted elsewhere.
                        mFileHash.remove(deletedFileId);
                        mAdapter.removeFileIndex(deletedFileId);
                    }
                    break;
                case "typeDelSelBookFile":
                    String fileKey = event.getT();
                    // fileKey is null-checked here but deletedFileId above is not; both remove from mFileHash
                    // before the adapter.
                    if (mAdapter != null && fileKey != null) {
                        mFileHash.remove(fileKey);
                        mAdapter.removeIndexFile(fileKey);
                    }
                    break;
                case "type_yearbook_upload_success":
                    // Clears the upload flag and brings YearBookActivity forward; SINGLE_TOP
                    // reuses it if it is already on top, and finishAll then closes the collected
                    // activities.
                    isUpload = false;
                    Intent intent = new Intent(this, YearBookActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    ActivityCollector.finishAll();
                    break;
            }
        }
    }

    public LinearLayout getHeadlerView() {
        // Builds a full-width header 80 pixels high holding a single CSSTextView, which is stored
        // in mTxtPhotoVideo on every call; its text is not set in this class.
        LinearLayout mHeaderView = new LinearLayout(this);
        mHeaderView.setLayoutParams(new LinearLayout.LayoutParams(
                getWindowManager().getDefaultDisplay().getWidth()
                , 80));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(24, 0, 0, 0);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        mTxtPhotoVideo = new CSSTextView(this);
        mTxtPhotoVideo.setGravity(Gravity.CENTER);
        mHeaderView.addView(mTxtPhotoVideo, params);
        return mHeaderView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == SEL_TYPE) {
            Bundle reExtras = data.getExtras();
            if (reExtras != null) {
                // Picked resources are merged into mFileHash, so a resource id picked again
                // replaces its earlier entry instead of adding a duplicate.
                HashMap<String, AlbumFileModel> map = (HashMap<String, AlbumFileModel>) reExtras.getSerializable("AlbumFileModel");
                if (map != null) {
                    mFileHash.putAll(map);
                }
                if (mFileHash != null && mFileHash.size() > 0) {
                    // The grid list is rebuilt from the whole map, so existing entries also get a
                    // new random fileId and the change flag, and the order follows HashMap
                    // iteration.
                    mYearbookFileListModels.clear();
                    for (Map.Entry<String, AlbumFileModel> entry : mFileHash.entrySet()) {
                        AlbumFileModel model = entry.getValue();
                        YearbookFileListModel yearbookFileListModel = new YearbookFileListModel();
                        yearbookFileListModel.setFileId(UUID.randomUUID().toString());
                        yearbookFileListModel.setResId(model.getId());
                        yearbookFileListModel.setFileName(model.getFileName());
                        yearbookFileListModel.setFilePath(model.getFilePath());
                        yearbookFileListModel.setFileType(model.getFileType());
                        yearbookFileListModel.setThumbnail(model.getThumbnail());
                        yearbookFileListModel.setSourceType(model.getSourcesType());
                        yearbookFileListModel.setChange(true);
                        mYearbookFileListModels.add(yearbookFileListModel);
                    }
                    // Adds the header when the book started empty, because initData adds it only
                    // for a non-empty list.
                    if (mAdapter != null && mAdapter.getItemCount() == 0) {
                        mAdapter.addHeaderView(getHeadlerView());
                    }
                    mAdapter.addModels(mYearbookFileListModels);
                    // With a header and five entries the count is 6, so the list scrolls to
                    // position 4.
                    mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount() - 2);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching the destroyed activity; closing the overlay
        // stops the animation.
        EventBus.getDefault().unregister(this);
        closeShowLoadingUi();
    }

    @Override
    public void onCreatellRetrun(LinearLayout llRetrun) {
        llRetrun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A hidden add button means selection mode: toolbar back only clears the ticks and
                // stays on this screen.
                if (mReSelResources.getVisibility() == View.GONE) {
                    clearList();
                } else {
                    // During a video upload, toolbar back shows a message and stays.
                    if (isUpload) {
                        BaseApplication.showStringMsgToast("正在生成成长纪念册");
                        return;
                    }
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // Returns the current grid list to the caller under the same key that initData
                    // reads the model from.
                    bundle.putSerializable("AddYearBookInforModel", mYearbookFileListModels);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    //监听物理键点击事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back in selection mode clears the ticks and sets a result, but returns true, so
        // the activity stays open; in any other state back falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mReSelResources.getVisibility() == View.GONE) {
            clearList();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("AddYearBookInforModel", mYearbookFileListModels);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //清除勾选的数据
    private void clearList() {
        if (mFileListModels != null && mAdapter != null) {
            // The adapter restores each entry's state, and the activity then returns to generate
            // mode with the add button visible.
            mAdapter.restoreModel();//恢复状态
            mFileListModels.clear();
            isDel = false;
            mTextView.setText("生成");
            mReSelResources.setVisibility(View.VISIBLE);
        }
    }

}
