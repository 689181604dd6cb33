/*
 * Shows one notice with its author, text, photo and video grid, voice, link and file attachments,
 * like summary and a paged comment list, and lets the user like it, comment, reply and change the
 * comment sort. onCreate builds the views, then creates two presenters whose anonymous view
 * callbacks feed results back. One loads the notice into initNotice; the other handles likes,
 * posting, comment pages, comment likes and deletions. The fields commentModel, parentId and
 * commentPush hold the reply target picked by a comment tap, and the send button reads them.
 * Deletions made on another screen arrive through EventBus and update the same comment adapter.
 */
package growing.notice;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.eldevio.common.ItemClickListener;
import com.eldevio.common.utils.ClickUtils;
import com.eldevio.common.utils.DisplayUtils;
import growing.common.KeyBoardUtils;
import growing.common.ScreenUtils;
import com.eldevio.common.utils.ToastUtils;
import com.eldevio.common.widget.MenuPopWindow;
import growing.myview.MyAlertDialog;
import com.eldevio.common.widget.img.ImageViewFillet;
import com.eldevio.medialibrary.ItemVoicePlay;
import com.eldevio.speech.recognition.SoftKeyBoardListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.greenrobot.event.EventBus;

import growing.base.BaseAppCompatActivity;
import growing.common.BaseApplication;
import growing.common.EventData;
import growing.common.GlobalVariable;
import growing.common.OpenFileUtils;
import growing.common.browse.PhotoView;
import growing.home.GoodListActivity;
import growing.model.AddGoodModel;
import growing.model.DynamicChangeModel;
import growing.model.MyPhotoModel;
import growing.more.LinkWebActivity;
import growing.notice.adapter.AccessoryFileAdapter;
import growing.notice.adapter.NoticeDynamicChildCommentAdapter;
import growing.notice.adapter.NoticeDynamicCommentAdapter;
import growing.notice.adapter.NoticeDynamicFileAdapter;
import growing.notice.mvp.model.AccessoryFileModel;
import growing.notice.mvp.model.AddCommentModel;
import growing.notice.mvp.model.CommentModel;
import growing.notice.mvp.model.NoticeModel;
import growing.notice.mvp.presenter.ICommentPresenter;
import growing.notice.mvp.presenter.INoticeDynamicPresenter;
import growing.notice.mvp.presenter.NoticeDynamicPresenter;
import growing.notice.mvp.view.NoticeDynamicView;
import growing.notice.widget.NoticeDynamicCommentPopWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 通知动态详情 页面
 *
 */
public class NoticeDynamicDetailActivity extends BaseAppCompatActivity
        implements View.OnClickListener,
        NoticeDynamicFileAdapter.OnItemClickListener,
        AccessoryFileAdapter.OnItemClickListener,
        NoticeDynamicCommentAdapter.OnCommentItemListener,
        NoticeDynamicChildCommentAdapter.OnChildCommentItemListener,
        NoticeDynamicCommentAdapter.OnCommentSeeMoreListener,
        ItemVoicePlay.onItemVoicePlayListener {
    /**
     * Extra key for the notice id; initData returns without loading anything when it is missing or
     * empty.
     */
    public final static String NOTICE_ID = "NOTICE_ID";
    /**
     * Extra key for the source type: 1 loads a growing notice, and any other value, including the
     * default 0 when the extra is absent, loads a single notice.
     */
    public final static String FROM_TYPE = "FROM_TYPE";

    private RelativeLayout mReReturn;
    private TextView mTvTitle;
    private ImageViewFillet mImgAuthorHead;
    private TextView mTvAuthorName;
    private TextView mTvRemark;
    private TextView mTvHaveAccess;
    private TextView mTvNoticeTitle;
    private TextView mTvNoticeIntro;
    private RecyclerView mRecyclerViewNoticeFile;
    private RecyclerView mRecyclerViewNoticeAccessory;
    private ImageView mImgGood;
    private TextView mTvAddGoodTeacher;
    private LinearLayout mLlChildLookUser;
    private TextView mTvUserLook;
    private RelativeLayout mReUserLook;
    private LinearLayout mLlGoodBox;
    private TextView mTvSort;
    private RelativeLayout mReCommentBox;
    private RecyclerView mRecyclerView;
    private EditText mEditNoticeContent;
    private TextView mTvComment;
    private TextView mTvGood;
    private LinearLayout mLlCommentBox;
    private ImageView mImgSend;
    private LinearLayout mLlCommentBar;
    private SmartRefreshLayout mSmartLayout;

    /**
     * Recreated on every tap of the sort label; a tap while it is showing only dismisses it.
     */
    private MenuPopWindow menuPopWindow;
    /**
     * Null until a loaded notice has at least one voice, link or file item, so the voice start and
     * stop callbacks check it before use; it is replaced on every notice load.
     */
    private AccessoryFileAdapter accessoryFileAdapter;
    /**
     * Built once in initView and kept for the activity's life; refreshes, sort changes and
     * deletions all change this same adapter.
     */
    private NoticeDynamicCommentAdapter commentAdapter;
    private NoticeDynamicCommentPopWindow commentPopWindow;
    /**
     * Set by initData and sent with every comment request, and passed on to the comment details
     * screen.
     */
    private String noticeId;

    /**
     * Comment the user tapped to reply to; null means the next send posts a top-level comment. It
     * is cleared after a send, a view, a copy or a confirmed delete.
     */
    private CommentModel commentModel;
    /**
     * "回复" plus the tapped sender's name; used as the input hint when a tap or the menu's reply
     * item opens the keyboard.
     */
    private String commentHint;

    /**
     * 提交评论时的类型 0 普通评论 1：二级评论 2：三级评论
     */
    private int commentPush = 0;
    /**
     * Top-level comment id sent as the parent of a reply: for a tap on a top-level comment it is
     * that comment's own id, for a tap on a child comment it is the id the adapter passes.
     */
    private String parentId;
    /**
     * Taken from the notice's isManage flag; it only decides whether the read count text is filled
     * in.
     */
    private boolean isManage;
    /**
     * Sort code sent as a string to the comment list API; it starts at 2, the code the menu's
     * "时间倒序" item maps to, matching the initial label set in initView.
     */
    private int orderType = 2;
    /**
     * 详情的来源 1：获取成长通知 其他：获取单条通知
     */
    private int fromType;
    private RelativeLayout mReNoSourceHint;
    /**
     * 播放语音工具类
     */
    private ItemVoicePlay itemVoicePlay;

    /**
     * Both presenters are NoticeDynamicPresenter instances with different view callbacks: this one
     * serves only notice loading, iCommentPresenter serves likes, comment posting, paging, comment
     * likes and deletes.
     */
    private INoticeDynamicPresenter iNoticeDynamicPresenter;
    private ICommentPresenter iCommentPresenter;

    /**
     * Latest loaded notice; null until the first load returns data, so like handling and the like
     * list screen check it first.
     */
    private NoticeModel noticeModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy; it lets onEventMainThread
        // receive deletions.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_notice_dynamic_detail);
        // The order matters: initView must run before the callbacks can touch views, and
        // initApiCallBack must come before initData because initData returns early while the
        // presenter is null.
        initView();
        initApiCallBack();
        initData();
    }

    /**
     * eventBus 回调 当前页面删除评论
     *
     * @param noticeMoel 回调的数据model
     */
    public void onEventMainThread(EventNoticeMoel noticeMoel) {
        // The event carries the ids of a comment deleted on another screen; it is handled as a
        // successful delete of that child under that parent.
        if (noticeMoel == null) {
            return;
        }
        if (commentAdapter != null) {
            lintDelComment(true, noticeMoel.getChildCommentId(), noticeMoel.getSuperCommentId());
        }
    }

    private void initData() {
        // Called from onCreate and again on every pull to refresh; the notice callback initNotice
        // then reloads the first comment page.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fromType = bundle.getInt(FROM_TYPE, 0);
            noticeId = bundle.getString(NOTICE_ID, "");
            // An empty id stops here, so the refresh spinner is never finished by initNotice.
            if (TextUtils.isEmpty(noticeId)) {
                return;
            }
            if (this.iNoticeDynamicPresenter == null) {
                return;
            }
            // Both branches pass the current user id; the answer comes back through
            // getGrowingNotice or getSingleNotice, and both go to initNotice.
            if (fromType == 1) {
                //成长通知
                this.iNoticeDynamicPresenter.getGrowingNotice(noticeId, GlobalVariable.getGlobalVariable().getCurrentUserId());
            } else {
                //单条通知 (默认)
                this.iNoticeDynamicPresenter.getSingleNotice(noticeId, GlobalVariable.getGlobalVariable().getCurrentUserId());
            }
        }
    }

    private void initApiCallBack() {
        //通知动态详情回调
        iNoticeDynamicPresenter = new NoticeDynamicPresenter(this, new NoticeDynamicView() {
            @Override
            public void getSingleNotice(NoticeModel noticeModel) {
                initNotice(noticeModel);
            }

            @Override
            public void getGrowingNotice(NoticeModel noticeModel) {
                initNotice(noticeModel);
            }
        });
        //评论的回调
        iCommentPresenter = new NoticeDynamicPresenter(this, new NoticeDynamicView() {
            @Override
            public void postAddGood(boolean result, String reviewsId) {
                //点赞
                if (!result) {
                    // A failed like leaves the model and the views unchanged.
                    return;
                }
                //点赞成功
                EventBus.getDefault().post(new EventData(reviewsId, "TYPE_NOTICE_GOOD_CHANGE"));
                // The change event has already gone out at this point, even when no notice is
                // loaded and nothing below runs.
                if (NoticeDynamicDetailActivity.this.noticeModel == null) {
                    return;
                }

                // The model is updated locally instead of reloading the notice: isGood becomes 1
                // and the count goes up by one, e.g. 5 becomes 6.
                NoticeDynamicDetailActivity.this.noticeModel.setIsGood(1);
                NoticeDynamicDetailActivity.this.noticeModel.setGoodNum(NoticeDynamicDetailActivity.this.noticeModel.getGoodNum() + 1);
                //拼接点赞的人
                List<String> goodData = NoticeDynamicDetailActivity.this.noticeModel.getGoodList();
                //更新数据
                if (goodData != null) {
                    if (goodData.size() > 0) {
                        // If the list already has names, the current user's name goes in front
                        // (changeGood puts the separator between names). If it is empty, the name is added alone.
                        goodData.add(0, GlobalVariable.getGlobalVariable().getCurrentRelationName());
                    } else {
                        goodData.add(GlobalVariable.getGlobalVariable().getCurrentRelationName());
                    }
                } else {
                    // With no list on the model, a new list holding only the current user's name
                    // is created and set on the model so changeGood can read it.
                    goodData = new ArrayList<>();
                    goodData.add(GlobalVariable.getGlobalVariable().getCurrentRelationName());
                    NoticeDynamicDetailActivity.this.noticeModel.setGoodList(goodData);
                }
                //重新显示数据、刷新列表
                changeGood(NoticeDynamicDetailActivity.this.noticeModel);
                // Type 2 marks a like; the object id, new count and the same name list let other
                // screens update their copy of this notice.
                DynamicChangeModel dynamicChangeModel = new DynamicChangeModel();
                //2 点赞
                dynamicChangeModel.setType(2);
                dynamicChangeModel.setObjectId(reviewsId);
                dynamicChangeModel.setPraiseCount(NoticeDynamicDetailActivity.this.noticeModel.getGoodNum());
                //点赞用户列表
                dynamicChangeModel.setUserNameList((ArrayList<String>) goodData);
                EventBus.getDefault().post(dynamicChangeModel);
            }

            @Override
            public void postAddComment(boolean success) {
                //添加评论
                if (success && NoticeDynamicDetailActivity.this.commentAdapter != null) {
                    //发送评论成功、刷新列表(调用获取评论列表 的api接口)
                    //评论数据的回显
                    int loadNum = 0;
                    // Rebuilds the list from the start instead of appending: the request asks for
                    // as many top-level comments as are shown, plus one for a new top-level
                    // comment. E.g. 20 shown and commentPush 0 asks for 21; a reply with
                    // commentPush 1 or 2 asks for 20, since top-level count is unchanged.
                    ArrayList<CommentModel> mDatas = NoticeDynamicDetailActivity.this.commentAdapter.getMds();
                    if (mDatas != null && mDatas.size() > 0) {
                        loadNum = mDatas.size();
                    }
                    if (commentPush == 0) {
                        loadNum++;
                    }
                    // commentPush is read here when the result arrives, not when the send was
                    // made; the empty last id and false load mode mean a fresh first page.
                    NoticeDynamicDetailActivity.this.iCommentPresenter.getCommentList(noticeId, GlobalVariable.getGlobalVariable().getCurrentUserId(), orderType + "", "", loadNum + "", false);
                }
            }

            @Override
            public void getCommentList(ArrayList<CommentModel> commentModelList, boolean isLoadMode) {
                //获取评论列表
                initCommentList(commentModelList, isLoadMode);
            }

            /**
             * 删除评论的回调
             * @param isSuccess 是否删除成功
             */
            @Override
            public void postDelComment(boolean isSuccess, String commentId, String parentId) {
                //删除评论后的数据处理
                lintDelComment(isSuccess, commentId, parentId);
            }

            /**
             * 点赞
             * @param result 是否点赞成功
             * @param reviewsId 被点赞的那条评论id
             */
            @Override
            public void postSetCommentGood(boolean result, String reviewsId) {
                //点赞（更新评论列表）
                if (result && NoticeDynamicDetailActivity.this.commentAdapter != null) {
                    // Only the row with this id is updated in the adapter; the list is not
                    // reloaded.
                    NoticeDynamicDetailActivity.this.commentAdapter.lintItemGood(reviewsId);
                }
            }
        });
    }

    /**
     * 删除评论的数据处理
     *
     * @param isSuccess 调用的接口是否成功
     * @param commentId 当前评论id
     * @param parentId 父id
     */
    private void lintDelComment(boolean isSuccess, String commentId, String parentId) {
        // Used both by the delete callback and by the EventBus deletion event.
        if (!isSuccess) {
            return;
        }
        if (commentAdapter == null) {
            return;
        }
        //删除评论成功
        commentAdapter.delItemComment(commentId, parentId);
        //如果删除后 评论列表为空 显示无数据图文
        ArrayList<CommentModel> mDates = commentAdapter.getMds();
        // The hint is only shown here, never hidden; the next non-empty first page hides it again
        // in initCommentList.
        if (mDates == null || mDates.size() == 0) {
            mReNoSourceHint.setVisibility(View.VISIBLE);
        }
    }

    private void initCommentList(ArrayList<CommentModel> commentModelList, boolean isLoadMode) {
        //显示评论列表
        if (mSmartLayout != null && mSmartLayout.isLoading()) {
            // The load-more spinner is stopped whether this page came from load more or not.
            mSmartLayout.finishLoadmore();
        }
        if (commentAdapter != null) {
            if (isLoadMode) {
                // A load-more page is appended as it comes; an empty or null page is passed to the
                // adapter and the hint stays as it was.
                commentAdapter.addDataModel(commentModelList);
            } else {
                //没有数据
                if (commentModelList == null || commentModelList.size() <= 0) {
                    // An empty first page returns before initMDatas, so the adapter keeps its old
                    // rows; orderTypePost clears the adapter first so a sort change with no
                    // results shows an empty list.
                    mReNoSourceHint.setVisibility(View.VISIBLE);
                    return;
                }
                mReNoSourceHint.setVisibility(View.GONE);
                if (mSmartLayout != null) {
                    // Load more is switched on only after the first non-empty page; initView
                    // starts with it off.
                    mSmartLayout.setEnableLoadmore(true);
                }
                commentAdapter.initMDatas(commentModelList);
            }
        }
    }

    private void initNotice(NoticeModel data) {
        //通知动态详情的回调数据
        if (mSmartLayout != null && mSmartLayout.isRefreshing()) {
            // The refresh spinner is stopped before the null check so a failed load still ends the
            // pull.
            mSmartLayout.finishRefresh();
        }
        if (data == null) {
            return;
        }
        this.noticeModel = data;
        isManage = data.getIsManage() == 1;
        //显示数据
        //头像
        ImageLoader.getInstance().displayImage(data.getSenderPhoto(), mImgAuthorHead);
        //名称
        mTvAuthorName.setText(!TextUtils.isEmpty(data.getSenderName()) ? data.getSenderName() : "");
        //发布信息（时间 + 备注）
        String releaseInfo = data.getShowTime() + " " + data.getRemark();
        mTvRemark.setText(releaseInfo);
        //阅读次数
        if (isManage) {
            //管理
            mTvHaveAccess.setText(data.getViewCount() + "人已阅读");
        }
        //标题
        mTvNoticeTitle.setVisibility(TextUtils.isEmpty(data.getTitle()) ? View.GONE : View.VISIBLE);
        mTvNoticeTitle.setText(!TextUtils.isEmpty(data.getTitle()) ? data.getTitle() : "");
        //介绍内容
        mTvNoticeIntro.setVisibility(TextUtils.isEmpty(data.getContent()) ? View.GONE : View.VISIBLE);
        mTvNoticeIntro.setText(!TextUtils.isEmpty(data.getContent()) ? data.getContent() : "");
        //文件（视频、照片）
        ArrayList<AccessoryFileModel> photoVideoData = (ArrayList<AccessoryFileModel>) data.getPhotoVideoList();
        if (photoVideoData != null && photoVideoData.size() > 0) {
            //有视频、图片
            mRecyclerViewNoticeFile.setVisibility(View.VISIBLE);
            mRecyclerViewNoticeFile.setHasFixedSize(true);
            mRecyclerViewNoticeFile.setLayoutManager(new GridLayoutManager(this, 3));
            // Each grid cell gets a third of the screen width less 30 dp: on a 1080 px screen
            // where 30 dp is 90 px, each cell is (1080 - 90) / 3 = 330 px.
            int itemImgMargins = DisplayUtils.dp2px(this, 30);
            int screenWidth = ScreenUtils.getScreenWidth(this);
            NoticeDynamicFileAdapter noticeDynamicFileAdapter = new NoticeDynamicFileAdapter(this, photoVideoData, ((screenWidth) - itemImgMargins) / 3);
            noticeDynamicFileAdapter.setOnItemClickListener(this);
            noticeDynamicFileAdapter.setPhotoVideoShowAll(true);
            mRecyclerViewNoticeFile.setAdapter(noticeDynamicFileAdapter);
        } else {
            //无视频、图片
            mRecyclerViewNoticeFile.setVisibility(View.GONE);
        }
        //附件(语音、链接、文件)
        ArrayList<AccessoryFileModel> mDatas = new ArrayList<>();
        List<AccessoryFileModel> voiceData = data.getVoiceList();
        if (voiceData != null && voiceData.size() > 0) {
            mDatas.addAll(voiceData);
        }
        List<AccessoryFileModel> linkData = data.getLinkList();
        if (linkData != null && linkData.size() > 0) {
            mDatas.addAll(linkData);
        }
        List<AccessoryFileModel> fileData = data.getFileList();
        if (fileData != null && fileData.size() > 0) {
            mDatas.addAll(fileData);
        }
        if (mDatas.size() > 0) {
            mRecyclerViewNoticeAccessory.setVisibility(View.VISIBLE);
            mRecyclerViewNoticeAccessory.setHasFixedSize(true);
            mRecyclerViewNoticeAccessory.setLayoutManager(new LinearLayoutManager(this));
            accessoryFileAdapter = new AccessoryFileAdapter(this, mDatas);
            accessoryFileAdapter.setOnItemClickListener(this);
            mRecyclerViewNoticeAccessory.setAdapter(accessoryFileAdapter);
        } else {
            mRecyclerViewNoticeAccessory.setVisibility(View.GONE);
        }
        //点赞人数
        changeGood(data);
        //评论数量
        int commentSize = data.getCommentNum();
        // The count comes from the notice and is not changed here after posting or deleting a
        // comment.
        mTvComment.setText(commentSize + "");
        //是否显示评论列表
        if (data.getIsAllowComment() == 1) {
            mReCommentBox.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mLlCommentBar.setVisibility(View.VISIBLE);
            if (iCommentPresenter != null) {
                iCommentPresenter.getCommentList(noticeId, GlobalVariable.getGlobalVariable().getCurrentUserId(), orderType + "", "", "20", false);
            }
        }
    }

    /**
     * 点赞后的界面数据拼接
     *
     * @param noticeModel 数据结构
     */
    private void changeGood(NoticeModel noticeModel) {
        // Used after a notice load and after a successful like, so it reads everything from the
        // model.
        mImgGood.setImageResource(noticeModel.getIsGood() == 1 ? R.drawable.icon_notice_good_check : R.drawable.icon_notice_good_gray);
        List<String> goodByTeacher = noticeModel.getGoodList();
        //是否显示点赞视图
        if (goodByTeacher == null || goodByTeacher.size() <= 0) {
            mTvAddGoodTeacher.setText("");
            return;
        }
        //点赞数量
        mTvGood.setText(goodByTeacher.size() + "");
        if (noticeModel.getIsGood() == 1) {
            //点赞
            Drawable drawable = getResources().getDrawable(R.drawable.icon_notice_good_check);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvGood.setCompoundDrawables(drawable, null, null, null);
        } else {
            //未点赞
            Drawable drawable = getResources().getDrawable(R.drawable.icon_notice_good_un_check);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvGood.setCompoundDrawables(drawable, null, null, null);
        }
        StringBuffer teacherName = new StringBuffer();
        // At most two names are used: e.g. [A, B, C] gives "A、B等3人觉得赞" and [A] gives "A等1人觉得赞";
        // the total is always the full list size.
        for (int i = 0, size = goodByTeacher.size() < 2 ? goodByTeacher.size() : 2; i < size; i++) {
            if (i == 0) {
                teacherName.append(goodByTeacher.get(i));
            }
            if (i == 1) {
                teacherName.append("、").append(goodByTeacher.get(i));
                break;
            }
        }
        teacherName.append("等").append(goodByTeacher.size()).append("人觉得赞");
        mTvAddGoodTeacher.setText(teacherName.toString());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops when the screen leaves the foreground.
        if (itemVoicePlay != null) {
            itemVoicePlay.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (itemVoicePlay != null) {
            itemVoicePlay.stop();
            // The player is cleared here; voiceItemPlayCallBack creates a new one if needed.
            itemVoicePlay = null;
        }
    }

    private void initView() {
        mReReturn = (RelativeLayout) findViewById(R.id.re_return);
        mReReturn.setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("通知动态");
        mImgAuthorHead = (ImageViewFillet) findViewById(R.id.img_author_head);
        mTvAuthorName = (TextView) findViewById(R.id.tv_author_name);
        mTvRemark = (TextView) findViewById(R.id.tv_remark);
        mTvHaveAccess = (TextView) findViewById(R.id.tv_have_access);
        mTvNoticeTitle = (TextView) findViewById(R.id.tv_notice_title);
        mTvNoticeIntro = (TextView) findViewById(R.id.tv_notice_intro);
        mRecyclerViewNoticeFile = (RecyclerView) findViewById(R.id.recycler_view_notice_file);
        mRecyclerViewNoticeAccessory = (RecyclerView) findViewById(R.id.recycler_view_notice_accessory);
        mImgGood = (ImageView) findViewById(R.id.img_good);
        mTvAddGoodTeacher = (TextView) findViewById(R.id.tv_add_good_teacher);
        mTvAddGoodTeacher.setOnClickListener(this);
        mLlChildLookUser = (LinearLayout) findViewById(R.id.ll_child_look_user);
        mTvUserLook = (TextView) findViewById(R.id.tv_user_look);
        mReUserLook = (RelativeLayout) findViewById(R.id.re_user_look);
        mLlGoodBox = (LinearLayout) findViewById(R.id.ll_good_box);
        mTvSort = (TextView) findViewById(R.id.tv_sort);
        mTvSort.setText("按时间倒序");
        mTvSort.setOnClickListener(this);
        mReCommentBox = (RelativeLayout) findViewById(R.id.re_comment_box);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mSmartLayout = (SmartRefreshLayout) findViewById(R.id.smart_layout);
        mEditNoticeContent = (EditText) findViewById(R.id.edit_notice_content);
        mTvComment = (TextView) findViewById(R.id.tv_comment);
        mTvGood = (TextView) findViewById(R.id.tv_good);
        mLlCommentBox = (LinearLayout) findViewById(R.id.ll_comment_box);
        mImgSend = (ImageView) findViewById(R.id.img_send);
        mImgSend.setOnClickListener(this);
        mLlCommentBar = (LinearLayout) findViewById(R.id.ll_comment_bar);
        // While the keyboard is up the comment bar is hidden and the send button shown; when it
        // hides, the reverse.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                //显示键盘
                mLlCommentBox.setVisibility(View.GONE);
                mImgSend.setVisibility(View.VISIBLE);
                mEditNoticeContent.requestFocus();
            }

            @Override
            public void keyBoardHide(int height) {
                //隐藏键盘
                mLlCommentBox.setVisibility(View.VISIBLE);
                mImgSend.setVisibility(View.GONE);
            }
        });
        //评论列表
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new NoticeDynamicCommentAdapter(this);
        mRecyclerView.setAdapter(commentAdapter);
        commentAdapter.setOnCommentItemListener(this);
        commentAdapter.setOnChildCommentItemListener(this);
        commentAdapter.setCommentSeeMoreListener(this);

        mImgSend.setOnClickListener(this);
        mTvSort.setOnClickListener(this);
        mEditNoticeContent.setOnClickListener(this);
        mReNoSourceHint = (RelativeLayout) findViewById(R.id.re_no_source_hint);
        mSmartLayout = (SmartRefreshLayout) findViewById(R.id.smart_layout);
        //仅刷新 、不加载更多
        mSmartLayout.setEnableRefresh(true);
        mSmartLayout.setEnableLoadmore(false);
        mSmartLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //刷新
                initData();
            }
        });
        mSmartLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The load-more spinner is finished at once, before the request is sent.
                if (mSmartLayout != null && mSmartLayout.isLoading()) {
                    mSmartLayout.finishLoadmore();
                }
                if (commentAdapter == null) {
                    return;
                }
                // The last loaded comment's id is the paging cursor, with a page size of 20 and
                // load mode true; an empty adapter sends no request.
                ArrayList<CommentModel> mDatas = commentAdapter.getMds();
                if (mDatas != null && mDatas.size() > 0) {
                    //当前加载集合的最后一个commentId
                    String commentId = mDatas.get(mDatas.size() - 1).getCommentId();
                    if (iCommentPresenter != null) {
                        iCommentPresenter.getCommentList(noticeId, GlobalVariable.getGlobalVariable().getCurrentUserId(), orderType + "", commentId, "20", true);
                    }
                }
            }
        });
        mImgGood.setOnClickListener(this);
        mTvGood.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_return:
                finish();
                break;
            case R.id.tv_add_good_teacher:
                // The fast double click check is keyed on this view id, so repeated taps do not
                // open the like list twice.
                if (!ClickUtils.isFastDoubleClick(R.id.tv_add_good_teacher)) {
                    if (noticeModel == null) {
                        return;
                    }
                    Intent intent = new Intent(this, GoodListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("dynamic_id", noticeModel.getNoticeId());
                    intent.putExtra("goodCount", noticeModel.getGoodNum());
                    startActivity(intent);
                }
                break;
            case R.id.img_send:
                // The text is read before the keyboard closes; an empty text shows a toast and
                // posts nothing.
                String commentData = mEditNoticeContent.getText().toString();
                KeyBoardUtils.closeKeybord(mEditNoticeContent, this);
                if (TextUtils.isEmpty(commentData)) {
                    ToastUtils.shortToastMessage(BaseApplication.getContext(), "请输入评论内容");
                    return;
                }
                AddCommentModel addCommentModel = new AddCommentModel();
                // The comment id is a random UUID made on the device.
                addCommentModel.setCommentId(UUID.randomUUID().toString());
                addCommentModel.setContent(commentData);
                addCommentModel.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
                addCommentModel.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
                addCommentModel.setObjectId(noticeId);
                //被评论的人id
                addCommentModel.setObjectSenderId(noticeModel.getSenderId());
                //动态类型 1:通知
                addCommentModel.setDynamicType(1);
                // commentPush 1 sends the parent id with an empty reply id; commentPush 2 sends
                // the parent id and the tapped comment's id as the reply id. With no reply target
                // it is forced to 0 and both ids are empty.
                if (this.commentModel != null) {
                    if (commentPush == 1) {
                        //二级评论时携带父ID
                        addCommentModel.setParentId(parentId);
                        addCommentModel.setReplyId("");
                    } else if (commentPush == 2) {
                        //三级评论时携带父ID、回复者ID
                        addCommentModel.setParentId(parentId);
                        addCommentModel.setReplyId(commentModel.getCommentId());
                    }
                } else {
                    commentPush = 0;
                    addCommentModel.setParentId("");
                    addCommentModel.setReplyId("");
                }
                // commentModel is cleared only when the request was sent; commentPush keeps its
                // value so postAddComment can size the reload.
                if (iCommentPresenter != null) {
                    //发送评论的数据
                    iCommentPresenter.postAddComment(addCommentModel);
                    //清空评论model
                    this.commentModel = null;
                }
                // The input and hint are reset whether or not the comment was posted.
                mEditNoticeContent.setText("");
                mEditNoticeContent.setHint("  写评论");
                break;
            case R.id.img_good:
            case R.id.tv_good:
                //点赞
                if (noticeModel == null || this.iCommentPresenter == null || noticeModel.getIsGood() == 1) {
                    return;
                }
                AddGoodModel addGoodModel = new AddGoodModel();
                addGoodModel.setObjectId(noticeModel.getNoticeId());
                addGoodModel.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
                //被点赞的人id
                addGoodModel.setObjectSenderId(noticeModel.getSenderId());
                //动态类型 1:通知
                addGoodModel.setDynamicType(1);
                iCommentPresenter.postAddGood(addGoodModel);
                break;
            case R.id.tv_sort:
                //排序
                if (menuPopWindow != null && menuPopWindow.isShowing()) {
                    menuPopWindow.dismiss();
                    return;
                }
                // The labels passed here must match the strings switched on in orderTypePost.
                menuPopWindow = new MenuPopWindow(this, this, new ItemClickListener<String>() {
                    @Override
                    public void itemClick(String data) {
                        NoticeDynamicDetailActivity.this.menuPopWindow.dismiss();
                        orderTypePost(data);
                    }
                }, DisplayUtils.dp2px(this, 90), DisplayUtils.dp2px(this, 190), "热门排序", "时间正序", "时间倒序", "只看作者", "只看自己");
                menuPopWindow.showNougatApp(v, v, 30);
                break;
        }
    }

    /**
     * 排序  popMenu 对应的点击事件结果
     * 1.根据排序类型 重新加载评论列表界面
     * 2.恢复评论界面
     *
     * @param data 排序类型
     */
    private void orderTypePost(String data) {
        // Maps the label to a code from 0 to 4; an unknown label leaves orderType as it was but
        // still changes the label and reloads.
        int orderCode = -1;
        switch (data) {
            case "热门排序":
                orderCode = 0;
                break;
            case "时间正序":
                orderCode = 1;
                break;
            case "时间倒序":
                orderCode = 2;
                break;
            case "只看作者":
                orderCode = 3;
                break;
            case "只看自己":
                orderCode = 4;
                break;
        }
        switch (orderCode) {
            case 0:
                orderType = 0;
                break;
            case 1:
                orderType = 1;
                break;
            case 2:
                orderType = 2;
                break;
            case 3:
                orderType = 3;
                break;
            case 4:
                orderType = 4;
                break;
        }
        mTvSort.setText(data);
        // Clearing first means an empty result shows an empty list with the hint, because
        // initCommentList returns before initMDatas on an empty page.
        if (commentAdapter != null) {
            //清空评论列表后重新加载列表
            commentAdapter.deleteMDatas();
        }
        // Asks for the first 20 comments in the new order with no cursor.
        iCommentPresenter.getCommentList(noticeId, GlobalVariable.getGlobalVariable().getCurrentUserId(), orderType + "", "", "20", false);
    }

    /**
     * 附件item的点击事件（链接打开网页，其他文件下载）
     *
     * @param model AccessoryFileModel
     */
    @Override
    public void accessoryItemClickCallBack(AccessoryFileModel model) {
        if (model == null) {
            return;
        }
        // File type 2 is a link and opens the web screen; every other type goes to download, and
        // an empty path is ignored.
        if (model.getFileType() == 2) {
            //link
            String linkUrl = model.getFilePath();
            String title = model.getFileName();
            startActivity(new Intent(this, LinkWebActivity.class)
                    .putExtra(LinkWebActivity.LINK_HTML_URL, linkUrl)
                    .putExtra(LinkWebActivity.LINK_TITLE, title)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        } else {
            //文件下载地址
            String filePath = model.getFilePath();
            String fileSize = model.getFileSize() + "";
            if (TextUtils.isEmpty(filePath)) {
                return;
            }
            // The output name is derived from the file name by OpenFileUtils and passed with the
            // display name and size as a string.
            String outFileName = OpenFileUtils.getOutputFileName(model.getFileName());
            String accessoryName = model.getFileName();
            OpenFileUtils.downloadAccessoryFile(this, filePath, accessoryName, fileSize, outFileName);
        }
    }

    /**
     * 视频、图片item的点击事件
     *
     * @param photoVideoDatas 视频的列表数据
     * @param clickPosition   视频item点击的下标
     * @param fileModel       当前的fileModel
     */
    @Override
    public void fileItemClickCallBack(ArrayList<AccessoryFileModel> photoVideoDatas, int clickPosition, AccessoryFileModel fileModel) {
        //【不显示添加】图片大图预览
        if (photoVideoDatas == null || photoVideoDatas.size() == 0 || fileModel == null) {
            return;
        }
        // Every photo and video item is converted for the preview screen, not just the tapped one,
        // so the viewer can page through them.
        Intent intent = new Intent(this, PhotoView.class);
        ArrayList<MyPhotoModel> mListModels = new ArrayList<>();
        for (AccessoryFileModel opFileModel : photoVideoDatas) {
            MyPhotoModel myPhotoModel = new MyPhotoModel();
            myPhotoModel.id = opFileModel.getId();
            myPhotoModel.photoPath = opFileModel.getFilePath();
            // Only type 1 stays 1; every other type becomes 0, e.g. 0 gives 0, 1 gives 1, 2 gives
            // 0.
            myPhotoModel.isFileType = opFileModel.getFileType() == 0 ? 0 : (opFileModel.getFileType() == 1 ? 1 : 0);
            //视频封面
            myPhotoModel.thumbnail = opFileModel.getThumbnail();
            mListModels.add(myPhotoModel);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("photo_list_model", mListModels);
        bundle.putBoolean("TYPE_IS_ADD_WORKS_FILE", false);
        // The tapped index lets the preview open on that item.
        bundle.putInt("ImagePosition", clickPosition);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 二级评论点击事件
     *
     * @param view           按下的点击视图
     * @param commentModel   当前model
     * @param parentId       最上级评论id（三级评论使用）
     * @param isCurrentLogin 是否属于当前用户
     */
    @Override
    public void commentItemClick(View view, CommentModel commentModel, String parentId, @IntRange(from = 0, to = 1) int isCurrentLogin) {
        // A tap on a child comment sets up a reply at the third level.
        if (commentModel == null) {
            return;
        }
        // The tap target and parent are stored before branching so both the menu and the send
        // button can read them.
        this.commentModel = commentModel;
        //携带父ID
        this.parentId = parentId;
        //提交评论的评论id，回复者id
        String commentId = commentModel.getCommentId();
        //评论内容：三级评论
        commentPush = 2;
        commentHint = "回复" + commentModel.getSenderName();

        // Tapping one's own comment opens the menu; otherwise the keyboard opens straight away
        // with the reply hint.
        if (isCurrentLogin == 1) {
            //当前用户 点击后弹出pop
            lintPopComment(view, commentModel, parentId, commentId);
        } else {
            mEditNoticeContent.setHint(commentHint);
            KeyBoardUtils.openKeybord(mEditNoticeContent, this);
        }
    }

    /**
     * 二级评论点赞
     *
     * @param commentId 评论的id
     */
    @Override
    public void commentItemGood(String commentId) {
        // Empty ids and a missing presenter send nothing; the result comes back through
        // postSetCommentGood.
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        if (iCommentPresenter == null) {
            return;
        }
        iCommentPresenter.postSetCommentGood(commentId, GlobalVariable.getGlobalVariable().getCurrentUserId());
    }

    /**
     * 每一项的点击事件
     *
     * @param view             按下的点击视图
     * @param commentModel     当前model
     * @param isCurrentLoginId 是否属于当前用户
     */
    @Override
    public void commentItemClick(View view, CommentModel commentModel, @IntRange(from = 0, to = 1) int isCurrentLoginId) {
        // A tap on a top-level comment sets up a second-level reply whose parent is the comment
        // itself.
        if (commentModel == null) {
            return;
        }
        this.commentModel = commentModel;
        //携带评论ID
        this.parentId = commentModel.getCommentId();
        //当前commentId:   提交评论的评论id，回复者id
        String commentId = commentModel.getCommentId();
        commentPush = 1;
        commentHint = "回复" + commentModel.getSenderName();
        // An empty parent id is passed to the menu, so view and delete treat the comment as
        // top-level.
        if (isCurrentLoginId == 1) {
            //当前用户 点击后弹出pop
            lintPopComment(view, commentModel, "", commentId);
        } else {
            mEditNoticeContent.setHint(commentHint);
            KeyBoardUtils.openKeybord(mEditNoticeContent, this);
        }
    }

    /**
     * 二级评论 【更多】点击事件
     *
     * @param commentId 评论id
     */
    @Override
    public void commentSeeMore(String commentId) {
        // The details screen is opened with an empty parent id.
        seeCommentInfo(commentId, "");
    }

    //弹出 回复 查看 复制 删除 的评论选项
    private void lintPopComment(View view, CommentModel model, String parentId, String commentId) {
        // Delete is offered only when the comment's isManage is 1; that menu is also wider, 273 dp
        // against 200 dp.
        String menuId[] =
                model.getIsManage() == 1 ? new String[]{"回复", "查看", "复制", "删除"} : new String[]{"回复", "查看", "复制"};
        commentPopWindow = new NoticeDynamicCommentPopWindow(this
                , new ItemClickListener<String>() {
            @Override
            public void itemClick(String data) {
                commentPopWindow.dismiss();
                //0回复 1查看 2复制 3删除
                int idType = -1;
                switch (data) {
                    case "回复":
                        idType = 0;
                        break;
                    case "查看":
                        idType = 1;
                        break;
                    case "复制":
                        idType = 2;
                        break;
                    case "删除":
                        idType = 3;
                        break;
                }

                switch (idType) {
                    case 0:
                        // Reply reuses the hint and reply target already stored by the tap.
                        mEditNoticeContent.setHint(commentHint);
                        KeyBoardUtils.openKeybord(mEditNoticeContent, NoticeDynamicDetailActivity.this);
                        break;
                    case 1:
                        // Viewing clears the reply target, so the next send is a top-level
                        // comment.
                        seeCommentInfo(model.getCommentId(), parentId);
                        commentModel = null;
                        break;
                    case 2:
                        // The copied text is the stored reply target's content, set by the tap
                        // that opened this menu.
                        ClipData clipData = ClipData.newPlainText("str", commentModel.getContent());
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        clipboardManager.setPrimaryClip(clipData);
                        BaseApplication.showStringMsgToast("内容已复制到剪切板");
                        commentModel = null;
                        break;
                    case 3:
                        // Deleting shows a confirm dialog; the reply target is only cleared if the
                        // user confirms.
                        delComment(commentId, parentId);
                        break;
                }
            }
        }, DisplayUtils.dp2px(this, model.getIsManage() == 1 ? 273 : 200), DisplayUtils.dp2px(this, 50), menuId);
        commentPopWindow.showNougatApp(view, view, 0);
    }

    /**
     * 删除评论的接口
     *
     * @param commentId 当前评论id
     * @param parentId  父级id
     */
    private void delComment(String commentId, String parentId) {
        // The delete result comes back through postDelComment and then lintDelComment, which
        // removes the row.
        new MyAlertDialog().showAlertDialog(this, "提示:", "是否删除该评论？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //删除评论
                if (iCommentPresenter != null) {
                    iCommentPresenter.postDelComment(commentId, parentId, GlobalVariable.getGlobalVariable().getCurrentUserId());
                    commentModel = null;
                }
            }
        }).show();
    }

    /**
     * 进入查看页面
     */
    private void seeCommentInfo(String commentId, String parentId) {
        // An empty id opens nothing.
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        // SENDER_ID is empty while no notice is loaded.
        startActivity(new Intent(this, NoticeDynamicCommentDetailsActivity.class).putExtra("COMMENT_ID", commentId).putExtra("NOTICE_ID", noticeId).putExtra("PARENT_ID", parentId).putExtra("SENDER_ID", noticeModel != null ? noticeModel.getSenderId() : ""));
    }

    /**
     * 开始播放语音
     *
     * @param commentSourceId 语音消息的id
     */
    @Override
    public void startVoicePlay(String commentSourceId) {
        // Playback state lives in the attachment adapter, found by the voice item's id; nothing
        // happens before attachments exist.
        if (accessoryFileAdapter != null) {
            accessoryFileAdapter.startAccessoryVoicePlay(commentSourceId);
        }
    }

    /**
     * 停止播放语音
     *
     * @param commentSourceId 语音消息的id
     */
    @Override
    public void stopVoicePlay(String commentSourceId) {
        // Mirrors startVoicePlay and is likewise skipped before attachments exist.
        if (accessoryFileAdapter != null) {
            accessoryFileAdapter.stopAccessoryVoicePlay(commentSourceId);
        }
    }

    @Override
    public void voiceItemPlayCallBack(String voiceId, AccessoryFileModel model) {
        //语音播放的回调
        if (model == null) {
            return;
        }
        //语音播放的工具类 主要使用了接口回调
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
        // Playback starts or stops from the play state copied from the tapped item, and the result
        // comes back through startVoicePlay or stopVoicePlay.
        itemVoicePlay.voicePlay();
    }

    /**
     * 清空所有的播放语音（按下的语音除外）
     * ItemVoicePlay  工具类统一处理了
     */
    @Override
    public void clearAllVoicePlay() {

    }
}
