/*
 * Binds a list of top-level comments to rows, each showing the sender photo, emoji-parsed content,
 * name, time and a nested list of replies driven by a fresh CommentRelplyAdapter. Data enters
 * through loadList, which swaps in the caller's list, or loadModel, which appends one comment.
 * Tapping a row sets the comment's type to 1 and posts it on the default EventBus. Long-pressing a
 * row the user may manage opens a confirm dialog whose confirm button calls delComment with that
 * row's position. A successful delete removes the row locally, shows a toast and sends message 0
 * to mHandler.
 */
package growing.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.FaceHelper;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.browse.CommentActivity;
import growing.common.method.CommentMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.CommentModel;
import growing.myview.MyAlertDialog;
import growing.myview.MyListView;

import java.util.ArrayList;

/**
 * @Description:咨询文章评论
 */
public class CommentListItemAdapter extends BaseAdapter {

	/**
	 * Backing list. It may become null through loadList, and getCount and loadModel both allow for
	 * that.
	 */
	ArrayList<CommentModel> mCommentModels;
	Context mContext;
	/**
	 * Replaced on every getView call, so it only refers to the adapter of the most recently bound
	 * row.
	 */
	CommentRelplyAdapter relplyAdapter;
	Handler mHandler;

	public CommentListItemAdapter(Context context) {
		mContext = context;
		mCommentModels = new ArrayList<CommentModel>();

		// delComment sends this Handler a message with what 0 after a successful delete, and
		// checks it for null before sending.
		mHandler = new CommentActivity().getHandler();
	}

	public void loadList(ArrayList<CommentModel> commentModels) {
		// Keeps the caller's list object rather than a copy, so later changes the caller makes to
		// it show up on the next refresh.
		mCommentModels = commentModels;
		notifyDataSetChanged();
	}

	public void loadModel(CommentModel model) {
		// Needed because loadList can have stored null.
		if (mCommentModels == null) {
			mCommentModels = new ArrayList<CommentModel>();
		}
		mCommentModels.add(model);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCommentModels == null ? 0 : mCommentModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mCommentModels.get(position);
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
					R.layout.comment_activity_item, parent, false);
			holder.imgHead = (ImageView) convertView
					.findViewById(R.id.comment_list_imgheader);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_comment_list_Content);
			holder.tvUserName = (TextView) convertView
					.findViewById(R.id.tv_comment_list_UserName);
			holder.tvDate = (TextView) convertView
					.findViewById(R.id.tv_comment_list_Date);
			holder.listView = (MyListView) convertView
					.findViewById(R.id.comment_reply_listview);
			holder.llItem = (LinearLayout) convertView
					.findViewById(R.id.ll_comment_item);
			// The holder is stored on the view so recycled rows skip the findViewById lookups in
			// the else branch.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//赋值
		final CommentModel model = mCommentModels.get(position);
		ImageLoader.getInstance().displayImage(model.getSenderPhoto(),
				holder.imgHead);
		if (model.getContent() != null) {
			// "&nbsp;" entities become plain spaces before face parsing.
			SpannableString ss = FaceHelper.getTextAndFace(model.getContent()
					.replace("&nbsp;", " "), mContext);
			holder.tvContent.setText(ss);
		}
		holder.tvUserName.setText(model.getSenderName());

		// The listener is set on every bind so a recycled row never keeps the closure of an
		// earlier comment. The dialog appears only when isManage is 1, and true is returned in
		// every case so the long press never also fires the click listener.
		holder.llItem.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (model.getIsManage() == 1) {
					MyAlertDialog dialog = new MyAlertDialog();
					dialog.showAlertDialog(mContext, "删除", "确认删除该条信息？",
							"确认", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String userId = GlobalVariable
											.getGlobalVariable()
											.getCurrentUserId();
									String delCommentUrl = CommentMethod
											.delComment(model.getCommentId(),
													userId);
									// position is the one captured when this row was bound, and
									// delComment removes that index once the server confirms.
									delComment(delCommentUrl, position);
								}
							}).show();
				}

				return true;
			}
		});

		// Each bind gives the nested list its own adapter over this comment's children. With null
		// children the reply adapter reports zero rows.
		relplyAdapter = new CommentRelplyAdapter(mContext,
				model.getChildComment());
		holder.listView.setAdapter(relplyAdapter);
		if (model.getChildComment() != null && model.getChildComment().size() > 0) {
			holder.listView.setVisibility(View.VISIBLE);
		} else {
			holder.listView.setVisibility(View.GONE);
		}

		holder.llItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 1 is written into the model object itself before posting, so subscribers
				// receive that value and the model keeps it afterwards.
				model.setType(1);
				EventBus.getDefault().post(model);
			}
		});

		holder.tvDate.setText(model.getShowTime());
		return convertView;
	}

	private class ViewHolder {
		TextView tvUserName;
		TextView tvDate;
		TextView tvContent;
		ImageView imgHead;
		MyListView listView;
		LinearLayout llItem;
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
						// A delete succeeds only with status 1 and data exactly "true". Status 1
						// with null or empty data shows the failure toast, status 1 with any other
						// data does nothing, and any other status shows the network error toast.
						if (resultModel.getResponseStatus() == 1) {
							if (resultModel.getData() != null
									&& !resultModel.getData().isEmpty()) {
								if (resultModel.getData().equals("true")) {
									// Removing before notifyDataSetChanged keeps getCount and the
									// views in step. For example, deleting position 2 of 5 leaves
									// 4 rows, and the later rows shift up.
									mCommentModels.remove(position);
									notifyDataSetChanged();
									BaseApplication
											.showStringMsgToast("删除成功");
									if (mHandler != null) {
										Message msg = new Message();
										msg.what = 0;
										mHandler.sendMessage(msg);
									}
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
}
