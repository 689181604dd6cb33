/*
 * Caches three image views of one photo cell in a share list: the photo, a video-play image and a
 * third image.
 */
package growing.parentchildtask.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.norrovio.R;

public class ChildTaskShareSelPhotosViewHolder extends RecyclerView.ViewHolder {

    public ImageView mImgPhotoCover;
    public ImageView mImgVideoPlay;
    public ImageView mImgSelItem;

    public ChildTaskShareSelPhotosViewHolder(View itemView) {
        super(itemView);
        mImgVideoPlay = (ImageView)itemView.findViewById(R.id.img_video_play);
        mImgPhotoCover = (ImageView)itemView.findViewById(R.id.img_sel_photos);
        // Bound to the img_photos_del id, so the field named for selection holds that view.
        mImgSelItem = (ImageView)itemView.findViewById(R.id.img_photos_del);
    }
}
