/*
 * Signs upload URLs from two static values that the constructor stores and every later
 * splicingSignUrl call reads, so signing starts only after one HttpSign has been built. Each call
 * adds a fresh millisecond timestamp and a 32-character nonce, then hashes them with the app id,
 * the URL's current query and the secret key. md5 turns that string into 32 uppercase hex
 * characters.
 */
package com.ejiang.common;

import android.content.Context;
import android.net.Uri;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * 上传库请求的签名设置。应用启动时以 服务器时间接口、AppId 和密钥 创建一次（库只用 AppId 和密钥）；
 * 之后库内的请求（分片上传）由 splicingSignUrl 附加 appId、timestamp、nonce 和 sign，
 * sign = MD5(appId + timestamp + nonce + URL 的查询串 + 密钥)，大写十六进制。未创建时不签名。
 */
public class HttpSign {

    /**
     * Static, so one construction sets signing for the whole process, and a later construction
     * replaces the values.
     */
    private static String appId;
    private static String secretKey;

    public HttpSign(Context context, String timeApiUrl, String appId, String secretKey) {
        HttpSign.appId = appId;
        HttpSign.secretKey = secretKey;
    }

    /**
     * 给 URL 附加签名参数
     */
    public static String splicingSignUrl(String url) {
        if (appId == null || secretKey == null) {
            return url;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        String nonce = UUID.randomUUID().toString().replace("-", "");
        // Only the query present before the new parameters is signed; a URL with no '?' adds an
        // empty string, so the hash then covers only appId, timestamp, nonce and key.
        String query = Uri.parse(url).getEncodedQuery();
        String sign = md5(appId + timestamp + nonce + (query == null ? "" : query) + secretKey);
        // The separator is '&' when the URL already has a query; appId is URI-encoded here but
        // goes into the hash unencoded.
        return url + (url.contains("?") ? "&" : "?") + "appId=" + Uri.encode(appId) + "&timestamp=" + timestamp
                + "&nonce=" + nonce + "&sign=" + sign;
    }

    private static String md5(String str) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking gives 0 to 255, so byte -1 prints as FF, and %02X pads small values,
                // e.g. 10 prints as 0A.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Checked failures such as a missing MD5 or UTF-8 provider become unchecked, so
            // callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
