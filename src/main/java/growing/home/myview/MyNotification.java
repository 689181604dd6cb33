/*
 * Posts system notifications through the NotificationManager fetched once in the constructor.
 * acceptNotification shows a plain text notice whose tap reopens MainActivity as a launcher.
 * setButtonBroadCast turns a push model into a notification whose tap sends a broadcast carrying
 * the push's key, type, tag and sender name. Both kinds cancel themselves on tap and use the
 * default sound, vibration and lights.
 */
package growing.home.myview;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.norrovio.MainActivity;
import com.norrovio.R;

import growing.common.DateUtil;
import growing.home.model.MyPushModel;

import java.util.Date;

public class MyNotification {
	Context mContext;
	NotificationManager nm;
	/**
	 * This is the action of the broadcast sent on a tap, so a receiver must filter on this exact
	 * string to get the extras.
	 */
	final String STATUS_BAR_COVER_CLICK_ACTION = "notification";
	int messageNum = 0;

	public MyNotification(Context context) {
		this.mContext = context;
		nm = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void acceptNotification(int iNotifyId, String sendText) {

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(mContext, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Request code 0 with no flags and an identical intent each time, so every call gets the
		// same PendingIntent back.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				intent, 0);
		Notification notification = new NotificationCompat.Builder(mContext)
				.setSmallIcon(R.drawable.notifycation_small_icon)
				.setTicker(sendText).setContentTitle("通知").setContentText(sendText)
				.setContentIntent(contentIntent).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL)
				.setWhen(System.currentTimeMillis()).build();
		nm.notify(iNotifyId, notification);
	}

	public void setButtonBroadCast(MyPushModel item) {

		Intent buttonIntent = new Intent(STATUS_BAR_COVER_CLICK_ACTION);
		buttonIntent.putExtra("notifi_keyid", item.keyId);
		buttonIntent.putExtra("notifi_dynamictype", item.dynamicType);
		buttonIntent.putExtra("notifi_tag", item.Tag);
		buttonIntent.putExtra("notifi_send_name", item.showName);

		Bitmap iicon = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.logo);
		// The push type's ordinal is both the request code and the notification id. A new push of
		// the same type therefore replaces the visible notification and, through
		// FLAG_UPDATE_CURRENT, the extras of the earlier PendingIntent, while pushes of different
		// types stack.
		int notifyId = item.dynamicType.ordinal();
		// 这里加入广播
		PendingIntent pendButtonIntent = PendingIntent.getBroadcast(mContext, notifyId,
				buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		long addDate = System.currentTimeMillis();
		if (item.addDate != null) {
			// The T separator in the stored timestamp is turned into a space so the text matches
			// the parse pattern. Without addDate, the notification time stays at the current
			// moment.
			Date d = DateUtil.stringtoDate(String.valueOf(item.addDate).replace("T", " "),"yyyy-MM-dd HH:mm:ss");
			addDate = d.getTime();
		}
		Notification notification = new NotificationCompat.Builder(mContext)
				.setLargeIcon(iicon)
				.setSmallIcon(R.drawable.notifycation_small_icon)
				.setTicker(item.showContent).setContentTitle(item.showName)
				.setContentText(item.showContent)
				.setContentIntent(pendButtonIntent).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL)
				.setWhen(addDate).build();
		nm.notify(notifyId, notification);
	}
}
