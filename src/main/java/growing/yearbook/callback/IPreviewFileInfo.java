package growing.yearbook.callback;

import android.os.Parcelable;

/**
 * 预览的文件（照片或视频）：BasePreviewImgActivity 从 Intent 的 FLAG_PREVIEW_FILE_SET 取出的集合元素
 */
public interface IPreviewFileInfo extends Parcelable {

    /** 文件 ID */
    String fileId();

    /** 0 照片，其它为视频 */
    int isVideo();

    /** 照片地址，视频时为封面地址 */
    String getFileUrl();

    /** 视频地址 */
    String getVideoUrl();

    /** 文件名 */
    String getFileName();
}
