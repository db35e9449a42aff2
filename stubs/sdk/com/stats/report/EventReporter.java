package com.stats.report;

import android.content.Context;

/**
 * Stand-in for the usage-statistics SDK's event reporter, called when the panel has opened. It
 * sends nothing and only lets the call return.
 */
public class EventReporter {

	public static void report(Context context, EventType type, int count, boolean flag) {
	}
}
