/*
 * Builds request URLs for the Launch endpoints and one Set endpoint. Each method joins the base
 * URL, read from the global singleton on every call, with a fixed path. Where the endpoint takes
 * arguments, it puts them into the query template in order after escaping them with Uri.encode.
 */
package growing.common.method;

import android.net.Uri;

import growing.common.GlobalVariable;

public class LaunchMethod {
    private static String getApiUrl() {
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }

    public static String getLaunchImage(String iAPPId) {
        final String url = "/api/Launch/GetLaunchImage?iAPPId=%s";
        return String.format(getApiUrl() + url, Uri.encode(iAPPId));
    }

    /**
     * Like the other no-argument methods here, it returns the bare endpoint path.
     */
    public static String validLogin() {
        final String url = "/api/Launch/ValidLogin";
        return getApiUrl() + url;
    }

    /**
     * The phone number is escaped, so a leading '+' is sent as %2B and not as a literal plus that
     * query decoding could turn into a space.
     */
    public static String sendPhoneCode(String phone) {
        final String url = "/api/Launch/SendPhoneCode?phone=%s";
        return String.format(getApiUrl() + url, Uri.encode(phone));
    }

    public static String isExistPhone(String phone) {
        final String url = "/api/Launch/IsExistPhone?phone=%s";
        return String.format(getApiUrl() + url, Uri.encode(phone));
    }

    public static String sendVoicePhoneCode(String phone) {
        final String url = "/api/Launch/SendVoicePhoneCode?codeId=%s";
       return String.format(getApiUrl()+url, Uri.encode(phone));
    }

    public static String bindUserPhone() {
        final String url = "/api/Launch/BindUserPhone";
        return getApiUrl() + url;
    }
    public static String validCode(String codeId, String code) {
        final String url = "/api/Launch/ValidCode?codeId=%s&code=%s";
        return String.format(getApiUrl() + url, Uri.encode(codeId), Uri.encode(code));
    }

    public static String updatePasswordDirectly(String phone) {
        final String url = "/api/Launch/UpdatePasswordDirectly?phone=%s";
        return String.format(getApiUrl() + url, Uri.encode(phone));
    }

    public static String bindDevice() {
        final String url = "/api/Launch/BindDevice";
        return getApiUrl() + url;
    }

    /**
     * fullPhoto goes into the query string after escaping, so a full path or URL value has its
     * slashes and colons percent-encoded.
     */
    public static String updateUserPhoto(String userId, String fullPhoto) {
        final String url = "/api/Set/UpdateUserPhoto?userId=%s&fullPhoto=%s";
        return String.format(getApiUrl() + url, Uri.encode(userId), Uri.encode(fullPhoto));
    }

    public static String combineUser(String phone, String userId) {
        final String url = "/api/Launch/CombineUser?phone=%s&userId=%s";
        return String.format(getApiUrl() + url, Uri.encode(phone), Uri.encode(userId));
    }

    public static String isWeakPwd(String phone) {
        final String url = "/api/Launch/IsWeakPwd?userId=%s";
        return String.format(getApiUrl() + url, Uri.encode(phone));
    }

    public static String updatePassword() {
        final String url = "/api/Launch/UpdatePassword";
        return getApiUrl() + url;
    }
    /**
     * Despite the post prefix, the method only returns a URL with the escaped studentId in its
     * query.
     */
    public static String postIsUpdateStudentPhoto(String studentId) {
        final String url = "/api/Launch/IsUpdateStudentPhoto?studentId=%s";
        return String.format(getApiUrl() + url, Uri.encode(studentId));
    }



}
