package com.example.floatwindow;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.vecmath.Matrix4;

import com.example.floatwindow.folder2.FolderCard;
import com.selnorex.engine.RenderContext;
import com.selnorex.engine.view.ClipState;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The overlay as a user meets it: frames of the real renderer as time passes, touches on its GL
 * surface at a node's place on screen, keys on that surface. The engine is instrumented for every
 * test (robolectric.properties), so its clock is the test's clock.
 */
public class Overlay {
	public final AppHost host;

	public Overlay(AppHost host) {
		this.host = host;
	}

	/** The app started from its icon by a user who has seen the first run's hint, its overlay open. */
	public static Overlay open() throws Exception {
		return open(new AppHost().shownBefore().launch());
	}

	/** The launched app's overlay given a phone's screen, and the dial flown in. */
	public static Overlay open(AppHost host) throws Exception {
		Overlay overlay = new Overlay(host.surface(1080, 1920));
		overlay.run(1300);
		return overlay;
	}

	public FloatLayer layer() {
		return host.manager().getGridView();
	}

	/** Lets the time pass in 20 ms frames; what the GL thread was given runs before each frame. */
	public void run(int millis) throws Exception {
		for (int t = 0; t < millis; t += 20) {
			host.idleFor(20);
			CountDownLatch done = new CountDownLatch(1);
			host.manager().floatView.queueEvent(done::countDown);
			done.await(5, TimeUnit.SECONDS);
			host.frame();
		}
	}

	/** The screen pixel of the node's centre, from its world transform. */
	public static float[] at(ClipState node) {
		Matrix4 m = node.getWorldTransform().getMatrix();
		float w = node.getWidth() / 2, h = node.getHeight() / 2;
		float x = m.getElement0() * w + m.getElement1() * h + m.getElement3();
		float y = m.getElement4() * w + m.getElement5() * h + m.getElement7();
		return screen((FloatLayer) node.getScene(), x, y);
	}

	/** The screen pixel of a point of the world, whose origin is the screen's centre. */
	public static float[] screen(FloatLayer layer, float x, float y) {
		float perUnit = RenderContext.getScreenHeight() / layer.getHeight();
		return new float[] { RenderContext.getScreenWidth() / 2f + x * perUnit,
				RenderContext.getScreenHeight() / 2f - y * perUnit };
	}

	public void tap(ClipState node) throws Exception {
		press(at(node), 0);
	}

	/** A touch on a pixel of the screen. */
	public void tap(float... point) throws Exception {
		press(point, 0);
	}

	public void press(ClipState node, long holdMillis) throws Exception {
		press(at(node), holdMillis);
	}

	/** A press held for the given time, then released where it began. */
	public void press(float[] point, long holdMillis) throws Exception {
		long down = SystemClock.uptimeMillis();
		touch(down, down, MotionEvent.ACTION_DOWN, point[0], point[1]);
		touch(down, down + holdMillis, MotionEvent.ACTION_MOVE, point[0], point[1]);
		touch(down, down + holdMillis, MotionEvent.ACTION_UP, point[0], point[1]);
		run(20);
	}

	public void touch(long down, long time, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
		host.manager().floatView.dispatchTouchEvent(event);
		event.recycle();
	}

	public void key(int keyCode) throws Exception {
		View view = host.manager().floatView;
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		run(20);
	}

	/**
	 * A tap on the dial's centre button at a point of its quadrant (world units from the centre),
	 * then the dial's settle and the app loader it may start.
	 */
	public void centre(float x, float y) throws Exception {
		tap(screen(layer(), x, y));
		run(600);
		host.idleAll();
		host.idle();
	}

	/** The transform disk tapped: the dial flips to the shortcut ring, once the loader thread has read the saved shortcuts. */
	public FloatLayer ring() throws Exception {
		tap(layer().getTransformDisk());
		host.idleAll();
		run(900);
		return layer();
	}

	/** The category page's card of that name. */
	public FolderCard card(String name) {
		ClipState dial = layer().getDragController();
		for (int i = 0; i < dial.getChildCount(); i++) {
			for (int j = 0; j < dial.getChildAt(i).getChildCount(); j++) {
				ClipState child = dial.getChildAt(i).getChildAt(j);
				if (child instanceof FolderCard && ((FolderCard) child).getFolderName().equals(name)) {
					return (FolderCard) child;
				}
			}
		}
		return null;
	}

	/** A horizontal drag over the side handle, by dx pixels toward the screen's middle. */
	public void dragHandle(float dx) {
		View bar = host.manager().floatBar;
		long down = SystemClock.uptimeMillis();
		float x = bar.getWidth() / 2f;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(down, down, action, action == MotionEvent.ACTION_DOWN ? x : x - dx, 200, 0);
			bar.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/** The dial opened again from the side handle. */
	public void reopen() throws Exception {
		dragHandle(40);
		run(700);
	}

	public boolean overlayShown() {
		return host.manager().floatView.getVisibility() == View.VISIBLE;
	}
}
