/*
 * Shows album photos as square grid cells, each with the photo's thumbnail and a check mark that
 * appears only for selected photos. The list passed to the constructor is read directly on every
 * bind, so changes its owner makes show up on the next redraw. The cell size also comes from the
 * constructor and is applied once per inflated view.
 */
package growing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.model.AlbumPhotoModel;

import java.util.ArrayList;

/**
 * 图片适配器
 */
public class ImageAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<AlbumPhotoModel> photoList;
    int height;

    public ImageAdapter(Context context, ArrayList<AlbumPhotoModel> list, int h) {
        this.mContext = context;
        photoList = new ArrayList<>();
        height = h;
        photoList = list;
    }

    @Override
    public int getCount() {
        return photoList == null ? 0 : photoList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        View v = null;
        if (convertView == null) {
            vh = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.dynamic_item_img, parent, false);
            vh.imgInfo = (ImageView) v.findViewById(R.id.dynamic_item_img_img);
            ViewGroup.LayoutParams imgViewParams = vh.imgInfo.getLayoutParams();
            // Width and height are both set to the given size, so each cell is square. Recycled
            // views keep these params, so this only needs to run at inflation.
            imgViewParams.height = imgViewParams.width = height;
            vh.imgInfo.setLayoutParams(imgViewParams);
            vh.cb = (CheckBox) v.findViewById(R.id.dynamic_item_img_cb);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
            v = convertView;
        }
        // A non-null photo path decides whether the thumbnail is loaded. Without one, the image is
        // cleared so that a recycled cell does not keep a previous photo.
        if (photoList.get(position).getPhotoPath() != null) {
            if (!ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().destroy();
                ImageLoader.getInstance().displayImage(photoList.get(position).getThumbnail(), vh.imgInfo);
            } else {
                ImageLoader.getInstance().displayImage(photoList.get(position).getThumbnail(), vh.imgInfo);
            }
        } else {
            vh.imgInfo.setImageDrawable(null);
        }

        boolean isSelect = photoList.get(position).getIsSelect();
        vh.cb.setChecked(isSelect);
        // Unselected photos hide the checkbox entirely instead of showing it unchecked.
        vh.cb.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        return v;
    }

    class ViewHolder {
        ImageView imgInfo;
        CheckBox cb;
    }

}
