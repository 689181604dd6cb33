/*
 * Shows a fixed list of photos as square cells. Each cell has a check box that appears only for
 * photos whose isManageSpecified flag is set. The list is set in the constructor, and getView
 * reads it per position.
 */
package growing.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.norrovio.R;

import growing.home.data.PhotoModel;
import growing.home.data.VectorPhotoModel;
import growing.home.image.EjiangImageLoader;

public class ImageAdapter extends BaseAdapter {
	Context mContext;
	VectorPhotoModel photoList;
	int height;

	public ImageAdapter(Context iContext, VectorPhotoModel iPhotoList,
			int iHeight) {
		mContext = iContext;
		photoList = new VectorPhotoModel();
		height = iHeight;
		photoList = iPhotoList;
	}

	@Override
	public int getCount() {
		return photoList == null ? 0 : photoList.size();
	}

	@Override
	public Object getItem(int position) {
		return photoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.dynamic_item_img, parent, false);
			holder.imgInfo = (ImageView) convertView
					.findViewById(R.id.dynamic_item_img_img);
			// Cells are square: the image view's width and height are both set to the height
			// passed in.
			ViewGroup.LayoutParams params = holder.imgInfo.getLayoutParams();
			params.height = height;
			params.width = height;
			holder.imgInfo.setLayoutParams(params);
			holder.cb = (CheckBox) convertView
					.findViewById(R.id.dynamic_item_img_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (photoList.get(position).photoPath != null) {
			EjiangImageLoader.getInstance().displayImage(
					photoList.get(position).thumbnail, holder.imgInfo);
		} else {
			// Clearing the drawable keeps a recycled cell from still showing the previous photo.
			holder.imgInfo.setImageDrawable(null);
		}
		// The box is both checked and shown from the same flag. A visible box is therefore always
		// checked, and an unflagged photo has no box at all.
		holder.cb.setChecked(photoList.get(position).isManageSpecified);
		holder.cb.setVisibility(photoList.get(position).isManageSpecified ? View.VISIBLE
				: View.GONE);
		return convertView;
	}

	class ViewHolder {
		ImageView imgInfo;
		CheckBox cb;
	}
}
