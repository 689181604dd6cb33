/*
 * Decides whether uploading may go ahead now, from the active network reported by the system
 * connectivity service, and tells the callback which kind of wait applies.
 */
package com.ejiang.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 上传前的网络检查。
 */
public class NetworkConnection {

    /**
     * 检查当前网络能否上传。没有网络时回调 waitNetworkMobile，只允许 WiFi（参数或 UploadFileSetting.S_IsJustWifi）
     * 而当前不是 WiFi 时回调 waitNetworkWiFi，两种情况都返回 false，由上传线程稍后重试。
     *
     * @param isJustWifi 本次上传是否只用 WiFi
     */
    public static boolean waitNetwork(Context context, boolean isJustWifi, UploadFileModel model,
                                      HttpUploadCallBack callBack) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            if (callBack != null) {
                // The model is read only when a callback is given.
                callBack.waitNetworkMobile(model.getBatchdId(), model);
            }
            return false;
        }
        // Either flag being true requires WiFi, so passing false still refuses mobile data while
        // S_IsJustWifi is true.
        if ((isJustWifi || UploadFileSetting.S_IsJustWifi) && info.getType() != ConnectivityManager.TYPE_WIFI) {
            if (callBack != null) {
                callBack.waitNetworkWiFi(model.getBatchdId(), model);
            }
            return false;
        }
        return true;
    }
}
