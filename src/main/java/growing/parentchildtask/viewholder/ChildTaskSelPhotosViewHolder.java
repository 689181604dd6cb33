/*
 * Caches the cover image and the selection image of one photo cell in a selection grid, with both
 * fields final and set in the constructor.
 */
package growing.parentchildtask.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.norrovio.R;

public class ChildTaskSelPhotosViewHolder extends RecyclerView.ViewHolder {

    public final ImageView mImgPhotoCover;
    public final ImageView mImgSelItem;

    public ChildTaskSelPhotosViewHolder(View itemView) {
        super(itemView);
        mImgPhotoCover = (ImageView)itemView.findViewById(R.id.img_photo_cover);
        // The selection image is looked up from its own id, separate from the cover.
        mImgSelItem = (ImageView)itemView.findViewById(R.id.img_sel_item);
    }
}
