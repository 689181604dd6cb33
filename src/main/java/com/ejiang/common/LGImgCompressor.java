/*
 * Shrinks an image in stages: it reads only the bounds, decodes with a power-of-two sample size,
 * scales exactly to fit the box, then lowers JPEG quality in steps of 10 until the bytes fit the
 * KB limit. The result goes under a random name. One shared instance keeps the application context
 * for finding the cache directory.
 */
package com.ejiang.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 图片压缩：按最大宽高缩小，再降低 JPEG 质量直到不超过指定大小，写到缓存目录 compress/ 下。
 */
public class LGImgCompressor {

    private static LGImgCompressor instance;
    private final Context mContext;

    private LGImgCompressor(Context context) {
        // The application context keeps the static instance from holding on to the caller's
        // activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized LGImgCompressor getInstance(Context context) {
        if (instance == null) {
            instance = new LGImgCompressor(context);
        }
        return instance;
    }

    /**
     * 压缩图片
     *
     * @param imagePath 原图路径
     * @param maxWidth  最大宽度
     * @param maxHeight 最大高度
     * @param maxSize   最大大小（KB）
     * @return 压缩后的文件路径；原图无法读取或写入失败时为 null
     */
    public String compressImage(String imagePath, int maxWidth, int maxHeight, int maxSize) {
        if (imagePath == null) {
            return null;
        }
        // the pickers hand "file://" addresses
        imagePath = imagePath.replace("file://", "");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // Bounds of zero or less mean the file could not be decoded as an image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // The sample doubles while one more halving would still reach the limit: for 4000x3000
        // with a 1000x1000 box, 2000>=1000 gives 2, 1000>=1000 gives 4, and 500/375 stop it, so
        // about 1000x750 is decoded.
        while (options.outWidth / (sampleSize * 2) >= maxWidth || options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return null;
        }
        // The exact scale fits both limits and never enlarges: 1000x750 into 800x800 gives
        // min(0.8, 1.07) = 0.8, so 800x600.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same object, and recycling it then would destroy
            // the bitmap still in use.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // KB uses integer division, so 1023 bytes counts as 0 KB; quality goes 90, 80 and on down
        // to 10, and it stops there even if the image is still too big.
        while (out.size() / 1024 > maxSize && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // After encoding only the byte buffer is needed, so the pixels are freed before the file
        // is written.
        bitmap.recycle();

        // Falls back to the internal cache when external storage is unavailable.
        File dir = new File(mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() : mContext.getCacheDir(), "compress");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, UUID.randomUUID().toString() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            out.writeTo(fos);
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
