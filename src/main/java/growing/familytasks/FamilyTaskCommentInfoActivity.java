/*
 * Shows one family-task check-in in detail, lets the viewer like it, comment on it and reply to
 * comments, and lets an author with manage rights delete it. onCreate wires views, builds the
 * presenter in initApiCallBack and then calls initData, which reads the intent extras and requests
 * the check-in. The presenter's getHomeworkSignInfo callback fills the page in setContentData,
 * which then requests the first page of comments; later pages come in through initCommentList. The
 * running comment count commnetNum, the reply target fields and the comment list mirror are shared
 * by the click handlers and the presenter callbacks, and count changes are broadcast on EventBus.
 */
package growing.familytasks;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.IntRange;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.eldevio.common.ItemClickListener;
import com.eldevio.common.utils.DisplayUtils;
import growing.common.KeyBoardUtils;
import com.eldevio.common.utils.ToastUtils;
import com.eldevio.common.widget.MenuPopWindow;
import growing.myview.MyAlertDialog;
import com.eldevio.common.widget.img.ImageViewFillet;
import growing.myview.CollapsibleTextView;
import com.eldevio.medialibrary.ItemVoicePlay;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.OpenFileUtils;
import growing.common.StrUtils;
import growing.common.Theme.ToolBarDefaultActivity;
import growing.familytasks.widge.MyItemDecoration;
import growing.familytasks.adapter.FamilyDynamicChildCommentAdapter;
import growing.familytasks.adapter.FamilyTaskDynamicCommentAdapter;
import growing.familytasks.adapter.TaskFileAdapter;
import growing.familytasks.adapter.TaskInfoImageAdapter;
import growing.familytasks.mvp.model.FileModel;
import growing.familytasks.mvp.model.HomeworkSignModel;
import growing.familytasks.mvp.presenter.FamilyTaskPresenter;
import growing.familytasks.mvp.view.FamilyTaskView;
import growing.home.GoodListActivity;
import growing.model.AddGoodModel;
import growing.more.LinkWebActivity;
import growing.notice.NoticeDynamicCommentDetailsActivity;
import com.eldevio.speech.recognition.SoftKeyBoardListener;
import growing.notice.mvp.model.AddCommentModel;
import growing.notice.mvp.model.CommentModel;
import growing.notice.widget.NoticeDynamicCommentPopWindow;
import growing.teachermanage.model.E_Eventbus_Type;
import growing.teachermanage.model.EventBusModel;

import java.util.ArrayList;
import java.util.UUID;

/**
 * function:查看签到列表详情
 * 1 签到详情
 * 2 对完成详情的点赞与评论
 * 3 完成详情的删除
 * 4 点赞列表查看
 */
public class FamilyTaskCommentInfoActivity extends ToolBarDefaultActivity implements View.OnClickListener,
        FamilyTaskDynamicCommentAdapter.OnCommentItemListener, FamilyTaskDynamicCommentAdapter.OnCommentSeeMoreListener,
        FamilyDynamicChildCommentAdapter.OnChildCommentItemListener, OnRefreshListener,OnLoadmoreListener,
        TaskFileAdapter.OnItemClickListener,ItemVoicePlay.onItemVoicePlayListener {

    /**
     * Keys for the intent extras read in initData; callers must put the task id, the parcelable
     * check-in model and the boolean under these exact names.
     */
    public static final String TASK_ID = "task_id";//工作id
    public static final String IS_FORM_TASK_INFO = "is_form_task_info";//是否来自任务详情回来
    public static final String HOME_WORK_SIGN_MODEL = "home_work_sign_model";//签到信息


    //用于加载图片视频和附件
    private RecyclerView mRecyclerView, mRecyclerViewFile;
    /**
     * Owns the comment rows shown on screen; initCommentList either replaces its data with
     * mCommentModels or appends one new page to it.
     */
    private FamilyTaskDynamicCommentAdapter commentAdapter;//评论列表适配器
    /**
     * Mirror of every comment page loaded since the last refresh; its last element supplies the
     * paging cursor in getCommentLists.
     */
    private ArrayList<CommentModel> mCommentModels;//评论列表内容
    private MenuPopWindow menuPopWindow;//排序列表
    private NoticeDynamicCommentPopWindow commentPopWindow;//评论操作对话框
    private FamilyTaskPresenter familyTaskPresenter;
    private RecyclerView mCommentRecyclerView;//评论列表
    private ItemVoicePlay itemVoicePlay;//语音播放
    private TaskFileAdapter fileAdapter;//通知附件适配器

    private SmartRefreshLayout mSmartLayout;

    private ImageViewFillet mImgAuthorHead;//头像
    private ImageView mImgGood,mImgSend;//点赞
    private TextView mTvAuthorName,mTvTime,mTvStatisticsValue,mTvUnitName,mTvWorkName,mTvAddGoodTeacher,
    mTvCommentNum,mTvSort,mTvComment,mTvGood;
    private EditText mEditNoticeContent;
    private CollapsibleTextView mTvContent;//通知内容
    private LinearLayout mLlGood,mLlCommentBar;//点赞
    private LinearLayout mLlItem,mLlCommentBox;
    private RelativeLayout mReCommentBox;//评论点赞布局

    private String taskId,signModelId;
    /**
     * Sort code sent to the server as a string; orderTypePost sets it to 0 to 4, and 2 matches the
     * default label set in initView.
     */
    private int orderType = 2;//评论排序 默认时间倒序

    /**
     * Comment the next typed text replies to; null means the text becomes a top-level comment, and
     * it is cleared again after a post or a delete.
     */
    private CommentModel commentModel;//评论实体类
    private HomeworkSignModel mHomeworkSignModel;//签到实体类
    private String parentId,commentHint;

    /**
     * Reply mode used by the send button: 1 replies to a top-level comment, 2 replies to a child
     * comment, and 0 posts a top-level comment.
     */
    private int commentPush;
    /**
     * Comment count shown beside the comment icon; seeded from the check-in, raised on each
     * successful post, lowered on each delete and never taken below zero.
     */
    private int commnetNum;//评论数量
    private TextView tvEmpty;//提示空
    /**
     * True once a page comes back shorter than ONE_PAGER_NUM or empty; onLoadmore then stops
     * asking the server.
     */
    private boolean isOver;//数据是否完毕
    /**
     * Page size for comment requests; also the threshold that decides isOver, for example a page
     * of 12 sets it true and a page of 20 leaves more to load.
     */
    private final int ONE_PAGER_NUM = 20;//一页请求评论的数据
    private boolean isFormTaskInfo;//是否来自任务详情回来


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initApiCallBack must run before initData because initData ends in getData, which calls
        // the presenter without a null check.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_task_comment_info);
        initView();
        initApiCallBack();
        initData();
    }

    /**
     * Lets only the first request show the blocking loading dialog, so pull-to-refresh and
     * load-more rely on the refresh layout's own indicator instead.
     */
    private boolean isFirst = true;//是否首次显示加载框
    private void initView() {
        mImgAuthorHead = findViewById(R.id.img_author_head);
        mTvAuthorName = findViewById(R.id.tv_author_name);
        mTvTime = findViewById(R.id.tv_time);
        mTvStatisticsValue = findViewById(R.id.tv_statistics_value);
        mTvUnitName = findViewById(R.id.tv_unit_name);
        mTvWorkName = findViewById(R.id.tv_work_name);
        mTvContent = findViewById(R.id.tv_content);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerViewFile = findViewById(R.id.recycler_view_file);
        mImgGood = findViewById(R.id.img_good);
        mLlGood = findViewById(R.id.ll_good);
        mTvAddGoodTeacher = findViewById(R.id.tv_add_good_teacher);
        mTvCommentNum = findViewById(R.id.tv_comment_num);
        mLlItem = findViewById(R.id.ll_item);
        mTvSort = findViewById(R.id.tv_sort);
        mReCommentBox = findViewById(R.id.re_comment_box);
        mCommentRecyclerView = findViewById(R.id.recycler_comment_view);
        mSmartLayout = findViewById(R.id.smart_layout);
        mEditNoticeContent = findViewById(R.id.edit_notice_content);
        mTvComment = findViewById(R.id.tv_comment);
        mTvGood = findViewById(R.id.tv_good);
        mLlCommentBox = findViewById(R.id.ll_comment_box);
        mImgSend = findViewById(R.id.img_send);
        mLlCommentBar = findViewById(R.id.ll_comment_bar);
        tvEmpty = findViewById(R.id.tv_empty);

        // Sort label starts on the newest-first option so it agrees with orderType's initial value
        // of 2.
        mTxtTitle.setText("完成详情");
        mTvSort.setText("按时间倒序");//默认按时间倒序

        mTvSort.setOnClickListener(this);
        mSmartLayout.setOnRefreshListener(this);
        mSmartLayout.setOnLoadmoreListener(this);

        //设置编辑按钮
        if (mLlEdit != null) {
            // Adds the toolbar edit icon but keeps it hidden until setContentData learns that the
            // viewer may manage this check-in.
            ImageView edit = new ImageView(this);
            edit.setImageResource(R.drawable.icon_menu_black_edit);
            mLlEdit.addView(edit, new LinearLayout.LayoutParams(ViewGroup
                    .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mLlEdit.setOnClickListener(this);
            mLlEdit.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // 评论条目列表
        mCommentModels = new ArrayList<>();
        // The comment list is set up once here; later refreshes only swap data inside the same
        // adapter.
        mCommentRecyclerView.setHasFixedSize(true);
        mCommentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new FamilyTaskDynamicCommentAdapter(this);
        mCommentRecyclerView.setAdapter(commentAdapter);
        //评论item的回调监听
        commentAdapter.setOnCommentItemListener(this);
        //子评论item的回调监听
        commentAdapter.setOnChildCommentItemListener(this);
        //查看更多评论的监听
        commentAdapter.setCommentSeeMoreListener(this);
        mImgSend.setOnClickListener(this);
        mTvSort.setOnClickListener(this);
        mEditNoticeContent.setOnClickListener(this);
        mRecyclerView.addItemDecoration(new MyItemDecoration(1,5));
        //判断软键盘显示还是影藏
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // While the soft keyboard is up, the comment and like box is hidden and the send
                // button appears; keyBoardHide reverses both, so the send button is reachable only
                // while typing.
                mLlCommentBox.setVisibility(View.GONE);
                mImgSend.setVisibility(View.VISIBLE);
            }

            @Override
            public void keyBoardHide(int height) {
                mLlCommentBox.setVisibility(View.VISIBLE);
                mImgSend.setVisibility(View.GONE);

            }
        });

        //接收传值
        Bundle bundle = this.getIntent().getExtras();
        // Without extras taskId stays null and mHomeworkSignModel unset, yet getData still runs
        // with those values.
        if (bundle != null) {
            taskId = bundle.getString(TASK_ID, "");
            mHomeworkSignModel =bundle.getParcelable(HOME_WORK_SIGN_MODEL);
            isFormTaskInfo = bundle.getBoolean(IS_FORM_TASK_INFO,false);
        }
        // Starts the chain detail request, then setContentData, then the first comment page.
        getData();
    }

    /**
     * 加载数据
     */
    private void getData() {
        // Both ids come from the app-wide session, so the request reflects whichever child is
        // currently selected.
        String childId = GlobalVariable.getGlobalVariable().getCurrentChildId();//学生ID
        String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();//登入用户id
        familyTaskPresenter.getHomeworkSignInfo(taskId, userId,childId);
    }

    /**
     * 加载评论列数据
     */
    private void getCommentLists(boolean isLoadMore) {
        // Load-more sends the id of the last comment already held as the cursor; a refresh sends
        // an empty cursor so the server starts from the top.
        if (isLoadMore) {//请求加载
            String minCommentId = "";
            if (mCommentModels != null && mCommentModels.size() > 0) {
                // For example, after a first page of 20 comments the cursor is the id of the 20th
                // one, and the returned page is appended after it.
                minCommentId = mCommentModels.get(mCommentModels.size() - 1).getCommentId();
            }
            if (familyTaskPresenter != null) {
                familyTaskPresenter.getCommentList(taskId, GlobalVariable.getGlobalVariable()
                        .getCurrentUserId(), orderType + "", minCommentId, ONE_PAGER_NUM + "", true);
            }
        } else {
            // The final boolean travels back as isReqData in the getCommentList callback, which is
            // how initCommentList knows whether to append or replace.
            if (familyTaskPresenter != null) {
                familyTaskPresenter.getCommentList(taskId, GlobalVariable.getGlobalVariable()
                        .getCurrentUserId(), orderType + "", "", ONE_PAGER_NUM + "", false);
            }
        }
    }

    private void initApiCallBack() {
        // Every server response arrives through this anonymous view; each result handler first
        // ends any running refresh or load-more animation.
        familyTaskPresenter = new FamilyTaskPresenter(this, new FamilyTaskView() {
            @Override
            public void showLoadingProgressDialog() {
                // isFirst is consumed here, so only the first request that asks for a dialog
                // actually gets one.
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
            public void showLoadingProgressDialog(String msg) {

            }

            @Override
            public void onError(String msg) {
                // An error clears isFirst too, so a failed first load is not followed by a
                // blocking dialog on retry.
                closeRefresh();
                BaseApplication.showStringMsgToast(msg);
                closeLoadingDialog();
                isFirst = false;
            }

            @Override
            public void getHomeworkSignInfo(HomeworkSignModel model) {
                // Hands the fresh model to setContentData, which ignores a null model and leaves
                // the screen as it was.
                closeLoadingDialog();
                setContentData(model);
            }


            @Override
            public void postAddGood(boolean isSuccess, String id) {
                closeRefresh();
                // A successful like is applied locally instead of reloading: the like flag is set
                // and the viewer's relation name is put at the front of the name list.
                if (isSuccess) {
                    if (mHomeworkSignModel != null) {
                        mHomeworkSignModel.setIsGood(1);
                        // For example, if the list was [A, B] it becomes [viewer, A, B] and the
                        // summary reads with three names; an empty or null list becomes just
                        // [viewer].
                        ArrayList<String> goodList = new ArrayList<>();
                        ArrayList<String> goodLists = mHomeworkSignModel.getGoodList();
                        if (goodLists !=null && goodLists.size() >0) {
                            goodList.add(GlobalVariable.getGlobalVariable().getCurrentRelationName());
                            goodList.addAll(goodLists);
                        }else {
                            goodList.add(GlobalVariable.getGlobalVariable().getCurrentRelationName());
                        }
                        mHomeworkSignModel.setGoodList(goodList);
                        setGoodLIst(mTvAddGoodTeacher,goodList);
                        //事件中心发送 处理任务的赞
                        EventBusModel eventBusModel = new EventBusModel();
                        // Tells other screens holding this task that the check-in gained a like,
                        // keyed by taskId.
                        eventBusModel.setType(E_Eventbus_Type.签到详情添加赞成功.ordinal());
                        eventBusModel.setId(taskId);
                        EventBus.getDefault().post(eventBusModel);

                    }
                }
            }

            @Override
            public void postAddComment(boolean isSuccess) {
                closeRefresh();
                if (isSuccess) {//评论成功
                    // The count is raised locally so the label changes before the list reloads;
                    // the same number is broadcast so other screens can show it.
                    commnetNum++;
                    mTvComment.setText(commnetNum+"");
                    EventBusModel eventData2 = new EventBusModel();
                    eventData2.setType(E_Eventbus_Type.任务详情评论成功.ordinal());
                    eventData2.setId(taskId);
                    eventData2.setCommentNum(commnetNum);
                    EventBus.getDefault().post(eventData2);
                    // Reloads the first page so the new comment appears in the current sort order.
                    getCommentLists(false);//刷新评论列表
                }
            }

            @Override
            public void getCommentList(ArrayList<CommentModel> models, boolean isReqData) {
                // Both refresh and load-more results come through here; the isReqData flag selects
                // append or replace in initCommentList.
                closeRefresh();
                //加载评论列表
                initCommentList(models, isReqData);
            }

            @Override
            public void postDelComment(boolean isSuccess,String commentId,String parentId) {
                closeRefresh();
                if (isSuccess) {
                    if (null != commentAdapter) {
                        // The adapter removes the row by its own id and its parent id, so no
                        // reload is needed unless the list becomes empty.
                        commentAdapter.delItemComment(commentId,parentId);
                        ArrayList<CommentModel> commentModels =  commentAdapter.getMds();
                        // The count never goes below zero; when it reaches zero the label is
                        // blanked instead of showing 0.
                        if (commnetNum>0) {
                            commnetNum--;
                            if (commnetNum > 0) {
                                mTvComment.setText(commnetNum+"");
                            } else {
                                mTvComment.setText("");
                            }
                            EventBusModel eventData2 = new EventBusModel();
                            eventData2.setType(E_Eventbus_Type.任务详情评论成功.ordinal());
                            eventData2.setId(taskId);
                            eventData2.setCommentNum(commnetNum);
                            EventBus.getDefault().post(eventData2);
                        }
                        // If deleting emptied the visible list, a fresh first page is requested so
                        // the empty hint or any remaining comments are shown.
                        if (commentModels == null || commentModels.size()==0) {
                            getCommentLists(false);
                        }
                    }

                }
            }

            @Override
            public void postSetCommentGood(boolean isSuccess, String commentId) {
                closeRefresh();
                if (isSuccess) {//评论点赞成功
                    if (null != commentAdapter) {
                        // Marks the comment row as liked in place; no reload is done.
                        commentAdapter.lintItemGood(commentId);
                    }
                }
            }



            @Override
            public void postDelHomework(boolean isSuccess, String worKId) {
                // After a successful delete the check-in no longer exists, so an event with its id
                // goes out and the screen closes.
                if (isSuccess) {
                    ToastUtils.shortToastMessage(FamilyTaskCommentInfoActivity.this,"删除成功");
                    //推送事件中心
                    EventBusModel eventData2 = new EventBusModel();
                    eventData2.setType(E_Eventbus_Type.删除家庭小任务签到.ordinal());
                    eventData2.setId(worKId);
                    EventBus.getDefault().post(eventData2);
                    finish();
                }else {
                    ToastUtils.shortToastMessage(FamilyTaskCommentInfoActivity.this,"删除失败");
                }
            }
        });
    }

    private void setContentData(final HomeworkSignModel infoModel) {
        // A null model leaves the screen unchanged and skips the comment load that normally
        // follows at the end of this method.
        if (infoModel == null) {
            return;
        }
        mHomeworkSignModel = infoModel;
        // Only a manage flag of 1 shows the edit menu, which holds the single delete option.
        if (infoModel.getIsManage() == 1) {//是否可以删除
            mLlEdit.setVisibility(View.VISIBLE);
        }else {
            mLlEdit.setVisibility(View.GONE);
        }

        // The check-in's own id is kept for delTaskSign, which refuses to run while it is still
        // empty.
        signModelId = mHomeworkSignModel.getId();//签到id
        //用户头像
        ImageLoader.getInstance().displayImage(infoModel.getStudentPhoto(), mImgAuthorHead);

        mTvAuthorName.setText(infoModel.getStudentName());//学生姓名
        mTvTime.setText(infoModel.getShowTime());//签到时间

        // Statistics value and unit are shown only when the model's statistics flag is 1; any
        // other value hides both views.
        if (infoModel.getIsStatistics() == 1) {//0 不统计 1 统计
            String value = infoModel.getStatisticsValue() + "";//数值
            if (!TextUtils.isEmpty(value)) {
                // The value is first turned into text by string concatenation and then passed
                // through StrUtils.replaceZero before display.
                mTvStatisticsValue.setText(StrUtils.replaceZero(value));
            }
            mTvUnitName.setText(infoModel.getUnitName());//单位
            mTvUnitName.setVisibility(View.VISIBLE);
            mTvStatisticsValue.setVisibility(View.VISIBLE);

        }else {
            mTvUnitName.setVisibility(View.GONE);
            mTvStatisticsValue.setVisibility(View.GONE);
        }

        //任务标题
        if (TextUtils.isEmpty(infoModel.getWorkName())) {
            // The task title becomes a tappable link only when present; its click is handled by
            // the tv_work_name case in onClick.
            mTvWorkName.setVisibility(View.GONE);
        }else {
            mTvWorkName.setVisibility(View.VISIBLE);
            mTvWorkName.setOnClickListener(this);
            // Wraps the title in hash marks, for example a title of Reading shows as # Reading #.
            mTvWorkName.setText("# "+infoModel.getWorkName() + " #");//任务标题

        }
        //内容
        if (TextUtils.isEmpty(infoModel.getContent())) {
            mTvContent.setVisibility(View.GONE);
        }else {
            mTvContent.setDesc(infoModel.getContent());//内容
            mTvContent.setVisibility(View.VISIBLE);

        }


        //图片视频适配器
        if (infoModel.getPhotoVideoList() != null && infoModel.getPhotoVideoList().size() > 0) {
            // One photo or video is shown in a single column; two or more use three columns, for
            // example four items fill one row of three and a second row of one.
            int spanCount = 1;//只有一张时单列显示
            if (infoModel.getPhotoVideoList().size() > 1) {
                spanCount = 3;
            }
            // 这个构造函数初始化列数
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this,spanCount);
            gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(gridLayoutManager);

            TaskInfoImageAdapter imageAdapter = new TaskInfoImageAdapter(this);
            mRecyclerView.setAdapter(imageAdapter);
            imageAdapter.initMDatas(infoModel.getPhotoVideoList());
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            mRecyclerView.setVisibility(View.GONE);
        }
        //语音视频附件适配器
        //语音
        ArrayList<FileModel> fileLists = new ArrayList<>();
        // Voice clips, links and plain files share one list in that order, so voice entries always
        // appear first in the attachment list.
        if (infoModel.getVoiceList() != null && infoModel.getVoiceList().size() > 0) {
            fileLists.addAll(infoModel.getVoiceList());
        }
        //链接
        if (infoModel.getLinkList() != null && infoModel.getLinkList().size() > 0) {
            fileLists.addAll(infoModel.getLinkList());
        }
        //普通文件
        if (infoModel.getFileList() != null && infoModel.getFileList().size() > 0) {
            fileLists.addAll(infoModel.getFileList());
        }
        // The attachment adapter is created only when something is attached, so fileAdapter stays
        // null otherwise and the voice callbacks skip it.
        if (fileLists.size() > 0) {
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerViewFile.setLayoutManager(manager);
            //设置固定大小
            mRecyclerViewFile.setHasFixedSize(true);
            fileAdapter = new TaskFileAdapter(this);
            fileAdapter.setOnItemClickListener(this);
            mRecyclerViewFile.setAdapter(fileAdapter);
            if (fileAdapter !=null) {
                fileAdapter.initMDatas(fileLists);
            }
            mRecyclerViewFile.setVisibility(View.VISIBLE);
        }else { //隐藏附件列表
            mRecyclerViewFile.setVisibility(View.GONE);
        }



        //添加点赞老师
        ArrayList<String> goodList = infoModel.getGoodList();
        setGoodLIst(mTvAddGoodTeacher,goodList);
        // Seeds the running count from the server total; later posts and deletes adjust this
        // number instead of counting list rows.
        commnetNum = infoModel.getCommentNum();
        if (infoModel.getCommentNum() >0) {
            mTvComment.setText(infoModel.getCommentNum()+"");//默认评论个数
        }else {
            mTvComment.setText("");
        }
        mTvCommentNum.setVisibility(View.GONE);

        //点赞
        mLlGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field, not the captured model, so after a successful like the flag is
                // 1 and further taps send nothing.
                if (mHomeworkSignModel.getIsGood()==0) {
                    if (null != infoModel) {
                        if (familyTaskPresenter != null) {
                            AddGoodModel goodModel = new AddGoodModel();
                            goodModel.setObjectId(infoModel.getId());
                            goodModel.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
                            goodModel.setObjectSenderId(infoModel.getStudentId());
                            goodModel.setStudentId(infoModel.getStudentId());
                            goodModel.setDynamicType(1);
                            familyTaskPresenter.postAddGood(goodModel);
                        }
                    }
                }
            }
        });

        //点赞列表的查看
        mTvAddGoodTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full list of likers, passing the check-in id and its like count from
                // this model.
                Intent intent = new Intent(FamilyTaskCommentInfoActivity.this,
                        GoodListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("dynamic_id", infoModel.getId());
                intent.putExtra("goodCount", infoModel.getGoodNum());
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        //加载评论
        getCommentLists(false);
    }

    /**
     * 设置点赞列表
     * @param tv
     * @param goodList
     */
    private void setGoodLIst(TextView tv,ArrayList<String> goodList) {
        // Builds a summary of up to three names joined by the Chinese list comma and then the like
        // count, and also sets the like icon to match the model's like flag.
        if (goodList != null && goodList.size() > 0) {
            int size = goodList.size();
            mTvGood.setText(size+"");
            tv.setVisibility(View.VISIBLE);
            StringBuffer showName = new StringBuffer();
            // With five likers A to E the text is A、B、C等5人觉得赞; with two likers it is A、B2人觉得赞 with
            // no separator before the number.
            if (goodList.size() > 3) {
                for (int i = 0;i<3;i++) {
                    showName.append(goodList.get(i));
                    if (i!=2) {
                        showName.append("、");
                    }
                }
            }else {
                for (int i = 0;i<goodList.size();i++) {
                    showName.append(goodList.get(i));
                    if (i!=goodList.size()-1) {
                        showName.append("、");
                    }
                }
            }

            if (goodList.size() > 3) {
                tv.setText(showName+"等"+goodList.size()+"人觉得赞");
            }else {
                tv.setText(showName.toString()+goodList.size()+"人觉得赞");
            }

        }else {
            // 点赞列表隐藏
            tv.setVisibility(View.INVISIBLE);
        }

        //是否点赞
        if (mHomeworkSignModel.getIsGood() == 1 ) {
            // Depends on mHomeworkSignModel being set, which setContentData and the like callback
            // both do before calling here.
            mImgGood.setImageResource(R.drawable.icon_notice_good_check);
        }else {
            mImgGood.setImageResource(R.drawable.icon_notice_good_un_check);
        }
        // Makes the comment box, the media list and the comment bar visible on every call,
        // whatever the like count.
        mReCommentBox.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mLlCommentBar.setVisibility(View.VISIBLE);

    }

    /**
     * 加载评论列表数据
     *
     * @param models
     * @param isRefreshData true 代表加载更多数据 false 代表刷新数据
     */
    private void initCommentList(ArrayList<CommentModel> models, boolean isRefreshData) {

        // The displayed count is the server total held in commnetNum; loading pages does not
        // change it.


        if (commnetNum >0) {
            // The label is repainted from commnetNum on every page; zero shows an empty label
            // rather than 0.
            mTvComment.setText(commnetNum+"");
        }else {
            mTvComment.setText("");
        }

        // A load-more result ends the footer animation here as well as in closeRefresh.
        if (mSmartLayout != null && mSmartLayout.isLoading()) {
            mSmartLayout.finishLoadmore();
        }

        // The name is misleading: true means a load-more page, which is appended. false means a
        // first page, which replaces the list. mCommentModels accumulates across pages, and the
        // adapter, which holds the earlier pages, is handed only the new one.
        if (isRefreshData) {//加载列表数据
            // Appended pages go into the mirror as well, so the next cursor comes from the newest
            // page.
            if (null != models && models.size() > 0) {
                mCommentModels.addAll(models);
            }
            if (commentAdapter != null) {
                commentAdapter.addDataModel(models);
            }

        } else {//刷新数据

            // On a refresh with results the mirror is rebuilt and load-more is enabled again.
            if (null != models && models.size() > 0) {
                mCommentModels.clear();
                mCommentModels.addAll(models);
                tvEmpty.setVisibility(View.GONE);
                if (mSmartLayout != null) {
                    mSmartLayout.setEnableLoadmore(true);
                }
                if (commentAdapter != null) {
                    commentAdapter.initMDatas(mCommentModels);
                }
            }else {
                // An empty or null first page only shows the empty hint; the mirror and adapter
                // keep whatever they held before.
                tvEmpty.setVisibility(View.VISIBLE);
            }
        }

        // A null page leaves isOver unchanged; an empty page or one shorter than ONE_PAGER_NUM
        // marks the end.
        if(null != models){
            if(models.size() > 0){
                if(models.size() < ONE_PAGER_NUM){
                    isOver = true;
                }else{
                    isOver = false;
                }
            }else{
                isOver = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_send://发表评论
                // The keyboard is closed before checking the text, so even an empty send hides it
                // and then shows the prompt toast.
                String editSend = mEditNoticeContent.getText().toString();
                KeyBoardUtils.closeKeybord(mEditNoticeContent, this);
                if (!TextUtils.isEmpty(editSend)) {
                    AddCommentModel commentData = new AddCommentModel();
                    // A fresh random UUID is generated for every comment sent.
                    commentData.setCommentId(UUID.randomUUID().toString());
                    commentData.setContent(editSend);
                    commentData.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
                    commentData.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
                    commentData.setObjectId(taskId);
                    commentData.setObjectSenderId(mHomeworkSignModel.getStudentId());
                    commentData.setDynamicType(17);//任务家庭评论

                    // The reply fields are filled from state left by the last comment tap, for
                    // example replying to child C under top-level P sends parent P and reply C.
                    if (commentModel != null) {
                        if (commentPush == 1) {
                            commentData.setParentId(parentId);
                            commentData.setReplyId("");
                        } else if (commentPush == 2) {
                            // For a child reply parentId holds the top-level comment id, passed in
                            // by the child click handler.
                            commentData.setParentId(parentId);
                            commentData.setReplyId(commentModel.getCommentId());
                        }
                    } else {
                        // With no selected comment the mode falls back to 0 and both parent and
                        // reply ids are empty, making a top-level comment.
                        commentPush = 0;
                        commentData.setParentId("");
                        commentData.setReplyId("");
                    }
                    if (familyTaskPresenter != null) {
                        familyTaskPresenter.postAddComment(commentData);
                        // The reply target is cleared only when a request was actually sent, so
                        // the next text defaults to a top-level comment.
                        commentModel = null;
                    }
                    mEditNoticeContent.setText("");
                    mEditNoticeContent.setHint("  写评论");
                } else {
                    ToastUtils.shortToastMessage(BaseApplication.getContext(), "请输入评论内容");
                }
                break;
            case R.id.ll_edit:
                // The edit and sort menus share one field, so tapping either button while a menu
                // is open just closes it without opening another.
                if (menuPopWindow != null && menuPopWindow.isShowing()) {
                    menuPopWindow.dismiss();
                    return;
                }
                // A menu with a single delete entry; any tap on it goes to delTaskSign, which asks
                // for confirmation.
                menuPopWindow = new MenuPopWindow(this,
                        this, new ItemClickListener<String>() {
                    @Override
                    public void itemClick(String bean) {
                        menuPopWindow.dismiss();
                        delTaskSign();//删除签到
                    }
                }, DisplayUtils.dp2px(this, 90), DisplayUtils
                        .dp2px(this,190), "删除");
                menuPopWindow.showNougatApp(v, v, 30);
                break;
            case R.id.tv_sort:
                if (menuPopWindow != null && menuPopWindow.isShowing()) {
                    menuPopWindow.dismiss();
                    return;
                }
                menuPopWindow = new MenuPopWindow(this,
                        this, new ItemClickListener<String>() {
                    @Override
                    public void itemClick(String bean) {
                        menuPopWindow.dismiss();
                        // The tapped label string is passed on, and orderTypePost maps it back to
                        // a sort code.
                        orderTypePost(bean);
                    }
                }, DisplayUtils.dp2px(this, 90), DisplayUtils
                        .dp2px(this,190), "热门排序", "时间正序", "时间倒序","只看作者","只看自己");
                menuPopWindow.showNougatApp(v, v, 30);
                break;
            // Coming from the task detail screen, that screen is already below this one, so an
            // event asks it to scroll to the top and this screen closes instead of opening a
            // second copy.
            case R.id.tv_work_name://点击跳到任务详情  从任务详情过来的 发送事件中心通信 直接关闭
                if (isFormTaskInfo) {
                    EventBusModel model = new EventBusModel();
                    model.setType(E_Eventbus_Type.点击回到详情顶部.ordinal());
                    EventBus.getDefault().post(model);
                    finish();
                }else { //跳任务详情
                    // Otherwise the task detail screen is opened for the check-in's work id.
                    Intent intentWork = new Intent(this,FamilyTaskInfoActivity.class);
                    intentWork.putExtra(FamilyTaskInfoActivity.WORK_ID,mHomeworkSignModel.getWorkId());
                    intentWork.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intentWork);
                }
                break;
            default:
                break;

        }
    }

    /**
     * 删除签到
     */
    private void delTaskSign() {
        // signModelId is set only after the detail has loaded, so a tap before that does nothing.
        if(TextUtils.isEmpty(signModelId)){
            return;
        }
        new MyAlertDialog().showAlertDialog(this,"提示：", "确认删除签到信息?", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(null != familyTaskPresenter){
                    // The result comes back through postDelHomework, which shows a toast and
                    // closes the screen on success.
                    familyTaskPresenter.postDelHomework(signModelId);
                }
            }
        }).show();
    }


    /**
     * 更新排序：0 热门排序、1 时间正序、2 时间倒序、3 只看作者、4 只看自己
     * @param type
     */
    private void orderTypePost(String type) {
        // Labels map to codes 0 热门, 1 正序, 2 倒序, 3 作者, 4 自己; an unknown label leaves index at -1
        // and orderType unchanged.
        int index = -1;
        switch (type) {
            case "时间正序":
                index = 1;
                break;
            case "时间倒序":
                index = 2;
                break;
           case "热门排序":
                index = 0;
                break;
            case "只看作者":
                index =3;
                break;
            case "只看自己":
                index =4;
                break;
        }
        switch (index) {
            case 1:
                orderType = 1;
                break;
            case 2:
                orderType = 2;
                break;
            case 0:
                orderType = 0;
                break;
            case 3:
                orderType = 3;
                break;
            case 4:
                orderType = 4;
                break;
        }
        // The label and a reload happen even when the label matched no case, so the list reloads
        // in the previous order.
        mTvSort.setText(type);
        if (commentAdapter != null) {
            // Clears the rows first so old entries do not remain on screen while the newly sorted
            // first page loads.
            commentAdapter.deleteMDatas();
        }
        getCommentLists(false);
    }



    @Override
    public void commentItemGood(String commentModel) {//评论的点赞
        // The parameter is a comment id despite its name; an empty id sends nothing.
        if (!TextUtils.isEmpty(commentModel)) {
            if (familyTaskPresenter != null) {
                familyTaskPresenter.postSetCommentGood(commentModel, GlobalVariable.getGlobalVariable().getCurrentUserId());
            }
        }

    }



    private void setEidtFocus() {
        // Makes the input editable and focused so the keyboard that follows types into it.
        mEditNoticeContent.setEnabled(true);
        mEditNoticeContent.setFocusable(true);
        mEditNoticeContent.setFocusableInTouchMode(true);
        mEditNoticeContent.requestFocus();

    }

    @Override
    public void commentItemClick(View view, CommentModel commentModel, @IntRange(from = 0, to = 1) int type) { // 点击评论列表
        // A tap on a top-level comment records it as the reply target in mode 1, with the
        // comment's own id as the parent.
        if (commentModel == null) {
            return;
        }
        this.commentModel = commentModel;
        this.parentId = commentModel.getCommentId();
        this.commentPush = 1;
        this.commentHint = "回复" + commentModel.getSenderName();
        // Type 1 opens the action popup; type 0 goes straight to replying with the keyboard open.
        if (type == 1) {  //  0   1
            lintPopComment(view, commentModel, "", parentId);
        } else {
            mEditNoticeContent.setHint(commentHint);
            setEidtFocus();
            KeyBoardUtils.openKeybord(mEditNoticeContent, this);
            mLlCommentBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 子评论的点击
     * @param view
     * @param commentModel
     * @param parentId
     * @param type
     */
    @Override
    public void commentItemClick(View view, CommentModel commentModel, String parentId, @IntRange(from = 0, to = 1) int type) { // 0 1
        if (commentModel == null) {
            return;
        }
        this.commentModel = commentModel;
        // For a child comment the parent is the top-level id supplied by the adapter and the reply
        // target is the child itself, mode 2.
        this.parentId = parentId;
        String replayId = commentModel.getCommentId();
        commentPush = 2;
        commentHint = "回复" + commentModel.getSenderName();
        // The popup gets the parent and child ids so that a delete from it removes the child under
        // its parent.
        if (type == 1) {//  0   1
            lintPopComment(view, commentModel, parentId, replayId);
        } else {
            mEditNoticeContent.setHint(commentHint);
            setEidtFocus();
            KeyBoardUtils.openKeybord(mEditNoticeContent, this);
            mLlCommentBar.setVisibility(View.VISIBLE);
        }
    }




    /**
     * 查看更多的点击
     * @param id
     */
    @Override
    public void commentSeeMore(String id) {
        // Opens the single-comment detail screen for the comment whose replies were cut short in
        // the list.
        seeCommentInfo(id);//跳转评论详情Activity
    }

    private void lintPopComment(View view, final CommentModel model, final String parentId, final String repayId) {
        //is_manger 1 可以删除
        int isDel = model.getIsManage(); //1:可编辑 0：不可编辑
        // Delete is offered only when the comment's manage flag is 1; the popup is widened from
        // 200 to 273 dp to fit the fourth option.
        String texts[] = null;
        if (isDel == 1) {
            texts = new String[]{"回复", "查看", "复制", "删除"};
        } else {
            texts = new String[]{"回复", "查看", "复制"};
        }

        // Each label is mapped to an action code, so the labels here must match the option strings
        // above exactly.
        commentPopWindow = new NoticeDynamicCommentPopWindow(this, new ItemClickListener<String>() {
            @Override
            public void itemClick(String str) {
                commentPopWindow.dismiss();
                int clickType = -1;
                if ("回复".equals(str)) {//回复
                    clickType = 0;
                } else if ("查看".equals(str)) {//查看
                    clickType = 1;
                } else if ("复制".equals(str)) { //复制
                    clickType = 2;
                } else if ("删除".equals(str)) {  //删除
                    clickType = 3;
                }
                switch (clickType) {
                    case 0:
                         //弹出键盘 重置焦点
                        mEditNoticeContent.setHint(commentHint);
                        KeyBoardUtils.openKeybord(mEditNoticeContent, FamilyTaskCommentInfoActivity.this);
                        setEidtFocus();
                        break;
                    case 1:
                        seeCommentInfo(model.getCommentId());
                        break;
                    case 2:
                        ClipboardManager cmb = (ClipboardManager) FamilyTaskCommentInfoActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the text of the comment stored in the field, which the click
                        // handlers set to this same comment just before the popup was shown.
                        cmb.setPrimaryClip(ClipData.newPlainText("str", commentModel.getContent()));
                        BaseApplication.showStringMsgToast("内容已复制到剪切板");
                        break;
                    case 3:
                        // The id arguments are passed in swapped order: for a top-level comment
                        // this is delComment(own id, empty parent), for a child it is
                        // delComment(child id, parent id).
                        delComment(repayId, parentId);
                        break;
                }
            }
        }, DisplayUtils.dp2px(this, isDel == 1 ? 273 : 200), DisplayUtils.dp2px(this, 50), texts);
        commentPopWindow.showNougatApp(view, view, 0);
    }




    /**
     * 删除
     *
     * @param commentId
     */
    private void delComment(final String commentId, final String parentId) {
        // Deletes only after confirmation; the adapter row is removed later, in the postDelComment
        // callback.
        new MyAlertDialog().showAlertDialog(this,"提示:", "是否删除该评论？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (familyTaskPresenter != null) {
                    familyTaskPresenter.postDelComment(commentId,parentId,
                            GlobalVariable.getGlobalVariable().getCurrentUserId());
                    // Clears the reply target so a deleted comment cannot be replied to
                    // afterwards.
                    commentModel = null;
                }
            }
        }).show();
    }



    /**
     * 查看评论详情
     * @param commentId 评论id
     */
    private void seeCommentInfo(String commentId){
        // An empty id opens nothing.
        if(TextUtils.isEmpty(commentId)){
            return;
        }
        // The task id goes in as the notice id and the check-in author's student id as the sender,
        // empty when the detail has not loaded.
        this.startActivity(new Intent(this, NoticeDynamicCommentDetailsActivity.class).
                putExtra("COMMENT_ID", commentId).putExtra("NOTICE_ID", taskId)
                .putExtra("SENDER_ID",mHomeworkSignModel!=null ? mHomeworkSignModel.getStudentId()
                        : ""));
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {//上拉加载
        // Once the last page has been seen, the footer is closed right away and a toast is shown
        // instead of making a request.
        if (isOver) {
            closeRefresh();
            BaseApplication.showStringMsgToast("已经全部加载完成");
        } else {
            getCommentLists(true);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {//下拉刷新
        // A pull refresh reloads the check-in itself; its callback then reloads the first comment
        // page through setContentData.
        getData();//重新加载详情与评论
    }

    private void closeRefresh() {
        // Ends whichever of the header refresh or footer load-more is running, so every callback
        // can call it without knowing which started the request.
        if (mSmartLayout != null) {
            if (mSmartLayout.isRefreshing()) {
                mSmartLayout.finishRefresh();
            }
            if (mSmartLayout.isLoading()) {
                mSmartLayout.finishLoadmore();
            }
        }
    }

    /**
     * 点击文件适配器条目
     * @param fileModel
     */
    @Override
    public void itemFileClickCallBack(FileModel fileModel) {
        clickFileModel(fileModel);

    }

    /**
     * Links open in the in-app web view; every other attachment with a path is downloaded and
     * opened through OpenFileUtils.
     */
    private void clickFileModel(FileModel fileModel){
        if(null == fileModel){
            return;
        }
        //链接跳转到网页查看

        if(fileModel.getFileType() == 2){
            // A file type of 2 is treated as a link, so the file path is used as the URL and the
            // file name as the page title.
            String path = fileModel.getFilePath();//链接
            String title = fileModel.getFileName();
            Intent intent = new Intent(this, LinkWebActivity.class);
            intent.putExtra(LinkWebActivity.LINK_HTML_URL,path);
            intent.putExtra(LinkWebActivity.LINK_TITLE,title);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            return;
        }

        // The size is sent as text; an attachment with no path is ignored.
        String path = fileModel.getFilePath();
        String size = "" + fileModel.getFileSize();
        if(TextUtils.isEmpty(path)){
            return;
        }
        String fileName = fileModel.getFileName();
        // The local output name is derived from the attachment's file name by OpenFileUtils.
        OpenFileUtils.downloadAccessoryFile(this,path,fileName,size,OpenFileUtils.getOutputFileName(fileName));
    }
    @Override
    public void onPause() {
        // Stops playback when the screen leaves the foreground; the player is kept for reuse.
        super.onPause();
        //停止音频播放
        if (itemVoicePlay != null) {
            itemVoicePlay.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops playback and drops the player so a later screen starts with a new one.
        super.onDestroy();
        //停止音频播放
        if (itemVoicePlay != null) {
            itemVoicePlay.stop();
            itemVoicePlay = null;
        }
    }

    @Override
    public void voiceItemPlayCallBack(String fileId, FileModel fileModel) {
        if(null == fileModel){
            return;
        }
        // One player is created lazily and reused; each tap points it at the tapped clip and its
        // play state before calling voicePlay.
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
        //点击播放语音
        itemVoicePlay.voicePlay();
    }


    @Override
    public void startVoicePlay(final String fileId) {
        // Player callbacks are forwarded to the attachment adapter so the matching row shows its
        // playing or stopped state; without attachments the adapter is null and nothing happens.
        if (fileAdapter != null) {
            fileAdapter.startAccessoryVoicePlay(fileId);
        }
    }

    @Override
    public void stopVoicePlay(final String fileId) {
        if (fileAdapter != null) {
            fileAdapter.stopAccessoryVoicePlay(fileId);
        }
    }

    /**
     * Clearing all play states is left empty, so rows are updated only through the start and stop
     * callbacks.
     */
    @Override
    public void clearAllVoicePlay() {
        //没实现
    }
}
