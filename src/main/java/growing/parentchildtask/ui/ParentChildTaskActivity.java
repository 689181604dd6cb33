/*
 * Shows today's parent-child task for the current child, a new-message banner, and a four-tab
 * pager of task-list fragments. onCreate registers with EventBus, binds the views, then initData
 * starts two asynchronous GET requests and builds the pager. The day-task reply is parsed in its
 * callback and sent through mHandler as a what=0 message; the handler stops the refresh spinner
 * and fills the header in initTheDayTask. EventBus events update comment or like counts, remove
 * photos or files in the visible fragment, or rebuild the fragments. Pull-to-refresh is enabled
 * only while the app bar is fully expanded.
 */
package growing.parentchildtask.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;

import growing.common.EventData;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.ScreenUtils;
import growing.common.Theme.ToolBarActivity;
import growing.common.ccstextview.CSSTextView;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.recyclerview.VpSwipeRefreshLayout;
import growing.model.DynamicChangeModel;
import growing.model.MyPhotoModel;
import growing.parentchildtask.ItemLocationLinstener;
import growing.parentchildtask.adapter.ChildTaskListAdapter;
import growing.parentchildtask.fragment.ChildTaskListFragment;
import growing.parentchildtask.method.ParentChildTaskMethod;
import growing.parentchildtask.model.TaskListModel;
import growing.teachermanage.model.E_Eventbus_Type;
import growing.teachermanage.model.EventBusModel;
import growing.workscamera.DisplayUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fragments get this activity through setItemIndex as their ItemLocationLinstener, so they can ask
 * it to expand the app bar.
 */
public class ParentChildTaskActivity extends ToolBarActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener, ItemLocationLinstener {

    /**
     * Tag for the log lines written when a request fails or returns a non-1 status.
     */
    private static final String TAG = "growing.parentchildtask.ui.ParentChildTaskActivity";
    private ImageView mImgTaskIcon;
    private TextView mTxtTaskName;
    private TextView mTxtTaskIntro;
    private TextView mTxtTaskDay;
    private CSSTextView mCssTxtCheckIn;
    private RelativeLayout mReTask;
    private RelativeLayout mReRest;
    private LinearLayout mLlchildHeader;
    private ImageView mImgTaskCheckIn;
    /**
     * The fields from mCoverImg to mSignId hold values from the last day task, so the click
     * handlers can pass them as Intent extras. They keep their old values when a later reply is
     * null.
     */
    private String mCoverImg;
    private String mTitle;
    private String mTypeName;
    private String mTaskId;
    private String mTaskUrl;
    /**
     * 0 selects the not-signed icon and 1 the signed icon; any other value leaves the icon
     * unchanged.
     */
    private int mIsSign;
    private ViewPager mVp;
    private String mSignId;
    private AppBarLayout mAppBarLayout;
    private TabLayout mTab;
    /**
     * Four tab titles. RefreshTabChild builds exactly four fragments, so the title order and the
     * page order must stay aligned.
     */
    private ArrayList<String> tabStrs = new ArrayList<>(Arrays.asList(new String[]{"最新", "最热", "同班", "我的"}));
    /**
     * Created in initData before initVpTaskList, cleared and refilled by RefreshTabChild, and
     * indexed by pager position in getChidTaskListFragment.
     */
    private ArrayList<Fragment> mFragments;
    private ChildTaskListAdapter mTaskListAdapter;
    /**
     * Built during field initialisation, so it is bound to the thread that creates the activity;
     * the day-task callback posts to it to update the header.
     */
    private Handler mHandler = new MyHandler(this);
    /**
     * signNum from the last day task, passed on to the student list screen.
     */
    private int taskChildNum;
    private VpSwipeRefreshLayout mSwipeRe;
    private RelativeLayout mReNewsTaskItem;
    private TextView mTxtNewsTaskItem;
    /**
     * Last positive new-message count, sent as TYPE_NEWS_CONT when the banner is tapped.
     */
    private int mNewsNum;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_child_task);
        // Registered here and unregistered in onDestroy; the pair must stay matched or events keep
        // reaching a destroyed activity.
        EventBus.getDefault().register(this);
        // Both view setups must run before initData, because the request callbacks and
        // initVpTaskList use mReNewsTaskItem, mSwipeRe, mVp and mTab.
        initView();
        initViews();
        initData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //初始化View
    private void initViews() {
        // mTxtTitle and mLlEdit are inherited fields and are only touched when they are non-null.
        if (mTxtTitle != null) {
            mTxtTitle.setText(getTitle() != null ? getTitle().toString() : "亲子任务");
        }
        if (mLlEdit != null) {
            // The "更多" label is only decoration; the click listener sits on the mLlEdit container,
            // which onClick handles as ll_edit.
            mTxtMoreTask = new TextView(this);
            mTxtMoreTask.setText("更多");
            mTxtMoreTask.setTextColor(Color.parseColor("#333333"));
            mTxtMoreTask.setTextSize(14.0f);
            mLlEdit.addView(mTxtMoreTask);
            mLlEdit.setOnClickListener(this);
            mLlEdit.setGravity(Gravity.CENTER);
        }
        mReTask = (RelativeLayout) findViewById(R.id.re_the_day_task);
        // Stays disabled until initTheDayTask receives a task that has an id or a link URL.
        mReTask.setEnabled(false);
        mReTask.setOnClickListener(this);
        mReRest = (RelativeLayout) findViewById(R.id.re_rest);
        mReRest.setOnClickListener(this);
        mImgTaskIcon = (ImageView) findViewById(R.id.img_the_day_task);
        mTxtTaskName = (TextView) findViewById(R.id.txt_the_day_task_name);
        mTxtTaskIntro = (TextView) findViewById(R.id.txt_the_day_task_into);
        mCssTxtCheckIn = (CSSTextView) findViewById(R.id.css_textview);
        mLlchildHeader = (LinearLayout) findViewById(R.id.ll_child_henader);
        mLlchildHeader.setOnClickListener(this);
        mImgTaskCheckIn = (ImageView) findViewById(R.id.img_task_check_in);
        mVp = (ViewPager) findViewById(R.id.v_pager);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        mAppBarLayout.addOnOffsetChangedListener(this);
        mSwipeRe = (VpSwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mSwipeRe.setColorSchemeColors(Color.parseColor("#8bc33c"));
        mSwipeRe.setSize(SwipeRefreshLayout.DEFAULT);
        // The spinner scales in and comes to rest 300 px from the top.
        mSwipeRe.setProgressViewEndTarget(true, 300);
        mSwipeRe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads today's task and the message count. It then posts the
                // pull-to-refresh event type on EventBus for any subscribers. The spinner is
                // stopped when the day-task result reaches mHandler or the day-task request fails.
                mSwipeRe.setRefreshing(true);
                // A NullPointerException from the requests is caught below, so a refresh with
                // missing data only logs a stack trace.
                String childId = GlobalVariable.getGlobalVariable().getCurrentChildId();
                try {
                    getTheDayTask(childId);
                    getNewsTasks();
                    EventBusModel eventBusModel = new EventBusModel();
                    eventBusModel.setType(E_Eventbus_Type.亲子任务下拉刷新.ordinal());
                    EventBus.getDefault().post(eventBusModel);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
        mTab = (TabLayout) findViewById(R.id.tabs);
    }

    private TextView mTxtMoreTask;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // An offset of 0 means the app bar is fully expanded. In every other position refresh is
        // turned off, so a downward drag scrolls the content instead of starting a refresh.
        if (offset == 0) {
            mSwipeRe.setEnabled(true);
        } else {
            mSwipeRe.setEnabled(false);
        }
    }

    private void initView() {
        mTxtTaskDay = (TextView) findViewById(R.id.txt_task_day);
        // The news banner text is clickable; its parent layout is only shown or hidden.
        mTxtNewsTaskItem = (TextView) findViewById(R.id.txt_news_task_item);
        mTxtNewsTaskItem.setOnClickListener(this);
        mReNewsTaskItem = (RelativeLayout) findViewById(R.id.re_news_task_item);
    }

    @Override
    public void isItemIndexOne() {
        // Called by a fragment through ItemLocationLinstener; it expands the app bar with
        // animation.
        mAppBarLayout.setExpanded(true, true);
    }

    @Override
    public void itemIndexMore() {
    }

    /**
     * 动态评论数和点赞变化
     */
    public void onEventMainThread(DynamicChangeModel model) {
        // The checks return before the pager has fragments. Type 1 updates a comment count, type 2
        // updates the praise count and names, and any other type is ignored.
        if (getChidTaskListFragment() == null) {
            return;
        }
        if (model == null) {
            return;
        }
        switch (model.getType()) {

            case 1:
                getChidTaskListFragment().changeModel(model.getObjectId(), model.getCommentNum());
                break;
            case 2:
                getChidTaskListFragment().changeLickeModel(model.getObjectId(), model.getPraiseCount(), model.getUserNameList());
                break;

        }
    }

    private ChildTaskListFragment getChidTaskListFragment() {
        // The pager position is used directly as a list index, so mFragments must hold pages in
        // adapter order. The cast assumes that every entry is a ChildTaskListFragment.
        int currentItemIndex = mVp.getCurrentItem();
        ChildTaskListFragment fragment = null;
        // Returns null until RefreshTabChild has filled the list.
        if (mFragments != null && mFragments.size() > 0) {
            fragment = (ChildTaskListFragment) mFragments.get(currentItemIndex);
        }
        return fragment;
    }


    public void onEventMainThread(MyPhotoModel model) {

        if (getChidTaskListFragment() == null) {
            return;
        }

        if (model == null) {
            return;
        }

        // Only type 1 removes a photo, using the dynamic id and the photo id; other types do
        // nothing.
        if (model.type == 1) {
            getChidTaskListFragment().removePhoto(model.dynamicId, model.id);
        }
    }

    public void onEventMainThread(EventData<String> model) {
        if(model==null){
            return;
        }
        if(getChidTaskListFragment()==null){
            return;
        }
        //删除亲子任务动态文件
        if(model.getStrNet().equals("rypeDelChildTaskDynamicFile")){
            String shareId=model.getT();
            String deleImgId=model.getT1();
            if(shareId==null||deleImgId==null){
                return;
            }
            getChidTaskListFragment().delShareFileItem(shareId,deleImgId);
        }else if(model.getStrNet().equals("typeDelHomePromatBookEdit")){
            String childId = GlobalVariable.getGlobalVariable().getCurrentChildId();
            try {
                getTheDayTask(childId);
                RefreshTabChild();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 分享亲子任务或下拉刷新后重新加载任务列表
     */
    public void onEventMainThread(EventBusModel model) {
        // onRefresh posts this same type, so each pull-to-refresh also rebuilds the fragments
        // here.
        if (model != null && model.getType() == E_Eventbus_Type.亲子任务下拉刷新.ordinal()) {
            RefreshTabChild();
        }
    }


    private void initVpTaskList() {

        // An offscreen limit of 3 keeps all four pages (current plus three) alive, so switching
        // tabs does not recreate them.
        mTaskListAdapter = new ChildTaskListAdapter(getSupportFragmentManager(), tabStrs);
        mVp.setOffscreenPageLimit(3);
        mVp.setAdapter(mTaskListAdapter);
        // setupWithViewPager links tab selection and page swipes; RefreshTabChild then supplies
        // the pages.
        mTab.setTabsFromPagerAdapter(mTaskListAdapter);
        mTab.setupWithViewPager(mVp);
        RefreshTabChild();

    }

    private void RefreshTabChild() {

        // The old list is cleared first, so repeated refreshes never leave more than four
        // fragments.
        mFragments.clear();

        // Runs four times. For example, i = 0 creates fragment 1 for "最新" and i = 3 creates
        // fragment 4 for "我的".
        for (int i = 0; i < 3 + 1; i++) {

            ChildTaskListFragment fragment = ChildTaskListFragment.getIntensce(i + 1);
            fragment.setItemIndex(this);
            mFragments.add(fragment);

        }

        // The adapter receives the same list instance that getChidTaskListFragment reads from.
        mTaskListAdapter.addModels(mFragments);

    }

    private void initTheDayTask(TaskListModel taskListModel) {
        try {
            // Gson returns null for null data, which lands here: the task panel is hidden and the
            // rest panel is shown instead.
            if (taskListModel == null) {
                mReTask.setVisibility(View.GONE);
                mReRest.setVisibility(View.VISIBLE);
            } else {

                mReTask.setVisibility(View.VISIBLE);
                mReRest.setVisibility(View.GONE);

                mCoverImg = taskListModel.getCoverImg();
                mTitle = taskListModel.getTitle();
                mTypeName = taskListModel.getTypeName();
                mIsSign = taskListModel.getIsSign();

                ImageLoader.getInstance().displayImage(mCoverImg, mImgTaskIcon);
                mTxtTaskName.setText(mTitle);
                mTxtTaskIntro.setText(mTypeName);
                mTaskId = taskListModel.getId();
                mTaskUrl = taskListModel.getLinkUrl();
                mSignId = taskListModel.getSignId();

                int signNum = taskListModel.getSignNum();
                taskChildNum = signNum;

                // Either an id or a URL is enough to make the task panel clickable.
                if (mTaskId != null || mTaskUrl != null) {
                    mReTask.setEnabled(true);
                }

                if (mIsSign == 0) {
                    //未签到
                    mImgTaskCheckIn.setImageResource(R.drawable.task_notsign);
                } else if (mIsSign == 1) {
                    //已签到
                    mImgTaskCheckIn.setImageResource(R.drawable.task_sign);
                }
                int insistDays = taskListModel.getInsistDays();
                // With zero days the text is not set, so any earlier text stays.
                if (insistDays != 0) {
                    mTxtTaskDay.setText("已坚持" + insistDays + "天");
                }

                // Shows the signer count on one line and "已完成" on the next, then colours each part
                // separately.
                mCssTxtCheckIn.setText(signNum + "人 \n已完成");
                mCssTxtCheckIn.setTextArrColor(signNum + "人", Color.parseColor("#333333"));
                mCssTxtCheckIn.setTextArrColor("已完成", Color.parseColor("#666666"));

                mImgTaskCheckIn.setVisibility(View.VISIBLE);

                //初始化头像
                //首先移除所有的View
                mLlchildHeader.removeAllViews();
                //动态根据屏幕的级计算头像个数
                List<String> strImgs = taskListModel.getUserHeaderList();
                if (strImgs != null && strImgs.size() > 0) {

                    int width = ScreenUtils.getScreenWidth(this);
                    // Capped by screen width. Each avatar is added in list order, starting at
                    // index 0.
                    int imgNum = stationingNum(width, strImgs.size());
                    for (int i = 0; i < imgNum; i++) {

                        getInitImageViews(strImgs, i);

                    }

                }

            }


        } catch (NullPointerException e) {
            e.printStackTrace();
        }


    }


    private int stationingNum(int width, int size) {

        // Two thirds of the width split into 66 px slots, using integer division. At width 1080:
        // 720 / 66 = 10 slots, so a list of 4 avatars shows all 4 and a list of 15 shows 10.
        int initWidth = width * 2 / 3;

        //每个头像之间占了66px
        int i = initWidth / 66;

        if (i > size) {
            i = size;
        }
        return i;

    }

    /**
     * 添加头像
     */
    private void getInitImageViews(List<String> strImgs, int index) {

        ImageView imageView = new ImageView(this);

        // Each avatar is a 30 dp square with a 10 px left margin. It is drawn rounded with radius
        // 90, cached on disk but not in memory, and uses separate placeholders for loading, an
        // empty URI and a failure.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(this, 30),
                DisplayUtil.dip2px(this, 30));
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.setMargins(10, 0, 0, 0);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(layoutParams);

        ImageLoader.getInstance().displayImage(strImgs.get(index), imageView,
                new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_load)
                        .showImageForEmptyUri(R.drawable.image_empty)
                        .showImageOnFail(R.drawable.image_error).cacheInMemory(false)
                        .considerExifParams(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(90))
                        .build());

        mLlchildHeader.addView(imageView);

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private void initData() {
        // A missing child id is not checked here; getTheDayTask passes it straight to the URL
        // builder.
        String childId = GlobalVariable.getGlobalVariable().getCurrentChildId();

        // Must be created before initVpTaskList, because RefreshTabChild calls clear on it.
        mFragments = new ArrayList<>();

        try {
            getTheDayTask(childId);
            getNewsTasks();
            initVpTaskList();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    //获取新消息数
    private void getNewsTasks() {
        String childId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
        // With no child or user id, no request is made and the banner keeps its current state.
        if (childId == null || childId.isEmpty() || userId == null || userId.isEmpty()) {
            return;
        }
        String url = ParentChildTaskMethod.getTaskAlertNum(userId, childId);
        if (url == null || url.isEmpty()) {
            return;
        }
        new HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String str = responseInfo.result.trim();
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(str);
                    if (resultModel.getResponseStatus() == 1) {
                        String data = resultModel.getData();
                        // A positive count shows the banner, for example data "3" becomes "3条新消息
                        // ". Null, zero or negative data hides it and clears the text.
                        if (data != null && Integer.parseInt(data) > 0) {
                            mNewsNum = Integer.parseInt(data);
                            mReNewsTaskItem.setVisibility(View.VISIBLE);
                            mTxtNewsTaskItem.setText(data + "条新消息 ");
                        } else {
                            mReNewsTaskItem.setVisibility(View.GONE);
                            mTxtNewsTaskItem.setText("");
                        }
                    } else {
                        // A non-1 status only logs; the banner is left as it was.
                        Log.d(TAG, "onSuccess: 错误回调" + resultModel.getData().toString());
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


    private void getTheDayTask(String childId) throws NullPointerException {
        String url = ParentChildTaskMethod.getTodayTask(childId);
        new HttpUtil().sendSignGetAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    String str = responseInfo.result.trim();
                    HttpResultModel resultModel = HttpResultInfo.strToHttpResultModel(str);
                    if (resultModel.getResponseStatus() == 1) {
                        // The data string is parsed into TaskListModel and sent as what=0, so the
                        // header update runs in MyHandler.handleMessage.
                        TaskListModel taskListModel = new Gson().fromJson(resultModel.getData(), TaskListModel.class);
                        Message message = new Message();
                        message.what = 0;
                        message.obj = taskListModel;
                        mHandler.sendMessage(message);
                    } else {
                        // A non-1 status stops the spinner but leaves the header unchanged.
                        mSwipeRe.setRefreshing(false);
                        Log.d(TAG, "onSuccess: 错误回调" + resultModel.getData().toString());
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request stops the spinner; the header keeps its previous content.
                mSwipeRe.setRefreshing(false);
                Log.d(TAG, "onFailure: Error" + e.toString() + "  " + s.toString());
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_the_day_task:
                //跳转到详情 传ID
                goToTaskDetails();
                break;
            case R.id.re_rest:
                //跳转到更多任务
                goToMoreTask();
                break;
            case R.id.ll_edit:
                //跳转到更多任务
                goToMoreTask();
                break;
            case R.id.ll_child_henader:
                //跳转到学生列表
                if (mLlchildHeader.getChildCount() > 0) {
                    goTaskList();
                }
                break;
            case R.id.txt_news_task_item:
                //跳转到新消息
                mReNewsTaskItem.setVisibility(View.GONE);
                Intent intent = new Intent(this, ParentChildTaskNewsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bundle = new Bundle();
                bundle.putInt("TYPE_NEWS_CONT", mNewsNum);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    private void goTaskList() {
        Intent intent = new Intent(this, ParentChildTaskStudentListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        // Passes the cached task id and title, plus the signer count from the last day task.
        bundle.putString("taskId", mTaskId);
        bundle.putString("TASK_NAME", mTitle);
        bundle.putInt("TASK_CHILD_NUM", taskChildNum);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void goToMoreTask() {
        Intent intent = new Intent(this, ParentChildTaskMoreActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void goToTaskDetails() {
        Intent intent = new Intent(this, ParentChildTaskDetailsActivity.class);
        Bundle bundle = new Bundle();
        // All extras come from the last day task; IS_FROM 0 marks the launch as coming from this
        // screen.
        bundle.putString("task_url", mTaskUrl);
        bundle.putString("task_id", mTaskId);
        bundle.putInt("task_is_sign", mIsSign);
        bundle.putString("task_name", mTypeName);
        bundle.putString("task_title", mTitle);
        bundle.putString("task_cover_image", mCoverImg);
        bundle.putInt("IS_FROM", 0);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private static class MyHandler extends Handler {
        /**
         * A weak reference, so a pending message does not keep the activity reachable.
         */
        private WeakReference<Context> mReference;

        public MyHandler(Activity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Casts the referent back to this activity. Only what 0 is handled: the spinner stops,
            // then the header is rebuilt from the model.
            ParentChildTaskActivity activity = (ParentChildTaskActivity) mReference.get();
            if (msg.what == 0) {
                activity.mSwipeRe.setRefreshing(false);
                activity.initTheDayTask((TaskListModel) msg.obj);
            }
        }
    }

}
