package growing.common;

import android.content.Context;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Signs API URLs. Set up once by BaseApplication with the URL of the server-time API (the absolute
 * API URL the start asks first), the app id and the secret key. The start stores the offset
 * between the server clock and this device (file "share_data_sign_info", key saveTimeOffTicks);
 * signed URLs carry the server-corrected time.
 * <p>
 * splicingApiSignUrl appends appId, timestamp, nonce and sign, where
 * sign = MD5(appId + timestamp + nonce + query of the URL + secretKey), upper-case hex.
 */
public class ApiHttpSign {

    public static final String shareDataSignInfo = "share_data_sign_info";
    public static final String saveTimeOffTicks = "saveTimeOffTicks";

    private static Context mContext;
    private static String absoluteApiUrl;
    private static String appId;
    private static String secretKey;

    public ApiHttpSign(Context context, String absoluteApiUrl, String appId, String secretKey) {
        ApiHttpSign.mContext = context.getApplicationContext();
        ApiHttpSign.absoluteApiUrl = absoluteApiUrl;
        ApiHttpSign.appId = appId;
        ApiHttpSign.secretKey = secretKey;
    }

    /**
     * The server-time URL given at start-up
     */
    public static String getAbsoluteApiUrl() {
        return absoluteApiUrl;
    }

    /**
     * Device time corrected by the stored server offset, in milliseconds
     */
    public static long getServerTimeMillis() {
        long offset = 0;
        if (mContext != null) {
            try {
                offset = Long.parseLong(String.valueOf(ApiHttpSPUtils.get(mContext, shareDataSignInfo, saveTimeOffTicks, "0")));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return System.currentTimeMillis() + offset;
    }

    /**
     * Appends the signature parameters to an API URL
     */
    public static String splicingApiSignUrl(String apiUrl) {
        String timestamp = String.valueOf(getServerTimeMillis());
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String query = Uri.parse(apiUrl).getEncodedQuery();
        String sign = MD5(appId + timestamp + nonce + (query == null ? "" : query) + secretKey);
        return apiUrl + (apiUrl.contains("?") ? "&" : "?")
                + "appId=" + Uri.encode(appId)
                + "&timestamp=" + timestamp
                + "&nonce=" + nonce
                + "&sign=" + sign;
    }

    /**
     * MD5 of the UTF-8 bytes, upper-case hex
     */
    public static String MD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
