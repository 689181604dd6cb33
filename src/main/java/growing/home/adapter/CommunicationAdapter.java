/*
 * Fills a list of conversation rows, one per entry in list, with avatar, last message, relative
 * time, sender name and an unread-count badge. getView reuses inflated rows through ViewHolder
 * tags and rebinds every field on each call; the list is held by reference, so changes to it
 * appear after notifyDataSetChanged.
 */
package growing.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;

import growing.common.BadgeView;
import growing.common.DateUtil;
import growing.home.data.CommunicationListModel;
import growing.home.data.VectorCommunicationListModel;
import growing.home.image.EjiangImageLoader;

public class CommunicationAdapter extends BaseAdapter {

	 /**
	  * A null list gives zero rows through getCount.
	  */
	 VectorCommunicationListModel list;
	 Context context;
	 
	public CommunicationAdapter(VectorCommunicationListModel iList, Context mContext) {
		super();
		this.list = iList;
		this.context = mContext;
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
		 if(convertView == null){
			 holder = new ViewHolder();
			 convertView = LayoutInflater.from(context).inflate(R.layout.communication_activity_student_item, parent, false);
			 holder.imgHeader = (ImageView) convertView.findViewById(R.id.communication_activity_student_item_header_img);
			 holder.tvContent = (TextView) convertView.findViewById(R.id.communication_activity_student_item_info_tv);
			 holder.tvDate = (TextView) convertView.findViewById(R.id.communication_activity_student_item_date_tv);
			 holder.tvName = (TextView) convertView.findViewById(R.id.communication_activity_student_item_name_tv);
			 holder.bvCount = (BadgeView) convertView.findViewById(R.id.communication_activity_student_item_count_bv);
			 convertView.setTag(holder);
		 }else{
			 holder = (ViewHolder) convertView.getTag();
		 }
		 CommunicationListModel model = list.get(position);
		 //头像处理
		 EjiangImageLoader imageLoader = new EjiangImageLoader(model.userPhoto, holder.imgHeader);
		 imageLoader.SetDisplayRoundImage(5);
		 //内容处理
		 holder.tvContent.setText(model.lastContent);
		 //日期
		 holder.tvDate.setText(DateUtil.getLastUpdateTime(System.currentTimeMillis(), model.lastDate.replace("T", " ")));
		 holder.tvName.setText(model.userName);
		 //未读消息数
		 if(model.unReadNum > 0)
		 {
			 holder.bvCount.setVisibility(View.VISIBLE);
			 // Concatenating with an empty string turns the int into text, e.g. 3 becomes "3".
			 holder.bvCount.setText(model.unReadNum+"");
		 }else{
			 holder.bvCount.setVisibility(View.GONE);
		 }
		 return convertView;
	}
	
	/**
	 * Holds a row's views so findViewById runs only when the row is first inflated.
	 */
	class ViewHolder{
		ImageView imgHeader;
		TextView  tvContent;//最后一条信息
		TextView  tvDate;  //时间显示
		TextView  tvName; //姓名
		BadgeView bvCount;	//数量
	}

}
