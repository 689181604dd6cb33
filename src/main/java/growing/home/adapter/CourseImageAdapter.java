/*
 * A grid adapter for course images. It shows each item's thumbnail as a square of side height,
 * with the layout's check box hidden.
 */
package growing.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norrovio.R;

import growing.home.data.VectorCommonImageModel;
import growing.home.image.EjiangImageLoader;

/**
 * 课程记录中的图片（课堂图片、涂鸦板）：方形缩略图。
 */
public class CourseImageAdapter extends BaseAdapter {
	VectorCommonImageModel list;
	Context mContext;
	int height;

	public CourseImageAdapter(VectorCommonImageModel iList, Context iContext, int iHeight) {
		list = iList;
		mContext = iContext;
		height = iHeight;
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
		ImageView img;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_item_img, parent, false);
			img = (ImageView) convertView.findViewById(R.id.dynamic_item_img_img);
			ViewGroup.LayoutParams params = img.getLayoutParams();
			params.height = height;
			params.width = height;
			img.setLayoutParams(params);
			convertView.findViewById(R.id.dynamic_item_img_cb).setVisibility(View.GONE);
			// The tag holds the ImageView itself rather than a holder, since it is the only view
			// set on each bind; getView casts it back on reuse.
			convertView.setTag(img);
		} else {
			img = (ImageView) convertView.getTag();
		}
		// Loaded again on every bind, so a recycled cell shows the image now at this position.
		EjiangImageLoader.getInstance().displayImage(list.get(position).thumbnail, img);
		return convertView;
	}
}
