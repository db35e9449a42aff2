/*
 * Gives an in-process client that binds to the service direct access to the FloatService it was
 * built with.
 */
package com.example.floatwindow;

import android.os.Binder;

public class LocalBinder extends Binder {
	final FloatService service;

	public LocalBinder(FloatService service) {
		this.service = service;
	}

	public FloatService getService() {
		return service;
	}
}
