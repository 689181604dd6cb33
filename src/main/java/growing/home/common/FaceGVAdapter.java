/*
 * Builds each cell of one emoji page as a plain square ImageView. The cell draws the face's
 * preloaded bitmap when it has one; otherwise it decodes the PNG named by ImgPath from assets on
 * each bind.
 */
package growing.home.common;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 一页表情的方格：每格显示表情图片（assets 中的 face/png/图片名.png），最后一格是删除键。
 */
public class FaceGVAdapter extends BaseAdapter {
	private List<FaceModel> list;
	private Context mContext;

	public FaceGVAdapter(List<FaceModel> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return list.size();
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
		ImageView iv;
		if (convertView == null) {
			// The cell is 36dp square; at density 3.0 that is 108 px.
			int size = (int) (36 * mContext.getResources().getDisplayMetrics().density);
			iv = new ImageView(mContext);
			iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			iv = (ImageView) convertView;
		}
		FaceModel face = list.get(position);
		if (face.bitmap != null) {
			iv.setImageBitmap(face.bitmap);
		} else {
			try {
				// The image is decoded again on every bind. A missing asset raises IOException and
				// the cell is left blank, so a recycled cell does not show an earlier face.
				InputStream in = mContext.getAssets().open("face/png/" + face.ImgPath + ".png");
				iv.setImageBitmap(BitmapFactory.decodeStream(in));
				in.close();
			} catch (IOException e) {
				iv.setImageDrawable(null);
			}
		}
		// The face name becomes the accessibility description of the image.
		iv.setContentDescription(face.FaceName);
		return iv;
	}
}
