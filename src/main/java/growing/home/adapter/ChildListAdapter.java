/*
 * Lists the children in a VectorUserStudentModel, one row each with avatar, birthday, name and
 * sex. getView inflates a row once, caches its views in a ViewHolder stored as the tag, and
 * rebinds all four fields on every call, so recycled rows always show the current child.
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

import growing.home.data.UserStudentModel;
import growing.home.data.VectorUserStudentModel;
import growing.home.image.EjiangImageLoader;

public class ChildListAdapter extends BaseAdapter {

	Context mContext;
	VectorUserStudentModel  list;
	
	public ChildListAdapter(Context iContext,VectorUserStudentModel iList) {
		mContext=iContext;
		list=iList;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows. getItem and getView assume the list is present.
		return list==null?0:list.size();	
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
		if (convertView==null) 
		{
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.child_list_activity_item, parent,false);
			holder.imgHeader=(ImageView) convertView.findViewById(R.id.child_list_activity_item_header_img);
			holder.tvBrithday=(TextView) convertView.findViewById(R.id.child_list_activity_item_brithday_tv);
			holder.tvName=(TextView) convertView.findViewById(R.id.child_list_activity_item_name_tv);
			holder.tvSex=(TextView) convertView.findViewById(R.id.child_list_activity_item_sex_tv);
			convertView.setTag(holder);
		}
		else {
			holder=(ViewHolder) convertView.getTag();
		}
		UserStudentModel  model=list.get(position);
		// Uses the shared loader instance, unlike the rounded per-call loaders in the other
		// adapters.
		EjiangImageLoader.getInstance().displayImage(model.studentHeader, holder.imgHeader);
		// Only an exact "T00:00:00" suffix is replaced, leaving the date followed by a space. Any
		// other time part stays in the text, and a null birthday throws.
		holder.tvBrithday.setText(model.birthday.replace("T00:00:00", " "));
		holder.tvName.setText(model.studentName);
		// studentSex is shown exactly as stored, with no mapping to labels.
		holder.tvSex.setText(model.studentSex);
		
		return convertView;
	}
    class ViewHolder
    { 
    	ImageView imgHeader;
    	TextView  tvSex;
    	TextView  tvName;
    	TextView  tvBrithday;
    }
}
