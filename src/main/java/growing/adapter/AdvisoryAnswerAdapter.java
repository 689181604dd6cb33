/*
 * Builds list rows for the answers to one question, showing name, date, text, a head photo and a
 * badge chosen from the adder id. Rows for the viewer's own answers get a delete button that opens
 * an action sheet. Choosing its item stores the answer id and posts it to the delete URL. When the
 * server confirms, the adapter sends a message to the newest, selected and my fragments' handlers,
 * and to the more-consultant page when constructed for it. It then removes the answer from its
 * list and redraws.
 */
package growing.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.myview.ActionSheetDialog;
import growing.common.BaseApplication;
import growing.common.HttpUtil;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.QuestionMethod;
import growing.model.QuestionAnswerModel;
import growing.more.consultant.MoreConsultantActivity;
import growing.more.consultant.MyFragment;
import growing.more.consultant.NewestFragment;
import growing.more.consultant.SelectedFragment;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;

/**
 * 回答适配器
 *
 */
public class AdvisoryAnswerAdapter extends BaseAdapter{
	/**
	 * The caller's list is kept as is, not copied, so a successful delete also removes the answer
	 * from the caller's list.
	 */
	ArrayList<QuestionAnswerModel> questionAnswerList;
	Context mContext;
	/**
	 * Set when the delete item is chosen and read by delAnswer as the request body, so it holds
	 * the id of the answer most recently chosen for deletion.
	 */
	private String answerId;
	/**
	 * Sent as msg.obj to the newest and selected handlers after a successful delete.
	 */
	private String mQuestionId;
	/**
	 * When true, a successful delete also sends a message to the more-consultant page's handler.
	 */
	private boolean mIsMoreConsultant;
	
	public AdvisoryAnswerAdapter(
			ArrayList<QuestionAnswerModel> questionAnswerList, Context mContext,String questionId,boolean isMoreConsultant) {
		super();
		this.questionAnswerList = questionAnswerList;
		this.mContext = mContext;
		this.mQuestionId = questionId;
		mIsMoreConsultant = isMoreConsultant;
	}

	@Override
	public int getCount() {
		// There is no null check, so the list passed to the constructor must not be null.
		return questionAnswerList.size();
	}

	@Override
	public Object getItem(int position) {
		return questionAnswerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever an answer is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View mView = null;
		ViewHolder mViewHolder = null;
		// Views are inflated and looked up only for a new row; a recycled row carries its holder
		// in its tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			mView = LayoutInflater.from(mContext).inflate(R.layout.advisory_answer_item, null);
			mViewHolder.imgHead = (ImageView) mView.findViewById(R.id.img_advisory_answer_head);
			mViewHolder.tvName = (TextView) mView.findViewById(R.id.tv_advisory_answer_name);
			mViewHolder.tvDate = (TextView) mView.findViewById(R.id.tv_advisory_answer_date);
			mViewHolder.tvContent = (TextView) mView.findViewById(R.id.tv_advisory_answer_content);
			mViewHolder.imgExpert = (ImageView) mView.findViewById(R.id.img_expert_icon);
			mViewHolder.llDel = (LinearLayout) mView.findViewById(R.id.ll_img_anwser_more);
			mView.setTag(mViewHolder);
		} else {
			mView = convertView;
			mViewHolder = (ViewHolder)mView.getTag();
		}

		final QuestionAnswerModel model = questionAnswerList.get(position);
		mViewHolder.tvName.setText(model.getUserName());
		mViewHolder.tvDate.setText(model.getAddDate());
		mViewHolder.tvContent.setText(model.getContent());
		
		// A non-anonymous answer, or an anonymous one by the viewer (isMine 1), shows the real
		// photo. An anonymous answer by someone else (isMine 0) shows the placeholder head.
		if(model.getIsAnonymous()==1){
			if(model.getIsMine() == 1){
				ImageLoader.getInstance().displayImage(model.getHeadPhoto(), mViewHolder.imgHead);
			}else if(model.getIsMine() == 0){
				mViewHolder.imgHead.setImageResource(R.drawable.icon_anonymous_head);
			}
		}else{
			ImageLoader.getInstance().displayImage(model.getHeadPhoto(), mViewHolder.imgHead);
		}
		
		// Badge by adder id, compared as strings, so getAdderId must not be null. With "0" the
		// anonymous icon shows only for an anonymous answer and is hidden otherwise; "1" shows the
		// teacher icon and "2" the expert icon.
		if(model.getAdderId().equals("0")){
			if(model.getIsAnonymous()==1){
				mViewHolder.imgExpert.setVisibility(View.VISIBLE);
				mViewHolder.imgExpert.setImageResource(R.drawable.anonymou_icon);
			}else{
				mViewHolder.imgExpert.setVisibility(View.GONE);
			}
		}else if(model.getAdderId().equals("1")){
			mViewHolder.imgExpert.setVisibility(View.VISIBLE);
			mViewHolder.imgExpert.setImageResource(R.drawable.icon_teacher);
		}else if(model.getAdderId().equals("2")){
			mViewHolder.imgExpert.setVisibility(View.VISIBLE);
			mViewHolder.imgExpert.setImageResource(R.drawable.expert_icon);
		}
		
		// Other users' answers hide the button, so a recycled row never shows the delete button
		// from an earlier row.
		if(model.getIsMine()==1){
			mViewHolder.llDel.setVisibility(View.VISIBLE);
			// A new listener is set on every bind, capturing this row's model and position.
			mViewHolder.llDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel and outside-touch dismissal are both turned off, so the sheet closes
					// only through its own items.
					ActionSheetDialog dialog = new ActionSheetDialog(mContext).builder().setCancelable(false)
							.setCanceledOnTouchOutside(false)
							.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// The field must be set before delAnswer runs, because
									// delAnswer reads it for the body.
									answerId=model.getId();
									delAnswer(QuestionMethod.setPostDelAnswer(answerId),position); 
								}
							});
					dialog.show();
				}
			});
		}else{
			mViewHolder.llDel.setVisibility(View.GONE);
		}
		
		return mView;
	}
	
	/**
	 * Posts answerId as a UTF-8 JSON body to url. Position picks which list entry to drop if the
	 * server confirms.
	 */
	public void delAnswer(final String url,final int position){
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.addHeader("Content-Type", "application/json");
		try {
			StringEntity stringEntity = new StringEntity(answerId, "UTF-8");
			mRequestParams.setBodyEntity(stringEntity);
		} catch (UnsupportedEncodingException e) {
		}
		
		HttpUtil util = new HttpUtil();
		// Position is read now, before the asynchronous call, so the callback works from an object
		// reference rather than an index.
		final QuestionAnswerModel removedAnswer = questionAnswerList.get(position);
		util.sendSignPostAsyncRequest(url, mRequestParams, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A null parse result or a status other than 1 ends without any toast or list
				// change.
				String str = responseInfo.result.trim();
				HttpResultModel model = HttpResultInfo.strToHttpResultModel(str);
				if(model !=null && model.getResponseStatus() == 1){
					// Only the data string "true" counts as deleted; any other value shows the
					// failure toast.
					if(model.getData().equals("true")){
						
						BaseApplication.showStringMsgToast("删除成功");
						//最新
						NewestFragment newestFragment = new NewestFragment();
						// The handler is taken from a newly created fragment instance, and the
						// message carries what 2, arg1 -1 and the question id.
						Handler handler = newestFragment.getHandler();
						Message msg = new Message();
						msg.what = 2;
						msg.arg1 = -1;
						msg.obj = mQuestionId;
						handler.sendMessage(msg);
						
						//加精
						SelectedFragment selectedFragment = new SelectedFragment();
						Handler selectedHandler = selectedFragment.getHandler();
						Message selectedMsg = new Message();
						selectedMsg.what = 2;
						selectedMsg.arg1 = -1;
						selectedMsg.obj = mQuestionId;
						selectedHandler.sendMessage(selectedMsg);
						
						//我的
						MyFragment myFragment = new MyFragment();
						// Unlike the two messages above, this one carries no question id.
						Handler myHandler = myFragment.getHandler();
						Message myMsg = new Message();
						myMsg.what = 2;
						myMsg.arg1 = -1;
						myHandler.sendMessage(myMsg);
						
						if(mIsMoreConsultant == true){
							//通知更多咨询页面删除
							MoreConsultantActivity moreConsultantActivity = new MoreConsultantActivity();
							// This message sets only what, to 2.
							Handler moreHandler = moreConsultantActivity.getHandler();
							Message moreMsg = new Message();
							moreMsg.what = 2;
							moreHandler.sendMessage(moreMsg);
						}
						// Remove the answer captured when the request was sent, so earlier
						// removals that shifted the list do not matter.
						questionAnswerList.remove(removedAnswer);
						// The list is redrawn only after the removal, so the deleted row
						// disappears at once.
						notifyDataSetChanged();
					}else{
						BaseApplication.showStringMsgToast("删除失败");
					}
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the list is left unchanged and only the network error toast shows.
				BaseApplication.showErrorNetworkToast();
			}
		});
	}
	
	/**
	 * 缓存内存
	 *
	 */
	class ViewHolder{
		/**
		 * Views are looked up once per inflated row; llDel is the delete button container.
		 */
		public ImageView imgHead;
		public TextView tvName;
		public TextView tvDate;
		public TextView tvContent;
		public ImageView imgExpert;
		public LinearLayout llDel;
	} 
}
