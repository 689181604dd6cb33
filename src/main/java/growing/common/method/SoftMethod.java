/*
 * Builds the URLs for the server-time and app-info endpoints from a base read once from a string
 * resource, not from the global singleton the other builders use.
 */
package growing.common.method;

import android.net.Uri;

import com.norrovio.R;

import growing.common.BaseApplication;

public class SoftMethod {
    /**
     * Set when the class loads, so BaseApplication.getContext() must already return a context
     * before first use, and the value is fixed from then on; the paths below have no leading slash
     * and are appended directly to it.
     */
    private static String softUrl = BaseApplication.getContext().getString(R.string.api_absolute_url);

    public static String GetServerTimeUrl(String iAppId) {
        final String url = "api/Time/GetServerTime?appId=%s";
        return String.format(softUrl + url, Uri.encode(iAppId));
    }

    public static String getSoftInfo(String iAppId,int versionNumber,String userId,String userType){
        final String url = "api/Soft/GetSoftInfoById?appId=%s&versionNum=%s&userId=%s&userType=%s";
        return String.format(softUrl + url, Uri.encode(iAppId),versionNumber,Uri.encode(userId),Uri.encode(userType));
    }

    public static String getNewSoftInfo(String iAppId) {
        final String url = "api/Soft/GetNewSoftInfo?appId=%s";
        return String.format(softUrl + url, Uri.encode(iAppId));
    }
}
