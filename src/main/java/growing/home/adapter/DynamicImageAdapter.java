/*
 * Fills a media grid cell with one square image and caps the grid at 9 cells. loadList replaces
 * the photo list that getCount and getView read, so the owner calls it before attaching the
 * adapter. Unless the course flag is set, tapping a cell shares the whole list with PhotoView
 * through a static field and opens it at the tapped index.
 */
package growing.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norrovio.R;

import growing.home.browse.PhotoView;
import growing.home.data.PhotoModel;
import growing.home.data.VectorPhotoModel;
import growing.home.image.EjiangImageLoader;

public class DynamicImageAdapter extends BaseAdapter {
	Context mContext;
	VectorPhotoModel photoList;
	int height;
	int mIscollection;
	Boolean mIsCourse = false;
	String mDynamicId = "";
	

	public DynamicImageAdapter(Context iContext, int iHeight,int isCollection) {
		this.mContext = iContext;
		photoList = new VectorPhotoModel();
		// The cell side is the passed width plus 10 px. For example, 360 becomes a 370 × 370
		// image.
		height = iHeight + 10;
		mIscollection = isCollection;
	}

	// when IisCourse is true, image clicks are not handled here
	public DynamicImageAdapter(Context iContext, int iHeight, int isCollection,Boolean IisCourse,String iDynamicId) {
		this.mContext = iContext;
		photoList = new VectorPhotoModel();
		height = iHeight + 10;
		mIscollection = isCollection;
		mIsCourse = IisCourse;
		mDynamicId = iDynamicId;
	}

	public void loadList(VectorPhotoModel iPhotoList) {
		// Keeps the caller's list object itself, so later changes to that list show up on the next
		// redraw.
		photoList = iPhotoList;
	}
	

	@Override
	public int getCount() {

		// Never more than 9 cells, even when more photos exist.
		return photoList == null ? 0 : photoList.size() > 9 ? 9 : photoList.size();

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_item_img, parent, false);
			holder.imgInfo = (ImageView) convertView.findViewById(R.id.dynamic_item_img_img);
			android.view.ViewGroup.LayoutParams params = holder.imgInfo.getLayoutParams();
			params.height = height;
			params.width = height;
			holder.imgInfo.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (photoList.get(position).photoPath != null) {
			// A lone photo loads its full-size path and a multi-photo grid loads thumbnails. A
			// photo whose photoPath is null keeps whatever image the recycled view last had.
			if(photoList.size() == 1)
				EjiangImageLoader.getInstance().displayImage(photoList.get(position).photoPath, holder.imgInfo);
			else
				EjiangImageLoader.getInstance().displayImage(photoList.get(position).thumbnail, holder.imgInfo);
		
		}
		if(!mIsCourse)
		{
			holder.imgInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hands the full list, including photos beyond the 9 shown, to the viewer
					// through a static field. The intent carries only the start index and the
					// collection flag.
					PhotoView.mPhotoModels = photoList;
					Intent intent = new Intent(mContext, PhotoView.class);
					intent.putExtra("ImagePosition", position);
					intent.putExtra("ImageCollection", mIscollection);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					mContext.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	class ViewHolder {
		ImageView imgInfo;
	}

}
