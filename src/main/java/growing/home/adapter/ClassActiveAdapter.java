/*
 * Lists the sections of a class activity, each row showing either a photo or a block of text.
 * getView caches the two child views in a ViewHolder tag and decides on every bind which one is
 * visible, based on the section's isPhoto flag.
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

import growing.home.data.ClassActivitySectionModel;
import growing.home.data.VectorClassActivitySectionModel;
import growing.home.image.EjiangImageLoader;

public class ClassActiveAdapter  extends BaseAdapter {
	Context mContext;
	VectorClassActivitySectionModel  list;
	public ClassActiveAdapter(Context iContext,VectorClassActivitySectionModel iList){
		mContext=iContext;
		list=iList;
	}
	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are never called with it.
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
		if(convertView==null){
			holder=new ViewHolder();
			// Inflates against the parent without attaching, so the row's layout parameters fit
			// the list.
			convertView=LayoutInflater.from(mContext).inflate(R.layout.activity_class_content_item_active, parent,false);
			holder.imgView=(ImageView) convertView.findViewById(R.id.activity_class_content_item_active_img);
			holder.tvTitle=(TextView) convertView.findViewById(R.id.activity_class_content_item_active_content_tv);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		ClassActivitySectionModel  model=list.get(position);
		// An isPhoto of 1 shows only the image; any other value, including 0, shows only the text.
		// Both visibilities are set in each branch, so a recycled row never shows the previous
		// section's view.
		if (model.isPhoto==1) {
			EjiangImageLoader.getInstance().displayImage(model.photoUrl, holder.imgView);
			holder.imgView.setVisibility(View.VISIBLE);
			holder.tvTitle.setVisibility(View.GONE);
		}
		else {
			holder.imgView.setVisibility(View.GONE);
			holder.tvTitle.setVisibility(View.VISIBLE);
			// Text is written only in this branch. A photo row's hidden title may still hold an
			// earlier section's text.
			holder.tvTitle.setText(model.content);
		}
		
		return convertView;
	}
	private class ViewHolder{
		ImageView imgView;
		TextView  tvTitle;
	}

}
