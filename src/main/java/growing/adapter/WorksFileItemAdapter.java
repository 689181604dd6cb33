/*
 * Shows a fixed list of work files as RecyclerView cells, each with a thumbnail and a play mark
 * for fileType 1, and reports taps to a listener set after construction. The list is copied once
 * in the constructor and nothing here changes it afterwards, so later changes to the caller's list
 * are not seen.
 */
package growing.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.model.WorkbookFileModel;

import java.util.ArrayList;

/**
 * The works of a works book as a grid of thumbnails (a video carries the play mark); a tap hands
 * the cell and its position to the ItemClickInterface.
 */
public class WorksFileItemAdapter extends RecyclerView.Adapter<WorksFileItemAdapter.ViewHolder> {

    /**
     * Private copy of the caller's list; a null list gives an empty grid.
     */
    private final ArrayList<WorkbookFileModel> mFileModels = new ArrayList<>();
    private ItemClickInterface mInterface;

    public interface ItemClickInterface {
        void itemClickCallBack(View view, int position);
    }

    public WorksFileItemAdapter(ArrayList<WorkbookFileModel> fileModels) {
        if (fileModels != null) {
            mFileModels.addAll(fileModels);
        }
    }

    /**
     * May be set or replaced at any time; taps made while it is null are dropped.
     */
    public void setInterface(ItemClickInterface anInterface) {
        mInterface = anInterface;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.common_works_file_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        WorkbookFileModel model = mFileModels.get(position);
        // The placeholder goes in first so a reused cell whose file has no thumbnail does not keep
        // the old picture.
        holder.mImgThumbnail.setImageResource(R.drawable.works_no_src);
        if (!TextUtils.isEmpty(model.getThumbnail())) {
            ImageLoader.getInstance().displayImage(model.getThumbnail(), holder.mImgThumbnail);
        }
        holder.mImgVideo.setVisibility(model.getFileType() == 1 ? View.VISIBLE : View.GONE);
        // The position is read when the tap happens rather than captured at bind time, so a moved
        // holder reports its current place; NO_POSITION, while a row is being removed, is ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mInterface != null && pos != RecyclerView.NO_POSITION) {
                    mInterface.itemClickCallBack(v, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFileModels.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mImgThumbnail;
        final ImageView mImgVideo;

        ViewHolder(View view) {
            super(view);
            mImgThumbnail = (ImageView) view.findViewById(R.id.img_works_file);
            mImgVideo = (ImageView) view.findViewById(R.id.img_works_video);
        }
    }
}
