/*
 * Foreground service that owns the FloatWindowManager. onCreate builds the manager, initializes
 * StatisticsHelper and AppInfoHelper, creates the notification channel, starts in the foreground,
 * and then makes four calls on d. onStartCommand passes each non-null intent to applyTheme, and
 * onDestroy releases the manager. MainActivity both starts and binds it.
 */
package com.example.floatwindow;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.a.b.d;
import com.baoruan.weibo2.R;
import com.example.floatwindow.receiver.StatisticsHelper;

public class FloatService extends Service {
    /**
     * The notification channel of the foreground notification and of the app's other notifications.
     */
    public static final String CHANNEL_ID = "float_service";
    private FloatWindowManager mFloatWindow;
    /**
     * Created once per service instance, so every bind receives the same binder.
     */
    private final IBinder mBinder = new LocalBinder(this);

    public FloatWindowManager getFloatWindow() {
	return mFloatWindow;
    }

    @Override
    public IBinder onBind(final Intent intent) {
	return mBinder;
    }

    @Override
    public void onCreate() {
	super.onCreate();
	System.out.println("oncreate ");
	mFloatWindow = new FloatWindowManager(this);
	StatisticsHelper.init(this);
	AppInfoHelper.init(this);
	NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	// Must be created before startForeground posts its notification on this channel; creating an
	// existing channel again only updates it.
	nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
		getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
	// The drawable id also serves as the notification id, which must be nonzero.
	startForeground(R.drawable.ic_launcher, new Notification.Builder(this, CHANNEL_ID)
		.setSmallIcon(R.drawable.ic_launcher).build());

	String channel = getResources().getString(R.string.channel_id);
	d.a("YOUR_APP_KEY");
	d.a(this, channel, true);
	d.b(30);
	d.a(1);
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	mFloatWindow.release();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
	// The system can deliver a null intent when it restarts the service; in that case nothing is
	// reinitialized or applied.
	if (intent != null) {
	    if (null == StatisticsHelper.getChannelId()) {
		StatisticsHelper.init(this);
		AppInfoHelper.init(this);
	    }
	    flags |= START_STICKY;
	    System.out.println("change theme ?");
	    mFloatWindow.applyTheme(intent);
	}
	return super.onStartCommand(intent, flags, startId);
    }
}
