/*
 * Lists a child's parent contacts with name, phone and a header photo loaded through
 * EjiangImageLoader. The list and the student id are fixed at construction. getView recycles rows
 * through a tagged ViewHolder, binds the model at the given position and falls back to a string
 * resource when no phone is set.
 */
package growing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;

import growing.home.image.EjiangImageLoader;
import growing.model.ParentModel;

import java.util.ArrayList;

/**
 * 孩子联系人详情页面列表
 * 
 *
 */
public class ChildParentAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<ParentModel> list;
	String updateNamed, studentId;
	int index;
	public ChildParentAdapter(ArrayList<ParentModel> aList, String sId, Context context) {
		// Held by reference; this adapter neither copies nor changes it, so any edit by the caller
		// needs a refresh from that side.
		this.list = aList;
		mContext = context;
		studentId = sId;
	}

	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView =LayoutInflater.from(mContext).inflate(R.layout.child_list_activity_item_parent_phone_item, null);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.child_list_activity_item_parent_phone_item_name_tv);
			holder.tvPhone = (TextView) convertView
					.findViewById(R.id.child_list_activity_item_parent_phone_item_phone_tv);
			holder.imgHeader = (ImageView) convertView
					.findViewById(R.id.child_list_activity_item_parent_phone_item_header_img);
			holder.btnUpdate = (Button) convertView
					.findViewById(R.id.child_list_activity_item_parent_phone_item_update_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ParentModel model = list.get(position);
		holder.tvName.setText(model.getParentName());
		// A null phone and a zero-length phone both fall back to the no-phone string; for example
		// "" shows R.string.string_no_phone.
		if (model.getPhone() != null && model.getPhone().length() > 0) {
			holder.tvPhone.setText(model.getPhone());
		} else {
			holder.tvPhone.setText(R.string.string_no_phone);
		}

		// A new loader object is built on every bind, recycled rows included, from the current
		// model's photo and this holder's image view.
		new EjiangImageLoader(model.getParentPhoto(), holder.imgHeader)
				.SetDisplayRoundImage(5);
		// The update button is hidden on every row, so this list offers no editing.
		holder.btnUpdate.setVisibility(View.GONE);
		return convertView;
	}

	class ViewHolder {
		// 家长头像
		ImageView imgHeader;
		// 家长称呼
		TextView tvName;
		TextView tvPhone;
		Button btnUpdate;
	}

}
