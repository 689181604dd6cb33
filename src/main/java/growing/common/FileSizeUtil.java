/*
 * Measures single files and whole folder trees in bytes, formats byte counts with 1024-based
 * units, and deletes folder contents. Sizing and deletion both walk the tree depth first through
 * listFiles, and a null listing counts as an empty folder.
 */
package growing.common;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件/文件夹大小的计算、格式化和文件夹的清理
 */
public class FileSizeUtil {

    /**
     * 本地文件大小（字节），文件不存在时为 0
     */
    public static long getLocalFileSize(String path) {
        File file = new File(path);
        // A missing path or a directory gives 0 rather than an error.
        return file.exists() && file.isFile() ? file.length() : 0;
    }

    /**
     * 文件或文件夹（含子文件夹）的大小，格式化为 B/KB/MB/GB
     */
    public static String getAutoFileOrFilesSize(String filePath) {
        return FormetFileSize(getFileOrFilesSize(new File(filePath)));
    }

    private static long getFileOrFilesSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error or for an unreadable directory; such a folder
        // adds 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileOrFilesSize(child);
            }
        }
        return size;
    }

    /**
     * 字节数格式化，如 0B、12.50KB、3.20MB、1.05GB
     */
    public static String FormetFileSize(long fileS) {
        // "#.00" always prints two decimals, so 12800 bytes gives 12800 / 1024 = 12.50 and
        // "12.50KB".
        DecimalFormat df = new DecimalFormat("#.00");
        if (fileS == 0) {
            return "0B";
        } else if (fileS < 1024) {
            return fileS + "B";
        } else if (fileS < 1048576) {
            return df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            return df.format((double) fileS / 1048576) + "MB";
        }
        return df.format((double) fileS / 1073741824) + "GB";
    }

    /**
     * 删除文件夹里的所有文件和子文件夹；deleteThisPath 为 true 时连同该文件夹本身一起删除
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (filePath == null || filePath.length() == 0) {
            return;
        }
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    // Children are deleted with true so subfolders are removed too. A directory
                    // can only be deleted once it is empty, so its children go first.
                    deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        // A plain file path is always deleted. A directory survives, emptied, when deleteThisPath
        // is false.
        if (deleteThisPath || !file.isDirectory()) {
            file.delete();
        }
    }
}
