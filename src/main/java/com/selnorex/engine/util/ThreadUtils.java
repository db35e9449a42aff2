package com.selnorex.engine.util;

import android.os.Looper;

public final class ThreadUtils {
	/**
	 * The thread that last called markGlThread, i.e. the one the scene is built and drawn on.
	 */
	private static volatile Thread glThread;

	private ThreadUtils() {
	}

	public static boolean isUiThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * Called first thing on the GL thread, before the scene is built there.
	 */
	public static void markGlThread() {
		glThread = Thread.currentThread();
	}
}
