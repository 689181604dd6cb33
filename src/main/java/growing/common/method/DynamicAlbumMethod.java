/*
 * Builds request URLs for the album and album-template endpoints of the API server. Each method
 * starts from the base address that getApiUrl reads from the GlobalVariable singleton on every
 * call and appends a path under /api/DynamicAlbum. Where there are arguments, String.format fills
 * the query. Ids go through Uri.encode, while int paging bounds and the privacy flag are written
 * as plain decimals. Three methods return base plus path with no query string.
 */
package growing.common.method;

import android.net.Uri;

import growing.common.GlobalVariable;

public class DynamicAlbumMethod {
    /**
     * 获取接口域名
     *
     * @return
     */
    private static String getApiUrl() {
        // Read anew on each call rather than stored.
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }

    /**
     * 获取专辑列表
     *
     * @param currentUserId
     * @param currentStudentId
     * @param startNum
     * @param endNum
     * @return
     */
    public static String getDynamicAlbumList(String currentUserId,
                                             String currentStudentId, int startNum, int endNum) {
        // The ids are encoded, while startNum and endNum are ints printed as decimals; for example
        // 0 and 9 give "startNum=0&endNum=9".
        return String
                .format(getApiUrl()
                                + "/api/DynamicAlbum/GetDynamicAlbumList?userId=%s&studentId=%s&startNum=%s&endNum=%s",
                        Uri.encode(currentUserId),
                        Uri.encode(currentStudentId), startNum, endNum);
    }

    /**
     * 获取模板列表
     *
     * @param startNum
     * @param endNum
     * @return
     */
    public static String getDynamicAlbumTemplateList(int startNum, int endNum) {
        // Only int bounds are sent, so no encoding is applied.
        return String
                .format(getApiUrl()
                                + "/api/DynamicAlbum/GetDynamicAlbumTemplateList?startNum=%s&endNum=%s",
                        startNum, endNum);
    }

    /**
     * 获取专辑信息
     *
     * @param currentUserId
     * @param onAlbumId
     * @return
     */
    public static String getDynamicAlbumInfo(String currentUserId,
                                             String onAlbumId) {
        // userId comes first and albumId second, matching the template.
        return String
                .format(getApiUrl()
                                + "/api/DynamicAlbum/GetDynamicAlbumInfo?userId=%s&albumId=%s",
                        Uri.encode(currentUserId), Uri.encode(onAlbumId));
    }

    /**
     * 删除专辑
     *
     * @param onAlbumId
     * @return
     */
    public static String delDynamicAlbum(String onAlbumId) {
        // The album id is encoded so that it stays one query value.
        return String
                .format(getApiUrl()
                                + "/api/DynamicAlbum/DelDynamicAlbum?albumId=%s",
                        Uri.encode(onAlbumId));
    }

    /**
     * 修改专辑
     *
     * @return
     */
    public static String updateDynamicAlbum() {
        // Base plus path only.
        return getApiUrl() + "/api/DynamicAlbum/UpdateDynamicAlbum";
    }

    /**
     * 修改专辑模板
     *
     * @param oneAlbumId
     * @param templateId
     * @return
     */
    public static String updateDynamicAlbumTemplate(String oneAlbumId,
                                                    String templateId) {
        // Slots are filled as albumId, then templateId.
        return String
                .format(getApiUrl()
                                + "/api/DynamicAlbum/UpdateDynamicAlbumTemplate?albumId=%s&templateId=%s",
                        Uri.encode(oneAlbumId), Uri.encode(templateId));
    }

    /**
     * 获取修改编辑相册信息
     *
     * @param oneAlbumId
     * @return
     */
    public static String getDynamicAlbumInfoForUpdate(String oneAlbumId) {
        // Keyed by the album id alone.
        return String
                .format(getApiUrl()
                                + "/api/DynamicAlbum/GetDynamicAlbumInfoForUpdate?albumId=%s",
                        Uri.encode(oneAlbumId));
    }

    /**
     * 添加专辑
     *
     * @return
     */
    public static String addDynamicAlbum() {
        // No query string.
        return getApiUrl() + "/api/DynamicAlbum/AddDynamicAlbum";
    }

    /**
     * 设置专辑公开或保密
     *
     * @param albumId
     * @param isPublic
     * @return
     */
    public static String updateDynamicAlbumPrivacy(String albumId, int isPublic) {
        // isPublic is inserted as its decimal value, whatever int the caller passes, with no range
        // check.
        return String
                .format(getApiUrl()
                                + "/api/DynamicAlbum/UpdateDynamicAlbumPrivacy?albumId=%s&isPublic=%s",
                        Uri.encode(albumId), isPublic);
    }

    /**
     * 增加分享次数
     *
     * @param albumId
     * @return
     */
    public static String addDynamicAlbumShareRecord(String albumId) {
        // The album id is the only parameter.
        return String
                .format(getApiUrl()
                                + "/api/DynamicAlbum/AddDynamicAlbumShareRecord?albumId=%s",
                        Uri.encode(albumId));
    }
}
