/*
 * Builds files and paths under the external storage root, creating missing folders whenever one is
 * asked for, and turns files into Uris that other apps can open. getStorageFile uses the folder
 * helper to name a camera photo by the current time. The instance holds no fields, so the instance
 * and static helpers behave alike.
 */
package growing.common;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

/**
 * 本地存储位置：外部存储下的“在成长”各个文件夹、拍照临时文件、缓存目录，以及给相机等外部应用用的 Uri
 * （7.0 起经 FileProvider，授权名为 包名 + ".fileprovider"）。
 */
public class StorageUtils {

    private static final String ROOT_FOLDER = "在成长";
    private static StorageUtils storageUtils;

    /**
     * Created on the first call; it keeps no state, so the instance only gives access to the
     * instance methods.
     */
    public static StorageUtils getInstance() {
        if (storageUtils == null) {
            storageUtils = new StorageUtils();
        }
        return storageUtils;
    }

    private static File getExternalRoot() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * 外部存储下某个相对路径的文件夹（不存在时创建）
     */
    public File getLocalStorgeFolderFile(String folder) {
        File file = new File(getExternalRoot(), folder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 外部存储下某个相对路径的完整路径，其所在文件夹不存在时创建
     */
    public String getLocalStorgeFilePath(String path) {
        File file = new File(getExternalRoot(), path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public String getLocalStorageFolderPath(String path) {
        return getLocalStorgeFilePath(path);
    }

    /**
     * 拍照用的新文件：在成长/camera/时间戳.jpg
     */
    public File getStorageFile() {
        // Names come from milliseconds, so two calls in the same millisecond return the same file.
        return new File(getLocalStorgeFolderFile(ROOT_FOLDER + "/camera"), System.currentTimeMillis() + ".jpg");
    }

    /**
     * 网址或路径中的文件名（最后一个 / 之后，去掉参数）
     */
    public String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String name = url;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * 删除文件夹里的全部内容（文件夹本身保留）
     */
    public void delAllFile(File folder) {
        if (folder == null || !folder.isDirectory()) {
            return;
        }
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subfolders are emptied first because File.delete fails on a directory that still has
            // entries.
            if (file.isDirectory()) {
                delAllFile(file);
            }
            file.delete();
        }
    }

    /**
     * 外部存储下的文件夹路径，以 / 结尾（不存在时创建），如 getLocalFolderUrl(context, "/在成长/compress/")
     */
    public static String getLocalFolderUrl(Context context, String folder) {
        File file = new File(getExternalRoot(), folder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + "/";
    }

    /**
     * 裁剪、保存图片用的文件夹：在成长/photo/
     */
    public static String getLocalPhotoFolderUrl(Context context) {
        return getLocalFolderUrl(context, "/" + ROOT_FOLDER + "/photo/");
    }

    /**
     * 文件名是否带扩展名
     */
    public static boolean getStringSuffix(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        int dot = fileName.lastIndexOf('.');
        // The dot must be neither first nor last: "a.jpg" gives true, while ".jpg" and "a." give
        // false.
        return dot > 0 && dot < fileName.length() - 1;
    }

    /**
     * 缓存目录
     */
    public static File getCacheDirectory(Context context) {
        File cache = context.getExternalCacheDir();
        // The external cache is null when shared storage is unavailable, so the internal cache is
        // used instead.
        return cache != null ? cache : context.getCacheDir();
    }

    /**
     * 给外部应用（相机、裁剪）用的文件 Uri
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match the provider declared in the manifest, or FileProvider
            // throws IllegalArgumentException.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
