/*
 * Shows task photos as thumbnails and opens the photo viewer when one is tapped. Each cell gets
 * the fixed width and height passed to the constructor, and its thumbnail loads asynchronously
 * through ImageLoader. The view's tag holds the requested URL, so a result that arrives after the
 * holder was rebound to another row is dropped. When the list holds exactly one photo, initOneSrc
 * sizes the view to the bitmap's proportions instead. A tap converts every PhotoModel into a
 * MyPhotoModel tagged with taskId and starts PhotoView at the tapped position.
 */
package growing.parentchildtask.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import growing.common.ScreenUtils;
import growing.common.browse.PhotoView;
import growing.model.MyPhotoModel;
import growing.parentchildtask.model.PhotoModel;
import growing.parentchildtask.viewholder.ChildDynamicFileViewHolder;

import java.util.ArrayList;

public class ChildDynamicFileAdapter extends RecyclerView.Adapter<ChildDynamicFileViewHolder> {
    private ArrayList<PhotoModel> mPhotoModels;
    private Context mContext;
    /**
     * Copied into each MyPhotoModel as dynamicId when the viewer is opened.
     */
    private String taskId;
    /**
     * Size applied to every cell before its thumbnail loads; the single-photo case replaces it.
     */
    private int width, height;

    public ChildDynamicFileAdapter(Context context, int width, int height, ArrayList<PhotoModel> list, String taskId) {
        this.mContext = context;
        this.width = width;
        this.height = height;
        this.mPhotoModels = list;
        this.taskId = taskId;

    }

    @Override
    public ChildDynamicFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChildDynamicFileViewHolder(View.inflate(parent.getContext(), R.layout.child_task_dynamic_file_item, null));
    }

    @Override
    public void onBindViewHolder(final ChildDynamicFileViewHolder holder, final int position) {
        try {
            String url = mPhotoModels.get(position).getThumbnail();
            // The tag is set before the async load so that onLoadingComplete can tell whether this
            // holder still shows this URL.
            holder.imgCover.setTag(url);
            if (mPhotoModels != null) {
                if (url != null && !url.isEmpty()) {
                    ViewGroup.LayoutParams param = holder.imgCover
                            .getLayoutParams();
                    param.height = height;
                    param.width = width;
                    holder.imgCover.setLayoutParams(param);

                    ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // A placeholder image stays in the view until the bitmap arrives.
                            holder.imgCover.setImageResource(R.drawable.image_load);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (!imageUri.equals(holder.imgCover.getTag())) {
                                return;
                            }
                            // A single photo gets a size matched to its bitmap; with more photos,
                            // the fixed cell size stays.
                            if (mPhotoModels.size() == 1) {
                                initOneSrc(loadedImage, holder);
                            }else {
                                holder.imgCover.setImageBitmap(loadedImage);
                            }

                        }
                    });
                } else {
                    // A missing or empty thumbnail URL shows the error image.
                    holder.imgCover.setImageResource(R.drawable.image_error);
                }
            }

            holder.imgCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToPhotoView(position, 0, mPhotoModels, taskId);
                }
            });

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToPhotoView(position, 0, mPhotoModels, taskId);
                }
            });
        } catch (Exception e) {
            // Any binding error is printed, and the row is left partly bound.
            e.printStackTrace();
        }
    }

    /**
     * Fits the bitmap into a box as wide as the screen and three quarters as tall. It then widens
     * narrow results to half the screen width, with the height capped at three quarters of the
     * width. On a 1080 px screen, a 400x1200 bitmap scales by 1200/810 to 270x810, is widened to
     * 540 with height 1620, and is capped to 540x810; a 2000x1000 bitmap becomes 1080x540.
     */
    private void initOneSrc(Bitmap bitmap, ChildDynamicFileViewHolder holder) {
        if (bitmap == null) {
            holder.imgCover.setImageResource(R.drawable.image_error);
            return;
        }
        //设置图片大小
        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();
        float viewH = getWindowsWidth() * 3 / 4;
        float viewW = getWindowsWidth();
        float scale = (float) bitmapWidth / viewW;
        float scaleY = (float) bitmapHeight / viewH;
        //缩小
        if (!(scale >= scaleY)) {
            scale = scaleY;
        }
        float temp = viewW;
        // A zero scale only comes from a zero-sized bitmap, and then the box width is kept.
        if (scale != 0) {
            temp = (float) bitmapWidth / scale;
            viewH = (float) bitmapHeight / scale;
        }

        //放大
        float viewWindowWidth = getWindowsWidth() / 2;
        if (temp < viewWindowWidth) {
            temp = getWindowsWidth() / 2;
            viewH = (float) bitmapHeight / ((float) bitmapWidth / temp);
            int hHeightTemp = getWindowsWidth() * 3 / 4;
            if (viewH > hHeightTemp) {
                viewH = hHeightTemp;
            }
        }
        ViewGroup.LayoutParams param = holder.imgCover
                .getLayoutParams();
        param.height = (int) viewH;
        param.width = (int) temp;
        holder.imgCover.setLayoutParams(param);
        holder.imgCover.setImageBitmap(bitmap);

    }

    private int getWindowsWidth() {
         return ScreenUtils.getScreenWidth(mContext);
    }

    /**
     * Builds a MyPhotoModel copy of every photo, each with dynamicId set to taskId. The copies go
     * serialized under photo_list_model, with the tapped index as ImagePosition and IS_FROM set to
     * 0. A null or empty list opens nothing.
     */
    private void goToPhotoView(int position, int from, ArrayList<PhotoModel> myPhotoModels, String taskId) {
        if (myPhotoModels == null || myPhotoModels.size() == 0) return;
        ArrayList<MyPhotoModel> myPhotoModels1 = new ArrayList<>();
        for (PhotoModel model : myPhotoModels) {
            MyPhotoModel photoModel = new MyPhotoModel();
            photoModel.addDate = model.getAddDate();
            photoModel.adderId = model.getAdderId();
            photoModel.des = model.getDes();
            photoModel.id = model.getId();
            photoModel.isFavorite = model.getIsFavorite();
            photoModel.isManage = model.getIsManage();
            photoModel.photoName = model.getPhotoName();
            photoModel.photoPath = model.getPhotoPath();
            photoModel.thumbnail = model.getThumbnail();
            photoModel.dynamicId = taskId;
            myPhotoModels1.add(photoModel);
        }
        Intent intent = new Intent(mContext, PhotoView.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("photo_list_model", myPhotoModels1);
        bundle.putInt("ImagePosition", position);
        bundle.putInt("IS_FROM", 0);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return mPhotoModels.size()>0?mPhotoModels.size():0;
    }
}
