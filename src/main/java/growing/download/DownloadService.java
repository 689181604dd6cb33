/*
 * Holds one lazily created DownloadManager in a static field, so the service and any other caller
 * of getDownloadManager share a single list of records. onCreate goes to the foreground first and
 * then makes sure the manager exists, and onDestroy saves every record's current state.
 */
package growing.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.lidroid.xutils.exception.DbException;

/**
 * Keeps the app's DownloadManager (one per process, getDownloadManager) alive while files download.
 * BaseApplication starts it; from Android 8 it runs as a foreground service with a quiet
 * notification. When it ends, the download list is saved.
 */
public class DownloadService extends Service {

    private static final String CHANNEL_ID = "growing_download";
    private static final int NOTIFICATION_ID = 1001;
    /**
     * Set on the first request and kept for the process; stopping the service does not clear it.
     */
    private static DownloadManager DOWNLOAD_MANAGER;

    public static DownloadManager getDownloadManager(Context appContext) {
        if (DOWNLOAD_MANAGER == null) {
            DOWNLOAD_MANAGER = new DownloadManager(appContext);
        }
        return DOWNLOAD_MANAGER;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Minimum importance keeps the required foreground notification out of the status bar.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_MIN));
            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.stat_sys_download)
                    .setContentTitle("下载服务")
                    .build();
            startForeground(NOTIFICATION_ID, notification);
        }
        getDownloadManager(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        if (DOWNLOAD_MANAGER != null) {
            try {
                DOWNLOAD_MANAGER.backupDownloadInfoList();
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }
}
