/*
 * Shrinks a photo for upload. compressImg reads the EXIF rotation, decodes the file at a reduced
 * sample size and rotates the bitmap upright. It then re-encodes the bitmap as JPEG at falling
 * quality until it is about 600 KB or less, writes it under a growing folder and returns the new
 * file's path. Each stage first checks the public isStop flag and returns null once it is set, and
 * a decode, open or write failure also ends in null. mPath is static, so all instances share it
 * and the latest constructor call decides which file is read.
 */
package growing.home.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Log;

import com.norrovio.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressImgAsync {
	public boolean isStop;
	ProgressDialog waitDialog;
	Activity mActivity;
	static String mPath;

	public CompressImgAsync(String path) {
		mPath = path;
	}

	/**
	 * 压缩图片，保存地址
	 * 
	 * @return 保存后的图片路径
	 */
	public String compressImg() {
		if(isStop)
		{
			return null;
		}
		Bitmap bit = null;
		String url = null;
		int i = readPicDegree(mPath);
		Log.d("UploadImage", "压缩图片CompressImgAsync::::" + mPath);
		// The output keeps the source file name, so two sources with the same name in different
		// folders write to the same output path.
		String filename = mPath.substring(mPath.lastIndexOf("/") + 1);
		/*
		 * 设置图片的宽高
		 */
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// With inJustDecodeBounds set, only the dimensions are read and no pixels are decoded.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mPath, opts);
		// 存放原图片的宽高
		int srcWidth = opts.outWidth;
		int srcHeight = opts.outHeight;
		// 采样比例
		int desWidth = 0;
		// 允许最大的宽高
		float desMaxWidth = 1280f;
		float desMixWidth = 960f;
		// Landscape 4000x3000 gives 4000/1280 = 3.125, which becomes 3. Portrait 3000x4000 gives
		// 4000/960 = 4.16, which becomes 4. Square images take the first branch, so 4000x4000
		// gives 3.
		if (srcWidth >= srcHeight && srcWidth > desMaxWidth) {
			// 宽大于高，且宽大于最大宽
			desWidth = (int) (opts.outWidth / desMaxWidth);
		} else if (srcWidth < srcHeight && srcHeight > desMixWidth) {
			// 宽小于高，且高大于最大高
			desWidth = (int) (opts.outHeight / desMixWidth);
		} else {
			// 无需缩放
			desWidth = 1;
		}
		// Guards against a zero sample size, although each branch above divides a value larger
		// than its divisor and so yields at least 1.
		if (desWidth <= 0) {
			desWidth = 1;
		}
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		opts.inJustDecodeBounds = false;
		opts.inTempStorage = new byte[12 * 1024];
		opts.inSampleSize = desWidth;
		File file = new File(mPath);
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// If the file could not be opened, bit stays null and compressImage returns null.
		if (null != fs) {
			try {
				bit = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, opts);
				// 按拍摄方向旋转
				bit = rotateBitmap(bit, i);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (null != fs) {
					try {
						fs.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		url = compressImage(bit, filename);
		return url;

	}

	/**
	 * 压缩图片。
	 * 
	 * @param image
	 *            要压缩的图片
	 * @return 图片地址
	 */
	private String compressImage(Bitmap image, String fileName) {
		if(isStop || image == null)
		{
			return null;
		}
		
		String url = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// Integer division puts the limit just under 601 KB: 615,423 bytes passes and 615,424 does
		// not. Each pass re-encodes from the bitmap at 10 points lower quality, so a 2 MB result
		// at quality 100 is retried at 90, then 80, and so on.
		while (baos.toByteArray().length / 1024 > 600) { // 循环判断如果压缩后图片是否大于600kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			options -= 10;// 每次都减少10
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			Log.d("time", "开始压缩=====" + baos.size());
		}
		// 将压缩后的数据保存为文件
		url = saveMyBitmap(fileName, baos.toByteArray());
		return url;
	}

	/**
	 * 存储到文件
	 * 
	 * @param filename
	 * @param bit
	 */
	public String saveMyBitmap(String filename, byte[] bit) {
		if(isStop)
		{
			return null;
		}else {
			File dir = null;
			// External storage is used when it is mounted; otherwise the app's private files
			// folder is used.
			if (android.os.Environment.getExternalStorageState()
					.equals(android.os.Environment.MEDIA_MOUNTED)) {
				dir = Environment.getExternalStorageDirectory();
			} else {
				dir = BaseApplication.getContext().getFilesDir();
				
			}
			
			File rootDir = new File(dir.toString() + "/growing/");
			File file = new File(rootDir.toString() + "/" + filename);
			if (!rootDir.exists()) {
				// mkdir creates only the last folder and its result is not checked; if the folder
				// is missing, createNewFile throws an IOException and the method returns null.
				rootDir.mkdir();
			}
			// An earlier output with the same name is replaced.
			if(file.exists()){
				file.delete();
			}
			 try {
				 file.createNewFile();
				 String fileName = file.getAbsolutePath();
				 FileOutputStream fileOut = new FileOutputStream(file);
				 try {
					 fileOut.write(bit);
					 fileOut.flush();
				 } finally {
					 fileOut.close();
				 }
				 return fileName;
			 } catch (IOException e1) {
				 e1.printStackTrace();
			 }
			return null;
		}
	}

	/**
	 * 获取图片旋转的角度
	 * 
	 * @param path
	 * @return
	 */
	public int readPicDegree(String path) {
		ExifInterface oldExif = null;
		try {
			oldExif = new ExifInterface(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (oldExif != null) {
			int oldExifOrientation = oldExif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			int newExifOrientation = 0;
			// Only the three pure rotations map to degrees; mirrored and transposed values, like
			// normal and undefined, give 0, as does a file whose EXIF cannot be read.
			switch (oldExifOrientation) {
			case ExifInterface.ORIENTATION_UNDEFINED:
			case ExifInterface.ORIENTATION_NORMAL:

				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				newExifOrientation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				newExifOrientation =90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				newExifOrientation = 270;
				break;
			}

			return newExifOrientation;
		}
		return 0;
	}

	/**
	 * 照片旋转
	 * 
	 * @param bitmap
	 * @param degrees
	 * @return
	 */
	public Bitmap rotateBitmap(Bitmap bitmap, int degrees) {

		if (degrees != 0 && bitmap != null) {
			Matrix m = new Matrix();
			// Because the rotation is about the centre and createBitmap fits the rotated bounds,
			// 90 and 270 swap width and height: 3000x4000 becomes 4000x3000.
			m.setRotate(degrees, (float) bitmap.getWidth() / 2,
					(float) bitmap.getHeight() / 2);
			Bitmap converted = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), m, true);
			if (bitmap != null) {
				// The source is recycled, so callers must use only the returned bitmap.
				bitmap.recycle();
			}
			bitmap = converted;
		}
		return bitmap;
	}

}
