/*
 * Builds URLs for the settings endpoints and for the push and payment-list endpoints from the base
 * URL, which is read from the global singleton on each call. String arguments are escaped with
 * Uri.encode and ints are written as digits.
 */
package growing.common.method;

import android.net.Uri;

import growing.common.GlobalVariable;

public class SettingMethod {
    private static String getApiUrl() {
        return GlobalVariable.getGlobalVariable().getApiUrl();
    }
    public static String addSuggest() {
        final String url = "/api/Set/AddSuggest";
        return getApiUrl() + url;
    }

    public static String updatePassword() {
        final String url = "/api/Set/UpdatePassword";
        return getApiUrl() + url;
    }

    /**
     * startNum and endNum are ints placed as decimal text after the escaped userId.
     */
    public static String getSuggestList(String userId, int startNum, int endNum) {
        final String url = "/api/Set/GetSuggestList?userId=%s&startNum=%s&endNum=%s";
        return String.format(getApiUrl()+url,Uri.encode(userId),startNum,endNum);
    }
    public static String unRegistPush(String tokenId) {
        final String url = "/api/Push/UnRegistPush?tokenId=%s";
        return String.format(getApiUrl() + url, Uri.encode(tokenId));
    }
    public static String getPayList(String studentId){
        final String url = "/api/PayService/GetPayList?studentId=%s";
        return String.format(getApiUrl() + url, Uri.encode(studentId));
    }
}
