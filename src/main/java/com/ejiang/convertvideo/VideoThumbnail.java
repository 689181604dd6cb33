/*
 * Saves one frame of a video as a JPEG in the cache. getVideoThumbnail uses the platform's mini
 * thumbnail, and getYearBookVideoThumbnail takes a full-size frame near the start. Both go through
 * save, which writes at quality 90 and recycles the bitmap. The caller picks the file name, so
 * reusing a name overwrites the earlier image.
 */
package com.ejiang.convertvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 视频封面：取视频的第一帧存为 JPEG，放在缓存目录 videoThumbnail/ 下，文件名由调用者给出。
 */
public class VideoThumbnail {

    private final Context mContext;
    private final String mVideoPath;
    private final String mThumbnailName;

    public VideoThumbnail(Context context, String videoPath, String thumbnailName) {
        // The application context keeps this object from holding on to an activity.
        mContext = context.getApplicationContext();
        mVideoPath = videoPath;
        mThumbnailName = thumbnailName;
    }

    /**
     * 列表用的小缩略图
     *
     * @return 缩略图路径，取不到帧时为 null
     */
    public String getVideoThumbnail() {
        return save(ThumbnailUtils.createVideoThumbnail(mVideoPath, MediaStore.Images.Thumbnails.MINI_KIND));
    }

    /**
     * 纪念册用的原尺寸封面（第一帧）
     *
     * @return 封面路径，取不到帧时为 null
     */
    public String getYearBookVideoThumbnail() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            retriever.setDataSource(mVideoPath);
            // OPTION_CLOSEST_SYNC takes the sync frame nearest time 0 rather than decoding an
            // exact frame.
            bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // Release sits in finally, so the retriever's native resources are freed even when
                // extraction fails.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return save(bitmap);
    }

    private String save(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Falls back to the internal cache when external storage is unavailable.
        File dir = new File(mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() : mContext.getCacheDir(), "videoThumbnail");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, mThumbnailName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Recycled in finally once it is known to be non-null, so the bitmap must not be used
            // after save.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
