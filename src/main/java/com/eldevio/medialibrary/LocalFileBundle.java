package com.eldevio.medialibrary;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.eldevio.common.model.FileModel;

import java.util.ArrayList;

/**
 * 打开本地文件选择界面（LocalFileActivity）的参数
 * 结果以 SEL_FILE_MODEL（ArrayList&lt;FileModel&gt;）返回，或发给 intentAction 指定的界面
 */
public class LocalFileBundle {

    private final LocalFileBundleBuilder builder;

    private LocalFileBundle(LocalFileBundleBuilder builder) {
        this.builder = builder;
    }

    public static LocalFileBundleBuilder of() {
        return new LocalFileBundleBuilder();
    }

    /**
     * 传给 LocalFileActivity 的参数
     */
    private Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(LocalFileActivity.FROM_TYPE, builder.fromType);
        bundle.putInt(LocalFileActivity.SEL_FILE_NUM, builder.selFileNum);
        bundle.putInt(LocalFileActivity.LOADER_TYPE, builder.loaderType);
        bundle.putBoolean(LocalFileActivity.IS_SHOW_CUT, builder.isShowCut);
        bundle.putString(LocalFileActivity.INTENT_ACTION, builder.intentAction);
        bundle.putFloat(LocalFileActivity.IMG_CUT_X, builder.imgCutX);
        bundle.putFloat(LocalFileActivity.IMG_CUT_Y, builder.imgCutY);
        bundle.putInt(LocalFileActivity.OUT_IMG_WIDTH, builder.outImgWidth);
        bundle.putInt(LocalFileActivity.OUT_IMG_HEIGHT, builder.outImgHeight);
        bundle.putBoolean(LocalFileActivity.IS_SEL_SINGLE_CUT, builder.selSingleCut);
        if (builder.fileModels != null) {
            bundle.putParcelableArrayList("SEL_FILE_MODEL", builder.fileModels);
        }
        return bundle;
    }

    /**
     * 直接打开，选择结果发给 intentAction 指定的界面
     */
    public void start() {
        LocalFileActivity.openActivity(builder.context != null ? builder.context : builder.activity, getBundle());
    }

    /**
     * 由 activity 等待返回结果
     */
    public void startActivityForResult() {
        LocalFileActivity.openActivity(builder.activity, getBundle(), builder.requestCode);
    }

    /**
     * 由 fragment 等待返回结果
     */
    public void startFragmentForResult() {
        if (builder.supportFragment != null) {
            Activity host = builder.activity != null ? builder.activity : builder.supportFragment.getActivity();
            if (host != null) {
                builder.supportFragment.startActivityForResult(new android.content.Intent(host, LocalFileActivity.class)
                        .putExtras(getBundle()).setFlags(android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP), builder.requestCode);
            }
            return;
        }
        Activity activity = builder.activity;
        if (activity == null && builder.fragment != null) {
            activity = builder.fragment.getActivity();
        }
        LocalFileActivity.openActivity(activity, builder.fragment, getBundle(), builder.requestCode);
    }

    public static class LocalFileBundleBuilder {
        private Context context;
        private Activity activity;
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;
        private int requestCode;
        private int fromType;
        private int selFileNum = 9;
        private int loaderType;
        private boolean isShowCut = true;
        private String intentAction = "";
        private float imgCutX = 4;
        private float imgCutY = 3;
        private int outImgWidth;
        private int outImgHeight;
        private boolean selSingleCut;
        private ArrayList<FileModel> fileModels;

        public LocalFileBundleBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public LocalFileBundleBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public LocalFileBundleBuilder setFragment(Fragment fragment) {
            this.fragment = fragment;
            return this;
        }

        /**
         * android.support 的 Fragment（应用的各个标签页）等待返回结果
         */
        public LocalFileBundleBuilder setFragment(android.support.v4.app.Fragment fragment) {
            this.supportFragment = fragment;
            return this;
        }

        public LocalFileBundleBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public LocalFileBundleBuilder setFromType(int fromType) {
            this.fromType = fromType;
            return this;
        }

        /**
         * 最多可选择的数量
         */
        public LocalFileBundleBuilder setSelFileNum(int selFileNum) {
            this.selFileNum = selFileNum;
            return this;
        }

        /**
         * 0：图片和视频 1：图片 2：视频
         */
        public LocalFileBundleBuilder setLoaderType(int loaderType) {
            this.loaderType = loaderType;
            return this;
        }

        public LocalFileBundleBuilder setIsShowCut(boolean isShowCut) {
            this.isShowCut = isShowCut;
            return this;
        }

        public LocalFileBundleBuilder setIntentAction(String intentAction) {
            this.intentAction = intentAction;
            return this;
        }

        public LocalFileBundleBuilder setImgCutX(float imgCutX) {
            this.imgCutX = imgCutX;
            return this;
        }

        public LocalFileBundleBuilder setImgCutY(float imgCutY) {
            this.imgCutY = imgCutY;
            return this;
        }

        public LocalFileBundleBuilder setOutImgWidth(int outImgWidth) {
            this.outImgWidth = outImgWidth;
            return this;
        }

        public LocalFileBundleBuilder setOutImgHeight(int outImgHeight) {
            this.outImgHeight = outImgHeight;
            return this;
        }

        /**
         * 只选一张图片时，预览后是否裁剪
         */
        public LocalFileBundleBuilder setSelSingleCut(boolean selSingleCut) {
            this.selSingleCut = selSingleCut;
            return this;
        }

        /**
         * 之前已选择的文件
         */
        public LocalFileBundleBuilder setFileModels(ArrayList<FileModel> fileModels) {
            this.fileModels = fileModels;
            return this;
        }

        public LocalFileBundle build() {
            return new LocalFileBundle(this);
        }
    }
}
