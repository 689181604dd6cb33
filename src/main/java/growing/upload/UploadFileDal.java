/*
 * Sends queued uploads of several kinds (yearbook pages and videos, workbook files, class blogs,
 * moods, parental letters, dynamic albums, parent-child task shares and family tasks) to the
 * server. Each public entry takes a queue id and reads the pending record for that id from a local
 * SQLite store. It turns the record into a UTF-8 JSON body with Gson and posts it asynchronously
 * through HttpUtil. When the reply has status 1, and for most kinds data "true", the callback
 * deletes the local record and posts an EventBus event for the screens that listen. Two kinds
 * chain a second request: workbook files go on to a file intro update when one is queued, and
 * dynamic album edits go on to a privacy update. In both chains the local record is removed only
 * after the second call succeeds.
 */
package growing.upload;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.eldevio.common.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.EventData;
import growing.common.HttpUtil;
import growing.common.method.DynamicAlbumMethod;
import growing.common.method.HomeAlbumMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.MindMethod;
import growing.common.method.WorkBookMethod;
import growing.common.method.YearbookMethod;
import growing.familytasks.mvp.FamilyTaskMethod;
import growing.familytasks.mvp.model.AddHomeworkSignModel;
import growing.familytasks.sqliteDal.TaskSqliteDal;
import growing.home.dynamicalbum.model.AddDynamicAlbumModel;
import growing.home.studentBlog.model.AddBlogModel;
import growing.model.AddFileIntroModel;
import growing.model.AddHomeMoodModel;
import growing.model.AddWorkbookFileModel;
import growing.model.AddYearbookInfoModel;
import growing.model.DynamicModel;
import growing.model.EventCommonModel;
import growing.model.HomeDynamicModel;
import growing.parentaldiary.method.ParentalDiaryMethod;
import growing.parentaldiary.model.AddLetterModel;
import growing.parentchildtask.method.ParentChildTaskMethod;
import growing.parentchildtask.model.AddTaskShareModel;
import growing.sqlite.UploadSqliteDAL;
import growing.teachermanage.model.E_Eventbus_Type;
import growing.teachermanage.model.EventBusModel;
import growing.yearbook.model.E_PageType;
import growing.yearbook.model.PageFileModel;
import growing.yearbook.model.UpdateYearbookPhotoModel;
import growing.yearbook.sqlite.YearBookSqliteDAL;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;

/**
 * 描述:上传文件数据层分层
 */
public class UploadFileDal {

    private final String UPLOAD_ERROR_ACTION = "com.growing.uploaderror";

    public UploadFileDal() {
    }

    /**
     * 上传成长纪念册内页视频
     * @param iMoodId
     */
    public void addYearbookChildVideo(String iMoodId){
        // Pages queued in YearBookSqliteDAL take precedence; the book-with-video record in
        // UploadSqliteDAL is read only when no pages exist for this id.
        ArrayList<PageFileModel> addModels = new YearBookSqliteDAL(BaseApplication.getContext()).getYearBookModel(iMoodId);
        // addYearbookInfo reads the first element, so this size check is what keeps it from being
        // called with an empty list.
        if (addModels != null && addModels.size() > 0) {
            addYearbookInfo(addModels, iMoodId);
        } else {
            // The yearbook web page and the generate screen keep their save in UploadSqliteDAL
            // (addUploadYearBook): the book with its child video, sent once the video is up.
            AddYearbookInfoModel infoModel = new UploadSqliteDAL(BaseApplication.getContext()).getAddYearbookModel(iMoodId);
            // A record without a book id is neither sent nor deleted.
            if (infoModel != null && infoModel.getBookId() != null) {
                updateYearbookInfo(infoModel, iMoodId);
            }
        }
    }

    /**
     * Saves a yearbook with its uploaded child video (UpdateYearbookInfo); when the server takes it,
     * the local record goes and the yearbook screens are told the book is made.
     */
    private void updateYearbookInfo(AddYearbookInfoModel infoModel, final String iMoodId) {
        RequestParams requestParams = new RequestParams();
        try {
            // UTF-8 is a charset every Java platform must support, so the catch below is not
            // reached in practice.
            requestParams.setBodyEntity(new StringEntity(new Gson().toJson(infoModel), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The body holds the whole AddYearbookInfoModel, the same object that was read from the
        // upload table.
        new HttpUtil().sendSignPostAsyncRequest(YearbookMethod.postUpdateYearbookInfo(), requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel result = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                // Any other reply, including a null parse result or status 1 with data other than
                // "true", leaves the record in UploadSqliteDAL, so a later call with the same id
                // can send it again.
                if (result != null && result.getResponseStatus() == 1 && "true".equals(result.getData())) {
                    new UploadSqliteDAL(BaseApplication.getContext()).delYearBook(iMoodId);
                    EventBus.getDefault().post(new EventData("", "type_yearbook_upload_success"));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * 上传作业本图片
     * @param iMoodId
     */
    public void  addWorkBook(String iMoodId){
        UploadSqliteDAL upSqLDAL = new UploadSqliteDAL(BaseApplication.getContext());
        // The list goes on unchecked; addWorkBookFile returns at once on null or empty.
        ArrayList<AddWorkbookFileModel> addWorkModels = upSqLDAL.getAddWorkBook(iMoodId);//操作数据库
        addWorkBookFile(addWorkModels, iMoodId);
    };

    /**
     * 上传班级风采
     * @param iMoodId
     */
    public void addClassBlog(String iMoodId){
        UploadSqliteDAL upSqLDAL = new UploadSqliteDAL(BaseApplication.getContext());
               //获取要上传的件班级风采的数据
        AddBlogModel addBlogmodel = upSqLDAL.getAddBlogmodel(iMoodId);
        // An isEdit value of 0 means a new blog. Any other value uses the update endpoint and
        // passes true, so addBlog also posts its type 18 event.
        if(upSqLDAL.getIsEdit(iMoodId)==0){
            addBlog(MindMethod.addBlog(), addBlogmodel, iMoodId, addBlogmodel.getId(), false);
        }else{
            addBlog(MindMethod.updateBlog(), addBlogmodel, iMoodId, addBlogmodel.getId(), true);
        }

    }

    /**
     * 上传心情
     * @param iMoodId
     */
    public void AddMood(String iMoodId){
        UploadSqliteDAL upSqLDAL = new UploadSqliteDAL(BaseApplication.getContext());
        AddHomeMoodModel addHomeMood = upSqLDAL.getUploadInfo(iMoodId);//获取要上传的心情
        // The mood goes to the add endpoint only; this path has no edit branch.
        addHomeMood(HomeAlbumMethod.addHomeMood(), addHomeMood, iMoodId);
    }

    /**
     * 上传家长日记
     * @param iMoodId
     */
    public void AddLetterModel(String iMoodId){
        UploadSqliteDAL upSqLDAL = new UploadSqliteDAL(BaseApplication.getContext());
        ArrayList<AddLetterModel> addLetterModels = upSqLDAL.getUploadLetterModels(iMoodId);
        // Each letter in the list is sent by addLetter as its own request.
        addLetter(addLetterModels, iMoodId);
    }

    /**
     * 上传动态相册信息
     */
    public void AddDynamicAlbumModel(String iMoodId){
        UploadSqliteDAL upSqLDAL = new UploadSqliteDAL(BaseApplication.getContext());
        AddDynamicAlbumModel addDynamicModel = new UploadSqliteDAL(BaseApplication.getContext()).getDynamicAlbumModel(iMoodId);
        // A value of 0 means a new album. Any other value is an edit, which chains a privacy
        // update after the album update succeeds.
        if(upSqLDAL.getDynamicIsEdit(iMoodId)==0){
            addDynamicModel(addDynamicModel,iMoodId,false);
        }else{
            addDynamicModel(addDynamicModel,iMoodId,true);
        }
    }



    /**
     * 家长日记发表家长日记
     * @param addLetterModels
     * @param iMoodId
     */
    private void addLetter(ArrayList<AddLetterModel> addLetterModels, final String iMoodId) {
        // An empty list passes this check and simply sends nothing.
        if (addLetterModels == null) {//判断为空情况
            return;
        }
        String url = null;
        // Each model gets its own request: isChange 1 picks the update endpoint and 0 picks the
        // add endpoint.
        for (final AddLetterModel model : addLetterModels) {//遍历请求列表
            if (model.getIsChange() == 1) {//判断是否修改
                url = ParentalDiaryMethod.postUpdateLetter();
            } else if(model.getIsChange() == 0){
                url = ParentalDiaryMethod.postAddLetter();
            }
            if(url == null){
                continue;
            }
            Gson gson = new Gson();
            String json = gson.toJson(model);
            RequestParams params = new RequestParams();
            try {
                StringEntity stringEntity = new StringEntity(json, "UTF-8");
                params.setBodyEntity(stringEntity);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            new HttpUtil().sendSignPostAsyncRequest(url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        // A null result or null data ends in the NullPointerException catch; it is
                        // only printed and the local letter is kept.
                        HttpResultModel data = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                        if (data.getResponseStatus() == 1) {
                            if (data.getData().equals("true")) {
                                UploadSqliteDAL uploadSqLDAL = new UploadSqliteDAL(BaseApplication.getContext());
                                // The delete is by queue id, not by this one model, so with
                                // several models the first accepted reply removes the local data
                                // the others share.
                                uploadSqLDAL.delLocalSrcLetter(iMoodId);
                                EventBus.getDefault().post(new EventData<String>("typeAddletter"));
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }
    }

    /**
     * 添加作业文件
     * @param iMoodId
     */
    protected void addWorkBookFile(ArrayList<AddWorkbookFileModel> addWorkModels, final  String iMoodId) {
        if(addWorkModels==null||addWorkModels.size()<=0)
        return ;
        // Each model gets its own request; workId is captured per model for the event posted on
        // success.
        for (final AddWorkbookFileModel model : addWorkModels) {
            final String workId = model.getBookId();
            String url = null;
            // isUpload true sends to the update endpoint; false sends to the add endpoint.
            if (model.isUpload()) {
                url = WorkBookMethod.updateWorkbookFile();
            } else {
                url = WorkBookMethod.addWorkBookFile();
            }
            HttpUtil httpUtil = new HttpUtil();
            RequestParams params = new RequestParams();
            Gson gson = new Gson();
            String json = gson.toJson(model);
            try {
                StringEntity stringEntity = new StringEntity(json, "UTF-8");
                params.setBodyEntity(stringEntity);
            } catch (UnsupportedEncodingException e) {

            }
            httpUtil.sendSignPostAsyncRequest(url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    HttpResultModel data = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (data.getResponseStatus() == 1) {
                        if (data.getData().equals("true")) {
                            final UploadSqliteDAL upSqLDAL = new UploadSqliteDAL(BaseApplication.getContext());
                            // A queued intro for the same id is looked up only after a file is
                            // accepted.
                            AddFileIntroModel introModel = upSqLDAL.getModifyIntro(iMoodId);
                            //判断是否有简介上传
                            if (introModel != null && introModel.getBookId() != null) {
                                String url = WorkBookMethod.updateFileIntro();
                                // The workbook record is kept until updateFileIntro succeeds. That
                                // callback deletes both records and posts an empty list instead of
                                // these models.
                                updateFileIntro(url, introModel, iMoodId);
                            } else {
                                upSqLDAL.delWorkBook(iMoodId);
                                // The full model list goes out on the ArrayList channel, followed
                                // by a keyed event carrying the book id of the model whose reply
                                // arrived.
                                EventBus.getDefault().post(addWorkModels);
                                EventBus.getDefault().post(new EventData<String>(workId, "TYPE_SUBMIT_WORK_FILE"));
                            }

                        }
                    } else if (data.getResponseStatus() == 0) {
                        // Status 0 deletes the queued workbook without posting any event, so this
                        // upload is dropped rather than resent.
                        UploadSqliteDAL upSqLDAL = new UploadSqliteDAL(BaseApplication.getContext());
                        upSqLDAL.delWorkBook(iMoodId);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                }
            });
        }
    }

    /**
     * 上传发表心情
     * @param url
     * @param addHomeMood
     * @param iMoodId
     */
    protected void addHomeMood(final String url, AddHomeMoodModel addHomeMood, final String iMoodId){
        HttpUtil httpUtil = new HttpUtil();
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        String json = gson.toJson(addHomeMood);
        try {
            StringEntity stringEntity = new StringEntity(json, "UTF-8");
            params.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {

        }
        httpUtil.sendSignPostAsyncRequest(url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Any status other than 1 or 0 leaves the queued mood untouched.
                HttpResultModel data = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (data.getResponseStatus() == 1) {
                    Gson gson = new Gson();
                    // Status 1 with null or empty data posts nothing and keeps the local mood.
                    if (data.getData() != null && !data.getData().isEmpty()) {
                        // The data field holds the created dynamic as JSON; it is wrapped as a
                        // HomeDynamicModel of type 2 for EventBus subscribers.
                        DynamicModel famModel = gson.fromJson(data.getData(), new TypeToken<DynamicModel>() {}.getType());
                        HomeDynamicModel eventBusModel = new HomeDynamicModel();
                        eventBusModel.setType(2);
                        eventBusModel.setDynamicModel(famModel);
                        EventBus.getDefault().post(eventBusModel);
                        UploadSqliteDAL upSqLDAL = new UploadSqliteDAL(BaseApplication.getContext());
                        upSqLDAL.delAddMood(iMoodId);
                    }
                } else if (data.getResponseStatus() == 0) {
                    UploadSqliteDAL upSqLDAL = new UploadSqliteDAL(BaseApplication.getContext());
                    // Status 0 removes the mood without an event, so it is dropped.
                    upSqLDAL.delAddMood(iMoodId);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * 上传图片简介
     * @param url
     * @param introModel
     * @param iMooid
     */
    protected void updateFileIntro(String url, AddFileIntroModel introModel, final String iMooid) {
        HttpUtil httpUtil = new HttpUtil();
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        String json = gson.toJson(introModel);
        try {
            StringEntity stringEntity = new StringEntity(json, "UTF-8");
            params.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {

        }

        httpUtil.sendSignPostAsyncRequest(url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel data = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                // A rejected intro leaves both the intro and the workbook record in place.
                if (data.getResponseStatus() == 1) {
                    if (data.getData().equals("true")) {
                        final UploadSqliteDAL upSqLDAL = new UploadSqliteDAL(BaseApplication.getContext());
                        upSqLDAL.delFileIntroModel(iMooid);
                        upSqLDAL.delWorkBook(iMooid);
                        ArrayList<AddWorkbookFileModel> list = new ArrayList<>();
                        // An empty list is posted on the same ArrayList channel that
                        // addWorkBookFile uses for its submitted models.
                        EventBus.getDefault().post(list);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * 成长纪念册上传
     * @param addModels
     * @param iMoodId
     */
    private void addYearbookInfo(final ArrayList<PageFileModel> addModels, final String iMoodId) {
        String path = null;
        String params = null;
        Gson gson = new Gson();
        // Only the first page decides the endpoint. The caller guarantees a non-empty list,
        // because get(0) on an empty one would throw.
        PageFileModel tempModel = addModels.get(0);
        // A cut page of the 作品集 or 内页照片视频 type is sent alone as a photo update; every other case
        // sends the whole page list as new files.
        if (tempModel != null && (tempModel.getPageType() == E_PageType.作品集.ordinal() ||
                tempModel.getPageType() == E_PageType.内页照片视频.ordinal()) &&
                tempModel.getIsCut() == 1) {
            //上传修改图片的情况
            path = YearbookMethod.updateYearbookPhoto();
            UpdateYearbookPhotoModel update_photo_model = new UpdateYearbookPhotoModel();
            update_photo_model.setFileId(tempModel.getId());
            // fileType 2 maps to isVideo 1, so a cut video page sends 1 with its file path; any
            // other file type sends 0.
            update_photo_model.setIsVideo(tempModel.getFileType() == 2 ? 1 : 0);
            update_photo_model.setPhotoPath(tempModel.getFilePath());
            params = gson.toJson(update_photo_model);
        } else {
            path = YearbookMethod.addYearbookFile();
            params = gson.toJson(addModels);
        }
        if(path == null){
            return ;
        }
        RequestParams requestParams = new RequestParams();
        try {
            requestParams.setBodyEntity(new StringEntity(params, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // This upload goes through sendToKenPostAsyncRequest, while the other uploads use
        // sendSignPostAsyncRequest.
        new HttpUtil().sendToKenPostAsyncRequest(path, requestParams, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result;
                str = str.trim();
                str = str.toString();
                if (str != null) {
                    HttpResultModel defaultModel = HttpResultInfo.strToHttpResultModel(str);
                    if (defaultModel != null) {
                        // Any parsed reply removes the queued pages, whether the server accepted
                        // them or not. Only status 1 with "true" also posts the success event
                        // carrying the first page.
                        if (defaultModel.getResponseStatus() == 1) {
                            if (defaultModel.getData().equals("true")) {
                                YearBookSqliteDAL sqliteDAL = new YearBookSqliteDAL(BaseApplication.getContext());
                                sqliteDAL.delYearBook(iMoodId);
                                EventBusModel eventModel = new EventBusModel();
                                eventModel.setType(E_Eventbus_Type.成长纪念册上传成功.ordinal());
                                eventModel.setFileModel(addModels.get(0));
                                EventBus.getDefault().post(eventModel);
                            }else{
                                YearBookSqliteDAL sqliteDAL = new YearBookSqliteDAL(BaseApplication.getContext());
                                sqliteDAL.delYearBook(iMoodId);
                            }
                        }else{
                            YearBookSqliteDAL sqliteDAL = new YearBookSqliteDAL(BaseApplication.getContext());
                            sqliteDAL.delYearBook(iMoodId);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * 上传班级风采
     * @param url 请求地址
     * @param blog 班级风采数据
     * @param moodId 队列id
     * @param blogId 班级风采Id
     * @param isEdit 是否为修改
     */
    protected void addBlog(final String url, AddBlogModel blog,final String moodId,final String blogId,final boolean isEdit){
            // The body is the AddBlogModel as read from the upload table; url alone separates add
            // from update.
            HttpUtil httpUtil=new HttpUtil();
            RequestParams params = new RequestParams();
            Gson gson = new Gson();
            String json = gson.toJson(blog);
             try {
                     StringEntity stringEntity = new StringEntity(json, "UTF-8");
                     params.setBodyEntity(stringEntity);
                 } catch (UnsupportedEncodingException e) {

                 }
            httpUtil.sendSignPostAsyncRequest(url, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                }
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    HttpResultModel data = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                     // A null parsed result or null data throws inside the callback, because
                     // nothing here catches it.
                     if (data.getResponseStatus() == 1) {
                        if (data.getData().equals("true")) {
                             UploadSqliteDAL uploadSqLDAL = new UploadSqliteDAL(BaseApplication.getContext());
                             // The local blog is deleted before the events, so subscribers never
                             // see it still queued.
                             uploadSqLDAL.delBlog(moodId);//删除数据库
                             Log.d("addblog", "true");
                              // This EventBusModel is the growing.model class; the type 18 one
                              // below comes from teachermanage, so the two events reach different
                              // subscribers.
                              growing.model.EventBusModel  commonEvent=new growing.model.EventBusModel();
                              commonEvent.setId(blogId);
                              commonEvent.setType(17);
                              EventBus.getDefault().post(commonEvent);
                               //修改班级风采成功时另行通知
                              if(isEdit==true){
                                  EventBusModel eventModel = new EventBusModel();
                                  eventModel.setType(18);
                                  EventBus.getDefault().post(eventModel);
                              }
                        }
                     }else if (data.getResponseStatus() == 0) {
                         Log.d("addblog", "false");

                    }
                }
                @Override
                public void onFailure(HttpException e, String s) {
                    Log.d("addblog", "false");
                }
            });
    }

    /**
     * 上传亲子任务分享
     * @param iMoodId
     */
    public void addChildTask(String iMoodId) {
        // A null id ends the call before the database is touched.
        if (iMoodId == null) {
            return;
        }
        UploadSqliteDAL uploadDal = new UploadSqliteDAL(BaseApplication.getContext());
        // The second argument "12" is passed as is to filter the stored rows.
        ArrayList<AddTaskShareModel> addTaskModels =
                uploadDal.getUploadChildTaskModels(iMoodId, "12");//得到上传列表
        if (addTaskModels == null || addTaskModels.size() == 0) {
            return;
        }
        // Each share is posted as its own request; every one that succeeds deletes local data by
        // the shared queue id.
        for (AddTaskShareModel model : addTaskModels) {
            addTaskShare(model, iMoodId);
        }
    }

    /**
     * 发表亲子任务分享
     * @param model
     * @param iMoodId
     */
    private void addTaskShare(AddTaskShareModel model, final String iMoodId) {
        String url = ParentChildTaskMethod.postAddTaskShare();
        Gson gson = new Gson();
        String json = gson.toJson(model);
        RequestParams params = new RequestParams();
        try {
            StringEntity stringEntity = new StringEntity(json, "UTF-8");
            params.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignPostAsyncRequest(url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    HttpResultModel data = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (data.getResponseStatus() == 1) {
                        if (data.getData().equals("true")) {
                            Log.d("addTaskShare", "true");
                            //通知页面下拉刷新
                            EventBusModel eventBusModel = new EventBusModel();
                            // The refresh event goes out before the local delete, and only on
                            // status 1 with "true"; other replies are logged and the data is kept.
                            eventBusModel.setType(E_Eventbus_Type.亲子任务下拉刷新.ordinal());
                            EventBus.getDefault().post(eventBusModel);
                            UploadSqliteDAL uploadSqLDAL = new UploadSqliteDAL(BaseApplication.getContext());
                            uploadSqLDAL.delLocalSrcChildTask(iMoodId);
                        } else {
                            Log.d("addTaskShare", "false");
                        }
                    } else {
                        Log.d("addTaskShare", "false");
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });

    }


    /**
     * 发起动态相册修改和新建
     * @param addModel
     * @param iMoodId
     */
    private void addDynamicModel(AddDynamicAlbumModel addModel, final String iMoodId,final boolean isChange) {
        String url=null;
        if(isChange){
            //修改动态相册
            url= DynamicAlbumMethod.updateDynamicAlbum();
        }else{
            //新增动态相册
            url= DynamicAlbumMethod.addDynamicAlbum();
        }
        // Both branches set url from a DynamicAlbumMethod call, so this return fires only if that
        // call yields null.
        if(url == null){
            return ;
        }
        Gson gson = new Gson();
        String json = gson.toJson(addModel);
        RequestParams params = new RequestParams();
        try {
            StringEntity stringEntity = new StringEntity(json, "UTF-8");
            params.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignPostAsyncRequest(url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str=responseInfo.result;
                str=str.trim();
                str=str.toString();
                if(str!=null){
                    HttpResultModel  defaultModel = HttpResultInfo.strToHttpResultModel(str);
                    if(defaultModel!=null){
                        if(defaultModel.getResponseStatus()==1){
                            if(defaultModel.getData().equals("true")){
                                // For an edit the local record stays until the privacy call also
                                // succeeds. The privacy URL is built from the album id and its
                                // isPublic value.
                                if (isChange) {
                                    String privacyUrl = DynamicAlbumMethod.updateDynamicAlbumPrivacy(addModel.getId(),addModel.getIsPublic());//修改公开属性的URL
                                    updateDynamicAlbumPrivacy(privacyUrl,iMoodId);
                                }else{
                                    UploadSqliteDAL uploadSqliteDAL = new UploadSqliteDAL(BaseApplication.getContext());
                                    uploadSqliteDAL.delLocalDynamicAlbum(iMoodId);
                                    EventCommonModel eventCommonModel = new EventCommonModel();
                                    // Type 1 marks a newly created album;
                                    // updateDynamicAlbumPrivacy posts type 4 for an edited one.
                                    eventCommonModel.setType(1);
                                    EventBus.getDefault().post(eventCommonModel);//上传动态相册成功

                                }
                                Log.d("addDynamicModel", "true");
                            }
                        }else{
                            Log.d("addDynamicModel", "false");
                        }
                    }

                }


            }
            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure shows the network toast and keeps the queued album.
                BaseApplication.showErrorNetworkToast();
            }
        });

    }

    /**
     * 修改公开属性
     * @param url
     */
    private void updateDynamicAlbumPrivacy(String url,final String iMoodId) {
        HttpUtil httpUtil = new HttpUtil();
        // The request has no body; the album id and visibility travel in the URL built by the
        // caller.
        httpUtil.sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str=responseInfo.result;
                str=str.trim();
                str=str.toString();
                if(str!=null){
                    HttpResultModel  defaultModel = HttpResultInfo.strToHttpResultModel(str);
                    if(defaultModel!=null){
                        if(defaultModel.getResponseStatus()==1){
                            // Only here is an edited album removed from the upload table; any
                            // other reply keeps it.
                            if(defaultModel.getData().equals("true")){

                                UploadSqliteDAL uploadSqliteDAL = new UploadSqliteDAL(BaseApplication.getContext());
                                uploadSqliteDAL.delLocalDynamicAlbum(iMoodId);
                                EventCommonModel eventCommonModel = new EventCommonModel();
                                eventCommonModel.setType(4);
                                EventBus.getDefault().post(eventCommonModel);//修改动态相册成功



                            }
                        }else{
                                Log.d("addDynamicModel", "false");
                        }
                    }

                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
            }
        });

    }



    /**
     * 上传家庭小任务
     * @param iMoodId
     */
    public void addFamilyTaskModel(String iMoodId) {
        TaskSqliteDal taskSqliteDal = new TaskSqliteDal(BaseApplication.getContext());
        AddHomeworkSignModel addHomeworkSignModel = taskSqliteDal.getHomeWorkModel(iMoodId);
        // With no queued task for this id nothing is sent.
        if (addHomeworkSignModel == null) {
            return;
        }
        addFamilyTask(addHomeworkSignModel, iMoodId);
    }

    /**
     * 添加家庭小任务
     * @param model
     * @param iMoodId
     */
    private void addFamilyTask(AddHomeworkSignModel model, final String iMoodId) {
        String url = FamilyTaskMethod.addHomeWorkSign();
        Gson gson = new Gson();
        String json = gson.toJson(model);
        RequestParams params = new RequestParams();
        try {
            StringEntity stringEntity = new StringEntity(json, "UTF-8");
            params.setBodyEntity(stringEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignPostAsyncRequest(url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    HttpResultModel data = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (data.getResponseStatus() == 1) {
                        // Every outcome deletes the queued task: success, rejection, parse error
                        // and onFailure. After any of them addFamilyTaskModel cannot find it
                        // again. Only status 1 with "true" posts the success event; the other
                        // outcomes except onFailure show a 上传失败 toast.
                        if (data.getData().equals("true")) {
                            EventBusModel eventBusModel = new EventBusModel();
                            eventBusModel.setType(E_Eventbus_Type.添加家庭小任务成功.ordinal());
                            EventBus.getDefault().post(eventBusModel);
                            new TaskSqliteDal(BaseApplication.getContext()).delAddHomeworkModel(iMoodId);
                        } else {
                            ToastUtils.shortToastMessage(BaseApplication.getContext(), "上传失败");
                            new TaskSqliteDal(BaseApplication.getContext()).delAddHomeworkModel(iMoodId);
                        }
                    } else {
                        ToastUtils.shortToastMessage(BaseApplication.getContext(), "上传失败");
                        new TaskSqliteDal(BaseApplication.getContext()).delAddHomeworkModel(iMoodId);
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtils.shortToastMessage(BaseApplication.getContext(), "上传失败");
                    new TaskSqliteDal(BaseApplication.getContext()).delAddHomeworkModel(iMoodId);

                } catch (NullPointerException e) {
                    e.printStackTrace();
                    ToastUtils.shortToastMessage(BaseApplication.getContext(), "上传失败");
                    new TaskSqliteDal(BaseApplication.getContext()).delAddHomeworkModel(iMoodId);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                new TaskSqliteDal(BaseApplication.getContext()).delAddHomeworkModel(iMoodId);
            }
        });

    }

}
