/*
 * Screen for recording that a family task was done. The user enters text, an optional positive
 * number when statistics are required, images or videos, picked files, one voice recording and one
 * link, then submits them as an AddHomeworkSignModel. The select* lists mirror what the image and
 * file adapters show and are kept in step by the picker results, the recording and link callbacks,
 * and the removal callbacks. On submit, if nothing needs uploading, the presenter sends the model
 * and a success callback closes the screen. Otherwise files are queued for upload, records are
 * stored locally, and the screen closes after a fixed delay. Speech recognition events arrive in
 * onEvent and write text into the focused field.
 */
package growing.familytasks;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.speech.EventListener;
import com.ejiang.common.UploadFileModel;
import com.norrovio.R;
import com.eldevio.common.model.FileModel;
import com.eldevio.common.utils.DateUtils;
import com.eldevio.medialibrary.ItemVoicePlay;
import com.eldevio.medialibrary.LocalFileBundle;
import com.eldevio.medialibrary.file_search.FileSearchingActivity;
import com.eldevio.medialibrary.voice_recording.VoiceRecordingLayout;
import com.eldevio.speech.recognition.RecogResult;
import com.eldevio.speech.recognition.SoftKeyBoardListener;
import com.eldevio.speech.recognition.VoiceConversionUtils;
import com.eldevio.speech.recognition.widget.VoiceConversionLayout;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.MenuDAL;
import growing.common.MySetColorActionSheet;
import growing.common.Theme.ToolBarDefaultActivity;
import growing.common.method.FileUploadMethod;
import growing.familytasks.widge.MyItemDecoration;
import growing.familytasks.adapter.AddTaskFileAdapter;
import growing.familytasks.adapter.AddTaskImageAdapter;
import growing.familytasks.mvp.model.AddHomeworkSignModel;
import growing.familytasks.mvp.presenter.FamilyTaskPresenter;
import growing.familytasks.mvp.view.FamilyTaskView;
import growing.familytasks.sqliteDal.TaskSqliteDal;
import growing.familytasks.widge.InputTaskLinkDialogFragment;
import growing.familytasks.widge.MoneyInputFilter;
import growing.model.AddMoodModel;
import growing.model.MenuModel;
import growing.sqlite.UploadSqliteDAL;
import growing.teachermanage.model.E_Eventbus_Type;
import growing.teachermanage.model.EventBusModel;
import growing.upload.UploadFileServerPath;
import growing.upload.httpupload.HttpUploadManage;
import growing.upload.httpupload.UploadResourcesType;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Implements the adapter, action sheet, voice playback, speech event and focus listener interfaces
 * so that all of these callbacks arrive in this one activity.
 */
public class AddFamilyTaskMainActivity extends ToolBarDefaultActivity implements View.OnClickListener,
        AddTaskImageAdapter.ClickListenerCallBack, MySetColorActionSheet.ActionSheetListener,
        AddTaskFileAdapter.OnItemClickListener, ItemVoicePlay.onItemVoicePlayListener, EventListener, View.OnFocusChangeListener {

    //家庭作业id
    public static final String WORK_ID = "work_id";

    //家庭作业名称
    public static final String UNIT_NAME = "unit_name";
    //是否统计 1 需要 0 不需要
    public static final String IS_STATISTICS = "is_statistics";
    /**
     * Request code for FileSearchingActivity; onActivityResult sends its result to
     * lintSelAccessory.
     */
    private static final int SEL_ACCESSORY_TYPE = 104;  /**选择附件请求码*/
    /**
     * Request code for the image and video picker started through LocalFileBundle.
     */
    private final int ADD_PIC_OR_VIDEO = 109;//添加图片或视频
    private RecyclerView mRecyclerImgView;
    private RecyclerView mRecyclerFileView;
    /**
     * Selected images without the blank placeholder that sits at index 0 of the image adapter;
     * passed back to the picker as the preselection.
     */
    private ArrayList<FileModel> selectImageModels;
    /**
     * Files returned by the file picker; the action sheet refuses to open the picker once this
     * holds 9.
     */
    private ArrayList<FileModel> selectFileModels;
    /**
     * Holds at most one recording, because each new recording clears it before adding.
     */
    private ArrayList<FileModel> selectFileVoiceModels;
    /**
     * Holds at most one link, because each new link clears it before adding.
     */
    private ArrayList<FileModel> selectFileLinkModels;
    private FamilyTaskPresenter familyTaskPresenter;
    private EditText mEtContent;
    private EditText mEtUnit;
    private AddTaskFileAdapter fileAdapter;
    private AddTaskImageAdapter imgAdapter;
    private ItemVoicePlay itemVoicePlay;
    private String workId;
    private String unitName;
    /**
     * 1 shows the statistics row and makes a positive number mandatory on submit; any other value
     * skips that check.
     */
    private int isStatistics;
    private LinearLayout llTitle;
    private TextView mTvUnitName;
    private VoiceConversionLayout mVoiceLayout;
    private VoiceRecordingLayout mVoiceRecordingLayout;
    /**
     * Field that recognised speech is written into; set and cleared by onFocusChange, so it can
     * only ever be mEtContent.
     */
    private EditText mFocusEditText;
    /**
     * Tracks soft keyboard visibility so that onFocusChange can decide whether to show the voice
     * conversion bar.
     */
    private boolean isKeyBord = false;
    /**
     * Text of each field captured when recognition begins, used as a fixed prefix so each new
     * partial result replaces the previous one instead of piling up.
     */
    private HashMap<EditText, String> mHashMap = new HashMap<>();
    /**
     * Used only to delay closing the screen after uploads are queued.
     */
    private Handler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity as the EventListener, so recognition events reach onEvent.
        VoiceConversionUtils.getInstance(this).init(this,this);
        this.setContentView(R.layout.activity_add_family_task_main);
        // initView must run before initData, which writes into mTvUnitName, llTitle and both
        // recycler views found here.
        initView();
        // Creates the presenter that addTaskModel uses when nothing needs uploading.
        initApiCallBack();
        initData();
    }

    private void initView() {
        mEtContent = (EditText) findViewById(R.id.et_content);
        mRecyclerFileView = (RecyclerView) findViewById(R.id.recycler_file_view);
        mRecyclerImgView = (RecyclerView) findViewById(R.id.recycler_img_view);
        mEtUnit = (EditText) findViewById(R.id.et_unit);
        // Input filter on the statistics field, set to allow at most two decimal places.
        MoneyInputFilter moneyInputFilter = new MoneyInputFilter();
        moneyInputFilter.setDecimalLength(2);//最多保留两位小数
        InputFilter[] filters = {moneyInputFilter};
        mEtUnit.setFilters(filters);
        llTitle = (LinearLayout) findViewById(R.id.ll_statistics);
        mTvUnitName = (TextView) findViewById(R.id.tv_unit_name);
        // mTxtTitle and mLlEdit are not declared here; they come from ToolBarDefaultActivity.
        mTxtTitle.setText("完成任务");
        TextView rightTx = new TextView(this);
        rightTx.setText("完成");
        rightTx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rightTx.setTextColor(Color.parseColor("#5AC46C"));

        initVoiceInput();

        // Only the content field gets the focus listener, so voice-to-text never targets the
        // statistics field.
        mEtContent.setOnFocusChangeListener(this);
        SoftKeyBoardListener.setListener(this,  new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                isKeyBord = true;
                // The keyboard can open without a tracked field having focus; in that case the
                // voice bar stays hidden.
                if (mFocusEditText == null) {
                    return;
                }
                mVoiceLayout.showVoiceConversion();
            }

            @Override
            public void keyBoardHide(int height) {
                isKeyBord = false;
                mVoiceLayout.hideVoiceConversion();
            }
        });
        // The toolbar container gets the finish label and this activity as its click listener, so
        // a tap reaches onClick under id ll_edit and submits.
        mLlEdit.addView(rightTx);
        mLlEdit.setGravity(Gravity.CENTER);
        mLlEdit.setOnClickListener(this);
        rightTx.setGravity(Gravity.CENTER);
    }

    /**
     * 初始化语音输入
     */
    private void initVoiceInput() {
        mVoiceLayout = (VoiceConversionLayout)findViewById(R.id.voice_layout);
        // The conversion bar only starts and stops the recognizer; the recognised text comes back
        // through onEvent.
        mVoiceLayout.setLister(new VoiceConversionLayout.OnVoiceConversionLister() {
            @Override
            public void conversionStart() {
                VoiceConversionUtils.getInstance(AddFamilyTaskMainActivity.this).start();
            }

            @Override
            public void conversionStop() {
                VoiceConversionUtils.getInstance(AddFamilyTaskMainActivity.this).stop();
            }
        });

        mVoiceRecordingLayout = (VoiceRecordingLayout)findViewById(R.id.voice_recording_layout);
        mVoiceRecordingLayout.setOnVoiceRecorderCallback(new VoiceRecordingLayout.OnVoiceRecorderCallback() {
            @Override
            public void onVoiceRecordComplete(String voicePath, long second) {
                // Empty paths and zero-length recordings are dropped.
                if (TextUtils.isEmpty(voicePath) || second <= 0) return;
                // The adapter is created in initData, so a recording that finishes earlier is
                // discarded.
                if (fileAdapter==null) return;
                File voiceFile = new File(voicePath);
                FileModel fileModel = new FileModel();
                fileModel.setFileId(UUID.randomUUID().toString());
                fileModel.setFileName(voiceFile.getName());
                fileModel.setFilePath(voicePath);
                fileModel.setVideoTime(second);
                fileModel.setSortType(1);
                // Type 11 maps to accessory type 3 in getAccessoryFileType, so the recording goes
                // into the upload list on submit.
                fileModel.setFileType(11);
                // Clearing first keeps a single recording in the list; the adapter gets the new
                // entry at the top, index 0.
                selectFileVoiceModels.clear();
                selectFileVoiceModels.add(fileModel);
                fileAdapter.addDataModelIndex(fileModel, 0);
            }
        });

    }

    private void initApiCallBack() {
        // Only a successful addHomeWorkSign acts: it posts the task-added event and closes. The
        // error and loading hooks are empty, so a failure leaves the screen open with no message.
        familyTaskPresenter = new FamilyTaskPresenter(this, new FamilyTaskView() {
            @Override
            public void addHomeWorkSign(boolean ispass) {
                if (ispass) {
                    EventBusModel eventbus = new EventBusModel();
                    eventbus.setType(E_Eventbus_Type.添加家庭小任务成功.ordinal());
                    EventBus.getDefault().post(eventbus);
                    finish();
                }
            }

            @Override
            public void onError(String errorMsg) {
            }

            @Override
            public void showLoadingProgressDialog() {
            }

            @Override
            public void showLoadingProgressDialog(String msg) {
            }
        });
    }

    private void initData() {
        selectImageModels = new ArrayList<>();
        selectFileModels = new ArrayList<>();
        selectFileVoiceModels = new ArrayList<>();
        selectFileLinkModels = new ArrayList<>();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerFileView.setLayoutManager(mLayoutManager);
        mRecyclerFileView.setHasFixedSize(true);

        fileAdapter = new AddTaskFileAdapter(this);
        //点击文件
        fileAdapter.setOnItemClickListener(this);
        mRecyclerFileView.setAdapter(fileAdapter);
        //图片适配器
        mRecyclerImgView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerImgView.addItemDecoration(new MyItemDecoration(1, 5));
        imgAdapter = new AddTaskImageAdapter(this);
        mRecyclerImgView.setAdapter(imgAdapter);
        imgAdapter.setCallBack(this);
        // Seeds the image adapter with one blank FileModel at index 0; every later reader of the
        // image list strips index 0 before use.
        FileModel fileModel = new FileModel();
        imgAdapter.initMData(fileModel);
        // 传递参数
        Bundle bundle = this.getIntent().getExtras();
        // With no extras, workId stays null, isStatistics stays 0 and the statistics row keeps the
        // visibility set in the layout.
        if (bundle != null) {
            workId = bundle.getString(WORK_ID, "");
            unitName = bundle.getString(UNIT_NAME, "");
            //获取是否需要统计
            isStatistics = bundle.getInt(IS_STATISTICS, 0);
            mTvUnitName.setText(unitName);
            // When statistics are required, focus moves to the number field so the user fills it
            // first.
            if(isStatistics==1){
                llTitle.setVisibility(View.VISIBLE);
                mEtUnit.setFocusable(true);
                mEtUnit.setFocusableInTouchMode(true);
                mEtUnit.requestFocus();
            }else {
                llTitle.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The toolbar finish button is the only id handled here.
            case R.id.ll_edit:                //完成
                addTaskModel();
                break;
        }
    }

    @Override
    public void removeModelIndex(int index) {
        //删除单个图片
        if (imgAdapter != null) {
            // Rebuilds the selection from the adapter's current list and drops index 0, the blank
            // placeholder; the index argument is not used.
            selectImageModels.clear();
            selectImageModels.addAll(imgAdapter.getMds());
            selectImageModels.remove(0);
        }
    }

    @Override
    public void addClick() {
        showActionSheet(); //选择添加附件
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            // The image picker result replaces the whole selection rather than adding to it.
            case ADD_PIC_OR_VIDEO:
                //图片
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        ArrayList<FileModel> selImgFileModels = bundle.getParcelableArrayList("SEL_FILE_MODEL");
                        if (selImgFileModels != null && selImgFileModels.size() > 0) {
                            selectImageModels.clear();
                            // selectImageModels is filled before the placeholder is inserted, so
                            // it never contains the blank entry while the adapter list does.
                            selectImageModels.addAll(selImgFileModels);
                            selImgFileModels.add(0, new FileModel());
                            imgAdapter.initMDatas(selImgFileModels);
                        } else {
                            // An empty result resets the grid to just the placeholder.
                            selectImageModels.clear();
                            FileModel fileModel = new FileModel();
                            ArrayList<FileModel> ms = new ArrayList<>();
                            ms.add(fileModel);
                            imgAdapter.initMDatas(ms);
                        }
                    }
                }
                break;
            // Handled whatever resultCode is; lintSelAccessory only checks that data is not null.
            case SEL_ACCESSORY_TYPE://附件走这里
                lintSelAccessory(data);
                break;
        }
    }

    /**
     * Rebuilds the file adapter in a fixed order: recording, then link, then picked files. With
     * one recording, one link and two files the list is recording, link, file1, file2, and
     * addTaskModel numbers them 1 to 4 in that order.
     */
    private void lintSelAccessory(@Nullable Intent data) {
        if (null != data) {
            Bundle bundle = data.getExtras();
            if (null != bundle) {
                ArrayList<FileModel> defaultModels = bundle.getParcelableArrayList("SEL_FILE_MODEL");
                selectFileModels.clear();
                selectFileModels.addAll(defaultModels);
                ArrayList<FileModel> selectAllModels = new ArrayList<>();
                selectAllModels.addAll(selectFileVoiceModels);// 语音文件
                selectAllModels.addAll(selectFileLinkModels);// 链接文件
                selectAllModels.addAll(defaultModels);// 选择的文件
                if (null != fileAdapter) {
                    fileAdapter.initMDatas(selectAllModels);
                }
            }
        }
    }


    @Override
    public void onDismiss(MySetColorActionSheet mySetColorActionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(MySetColorActionSheet mySetColorActionSheet, MenuModel menuModel) {
        // MenuIcon values 0 to 3 pick images, files, a recording or a link, in the order the cases
        // handle them.
        switch (menuModel.MenuIcon) {
            case 1: //选择文件
                // The limit of 9 counts only picked files; the recording and the link are not
                // included.
                if (selectFileModels != null && selectFileModels.size() >= 9) {
                    BaseApplication.showStringMsgToast("最多添加9个附件");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("SEL_FILE_SIZE", 100); //选择所有
                bundle.putInt("SEL_FILE_MAX_NUM", 9);//最多选择9条
                if (fileAdapter != null) {
                    // Sends the current file selection so the picker can show it as already
                    // chosen.
                    bundle.putParcelableArrayList("sel_file_sel_models", selectFileModels);
                }
                Intent mainIntent = new Intent(this, FileSearchingActivity.class)
                        .putExtras(bundle);
                this.startActivityForResult(mainIntent, SEL_ACCESSORY_TYPE);
                break;
            case 2://添加语音
                // A second recording is refused until the first one is removed through removeItem.
                if (selectFileVoiceModels!=null&&selectFileVoiceModels.size()>=1){
                    BaseApplication.showStringMsgToast("最多添加1个语音");
                    return;
                }
                // Showing the recording layout is all that happens here; the finished recording
                // arrives through onVoiceRecordComplete.
                mVoiceRecordingLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                if (selectFileLinkModels!=null&&selectFileLinkModels.size()>=1){
                    BaseApplication.showStringMsgToast("最多添加1个链接");
                    return;
                }
                InputTaskLinkDialogFragment fragment = new InputTaskLinkDialogFragment();
                fragment.setInputTaskLinkListener(new InputTaskLinkDialogFragment.OnInputTaskLinkListener() {
                    @Override
                    public void inputTaskLink(String title, String url) {
                        // An empty URL is ignored; an empty title falls back to showing the URL as
                        // the name.
                        if (TextUtils.isEmpty(url)) return;
                        if (fileAdapter==null) return;
                        FileModel fileModel = new FileModel();
                        fileModel.setFileId(UUID.randomUUID().toString());
                        fileModel.setFileName(TextUtils.isEmpty(title)?url:title);
                        fileModel.setFilePath(url);
                        fileModel.setSortType(1);
                        // Type 12 maps to accessory type 2, so on submit the link goes into
                        // noUploadFile and its URL is sent unchanged.
                        fileModel.setFileType(12);
                        selectFileLinkModels.clear();
                        selectFileLinkModels.add(fileModel);
                        fileAdapter.addDataModelIndex(fileModel, 0);
                    }
                });
                fragment.show(getSupportFragmentManager(), "linkDialogFragment");
                break;
            case 0: //选择图片
                // Opens the media picker with the current selection and a limit of 50; the result
                // comes back under ADD_PIC_OR_VIDEO.
                new LocalFileBundle.LocalFileBundleBuilder()
                        .setRequestCode(ADD_PIC_OR_VIDEO)// 返回
                        .setActivity(AddFamilyTaskMainActivity.this) //activity
                        .setSelFileNum(50) //设置选择的文件数
                        .setFileModels(selectImageModels)  //已选择的文件
                        .setLoaderType(0).setSelFileNum(50)
                        .setIsShowCut(false)
                        .build().startActivityForResult();

                break;
        }
    }

    /**
     * Checks the input, builds the sign model and its attachment list, then either submits it at
     * once or queues uploads and closes the screen after a delay.
     */
    private void addTaskModel() {
        String content = mEtContent.getText().toString().trim();
        String unit = mEtUnit.getText().toString().trim();

        // With statistics on, empty input is rejected, then any value not above zero. For example
        // "0.00" parses to 0.0 and is refused.
        if(isStatistics==1){
            if (TextUtils.isEmpty(unit)) {
                BaseApplication.showStringMsgToast("统计信息不能为空");
                return;
            }
            if (Double.valueOf(unit)<=0) {
                BaseApplication.showStringMsgToast("统计数据应大于0");
                return;
            }
        }

        // Content is checked after the statistics field, so only the first failing check shows a
        // message.
        if (TextUtils.isEmpty(content)) {
            BaseApplication.showStringMsgToast("内容不能为空");
            return;
        }

        //内容Id
        String dynamicId = UUID.randomUUID().toString();
        //内容model
        AddHomeworkSignModel modelMain = new AddHomeworkSignModel();
        modelMain.setId(dynamicId);
        modelMain.setWorkId(workId);
        // The emptiness check uses trimmed text, but the untrimmed text is what gets stored.
        modelMain.setContent(mEtContent.getText().toString());
        modelMain.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
        //如果需要统计设置统计数据
        if(isStatistics==1){
            modelMain.setStatisticsValue(Double.valueOf(unit));
        }
        modelMain.setSignTime(DateUtils.getCurrentTime());
        modelMain.setAdderId(GlobalVariable.getGlobalVariable().getCurrentUserId());
        // hi:附件列表
        ArrayList<growing.familytasks.mvp.model.FileModel> lists = new ArrayList<>();
        // 不需要上传附件集合用于存放不需要传的附件（链接文件）
        ArrayList<growing.familytasks.mvp.model.FileModel> noUploadFile = new ArrayList<>();
        // 附件处理
        if (null != fileAdapter) {
            List<FileModel> listAccessory = fileAdapter.getMds();
            // One counter runs across both branches, so links and uploaded files share a single
            // sequence in adapter order.
            int num = 1;
            for (FileModel fileModel : listAccessory) {
                int accType = getAccessoryFileType(fileModel.getFileType());
                // Only links (accessory type 2) skip uploading; files, videos, recordings and
                // unmapped types are all uploaded.
                if (accType != 2) {
                    growing.familytasks.mvp.model.FileModel model = new growing.familytasks.mvp.model.FileModel();
                    model.setId(fileModel.getFileId());
                    model.setDynamicId(dynamicId);
                    model.setFileName(fileModel.getFileName());
                    model.setFilePath(fileModel.getFilePath());
                    model.setFileType(accType);
                    // File length and duration are long values narrowed to int here.
                    model.setFileSize((int) fileModel.getFileLength());
                    model.setFileSecond((int) fileModel.getVideoTime());
                    model.setFileWidth(fileModel.getWidth());
                    model.setFileHeight(fileModel.getHeight());
                    model.setOrderNum(num++);
                    lists.add(model);
                }else {
                    growing.familytasks.mvp.model.FileModel model = new growing.familytasks.mvp.model.FileModel();
                    model.setId(fileModel.getFileId());
                    model.setDynamicId(dynamicId);
                    model.setFileName(fileModel.getFileName());
                    model.setFilePath(fileModel.getFilePath());
                    model.setFileType(accType);
                    model.setOrderNum(num++);
                    noUploadFile.add(model);
                }
            }
        }
        // 图片/视频处理
        if (null != imgAdapter) {
            ArrayList<FileModel> imgListData = imgAdapter.getMds();
            if (null != imgListData && imgListData.size() > 0) {
                ArrayList<FileModel> imgList = new ArrayList<>();
                // Works on a copy so that removing placeholder index 0 leaves the adapter's list
                // untouched.
                imgList.addAll(imgListData);
                imgList.remove(0);
                // Image numbering starts again at 1, so an image can share an orderNum with an
                // attachment: two attachments get 1 and 2, and three images get 1, 2 and 3.
                int num = 1;
                for (FileModel fileModel : imgList) {
                    growing.familytasks.mvp.model.FileModel model = new growing.familytasks.mvp.model.FileModel();
                    model.setId(fileModel.getFileId());
                    model.setDynamicId(dynamicId);
                    // Images are named with a fresh UUID instead of their original file name.
                    model.setFileName(UUID.randomUUID().toString());
                    model.setFilePath(fileModel.getFilePath());
                    model.setFileType(getAccessoryFileType(fileModel.getFileType()));
                    model.setFileSize((int) fileModel.getFileLength());
                    model.setFileSecond((int) fileModel.getVideoTime());
                    model.setFileWidth(fileModel.getWidth());
                    model.setFileHeight(fileModel.getHeight());
                    model.setOrderNum(num++);
                    lists.add(model);
                }
            }
        }



        // Nothing to upload: links alone, or an empty list, are sent straight through the
        // presenter, and the screen closes only when addHomeWorkSign reports success.
        if (lists.size() == 0) {//没有要上传的文件

            if (noUploadFile.size()>0){
                lists.addAll(noUploadFile);
            }
            if (null != familyTaskPresenter) {
                modelMain.setFileList(lists);
                familyTaskPresenter.addHomeWorkSign(modelMain);
            }
        } else {//存在要上传的文件
            //封装 增加心情model
            AddMoodModel addMoodModel = new AddMoodModel();
            // The addType here and the type passed to addHomeMoodFileInfo below are both 14.
            addMoodModel.addType = 14;
            addMoodModel.albumId ="";
            addMoodModel.content = "";
            addMoodModel.moodId =dynamicId;
            addMoodModel.studentId =GlobalVariable.getGlobalVariable().getCurrentChildId();
            addMoodModel.userId= GlobalVariable.getGlobalVariable().getCurrentUserId();

            //封装上传文件
            ArrayList<UploadFileModel> uploadFileModels = new ArrayList<>();
            for (growing.familytasks.mvp.model.FileModel fileModel : lists) {
                UploadFileModel uploadModel = new UploadFileModel(fileModel.getFilePath().replace("file://", ""));
                uploadModel.setBatchdId(dynamicId);

                // Each file gets a fresh server id, which later replaces the attachment's id in
                // the submitted model.
                String serverId = UUID.randomUUID().toString();
                uploadModel.setServerId(serverId);

                uploadModel.setUploadUrl(FileUploadMethod.UploadCarveFileFormatUrl());

                //上传的路径   extensionFile-要上传的文件后缀名
                uploadModel.setServerSavePath(UploadFileServerPath.pathTask + serverId + "." + uploadModel.getExtensionFile());
                // Only accessory type 1 is flagged as video.
                uploadModel.setIsVideo(fileModel.getFileType() == 1);
                uploadModel.setIsWaitWifi("0");
                uploadModel.setFileType(fileModel.getFileType());

                //替换成上传路径
                fileModel.setId(uploadModel.getServerId());
                fileModel.setFilePath(uploadModel.getServerSavePath());
                uploadFileModels.add(uploadModel);
            }

            // Links are added after the uploaded files, so in the final list they come last
            // whatever their orderNum.
            if (noUploadFile.size()>0){
                lists.addAll(noUploadFile);
            }

            modelMain.setFileList(lists);

            // On this path the presenter is not called; the upload info and the sign model are
            // saved through the two DAL classes, the sign model keyed by dynamicId.
            UploadSqliteDAL uploadSqliteDAL = new UploadSqliteDAL(this);
            uploadSqliteDAL.addHomeMoodFileInfo(addMoodModel, uploadFileModels, 14);
            TaskSqliteDal taskSqliteDal = new TaskSqliteDal(this);
            taskSqliteDal.addHomeWorkModel(modelMain,dynamicId);

            //添加到上传服务列表
            HttpUploadManage.getInstance(this).addUploadThread(uploadFileModels, dynamicId, UploadResourcesType.家庭小任务);
            //延迟关闭页面
            if (mHandler!=null){
                showLoadingDialog("正在上传请稍后");
                // After a fixed 2000 ms the dialog closes, an in-progress event carrying workId is
                // posted, and the screen finishes, whether or not the uploads have finished.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeLoadingDialog();
                        //本地更新
                        EventBusModel eventbus = new EventBusModel();
                        eventbus.setType(E_Eventbus_Type.家庭小任务签到上传中.ordinal());
                        eventbus.setId(workId);
                        EventBus.getDefault().post(eventbus);

                        finish();
                    }
                }, 2000);
            }else {
                finish();
            }
        }
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        try {
            if(name.equals("asr.loaded")||name.equals("asr.unloaded")||name.equals("asr.ready")){

            }else if(name.equals("asr.begin")){
                mHashMap.put(mFocusEditText,mFocusEditText.getText().toString());
            }else if(name.equals("asr.end")){

            }else if(name.equals("asr.partial")){
                RecogResult recogResult = RecogResult.parseJson(params);
                if(recogResult!=null){
                    String[] results_recognition = recogResult.getResultsRecognition();
                    if (mFocusEditText!=null){
                        if(recogResult.isFinalResult()){
                            mFocusEditText.setText(mHashMap.get(mFocusEditText)+results_recognition[0]);
                            // Moves the cursor to the end because setText otherwise leaves it at
                            // the start.
                            mFocusEditText.setSelection(mFocusEditText.getText().length());
                            mHashMap.put(mFocusEditText,mFocusEditText.getText().toString());
                        }else if(recogResult.isPartialResult()){
                            mFocusEditText.setText(mHashMap.get(mFocusEditText)+results_recognition[0]);
                            mFocusEditText.setSelection(mFocusEditText.getText().length());
                        }else if(recogResult.isNluResult()){

                        }
                    }
                }
            }else if(name.equals("asr.finish")||name.equals("asr.long-speech.finish")){

            }else if(name.equals("asr.exit")){
                // When a session ends, recognition restarts if the voice button is still held down
                // and pauses if it is not, so speech keeps being recognised for as long as the
                // button is held.
                if (!mVoiceLayout.isDown()){
                    VoiceConversionUtils.getInstance(this).onPuse();
                }
                if (mVoiceLayout.isDown()){
                    VoiceConversionUtils.getInstance(this).start();
                }
            }else if(name.equals("asr.volume")){

            }else if(name.equals("asr.audio")){

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        try {
            // On gaining focus the field becomes the speech target; the conversion bar is shown
            // only if the keyboard is already up, otherwise its box is hidden.
            if (hasFocus){
                mFocusEditText = (EditText)v;
                if (isKeyBord){
                    mVoiceLayout.showVoiceConversion();
                }else {
                    mVoiceLayout.hideVoiceConversionBox();
                }
            }else {
                mFocusEditText = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    // 选择添加附件
    public void showActionSheet() {
        // Menu entries come from MenuDAL.getTaskMenu, and their MenuIcon values drive
        // onOtherButtonClick.
        ArrayList<MenuModel> menuList = MenuDAL.getTaskMenu();
        MySetColorActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getResources().getString(R.string.string_cancel))
                .setOtherButtonTitles(menuList)
                .setCancelableOnTouchOutside(true)
                .setListener(this)
                .show();
        setTheme(R.style.ActionSheetStyleIOS7);
    }

    @Override
    public void clickIndexFile(int index, ArrayList<FileModel> listFile) {

    }

    @Override
    public void removeItem(int index, String key) {//delete file
        mRecyclerFileView.setAdapter(fileAdapter);
        fileAdapter.notifyDataSetChanged();
        if (selectFileModels != null && selectFileModels.size() > 0) {
            for (int i = 0; i < selectFileModels.size(); i++) {//删除已保存的文件数据
                if (key.equals(selectFileModels.get(i).getFileId())) {
                    selectFileModels.remove(i);
                    break;
                }
            }
        }
        if (selectFileLinkModels != null && selectFileLinkModels.size() > 0) {
            for (int i = 0; i < selectFileLinkModels.size(); i++) {// 删除链接
                if (key.equals(selectFileLinkModels.get(i).getFileId())) {
                    selectFileLinkModels.remove(i);
                    break;
                }
            }
        }

        if (selectFileVoiceModels != null && selectFileVoiceModels.size() > 0) { // 删除语音
            for (int i = 0; i < selectFileVoiceModels.size(); i++) {
                if (key.equals(selectFileVoiceModels.get(i).getFileId())) {
                    selectFileVoiceModels.remove(i);
                    break;
                }
            }
        }

    }

    @Override
    public void itemFileClickCallBack(FileModel model) {

    }

    @Override
    public void onPause() {
        // Stops any playing recording when the screen leaves the foreground.
        super.onPause();
        //语音播放暂停处理
        if (itemVoicePlay != null) {
            itemVoicePlay.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops playback and drops the player so it does not outlive the screen.
        super.onDestroy();
        //语音资源处理
        if (itemVoicePlay != null) {
            itemVoicePlay.stop();
            itemVoicePlay = null;
        }
    }

    /**
     * 清除 fileAdapter 中所有语音播放状态
     */
    @Override
    public void clearAllVoicePlay() {
        if (null != fileAdapter) {
            fileAdapter.clearAllVoicePlay();
        }
    }

    @Override
    public void startVoicePlay(String fileId) {
        if (null != fileAdapter) {
            fileAdapter.startAccessoryVoicePlay(fileId);
        }
    }

    @Override
    public void stopVoicePlay(String fileId) {
        if (null != fileAdapter) {
            fileAdapter.stopAccessoryVoicePlay(fileId);
        }
    }

    @Override
    public void voiceItemPlayCallBack(FileModel fileModel) {
        if (fileModel == null) {
            return;
        }
        if (null == itemVoicePlay) {
            itemVoicePlay = new ItemVoicePlay();
            itemVoicePlay.setItemVoicePlayListener(this);
            itemVoicePlay.setSourceId(fileModel.getFileId());
            itemVoicePlay.setSourceUrl(fileModel.getFilePath());
            itemVoicePlay.setVoicePlay(fileModel.isVoicePlay());
        } else {
            itemVoicePlay.setSourceId(fileModel.getFileId());
            itemVoicePlay.setSourceUrl(fileModel.getFilePath());
            itemVoicePlay.setVoicePlay(fileModel.isVoicePlay());
        }
        itemVoicePlay.voicePlay();
    }


    /**
     * 文件类型
     */
    private int getAccessoryFileType(int model) {
        int type = 1;
        switch (model) {
            case 0:
                type = 0;// 文件
                break;
            case 1:
                type = 1;// 视频
                break;
            case 12:
                type = 2;// 链接
                break;
            case 11:
                type = 3;// 语音
                break;
            default:
                type = 4;
                break;
        }
        return type;
    }
    /**
     * Holds the activity through a WeakReference and does no message handling of its own; it only
     * passes messages to the superclass.
     */
    private static class MyHandler extends Handler {
        WeakReference<AppCompatActivity> weakReference;
        MyHandler(AppCompatActivity mAppCompatActivity){
            weakReference = new WeakReference<>(mAppCompatActivity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
