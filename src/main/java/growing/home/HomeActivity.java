/*
 * Drives the home screen for a parent account. It shows the selected child's sign-in and sign-out
 * times, duty and flower count, a looping news banner, a paged feed of dynamics, and an add-menu
 * for shooting, uploading, scanning and leave requests. onCreateView first fills the screen from
 * SharedPreferences and SQLite caches in loadInfo, then loadMenu starts the network chain:
 * getSingleStudentSituation saves and renders the child's day and then asks for the feed, payment
 * state, banner news and task hints. Feed paging runs on the shared flags isFrist, isLoading and
 * isOver, which refresh, child switches and the last-item listener set and getDynamic reads.
 * EventBus events from other screens patch the adapter in place, and the avatar flow runs from
 * picking a photo to cropping, uploading, and posting a student photo update.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ejiang.common.UploadFileModel;
import com.ejiang.enclosure.EnumFileType;
import com.ejiang.uploadmodel.UploadJsonDataModel;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.eldevio.common.model.FileModel;
import com.eldevio.medialibrary.ItemVoicePlay;
import com.eldevio.medialibrary.LocalFileBundle;
import com.eldevio.medialibrary.shoot.CameraRecordingShootBundle;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.adapter.AbPagerAdapter;
import growing.adapter.DynamicAdapter;
import growing.adapter.HomeHintListAdapter;
import growing.ar_scanning.ARScanningActivity;
import growing.check_in_out_duty.ui.AddLeaveActivity;
import growing.check_in_out_duty.ui.CheckInOutDutyMainActivity;
import growing.common.BadgeView;
import growing.common.BaseApplication;
import growing.common.BaseFragment;
import growing.common.ChangeStudentDialog;
import growing.common.CustomPopupWindow;
import growing.common.EventData;
import growing.common.GetResourcesUtils;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.MenuDAL;
import growing.common.MySetColorActionSheet;
import growing.common.OpenFileUtils;
import growing.common.SPUtils;
import growing.common.StorageUtils;
import growing.common.method.DynamicAlbumMethod;
import growing.common.method.FileUploadMethod;
import growing.common.method.HomeAlbumMethod;
import growing.common.method.HomePageMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.LaunchMethod;
import growing.common.method.MindMethod;
import growing.common.method.StudentMethod;
import growing.download.DownloadActivity;
import growing.download.DownloadBroadcastReceiver;
import growing.familytasks.FamilyTaskActivity;
import growing.home.add.CreateAlbumActivity;
import growing.home.add.SendBlogActivity;
import growing.home.add.UploadVideoActivity;
import growing.home.dynamicalbum.DynamicAlbumTemplateListActivity;
import growing.home.login.SaveUserInfo;
import growing.listen.UIRefech;
import growing.model.AppraiseItemModel;
import growing.model.AppraiseList;
import growing.model.Duty;
import growing.model.DutyModel;
import growing.model.DynamicChangeModel;
import growing.model.DynamicModel;
import growing.model.EventBusModel;
import growing.model.HomeDynamicModel;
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
import growing.more.WorksActivity;
import growing.mybroadcastreceiver.HomeRefechBoradCastreceiver;
import growing.myview.MyAlertDialog;
import growing.myview.MyPullListView;
import growing.notice.adapter.AccessoryFileAdapter;
import growing.notice.mvp.model.AccessoryFileModel;
import growing.parentaldiary.method.ParentalDiaryMethod;
import growing.parentchildtask.method.FamilyTaskMethod;
import growing.parentchildtask.method.ParentChildTaskMethod;
import growing.sqlite.DynamicSqliteDAL;
import growing.sqlite.EducationSqlite;
import growing.sqlite.UserInfoSqliteDAL;
import growing.teachermanage.ClassRecordActivity;
import growing.upload.UploadBroadCastReceiver;
import growing.upload.UploadProgressActivity;
import growing.upload.xutilsupload.xUtilsUpload;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * A fragment despite its name, it serves as the listener for the action sheet, popup clicks,
 * EasyPermissions results, attachment taps and voice playback. Every public onEventMainThread
 * overload is called by EventBus on the main thread because the instance registers itself in
 * onCreate.
 */
public class HomeActivity extends BaseFragment implements MySetColorActionSheet.ActionSheetListener, View.OnClickListener,
        EasyPermissions.PermissionCallbacks, AccessoryFileAdapter.OnItemClickListener,
        ItemVoicePlay.onItemVoicePlayListener
{
    /**
     * Log tag used by the delete, share-record and task-count callbacks.
     */
    private final static String TAG = HomeActivity.class.getName();
    /**
     * Request code handed to the shooting bundle in showCamera and matched in onActivityResult for
     * both the success path and the cancel-cleanup path.
     */
    public static final int FLAG_SELECT_CAMERA = 102;
    /**
     * Request code for picking a single new student photo from the local gallery; its result is
     * handed to cropImageUri.
     */
    private static final int FLAG_PHOTO = 0x21C;
    /**
     * Request code for the crop activity; on success onActivityResult uploads the file written to
     * imgCutPath.
     */
    private static final int FLAG_CLIP = 0x21E;
    /**
     * Cached root view, so the layout is inflated and wired only on the first onCreateView call
     * and reused afterwards.
     */
    View view; //access data event
    ArrayList<DynamicModel> dynamicList; //home dynamic list
    ArrayList<UserStudentModel> childList;
    /**
     * Page size for feed requests; a response with fewer than 20 items means the last page was
     * reached and sets isOver.
     */
    private final int onceLoadNum = 20; // every times load data nums
    /**
     * Paging state shared by the listeners and getDynamic. isFrist makes the next feed result
     * replace the list and the SQLite cache, isLoading marks a next-page request in flight whose
     * result is appended, and isOver stops further paging until a refresh resets it.
     */
    Boolean isOver = false, isFrist = true, isLoading = false;
    /**
     * Set only by pull-to-refresh and cleared by loadStudentInfo; while true, the situation
     * callback skips the payment check.
     */
    private boolean isOnRefresh = false;
    /**
     * Time of the last completed pull, used to build the "last updated" label; reset each time the
     * pull header returns to RESET.
     */
    long lastUpdateTime = System.currentTimeMillis();
    /**
     * Path of a shot file that onActivityResult deletes, if it exists, when the shooting screen
     * returns without RESULT_OK.
     */
    String cameraFilePath = "";
    private String userId;
    private EnumFileType mEnumFileType;
    DynamicAdapter adapter;//dynamic data adapter
    MyPullListView dynamicLv; //home content view
    LinearLayout llLoading;
    TextView tvStudentName;
    LinearLayout llTitle;
    private RelativeLayout mReBar;
    /**
     * Feed cache keyed by child, written with the first page of each load and read back in
     * loadInfo.
     */
    DynamicSqliteDAL dal;
    /**
     * Per-user cache of the linked children, rewritten whenever the relation list arrives from the
     * server.
     */
    UserInfoSqliteDAL userDal;
    /**
     * 更改头像dialog
     */
    private ChangeStudentDialog changeStudentDialog;
    /**
     * Background image that the hint list adapter receives at construction.
     */
    private ImageView mImgScrreenBg;
    // 初始化popupwindow
    private CustomPopupWindow popupWindow;
    /**
     * Adapter for the task hint list inside the pull list header, filled by getNetHintRemid.
     */
    private HomeHintListAdapter mHintListAdapter;
    private Uri imgLocalPath;
    /**
     * File URI that the crop activity writes to; set in cropImageUri and read when the FLAG_CLIP
     * result comes back.
     */
    private Uri imgCutPath;
    /**
     * Reminder count badge in the title bar, set by getAlertNum and hidden by a type-5
     * DynamicChangeModel.
     */
    private TextView tvRemindNum;
    /**
     * The three receivers are created in loadMenu and stay null before that, which is why register
     * and unregister check each one.
     */
    UploadBroadCastReceiver uploadReceiver;
    HomeRefechBoradCastreceiver hoBoradCastreceiver;
    DownloadBroadcastReceiver downloadReceiver;
    /**
     * Each flag is set once its dialog is shown, so later feed loads do not run the weak-password
     * or header-photo checks again.
     */
    private boolean isShowPasswordPrompt, isShowStudentHeaderPrompt;
    /**
     * Cache of banner news per child, read in loadInfo and rewritten by getNewListData.
     */
    private EducationSqlite educationSqlite;
    /**
     * Banner autoplay handler; created once and kept for the fragment's lifetime, it posts message
     * 0 every 5000 ms.
     */
    private Handler pagerHandler;
    /**
     * Replaced on each banner rebuild; comment-count events update it through changeModleNum.
     */
    private AbPagerAdapter abPagerAdapter;
    /**
     * Kept so that the previous page listener can be removed before a new one is added; otherwise
     * listeners would pile up on every rebuild.
     */
    private AdPagerChangeListener adPagerChangeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册EventBus
        EventBus.getDefault().register(this);
        Log.d("homeActivity", "onCreate");
        educationSqlite=new EducationSqlite(getActivity());
        userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.home_activity, container,false);
            mReBar = (RelativeLayout) view.findViewById(R.id.home_title);
            dynamicLv = (MyPullListView) view.findViewById(R.id.home_actitvity_plv);
            mImgScrreenBg = (ImageView) view.findViewById(R.id.img_screen_bg);
            llLoading = (LinearLayout) view.findViewById(R.id.home_actitvity_Loading);
            dynamicList = new ArrayList<DynamicModel>();
            childList = new ArrayList<UserStudentModel>();
            dal = new DynamicSqliteDAL(getActivity());
            userDal = new UserInfoSqliteDAL(getActivity());
            // The adapter wraps dynamicList itself, so code that mutates the list only has to call
            // notifyDataSetChanged.
            adapter = new DynamicAdapter(getActivity(), dynamicList);
            adapter.setOnAccessoryFileItemClickListener(this);
            dynamicLv.setAdapter(adapter);
            mHintListAdapter = new HomeHintListAdapter(getActivity(), mImgScrreenBg);
            dynamicLv.mListHintview.setAdapter(mHintListAdapter);

            // Infinite scroll: reaching the last item either shows the "all loaded" toast or
            // requests the next page, using the add date of the current last item as the cursor.
            dynamicLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                @Override
                public void onLastItemVisible() {
                    if (isOver) {
                        // everything is loaded
                        llLoading.setVisibility(View.GONE);
                        BaseApplication.showResIdMsgToast(R.string.title_loading_finished);
                    } else {
                        Log.d("homedynamic", "loading==" + isLoading+"---isOver=="+isOver);
                        // The list must be non-empty to have a cursor item, and no request may be
                        // in flight; with an empty feed nothing is requested here.
                        if (!isOver && !isLoading && dynamicList.size() > 0) {
                            // load from server
                            String studentId = GlobalVariable.getGlobalVariable().getCurrentChildId();
                            String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
                            // Example: with 20 items loaded, the add date of item 19 and a count
                            // of 20 are sent, and getDynamic appends the reply because isLoading
                            // is then true.
                            getDynamic(HomePageMethod.getDynamic(studentId, userId,
                                    dynamicList.get(dynamicList.size() - 1).getAddDate(), onceLoadNum));
                            // Set right after dispatch so further last-item callbacks are ignored
                            // until getDynamic's callback clears the flag.
                            isLoading = true;
                            llLoading.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            dynamicLv.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
                @Override
                public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                    // The label shows the time elapsed between now and the last reset, and it
                    // updates on every pull state change.
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(BaseApplication.getLastUpdateTime(System.currentTimeMillis(), lastUpdateTime));
                    if (state == PullToRefreshBase.State.RESET) {
                        lastUpdateTime = System.currentTimeMillis();
                    }
                }
            });

            // A pull resets paging to first-page mode. The feed itself is reloaded through
            // getSingleStudentSituation's success path, while banner news and the task count are
            // requested directly here.
            dynamicLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // The chained assignment clears both isLoading and isOver.
                    isLoading = isOver = false;
                    isFrist = true; // is first load
                    isOnRefresh = true;
                    String studentId = GlobalVariable.getGlobalVariable().getCurrentChildId();
                    getSingleStudentSituation(HomePageMethod.getSingleStudentSituation(studentId, BaseApplication.getDate(System.currentTimeMillis())));
                    //news list
                    String getNewListUrl = HomePageMethod.getIndexNewsList(studentId, 4);
                    getNewListData(getNewListUrl);
                    Log.d("homeerror", "newslistbytypeUrl" + getNewListUrl);
                    // task alert count
                    getNewsTasks();
                }
            });

            // The three steps run in order: cached content first, then menu wiring (which also
            // starts the first network requests), then the task count. Their duration is logged
            // under "localTime".
            long start = System.currentTimeMillis();
            loadInfo();
            loadMenu();
            getNewsTasks();
            Log.d("localTime", "onCreateView==" + (System.currentTimeMillis() - start));

        }
        // A cached view can still be attached to the container from an earlier onCreateView;
        // Android throws IllegalStateException when a view that already has a parent is added
        // again, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    /**
     * Binds the title bar and menu views, then picks how to load the student. If a stored
     * StudentId is flagged as valid, its situation is fetched directly; otherwise the relation
     * child list is fetched and a student is chosen from it.
     */
    private void loadMenu() {
        LinearLayout ll_home_menu_upload = (LinearLayout) view.findViewById(R.id.home_activity_menu_upload_ll);
        LinearLayout ll_home_menu_add = (LinearLayout) view.findViewById(R.id.home_activity_menu_add_ll);
        BadgeView bv_home_menu_upload = (BadgeView) view.findViewById(R.id.home_activity_menu_upload_count_bv);

        LinearLayout ll_home_menu_download = (LinearLayout) view.findViewById(R.id.home_activity_menu_download_ll);
        BadgeView bv_home_menu_download = (BadgeView) view.findViewById(R.id.home_activity_menu_download_count_bv);

        llTitle = (LinearLayout) view.findViewById(R.id.ll_home_menu_name);
        tvRemindNum = (TextView) view.findViewById(R.id.tv_home_remind_num);
        RelativeLayout rtRemind = (RelativeLayout) view.findViewById(R.id.rt_home_remind);
        tvStudentName = (TextView) view.findViewById(R.id.home_activity_menu_name_tv);
        rtRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentAlert = new Intent(getActivity(), AlertListActivity.class);
                startActivity(intentAlert);
            }
        });
        // The cached student name is shown immediately (empty string by default) and is replaced
        // later by the server's value.
        String studentName = SPUtils.get(getActivity(),
                BaseApplication.getContext().getResources().getString(R.string.key_user_info),
                BaseApplication.getContext().getResources().getString(R.string.key_StudentName),
                "").toString();
        llTitle.setVisibility(View.VISIBLE);
        tvStudentName.setText(studentName);
        // The flag comes from preferences and defaults to false; false sends the code down the
        // relation-list path, which selects and saves a student first.
        Boolean isSameStudentId = (Boolean) SPUtils.get(getActivity(),
                GetResourcesUtils.getResourcesString(BaseApplication.getContext(), R.string.key_user_info),
                GetResourcesUtils.getResourcesString(BaseApplication.getContext(), R.string.key_is_same_student_id),
                false);

        if (isSameStudentId) {
            try {
                String studentId = SPUtils.get(BaseApplication.getContext(),
                        BaseApplication.getContext().getResources().getString(R.string.key_user_info),
                        BaseApplication.getContext().getResources().getString(R.string.key_StudentId),
                        "").toString();

                getSingleStudentSituation(HomePageMethod.getSingleStudentSituation(studentId, BaseApplication.getDate(System.currentTimeMillis())));
                // Payment is only queried while the global pay flag is false.
                if (!GlobalVariable.getGlobalVariable().getIsPay()) {
                    isPay(HomePageMethod.isPay(studentId));

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {

            String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
            getRelationChildList(HomePageMethod.getRelationChildList(userId));
        }
        // receivers are registered in onStart
        uploadReceiver = new UploadBroadCastReceiver(bv_home_menu_upload, ll_home_menu_upload);
        downloadReceiver = new DownloadBroadcastReceiver(bv_home_menu_download, ll_home_menu_download);
        // Refresh receiver: a true callback returns paging to first-page mode, scrolls to the top
        // and reloads the first page with an empty cursor. Unlike pull-to-refresh, it does not
        // re-fetch the situation or the banner.
        hoBoradCastreceiver = new HomeRefechBoradCastreceiver();
        hoBoradCastreceiver.setUiRefechLinstener(new UIRefech() {
            @Override
            public void isRefech(boolean isRefech) {
                if (isRefech) {
                    isLoading = isOver = false;
                    isFrist = true;
                    dynamicLv.getRefreshableView().setSelection(0);
                    String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
                    String childId = GlobalVariable.getGlobalVariable().getCurrentChildId();
                    getDynamic(HomePageMethod.getDynamic(childId, userId, "", onceLoadNum));
                }
            }
        });
        ll_home_menu_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentUpLoding = new Intent(getActivity(), UploadProgressActivity.class);
                // SINGLE_TOP reuses the upload progress screen when it is already on top, instead
                // of stacking a second copy.
                intentUpLoding.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intentUpLoding);
            }
        });
        ll_home_menu_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentDownload = new Intent(getActivity(), DownloadActivity.class);
                intentDownload.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intentDownload);
            }
        });

        llTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentSwith = new Intent(getActivity(), SwitchStudentActivity.class);
                intentSwith.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intentSwith);
            }
        });

        // The popup is rebuilt on every tap and shown as a drop-down under the tapped view with no
        // offset; any exception is printed so the tap does nothing rather than crash.
        ll_home_menu_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    initPopupWindowView();
                    popupWindow.showAsDropDown(view, 0, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


        // The cached birthday, combined with the global pay flag, decides which payment message is
        // posted to the main screen.
        String studentBirthday = SPUtils.get(BaseApplication.getContext(),
                BaseApplication.getContext().getResources().getString(R.string.key_user_info),
                BaseApplication.getContext().getResources().getString(R.string.key_Student_birthday),
                "").toString();
        // Posts a type-1 MainMessageModel whose what value is 0 when the pay flag is false and the
        // birthday test passes, and 1 otherwise; isPay later posts the same pair based on the
        // server's answer.
        if (!GlobalVariable.getGlobalVariable().getIsPay() && studentBirthday != "") {
            MainMessageModel model = new MainMessageModel();
            model.setType(1);
            model.setWhat(0);
            EventBus.getDefault().post(model);
        } else {
            MainMessageModel model = new MainMessageModel();
            model.setType(1);
            model.setWhat(1);
            EventBus.getDefault().post(model);
        }
    }

    /**
     * Runs when another screen posts a chosen child. It saves the child into preferences, updates
     * the title, redraws from caches, starts the situation load behind a progress dialog, and
     * finally posts an EventBusModel of type 2.
     */
    public void onEventMainThread(UserStudentModel model) {
        String mNewStudentId = model.getStudentId();
        String mStudentName = model.getStudentName();
        String mStudentHeader = model.getStudentHeader();
        String mRelationName = model.getRelationName();
        String mClassId = model.getClassId();
        String mClassName = model.getClassName();
        String mRelationId = model.getRelationId();
        // switchStudent must run before loadInfo: it removes the cached duty and flower count, so
        // loadInfo shows an empty duty and zero flowers until the new situation arrives.
        switchStudent(model);
        // show the selected student's name
        tvStudentName.setText(mStudentName);
        llTitle.setVisibility(View.VISIBLE);
        loadInfo();
        loadStudentInfo(mNewStudentId);
        EventBusModel busModel = new EventBusModel();
        busModel.setType(2);
        EventBus.getDefault().post(busModel);

    }

    /**
     * Only type 3 is handled here; it re-fetches the reminder badge count, and other types are
     * ignored.
     */
    public void onEventMainThread(MainMessageModel model) {
        if (model.getType() == 3) {
            getAlertNum();
        }
    }

    /**
     * Updates the first type-3 dynamic whose id matches and sets its view count to the reported
     * number plus one, so a reported 7 becomes 8. The adapter then redraws from the whole list.
     */
    public void onEventMainThread(RefreshBrowseNumber number) {
        for (DynamicModel dModel : dynamicList) {
            if (dModel.getDynamicType() == 3 && number.getDynamicId().equals(dModel.getDynamicId())) {
                dModel.setViewNum(number.getBrowseNumber() + 1);
                break;
            }
        }
        adapter.changeModelFromChildBook(dynamicList);
    }

    /**
     * Fills the screen from local data only: the cached banner, the header shortcut buttons, the
     * sign, duty and flower values stored in preferences, and the cached first feed page. It ends
     * by appending the cached children and notifying the adapter.
     */
    public void loadInfo() {
        long start = System.currentTimeMillis();
        ArrayList<NewsListModel> homeNewsList = educationSqlite.getHomeEducationList(GlobalVariable.getGlobalVariable().getCurrentChildId());
        // The banner is rebuilt only for a non-empty cache, because addPagerCover reads item 0
        // when there is a single item.
        if (homeNewsList != null && homeNewsList.size() > 0) {
           addPagerCover(homeNewsList);
        }
        Log.d("localTime", "loadInfo==" + (System.currentTimeMillis() - start));
        dynamicLv.rtWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentWork = new Intent(getActivity(), WorksActivity.class);
                intentWork.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intentWork);
            }
        });

        dynamicLv.rtCurriculumSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent curriculumSchedule = new Intent(getActivity(), ClassRecordActivity.class);
                curriculumSchedule.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(curriculumSchedule);
            }
        });

        dynamicLv.rtClassBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentBlog = new Intent(BaseApplication.getContext(), CheckInOutDutyMainActivity.class);
                startActivity(intentBlog);
            }
        });

        dynamicLv.rtNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task badge is hidden on tap, before the task screen opens; getNewsTasks
                // shows it again when the count is still positive.
                dynamicLv.txtTaskNews.setVisibility(View.GONE);
                Intent notice = new Intent(getActivity(), FamilyTaskActivity.class);
                notice.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(notice);
            }
        });

        // This block runs only while the fragment is attached; the feed and sign values are not
        // refreshed from cache otherwise.
        if (isAdded()) {
            final String studentDuty = SPUtils.get(BaseApplication.getContext(),
                    BaseApplication.getContext().getResources().getString(R.string.key_user_info),
                    BaseApplication.getContext().getResources().getString(R.string.key_Student_duty),
                    "").toString();
            // The stored count is an Integer that the cast unboxes; it defaults to 0 when the key
            // is missing, for example right after switchStudent removed it.
            final int flowerCount = (int) SPUtils.get(BaseApplication.getContext(),
                    BaseApplication.getContext().getResources().getString(R.string.key_user_info),
                    BaseApplication.getContext().getResources().getString(R.string.key_Student_appraiseList),
                    0);

            final String signInTime = SPUtils.get(BaseApplication.getContext(),
                    BaseApplication.getContext().getResources().getString(R.string.key_user_info),
                    BaseApplication.getContext().getResources().getString(R.string.key_Student_signInTime),
                    "").toString();
            final String signOutTime = SPUtils.get(BaseApplication.getContext(),
                    BaseApplication.getContext().getResources().getString(R.string.key_user_info),
                    BaseApplication.getContext().getResources().getString(R.string.key_Student_signOutTime),
                    "").toString();
            // An empty stored duty hides the duty row; displayLoadStudentInfo stores "" for a
            // missing duty so that this test matches.
            if (studentDuty.isEmpty()) {
                dynamicLv.rtStudentDuty.setVisibility(View.GONE);
            } else {
                dynamicLv.rtStudentDuty.setVisibility(View.VISIBLE);
                dynamicLv.tvDuty.setText("今天我值日:" + studentDuty);
            }
            showFlower(flowerCount);
            // Only a value equal to the fixed literal turns the label red (#d92437); null or any
            // other value turns it green (#8bc33c). The sign-out label below follows the same rule
            // with its own literal.
            if (signInTime == null || !signInTime.equals("未入园")) {
                dynamicLv.tvSignIn.setTextColor(Color.parseColor("#8bc33c"));
            } else {
                dynamicLv.tvSignIn.setTextColor(Color.parseColor("#d92437"));
            }

            if (signOutTime == null || !signOutTime.equals("未离园")) {
                dynamicLv.tvSignOut.setTextColor(Color.parseColor("#8bc33c"));
            } else {
                dynamicLv.tvSignOut.setTextColor(Color.parseColor("#d92437"));
            }
            dynamicLv.tvSignIn.setText(signInTime);
            dynamicLv.tvSignOut.setText(signOutTime);
            // Replaces the in-memory feed with the cached page stored under key 0 for the current
            // child, the same key getDynamic uses when it saves a first page.
            dynamicList.clear();
            dynamicList.addAll(dal.getDynamic("0", GlobalVariable.getGlobalVariable().getCurrentChildId())); // +local data to dynamicList
            // Both rows open the same detail screen with the values captured at this moment.
            // displayLoadStudentInfo later replaces only the rtSign listener, so the duty row
            // keeps these cached values.
            dynamicLv.rtSign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickDuty(studentDuty,flowerCount,signInTime,signOutTime);
                }
            });
            dynamicLv.rtStudentDuty.setOnClickListener(new View.OnClickListener() { //My on duty
                @Override
                public void onClick(View v) {
                    clickDuty(studentDuty,flowerCount,signInTime,signOutTime);
                }
            });
        }//isAdded
        // locally cached children of the current user
        String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
        // Children from the local cache are added to childList; the list is not cleared first.
        childList.addAll(userDal.getChildList(userId));
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the sign and duty detail from cached values only. The duty is attached when its name
     * is non-empty, and the appraisal list holds flowerCount blank entries (3 gives three empty
     * AppraiseList objects), so the detail screen gets the count but no item data.
     */
    private void clickDuty(String studentDuty,int flowerCount,String signInTime,String signOutTime) {
        Intent intent = new Intent(getActivity(), SignDuyDeatil.class);
        Bundle bundle = new Bundle();
        Duty duty = null;
        ArrayList<AppraiseList> appraises = null;
        StudentSignAndDutyModel studentSignAndDutyModel = new StudentSignAndDutyModel();
        studentSignAndDutyModel.setSignIn(signInTime);
        studentSignAndDutyModel.setSignOut(signOutTime);
        if (!studentDuty.isEmpty()) {
            duty = new Duty();
            duty.setDutyName(studentDuty);
            studentSignAndDutyModel.setDuty(duty);
        }
        appraises = new ArrayList<>();
        for (int i = 0; i < flowerCount; i++) {
            appraises.add(new AppraiseList());
        }
        studentSignAndDutyModel.setAppraiseList(appraises);
        bundle.putSerializable("keyguard", studentSignAndDutyModel);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Draws the flower strip from a count. First flowers 2-5 are made visible; then counts 0 to 4
     * select that many flowers from the left, while 5 or more show only the first flower selected
     * and hide the rest. Example: 3 selects flowers 1-3; 7 shows one flower plus the "more" text
     * with 7. A negative count matches no branch, so selection states stay as they were.
     */
    private void showFlower(int flowerCount) {
        dynamicLv.imgFlower2.setVisibility(View.VISIBLE);
        dynamicLv.imgFlower3.setVisibility(View.VISIBLE);
        dynamicLv.imgFlower4.setVisibility(View.VISIBLE);
        dynamicLv.imgFlower5.setVisibility(View.VISIBLE);
        if (flowerCount == 0) {
            dynamicLv.imgFlower1.setSelected(false);
            dynamicLv.imgFlower2.setSelected(false);
            dynamicLv.imgFlower3.setSelected(false);
            dynamicLv.imgFlower4.setSelected(false);
            dynamicLv.imgFlower5.setSelected(false);
        } else if (flowerCount == 1) {
            dynamicLv.imgFlower1.setSelected(true);
            dynamicLv.imgFlower2.setSelected(false);
            dynamicLv.imgFlower3.setSelected(false);
            dynamicLv.imgFlower4.setSelected(false);
            dynamicLv.imgFlower5.setSelected(false);
        } else if (flowerCount == 2) {
            dynamicLv.imgFlower1.setSelected(true);
            dynamicLv.imgFlower2.setSelected(true);
            dynamicLv.imgFlower3.setSelected(false);
            dynamicLv.imgFlower4.setSelected(false);
            dynamicLv.imgFlower5.setSelected(false);
        } else if (flowerCount == 3) {
            dynamicLv.imgFlower1.setSelected(true);
            dynamicLv.imgFlower2.setSelected(true);
            dynamicLv.imgFlower3.setSelected(true);
            dynamicLv.imgFlower4.setSelected(false);
            dynamicLv.imgFlower5.setSelected(false);
        } else if (flowerCount == 4) {
            dynamicLv.imgFlower1.setSelected(true);
            dynamicLv.imgFlower2.setSelected(true);
            dynamicLv.imgFlower3.setSelected(true);
            dynamicLv.imgFlower4.setSelected(true);
            dynamicLv.imgFlower5.setSelected(false);
        } else if (flowerCount >= 5) {
            dynamicLv.imgFlower1.setSelected(true);
            dynamicLv.imgFlower2.setSelected(false);
            dynamicLv.imgFlower3.setSelected(false);
            dynamicLv.imgFlower4.setSelected(false);
            dynamicLv.imgFlower5.setSelected(false);
            dynamicLv.imgFlower2.setVisibility(View.GONE);
            dynamicLv.imgFlower3.setVisibility(View.GONE);
            dynamicLv.imgFlower4.setVisibility(View.GONE);
            dynamicLv.imgFlower5.setVisibility(View.GONE);
        }

        // The extra text appears only above 5, so exactly 5 shows a single flower and no count
        // text.
        if (flowerCount > 5) {
            dynamicLv.showTxtFlowerMore(flowerCount);
        } else {
            dynamicLv.hideTxtFlowerMore();
        }
    }

    /**
     * Progress dialog shown while a newly chosen child loads; it is closed by getDynamic or by the
     * situation callback's failure paths.
     */
    ProgressDialog dialogSwitch;

    /**
     * A dialog is created only when none exists, so repeated calls during one switch do not stack
     * dialogs.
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
     * Clearing the reference lets the next showDialog create a fresh dialog.
     */
    private void closeDialog() {
        if (dialogSwitch != null) {
            dialogSwitch.dismiss();
            dialogSwitch = null;
        }
    }

    /**
     * Starts loading a newly chosen child. It raises the three BaseApplication switch flags,
     * returns paging to first-page mode, shows the progress dialog and clears isOnRefresh so the
     * situation callback also runs the payment check.
     */
    private void loadStudentInfo(String studentId) {
        BaseApplication.IsSwitchStuedntClass = true;
        BaseApplication.IsSwitchStuedntComm = true;
        BaseApplication.IsSwitchStuedntGrowing = true;
        isLoading = isOver = false;
        isFrist = true;
        showDialog();
        isOnRefresh = false;
        String getSingleStudentSituationUrl = HomePageMethod.getSingleStudentSituation(studentId, BaseApplication.getDate(System.currentTimeMillis()));
        getSingleStudentSituation(getSingleStudentSituationUrl);
    }

    /**
     * Applies a fresh situation model. It saves name, header and id to preferences, starts the
     * reminder and unfinished-work badge requests, updates the title, saves the duty name and
     * flower count for loadInfo, redraws the sign, duty and flower views, and rebinds the sign row
     * to a detail built from the full model.
     */
    private void displayLoadStudentInfo(final StudentSituationModel model) {
        SPUtils.put(BaseApplication.getContext(),
                BaseApplication.getContext().getResources().getString(R.string.key_user_info),
                BaseApplication.getContext().getResources().getString(R.string.key_StudentName),
                model.getStudentName());

        SPUtils.put(BaseApplication.getContext(),
                BaseApplication.getContext().getResources().getString(R.string.key_user_info),
                BaseApplication.getContext().getResources().getString(R.string.key_StudentHeader),
                model.getStudentHeader());

        SPUtils.put(BaseApplication.getContext(),
                BaseApplication.getContext().getResources().getString(R.string.key_user_info),
                BaseApplication.getContext().getResources().getString(R.string.key_StudentId),
                model.getStudentId());
        getAlertNum();//Pop-up reminder number
        getUnCompleteBookList();

        llTitle.setVisibility(View.VISIBLE);
        tvStudentName.setText(model.getStudentName());
        if (!model.getStudentHeader().isEmpty()) {
            SPUtils.put(BaseApplication.getContext(),
                    BaseApplication.getContext().getResources().getString(R.string.key_user_info),
                    BaseApplication.getContext().getResources().getString(R.string.key_StudentHeader),
                    model.getStudentHeader());
        }
        if (isAdded()) {
            // A null duty is stored as an empty string, and a duty with a null name too, so the
            // cached value is never null when loadInfo reads it.
            if (model.getDuty() == null) {
                SPUtils.put(BaseApplication.getContext(),
                        BaseApplication.getContext().getResources().getString(R.string.key_user_info),
                        BaseApplication.getContext().getResources().getString(R.string.key_Student_duty),
                        "");
            } else {
                SPUtils.put(BaseApplication.getContext(),
                        BaseApplication.getContext().getResources().getString(R.string.key_user_info),
                        BaseApplication.getContext().getResources().getString(R.string.key_Student_duty),
                        model.getDuty().getDutyName() == null ? "" : model.getDuty().getDutyName());
            }

            // The stored flower count is the size of the appraisal list, or 0 when the list is
            // null or empty.
            if (model.getAppraiseList() != null && model.getAppraiseList().size() > 0) {

                SPUtils.put(BaseApplication.getContext(),
                        BaseApplication.getContext().getResources().getString(R.string.key_user_info),
                        BaseApplication.getContext().getResources().getString(R.string.key_Student_appraiseList),
                        model.getAppraiseList().size());
            } else {
                SPUtils.put(BaseApplication.getContext(),
                        BaseApplication.getContext().getResources().getString(R.string.key_user_info),
                        BaseApplication.getContext().getResources().getString(R.string.key_Student_appraiseList),
                        0);
            }
        }
        // Drawing uses the model directly rather than the preferences, so the strip updates even
        // when the preference writes above were skipped.
        showFlower(model.getAppraiseList() == null ? 0 : model.getAppraiseList().size());

        if (model.getSignInTime() == null || !model.getSignInTime().equals("未入园")) {
            dynamicLv.tvSignIn.setTextColor(Color.parseColor("#8bc33c"));
        } else {
            dynamicLv.tvSignIn.setTextColor(Color.parseColor("#d92437"));
        }

        if (model.getSignOutTime() == null || !model.getSignOutTime().equals("未离园")) {
            dynamicLv.tvSignOut.setTextColor(Color.parseColor("#8bc33c"));
        } else {
            dynamicLv.tvSignOut.setTextColor(Color.parseColor("#d92437"));
        }
        dynamicLv.tvSignIn.setText(model.getSignInTime());
        dynamicLv.tvSignOut.setText(model.getSignOutTime());
        // The duty row shows only when a duty exists with a non-empty name; otherwise it is
        // hidden.
        if (model.getDuty() != null && model.getDuty().getDutyName() != null && !model.getDuty().getDutyName().isEmpty()) {
            dynamicLv.rtStudentDuty.setVisibility(View.VISIBLE);
            dynamicLv.tvDuty.setText("今天我值日:" + model.getDuty().getDutyName());
        } else {
            dynamicLv.rtStudentDuty.setVisibility(View.GONE);
        }
        // Unlike clickDuty, this listener copies the server data in full: a DutyModel becomes a
        // Duty, and each AppraiseItemModel becomes an AppraiseList with date, level, id, name and
        // text. Null sign times are sent as empty strings.
        dynamicLv.rtSign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseApplication.getContext(), SignDuyDeatil.class);
                Bundle bundle = new Bundle();

                String signInTime = "";
                String signOutTime = "";

                StudentSignAndDutyModel studentSignAndDutyModel = new StudentSignAndDutyModel();
                if (model.getSignInTime() != null) {
                    signInTime = model.getSignInTime();
                }

                if (model.getSignOutTime() != null) {
                    signOutTime = model.getSignOutTime();
                }

                studentSignAndDutyModel.setSignIn(signInTime);
                studentSignAndDutyModel.setSignOut(signOutTime);

                //Duty
                DutyModel dutyModel = model.getDuty();
                if (dutyModel != null) {
                    Duty duty = new Duty();
                    duty.setAddDate(dutyModel.getAddDate());
                    duty.setDutyId(dutyModel.getDutyId());
                    duty.setDutyLogo(dutyModel.getDutyLogo());
                    duty.setDutyName(dutyModel.getDutyName());
                    studentSignAndDutyModel.setDuty(duty);
                }

                //Evaluation
                ArrayList<AppraiseList> appraises = new ArrayList<AppraiseList>();
                // A null appraisal list is replaced by an empty iterator, so the loop runs zero
                // times instead of failing.
                Iterator<AppraiseItemModel> it = model.getAppraiseList() == null ? new ArrayList<AppraiseItemModel>().iterator() : model.getAppraiseList().iterator();
                while (it.hasNext()) {
                    AppraiseItemModel appraiseItemModel = it.next();
                    AppraiseList list = new AppraiseList();
                    list.setAddDate(appraiseItemModel.getAddDate());
                    list.setAppraiseLevel(appraiseItemModel.getAppraiseLevel());
                    list.setItemId(appraiseItemModel.getItemId());
                    list.setItemName(appraiseItemModel.getItemName());
                    list.setLongWord(appraiseItemModel.getLongWord());
                    appraises.add(list);
                }
                studentSignAndDutyModel.setAppraiseList(appraises);
                getContext();
                bundle.putSerializable("keyguard", studentSignAndDutyModel);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    //broadCastReceiver reg state
    public void registeredBroadCast() {
        // Each intent filter's action is the receiver's class name, so senders must broadcast with
        // exactly that name. onStart unregisters them before registering them again, and
        // onDestroy unregisters them.
        if (uploadReceiver != null) {
            // The upload receiver listens for the action equal to UploadBroadCastReceiver's class
            // name; the other two follow the same naming.
            IntentFilter uploadReceiverFilter = new IntentFilter(UploadBroadCastReceiver.class.getName());
            getActivity().registerReceiver(uploadReceiver, uploadReceiverFilter);
        }
        if (downloadReceiver != null) {
            IntentFilter downloadReceiverFilter = new IntentFilter(DownloadBroadcastReceiver.class.getName());
            getActivity().registerReceiver(downloadReceiver, downloadReceiverFilter);
        }
        if (hoBoradCastreceiver != null) {
            IntentFilter receiverFilter = new IntentFilter(HomeRefechBoradCastreceiver.class.getName());
            getActivity().registerReceiver(hoBoradCastreceiver, receiverFilter);
        }
    }

    // builds the add-menu popup
    public void initPopupWindowView() {
        // Inflated with no parent, and a new CustomPopupWindow replaces the previous instance each
        // time the add button is tapped.
        View customView = getActivity().getLayoutInflater().inflate(R.layout.home_pop_child_ui,
                null);
        // 设置按钮的点击事件
        customView.findViewById(R.id.re_home_shoot).setOnClickListener(this);
        // All seven entries share this fragment as their click listener, and onClick tells them
        // apart by view id.
        customView.findViewById(R.id.re_home_pass_photos).setOnClickListener(this);
        customView.findViewById(R.id.re_home_diary).setOnClickListener(this);
        customView.findViewById(R.id.re_home_pass_videos).setOnClickListener(this);
        customView.findViewById(R.id.re_home_Illustrated).setOnClickListener(this);
        customView.findViewById(R.id.re_home_dynamic_album).setOnClickListener(this);
        customView.findViewById(R.id.re_leave).setOnClickListener(this);
        // 创建PopupWindow实例
        popupWindow = new CustomPopupWindow(getActivity(), customView);
    }

    // opens the shooting screen
    private void showCamera() {
        // Opens the shooting screen for up to 30 shots with a single video allowed. The result is
        // delivered to this fragment's onActivityResult under FLAG_SELECT_CAMERA.
        new CameraRecordingShootBundle.CameraRecordingShootBundleBuilder()
                .setActivity(getActivity())
                .setFragment(this)
                .setMaxShootNum(30)
                .setSwitchCamera(1)
                .setVideoOnlyOne(true)
                .setRequestCode(FLAG_SELECT_CAMERA)
                .setSwitchCamera(1)
                .build()
                .startFragmentForResult();
    }

    //broadCastReceiver unregReceiver
    public void unregisteredBroadCast() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch lets onStart call this before anything has been registered. Once
        // one call throws, the rest of the block is skipped.
        try {
            if (uploadReceiver != null) {
                getActivity().unregisterReceiver(uploadReceiver);
            }
            if (downloadReceiver != null) {
                getActivity().unregisterReceiver(downloadReceiver);
            }
            if (hoBoradCastreceiver != null) {
                getActivity().unregisterReceiver(hoBoradCastreceiver);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FLAG_PHOTO:
                    Bundle extras = data.getExtras();

                    if (extras != null && getActivity() != null) {
                        // Both the picker and the shooting screen return their selection as a
                        // parcelable FileModel list under "SEL_FILE_MODEL"; only the first entry
                        // is used.
                        ArrayList<FileModel> selFileList = extras.getParcelableArrayList("SEL_FILE_MODEL");
                        if (selFileList != null && selFileList.size() > 0) {
                            FileModel fileModel = selFileList.get(0);
                            StorageUtils.getInstance();
                            Uri uri = StorageUtils.getUriForFile(getActivity(), new File(fileModel.getFilePath().replace("file://", "")));
                            // The crop is limited to 800 by 800 and answers under FLAG_CLIP.
                            cropImageUri(uri, 800, 800, FLAG_CLIP, FLAG_PHOTO);
                        }
                    }
                    break;
                case FLAG_CLIP:
                    // The upload starts only when the crop target has a non-empty path; a crop
                    // that returns OK without it does nothing.
                    if (imgCutPath != null && !TextUtils.isEmpty(imgCutPath.getPath())) {
                        getImageToView(imgCutPath.getPath());
                    }
                    break;
                case FLAG_SELECT_CAMERA: //get shooting File information
                    if (data != null) {
                        Bundle extra = data.getExtras();
                        if (extra != null && getActivity() != null) {
                            ArrayList<FileModel> selFileList =
                                    extra.getParcelableArrayList("SEL_FILE_MODEL");
                            if (selFileList != null && selFileList.size() > 0) {
                                FileModel fileModel = selFileList.get(0);
                                // File type 0 forwards the whole result bundle to the blog
                                // composer and type 1 to the video uploader; any other type is
                                // ignored.
                                if (fileModel.getFileType() == 0) { // photo
                                    Intent intentSend = new Intent(getActivity(), SendBlogActivity.class);
                                    intentSend.putExtras(extra);
                                    getActivity().startActivity(intentSend);
                                } else if (fileModel.getFileType() == 1) { // video
                                    Intent intentUpload = new Intent(getActivity(), UploadVideoActivity.class);
                                    intentUpload.putExtras(extra);
                                    getActivity().startActivity(intentUpload);

                                }
                            }
                        }
                    }
                    break;
            }

        } else {
            switch (requestCode) {
                case FLAG_SELECT_CAMERA: //Shooting to delete this file
                    File cameraFile = new File(cameraFilePath);
                    if (cameraFile.exists()) {
                        cameraFile.delete();
                    }
                    break;
                // 103 is the request code the settings dialogs in onPermissionsDenied use;
                // returning from that screen lands in this non-OK branch and checks the
                // permissions again.
                case 103: //Return result from Settings Open Permission Settings
                    postPermissions(); //Get permission from user again
                    break;
            }
        }
    }

    /**
     * Uploads a cropped head photo. The server name is a random UUID plus the original extension,
     * for example "<uuid>.jpg", stored under /ChildPlat/StudentHeader/. That server path is kept
     * in uploadHeaderUrl so callBack can put it in headerMap slot 1.
     */
    private synchronized void getImageToView(String path) {
        showProgressDialog();
        UploadFileModel uploadFileModel = new UploadFileModel(path);
        uploadFileModel.setServerId(UUID.randomUUID().toString());
        uploadFileModel.setServerName(uploadFileModel.getServerId() + "." + uploadFileModel.getExtensionFile());
        uploadFileModel.setServerSavePath("/ChildPlat/StudentHeader/" + uploadFileModel.getServerName());
        uploadFileModel.setUploadUrl(FileUploadMethod.UploadFile(uploadFileModel.getServerSavePath(), 0));
        uploadHeaderUrl = uploadFileModel.getServerSavePath();
        xUtilsUpload xUtils = new xUtilsUpload(uploadFileModel, callBack);
        xUtils.xUtilsUploadFile();

    }

    /**
     * Reuses an existing dialog and sets the message only on creation, so the overload below keeps
     * the old text when a dialog is already present.
     */
    private void showProgressDialog() {
        if (uploadDialog == null) {
            uploadDialog = new ProgressDialog(getActivity());
            uploadDialog.setMessage("正在上传头像");
            uploadDialog.setCanceledOnTouchOutside(false);
        }
        uploadDialog.show();
    }

    private void showProgressDialog(String hint) {
        if (uploadDialog == null) {
            uploadDialog = new ProgressDialog(getActivity());
            uploadDialog.setMessage(hint);
            uploadDialog.setCanceledOnTouchOutside(false);
        }
        uploadDialog.show();
    }

    /**
     * Dismisses and clears the dialog only while it is showing; a dialog that exists but is hidden
     * keeps its reference and is reused by the next show call.
     */
    private void closeProgressDialog() {
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
            uploadDialog = null;
        }
    }

    /**
     * Upload progress dialog shared by both show overloads, the upload callBack and
     * postUpadteStudentIcon.
     */
    private ProgressDialog uploadDialog;
    /**
     * Server path of the most recent head photo upload, read by callBack.
     */
    private String uploadHeaderUrl = "";
    /**
     * Slot 0 holds the current full photo (saved when the update button is tapped), and slot 1 the
     * uploaded head photo. The photo update is posted only once both slots are filled.
     */
    private SparseArray<String> headerMap = new SparseArray<String>();

    /**
     * Sends the new full and head photo paths as a UTF-8 JSON body. A null model only dismisses
     * the dialog. Any parsed response or network failure clears headerMap, so the next attempt
     * starts with empty slots.
     */
    private void postUpadteStudentIcon(UpdateStudentPhotoModel model) {
        if (model == null) {
            uploadDialog.dismiss();
            return;
        }

        String soapUrl = StudentMethod.postUpdateStudentPhoto();
        Gson gson = new Gson();
        String data = gson.toJson(model);
        RequestParams requestParams = new RequestParams();
        try {
            // UTF-8 is always available on Java platforms, so the catch below is not reached in
            // practice.
            StringEntity entity = new StringEntity(data, "UTF-8");
            requestParams.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } finally {
            // The request is sent from finally, so it goes out whether or not the body entity was
            // built.
            new HttpUtil().sendToKenPostAsyncRequest(soapUrl, requestParams, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    String responseMsg = response.result;
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseMsg.trim());
                    if (httpResultModel != null) {
                        headerMap.clear();
                        if (uploadDialog != null) {
                            uploadDialog.dismiss();
                        }
                        // When the status is 1, a non-null data field shows the success toast and
                        // a null one shows the failure toast; other statuses only close the
                        // dialog.
                        if (httpResultModel.getResponseStatus() == 1) {
                            if (httpResultModel.getData() != null) {
                                BaseApplication.showStringMsgToast("上传成功");

                            } else {
                                BaseApplication.showStringMsgToast("上传失败");
                            }
                        }
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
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
     * Upload result handler for the head photo. A ResponseStatus of "1" with an IsSuccess payload
     * fills slot 1 if it is empty, and when both slots are set it closes the dialog and posts the
     * photo update. Example: slot 0 was set from the dialog, slot 1 is filled here, size becomes
     * 2, and the update is posted.
     */
    private RequestCallBack<String> callBack = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            try {
                String responseMsg = responseInfo.result;

                JSONObject jsonObj = new JSONObject(responseMsg);
                // getString throws JSONException when a key is missing; the outer catch then
                // closes the dialog without a toast.
                String status = jsonObj.getString("ResponseStatus");
                if (status.equals("1")) {
                    String result = jsonObj.getString("Data");
                    Gson gson = new Gson();
                    UploadJsonDataModel dataModel = gson.fromJson(result, UploadJsonDataModel.class);
                    if (dataModel != null) {
                        if (dataModel.getIsSuccess()) {
                            if (TextUtils.isEmpty(headerMap.get(1))) {
                                headerMap.put(1, uploadHeaderUrl);
                            }

                            // Slot 0 has to be filled before this point, which the update button
                            // in showUpdateStudentHeaderDialog does; with only slot 1 filled
                            // nothing is posted and the dialog stays open.
                            if (headerMap.size() == 2) {
                                closeProgressDialog();
                                UpdateStudentPhotoModel model = new UpdateStudentPhotoModel();
                                model.setAdderId(GlobalVariable.getGlobalVariable().getCurrentUserId());
                                model.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
                                model.setFullPhoto(headerMap.get(0));
                                model.setHeadPhoto(headerMap.get(1));
                                postUpadteStudentIcon(model);
                            }
                        } else {
                            closeProgressDialog();
                            BaseApplication.showStringMsgToast("保存失败");
                        }
                    }
                } else if (uploadDialog != null) {
                    uploadDialog.dismiss();
                    uploadDialog = null;
                    BaseApplication.showStringMsgToast("保存失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
                closeProgressDialog();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            BaseApplication.showErrorNetworkToast();
            closeProgressDialog();
        }
    };

    /**
     * Starts the system crop for a square image no larger than the given size. A bounds-only
     * decode reads the source size without loading pixels, and the side becomes the smallest of
     * width, height and the two source sides. Example: an 1200x900 source with 800 limits gives
     * 800; a 600x1000 source gives 600; a failed decode falls back to 800.
     */
    private void cropImageUri(Uri uri, int width, int height, int requestCode, int modeRequestCode) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // file URIs are decoded from their string with the scheme removed; other URIs use their
        // path component.
        BitmapFactory.decodeFile(uri.getScheme().compareTo("file") == 0 ? uri.toString().replace("file://", "") : uri.getPath(), options);

        // The crop output is named from the current time in milliseconds, in the app's external
        // pictures directory.
        String cropImagePath = System.currentTimeMillis() + ".jpg";
        File imageFileParent = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/");
        imgCutPath = Uri.parse("file:///" + imageFileParent + "/" + cropImagePath);
        int crop;
        int outputX;
        int outputY;
        if (options.outWidth != 0 && options.outHeight != 0) {
            outputX = (width > options.outWidth) ? options.outWidth : width;
            outputY = (height > options.outHeight) ? options.outHeight : height;

            // The longer side is cut down to the shorter one, so the output always has equal
            // sides, matching the 1:1 aspect below.
            if (outputX > outputY) {
                crop = outputY;
                outputX = crop;
            } else {
                crop = outputX;
                outputY = crop;
            }
        } else {
            outputY = crop = 800;
            outputX = crop;
        }
        //裁剪
        Intent homeIntent = new Intent("com.android.camera.action.CROP");
        homeIntent.setDataAndType(uri, "image/*");
        // From API 24 on, the crop app needs an explicit read grant to open a content URI passed
        // in the intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            homeIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        homeIntent.putExtra("crop", true);
        //裁剪框比例
        homeIntent.putExtra("aspectX", 1);
        homeIntent.putExtra("aspectY", 1);
        //Output Picture size
        homeIntent.putExtra("outputX", outputX);
        homeIntent.putExtra("outputY", outputY);
        homeIntent.putExtra("scale", true);
        homeIntent.putExtra("scaleUpIfNeeded", true);
        // The crop result is written to imgCutPath, which is why onActivityResult reads that field
        // rather than the returned intent.
        homeIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgCutPath);
        homeIntent.putExtra("return-SelFileModel", false);
        homeIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        homeIntent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(homeIntent, requestCode);
    }

    // 切换学生后，保存相应学生信息
    private void switchStudent(UserStudentModel model) {
        // Nothing is saved while the fragment is detached, because getActivity() is used for
        // several keys below.
        if (getActivity() == null) {
            return;
        }
        // The payment flag, flower count, duty, class id and class name of the previous child are
        // removed first, so no stale values remain for the new child before the server refills
        // them.
        SPUtils.remove(BaseApplication.getContext(),
                BaseApplication.getContext().getResources().getString(R.string.key_user_info),
                BaseApplication.getContext().getResources().getString(R.string.key_IsPay));

        SPUtils.remove(BaseApplication.getContext(),
                BaseApplication.getContext().getResources().getString(R.string.key_user_info),
                BaseApplication.getContext().getResources().getString(R.string.key_Student_appraiseList));

        SPUtils.remove(BaseApplication.getContext(),
                BaseApplication.getContext().getResources().getString(R.string.key_user_info),
                BaseApplication.getContext().getResources().getString(R.string.key_Student_duty));

        SPUtils.remove(BaseApplication.getContext(),
                BaseApplication.getContext().getResources().getString(R.string.key_user_info),
                BaseApplication.getContext().getResources().getString(R.string.key_student_class_id));

        SPUtils.remove(BaseApplication.getContext(),
                BaseApplication.getContext().getResources().getString(R.string.key_user_info),
                BaseApplication.getContext().getResources().getString(R.string.key_value_class_name));

        SPUtils.put(BaseApplication.getContext(),
                BaseApplication.getContext().getResources().getString(R.string.key_user_info),
                BaseApplication.getContext().getResources().getString(R.string.key_StudentId),
                model.getStudentId());

        SPUtils.put(BaseApplication.getContext(),
                BaseApplication.getContext().getResources().getString(R.string.key_user_info),
                BaseApplication.getContext().getResources().getString(R.string.key_student_class_id),
                model.getClassId());

        SPUtils.put(BaseApplication.getContext(),
                BaseApplication.getContext().getResources().getString(R.string.key_user_info),
                BaseApplication.getContext().getResources().getString(R.string.key_StudentName),
                model.getStudentName());

        SPUtils.put(BaseApplication.getContext(),
                BaseApplication.getContext().getResources().getString(R.string.key_user_info),
                BaseApplication.getContext().getResources().getString(R.string.key_value_class_name),
                model.getClassName());


        // The relation label is the student name followed directly by the relation name, for
        // example "Tom" and "Dad" become "TomDad".
        SPUtils.put(BaseApplication.getContext(),
                BaseApplication.getContext().getResources().getString(R.string.key_user_info),
                getActivity().getResources().getString(R.string.key_RelationName),
                model.getStudentName() + model.getRelationName());

        SPUtils.put(getActivity(),
                getActivity().getResources().getString(R.string.key_user_info),
                getActivity().getResources().getString(R.string.key_StudentHeader),
                model.getStudentHeader());

        SPUtils.put(BaseApplication.getContext(),
                BaseApplication.getContext().getResources().getString(R.string.key_user_info),
                getActivity().getResources().getString(R.string.key_value_relation_id),
                model.getRelationId());
        SPUtils.put(BaseApplication.getContext(),
                BaseApplication.getContext().getResources().getString(R.string.key_user_info),
                getActivity().getResources().getString(R.string.key_sel_student_school_id),
                model.getSchoolId());
    }

    /**
     * Fetches banner news. A status of 1 with a non-empty list rebuilds the banner and overwrites
     * the child's cached news; an empty list keeps the current banner. A network failure shows the
     * generic toast.
     */
    void getNewListData(String getNewsUrl) {
        new HttpUtil().sendSignGetAsyncRequest(getNewsUrl, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                String responseMsg = response.result;
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseMsg.trim());
                if (httpResultModel.getResponseStatus() == 1) {
                    Gson gson = new Gson();
                    ArrayList<NewsListModel> newsListModels = gson.fromJson(httpResultModel.getData(), new TypeToken<ArrayList<NewsListModel>>() {
                    }.getType());
                    //update local data
                    if (newsListModels != null && newsListModels.size() > 0) {
                        addPagerCover(newsListModels);
                        educationSqlite.addHomeEducationList(newsListModels,GlobalVariable.getGlobalVariable().getCurrentChildId());
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    /**
     * Rebuilds the banner from a non-empty list. A fresh adapter is set and the pager starts at
     * size times 1000, so there is room to swipe both ways: with 4 items it starts at 4000, and
     * 4000 % 4 = 0 shows the first item. The page and touch listeners are replaced, and dots plus
     * autoplay are set up only for more than one item.
     */
    @SuppressLint("HandlerLeak")
    private void addPagerCover(ArrayList<NewsListModel> homeNewsList) {
        abPagerAdapter = new AbPagerAdapter(homeNewsList, getContext());
        dynamicLv.Pager.setAdapter(abPagerAdapter);// Setting Adapter
        //打开就显示第一张图
        dynamicLv.Pager.setCurrentItem(homeNewsList.size() * 1000);
        // Removing the old page listener keeps only one active; setOnTouchListener replaces its
        // predecessor by itself.
        if (adPagerChangeListener != null) {
            dynamicLv.Pager.removeOnPageChangeListener(adPagerChangeListener);
        }
        adPagerChangeListener = new AdPagerChangeListener(homeNewsList);
        dynamicLv.Pager.addOnPageChangeListener(adPagerChangeListener);
        dynamicLv.Pager.setOnTouchListener(new adPagerOnTouchListener(homeNewsList));
        dynamicLv.llPoint.setVisibility(View.VISIBLE);
        dynamicLv.llPoint.removeAllViews();
        // One 12x12 px dot per item, each with a 5 px left margin; the first starts highlighted to
        // match the starting page.
        if (homeNewsList.size() > 1) {
            for (int i = 0; i < homeNewsList.size(); i++) {
                ImageView imgPoint = new ImageView(BaseApplication.getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(12, 12);
                lp.setMargins(5, 0, 0, 0);
                imgPoint.setLayoutParams(lp);
                if (i == 0) {
                    imgPoint.setImageResource(R.drawable.pager_point_bg_color_cyan_blue);
                } else {
                    imgPoint.setImageResource(R.drawable.pager_point_bg_color_gray);
                }
                dynamicLv.llPoint.addView(imgPoint);
            }

            // 循环地轮播
            // 在打开当前页面的5秒后，调用handler发送消息，使ViewPager中的当前页面加1，也会间接调用onPageSelected方法
            if (pagerHandler == null) {
                // The handler is created on the first multi-item build only; later rebuilds reuse
                // the loop that is already running. Each message advances the pager by one page,
                // and the page listener then updates the title and the dots.
                pagerHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 0) {
                            int currentItem = dynamicLv.Pager.getCurrentItem() + 1;
                            dynamicLv.Pager.setCurrentItem(currentItem);
                        }
                        // Clearing before rescheduling keeps at most one pending message 0, so
                        // touches and rebuilds cannot speed up the rotation.
                        pagerHandler.removeMessages(0); //Emptying input queue
                        pagerHandler.sendEmptyMessageDelayed(0, 5000);
                    }
                };
                pagerHandler.removeMessages(0);
                pagerHandler.sendEmptyMessageDelayed(0, 5000);
            }
        } else {
            // With a single item there are no dots and no new autoplay; the title comes from item
            // 0, and a null or empty title is shown as blank.
            dynamicLv.llPoint.setVisibility(View.GONE);
            String title = homeNewsList.get(0).getTitle();
            if (title != null) {
                if (!title.isEmpty()) {
                    dynamicLv.txtBennerTitle.setText(title);
                } else {
                    dynamicLv.txtBennerTitle.setText("");
                }
            } else {
                dynamicLv.txtBennerTitle.setText("");
            }
        }
    }


    /**
     * Pauses autoplay while a finger is down and resumes it 5 seconds after release or cancel. It
     * returns false so the pager still handles the swipe, and it acts only on lists of more than
     * one item, the case in which addPagerCover created the handler.
     */
    private class adPagerOnTouchListener implements View.OnTouchListener {
        ArrayList<NewsListModel> adNewsListModels;

        public adPagerOnTouchListener(ArrayList<NewsListModel> adNewsListModels) {
            this.adNewsListModels = adNewsListModels;
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event)
        {
            if (adNewsListModels.size() > 1) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pagerHandler.removeMessages(0);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // 手指离开后清空队列，5秒钟后继续自动翻页
                        pagerHandler.removeMessages(0); //Emptying input queue
                        pagerHandler.sendEmptyMessageDelayed(0, 5000);
                        break;
                }
            }
            return false;
        }
    }

    /**
     * Maps the virtual pager position back to a list index with a modulo, then updates the title
     * and the highlighted dot. Example: position 4001 with 4 items gives index 1. Single-item
     * lists are left alone because their title is set once in addPagerCover.
     */
    private class AdPagerChangeListener implements ViewPager.OnPageChangeListener {
        ArrayList<NewsListModel> adNewsListModels;

        public AdPagerChangeListener(ArrayList<NewsListModel> adNewsListModels) {
            this.adNewsListModels = adNewsListModels;
        }

        @Override
        public void onPageSelected(int position) {
            if (adNewsListModels.size() > 1) {
                int location = position % adNewsListModels.size();
                String title = adNewsListModels.get(location).getTitle();
                if (title != null) {
                    if (!title.isEmpty()) {
                        dynamicLv.txtBennerTitle.setText(title);
                    } else {
                        dynamicLv.txtBennerTitle.setText("");
                    }
                } else {
                    dynamicLv.txtBennerTitle.setText("");
                }
                // Every dot is repainted on each page change: the dot at the current index is
                // highlighted and all others turn gray.
                int length = dynamicLv.llPoint.getChildCount();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        if (i == location) {
                            ImageView imgPoint = (ImageView) dynamicLv.llPoint.getChildAt(location);
                            imgPoint.setImageResource(R.drawable.pager_point_bg_color_cyan_blue);
                        } else {
                            ImageView imgPoint = (ImageView) dynamicLv.llPoint.getChildAt(i);
                            imgPoint.setImageResource(R.drawable.pager_point_bg_color_gray);
                        }
                    }
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.re_home_diary:  // AR scanning
                popupWindow.showAndHidePopuWindow();
                if (getActivity() != null) {
                    ARScanningActivity.openActivity(getActivity());
                }
                break;
            case R.id.re_home_pass_photos:
                popupWindow.showAndHidePopuWindow();
                new LocalFileBundle.LocalFileBundleBuilder()
                    .setContext(getActivity())
                    .setLoaderType(1)
                    .setSelFileNum(30)
                    .setIntentAction("growing.home.add.SendBlogActivity")
                    .build()
                    .start();
                break;
            case R.id.re_home_shoot:   // shoot
                popupWindow.showAndHidePopuWindow();
                // The shooting screen opens only when camera, audio and both storage permissions
                // are already granted; otherwise one missing group is requested.
                postPermissions();
                break;
            case R.id.re_home_pass_videos:
                popupWindow.showAndHidePopuWindow();
                new LocalFileBundle.LocalFileBundleBuilder()
                    .setContext(getActivity())
                    .setLoaderType(2)
                    .setSelFileNum(1)
                    .setIntentAction("growing.home.add.UploadVideoActivity")
                    .build()
                    .start();
                break;
            case R.id.re_home_Illustrated:
                popupWindow.showAndHidePopuWindow();
                new LocalFileBundle.LocalFileBundleBuilder()
                        .setContext(getActivity())
                        .setLoaderType(0)
                        .setIntentAction("growing.home.studentBlog.EditMindActivity")
                        .setSelFileNum(30)
                        .build()
                        .start();
                break;
            case R.id.re_home_dynamic_album: //Dynamic album
                popupWindow.showAndHidePopuWindow();
                Intent intent = new Intent(getActivity(),DynamicAlbumTemplateListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case R.id.re_leave:
                popupWindow.showAndHidePopuWindow();
                Intent addIntent = new Intent(getActivity(), AddLeaveActivity.class);
                startActivity(addIntent);
                break;
        }
    }

    /**
     * APP申请权限方法
     */
    private void postPermissions() {
        // Requests one missing group at a time, in the order camera, audio, storage, with read and
        // write storage requested together; all requests use code 0. Example: camera granted and
        // audio denied leads to a request for audio only, and onPermissionsGranted opens the
        // camera only once all four are present.
        try {
            if (getActivity() != null) {
                String[] perms = {
                        android.Manifest.permission.CAMERA,
                        android.Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(getActivity(), perms)) {
                    showCamera();
                } else {
                    for (String perm : perms) {
                        int selfPermissionGrant = ContextCompat.checkSelfPermission(getActivity(), perm);
                        if (selfPermissionGrant == PackageManager.PERMISSION_DENIED) {
                            if (perm.equals(android.Manifest.permission.CAMERA)) {
                                requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 0);
                                break;
                            } else if (perm.equals(android.Manifest.permission.RECORD_AUDIO)) {
                                requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO}, 0);
                                break;
                            } else if (perm.equals(android.Manifest.permission.READ_EXTERNAL_STORAGE) || perm.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                                break;
                            }
                        }
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Jump to  ClickGotoEvent
    private void ClickGotoEvent(Class<?> cls) {
        popupWindow.showAndHidePopuWindow();
        Intent dynamicintent = new Intent(getActivity(), cls);
        Bundle bundle = new Bundle();
        bundle.putBoolean(CreateAlbumActivity.ISHOMEANDCREATE, true);
        dynamicintent.putExtras(bundle);
        dynamicintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(dynamicintent);
    }

    /**
     * Fetches the reminder count for the current user and child. A count above 0 shows it on the
     * badge, and 0 or less hides the badge; the data must be a decimal integer string for
     * parseInt. Network failures are ignored.
     */
    protected void getAlertNum() {
        String studentId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(HomePageMethod.getAlertNum(userId, studentId), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                String responseMsg = response.result;
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseMsg.trim());
                String titleNum = "";
                if (httpResultModel.getResponseStatus() == 1) {
                    titleNum = httpResultModel.getData();
                    if (Integer.parseInt(titleNum) > 0) {
                        tvRemindNum.setVisibility(View.VISIBLE);
                        tvRemindNum.setText(titleNum);
                    } else {
                        tvRemindNum.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * Same pattern for the unfinished-work badge on the works shortcut; it runs from onResume and
     * after every situation load.
     */
    protected void getUnCompleteBookList() {
        String studentId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(HomePageMethod.getUnCompleteBookList(studentId), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                String responseMsg = response.result;
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseMsg.trim());
                String titleNum = "";
                if (httpResultModel.getResponseStatus() == 1) {
                    titleNum = httpResultModel.getData();
                    if (Integer.parseInt(titleNum) > 0) {
                        dynamicLv.tvWorkNum.setVisibility(View.VISIBLE);
                        dynamicLv.tvWorkNum.setText(titleNum);
                    } else {
                        dynamicLv.tvWorkNum.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }
    // loads the student's daily situation, then the dynamics, payment state, news and task hints
    void getSingleStudentSituation(String getSingleStudentSituationUrl) {
        // Order matters on success: displayLoadStudentInfo saves the student first, then the first
        // feed page is requested with an empty cursor. The payment check is skipped during
        // pull-to-refresh, and task hints use the global child id. On a non-1 status or a network
        // failure the dialog is closed and the refresh spinner stopped here; on success getDynamic
        // does that.
        new HttpUtil().sendSignGetAsyncRequest(getSingleStudentSituationUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                String responseMsg = response.result;
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseMsg.trim());
                if (httpResultModel.getResponseStatus() == 1) {
                    Gson gson = new Gson();
                    StudentSituationModel model = gson.fromJson(httpResultModel.getData(),
                            new TypeToken<StudentSituationModel>() {
                            }.getType());
                    if (model != null) {
                        displayLoadStudentInfo(model);
                        // The situation model is also saved as the local child record through
                        // SaveUserInfo.
                        SaveUserInfo.saveLocalChild(BaseApplication.getContext(), model);
                        try {
                            String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
                            String getFirstDynamicListUrl = HomePageMethod.getDynamic(
                                    model.getStudentId(), userId, "", onceLoadNum);
                            getDynamic(getFirstDynamicListUrl);
                            if (!isOnRefresh) {
                                String isPayUrl = HomePageMethod.isPay(model.getStudentId());
                                isPay(isPayUrl);
                            }
                            // news list
                            String getNewListUrl = HomePageMethod.getIndexNewsList(
                                    model.getStudentId(), 4);
                            getNewListData(getNewListUrl);
                            String studentId = GlobalVariable.getGlobalVariable().getCurrentChildId();
                            getNetHintRemid(studentId, userId);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    closeDialog();
                    if (dynamicLv != null) {
                        dynamicLv.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                BaseApplication.showErrorNetworkToast();
                closeDialog();
                if (dynamicLv != null) {
                    dynamicLv.onRefreshComplete();
                }
            }
        });
    }
    // task hints shown in the home hint list
    private void getNetHintRemid(String studentID, String parentID) {
        // Missing ids or a null URL end the method silently. The hint list is replaced only by a
        // non-empty result, so an empty reply leaves the earlier hints in place.
        if (studentID == null || parentID == null) {
            return;
        }
        final String indexTaskList = HomePageMethod.getIndexTaskList(studentID, parentID);
        if (indexTaskList == null) {
            return;
        }
        new HttpUtil().sendSignGetAsyncRequest(indexTaskList, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String responseStr = responseInfo.result.trim();
                if (responseStr != null && responseStr.length() > 0) {
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseStr);
                    Gson gson = new Gson();
                    ArrayList<TaskModel> mList = gson.fromJson(resultModel.getData(), new TypeToken<ArrayList<TaskModel>>() {
                    }.getType());
                    if (mList != null && mList.size() > 0) {
                        mHintListAdapter.initDatas(mList);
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
     * Handles every feed request. In first-page mode the reply replaces the list and becomes the
     * SQLite cache; otherwise it is appended only while isLoading is true and dropped otherwise. A
     * page shorter than onceLoadNum sets isOver (20 items keep paging open, 13 end it). Every
     * non-null reply clears isLoading, hides the footer, stops the spinner and, until the password
     * prompt has appeared, starts the weak-password check.
     */
    void getDynamic(String url) {
        new HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                // The switch dialog is closed before the response is parsed, so it disappears even
                // when the reply cannot be used.
                closeDialog();
                String responseMsg = response.result;
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseMsg.trim());
                if (httpResultModel.getResponseStatus() == 1) {
                    Gson gson = new Gson();
                    ArrayList<DynamicModel> models = gson.fromJson(httpResultModel.getData(), new TypeToken<ArrayList<DynamicModel>>() {
                    }.getType());
                    if (models != null) {
                        if (isFrist) {
                            isFrist = false;
                            dynamicList.clear(); // 清除数据
                            dynamicList.addAll(models);
                            // Only the first page is cached per child; appended pages exist in
                            // memory only.
                            dal.AddDynamic(dynamicList, 0, GlobalVariable.getGlobalVariable().getCurrentChildId());
                        } else {
                            if (isLoading) {
                                dynamicList.addAll(models);
                            }
                        }
                        adapter.notifyDataSetChanged(); //push data
                        if (models != null && models.size() < onceLoadNum) // already load all information
                        {
                            isOver = true;
                        }
                        isLoading = false; //Get data operation completed
                        llLoading.setVisibility(View.GONE);
                        if (dynamicLv != null) {
                            dynamicLv.onRefreshComplete();
                        }
                        if (!isShowPasswordPrompt) {
                            isWeakPwd();
                        }

                    }
                } else {
                    // A non-1 status also clears isLoading so the next last-item event can retry
                    // the page.
                    closeDialog();
                    BaseApplication.showStringMsgToast("获取服务器数据失败");
                    isLoading = false;
                    llLoading.setVisibility(View.GONE);
                    if (dynamicLv != null) {
                        dynamicLv.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                BaseApplication.showErrorNetworkToast();
                closeDialog();
                isLoading = false;
                llLoading.setVisibility(View.GONE);
                if (dynamicLv != null) {
                    dynamicLv.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Asks the server whether the current child needs a new photo; only status 1 with data "true"
     * opens the header dialog.
     */
    private void isUpdateStudentPhoto() {
        String create = LaunchMethod.postIsUpdateStudentPhoto(GlobalVariable.getGlobalVariable().getCurrentChildId());
        new HttpUtil().sendToKenPostAsyncRequest(create, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                String responseMsg = response.result;
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseMsg.trim());
                if (httpResultModel.getResponseStatus() == 1 && !TextUtils.isEmpty(httpResultModel.getData()) && httpResultModel.getData().equals("true")) {
                    showUpdateStudentHeaderDialog();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                BaseApplication.showErrorNetworkToast();
            }
        });


    }

    /**
     * Marks the header prompt as shown and builds the dialog only once, using the child header at
     * that time. Its update button opens a single-photo picker answering under FLAG_PHOTO and
     * stores the current header in headerMap slot 0 for the later photo update.
     */
    private void showUpdateStudentHeaderDialog() {
        isShowStudentHeaderPrompt = true;
        if (changeStudentDialog == null && getActivity() != null) {
            changeStudentDialog = new ChangeStudentDialog(getActivity(), R.style.MyDialogStyle, GlobalVariable.getGlobalVariable().getCurrentChildHeader(), new ChangeStudentDialog.onUpdateBtnClickListener() {
                @Override
                public void updateBtnClick() {
                    new LocalFileBundle.LocalFileBundleBuilder()
                            .setActivity(getActivity())
                            .setFragment(HomeActivity.this)
                            .setLoaderType(1)
                            .setSelFileNum(1)
                            .setRequestCode(FLAG_PHOTO)
                            .build()
                            .startFragmentForResult();
                    // keep the current full photo as slot 0
                    headerMap.put(0, GlobalVariable.getGlobalVariable().getCurrentChildHeader());
                }
            });
        }
        if (changeStudentDialog != null) {
            changeStudentDialog.show();
        }

    }

    /**
     * A showing dialog is only dismissed and its reference kept; a hidden one has its reference
     * cleared.
     */
    private void closeUpdateStudentHeaderDialog() {
        if (changeStudentDialog != null && changeStudentDialog.isShowing()) {
            changeStudentDialog.dismiss();
        } else if (changeStudentDialog != null) {
            changeStudentDialog = null;
        }

    }

    /**
     * Replaces childList and the local child cache (delete, then add) with the server list. It
     * then selects the child whose id matches the stored StudentId, or the first child if none
     * matches, starts its situation load, updates the title, saves it with switchStudent and
     * checks payment if needed. Example: stored "s2" with list [s1, s2] selects s2; a stored ""
     * selects s1.
     */
    void getRelationChildList(String getRelationListUrl) {
        new HttpUtil().sendSignGetAsyncRequest(getRelationListUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                String responseMsg = response.result;
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseMsg.trim());
                if (httpResultModel.getResponseStatus() == 1) {
                    Gson gson = new Gson();
                    ArrayList<UserStudentModel> userStudentList = gson.fromJson(httpResultModel.getData(), new TypeToken<ArrayList<UserStudentModel>>() {
                    }.getType());
                    // A null or empty list changes nothing, and the refresh spinner is not stopped
                    // on this path.
                    if (userStudentList != null && userStudentList.size() > 0) {
                        childList.clear();
                        childList.addAll(userStudentList);
                        // save local childData
                        String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
                        userDal.delChildInfo(userId); //delete local student Data
                        userDal.AddChildInfo(childList, userId);
                        try {
                            String studentId = (String) SPUtils.get(getActivity(),
                                    GetResourcesUtils.getResourcesString(getActivity(), R.string.key_user_info),
                                    GetResourcesUtils.getResourcesString(getActivity(), R.string.key_StudentId), "");
                            UserStudentModel model = null;
                            for (int i = 0; i < userStudentList.size(); i++) {
                                if (studentId.equals(userStudentList.get(i).getStudentId())) {
                                    model = userStudentList.get(i);
                                    break;
                                }
                            }
                            if (model == null) {
                                model = userStudentList.get(0);
                            }
                            String getSingleStudentSituationUrl = HomePageMethod.getSingleStudentSituation(
                                    model.getStudentId(), BaseApplication.getDate(System.currentTimeMillis()));
                            // The situation request goes out before switchStudent rewrites the
                            // preferences, but its callback runs later, after the rewrite.
                            getSingleStudentSituation(getSingleStudentSituationUrl);
                            llTitle.setVisibility(View.VISIBLE);
                            tvStudentName.setText(model.getStudentName());
                            switchStudent(model);
                            if (!GlobalVariable.getGlobalVariable().getIsPay()) {
                                String isPayUrl = HomePageMethod.isPay(model.getStudentId());
                                isPay(isPayUrl);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    BaseApplication.showStringMsgToast("获取服务器数据失败");
                    if (dynamicLv != null) {
                        dynamicLv.onRefreshComplete();
                    }
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                BaseApplication.showErrorNetworkToast();
                if (dynamicLv != null) {
                    dynamicLv.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Reads the payment state. Data "true" posts MainMessageModel type 1 with what 1 and stores
     * IsPay true; any other value posts what 0 and stores false. Both happen only while attached.
     * A non-1 status or a network failure only stops the refresh spinner.
     */
    void isPay(String isPayUrl) {
        new HttpUtil().sendSignPostNoParamsAsyncRequest(isPayUrl, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                String responseMsg = response.result;
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseMsg.trim());
                if (httpResultModel.getResponseStatus() == 1) {
                    if (httpResultModel.getData() != null) {
                        httpResultModel.getData().isEmpty();
                    }
                    if (httpResultModel.getData().equals("true")) {
                        if (getActivity() != null) {
                            MainMessageModel model = new MainMessageModel();
                            model.setType(1);
                            model.setWhat(1);
                            EventBus.getDefault().post(model);
                            SPUtils.put(getActivity(),
                                    getActivity().getResources().getString(R.string.key_user_info),
                                    getActivity().getResources().getString(R.string.key_IsPay),
                                    true);
                        }

                    } else if (getActivity() != null)// not paid
                    {
                        MainMessageModel model = new MainMessageModel();
                        model.setType(1);
                        model.setWhat(0);
                        EventBus.getDefault().post(model);

                        SPUtils.put(getActivity(),
                                getActivity().getResources().getString(R.string.key_user_info),
                                getActivity().getResources().getString(R.string.key_IsPay),
                                false);
                    }

                } else {
                    if (dynamicLv != null) {
                        dynamicLv.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                BaseApplication.showErrorNetworkToast();
                if (dynamicLv != null) {
                    dynamicLv.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 0 && getActivity() != null) {
            String[] perm = {
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(getActivity(), perm)) {
                showCamera();
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 0) {
            try {
                for (String per :
                        perms) {
                    if (per.equals(android.Manifest.permission.CAMERA)) {
                        MyAlertDialog.showAlertDialog(getActivity(), getResources().getString(R.string.please_app_setting_camera),
                                "取消", "去设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                                .setData(Uri.fromParts("package", BaseApplication.getContext().getPackageName(), null)), 103);
                                    }
                                });
                        break;
                    } else if (per.equals(android.Manifest.permission.RECORD_AUDIO)) {
                        MyAlertDialog.showAlertDialog(getActivity(), getResources().getString(R.string.please_app_setting_audio),
                                "取消", "去设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                                .setData(Uri.fromParts("package", BaseApplication.getContext().getPackageName(), null)), 103);
                                    }
                                });
                        break;
                    } else if (per.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) || per.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        MyAlertDialog.showAlertDialog(getActivity(), getResources().getString(R.string.please_app_setting_storage),
                                "取消", "去设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                                .setData(Uri.fromParts("package", BaseApplication.getContext().getPackageName(), null)), 103);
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

    @Override
    public void accessoryItemClickCallBack(AccessoryFileModel fileModel) {
        if (fileModel == null) {
            return;
        }

        if (getActivity() == null) {
            return;
        }
        if (fileModel.getFileType() == 2) { // link
            String linkUrl = fileModel.getFilePath();
            String linkTitle = fileModel.getFileName();
            Intent htmlIntent = new Intent(getActivity(),
                    LinkWebActivity.class).putExtra(
                    LinkWebActivity.LINK_HTML_URL, linkUrl).putExtra(
                    LinkWebActivity.LINK_TITLE, linkTitle);
            htmlIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(htmlIntent);

        } else {
            String fileUrl = fileModel.getFilePath();
            String size = fileModel.getFileSize() + "";
            if (TextUtils.isEmpty(fileUrl)) {
                return;
            }
            String fileName = fileModel.getFileName();
            String outputFileName = OpenFileUtils.getOutputFileName(fileName);
            OpenFileUtils.downloadAccessoryFile(getActivity(), fileUrl, fileName, size, outputFileName);
        }
    }

    /**
     * Single player shared by all feed items, created on the first play request.
     */
    private ItemVoicePlay itemVoicePlay;
    /**
     * Id of the feed item whose attachment is playing, used to tell the adapter which item to mark
     * in the start and stop callbacks.
     */
    private String superItemId;

    @Override
    public void voiceItemPlayCallBack(String superItemId, AccessoryFileModel fileModel) {
        if (fileModel == null) {
            return;
        }
        this.superItemId = superItemId;
        if (itemVoicePlay == null) {
            itemVoicePlay = new ItemVoicePlay();
            itemVoicePlay.setItemVoicePlayListener(this);
            itemVoicePlay.setSourceId(fileModel.getId());
            itemVoicePlay.setSourceUrl(fileModel.getFilePath());
            itemVoicePlay.setVoicePlay(fileModel.isVoicePlay());
        } else {
            itemVoicePlay.setSourceId(fileModel.getId());
            itemVoicePlay.setSourceUrl(fileModel.getFilePath());
            itemVoicePlay.setVoicePlay(fileModel.isVoicePlay());
        }
        itemVoicePlay.voicePlay();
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
    public void onPause() {
        super.onPause();
        if (itemVoicePlay != null) {
            itemVoicePlay.stop();
        }
    }

    @Override
    public void clearAllVoicePlay() {
        if (adapter != null) {
            adapter.clearAllVoicePlay();
        }
    }

    @Override
    public void startVoicePlay(String id) {
        if (adapter != null) {
            adapter.startVoicePlay(superItemId, id);
        }
    }

    @Override
    public void stopVoicePlay(String id) {
        if (adapter != null) {
            adapter.stopVoicePlay(superItemId, id);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        unregisteredBroadCast();
        registeredBroadCast();// register receivers
        Log.d("homeActivity", "onStart");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        closeUpdateStudentHeaderDialog();
        closeProgressDialog();
        unregisteredBroadCast();
        if (pagerHandler != null) {
            pagerHandler.removeMessages(0); //Emptying input queue
        }
        /**
         * 注销EventBus
         */
        EventBus.getDefault().unregister(this);
        if (itemVoicePlay != null) {
            itemVoicePlay.stop();
            itemVoicePlay = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String studentId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        if (studentId != null && !studentId.isEmpty()) {
            getUnCompleteBookList();
        }
        Log.d("homeActivity", "onResume");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 处理字符串类型的事件
     * @param event
     */
    public void onEventMainThread(EventData<String> event) {
        // Dispatches on the event's string key. The child-info-change key is accepted but does
        // nothing; the book-edit key removes that hint and fetches the hint list again.
        String type = event.getStrNet();
        switch (type) {
            case "type_sel_child_infor_change":
                break;
            case "typeDelHomePromatBookEdit":
                if (mHintListAdapter != null) {
                    mHintListAdapter.removeBookEditInfor(event.getT());
                    getNetHintRemid(GlobalVariable.getGlobalVariable().getCurrentChildId(), GlobalVariable.getGlobalVariable().getCurrentUserId());
                }
                break;
        }
    }

    /**
     * 类型 1 评论数 2 点赞 3 删除一条记录 4 隐私状态 5 隐藏提醒数
     */
    public void onEventMainThread(DynamicChangeModel model) {
        // Applies feed changes by object id. The delete callbacks in this class post type 3, and
        // the privacy callbacks post type 4 carrying the new value.
        switch (model.getType()) {
            case 1:
                adapter.changeModel(model.getObjectId(), model.getCommentNum());
                break;
            case 2:
                adapter.changeModel(model.getObjectId(), model.getPraiseCount(), model.getUserNameList());
                break;
            case 3:
                adapter.removeModel(model.getObjectId());
                break;
            case 4:
                adapter.changeModelPrivate(model.getObjectId(), model.getIsPrivate());
                break;
            case 5:
                tvRemindNum.setVisibility(View.GONE);
                break;
        }
    }

    public void onEventMainThread(EventBusModel model) {
        // Only type 16 is handled; the comment count is applied to the item at the given adapter
        // index.
        if (model.getType() == 16) {
            int count = model.getCount();
            int index = model.getIndex();
            adapter.changeCommentModel(index, count);
        }
    }

    /**
     * 处理首页动态的图片的喜欢状态
     */
    public void onEventMainThread(MyPhotoModel model) {
        // Type 1 removes the photo from its dynamic; every other type updates the photo's favorite
        // state.
        if (model.type != 1) {
            adapter.changePhotoFavorite(model.dynamicId, model.id, model.isFavorite);
        } else {
            adapter.removePhoto(model.dynamicId, model.id);
        }
    }

    /**
     * 处理首页动态视频的喜欢状态
     */
    public void onEventMainThread(MyVideoModel model) {
        // Updates the favorite state of a video inside the dynamic it belongs to.
        adapter.changeVideoFavorite(model.getDynamicId(), model.getVideoId(), model.getFavorate());
    }

    /**
     * Item whose action menu was opened last. The delete and privacy callbacks read it when their
     * response arrives, so opening another menu before then changes their target.
     */
    private DynamicModel dynamicModel;

    //显示上下文选择的item
    public void showActionSheet(DynamicModel model) {
        // Menu entries come from MenuDAL for this item; the action-sheet theme is set on the
        // activity right after the sheet is shown.
        ArrayList<MenuModel> models = MenuDAL.getDynamic(model);

        MySetColorActionSheet.createBuilder(getActivity(), getChildFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(models)
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);
    }

    /**
     * 1 显示操作菜单 2 上传完成
     *
     * @param event
     */
    public void onEventMainThread(HomeDynamicModel event) {
        switch (event.getType()) {
            case 1:// show action menu
                // The item is stored before the sheet opens so onOtherButtonClick knows what to
                // act on.
                dynamicModel = event.getDynamicModel();
                showActionSheet(event.getDynamicModel());
                break;
            case 2://上传完成刷新数据
                adapter.addDynamicModel(event.getDynamicModel());
                BaseApplication.showStringMsgToast("上传完成");
                break;
        }
    }

    @Override
    public void onDismiss(MySetColorActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(MySetColorActionSheet actionSheet, MenuModel itemData) {
        // MenuIcon 0 asks for confirmation and then picks the delete endpoint by dynamic type: 14
        // blog, 16 dynamic album, 15 letter, 5 share record, and any other type home album mood.
        // MenuIcon 1 toggles privacy: for albums the current value is passed (0 stays 0), for
        // others the opposite value (0 becomes 1).
        switch (itemData.MenuIcon) {
            case 0: //删除
                new MyAlertDialog().showAlertDialog(getActivity(), "删除", "确认删除该条信息？",
                        "确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
                                if (dynamicModel.getDynamicType() == 14) {
                                    String url = MindMethod.delBlog(dynamicModel.getDynamicId());
                                    delBlog(url);
                                } else if (dynamicModel.getDynamicType() == 16) { //Deleting dynamic photo album
                                    String url = DynamicAlbumMethod.delDynamicAlbum(dynamicModel.getDynamicId());
                                    delDynamicAlbum(url);
                                } else if (dynamicModel.getDynamicType() == 15) {
                                    delLetter(dynamicModel.getDynamicId());
                                } else if (dynamicModel.getDynamicType() == 5) {
                                    delShareItem(dynamicModel.getDynamicId());
                                } else {
                                    String url = HomeAlbumMethod.delHomeAlbumMood(dynamicModel.getDynamicId(), userId);
                                    delHomeAlbumMood(url);
                                }
                            }
                        }).show();

                break;
            case 1://公开or隐私
                if (dynamicModel.getDynamicType() == 16) { // dynamic album privacy
                    if (dynamicModel.getIsPrivate() == 0) {
                        String private1Url = DynamicAlbumMethod.updateDynamicAlbumPrivacy(dynamicModel.getDynamicId(), 0);
                        updateDynamicAlbumPrivacy(private1Url);
                    } else {
                        String private2Url = DynamicAlbumMethod.updateDynamicAlbumPrivacy(dynamicModel.getDynamicId(), 1);
                        updateDynamicAlbumPrivacy(private2Url);
                    }
                } else {
                    if (dynamicModel.getIsPrivate() == 0) {
                        String private1Url = HomePageMethod.updateMoodPrivate(dynamicModel.getDynamicId(), 1);
                        updateMoodPrivate(private1Url);
                    } else {
                        String private2Url = HomePageMethod.updateMoodPrivate(dynamicModel.getDynamicId(), 0);
                        updateMoodPrivate(private2Url);
                    }
                }
                break;
        }
    }

    /**
     * Deletes a share record. Only status 1 with data "true" counts: it shows the toast, posts a
     * type-3 change so the adapter drops the item, removes the cached copy and posts the
     * "typedelletter" event. Other data is ignored silently.
     */
    public void delShareItem(String itemId) {
        if (itemId == null) {
            return;
        }
        String delRecordUrl = FamilyTaskMethod.postDelRecord(itemId);
        new HttpUtil().sendSignPostNoParamsAsyncRequest(delRecordUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (resultModel.getResponseStatus() == 1) {
                        if (resultModel.getData().equals("true")) {
                            BaseApplication.showStringMsgToast("删除成功");
                            //通知adapter删除
                            DynamicChangeModel model = new DynamicChangeModel();
                            model.setType(3);
                            model.setObjectId(dynamicModel.getDynamicId());
                            EventBus.getDefault().post(model);
                            //删除本地数据
                            dal.delDynamic(dynamicModel.getDynamicId());
                            EventBus.getDefault().post(new EventData<>("", "typedelletter"));
                        }
                    } else {
                        Log.d(TAG, "onSuccess: 错误回调" + resultModel.getData());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());
            }
        });
    }

    /**
     * 删除消息
     *
     * @param letterId
     */
    private void delLetter(String letterId) {
        // Same success steps as delShareItem for a letter. Data other than "true" shows the
        // failure toast, and a null data field is caught as a NullPointerException.
        if (TextUtils.isEmpty(letterId)) {
            return;
        }
        String url = ParentalDiaryMethod.postDelLetter(letterId);
        new HttpUtil().sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                    if (resultModel.getResponseStatus() == 1) {
                        if (resultModel.getData().equals("true")) {
                            BaseApplication.showStringMsgToast("删除成功");
                            //通知adapter删除
                            DynamicChangeModel model = new DynamicChangeModel();
                            model.setType(3);
                            model.setObjectId(dynamicModel.getDynamicId());
                            EventBus.getDefault().post(model);
                            //删除本地数据
                            dal.delDynamic(dynamicModel.getDynamicId());
                            EventBus.getDefault().post(new EventData<>("", "typedelletter"));

                        } else {
                            BaseApplication.showStringMsgToast("删除失败");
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
                BaseApplication.showStringMsgToast("网络错误");
            }
        });
    }

    //修改记录隐私状态 公开或隐私
    protected void updateMoodPrivate(String updateMoodPrivateUrl) {
        // On status 1 with data "true", flips the privacy of the stored item and posts a type-4
        // change with the new value. Example: 0 becomes 1 and shows the private toast, 1 becomes 0
        // and shows the public toast. Other data reports failure; any other status shows the
        // network toast.
        new HttpUtil().sendSignPostNoParamsAsyncRequest(updateMoodPrivateUrl, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                String responseMsg = response.result;
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseMsg.trim());
                if (httpResultModel.getResponseStatus() == 1) {
                    if (httpResultModel.getData().equals("true")) {
                        //操作成功
                        DynamicChangeModel model = new DynamicChangeModel();
                        model.setType(4);
                        model.setObjectId(dynamicModel.getDynamicId());
                        if (dynamicModel.getIsPrivate() == 1) {
                            model.setIsPrivate(0);
                            dynamicModel.setIsPrivate(0);
                            BaseApplication.showStringMsgToast("设置公开成功");
                        } else {
                            model.setIsPrivate(1);
                            dynamicModel.setIsPrivate(1);
                            BaseApplication.showStringMsgToast("设置隐私成功");
                        }
                        EventBus.getDefault().post(model);
                    } else {
                        //操作失败
                        BaseApplication.showStringMsgToast("设置失败");
                    }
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

    //修改动态相册隐私状态 公开或隐私
    private void updateDynamicAlbumPrivacy(final String url) {
        // Same flip-and-post rule as updateMoodPrivate for dynamic albums, with extra null checks
        // on the parsed response.
        new HttpUtil().sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                String responseMsg = response.result.trim().toString();
                if (responseMsg != null) {
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseMsg);
                    if (httpResultModel != null) {
                        if (httpResultModel.getResponseStatus() == 1) {
                            if (httpResultModel.getData().equals("true")) {
                                //操作成功
                                DynamicChangeModel model = new DynamicChangeModel();
                                model.setType(4);
                                model.setObjectId(dynamicModel.getDynamicId());
                                if (dynamicModel.getIsPrivate() == 1) {
                                    model.setIsPrivate(0);
                                    dynamicModel.setIsPrivate(0);
                                    BaseApplication.showStringMsgToast("设置公开成功");
                                } else {
                                    model.setIsPrivate(1);
                                    dynamicModel.setIsPrivate(1);
                                    BaseApplication.showStringMsgToast("设置隐私成功");
                                }
                                EventBus.getDefault().post(model);
                            } else {
                                //操作失败
                                BaseApplication.showStringMsgToast("设置失败");
                            }
                        } else {
                            BaseApplication.showErrorNetworkToast();
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    //删除家庭相册记录
    protected void delHomeAlbumMood(String delHomeAlbumMoodUrl) {
        // Status 1 alone counts as deleted here and the data field is not checked. The item is
        // removed from the adapter through a type-3 event and from the local cache.
        new HttpUtil().sendSignPostNoParamsAsyncRequest(delHomeAlbumMoodUrl, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                String responseMsg = response.result;
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseMsg.trim());
                if (httpResultModel.getResponseStatus() == 1) {
                    //删除成功
                    DynamicChangeModel model = new DynamicChangeModel();
                    model.setType(3);
                    model.setObjectId(dynamicModel.getDynamicId());
                    EventBus.getDefault().post(model);
                    BaseApplication.showStringMsgToast("删除成功");
                    //删除本地数据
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
     * 删除动态相册
     *
     * @param delDynamicAlbumUrl
     */
    private void delDynamicAlbum(String delDynamicAlbumUrl) {
        // Needs status 1 and data "true" to delete. Other non-empty data shows the network toast,
        // empty or null data does nothing, and any other status shows the failure toast.
        new HttpUtil().sendSignPostNoParamsAsyncRequest(delDynamicAlbumUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (resultModel.getResponseStatus() == 1) {
                    if (resultModel.getData() != null && !resultModel.getData().isEmpty()) {
                        String flag = resultModel.getData();
                        if (flag.equals("true")) {
                            //通知adapter删除
                            DynamicChangeModel model = new DynamicChangeModel();
                            model.setType(3);
                            model.setObjectId(dynamicModel.getDynamicId());
                            EventBus.getDefault().post(model);
                            BaseApplication.showStringMsgToast("删除成功");
                            //删除本地数据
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
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    /**
     * 删除一篇日志
     */
    private void delBlog(String url) {
        // Same rule as delDynamicAlbum for blogs, except a non-1 status shows the network toast
        // and a network failure shows nothing.
        new HttpUtil().sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (resultModel.getResponseStatus() == 1) {
                    if (resultModel.getData() != null && !resultModel.getData().isEmpty()) {
                        String flag = resultModel.getData();
                        if (flag.equals("true")) {
                            //通知adapter删除
                            DynamicChangeModel model = new DynamicChangeModel();
                            model.setType(3);
                            model.setObjectId(dynamicModel.getDynamicId());
                            EventBus.getDefault().post(model);
                            BaseApplication.showStringMsgToast("删除成功");
                            //删除本地数据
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
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * 修改动态信息的评论数
     *
     * @param event
     */
    public void onEventMainThread(MyNewsCommentListModel event) {
        // Types 2 and 5 are handled the same way: the banner adapter gets the new comment count,
        // and the first type-3 feed item with that id is updated before the adapter redraws. Other
        // types are ignored.
        int type = event.getType();
        if (type == 2) {
            abPagerAdapter.changeModleNum(event.getId(), event.getCommentNum());
            for (DynamicModel model : dynamicList) {
                if (model.getDynamicType() == 3 && event.getId().equals(model.getDynamicId())) {
                    model.setCommentNum(event.getCommentNum());
                    break; // 跳出for循环 修改完成显示避免多次遍历循环
                }
            }
            adapter.changeModelFromChildBook(dynamicList);
        } else if (type == 5) {
            abPagerAdapter.changeModleNum(event.getId(), event.getCommentNum());
            for (DynamicModel model : dynamicList) {
                if (model.getDynamicType() == 3 && event.getId().equals(model.getDynamicId())) {
                    model.setCommentNum(event.getCommentNum());
                    break; // 跳出for循环 修改完成显示避免多次遍历循环
                }
            }
            adapter.changeModelFromChildBook(dynamicList);
        }
    }

    /**
     * Fetches the family task count for the current child and parent; missing ids or an empty URL
     * end the method before any request. A positive count shows the task badge, zero hides it, and
     * a null data field also hides it.
     */
    private void getNewsTasks() {
        String studentId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        String parentId = GlobalVariable.getGlobalVariable().getCurrentUserId();
        if (studentId == null || studentId.isEmpty() || parentId == null || parentId.isEmpty()) {

            return;
        }
        String getTaskAlertNumUrl = ParentChildTaskMethod.getTaskAlertNum(parentId, studentId);
        if (getTaskAlertNumUrl == null || getTaskAlertNumUrl.isEmpty()) {
            return;
        }
        new HttpUtil().sendSignGetAsyncRequest(getTaskAlertNumUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String taskNum = "";
                    String responseMsg = responseInfo.result.trim();
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseMsg);
                    if (httpResultModel.getResponseStatus() == 1) {
                        taskNum = httpResultModel.getData();
                        if (taskNum != null && Integer.parseInt(taskNum) > 0) {
                            dynamicLv.txtTaskNews.setVisibility(View.VISIBLE);
                            dynamicLv.txtTaskNews.setText(taskNum);
                        } else {
                            dynamicLv.txtTaskNews.setVisibility(View.GONE);
                        }
                    } else {
                        Log.d(TAG, "onSuccess: 错误回调" + httpResultModel.getData().toString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());
            }


        });
    }

    /**
     * Weak-password check run after feed loads. Data "1" opens the password prompt; any other
     * reply, or a network failure, moves on to the header photo check unless that prompt has
     * already been shown. Only one of the two dialogs opens per check.
     */
    private void isWeakPwd() {
        String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
        String pwdUrl = LaunchMethod.isWeakPwd(userId);
        new HttpUtil().sendToKenPostAsyncRequest(pwdUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String responseMsg = responseInfo.result;
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseMsg.trim());
                if (httpResultModel.getResponseStatus() == 1) {
                    if (httpResultModel.getData().equals("1")) { // weak password
                        showPasswordPrompt();
                    } else if (!isShowStudentHeaderPrompt) {
                        isUpdateStudentPhoto();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();

                if (!isShowStudentHeaderPrompt) {
                    isUpdateStudentPhoto();
                }
            }
        });
    }

    private void showPasswordPrompt() {
        // The flag is set before the dialog appears, so feed loads that finish while it is open do
        // not run the check again.
        isShowPasswordPrompt = true;
        // The single action button opens the password change screen; the second button label is
        // empty.
        new MyAlertDialog().
                showAlertDialog(getActivity(), "安全提示",
                        "检测到您的密码强度较低，为保证信息安全请修改密码",
                        "修改密码", "", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intentPassword = new Intent(getActivity(), UpdatePwdActivity.class);
                                intentPassword.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intentPassword);
                            }
                        }).show();
    }
}
