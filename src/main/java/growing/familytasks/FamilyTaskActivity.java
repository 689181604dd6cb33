/*
 * Shows two lists for the current child: today's tasks, and a paged feed of sign-in entries that
 * can be limited to the user's own entries. getData requests both lists. The feed is paged 20 at a
 * time, with the addDate of the last loaded entry sent as the cursor, and isOver marks the end
 * once a page comes back shorter than 20. Presenter results arrive through the anonymous
 * FamilyTaskView, which updates the shared signModels list and the adapters. EventBus events from
 * other screens reload the lists or patch likes, comment counts and deletions. A single
 * ItemVoicePlay plays voice attachments and reports its play state back to the feed adapter.
 */
package growing.familytasks;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.eldevio.medialibrary.ItemVoicePlay;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.OpenFileUtils;
import growing.common.Theme.ToolBarDefaultActivity;
import growing.familytasks.adapter.FamilyDynamicListAdapter;
import growing.familytasks.adapter.FamilyTaskListAdapter;
import growing.familytasks.mvp.model.FileModel;
import growing.familytasks.mvp.model.HomeworkSignModel;
import growing.familytasks.mvp.model.TodayHomeworkListModel;
import growing.familytasks.mvp.presenter.FamilyTaskPresenter;
import growing.familytasks.mvp.view.FamilyTaskView;
import growing.model.AddGoodModel;
import growing.more.LinkWebActivity;
import growing.teachermanage.model.E_Eventbus_Type;
import growing.teachermanage.model.EventBusModel;

import java.util.ArrayList;

/**
 * Describe:
 * 家庭小任务页面
 */

public class FamilyTaskActivity extends ToolBarDefaultActivity implements View.OnClickListener, FamilyDynamicListAdapter.OnItemClickListener, FamilyTaskListAdapter.OnItemClickListener, OnRefreshListener, OnLoadmoreListener, ItemVoicePlay.onItemVoicePlayListener {

    private LinearLayout mLlTaskMore;                   //今天任务显示更多
    private RecyclerView mRecyclerViewToday;            //今天要完成的小任务方
    private LinearLayout mLlIsSelf;                     //只看自己的条件选择
    private RecyclerView mRecyclerViewDynamic;          //动态列表
    private SmartRefreshLayout mSmartLayout;            //smart刷新控件

    private TextView mTvEmpty;                          //列表为空提醒
    private View mViewEmptyLine;
    private ImageView imgIsSelf;
    private TextView mTvDynamicEmpty;
    /**
     * Only the first request shows the loading dialog. Toggling the self-only filter sets this
     * back to true so that the reload shows the dialog again.
     */
    private boolean isFirst = true;
    /**
     * Starts false, so load-more is allowed until a page shorter than ONE_PAGE_NUM arrives. It is
     * only updated when a page has entries, so an empty page leaves it unchanged.
     */
    private boolean isOver;                             //是否加载完成

    private FamilyDynamicListAdapter dynamicListAdapter;
    private FamilyTaskListAdapter todayAdapter;
    /**
     * 1 means only the user's own entries and shows the checkbox selected; 0 means all entries. It
     * is passed directly to getHomeworkSignList.
     */
    private int isSef = 1;                      //是否只看自己
    private FamilyTaskPresenter familyTaskPresenter;
    /**
     * Holds every feed page loaded so far and is handed to the adapter whole. Its last element's
     * addDate is the cursor for the next page.
     */
    private ArrayList<HomeworkSignModel> signModels;    //列表
    /**
     * Page size sent with each feed request, and also the threshold that sets isOver.
     */
    private final int ONE_PAGE_NUM = 20;     //数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before any event can arrive; it is unregistered in onDestroy, so
        // onEventMainThread receives events only while the activity exists.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_family_task);


        initView();

        // Must come before initData, because initData ends in getData, which uses
        // familyTaskPresenter.
        initApiCallBack();

        initData();
    }

    private void initView() {
        mLlTaskMore = (LinearLayout) findViewById(R.id.ll_task_more);
        mRecyclerViewToday = (RecyclerView) findViewById(R.id.recycler_view_today);
        mLlIsSelf = (LinearLayout) findViewById(R.id.ll_is_self);
        mRecyclerViewDynamic = (RecyclerView) findViewById(R.id.recycler_view_dynamic);
        mSmartLayout = (SmartRefreshLayout) findViewById(R.id.smart_layout);

        mLlTaskMore.setOnClickListener(this);
        mRecyclerViewToday.setOnClickListener(this);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mViewEmptyLine = findViewById(R.id.view_empty_line);
        mLlIsSelf.setOnClickListener(this);
        mTxtTitle.setText("家庭小任务");
        mTvDynamicEmpty = (TextView) findViewById(R.id.tv_dynamic_empty);
        imgIsSelf = (ImageView) findViewById(R.id.img_is_self);
    }

    private void initData() {
        signModels = new ArrayList<>();

        mSmartLayout.setOnRefreshListener(this);
        mSmartLayout.setOnLoadmoreListener(this);
/////////////设置今天要完成的小任务列表////////////////////////////////////////////////
        mRecyclerViewToday.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        //设置排列方式为纵向排列
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        mRecyclerViewToday.setLayoutManager(layoutManager);

        todayAdapter = new FamilyTaskListAdapter(this);

        mRecyclerViewToday.setAdapter(todayAdapter);

        todayAdapter.setListener(this);
////////////动态列表////////////////////////////////////////////////
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayout.VERTICAL);
        mRecyclerViewDynamic.setLayoutManager(layoutManager1);

        dynamicListAdapter = new FamilyDynamicListAdapter(this);
        mRecyclerViewDynamic.setAdapter(dynamicListAdapter);
        dynamicListAdapter.setOnItemClickListener(this);
////////////////////////////////////////////////
        if (isSef == 1) {
            imgIsSelf.setImageResource(R.drawable.icon_select_box);
        } else {
            imgIsSelf.setImageResource(R.drawable.icon_unselect_box);
        }

        mLlIsSelf.setOnClickListener(this);

        getData();
    }

    private void getData() {
        String userId = GlobalVariable.getGlobalVariable().getCurrentChildId();

        // Today's list is keyed only by the child id, while the feed request in getSignList also
        // sends the current user id.
        familyTaskPresenter.getTodayHomeworkList(userId);           //今天

        getSignList(false);                                 //动态
    }

    private void getSignList(boolean isLoadMore) {
        String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();//当前用户
        String childId = GlobalVariable.getGlobalVariable().getCurrentChildId();//孩子

        if (isLoadMore) {

            if (signModels != null && signModels.size() > 0) {
                // After a first page of 20, the 20th entry's addDate is sent as changeDate and the
                // final true marks the request as load-more. The callback's isLoadMore parameter
                // then decides whether the result is appended or replaces the list.
                String changeDate = signModels.get(signModels.size() - 1).getAddDate();//改变日期

                familyTaskPresenter.getHomeworkSignList("", userId, childId, isSef, changeDate, ONE_PAGE_NUM, true);
            } else {
                // With nothing loaded there is no cursor, so the load-more animation is just
                // stopped.
                closeRefresh();
            }
        } else {
            // An empty date with false requests a first page, which replaces signModels in the
            // callback.
            familyTaskPresenter.getHomeworkSignList("", userId, childId, isSef, "", ONE_PAGE_NUM, false);
        }
    }

    private void initApiCallBack() {
        familyTaskPresenter = new FamilyTaskPresenter(this, new FamilyTaskView() {
            @Override
            public void showLoadingProgressDialog() {
                if (isFirst) {
                    isFirst = false;
                    showLoadingDialog("正在加载……");
                }
            }

            @Override
            public void hideLoadingProgressDialog() {
                closeLoadingDialog();
            }

            @Override
            public void onError(String msg) {
                closeRefresh();
                BaseApplication.showStringMsgToast(msg);
                closeLoadingDialog();
                isFirst = false;
            }

            @Override
            public void getTodayHomeworkList(ArrayList<TodayHomeworkListModel> todayHomeworkListModel) {
                // A null or empty result hides the list and shows the empty hint and its divider
                // line instead.
                if (todayHomeworkListModel != null && todayHomeworkListModel.size() > 0) {
                    mRecyclerViewToday.setVisibility(View.VISIBLE);
                    mTvEmpty.setVisibility(View.GONE);
                    mViewEmptyLine.setVisibility(View.GONE);

                    todayAdapter.initMDatas(todayHomeworkListModel);
                } else {
                    mRecyclerViewToday.setVisibility(View.GONE);
                    mTvEmpty.setVisibility(View.VISIBLE);
                    mViewEmptyLine.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void getHomeworkSignList(ArrayList<HomeworkSignModel> homeworkSignModels, boolean isLoadMore) {
                closeLoadingDialog();
                closeRefresh();

                if (!isLoadMore) {
                    if (homeworkSignModels != null && homeworkSignModels.size() > 0) {
                        // A first page replaces the accumulated list. Clearing it first keeps
                        // earlier pages from being mixed in after a refresh or a filter change.
                        signModels.clear();

                        signModels.addAll(homeworkSignModels);

                        if (dynamicListAdapter != null) {
                            dynamicListAdapter.initMDatas(signModels);
                        }
                        mRecyclerViewDynamic.setVisibility(View.VISIBLE);
                        mTvDynamicEmpty.setVisibility(View.GONE);

                        mLlIsSelf.setVisibility(View.VISIBLE);


                    } else {
                        // The list is cleared even on an empty first page, so a later load-more
                        // finds no cursor and stops.
                        signModels.clear();
                        mRecyclerViewDynamic.setVisibility(View.GONE);
                        mTvDynamicEmpty.setVisibility(View.VISIBLE);

                        // The self-only toggle is hidden along with the feed and reappears only
                        // when a later first-page request returns entries.
                        mLlIsSelf.setVisibility(View.GONE);
                    }

                } else {
                    if (homeworkSignModels != null && homeworkSignModels.size() > 0) {
                        // A later page is appended to the same list, and the adapter is reloaded
                        // with the whole list.
                        signModels.addAll(homeworkSignModels);

                        if (dynamicListAdapter != null) {
                            dynamicListAdapter.initMDatas(signModels);
                        }
                    }
                }

                // For example, a page of 20 sets isOver to false and a page of 7 sets it to true.
                // A null or empty page skips this block.
                if (homeworkSignModels != null && homeworkSignModels.size() > 0) {
                    //判断是否加载完成
                    if (homeworkSignModels.size() < ONE_PAGE_NUM) {
                        isOver = true;
                    } else {
                        isOver = false;
                    }
                }
            }

            @Override
            public void postAddGood(boolean isChange, String id) {
                // The adapter updates the item with this id only when the presenter reports a
                // change.
                if (isChange) {
                    if (dynamicListAdapter != null) {
                        dynamicListAdapter.changeAddGoodModel(id);
                    }
                }
            }

            @Override
            public void showLoadingProgressDialog(String msg) {
            }
        });
    }

    /**
     * 关闭刷新
     */
    private void closeRefresh() {
        // Each state is checked before it is finished, so only a running animation is ended.
        if (mSmartLayout != null) {
            if (mSmartLayout.isRefreshing()) {
                mSmartLayout.finishRefresh();
            }
            if (mSmartLayout.isLoading()) {
                mSmartLayout.finishLoadmore();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_is_self) {
            // Switching the filter flips isSef, re-enables the loading dialog and reloads only the
            // feed's first page. Today's list is not requested again.
            if (isSef == 1) {
                isSef = 0;
                isFirst = true;
                getSignList(false);
                imgIsSelf.setImageResource(R.drawable.icon_unselect_box);
            } else {
                isSef = 1;
                isFirst = true;
                getSignList(false);
                imgIsSelf.setImageResource(R.drawable.icon_select_box);
            }
        } else if (id == R.id.ll_task_more) {
            Intent intent = new Intent(this, MoreFamilyTaskActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // When the last page has been reached, a toast is shown and the animation is stopped
        // instead of sending a request.
        if (isOver) {
            BaseApplication.showStringMsgToast("全部加载完成");
            closeRefresh();
        } else {
            getSignList(true);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Stops any running animation before reloading both lists.
        closeRefresh();//正在刷新正在加载都关闭
        getData();
    }

    @Override
    public void itemClick(HomeworkSignModel model) {
        Intent intent = new Intent(this, FamilyTaskCommentInfoActivity.class);
        Bundle bundle = new Bundle();
        // The whole entry is passed as a Parcelable along with a false is_form_task_info flag, and
        // its id is also sent separately as task_id.
        bundle.putParcelable("home_work_sign_model", model);
        bundle.putBoolean("is_form_task_info", false);
        intent.putExtras(bundle);
        intent.putExtra("task_id", model.getId());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void itemTaskAddGood(HomeworkSignModel model) {
        if (model == null) return;
        if (familyTaskPresenter == null) return;

        AddGoodModel addGoodModel = new AddGoodModel();
        // The liked object is the sign-in entry itself, and the entry's student is used both as
        // the object sender and as the student.
        addGoodModel.setObjectId(model.getId());
        addGoodModel.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
        addGoodModel.setObjectSenderId(model.getStudentId());
        addGoodModel.setStudentId(model.getStudentId());
        addGoodModel.setDynamicType(1);

        familyTaskPresenter.postAddGood(addGoodModel);
    }

    /**
     * 动态附件点击
     */
    @Override
    public void itemDynamicFileClick(FileModel model) {
        if (model == null) return;

        // Type 2 opens the path as a web link, with the file name as the page title. Any other
        // type is downloaded through OpenFileUtils, and an empty path does nothing.
        if (model.getFileType() == 2) {
            //网页
            String lineUrl = model.getFilePath();
            String lineTitle = model.getFileName();

            startActivity(new Intent(FamilyTaskActivity.this, LinkWebActivity.class)
                    .putExtra(LinkWebActivity.LINK_HTML_URL, lineUrl)
                    .putExtra(LinkWebActivity.LINK_TITLE, lineTitle)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            );
        } else {
            //其他文件
            String addr = model.getFilePath();
            // The size is turned into a string by concatenation before it is passed to the
            // download call.
            String fileSize = model.getFileSize() + "";

            if (TextUtils.isEmpty(addr)) {
                return;
            }

            String fileName = model.getFileName();
            String name = OpenFileUtils.getOutputFileName(fileName);

            OpenFileUtils.downloadAccessoryFile(FamilyTaskActivity.this, addr, fileName, fileSize, name);
        }
    }

    @Override
    public void clickNameToTop(String taskId) {
        Intent intent = new Intent(this, FamilyTaskInfoActivity.class);
        intent.putExtra(FamilyTaskInfoActivity.WORK_ID, taskId);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void itemTodayClick(TodayHomeworkListModel model) {
        Intent intent = new Intent(this, FamilyTaskInfoActivity.class);
        intent.putExtra(FamilyTaskInfoActivity.WORK_ID, model.getId());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped and dropped here, and onPause also stops it, so playback does not
        // continue after the screen goes away.
        if (itemVoicePlay != null) {
            itemVoicePlay.stop();
            itemVoicePlay = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 主线程调用方法
     */
    public void onEventMainThread(EventBusModel busModel) {

        // Event types are compared with the ordinal of E_Eventbus_Type constants, so senders must
        // post those ordinals. Adding a task reloads both lists, like and comment events patch the
        // matching feed item by id, and a deletion removes the item and then reloads.
        if (busModel.getType() == E_Eventbus_Type.添加家庭小任务成功.ordinal()) {
            getData();
        } else if (busModel.getType() == E_Eventbus_Type.签到详情添加赞成功.ordinal()) {
            if (dynamicListAdapter != null) {
                dynamicListAdapter.changeAddGoodModel(busModel.getId());
            }
        } else if (busModel.getType() == E_Eventbus_Type.任务详情评论成功.ordinal()) {
            if (dynamicListAdapter != null) {
                dynamicListAdapter.changeCommentModel(busModel.getId(), busModel.getCommentNum());
            }
        } else if (busModel.getType() == E_Eventbus_Type.删除家庭小任务签到.ordinal()) {
            if (dynamicListAdapter != null) {
                dynamicListAdapter.delItem(busModel.getId());
                // The reload is inside the adapter null check, so it runs only when the adapter
                // exists.
                getData();
            }
        }
    }

    ////////////////////////////////////////////////////////////以下内容为语音播放相关\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\\

    private ItemVoicePlay itemVoicePlay;                    //语音播放控件
    /**
     * Id of the feed item whose attachment was played last; the start and stop callbacks pass it
     * with the attachment id so the adapter can find the row.
     */
    private String superItemId;

    @Override
    public void onPause() {
        super.onPause();
        if (itemVoicePlay != null) {
            // Only stops playback and keeps the instance for reuse.
            itemVoicePlay.stop();
        }
    }

    /**
     * 语音播放点击回调
     */
    @Override
    public void dynamicVoiceItemPlayCallBack(String superSourceId, FileModel model) {
        if (model == null) return;

        // Recorded before playback starts, so the play-state callbacks refer to this item.
        this.superItemId = superSourceId;

        // The player is created once, and its listener is set only then. Both branches then load
        // the new attachment's id, path and play flag in the same way.
        if (itemVoicePlay == null) {
            itemVoicePlay = new ItemVoicePlay();
            itemVoicePlay.setItemVoicePlayListener(this);

            itemVoicePlay.setSourceId(model.getId());
            itemVoicePlay.setSourceUrl(model.getFilePath());
            itemVoicePlay.setVoicePlay(model.isVoicePlay());
        } else {
            itemVoicePlay.setSourceId(model.getId());
            itemVoicePlay.setSourceUrl(model.getFilePath());
            itemVoicePlay.setVoicePlay(model.isVoicePlay());
        }
        //执行播放
        itemVoicePlay.voicePlay();
    }

    /**
     * 清除所有语音播放状态
     */
    @Override
    public void clearAllVoicePlay() {
        if (dynamicListAdapter != null) {
            // Lets the adapter reset the play indicator on every feed row.
            dynamicListAdapter.clearAllVoicePlay();
        }
    }

    @Override
    public void startVoicePlay(String sourceId) {
        if (dynamicListAdapter != null) {
            // Forwards the last recorded parent item id together with the attachment id, so the
            // adapter can mark the right attachment in the right row.
            dynamicListAdapter.startVoicePlay(superItemId, sourceId);
        }
    }

    @Override
    public void stopVoicePlay(String sourceId) {
        if (dynamicListAdapter != null) {
            dynamicListAdapter.stopVoicePlay(superItemId, sourceId);
        }
    }


}
