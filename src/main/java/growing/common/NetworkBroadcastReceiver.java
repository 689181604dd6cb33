package growing.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Keeps BaseApplication.S_IsWifiConnection and S_IsMobileConnection in step with the current
 * network; BaseApplication registers it for CONNECTIVITY_ACTION (which also fires once on
 * registering, so the flags are right from the start).
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        BaseApplication.S_IsWifiConnection = connected && info.getType() == ConnectivityManager.TYPE_WIFI;
        BaseApplication.S_IsMobileConnection = connected && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
