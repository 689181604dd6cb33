/*
 * Builds URLs for the file-upload and video-conversion endpoints. Unlike the other URL builders,
 * these start from getFileUrl, a separate base address read from the GlobalVariable singleton on
 * each call. fileUpload and UploadFile return finished URLs with encoded query values.
 * UploadCarveFileFormatUrl instead returns a template that still holds %s placeholders, which the
 * caller must format itself. The video-conversion pair uses the same file base address.
 */
package growing.common.method;

import android.net.Uri;

import growing.common.GlobalVariable;

public class FileUploadMethod {
    /**
     * 获取文件服务域名
     *
     * @return
     */
    private static String getFileUrl() {
        // Uses the file service base address, not the API base address the other builders use.
        return GlobalVariable.getGlobalVariable().getFileUrl();
    }

    /**
     * 文件上传
     *
     * @param relativeServerName: 保存相对路径
     * @param isRetainOriginal:   是否保留原图
     * @param isCreateNormal:     是否创建中等缩略图
     * @param isCreateThumbnail:  是否创建小缩略图
     * @param isCropThumbnail:    小缩略图是否截取为正方形
     * @param isRetainExtension:  保留后缀名
     * @return
     */
    public static String fileUpload(String relativeServerName, String isRetainOriginal,
                                    String isCreateNormal, String isCreateThumbnail, String isCropThumbnail,
                                    String isRetainExtension) {
        // All six arguments are strings and are each percent-encoded. They fill the slots in the
        // order they are declared, so a flag passed out of order is sent under the wrong key.
        return String
                .format(getFileUrl()
                                + "/api/FileUpload/UploadFile?relativeServerName=%s&isRetainOriginal=%s&isCreateNormal=%s&isCreateThumbnail=%s&isCropThumbnail=%s&isRetainExtension=%s",
                        Uri.encode(relativeServerName), Uri.encode(isRetainOriginal),
                        Uri.encode(isCreateNormal), Uri.encode(isCreateThumbnail), Uri.encode(isCropThumbnail),
                        Uri.encode(isRetainExtension));
    }

    public static String UploadCarveFileFormatUrl(){
        // Returns the template unformatted: the caller must supply four values for
        // relativeServerName, offset, isLast and isRetainOrigianl, and must encode them itself
        // because nothing here calls Uri.encode.
        return getFileUrl()+"/api/FileUpload/UploadCarveFile?relativeServerName=%s&offset=%s&isLast=%s&isRetainOrigianl=%s";
    }

    public static String UploadFile(String relativeServerName,int isRetainOrigianl){
        // relativeServerName is encoded, while the int flag is written as a decimal; for example 1
        // gives "isRetainOrigianl=1".
        return String.format(getFileUrl()+"/api/FileUpload/UploadFile?relativeServerName=%s&isRetainOrigianl=%s",
                Uri.encode(relativeServerName),isRetainOrigianl);
    }

    /**
     * 生成视频转换任务
     *
     * @return
     */
    public static String AddVideoConvertTaskUrl() {
        // No query string.
        return getFileUrl()
                + "/api/VideoConvert/AddVideoConvertTask";
    }

    public static String GetVideoConvertStatusUrl(String videoId) {
        // The video id is encoded and is the only parameter.
        return String
                .format(getFileUrl()
                                + "/api/VideoConvert/GetVideoConvertStatus?videoId=%s",
                        Uri.encode(videoId));
    }
}
