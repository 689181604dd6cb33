/*
 * Lets the user write a share for a parent-child task, pick up to the number of files passed to
 * the media picker, and publish it. The task id and name arrive as intent extras and the picked
 * files live in the grid adapter, which the picker result refills and publishing reads. With files
 * attached, publishing builds an upload record, stores it in SQLite, queues it with HttpUploadDAL,
 * and closes the screen three seconds later. With no files, it posts the share as JSON and closes
 * only after the server confirms.
 */
package growing.parentchildtask.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrovio.R;
import com.eldevio.common.model.FileModel;
import com.eldevio.common.utils.ClickUtils;
import com.eldevio.medialibrary.LocalFileBundle;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.GetExtensionName;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.KeyBoardUtils;
import growing.common.Theme.ToolBarActivity;
import growing.common.image.PhoneImageModel;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.recyclerview.MyItemDecoration;
import growing.model.AddMoodModel;
import growing.model.AddPhotoModel;
import growing.model.SocketUploadFileModel;
import growing.parentchildtask.adapter.ChildTaskShareSelPhotosAdapter;
import growing.parentchildtask.method.ParentChildTaskMethod;
import growing.parentchildtask.model.AddSharePhotoModel;
import growing.parentchildtask.model.AddTaskShareModel;
import growing.sqlite.UploadSqliteDAL;
import growing.teachermanage.model.E_Eventbus_Type;
import growing.teachermanage.model.EventBusModel;
import growing.upload.UploadFileServerPath;
import growing.upload.httpupload.HttpUploadDAL;
import growing.upload.httpupload.UploadResourcesType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.entity.StringEntity;

/**
 * Relies on ToolBarActivity for mTxtTitle, mLlEdit and the loading dialog methods; either toolbar
 * view may be null, so both are checked before use.
 */
public class ChildTaskShareActivity extends ToolBarActivity implements View.OnClickListener {

    private static final String TAG = ChildTaskShareActivity.class.getName();
    private TextView mTxtRelease;
    private EditText mEditTask;
    private TextView mTxtTaskName;
    private ImageView mImgSelPhotos;
    private RecyclerView mRecyclerView;
    private ChildTaskShareSelPhotosAdapter mSelPhotosAdapter;
    /**
     * Request code for the media picker; onActivityResult reads a result only when its code
     * matches this value.
     */
    private static final int TYPE_SEL = 100;//选择图片请求码
    /**
     * Intent extra keys that a caller must set; initData reads both, and either may be absent.
     */
    public static final String
            TASK_ID = "task_id",
            TASK_NAME = "task_name";
    /**
     * Both stay null when the intent carries no extras; mTaskId is then sent as a null task id.
     */
    private String mTaskId,//任务id
            mTaskName;//任务名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_child_task_share);
        initViews();
        initData();
    }

    private void initViews() {
        // Falls back to a fixed Chinese caption when the activity has no title.
        if (mTxtTitle != null)
            mTxtTitle.setText(getTitle() == null ? "记录一下" : getTitle().toString());

        // The publish label is built in code and added to the toolbar container, so the click is
        // handled on mLlEdit (R.id.ll_edit) and not on the label.
        if (mLlEdit != null) {
            mTxtRelease = new TextView(this);
            mTxtRelease.setText("发布");
            mTxtRelease.setTextColor(Color.parseColor("#333333"));
            mTxtRelease.setGravity(Gravity.CENTER);
            mTxtRelease.setTextSize(14);
            mLlEdit.addView(mTxtRelease);
            mLlEdit.setGravity(Gravity.CENTER);
            mLlEdit.setOnClickListener(this);
        }

        // These lookups assume the layout defines all four ids; the photo button and the publish
        // container share the single onClick handler below.
        mEditTask = (EditText) findViewById(R.id.edit_task_share);
        mTxtTaskName = (TextView) findViewById(R.id.txt_the_day_task_name);
        mImgSelPhotos = (ImageView) findViewById(R.id.img_sel_photos);
        mImgSelPhotos.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mTaskId = bundle.getString(TASK_ID);
            mTaskName = bundle.getString(TASK_NAME);
            // The name banner is set only for a non-empty name, e.g. "Reading" shows as "# Reading
            // #"; otherwise the layout text stays.
            if(mTaskName != null && !mTaskName.isEmpty()){
                mTxtTaskName.setText("# " + mTaskName + "" + " #");
            }
        }
        // Created once here and used by the picker launch, the picker result and publishing, so
        // initData must run before any click.
        mSelPhotosAdapter = new ChildTaskShareSelPhotosAdapter(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mSelPhotosAdapter);
        // Shows the picked files three per row; the decoration receives 1 and 3 as its arguments.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.addItemDecoration(new MyItemDecoration(1, 3));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_edit://发布
                // When ClickUtils.isFastDoubleClick returns true for this id, the tap is dropped
                // before postShare runs.
                if (ClickUtils.isFastDoubleClick(R.id.ll_edit)){
                    return;
                }
                postShare();
                break;
            case R.id.img_sel_photos://选择照片
                goToSelPhotos();
                break;
        }
    }

    /**
     * 返回信息接收
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or unrelated results leave the current selection untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TYPE_SEL) {
                if(data != null) {
                    Bundle extras = data.getExtras();
                    //新获取 start
                    ArrayList<PhoneImageModel> photos = (ArrayList<PhoneImageModel>) extras.getSerializable("SelPhotos");
                    if (photos != null && photos.size() > 0) {
                        // Clears the adapter before adding, so the new result replaces the old
                        // selection instead of appending to it.
                        mSelPhotosAdapter.delItems(); // 清空
                        mSelPhotosAdapter.addModels(photos); // 添加
                    } else {//旧获取 end
                        // Each FileModel is converted to a PhoneImageModel; if this list is also
                        // empty, the adapter keeps its old items.
                        ArrayList<FileModel> models = extras.getParcelableArrayList("SEL_FILE_MODEL");
                        ArrayList<PhoneImageModel> tempModels = new ArrayList<>();
                        if(models != null && models.size() > 0){
                            for(FileModel model : models){
                                PhoneImageModel phoneImageModel = new PhoneImageModel();
                                phoneImageModel.setId(model.getFileId());
                                phoneImageModel.setName(model.getFileName());
                                phoneImageModel.setPhotoPath(model.getFilePath());
                                phoneImageModel.setThumbnail(model.getThumbnail());
                                // Only fileType 1 counts as video; any other type, e.g. 2, gives
                                // isVideo 0 and fileType 0.
                                phoneImageModel.setIsVideo(model.getFileType() == 1 ? 1 : 0);
                                phoneImageModel.setFileSize(model.getFileLength());
                                phoneImageModel.setFileType(model.getFileType() == 1 ? 1 : 0);
                                tempModels.add(phoneImageModel);
                            }
                            mSelPhotosAdapter.delItems(); // 清空
                            mSelPhotosAdapter.addModels(tempModels); // 添加

                        }
                    }
                }
            }
        }
    }

    /*选择照片*/
    private void goToSelPhotos() {
        // Passes the current selection back to the picker as FileModels, so already chosen items
        // can be shown as selected; with nothing chosen the list is empty.
        ArrayList<FileModel> models = new ArrayList<>();
        ArrayList<PhoneImageModel> photoModels = mSelPhotosAdapter.getItemModels();
        if(photoModels != null && photoModels.size() > 0){
            for(int i = 0; i < photoModels.size(); i++){
                PhoneImageModel phoneImageModel = photoModels.get(i);
                FileModel fileModel = new FileModel();
                fileModel.setFileId(phoneImageModel.getId());
                fileModel.setFilePath(phoneImageModel.getPhotoPath());
                fileModel.setFileName(phoneImageModel.getName());
                fileModel.setFileType(phoneImageModel.getFileType());
                fileModel.setThumbnail(phoneImageModel.getThumbnail());
                models.add(fileModel);
            }
        }
        // Launches the picker with loader type 1, a selection count of 9 and TYPE_SEL, so the
        // result comes back to onActivityResult.
        LocalFileBundle bundle = new LocalFileBundle.LocalFileBundleBuilder()
                .setActivity(this)
                .setFileModels(models)
                .setLoaderType(1)
                .setSelFileNum(9)
                .setRequestCode(TYPE_SEL)
                .build();
        bundle.startActivityForResult();
    }

    /*发布*/
    private void postShare() {

        // Text is trimmed, so whitespace-only input counts as empty for the check in the no-file
        // branch.
        String content = mEditTask.getText().toString().trim();

        // Hides the soft keyboard before any toast or dialog appears.
        KeyBoardUtils.closeKeybord(mEditTask, this);/*暂时关闭软键盘*/

        if (mSelPhotosAdapter != null) {
            // Publishing reads getModels (AddPhotoModel) while the picker launch reads
            // getItemModels (PhoneImageModel); both come from the same adapter.
            ArrayList<AddPhotoModel> photoModels = mSelPhotosAdapter.getModels();
            ArrayList<AddSharePhotoModel> sharePhotoModels = new ArrayList<>();
            // With files attached, the share goes through the upload queue and the text may be
            // empty; the empty-text check applies only to the branch without files.
            if (photoModels != null && photoModels.size() > 0) {
                // One mood id ties the upload record, each file and the SQLite share rows
                // together.
                String mood_id = UUID.randomUUID().toString();
                String mood_path = UploadFileServerPath.pathChildTaskPhotos;
                AddMoodModel mood = new AddMoodModel();//说说实体类
                mood.moodId = mood_id;
                mood.addType = 12;
                // Files are keyed by their own generated fileId, so two picks of the same path
                // still give two entries.
                mood.fileList = new ConcurrentHashMap<>();
                if(photoModels != null && photoModels.size() > 0) {
                    for (AddPhotoModel photo : photoModels) {
                        AddSharePhotoModel sharePhotoModel = new AddSharePhotoModel();
                        SocketUploadFileModel socketUploadFileModel = new SocketUploadFileModel();
                        socketUploadFileModel.moodid = mood_id;
                        socketUploadFileModel.fileName = photo.getPhotoName();
                        socketUploadFileModel.fileSeize = photo.getFileSize();
                        socketUploadFileModel.localpath = photo.getPhotoPath();

                        // The server name always ends in ".jpg": e.g. if the helper returns "png",
                        // ".png" fails the check and is replaced, giving fileId + ".jpg".
                        String extensionName = GetExtensionName.getExtensionName(photo.getPhotoName());
                        extensionName = "." + extensionName;
                        if (!extensionName.equals(".jpg"))//如果是不是以jpg结尾
                            extensionName = ".jpg";//赋值后缀名
                        // A fresh UUID per file serves as map key, upload file id, share photo id
                        // and server file name stem.
                        socketUploadFileModel.fileId = UUID.randomUUID().toString();
                        socketUploadFileModel.serverName = socketUploadFileModel.fileId + extensionName;
                        socketUploadFileModel.serverpath = mood_path;
                        socketUploadFileModel.uploadFileType = 0;  //普通文件
                        socketUploadFileModel.uploadtype = 12;
                        socketUploadFileModel.longitude = photo.getLongitude();
                        socketUploadFileModel.latitude = photo.getLatitude();
                        mood.fileList.put(socketUploadFileModel.fileId, socketUploadFileModel);

                        sharePhotoModel.setLatitude(photo.getLatitude());
                        sharePhotoModel.setLongitude(photo.getLongitude());
                        sharePhotoModel.setPhotoId(socketUploadFileModel.fileId);
                        sharePhotoModel.setPhotoName(photo.getPhotoName());
                        sharePhotoModel.setShootDate(photo.getShootDate());
                        // The server path is computed before upload, e.g. pathChildTaskPhotos +
                        // "<fileId>.jpg", so the share row already points where the file will
                        // land.
                        sharePhotoModel.setPhotoPath(mood_path + socketUploadFileModel.serverName);

                        sharePhotoModels.add(sharePhotoModel);
                    }
                }

                // Stored as a one-element list because addLocalChildTaskSahreModels takes a list.
                ArrayList<AddTaskShareModel> shareModels = new ArrayList<>();
                AddTaskShareModel shareModel = new AddTaskShareModel();
                shareModel.setShareId(UUID.randomUUID().toString());
                shareModel.setContent(content);
                shareModel.setTaskId(mTaskId);
                shareModel.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
                shareModel.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
                shareModel.setPhotoList(sharePhotoModels);
                shareModels.add(shareModel);
                // Saves the upload record and the share rows, linked by mood_id and type 12, then
                // queues the upload; the order is kept so the local rows exist when the queue
                // starts.
                UploadSqliteDAL uploadSqliteDAL = new UploadSqliteDAL(this);
                uploadSqliteDAL.addLocalUploadSrc(mood);//添加到本地缓存中
                uploadSqliteDAL.addLocalChildTaskSahreModels(shareModels, 12, mood_id);//添加到本地SQLite中
                HttpUploadDAL.addUploadMoodInfo(this, mood, false, UploadResourcesType.亲子任务);
                showLoadingDialog("正在上传请稍后...");
                // The screen does not wait for the upload; the dialog closes and the activity
                // finishes after three seconds.
                showWaitingDialog();
            }else{
                // A share with neither files nor text is rejected with a toast and nothing is
                // sent.
                if(content.isEmpty()) {
                    BaseApplication.showStringMsgToast("分享内容不能为空");
                    return;
                }
                AddTaskShareModel shareModel = new AddTaskShareModel();
                shareModel.setShareId(UUID.randomUUID().toString());
                shareModel.setContent(content);
                shareModel.setTaskId(mTaskId);
                shareModel.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
                shareModel.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
                shareModel.setPhotoList(new ArrayList<AddSharePhotoModel>());

                // Text-only shares skip the upload queue and are posted straight to the server
                // with an empty photo list.
                String url = ParentChildTaskMethod.postAddTaskShare();

                Gson gson = new Gson();
                String strJson = gson.toJson(shareModel);
                RequestParams params = new RequestParams();
                try {
                    // The body is the Gson JSON of the share sent as UTF-8; if encoding fails, the
                    // exception is printed and the request is still sent.
                    params.setBodyEntity(new StringEntity(strJson, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                new HttpUtil().sendSignPostAsyncRequest(url, params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadingDialog("正在加载...");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        closeLoadingDialog();

                        // Re-enables the publish container whether the server accepts or rejects
                        // the share.
                        mLlEdit.setEnabled(true);

                        try {
                            // Success needs both responseStatus 1 and data equal to "true"; any
                            // other status or data shows the failure toast and keeps the screen
                            // open.
                            HttpResultModel model = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                            if (model.getResponseStatus() == 1) {
                                if (model.getData().equals("true")) {
                                    EventBusModel eventBusModel = new EventBusModel();
                                    // Posts an EventBus event typed by the refresh enum's ordinal,
                                    // so subscribers can reload the task list before this screen
                                    // finishes.
                                    eventBusModel.setType(E_Eventbus_Type.亲子任务下拉刷新.ordinal());
                                    EventBus.getDefault().post(eventBusModel);
                                    BaseApplication.showStringMsgToast("分享成功");
                                    finish();
                                } else
                                    BaseApplication.showStringMsgToast("分享失败");
                            }else {
                                BaseApplication.showStringMsgToast("分享失败");
                                Log.d(TAG, "onSuccess: 错误回调"+model.getData().toString() );
                            }
                        } catch (JsonSyntaxException | NullPointerException e) {
                            e.printStackTrace();
                            BaseApplication.showStringMsgToast("分享失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Network failure re-enables publishing and shows the network error toast;
                        // the screen stays open so the user can retry.
                        mLlEdit.setEnabled(true);
                        Log.d(TAG, "onFailure: Error"+e.toString()+ "  " + s.toString());
                        BaseApplication.showErrorNetworkToast();
                    }
                });
            }
        }
    }

    /**
     * 请等待上传...；3秒后关闭弹框并退出页面
     */
    private void showWaitingDialog() {
        // Waits on a background thread so the UI thread is not blocked during the three-second
        // pause.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    // Closing the dialog and finishing must run on the UI thread; if the sleep is
                    // interrupted, neither happens.
                    ChildTaskShareActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeLoadingDialog();
                            finish();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
