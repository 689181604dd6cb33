/*
 * Shows courseware pages as thumbnail cells, numbered from 1, in a RecyclerView. Tapping any cell
 * converts the whole page list into MyPhotoModel entries and opens PhotoView at the tapped page,
 * with collection and download turned off.
 */
package growing.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.browse.PhotoView;
import growing.model.CoursewarePageModel;
import growing.model.MyPhotoModel;

import java.util.ArrayList;

/**
 * 课件中的页面资源信息
 *
 */
public class CourseResourcesInforAdapter extends RecyclerView.Adapter<CourseResourcesInforAdapter.ViewHolder> {
	private Context mContext;
	private ArrayList<CoursewarePageModel> 	mModels;
	public CourseResourcesInforAdapter(ArrayList<CoursewarePageModel> models, Context context) {
		this.mModels = models;
		this.mContext = context;
	}
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_resources_infor, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int index) {
		// The cell shows the cover thumbnail, and its label is the 1-based position, so index 0
		// shows "1".
		String picturePath = mModels.get(index).getCoverThumbnail();
		ImageLoader.getInstance().displayImage(picturePath,holder.mImgRes);
		holder.mImgType.setText(""+(index +1));

		// A new listener is set on each bind, and it captures the index from this bind.
		holder.view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,PhotoView.class);
				// The list is built at click time from every page in mModels, each carrying its
				// id, full cover image and thumbnail, so the viewer can page through all of them.
				ArrayList<MyPhotoModel> list = new ArrayList<MyPhotoModel>();
				for(CoursewarePageModel model : mModels){
					MyPhotoModel model_1 = new MyPhotoModel();
					model_1.id = model.getId();
					model_1.photoPath = model.getCoverImage();
					model_1.thumbnail = model.getCoverThumbnail();
					list.add(model_1);
				}
				Bundle mbundle = new Bundle();
				mbundle.putSerializable("photo_list_model",list);
				// The same index is sent under both position keys.
				mbundle.putInt("ImagePosition",index);
				mbundle.putInt("dymaic_position",index);
				mbundle.putBoolean("is_show_collection_download",false);
				intent.putExtras(mbundle);
				mContext.startActivity(intent);
			}
		});

	}

	@Override
	public int getItemCount() {
		// A null list is reported as zero items.
		return mModels != null ? mModels.size() : 0;
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		View view;
		ImageView mImgRes;
		TextView mImgType;
		public ViewHolder(View view) {
			super(view);
			this.view = view;
			mImgRes = (ImageView) this.view.findViewById(R.id.img_res);
			mImgType = (TextView) this.view.findViewById(R.id.img_type);
		}
	}
}
