/*
 * Backs a RecyclerView of dynamic album templates. Each item shows a cover through ImageLoader and
 * the template name. A tap on the cover hands the bound model to the onTempClickListener
 * registered through setListener. Cover dimensions are fixed in the constructor and applied in
 * every Viewholder, and the list is managed through addModels and removeModel.
 */
package growing.home.dynamicalbum.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.home.dynamicalbum.model.DynamicAlbumTemplateModel;

import java.util.ArrayList;

/**
 * 动态相册模板列表
 */
public class DynamicTemplateRecyclerAdapter extends RecyclerView.Adapter<DynamicTemplateRecyclerAdapter.Viewholder> {

    private LayoutInflater mInflater;
    private Context mContext;
    private int mWidth;
    private int mHeight;
    private ArrayList<DynamicAlbumTemplateModel> mModels;

    public DynamicTemplateRecyclerAdapter(Context context, int width) {
        mInflater = LayoutInflater.from(context);
        mModels = new ArrayList<>();
        mContext = context;
        // Half of the width after subtracting 40, with the height 50 larger. For example, width
        // 720 gives a cover of 340 by 390.
        mWidth = (width - 40) / 2;
        mHeight = mWidth + 50;
    }

    /**
     * With clear true the page replaces the list; otherwise it is appended. The whole list is then
     * redrawn.
     */
    public void addModels(ArrayList<DynamicAlbumTemplateModel> models, boolean clear) {
        if (clear) {
            mModels.clear();
            mModels.addAll(models);
        } else {
            mModels.addAll(models);
        }
        notifyDataSetChanged();

    }

    public void removeModel(int position) {
        mModels.remove(position);
        notifyItemRemoved(position);
        // Rebinds the rows left after the removed one so their content matches the shifted
        // indexes.
        notifyItemRangeChanged(0, mModels.size());
        Log.d("removeModel", "modelSize()==" + mModels.size());
    }

    /**
     * Hands out the adapter's own list, not a copy.
     */
    public ArrayList<DynamicAlbumTemplateModel> getModels() {
        if (mModels == null || mModels.size() < 0)
            return null;
        return mModels;
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.dynamic_template_item, parent, false);
        return new Viewholder(view);
    }

    @Override
    public void onBindViewHolder(Viewholder holder, int position) {
        final DynamicAlbumTemplateModel model = mModels.get(position);
        if (model != null) {
            ImageLoader.getInstance().displayImage(model.getCoverImg(), holder.imgCoverImg);
            holder.tvTemplateName.setText(model.getTemplateName());
            // The listener field is read when the tap happens, not at bind time, so setListener
            // may be called after items are shown; with no listener a tap does nothing.
            holder.imgCoverImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(model);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mModels != null ? mModels.size() : 0;
    }

    /**
     * Receives the template model of the tapped cover.
     */
    public interface onTempClickListener {
        void onItemClick(DynamicAlbumTemplateModel model);
    }

    onTempClickListener mListener;

    public void setListener(onTempClickListener listener) {
        mListener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions and change as items are removed.
        return position;
    }

    /**
     * This is an inner class so it can read mWidth and mHeight when sizing the cover.
     */
    class Viewholder extends RecyclerView.ViewHolder {
        private ImageView imgCoverImg;
        private TextView tvTemplateName;

        public Viewholder(View itemView) {
            super(itemView);
            imgCoverImg = (ImageView) itemView.findViewById(R.id.img_dynamic_album_template);
            tvTemplateName = (TextView) itemView.findViewById(R.id.tv_dynamic_album_template_name);
            ViewGroup.LayoutParams params = imgCoverImg.getLayoutParams();
            params.width = mWidth;
            params.height = mHeight;
            imgCoverImg.setLayoutParams(params);
        }
    }

}
