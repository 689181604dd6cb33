package com.eldevio.medialibrary.clip_img;

import android.app.Activity;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;

/**
 * 用 UCrop 裁剪图片
 */
public class ClipImage implements ClipImageInterface {

    @Override
    public void clipImg(Activity activity, String sourcePath, String outPath, boolean freeStyleCrop,
                        float aspectRatioX, float aspectRatioY, int quality) {
        of(sourcePath, outPath, freeStyleCrop, aspectRatioX, aspectRatioY, quality).start(activity);
    }

    @Override
    public void clipImg(Activity activity, String sourcePath, String outPath, boolean freeStyleCrop,
                        float aspectRatioX, float aspectRatioY, int quality, int maxWidth, int maxHeight) {
        of(sourcePath, outPath, freeStyleCrop, aspectRatioX, aspectRatioY, quality)
                .withMaxResultSize(maxWidth, maxHeight)
                .start(activity);
    }

    private UCrop of(String sourcePath, String outPath, boolean freeStyleCrop,
                     float aspectRatioX, float aspectRatioY, int quality) {
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(freeStyleCrop);
        options.setCompressionQuality(quality);
        return UCrop.of(toUri(sourcePath), toUri(outPath))
                .withAspectRatio(aspectRatioX, aspectRatioY)
                .withOptions(options);
    }

    private static Uri toUri(String path) {
        return path.startsWith("file://") || path.startsWith("content://") ? Uri.parse(path) : Uri.fromFile(new java.io.File(path));
    }
}
