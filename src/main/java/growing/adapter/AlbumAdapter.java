/*
 * Shows albums as list rows with a cover image, a name, a description, and a selection mark that
 * is visible only when the album's model is selected. The list is read directly, so the adapter
 * redraws only when told to.
 */
package growing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.model.AlbumModel;

import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter {
	ArrayList<AlbumModel>  list;

	Context mContext;
	public AlbumAdapter(Context mContext,ArrayList<AlbumModel>list){
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {

		// A null list gives zero rows, so getItem and getView are never asked for a position.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Ids are simply positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View mView = null;
		ViewHolder mHolder = null;
		if (null == convertView){
			mHolder = new ViewHolder();
			// Inflating against the parent with attachToRoot false keeps the layout parameters
			// from the XML while leaving the list to attach the row.
			mView = LayoutInflater.from(mContext).inflate(R.layout.growing_album_activity_item, parent,false);
		    mHolder.imgInfo = (ImageView) mView.findViewById(R.id.growing_album_activity_item_img);
		    mHolder.tvAlbumName = (TextView) mView.findViewById(R.id.growing_album_activity_item_ablum_name_tv);
		    mHolder.tvAlbumDes = (TextView) mView.findViewById(R.id.growing_album_activity_item_ablum_des);
		    mHolder.albumSelect = (ImageView) mView.findViewById(R.id.album_select_id);
		    mView.setTag(mHolder); 
		}else {
			mView = convertView;
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		AlbumModel model = list.get(position);
		
		mHolder.tvAlbumName.setText(model.getAlbumName());
		ImageLoader.getInstance().displayImage(model.getCoverImg(), mHolder.imgInfo);
		mHolder.tvAlbumDes.setText(model.getDes());
		
		// Both branches set the visibility, so a recycled row never keeps the previous album's
		// mark.
		if (model.isSelect()){
			mHolder.albumSelect.setVisibility(View.VISIBLE);
		}
		else {
			mHolder.albumSelect.setVisibility(View.GONE);
		}
		
		return mView;
	}
	
	class ViewHolder{
		ImageView imgInfo;
		TextView tvAlbumName;
		TextView tvAlbumDes;
		ImageView albumSelect;
	}
	
	
}
