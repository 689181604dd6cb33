/*
 * Shows a pull-to-refresh, paged list of entries for the current child, grouped by age, under a
 * header with the child's photo and name, and lets the user replace that photo. List loading runs
 * getData, which builds a request from the child id, an AddDate cursor and a page size.
 * getRelatedToMyList then parses the reply, and setRelatedToMyModels either replaces the adapter
 * contents (empty cursor) or appends and merges them. The photo change is a chain of asynchronous
 * steps: a header tap opens a picker, onActivityResult sends the pick to a square crop, the
 * cropped file is uploaded, the upload callback fills headerMap, and postUpadteStudentIcon saves
 * the paths to the student record. A progress dialog opened before the upload is closed by
 * whichever step ends the chain, and a posted MyPhotoModel event reloads the list from the first
 * page.
 */
package growing.teachermanage.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ejiang.common.UploadFileModel;
import com.ejiang.uploadmodel.UploadJsonDataModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.eldevio.common.model.FileModel;
import growing.common.StorageUtils;
import com.eldevio.common.utils.ToastUtils;
import com.eldevio.common.widget.img.ImageViewFillet;
import com.eldevio.common.widget.img.SourceUrlLintUtils;
import com.eldevio.medialibrary.LocalFileBundle;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yalantis.ucrop.UCrop;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.BaseFragment;
import growing.home.image.EjiangImageLoader;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.FileUploadMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.StudentMethod;
import growing.model.MyPhotoModel;
import growing.model.UpdateStudentPhotoModel;
import growing.teachermanage.adapter.ClassRelatedToMyAdpater;
import growing.teachermanage.method.TeacherPlanMethod;
import growing.teachermanage.model.RelatedToMyAgeModel;
import growing.teachermanage.model.RelatedToMyModel;
import growing.teachermanage.widget.MyUCropActivity;
import growing.upload.xutilsupload.xUtilsUpload;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 班级与我相关列表
 */
public class ClassRelatedToMyFragment extends BaseFragment implements ClassRelatedToMyAdpater.OnItemClickListener {
    private XRecyclerView mXRecyclerView;
    private ClassRelatedToMyAdpater adpater;
    private View mView;
    /**
     * Page size passed to the list URL builder on every request, for the first page and for later
     * pages alike.
     */
    private final int ONCE_LOAD = 20;
    private ProgressDialog mDialog;
    /**
     * Location of the cropped image, kept after the crop so the successful update callback can
     * decode and forward the same local file.
     */
    private Uri resultUri;
    private ImageViewFillet mIvfImg;
    private TextView tvName;
    private String mStudentId;
    /**
     * Server save path of the most recent upload, set before the upload starts and read by
     * callBack when the upload succeeds.
     */
    private String uploadHeaderUrl = "";
    /**
     * Paths for the student update: key 0 is sent as the head photo and key 1 as the full photo.
     * Both get the same uploaded path. The map is emptied only in the update callbacks, and until
     * then existing keys are not overwritten by a later upload.
     */
    private HashMap<Integer, String> headerMap = new HashMap<>();
    /**
     * Static, so it is shared by every instance; it is set through setHandler and, when not null,
     * is told about a completed photo update.
     */
    private static Handler cHandler;
    /**
     * Request codes that tell onActivityResult whether a result comes from the file picker or from
     * the crop screen.
     */
    private static final int FLAG_PHOTO = 1;
    private static final int FLAG_CLIP = 2;
    /**
     * 服务器返回文件信息的处理
     */
    private RequestCallBack<String> callBack = new RequestCallBack<String>() {
        // Handles the reply of the file upload. The outer ResponseStatus must be the string "1",
        // and the Data field must parse to a model whose IsSuccess is true. A different status,
        // IsSuccess false or a parse exception closes the dialog and shows a save failure.
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            try {
                JSONObject json = new JSONObject(responseInfo.result);
                if (!json.getString("ResponseStatus").equals("1")) {
                    closeLoadingDialog();
                    BaseApplication.showStringMsgToast("保存失败");
                    return;
                }

                String fileUploadResult = json.getString("Data");
                Gson gson = new Gson();
                UploadJsonDataModel uploadJsonDataModel = gson.fromJson(fileUploadResult, UploadJsonDataModel.class);
                if (uploadJsonDataModel != null) {
                    if (uploadJsonDataModel.getIsSuccess()) {
                        // Both keys are filled on the first success of an empty map, so its size
                        // reaches 2 at once and the update request is sent from this same call.
                        if (!headerMap.containsKey(0)) {
                            headerMap.put(0, uploadHeaderUrl);
                        }
                        if (!headerMap.containsKey(1)) {
                            headerMap.put(1, uploadHeaderUrl);
                        }
                        if (headerMap.size() == 2) {
                            ToolBarActivity tool = new ToolBarActivity();
                            tool.closeLoadingDialog();
                            // The fragment's own progress dialog is still open at this point; the
                            // callbacks of postUpadteStudentIcon close it.
                            UpdateStudentPhotoModel updateStudentPhotoModel = new UpdateStudentPhotoModel();
                            updateStudentPhotoModel.setAdderId(GlobalVariable.getGlobalVariable().getCurrentUserId());
                            updateStudentPhotoModel.setStudentId(mStudentId);
                            updateStudentPhotoModel.setFullPhoto(headerMap.get(1));
                            updateStudentPhotoModel.setHeadPhoto(headerMap.get(0));
                            postUpadteStudentIcon(updateStudentPhotoModel);
                        }
                    } else {
                        closeLoadingDialog();
                        BaseApplication.showStringMsgToast("保存失败");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                closeLoadingDialog();
                BaseApplication.showStringMsgToast("保存失败");
            }
        }

        // A network failure of the upload closes the dialog and skips the student update, leaving
        // headerMap as it was.
        @Override
        public void onFailure(HttpException e, String s) {
            Log.d("UpdateHeader", "onFailure  msg:" + s);
            closeLoadingDialog();
            BaseApplication.showErrorNetworkToast();
        }
    };
    /**
     * Holds only the rows of the most recently received page and is replaced on each successful
     * reply; onLoadMore uses its last row's AddDate as the cursor for the next page.
     */
    ArrayList<RelatedToMyModel> relatedToMyModels;

    public ClassRelatedToMyFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration pairs with the unregister in onDestroy, so events reach this fragment for
        // its whole lifetime, not only while its view exists.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Called by EventBus on the main thread whenever a MyPhotoModel is posted. Any non-null event
     * reloads the list from the first page, replacing what the adapter shows.
     */
    public void onEventMainThread(MyPhotoModel myPhotoModel) {
        if (myPhotoModel != null) {
            getData("");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = null;
        // A fresh layout is inflated on every call. The three setup steps must keep this order:
        // initView creates the header views, then initData fills them and setEvent attaches the
        // click listener to them.
        if (mView == null) {
            mView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_related_to_my, null);
            initView(mView);
            initData();
            setEvent();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    private void initView(View v) {
        mXRecyclerView = (XRecyclerView) v.findViewById(R.id.x_recycler_view);
        initRecyclerAdapter();
        // The first page is requested before initData runs. This does not depend on mStudentId,
        // because getData reads the child id straight from GlobalVariable.
        getData("");
    }

    private void initData() {
        String headImg = GlobalVariable.getGlobalVariable().getCurrentChildHeader();
        ImageLoader.getInstance().displayImage(SourceUrlLintUtils.lintSourceUrl(headImg, mIvfImg), mIvfImg);
        tvName.setText(GlobalVariable.getGlobalVariable().getCurrentChildName());
        // Kept for the photo update request, which names the student whose photo changes.
        mStudentId = GlobalVariable.getGlobalVariable().getCurrentChildId();
    }

    // 初始化adapter
    private void initRecyclerAdapter() {

        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity())); // 设置为listview模式
        mXRecyclerView.setHasFixedSize(true);
        // Returning true lets RecyclerView animate a change in place with the same ViewHolder
        // instead of cross-fading between two holders, which matters when a merged group is
        // refreshed with notifyItemChanged.
        DefaultItemAnimator animator = new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
                return true;
            }
        };
        mXRecyclerView.setItemAnimator(animator);
        mXRecyclerView.setRefreshProgressStyle(22);
        mXRecyclerView.setLoadingMoreProgressStyle(22);
        mXRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mXRecyclerView.setLoadingMoreEnabled(true);
        mXRecyclerView.setPullRefreshEnabled(true);

        // The header holds the child's photo and name. mIvfImg and tvName are assigned only here,
        // and initData and setEvent depend on that.
        View anvHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_related_to_my_header,
                (ViewGroup) mView.findViewById(android.R.id.content), false);
        mIvfImg = (ImageViewFillet) anvHeaderView.findViewById(R.id.ivf_img);
        tvName = (TextView) anvHeaderView.findViewById(R.id.tv_name);
        mXRecyclerView.addHeaderView(anvHeaderView);

        adpater = new ClassRelatedToMyAdpater(getActivity());
        adpater.setOnItemClickListener(this);
        adpater.setRecyclerView(mXRecyclerView);
        mXRecyclerView.setAdapter(adpater);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getData("");
            }

            @Override
            public void onLoadMore() {
                if (adpater != null && adpater.getItemCount() > 0) {
                    if (relatedToMyModels != null && relatedToMyModels.size() > 0) {
                        String addDate = relatedToMyModels.get(relatedToMyModels.size() - 1).AddDate;
                        getData(addDate);
                    } else {
                        BaseApplication.showStringMsgToast("没有更多数据了");
                        mXRecyclerView.refreshComplete();
                    }
                } else {
                    BaseApplication.showStringMsgToast("没有更多数据了");
                    mXRecyclerView.refreshComplete();
                }
            }
        });

    }

    /**
     * An empty addDate means first page or refresh and makes setRelatedToMyModels replace the
     * adapter data. Any other value is sent as the cursor, and the rows that come back are
     * appended.
     */
    private void getData(String addDate) {
        String url = TeacherPlanMethod.getClassRelateToMyList(GlobalVariable.getGlobalVariable().getCurrentChildId()
                , addDate, ONCE_LOAD);
        getRelatedToMyList(url, addDate);
    }

    private void getRelatedToMyList(String url, String addDate) {
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String doResult = responseInfo.result.trim();
                if (null != doResult) {

                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(doResult);

                    if (null != httpResultModel) {

                        // Only a ResponseStatus of 1 is treated as data; any other status, or a
                        // body that does not parse to a result model, shows a load failure and
                        // stops the indicator.
                        if (httpResultModel.getResponseStatus() == 1) {
                            Gson gson = new Gson();
                            // The field is overwritten even by an empty list, which is what stops
                            // onLoadMore from asking again.
                            relatedToMyModels = gson.fromJson(httpResultModel.getData(), new TypeToken<ArrayList<RelatedToMyModel>>() {
                            }.getType());
                            mXRecyclerView.refreshComplete();
                            setRelatedToMyModels(relatedToMyModels, addDate);
                        } else {
                            BaseApplication.showStringMsgToast("加载数据失败");
                            mXRecyclerView.refreshComplete();
                        }
                    } else {

                        BaseApplication.showStringMsgToast("加载数据失败");
                        mXRecyclerView.refreshComplete();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
                mXRecyclerView.refreshComplete();
            }
        });
    }

    /**
     * Rows are grouped by Age into one RelatedToMyAgeModel per distinct age. Rows keep their
     * fetched order inside a group, and groups come out in the order their ages are first fetched.
     * A paged load adds the rows of the age shown last to that group.
     */
    public void setRelatedToMyModels(ArrayList<RelatedToMyModel> relatedToMyModels, String addDate) {

        if (null != relatedToMyModels) {
            if (relatedToMyModels.size() > 0) {
                if (null != adpater) {
                    // The LinkedHashMap keeps the first-seen order of ages. A null Age is grouped
                    // under a null key like any other value.
                    HashMap<String, List<RelatedToMyModel>> hashMap = new LinkedHashMap<String, List<RelatedToMyModel>>();
                    for (RelatedToMyModel model : relatedToMyModels) {
                        if (hashMap.containsKey(model.Age)) {
                            hashMap.get(model.Age).add(model);
                        } else {
                            List<RelatedToMyModel> list = new ArrayList<RelatedToMyModel>();
                            list.add(model);
                            hashMap.put(model.Age, list);
                        }
                    }

                    ArrayList<RelatedToMyAgeModel> list = new ArrayList<RelatedToMyAgeModel>();
                    ArrayList<RelatedToMyAgeModel> shown = adpater.getMds();

                    Set<Map.Entry<String, List<RelatedToMyModel>>> entries = hashMap.entrySet();
                    for (Map.Entry<String, List<RelatedToMyModel>> entry : entries) {
                        // Only the first group of a page can merge, because list is still empty
                        // only then. Example: shown groups are [A, B] and a later page has ages B,
                        // B, C; both B rows join the shown B group, that position is refreshed,
                        // and only C is appended. Had the page been C, B, the B rows would become
                        // a separate, second B group.
                        if (!addDate.equals("") && list.isEmpty() && !shown.isEmpty()
                                && TextUtils.equals(entry.getKey(), shown.get(shown.size() - 1).getAge())) {
                            shown.get(shown.size() - 1).getRelatedArrayList().addAll(entry.getValue());
                            adpater.notifyItemChanged(shown.size() - 1);
                            continue;
                        }
                        RelatedToMyAgeModel ageModel = new RelatedToMyAgeModel();
                        ageModel.setAge(entry.getKey());
                        ageModel.setRelatedArrayList(entry.getValue());
                        list.add(ageModel);
                    }
                    // On refresh the adapter's groups are replaced, and nothing is merged even
                    // when ages match. A paged load appends the new groups, which may be none if
                    // the whole page merged.
                    if (addDate.equals("")) {
                        adpater.initMDatas(list);
                    } else {
                        adpater.addDataModel(list);
                    }
                }
            } else {
                // An empty or missing page shows the no-more-data toast and leaves the adapter
                // unchanged, including on refresh.
                BaseApplication.showStringMsgToast("没有更多数据了");
                mXRecyclerView.refreshComplete();
            }
        } else {
            BaseApplication.showStringMsgToast("没有更多数据了");
            mXRecyclerView.refreshComplete();
        }
    }

    @Override
    public void itemClick(RelatedToMyModel relatedToMyModel) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void setEvent() {
        // Opens the file picker for a single file under FLAG_PHOTO; its result is handled in
        // onActivityResult.
        mIvfImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocalFileBundle bundle = new LocalFileBundle.LocalFileBundleBuilder()
                        .setFragment(ClassRelatedToMyFragment.this)
                        .setActivity(getActivity())
                        .setLoaderType(1)
                        .setSelFileNum(1)
                        .setFromType(1)
                        .setRequestCode(FLAG_PHOTO).build();
                bundle.startFragmentForResult();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or crop ends here with no toast and no change.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case FLAG_PHOTO:
                // Only the first entry of the SEL_FILE_MODEL list is used, and only when its file
                // type is 0; other types are ignored without a message.
                Bundle bundlebackup = data.getExtras();
                if (null != bundlebackup) {
                    ArrayList<FileModel> fileModels = bundlebackup.getParcelableArrayList
                            ("SEL_FILE_MODEL");
                    if (null != fileModels && fileModels.size() > 0) {
                        FileModel fileModel = fileModels.get(0);
                        if (null != fileModel) {
                            if (fileModel.getFileType() == 0) {
                                String fileName = fileModel.getFileName();
                                // The suffix carries the picked file's extension over to the crop
                                // output. Example: "IMG.2.png" gives ".png", while a name with no
                                // dot, or an empty name, keeps ".jpg".
                                String fileSuffix = ".jpg";
                                if (!TextUtils.isEmpty(fileName)) {
                                    // 获取选择文件的后缀
                                    int suffixIndex = fileName.lastIndexOf(".");
                                    if (suffixIndex != -1)
                                        fileSuffix = fileName.substring(suffixIndex, fileName
                                                .length());
                                }

                                // 启动Ucrop裁切图片
                                UCrop.Options options = new UCrop.Options();
                                // 设置不需调用自带的功能
                                options.setHideBottomControls(true);
                                options.setFreeStyleCropEnabled(false);
                                // 设置裁切图片的Uri路径
                                UCrop uCrop = UCrop.of(Uri.parse(fileModel.getFilePath()),
                                        Uri.parse(StorageUtils.getLocalPhotoFolderUrl
                                                (getActivity()) + System.currentTimeMillis() +
                                                fileSuffix));
                                // The crop is forced square and the output is capped at 800 by 800
                                // pixels. It is written to a new file in the local photo folder,
                                // named by the current time in milliseconds plus the suffix.
                                uCrop.withAspectRatio(1, 1); // 固定比例
                                uCrop.withMaxResultSize(800, 800);
                                uCrop.withOptions(options);
                                Intent intent = uCrop.getIntent(getActivity());
                                // The intent keeps UCrop's extras but is redirected to
                                // MyUCropActivity, whose result arrives under FLAG_CLIP.
                                intent.setClass(getActivity(), MyUCropActivity.class);
                                startActivityForResult(intent, FLAG_CLIP);
                            }
                        } else {
                            ToastUtils.shortToastMessage(getActivity(),
                                    "Cannot retrieve selected image");
                        }
                    } else {
                        ToastUtils
                                .shortToastMessage(getActivity(), "fileModels无数据");
                    }
                }
                break;
            case FLAG_CLIP:
                if (null != data) {
                    // A missing output Uri stops the flow before any dialog is shown or upload
                    // starts.
                    resultUri = UCrop.getOutput(data);
                    if (null != resultUri) {
                        getImageToView(resultUri.getPath());
                    }
                }
                break;
        }
    }

    /**
     * Replaces the handler for all instances; passing null turns off the notification after a
     * photo update.
     */
    public static void setHandler(Handler handler) {

        cHandler = handler;
    }

    /**
     * Synchronized on the fragment. The server file name is a random UUID plus the local file's
     * extension, stored under /ChildPlat/StudentHeader/, so each upload gets a new path. That path
     * is saved in uploadHeaderUrl before the asynchronous upload starts, and callBack reads it
     * when the reply arrives.
     */
    private synchronized void getImageToView(@NonNull String imgPath) {
        showLoadingDialog("头像上传中...");
        // 按照服务器上传的方式进行上传并刷新数据
        UploadFileModel fileModel = new UploadFileModel(imgPath);
        // 设置上传的文件路径和文件
        fileModel.setServerId(UUID.randomUUID().toString());
        fileModel.setServerName(fileModel.getServerId() + "." + fileModel.getExtensionFile());
        fileModel.setServerSavePath("/ChildPlat/StudentHeader/" + fileModel.getServerName());
        // 设置文件上传的地址
        String url = FileUploadMethod.UploadFile(fileModel.getServerSavePath(), 0);
        fileModel.setUploadUrl(url);
        this.uploadHeaderUrl = fileModel.getServerSavePath();
        // 异步上传方式
        new xUtilsUpload(fileModel, callBack).xUtilsUploadFile();
    }

    /**
     * Sends the head and full photo paths as a UTF-8 JSON body. The request is issued from
     * finally, so it goes out even if building the body throws. A null model only closes the
     * dialog.
     */
    private void postUpadteStudentIcon(UpdateStudentPhotoModel updateStudentPhotoModel) {
        if (null == updateStudentPhotoModel) {
            closeLoadingDialog();
            return;
        }
        String url = StudentMethod.postUpdateStudentPhoto();
        Gson gson = new Gson();
        String json = gson.toJson(updateStudentPhotoModel);
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(json, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            HttpUtil httpUtil = new HttpUtil();
            httpUtil.sendToKenPostAsyncRequest(url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());

                    // headerMap is cleared and the dialog closed before the reply is checked, so
                    // the next upload starts from an empty map whatever the result.
                    headerMap.clear();
                    closeLoadingDialog();
                    if (null != httpResultModel) {
                        // A status other than 1 ends without a message; status 1 with no data
                        // shows an upload failure.
                        if (httpResultModel.getResponseStatus() == 1) {
                            if (null != httpResultModel.getData()) {
                                // The returned data is the new photo reference. It is loaded into
                                // the header image, the image is then set straight from the local
                                // cropped file, and the same data is stored as the current child's
                                // header in GlobalVariable.
                                new EjiangImageLoader(httpResultModel.getData(), mIvfImg);
                                mIvfImg.setImageBitmap(BitmapFactory.decodeFile(resultUri.getPath()));

                                //保存数据到本地
                                GlobalVariable.getGlobalVariable().setCurrentChildHeader(httpResultModel.getData());
                                // The handler receives what 0 and the local path of the cropped
                                // file.
                                if (cHandler != null){
                                    Message message = new Message();
                                    message.what = 0;
                                    message.obj = resultUri.getPath();
                                    cHandler.sendMessage(message);
                                }
                                BaseApplication.showStringMsgToast("上传成功");
                            } else {
                                BaseApplication.showStringMsgToast("上传失败");
                            }
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    BaseApplication.showErrorNetworkToast();
                    headerMap.clear();
                    closeLoadingDialog();
                }
            });
        }
    }

    /**
     * Reuses the existing dialog if closeLoadingDialog has not run since the last show, so a
     * repeated call only changes the message.
     */
    public void showLoadingDialog(@NonNull String msg) {
        if (null == mDialog) {
            mDialog = new ProgressDialog(getActivity());
        }
        // 设置进度条风格，风格为圆形，旋转的
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setCanceledOnTouchOutside(false);
        // 设置ProgressDialog 提示信息
        mDialog.setMessage(msg);
        // 设置ProgressDialog 是否可以按退回按键取消
        mDialog.setCancelable(true);
        mDialog.show();
    }

    /**
     * Nulling the field makes the next showLoadingDialog build a new dialog for the current
     * activity. Calling this when no dialog exists does nothing.
     */
    public void closeLoadingDialog() {
        if (null != mDialog) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
