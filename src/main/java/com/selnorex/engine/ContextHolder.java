/*
 * Keeps an Android Context in a static weak reference so engine code can reach it and its
 * Resources without holding it alive. Both getters return null before setContext runs or after the
 * context is collected.
 */
package com.selnorex.engine;

import android.content.Context;
import android.content.res.Resources;

import java.lang.ref.WeakReference;

public final class ContextHolder {
	private static WeakReference<Context> contextRef;

	public static Context getContext() {
		return contextRef != null ? contextRef.get() : null;
	}

	public static void setContext(Context context) {
		ContextHolder.contextRef = new WeakReference<Context>(context);
	}

	public static Resources getResources() {
		return contextRef != null && contextRef.get() != null ? contextRef
				.get().getResources() : null;
	}
}
