package com.example.floatwindow;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;

import com.example.floatwindow.database.FloatProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import com.example.standin.StandInServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Android's part, and no more: launches MainActivity, creates FloatService as the system would for
 * the activity's startService/bindService, hands the service's binder to the activity's connection,
 * and drives the overlay's GL surface through its Renderer.
 */
public class AppHost {
	public final Application app = RuntimeEnvironment.getApplication();
	public MainActivity activity;
	public ServiceController<FloatService> service;

	/**
	 * The app's process starts with its content provider, as Android installs it. The device starts
	 * with no network; see {@link #network(int)}. The app's servers stay on this machine: a closed
	 * loopback port unless a run or {@link #server()} names one.
	 */
	public AppHost() {
		Robolectric.setupContentProvider(FloatProvider.class, "com.example.appdata.provider");
		network(-1);
		System.setProperty("floatwindow.server", System.getProperty("floatwindow.server", "http://127.0.0.1:9"));
	}

	/**
	 * Sets the active network as the device reports it: a ConnectivityManager type such as
	 * TYPE_WIFI or TYPE_MOBILE, or -1 for none. The system's connectivity broadcast is not sent.
	 */
	public AppHost network(int type) {
		NetworkInfo info = null;
		if (type >= 0) {
			info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
					NetworkInfo.State.CONNECTED);
			ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(info);
		return this;
	}

	/** The system's connectivity broadcast for the given network, as in {@link #network(int)}. */
	public AppHost connect(int type) {
		network(type);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		return this;
	}

	/** Starts the stand-in server on a free loopback port and points the app's URLs at it. */
	public static StandInServer server() throws IOException {
		StandInServer server = new StandInServer(0, Paths.get("stubs/data"));
		System.setProperty("floatwindow.server", server.url());
		return server;
	}

	/** Installs an app with one launcher activity, <package>.Main. */
	public AppHost install(String packageName) {
		return install(new ComponentName(packageName, packageName + ".Main"), null);
	}

	/** Installs an app whose launcher activity is the given one, with that label. */
	public AppHost install(ComponentName activity, String label) {
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity).nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
		return this;
	}

	/**
	 * Starts the app from its launcher activity. The activity finishes in onCreate, so it is created
	 * and then destroyed; the service it starts and binds is created, started and bound in between.
	 */
	public AppHost launch() {
		return launch(new Intent(Intent.ACTION_MAIN));
	}

	/** A later launch finds the service running: it is only started again. */
	public AppHost launch(Intent intent) {
		boolean running = service != null;
		if (!running) {
			service = Robolectric.buildService(FloatService.class);
			shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatService.class),
					service.get().onBind(null));
		}
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).create();
		activity = controller.get();
		service.withIntent(shadowOf(app).getNextStartedService());
		(running ? service : service.create()).startCommand(0, 1);
		idle();
		controller.destroy();
		return this;
	}

	public FloatWindowManager manager() {
		return service.get().getFloatWindow();
	}

	/** The device's free memory, as a share of the total that MemoryCleaner reads from /proc/meminfo. */
	public AppHost freeMemory(float share) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.availMem = (long) (MemoryCleaner.readTotalMemory() * share) * 1024 * 1024;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
		return this;
	}

	/** The overlay has been shown before, so its first show no longer opens the hint dock. */
	public AppHost shownBefore() {
		app.getSharedPreferences("firstRun", Context.MODE_PRIVATE).edit().putBoolean("firstShow", false).commit();
		return this;
	}

	/** The overlay's renderer, as GLSurfaceView hands it the surface's life cycle. */
	public GLSurfaceView.Renderer renderer() throws ReflectiveOperationException {
		Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
		field.setAccessible(true);
		return (GLSurfaceView.Renderer) field.get(manager().floatView);
	}

	/** The surface is created and sized, then one frame is drawn. */
	public AppHost surface(int width, int height) throws ReflectiveOperationException {
		renderer().onSurfaceCreated(null, null);
		renderer().onSurfaceChanged(null, width, height);
		return frame();
	}

	public AppHost frame() throws ReflectiveOperationException {
		renderer().onDrawFrame(null);
		return this;
	}

	/** Runs what is due on the main thread now. */
	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs what is due on every looper, the app's worker threads' too. */
	public void idleAll() {
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}
	}

	/** Lets the given time pass on the main thread. */
	public void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Lets the test's clock run on the main thread, 10 ms a step (with a frame once the overlay has
	 * a layer), until the condition holds, for at most ten seconds; the app's own threads answer
	 * meanwhile.
	 */
	public boolean until(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idleFor(10);
			if (service != null && manager().getGridView() != null) {
				frame();
			}
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(10);
		}
	}

	/** The windows the app has added, in order. */
	public List<View> windows() {
		ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		return windowManager.getViews();
	}
}
