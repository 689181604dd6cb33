/*
 * Runs the home tab of the app: it shows the selected child's banner news, sign-in, sign-out, duty
 * and appraisal status, task reminders, and a paged feed of posts for that child. Cached copies
 * from SQLite and SharedPreferences are drawn first. A network chain then refreshes them: the
 * child list picks a child, the situation request stores that child's details, and it triggers the
 * first feed page, the payment check, the banner news and the reminders. The flags isFrist,
 * isLoading, isOver and isOnRefresh are shared by the pull-to-refresh, load-more and response
 * callbacks, and they decide whether a feed response replaces the list or is appended to it. The
 * dynamicModel field holds the post that the action sheet and the delete and privacy callbacks act
 * on. The avatar change runs through the pick, crop, upload and update steps, passing data by
 * request codes and headerMap.
 */
package growing.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ejiang.common.UploadFileModel;
import com.ejiang.uploadmodel.UploadJsonDataModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.eldevio.common.model.FileModel;
import com.eldevio.common.mvp.HttpUtil;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import com.eldevio.common.utils.DisplayUtils;
import growing.common.SPUtils;
import growing.common.ScreenUtils;
import growing.common.StorageUtils;
import com.eldevio.medialibrary.ItemVoicePlay;
import com.eldevio.medialibrary.LocalFileBundle;
import com.eldevio.medialibrary.shoot.CameraRecordingShootBundle;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.yalantis.ucrop.UCrop;

import de.greenrobot.event.EventBus;

import growing.adapter.AbPagerAdapter;
import growing.adapter.HomeHintListAdapter;
import growing.album.SendBlogActivity;
import growing.album.UploadVideoActivity;
import growing.alert.mvp.AlertEvent;
import growing.alert.ui.AlertSetActivity;
import growing.check_in_out_duty.ui.AddLeaveActivity;
import growing.common.AppUtils;
import growing.common.BadgeView;
import growing.common.BaseApplication;
import growing.common.BaseFragment;
import growing.common.ChangeStudentAgainDialog;
import growing.common.ChangeStudentDialog;
import growing.common.CustomPopupWindow;
import growing.common.EventData;
import growing.common.GlobalVariable;
import growing.common.MenuDAL;
import growing.common.MySetColorActionSheet;
import growing.common.OpenFileUtils;
import growing.common.method.DynamicAlbumMethod;
import growing.common.method.FileUploadMethod;
import growing.common.method.HomeAlbumMethod;
import growing.common.method.HomePageMethod;
import growing.common.method.LaunchMethod;
import growing.common.method.MindMethod;
import growing.common.method.StudentMethod;
import growing.common.myview.MyAlertDialog;
import growing.common.myview.MyListView;
import growing.download.DownloadActivity;
import growing.download.DownloadBroadcastReceiver;
import growing.download.DownloadManager;
import growing.download.DownloadService;
import growing.dynamic_album.DynamicAlbumTemplateListActivity;
import growing.home.adapter.DynamicAdapter;
import growing.home.consign.AutofitViewPager;
import growing.home.consign.HomeItemConsign;
import growing.home.login.SaveUserInfo;
import growing.listen.UIRefech;
import growing.model.AppraiseItemModel;
import growing.model.AppraiseList;
import growing.model.Duty;
import growing.model.DutyModel;
import growing.model.DynamicChangeModel;
import growing.model.DynamicModel;
import growing.model.EventBusModel;
import growing.model.EventCommonModel;
import growing.model.HomeDynamicModel;
import growing.model.IsUpdateHeadPhotoModel;
import growing.model.MainMessageModel;
import growing.model.MenuModel;
import growing.model.MyNewsCommentListModel;
import growing.model.MyPhotoModel;
import growing.model.MyVideoModel;
import growing.model.NewsListModel;
import growing.model.RefreshBrowseNumber;
import growing.model.StudentSignAndDutyModel;
import growing.model.StudentSituationModel;
import growing.model.TaskModel;
import growing.model.UpdateStudentPhotoModel;
import growing.model.UserStudentModel;
import growing.more.LinkWebActivity;
import growing.more.SignDuyDeatil;
import growing.more.UpdatePwdActivity;
import growing.mybroadcastreceiver.HomeRefechBoradCastreceiver;
import growing.notice.adapter.AccessoryFileAdapter;
import growing.notice.mvp.model.AccessoryFileModel;
import growing.parent_child_diary.method.ParentalDiaryMethod;
import growing.parentchildtask.method.FamilyTaskMethod;
import growing.parentchildtask.method.ParentChildTaskMethod;
import growing.questionnaire.mvp.QuestionEvent;
import growing.sqlite.DynamicSqliteDAL;
import growing.sqlite.EducationSqlite;
import growing.sqlite.UserInfoSqliteDAL;
import growing.teachermanage.widget.MyUCropActivity;
import growing.upload.UploadBroadCastReceiver;
import growing.upload.UploadProgressActivity;
import growing.upload.xutilsupload.xUtilsUpload;
import growing.yearbook.ar_scanning.ARScanningActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the listener for the action sheet, the pop-up menu clicks, the EasyPermissions results,
 * feed attachment taps, voice playback events and per-post manage requests, so most feed
 * interactions come back into this one object. Besides these interface methods it also receives
 * EventBus events through its onEventMainThread overloads.
 */
public class HomeFragment extends BaseFragment implements MySetColorActionSheet.ActionSheetListener, View.OnClickListener, EasyPermissions.PermissionCallbacks, AccessoryFileAdapter.OnItemClickListener, ItemVoicePlay.onItemVoicePlayListener, DynamicAdapter.OnItemManageListener {

    private final static String TAG = HomeFragment.class.getName();

    /**
     * 裁剪标志
     */
    private static final int FLAG_CLIP = 542;
    /**
     * Request code for the single-image picker opened from the header update dialog, or reopened
     * when the crop screen asks for another image; its result is handed to cropHeader.
     */
    private static final int FLAG_PHOTO = 540;
    /**
     * Request code for the camera shooting screen started by showCamera; onActivityResult sends OK
     * results to the photo or video upload screens, and deletes the camera file on any other
     * result.
     */
    public static final int FLAG_SELECT_CAMERA = 102;

    /**
     * Root of the inflated layout. initView and loadMenu look up their widgets through it, so it
     * has to be set before either of them runs.
     */
    private View view;
    /**
     * Captured once in onCreate. Most request paths read the current user id from GlobalVariable
     * again, so they follow a user switch that this copy would miss.
     */
    private String userId;

    private HomeHintListAdapter mHintListAdapter;
    /**
     * Lives in the recycler header and is assigned by initHeaderView, which is why initView builds
     * the header before it attaches mHintListAdapter to this list.
     */
    private MyListView hitCardListView;
    private XRecyclerView recyclerHomeView;
    private ImageView mImgScrreenBg;
    private LinearLayout llPointStyle;
    private ViewPager bannerViewPager;
    private TextView tvBannerTitle;

    /**
     * Children linked to the current user. loadInfo appends the locally stored rows, and a
     * successful child-list response clears it and refills it from the server.
     */
    private ArrayList<UserStudentModel> childList;
    private AbPagerAdapter abPagerAdapter;
    /**
     * Drives banner auto-advance with message what 0 every 5000 ms. It is created lazily and only
     * when there is more than one banner, and onDestroy removes its pending message.
     */
    private Handler pagerHandler;
    private UploadBroadCastReceiver uploadReceiver;
    private DownloadBroadcastReceiver downloadReceiver;
    private EducationSqlite educationSqlite;
    private RelativeLayout mReBar;
    /**
     * Local feed cache. The first page for a child is saved under key "0" with the child id, and
     * loadInfo reads it back so the list shows before the network answers.
     */
    private DynamicSqliteDAL dal;
    private UserInfoSqliteDAL userDal;
    private DynamicAdapter adapter;
    private Uri imgLocalPath;// image local url
    private Uri imgCutPath;// image crop url
    /**
     * The image picked through FLAG_PHOTO. cropHeader reads its name for the output suffix and its
     * path as the crop source.
     */
    private FileModel headerFileModel;

    /**
     * Page size for feed requests. A page with fewer items than this marks the end of the feed
     * through isOver.
     */
    private final int ONE_LOAD_NUM = 20;
    /**
     * True once the server has returned a short or empty page. While it is set, load-more shows a
     * toast instead of requesting more.
     */
    private Boolean isOver = false;
    /**
     * True when the next feed response should replace the list and the local cache instead of
     * being appended. Refresh, child switch and the refresh broadcast set it back to true before
     * they request page one.
     */
    private Boolean isFrist = true;
    /**
     * True while a load-more request is pending. It blocks a second load-more, and getDynamic only
     * appends a non-first page while it is set.
     */
    private Boolean isLoading = false;
    /**
     * Set by pull-to-refresh and the refresh broadcast, cleared by loadStudentInfo. While it is
     * true, getSingleStudentSituation skips the payment check.
     */
    private boolean isOnRefresh = false;
    /**
     * Becomes true once the weak-password dialog has been shown. After that, later feed loads skip
     * the password check and go straight to the header-photo check.
     */
    private boolean isShowPasswordPrompt;// is show password prompt
    /**
     * True while a header-update prompt has been shown for the current child. It stops repeated
     * header checks, and a child switch resets it so the new child can be checked.
     */
    private boolean isShowStudentHeaderPrompt;// is show student header prompt

    /**更新学生信息广播接收者*/
    private HomeRefechBoradCastreceiver hoBoradCastreceiver;
    /**
     * Up to five appraisal flower icons; showFlower selects or hides them from an appraisal count.
     */
    private ImageView imgFlower1, imgFlower2, imgFlower3, imgFlower4, imgFlower5;
    private TextView tvFlowerMore, tvSignInTime, tvSignOutTime, tvDuty;
    private ImageView imgDutyFlagLeft,imgDutyFlagRight;
    private RelativeLayout reCover,reSignAndDuty,reStudentDuty;
    private ChangeStudentDialog changeStudentDialog;

    private HomeItemConsign homeItemConsign;
    private ItemVoicePlay itemVoicePlay;
    /**
     * Id of the feed item whose voice attachment was last played. The start and stop playback
     * callbacks pass it back to the adapter so the right row changes its play state.
     */
    private String superItemId;
    /**
     * Server save path of the last uploaded header image. The upload callback copies it into
     * headerMap key 1.
     */
    private String uploadHeaderUrl = "";
    /**
     * Path that is checked and deleted when the camera screen returns a result other than OK.
     */
    String cameraFilePath = "";
    private TextView tvStudentName,tvRemindNum;
    private LinearLayout llTitle;

    /**
     * Progress dialog shown while a newly selected child loads. A null value means none is
     * showing, which is how showDialog avoids stacking dialogs.
     */
    private ProgressDialog dialogSwitch;
    /**
     * Progress dialog for the header upload. The upload callbacks and the update-request callbacks
     * share it.
     */
    private ProgressDialog uploadDialog;

    private ChangeStudentAgainDialog changeStudentAgainDialog;

    /**
     * Stays false through the first onResume, so the header-photo check is skipped there and left
     * to the feed-load chain; every later resume may run the check.
     */
    private boolean isFirstResume; // is init resume

    /**
     * Draws the cached data first, then loadMenu wires the title bar and starts the child-list
     * request that begins the network chain. The task-count request runs last.
     */
    private void initData() {
        //获取数据
        loadInfo();
        loadMenu();


        getNewsTasks();
    }

    /**
     * Rebuilt by initPopupWindowView on each tap of the add button. The onClick handler uses it to
     * hide the menu before it starts an entry.
     */
    private CustomPopupWindow popupWindow = null;

    /**
     * Registers with EventBus here, and onDestroy unregisters, so the onEventMainThread handlers
     * keep receiving events across view recreation. educationSqlite must exist before onCreateView
     * because loadInfo reads banners from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        Log.d("homeActivity", "onCreate");
        educationSqlite = new EducationSqlite(getActivity());
        userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
    }

    /**
     * initView has to run before initData, because loadInfo and loadMenu write into the views it
     * finds and the adapter it creates. The pending-download check runs last.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.home_activity, container, false);
        initView();
        initData();
        //下载文件
        lintDownloadTask();
        return view;
    }

    /***
     * 开启加载下载容器
     */
    private void lintDownloadTask() {
        // Resumes queued downloads only when the app's Wi-Fi flag is set and the download queue
        // holds at least one entry.
        DownloadManager d = DownloadService.getDownloadManager(getContext());

        if (BaseApplication.S_IsWifiConnection) {
            if (d.getDownloadInfoListCount() > 0) {
                d.downloadImg();
            }
        }
    }

    /**
     * Returns at once when the fragment has no activity. Builds the feed list and its header,
     * creates the SQLite helpers and the adapters, and sets up pull-to-refresh and load-more.
     */
    private void initView() {
        if (getActivity() == null) return;
        mReBar = (RelativeLayout) view.findViewById(R.id.home_title);
        recyclerHomeView = (XRecyclerView) view.findViewById(R.id.x_recycler_view);
        // Nested scrolling is turned off so the list does its own scrolling.
        recyclerHomeView.setNestedScrollingEnabled(false);
        recyclerHomeView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerHomeView.setHasFixedSize(true);
        recyclerHomeView.setLoadingMoreEnabled(true);
        recyclerHomeView.setPullRefreshEnabled(true);
        // Returning true lets the change animation reuse the same ViewHolder, so notifyItemChanged
        // calls, such as the view-count update, redraw the row in place instead of cross-fading a
        // copy.
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
                return true;
            }
        };
        recyclerHomeView.setItemAnimator(defaultItemAnimator);
        recyclerHomeView.setRefreshProgressStyle(22);
        recyclerHomeView.setLoadingMoreProgressStyle(22);
        recyclerHomeView.setArrowImageView(R.drawable.iconfont_downgrey);
        // The header is inflated with a parent only to get layout params, and attachToRoot is
        // false because addHeaderView attaches it.
        final View rvHeader = LayoutInflater.from(getContext()).inflate(R.layout.home_activity_header, (ViewGroup) view.findViewById(android.R.id.content), false);
        // Must run before hitCardListView is used below, since that list is found inside this
        // header.
        initHeaderView(rvHeader);
        recyclerHomeView.addHeaderView(rvHeader);
        mImgScrreenBg = (ImageView) view.findViewById(R.id.img_screen_bg);
        childList = new ArrayList<>();
        //动态仓库
        dal = new DynamicSqliteDAL(getActivity());
        //用户仓库
        userDal = new UserInfoSqliteDAL(getActivity());
        //数据适配器
        adapter = new DynamicAdapter(getActivity());
        adapter.setOnAccessoryFileItemClickListener(this);
        adapter.setItemManageListener(this);
        adapter.setXRecyclerView(recyclerHomeView);
        recyclerHomeView.setAdapter(adapter);
        // The hint adapter is given the full-screen background image view, which it can use from
        // its rows.
        mHintListAdapter = new HomeHintListAdapter(getActivity(), mImgScrreenBg);
        hitCardListView.setAdapter(mHintListAdapter);

        recyclerHomeView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //刷新
                isOver = false;
                isLoading = false;
                isFrist = true;
                isOnRefresh = true;
                String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
                getRelationChildList(HomePageMethod.getRelationChildList(userId));
                getNewsTasks();
            }

            @Override
            public void onLoadMore() {
                // Load-more is ignored while a page is pending or the list is empty. The paging
                // cursor is the add date of the item at getItemCount() - 1, and ONE_LOAD_NUM items
                // are requested after it.
                if (isOver) {
                    BaseApplication.showResIdMsgToast(R.string.title_loading_finished);
                } else {
                    if (!isLoading && adapter.getMds().size() > 0) {
                        String childId = GlobalVariable.getGlobalVariable().getCurrentChildId();
                        String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
                        getDynamic(HomePageMethod.getDynamic(childId, userId, adapter.getMds().get(adapter.getItemCount() - 1).getAddDate(), ONE_LOAD_NUM));
                        // Set after the request is sent. The callback runs asynchronously, so it
                        // still sees this flag and appends the page.
                        isLoading = true;
                    }
                }
            }
        });
    }

    /**
     * Sizes the banner area from the screen width with a 2.35 ratio; a 1080 px wide screen gives a
     * height of 459 px after truncation. Then it finds the banner, sign-in, duty and flower views
     * and builds the item pager helper.
     */
    private void initHeaderView(View view) {
        reCover = (RelativeLayout) view.findViewById(R.id.re_cover);
        LinearLayout.LayoutParams coverParams = (LinearLayout.LayoutParams) reCover.getLayoutParams();
        int height = (int)(ScreenUtils.getScreenWidth(getContext())/2.35);
        coverParams.height = height;
        reCover.setLayoutParams(coverParams);
        bannerViewPager = (ViewPager) view.findViewById(R.id.view_pager_cover);
        tvBannerTitle = (TextView) view.findViewById(R.id.txt_benner_title);
        llPointStyle = (LinearLayout) view.findViewById(R.id.ll_point_style);

        reSignAndDuty = (RelativeLayout) view.findViewById(R.id.rt_sign_and_duty);
        imgFlower1 = (ImageView) view.findViewById(R.id.img_flower1);
        imgFlower2 = (ImageView) view.findViewById(R.id.img_flower2);
        imgFlower3 = (ImageView) view.findViewById(R.id.img_flower3);
        imgFlower4 = (ImageView) view.findViewById(R.id.img_flower4);
        imgFlower5 = (ImageView) view.findViewById(R.id.img_flower5);
        tvFlowerMore = (TextView) view.findViewById(R.id.txt_flower_more);
        tvSignInTime = (TextView) view.findViewById(R.id.tv_sign_in_time);
        tvSignOutTime = (TextView) view.findViewById(R.id.tv_sign_out_time);

        reStudentDuty = (RelativeLayout) view.findViewById(R.id.rt_student_duty);
        imgDutyFlagLeft = (ImageView)view.findViewById(R.id.img_duty_flag_left);
        imgDutyFlagRight = (ImageView)view.findViewById(R.id.img_duty_flag_right);
        tvDuty = (TextView) view.findViewById(R.id.tv_student_duty);
        AutofitViewPager viewPager = (AutofitViewPager) view.findViewById(R.id.view_home_item_pager);
        LinearLayout ll_indicator = (LinearLayout) view.findViewById(R.id.ll_home_item_indicator);
        // The item pager helper uses the child fragment manager, so its pages belong to this
        // fragment.
        homeItemConsign = new HomeItemConsign(getActivity(), getChildFragmentManager(), viewPager, ll_indicator);
        hitCardListView = (MyListView) view.findViewById(R.id.listview);
    }

    /**
     * Wires the title bar: remind, upload, download, child-switch and add buttons. It shows the
     * cached child name, starts the child-list request, and creates the broadcast receivers that
     * registeredBroadCast registers in onStart. onStart runs after onCreateView, so the receivers
     * exist by the time they are registered.
     */
    private void loadMenu() {
        LinearLayout ll_upload = (LinearLayout) view.findViewById(R.id.home_activity_menu_upload_ll);
        LinearLayout ll_add = (LinearLayout) view.findViewById(R.id.home_activity_menu_add_ll);
        BadgeView bv_upload = (BadgeView) view.findViewById(R.id.home_activity_menu_upload_count_bv);
        LinearLayout ll_download = (LinearLayout) view.findViewById(R.id.home_activity_menu_download_ll);
        BadgeView bv_download = (BadgeView) view.findViewById(R.id.home_activity_menu_download_count_bv);
        llTitle = (LinearLayout) view.findViewById(R.id.ll_home_menu_name);
        tvRemindNum = (TextView) view.findViewById(R.id.tv_home_remind_num);
        RelativeLayout rlRemind = (RelativeLayout) view.findViewById(R.id.rt_home_remind);
        tvStudentName = (TextView) view.findViewById(R.id.home_activity_menu_name_tv);

        rlRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AlertSetActivity.class);
                startActivity(intent);
            }
        });

        // The child name cached in SharedPreferences is shown straight away, before the server
        // answers.
        String name = SPUtils.get(getActivity(), BaseApplication.getContext().getResources().getString(R.string.key_user_info), BaseApplication.getContext().getResources().getString(R.string.key_StudentName), "").toString();

        llTitle.setVisibility(View.VISIBLE);
        tvStudentName.setText(name);
        //获取关联孩子信息
        getRelationChildList(HomePageMethod.getRelationChildList(GlobalVariable.getGlobalVariable().getCurrentUserId()));

        // The upload and download receivers are given their badge and container views so
        // broadcasts can update the counts.
        uploadReceiver = new UploadBroadCastReceiver(bv_upload, ll_upload);
        downloadReceiver = new DownloadBroadcastReceiver(bv_download, ll_download);
        hoBoradCastreceiver = new HomeRefechBoradCastreceiver();
        // When the refresh broadcast reports true, paging is reset and the list scrolls to the
        // top. The first page is then requested with an empty cursor, so it replaces the list
        // because isFrist is true.
        hoBoradCastreceiver.setUiRefechLinstener(new UIRefech() {
            @Override
            public void isRefech(boolean falag) {
                if (falag == true) {
                    isOver = false;
                    isLoading = false;
                    isFrist = true;
                    //刷新完成后，滚动到最顶部
                    isOnRefresh = true;
                    recyclerHomeView.scrollToPosition(0);
                    String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
                    String childId = GlobalVariable.getGlobalVariable().getCurrentChildId();
                    getDynamic(HomePageMethod.getDynamic(childId, userId, "", ONE_LOAD_NUM));
                }
            }
        });

        ll_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getActivity(), UploadProgressActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(it);
            }
        });
        ll_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getActivity(), DownloadActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(it);
            }
        });
        llTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(getActivity(), SwitchStudentActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(it);
            }
        });
        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is rebuilt on each tap. Any error while building or showing it is only
                // printed, so a failed menu does not crash the tab.
                try {
                    initPopupWindowView();
                    popupWindow.showAsDropDown(v, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Posts a MainMessageModel of type 1 to other subscribers. what is 0 when the user has not
        // paid and a birthday is cached, and 1 otherwise; for example an unpaid user with no
        // cached birthday gets 1.
        String StudentBirthday = SPUtils.get(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.key_user_info), BaseApplication.getContext().getResources().getString(R.string.key_Student_birthday), "").toString();
        boolean isPay = GlobalVariable.getGlobalVariable().getIsPay();
        MainMessageModel m = new MainMessageModel();
        m.setType(1);
        if (!isPay && !StudentBirthday.equals("")) {
            m.setWhat(0);
        } else {
            m.setWhat(1);
        }
        EventBus.getDefault().post(m);
    }

    /**
     * Child switch event: the header prompt flag is cleared for the new child, the selection is
     * written to SharedPreferences, and the cached UI is redrawn. Fresh data is then loaded, and
     * an EventBusModel of type 2 tells other subscribers about the switch.
     */
    public void onEventMainThread(UserStudentModel model) {
        isShowStudentHeaderPrompt = false;
        String studentId = model.getStudentId();
        String studentName = model.getStudentName();
        switchStudent(model);
        tvStudentName.setText(studentName);
        llTitle.setVisibility(View.VISIBLE);
        loadInfo();
        loadStudentInfo(studentId);

        EventBusModel m = new EventBusModel();
        m.setType(2);
        EventBus.getDefault().post(m);
    }

    /**
     * Only type 3 is handled here, and it reloads the remind count badge.
     */
    public void onEventMainThread(MainMessageModel model) {
        if (model.getType() == 3) {
            getAlertNum();
        }
    }

    /**
     * Alert events of type 3 reload the remind count badge in the same way as the main message.
     */
    public void onEventMainThread(AlertEvent event) {
        if (event.getType() == 3) {
            getAlertNum();
        }
    }

    /**
     * Finds the first post of dynamic type 3 with the matching id and stores the received browse
     * number plus one as its view count; for example 41 becomes 42. Only that row is redrawn, and
     * the search stops at the first match.
     */
    public void onEventMainThread(RefreshBrowseNumber model) {
        ArrayList<DynamicModel> mds = adapter.getMds();
        for (int i = 0; i < mds.size(); i++) {
            DynamicModel dynamicModel = mds.get(i);
            if (dynamicModel.getDynamicType() == 3 && model.getDynamicId().equals(dynamicModel.getDynamicId())) {
                dynamicModel.setViewNum(model.getBrowseNumber() + 1);
                adapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * 加载最后一次的数据
     */
    public void loadInfo() {
        // Banners come from the SQLite cache for the current child. addPagerCover is skipped for
        // an empty list because its single-banner branch reads element 0.
        ArrayList<NewsListModel> banners = educationSqlite.getHomeEducationList(GlobalVariable.getGlobalVariable().getCurrentChildId());
        if (banners != null && banners.size() > 0) {
            addPagerCover(banners);
        }

        if (isAdded()) {
            // These four values are the ones displayLoadStudentInfo stored after the last
            // situation response, so the header can be drawn offline for the child that was shown
            // last.
            final String StudentDuty = SPUtils.get(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.key_user_info), BaseApplication.getContext().getResources().getString(R.string.key_Student_duty), "").toString();
            final int appraiseListSize = (int)SPUtils.get(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.key_user_info), BaseApplication.getContext().getResources().getString(R.string.key_Student_appraiseList), 0);
            final String SignInTime = SPUtils.get(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.key_user_info), BaseApplication.getContext().getResources().getString(R.string.key_Student_signInTime), "").toString();
            final String SignOutTime = SPUtils.get(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.key_user_info), BaseApplication.getContext().getResources().getString(R.string.key_Student_signOutTime), "").toString();

            // An empty cached duty hides the duty row, and any other value is shown after the
            // fixed duty label.
            if (StudentDuty.isEmpty()) {
                reStudentDuty.setVisibility(View.GONE);
            } else {
                reStudentDuty.setVisibility(View.VISIBLE);
                tvDuty.setText("今天我值日:" + StudentDuty);
            }

            showFlower(appraiseListSize);

            // Only the exact "not arrived" marker text turns the sign-in time red, and any other
            // text is green; sign-out works the same way with its own marker.
            if (SignInTime.equals("未入园")) {
                tvSignInTime.setTextColor(Color.parseColor("#d92437"));
            } else {
                tvSignInTime.setTextColor(Color.parseColor("#8bc33c"));
            }

            if (SignOutTime.equals("未离园")) {
                tvSignOutTime.setTextColor(Color.parseColor("#d92437"));
            } else {
                tvSignOutTime.setTextColor(Color.parseColor("#8bc33c"));
            }

            tvSignInTime.setText(SignInTime);
            tvSignOutTime.setText(SignOutTime);

            //设置动态数据
            adapter.initMDatas(dal.getDynamic("0", GlobalVariable.getGlobalVariable().getCurrentChildId()));

            // These listeners capture the cached values as they are now. displayLoadStudentInfo
            // later replaces the sign-and-duty listener with one built from the server model,
            // while the duty row keeps this one.
            reSignAndDuty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickDuty(StudentDuty,appraiseListSize,SignInTime,SignOutTime);
                }
            });

            reStudentDuty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickDuty(StudentDuty,appraiseListSize,SignInTime,SignOutTime);
                }
            });
        }

        // Locally stored children are appended to the list, and a successful server response
        // replaces them.
        String currentId = GlobalVariable.getGlobalVariable().getCurrentUserId();
        childList.addAll(userDal.getChildList(currentId));
    }

    /**
     * Only the appraisal count is cached, so the detail screen gets that many empty appraisal
     * entries. With a count of 3 and no duty, it receives three blank items and no Duty object,
     * under the "keyguard" key.
     */
    private void clickDuty(String StudentDuty,int appraiseListSize,String SignInTime, String SignOutTime) {
        Intent it = new Intent(getActivity(), SignDuyDeatil.class);
        Bundle bundle = new Bundle();
        StudentSignAndDutyModel studentSignAndDutyModel = new StudentSignAndDutyModel();
        studentSignAndDutyModel.setSignIn(SignInTime);
        studentSignAndDutyModel.setSignOut(SignOutTime);

        if (!StudentDuty.isEmpty()) {
            Duty duty = new Duty();
            duty.setDutyName(StudentDuty);
            studentSignAndDutyModel.setDuty(duty);
        }

        ArrayList<AppraiseList> list = new ArrayList<>();
        for (int i = 0; i < appraiseListSize; i++) {
            AppraiseList l = new AppraiseList();
            list.add(l);
        }
        studentSignAndDutyModel.setAppraiseList(list);
        bundle.putSerializable("keyguard", studentSignAndDutyModel);
        it.putExtras(bundle);
        startActivity(it);
    }

    /**
     * Counts 0 to 4 select that many flowers from the left; for example 3 selects flowers 1 to 3
     * and leaves 4 and 5 unselected. Counts of 5 or more hide flowers 2 to 5 and select only the
     * first. The "more" label is shown only when the count is above 5.
     */
    private void showFlower(int appraiseListSize) {
        imgFlower2.setVisibility(View.VISIBLE);
        imgFlower3.setVisibility(View.VISIBLE);
        imgFlower4.setVisibility(View.VISIBLE);
        imgFlower5.setVisibility(View.VISIBLE);
        if (appraiseListSize == 0) {
            imgFlower1.setSelected(false);
            imgFlower2.setSelected(false);
            imgFlower3.setSelected(false);
            imgFlower4.setSelected(false);
            imgFlower5.setSelected(false);
        } else if(appraiseListSize == 1){
            imgFlower1.setSelected(true);
            imgFlower2.setSelected(false);
            imgFlower3.setSelected(false);
            imgFlower4.setSelected(false);
            imgFlower5.setSelected(false);
        }else if(appraiseListSize == 2){
            imgFlower1.setSelected(true);
            imgFlower2.setSelected(true);
            imgFlower3.setSelected(false);
            imgFlower4.setSelected(false);
            imgFlower5.setSelected(false);
        }else if(appraiseListSize == 3){
            imgFlower1.setSelected(true);
            imgFlower2.setSelected(true);
            imgFlower3.setSelected(true);
            imgFlower4.setSelected(false);
            imgFlower5.setSelected(false);
        }else if(appraiseListSize == 4){
            imgFlower1.setSelected(true);
            imgFlower2.setSelected(true);
            imgFlower3.setSelected(true);
            imgFlower4.setSelected(true);
            imgFlower5.setSelected(false);
        }else if(appraiseListSize >= 5){
            imgFlower1.setSelected(true);
            imgFlower2.setSelected(false);
            imgFlower3.setSelected(false);
            imgFlower4.setSelected(false);
            imgFlower5.setSelected(false);
            imgFlower2.setVisibility(View.GONE);
            imgFlower3.setVisibility(View.GONE);
            imgFlower4.setVisibility(View.GONE);
            imgFlower5.setVisibility(View.GONE);
        }

        if (appraiseListSize > 5) {
            tvFlowerMore.setVisibility(View.VISIBLE);
        } else {
            tvFlowerMore.setVisibility(View.GONE);
        }
    }


    /**
     * Creates and shows the dialog only when none exists, so repeated child switches do not stack
     * dialogs. It is closed by closeDialog when the feed or the situation request finishes.
     */
    private void showDialog() {
        if (dialogSwitch == null) {
            dialogSwitch = new ProgressDialog(getActivity());
            dialogSwitch.setMessage("正在加载孩子信息......");
            dialogSwitch.setCanceledOnTouchOutside(false);
            dialogSwitch.show();
        }
    }

    /**
     * Dismisses the dialog and clears the reference so the next showDialog creates a new one.
     */
    private void closeDialog() {
        if (dialogSwitch != null) {
            dialogSwitch.dismiss();
            dialogSwitch = null;
        }
    }


    /**
     * Sets the three static switch flags on BaseApplication. It resets paging so the first page
     * replaces the list, shows the loading dialog, and clears isOnRefresh so the payment check
     * runs once the situation for today's date arrives.
     */
    private void loadStudentInfo(String studentId) {
        BaseApplication.IsSwitchStuedntClass = true;
        BaseApplication.IsSwitchStuedntComm = true;
        BaseApplication.IsSwitchStuedntGrowing = true;
        isOver = false;
        isLoading = false;
        isFrist = true;
        showDialog();
        isOnRefresh = false;
        getSingleStudentSituation(HomePageMethod.getSingleStudentSituation(studentId, BaseApplication.getDate(System.currentTimeMillis())));
    }

    /**
     * Stores the child's name, header and id, and reloads the remind count and the unfinished book
     * count. The duty name and appraisal count are written to SharedPreferences, which is what
     * loadInfo reads on the next start, and then the sign, duty and flower widgets are updated
     * from the model.
     */
    private void displayLoadStudentInfo(final StudentSituationModel model) {

        SPUtils.put(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.key_user_info), BaseApplication.getContext().getResources().getString(R.string.key_StudentName), model.getStudentName());
        SPUtils.put(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.key_user_info), BaseApplication.getContext().getResources().getString(R.string.key_StudentHeader), model.getStudentHeader());
        SPUtils.put(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.key_user_info), BaseApplication.getContext().getResources().getString(R.string.key_StudentId), model.getStudentId());

        getAlertNum();
        getUnCompleteBookList();

        llTitle.setVisibility(View.VISIBLE);
        tvStudentName.setText(model.getStudentName());

        if (!model.getStudentHeader().isEmpty()) {
            SPUtils.put(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.key_user_info), BaseApplication.getContext().getResources().getString(R.string.key_StudentHeader), model.getStudentHeader());
        }

        // The duty and appraisal values are written only while the fragment is attached. A null
        // duty or a null duty name is stored as an empty string, which loadInfo treats as no duty.
        if (isAdded()) {
            if (model.getDuty() == null) {
                SPUtils.put(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.key_user_info), BaseApplication.getContext().getResources().getString(R.string.key_Student_duty), "");
            } else {
                SPUtils.put(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.key_user_info), BaseApplication.getContext().getResources().getString(R.string.key_Student_duty), model.getDuty().getDutyName() == null ? "" : model.getDuty().getDutyName());
            }

            if (model.getAppraiseList() != null && model.getAppraiseList().size() > 0) {
                SPUtils.put(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.key_user_info), BaseApplication.getContext().getResources().getString(R.string.key_Student_appraiseList), model.getAppraiseList().size());
            } else {
                SPUtils.put(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.key_user_info), BaseApplication.getContext().getResources().getString(R.string.key_Student_appraiseList), 0);
            }
        }

        // A null appraisal list counts as zero flowers.
        showFlower(model.getAppraiseList() == null ? 0 : model.getAppraiseList().size());

        // Both times are null-checked before the marker comparison. A null time gets the green
        // colour, and setText then shows it as empty.
        if (model.getSignInTime() != null && model.getSignInTime().equals("未入园")) {
            tvSignInTime.setTextColor(Color.parseColor("#d92437"));
        } else {
            tvSignInTime.setTextColor(Color.parseColor("#8bc33c"));
        }

        if (model.getSignOutTime() != null && model.getSignOutTime().equals("未离园")) {
            tvSignOutTime.setTextColor(Color.parseColor("#d92437"));
        } else {
            tvSignOutTime.setTextColor(Color.parseColor("#8bc33c"));
        }

        tvSignInTime.setText(model.getSignInTime());
        tvSignOutTime.setText(model.getSignOutTime());

        // The duty row is hidden when the duty, its name, or the name text is missing or empty.
        if (model.getDuty() == null || model.getDuty().getDutyName() == null || model.getDuty().getDutyName().isEmpty()) {
            reStudentDuty.setVisibility(View.GONE);
        } else {
            reStudentDuty.setVisibility(View.VISIBLE);
            tvDuty.setText("今天我值日:" + model.getDuty().getDutyName());
        }

        // Replaces the listener set in loadInfo. Null sign times become empty strings, and every
        // duty and appraisal field is copied into the types the detail screen expects, so it shows
        // full data rather than the counted placeholders.
        reSignAndDuty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(BaseApplication.getContext(), SignDuyDeatil.class);
                Bundle bundle = new Bundle();
                StudentSignAndDutyModel studentSignAndDutyModel = new StudentSignAndDutyModel();
                String signInTime = "";
                String signOutTime = "";
                if (model.getSignInTime() != null) {
                    signInTime = model.getSignInTime();
                }
                if (model.getSignOutTime() != null) {
                    signOutTime = model.getSignOutTime();
                }
                studentSignAndDutyModel.setSignIn(signInTime);
                studentSignAndDutyModel.setSignOut(signOutTime);

                DutyModel dutyModel = model.getDuty();
                if (dutyModel != null) {
                    Duty duty = new Duty();
                    duty.setAddDate(dutyModel.getAddDate());
                    duty.setDutyId(dutyModel.getDutyId());
                    duty.setDutyLogo(dutyModel.getDutyLogo());
                    duty.setDutyName(dutyModel.getDutyName());
                    studentSignAndDutyModel.setDuty(duty);
                }

                ArrayList<AppraiseList> list = new ArrayList<>();
                if (model.getAppraiseList() != null) for (AppraiseItemModel appraiseItemModel : model.getAppraiseList()) {
                    AppraiseList l = new AppraiseList();
                    l.setAddDate(appraiseItemModel.getAddDate());
                    l.setAppraiseLevel(appraiseItemModel.getAppraiseLevel());
                    l.setItemId(appraiseItemModel.getItemId());
                    l.setItemName(appraiseItemModel.getItemName());
                    l.setLongWord(appraiseItemModel.getLongWord());
                    list.add(l);
                }
                studentSignAndDutyModel.setAppraiseList(list);

                bundle.putSerializable("keyguard", studentSignAndDutyModel);
                it.putExtras(bundle);
                startActivity(it);
            }
        });
    }

    /**
     * 注册广播
     */
    public void registeredBroadCast() {
        // Each receiver is registered on the activity with its own action string. onStart
        // unregisters all of them first, so they are not registered twice across start cycles.
        if (getActivity() == null) return;
        if (uploadReceiver != null) {
            IntentFilter filter = new IntentFilter("growing.upload.UploadBroadCastReceiver");
            getActivity().registerReceiver(uploadReceiver, filter);
        }
        if (downloadReceiver != null) {
            IntentFilter filter = new IntentFilter("growing.download.DownloadBroadcastReceiver");
            getActivity().registerReceiver(downloadReceiver, filter);
        }

        if (hoBoradCastreceiver != null) {
            IntentFilter filter = new IntentFilter("growing.mybroadcastreceiver.HomeRefechBoradCastreceiver");
            getActivity().registerReceiver(hoBoradCastreceiver, filter);
        }
    }

    /**
     * Builds a new menu view each time. All seven entries send their clicks to this fragment's
     * onClick, which chooses the action by view id.
     */
    public void initPopupWindowView() {
        if (getActivity() == null) return;
        View customView = getActivity().getLayoutInflater().inflate(R.layout.home_pop_child_ui, null);
        customView.findViewById(R.id.re_home_shoot).setOnClickListener(this);
        customView.findViewById(R.id.re_home_pass_photos).setOnClickListener(this);
        customView.findViewById(R.id.re_home_diary).setOnClickListener(this);
        customView.findViewById(R.id.re_home_pass_videos).setOnClickListener(this);
        customView.findViewById(R.id.re_home_Illustrated).setOnClickListener(this);
        customView.findViewById(R.id.re_home_dynamic_album).setOnClickListener(this);
        customView.findViewById(R.id.re_leave).setOnClickListener(this);
        popupWindow = new CustomPopupWindow(getActivity(), customView);
    }

    /**
     * Opens the shooting screen, with results going to this fragment under FLAG_SELECT_CAMERA. It
     * allows up to 30 shots, and setVideoOnlyOne(true) is passed to the builder.
     */
    private void showCamera() {
        CameraRecordingShootBundle shootBundle = new CameraRecordingShootBundle.CameraRecordingShootBundleBuilder()
        .setActivity(getActivity())
        .setFragment(this)
        .setMaxShootNum(30)
        .setSwitchCamera(1)
        .setVideoOnlyOne(true)
        .setRequestCode(FLAG_SELECT_CAMERA)
        .setSwitchCamera(1)
        .build();
        shootBundle.startFragmentForResult();
    }

    /**
     * 注销广播
     */
    public void unregisteredBroadCast() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, which is the case on the first onStart. The catch keeps that from crashing
        // the tab.
        try {
            if (getActivity() == null) return;
            if (uploadReceiver != null) {
                getActivity().unregisterReceiver(uploadReceiver);
            }
            if (downloadReceiver != null) {
                getActivity().unregisterReceiver(downloadReceiver);
            }
            if (hoBoradCastreceiver != null) {
                getActivity().unregisterReceiver(hoBoradCastreceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes results by request code. OK camera results open the photo or video upload screen. OK
     * picker results go on to cropping, and OK crop results either reopen the picker or upload the
     * cropped file. On a non-OK result, a camera result deletes the camera file, and code 103,
     * used when the settings screen is opened, opens the camera again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            if (requestCode == FLAG_SELECT_CAMERA) {// 拍照完成
                if (data != null) {
                    Bundle bundleResult = data.getExtras();
                    if (bundleResult != null && getActivity() != null) {
                        ArrayList<FileModel> selList = bundleResult.getParcelableArrayList("SEL_FILE_MODEL");
                        if (selList != null && selList.size() > 0) {
                            FileModel model = selList.get(0);
                            // Only the first selected file decides the screen: file type 0 opens
                            // the photo post screen and type 1 the video upload screen. The whole
                            // result bundle is forwarded, so the next screen gets every selected
                            // file.
                            if (model.getFileType() == 0) {
                                Intent photosIntent = new Intent(getActivity(), SendBlogActivity.class);
                                photosIntent.putExtras(bundleResult);
                                getActivity().startActivity(photosIntent);
                            } else if (model.getFileType() == 1) {
                                Intent photosIntent = new Intent(getActivity(), UploadVideoActivity.class);
                                photosIntent.putExtras(bundleResult);
                                getActivity().startActivity(photosIntent);
                            }
                        }
                    }
                }
            } else if (requestCode == FLAG_PHOTO) {// album
                Bundle bundleResult = data.getExtras();
                if (bundleResult != null && getActivity() != null) {
                    // Only the first picked image is kept. cropHeader uses it as the crop source.
                    ArrayList<FileModel> selList = bundleResult.getParcelableArrayList("SEL_FILE_MODEL");
                    if (selList != null && selList.size() > 0) {
                        headerFileModel = selList.get(0);
                        //裁剪头像
                        cropHeader();
                    }
                }
            } else if (requestCode == FLAG_CLIP) {// clip result
                if (data == null) return;
                // The crop screen sets AGAIN_SEL_FILE when the user asks for another image. The
                // old pick is dropped and the single-image picker opens again under FLAG_PHOTO, so
                // the flow loops back through cropping.
                boolean isAgain = data.getBooleanExtra("AGAIN_SEL_FILE", false);
                if (isAgain) {
                    headerFileModel = null;
                    LocalFileBundle localFileBundle = new LocalFileBundle.LocalFileBundleBuilder()
                    .setActivity(getActivity())
                    .setFragment(this)
                    .setLoaderType(1)
                    .setSelFileNum(1)
                    .setRequestCode(FLAG_PHOTO)
                    .build();
                    localFileBundle.startFragmentForResult();
                } else {
                    // A missing crop output or an empty path stops the flow silently; otherwise
                    // the cropped file is uploaded.
                    imgCutPath = UCrop.getOutput(data);
                    if (imgCutPath == null || TextUtils.isEmpty(imgCutPath.getPath())) {
                        return;
                    }
                    getImageToView(imgCutPath.getPath());
                }
            }
        }else{
            if(requestCode == FLAG_SELECT_CAMERA){
                File file = new File(cameraFilePath);
                if(file.exists()){
                    file.delete();
                }
            }else if (requestCode == 103 ) { //打开相机
                // The settings screen is started with code 103 from onPermissionsDenied. When it
                // returns here, the camera is opened again.
                showCamera();
            }
        }
    }

    /**
     * 跳转裁剪
     */
    private void cropHeader() {
        // The output keeps the picked file's extension: "a.b.png" gives ".png", while a name with
        // no dot or an empty name gives ".jpg". The crop is square, at most 800 by 800. The intent
        // built by UCrop keeps its extras but is pointed at the app's own crop activity, and the
        // result comes back as FLAG_CLIP.
        String imgLocalSuffix;
        String headerPath = headerFileModel.getFileName();
        if (!TextUtils.isEmpty(headerPath)) {
            int suffixPoint = headerPath.lastIndexOf(".");
            if (suffixPoint != -1) {
                imgLocalSuffix = headerPath.substring(suffixPoint, headerPath.length());
            } else {
                imgLocalSuffix = ".jpg";
            }
        } else {
            imgLocalSuffix = ".jpg";
        }
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(false);
        // The output file name is the local photo folder plus the current time in milliseconds
        // plus the suffix, so each crop writes a new file.
        UCrop uCrop = UCrop.of(Uri.parse(headerFileModel.getFilePath()), Uri.parse(StorageUtils.getLocalPhotoFolderUrl(getActivity()) + System.currentTimeMillis() + imgLocalSuffix));
        uCrop.withAspectRatio(1, 1);//设置宽高比例
        uCrop.withMaxResultSize(800, 800);//设置宽高大小
        uCrop.withOptions(options);
        Intent intent = uCrop.getIntent(getActivity());
        intent.setClass(getActivity(), MyUCropActivity.class);
        startActivityForResult(intent, FLAG_CLIP);
    }


    /**
     * 处理剪切成功的返回值 -- 上传图片
     *
     * @param path 路径
     */
    private synchronized void getImageToView(String path) {
        // Shows the upload dialog. The server file gets a random UUID name with the local file's
        // extension, saved under the fixed header folder; for example "<uuid>.jpg" goes to
        // "/ChildPlat/StudentHeader/<uuid>.jpg". That path is kept in uploadHeaderUrl so the
        // upload callback can record it in headerMap.
        showProgressDialog();
        UploadFileModel uploadFileModel = new UploadFileModel(path);
        String serverId = UUID.randomUUID().toString();
        uploadFileModel.setServerId(serverId);
        uploadFileModel.setServerName(uploadFileModel.getServerId() + "." + uploadFileModel.getExtensionFile());
        uploadFileModel.setServerSavePath("/ChildPlat/StudentHeader/" + uploadFileModel.getServerName());
        uploadFileModel.setUploadUrl(FileUploadMethod.UploadFile(uploadFileModel.getServerSavePath(), 0));
        uploadHeaderUrl = uploadFileModel.getServerSavePath();
        xUtilsUpload xUtils =
        new xUtilsUpload(uploadFileModel, callBack);
        xUtils.xUtilsUploadFile();
    }

    /**
     * An existing dialog is shown again as it is; a new one gets the fixed upload message and
     * cannot be dismissed by an outside touch.
     */
    private void showProgressDialog() {
        if (uploadDialog == null) {
            uploadDialog = new ProgressDialog(getActivity());
            uploadDialog.setMessage("正在上传头像");
            uploadDialog.setCanceledOnTouchOutside(false);
        }
        uploadDialog.show();
    }

    /**
     * The given content becomes the message only when a new dialog is created; if uploadDialog
     * already exists, it is shown with its earlier message.
     */
    private void showProgressDialog(String content) {
        if (uploadDialog == null) {
            uploadDialog = new ProgressDialog(getActivity());
            uploadDialog.setMessage(content);
            uploadDialog.setCanceledOnTouchOutside(false);
        }
        uploadDialog.show();
    }

    /**
     * Dismisses and clears the dialog only while it is showing. A dialog that exists but is hidden
     * keeps its reference.
     */
    private void closeProgressDialog() {
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
            uploadDialog = null;
        }
    }

    /**
     * Collects the two paths for the photo update request: key 0 is the child's current header,
     * stored when the user taps update in the prompt, and key 1 is the uploaded cropped header.
     * The update is sent only when both keys are present, and the update callbacks clear the map.
     */
    private final SparseArray<String> headerMap = new SparseArray<>();

    /**
     * Upload callback. ResponseStatus "1" means the server answered, and the Data JSON then says
     * whether the file was stored. Any other status, a failed save, a parse error or a network
     * failure closes the upload dialog.
     */
    private final RequestCallBack<String> callBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            try {
                JSONObject jo = new JSONObject(responseInfo.result);
                if (jo.getString("ResponseStatus").equals("1")) {
                    String s = jo.getString("Data");
                    UploadJsonDataModel model = new Gson().fromJson(s, UploadJsonDataModel.class);
                    if (model != null) {
                        if (model.getIsSuccess()) {
                            // Key 1 is written only while it is empty, so a repeated success
                            // callback keeps the first uploaded path.
                            if (TextUtils.isEmpty(headerMap.get(1))) {
                                headerMap.put(1, uploadHeaderUrl);
                            }
                            // The update request goes out only once the previous header (key 0)
                            // and the new one (key 1) are both known, with the current user as
                            // adder and the current child as the student.
                            if (headerMap.size() == 2) {
                                closeProgressDialog();
                                UpdateStudentPhotoModel m = new UpdateStudentPhotoModel();
                                m.setAdderId(GlobalVariable.getGlobalVariable().getCurrentUserId());
                                m.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
                                m.setFullPhoto(headerMap.get(0));
                                m.setHeadPhoto(headerMap.get(1));
                                postUpadteStudentIcon(m);
                            }
                        } else {
                            closeProgressDialog();
                            BaseApplication.showStringMsgToast("保存失败");
                        }
                    }
                }
                else {
                    // On a non-1 status, the dialog is closed and the failure toast shown only if
                    // the dialog still exists.
                    if(uploadDialog != null) {
                        uploadDialog.dismiss();
                        uploadDialog = null;
                        BaseApplication.showStringMsgToast("保存失败");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                closeProgressDialog();
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            BaseApplication.showErrorNetworkToast();
            closeProgressDialog();
        }
    };


    /**
     * Posts the update model as a UTF-8 JSON body. The send sits in finally, so it runs even when
     * building the body entity throws.
     */
    private void postUpadteStudentIcon(final UpdateStudentPhotoModel model) {
        if (model == null) {
            uploadDialog.dismiss();
            return;
        }
        String weburl = StudentMethod.postUpdateStudentPhoto();
        String jsonstr = new Gson().toJson(model);
        RequestParams requestParams = new RequestParams();
        try {
            requestParams.setBodyEntity(new StringEntity(jsonstr, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            new HttpUtil().sendToKenPostAsyncRequest(weburl, requestParams, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // headerMap is cleared on every success and failure, so the next header change
                    // starts empty. Only status 1 with non-null data counts as success; it shows a
                    // toast and posts an EventCommonModel of type 7 for other subscribers.
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    headerMap.clear();
                    if (uploadDialog != null) {
                        uploadDialog.dismiss();
                    }
                    if (resultModel.getResponseStatus() == 1) {
                        Object sd = resultModel.getData();
                        if (sd != null) {
                            BaseApplication.showStringMsgToast("上传成功");
                            EventCommonModel me = new EventCommonModel();
                            me.setType(7);
                            EventBus.getDefault().post(me);
                        } else BaseApplication.showStringMsgToast("上传失败");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    BaseApplication.showErrorNetworkToast();
                    headerMap.clear();
                    if (uploadDialog != null) {
                        uploadDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Removes the payment flag, appraisal count, duty, class id and class name kept for the
     * previous child, then writes the new child's id, class, name, header, relation id and school
     * id. The relation label is the student name followed directly by the relation name, with no
     * separator.
     */
    private void switchStudent(final UserStudentModel model) {
        if (getActivity() == null) return;
        SPUtils.remove(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.key_user_info), BaseApplication.getContext().getResources().getString(R.string.key_IsPay));
        SPUtils.remove(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.key_user_info), BaseApplication.getContext().getResources().getString(R.string.key_Student_appraiseList));
        SPUtils.remove(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.key_user_info), BaseApplication.getContext().getResources().getString(R.string.key_Student_duty));
        SPUtils.remove(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.key_user_info), BaseApplication.getContext().getResources().getString(R.string.key_student_class_id));
        SPUtils.remove(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.key_user_info), BaseApplication.getContext().getResources().getString(R.string.key_value_class_name));
        SPUtils.put(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.key_user_info), BaseApplication.getContext().getResources().getString(R.string.key_StudentId), model.getStudentId());
        SPUtils.put(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.key_user_info), BaseApplication.getContext().getResources().getString(R.string.key_student_class_id), model.getClassId());
        SPUtils.put(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.key_user_info), BaseApplication.getContext().getResources().getString(R.string.key_StudentName), model.getStudentName());
        SPUtils.put(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.key_user_info), BaseApplication.getContext().getResources().getString(R.string.key_value_class_name), model.getClassName());
        SPUtils.put(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.key_user_info), getActivity().getResources().getString(R.string.key_RelationName), model.getStudentName()+model.getRelationName());
        SPUtils.put(getActivity(), getActivity().getResources().getString(R.string.key_user_info), getActivity().getResources().getString(R.string.key_StudentHeader), model.getStudentHeader());
        SPUtils.put(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.key_user_info), getActivity().getResources().getString(R.string.key_value_relation_id), model.getRelationId());
        SPUtils.put(BaseApplication.getContext(), BaseApplication.getContext().getResources().getString(R.string.key_user_info), getActivity().getResources().getString(R.string.key_sel_student_school_id), model.getSchoolId());
    }

    /**
     * On status 1, a non-empty list replaces the banner pager and is cached in SQLite under the
     * current child id, which loadInfo reads on the next start.
     */
    void getNewListData(final String url) {
        new HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (resultModel.getResponseStatus() == 1) {
                    ArrayList<NewsListModel> list = (ArrayList<NewsListModel>)
                            new Gson().fromJson(resultModel.getData(), new TypeToken<ArrayList<NewsListModel>>() {
                            }.getType());
                    if (list != null && list.size() > 0) {
                        addPagerCover(list);
                        educationSqlite.addHomeEducationList(list, GlobalVariable.getGlobalVariable().getCurrentChildId());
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
     * 处理banner图片轮换播放显示问题
     */
    @SuppressLint({"HandlerLeak", "ClickableViewAccessibility"})
    private void addPagerCover(ArrayList<NewsListModel> adNewsList) {
        // A new adapter is set on each call. The pager starts at the list size times 1000 so it
        // can be swiped both ways; with 4 banners it starts at item 4000, and 4000 % 4 = 0 shows
        // the first banner. Page listeners are cleared before one is added, so repeated calls do
        // not stack them.
        abPagerAdapter = new AbPagerAdapter(adNewsList, getContext());
        bannerViewPager.setAdapter(abPagerAdapter);
        bannerViewPager.setCurrentItem(adNewsList.size() * 1000);
        bannerViewPager.clearOnPageChangeListeners();
        bannerViewPager.addOnPageChangeListener(new AdPagerChangeListener(adNewsList));
        bannerViewPager.setOnTouchListener(new adPagerOnTouchListener(adNewsList));
        llPointStyle.setVisibility(View.VISIBLE);
        llPointStyle.removeAllViews();
        // Dots and auto-advance are used only for more than one banner; the first dot is
        // highlighted to match the starting position.
        if (adNewsList.size() > 1) {
            for (int i = 0; i < adNewsList.size(); i++) {
                ImageView imagePoint = new ImageView(BaseApplication.getContext());
                LinearLayout.LayoutParams linearparams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(getContext(), 5), DisplayUtils.dp2px(getContext(), 5));
                linearparams.setMargins(DisplayUtils.dp2px(getContext(), 7), 0, 0, 0);
                imagePoint.setLayoutParams(linearparams);
                if (i == 0) {
                    imagePoint.setImageResource(R.drawable.pager_point_bg_color_cyan_blue);
                } else {
                    imagePoint.setImageResource(R.drawable.pager_point_bg_color_gray);
                }
                llPointStyle.addView(imagePoint);
            }
            // The handler is created once. Later calls with new banners keep the running handler,
            // which simply advances whatever adapter is set.
            if (pagerHandler == null) {
                // Each message advances one page and then schedules the next one 5000 ms later.
                // removeMessages before scheduling keeps only one tick pending.
                pagerHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 0) {
                            //设置无限轮换和动画方式
                            int nextItem = bannerViewPager.getCurrentItem() + 1;
                            bannerViewPager.setCurrentItem(nextItem);
                        }
                        pagerHandler.removeMessages(0);
                        pagerHandler.sendEmptyMessageDelayed(0, 5000);
                    }
                };
                pagerHandler.removeMessages(0);
                pagerHandler.sendEmptyMessageDelayed(0, 5000);
            }
        } else {
            //设置banner选择点消失
            llPointStyle.setVisibility(View.GONE);

            // With a single banner the page-change listener does nothing, so its title is set
            // here; a null or empty title clears the text.
            if (adNewsList.get(0).getTitle() != null) {
                if (!adNewsList.get(0).getTitle().isEmpty()) {
                    tvBannerTitle.setText(adNewsList.get(0).getTitle());
                } else {
                    tvBannerTitle.setText("");
                }
            } else {
                tvBannerTitle.setText("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each entry first hides the menu and then starts its screen. Photos use picker type 1
        // with up to 30 files, sent to the photo post screen by intent action. Videos use type 2
        // with one file, sent to the video upload screen. The illustrated entry uses type 0 with
        // up to 30 files.
        int id = v.getId();
        if (id == R.id.re_home_shoot) {// shoot
            popupWindow.showAndHidePopuWindow();
            showCamera();
        } else if (id == R.id.re_home_pass_photos) {// pass photos
            popupWindow.showAndHidePopuWindow();
            new LocalFileBundle.LocalFileBundleBuilder()
                    .setContext(getActivity())
                    .setLoaderType(1)
                    .setSelFileNum(30)
                    .setIntentAction("growing.album.SendBlogActivity")
                    .build().start();
        } else if (id == R.id.re_home_pass_videos) {// pass videos
            popupWindow.showAndHidePopuWindow();
            new LocalFileBundle.LocalFileBundleBuilder()
                    .setContext(getActivity())
                    .setLoaderType(2)
                    .setSelFileNum(1)
                    .setIntentAction("growing.album.UploadVideoActivity")
                    .build().start();

        } else if (id == R.id.re_home_diary) {
            popupWindow.showAndHidePopuWindow();
            // The diary entry opens the AR scanning screen, and only while the fragment is
            // attached.
            if(getActivity()!=null){
                ARScanningActivity.openActivity(getActivity());
            }
        } else if (id == R.id.re_home_Illustrated) {
            popupWindow.showAndHidePopuWindow();
            new LocalFileBundle.LocalFileBundleBuilder()
                    .setContext(getActivity())
                    .setLoaderType(0)
                    .setIntentAction("growing.pictorial_notes.EditMindActivity")
                    .setSelFileNum(30)
                    .build().start();
        }else if (id == R.id.re_home_dynamic_album) {
            popupWindow.showAndHidePopuWindow();
            Intent intent = new Intent(getActivity(), DynamicAlbumTemplateListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }else if(id ==R.id.re_leave){
            popupWindow.showAndHidePopuWindow();
            startActivity(new Intent(getActivity(), AddLeaveActivity.class));
        }
    }

    /**
     * With all four permissions granted, the camera opens. Otherwise the first missing permission
     * is requested under code 0 and the method returns, so each call asks for one group only.
     * Storage read and write are requested together.
     */
    private void postPermissions() {
        try {
            if (getActivity() == null) return;
            String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(getActivity(), perms)) {
                showCamera();
            } else {
                for (int i = 0; i < perms.length; i++) {
                    if (ContextCompat.checkSelfPermission(getActivity(), perms[i])
                            != PackageManager.PERMISSION_GRANTED) {
                        if (perms[i].equals(Manifest.permission.CAMERA)) {
                            EasyPermissions.requestPermissions(this, getString(R.string.please_camera),
                                    0, Manifest.permission.CAMERA);
                            return;
                        } else if (perms[i].equals(Manifest.permission.RECORD_AUDIO)) {
                            EasyPermissions.requestPermissions(this, getString(R.string.please_recoro_audio),
                                    0, Manifest.permission.RECORD_AUDIO);
                            return;
                        } else if (perms[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                                perms[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            EasyPermissions.requestPermissions(this, getString(R.string.please_app_setting_storage),
                                    0, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the raw result to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied on this fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The camera opens only when all four permissions are held after this grant. A partial grant
     * does nothing more here.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 0) {
            if (getActivity() == null) {
                postPermissions();
                return;
            }
            String[] perms0 = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(getActivity(), perms0)) {
                showCamera();
            }
        }
    }

    /**
     * Shows a settings prompt for the first denied permission in the list order, and break keeps
     * it to one dialog. Its settings button opens the app details screen with code 103, and
     * onActivityResult opens the camera again when that screen returns. A missing string resource
     * is caught.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 0) {
            try {
                for (int i = 0; i < perms.size(); i++) {
                    if (perms.get(i).equals(Manifest.permission.CAMERA)) {
                        MyAlertDialog.showAlertDialog(getActivity(), getResources().getString(R.string.please_app_setting_camera), "取消", "去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.fromParts("package", BaseApplication.getContext().getPackageName(), null));
                                startActivityForResult(intent, 103);
                            }
                        });
                        break;
                    } else if (perms.get(i).equals(Manifest.permission.RECORD_AUDIO)) {
                        MyAlertDialog.showAlertDialog(getActivity(), getResources().getString(R.string.please_app_setting_audio), "取消", "去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.fromParts("package", BaseApplication.getContext().getPackageName(), null));
                                startActivityForResult(intent, 103);
                            }
                        });
                        break;
                    } else if (perms.get(i).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || perms.get(i).equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        MyAlertDialog.showAlertDialog(getActivity(), getResources().getString(R.string.please_app_setting_storage), "取消", "去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.fromParts("package", BaseApplication.getContext().getPackageName(), null));
                                startActivityForResult(intent, 103);
                            }
                        });
                        break;
                    }
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closing the action sheet needs no handling.
     */
    @Override
    public void onDismiss(@NonNull MySetColorActionSheet actionSheet, boolean isCancle) {

    }

    /**
     * MenuIcon 0 asks for confirmation and then deletes the post through the endpoint for its
     * dynamic type: 14, 16, 15, 5, or any other type. MenuIcon 1 changes privacy, using the album
     * endpoint for type 16 and the mood endpoint for the rest. All of these callbacks read the
     * dynamicModel field when their response arrives.
     */
    @Override
    public void onOtherButtonClick(@NonNull MySetColorActionSheet actionSheet, @NonNull MenuModel menuModel) {
        switch (menuModel.MenuIcon) {
            case 0:
                MyAlertDialog myAlertDialog = new MyAlertDialog();
                myAlertDialog.showAlertDialog(getActivity(), "删除", "确认删除该条信息？", "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
                        if(dynamicModel.getDynamicType() == 14) {
                            delBlog(MindMethod.delBlog(dynamicModel.getDynamicId()));
                        }else if(dynamicModel.getDynamicType() == 16){
                            String url = DynamicAlbumMethod.delDynamicAlbum(dynamicModel.getDynamicId());
                            delDynamicAlbum(url);
                        }else if(dynamicModel.getDynamicType() == 15) {
                            delLetter(dynamicModel.getDynamicId());//删除亲子随笔
                        }else if(dynamicModel.getDynamicType() == 5){
                            delShareItem(dynamicModel.getDynamicId());
                        } else {
                            delHomeAlbumMood(HomeAlbumMethod.delHomeAlbumMood(dynamicModel.getDynamicId(), userId));
                        }
                    }
                }).show();
                break;
            case 1:
                if (dynamicModel.getDynamicType() == 16) {
                    updateDynamicAlbumPrivacy(dynamicModel.getIsPrivate() == 0 ? DynamicAlbumMethod.updateDynamicAlbumPrivacy(dynamicModel.getDynamicId(), 0) : DynamicAlbumMethod.updateDynamicAlbumPrivacy(dynamicModel.getDynamicId(), 1));
                } else {
                    // The mood endpoint is sent the opposite of the current state; for example a
                    // public post (0) is sent 1.
                    if (dynamicModel.getIsPrivate() == 0) {
                        updateMoodPrivate(HomePageMethod.updateMoodPrivate(dynamicModel.getDynamicId(), 1));
                    } else {
                        updateMoodPrivate(HomePageMethod.updateMoodPrivate(dynamicModel.getDynamicId(), 0));
                    }
                }
                break;
        }
    }

    /**
     * Does nothing for a null id. On status 1 with Data "true", it posts a type 3 change so the
     * list removes the post, deletes the post from the SQLite cache, and posts the "typedelletter"
     * event. Other statuses are only logged.
     */
    public void delShareItem(String dynamicId) {
        if (dynamicId == null) return;
        String surl = FamilyTaskMethod.postDelRecord(dynamicId);
        new HttpUtil().sendSignPostNoParamsAsyncRequest(surl, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    HttpResultModel mode = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (mode.getResponseStatus() == 1) {
                        // getData is compared as a string, so any Data other than "true" is
                        // treated as not deleted.
                        if (mode.getData().equals("true")) {
                            BaseApplication.showStringMsgToast("删除成功");
                            DynamicChangeModel dynamicChangeModel = new DynamicChangeModel();
                            dynamicChangeModel.setType(3);
                            dynamicChangeModel.setObjectId(dynamicModel.getDynamicId());
                            EventBus.getDefault().post(dynamicChangeModel);
                            dal.delDynamic(dynamicModel.getDynamicId());
                            EventBus.getDefault().post(new EventData<String>("", "typedelletter"));
                        }
                    } else {
                        Log.d(TAG, "onSuccess: 错误回调" + mode.getData());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.d(TAG, "onFailure: Error" + error.toString() + "  " + msg.toString());
            }
        });
    }

    @Override
    public void accessoryItemClickCallBack(AccessoryFileModel model) {
        if (model == null) return;
        if (getActivity() == null) return;
        if (model.getFileType() == 2) {
            String filePath = model.getFilePath();
            String fileName = model.getFileName();
            startActivity(new Intent(getActivity(), LinkWebActivity.class)
                    .putExtra(LinkWebActivity.LINK_HTML_URL, filePath)
                    .putExtra(LinkWebActivity.LINK_TITLE, fileName)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        } else {
            String filePath = model.getFilePath();
            String fileSize = "" + model.getFileSize();
            if (TextUtils.isEmpty(filePath)) return;
            String fileName = model.getFileName();
            String outputFileName = OpenFileUtils.getOutputFileName(fileName);
            OpenFileUtils.downloadAccessoryFile(getActivity(), filePath, fileName, fileSize, outputFileName);
        }
    }

    @Override
    public void voiceItemPlayCallBack(String superItemId, AccessoryFileModel model) {
        if (model == null) return;
        this.superItemId = superItemId;
        if (itemVoicePlay == null) {
            itemVoicePlay = new ItemVoicePlay();
            itemVoicePlay.setItemVoicePlayListener(this);
        }
        itemVoicePlay.setSourceId(model.getId());
        itemVoicePlay.setSourceUrl(model.getFilePath());
        itemVoicePlay.setVoicePlay(model.isVoicePlay());
        itemVoicePlay.voicePlay();
    }

    @Override
    public void clearAllVoicePlay() {
        if (adapter != null) {
            adapter.clearAllVoicePlay();
        }
    }

    @Override
    public void startVoicePlay(String sourceId) {
        if (adapter != null) {
            adapter.startVoicePlay(superItemId, sourceId);
        }
    }

    @Override
    public void stopVoicePlay(String sourceId) {
        if (adapter != null) {
            adapter.stopVoicePlay(superItemId, sourceId);
        }
    }

    @Override
    public void itemManage(DynamicModel dynamicModel) {
        if (dynamicModel == null) return;
        this.dynamicModel = dynamicModel;
        showActionSheet(dynamicModel);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (itemVoicePlay != null) {
                itemVoicePlay.stop();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        unregisteredBroadCast();
        registeredBroadCast();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(GlobalVariable.getGlobalVariable().getCurrentChildId())) {
            getUnCompleteBookList();
        }
        if (!isFirstResume) {
            isFirstResume = true;
        } else if (!isShowStudentHeaderPrompt) {
            isUpdateStudentPhoto();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (itemVoicePlay != null) {
            itemVoicePlay.stop();
        }
        closeUpdateStudentHeaderDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeUpdateStudentHeaderDialog();
        closeProgressDialog();
        unregisteredBroadCast();
        if (pagerHandler != null) {
            pagerHandler.removeMessages(0);
        }
        EventBus.getDefault().unregister(HomeFragment.this);
        if (itemVoicePlay != null) {
            itemVoicePlay.stop();
            itemVoicePlay = null;
        }
    }


    /**
     * On status 1, Data is parsed as an integer count; a count above 0 shows the badge with that
     * text, and 0 or less hides it. Failures leave the badge as it is.
     */
    protected void getAlertNum() {
        final String studentId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        final String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
        String url = HomePageMethod.getAlertNumV2(userId, studentId);
        new HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (resultModel.getResponseStatus() == 1) {
                    String ss = resultModel.getData();
                    int alertNum = Integer.parseInt(ss);
                    if (alertNum > 0) {
                        tvRemindNum.setVisibility(View.VISIBLE);
                        tvRemindNum.setText(ss);
                    } else {
                        tvRemindNum.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    protected void getUnCompleteBookList() {
        // Requests the unfinished book count for the current child.
        String studentId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        String url = HomePageMethod.getUnCompleteBookList(studentId);
        new HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (resultModel.getResponseStatus() == 1) {
                    String ss = resultModel.getData();
                    Integer.parseInt(ss);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }


    /**
     * Centre of the load chain. On a parsed situation it updates the screen and saves the child
     * locally, then requests the first feed page, the payment state (unless this is a refresh),
     * four banner news items and the task reminders. A non-1 status or a network failure closes
     * the loading dialog and ends the refresh spinner.
     */
    void getSingleStudentSituation(final String url) {
        new HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (resultModel.getResponseStatus() == 1) {
                    StudentSituationModel studentSituationModel = (StudentSituationModel)
                            new Gson().fromJson(resultModel.getData(), new TypeToken<StudentSituationModel>() {
                            }.getType());
                    if (studentSituationModel != null) {
                        displayLoadStudentInfo(studentSituationModel);
                        SaveUserInfo.saveLocalChild(BaseApplication.getContext(), studentSituationModel);
                        try {
                            String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
                            // The cursor is empty and isFrist was set before this request, so the
                            // first page replaces the list and the cache.
                            getDynamic(HomePageMethod.getDynamic(studentSituationModel.getStudentId(), userId, "", ONE_LOAD_NUM));

                            if (!isOnRefresh) {
                                isPay(HomePageMethod.isPay(studentSituationModel.getStudentId()));
                            }
                            String url = HomePageMethod.getIndexNewsList(studentSituationModel.getStudentId(), 4);
                            getNewListData(url);

                            String childId = GlobalVariable.getGlobalVariable().getCurrentChildId();
                            // The reminders use the current child id from GlobalVariable, not the
                            // id in the response.
                            getNetHintRemid(childId, userId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    closeDialog();
                    if (recyclerHomeView != null) {
                        recyclerHomeView.refreshComplete();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
                closeDialog();
                if (recyclerHomeView != null) {
                    recyclerHomeView.refreshComplete();
                }
            }
        });
    }


    /**
     * Does nothing if either id is null. A non-empty body with tasks fills both the hint list and
     * the item pager, while an empty task list clears both. The refresh spinner stops on every
     * response and on failure.
     */
    private void getNetHintRemid(String studentId, String parentId) {
        if (studentId == null || parentId == null) return;
        final String contentUrl = HomePageMethod.getIndexTaskList(studentId, parentId);
        new HttpUtil().sendSignGetAsyncRequest(contentUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result.trim();
                if (result.length() > 0) {
                    HttpResultModel res = HttpResultInfo.strToHttpResultModel(result);// 将数据转换
                    ArrayList<TaskModel> remindmodelList = (ArrayList<TaskModel>) new Gson().fromJson(res.getData(), new TypeToken<ArrayList<TaskModel>>() {
                    }.getType());
                    if (remindmodelList != null && remindmodelList.size() > 0) {
                        mHintListAdapter.initDatas(remindmodelList);
                        homeItemConsign.changeItemNews(remindmodelList);
                    } else {
                        homeItemConsign.clearItemNewsAll();
                        mHintListAdapter.delItemAll();
                    }
                }
                if (recyclerHomeView != null) {
                    recyclerHomeView.refreshComplete();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
                if (recyclerHomeView != null) {
                    recyclerHomeView.refreshComplete();
                }
            }
        });
    }


    /**
     * Applies one feed page to the list. For example, a first page of 20 replaces the list and the
     * cache and leaves isOver false, and a later page of 7 is appended and sets isOver. An empty
     * first page clears the list, and an empty later page sets isOver. Each outcome clears
     * isLoading and stops the refresh spinner.
     */
    void getDynamic(final String url) {
        new HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The child-switch dialog waits for the feed, so it is closed as soon as any feed
                // response arrives.
                closeDialog();
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (resultModel.getResponseStatus() == 1) {
                    ArrayList<DynamicModel> models = (ArrayList<DynamicModel>)
                            new Gson().fromJson(resultModel.getData(), new TypeToken<ArrayList<DynamicModel>>() {
                            }.getType());
                    if (models != null && models.size() > 0) {
                        if (isFrist) {
                            isFrist = false;
                            // Only the first page is cached, under key "0" for the current child.
                            dal.AddDynamic(models, 0, GlobalVariable.getGlobalVariable().getCurrentChildId());
                            adapter.initMDatas(models);
                        } else if (isLoading) adapter.addDataModel(models);
                        if (models.size() < ONE_LOAD_NUM) isOver = true;
                        isLoading = false;
                        if (recyclerHomeView != null) {
                            recyclerHomeView.refreshComplete();
                        }

                        // Runs the prompt chain after a non-empty page: the weak-password check
                        // first, and the header check only once the password prompt has been shown
                        // and no header prompt is up.
                        if (!isShowPasswordPrompt) {
                            isWeakPwd();
                        } else if (!isShowStudentHeaderPrompt) {
                            isUpdateStudentPhoto();
                        }
                    } else {
                        if (isFrist) {
                            adapter.deleteMDatas();
                        } else {
                            isOver = true;
                        }
                        isLoading = false;
                        if (recyclerHomeView != null) {
                            recyclerHomeView.refreshComplete();
                        }
                    }
                } else {
                    closeDialog();
                    BaseApplication.showStringMsgToast("获取服务器数据失败");
                    isLoading = false;
                    if (recyclerHomeView != null) {
                        recyclerHomeView.refreshComplete();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
                closeDialog();
                isLoading = false;
                if (recyclerHomeView != null) {
                    recyclerHomeView.refreshComplete();
                }
            }
        });
    }

    /**
     * is or out update student header
     */
    private void isUpdateStudentPhoto() {
        // On status 1 with Data, the JSON is read, and an IsUpdateHeadPhoto value of 1 opens the
        // update prompt with the server's reasons. Bad JSON is caught, and a network failure only
        // shows a toast.
        String url = LaunchMethod.postIsUpdateStudentPhoto(GlobalVariable.getGlobalVariable().getCurrentChildId());
        new HttpUtil().sendToKenPostAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (resultModel.getResponseStatus() == 1) {
                        if (!TextUtils.isEmpty(resultModel.getData())) {
                            IsUpdateHeadPhotoModel updateHeadPhotoModel = new Gson().fromJson(resultModel.getData(), IsUpdateHeadPhotoModel.class);
                            if (updateHeadPhotoModel != null && updateHeadPhotoModel.getIsUpdateHeadPhoto() == 1) {
                                showUpdateStudentHeaderDialog(updateHeadPhotoModel.getReasonList());
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    /**
     * show update student header dialog
     */
    private void showUpdateStudentHeaderDialog(List<String> reasonList) {
        // Any earlier prompt is closed first. Nothing is shown unless AppUtils reports status 1
        // for the main activity. The flag is set before the dialog is built, so further checks
        // skip it even if the fragment has no activity.
        closeUpdateStudentHeaderDialog();
        if (AppUtils.getAppStatus(BaseApplication.getContext(), GrowingMainActivity.class) != 1) return;
        isShowStudentHeaderPrompt = true;
        if (changeStudentDialog == null && getActivity() != null) {
            changeStudentDialog = new ChangeStudentDialog(getActivity(), R.style.alert_dialog, GlobalVariable.getGlobalVariable().getCurrentChildHeader(), new ChangeStudentDialog.onUpdateBtnClickListener() {
                @Override
                public void updateBtnClick() {
                    LocalFileBundle localFileBundle = new LocalFileBundle.LocalFileBundleBuilder()
                    .setActivity(getActivity())
                    .setFragment(HomeFragment.this)
                    .setLoaderType(1)
                    .setSelFileNum(1)
                    .setRequestCode(FLAG_PHOTO)
                    .build();
                    localFileBundle.startFragmentForResult();
                    // The current header is stored as key 0 when the picker opens, so the upload
                    // callback later has both paths it needs.
                    headerMap.put(0, GlobalVariable.getGlobalVariable().getCurrentChildHeader());
                }
            }, reasonList);
            changeStudentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissal by any route clears the reference, so the next prompt builds a new
                    // dialog.
                    closeUpdateStudentHeaderDialog();
                }
            });
            changeStudentDialog.show();
        }
    }

    /**
     * close update student headr dialog
     */
    private void closeUpdateStudentHeaderDialog() {
        // The reference is cleared whether or not the dialog was showing; it is dismissed only
        // while visible.
        if (changeStudentDialog != null && changeStudentDialog.isShowing()) {
            changeStudentDialog.dismiss();
            changeStudentDialog = null;
        } else if (changeStudentDialog != null) {
            changeStudentDialog = null;
        }
    }

    /**
     * A non-empty list replaces childList and the locally stored children for this user, then the
     * child to show is chosen and loaded. A non-1 status shows a toast, and the refresh spinner
     * stops in every case.
     */
    void getRelationChildList(String url) {
        new HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (resultModel.getResponseStatus() == 1) {
                    ArrayList<UserStudentModel> list = (ArrayList<UserStudentModel>)
                            new Gson().fromJson(resultModel.getData(), new TypeToken<ArrayList<UserStudentModel>>() {
                            }.getType());
                    if (list != null && list.size() > 0) {
                        childList.clear();
                        childList.addAll(list);
                        String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
                        userDal.delChildInfo(userId);
                        userDal.AddChildInfo(childList, userId);

                        try {
                            String childId = GlobalVariable.getGlobalVariable().getCurrentChildId();
                            UserStudentModel usm = null;
                            for (int i = 0; i < list.size(); i++) {
                                // Prefers the current child with version 3, then the first child
                                // with version 3, then the first child; for example [current child
                                // at version 2, another at version 3] selects the second one.
                                if (childId.equals(list.get(i).getStudentId()) && list.get(i).getVersion() == 3) {
                                    usm = list.get(i);
                                    break;
                                }
                            }
                            if (usm == null) {
                                for (int j = 0, size = list.size(); j < size; j++) {
                                    if (list.get(j).getVersion() == 3) {
                                        usm = list.get(j);
                                        break;
                                    }
                                }
                            }
                            if (usm == null) usm = list.get(0);
                            SaveUserInfo.changeUserModel(getContext(), usm);

                            // The situation request for today's date starts the rest of the chain,
                            // and the title and stored selection are then updated to the chosen
                            // child.
                            getSingleStudentSituation(HomePageMethod.getSingleStudentSituation(usm.getStudentId(), BaseApplication.getDate(System.currentTimeMillis())));
                            String StudentName = usm.getStudentName();
                            llTitle.setVisibility(View.VISIBLE);
                            tvStudentName.setText(StudentName);
                            switchStudent(usm);
                            // The payment check is repeated only while the stored state says the
                            // user has not paid.
                            if (!GlobalVariable.getGlobalVariable().getIsPay()) {
                                isPay(HomePageMethod.isPay(usm.getStudentId()));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    BaseApplication.showStringMsgToast("获取服务器数据失败");
                }
                if (recyclerHomeView != null) {
                    recyclerHomeView.refreshComplete();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
                if (recyclerHomeView != null) {
                    recyclerHomeView.refreshComplete();
                }
            }
        });
    }

    /**
     * On status 1, Data "true" posts what 1 and stores true, and any other non-empty value posts
     * what 0 and stores false. Both are done only while the fragment is attached, and empty Data
     * changes nothing.
     */
    void isPay(final String url) {
        new HttpUtil().sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (resultModel.getResponseStatus() == 1) {
                    if (resultModel.getData() != null && !resultModel.getData().isEmpty()) {
                        if (resultModel.getData().equals("true")) {
                            if (getActivity() != null) {
                                MainMessageModel m = new MainMessageModel();
                                m.setType(1);
                                m.setWhat(1);
                                EventBus.getDefault().post(m);
                                SPUtils.put(getActivity(), getActivity().getResources().getString(R.string.key_user_info),
                                getActivity().getResources().getString(R.string.key_IsPay), true);
                            }
                        } else {
                            if (getActivity() != null) {
                                MainMessageModel m = new MainMessageModel();
                                m.setType(1);
                                m.setWhat(0);
                                EventBus.getDefault().post(m);
                                SPUtils.put(getActivity(), getActivity().getResources().getString(R.string.key_user_info),
                                getActivity().getResources().getString(R.string.key_IsPay), false);
                            }
                        }
                    }
                } else {
                    if (recyclerHomeView != null) {
                        recyclerHomeView.refreshComplete();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
                if (recyclerHomeView != null) {
                    recyclerHomeView.refreshComplete();
                }
            }
        });
    }

    public void onEventMainThread(EventData<String> res) {
        // A picture-book edit event removes that reminder locally and then reloads the reminder
        // list; the child-info change case does nothing here.
        switch (res.getStrNet()) {
            case "typeDelHomePromatBookEdit":// 消除亲子绘本消息提醒
                if (mHintListAdapter != null) {
                    mHintListAdapter.removeBookEditInfor(res.getT());
                    getNetHintRemid(GlobalVariable.getGlobalVariable().getCurrentChildId(), GlobalVariable.getGlobalVariable().getCurrentUserId());
                }
                break;
            case "type_sel_child_infor_change":
                break;
        }
    }



    /**
     * sync comment, praise, delete and privacy changes of a dynamic to the list
     *
     * @param changeModel event module model
     */
    public void onEventMainThread(DynamicChangeModel changeModel) {
        // Each type maps to one adapter change keyed by object id. The delete callbacks in this
        // fragment send type 3, and the privacy callbacks send type 4.
        switch (changeModel.getType()) {
            case 1:
                adapter.changeModel(changeModel.getObjectId(), changeModel.getCommentNum());
                break;
            case 2:
                adapter.changeModel(changeModel.getObjectId(), changeModel.getPraiseCount(), changeModel.getUserNameList());
                break;
            case 3:
                adapter.removeModel(changeModel.getObjectId());
                break;
            case 4:
                adapter.changeModelPrivate(changeModel.getObjectId(), changeModel.getIsPrivate());
                break;
            case 5:
                // Type 5 only hides the remind count badge and does not touch the list.
                tvRemindNum.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(QuestionEvent event) {
        // A submitted questionnaire reloads the reminders, and only once the hint adapter exists.
        if (event == null) return;
        if (event.getType().equals("question_submit_change")) {
            if (mHintListAdapter != null) {
                getNetHintRemid(GlobalVariable.getGlobalVariable().getCurrentChildId(), GlobalVariable.getGlobalVariable().getCurrentUserId());
            }
        }
    }

    public void onEventMainThread(EventBusModel model) {
        // Type 16 carries a list index and a count for adapter.changeModel. The type 2 event that
        // this fragment posts on a child switch is ignored here.
        if (model.getType() == 16) {
            int count = model.getCount();
            int index = model.getIndex();
            adapter.changeModel(index, count);
        }
    }

    /*** refresh download and upload reference success photos delete and favorite*/
    public void onEventMainThread(MyPhotoModel model) {
        // Type 1 removes an item from its post: file type 0 as a photo, 1 as a video. Any other
        // type updates the photo's favourite state.
        if (model.type == 1) {
            int isFileType = model.isFileType;
            if (isFileType == 0) adapter.removePhoto(model.dynamicId, model.id);
            if (isFileType == 1) adapter.removeVideo(model.dynamicId, model.id);
        } else {
            adapter.changePhotoFavorite(model.dynamicId, model.id, model.isFavorite);
        }
    }

    /*** refresh download and upload reference success video favorite*/
    public void onEventMainThread(MyVideoModel model) {
        // Passes the video's favourite state to the matching post in the adapter.
        adapter.changeVideoFavorite(model.getDynamicId(), model.getVideoId(), model.getFavorate());
    }

    /**
     * The post that the action sheet, the delete callbacks and the privacy callbacks act on.
     * itemManage and the type 1 HomeDynamicModel event set it.
     */
    private DynamicModel dynamicModel;

    public void showActionSheet(DynamicModel dynamicModel) {
        // Menu entries come from MenuDAL for this post, and a choice comes back to
        // onOtherButtonClick. The activity theme is changed after the sheet is shown.
        if (getActivity() == null) return;
        ArrayList<MenuModel> menus;
        menus = MenuDAL.getDynamic(dynamicModel);
        MySetColorActionSheet.createBuilder(getActivity(), getChildFragmentManager())
        .setCancelButtonTitle("取消")
        .setOtherButtonTitles(menus)
        .setCancelableOnTouchOutside(true)
        .setListener(this)
        .show();
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);
    }


    public void onEventMainThread(HomeDynamicModel homeDynamicModel) {
        // Type 1 opens the action sheet for the given post, and type 2 adds a newly uploaded post
        // to the list with a toast.
        switch (homeDynamicModel.getType()) {
            case 1:
                dynamicModel = homeDynamicModel.getDynamicModel();
                showActionSheet(homeDynamicModel.getDynamicModel());
                break;
            case 2:
                adapter.addDataModelOne(homeDynamicModel.getDynamicModel());
                BaseApplication.showStringMsgToast("上传完成");
                break;
            default:
                break;
        }
    }

    /**
     * Status 1 alone counts as deleted here: a type 3 change is posted, a toast is shown and the
     * cached post is removed. Any other status shows the network toast.
     */
    protected void delHomeAlbumMood(String url) {
        new HttpUtil().sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (resultModel.getResponseStatus() == 1) {
                    //删除成功
                    DynamicChangeModel dynamicChangeModel = new DynamicChangeModel();
                    dynamicChangeModel.setType(3);
                    dynamicChangeModel.setObjectId(dynamicModel.getDynamicId());
                    EventBus.getDefault().post(dynamicChangeModel);
                    BaseApplication.showStringMsgToast("删除成功");
                    dal.delDynamic(dynamicModel.getDynamicId());
                } else {
                    BaseApplication.showErrorNetworkToast();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    /**
     * Deletion counts only when Data reads "true". Then a type 3 change is posted and the cached
     * post removed; other non-empty Data shows the network toast, and a non-1 status shows the
     * failure toast.
     */
    private void delDynamicAlbum(String url) {
        new HttpUtil().sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (resultModel.getResponseStatus() == 1) {
                    Object sd = resultModel.getData();
                    if (sd != null && !sd.toString().isEmpty()) {
                        if (sd.toString().equals("true")) {
                            DynamicChangeModel dynamicChangeModel = new DynamicChangeModel();
                            dynamicChangeModel.setType(3);
                            dynamicChangeModel.setObjectId(dynamicModel.getDynamicId());
                            EventBus.getDefault().post(dynamicChangeModel);
                            BaseApplication.showStringMsgToast("删除成功");
                            dal.delDynamic(dynamicModel.getDynamicId());
                        } else {
                            BaseApplication.showErrorNetworkToast();
                        }
                    }
                } else {
                    BaseApplication.showStringMsgToast("删除失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    public void onEventMainThread(MyNewsCommentListModel model) {
        // Types 2 and 5 pass a news item's new comment count to the banner adapter.
        int type = model.getType();
        switch (type) {
            case 2:
            case 5:
                abPagerAdapter.changeModleNum(model.getId(), model.getCommentNum());
                break;
            default:
                break;
        }
    }

    /**
     * Maps the pager's large virtual position back into the banner list to update the title and
     * the dots. It acts only when there is more than one banner.
     */
    private class AdPagerChangeListener implements ViewPager.OnPageChangeListener {
        ArrayList<NewsListModel> adNewsListModels;

        public AdPagerChangeListener(ArrayList<NewsListModel> adNewsListModels) {
            this.adNewsListModels = adNewsListModels;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (adNewsListModels.size() > 1) {
                // For example 4003 % 4 = 3 selects the fourth banner's title and dot.
                position %= adNewsListModels.size();
                String pagerCoverModelTitle = adNewsListModels.get(position).getTitle();
                if (pagerCoverModelTitle != null) {
                    if (!pagerCoverModelTitle.isEmpty()) {
                        tvBannerTitle.setText(pagerCoverModelTitle);
                    } else {
                        tvBannerTitle.setText("");
                    }
                } else {
                    tvBannerTitle.setText("");
                }
                // The dot at the mapped position is highlighted and every other dot is set to
                // grey.
                int count = llPointStyle.getChildCount();
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        if (i == position) {
                            ((ImageView) llPointStyle.getChildAt(position)).setImageResource(R.drawable.pager_point_bg_color_cyan_blue);
                        } else {
                            ((ImageView) llPointStyle.getChildAt(i)).setImageResource(R.drawable.pager_point_bg_color_gray);
                        }
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Pauses auto-advance while a finger is on the banner and restarts the 5000 ms delay on
     * release or cancel. pagerHandler exists whenever there is more than one banner, because
     * addPagerCover creates it in that branch.
     */
    private class adPagerOnTouchListener implements View.OnTouchListener {
        ArrayList<NewsListModel> adNewsListModels;

        public adPagerOnTouchListener(ArrayList<NewsListModel> adNewsListModels) {
            this.adNewsListModels = adNewsListModels;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (adNewsListModels.size() > 1) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pagerHandler.removeMessages(0);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        pagerHandler.removeMessages(0);
                        pagerHandler.sendEmptyMessageDelayed(0, 5000);
                        break;
                }
            }
            // Returning false leaves the touch to the ViewPager, so swiping still works.
            return false;
        }
    }

    // 调取删除 接口
    private void delLetter(String dynamicId) {
        // An empty id sends nothing. Deletion counts only when Data reads "true": a type 3 change
        // is posted, the cached post removed and the "typedelletter" event sent. A null Data is
        // caught with the parse errors.
        if (!TextUtils.isEmpty(dynamicId)) {
            String url = ParentalDiaryMethod.postDelLetter(dynamicId);
            new HttpUtil().sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    try {
                        HttpResultModel mode = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                        if (mode.getResponseStatus() == 1) {
                            if (mode.getData().equals("true")) {
                                BaseApplication.showStringMsgToast("删除成功");
                                DynamicChangeModel dynamicChangeModel = new DynamicChangeModel();
                                dynamicChangeModel.setType(3);
                                dynamicChangeModel.setObjectId(dynamicModel.getDynamicId());
                                EventBus.getDefault().post(dynamicChangeModel);
                                dal.delDynamic(dynamicModel.getDynamicId());
                                EventBus.getDefault().post(new EventData<String>("", "typedelletter")); // 删除亲子随笔事件
                            } else {
                                BaseApplication.showStringMsgToast("删除失败");
                            }
                        }
                    } catch (JsonSyntaxException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    BaseApplication.showStringMsgToast("网络错误");
                }
            });
        }
    }


    /**
     * Deletion counts only when Data reads "true", the same as the album delete, and it removes
     * the post from the list and the cache. A network failure is ignored without a message.
     */
    private void delBlog(String url) {
        new HttpUtil().sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (resultModel.getResponseStatus() == 1) {
                    Object sd = resultModel.getData();
                    if (sd != null && !sd.toString().isEmpty()) {
                        if (sd.toString().equals("true")) {
                            DynamicChangeModel dynamicChangeModel = new DynamicChangeModel();
                            dynamicChangeModel.setType(3);
                            dynamicChangeModel.setObjectId(dynamicModel.getDynamicId());
                            EventBus.getDefault().post(dynamicChangeModel);
                            BaseApplication.showStringMsgToast("删除成功");
                            dal.delDynamic(dynamicModel.getDynamicId());
                        } else {
                            BaseApplication.showErrorNetworkToast();
                        }
                    }
                } else {
                    BaseApplication.showErrorNetworkToast();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * On Data "true", the stored post's privacy is flipped, and a type 4 change with the new value
     * updates the list; for example a post at 1 becomes 0 and the "set public" toast is shown.
     */
    protected void updateMoodPrivate(String url) {
        new HttpUtil().sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (resultModel.getResponseStatus() == 1) {
                    Object sd = resultModel.getData();
                    if (sd.toString().equals("true")) {
                        DynamicChangeModel dynamicChangeModel = new DynamicChangeModel();
                        dynamicChangeModel.setType(4);
                        dynamicChangeModel.setObjectId(dynamicModel.getDynamicId());
                        if (dynamicModel.getIsPrivate() == 1) {
                            dynamicChangeModel.setIsPrivate(0);
                            dynamicModel.setIsPrivate(0);
                            BaseApplication.showStringMsgToast("设置公开成功");
                        } else {
                            dynamicChangeModel.setIsPrivate(1);
                            dynamicModel.setIsPrivate(1);
                            BaseApplication.showStringMsgToast("设置隐私成功");
                        }
                        EventBus.getDefault().post(dynamicChangeModel);
                    } else {
                        BaseApplication.showStringMsgToast("设置失败");
                    }
                } else {
                    BaseApplication.showErrorNetworkToast();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    /**
     * Same flip and type 4 change as the mood privacy callback, here for a dynamic album post.
     */
    private void updateDynamicAlbumPrivacy(String url) {
        new HttpUtil().sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim().toString());
                if (resultModel.getResponseStatus() == 1) {
                    Object sd = resultModel.getData();
                    if (sd.toString().equals("true")) {
                        DynamicChangeModel dynamicChangeModel = new DynamicChangeModel();
                        dynamicChangeModel.setType(4);
                        dynamicChangeModel.setObjectId(dynamicModel.getDynamicId());
                        if (dynamicModel.getIsPrivate() == 1) {
                            dynamicChangeModel.setIsPrivate(0);
                            dynamicModel.setIsPrivate(0);
                            BaseApplication.showStringMsgToast("设置公开成功");
                        } else {
                            dynamicChangeModel.setIsPrivate(1);
                            dynamicModel.setIsPrivate(1);
                            BaseApplication.showStringMsgToast("设置隐私成功");
                        }
                        EventBus.getDefault().post(dynamicChangeModel);
                    } else {
                        BaseApplication.showStringMsgToast("设置失败");
                    }
                } else {
                    BaseApplication.showErrorNetworkToast();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    private void getNewsTasks(){
        // Returns early when either id is null or empty, or when the built URL is empty; otherwise
        // it requests the unread task count.
        String childId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        String parentId = GlobalVariable.getGlobalVariable().getCurrentUserId();
        if(childId == null || childId.isEmpty() || parentId == null || parentId.isEmpty()){ //判空
            return;
        }
        String url = ParentChildTaskMethod.getTaskAlertNum(parentId,childId); //得到未读数
        if(url.isEmpty()){
            return;
        }
        new HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (resultModel.getResponseStatus() == 1) {
                        String num = resultModel.getData();
                        if (num != null) {
                            Integer.parseInt(num);
                        }
                    } else {
                        Log.d(TAG, "onSuccess: 错误回调" + resultModel.getData().toString());
                    }
                } catch (JsonSyntaxException | NullPointerException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }
    /*** is weak password and show weak password prompt*/
    private void isWeakPwd() {
        // Data "1" means a weak password and opens the prompt. Any other status 1 result, and any
        // network failure, go on to the header check unless a header prompt is already up.
        String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
        String url = LaunchMethod.isWeakPwd(userId);
        new HttpUtil().sendToKenPostAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (resultModel.getResponseStatus() == 1) {
                    if (resultModel.getData().equals("1")) {
                        showPasswordPrompt();
                    } else {
                        if (!isShowStudentHeaderPrompt) isUpdateStudentPhoto();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
                if (!isShowStudentHeaderPrompt) isUpdateStudentPhoto();
            }
        });
    }

    /*** show password prompt*/
    private void showPasswordPrompt() {
        // The flag is set before the attach check, so the prompt counts as shown even if the
        // fragment has no activity and nothing appears.
        isShowPasswordPrompt = true;
        if (getActivity() == null) return;
        MyAlertDialog myAlertDialog = new MyAlertDialog();
        AlertDialog dialog = myAlertDialog.showAlertDialog(getActivity(), "安全提示", "检测到您的密码强度较低，为保证信息安全请修改密码", "修改密码", "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent it = new Intent(getActivity(), UpdatePwdActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(it);
            }
        });
        // The header check starts only after this dialog is dismissed, so the two prompts never
        // appear together.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
                if (!isShowStudentHeaderPrompt) isUpdateStudentPhoto();
            }
        });
        dialog.show();
    }
}
