/*
 * Renders the replies under one comment as "name 回复 reply-name: content" with the connecting word
 * greyed, and lets the user act on them. A tap posts the reply model on EventBus for other screens
 * to handle; a long press on a reply the user may manage asks for confirmation and sends a delete
 * request. A successful delete removes the reply from the list this adapter was given and posts an
 * EventBus event of type 4.
 */
package growing.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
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
import growing.common.HttpUtil;
import growing.common.method.ArticleUrlMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.MyNewsCommentListModel;
import growing.model.NewsCommentListModel;
import growing.myview.MyAlertDialog;

import java.util.ArrayList;
import java.util.Date;

public class ArticleCommentRelplyAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<NewsCommentListModel> commentList;
	
	public ArticleCommentRelplyAdapter(Context mContext,ArrayList<NewsCommentListModel> comList){
		this.mContext=mContext;
		this.commentList=new ArrayList<NewsCommentListModel>();
		// The list passed in is kept as is, not copied, so removals here also change the parent
		// comment's reply list.
		this.commentList=comList;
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
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.comment_reply_item, parent, false);
			holder.tvContent=(TextView) convertView.findViewById(R.id.tv_comment_reply_Content);
			holder.llItem=(LinearLayout) convertView.findViewById(R.id.ll_comment_reply_item);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		final NewsCommentListModel model=(NewsCommentListModel) getItem(position);
		String repName = "";
		if(model!=null){
			if(model.getReplyUserName()!=null&&!model.getReplyUserName().isEmpty()){
				repName = model.getReplyUserName();
			}			
		}
		
		String content=model.getUserName()+" 回复 "+repName+": ";
		
		// The span covers the four characters of " 回复 ", spaces included: for "A 回复 B: " index is
		// 1, so characters 1 to 5 are coloured grey, and the user name and reply name keep the
		// default colour.
		int index = content.indexOf(" 回复 ");
		SpannableStringBuilder style = new SpannableStringBuilder(content);
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#a6a6a6")), index,index+4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		
		if(model.getContent()!=null){
			// The reply text goes after the greyed prefix, with "&nbsp;" turned into spaces before
			// emoji faces are parsed.
			style.append(FaceHelper.getTextAndFace(model.getContent().replace("&nbsp;", " "), mContext));
			holder.tvContent.setText(style);
		}
		Date date = DateUtil.stringtoDate(model.getAddDate().replace("T", " "),"yyyy-MM-dd HH:mm:ss");
		String dateText =DateUtil.dateToString(date, "MM-dd HH:mm");
		
		holder.llItem.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// The long press is consumed even when the reply is not manageable, so no dialog
				// appears but no other long-press handling runs either.
				if(model.getIsManage()==1){
					MyAlertDialog alertDialog = new MyAlertDialog();
					alertDialog.showAlertDialog(mContext, "删除", "确认删除该条信息？", "确认", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String id = model.getId();
							String url=ArticleUrlMethod.delNewsComment(id);
							delComment(url, id,position);
						}

					}).show();
				}
				return true;
			}
		});
		
		holder.llItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tapped reply model itself is posted on EventBus, so any subscriber for this
				// model type receives it.
				EventBus.getDefault().post(model);
			}
		});
		return convertView;
	}
	
	/**
	 * Removes the first reply with this id after the server reports status 1 with data "true"; the
	 * type 4 event is posted only when such a reply was found in the list.
	 */
	public void delComment(String url,final String CommentId,final int position) {
		HttpUtil httpUtil=new HttpUtil();
		httpUtil.sendToKenPostAsyncRequest(url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				HttpResultModel httpResultModel=HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
				if(httpResultModel.getResponseStatus()==1){
					if(httpResultModel.getData().equals("true")){
						for(int i=0;i<commentList.size();i++){
							if(CommentId.equals(commentList.get(i).getId())){
								commentList.remove(i);
								notifyDataSetChanged();
								MyNewsCommentListModel mNewsModel = new MyNewsCommentListModel();
								mNewsModel.setType(4);
								EventBus.getDefault().post(mNewsModel);
								break;
							}
						}
					}
				}else{
					BaseApplication.showStringMsgToast("获取服务器数据失败");

				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				BaseApplication.showErrorNetworkToast();
			}
		});
	}
	
	class ViewHolder {
		TextView tvContent;
		LinearLayout llItem;
	}
}
