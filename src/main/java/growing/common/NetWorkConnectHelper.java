package growing.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import growing.more.SettingActivity;

/**
 * Checks the network before an upload, as the yearbook screens do: no network gives a hint;
 * with "Wi-Fi only" on and only mobile data, a dialog offers the settings; on mobile data the
 * user confirms first; on Wi-Fi the upload goes ahead.
 */
public class NetWorkConnectHelper {

    public static void judgmentOrSetNetwork(final Activity activity, final INetWorkConnectListener listener) {
        if (!BaseApplication.S_IsWifiConnection && !BaseApplication.S_IsMobileConnection) {
            BaseApplication.showStringMsgToast("请检查当前网络是否连接");
        } else if (BaseApplication.S_IsJustWifi && !BaseApplication.S_IsWifiConnection) {
            new AlertDialog.Builder(activity)
                    .setMessage("当前网络处于非WIFI环境，如继续上传请前往设置界面将“仅在WIFI下上传”关闭")
                    .setPositiveButton("取消", null)
                    .setNegativeButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.startActivity(new Intent(activity, SettingActivity.class));
                        }
                    })
                    .show();
        } else if (!BaseApplication.S_IsWifiConnection) {
            new AlertDialog.Builder(activity)
                    .setMessage("您正在使用非WIFI网络上传,会产生手机流量，是否继续上传？")
                    .setPositiveButton("取消", null)
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.netWorkConnect();
                        }
                    })
                    .show();
        } else {
            listener.netWorkConnect();
        }
    }
}
