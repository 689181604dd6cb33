/*
 * Supplies a list widget with one row per album in a VectorAlbumModel. Each row shows the album
 * name and a cover image from the shared image loader, and can also show photo and video counts.
 * Rows follow the view-holder pattern: a recycled row reuses the child views cached in its tag,
 * and only the data binding runs again. The square cover size passed to the constructor is applied
 * once, when a row is first inflated.
 */
package growing.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;

import growing.home.data.AlbumModel;
import growing.home.data.VectorAlbumModel;
import growing.home.image.EjiangImageLoader;

public class AlbumAdapter extends  BaseAdapter {
	Context mContext;
	VectorAlbumModel list;
	/**
	 * Side length in pixels, used for both the width and the height of every cover image.
	 */
	int height;
	/**
	 * When false, getView hides the whole count block. The three-argument constructor leaves it
	 * true.
	 */
	Boolean mIsCount = true;
	public AlbumAdapter(Context iContext,VectorAlbumModel iList,int iHeight){
		mContext=iContext;
		list=iList;
		height=iHeight;
		mIsCount=true;
	}
	public AlbumAdapter(Context iContext,VectorAlbumModel iList,int iHeight,Boolean isCount){
		mContext=iContext;
		list=iList;
		height=iHeight;
		mIsCount=isCount;
	}
	@Override
	public int getCount() {
		// A null list yields zero rows, so the widget never asks getItem or getView for a
		// position. Those two methods assume a non-null list.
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
			convertView=LayoutInflater.from(mContext).inflate(R.layout.growing_album_activity_item, parent,false);
			holder.imgInfo=(ImageView) convertView.findViewById(R.id.growing_album_activity_item_img);
			ViewGroup.LayoutParams params= holder.imgInfo.getLayoutParams();
			// The size is set only on first inflation and recycled rows keep it. This holds
			// because height cannot change after construction.
			params.height=height;
			params.width=height;
			holder.imgInfo.setLayoutParams(params);
			holder.tvImageCount=(TextView) convertView.findViewById(R.id.growing_album_activity_item_ablum_img_count_tv);
			holder.tvVideoCount=(TextView) convertView.findViewById(R.id.growing_album_activity_item_ablum_video_count_tv);
			holder.tvAlbumName=(TextView) convertView.findViewById(R.id.growing_album_activity_item_ablum_name_tv);
			holder.rlInfo=(RelativeLayout) convertView.findViewById(R.id.growing_album_activity_item_rl);
			convertView.setTag(holder);
		}
		else {
			holder=(ViewHolder) convertView.getTag();
		}
		AlbumModel model=list.get(position);
		holder.tvAlbumName.setText(model.albumName);
		EjiangImageLoader.getInstance().displayImage(model.coverImg, holder.imgInfo);
		// Both branches set the visibility of rlInfo, so a recycled row never keeps the count
		// state of the album it showed before.
		if (mIsCount) {
			holder.tvImageCount.setText("("+model.photoNum+")");
			holder.tvVideoCount.setText("("+model.videoNum+")");
			holder.rlInfo.setVisibility(View.VISIBLE);
		}else {
			holder.rlInfo.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	class ViewHolder{
		ImageView imgInfo;
		TextView tvAlbumName;
		TextView tvImageCount;
		TextView tvVideoCount;
		RelativeLayout rlInfo;
	}

}
