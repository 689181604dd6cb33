/*
 * Shows the comments for one object, whose id comes in through getInstance, and lets the user
 * post, reply to, like, copy, view and delete them through VCourseDetailCommentPresenter. Pages of
 * 20 comments are fetched with cursor paging and rendered by OnLineClassCommentAdapter, and the
 * presenter's callbacks update the list and report the count to ICommentNumListener. A tap on a
 * comment or child comment records the target model, parentId and commentPush, then opens either
 * the input dialog or an action pop window. commentInput builds the new comment from that recorded
 * state, so a click handler or writeComment must run before the dialog submits. After a successful
 * post the list is reloaded from the start, large enough to cover what was shown.
 */
package growing.v_course.ui.v_course_detail;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;
import com.eldevio.common.ItemClickListener;
import com.eldevio.common.mvp.MVPBaseFragment;
import com.eldevio.common.utils.DisplayUtils;
import com.eldevio.common.utils.ToastUtils;
import growing.myview.MyAlertDialog;
import com.eldevio.common.widget.txt.emoji.EmojiUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.modular.CommentDetailsActivity;
import growing.notice.widget.NoticeDynamicCommentPopWindow;
import growing.v_course.adapter.OnLineClassChildCommentAdapter;
import growing.v_course.adapter.OnLineClassCommentAdapter;
import growing.notice.mvp.model.AddCommentModel;
import growing.notice.mvp.model.CommentModel;
import growing.v_course.mvp.presenter.IVCourseContract;
import growing.v_course.mvp.presenter.VCourseDetailCommentPresenter;
import growing.v_course.ui.CommentInputDialogFragment;

import java.util.ArrayList;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * 课程详情评论
 */
public class VCourseDetailCommentFragment extends MVPBaseFragment<IVCourseContract.IVCourseDetailCommentView,VCourseDetailCommentPresenter>
        implements IVCourseContract.IVCourseDetailCommentView,
        OnLineClassCommentAdapter.OnCommentItemListener,
        OnLineClassChildCommentAdapter.OnChildCommentItemListener,
        OnLineClassCommentAdapter.OnCommentSeeMoreListener,
        CommentInputDialogFragment.OnCommentInput{

    /** 评论对象ID **/
    private String commentByObjectId;

    private RelativeLayout mReNoSourceHint;
    private SmartRefreshLayout mSmartLayout;
    private NoticeDynamicCommentPopWindow commentPopWindow;
    /**
     * Page size, passed as a string; it is the count for the first page and for each load-more
     * page.
     */
    private final static String ONE_PAGE_NUM = "20";
    /**
     * Sort order sent with every getCommentList request.
     */
    private final static int ORDER_TYPE = 2;
    private CommentInputDialogFragment inputDialogFragment;
    private RecyclerView mRecyclerCommentView;
    /**
     * Comment last picked for reply or copy; null makes the next submit a top-level comment. It is
     * cleared after a submit is sent and after a delete is confirmed.
     */
    private CommentModel commentModel;

    private OnLineClassCommentAdapter onLineClassCommentAdapter;
    /**
     * Blocks overlapping load-more requests: set before a request, and cleared when getCommentList
     * delivers a load-more page or onError is called.
     */
    private boolean mLoadingMore;

    /**
     * Told the comment count after each list load and after each delete.
     */
    private ICommentNumListener commentNumListener;
    public void setCommentNumListener(ICommentNumListener commentNumListener) {
        this.commentNumListener = commentNumListener;
    }

    /**
     * The id travels in the arguments Bundle and is read back in onCreate, so it is kept when the
     * system recreates the fragment.
     */
    public static VCourseDetailCommentFragment getInstance(String commentByObjectId) {
        VCourseDetailCommentFragment commentFragment = new VCourseDetailCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("COMMENT_BY_OBJECT_ID", commentByObjectId);
        commentFragment.setArguments(bundle);
        return commentFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives an empty string rather than null.
            commentByObjectId = bundle.getString("COMMENT_BY_OBJECT_ID", "");
        }
    }

    @Override
    protected VCourseDetailCommentPresenter createPresenter() {
        // The fragment is attached as the view, so presenter results come back through the
        // callbacks below.
        VCourseDetailCommentPresenter presenter = new VCourseDetailCommentPresenter(getActivity());
        presenter.attachView(this);
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_v_course_d_comment, container, false);
        initView(view);
        return view;
    }

    @Override
    protected void initLazyData() {

    // First page: an empty start id and isLoadMore false, so getCommentList replaces the adapter
    // data.
    mPresenter.getCommentList(commentByObjectId, GlobalVariable.getGlobalVariable().getCurrentUserId(), ORDER_TYPE, "", ONE_PAGE_NUM, false);
    }


    private void initView(View view) {
        mRecyclerCommentView = (RecyclerView) view.findViewById(R.id.recycler_comment_view);
        mReNoSourceHint = (RelativeLayout) view.findViewById(R.id.re_no_source_hint);
        mSmartLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_layout);

        mRecyclerCommentView.setHasFixedSize(true);
        mRecyclerCommentView.setLayoutManager(new LinearLayoutManager(getActivity()));
        onLineClassCommentAdapter = new OnLineClassCommentAdapter(getActivity());
        onLineClassCommentAdapter.setCommentSeeMoreListener(VCourseDetailCommentFragment.this);
        onLineClassCommentAdapter.setOnChildCommentItemListener(VCourseDetailCommentFragment.this);
        onLineClassCommentAdapter.setOnCommentItemListener(VCourseDetailCommentFragment.this);
        mRecyclerCommentView.setAdapter(onLineClassCommentAdapter);

        // Only pull-up loading is enabled; new data otherwise arrives through the reloads in
        // postAddComment.
        mSmartLayout.setEnableRefresh(false);
        mSmartLayout.setEnableLoadMore(true);
        mSmartLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NotNull RefreshLayout refreshLayout) {
                // The spinner is stopped at once; the page itself arrives later through
                // getCommentList.
                if (mSmartLayout != null && mSmartLayout.isLoading()) {
                    mSmartLayout.finishLoadMore();
                }
                if(onLineClassCommentAdapter == null){
                    return;
                }
                // 以最后一条评论ID作为下一页的起点
                ArrayList<CommentModel> models = onLineClassCommentAdapter.getMds();
                // If nothing is shown yet, no cursor exists and the pull does nothing.
                if (models != null && models.size() > 0) {
                    // Cursor paging: the id of the last top-level model in the adapter is the
                    // start id of the next page.
                    String commentID = models.get(models.size() - 1).getCommentId();
                    if(mPresenter != null && !mLoadingMore){
                        mLoadingMore = true;
                        mPresenter.getCommentList(commentByObjectId, GlobalVariable.getGlobalVariable().getCurrentUserId(), ORDER_TYPE, commentID, ONE_PAGE_NUM, true);
                    }
                }
            }
        });
    }


    @Override
    public void onError(String errMsg) {
        // Resets the flag so a later pull can retry.
        mLoadingMore = false;
    }

    @Override
    public void showLoadingProgressDialog() {

    }

    @Override
    public void showLoadingProgressDialog(String msg) {

    }

    @Override
    public void hideLoadingProgressDialog() {

    }

    /**
     * With isLoadMore the page is appended and the adapter item count is reported. Otherwise a
     * non-empty list replaces the data and its size is reported. An empty first page shows the
     * hint and reports 0.
     */
    @Override
    public void getCommentList(ArrayList<CommentModel> mds, boolean isLoadMore) {
        int size = 0;
        if (onLineClassCommentAdapter != null) {
            if (isLoadMore) {
                mLoadingMore = false;
                // Appended below the existing rows.
                onLineClassCommentAdapter.addDataModel(mds);
                size = onLineClassCommentAdapter.getItemCount();
            } else {
                if (mds != null && mds.size() > 0) {
                    mReNoSourceHint.setVisibility(View.GONE);
                    if (mSmartLayout != null) {
                        mSmartLayout.setEnableLoadMore(true);
                    }
                    // Replaces whatever the adapter held, which is how postAddComment's reload
                    // refreshes the list.
                    onLineClassCommentAdapter.initMDatas(mds);
                    size = mds.size();
                } else {
                    mReNoSourceHint.setVisibility(View.VISIBLE);
                }
            }
        }
        if (commentNumListener != null) {
            commentNumListener.commentNum(size);
        }
    }

    /**
     * Reloads from the start instead of inserting locally. Example: with 5 top-level comments
     * shown, a new top-level comment (commentPush 0) requests 6 rows, while a reply requests 5.
     */
    @Override
    public void postAddComment(boolean isSuccess) {
        if (!isSuccess) {
            ToastUtils.shortToastMessage(BaseApplication.getContext(), "评论发表失败");
            return;
        }
        int size = 0;
        ArrayList<CommentModel> mds = onLineClassCommentAdapter.getMds();
        if (mds != null && mds.size() > 0) {
            size = mds.size();
        }
        // 新发表的顶级评论需多加载一条
        if (commentPush == 0) {
            size = size + 1;
        }

        // An empty start id and isLoadMore false make getCommentList replace the list.
        mPresenter.getCommentList(commentByObjectId, GlobalVariable.getGlobalVariable().getCurrentUserId(), ORDER_TYPE, "", size + "", false);

    }

    @Override
    public void postDelComment(boolean isSuccess, String commentId, String parentId) {
        if (isSuccess) {
            if (onLineClassCommentAdapter != null) {
                // The adapter removes the row by its id and its parent id; the count sent out
                // afterwards is the adapter item count.
                onLineClassCommentAdapter.delItemComment(commentId, parentId);
                ArrayList<CommentModel> mds = onLineClassCommentAdapter.getMds();
                if (commentNumListener != null) {
                    commentNumListener.commentNum(onLineClassCommentAdapter.getItemCount());
                }
                if (mds == null || mds.size() == 0) {
                    // Shows the empty hint once the last top-level comment is gone.
                    mReNoSourceHint.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void postSetCommentGood(boolean isSuccess, String commentId) {
        if (isSuccess) {
            if (onLineClassCommentAdapter != null) {
                // The adapter updates the liked state of the row with this id.
                onLineClassCommentAdapter.lintItemGood(commentId);
            }
        }

    }

    // 0-发表评论 1-回复一级评论 2-回复二级评论
    private int commentPush;
    /**
     * Parent id for the reply: for a child comment it is the parent passed by the adapter, and for
     * a top-level comment it is that comment's own id.
     */
    private String parentId;
    @Override
    public void commentItemClick(View view, CommentModel model, String parentId, @IntRange(from = 0, to = 1) int type) {
        if (model == null) {
            return;
        }
        this.commentModel = model;
        this.parentId = parentId;
        String commentId = model.getCommentId();
        commentPush = 2;
        commentHint = "回复" + model.getSenderName();
        if (type == 1) {
            lintPopComment(view, model, parentId, commentId);
        } else {
            showInput();
        }

    }

    /**
     * Works as a toggle: if the dialog is already showing, it is dismissed and no new one opens.
     */
    public void showInput() {
        if (inputDialogFragment != null && inputDialogFragment.getDialog() != null && inputDialogFragment.getDialog().isShowing()) {
            inputDialogFragment.dismiss();
            inputDialogFragment = null;
            return;
        }
        // A new dialog each time, with this fragment as the OnCommentInput callback and
        // commentHint as its hint.
        inputDialogFragment = new CommentInputDialogFragment(this);
        inputDialogFragment.setCommentInfo(commentHint);
        inputDialogFragment.show(getChildFragmentManager(), CommentInputDialogFragment.class.getSimpleName());
    }

    /**
     * 写评论：清掉上次点选的评论，输入框提示“写评论”，发出的是顶级评论
     */
    public void writeComment() {
        // commentPush is not reset here; commentInput sets it to 0 because commentModel is null.
        commentModel = null;
        commentHint = null;
        showInput();
    }

    @Override
    public void commentItemGood(String commentId) {
        // An empty id sends nothing.
        if (!TextUtils.isEmpty(commentId)) {
            if(mPresenter != null){
                mPresenter.postSetCommentGood(commentId, GlobalVariable.getGlobalVariable().getCurrentUserId());
            }
        }
    }

    @Override
    public void commentItemClick(View view, CommentModel model, @IntRange(from = 0, to = 1) int type) {
        if (model == null) {
            return;
        }
        this.commentModel = model;
        this.parentId = model.getCommentId();
        commentPush = 1;
        commentHint = "回复" + model.getSenderName();
        if (type == 1) {
            lintPopComment(view, model, "", parentId);
        } else {
            showInput();

        }
    }

    @Override
    public void commentSeeMore(String commentId) {
        // 查看评论 存在一级评论
        seeCommentInfo(commentId, "");
    }

    /**
     * Builds the action menu. Only when getIsManage() is 1 is "删除" added, and the window widens
     * from 200 to 273 dp to fit the fourth item.
     */
    private void lintPopComment(View view, CommentModel model, String parentId, String commentId) {
        int member = model.getIsManage();
        Context context = getActivity();
        if (context == null) return;
        String[] items = null;
        if (member == 1) {
            items = new String[]{"回复", "查看", "复制", "删除"};
        } else {
            items = new String[]{"回复", "查看", "复制"};
        }

        commentPopWindow = new NoticeDynamicCommentPopWindow(getActivity(), new ItemClickListener<String>() {
            @Override
            public void itemClick(String s) {
                commentPopWindow.dismiss();
                // Maps the tapped label to an action index; a label not listed stays -1 and no
                // action runs.
                int i = -1;
                switch (s) {
                    case "回复":
                        i = 0;
                        break;
                    case "查看":
                        i = 1;
                        break;
                    case "复制":
                        i = 2;
                        break;
                    case "删除":
                        i = 3;
                        break;
                }
                switch (i) {
                    case 0:// 回复
                        // Replies use the target, parent and level already recorded by the click
                        // handler that opened this menu.
                        showInput();
                        break;
                    case 1:// 查看
                        seeCommentInfo(model.getCommentId(), parentId);
                        break;
                    case 2:// 复制
                        Context context = getActivity();
                        if (context == null) return;
                        // Copies the text of commentModel, the comment recorded by the click
                        // handler.
                        ClipData mClipData = ClipData.newPlainText("str", commentModel.getContent());
                        ClipboardManager mClipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        mClipboardManager.setPrimaryClip(mClipData);
                        BaseApplication.showStringMsgToast("内容已复制到剪切板");
                        break;
                    case 3:// 删除
                        // Deletion waits for the confirmation dialog in delComment.
                        delComment(commentId, parentId);
                        break;
                }

            }
        }, DisplayUtils.dp2px(getActivity(), member == 1 ? 273f : 200f), DisplayUtils.dp2px(getActivity(), 50f), items);
        commentPopWindow.showNougatApp(view, view, 0);
    }

    private void delComment(String commentId, String parentId) {
        new MyAlertDialog().showAlertDialog(getActivity(), "提示:", "是否删除该评论？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(mPresenter != null){
                    mPresenter.postDelComment(commentId, parentId, GlobalVariable.getGlobalVariable().getCurrentUserId());
                    // Clears the target so the next submit becomes a top-level comment; the result
                    // arrives in postDelComment.
                    commentModel = null;
                }
            }
        }).show();
    }

    private void seeCommentInfo(String commentId, String parentId) {
        // An empty id opens nothing.
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        Intent intent = new Intent(getActivity(), CommentDetailsActivity.class);
        // FROM_TYPE 1 and an empty SENDER_ID go with the comment, object and parent ids to the
        // detail screen.
        intent.putExtra("COMMENT_ID", commentId)
                .putExtra("NOTICE_ID", commentByObjectId)
                .putExtra("PARENT_ID", parentId)
                .putExtra("SENDER_ID", "")
                .putExtra("FROM_TYPE", 1);
        startActivity(intent);
    }

    /**
     * Hint for the input dialog, such as "回复" plus the sender name; writeComment sets it to null.
     */
    private String commentHint;

    @Override
    public void commentInput(String text) {
        // Empty text only shows a toast, and the recorded reply target is kept for the next try.
        if (!TextUtils.isEmpty(text)) {
            AddCommentModel model = new AddCommentModel();
            // The comment id is generated on the device as a random UUID.
            model.setCommentId(UUID.randomUUID().toString());
            // Emoji in the text are encoded before sending.
            model.setContent(EmojiUtils.getEncodeEmojiStr(text));
            model.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
            model.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
            model.setObjectId(commentByObjectId);
            model.setObjectSenderId("");
            model.setDynamicType(18);

            // Level 1 replies to a top-level comment with an empty reply id. Level 2 also names
            // the child comment being answered. With no target, commentPush becomes 0 and both ids
            // are empty.
            if (commentModel != null) {
                if (commentPush == 1) {
                    model.setParentId(parentId);
                    model.setReplyId("");
                } else if (commentPush == 2) {
                    model.setParentId(parentId);
                    model.setReplyId(commentModel.getCommentId());
                }
            } else {
                commentPush = 0;
                model.setParentId("");
                model.setReplyId("");
            }
            if(mPresenter != null){
                mPresenter.postAddComment(model);
                // The target is cleared once the request is sent, but commentPush stays so
                // postAddComment can size the reload.
                commentModel = null;
            }
        } else {
            // 输入内容不能为空
            ToastUtils.shortToastMessage(BaseApplication.getContext(), "请输入评论内容");
        }

    }

}
