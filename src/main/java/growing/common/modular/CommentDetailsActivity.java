/*
 * Shows one comment and its replies, and lets the user reply to it, copy it, like it or delete it.
 * The activity reads the comment and notice ids from its launch extras and asks the presenter for
 * the comment. The presenter's callbacks refill the adapter, refresh after a post, and remove
 * items after a delete. Taps on adapter items set the shared reply state in commentModel,
 * sParentId and commentPush. The send button reads that state to decide the parent and reply ids
 * of the new comment.
 */
package growing.common.modular;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.IntRange;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;
import com.eldevio.common.ItemClickListener;
import com.eldevio.common.utils.DisplayUtils;
import growing.common.KeyBoardUtils;
import com.eldevio.common.utils.ToastUtils;
import com.eldevio.common.widget.MenuPopWindow;
import growing.myview.MyAlertDialog;
import com.eldevio.common.widget.txt.emoji.EmojiUtils;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.Theme.ToolBarDefaultActivity;
import growing.common.modular.adapter.CommentAdapter;
import growing.notice.EventNoticeMoel;
import growing.notice.adapter.NoticeDynamicChildCommentAdapter;
import growing.notice.mvp.model.AddCommentModel;
import growing.notice.mvp.model.CommentModel;
import growing.notice.mvp.presenter.ICommentPresenter;
import growing.notice.mvp.presenter.NoticeDynamicPresenter;
import growing.notice.mvp.view.NoticeDynamicView;
import growing.notice.widget.NoticeDynamicCommentPopWindow;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 评论详情
 */
public class CommentDetailsActivity extends ToolBarDefaultActivity implements View.OnClickListener, CommentAdapter.OnCommentItemListener, NoticeDynamicChildCommentAdapter.OnChildCommentItemListener {
    /**
     * Keys of the launch extras read in initData; any missing string extra becomes an empty
     * string, and a missing FROM_TYPE becomes 0.
     */
    public static final String COMMENT_ID = "COMMENT_ID";
    public static final String NOTICE_ID = "NOTICE_ID";
    public static final String SENDER_ID = "SENDER_ID";
    public static final String PARENT_ID = "PARENT_ID";
    public static final String FROM_TYPE = "FROM_TYPE";// 判断是不是来自作业

    private RecyclerView mRecyclerView;
    private CommentAdapter commentAdapter;

    /**
     * Holds the id from the extras until the loaded comment replaces it; a level-1 reply uses it
     * as the parent id, and the title-bar delete removes it.
     */
    private String commentId;     // 评论详情ID
    private String noticeId;      // 动态ID
    private String senderId;      // 被回复人ID
    /**
     * Overwritten by each item tap; a level-2 reply sends it as the parent id, and the delete
     * callback posts it when the presenter returns an empty parent id.
     */
    private String sParentId;      // 父级评论ID

    /**
     * Target of the next reply; the send handler clears it, so a later send with no new tap or
     * reload goes out with empty parent and reply ids.
     */
    private CommentModel commentModel;
    /**
     * Set only when the loaded comment belongs to the current user; the title-bar copy action
     * reads its content.
     */
    private CommentModel mainCommentModel;    // 主评论
    private NoticeDynamicCommentPopWindow commentPopWindow;
    private MenuPopWindow menuPopWindow;            // 复制 刪除

    private ICommentPresenter iCommentPresenter;
    private EditText mEditNoticeContent;
    private LinearLayout mLlCommentBar;
    private ImageView mImgSend;

    /**
     * <  0     => 默认对动态进行评论
     * 1  =>    回复1级评论
     * 2  =>    回复二级评论 >
     */
    private int commentPush;
    private String commentHint;// 评论框提示
    private int fromType;// 来自class为作业，1为作业

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView creates the adapter that initCommentInfo fills, and
        // initApiCallBack creates the presenter that initData needs, or no load would be
        // requested.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_dynamic_comment_details);
        initView();
        initApiCallBack();
        initData();
    }

    private void initData() {

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            commentId = extras.getString(COMMENT_ID, "");// 评论详情ID
            noticeId = extras.getString(NOTICE_ID, "");// 动态ID
            senderId = extras.getString(SENDER_ID, "");// 被回复人ID
            sParentId = extras.getString(PARENT_ID, "");// 父级评论ID
            fromType = extras.getInt(FROM_TYPE, 0);
            // With no comment id nothing is loaded and the list stays empty.
            if (!TextUtils.isEmpty(commentId) && iCommentPresenter != null) {
                iCommentPresenter.getCommentInfo(commentId, GlobalVariable.getGlobalVariable().getCurrentUserId());
            }
        }
    }

    private void initApiCallBack() {
        iCommentPresenter = new NoticeDynamicPresenter(this, new NoticeDynamicView() {
            @Override
            public void getCommentInfo(CommentModel mode) {
                initCommentInfo(mode);
            }

            @Override
            public void postDelComment(boolean status, String commentId, String parentId) {
                // After a confirmed delete, the item is removed locally and other screens are told
                // through EventBus, which posts the returned parent id or falls back to sParentId
                // when it is empty.
                if (status && commentAdapter != null) {
                    commentAdapter.delItemComment(commentId, parentId);
                    EventBus.getDefault().post(new EventNoticeMoel(TextUtils.isEmpty(parentId) ? sParentId : parentId, commentId));
                    ArrayList mds = commentAdapter.getMds();
                    // When the adapter holds no items, for example after the main comment is
                    // deleted, the screen closes.
                    if (mds == null || mds.size() == 0) {
                        finish();
                    }
                }
            }

            @Override
            public void postAddComment(boolean status) {
                // The add result is not checked; the comment is reloaded either way, so the list
                // shows the server state.
                if (!TextUtils.isEmpty(commentId) && iCommentPresenter != null) {
                    iCommentPresenter.getCommentInfo(commentId, GlobalVariable.getGlobalVariable().getCurrentUserId());
                }
            }
        });
    }

    private void initCommentInfo(CommentModel commentModel) {

        if (commentAdapter != null) {
            commentAdapter.setHintGood(false);
            // Clears the old items before loading the new comment, so a reload after posting does
            // not duplicate rows.
            commentAdapter.deleteMDatas();
            commentAdapter.initMData(commentModel);
            String currentUserId = GlobalVariable.getGlobalVariable().getCurrentUserId();
            String senderId = commentModel.getSenderId();
            // Only the author of the main comment gets the title-bar menu, and that is the only
            // case where the reply target is reset to the main comment with commentPush 1.
            if (!TextUtils.isEmpty(senderId) && senderId.equals(currentUserId)) {
                mLlEdit.setVisibility(View.VISIBLE);
                this.commentModel = commentModel;
                mainCommentModel = commentModel;
                commentId = commentModel.getCommentId();
                commentPush = 1;
                commentHint = "回复" + commentModel.getSenderName();
            } else {
                mLlEdit.setVisibility(View.GONE);
            }
        }
    }

    private void initView() {

        // 标题
        if (mTxtTitle != null) {
            mTxtTitle.setText("评论详情");
        }
        // A menu icon is added to the title-bar container, and a tap on that container opens the
        // copy and delete menu in onClick.
        if (mLlEdit != null) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.icon_menu_black_edit);
            mLlEdit.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mLlEdit.setOnClickListener(this);
        }


        mRecyclerView = findViewById(R.id.recycler_view);
        mEditNoticeContent = findViewById(R.id.edit_notice_content);
        mImgSend = findViewById(R.id.img_send);
        mImgSend.setOnClickListener(this);
        mLlCommentBar = findViewById(R.id.ll_comment_bar);

        // The adapter draws the main comment and its child replies as items of this one list.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        commentAdapter = new CommentAdapter(this);
        mRecyclerView.setAdapter(commentAdapter);
        commentAdapter.setOnCommentItemListener(this);
        commentAdapter.setOnChildCommentItemListener(this);
        commentAdapter.setHintMoreHint(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_send:// 评论发送
                // The keyboard is closed before the empty check, so it closes even when nothing is
                // sent.
                String content = mEditNoticeContent.getText().toString();
                KeyBoardUtils.closeKeybord(mEditNoticeContent, this);
                if (!TextUtils.isEmpty(content)) {
                    // UserId=当前登录用户id,StudentId=当前登录用户id,Content=内容
                    AddCommentModel addCommentModel = new AddCommentModel();
                    // Each new comment gets a fresh random UUID as its id.
                    addCommentModel.setCommentId(UUID.randomUUID().toString());
                    addCommentModel.setContent(EmojiUtils.getEncodeEmojiStr(content));
                    addCommentModel.setStudentId(GlobalVariable.getGlobalVariable().getCurrentUserId());
                    addCommentModel.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
                    // 评论动态ObjectId=动态/作业ID,ObjectSenderId=对象发表用户ID
                    addCommentModel.setObjectId(noticeId);
                    addCommentModel.setObjectSenderId(senderId);
                    // fromType 1 gives dynamic type 18; any other value, including the default 0,
                    // gives 1.
                    addCommentModel.setDynamicType(fromType == 1 ? 18 : 1);

                    if (commentModel != null) {
                        // Example: a tap on a level-2 reply R under parent P sets commentPush 2
                        // and sParentId P, so the send uses parent P and reply R; a level-1 target
                        // sends the commentId field as parent with an empty reply id.
                        if (commentPush == 1) {// 二级
                            addCommentModel.setParentId(commentId);// 父级评论ID
                            addCommentModel.setReplyId("");// 被回复评论ID
                        } else if (commentPush == 2) {// 三级以上
                            addCommentModel.setParentId(sParentId);// 父级评论ID
                            addCommentModel.setReplyId(commentModel.getCommentId());// 被回复评论ID
                        }
                    } else {// 动态评论
                        addCommentModel.setParentId("");
                        addCommentModel.setReplyId("");
                    }

                    if (iCommentPresenter != null) {
                        iCommentPresenter.postAddComment(addCommentModel);
                        // The reply target is cleared only when a post was made; the hint is reset
                        // below in either case.
                        commentModel = null;
                    }

                    mEditNoticeContent.setText("");
                    mEditNoticeContent.setHint("  写评论");
                } else {
                    ToastUtils.shortToastMessage(BaseApplication.getContext(), "请输入评论内容");
                }
                break;
            case R.id.ll_edit:// 复制 删除
                // Tapping the menu button while the window is open closes it; otherwise a new
                // window is built each time.
                if (menuPopWindow != null && menuPopWindow.isShowing()) {
                    menuPopWindow.dismiss();
                } else {
                    menuPopWindow = new MenuPopWindow(this, this, new ItemClickListener<String>() {
                        @Override
                        public void itemClick(String mark) {
                            menuPopWindow.dismiss();
                            titleMenuType(mark);
                        }
                    }, DisplayUtils.dp2px(this, 90), DisplayUtils.dp2px(this, 120), "复制", "删除");
                    menuPopWindow.showNougatApp(v, v, 30);
                }
                break;
        }
    }

    /**
     * 复制 删除
     *
     * @param mark
     */
    private void titleMenuType(String mark) {
        if (TextUtils.isEmpty(mark)) return;

        // Delete removes the main comment with an empty parent id; copy takes the text of
        // mainCommentModel.
        if (mark.equals("删除")) {
            delComment(commentId, "");
        } else if (mark.equals("复制")) {
            // 新建一个剪贴数据集
            ClipData clipData = ClipData.newPlainText("str", mainCommentModel.getContent());
            // 获取系统剪贴板
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // 复制
            clipboard.setPrimaryClip(clipData);
            BaseApplication.showStringMsgToast("内容已复制到剪切板");
        }
    }

    /**
     * 评论Item 点击
     * 评论二级评论 Item 点击
     *
     * @param clickType   点击相应类型
     */
    @Override
    public void commentItemClick(View itemView, CommentModel model, String parentId, @IntRange(from = 0, to = 1) int clickType) {
        // Handles taps on second-level items: the tapped reply becomes the target, and its parent
        // id is kept for the send.
        if (model == null) {
            return;
        }
        commentModel = model;
        sParentId = parentId;

        String replyCommentId = commentModel.getCommentId();// 被回复人评论ID
        commentPush = 2;
        commentHint = "回复" + commentModel.getSenderName();

        // clickType 1 opens the action popup; any other value opens the keyboard for a reply right
        // away.
        if (clickType == 1) {
            lintPopComment(itemView, model, parentId, replyCommentId);
        } else {
            mEditNoticeContent.setHint(commentHint);
            mEditNoticeContent.requestFocus();
            KeyBoardUtils.openKeybord(mEditNoticeContent, this);
            mLlCommentBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 评论Item 点赞
     * 评论二级评论 Item 点赞
     */
    @Override
    public void commentItemGood(String commentId) {
        // Likes go straight to the presenter; an empty id is ignored.
        if (!TextUtils.isEmpty(commentId) && iCommentPresenter != null) {
            iCommentPresenter.postSetCommentGood(commentId, GlobalVariable.getGlobalVariable().getCurrentUserId());
        }

    }

    /**
     * 评论item > 主评论  点击
     * 三级及以上级评论 Item 点击
     */
    @Override
    public void commentItemClick(View itemView, CommentModel model, @IntRange(from = 0, to = 1) int clickType) {
        // Handles taps on the main or a first-level item: the item's own id becomes the parent,
        // and commentPush 1 makes the send use the commentId field.
        if (model == null) {
            return;
        }
        commentModel = model;

        sParentId = model.getCommentId();// 父级评论ID
        commentPush = 1;
        commentHint = "回复" + commentModel.getSenderName();
        // Only clickType 1 shows the popup; other values just set the reply state.
        if (clickType == 1) {
            lintPopComment(itemView, model, "", sParentId);
        }
    }

    /**
     * 显示评论操作弹框（回复、复制、删除）
     */
    private void lintPopComment(View v, CommentModel model, String sParentId, String commentId) {
        String strings[] = null;
        // The popup gets a delete entry only when isManage is 1; with three entries it is 200 dp
        // wide instead of 130.
        int isManage = model.getIsManage();// 1是自己有权限 0是没有权限

        if (isManage == 1) {
            strings = new String[]{"回复", "复制", "删除"};
        } else {
            strings = new String[]{"回复", "复制"};
        }
        // Delete here uses the ids passed as parameters, which shadow the fields of the same
        // names, so the tapped reply is removed under its own parent.
        commentPopWindow = new NoticeDynamicCommentPopWindow(this, new ItemClickListener<String>() {
            @Override
            public void itemClick(String mark) {
                // Reply only opens the input with the hint; the target was already set by the tap
                // handler that opened this popup.
                commentPopWindow.dismiss();
                switch (mark) {
                    case "回复":
                        mEditNoticeContent.requestFocus();
                        mEditNoticeContent.setHint(commentHint);
                        KeyBoardUtils.openKeybord(mEditNoticeContent, CommentDetailsActivity.this);
                        mLlCommentBar.setVisibility(View.VISIBLE);
                        break;
                    case "复制":
                        // 新建一个剪贴数据集
                        ClipData clipData = ClipData.newPlainText("str", commentModel.getContent());
                        // 获取系统剪贴板
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        // 复制
                        clipboard.setPrimaryClip(clipData);
                        BaseApplication.showStringMsgToast("内容已复制到剪切板");
                        break;
                    case "删除":
                        delComment(commentId, sParentId);
                        break;
                }
            }
        }, DisplayUtils.dp2px(this, isManage == 1 ? 200 : 130), DisplayUtils.dp2px(this, 50), strings);
        commentPopWindow.showNougatApp(v, v, 0);
    }

    /**
     * 删除评论
     *
     * @param commentId
     * @param sParentId
     */
    private void delComment(final String commentId, final String sParentId) {

        // Nothing is sent until the user confirms, and the result comes back through
        // postDelComment.
        new MyAlertDialog().showAlertDialog(CommentDetailsActivity.this, "提示:",
                "是否删除该评论？", "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (iCommentPresenter != null) {
                            iCommentPresenter.postDelComment(commentId, sParentId, GlobalVariable.getGlobalVariable().getCurrentUserId());
                        }
                    }
                }).show();
    }
}
