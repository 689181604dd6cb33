/*
 * Shows one comment with its replies and lets the user reply, like, copy and delete comments.
 * onCreate builds the views and adapter, then the presenter, then reads the intent extras and
 * requests the comment. The presenter's callbacks reload the list after a post and remove items
 * after a delete. The click handlers and initCommentInfo set shared fields (commentModel,
 * parentId, commentPush, commentHint), and the send button reads them, so the last click decides
 * where the next reply goes. Deleting the last remaining item closes the screen.
 */
package growing.notice;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.IntRange;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrovio.R;
import com.eldevio.common.ItemClickListener;
import com.eldevio.common.utils.DisplayUtils;
import growing.common.KeyBoardUtils;
import com.eldevio.common.utils.ToastUtils;
import com.eldevio.common.widget.MenuPopWindow;
import growing.myview.MyAlertDialog;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.Theme.ToolBarDefaultActivity;
import growing.notice.adapter.NoticeDynamicChildCommentAdapter;
import growing.notice.adapter.NoticeDynamicCommentAdapter;
import growing.notice.mvp.model.AddCommentModel;
import growing.notice.mvp.model.CommentModel;
import growing.notice.mvp.presenter.ICommentPresenter;
import growing.notice.mvp.presenter.NoticeDynamicPresenter;
import growing.notice.mvp.view.NoticeDynamicView;
import growing.notice.widget.NoticeDynamicCommentPopWindow;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Description :  评论详情
 */

public class NoticeDynamicCommentDetailsActivity extends ToolBarDefaultActivity implements View.OnClickListener,
	NoticeDynamicCommentAdapter.OnCommentItemListener, NoticeDynamicChildCommentAdapter.OnChildCommentItemListener {

	private RecyclerView mRecyclerView;
	private EditText     mEditNoticeContent;
	private ImageView    mImgSend;
	private LinearLayout mLlCommentBar;

	/**
	 * 发布评论参数
	 */
	private String noticeId;//动态ID
	/**
	 * Id of the comment this page shows. It is used to reload the page and is the id deleted from
	 * the title menu.
	 */
	private String commentId;//评论ID
	/**
	 * Sent as the new comment's parentId. It is set from the clicked item, or from the loaded
	 * comment when the current user sent it.
	 */
	private String parentId;//2级评论Id
	/**
	 * Read from the intent. It is only used as the event id when a delete result comes back with
	 * an empty parentId.
	 */
	private String sParentId;//1级评论Id
	private String senderId;//评论发送者ID
	/**
	 * With 1 the reply goes out with an empty replyId; with 2 the commentModel's id becomes the
	 * replyId.
	 */
	private int    commentPush;//采用那种方式回复评论
	// commentPush 可选值: 1:代表回复1级评论  2：代表回复2级评论

	private CommentModel           commentModel;//评论/回复 信息
	/**
	 * Set only when the current user sent the loaded comment, which is also the only case where
	 * the title menu that copies its content is visible.
	 */
	private CommentModel           headCommentModel;//当前详情的首要评论
	private ICommentPresenter      iCommentPresenter;
	private NoticeDynamicCommentPopWindow commentPopWindow;

	private String commentHint;
	/**
	 * Intent extra keys read in initData; a missing key yields an empty string.
	 */
	public static final String COMMENT_ID = "COMMENT_ID";
	public static final String NOTICE_ID = "NOTICE_ID";
	public static final String SENDER_ID = "SENDER_ID";
	public static final String PARENT_ID = "PARENT_ID";
	private NoticeDynamicCommentAdapter commentAdapter;

	private MenuPopWindow menuPopWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_notice_dynamic_comment_details);


		// The order matters: initView creates commentAdapter, which initCommentInfo requires, and
		// initApiCallBack creates the presenter that initData needs to send its request.
		initView();

		initApiCallBack();

		initData();
	}

	private void initData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null){
			commentId = extras.getString(COMMENT_ID,"");
			noticeId = extras.getString(NOTICE_ID,"");
			senderId = extras.getString(SENDER_ID,"");
			sParentId = extras.getString(PARENT_ID,"");

			// An empty id from missing extras skips the request, so the list stays empty.
			if (!TextUtils.isEmpty(commentId) && iCommentPresenter != null){
				iCommentPresenter.getCommentInfo(commentId,GlobalVariable.getGlobalVariable().getCurrentUserId());
			}
		}
	}

	private void initApiCallBack() {
		iCommentPresenter = new NoticeDynamicPresenter
			(this, new NoticeDynamicView() {
			// Reloads the whole comment by commentId whatever the flag, so the new reply shows up
			// through getCommentInfo.
			@Override
			public void postAddComment(boolean flag) {
				//刷新一级评论
				if (!TextUtils.isEmpty(commentId) && iCommentPresenter != null){
					//请求改评论下详细参数
					iCommentPresenter.getCommentInfo(commentId,GlobalVariable.getGlobalVariable().getCurrentUserId());
				}
			}

			@Override
			public void postDelComment(boolean flag, String commentId, String parentId) {

				// A failed delete leaves the list and other screens untouched.
				if (!flag){
					return;
				}
				//删除评论或回复
				if (commentAdapter != null){
					// The event carries the parent id when the callback has one. Deleting the head
					// comment from the title menu passes "", so sParentId from the intent is sent
					// instead.
					commentAdapter.delItemComment(commentId,parentId);

					//+并发送eventbus，通知其它界面刷新数据
					EventBus.getDefault().post(new EventNoticeMoel(TextUtils.isEmpty(parentId)? sParentId:
						parentId,commentId));

					//当前没有任何评论数据时，退出该界面
					ArrayList<CommentModel> mDatas = commentAdapter.getMds();
					// Once the adapter has no items left, there is nothing to show, so the
					// activity finishes.
					if (mDatas == null || mDatas.size() == 0){
						finish();
					}
				}
			}

			@Override
			public void getCommentInfo(CommentModel commentModel) {
				initCommentInfo(commentModel);
			}
		});

	}

	/**
	 * 初始评论详情
	 * @param commentModel
	 */
	private void initCommentInfo(CommentModel commentModel) {
		// Clearing and then refilling the adapter makes each reload replace the list instead of
		// appending to it.
		if (commentAdapter != null){
			commentAdapter.deleteMDatas();
			commentAdapter.initMData(commentModel);

			String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
			String commentSenderId = commentModel.getSenderId();
			// Only the sender of the loaded comment gets the title edit menu. Only then are the
			// reply target, commentId, parentId and commentPush = 1 taken from it.
			if (!TextUtils.isEmpty(commentSenderId) && commentSenderId.equals(userId)){
				mLlEdit.setVisibility(View.VISIBLE);

				this.commentModel = commentModel;
				this.headCommentModel = commentModel;
				// Only in this branch is commentId replaced with the loaded comment's id.
				// Otherwise the id from the intent is kept.
				this.commentId = commentModel.getCommentId();//当前详情的首要位置评论
				this.parentId = commentModel.getCommentId();
				this.commentPush = 1;
				this.commentHint = "回复" + commentModel.getSenderName();
			}else{
				mLlEdit.setVisibility(View.GONE);
			}
		}
	}

	private void initView(){
		// mTxtTitle and mLlEdit belong to the toolbar base class, hence the null checks.
		if (mTxtTitle != null){
			mTxtTitle.setText("评论详情");
		}
		if (mLlEdit != null){
			// The edit icon is added in code; clicks on the whole container reach onClick as
			// ll_edit.
			ImageView editImg = new ImageView(this);
			editImg.setImageResource(R.drawable.icon_menu_black_edit);
			mLlEdit.addView(editImg,new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			mLlEdit.setOnClickListener(this);
		}

		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		mEditNoticeContent = (EditText) findViewById(R.id.edit_notice_content);
		mImgSend = (ImageView) findViewById(R.id.img_send);
		mImgSend.setOnClickListener(this);
		mLlCommentBar = (LinearLayout) findViewById(R.id.ll_comment_bar);


		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		commentAdapter = new NoticeDynamicCommentAdapter(this);
		mRecyclerView.setAdapter(commentAdapter);
		commentAdapter.setOnCommentItemListener(this);
		commentAdapter.setOnChildCommentItemListener(this);
		commentAdapter.setHintMoreHint(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case  R.id.img_send://发送，评论
			// The text is read first; the keyboard is then closed whether or not the text is
			// empty.
			String sEditNoticeContent = mEditNoticeContent.getText().toString();
			KeyBoardUtils.closeKeybord(mEditNoticeContent,this);
			if (!TextUtils.isEmpty(sEditNoticeContent)){
				AddCommentModel mAddCommentModel = new AddCommentModel();
				// Each new comment gets a client-generated random UUID as its id.
				mAddCommentModel.setCommentId(UUID.randomUUID().toString());
				mAddCommentModel.setContent(sEditNoticeContent);
				mAddCommentModel.setUserId(GlobalVariable.getGlobalVariable().getCurrentUserId());
				mAddCommentModel.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
				mAddCommentModel.setObjectId(noticeId);
				mAddCommentModel.setObjectSenderId(senderId);
				mAddCommentModel.setDynamicType(1);

				// Example: after a tap on reply X inside thread P, commentPush is 2, so parentId=P
				// and replyId=X. After a first-level tap on P, commentPush is 1, so parentId=P and
				// replyId="".
				if (commentModel != null){
					if (commentPush == 1){
						mAddCommentModel.setParentId(parentId);
						mAddCommentModel.setReplyId("");
					}else if (commentPush == 2){
						mAddCommentModel.setParentId(parentId);
						mAddCommentModel.setReplyId(commentModel.getCommentId());
					}
				}else{
					mAddCommentModel.setParentId("");
					mAddCommentModel.setReplyId("");
				}

				if (iCommentPresenter != null){
					iCommentPresenter.postAddComment(mAddCommentModel);
					// The target is cleared, so the next send without a new tap goes to the else
					// branch. commentPush and parentId keep their old values.
					commentModel = null;
				}

				mEditNoticeContent.setText("");
				// Only the visible hint is reset; commentHint keeps the last target's name.
				mEditNoticeContent.setHint("  写评论");

			}else{
				ToastUtils.shortToastMessage(BaseApplication.getContext(),"请输入评论内容");
			}

			break;

		case R.id.ll_edit://右侧编辑按钮
			// A second tap on the edit button closes the open menu instead of stacking a new one.
			if (menuPopWindow != null && menuPopWindow.isShowing()){
				menuPopWindow.dismiss();
			}else{
				// The menu is 90 by 120 dp with the two items copy and delete. A pick closes the
				// menu before acting on it.
				menuPopWindow = new MenuPopWindow(this, this, new ItemClickListener<String>() {
					@Override
					public void itemClick(String data) {
						menuPopWindow.dismiss();
						titleMenuType(data);
					}
				},DisplayUtils.dp2px(this,90),DisplayUtils.dp2px(this,120),"复制","删除");
				menuPopWindow.showNougatApp(v,v,30);
			}
			break;
		}
	}

	/**
	 * 标题右侧菜单选项的点击回调事件
	 * @param itemType
	 */
	private void titleMenuType(String itemType) {
		// A null or empty item from the menu is ignored.
		if (TextUtils.isEmpty(itemType))
			return;

		if (itemType.equals("删除")){//删除评论
			// Deletes the page's head comment with an empty parentId.
			delComment(commentId,"");
		}else if (itemType.equals("复制")){
			// Copies the head comment's text. headCommentModel is only set when the title menu is
			// shown.
			ClipData clipData = ClipData.newPlainText("str",headCommentModel.getContent());
			ClipboardManager mClipboardManager = (ClipboardManager) getSystemService( Context.CLIPBOARD_SERVICE );
			mClipboardManager.setPrimaryClip( clipData);
			BaseApplication.showStringMsgToast("内容已复制到剪切板");
		}
	}

	/**
	 * 2级回复点击事件
	 * @param view
	 * @param item
	 * @param fatherId
	 * @param type
	 */
	@Override
	public void commentItemClick(View view, CommentModel item, String fatherId, @IntRange(from = 0,to = 1) int type) {
		// Second-level tap: fatherId becomes the parentId, and the tapped reply becomes the reply
		// target through commentPush 2.
		if (item == null){
			return;
		}
		this.commentModel = item;
		this.parentId = fatherId;

		String itemId = item.getCommentId();
		commentPush = 2;//回复2级评论

		commentHint = "回复" + item.getSenderName();

		// Type 1 opens the action popup. Any other type goes straight to the input bar with the
		// hint "回复" plus the sender's name.
		if (type == 1){
			lintPopComment(view,item,fatherId,itemId);
		}else{
			mEditNoticeContent.setHint(commentHint);
			mEditNoticeContent.requestFocus();
			KeyBoardUtils.openKeybord(mEditNoticeContent,this);
			mLlCommentBar.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void commentItemGood(String commentId) {
		// A like with an empty id is not sent.
		if (!TextUtils.isEmpty(commentId) && iCommentPresenter != null){
			iCommentPresenter.postSetCommentGood(commentId,
				GlobalVariable.getGlobalVariable().getCurrentUserId());
		}
	}

	/**
	 * 第一级回复点击事件 与2级同理，只不过没有commentModel默认为CommentModel 而已
	 * @param view
	 * @param item
	 * @param type
	 */
	@Override
	public void commentItemClick(View view, CommentModel item, @IntRange(from = 0,to = 1) int type) {
		if (item == null)
			return;
		this.commentModel = item;
		// First-level tap: the item's own id becomes parentId. With commentPush 1, the reply is
		// posted under it with no replyId.
		this.parentId = item.getCommentId();
		this.commentPush = 1;
		this.commentHint = "回复" + item.getSenderName();
		// Only type 1 does something visible. Other types just set the reply target for the next
		// send.
		if (type == 1)
			lintPopComment(view,item,"",parentId);
	}

	/**
	 * 创建评论条目PopWindow
	 * @param v
	 * @param commentModel
	 * @param pid
	 * @param cid
	 */
	private void lintPopComment(View v, final CommentModel commentModel, final String pid, final
	String cid) {
		// An isManage value of 1 adds the delete item and widens the popup from 130 to 200 dp.
		final int showDel = commentModel.getIsManage();
		String[] items;
		if (showDel == 1){//展示删除
			items = new String[]{"回复","复制","删除"};
		}else{
			items = new String[]{"回复","复制"};
		}

		final NoticeDynamicCommentPopWindow adapter = new NoticeDynamicCommentPopWindow(this,
			new ItemClickListener<String>() {
			@Override
			public void itemClick(String s) {
				// commentPopWindow is assigned before the popup is shown, so it is set by the time
				// an item is picked.
				commentPopWindow.dismiss();
				switch (s){
				case "回复":
					mEditNoticeContent.requestFocus();
					mEditNoticeContent.setHint(commentHint);
					KeyBoardUtils.openKeybord(mEditNoticeContent,NoticeDynamicCommentDetailsActivity.this);
					mLlCommentBar.setVisibility(View.VISIBLE);
					break;
				case "复制":
					// Copies from the activity's commentModel field, which the click handler set
					// to this item before opening the popup.
					ClipData clipData = ClipData.newPlainText("str",NoticeDynamicCommentDetailsActivity.this.commentModel.getContent());
					ClipboardManager mClipboardManager = (ClipboardManager) getSystemService( Context.CLIPBOARD_SERVICE );
					mClipboardManager.setPrimaryClip( clipData);
					BaseApplication.showStringMsgToast("内容已复制到剪切板");
					break;
				case "删除":
					// cid is the item's id. pid is fatherId for a second-level item and "" for a
					// first-level one.
					delComment(cid, pid);
					break;
				}
			}
		},DisplayUtils.dp2px(this,showDel == 1? 200:130),DisplayUtils.dp2px(this,50),items);

		commentPopWindow = adapter;
		adapter.showNougatApp(v,v,0);
	}

	/**
	 * 删除评论
	 * @param commentId
	 * @param parentId
	 */
	private void delComment(final String commentId, final String parentId){

		// The delete request goes out only after the user confirms; its result comes back through
		// postDelComment.
		new MyAlertDialog().showAlertDialog(this, "提示:", "是否删除该评论？", "确定",
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (iCommentPresenter != null)
						iCommentPresenter.postDelComment(
							commentId,parentId, GlobalVariable.getGlobalVariable().getCurrentUserId());
				}
			}).show();
	}
}
