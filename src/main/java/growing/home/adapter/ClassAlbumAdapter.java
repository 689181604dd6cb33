/*
 * An expandable list of class albums. Each group is one AlbumGroupModel, and an expanded group
 * shows one child row holding a grid of that group's albums. getGroupView draws the class name,
 * the album count and an up or down arrow. getChildView puts a new AlbumGridAdapter on the grid
 * each time it is drawn. Tapping an album starts VideoOrImage with the album's id, name,
 * description, photo count and manage flag, and HOMEORCLASS set to 1.
 */
package growing.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;

import growing.home.browse.VideoOrImage;
import growing.home.data.AlbumGroupModel;
import growing.home.data.AlbumModel;
import growing.home.data.VectorAlbumGroupModel;
import growing.home.data.VectorAlbumModel;
import growing.home.image.EjiangImageLoader;
import growing.myview.MyGridView;

/**
 * 班级相册：每个分组是一个班级，展开后是该班级全部相册的方格；点击相册以 HOMEORCLASS 1（班级）打开相册浏览。
 */
public class ClassAlbumAdapter extends BaseExpandableListAdapter {
	Context mContext;
	VectorAlbumGroupModel list;
	int height;

	/**
	 * @param iHeight 相册封面的宽和高
	 */
	public ClassAlbumAdapter(Context iContext, VectorAlbumGroupModel iList, int iHeight) {
		mContext = iContext;
		list = iList;
		height = iHeight;
	}

	@Override
	public int getGroupCount() {
		// A null list gives zero groups, so there is no group position for the methods below,
		// which do not check list for null themselves.
		return list == null ? 0 : list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// There is at most one child per group, not one per album: the whole album list goes into
		// a single grid row. A group with a null album list has no child.
		return list.get(groupPosition).albumList == null ? 0 : 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the whole VectorAlbumModel, which matches the group's single child;
		// childPosition is ignored.
		return list.get(groupPosition).albumList;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.class_album_activity_grade_item, parent, false);
			holder.tvGradeName = (TextView) convertView.findViewById(R.id.class_album_activity_grade_item_name_tv);
			holder.tvNum = (TextView) convertView.findViewById(R.id.class_album_activity_grade_item_num_tv);
			holder.img = (ImageView) convertView.findViewById(R.id.class_album_activity_grade_item_img);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		AlbumGroupModel model = list.get(groupPosition);
		holder.tvGradeName.setText(model.classNameField);
		// Example: a group with 12 albums shows "(12)"; one with a null album list shows "(0)".
		holder.tvNum.setText(model.albumList == null ? "(0)" : "(" + model.albumList.size() + ")");
		// The arrow is set from isExpanded on every bind, so a recycled header shows the state of
		// the group it now holds.
		holder.img.setImageResource(isExpanded ? R.drawable.arrow_up : R.drawable.arrow_down);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		MyGridView gv;
		if (convertView == null) {
			// The row is inflated only once, but the grid adapter and click listener are replaced
			// on every call, so a recycled row shows the albums of the group now bound.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.class_album_activity_item_gv, parent, false);
		}
		gv = (MyGridView) convertView.findViewById(R.id.class_album_activiyt_item_gv_gv);
		gv.setAdapter(new AlbumGridAdapter(list.get(groupPosition).albumList));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition goes through AlbumGridAdapter.getItem, so this is the album in
				// the tapped cell.
				AlbumModel model = (AlbumModel) parent.getItemAtPosition(position);
				Intent intent = new Intent(mContext, VideoOrImage.class);
				intent.putExtra("albumId", model.albumId);
				intent.putExtra("albumName", model.albumName);
				intent.putExtra("albumDesc", model.des);
				intent.putExtra("albumNum", model.photoNum);
				intent.putExtra("albumIsManage", model.isManage);
				intent.putExtra(VideoOrImage.HOMEORCLASS, 1);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupViewHolder {
		TextView tvGradeName;
		TextView tvNum;
		ImageView img;
	}

	/**
	 * Grid of one class's albums. As a non-static inner class, it reads mContext and height from
	 * the enclosing adapter.
	 */
	class AlbumGridAdapter extends BaseAdapter {
		VectorAlbumModel albumList;

		AlbumGridAdapter(VectorAlbumModel iAlbumList) {
			albumList = iAlbumList;
		}

		@Override
		public int getCount() {
			// A null album list shows an empty grid.
			return albumList == null ? 0 : albumList.size();
		}

		@Override
		public Object getItem(int position) {
			return albumList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChildViewHolder holder;
			if (convertView == null) {
				holder = new ChildViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.class_album_activity_item_info, parent, false);
				holder.imgInfo = (ImageView) convertView.findViewById(R.id.class_album_activity_item_info_img);
				ViewGroup.LayoutParams layoutParams = holder.imgInfo.getLayoutParams();
				// The cover is sized height by height only when the cell is first inflated, and
				// recycled cells keep that size. Example: a height of 200 gives a 200 by 200
				// cover.
				layoutParams.height = height;
				layoutParams.width = height;
				holder.imgInfo.setLayoutParams(layoutParams);
				holder.tvImageCount = (TextView) convertView.findViewById(R.id.class_album_activity_item_info_ablum_img_count_tv);
				holder.tvVideoCount = (TextView) convertView.findViewById(R.id.class_album_activity_item_info_ablum_video_count_tv);
				holder.tvAlbumName = (TextView) convertView.findViewById(R.id.class_album_activity_item_info_name_tv);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			AlbumModel model = albumList.get(position);
			holder.tvAlbumName.setText(model.albumName);
			holder.tvImageCount.setText("(" + model.photoNum + ")");
			holder.tvVideoCount.setText("(" + model.videoNum + ")");
			// The cover is requested on every bind, so a recycled cell gets the cover of the album
			// now at this position.
			EjiangImageLoader.getInstance().displayImage(model.coverImg, holder.imgInfo);
			return convertView;
		}
	}

	/**
	 * Holds the views of one album cell. It is kept in the cell's tag, so a recycled cell skips
	 * the findViewById calls.
	 */
	class ChildViewHolder {
		ImageView imgInfo;
		TextView tvImageCount;
		TextView tvVideoCount;
		TextView tvAlbumName;
	}
}
