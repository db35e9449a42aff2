package com.example.floatwindow.store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.Button;

import com.example.floatwindow.AppHost;
import com.example.floatwindow.download.DownloadIntents;
import com.example.floatwindow.download.DownloadService;
import com.example.floatwindow.store.adapter.AbstractSoftAdapter;
import com.example.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * The app started in a fresh process on a phone with Wi-Fi and a mounted card, its servers the
 * stand-in; the system's part for the store: delivering the app's service intents to
 * DownloadService.
 */
public class StoreHost {
	public final StandInServer server;
	public final AppHost host;
	public final File downloads;
	private ServiceController<DownloadService> service;

	public StoreHost() throws Exception {
		server = AppHost.server();
		downloads = mount();
		host = new AppHost().network(ConnectivityManager.TYPE_WIFI).launch();
	}

	/**
	 * The card is mounted and empty. It is the card StoragePaths named when the process started
	 * (under Robolectric each test has its own temporary card), with 1 GB free. The store's
	 * process-wide caches start empty, as in a new process.
	 */
	private static File mount() throws IOException {
		File root = new File(StoragePaths.softDownloadDir).getParentFile().getParentFile().getParentFile();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageDirectory(root.toPath());
		ShadowStatFs.registerStats(root, 262144, 262144, 262144);
		if (root.exists()) {
			try (Stream<java.nio.file.Path> files = Files.walk(root.toPath())) {
				files.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
			}
		}
		AppStore.clearAll();
		AbstractSoftAdapter.bitmapCache.clear();
		DownloadIntents.receiver = null;
		return new File(StoragePaths.softDownloadDir);
	}

	public <T extends Activity> T open(Class<T> activity, Intent intent) {
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/** The next intent the app started DownloadService with, or null. */
	public Intent started() {
		for (Intent intent; (intent = shadowOf(host.app).getNextStartedService()) != null;) {
			if (intent.getComponent().getClassName().equals(DownloadService.class.getName())) {
				return intent;
			}
		}
		return null;
	}

	/** The service the app started, given this start intent, as Android runs it. */
	public DownloadService deliver(Intent intent) {
		if (service == null) {
			service = Robolectric.buildService(DownloadService.class).create();
		}
		return service.withIntent(intent).startCommand(0, 1).get();
	}

	/** The service given the start intents the app sent so far (at least one). */
	public DownloadService deliver() {
		DownloadService running = deliver(started());
		for (Intent intent; (intent = started()) != null;) {
			deliver(intent);
		}
		return running;
	}

	/**
	 * Waits at most ten seconds, without running the main thread, until the app's threads have
	 * made the condition true.
	 */
	public static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean();) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(10);
		}
		return true;
	}

	/** The row button of a store item (tagged with its id) in the activity's screen. */
	public static Button button(Activity activity, int id) {
		View root = activity.getWindow().getDecorView();
		return (Button) root.findViewWithTag(String.valueOf(id));
	}

	public void stop() {
		server.stop();
	}

	/**
	 * A ResultReceiver's results run on its handler, as on Android (Robolectric's own shadow runs
	 * them on the sender's thread).
	 */
	@Implements(ResultReceiver.class)
	public static class HandlerResultReceiver {
		@RealObject
		private ResultReceiver real;

		@Implementation
		protected void send(int resultCode, Bundle resultData) {
			Handler handler = ReflectionHelpers.getField(real, "mHandler");
			Runnable result = () -> ReflectionHelpers.callInstanceMethod(real, "onReceiveResult",
					ClassParameter.from(int.class, resultCode), ClassParameter.from(Bundle.class, resultData));
			if (handler != null) {
				handler.post(result);
			} else {
				result.run();
			}
		}
	}
}
