package com.example.floatwindow;

import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.vecmath.Matrix42;

import com.selnorex.engine.RenderContext;
import com.selnorex.engine.view.ClipState;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The overlay as a user meets it: frames of the real renderer as time passes, touches on its GL
 * surface at a node's place on screen, keys on that surface. Tests that use it instrument the
 * engine (see {@code @Config(instrumentedPackages)}), so its clock is the test's clock.
 */
class Overlay {
	final AppHost host;

	Overlay(AppHost host) {
		this.host = host;
	}

	/**
	 * The app started from its icon by a user who has seen the first run's hint, its overlay given
	 * a screen and the dial flown in.
	 */
	static Overlay open() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("firstRun", Context.MODE_PRIVATE).edit()
				.putBoolean("firstShow", false).commit();
		Overlay overlay = new Overlay(new AppHost().launch());
		overlay.host.surface(1080, 1920);
		overlay.run(1000);
		return overlay;
	}

	FloatLayer layer() {
		return host.manager().getGridView();
	}

	/** Lets the time pass in 20 ms frames; what the GL thread was given runs before each frame. */
	void run(int millis) throws Exception {
		for (int t = 0; t < millis; t += 20) {
			host.idleFor(20);
			CountDownLatch done = new CountDownLatch(1);
			host.manager().floatView.queueEvent(done::countDown);
			done.await(5, TimeUnit.SECONDS);
			host.frame();
		}
	}

	/** The screen pixel of the node's centre, from its world transform. */
	static float[] at(ClipState node) {
		Matrix42 m = node.getWorldTransform().getMatrix();
		float w = node.getWidth() / 2, h = node.getHeight() / 2;
		float x = m.getElement0() * w + m.getElement1() * h + m.getElement3();
		float y = m.getElement4() * w + m.getElement5() * h + m.getElement7();
		float perUnit = RenderContext.getScreenHeight() / ((FloatLayer) node.getScene()).getHeight();
		return new float[] { RenderContext.getScreenWidth() / 2f + x * perUnit,
				RenderContext.getScreenHeight() / 2f - y * perUnit };
	}

	void tap(ClipState node) throws Exception {
		press(node, 0);
	}

	/** A press on the node held for the given time, then released where it began. */
	void press(ClipState node, long holdMillis) throws Exception {
		float[] p = at(node);
		long down = SystemClock.uptimeMillis();
		touch(down, down, MotionEvent.ACTION_DOWN, p[0], p[1]);
		touch(down, down + holdMillis, MotionEvent.ACTION_MOVE, p[0], p[1]);
		touch(down, down + holdMillis, MotionEvent.ACTION_UP, p[0], p[1]);
		run(20);
	}

	void touch(long down, long time, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
		host.manager().floatView.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A touch on a spot of the screen. */
	void tap(float x, float y) throws Exception {
		long down = SystemClock.uptimeMillis();
		touch(down, down, MotionEvent.ACTION_DOWN, x, y);
		touch(down, down, MotionEvent.ACTION_UP, x, y);
		run(20);
	}

	void key(int keyCode) throws Exception {
		View view = host.manager().floatView;
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		run(20);
	}

	boolean overlayShown() {
		return host.manager().floatView.getVisibility() == View.VISIBLE;
	}
}
