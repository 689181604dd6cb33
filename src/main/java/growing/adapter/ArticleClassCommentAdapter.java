/*
 * Shows the top-level comments of one news article, each with its nested replies rendered by a
 * child ArticleCommentRelplyAdapter inside the row. The adapter keeps its own row list and edits
 * it in place: likes are counted, new replies are merged into the matching parent comment, and
 * deleted comments are removed. Deleting is offered by long press only on rows the user may
 * manage, and a successful delete is reported both to the hosting activity's Handler and on
 * EventBus with an updated comment count. Row taps are forwarded to a listener set through
 * setListener.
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

import growing.article.ArticleCommentActivity;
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
import growing.myview.MyListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @dec 新闻评论适配器
 */
public class ArticleClassCommentAdapter extends BaseAdapter {
	
	Context mContext;
	ArrayList<NewsCommentListModel> list;
	int index;
	ArticleCommentRelplyAdapter relplyAdapter;
	
	/**
	 * Article id and comment count from the constructor, used only to build the EventBus update
	 * sent after a successful delete.
	 */
	private String mNewsId;

	private int mCommentNum;
	
	public ArticleClassCommentAdapter(Context mContext,String mId,int mNum){
		this.mContext=mContext;
		this.list=new ArrayList<NewsCommentListModel>();
		this.mNewsId = mId;
		this.mCommentNum  = mNum;
	}

	public void addModels(ArrayList<NewsCommentListModel> altList,int index){
		list.clear();
		list.addAll(altList);
		this.index=index;
		notifyDataSetChanged();
	}
	
	public void addModels(ArrayList<NewsCommentListModel> altList){
		list.clear();
		list.addAll(altList);
		notifyDataSetChanged();
	}
	
	/**
	 * Only the first comment with this id that is not yet liked changes: its count moves by cout,
	 * clamped at 0, and it is marked liked, so a second call for the same id has no effect.
	 * Example: goodNum 3 with cout 1 becomes 4.
	 */
	public void changeClassComment(String id,int cout){
		for(int i=0;i<list.size();i++){
			if(list.get(i).getId().equals(id)&&list.get(i).getIsGood()==0){
				int num = list.get(i).getGoodNum()+cout;
				if(num<0){
					num = 0;
				}
				list.get(i).setGoodNum(num);
				list.get(i).setIsGood(1);
				break;
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Puts the new reply in front of the existing replies of the parent with commentId; if no
	 * parent matches, nothing changes except the refresh.
	 */
	public void addChildComment(String commentId,NewsCommentListModel model){
		for(int i=0;i<list.size();i++){
			if(list.get(i).getId().equals(commentId)){
				ArrayList<NewsCommentListModel> mList = new ArrayList<NewsCommentListModel>();
				ArrayList<NewsCommentListModel> childList = list.get(i).getChildCommentList();
				Map<String,NewsCommentListModel> mMap = new LinkedHashMap<String,NewsCommentListModel>();
				if(childList!=null&&childList.size()>0){
					mList.add(model);
					mList.addAll(childList);
				} else {
					// With no earlier replies there is nothing to deduplicate, so the one-element
					// list is stored directly.
					mList.add(model);
					list.get(i).setChildCommentList(mList);
					break;
				}
				// 按 id 去重
				for(int j=0;j<mList.size();j++){
					// A LinkedHashMap keeps a key where it was first inserted but stores the last
					// value put for it, so if an existing reply has the new reply's id, the
					// existing object is kept at the front position: new a plus [a', b] gives [a',
					// b].
					mMap.put(mList.get(j).getId(), mList.get(j));
				}
				
				ArrayList<NewsCommentListModel> mList1 = new ArrayList<NewsCommentListModel>();
				for(Map.Entry<String, NewsCommentListModel> entry : mMap.entrySet()) {
					mList1.add(entry.getValue());
				}
				list.get(i).setChildCommentList(mList1);
				break;
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.comment_activity_item, parent, false);
			holder.imgHead=(ImageView) convertView.findViewById(R.id.comment_list_imgheader);
			holder.tvContent=(TextView) convertView.findViewById(R.id.tv_comment_list_Content);
			holder.tvUserName=(TextView) convertView.findViewById(R.id.tv_comment_list_UserName);
			holder.llDelete=(LinearLayout) convertView.findViewById(R.id.ll_comment_item_delete);
			holder.tvDate=(TextView)convertView.findViewById(R.id.tv_comment_list_Date);
			holder.listView=(MyListView) convertView.findViewById(R.id.comment_reply_listview);
			holder.llItem=(LinearLayout) convertView.findViewById(R.id.ll_comment_item);
			convertView.setTag(holder);
			
		} else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		final NewsCommentListModel model=(NewsCommentListModel) getItem(position);
    	ImageLoader.getInstance().displayImage(model.getHeadPhoto(),holder.imgHead);
    	
    	if(model.getContent()!=null){
			SpannableString spanString=FaceHelper.getDynamicTextAndFace(model.getContent().replace("&nbsp;", " "), mContext);
			holder.tvContent.setText(spanString);
		} else {
			holder.tvContent.setText("");
		}
		holder.tvUserName.setText(model.getUserName());
    	// The long-press handler is cleared first because rows are recycled; without this a row
    	// the user may not manage could keep the delete handler of an earlier row.
    	holder.llItem.setOnLongClickListener(null);
    	if(model.getIsManage()==1){
        	holder.llItem.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					MyAlertDialog alertDialog = new MyAlertDialog();
					alertDialog.showAlertDialog(mContext, "删除", "确认删除该条信息？", "确认", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String id = model.getId();
							String url=ArticleUrlMethod.delNewsComment(id);
							delComment(url, id);
						}

					}).show();
					return true;
				}
			});
        }
        
        holder.llItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener!=null){
					mListener.onClick(model);
				}
			}
		});
    	
    	// A new reply adapter is made on every bind and holds the model's own reply list, so
    	// deletions made inside it change that same list.
    	relplyAdapter=new ArticleCommentRelplyAdapter(mContext, model.getChildCommentList());
    	holder.listView.setAdapter(relplyAdapter);
    	
    	if(model.getChildCommentList()!=null&&model.getChildCommentList().size()>0){
    		holder.listView.setVisibility(View.VISIBLE);
    	}else{
    		holder.listView.setVisibility(View.GONE);
    	}
    	
    	Date date = DateUtil.stringtoDate(model.getAddDate().replace("T", " "),"yyyy-MM-dd HH:mm:ss");
		String dateText =DateUtil.dateToString(date, "MM-dd HH:mm");
		holder.tvDate.setText(dateText);
		return convertView;
	}

	
	/**
	 * Removes the comment locally only after the server answers with status 1 and data "true"; a
	 * status other than 1 shows a server error toast, and a network failure shows the network
	 * error toast.
	 */
	public void delComment(String url,final String CommentId) {
		HttpUtil httpUtil=new HttpUtil();
		httpUtil.sendToKenPostAsyncRequest(url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				HttpResultModel httpResultModel=HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
				if(httpResultModel.getResponseStatus()==1){
					if(httpResultModel.getData().equals("true")){
						for(int i=0;i<list.size();i++){
							if(CommentId.equals(list.get(i).getId())){
								list.remove(i);
								notifyDataSetChanged();
								break;
							}
						}
						// The context must be an ArticleCommentActivity here; any other context
						// makes this cast fail with a ClassCastException.
						Handler mHandler = ((ArticleCommentActivity) mContext).getHandler();
						Message mess = new Message();
						// The activity's Handler gets what 1, arg1 -1 and the deleted id as obj.
						mess.what = 1;
						mess.arg1 = -1;
						mess.obj = CommentId;
						mHandler.sendMessage(mess);
						MyNewsCommentListModel mNewsModel = new MyNewsCommentListModel();
						mNewsModel.setId(mNewsId);
						mNewsModel.setType(5);
						// The posted count is the constructor's count minus one, never below 0: 5
						// gives 4, 0 stays 0.
						if(mCommentNum>0){
							mNewsModel.setCommentNum(mCommentNum-1);
						} else {
							mNewsModel.setCommentNum(0);
						}
						EventBus.getDefault().post(mNewsModel);
					}
				}else{
					BaseApplication.showStringMsgToast("获取服务器数据失败！");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				BaseApplication.showErrorNetworkToast();
			}
		});
	}
	
	class ViewHolder {
		ImageView imgHead;
		TextView tvContent;
		TextView tvUserName;
		LinearLayout llDelete;
		TextView tvDate;
		MyListView listView;
		LinearLayout llItem;
	}
	
	/**
	 * Receives the comment model of the row the user tapped; with no listener set, taps are
	 * ignored.
	 */
	public interface onCommentItemclickListener{
		void onClick(NewsCommentListModel model);
	}
	
	onCommentItemclickListener mListener;
	
	public void setListener(onCommentItemclickListener listener){
		this.mListener=listener;
	}
	
}
