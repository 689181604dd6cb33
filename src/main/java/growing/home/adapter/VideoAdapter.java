/*
 * Backs a grid of album videos. Each cell shows the video's thumbnail in a square of the given
 * side length, plus a check box that appears only for videos flagged isManageSpecified. Cells are
 * recycled through a ViewHolder kept in the view's tag.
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

import growing.home.data.VectorVideoModel;
import growing.home.data.VideoModel;
import growing.home.image.EjiangImageLoader;

/**
 * 相册视频的方格：方形缩略图加播放标记，isManageSpecified（选中待删除）的视频显示勾选框。
 */
public class VideoAdapter extends BaseAdapter {
	Context mContext;
	VectorVideoModel videoList;
	/**
	 * Side length in pixels of each thumbnail, used for both width and height.
	 */
	int height;

	public VideoAdapter(Context iContext, VectorVideoModel iVideoList, int iHeight) {
		mContext = iContext;
		videoList = iVideoList;
		height = iHeight;
	}

	@Override
	public int getCount() {
		return videoList == null ? 0 : videoList.size();
	}

	@Override
	public Object getItem(int position) {
		return videoList.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_video_grid_item, parent, false);
			holder.imgInfo = (ImageView) convertView.findViewById(R.id.dynamic_item_video_item_img);
			ViewGroup.LayoutParams params = holder.imgInfo.getLayoutParams();
			// The size is set only when the cell is inflated; recycled cells keep these layout
			// params.
			params.height = height;
			params.width = height;
			holder.imgInfo.setLayoutParams(params);
			holder.cb = (CheckBox) convertView.findViewById(R.id.dynamic_item_video_item_img_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VideoModel model = videoList.get(position);
		EjiangImageLoader.getInstance().displayImage(model.thumbnail, holder.imgInfo);
		// Both the checked state and the visibility are set on every bind, so a recycled cell
		// never carries over the previous video's selection.
		holder.cb.setChecked(model.isManageSpecified);
		holder.cb.setVisibility(model.isManageSpecified ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		ImageView imgInfo;
		CheckBox cb;
	}
}
