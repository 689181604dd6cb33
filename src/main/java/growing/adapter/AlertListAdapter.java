/*
 * Binds alert rows to a list item layout and turns a tap on an alert's text into navigation chosen
 * by its alert type. The row list is owned by the adapter: addModels replaces its whole contents
 * and removeModel filters it by id, and each change calls notifyDataSetChanged so the list view
 * rebinds. getView reuses row views through a ViewHolder and shows or hides the avatar, date,
 * text, photo and summary parts per row. A tap on a portfolio alert is gated on the global payment
 * flag and otherwise opens a dialog that leads to the payment screen.
 */
package growing.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.norrovio.wxapi.WXPayEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.DateUtil;
import growing.common.FaceHelper;
import growing.common.GlobalVariable;
import growing.common.browse.CommentActivity;
import growing.model.AlertModel;
import growing.more.FeedbackActivity;
import growing.more.StudentWorkActivity;
import growing.more.YearBookActivity;
import growing.myview.CollapsibleTextView;

import java.util.ArrayList;
import java.util.Date;

/**
 * 告警适配器
 */
public class AlertListAdapter extends BaseAdapter {
	
	/**
	 * Created once in the constructor and only refilled in place afterwards, so this reference
	 * never changes while the adapter lives.
	 */
	ArrayList<AlertModel> list;
	Context mContext;
	
	public AlertListAdapter(Context mContext){
		this.mContext=mContext;
		this.list=new ArrayList<AlertModel>();
	}

	/**
	 * Clears before copying, so this replaces rather than appends; passing an empty list empties
	 * the view.
	 */
	public void addModels(ArrayList<AlertModel> altList){
		list.clear();
		list.addAll(altList);
		notifyDataSetChanged();
	}
	
	public void removeModel(String alertId){
		if(list!=null){
			for(int i=0;i<list.size();i++){
				if(alertId.equals(list.get(i).getAlertId())){
					// Stepping i back after a removal re-checks the slot the next element shifted
					// into, so every entry with this id goes: for ids [x, x, y] and alertId x,
					// both x rows are removed and y stays.
					list.remove(i--);
				}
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
		// Only a freshly inflated row looks up its child views; recycled rows take the holder from
		// the tag, so every field must be reset below or a row would show stale data.
		if (convertView == null) {
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.alert_list_item, parent, false);
			holder.imgHeader=(ImageView) convertView.findViewById(R.id.alert_list_item_header);
			holder.tvName=(TextView) convertView.findViewById(R.id.alert_list_item_name);
			holder.tvDate=(TextView) convertView.findViewById(R.id.alert_list_item_date);
			holder.tvContent=(CollapsibleTextView) convertView.findViewById(R.id.alert_list_item_content);
			holder.imgDynamic=(ImageView) convertView.findViewById(R.id.img_alert_list_item_dynamic);
			holder.tvDynamic=(TextView) convertView.findViewById(R.id.tv_alert_list_item_dynamic);
			holder.rtDynamic=(RelativeLayout) convertView.findViewById(R.id.rt_alert_list_item_dynamic);
			holder.llItem=(LinearLayout) convertView.findViewById(R.id.ll_item_alert_list);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		final AlertModel model=(AlertModel) getItem(position);
		
		ImageLoader.getInstance().displayImage(model.getSenderPhoto(), holder.imgHeader);
		holder.tvName.setText(model.getSenderName());
		// The server date uses a "T" between date and time; replacing it with a space makes it
		// match the "yyyy-MM-dd HH:mm:ss" pattern, and the row then shows only month, day, hours
		// and minutes.
		Date date = DateUtil.stringtoDate(model.getAlertDate().replace("T", " "),"yyyy-MM-dd HH:mm:ss");
		String dateText =DateUtil.dateToString(date, "MM-dd HH:mm");
		holder.tvDate.setText(dateText);
		
		if(model.getAlertContent()!=null&&!model.getAlertContent().isEmpty()){
			// "&nbsp;" entities become plain spaces before the text is parsed for emoji faces.
			SpannableString spanString=FaceHelper.getDynamicTextAndFace(model.getAlertContent().replace("&nbsp;", " "), mContext);
			holder.tvContent.setDesc(spanString);
			holder.tvContent.setVisibility(View.VISIBLE);
		}else{
			holder.tvContent.setVisibility(View.GONE);
		}
		
		// The listener goes on the collapsible view's inner text view, so only a tap on the alert
		// text triggers navigation, not a tap elsewhere in the row.
		holder.tvContent.mTvContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onAlertItemClick(model);
			}
		});
		
		if(model.getMainPhoto()!=null&&!model.getMainPhoto().isEmpty()){
			holder.imgDynamic.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(model.getMainPhoto(), holder.imgDynamic);
		}else{
			holder.imgDynamic.setVisibility(View.GONE);
		}
		
		if(model.getMainContent()!=null&&!model.getMainContent().isEmpty()){
			holder.tvDynamic.setVisibility(View.VISIBLE);
			holder.tvDynamic.setText(model.getMainContent());
		}else{
			holder.tvDynamic.setVisibility(View.GONE);
		}
		
		// The container around the photo and summary is shown only when both are non-empty; with
		// either missing, the whole block is hidden even if the other child was made visible
		// above.
		if((model.getMainPhoto()!=null&&!model.getMainPhoto().isEmpty())&&(model.getMainContent()!=null&&!model.getMainContent().isEmpty())){
			holder.rtDynamic.setVisibility(View.VISIBLE);
		}else{
			holder.rtDynamic.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Types 0 to 3 each open a different screen; any other type value does nothing on tap.
	 */
	private void onAlertItemClick(AlertModel model){
		if(model.getAlertType()==0){//看看
			Intent intent=new Intent(mContext,CommentActivity.class);
			intent.putExtra("is_from_alert", true);
			intent.putExtra("dynamic_id", model.getAlertId());
			mContext.startActivity(intent);
		}else if(model.getAlertType()==1){//作品集
			if(GlobalVariable.getGlobalVariable().getIsPay()){
				Intent intent=new Intent(mContext,StudentWorkActivity.class);
				intent.putExtra("worksId", model.getAlertId());
				// The portfolio name is the text between the first 《 and the first 》: for
				// "老师点评了《春天》作品", index1 is 5 and index2 is 8, so "春天" is passed; if 》 does not
				// come after 《 no name is added.
				String content=model.getAlertContent();
				if(content!=null){
					int index1=content.indexOf("《");
					int index2=content.indexOf("》");
					if(index2>index1){
						intent.putExtra("work_book_name",content.substring(index1+1,index2));
					}
				}
				mContext.startActivity(intent);
			}else{
				showPayDialog();
			}
		}else if(model.getAlertType()==2){//成长档案
			Intent intent=new Intent(mContext,YearBookActivity.class);
			mContext.startActivity(intent);
		}else if(model.getAlertType()==3){//进入意见反馈界面
			Intent intent=new Intent(mContext,FeedbackActivity.class);
			mContext.startActivity(intent);
		}
	}
	

	class ViewHolder {
		ImageView imgHeader;
		TextView tvName;
		TextView tvDate;
		CollapsibleTextView tvContent;
		ImageView imgDynamic;
		TextView tvDynamic;
		RelativeLayout rtDynamic;
		LinearLayout llItem;
	}
	
	private void showPayDialog() {
		// Tapping outside or on the negative button only dismisses the dialog; the positive button
		// opens the payment screen with FLAG_ACTIVITY_SINGLE_TOP, so an instance already on top of
		// the stack is reused.
		AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setMessage("当前学期未缴费，暂无法使用作品集功能，是否前往缴费？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(mContext,
								WXPayEntryActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						mContext.startActivity(intent);	
					}
				}).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
