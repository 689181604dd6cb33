/*
 * Backs a RecyclerView of dynamic albums. Callers feed pages of DynamicAlbumListModel through
 * addModels, and each bound item shows the photo count, the album name and a cover loaded through
 * ImageLoader. Tapping a cover opens DynamicAlbumInfoActivity with that album's id. The
 * constructor computes the cover's square side once from the given width, and every Viewholder
 * reads it from the enclosing adapter.
 */
package growing.home.dynamicalbum.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.home.dynamicalbum.DynamicAlbumInfoActivity;
import growing.home.dynamicalbum.model.DynamicAlbumListModel;

import java.util.ArrayList;

/**
 * 动态相册列表
 */
public class DynamicAlbumRecyclerAdapter extends RecyclerView.Adapter<DynamicAlbumRecyclerAdapter.Viewholder> {

    private LayoutInflater mInflater;
    private Context mContext;
    private int mWidth;
    private ArrayList<DynamicAlbumListModel> mModels;

    public DynamicAlbumRecyclerAdapter(Context context, int width) {
        mInflater = LayoutInflater.from(context);
        mModels = new ArrayList<>();
        mContext=context;
        // The side is half of the given width after subtracting 30, truncated by integer division.
        // For example, width 720 gives (720 - 30) / 2 = 345 for both width and height of each
        // cover.
        mWidth = (width - 30) / 2;
    }

    /**
     * With clear true the list is replaced by this page; otherwise the page is appended. Either
     * way the whole list is redrawn, and a null models list makes addAll throw.
     */
    public void addModels(ArrayList<DynamicAlbumListModel> models, boolean clear) {
        if (clear) {
            mModels.clear();
            mModels.addAll(models);
        } else {
            mModels.addAll(models);
        }
        notifyDataSetChanged();

    }

    public void removeModel(int position) {
        // A position outside 0..size-1 throws IndexOutOfBoundsException before any notification is
        // sent.
        mModels.remove(position);
        notifyItemRemoved(position);
        // Refreshes every remaining row after the removal animation, so their bound content
        // matches the shifted indexes.
        notifyItemRangeChanged(0, mModels.size());
        Log.d("removeModel", "modelSize()==" + mModels.size());
    }

    /**
     * Returns the adapter's own list rather than a copy, so caller changes show only after a
     * notify call.
     */
    public ArrayList<DynamicAlbumListModel> getModels() {
        if (mModels == null || mModels.size() < 0)
            return null;
        return mModels;
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.dynamic_alubm_item, parent, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(Viewholder holder, int position) {
        // The model is captured as final so the click listener below opens the album this row was
        // bound to.
        final DynamicAlbumListModel model = mModels.get(position);
        if (model != null) {
            holder.tvPhotoNum.setText(model.getPhotoNum() + "张");
            holder.tvAlbumName.setText(model.getAlbumName());
            ImageLoader.getInstance().displayImage(model.getCoverImg(), holder.imgCoverImg);
            // The listener is set again on every bind, so a recycled holder never keeps the
            // previous album's id.
            holder.imgCoverImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳到动态相册信息页面
                    Intent intent=new Intent(mContext, DynamicAlbumInfoActivity.class);
                    intent.putExtra("album_id",model.getAlbumId());
                    // SINGLE_TOP reuses an info activity already at the top of the task instead of
                    // stacking a second one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.startActivity(intent);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mModels != null ? mModels.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when items are removed and do not identify a model.
        return position;
    }

    /**
     * This is an inner class rather than a static one so it can read mWidth when sizing the cover.
     */
    class Viewholder extends RecyclerView.ViewHolder {
        private ImageView imgCoverImg;
        private TextView tvAlbumName;
        private TextView tvPhotoNum;
        private ImageView imgLines;

        public Viewholder(View itemView) {
            super(itemView);
            imgLines= (ImageView) itemView.findViewById(R.id.img_album_lines);
            imgCoverImg = (ImageView) itemView.findViewById(R.id.img_dynamic_album);
            tvAlbumName= (TextView) itemView.findViewById(R.id.tv_dynamic_album_name);
            tvPhotoNum= (TextView) itemView.findViewById(R.id.tv_dynamic_photo_Num);
            ViewGroup.LayoutParams params = imgCoverImg.getLayoutParams();
            params.width = mWidth;
            params.height = mWidth;
            imgCoverImg.setLayoutParams(params);
        }
    }

}
