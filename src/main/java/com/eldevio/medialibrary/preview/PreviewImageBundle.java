package com.eldevio.medialibrary.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eldevio.common.model.FileModel;

import java.util.ArrayList;

/**
 * 打开预览界面（PreviewImageActivity）的参数
 */
public class PreviewImageBundle {

    private final PreviewImageBundleBuilder builder;

    private PreviewImageBundle(PreviewImageBundleBuilder builder) {
        this.builder = builder;
    }

    public void startActivityForResult() {
        if (builder.activity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(PreviewImageActivity.ADD_EDU_IMAGE_MODELS, builder.selFileModels);
        bundle.putInt(PreviewImageActivity.IMAGE_POSITION, builder.filePosition);
        bundle.putString(PreviewImageActivity.FILE_ID, builder.fileId);
        bundle.putInt(PreviewImageActivity.SEL_FILE_NUM, builder.selMaxNum);
        bundle.putInt(PreviewImageActivity.MEDIA_LOADER_TYPE, builder.mediaType);
        bundle.putBoolean(PreviewImageActivity.IS_SHOW_DEL, builder.isShowDel);
        bundle.putBoolean(PreviewImageActivity.IS_SHOW_DOWNLOAD, builder.isShowDownload);
        bundle.putBoolean(PreviewImageActivity.IS_SHOW_CHECK_SEL_BOX, builder.isShowCheck);
        bundle.putBoolean(PreviewImageActivity.IS_SHOW_CUT, builder.isShowCutEdit);
        bundle.putBoolean(PreviewImageActivity.IS_SHOW_SOURCE_OK, builder.isShowSourceOk);
        bundle.putFloat(PreviewImageActivity.IMG_CUT_X, builder.imgCutX);
        bundle.putFloat(PreviewImageActivity.IMG_CUT_Y, builder.imgCutY);
        bundle.putInt(PreviewImageActivity.OUT_IMG_WIDTH, builder.outImgWidth);
        bundle.putInt(PreviewImageActivity.OUT_IMG_HEIGHT, builder.outImgHeight);
        bundle.putBoolean(PreviewImageActivity.IS_SEL_SINGLE_CUT, builder.selSingleCut);
        bundle.putBoolean(PreviewImageActivity.IS_CUT_SINGLE, builder.cutSingle);
        bundle.putString(PreviewImageActivity.ALBUM_ID, builder.albumId);
        bundle.putInt(PreviewImageActivity.FROM_TYPE, builder.fromType);
        Intent intent = new Intent(builder.activity, PreviewImageActivity.class).putExtras(bundle);
        builder.activity.startActivityForResult(intent, builder.requestCode);
    }

    public static class PreviewImageBundleBuilder {
        private Activity activity;
        private int requestCode;
        private ArrayList<FileModel> selFileModels = new ArrayList<>();
        private int filePosition;
        private String fileId = "";
        private int selMaxNum = 9;
        private int mediaType;
        private boolean isShowDel;
        private boolean isShowDownload;
        private boolean isShowCheck;
        private boolean isShowCutEdit;
        private boolean isShowSourceOk;
        private float imgCutX = 4;
        private float imgCutY = 3;
        private int outImgWidth;
        private int outImgHeight;
        private boolean selSingleCut;
        private boolean cutSingle;
        private String albumId = "";
        private int fromType;

        public PreviewImageBundleBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public PreviewImageBundleBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * 已选择的文件
         */
        public PreviewImageBundleBuilder setSelFileModels(ArrayList<FileModel> selFileModels) {
            this.selFileModels = selFileModels;
            return this;
        }

        /**
         * 打开时显示的页
         */
        public PreviewImageBundleBuilder setFilePosition(int filePosition) {
            this.filePosition = filePosition;
            return this;
        }

        /**
         * 打开时显示的文件，优先于 filePosition
         */
        public PreviewImageBundleBuilder setFileId(String fileId) {
            this.fileId = fileId;
            return this;
        }

        public PreviewImageBundleBuilder setSelMaxNum(int selMaxNum) {
            this.selMaxNum = selMaxNum;
            return this;
        }

        public PreviewImageBundleBuilder setMediaType(int mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public PreviewImageBundleBuilder setIsShowDel(boolean isShowDel) {
            this.isShowDel = isShowDel;
            return this;
        }

        public PreviewImageBundleBuilder setIsShowDownload(boolean isShowDownload) {
            this.isShowDownload = isShowDownload;
            return this;
        }

        public PreviewImageBundleBuilder setIsShowCheck(boolean isShowCheck) {
            this.isShowCheck = isShowCheck;
            return this;
        }

        public PreviewImageBundleBuilder setIsShowCutEdit(boolean isShowCutEdit) {
            this.isShowCutEdit = isShowCutEdit;
            return this;
        }

        public PreviewImageBundleBuilder setIsShowSourceOk(boolean isShowSourceOk) {
            this.isShowSourceOk = isShowSourceOk;
            return this;
        }

        public PreviewImageBundleBuilder setImgCutX(float imgCutX) {
            this.imgCutX = imgCutX;
            return this;
        }

        public PreviewImageBundleBuilder setImgCutY(float imgCutY) {
            this.imgCutY = imgCutY;
            return this;
        }

        public PreviewImageBundleBuilder setOutImgWidth(int outImgWidth) {
            this.outImgWidth = outImgWidth;
            return this;
        }

        public PreviewImageBundleBuilder setOutImgHeight(int outImgHeight) {
            this.outImgHeight = outImgHeight;
            return this;
        }

        public PreviewImageBundleBuilder setSelSingleCut(boolean selSingleCut) {
            this.selSingleCut = selSingleCut;
            return this;
        }

        public PreviewImageBundleBuilder setCutSingle(boolean cutSingle) {
            this.cutSingle = cutSingle;
            return this;
        }

        public PreviewImageBundleBuilder setAlbumId(String albumId) {
            this.albumId = albumId;
            return this;
        }

        /**
         * 1、2：只预览传入的文件；3：传入的是已选择的文件，预览相册中的全部文件
         */
        public PreviewImageBundleBuilder setFromType(int fromType) {
            this.fromType = fromType;
            return this;
        }

        public PreviewImageBundle build() {
            return new PreviewImageBundle(this);
        }
    }
}
