/*
 * Shows the replies under one comment as single lines of the form "sender 回复 target: content",
 * with the "回复" part greyed and emoji faces rendered in the content. The list is the one the
 * parent comment row hands in. Tapping a reply posts its CommentModel on the default EventBus
 * unchanged. Long-pressing a reply the user may manage opens a confirm dialog and then calls
 * delComment. Unlike the top-level adapter, a successful delete does not touch the local list; it
 * posts an EventCommonModel of type 5 and leaves the refresh to whichever subscriber handles it.
 */
package growing.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.DateUtil;
import growing.common.FaceHelper;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.method.CommentMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.CommentModel;
import growing.model.EventCommonModel;
import growing.myview.MyAlertDialog;

import java.util.ArrayList;

/**
 * @Description:咨询文章评论中的回复
 */
public class CommentRelplyAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<CommentModel> commentList;

	public CommentRelplyAdapter(Context context,
			ArrayList<CommentModel> mArrayList) {
		mContext = context;
		commentList = new ArrayList<CommentModel>();
		// After this line commentList is the caller's list itself, possibly null, and getCount
		// treats null as zero rows.
		commentList = mArrayList;
	}

	@Override
	public int getCount() {
		return commentList == null ? 0 : commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.comment_reply_item, parent, false);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_comment_reply_Content);
			holder.llItem = (LinearLayout) convertView
					.findViewById(R.id.ll_comment_reply_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//赋值
		final CommentModel model = commentList.get(position);
		// Falls back to an empty target name when the reply has none, which gives, for example,
		// "Ann 回复 : ".
		String replyUserName = "";
		if (model != null && model.getReplyUserName() != null
				&& !model.getReplyUserName().isEmpty()) {
			replyUserName = model.getReplyUserName();
		}
		String strReply = model.getSenderName() + " 回复 " + replyUserName + ": ";
		// The separator's index marks where the grey span starts. For sender "Ann" and target
		// "Bob" the text is "Ann 回复 Bob: ", startIndex is 3, and the span of length 4 covers the
		// space, both characters and the trailing space, indexes 3 to 7.
		final int startIndex = strReply.indexOf(" 回复 ");
		SpannableStringBuilder builder = new SpannableStringBuilder(strReply);
		// ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
		final int replayLength = 4;
		// Spanned.SPAN_EXCLUSIVE_INCLUSIVE
		final int replaySpanFlags = 34;

		ForegroundColorSpan replaySpan = new ForegroundColorSpan(
				Color.parseColor("#a6a6a6"));
		builder.setSpan(replaySpan, startIndex, startIndex + replayLength,
				replaySpanFlags);

		// The face-parsed content is appended after the prefix. With null content the whole line
		// is hidden, prefix included.
		if (model.getContent() != null) {
			SpannableString ss = FaceHelper.getTextAndFace(model.getContent()
					.replace("&nbsp;", " "), mContext);
			builder.append(ss);
			holder.tvContent.setText(builder);
			holder.tvContent.setVisibility(View.VISIBLE);
		} else {
			holder.tvContent.setVisibility(View.GONE);
		}

		String newdate = DateUtil
				.dateToString(
						DateUtil.stringtoDate(
								model.getAddDate().replace("T", " "),
								"yyyy-MM-dd HH:mm:ss"), "MM-dd HH:mm");

		// The listener is set or cleared on every bind, because otherwise a recycled row could
		// keep the delete listener of an earlier reply the user may manage.
		if (model.getIsManage() == 1) {
			holder.llItem.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					MyAlertDialog dialog = new MyAlertDialog();
					dialog.showAlertDialog(mContext, "删除", "确认删除该条信息？", "确认",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String userId = GlobalVariable
											.getGlobalVariable()
											.getCurrentUserId();
									String url = CommentMethod.delComment(
											model.getCommentId(), userId);
									delComment(url, position);
								}
							}).show();

					return true;
				}
			});
		} else {
			holder.llItem.setOnLongClickListener(null);
		}

		holder.llItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The model is posted as it is, without the type change the parent adapter makes
				// before its own post.
				EventBus.getDefault().post(model);
			}
		});
		return convertView;
	}

	/**
	 * @Description:删除评论
	 */
	protected void delComment(String delCommentUrl, final int position) {
		HttpUtil http = new HttpUtil();
		http.sendSignPostNoParamsAsyncRequest(delCommentUrl,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						HttpResultModel resultModel = HttpResultInfo
								.strToHttpResultModel(responseInfo.result.trim());
						// Uses the same result rules as the top-level delete. Status 1 with data
						// "true" succeeds, status 1 with null or empty data shows the failure
						// toast, other data does nothing, and other statuses show the network
						// error toast.
						if (resultModel.getResponseStatus() == 1) {
							if (resultModel.getData() != null
									&& !resultModel.getData().isEmpty()) {
								if (resultModel.getData().equals("true")) {
									// The row is not removed here. Type 5 is posted so that a
									// subscriber can reload the comments.
									EventCommonModel eventModel = new EventCommonModel();
									eventModel.setType(5);
									EventBus.getDefault().post(eventModel);

									BaseApplication
											.showStringMsgToast("删除成功");
								}

							} else {
								BaseApplication.showStringMsgToast("删除失败");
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

	/**
	 * Holds the looked-up views of one reply row and is stored as that row view's tag.
	 */
	class ViewHolder {
		TextView tvContent;
		private LinearLayout llItem;
	}
}
