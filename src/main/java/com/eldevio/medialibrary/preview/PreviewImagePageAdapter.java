/*
 * Builds the pages of a full-screen preview pager over the list of FileModel items that
 * BasePreviewAdapter holds and that this class reads through getmTS. Each page is created in
 * childInstantiateItem. Items of file type 1 get a cover layout with a duration and a play button,
 * and a click on that button goes to the item click listener. Every other item gets a zoomable
 * image run by a PhotoViewAttacher, whose taps go to the view-tap listener passed to the
 * constructor. The item methods edit that shared list in place and then call notifyDataSetChanged
 * so the pager rebuilds its pages.
 */
package com.eldevio.medialibrary.preview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.eldevio.common.model.FileModel;
import com.eldevio.common.utils.DateUtils;
import com.eldevio.common.widget.img.ImageLoaderEngine;
import com.eldevio.medialibrary.preview.photoview.PhotoViewAttacher;

import java.util.ArrayList;

/**
 * 预览页：图片可缩放，视频显示封面和播放按钮
 */
public class PreviewImagePageAdapter extends BasePreviewAdapter<FileModel> {

    public interface onItemClickLister {
        /**
         * 点击视频的播放按钮
         */
        void itemClick(FileModel fileModel);
    }

    private final PhotoViewAttacher.OnViewTapListener mOnViewTapListener;
    /**
     * Optional; while it is null, clicks on the play button do nothing.
     */
    private onItemClickLister itemClickLister;

    public PreviewImagePageAdapter(ArrayList<FileModel> fileModels, PhotoViewAttacher.OnViewTapListener onViewTapListener, Context context) {
        super(fileModels);
        mOnViewTapListener = onViewTapListener;
    }

    public void setItemClickLister(onItemClickLister itemClickLister) {
        this.itemClickLister = itemClickLister;
    }

    /**
     * 指定位置的文件，越界返回 null
     */
    public FileModel getItemPosition(int position) {
        ArrayList<FileModel> models = getmTS();
        // Out-of-range positions, negative ones included, give null rather than an exception.
        return position >= 0 && position < models.size() ? models.get(position) : null;
    }

    /**
     * 删除指定位置的文件
     */
    public void delItemData(int position) {
        ArrayList<FileModel> models = getmTS();
        if (position >= 0 && position < models.size()) {
            models.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * 数据已修改（替换了某一项），刷新页面
     */
    public void initItemData(ArrayList<FileModel> fileModels) {
        ArrayList<FileModel> models = getmTS();
        // If the caller passes the adapter's own list, clearing it first would also empty
        // fileModels, and addAll would then add nothing. In that case only the refresh runs.
        if (fileModels != models) {
            models.clear();
            models.addAll(fileModels);
        }
        notifyDataSetChanged();
    }

    @Override
    protected View childInstantiateItem(ViewGroup container, int position, ArrayList<FileModel> data) {
        final FileModel fileModel = data.get(position);
        container.setBackgroundColor(Color.BLACK);
        if (fileModel.getFileType() == 1) {
            MPreviewLayout previewLayout = new MPreviewLayout(container.getContext());
            container.addView(previewLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The stored duration is divided by 1000 and truncated before formatting, e.g. 65400
            // becomes 65.
            previewLayout.setVideoTime(DateUtils.cal((int) (fileModel.getVideoTime() / 1000)));
            ImageLoaderEngine.getInstance().displayImage(fileModel.getThumbnail(), previewLayout.getImgCover(), true);
            previewLayout.getImgVideoPlay().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickLister != null) {
                        itemClickLister.itemClick(fileModel);
                    }
                }
            });
            return previewLayout;
        }
        SmoothImageView imageView = new SmoothImageView(container.getContext());
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The attacher registers itself as the view's touch and pre-draw listener, so no field
        // keeps it. No photo-tap listener is set, so a tap anywhere on the picture reaches
        // mOnViewTapListener.
        new PhotoViewAttacher(imageView).setOnViewTapListener(mOnViewTapListener);
        ImageLoaderEngine.getInstance().displayImage(fileModel.getFilePath(), imageView, true);
        return imageView;
    }
}
