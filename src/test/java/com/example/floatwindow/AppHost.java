package com.example.floatwindow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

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
	 * The device starts with no network; see {@link #network(int)}. The app's process starts with
	 * its content provider created, as Android creates the manifest's providers.
	 */
	public AppHost() {
		network(-1);
		app.getContentResolver().acquireContentProviderClient("com.example.appdata.provider").close();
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

	/**
	 * Starts the app from its launcher activity. The activity finishes in onCreate, so it is created
	 * and then destroyed; the service it starts and binds is created, started and bound in between.
	 */
	public AppHost launch() {
		return launch(new Intent(Intent.ACTION_MAIN));
	}

	public AppHost launch(Intent intent) {
		service = Robolectric.buildService(FloatService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatService.class),
				service.get().onBind(null));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).create();
		activity = controller.get();
		service.withIntent(shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		idle();
		controller.destroy();
		return this;
	}

	public FloatWindowManager manager() {
		return service.get().getFloatWindow();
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

	/** Lets the given time pass on the main thread. */
	public void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The windows the app has added, in order. */
	public List<View> windows() {
		ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		return windowManager.getViews();
	}
}
