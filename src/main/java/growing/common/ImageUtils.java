/*
 * Produces bitmaps sized for display. decodeScaleImage reads only the image bounds through
 * getBitmapOptions, picks a sample size with calculateInSampleSize, decodes the pixels, then
 * rotates them by the EXIF angle from readPictureDegree. cutterBitmap crops an existing bitmap to
 * a target aspect ratio from its top-left corner, and getVideoThumbnail shrinks a video frame to a
 * given size.
 */
package growing.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;

import java.io.IOException;

/**
 * 图片加载和等比压缩
 *
 */
public class ImageUtils {

    public static Bitmap cutterBitmap(Bitmap source, int width, int height) {
        float swidth = source.getWidth();
        float sheight = source.getHeight();
        float tempwidth = width;
        float tempheight = height;
        float radioWidth = tempwidth / tempheight;
        float radioHeight = swidth / sheight;
        float resultH = 0f;
        float resultW = 0f;
        // keep one source side and cut the other to the target aspect ratio
        if (radioWidth > radioHeight) {
            // Example: a target of 100x50 (ratio 2.0) on a 400x400 source (ratio 1.0) keeps the
            // width of 400 and cuts the height to 50 / (100 / 400) = 200.
            resultH = height / (width / swidth);
            resultW = swidth;
        } else {
            resultW = width / (height / sheight);
            resultH = sheight;
        }

        // The result has the cropped size, but the source is drawn unscaled at 0,0, so only its
        // top-left part survives. Width and height set the shape of the result, not its final
        // size.
        Bitmap targetBitmap = Bitmap.createBitmap((int) resultW, (int) resultH,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        canvas.drawBitmap(source, 0, 0, new Paint());
        return targetBitmap;
    }

    public static Bitmap getVideoThumbnail(String video_path, int width,
                                           int height, int kind) {
        Bitmap _bitmap = ThumbnailUtils.createVideoThumbnail(video_path, kind);
        // OPTIONS_RECYCLE_INPUT recycles the full-size frame once the scaled copy exists, so only
        // the returned bitmap needs handling.
        _bitmap = ThumbnailUtils.extractThumbnail(_bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return _bitmap;
    }

    public static Bitmap decodeScaleImage(String image_path, int width, int height) {
        BitmapFactory.Options bitmapOptions = getBitmapOptions(image_path);
        bitmapOptions.inSampleSize = calculateInSampleSize(bitmapOptions, width, height);
        // Must be reset after the bounds pass, or decodeFile would again return no pixels.
        bitmapOptions.inJustDecodeBounds = false;
        Bitmap _bitmap = BitmapFactory.decodeFile(image_path, bitmapOptions);
        int rotation = readPictureDegree(image_path);
        if (_bitmap != null && rotation != 0) {
            Bitmap bitmap = rotateImageView(rotation, _bitmap);
            // The unrotated bitmap is recycled once the rotated copy exists, so the caller
            // receives only the rotated copy.
            _bitmap.recycle();
            return bitmap;
        } else {
            return _bitmap;
        }
    }

    public static BitmapFactory.Options getBitmapOptions(String fileName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; the null
        // bitmap it returns is ignored.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, options);
        return options;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int sampleSize = 1;
        // Images within both limits keep a sample size of 1. Otherwise each side's ratio is
        // rounded and the larger one is taken: 4000x3000 for 800x600 gives 5 for both sides, which
        // the decoder rounds down to the power of two 4.
        if (height > reqHeight || width > reqWidth) {
            int sampleHeight = Math.round((float) height / (float) reqHeight);
            int sampleWidth = Math.round((float) width / (float) reqWidth);
            sampleSize = sampleHeight > sampleWidth ? sampleHeight : sampleWidth;
        }
        return sampleSize;
    }

    /**
     * 读取图片属性：旋转的角度
     *
     * @param path 图片绝对路径
     * @return degree旋转的角度
     */
    private static int readPictureDegree(String path) {
        // The angle stays 0 for a normal, flipped or missing orientation, and also when the file's
        // EXIF data can't be read.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 旋转图片
     *
     * @param angle  旋转角度
     * @param bitmap 图片对象
     * @return Bitmap 图片对象
     */
    public static Bitmap rotateImageView(int angle, Bitmap bitmap) {
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }

}
