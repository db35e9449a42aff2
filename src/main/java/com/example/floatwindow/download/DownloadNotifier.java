/*
 * Shows and updates the status-bar notifications for downloads, keyed by an integer notification
 * id. notifyStart must run first for an id: it builds the Notification, posts it, and records its
 * title, path and object in the maps. notifyProgress and notifyError then rebuild the view of the
 * single notification field, which holds whatever notifyStart created most recently.
 * installAndCancel ends the entry.
 */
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
	/**
	 * These maps are filled by notifyStart; installAndCancel clears only notifications, and titles
	 * supplies the label for the progress text.
	 */
	private HashMap<Integer, String> filePaths = new HashMap<Integer, String>();
	private HashMap<Integer, Notification> notifications = new HashMap<Integer, Notification>();
	private HashMap<Integer, String> titles = new HashMap<Integer, String>();

	/**
	 * Most recently started notification, shared by all later updates whatever id they name; null
	 * until notifyStart first creates one.
	 */
	private Notification notification;

	private static String deleteActionName = "button_delete_download_thread";

	public DownloadNotifier(Context context) 
	{
		this.context = context;
		this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Example: a 17-character title with maxLength 15 becomes its first 15 characters plus "...";
	 * null or short text is returned unchanged.
	 */
	private String ellipsize(String text, int maxLength) 
	{
		if ((text != null) && (text.length() > maxLength)) {
			text = text.substring(0, maxLength) + "...";
		}
		return text;
	}

	public void notifyProgress(int notificationId, long currentLength, long totalLength) {
		// totalLength must be positive; 512 of 2048 bytes gives 51200 / 2048 = 25 percent.
		int percent = (int) (currentLength * 100L / totalLength);
		String title = this.titles.get(notificationId);

		// A fresh RemoteViews is built on every call instead of changing the old one, and the
		// notification is reposted under the same id to replace it.
		this.notification.contentView = new RemoteViews(this.context.getPackageName(), R.layout.notification_download_progress);
		this.notification.contentView.setProgressBar(R.id.notification_download_progressbar, 100, percent, false);
		String shortTitle = ellipsize(title, 15);
		this.notification.contentView.setTextViewText(R.id.notification_download_text, shortTitle + ":" + percent + "%");
		
		this.notificationManager.notify(notificationId, this.notification);
	}

	public void installAndCancel(int notificationId, String filepath) 
	{
		AppLauncher.installApk(this.context, new File(filepath));
		notificationManager.cancel(notificationId);
		// Removing the id lets a later notifyStart for it create a new notification; filePaths and
		// titles keep their entries.
		this.notifications.remove(notificationId);
	}

	public void notifyError(int notificationId, String message) {
		RemoteViews errorView = new RemoteViews(this.context.getPackageName(), R.layout.notification_download_progress);
		// The message argument is not shown; the text is always the fixed download_exception
		// string.
		errorView.setTextViewText(R.id.notification_download_text,context.getString(R.string.download_exception));
		if (this.notification != null) 
		{
			this.notification.contentView = errorView;

			// Auto-cancel makes a tap dismiss the error notification; cancelling before notify
			// reposts it under the same id.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notificationManager.cancel(notificationId);
			notificationManager.notify(notificationId, this.notification);
		}
	}

	boolean notifyStart(int notificationId, String title, String filePath) {
		boolean created = false;
		// A repeat call for an id already in notifications does nothing and returns false.
		if (!this.notifications.containsKey(notificationId)) 
		{
			created = true;
			this.notification = new Notification.Builder(this.context, FloatService.CHANNEL_ID).setSmallIcon(R.drawable.notification_icon)
					.setTicker(this.context.getString(R.string.download_start)).setWhen(System.currentTimeMillis()).build();
			this.notification.contentView = new RemoteViews(this.context.getPackageName(), R.layout.notification_download_progress);
			this.notification.contentView.setProgressBar(R.id.notification_download_progressbar, 100, 0, false);
			this.notification.contentView.setTextViewText(R.id.notification_download_text, String.format("%s:%d%%", title, 0));

			Intent intent = new Intent(context,QualityGoodsCentre.class);
			// The fixed request code 1001 with FLAG_UPDATE_CURRENT means every download
			// notification shares one PendingIntent, which opens QualityGoodsCentre.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 1001, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			notification.contentIntent = contentIntent;
			
			this.notificationManager.notify(notificationId, this.notification);
			this.filePaths.put(notificationId, filePath);
			this.notifications.put(notificationId, this.notification);
			this.titles.put(notificationId, title);
		}
		return created;
	}
}
