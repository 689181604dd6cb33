/*
 * Shows a list of albums. Each row has a square cover image, the album name, and its photo and
 * video counts in brackets. The adapter keeps its own list and copies caller data into it, so
 * setAddAlbumModel and delAllItem replace or empty that list and then call notifyDataSetChanged to
 * redraw. Row views are reused through a holder kept in the view tag.
 */
package growing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.model.AlbumModel;

import java.util.ArrayList;

public class MyPhotoShowAdpater extends BaseAdapter{

	private Context context;
	/**
	 * Starts empty and is never reassigned, so getCount returns 0 until data is set.
	 */
	private ArrayList<AlbumModel> albumModelList = new ArrayList<AlbumModel>();
	/**
	 * Side length used for both the width and the height of every cover image.
	 */
	private int height;
	
	public void delAllItem(){
		if(albumModelList!=null){
			albumModelList.clear();
		}
		this.notifyDataSetChanged();
	}
	
	public MyPhotoShowAdpater(Context context,int height){
		this.context = context;
		this.height = height;
	}
	
	/**
	 * Replaces rather than appends: old items are cleared before the new ones are copied in, so
	 * passing an empty list empties the adapter.
	 */
	public void setAddAlbumModel(ArrayList<AlbumModel> albumModelList){
		this.albumModelList.clear();
		this.albumModelList.addAll(albumModelList);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return albumModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return albumModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHodler hodler;
		if (convertView == null) {
			// Sizing and view lookup run only when a row is first inflated, because recycled rows
			// keep their layout params and their holder.
			convertView = View.inflate(context, R.layout.class_album_activity_item_info, null);
			hodler = new ViewHodler();
			hodler.imgInfo = (ImageView) convertView.findViewById(R.id.class_album_activity_item_info_img);
			ViewGroup.LayoutParams params = hodler.imgInfo.getLayoutParams();
			// Setting both sides to the same value makes the cover square.
			params.width = params.height = height;
			hodler.imgInfo.setLayoutParams(params);
			hodler.tvImageCount = (TextView) convertView.findViewById(R.id.class_album_activity_item_info_ablum_img_count_tv);
			hodler.tvVideoCount = (TextView) convertView.findViewById(R.id.class_album_activity_item_info_ablum_video_count_tv);
			hodler.tvAlbumName = (TextView) convertView.findViewById(R.id.class_album_activity_item_info_name_tv);
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHodler) convertView.getTag();
		}
		
		AlbumModel albumModel = albumModelList.get(position);
		
		hodler.tvAlbumName.setText(albumModel.getAlbumName());
		hodler.tvImageCount.setText("("+albumModel.getPhotoNum()+")");
		hodler.tvVideoCount.setText("("+albumModel.getVideoNum()+")");
		// The shared ImageLoader loads the cover asynchronously into the reused view, so a
		// recycled row is pointed at the new album's cover.
		ImageLoader.getInstance().displayImage(albumModel.getCoverImg(), hodler.imgInfo);
		return convertView;
	}

	class ViewHodler{
		ImageView imgInfo;
		TextView tvImageCount,tvVideoCount,tvAlbumName;
	}
	
}
