/*
 * Posts a simple title-and-text notification under a fixed id. The constructor registers the
 * "channel_push" channel on API 26 and later, which must happen before initNotification builds a
 * notification for that channel. Older releases use the channel-less builder instead.
 */
package growing.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.norrovio.R;

public class NotificationHelper {
    private int idTag;
    private Context mContext;
    private final NotificationManager mManager;

    public NotificationHelper(Context context, int IDTag) {
        this.mContext = context;
        this.idTag = IDTag;
        this.mManager = (NotificationManager) this.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels are required from API 26.
        if (Build.VERSION.SDK_INT >= 26) {
            // The channel id here must match the one passed to the builder, or notifications
            // posted on API 26+ are not shown.
            this.mManager.createNotificationChannel(new NotificationChannel("channel_push", "推送消息", NotificationManager.IMPORTANCE_HIGH));
        }
    }

    public void initNotification(String str, String message) {
        // On API 16 or lower nothing is posted and the call silently does nothing.
        if (Build.VERSION.SDK_INT > 16) {
            if (Build.VERSION.SDK_INT >= 26) {
                Notification.Builder builder = new Notification.Builder(this.mContext, "channel_push");
                builder.setSmallIcon(R.drawable.logo);
                // Null title or text is replaced by an empty string.
                builder.setContentTitle(str == null ? "" : str);
                builder.setContentText(message == null ? "" : message);
                // Reusing idTag makes each later call replace this notification rather than add
                // another.
                this.mManager.notify(this.idTag, builder.build());
                return;
            }
            Notification.Builder builder2 = new Notification.Builder(this.mContext);
            builder2.setSmallIcon(R.drawable.logo);
            builder2.setContentTitle(str == null ? "" : str);
            builder2.setContentText(message == null ? "" : message);
            this.mManager.notify(this.idTag, builder2.build());
        }
    }
}
