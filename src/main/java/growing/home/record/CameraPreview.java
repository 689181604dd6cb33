/*
 * Keeps at most one open Camera per instance, opened lazily and released on request. A static
 * field shares the video cache directory across all instances through its static accessors.
 */
package growing.home.record;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

/**
 * 录像用的摄像头：打开后置摄像头、停止预览并释放；录像文件的缓存目录由应用启动时设定（videoCachePath）。
 */
public class CameraPreview {

	/**
	 * Stays empty until setVideoCachePath is called.
	 */
	private static String videoCachePath = "";

	private final Context mContext;
	private Camera mCamera;

	public CameraPreview(Context context) {
		mContext = context;
	}

	public static String getVideoCachePath() {
		return videoCachePath;
	}

	public static void setVideoCachePath(String path) {
		videoCachePath = path;
	}

	/**
	 * 打开后置摄像头（已打开时返回同一个），没有摄像头或被占用时返回 null
	 */
	public Camera getCameraInstance() {
		if (mCamera == null) {
			try {
				// Camera.open() with no argument opens the first back-facing camera; it throws
				// RuntimeException when the camera is in use or cannot be opened.
				mCamera = Camera.open();
			} catch (RuntimeException e) {
				Log.d("CameraPreview", "camera unavailable in " + mContext.getClass().getSimpleName() + ": " + e);
				mCamera = null;
			}
		}
		return mCamera;
	}

	/**
	 * 停止预览并释放摄像头
	 */
	public void CameraStopRelease() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			// Clearing the field lets a later getCameraInstance open the camera again instead of
			// returning the released object.
			mCamera = null;
		}
	}
}
