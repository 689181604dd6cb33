/*
 * Lays out the phone's photo albums as square cover images, each captioned with the album name and
 * photo count. The album vector is fixed at construction and read per position in getView. getView
 * reuses each row's views through the tagged holder.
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

import growing.home.image.EjiangImageLoader;
import growing.common.image.PhototAlbumModel;

import java.util.Vector;

public class PhoneAlbumAdapter extends BaseAdapter {
	Context mContext;
	int height;
	/**
	 * Albums to show; may be null, in which case getCount reports zero.
	 */
	Vector<PhototAlbumModel> list;

	public PhoneAlbumAdapter(Context iContext,
			Vector<PhototAlbumModel> iList, int iHeight) {
		height = iHeight;
		list = iList;
		mContext = iContext;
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
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.phone_album_activity_item, parent, false);
			holder.img = (ImageView) convertView.findViewById(R.id.phone_album_activity_item_img);
			// The cover is sized to height by height pixels, so every album cell is square.
			ViewGroup.LayoutParams params = holder.img.getLayoutParams();
			params.height = height;
			params.width = height;
			holder.img.setLayoutParams(params);
			holder.tvName = (TextView) convertView.findViewById(R.id.phone_album_activity_item_name_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PhototAlbumModel model = list.get(position);
		EjiangImageLoader.getInstance().displayImage(model.getalbumCoverl(),holder.img);
		// The count goes in parentheses right after the name, so an album named Camera with 12
		// photos reads "Camera(12)".
		holder.tvName.setText(model.getAlbumName()+"("+model.getPhotoCount()+")");
		return convertView;
	}

	class ViewHolder {
		ImageView  img;
		TextView tvName;
	}

}
