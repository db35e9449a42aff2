/*
 * Handler that passes every message it receives, unfiltered, to its adapter's onImageMessage on
 * the Looper it was created with.
 */
package com.example.floatwindow.store.adapter;

import android.os.Handler;
import android.os.Message;

/**
 * 主线程回调，将图片加载结果交给适配器处理
 * 
 */
class AdapterHandler extends Handler {
	final AbstractSoftAdapter owner;

	AdapterHandler(AbstractSoftAdapter owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.onImageMessage(msg);
	}
}
