/*
 * Lists albums found on the device. Each row shows a cover thumbnail and the album name followed
 * by its photo count in brackets. The caller's Vector is used directly rather than copied, and
 * getCount treats a null list as empty. Covers are loaded through the shared ImageLoader with one
 * set of display options built in the constructor.
 */
package growing.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import growing.common.image.PhototAlbumModel;

import java.util.Vector;

public class PhoneAlbumAdapter extends BaseAdapter {
    Context mContext;
    Vector<PhototAlbumModel> list;
    /**
     * Built once and reused for every row.
     */
    DisplayImageOptions mOptions;

    public PhoneAlbumAdapter(Context context, Vector<PhototAlbumModel> list) {
        this.list = list;
        mContext = context;

        // No memory or disk caching is used, so a cover is decoded again each time it is shown.
        // EXIF orientation is respected. IN_SAMPLE_INT downsampling and RGB_565, at two bytes per
        // pixel, keep bitmaps small. resetViewBeforeLoading clears a recycled row so it does not
        // briefly show the previous album's cover.
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_load)//设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.image_empty)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.image_error)//设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();

    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with the parent but not attached, so the list's layout params apply to each
            // row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.phone_album_activity_item, parent, false);
            holder.img = (ImageView) convertView.findViewById(R.id.phone_album_activity_item_img);
            holder.tvName = (TextView) convertView.findViewById(R.id.phone_album_activity_item_ablum_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PhototAlbumModel model = list.get(position);
        ImageLoader.getInstance().displayImage(model.getalbumCoverl(), holder.img, mOptions);
        // An album named Camera holding 12 photos shows as "Camera (12)".
        holder.tvName.setText(model.getAlbumName() + " (" + model.getPhotoCount() + ")");
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView tvName;
    }
}
