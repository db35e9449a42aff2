/*
 * Handler that holds the activity. It adds no message handling and uses the Looper of the thread
 * that constructs it.
 */
package com.example.floatwindow;

import android.os.Handler;

class MainActivityHandler extends Handler {

	final MainActivity owner;

	MainActivityHandler(MainActivity activity) {
        owner = activity;
    }
}
