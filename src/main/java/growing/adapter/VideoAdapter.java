/*
 * Shows album videos as square thumbnails, with a check box that appears only for selected items.
 * The adapter keeps the caller's list by reference. loadList swaps in another reference without
 * refreshing, so callers must call notifyDataSetChanged afterwards.
 */
package growing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.model.AlbumVideoModel;

import java.util.ArrayList;

public class VideoAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<AlbumVideoModel> videoList;
	int height;

	public VideoAdapter(Context context, ArrayList<AlbumVideoModel> videoList,
			int height) {
		this.mContext = context;
		this.height = height;
		this.videoList = videoList;
	}

	public void loadList(ArrayList<AlbumVideoModel> videoList) {
		this.videoList = videoList;
	}

	@Override
	public int getCount() {
		return videoList == null ? 0 : videoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this throws on a null list or an out-of-range position.
		return videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView imgInfo;
		ImageView imgCover;
		CheckBox cb;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.dynamic_item_video, parent, false);
			holder.imgInfo = (ImageView) view
					.findViewById(R.id.dynamic_item_video_item_img);
			holder.imgCover = (ImageView) view
					.findViewById(R.id.dynamic_item_video_item_cover_img);
			holder.cb = (CheckBox) view
					.findViewById(R.id.dynamic_item_video_item_img_cb);

			// The size is set only on inflation. The same LayoutParams object is given to both the
			// thumbnail and the cover, so they stay the same square.
			ViewGroup.LayoutParams param = holder.imgInfo.getLayoutParams();
			param.width = param.height = height;
			holder.imgInfo.setLayoutParams(param);
			holder.imgCover.setLayoutParams(param);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}

		if (videoList.get(position).getThumbnail() != null) {

			ImageLoader.getInstance().displayImage(
					videoList.get(position).getThumbnail(), holder.imgInfo);

		} else {
			// With no thumbnail, any pending load is cancelled and the image cleared, so a
			// recycled cell does not keep showing another video.
			ImageLoader.getInstance().cancelDisplayTask(holder.imgInfo);
			holder.imgInfo.setImageDrawable(null);
		}

		boolean isSelect = videoList.get(position).getIsSelect();

		holder.cb.setChecked(isSelect);
		// Unselected items hide the check box entirely rather than showing it unchecked.
		holder.cb.setVisibility(isSelect ? View.VISIBLE : View.GONE);

		return view;
	}
}
