/*
 * Posts a tap-to-open notification that starts MainActivity with a boolean "clean" extra. The
 * notification is rebuilt on every call but posted at most once per 30 minutes, tracked in
 * lastNotifyTime.
 */
package com.example.floatwindow;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.baoruan.weibo2.R;

public class MemoryCleanNotifier {
	Notification notification;
	Context context;
	
	/**
	 * Starts at 0, so the first call always posts.
	 */
	long lastNotifyTime;

	NotificationManager notificationManager;

	public MemoryCleanNotifier(Context context) {
		this.context = context;
	}
	boolean enabled = true;

	public void notifyMemoryClean() {
		final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_memory_clean);
		
		Intent notificationIntent = new Intent(context, MainActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		notificationIntent.putExtra("clean", true);

		// FLAG_UPDATE_CURRENT refreshes the extras of an existing pending intent with the same
		// request code 0 instead of creating a second one.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification.Builder(context, FloatService.CHANNEL_ID).setSmallIcon(R.drawable.ic_launcher)
				.setTicker("手机有点卡啦，点此急救一下吧！").setWhen(System.currentTimeMillis())
				.setContentTitle("手机有点卡啦，点此急救一下吧！").setContentText("点此快速清理内存！更流畅，更省电！")
				.setContentIntent(pendingIntent).build();
		// Plain assignment replaces any flags the builder set with auto-cancel alone, so a tap
		// dismisses the notification.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// 通过通知管理器来发起通知
		System.out.println("current time --->" + (System.currentTimeMillis() - lastNotifyTime));
		// 30 * 60 * 1000 = 1,800,000 ms. The fixed id means each post replaces the previous
		// notification instead of adding another.
		if (System.currentTimeMillis() - lastNotifyTime >= 30 * 60 * 1000) {
			this.notificationManager.notify(1798543, this.notification);
			lastNotifyTime = System.currentTimeMillis();
		}
	}

}
