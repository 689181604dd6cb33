/*
 * Drives an expandable list of album groups. Each group header shows its class name, its album
 * count and an up or down arrow, and an expanded group has a single child row holding a grid of
 * its albums. The grid is backed by the inner ImageAlbumAdapter, which sizes every cover image as
 * a square using the side length given to the constructor. Tapping an album in the grid opens
 * ShowPhotoOrVideoActivity with that album in the intent extras. Data enters only through
 * addAlbumGroupModel, which replaces all groups and refreshes the list.
 */
package growing.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.model.AlbumGroupModel;
import growing.model.AlbumModel;
import growing.more.ShowPhotoOrVideoActivity;
import growing.myview.MyGridView;

import java.util.ArrayList;

public class ClassAlbumAdapter extends BaseExpandableListAdapter {

    /**
     * height is the pixel side length applied to both the width and the height of every album
     * cover in the grids.
     */
    public ClassAlbumAdapter(Context context, int height) {
        mContext = context;
        list = new ArrayList<>();
        this.height = height;
    }

    /**
     * Replaces the groups rather than appending to them: the old groups are cleared first, so
     * passing the same data twice leaves one copy. The argument must be non-null, because
     * ArrayList.addAll throws on null.
     */
    public void addAlbumGroupModel(ArrayList<AlbumGroupModel> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    Context mContext;
    ArrayList<AlbumGroupModel> list;
    int height;

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group has exactly one child row, the whole grid, when its album list exists, and no
        // child when the list is null. An empty but non-null list still yields one child holding
        // an empty grid.
        return list.get(groupPosition).getAlbumList() == null ? 0 : 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getAlbumList().get(childPosition);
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
        holder.tvGradeName.setText(model.getClassName());

        // Count label: a group with 3 albums shows "(3)", and a null album list shows "(0)".
        holder.tvNum.setText(model.getAlbumList() == null ? "(0)" : "(" + model.getAlbumList().size() + ")");

        // The arrow is set in both branches because recycled header views may carry the other
        // state.
        if (isExpanded) {
            holder.img.setImageResource(R.drawable.arrow_up);
        } else {
            holder.img.setImageResource(R.drawable.arrow_down);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        if (convertView == null) {
            holder = new GridViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.class_album_activity_item_gv, parent, false);
            holder.gv = (MyGridView) convertView.findViewById(R.id.class_album_activiyt_item_gv_gv);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }
        // A new ImageAlbumAdapter and a new click listener are created on every bind, so a
        // recycled grid row always shows the albums of the group now being bound.
        ArrayList<AlbumModel> albumList = list.get(groupPosition).getAlbumList();

        ImageAlbumAdapter adapter = new ImageAlbumAdapter(mContext, albumList);
        holder.gv.setAdapter(adapter);
        holder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The album is read from the grid's own adapter at the tapped position, so it
                // always matches what that grid displays.
                AlbumModel model = (AlbumModel) parent.getItemAtPosition(position);

                Intent intent = new Intent(mContext, ShowPhotoOrVideoActivity.class);
                Bundle bundle = new Bundle();
                // The flag MY_OR_CLASS is sent as true together with the serialized album.
                bundle.putBoolean("MY_OR_CLASS", true);
                bundle.putSerializable("album", model);
                intent.putExtras(bundle);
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

    class GridViewHolder {
        MyGridView gv;
    }

    /**
     * This is a non-static inner class so it can read the outer height field when sizing covers.
     * Its own mContext field shadows the outer one.
     */
    class ImageAlbumAdapter extends BaseAdapter {

        public ImageAlbumAdapter(Context context, ArrayList<AlbumModel> list) {
            mContext = context;
            albumList = list;
        }

        Context mContext;
        ArrayList<AlbumModel> albumList;

        @Override
        public int getCount() {
            // A null album list yields an empty grid instead of a crash.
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
                // Covers are sized only when a row is first inflated. Recycled rows keep the size
                // already applied, which stays correct because height is fixed for the adapter's
                // lifetime.
                ViewGroup.LayoutParams layoutParams = holder.imgInfo.getLayoutParams();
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
            holder.tvAlbumName.setText(model.getAlbumName());
            // Photo and video counts appear in parentheses, so 12 photos shows "(12)".
            holder.tvImageCount.setText("("+model.getPhotoNum()+")");
            holder.tvVideoCount.setText("("+model.getVideoNum()+")");
            ImageLoader.getInstance().displayImage(model.getCoverImg(), holder.imgInfo);

            return convertView;
        }

    }

    class ChildViewHolder {
        ImageView imgInfo;
        TextView tvImageCount;
        TextView tvVideoCount;
        TextView tvAlbumName;
    }
}
