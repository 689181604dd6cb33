/*
 * Caches the views of one album entry in a selection list: the row container, cover, name,
 * description and a selection image. Every field is final and set once in the constructor, so a
 * recycled holder always refers to the same views.
 */
package growing.parentchildtask.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;

public class ChildTaskSelAlbumsViewHolder extends RecyclerView.ViewHolder {


    public final RelativeLayout mReSelBtn;
    public final ImageView mImgAlbumCover;
    public final TextView mTxtAlbumName;
    public final TextView mTxtAlbumDes;
    public final ImageView mImgSel;

    public ChildTaskSelAlbumsViewHolder(View itemView) {
        super(itemView);
        // The container is looked up separately from its child views, so the binder can handle it
        // apart from them.
        mReSelBtn = (RelativeLayout)itemView.findViewById(R.id.re_sel_item);
        mImgAlbumCover = (ImageView)itemView.findViewById(R.id.img_album);
        mTxtAlbumName = (TextView)itemView.findViewById(R.id.txt_album_name);
        mTxtAlbumDes  = (TextView)itemView.findViewById(R.id.txt_album_des);
        mImgSel = (ImageView)itemView.findViewById(R.id.img_sel);
    }
}
