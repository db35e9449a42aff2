/*
 * Sets the button's label to the continue-download string when run; ContinueDownloadListener posts
 * it on a short delay.
 */
package com.example.floatwindow.store.adapter;

import android.widget.Button;

import com.baoruan.weibo2.R;

class ResetButtonTextRunnable implements Runnable {

	final ContinueDownloadListener owner;
	
	private final Button button;
	
	ResetButtonTextRunnable(ContinueDownloadListener owner, Button button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public void run() {
		button.setText(R.string.download_continue);
	}
}
