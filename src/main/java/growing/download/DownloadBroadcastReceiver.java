/*
 * Keeps a download-count badge current: on each broadcast it counts the download list, writes the
 * number on the badge and hides the layout while the count is zero.
 */
package growing.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import growing.common.BadgeView;

public class DownloadBroadcastReceiver extends BroadcastReceiver {

    BadgeView bv;
    LinearLayout ll;

    public DownloadBroadcastReceiver(BadgeView badgeView, LinearLayout linearLayout) {
        bv = badgeView;
        ll = linearLayout;

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (bv != null && ll != null) {
            // Counts through a new DownloadManager built from the receiving context, not the one
            // DownloadService hands out.
            DownloadManager downloadManager = new DownloadManager(context);
            int num = downloadManager.getDownloadInfoListCount();

            bv.setText(num + "");
            if (num == 0) {
                ll.setVisibility(View.GONE);
            } else {
                ll.setVisibility(View.VISIBLE);
            }
        }
    }
}
