/*
 * Binds comment records to list rows showing avatar, emoji-decorated text, sender, time and a
 * delete control that appears only for manageable comments. A confirmed delete removes the comment
 * from the list at once, stores it and its index in pendingDelete and pendingDeletePosition, and
 * sends DelCommentAsync through cms. eventHandler reads the reply and puts the comment back when
 * the server answers with anything other than "1". The click handler and the callbacks share
 * mCommentModels and these pending fields.
 */
package growing.home.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovio.BaseApplication;
import com.norrovio.R;

import growing.home.common.FaceHelper;
import growing.common.NetConnectUtils;
import growing.home.data.ChildMobileService;
import growing.home.data.CommentModel;
import growing.home.data.IWsdl2CodeEvents;
import growing.home.data.VectorCommentModel;
import growing.home.image.EjiangImageLoader;
import growing.home.myview.MyAlertDialog;

public class CommentListItemAdapter extends BaseAdapter {
	/**
	 * 上下文对象
	 */
	Context mContext;
	 
	/**
	 * Rows come straight from this collection; loadList swaps the reference without notifying, so
	 * the caller must call notifyDataSetChanged for the list to refresh.
	 */
	VectorCommentModel mCommentModels;
	
	public CommentListItemAdapter(Context context) {
		this.mContext = context;
		this.mCommentModels = new VectorCommentModel();
		// eventHandler is a field initializer, so it already exists when this line runs and cms
		// gets a non-null callback.
		cms = new ChildMobileService(eventHandler);
	}
	
	/**
	 * Stores the given reference rather than a copy; a null argument makes getCount report zero
	 * rows.
	 */
	public void loadList(VectorCommentModel commentModels) {
		this.mCommentModels = commentModels;
	}

	/**
	 * Appends to the current collection, which is the empty one made in the constructor unless
	 * loadList replaced it.
	 */
	public void loadModel(CommentModel commentModel) {
		this.mCommentModels.add(commentModel);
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
	
	Handler mHandler;		//handler
	/**
	 * There is a single pending slot, so a second delete before the first reply overwrites both
	 * fields and only the latest comment can be restored.
	 */
	CommentModel pendingDelete;		//等待服务器确认删除的评论
	int pendingDeletePosition;
	//创建一个接口对象
	IWsdl2CodeEvents eventHandler = new IWsdl2CodeEvents() {
		
		// Set when a request throws and checked once the request ends.
		Boolean isError = false;
		
		public void Wsdl2CodeStartedRequest() {
			//开始请求
		}
	
		public void Wsdl2CodeFinished(String methodName, Object Data) {
			//处理消息
			if(methodName.equals("DelComment"))
			{
				// A null reply or "1" leaves the comment removed; any other reply restores it.
				if(Data != null && !Data.toString().equals("1") )
				{
					if(pendingDelete != null && mCommentModels != null)
					{
						// The index is clamped because the list may have shrunk since the delete,
						// e.g. a comment taken from index 5 while the list now holds 3 goes back
						// in at index 3, the end.
						mCommentModels.add(Math.min(pendingDeletePosition, mCommentModels.size()), pendingDelete);
						notifyDataSetChanged();
					}
					// Cleared so a later failure reply cannot reinsert the same comment a second
					// time.
					pendingDelete = null;
					Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
					if(Data.toString().equals("0"))
					{
					}
				}	
			}
		}

		public void Wsdl2CodeFinishedWithException(Exception ex) {
			isError = true;
		}

		public void Wsdl2CodeEndedRequest() {
			// Being connected clears the flag, so the network toast appears only when an exception
			// coincides with no connection.
			if(NetConnectUtils.isConnected(mContext))
			{
				isError = false;
			}
			//判断有错误
			if (isError) {		
				isError = false;
				BaseApplication.showErrorNetworkToast();
			}
		}
	};
	
	ChildMobileService cms;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_activity_item, parent, false);
			holder.imgHead = (ImageView) convertView.findViewById(R.id.comment_list_imgheader);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_comment_list_Content);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_comment_list_UserName);
			holder.llDelete = (LinearLayout) convertView.findViewById(R.id.ll_comment_item_delete);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_comment_list_Date);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the anonymous listeners below can capture the comment bound to this row.
		final CommentModel model = mCommentModels.get(position);
		//头像处理
		EjiangImageLoader imageLoader = new EjiangImageLoader(model.senderPhoto, holder.imgHead);
		imageLoader.SetDisplayRoundImage(3);
		//内容处理
		SpannableString sb = FaceHelper.getTextAndFace(model.content.replace("&nbsp;", " "), mContext);
		holder.tvContent.setText(sb);
		holder.tvUserName.setText(model.senderName);
		
		//判断是否需要删除
		//1需要删除， 0不需要删除
		if (model.isManage == 1) {
			holder.llDelete.setVisibility(View.VISIBLE);
		} else {
			holder.llDelete.setVisibility(View.GONE);
		}
		// The listener is replaced on each bind so a recycled row's button targets the comment it
		// shows now.
		holder.llDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyAlertDialog alertDialog = new MyAlertDialog();
				alertDialog.showAlertDialog(mContext, "删除", "确认删除该条信息？", "确认", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// The index is read before removal, since indexOf no longer finds the
							// model afterwards; both pending fields are set before the request so
							// a failure reply can restore the comment.
							pendingDeletePosition = mCommentModels.indexOf(model);
							pendingDelete = model;
							cms.DelCommentAsync(model.commentId, BaseApplication.CurrentUserId);
							//移除
							mCommentModels.remove(model);
							notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).show();
				
			}
		});
		//日期
		holder.tvDate.setText(model.showTime);
		return convertView;
	}
	/**
	 * 评论列表标签对象
	 *
	 */
	private class ViewHolder
	{
		ImageView imgHead;
		TextView tvContent;
		TextView  tvUserName;
		LinearLayout llDelete;
		TextView tvDate;
	}
}
