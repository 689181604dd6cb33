/*
 * Lists yearbook albums as cards showing cover, name, photo and video counts, and an edit-state
 * label or a chosen mark. isPay picks the card state: 0 shows the label, with fixed text for album
 * type 2 and the layout's own text otherwise; 1 shows the chosen mark when the model is selected.
 * Taps report album type, id and name through ClickCallBack, but only for finished albums or for
 * unfinished albums of type 2. changeModel keeps at most one album selected and redraws the list.
 */
package growing.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.model.YearbookAlbumModel;

import java.util.ArrayList;

/**
 * 选择相册adapter
 */
public class YearBookSelAlumRecyclerViewAdapter extends RecyclerView.Adapter<YearBookSelAlumRecyclerViewAdapter.ViewHolder> {
    //声明数据集合
    private ArrayList<YearbookAlbumModel> mDatas = new ArrayList<>();
    //回调
    private ClickCallBack mClickCallBack;

    /**
     * 添加models
     */
    public void addModels(ArrayList<YearbookAlbumModel> albums) {
        // Stores the given list by reference instead of copying it, so it replaces the previous
        // list entirely.
        this.mDatas = albums;
        notifyDataSetChanged();
    }

    public YearBookSelAlumRecyclerViewAdapter() {
    }

    @Override
    public YearBookSelAlumRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = View.inflate(parent.getContext(), R.layout.year_book_album_sel_item, null);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(YearBookSelAlumRecyclerViewAdapter.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final YearbookAlbumModel yearbookAlbumModel = mDatas.get(position);
            final String albumName = yearbookAlbumModel.getAlbumName();//相册名称
            String coverImg = yearbookAlbumModel.getCoverImg();
            final int isPay = yearbookAlbumModel.getIsPay();//是否编辑完成 0未编辑, 1编辑完成
            final int photoNum = yearbookAlbumModel.getPhotoNum();
            int videoNum = yearbookAlbumModel.getVideoNum();
            final int albumType = yearbookAlbumModel.getAlbumType();
            boolean sel = yearbookAlbumModel.isSel();
            final String albumId = yearbookAlbumModel.getAlbumId();
            //load cover image
            ImageLoader.getInstance().displayImage(coverImg == null ? "" : coverImg, holder.mImgAlbumCover);
            //add albumNane
            holder.mTxtAlbumName.setText(albumName != null ? albumName : "");
            holder.mTxtAlbumItro.setText("照片：" + photoNum + "张  视频：" + videoNum + "个");
            // Both indicators are hidden first because holders are reused. An isPay value other
            // than 0 or 1 leaves both hidden.
            holder.mImgSelAlbum.setVisibility(View.INVISIBLE);
            holder.mTxtIsPlay.setVisibility(View.INVISIBLE);
            if (isPay == 0) {//mean is unLoader
                holder.mTxtIsPlay.setVisibility(View.VISIBLE);
                if (albumType == 2) {
                    holder.mTxtIsPlay.setText("选择照片~");
                } else {
                    // mDefaultIsPlayText is the label text read from the inflated layout, restored
                    // here because a reused view may still show the type 2 text.
                    holder.mTxtIsPlay.setText(holder.mDefaultIsPlayText);
                }
            } else if (isPay == 1) {//mean is Loader
                holder.mTxtIsPlay.setVisibility(View.INVISIBLE);//隐藏了
                //当前选择是此相册
                if (sel) {
                    holder.mImgSelAlbum.setVisibility(View.VISIBLE);
                    holder.mTxtIsPlay.setVisibility(View.INVISIBLE);
                } else {
                    holder.mImgSelAlbum.setVisibility(View.INVISIBLE);
                }
            }
            //选中相册回调
            holder.mReSelAlbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //最终相册刚刚建立，并且是照片类型
                    if (isPay == 0 && albumType == 2) {
                        if (mClickCallBack != null) {
                            mClickCallBack.getcallBack(albumType, albumId, albumName);
                        }
                    }
                    //最终是已编辑好的年册
                    if (isPay == 1) {
                        if (mClickCallBack != null) {
                            mClickCallBack.getcallBack(albumType, albumId, albumName);
                        }
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * 改变当前item
     *
     * @param albumId
     */
    public void changeModel(String albumId) {
        for (YearbookAlbumModel albumModel : mDatas) {
            String albumid = albumModel.getAlbumId();
            // Tapping the chosen album again clears it, and every other album is cleared, so at
            // most one stays selected.
            if (albumId.equals(albumid)) {
                albumModel.setSel(!albumModel.isSel());
            } else {
                albumModel.setSel(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 单元格的holder
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mImgAlbumCover;
        private final TextView mTxtAlbumName;
        private final TextView mTxtAlbumItro;
        private final ImageView mImgSelAlbum;
        private final RelativeLayout mReSelAlbum;
        private final TextView mTxtIsPlay;//是否发布
        /**
         * Read once at construction, before any bind changes the label, so it always holds the
         * layout's original text.
         */
        private final CharSequence mDefaultIsPlayText;

        public ViewHolder(View itemView) {
            super(itemView);
            mReSelAlbum = (RelativeLayout) itemView.findViewById(R.id.re_sel_album);
            mImgAlbumCover = (ImageView) itemView.findViewById(R.id.img_book_album_cover);
            mImgSelAlbum = (ImageView) itemView.findViewById(R.id.img_sel_item);
            mTxtAlbumName = (TextView) itemView.findViewById(R.id.txt_album_name);
            mTxtAlbumItro = (TextView) itemView.findViewById(R.id.txt_album_intro);//标题
            mTxtIsPlay = (TextView) itemView.findViewById(R.id.txt_isplay);//文字编辑状态
            mDefaultIsPlayText = mTxtIsPlay.getText();
        }
    }

    /**
     * 点击
     */
    public void setClickCallBack(ClickCallBack clickCallBack) {
        this.mClickCallBack = clickCallBack;
    }

    public interface ClickCallBack {
        public void getcallBack(int type, String albumId, String albumName);
    }
}
