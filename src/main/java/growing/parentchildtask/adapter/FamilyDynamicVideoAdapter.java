/*
 * Shows a list of video entries as thumbnail cells that start playback when tapped. Each bind
 * fetches the thumbnail through the shared ImageLoader and tags the cover view with the requested
 * URL, so only the latest request for that cell may set its bitmap. When the list holds exactly
 * one entry, initOneSrc resizes the cover and play icon to fit the bitmap inside the screen width
 * and a 4:3 box. With more entries the bitmap is shown at the layout's own size.
 */
package growing.parentchildtask.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import growing.common.ScreenUtils;
import growing.common.StartVideoUtils;
import growing.model.DynamicVideoModel;
import growing.parentchildtask.viewholder.ChildDynamicFileViewHolder;

import java.util.ArrayList;

public class FamilyDynamicVideoAdapter extends RecyclerView.Adapter<ChildDynamicFileViewHolder> {

    private ArrayList<DynamicVideoModel> mPhotoModels;
    private Context mContext;

    public FamilyDynamicVideoAdapter(Context context, ArrayList<DynamicVideoModel> mPhotoModels) {
        this.mContext = context;
        this.mPhotoModels = mPhotoModels;
    }

    @Override
    public ChildDynamicFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.child_task_dynamic_file_item, null);
        return new ChildDynamicFileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ChildDynamicFileViewHolder viewHolder, int position) {
        try {
            if (mPhotoModels != null) {
                viewHolder.imgVideoPlayer.setVisibility(View.VISIBLE);
                final DynamicVideoModel model = mPhotoModels.get(position);
                String imgUrl = model.getThumbnail();
                // loadImage is not tied to a view, so the callbacks set the image themselves. The
                // tag records which URL this holder currently wants, and a recycled holder gets a
                // new tag, so onLoadingComplete discards a slower earlier load.
                viewHolder.imgCover.setTag(imgUrl);
                if (imgUrl != null && !imgUrl.isEmpty()) {
                    ImageLoader.getInstance().loadImage(imgUrl, new SimpleImageLoadingListener() {
                        public void onLoadingStarted(String imageUri, View view) {
                            viewHolder.imgCover.setImageResource(R.drawable.image_load);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            if (!imageUri.equals(viewHolder.imgCover.getTag())) {
                                return;
                            }
                            if (mPhotoModels.size() == 1) {
                                initOneSrc(bitmap, viewHolder);
                            } else {
                                viewHolder.imgCover.setImageBitmap(bitmap);
                            }
                        }
                    });
                } else {
                    // A null or empty thumbnail URL shows the error drawable and starts no load.
                    viewHolder.imgCover.setImageResource(R.drawable.image_error);
                }
                // The cover and the whole item both start the same model's video, each through a
                // new StartVideoUtils built on the adapter's context.
                viewHolder.imgCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StartVideoUtils startVideoUtils = new StartVideoUtils(mContext);
                        startVideoUtils.startVideo(model);
                    }
                });
                viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StartVideoUtils startVideoUtils = new StartVideoUtils(mContext);
                        startVideoUtils.startVideo(model);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales by the larger of the two ratios so the bitmap fits both limits and keeps its aspect
     * ratio. On a 1080 px screen the box is 1080 by 810, and a 1920 by 1080 bitmap gives ratios
     * 1.78 and 1.33, so it becomes 1080 by 607. A null bitmap shows the error drawable.
     */
    private void initOneSrc(Bitmap bitmap, ChildDynamicFileViewHolder viewHolder) {
        if (bitmap != null) {
            int bitmapHeight = bitmap.getHeight();
            int bitmapWidth = bitmap.getWidth();
            float imgRatio = 0f;
            // 限制图片的最大宽高
            // 最大的宽高约为4：3
            float maxWidth = getWindowsWidth();
            // getWindowsWidth returns an int, so the 3/4 is worked out in integers before the
            // result becomes a float: 1080 gives 810.
            float maxHeight = getWindowsWidth() * 3 / 4;
            float widthRatio = (float) bitmapWidth / maxWidth;
            float heightRatio = (float) bitmapHeight / maxHeight;
            imgRatio = widthRatio >= heightRatio ? widthRatio : heightRatio;
            float newWidth, newHeight;
            // Both ratios are 0 only when the bitmap reports zero width and height, and the full
            // box is then used instead of dividing by zero.
            if (imgRatio == 0) {
                newWidth = maxWidth;
                newHeight = maxHeight;
            } else {
                newWidth = bitmapWidth / imgRatio;
                newHeight = bitmapHeight / imgRatio;
            }
            //如果宽度小于最小值，那么，把高度拉伸一下
            if (newWidth < getWindowsWidth() / 2) {
                // A result narrower than half the screen is widened to half, its height is scaled
                // by the same factor and then capped at 3/4 of the screen width. A 400 by 1200
                // bitmap first fits as 270 by 810. On a 1080 px screen it widens to 540, and its
                // height of 1620 is capped to 810.
                newWidth = getWindowsWidth() / 2;
                newHeight = bitmapHeight / (bitmapWidth / newWidth);
                if (newHeight > getWindowsWidth() * 3 / 4) {
                    newHeight = getWindowsWidth() * 3 / 4;
                }
            }
            ViewGroup.LayoutParams imgParams = viewHolder.imgCover.getLayoutParams();
            imgParams.height = (int) newHeight;
            imgParams.width = (int) newWidth;
            viewHolder.imgCover.setLayoutParams(imgParams);
            // The play icon gets the same params object, so it takes exactly the cover's size.
            viewHolder.imgVideoPlayer.setLayoutParams(imgParams);
            viewHolder.imgCover.setImageBitmap(bitmap);
        } else {
            viewHolder.imgCover.setImageResource(R.drawable.image_error);
        }
    }

    @Override
    public int getItemCount() {
        // Returns the list's size. The list must be non-null here.
        return mPhotoModels.size() > 0 ? mPhotoModels.size() : 0;
    }

    private int getWindowsWidth() {
        return ScreenUtils.getScreenWidth(mContext);
    }

}
