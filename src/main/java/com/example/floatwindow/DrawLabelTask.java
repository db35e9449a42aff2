/*
 * Draws a label into a bitmap of the cache's icon size on the thread it was posted to. It then
 * swaps that bitmap into the placeholder texture that getLabelBitmap already stored.
 */
package com.example.floatwindow;

import android.graphics.Bitmap;

import com.selnorex.engine.Texture;

class DrawLabelTask implements Runnable {
	final LabelBitmapCache owner;
	private final String label;

	DrawLabelTask(LabelBitmapCache cache, String label) {
		owner = cache;
		this.label = label;
	}

	@Override
	public void run() {
		// Locks on the shared canvas, which the UI-thread path of getLabelBitmap also locks, so
		// only one of them draws at a time.
		synchronized (owner.canvas) {
			final Bitmap bitmap = Bitmap.createBitmap(owner.iconWidth,
					owner.iconHeight, Bitmap.Config.ARGB_4444);
			owner.labelView.setText(label);
			final Texture texture = owner.bitmapCache
					.get(label);
			owner.canvas.setBitmap(bitmap);
			owner.container.draw(owner.canvas);
			texture.setBitmap(bitmap, true);
		}
	}
}
