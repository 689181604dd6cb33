/*
 * Binds attachment thumbnails in a RecyclerView, each showing a cover image and, for fileType 1, a
 * play icon. getItemCount shows at most nine items unless show-all is set. When exactly one item
 * is shown, lintBitmapDraw loads its bitmap and initOneSrc resizes the item from the bitmap's
 * proportions and the screen width. With more items each cover is loaded straight into a view that
 * the ViewHolder constructor has already sized to childItemScale. A click reports the full list,
 * the position and the model.
 */
package growing.notice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrovio.R;
import growing.common.ScreenUtils;
import com.eldevio.common.widget.img.ImageLoaderEngine;
import com.eldevio.common.widget.recyclerview.BaseAdapter;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import growing.notice.mvp.model.AccessoryFileModel;

import java.util.ArrayList;

/**
 * description  :   动态文件
 */
public class NoticeDynamicFileAdapter extends BaseAdapter<AccessoryFileModel, NoticeDynamicFileAdapter.ViewHolder> {

    private OnItemClickListener onItemClickListener;
    /**
     * Side length in pixels written into the item's layout params; it stays 0 with the
     * two-argument constructor, which keeps the inflated size.
     */
    private int childItemScale;//子项尺寸
    /**
     * When false, getItemCount caps the count at nine; the first nine items are shown.
     */
    private boolean isPhotoVideoShowAll;//是否显示全部，默认为false，只显示前9个

    public void setPhotoVideoShowAll(boolean photoVideoShowAll) {
        isPhotoVideoShowAll = photoVideoShowAll;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public NoticeDynamicFileAdapter(Context context, ArrayList<AccessoryFileModel> mds, int childItemScale) {
        super(context, mds);
        this.childItemScale = childItemScale;
    }

    public NoticeDynamicFileAdapter(Context context, ArrayList<AccessoryFileModel> mds) {
        super(context, mds);
    }


    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // childItemScale is passed in so the holder is made square once, at creation.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_item_notice_dynmaic_file, parent, false), childItemScale);
    }

    @Override
    protected void onBindDataViewHolder(ViewHolder holder, final int position, final AccessoryFileModel model) {
        //文件类型
        int fileType = model.getFileType();
        // Both branches are needed because holders are recycled; any value other than 1 hides the
        // play icon.
        if (fileType == 1) {
            //视频播放图标
            holder.mImgVideoPlay.setVisibility(View.VISIBLE);
        } else {
            holder.mImgVideoPlay.setVisibility(View.GONE);
        }
        //如果只有一项
        if (getItemCount() == 1) {
            // getItemCount here is the capped count, so this path runs only when exactly one item
            // is shown.
            lintBitmapDraw(holder, model);
        } else {
            ImageLoaderEngine.getInstance().displayImage(model.getThumbnail(), holder.mImgFileCover);
        }

        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the whole mds list, not the capped one, with the position captured
                    // at bind time.
                    onItemClickListener.fileItemClickCallBack(mds, position, model);
                }
            });
        }
    }


    /**
     * First sets the item to a childItemScale square when childItemScale is above 0; otherwise the
     * current size stays. initOneSrc resizes it once the bitmap loads. An empty thumbnail skips
     * loading, so that size stays.
     */
    private void lintBitmapDraw(final ViewHolder holder, final AccessoryFileModel model) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        int eachWidth = childItemScale;
        int eachHeith = eachWidth;
        if (eachWidth > 0) {
            params.width = eachWidth;
            params.height = eachHeith;
            holder.itemView.setLayoutParams(params);
        }

        if (!TextUtils.isEmpty(model.getThumbnail())) {
            ImageLoaderEngine.getInstance().loadImage(model.getThumbnail(), holder.mImgFileCover, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // A loading placeholder stays until the load finishes or fails.
                    holder.mImgFileCover.setImageResource(R.drawable.image_load);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    holder.mImgFileCover.setImageResource(R.drawable.image_error);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The item is resized only after the bitmap arrives, because its size depends
                    // on the bitmap's width and height.
                    initOneSrc(loadedImage, holder);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Example: 12 items without show-all give 9, 4 items give 4, a null list gives 0; with
        // show-all the superclass count is used.
        int menuSize = 9;
        if (!isPhotoVideoShowAll) {
            //非全部显示
            if (mds != null) {
                menuSize = mds.size() < menuSize ? mds.size() : menuSize;
            } else {
                menuSize = 0;
            }
        } else {
            menuSize = super.getItemCount();
        }
        return menuSize;
    }

    private int getWindowsWidth() {
        return ScreenUtils.getScreenWidth(mContext);
    }

    /**
     * Scales the bitmap by the larger of its two ratios so it fits within (screen width − 20) by
     * (three quarters of the screen width), then raises the width to at least half the screen
     * minus 20. With a screen width of 1080 the limits are 1060 by 810: a 2000×1000 bitmap gives
     * scale 1.887 and an item of 1060×530. A 300×1200 bitmap gives 202×810, which the minimum
     * width raises to 520; the height of 2080 is then capped at 810.
     */
    private void initOneSrc(Bitmap bitmap, ViewHolder holder) {
        if (null != bitmap) {
            int bHeight = bitmap.getHeight();
            int bWidth = bitmap.getWidth();
            // A zero dimension would divide by zero in the ratios below; returning leaves the
            // placeholder and the size set by lintBitmapDraw.
            if (0 == bHeight || 0 == bWidth) {
                return;
            }
            // The product and the division are done in int before widening to float, so the result
            // is already rounded down.
            float maxHeight = getWindowsWidth() * 3 / 4;
            float maxWidth = getWindowsWidth() - 20;
            float resultHeight = maxHeight;
            float resultWidth = maxWidth;
            float scale = 0f;
            //按宽、高中缩放比例较大的一边缩放
            if (bWidth / maxWidth >= bHeight / maxHeight) {
                scale = bWidth / maxWidth;
            } else {
                scale = bHeight / maxHeight;
            }
            if (0 != scale) {
                resultWidth = bWidth / scale;
                resultHeight = bHeight / scale;
            }
            // Narrow, tall images are widened here; the height is recomputed to keep the
            // proportions, then capped, so the proportions are lost when the cap applies.
            if (resultWidth < getWindowsWidth() / 2 - 20) {
                resultWidth = getWindowsWidth() / 2 - 20;
                resultHeight = bHeight / (bWidth / resultWidth);
                if (resultHeight > getWindowsWidth() * 3 / 4) {
                    resultHeight = getWindowsWidth() * 3 / 4;
                }
            }
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.height = (int) resultHeight;
            params.width = (int) resultWidth;
            holder.itemView.setLayoutParams(params);
            holder.mImgFileCover.setImageBitmap(bitmap);

        } else {
            // A completed load with no bitmap shows the error image.
            holder.mImgFileCover.setImageResource(R.drawable.image_error);
        }
    }

    /**
     * Inflating with the parent and attachToRoot false gives the item layout params, which the
     * squaring below needs.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        View view;
        ImageView mImgFileCover;
        ImageView mImgVideoPlay;
        private int childItemScale;

        ViewHolder(@NonNull View itemView) {
            this(itemView, 0);
        }

        ViewHolder(@NonNull View itemView, int childItemScale) {
            super(itemView);
            this.childItemScale = childItemScale;
            view = itemView;
            mImgFileCover = (ImageView) view.findViewById(R.id.img_file_cover);
            mImgVideoPlay = (ImageView) view.findViewById(R.id.img_video_play);
            if (childItemScale > 0) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = childItemScale;
                params.height = childItemScale;
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * Receives the whole file list, the clicked position and that item's model.
     */
    public interface OnItemClickListener {
        /**
         * 文件项点击事件监听
         *
         * @param fileList          文件列表
         * @param clickFilePosition 点击文件项位置
         * @param filedModel        当前点击文件项
         */
        void fileItemClickCallBack(ArrayList<AccessoryFileModel> fileList, int clickFilePosition, AccessoryFileModel filedModel);
    }
}
