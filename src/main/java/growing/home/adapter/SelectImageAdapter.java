/*
 * Backs an image chooser in which each chosen picture or video is a square cell with a delete
 * badge. The last list element is drawn as an add button instead. The list can be replaced with
 * loadList or edited with addModel and removModel. The delete badge removes its own model and
 * refreshes the grid.
 */
package growing.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norrovio.R;

import growing.common.ImageUtils;
import growing.home.image.EjiangImageLoader;
import growing.common.image.PhoneImageModel;

import java.util.ArrayList;

public class SelectImageAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<PhoneImageModel> list;
	int height;

	public SelectImageAdapter(Context iContext, int iHeight) {
		mContext = iContext;
		height = iHeight;
		// Starts empty rather than null, so getCount is 0 until a list is loaded.
		list = new ArrayList<PhoneImageModel>();
	}

	public void loadList(ArrayList<PhoneImageModel> iList) {
		list = iList;
	}

	public void removModel(int index) {
		list.remove(index);
	}

	public void addModel(PhoneImageModel iModel) {
		list.add(iModel);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_send_blog_selec_image_item,parent, false);
			holder.imgDel = (ImageView) convertView.findViewById(R.id.activity_send_blog_selec_image_item_del);
			holder.imgInfo = (ImageView) convertView.findViewById(R.id.activity_send_blog_selec_image_item_img);
			ViewGroup.LayoutParams params = holder.imgInfo.getLayoutParams();
			params.height = height;
			params.width = height;
			holder.imgInfo.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 最后一项为添加按钮
		if (list.size() - 1 == position) {
			// Whatever model sits in the last position is never shown; that cell always renders
			// the add icon. Any loader task on the recycled view is cancelled before the icon is
			// set directly.
			holder.imgDel.setVisibility(View.GONE);
			EjiangImageLoader.getInstance().cancelDisplayTask(holder.imgInfo);
			holder.imgInfo.setImageResource(R.drawable.add_info);
		} else {
			final PhoneImageModel model = list.get(position);
			holder.imgDel.setVisibility(View.VISIBLE);
			// Removal is by object, not index, so the listener still finds its model after earlier
			// removals shift positions.
			holder.imgDel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					list.remove(model);
					notifyDataSetChanged();
				}
			});
			if(model.getIsVideo() == 1 && model.getPhotoPath() != null){
				EjiangImageLoader.getInstance().cancelDisplayTask(holder.imgInfo);
				Bitmap bitmap = ImageUtils.getVideoThumbnail(model.getPhotoPath().replace("file://", ""), height, height, MediaStore.Images.Thumbnails.MICRO_KIND);
				if(bitmap != null){
					holder.imgInfo.setImageBitmap(bitmap);
				}else{
					// If no frame could be made, the cell is blanked rather than keeping a
					// recycled image.
					holder.imgInfo.setImageDrawable(null);
				}
			}else{
				EjiangImageLoader.getInstance().displayImage(model.getPhotoPath(), holder.imgInfo);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView  imgDel, imgInfo;
	}

}
