/*
 * Supplies thumbnail cells for chosen photos and videos, each with a delete button. Callers fill
 * the list through loadList, addModel or removModel and must refresh the view themselves, because
 * those methods don't notify. The delete button removes its own item and refreshes. If a Handler
 * was given through updateList, it is also sent the removed position.
 */
package growing.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.image.PhoneImageModel;

import java.util.ArrayList;

public class SignImageAdapter extends BaseAdapter {

	Context mContext;

	private Handler mHandler;

	ArrayList<PhoneImageModel> list;

	int height;

	public SignImageAdapter(Context context, int height) {
		this.mContext = context;
		this.height = height;
		this.list = new ArrayList<PhoneImageModel>();
	}

	/**
	 * Copies the items into the adapter's own list. A null argument throws.
	 */
	public void loadList(ArrayList<PhoneImageModel> list) {
		this.list.clear();
		this.list.addAll(list);
	}

	// 删除一个图片
	public void removModel(int index) {
		// index must be within the list's range, or remove throws.
		list.remove(index);
	}

	// 增加一个图片
	public void addModel(PhoneImageModel model) {
		list.add(model);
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

	public void updateList(Handler mHandler) {
		this.mHandler = mHandler;
	}

	class ViewHolder {
		ImageView imgDel;
		ImageView imgInfo;
		ImageView imgVideoCover;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.activity_send_blog_selec_image_item, parent, false);
			holder.imgDel = (ImageView) view
					.findViewById(R.id.activity_send_blog_selec_image_item_del);
			holder.imgInfo = (ImageView) view
					.findViewById(R.id.activity_send_blog_selec_image_item_img);
			holder.imgVideoCover = (ImageView) view
					.findViewById(R.id.phone_send_blog_image_cover_item_img);
			// The cell is made square only when the row is inflated, and recycled rows keep that
			// size.
			ViewGroup.LayoutParams param = holder.imgInfo.getLayoutParams();
			param.width = param.height = height;
			holder.imgInfo.setLayoutParams(param);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		final PhoneImageModel model = list.get(position);
		
		holder.imgInfo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.imgDel.setVisibility(View.VISIBLE);
		
		// A video also needs a non-null path. Without one it falls into the photo branch and shows
		// no video overlay.
		if (model.getIsVideo() == 1 && model.getPhotoPath() != null) {
			if (model.getThumbnail() != null && !model.getThumbnail().isEmpty()) {
				ImageLoader.getInstance().displayImage(model.getThumbnail(),
						holder.imgInfo);
			} else {
				// Cancelling first stops an earlier async load for this recycled view from
				// replacing the frame set below.
				ImageLoader.getInstance().cancelDisplayTask(holder.imgInfo);
				String path = model.getPhotoPath().replace("file://", "");
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path,
						MediaStore.Video.Thumbnails.MINI_KIND);// 获取视频的截图
				holder.imgInfo.setImageBitmap(bitmap);
			}
			holder.imgVideoCover.setVisibility(View.VISIBLE);
		} else {
			ImageLoader.getInstance().displayImage(model.getThumbnail(),
					holder.imgInfo);
			holder.imgVideoCover.setVisibility(View.GONE);
		}

		holder.imgDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				list.remove(model);
				notifyDataSetChanged();
				if (null != mHandler) {
					Message message = new Message();
					message.what = 0;
					// position is the one captured when this row was last bound. The item itself
					// is removed by equals, not by that index.
					message.obj = position;
					mHandler.sendMessage(message);
				}
			}
		});
		return view;
	}
}
