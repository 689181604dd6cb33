/*
 * Shows a task's photos and videos as a grid of at most nine thumbnails and opens the full list in
 * the PhotoView activity when one is tapped. Several items are laid out as squares a third of the
 * usable screen width, with the ninth cell labelled with how many items are hidden. A lone item is
 * instead sized from its aspect ratio by initOneSrc, first from the model's stored dimensions and
 * again from the loaded bitmap. Tapping any image builds MyPhotoModel entries from every item with
 * a path and starts the viewer at the tapped item's index.
 */
package growing.familytasks.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;
import com.eldevio.common.utils.DisplayUtils;
import growing.common.ScreenUtils;
import com.eldevio.common.widget.img.ImageLoaderEngine;
import com.eldevio.common.widget.recyclerview.BaseAdapter;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import growing.common.browse.PhotoView;
import growing.familytasks.mvp.model.FileModel;
import growing.model.MyPhotoModel;

import java.util.ArrayList;

public class TaskInfoImageAdapter extends BaseAdapter<FileModel, TaskInfoImageAdapter.ViewHolder> {
    private ClickListenerCallBack mCallBack;
    /**
     * Side of a square grid cell: screen width minus 40dp, split into three; a 1080px screen at
     * density 3 gives (1080 - 120) / 3 = 320px.
     */
    private int screenWidth;

    public TaskInfoImageAdapter(Context context) {
        super(context);
        screenWidth =
                (ScreenUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 40)) / 3;
    }


    public TaskInfoImageAdapter(Context context, ArrayList<FileModel> fileModels) {
        super(context, fileModels);
        screenWidth =
                (ScreenUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 40)) / 3;
    }


    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.task_photo_item, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        // Caps the count at nine; items past nine are never bound but still count toward the "+"
        // label and are passed to the viewer.
        if (getMds() != null && getMds().size() > 0) {
            /*
             * 想展示全部就直接放mds.size()，想只展示9张照片就下面这种写法
             */
            return getMds().size() <= 9 ? getMds().size() : 9;
        }
        return super.getItemCount();
    }


    @Override
    protected void onBindDataViewHolder(final ViewHolder holder, final int viewType, final FileModel fileModel) {
        // Models without an id are skipped entirely, which also ensures gotoShowPhoto receives a
        // non-empty id to compare.
        if (fileModel == null || TextUtils.isEmpty(fileModel.getId())) return; // 如果数据为空返回
        // 如果Type为1则显示播放按钮
        if (fileModel.getFileType() == 0) {
            holder.mImgForVideoStart.setVisibility(View.GONE);
        } else if (fileModel.getFileType() == 1) {
            holder.mImgForVideoStart.setVisibility(View.VISIBLE);
        }

        //只显示9张图片，超出了计算+的数量
        if (viewType == 8) {
            int count = getMds().size() - 9;
            if (count > 0){
                holder.tvPhotoCount.setVisibility(View.VISIBLE);
                holder.tvPhotoCount.setText("+  " + count);
            }else {
                holder.tvPhotoCount.setVisibility(View.GONE);
            }
        } else {
            holder.tvPhotoCount.setVisibility(View.GONE);
        }
        // With more than one shown item every cell becomes a screenWidth square and the thumbnail
        // loads straight into it.
        if (getItemCount() > 1) {
            ViewGroup.LayoutParams params = holder.mImgCover.getLayoutParams();
            params.width = params.height = screenWidth;
            holder.mImgCover.setLayoutParams(params);
            ImageLoaderEngine.getInstance().displayImage(fileModel.getThumbnail(), holder.mImgCover);
        } else if (getItemCount() == 1) {
            if (fileModel.getFileHeight() > 0 && fileModel.getFileWidth() > 0) {
                initOneSrc(fileModel.getFileHeight(), fileModel.getFileWidth(), holder, fileModel.getId());
            }
            if (!TextUtils.isEmpty(fileModel.getThumbnail())) {
                ImageLoaderEngine.getInstance().loadImage(fileModel.getThumbnail(), holder.mImgCover, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        holder.mImgCover.setImageResource(R.drawable.image_load);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        holder.mImgCover.setImageResource(R.drawable.image_error);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap b) {
                        if (b != null) {
                            initOneSrc(b.getHeight(), b.getWidth(), holder, fileModel.getId());
                            holder.mImgCover.setImageBitmap(b);
                        } else {
                            holder.mImgCover.setImageResource(R.drawable.image_error);
                        }
                    }
                });
            }
        }

        // 跳转大图浏览界面
        holder.mImgCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoShowPhoto(getMds(), fileModel.getId());
            }
        });

    }


    /**
     * 跳转到大图预览界面
     *
     * @param fileModels 原始数据
     */
    private void gotoShowPhoto(final ArrayList<FileModel> fileModels, String fileId) {
        // Only models with a non-empty path are copied, so the start index below counts positions
        // within this filtered list.
        ArrayList<MyPhotoModel> showPics = new ArrayList<>();
        for (FileModel fileModel : fileModels) {
            if (TextUtils.isEmpty(fileModel.getFilePath())) continue;
            MyPhotoModel model = new MyPhotoModel();
            model.photoPath = fileModel.getFilePath();
            model.thumbnail = fileModel.getThumbnail();
            model.isFileType = fileModel.getFileType();
            model.id = fileModel.getId();
            model.photoName = fileModel.getFileName();
            showPics.add(model);
        }
        // Stays 0 when the id is not found, for example when the tapped item had no path and was
        // filtered out.
        int talkImgPosition = 0;
        for (int i = 0; i < showPics.size(); i++) {
            if (fileId.equals(showPics.get(i).id)) {
                talkImgPosition = i;
                break;
            }
        }

        Intent intent = new Intent(mContext, PhotoView.class);
        Bundle bundle = new Bundle();
        // The filtered list, the start index and a boolean flag are handed to PhotoView under
        // these keys.
        bundle.putSerializable("photo_list_model", showPics);
        bundle.putInt("ImagePosition", talkImgPosition);
        bundle.putBoolean("is_show_collection_download", true);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mImgCover;
        private final ImageView mImgForVideoStart;
        private final TextView tvPhotoCount;

        View view;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mImgCover = (ImageView) itemView.findViewById(R.id.add_photo_image_item_img);
            mImgForVideoStart = (ImageView) itemView.findViewById(R.id.phone_image_cover_item_img);
            tvPhotoCount = (TextView) itemView.findViewById(R.id.tv_photo_count);
        }
    }


    /**
     * Fits the image inside a box (screen width - 20) wide and three quarters of screen width
     * tall, dividing by the larger scale ratio so neither side overflows, then widens images
     * narrower than half the screen minus 20 and caps the height again. On a 1080px screen a
     * 500x2000 image: rate = max(500/1060, 2000/810) ≈ 2.47, giving about 202x810; 202 is under
     * 520, so width becomes 520, height 2000 / (500/520) = 2080, capped to 810.
     */
    private void initOneSrc(int height, int width, ViewHolder holder, final String fileId) {
        float displayHeight;
        float displayWidth;
        if (height != 0 && width != 0) {
            // The three-quarter height is computed in integer arithmetic before becoming a float,
            // so a 1081px width gives 810, not 810.75.
            float thumbH = getWindowsWidth() * 3 / 4;
            float thumbW = getWindowsWidth() - 20;
            float rateW = width / thumbW;
            float rateH = height / thumbH;
            float rate = rateW >= rateH ? rateW : rateH;
            if (rate != 0) {
                displayWidth = width / rate;
                displayHeight = height / rate;
            } else {
                displayWidth = thumbW;
                displayHeight = thumbH;
            }
            if (displayWidth < getWindowsWidth() / 2 - 20) {
                displayWidth = getWindowsWidth() / 2 - 20;
                rate = width / displayWidth;
                displayHeight = height / rate;
                if (displayHeight > getWindowsWidth() * 3 / 4) {
                    displayHeight = getWindowsWidth() * 3 / 4;
                }
            }
            ViewGroup.LayoutParams layoutParams = holder.mImgCover.getLayoutParams();
            layoutParams.height = (int) displayHeight;
            layoutParams.width = (int) displayWidth;
            holder.mImgCover.setLayoutParams(layoutParams);
        }

        // Sets the same viewer click handler as onBindDataViewHolder, using the id passed in.
        holder.mImgCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoShowPhoto(getMds(), fileId);
            }
        });
    }

    /**
     * Screen width in pixels, read on every call; the 20 subtracted in initOneSrc is in these
     * pixels, not dp.
     */
    private int getWindowsWidth() {
        return ScreenUtils.getScreenWidth(mContext);
    }


    public interface ClickListenerCallBack {

        void clickIndexFile(int i, ArrayList<FileModel> models);

        void removeModelIndex(int i);

        void addClick();
    }

    public void setCallBack(ClickListenerCallBack callBack) {
        mCallBack = callBack;
    }
}
