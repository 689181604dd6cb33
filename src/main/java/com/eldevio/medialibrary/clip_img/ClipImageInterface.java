package com.eldevio.medialibrary.clip_img;

import android.app.Activity;

/**
 * 图片裁剪：结果通过 Activity 的 onActivityResult（UCrop.REQUEST_CROP）返回
 */
public interface ClipImageInterface {

    /**
     * @param sourcePath      原图路径
     * @param outPath         裁剪后的保存路径
     * @param freeStyleCrop   是否可以自由调整裁剪框
     * @param aspectRatioX    裁剪框宽的比例
     * @param aspectRatioY    裁剪框高的比例
     * @param quality         压缩质量 0～100
     */
    void clipImg(Activity activity, String sourcePath, String outPath, boolean freeStyleCrop,
                 float aspectRatioX, float aspectRatioY, int quality);

    /**
     * 同上，输出图片不超过 maxWidth × maxHeight
     */
    void clipImg(Activity activity, String sourcePath, String outPath, boolean freeStyleCrop,
                 float aspectRatioX, float aspectRatioY, int quality, int maxWidth, int maxHeight);
}
