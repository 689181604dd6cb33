package growing.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera photos stored sideways (EXIF orientation) turned upright.
 */
public class PhotoBitmapUtils {

    /**
     * Turns the photo upright and saves it as a new JPEG beside it ("..._rotated.jpg"); the original
     * is deleted when deleteOriginal is set. A photo that needs no turning (or cannot be read) keeps
     * its path.
     *
     * @return the path of the upright photo
     */
    public static String amendRotatePhoto(String originPath, Context context, boolean deleteOriginal) {
        int degree = readPictureDegree(originPath);
        if (degree == 0) {
            return originPath;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(originPath);
        if (bitmap == null) {
            return originPath;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        String rotatedPath = originPath.replaceAll("\\.[^./]*$", "") + "_rotated.jpg";
        try (FileOutputStream out = new FileOutputStream(rotatedPath)) {
            rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return originPath;
        }
        if (deleteOriginal) {
            new File(originPath).delete();
        }
        return rotatedPath;
    }

    /**
     * The rotation the EXIF data asks for: 0, 90, 180 or 270
     */
    private static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
