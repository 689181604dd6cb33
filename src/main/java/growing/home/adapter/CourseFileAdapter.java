/*
 * A grid adapter for course files. Each cell shows a square thumbnail of side height, a play cover
 * only for files of the video type, and the file name only when there is no thumbnail. Cells are
 * recycled through a ViewHolder kept in the view's tag. Sizing and hiding the check box happen
 * once per inflated view, while the per-file parts are set again on each bind.
 */
package growing.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;

import growing.home.data.CoursewareFileModel;
import growing.home.data.VectorCoursewareFileModel;
import growing.home.data.WS_Enums;
import growing.home.image.EjiangImageLoader;

/**
 * 课堂资源（图片、视频、音乐、Flash）：方形缩略图，视频显示播放标记；没有缩略图的文件显示文件名。
 */
public class CourseFileAdapter extends BaseAdapter {
	VectorCoursewareFileModel list;
	Context mContext;
	int height;

	public CourseFileAdapter(VectorCoursewareFileModel iList, Context iContext, int iHeight) {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_video_grid_item, parent, false);
			holder.img = (ImageView) convertView.findViewById(R.id.dynamic_item_video_item_img);
			ViewGroup.LayoutParams params = holder.img.getLayoutParams();
			params.height = height;
			params.width = height;
			holder.img.setLayoutParams(params);
			holder.imgCover = (ImageView) convertView.findViewById(R.id.dynamic_item_video_item_cover_img);
			holder.name = (TextView) convertView.findViewById(R.id.dynamic_item_video_item_name);
			// The shared layout carries a check box that this grid does not use, so it is hidden
			// once here.
			convertView.findViewById(R.id.dynamic_item_video_item_img_cb).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CoursewareFileModel model = list.get(position);
		// Set on every bind, in both directions, so a recycled cell that held a video does not
		// keep its play cover.
		holder.imgCover.setVisibility(model.fileType == WS_Enums.E_Courseware_FileType.视频 ? View.VISIBLE : View.GONE);
		// Gives screen readers the file name even when the name text is hidden.
		holder.img.setContentDescription(model.fileName);
		holder.name.setText(model.fileName);
		// Example: a file with an empty or null thumbnail shows its name over the image, since
		// TextUtils.isEmpty covers both cases.
		holder.name.setVisibility(TextUtils.isEmpty(model.thumbnail) ? View.VISIBLE : View.GONE);
		EjiangImageLoader.getInstance().displayImage(model.thumbnail, holder.img);
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		ImageView imgCover;
		TextView name;
	}
}
