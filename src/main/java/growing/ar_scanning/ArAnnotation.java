/*
 * Defines two @IntDef annotations with source retention that limit int values to the listed
 * constants. arFileType gives the kind of AR file and cacheFile the download state of a cached
 * file.
 */
package growing.ar_scanning;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ArAnnotation {
    /**
     * 描述：  ArScanningFile的文件类型
     * 0: 扫描有视频标识的图片 1：视频扫描
     */
    @IntDef(value = { arFileType.DISTINGUISH_PICTURE, arFileType.VIDEO_SCANNING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface arFileType {
        // 扫描有视频标识的图片的
        int DISTINGUISH_PICTURE = 0;
        // 视频扫描
        int VIDEO_SCANNING = 1;
    }
    /**
     * 描述：  arfile文件类型
     * 0:等待下载 1：开始下载 2：正在下载 3：下载完毕 4：暂停下载 5：下载失败
     */
    @IntDef(value = { cacheFile.CACHE_TYPE_WAIT, cacheFile.CACHE_TYPE_START, cacheFile.CACHE_TYPE_PROGRESS, cacheFile.CACHE_TYPE_FINISHED, cacheFile.CACHE_TYPE_PAUSE, cacheFile.CACHE_TYPE_ERROR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface cacheFile {
        // The activity gives new records this state and sets the picture to FINISHED once its JSON
        // descriptor is written.
        int CACHE_TYPE_WAIT = 0;
        int CACHE_TYPE_START = 1;
        int CACHE_TYPE_PROGRESS = 2;
        int CACHE_TYPE_FINISHED = 3;
        int CACHE_TYPE_PAUSE = 4;
        int CACHE_TYPE_ERROR = 5;
    }
}
