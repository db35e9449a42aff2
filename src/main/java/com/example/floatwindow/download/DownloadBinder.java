/*
 * Wraps a DownloadService so a bound caller can reach that service instance.
 */
package com.example.floatwindow.download;

import android.os.Binder;

public class DownloadBinder extends Binder {
	final DownloadService service;

	public DownloadBinder(DownloadService service) {
		this.service = service;
	}
}
