/*
 * Builds request URLs for the blog endpoints. The list endpoints page by an index range, startNum
 * and endNum, written as decimal ints, rather than by the date cursor the album and home-page
 * builders use. String ids are escaped with Uri.encode. The base URL comes from the global
 * singleton each time a method is called.
 */
package growing.common.method;

import android.net.Uri;

import growing.common.GlobalVariable;

public class MindMethod {
    private static String getApiUrl() {
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }

    /**
     * startNum and endNum go through %s as ints, so e.g. 0 and 19 produce startNum=0&endNum=19
     * with nothing to escape.
     */
    public static String getClassBlogList(String classId, String userId, int startNum, int endNum) {
        final String url = "/api/Blog/GetClassBlogList?classId=%s&userId=%s&startNum=%s&endNum=%s";
        return String.format(getApiUrl() + url, Uri.encode(classId), Uri.encode(userId), startNum, endNum);
    }

    public static String getMyBlogList(String userId, String studentId, int startNum, int endNum) {
        final String url = "/api/Blog/GetMyBlogList?userId=%s&studentId=%s&startNum=%s&endNum=%s";
        return String.format(getApiUrl() + url, Uri.encode(userId), Uri.encode(studentId), startNum, endNum);
    }

    public static String getBlogDetail(String blogId, String userId) {
        final String url = "/api/Blog/GetBlogDetail?blogId=%s&userId=%s";
        return String.format(getApiUrl() + url, Uri.encode(blogId), Uri.encode(userId));
    }

    public static String delBlog(String blogId) {
        final String url = "/api/Blog/DelBlog?blogId=%s";
        return String.format(getApiUrl() + url, Uri.encode(blogId));
    }

    public static String updateBlog() {
        final String url = "/api/Blog/UpdateBlog";
        return getApiUrl() + url;
    }

    public static String updateBlogTemplate(String blogId, String templateId) {
        final String url = "/api/Blog/UpdateBlogTemplate?blogId=%s&templateId=%s";
        return String.format(getApiUrl() + url, Uri.encode(blogId), Uri.encode(templateId));
    }

    public static String getBlogForUpdate(String blogId) {
        final String url = "/api/Blog/GetBlogForUpdate?blogId=%s";
        return String.format(getApiUrl() + url, Uri.encode(blogId));
    }

    /**
     * The template list, update and add endpoints take no arguments and return the bare path.
     */
    public static String getBlogTemplateList() {
        final String url = "/api/Blog/GetBlogTemplateList";
        return getApiUrl() + url;
    }

    public static String addBlog() {
        final String url = "/api/Blog/AddBlog";
        return getApiUrl() + url;
    }
}
