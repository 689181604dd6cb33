/*
 * Caches the child views of one dynamic-list row so an adapter can bind cover images, diary labels
 * and file counts without repeated lookups. The fields are public and are written once, in the
 * constructor.
 */
package growing.babycenter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;

/**
 * <br/>描述：宝宝中心那边的视图界面 adapter 的 ViewHolder<br/>
 */
public class ChildDynamicFileViewHolder extends RecyclerView.ViewHolder {

    /**
     * Every field holds whatever findViewById returns for its id in the inflated layout. An id
     * missing from that layout leaves the field null.
     */
    public ImageView          mImgCover;
    public ImageView          mImgStartVideo;
    public TextView           mTxtGrowingDiary;
    public RelativeLayout     mReGrowingDiary;
    public TextView           mTxtGraphicDiary;
    public RelativeLayout     mReGraphic;
    public RelativeLayout     reItem;
    public TextView           mTvFileNum;

    /*----------------------------------构造函数----------------------------------------------------- <br/>*/


    public ChildDynamicFileViewHolder(View itemView)  {
        super(itemView);
        // The lookups run once per holder. Recycled rows reuse these references instead of
        // searching the view tree again on each bind.
        mImgCover=itemView.findViewById(R.id.img_cover);
        mImgStartVideo=itemView.findViewById(R.id.img_start_video);
        mTxtGrowingDiary=itemView.findViewById(R.id.txt_growing_diary);
        mReGrowingDiary=itemView.findViewById(R.id.re_growing_diary);
        mTxtGraphicDiary=itemView.findViewById(R.id.txt_graphic_diary);
        mReGraphic=itemView.findViewById(R.id.re_graphic);
        reItem=itemView.findViewById(R.id.re_item);
        mTvFileNum=itemView.findViewById(R.id.tv_file_num);
    }

}
