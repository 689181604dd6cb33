/*
 * Feeds a grid of picked photos or a video for a post, where each cell is a square sized from the
 * height given to the constructor. The last entry is special: it shows the chosen video if it is
 * one, otherwise an add button. Each non-last cell shows its thumbnail with a delete mark. Tapping
 * delete removes that model and keeps at least one blank entry so the add cell survives. It then
 * refreshes the grid and reports the position to a Handler set through updateList.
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

public class SelectImageAdapter extends BaseAdapter {
    /**
     * Optional receiver of delete events, set through updateList and null until then.
     */
    private Handler mHandler;
    Context mContext;
    int height;
    ArrayList<PhoneImageModel> list;

    public SelectImageAdapter(Context context, int h) {
        this.mContext = context;
        this.height = h;
        this.list = new ArrayList<>();
    }

    /**
     * loadList, removModel and addModel only change the list. The caller must call
     * notifyDataSetChanged for the grid to show the change.
     */
    public void loadList(ArrayList<PhoneImageModel> models) {
        list.clear();
        list.addAll(models);
    }

    public void removModel(int p){
        list.remove(p);
    }

    public void addModel(PhoneImageModel model){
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

    public void updateList(Handler handler){
        mHandler = handler;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_send_blog_selec_image_item, parent, false);
            vh.imgDel = (ImageView) convertView.findViewById(R.id.activity_send_blog_selec_image_item_del);
            vh.imgInfo = (ImageView) convertView.findViewById(R.id.activity_send_blog_selec_image_item_img);
            vh.imgVideoCover = (ImageView) convertView.findViewById(R.id.phone_send_blog_image_cover_item_img);
            ViewGroup.LayoutParams lp = convertView.getLayoutParams();
            // Makes the cell square by using the constructor's height in pixels for the width too.
            // This runs only on inflation, because recycled views keep these params.
            lp.width  =  lp.height  =  height;
            convertView.setLayoutParams(lp);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final PhoneImageModel model = list.get(position);
        // For example, with three entries, positions 0 and 1 take the else branch and position 2
        // takes this one. A last entry that is not a video with a path shows the add button,
        // whatever its thumbnail.
        if(list.size()-1 == position){
            //最后一个
            if(model.getIsVideo() ==1 && model.getPhotoPath()!=null){
                //显示选择的视频
                if (model.getThumbnail()==null || model.getThumbnail().isEmpty()) {
                    // Cancelling first stops a pending ImageLoader load for this recycled view
                    // from later replacing the bitmap set below.
                    ImageLoader.getInstance().cancelDisplayTask(vh.imgInfo);
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(model.getPhotoPath().replace("file://",""), MediaStore.Video.Thumbnails.MINI_KIND);
                    vh.imgInfo.setImageBitmap(bitmap);
                }else{
                    ImageLoader.getInstance().displayImage(model.getThumbnail(), vh.imgInfo);
                }
                vh.imgDel.setVisibility(View.VISIBLE);
                vh.imgVideoCover.setVisibility(View.VISIBLE);
            }else{
                //显示添加按钮
                vh.imgDel.setVisibility(View.GONE);
                ImageLoader.getInstance().cancelDisplayTask(vh.imgInfo);
                vh.imgInfo.setImageResource(R.drawable.add_info);
                vh.imgVideoCover.setVisibility(View.GONE);
            }
        }else{
            // Only non-last cells get center crop. The add button keeps whatever scale type the
            // view already had.
            vh.imgInfo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            vh.imgDel.setVisibility(View.VISIBLE);
            if(model.getIsVideo() ==1 && model.getPhotoPath()!=null){
                //显示选择的视频
                if (model.getThumbnail()==null || model.getThumbnail().isEmpty()) {
                    ImageLoader.getInstance().cancelDisplayTask(vh.imgInfo);
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(model.getPhotoPath().replace("file://",""), MediaStore.Video.Thumbnails.MINI_KIND);
                    vh.imgInfo.setImageBitmap(bitmap);
                }else{
                    ImageLoader.getInstance().displayImage(model.getThumbnail(), vh.imgInfo);
                }
                vh.imgVideoCover.setVisibility(View.VISIBLE);
            }else{
                ImageLoader.getInstance().displayImage(model.getThumbnail(), vh.imgInfo);
                vh.imgVideoCover.setVisibility(View.GONE);
            }
        }
        vh.imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by object rather than by index, so the entry bound to this cell is the
                // one dropped.
                list.remove(model);
                if(list.size() == 0){
                    // Leaving a blank model keeps one cell, which as the last entry renders as the
                    // add button.
                    list.add(new PhoneImageModel());
                    vh.imgDel.setVisibility(View.GONE);
                    ImageLoader.getInstance().cancelDisplayTask(vh.imgInfo);
                }
                notifyDataSetChanged();
                if(mHandler != null){
                    Message message=new Message();
                    message.what=0;
                    // The position is the one captured when this cell was bound, and it is sent
                    // with what set to 0.
                    message.obj=position;
                    mHandler.sendMessage(message);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView imgDel;
        ImageView imgInfo;
        ImageView imgVideoCover;
    }

}
