/*
 * Builds the full request URLs for album, photo, video, mood and favourite endpoints by joining
 * the server base URL with a fixed path and, where the endpoint takes them, query parameters.
 * Every method calls getApiUrl first, so the base comes from the global singleton at the moment of
 * the call and is never cached here. String arguments are percent-encoded with Uri.encode before
 * they are placed into the template, while int arguments go in as plain decimal digits. No method
 * sends a request or keeps any state.
 */
package growing.common.method;

import android.net.Uri;

import growing.common.GlobalVariable;

public class HomeAlbumMethod {
    /**
     * Read again on each call, so a base URL changed at runtime is used by the next URL built;
     * each path template below starts with a slash and is appended directly after this value.
     */
    private static String getApiUrl() {
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }

    public static String delHomeAlbumMood(String moodId, String userId) {
        final String url = "/api/Album/DelHomeAlbumMood?moodId=%s&userId=%s";
        // The base is concatenated before formatting, so the %s markers are filled in order from
        // the encoded arguments, e.g. moodId "a b" and userId "7" give
        // .../DelHomeAlbumMood?moodId=a%20b&userId=7.
        return String.format(getApiUrl() + url, Uri.encode(moodId), Uri.encode(userId));
    }

    /**
     * Resolves to the same DelPhotoAndVideo endpoint as delHomeVideo and delPhotoAndVideo; none of
     * the three adds query parameters.
     */
    public static String delHomePhoto() {
        final String url = "/api/Album/DelPhotoAndVideo";
        return getApiUrl() + url;
    }

    public static String delHomeVideo() {
        final String url = "/api/Album/DelPhotoAndVideo";
        return getApiUrl() + url;
    }

    public static String setJoinFavorite() {
        final String url = "/api/ClassRecord/JoinFavorite";
        return getApiUrl() + url;
    }

    /**
     * Paging uses a date cursor plus a page size: firstDate is escaped as text, while onePageNum,
     * an int, is written by %s as its decimal form, e.g. 20 becomes onePageNum=20 with nothing to
     * escape.
     */
    public static String getPhotoListByAlbum(String userId, String studentId, String albumId, String firstDate, int onePageNum) {
        final String url = "/api/ClassAlbum/GetPhotoListByAlbum?userId=%s&studentId=%s&albumId=%s&firstDate=%s&onePageNum=%s";
        return String.format(getApiUrl() + url, Uri.encode(userId), Uri.encode(studentId), Uri.encode(albumId), Uri.encode(firstDate), onePageNum);
    }

    public static String getVideoListByAlbum(String userId, String studentId, String albumId, String firstDate, int onePageNum) {
        final String url = "/api/ClassAlbum/GetVideoListByAlbum?userId=%s&studentId=%s&albumId=%s&firstDate=%s&onePageNum=%s";
        return String.format(getApiUrl() + url, Uri.encode(userId), Uri.encode(studentId), Uri.encode(albumId), Uri.encode(firstDate), onePageNum);
    }
    /**
     * Unlike the ClassAlbum list methods, onePageNum arrives here as a String and is escaped like
     * the other arguments, so whatever text the caller passes is sent as given.
     */
    public static String getClassPhotoAndVideoList(String albumId, String studentId, String searchType, String firstDate, String onePageNum) {
        final String url = "/api/Album/GetClassPhotoAndVideoList?albumId=%s&studentId=%s&searchType=%s&firstDate=%s&onePageNum=%s";
        return String.format(getApiUrl() + url, Uri.encode(albumId), Uri.encode(studentId), Uri.encode(searchType), Uri.encode(firstDate), Uri.encode(onePageNum));
    }
    /**
     * Same five parameters as getClassPhotoAndVideoList but with studentId before albumId, in both
     * the template and the argument list; the two must stay aligned because the %s markers are
     * positional.
     */
    public static String getHomePhotoAndVideoList(String studentId, String albumId, String searchType, String firstDate, String onePageNum) {
        final String url = "/api/Album/GetHomePhotoAndVideoList?studentId=%s&albumId=%s&searchType=%s&firstDate=%s&onePageNum=%s";
        return String.format(getApiUrl() + url, Uri.encode(studentId), Uri.encode(albumId), Uri.encode(searchType), Uri.encode(firstDate), Uri.encode(onePageNum));
    }
    /**
     * Four placeholders are filled in order from userId, albumId, firstDate and the int page size;
     * these HomeAlbum endpoints take no studentId.
     */
    public static String getHomePhotoByAlbum(String userId, String albumId, String firstDate, int onePageNum) {
        final String url = "/api/HomeAlbum/GetHomePhotoByAlbum?userId=%s&albumId=%s&firstDate=%s&onePageNum=%s";
        return String.format(getApiUrl() + url, Uri.encode(userId), Uri.encode(albumId), Uri.encode(firstDate), onePageNum);
    }
    public static String getHomeVideoByAlbum(String userId, String albumId, String firstDate, int onePageNum) {
        final String url = "/api/HomeAlbum/GetHomeVideoByAlbum?userId=%s&albumId=%s&firstDate=%s&onePageNum=%s";
        return String.format(getApiUrl() + url, Uri.encode(userId), Uri.encode(albumId), Uri.encode(firstDate), onePageNum);
    }

    public static String getFavoritePhotoList(String userId, String studentId, String firstDate, int onePageNum) {
        final String url = "/api/HomeAlbum/GetFavoritePhotoList?userId=%s&studentId=%s&firstDate=%s&onePageNum=%s";
        return String.format(getApiUrl() + url, Uri.encode(userId), Uri.encode(studentId), Uri.encode(firstDate), onePageNum);
    }

    public static String getFavoriteVideoList(String userId, String studentId, String firstDate, int onePageNum) {
        final String url = "/api/HomeAlbum/GetFavoriteVideoList?userId=%s&studentId=%s&firstDate=%s&onePageNum=%s";
        return String.format(getApiUrl() + url, Uri.encode(userId), Uri.encode(studentId), Uri.encode(firstDate), onePageNum);
    }

    public static String getHomeAlbumList(String studentId, String userId) {
        final String url = "/api/Album/GetHomeAlbumList?studentId=%s&userId=%s";
        return String.format(getApiUrl() + url, Uri.encode(studentId), Uri.encode(userId));
    }
    public static String getHomeAlbumListForSelect(String studentId, String userId) {
        final String url = "/api/Album/GetHomeAlbumListForSelect?&studentId=%s&userId=%s";
        return String.format(getApiUrl() + url, Uri.encode(studentId), Uri.encode(userId));
    }

    public static String addHomeMood() {
        final String url = "/api/Album/AddHomeMood";
        return getApiUrl() + url;
    }

    public static String addHomeAlbum() {
        final String url = "/api/Album/AddHomeAlbum";
        return getApiUrl() + url;
    }

    public static String updateHomeAlbum() {
        final String url = "/api/Album/UpdateHomeAlbum";
        return getApiUrl() + url;
    }
    /**
     * The only favourite list here that takes searchType and a String page size, and it sends no
     * userId.
     */
    public static String getFavoritePhotoAndVideoList(String studentId, String searchType, String firstDate, String onePageNum) {
        final String url = "/api/Album/GetFavoritePhotoAndVideoList?studentId=%s&searchType=%s&firstDate=%s&onePageNum=%s";
        return String.format(getApiUrl() + url, Uri.encode(studentId), Uri.encode(searchType), Uri.encode(firstDate), Uri.encode(onePageNum));
    }

    /**
     * The album to delete travels in the query string, unlike delPhotoAndVideo, whose endpoint
     * carries no parameters.
     */
    public static String delHomeAlbum(String albumId,String userId) {
        final String url = "/api/Album/DelHomeAlbum?albumId=%s&userId=%s";
        return String.format(getApiUrl() + url,Uri.encode(albumId),Uri.encode(userId));
    }

    public static String delPhotoAndVideo() {
        final String url = "/api/Album/DelPhotoAndVideo";
        return getApiUrl() + url;
    }

    /**
     * thumbnailPath is escaped too, so slashes and other reserved characters in the path become
     * escapes such as %2F inside the query value.
     */
    public static String updateCoverImg(String thumbnailPath, String albumId) {
        final String url ="/api/Album/UpdateCoverImg?thumbnailPath=%s&albumId=%s";
        return String.format(getApiUrl() + url,Uri.encode(thumbnailPath),Uri.encode(albumId));
    }
    public static String cancelFavorite() {
        final String url = "/api/ClassRecord/CancelFavorite";
        return getApiUrl() + url;
    }
    public static String TransferPhotoAndVideo(String albumId) {
        final String url = "/api/Album/TransferPhotoAndVideo?albumId=%s";
        return String.format(getApiUrl() + url,Uri.encode(albumId));
    }

}
