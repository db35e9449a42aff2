/*
 * Runnable posted by ResumeDownloadListener that sets the given button's text to the
 * continue-download string and does nothing else.
 */
package com.example.floatwindow.store.adapter;

import android.widget.Button;

import com.baoruan.weibo2.R;

/**
 * 继续下载，延迟0.2秒后改变按钮状态
 * 
 */

class ResetButtonTextTask implements Runnable {
	final ResumeDownloadListener handler;
	private final Button button;

	ResetButtonTextTask(ResumeDownloadListener handler, Button button) {
		this.handler = handler;
		this.button = button;
	}

	@Override
	public void run() {
		button.setText(R.string.download_continue);
	}
}
