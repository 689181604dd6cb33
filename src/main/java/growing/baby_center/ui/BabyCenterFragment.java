/*
 * Shows a child-centre screen with a cover-flow gallery of the user's children, the selected
 * child's name, school and parent count, and a paged feed of that child's dynamics. initData runs
 * when the view is created while the fragment is visible. It wires the gallery and feed, shows
 * dynamics cached in mDal, then asks the server for the children, the parent count and the first
 * feed page. Each signed GET answers on a callback that fills the views. Paging goes through
 * mAddDate: a first page is requested with an empty cursor, and each later page passes the addDate
 * of the last item loaded. EventBus handlers patch single feed items or trigger reloads. The "+"
 * dialog, the camera flow, the permission callbacks and onActivityResult lead on to the posting
 * screens.
 */
package growing.baby_center.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.eldevio.common.model.FileModel;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.SPUtils;
import com.eldevio.common.utils.ToastUtils;
import com.eldevio.medialibrary.LocalFileBundle;
import com.eldevio.medialibrary.shoot.CameraRecordingShootBundle;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.album.ClassAlbum;
import growing.home.add.CreateAlbumActivity;
import growing.home.add.SendBlogActivity;
import growing.home.add.UploadVideoActivity;
import growing.baby_center.BabyConterDialog;
import growing.baby_center.CoverFlowAdapter;
import growing.baby_center.adapter.ChildDynamicAdapter;
import growing.babycenter.method.BabyConterMethod;
import growing.babycenter.ui.BabyCenterEditActivity;
import growing.common.BaseApplication;
import growing.common.BaseFragment;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.MenuDAL;
import growing.common.MySetColorActionSheet;
import growing.common.method.DynamicAlbumMethod;
import growing.common.method.HomeAlbumMethod;
import growing.common.method.HomePageMethod;
import growing.common.method.MindMethod;
import growing.common.method.SoftMethod;
import growing.common.myview.MyAlertDialog;
import growing.common.recyclerview.EmptyRecyclerView;
import growing.common.recyclerview.MyItemDecoration;
import growing.home.dynamicalbum.DynamicAlbumActivity;
import growing.home.dynamicalbum.DynamicAlbumTemplateListActivity;
import growing.home.SwitchStudentActivity;
import growing.home.entity.OldSoftInfoEntity;
import growing.home.login.SplashActivity;
import growing.home.util.JsonUtil;
import growing.home.util.PackageInfoManager;
import growing.model.DynamicChangeModel;
import growing.model.DynamicModel;
import growing.model.EventBusModel;
import growing.model.EventCommonModel;
import growing.model.HomeDynamicModel;
import growing.model.MenuModel;
import growing.model.MyPhotoModel;
import growing.model.MyVideoModel;
import growing.model.ParentModel;
import growing.model.UserStudentModel;
import growing.more.beautifularticle.ClassBlogActivity;
import growing.more.safecard.mvp.CardEventData;
import growing.parentaldiary.ui.ParentalDiaryEditActivity;
import growing.parentaldiary.ui.ParentalDiaryListActivity;
import growing.sqlite.DynamicSqliteDAL;
import growing.swipetoloadlibrary.OnLoadMoreListener;
import growing.swipetoloadlibrary.OnRefreshListener;
import growing.swipetoloadlibrary.SwipeToLoadLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import recycler.coverflow.CoverFlowLayoutManger;
import recycler.coverflow.RecyclerCoverFlow;

/**
 * Acts as click handler, pull-to-refresh and load-more listener for the swipe layout, delete-menu
 * callback for the feed adapter, action-sheet listener and EasyPermissions callback target, so
 * most of its entry points are framework or adapter callbacks rather than direct calls.
 */
public class BabyCenterFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener, ChildDynamicAdapter.ChildDynamicLinstencer, MySetColorActionSheet.ActionSheetListener,
        EasyPermissions.PermissionCallbacks {
    private final static String TAG = BabyCenterFragment.class.getName();
    /**
     * Page size for every feed request, kept as a string because it is passed straight into the
     * URL builder along with the cursor.
     */
    private static final String ON_PAGE_NUM = "20";

    /**
     * Last parent count received from the server; it changes only when the server returns a
     * non-empty parent list.
     */
    private int childParent = 0;
    /**
     * Cursor for paging: the addDate of the last dynamic loaded. It is replaced by each non-empty
     * page and cleared by an empty first page.
     */
    private String mAddDate = "";
    /**
     * Index in mStudentModels of the child shown as selected; when the user declines a version
     * switch, the gallery scrolls back to this index.
     */
    public int selectBabyPos = 0;
    private View view;
    /**
     * 组件
     */
    private ChildDynamicAdapter mDynamicAdapter;
    /**
     * Header view inflated apart from the root layout and handed to the feed adapter; the gallery,
     * child text views and the four grid buttons are looked up in it, not in the fragment's root
     * view.
     */
    private View mHodlerView;
    private RecyclerCoverFlow mReGallery; //画廊控件
    private EmptyRecyclerView mSwipeTarget; //动态信息列表
    private SwipeToLoadLayout mSwipe; //上下拉刷新控件
    private Toolbar mToolbar;
    /*孩子控件*/
    private RelativeLayout mReChildFamilyInfor;  //边框图
    private TextView mTxtChildName; //幼儿名称
    private TextView mTxtChildNum; //家长数量
    private TextView mTxtChildSchool; //所在幼儿园
    private TextView mTxtModify; //修改幼儿信息
    private ImageView mImgAdd; //添加控件
    /*九宫格控件*/
    private LinearLayout mLlGrowingUp; //成长相册
    private LinearLayout mLlMemo; //备忘录
    private LinearLayout mLlGraphicDeeds; //图文事迹
    private LinearLayout mLlDynamicAlbum; // 动态相册


    /* about */
    private CoverFlowAdapter mCoverFlowAdapter;
    /**
     * Children list from the last successful children request; gallery positions index into it, so
     * it is replaced together with the gallery adapter's data.
     */
    private ArrayList<UserStudentModel> mStudentModels;
    /**
     * Currently selected child, shown in the header and sent to the edit screen; it stays null
     * until a children response selects one.
     */
    private UserStudentModel mModel;
    private BabyConterDialog mDialog;

    /* DAL */
    private DynamicSqliteDAL mDal;

    /* 选择 */
    public final static int FLAG_SELECT_CAMERA = 102;
    /**
     * Request code for the app-settings screen opened from a permission-denied dialog; coming back
     * from it opens the camera.
     */
    private static final int SHOW_SELECT_CAMERA = 103;
    /**
     * File deleted in onActivityResult when the camera returns without RESULT_OK.
     */
    String cameraFilePath = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration in onCreate and removal in onDestroy keep this fragment subscribed while
        // its view is destroyed and rebuilt; the handlers below use mDynamicAdapter, which
        // initData creates.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Type 1 removes a media item from its dynamic, a photo when isFileType is 0 and a video when
     * it is 1; any other type only copies the favorite flag. For example, type 1 with isFileType 1
     * calls removeVideo with the dynamic id and media id.
     */
    public void onEventMainThread(MyPhotoModel model) {
        if (model.type == 1) {
            int isFileType = model.isFileType;
            if (isFileType == 0) {
                mDynamicAdapter.removePhoto(model.dynamicId, model.id);
            }
            if (isFileType == 1) {
                mDynamicAdapter.removeVideo(model.dynamicId, model.id);
            }
        } else {
            mDynamicAdapter.changePhotoFavorite(model.dynamicId, model.id, model.isFavorite);
        }
    }

    /**
     * Reloads only the parent count, and only for the string type ADD_BIND_PARENT_SUCCESS; other
     * card events are ignored.
     */
    public void onEventMainThread(CardEventData data) {
        if (data == null)
            return;
        if (data.getType().equals("ADD_BIND_PARENT_SUCCESS")) {
            getChildParent();
        }
    }

    /**
     * Maps change types 1 to 4 onto adapter updates by object id; any other type falls through the
     * switch and changes nothing.
     */
    public void onEventMainThread(DynamicChangeModel model) {
        int type = model.getType();
        switch (type) {
            case 1:
                //评论更换
                mDynamicAdapter.changeModel(model.getObjectId(), model.getCommentNum());
                break;
            case 2:
                //点赞
                mDynamicAdapter.changeLickeModel(model.getObjectId(), model.getPraiseCount());
                break;
            case 3:
                //删除
                mDynamicAdapter.removeModel(model.getObjectId());
                break;
            case 4:
                //隐私设置
                mDynamicAdapter.changeModelPrivate(model.getObjectId(), model.getIsPrivate());
                break;
        }

    }

    /**
     * Only type 2 inserts the carried dynamic into the feed; other types are ignored.
     */
    public void onEventMainThread(HomeDynamicModel model) {
        int type = model.getType();
        if (type == 2) {
            mDynamicAdapter.addDataModelOne(model.getDynamicModel());
        }
    }

    public void onEventMainThread(MyVideoModel mModel) {
        mDynamicAdapter.changeVideoFavorite(mModel.getDynamicId(), mModel.getVideoId(), mModel.getFavorate());
    }

    /*
     * onCreateView 当Fragment 被创建 执行用来显示 Fragment的显示内容
     * */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root layout holds the toolbar, the swipe layout and the feed list; initView must
        // bind these before initData uses them.
        View mView = View.inflate(container.getContext(), R.layout.activity_baby_center_fragment_ui, null); //根布局拿到 需要先传递context对象进行
        if (mView != null) {
            initView(mView);

            //当前Fragment是否处于可见状态
            if (getUserVisibleHint()) {
                initData();
            }

            return mView;
        } else {
            // Falls back to the base class view if inflation returned null, skipping initView and
            // initData.
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    /**
     * 通过信息得到下载地址
     *
     * @param url
     */
    private void getNewSoftInfo(String url) {
        // Asks the server for the newest build's download info with the older signing scheme; with
        // status 1 and a non-empty download path it opens that URI through ACTION_VIEW, otherwise
        // it shows a failure toast.
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.oldSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result.trim();
                Log.e(SplashActivity.class.getSimpleName(), "最新软件版本:" + result);
                // JsonUtil fills the passed empty entity from the trimmed response text.
                OldSoftInfoEntity oldSoftInfoEntity = (OldSoftInfoEntity) JsonUtil.fromJson(result, new OldSoftInfoEntity());
                if (oldSoftInfoEntity.getResponseStatus() == 1) {
                    if (oldSoftInfoEntity.getData() != null && !TextUtils.isEmpty(oldSoftInfoEntity.getData().getDownloadPath())) {
                        Uri uri = Uri.parse(oldSoftInfoEntity.getData().getDownloadPath());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else {
                        ToastUtils.shortToastMessage(getActivity(), "获取服务器数据失败！");
                    }
                } else {
                    ToastUtils.shortToastMessage(getActivity(), "获取服务器数据失败！");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network failure is only logged; the user sees no message on this path.
                Log.e(SplashActivity.class.getSimpleName(), "登录异常:" + error.getMessage());
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //画廊控件设置数据
        mReGallery.setHasFixedSize(true);
        mCoverFlowAdapter = new CoverFlowAdapter();
        mReGallery.setAdapter(mCoverFlowAdapter);


        //画廊控件实现回调
        mCoverFlowAdapter.setCallBack(new CoverFlowAdapter.ItemClickCallBack() {
            @Override
            public void callBack(int pos) {
                // Tapping a gallery child checks its version first. A version other than 3 opens a
                // switch dialog: cancel scrolls back to selectBabyPos, and confirm launches a
                // separate installed app or, when it is missing, fetches a download link. Version
                // 3 selects the child.
                final UserStudentModel model = mStudentModels.get(pos);
                if (model.getVersion() != 3) {
                    MyAlertDialog.showAlertDialog(getActivity(),
                            model.getStudentName() + "所在幼儿园已升级在成长4.0，查看相关信息将切换为指定版本，是否切换？", "取消",
                            "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mReGallery.smoothScrollToPosition(selectBabyPos);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //跳转到指定版本应用
                                    if (PackageInfoManager.checkInstalled(getActivity(), "com.ejiang.patriarch")) {
                                        Intent mIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.ejiang.patriarch");
                                        startActivity(mIntent);
                                        dialog.dismiss();
                                    } else {
                                        // Builds the soft-info URL from BaseApplication.New_AppId
                                        // and hands it to getNewSoftInfo, which opens the returned
                                        // download path.
                                        String url = SoftMethod.getNewSoftInfo(BaseApplication.New_AppId);
                                        getNewSoftInfo(url);
                                    }
                                }
                            });
                } else {
                    // Acts only when the tapped child differs from GlobalVariable's current child,
                    // so tapping the child already shown does not reload anything.
                    if (model != null && !model.getStudentId().equals(GlobalVariable.getGlobalVariable().getCurrentChildId())) {
                        selectBabyPos = pos;
                        // The tap path scrolls the gallery itself, then stores the choice and
                        // reloads parents and the first feed page through initSelPosition and
                        // refreshPast.
                        mReGallery.smoothScrollToPosition(pos);
                        initSelPosition(pos);
                        refreshPast();
                    }
                }
            }
        });

        //画廊控件item选中事件
        mReGallery.setOnItemSelectedListener(new CoverFlowLayoutManger.OnSelected() {
            @Override
            public void onItemSelected(int position) {
                // Fires when the cover-flow settles on a position. It uses the same version rule
                // as a tap, but on confirm it also scrolls back to selectBabyPos before leaving
                // for the other app or download.
                final UserStudentModel model = mStudentModels.get(position);
                if (model.getVersion() != 3) {
                    MyAlertDialog.showAlertDialog(getActivity(),
                            model.getStudentName() + "所在幼儿园已升级在成长4.0，查看相关信息将切换为指定版本，是否切换？", "取消",
                            "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mReGallery.smoothScrollToPosition(selectBabyPos);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mReGallery.smoothScrollToPosition(selectBabyPos);
                                    //跳转到指定版本应用
                                    if (PackageInfoManager.checkInstalled(getActivity(), "com.ejiang.patriarch")) {
                                        Intent mIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.ejiang.patriarch");
                                        startActivity(mIntent);
                                        dialog.dismiss();
                                    } else {
                                        String url = SoftMethod.getNewSoftInfo(BaseApplication.New_AppId);
                                        getNewSoftInfo(url);
                                    }
                                }
                            });
                } else {
                    // The selection path does not scroll, because the gallery already rests on
                    // this position; it then updates the same state as a tap.
                    if (model != null && !model.getStudentId().equals(GlobalVariable.getGlobalVariable().getCurrentChildId())) {
                        selectBabyPos = position;
                        initSelPosition(position);
                        refreshPast();
                    }
                }
            }
        });


        //初始化数据
        mDal = new DynamicSqliteDAL(getActivity());
        // The adapter receives the header view, so the gallery and child info scroll as the feed's
        // first item; the scroll listener's position-0 test relies on that.
        mDynamicAdapter = new ChildDynamicAdapter(getActivity(), mHodlerView, mDal); //适配动态信息
        mDynamicAdapter.setLinstencer(this);
        mSwipeTarget.setHasFixedSize(true);
        mSwipeTarget.setLayoutManager(new LinearLayoutManager(getActivity())); //线性布局设计
        mSwipeTarget.addItemDecoration(new MyItemDecoration(0, 3));
        mSwipeTarget.setAdapter(mDynamicAdapter); //设置后台数据来源

        // These calls are asynchronous and may complete in any order; false selects the
        // initial-load path in getAssociationChild.
        getAssociationChild(false); //手动调用下孩子信息
        getChildParent(); //手动调用父母数量

        //读取数据动态表数据
        initDynamic(mDal.getDynamic("1", GlobalVariable.getGlobalVariable().getCurrentChildId()));

        //请求动态数据
        getChildDynamic("", ON_PAGE_NUM, false);
    }

    /**
     * 初始化孩子选择
     */
    private void initSelPosition(int pos) {
        // Stores the chosen child's id under key_user_info / key_StudentId, fills the header and
        // posts the model so other EventBus subscribers can react; this class has no handler for
        // UserStudentModel. A NullPointerException is printed and swallowed.
        try {
            if (mStudentModels != null && mStudentModels.size() > 0) {
                UserStudentModel model = mStudentModels.get(pos);
                if (model != null) {
                    mModel = model;
                    SPUtils.put(getActivity(), getResources().getString(R.string.key_user_info), getResources().getString(R.string.key_StudentId), model.getStudentId());
                    modefiyStudentInfor(mModel);
                    EventBus.getDefault().post(mModel);
                }

            }
        } catch (NullPointerException pointerException) {
            pointerException.printStackTrace();
        }
    }

    /*
    * 刷新以前的家长以及动态
    * */
    private void refreshPast() {
        // Reloads the parent count and the first feed page for the newly chosen child; the
        // children list itself is not requested again.
        getChildParent(); //手动调用父母数量
        getChildDynamic("", ON_PAGE_NUM, false);
    }

    /**
     * 得到孩子父母
     */
    private void getChildParent() {
        // Without a current child id or a URL no request is sent, and the parent count keeps its
        // old text.
        String studentId = GlobalVariable.getGlobalVariable().getCurrentChildId();

        if (studentId == null) {
            return;
        }
        String url = BabyConterMethod.getParentByStudent(studentId);

        if (url == null) {
            return;
        }
        new com.eldevio.common.mvp.HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String result = responseInfo.result.trim();
                    HttpResultModel mHttpResultModel = HttpResultInfo.strToHttpResultModel(result);
                    if (mHttpResultModel.getResponseStatus() == 1) {
                        ArrayList<ParentModel> mParentModelList = new ArrayList<>();
                        Gson mGson = new Gson();
                        mParentModelList = mGson.fromJson(mHttpResultModel.getData(), new TypeToken<ArrayList<ParentModel>>() {
                        }.getType());
                        // An empty or null parent list leaves the previous count on screen; three
                        // parents, for example, set childParent to 3 and show "3人".
                        if (mParentModelList != null && mParentModelList.size() > 0) {
                            childParent = mParentModelList.size();
                            initChildParent(childParent);
                        }
                    } else {
                        // A non-success status is logged only; a null data payload throws here and
                        // the catch below prints it.
                        Log.d(TAG, "onSuccess: 错误回调" + mHttpResultModel.getData().toString());
                    }
                } catch (JsonSyntaxException jsonSyntaxException) {
                    jsonSyntaxException.printStackTrace();
                } catch (NullPointerException pointerException) {
                    pointerException.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());
            }
        });
    }

    /**
     * 初始化孩子父母
     *
     * @param num
     */
    private void initChildParent(int num) {
        // Zero leaves the count text as it was instead of showing "0人".
        if (num == 0) {
            return;
        }

        mTxtChildNum.setText(num + "人"); //人数
    }

    /*
    * 获取用户数据
    * */
    private void getAssociationChild(final boolean isRefresh) {
        // isRefresh false sends the response to initUserStudent and true to changeUserStudent; the
        // two bodies match, so both pick the selected child the same way.
        String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();

        if (userId == null) {
            return;
        }
        String url = BabyConterMethod.getRelationChildList(userId);

        if (url == null) {
            return;
        }
        new com.eldevio.common.mvp.HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Ends any refresh or load-more spinner before parsing, and again in each
                    // catch branch and in onFailure, so a failed parse does not leave the spinner
                    // running.
                    closeRefreshAndMore();
                    String result = responseInfo.result.trim(); //得到JSON数据
                    HttpResultModel mHttpResultModel = HttpResultInfo.strToHttpResultModel(result);


                    if (mHttpResultModel.getResponseStatus() == 1) {
                        ArrayList<UserStudentModel> mList = new ArrayList<UserStudentModel>();
                        Gson mGson = new Gson();
                        mList = mGson.fromJson(mHttpResultModel.getData(), new TypeToken<ArrayList<UserStudentModel>>() {
                        }.getType()); //返回数据是列表 . data
                        if (!isRefresh) {
                            initUserStudent(mList);
                        } else {
                            changeUserStudent(mList);
                        }
                    } else {
                        Log.d(TAG, "onSuccess: 错误回调" + mHttpResultModel.getData().toString());
                    }
                } catch (JsonSyntaxException jsonSyntaxException) {
                    closeRefreshAndMore();
                    jsonSyntaxException.printStackTrace();
                } catch (NullPointerException pointerException) {
                    pointerException.printStackTrace();
                    closeRefreshAndMore();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeRefreshAndMore();
                // This is the only request in the class whose failure shows a user-facing toast.
                BaseApplication.showStringMsgToast("网络错误");
                Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());
            }
        });
    }

    /**
     * 更换学生选择个对象
     */
    private void changeUserStudent(ArrayList<UserStudentModel> models) {
        // Selection runs in up to three passes. First the child whose id matches the current
        // child, if its version is 3. Next, only while mModel is still null, the first version-3
        // child. Last, while mModel is still null, index 0. For [A v2, B v3, C v3] with current id
        // C, the first pass picks index 2. With current id A the first pass finds no version-3
        // match, so on a first load the second pass picks B at index 1.
        try {
            if (models != null && models.size() != 0) {
                mStudentModels = models;

                // The gallery receives the new list before a selection is made, so the scroll
                // calls below target items it holds.
                mCoverFlowAdapter.addModels(models);

                String studentId = GlobalVariable.getGlobalVariable().getCurrentChildId();

                // With no current child id, no selection is made and the header text is left
                // unchanged, though the gallery still shows the list.
                if (studentId != null) {
                    int length = mStudentModels.size();
                    for (int i = 0; i < length; i++) {
                        if (studentId.equals(mStudentModels.get(i).getStudentId())) {
                            // 只选中版本为3的学生
                            if (mStudentModels.get(i).getVersion() == 3) {
                                selectBabyPos = i;
                                mModel = mStudentModels.get(i);
                                mReGallery.smoothScrollToPosition(i);
                                break;
                            }
                        }
                    }

                    // mModel keeps its value from earlier calls, so this pass and the index-0
                    // fallback run only while no child has been chosen yet.
                    if (mModel == null) {
                        int length2 = mStudentModels.size();
                        for (int i = 0; i < length2; i++)
                            // 只选中版本为3的学生
                            if (mStudentModels.get(i).getVersion() == 3) {
                                selectBabyPos = i;
                                mModel = mStudentModels.get(i);
                                mReGallery.smoothScrollToPosition(i);
                                break;
                            }
                    }

                    if (mModel == null) {
                        selectBabyPos = 0;
                        mModel = models.get(0);
                        mReGallery.smoothScrollToPosition(0);
                    }

                    // Unlike initSelPosition, this path neither writes the student id to SPUtils
                    // nor posts an event; it only fills the header.
                    modefiyStudentInfor(mModel);
                }
            }
        } catch (NullPointerException pointerException) {
            pointerException.printStackTrace();
        }

    }

    /**
     * 初始化孩子选择
     *
     * @param models
     */
    private void initUserStudent(ArrayList<UserStudentModel> models) {
        // Same three-pass selection as changeUserStudent, used for initial loads, pull-to-refresh
        // and type-7 common events.
        try {
            if (models != null && models.size() != 0) {
                mStudentModels = models;

                mCoverFlowAdapter.addModels(models);

                String studentId = GlobalVariable.getGlobalVariable().getCurrentChildId();

                if (studentId != null) {
                    int length = mStudentModels.size();
                    for (int i = 0; i < length; i++) {
                        if (studentId.equals(mStudentModels.get(i).getStudentId())) {
                            // 只选中版本为3的学生
                            if (mStudentModels.get(i).getVersion() == 3) {
                                selectBabyPos = i;
                                mModel = mStudentModels.get(i);
                                mReGallery.smoothScrollToPosition(i);
                                break;
                            }
                        }
                    }

                    if (mModel == null) {
                        int length2 = mStudentModels.size();
                        for (int i = 0; i < length2; i++)
                            // 只选中版本为3的学生
                            if (mStudentModels.get(i).getVersion() == 3) {
                                selectBabyPos = i;
                                mModel = mStudentModels.get(i);
                                mReGallery.smoothScrollToPosition(i);
                                break;
                            }
                    }

                    if (mModel == null) {
                        selectBabyPos = 0;
                        mModel = models.get(0);
                        mReGallery.smoothScrollToPosition(0);
                    }

                    modefiyStudentInfor(mModel); //获取model值
                }

            }
        } catch (NullPointerException pointerException) {
            pointerException.printStackTrace();
        }
    }

    /**
     * 修改孩子基本信息
     */
    private void modefiyStudentInfor(UserStudentModel mModel) {
        // Fills the header; the school line joins school name and class name with a single space.
        if (mModel == null) {
            return;
        }

        // 设置当前的孩子名称
        String mStudentName = mModel.getStudentName();
        mTxtChildName.setText(mStudentName); //名称

        // 设置当前的孩子所在
        String mSchoolName = mModel.getSchoolName();
        String mClassName = mModel.getClassName();
        mTxtChildSchool.setText(mSchoolName + " " + mClassName); //幼儿园
    }

    /**
     * 初始化控件
     */
    private void initView(View mView) {

        //根布局持有者生成：
        mHodlerView = View.inflate(getContext(), R.layout.baby_conter_holder, null); //根布局持有者

        //region 布局层
        mReChildFamilyInfor = (RelativeLayout) mHodlerView.findViewById(R.id.re_child_family_infor);
        mReChildFamilyInfor.setOnClickListener(this);

        mLlGrowingUp = (LinearLayout) mHodlerView.findViewById(R.id.ll_growing_up);
        mLlGrowingUp.setOnClickListener(this);

        mLlMemo = (LinearLayout) mHodlerView.findViewById(R.id.ll_memo);
        mLlMemo.setOnClickListener(this);

        mLlGraphicDeeds = (LinearLayout) mHodlerView.findViewById(R.id.ll_graphic_deeds);
        mLlGraphicDeeds.setOnClickListener(this);

        mLlDynamicAlbum = (LinearLayout) mHodlerView.findViewById(R.id.ll_dynamic_album);
        mLlDynamicAlbum.setOnClickListener(this);
        //endregion


        mTxtChildNum = (TextView) mHodlerView.findViewById(R.id.txt_child_num); //家长数量
        mReGallery = (RecyclerCoverFlow) mHodlerView.findViewById(R.id.re_gallery); //画廊
        mTxtChildName = (TextView) mHodlerView.findViewById(R.id.txt_child_name); //儿童姓名
        mTxtChildSchool = (TextView) mHodlerView.findViewById(R.id.txt_child_school);  //所属学校与班级

        //mView 即包含所有
        mTxtModify = (TextView) mView.findViewById(R.id.txt_modify);
        mTxtModify.setOnClickListener(this);
        mImgAdd = (ImageView) mView.findViewById(R.id.img_add);
        mImgAdd.setOnClickListener(this);
        mToolbar = (Toolbar) mView.findViewById(R.id.toolbar);
        mSwipeTarget = (EmptyRecyclerView) mView.findViewById(R.id.swipe_target);
        mSwipe = (SwipeToLoadLayout) mView.findViewById(R.id.swipe);

        // The swipe layout calls onLoadMore and onRefresh below; the scroll listener can also
        // switch on load-more by itself.
        mSwipe.setOnLoadMoreListener(this);//上拉加载
        mSwipe.setOnRefreshListener(this); //下拉刷新

        // Two jobs: at idle, a list that cannot scroll further down switches the swipe layout into
        // loading-more, the state closeRefreshAndMore clears. It also restyles the toolbar as the
        // header leaves or returns.
        mSwipeTarget.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 无法继续向下滚动时加载更多
                    if (!ViewCompat.canScrollVertically(mSwipeTarget, 1)) {
                        mSwipe.setLoadingMore(true); //加载更多 更多控件
                    }

                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();

                    // Position 0 fully visible means the header is back at the top: transparent
                    // toolbar, white edit text, nav_add icon, and on API 23 and above a fixed
                    // status-bar color.
                    if (firstCompletelyVisibleItemPosition == 0) {
                        mTxtModify.setTextColor(Color.parseColor("#ffffff"));
                        mImgAdd.setImageResource(R.drawable.nav_add);
                        if (mToolbar != null) {
                            mToolbar.setBackgroundColor(Color.TRANSPARENT);
                        }

                        // Build.VERSION_CODES$M 是 6.0的意思
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            getActivity().getWindow().setStatusBarColor(Color.parseColor("#58C06A"));
                        }
                        if (mToolbar != null) {
                            mToolbar.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Any downward content scroll switches to a white toolbar, dark text and the
                // home_add icon; scrolling back up changes nothing until the list idles with the
                // header fully visible.
                if (dy > 0) { //手指向上滚动
                    mTxtModify.setTextColor(Color.parseColor("#333333"));
                    mImgAdd.setImageResource(R.drawable.home_add);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        getActivity().getWindow().setStatusBarColor(Color.parseColor("#ffffff")); //变导航白，文字黑
                    }
                    if (mToolbar != null) {
                        mToolbar.setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id for the four grid buttons, the edit text, the add icon and the
        // family-info box; any other id is ignored.
        int id = v.getId();
        if (id == R.id.ll_growing_up) {
            goToAlbum();
        } else if (id == R.id.ll_memo) {
            getParentalDiaryList();
        } else if (id == R.id.ll_graphic_deeds) {
            Intent mIntent = new Intent(BaseApplication.getContext(), ClassBlogActivity.class);
            // Opens the class blog screen with is_add_blog set to true.
            mIntent.putExtra("is_add_blog", true);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(mIntent);
        } else if (id == R.id.ll_dynamic_album) {
            Intent mIntent = new Intent(getActivity(), DynamicAlbumActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(mIntent);
        } else if (id == R.id.txt_modify) {
            goToEditChildInformation();
        } else if (id == R.id.img_add) {
            initShowDialog();
        } else if (id == R.id.re_child_family_infor) {
            // The family-info box opens the student switcher; a new choice comes back through the
            // EventBus reload handlers below.
            Intent mIntent = new Intent(BaseApplication.getContext(), SwitchStudentActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(mIntent);
        }

    }

    /**
     * 成长相册
     */
    private void goToAlbum() {
        // The growth album opens with TYPE_FROM set to true in its extras.
        Intent mIntent = new Intent(getActivity(), ClassAlbum.class);
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("TYPE_FROM", true);
        mIntent.putExtras(mBundle);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mIntent);
    }

    /**
     * 视频的打开
     */
    private void showCamera() {
        // Opens the shooting screen for this fragment with at most 30 shots, a single video,
        // camera switch option 1 and FLAG_SELECT_CAMERA; the result is handled in onActivityResult
        // under that code.
        new CameraRecordingShootBundle.CameraRecordingShootBundleBuilder()
                .setActivity(getActivity())
                .setFragment(this)
                .setMaxShootNum(30)
                .setVideoOnlyOne(true)
                .setSwitchCamera(1)
                .setRequestCode(FLAG_SELECT_CAMERA)
                .build().startFragmentForResult();
    }

    /**
     * 生长记录的请求
     */
    private void ClickGotoEvent(Class<?> targetClass) {
        // Opens the given screen with CreateAlbumActivity.ISHOMEANDCREATE set to true.
        Intent intent = new Intent(getActivity(), targetClass);
        Bundle extras = new Bundle();
        extras.putBoolean(CreateAlbumActivity.ISHOMEANDCREATE, true);
        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * 界面转换
     */
    private void goToEditChildInformation() {
        // Sends mModel as child_information; before the children response arrives, that extra is
        // null.
        Intent mIntent = new Intent(getActivity(), BabyCenterEditActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putSerializable("child_information", mModel);
        mIntent.putExtras(bundle);
        startActivity(mIntent);
    }

    /**
     * 当天编辑内容
     */
    private void getParentalDiary() {
        // Opens the diary editor with IS_CRATE set to true.
        Intent mIntent = new Intent(getActivity(), ParentalDiaryEditActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mIntent.putExtra("IS_CRATE", true);
        startActivity(mIntent);
    }

    /**
     * 备忘录跳转
     */
    private void getParentalDiaryList() {
        Intent mIntent = new Intent(getActivity(), ParentalDiaryListActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mIntent);
    }

    /**
     * adddate 为最后一个创建的时间
     * onPageNum 每页多少显示
     * 请求 动态数据
     */
    public void getChildDynamic(String addDate, String onPageNum, final boolean isAdd) {
        // Needs both the current user id and child id, or no request is sent. isAdd false replaces
        // the feed and resets or sets the cursor; true appends. For example, after a first page
        // whose last item has addDate X, onLoadMore passes X to fetch the next page.
        String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
        String studentId = GlobalVariable.getGlobalVariable().getCurrentChildId();

        if (userId == null || studentId == null) {
            return;
        }
        String url = BabyConterMethod.getChildCenter(userId, studentId, addDate, onPageNum);
        new com.eldevio.common.mvp.HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Spinners end first, so both the refresh and the load-more indicators stop
                    // whatever the response holds.
                    closeRefreshAndMore();
                    String result = responseInfo.result.trim();
                    HttpResultModel mHttpResultModel = HttpResultInfo.strToHttpResultModel(result);
                    if (mHttpResultModel.getResponseStatus() == 1) {
                        ArrayList<DynamicModel> mList = new ArrayList<DynamicModel>();
                        Gson mGson = new Gson();
                        mList = mGson.fromJson(mHttpResultModel.getData(), new TypeToken<ArrayList<DynamicModel>>() {
                        }.getType());
                        if (!isAdd) {
                            initDynamic(mList); //进行初始化与显示
                        } else {
                            initAddDynamic(mList); //添加一些
                        }
                    } else {
                        // A non-success status only logs; the list and the cursor stay as they
                        // were.
                        Log.d(TAG, "onSuccess: 错误回调" + mHttpResultModel.getData().toString());
                    }
                } catch (JsonSyntaxException jsonSyntaxException) {
                    jsonSyntaxException.printStackTrace();
                    closeRefreshAndMore();
                } catch (NullPointerException pointerException) {
                    pointerException.printStackTrace();
                    closeRefreshAndMore();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeRefreshAndMore();
                Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());
            }
        });
    }

    /**
     * 初始化加载数据
     *
     * @param mList
     */
    private void initDynamic(ArrayList<DynamicModel> mList) {
        // A non-empty list is cached for the current child under type 1, the cursor moves to its
        // last item's addDate and the adapter's data is replaced. An empty list resets the cursor
        // and clears the feed, and null changes nothing. Any exception is printed and swallowed.
        // The startup call passes cached rows, so they are written back to the cache.
        try {
            if (mList != null && mList.size() != 0) {
                mDal.AddDynamic(mList, 1, GlobalVariable.getGlobalVariable().getCurrentChildId());
                mAddDate = mList.get(mList.size() - 1).getAddDate();
                mDynamicAdapter.addInitModels(mList);
            } else if (mList != null) {
                mAddDate = "";
                mDynamicAdapter.addInitModels(mList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载更多数据
     *
     * @param mList
     */
    private void initAddDynamic(ArrayList<DynamicModel> mList) {
        // Appended pages are not cached. An empty page leaves the cursor unchanged, so the next
        // load-more asks for the same cursor again.
        if (mList != null && mList.size() != 0) {
            mAddDate = mList.get(mList.size() - 1).getAddDate();
            mDynamicAdapter.addModels(mList);
        }

    }

    @Override
    public void onLoadMore() {
        // Continues from the current cursor; if the last first-page load was empty the cursor is
        // "" and this fetches the first page in append mode.
        getChildDynamic(mAddDate, ON_PAGE_NUM, true); //传参
    }

    /**
     * 取消显示
     */
    private void closeRefreshAndMore() {
        // The toolbar hidden by onRefresh reappears only when a running refresh is ended here.
        if (mSwipe != null && mSwipe.isRefreshing()) {
            mSwipe.setRefreshing(false);

            if (mToolbar != null) {
                mToolbar.setVisibility(View.VISIBLE);
            }
        }

        if (mSwipe != null && mSwipe.isLoadingMore()) {
            mSwipe.setLoadingMore(false);
        }
    }

    /**
     * 显示对话框
     */
    public void initShowDialog() {
        // A new dialog is built on each "+" tap with six entries. Shooting calls showCamera
        // directly. Photos, videos and notes open the local file picker with loader types 1, 2 and
        // 0, limits of 30, 1 and 30, and an intent action naming the screen that receives the
        // selection.
        mDialog = new BabyConterDialog(getActivity(), R.style.MyAlertDialog);
        mDialog.show();
        mDialog.setLinstecer(new BabyConterDialog.OnDilaogLinstecer() {
            @Override
            public void mReHomeShoot() {
                //拍摄
                showCamera();
            }

            @Override
            public void mReHomePassPhotos() {
                //通行照片
                new LocalFileBundle.LocalFileBundleBuilder()
                        .setContext(getActivity())
                        .setLoaderType(1)
                        .setSelFileNum(30)
                        .setIntentAction("growing.album.SendBlogActivity")
                        .build().start();

            }

            @Override
            public void mReHomeDiary() {
                //今日日记
                getParentalDiary();
            }

            @Override
            public void mReHomePassVideos() {
                //通行视频
                new LocalFileBundle.LocalFileBundleBuilder()
                        .setContext(getActivity())
                        .setLoaderType(2)
                        .setSelFileNum(1)
                        .setIntentAction("growing.album.UploadVideoActivity")
                        .build().start();
            }

            @Override
            public void mReHomeIllustrated() {
                //图文笔记
                new LocalFileBundle.LocalFileBundleBuilder()
                        .setContext(getActivity())
                        .setLoaderType(0)
                        .setIntentAction("growing.pictorial_notes.EditMindActivity")
                        .setSelFileNum(30)
                        .build().start();
            }

            @Override
            public void mReHomeDynamicAlbum() {
                //动态相册
                Intent intent = new Intent(getActivity(), DynamicAlbumTemplateListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * If camera, microphone and both storage permissions are granted, opens the camera. Otherwise
     * it requests the first missing one in array order, with the two storage permissions asked
     * together, all under request code 0. For example, camera granted but microphone missing
     * requests only RECORD_AUDIO. onPermissionsGranted calls this again until all four are
     * granted.
     */
    private void postPermissions() {
        try {
            if (getActivity() != null) {
                String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};

                if (EasyPermissions.hasPermissions(getActivity(), perms)) {
                    showCamera();
                } else {
                    for (String perm : perms) {
                        if (ContextCompat.checkSelfPermission(getActivity(), perm) != PackageManager.PERMISSION_GRANTED) {
                            if (perm.equals(Manifest.permission.CAMERA)) {
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
                                break;
                            } else if (perm.equals(Manifest.permission.RECORD_AUDIO)) {
                                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 0);
                                break;
                            } else if (perm.equals(Manifest.permission.READ_EXTERNAL_STORAGE) || perm.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Returns the top edge of the window's visible display frame in pixels, which is the space
     * above the app content such as the status bar.
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        Log.d(TAG, "statusBarHeight:" + frame.top + "px");
        return frame.top;
    }

    /**
     * With RESULT_OK from the camera, the first file in SEL_FILE_MODEL picks the next screen. Type
     * 0 opens SendBlogActivity and type 1 opens UploadVideoActivity, each receiving every extra of
     * the result; other types do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == FLAG_SELECT_CAMERA) {
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null && getActivity() != null) {
                        ArrayList<FileModel> mSelFileModels = new ArrayList<>();
                        mSelFileModels = extras.getParcelableArrayList("SEL_FILE_MODEL");
                        if (mSelFileModels != null && mSelFileModels.size() > 0) {
                            FileModel mModel = mSelFileModels.get(0);

                            if (mModel.getFileType() == 0) {
                                //通行照
                                Intent mIntent = new Intent(getActivity(), SendBlogActivity.class);
                                mIntent.putExtras(extras);
                                getActivity().startActivity(mIntent);
                            } else if (mModel.getFileType() == 1) {
                                Intent mIntent = new Intent(getActivity(), UploadVideoActivity.class);
                                mIntent.putExtras(extras);
                                getActivity().startActivity(mIntent);
                            }
                        }
                    }
                }
            }
        } else {
            // Any non-OK result lands here. A cancelled camera deletes the file at cameraFilePath
            // if it exists. Returning from the settings screen, started for SHOW_SELECT_CAMERA,
            // opens the camera.
            if (requestCode == FLAG_SELECT_CAMERA) {
                //异常返回
                File mCurrentFile = new File(cameraFilePath);
                if (mCurrentFile.exists()) {
                    mCurrentFile.delete();
                }
            } else if (requestCode == SHOW_SELECT_CAMERA) {
                //去系统开启拍照权限
                showCamera();
            }
        }
    }

    /**
     * The adapter calls this when an item's menu is requested; the model and its id are kept in
     * fields because the action-sheet callbacks receive only the chosen menu entry.
     */
    @Override
    public void delModelItem(DynamicModel model) {
        if (model == null) return;
        mDynamicModel = model;
        mDelId = model.getDynamicId();
        //delete item
        showActionSheet(model);
    }

    /**
     * Set only by delModelItem, read by onOtherButtonClick and its delete dialog, so they always
     * refer to the last item whose menu was opened.
     */
    private DynamicModel mDynamicModel;
    private String mDelId;

    public void showActionSheet(DynamicModel model) {
        // MenuDAL builds the entries from the model, and each entry's MenuIcon decides the action
        // in onOtherButtonClick.
        ArrayList<MenuModel> dynamic = MenuDAL.getDynamic(model);

        MySetColorActionSheet.createBuilder(
                getActivity(),
                getChildFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(dynamic)
                .setCancelableOnTouchOutside(true)
                .setListener(this)
                .show();


        // 标题统一处理
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);
    }

    @Override
    public void onDismiss(MySetColorActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(MySetColorActionSheet actionSheet, MenuModel model) {
        // MenuIcon 0 asks for confirmation and then deletes; 1 toggles privacy; other values do
        // nothing.
        int menuIcon = model.MenuIcon;
        switch (menuIcon) {
            case 0:
                //删除
                MyAlertDialog mMyAlertDialog = new MyAlertDialog();
                mMyAlertDialog.showAlertDialog(getActivity(), "删除", "确认删除该条信息？", "确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog may be confirmed after the state changed, so it rechecks the
                        // adapter and the stored model.
                        if (mDynamicAdapter == null || mDynamicModel == null) return;
                        // Types 14 and 16 delete through their own URL builders, 15 through
                        // delLetter with only the id, and any other type through the home-album
                        // mood URL built from mDelId and the current user id.
                        if (mDynamicModel.getDynamicType() == 14) {
                            //图文笔记
                            String url = MindMethod.delBlog(mDynamicModel.getDynamicId());
                            mDynamicAdapter.delBlog(url, mDynamicModel.getDynamicId());
                        } else if (mDynamicModel.getDynamicType() == 16) {
                            //动态相册
                            String url = DynamicAlbumMethod.delDynamicAlbum(mDynamicModel.getDynamicId());
                            mDynamicAdapter.delDynamicAlbum(url, mDynamicModel.getDynamicId());
                        } else if (mDynamicModel.getDynamicType() == 15) {
                            mDynamicAdapter.delLetter(mDynamicModel.getDynamicId());
                        } else {
                            //家园信息
                            String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
                            String url = HomeAlbumMethod.delHomeAlbumMood(mDelId, userId);
                            mDynamicAdapter.delHomeAlbumMood(url, mDelId);
                        }
                    }

                }).show();
                break;
            case 1:
                //设为私密
                if (mDynamicModel.getIsPrivate() == 0) {
                    //设为私密

                    String setPrivateUrl = HomePageMethod.updateMoodPrivate(mDynamicModel.getDynamicId(), 1);
                    mDynamicAdapter.updateMoodPrivate(setPrivateUrl, mDynamicModel);
                } else {
                    //取消私密
                    String setPrivateUrl = HomePageMethod.updateMoodPrivate(mDynamicModel.getDynamicId(), 0);
                    mDynamicAdapter.updateMoodPrivate(setPrivateUrl, mDynamicModel);
                }
                break;
        }

    }

    /**
     * Type 16 updates the comment count of the item at the given index. Types 2 and 21 reload
     * children in refresh mode, which gives the new list to the gallery too, then reload the parent
     * count and the first page of dynamics. Other types are ignored.
     */
    public void onEventMainThread(EventBusModel model) {
        if (model.getType() == 16) {
            int total = model.getCount();
            // The index is the adapter position of the item whose comment count changes.
            int position = model.getIndex();
            mDynamicAdapter.changeCommentModel(position, total);
        } else if (model.getType() == 2) {
            // Types 2 and 21 run the same three reloads; true keeps the refresh-mode child
            // selection.
            getAssociationChild(true);
            getChildParent(); //手动调用父母数量
            getChildDynamic("", ON_PAGE_NUM, false);
        } else if (model.getType() == 21) {
            getAssociationChild(true);
            getChildParent(); //手动调用父母数量
            getChildDynamic("", ON_PAGE_NUM, false);
        }
    }

    //刷新触发事件
    @Override
    public void onRefresh() {
        // The toolbar stays hidden during the pull-to-refresh and comes back when
        // closeRefreshAndMore ends the refresh.
        if (mToolbar != null)
            mToolbar.setVisibility(View.INVISIBLE);

        // A refresh reloads all three data sets, using the initial-mode child handling.
        getAssociationChild(false); //手动调用下孩子信息
        getChildParent(); //手动调用父母数量
        getChildDynamic("", ON_PAGE_NUM, false);
    }

    public void onEventMainThread(EventCommonModel model) {
        // Type 7 reloads only the children list and leaves the parent count and feed as they are.
        if (model.getType() == 7) {
            getAssociationChild(false); //手动调用下孩子信息

        }
    }

    /**
     * 权限管理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into the onPermissionsGranted and
        // onPermissionsDenied calls below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Code 0 is the only request code postPermissions uses; with all four permissions the
        // camera opens, otherwise the next missing one is requested.
        if (requestCode == 0) {
            if (getActivity() != null) {
                String[] perms2 = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(getActivity(), perms2)) {
                    showCamera();
                } else {
                    postPermissions();
                }
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Shows one dialog for the first denied permission it recognises, camera, microphone or
        // storage, then stops. Its confirm button opens this app's system details page with
        // SHOW_SELECT_CAMERA; cancel only closes the dialog.
        if (requestCode == 0) {
            try {
                for (String perm : perms) {
                    if (perm.equals(Manifest.permission.CAMERA)) {
                        MyAlertDialog.showAlertDialog(getActivity(), getResources().getString(R.string.please_app_setting_camera), "取消", "去设置", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }

                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 启动系统设置
                                Uri packageURI = Uri.fromParts("package", BaseApplication.getContext().getPackageName(), null);
                                Intent settingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                startActivityForResult(settingsIntent, SHOW_SELECT_CAMERA); //直接跳出去 ，回调为onActivityResult()方法 将代码写入
                            }
                        });
                        break;
                    } else if (perm.equals(Manifest.permission.RECORD_AUDIO)) {
                        MyAlertDialog.showAlertDialog(getActivity(), getResources().getString(R.string.please_app_setting_audio), "取消", "去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri packageURI = Uri.fromParts("package", BaseApplication.getContext().getPackageName(), null);
                                Intent settingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                startActivityForResult(settingsIntent, SHOW_SELECT_CAMERA); //直接跳出去 ，回调为onActivityResult()方法 将代码写入
                            }
                        });
                        break;
                    } else if (perm.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || perm.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        MyAlertDialog.showAlertDialog(getActivity(), getResources().getString(R.string.please_app_setting_storage), "取消", "去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri packageURI = Uri.fromParts("package", BaseApplication.getContext().getPackageName(), null);
                                Intent settingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                startActivityForResult(settingsIntent, SHOW_SELECT_CAMERA); //直接跳出去 ，回调为onActivityResult()方法 将代码写入
                            }
                        });
                        break;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }


}
