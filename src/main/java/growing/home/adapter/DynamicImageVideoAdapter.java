/*
 * Shows up to nine image or video thumbnails of one post. Every cell gets the fixed width and
 * height passed in, except when the post has exactly one file: then the bitmap is loaded first and
 * initOneSrc resizes the cell to its aspect ratio within screen-based bounds. With more than nine
 * files the ninth cell shows a "+ N" overlay for the hidden ones. A click passes the whole
 * DynamicModel and the cell position to OnDynamicFileListener.
 */
package growing.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norrovio.R;
import growing.common.ScreenUtils;
import com.eldevio.common.widget.img.ImageLoaderEngine;
import com.eldevio.common.widget.recyclerview.BaseAdapter;

import growing.model.DynamicModel;
import growing.notice.mvp.model.AccessoryFileModel;

import java.util.ArrayList;

public class DynamicImageVideoAdapter extends BaseAdapter<AccessoryFileModel, DynamicImageVideoAdapter.ViewHolder> {

    public static final int Type_Home = 0;
    public static final int Type_commentInformation = 1;
    private OnDynamicFileListener dynamicFileListener;
    private DynamicModel dynamicModel;
    private int width; //布局的宽度
    private int height; //布局的高度

    //超过9张，显示第九张加上未显示的照片总数
    private int num;

    public DynamicImageVideoAdapter(Context context, ArrayList<AccessoryFileModel> data, int height, int width, DynamicModel dynamicModel,  OnDynamicFileListener dynamicFileListener) {
        super(context, data);
        this.height = height;
        this.width = width;
        // Fixed at construction from a non-null list: 12 files give 3, while 9 or fewer give zero
        // or less and no overlay is drawn; later list changes do not update it.
        this.num = data.size() - 9;
        this.dynamicModel = dynamicModel;
        this.dynamicFileListener = dynamicFileListener;

    }

    /**
     * Resets the cell to the fixed size first, so a recycled view that initOneSrc resized does not
     * keep its old size.
     */
    private void lintBitmapDraw(ViewHolder holder, AccessoryFileModel accessoryFileModel) {
        ViewGroup.LayoutParams layoutParams = holder.mDynamicItemVideoItemImg.getLayoutParams();

        layoutParams.height = height;
        layoutParams.width = width;

        holder.mDynamicItemVideoItemImg.setLayoutParams(layoutParams);

        // A single file loads into a callback so the bitmap's real size can drive the layout; an
        // empty thumbnail skips the load.
        if (mds != null && mds.size() == 1) {
            if (!TextUtils.isEmpty(accessoryFileModel.getThumbnail())){
                ImageLoaderEngine.getInstance().loadImage(accessoryFileModel.getThumbnail(), holder.mDynamicItemVideoItemImg, new SimpleTarget<Bitmap>(){
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        initOneSrc(resource, holder);
                    }
                });
            }
        } else {
            ImageLoaderEngine.getInstance().displayImage(accessoryFileModel.getThumbnail(), holder.mDynamicItemVideoItemImg);
        }
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.dynamic_item_video_show, parent, false));

        return holder;
    }

    @Override
    public int getItemCount() {
        // Caps visible cells at nine, which is why position 8 carries the count of the rest.
        return mds == null?0:Math.min(mds.size(), 9);
    }

    @Override
    protected void onBindDataViewHolder(ViewHolder holder, int position, AccessoryFileModel item) {
        int fileType = item.getFileType();
        // File type 1 shows the cover overlay image; any other type hides it.
        holder.mDynamicItemVideoItemCoverImg.setVisibility(fileType == 1 ? View.VISIBLE:View.GONE);
        lintBitmapDraw(holder, item);

        if (num>0 && (position == 8)){
            holder.mTvPhotoCount.setText(String.valueOf("+ "+ num));
            holder.mTvPhotoCount.setVisibility(View.VISIBLE);
        }else {
            holder.mTvPhotoCount.setText("");
            holder.mTvPhotoCount.setVisibility(View.GONE);
        }
        if (dynamicFileListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dynamicFileListener.dynamicFile(dynamicModel, position);
                }
            });
        }
    }



    static class ViewHolder extends RecyclerView.ViewHolder {

        View view;

        ImageView mDynamicItemVideoItemImg;
        ImageView mDynamicItemVideoItemCoverImg;
        RelativeLayout mReWidget;
        TextView mTvPhotoCount;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
            mDynamicItemVideoItemImg = view.findViewById(R.id.dynamic_item_video_item_img);
            mTvPhotoCount = view.findViewById(R.id.tv_photo_count);
            mDynamicItemVideoItemCoverImg = view.findViewById(R.id.dynamic_item_video_item_cover_img);
            mReWidget = view.findViewById(R.id.re_widget);
        }
    }


    private int getWindowsWidth() {
        return ScreenUtils.getScreenWidth(mContext);
    }

    /**
     * 当相册只有一张时候
     */
    private void initOneSrc(Bitmap bitmap, ViewHolder holder) {
        int height1 = 0;
        int width1 = 0;
        if (bitmap != null) {
            height1 = bitmap.getHeight();
            width1 = bitmap.getWidth();

            if (height1 == 0 || width1 == 0){
                return;
            }

            //显示区域的最大宽度
            float windowsWidth = getWindowsWidth() - 20;
            // Maximum height of the single image: three quarters of the screen width, computed in
            // int, so 1080 gives 810.
            float a = getWindowsWidth()*3/4;
            float c = (float) height1;
            float d = (float) width1;
            float w1 = windowsWidth;
            float h1 = a;
            // Scales by whichever side overflows its bound more. With bounds 1060 by 810, a 2000
            // by 1000 bitmap has ratios 1.89 and 1.23, so c becomes 1.89 and the result is about
            // 1060 by 530.
            if (d / w1 >= c / h1) { //判断宽高比哪个大
                c = d / w1;
            } else {
                c = c / h1;
            }
            // A ratio below 1 enlarges small bitmaps, so one side ends exactly on its bound.
            if (c != 0){
                d = d / c;
                c = (float) height1 / c;
            }
            // Tall images come out narrow, so width is raised to half the screen minus 20 and
            // height rescaled, then capped at three quarters of screen width. On 1080, a 300 by
            // 1200 bitmap first gives 202.5 by 810, then width 520 and height 2080, capped to 810.
            if (d < getWindowsWidth() / 2 - 20) { // 如果宽度小于屏幕二分之一的宽度，就保持二分之一并计算比例
                d = getWindowsWidth() / 2 - 20;
                c = height1 / (width1 / d);
                if (c>getWindowsWidth()*3/4){//如果高度大于了屏幕四分之三的高度，那么也做限制
                    c = getWindowsWidth()*3/4;
                }
            }
            ViewGroup.LayoutParams layoutParams = holder.mDynamicItemVideoItemImg.getLayoutParams();
            layoutParams.height = (int) c;
            layoutParams.width = (int) d;
            holder.mDynamicItemVideoItemImg.setLayoutParams(layoutParams);

            holder.mDynamicItemVideoItemImg.setImageBitmap(bitmap);
        } else {
            holder.mDynamicItemVideoItemImg.setImageResource(R.drawable.image_error);
        }

    }
}
