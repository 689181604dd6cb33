/*
 * Builds a strip of fixed-size tiles for course resources. Each tile's image is first resized to
 * the width and height given to the constructor, then filled by the item's runtime type. A
 * courseware file shows a type icon and its name, and a photo shows its thumbnail. A
 * RecycleViewItemData wrapper is unwrapped to a photo or a recorded video, and only the video
 * shows the overlay image. Taps on the image go to an optional ItemClickInterface with a source
 * code and the bind-time position.
 */
package growing.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.RecycleViewItemData;
import growing.model.CoursewareFileModel;
import growing.model.RecordVideoList;
import growing.parentchildtask.model.PhotoModel;

import java.util.ArrayList;

public class CourseSrcTypeRecyclerview<T> extends RecyclerView.Adapter<CourseSrcTypeRecyclerview<T>.ViewHolder> {
    /**
     * LayoutParams values applied to every tile's image view on each bind, overriding whatever
     * size the layout declares.
     */
    private int width;
    private int height;
    private ArrayList<T > mRecycleViewItemData;
    /**
     * Optional and may be null, in which case taps do nothing. The click handlers read this field
     * when the tap happens, so setting it after rows are bound still takes effect.
     */
    private ItemClickInterface mInterface;
    public CourseSrcTypeRecyclerview(int width, int height,
                                     ArrayList<T> mRecycleViewItemData) {
        this.width = width;
        this.height = height;
        this.mRecycleViewItemData = mRecycleViewItemData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_course_details_resources_item_picture,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder( final CourseSrcTypeRecyclerview<T>.ViewHolder holder , final int position) {
        // Changed in place on every bind, before the type checks. Items matching no branch still
        // get this size.
        ViewGroup.LayoutParams layoutParams = holder.mImgPictureResources.getLayoutParams();
        layoutParams.width=width;
        layoutParams.height=height;
        final T t = mRecycleViewItemData.get(position);
        if(t instanceof CoursewareFileModel)
        {
            final CoursewareFileModel fileModel=(CoursewareFileModel)t;
            String mFileName = fileModel.getFileName();
            int fileType = fileModel.getFileType();
            // Files never show the video overlay, even type 1, which uses the mp4 icon.
            holder.mImgPictureVideo.setVisibility(View.GONE);
            // Types 1 and 3 set an icon and name. Types 0 and 2 clear both. Unknown values leave
            // both as they were, so a recycled tile keeps its old image and caption.
            ImageLoader.getInstance().cancelDisplayTask(holder.mImgPictureResources);
            // The cancelDisplayTask call above stops a pending thumbnail load, left over from a
            // photo item that last used this recycled view, from overwriting the icon set here.
            switch (fileType) {
                case 0:
                    holder.mImgPictureResources.setImageDrawable(null);
                    holder.mTxtPictureName.setText("");
                    break;
                case 1:
                    holder.mImgPictureResources.setImageResource(R.drawable.mp4);
                    holder.mTxtPictureName.setText(mFileName == null ? "" : mFileName);
                    break;
                case 2:
                    holder.mImgPictureResources.setImageDrawable(null);
                    holder.mTxtPictureName.setText("");
                    break;
                case 3:
                    holder.mImgPictureResources.setImageResource(R.drawable.mp3);
                    holder.mTxtPictureName.setText(mFileName == null ? "" : mFileName);
                    break;
            }
            // Each bind replaces the earlier listener. The listener captures this bind's model and
            // position, and code 0 marks a courseware file.
            holder.mImgPictureResources.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                if(mInterface!=null)
                mInterface.itemClick(view,fileModel,0,position);
                }
            });
        }
        else if(t instanceof PhotoModel)
        {
            final PhotoModel photoModel=(PhotoModel)t;
            String thumbnail = photoModel.getThumbnail();
            ImageLoader.getInstance().displayImage(thumbnail,holder.mImgPictureResources);
            holder.mImgPictureVideo.setVisibility(View.GONE);
            holder.mImgPictureResources.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Code 1 marks a bare photo, which the receiver can tell apart from a photo
                    // inside a wrapper (code 2).
                    if(mInterface!=null)
                    mInterface.itemClick(view,photoModel,1,position);
                }
            });
        }
        else if(t instanceof RecycleViewItemData)
        {
            // An unchecked cast: the wrapper's type parameter is assumed to be T. The instanceof
            // checks below decide what getT actually holds.
            RecycleViewItemData<T> mData=(RecycleViewItemData<T>)t;
            T inner = mData.getT();
            // Wrapped items that are neither a photo nor a recorded video get only the tile size.
            if(inner instanceof PhotoModel)
            {
                final PhotoModel photoModel=(PhotoModel)inner;
                String thumbnail = photoModel.getThumbnail();
                ImageLoader.getInstance().displayImage(thumbnail,holder.mImgPictureResources);
                holder.mImgPictureVideo.setVisibility(View.GONE);
                holder.mImgPictureResources.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mInterface!=null)
                        mInterface.itemClick(view,photoModel,2,position);
                    }
                });
            }
            else if(inner instanceof RecordVideoList)
            {
                final RecordVideoList recordVideoList=(RecordVideoList)inner;
                String thumbnail = recordVideoList.getThumbnail();
                ImageLoader.getInstance().displayImage(thumbnail,holder.mImgPictureResources);
                // Only this branch shows the overlay. The other bound branches hide it, so a
                // recycled tile does not keep it.
                holder.mImgPictureVideo.setVisibility(View.VISIBLE);
                holder.mImgPictureResources.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(mInterface!=null)
                        mInterface.itemClick(view,recordVideoList,2,position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mRecycleViewItemData!=null?mRecycleViewItemData.size():0;
    }
    /**
     * Holds the tile image, the video overlay and the caption, each found once when the row is
     * inflated.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        View view;
        ImageView mImgPictureResources;
        ImageView mImgPictureVideo;
        TextView mTxtPictureName;
        public ViewHolder(View view) {
            super(view);
            this.view = view;
            mImgPictureResources=view.findViewById(R.id.img_picture_resources);
            mImgPictureVideo=view.findViewById(R.id.img_picture_video);
            mTxtPictureName=view.findViewById(R.id.txt_picture_name);
        }
    }
    /**
     * Returns this, so the call can be chained onto the constructor.
     */
    public CourseSrcTypeRecyclerview<T> setInterface(ItemClickInterface anInterface) {
        mInterface = anInterface;
        return this;
    }

    public interface ItemClickInterface {
        /**
         * obj is the model the tile was bound to, which the receiver must cast. mSelect is 0 for a
         * courseware file, 1 for a bare photo, and 2 for a wrapped photo or video.
         */
        void itemClick(View view,Object obj,int mSelect,int position);
    }
    
}
