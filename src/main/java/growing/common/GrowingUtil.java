/*
 * Probes camera access by opening the legacy Camera and writing its parameters back, derives the
 * app's internal storage path and file extensions, and decides whether a link opens inside a
 * WebView or in another app.
 */
package growing.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.webkit.WebView;

import java.io.IOException;

/**
 * Helpers built on the legacy android.hardware.Camera API, plus small file-path and WebView link utilities.
 */
public class GrowingUtil {
    /*
     * Detect the permission to camera by opening it;
     * throws IOException if the camera can't be opened
     */
    public static void checkCameraPermissions() throws IOException {
        Camera camera = null;
        try {
            // Opening the camera and writing its own parameters back makes a denied or busy camera
            // fail here, which sends control to the catch block.
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
            if (camera != null) {
                camera.release();
            }
        } catch (Exception e) {
            if (camera != null) {
                try {
                    camera.release();
                } catch (Exception ignored) {
                }
            }
            // Any failure becomes a bare IOException without the original cause, thrown after the
            // camera has been released.
            throw new IOException();
        }
    }

    /**
     * 检测相机是否可用
     */
    public static boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            // Runs the same probe as checkCameraPermissions, but a failure is reported as false
            // instead of being thrown.
            mCamera = Camera.open();
            mCamera.setParameters(mCamera.getParameters());
        } catch (Exception e) {
            isCanUse = false;
        }

        // Once opened, the camera is released in every case; a failed release is printed and does
        // not change the result.
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return isCanUse;
            }

        }
        return isCanUse;
    }


    /**************************************************************************
     * Description: 获取内部存储路径
     *
     * @return 内部存储路径
     */
    public static String getAbsolutePath() {
        return BaseApplication.getContext().getFilesDir().getAbsolutePath();
    }

    /**************************************************************************
     * Description: 获取文件后缀名
     *
     * @param file_path 文件路径
     * @return 文件后缀名
     */
    public static String getExtensionFile(String file_path) {
        String extension = "";
        // With no dot, lastIndexOf gives -1 and substring(0) returns the whole path, so "photo"
        // yields "photo". Null or empty input yields "".
        if (file_path != null && file_path.length() > 0) {
            int i = file_path.lastIndexOf(".");
            extension = file_path.substring(i + 1);
        }
        // Only "jpeg" in any case is mapped, so "a.JPEG" gives "jpg" while "a.PNG" keeps "PNG".
        if (extension.toLowerCase().equals("jpeg")) {
            extension = "jpg";
        }
        return extension;
    }

    /**
     * 同一网站的链接在 WebView 里加载；其他网站交给浏览器打开，不在带 growingjs 的页面里加载。
     */
    public static void loadSameHostOnly(WebView view, String homePath, String url) {
        String homeHost = Uri.parse(homePath).getHost();
        // A home path without a host sends every link to another app. Hosts are compared exactly,
        // so a subdomain of the home host counts as a different site.
        if (homeHost != null && homeHost.equals(Uri.parse(url).getHost())) {
            view.loadUrl(url);
        } else {
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // When no app can handle the link, the error is printed and nothing is loaded.
                e.printStackTrace();
            }
        }
    }
}
