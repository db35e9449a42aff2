package com.example.floatwindow.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.baoruan.weibo2.R;
import com.example.floatwindow.FloatService;
import com.example.floatwindow.classifier.AppLauncher;
import com.example.floatwindow.store.context.QualityGoodsCentre;

import java.io.File;
import java.util.HashMap;

public class DownloadNotifier {
	private Context context;
	private NotificationManager notificationManager;
	private HashMap<Integer, String> filePaths = new HashMap<Integer, String>();
	private HashMap<Integer, Notification> notifications = new HashMap<Integer, Notification>();
	private HashMap<Integer, String> titles = new HashMap<Integer, String>();

	private Notification notification;

	private static String deleteActionName = "button_delete_download_thread";

	public DownloadNotifier(Context paramContext) 
	{
		this.context = paramContext;
		this.notificationManager = ((NotificationManager) paramContext.getSystemService("notification"));
	}

	private String ellipsize(String paramString, int paramInt) 
	{
		if ((paramString != null) && (paramString.length() > paramInt)) {
			paramString = paramString.substring(0, paramInt) + "...";
		}
		return paramString;
	}

	public void a(int paramInt, long paramLong1, long paramLong2) {
		int i = (int) (paramLong1 * 100L / paramLong2);
		String str1 = this.titles.get(Integer.valueOf(paramInt));

		this.notification.contentView = new RemoteViews(this.context.getPackageName(), R.layout.notification_download_progress);
		this.notification.contentView.setProgressBar(R.id.notification_download_progressbar, 100, i, false);
		String str2 = ellipsize(str1, 15);
		this.notification.contentView.setTextViewText(R.id.notification_download_text, str2 + ":" + i + "%");
		
		this.notificationManager.notify(paramInt, this.notification);
	}

	public void a(int notificationId, String filepath) 
	{
		AppLauncher.installApk(this.context, new File(filepath));
		notificationManager.cancel(notificationId);
		this.notifications.remove(Integer.valueOf(notificationId));
	}

	public void b(int paramInt, String paramString) {
		RemoteViews localRemoteViews = new RemoteViews(this.context.getPackageName(), R.layout.notification_download_progress);
		localRemoteViews.setTextViewText(R.id.notification_download_text,context.getString(R.string.download_exception));
		if (this.notification != null) 
		{
			this.notification.contentView = localRemoteViews;

			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notificationManager.cancel(paramInt);
			notificationManager.notify(paramInt, this.notification);
		}
	}

	boolean a(int paramInt, String paramString1, String paramString2) {
		boolean f = false;
		if (!this.notifications.containsKey(Integer.valueOf(paramInt))) 
		{
			f = true;
			this.notification = new Notification.Builder(this.context, FloatService.CHANNEL_ID).setSmallIcon(R.drawable.notification_icon)
					.setTicker(this.context.getString(R.string.download_start)).setWhen(System.currentTimeMillis()).build();
			this.notification.contentView = new RemoteViews(this.context.getPackageName(), R.layout.notification_download_progress);
			this.notification.contentView.setProgressBar(R.id.notification_download_progressbar, 100, 0, false);
			this.notification.contentView.setTextViewText(R.id.notification_download_text, String.format("%s:%d%%", new Object[] { paramString1, Integer.valueOf(0) }));

			Intent intent = new Intent(context,QualityGoodsCentre.class);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 1001, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			notification.contentIntent = contentIntent;
			
			this.notificationManager.notify(paramInt, this.notification);
			this.filePaths.put(Integer.valueOf(paramInt), paramString2);
			this.notifications.put(Integer.valueOf(paramInt), this.notification);
			this.titles.put(Integer.valueOf(paramInt), paramString1);
		}
		return f;
	}
}
