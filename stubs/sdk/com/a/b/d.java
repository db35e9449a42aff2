package com.a.b;

import android.content.Context;

/**
 * Stand-in for the third-party analytics SDK whose static set-up calls FloatService makes in
 * onCreate (app key, context with channel, an interval, a mode). It keeps no state, does no network
 * I/O and only lets the calls return.
 */
public class d {

	public static void a(String appKey) {
	}

	public static void a(Context context, String channel, boolean flag) {
	}

	public static void b(int interval) {
	}

	public static void a(int mode) {
	}
}
