/*
 * Lays out the photos of one family dynamic at a fixed cell size and opens the full-screen browser
 * on tap. Each bind tags the image view with its thumbnail URL and loads the bitmap through the
 * image loader. Callbacks whose URL no longer matches the tag are dropped, so a recycled view is
 * not filled with an earlier row's picture. With exactly one photo, initOneSrc sizes the view to
 * the bitmap's shape instead. A tap converts the whole list to MyPhotoModel and starts PhotoView
 * at the tapped index.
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
import growing.model.DynamicPhotoModel;
import growing.model.MyPhotoModel;
import growing.parentchildtask.viewholder.ChildDynamicFileViewHolder;

import java.util.ArrayList;

public class FamilyDynamicPhotoAdapter extends RecyclerView.Adapter<ChildDynamicFileViewHolder> {
    private Context mContext;
    /**
     * The caller's list object itself, so later changes to it show here after a redraw.
     */
    private ArrayList<DynamicPhotoModel> mPhotoModels;
    /**
     * Set as the dynamic id of every converted model when the browser opens.
     */
    private String taskId;

    public FamilyDynamicPhotoAdapter(Context context, int width, int height, ArrayList<DynamicPhotoModel> photoModels, String id) {
        super();
        this.mContext = context;
        this.width = width;
        this.height = height;
        this.mPhotoModels = photoModels;
        this.taskId = id;
    }

    /**
     * Fixed cover size in px applied on each bind; initOneSrc overrides it when there is only one
     * photo.
     */
    private int width;
    private int height;

    @Override
    public ChildDynamicFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.child_task_dynamic_file_item, null);
        return new ChildDynamicFileViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ChildDynamicFileViewHolder holder, final int position) {
        try {
            final String imgurlPath = mPhotoModels.get(position).getThumbnail();

            if (mPhotoModels != null) {
                // The fixed size is set before loading, so the cell keeps its place while the
                // bitmap arrives.
                ViewGroup.LayoutParams layoutParams = holder.imgCover.getLayoutParams();
                layoutParams.height = height;
                layoutParams.width = width;
                holder.imgCover.setLayoutParams(layoutParams);
                if (imgurlPath != null && !imgurlPath.isEmpty()) {
                    // The tag records which URL this view currently wants, and both callbacks
                    // compare against it.
                    holder.imgCover.setTag(imgurlPath);

                    ImageLoader.getInstance().loadImage(imgurlPath, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            if (!imgurlPath.equals(holder.imgCover.getTag()))
                                return;
                            // Shows the loading drawable only if the view still wants this URL.
                            holder.imgCover.setImageResource(R.drawable.image_load);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (!imgurlPath.equals(holder.imgCover.getTag()))
                                return;
                            // A single photo is sized to its own shape; several photos share the
                            // fixed cell size.
                            if (mPhotoModels.size() == 1)
                                initOneSrc(loadedImage, holder);
                            else
                                holder.imgCover.setImageBitmap(loadedImage);
                        }

                    });
                } else {
                    // Clearing the tag makes any load still pending for a previous URL fail the
                    // tag check.
                    holder.imgCover.setTag(null);
                    holder.imgCover.setImageResource(R.drawable.image_error);
                }
            } else {
                holder.imgCover.setImageResource(R.drawable.image_error);
            }

            // Both the image and the whole cell open the browser at this position with source type
            // 0.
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 设置单张图片展示的处理
     *
     * @param loadedImage 加载的图片
     * @param holder      holder
     */
    private void initOneSrc(Bitmap loadedImage, ChildDynamicFileViewHolder holder) {
        // A failed decode can deliver null; the error drawable is shown and the size is left
        // unchanged.
        if (loadedImage == null) {
            holder.imgCover.setImageResource(R.drawable.image_error);
            return;
        }
        int ImgHeight = loadedImage.getHeight();
        int ImgWidth = loadedImage.getWidth();
        // Fits the bitmap inside a box the screen width wide and three quarters of it high,
        // scaling by the larger of the two ratios. Example on a 1080 px screen, box 1080 x 810: a
        // 2000 x 1000 image has ratios 1.85 and 1.23, so it becomes 1080 x 540.
        float h = getWindowsWidth() * 3 / 4;
        float w = getWindowsWidth();
        float ratio = 1;

        ratio = ImgWidth / w;
        float temp = ImgHeight / h;
        if (ratio < temp) {
            ratio = temp;
        }

        // The ratio is 0 only for a bitmap of zero width and height, and this check avoids
        // dividing by it.
        if (ratio != 0) {
            w = ImgWidth / ratio;
            h = ImgHeight / ratio;

        }
        // 如果宽度小于手机宽度的一半 则将宽度设为窗口宽度一半
        if (w < getWindowsWidth() / 2) {
            // Example: a 600 x 1600 image first fits to about 304 x 810. That is under 540, so the
            // width becomes 540 and the height 1600 / (600 / 540) = 1440, which is capped to 810,
            // giving 540 x 810.
            w = (float) (getWindowsWidth() / 2);
            h = ImgHeight / (ImgWidth / w);
            if (h > getWindowsWidth() * 3 / 4) {
                h = getWindowsWidth() * 3 / 4;
            }
        }
        // 重置imageview的高宽
        ViewGroup.LayoutParams lp = holder.imgCover.getLayoutParams();
        // Float sizes are truncated to whole pixels.
        lp.height = (int) h;
        lp.width = (int) w;
        holder.imgCover.setLayoutParams(lp);
        holder.imgCover.setImageBitmap(loadedImage);

    }


    /**
     * 转换照片模型并跳转到照片浏览界面
     *
     * @param pos      pos
     * @param fromType fromType
     */
    private void goToPhotoView(int pos, int fromType, ArrayList<DynamicPhotoModel> payPhotoModels, String taskId) {
        // Nothing opens for an empty list.
        if (payPhotoModels == null || payPhotoModels.size() == 0) {
            return;
        }
        ArrayList<MyPhotoModel> photoModels = new ArrayList<>();

        // Each photo is copied field by field into the browser's model, with taskId as its dynamic
        // id.
        for (DynamicPhotoModel model : payPhotoModels) {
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
            photoModels.add(photoModel);
        }

        Intent intent = new Intent(mContext, PhotoView.class);
        Bundle bundle = new Bundle();
        // The browser reads the list, start index and source type under these keys.
        bundle.putSerializable("photo_list_model", photoModels);

        bundle.putInt("ImagePosition", pos);
        bundle.putInt("IS_FROM", fromType);
        intent.putExtras(bundle);
        // SINGLE_TOP reuses the browser when it is already at the top of the stack instead of
        // starting a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(intent);
    }


    @Override
    public int getItemCount() {
        return mPhotoModels.size() > 0 ? mPhotoModels.size() : 0;
    }

    /**
     * Read on every call, so the single-photo layout queries the screen width several times.
     */
    private int getWindowsWidth() {
        return ScreenUtils.getScreenWidth(mContext);
    }
}
