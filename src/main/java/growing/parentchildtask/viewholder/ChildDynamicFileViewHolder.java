/*
 * Holds the cover image and video-player image views of one file row, looked up once when the row
 * is created.
 */
package growing.parentchildtask.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.norrovio.R;

public class ChildDynamicFileViewHolder extends RecyclerView.ViewHolder {

    public View mView;

    public ImageView imgCover;
    public ImageView imgVideoPlayer;

    public ChildDynamicFileViewHolder(View view) {
        super(view);
        // Keeps the root view so the binder can reach the whole row, not just the two children.
        mView = view;

        imgCover = (ImageView)view.findViewById(R.id.img_cover);
        imgVideoPlayer = (ImageView)view.findViewById(R.id.dynamic_item_video_item_cover_img);
    }
}
