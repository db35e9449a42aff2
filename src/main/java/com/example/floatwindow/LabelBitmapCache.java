/*
 * Keeps one texture per label text. Each texture is made by setting a single TextView's text and
 * drawing its container, which lives in a hidden window, into a bitmap of the icon_text size. init
 * must run first; until then getInstance returns null, and init adds that window through the given
 * WindowManager. On the UI thread getLabelBitmap draws at once. On other threads it stores a
 * transparent 2x2 texture and posts a DrawLabelTask that later fills the same Texture object, so
 * callers can keep the reference they got.
 */
package com.example.floatwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baoruan.weibo2.R;
import com.selnorex.engine.Texture;
import com.selnorex.engine.util.ThreadUtils;

import java.util.concurrent.ConcurrentHashMap;

public class LabelBitmapCache {

	private static LabelBitmapCache instance;
	/**
	 * Keyed by label text. The entry is stored before drawing, so a later request finds it even
	 * while its DrawLabelTask is still pending.
	 */
	ConcurrentHashMap<String, Texture> bitmapCache = new ConcurrentHashMap<String, Texture>();
	private float aspectRatio = 1.0f;
	WindowManager windowManager;
	FrameLayout container;
	TextView labelView;
	/**
	 * One canvas serves every label and is also the lock object that keeps drawing serialised.
	 */
	Canvas canvas;
	FloatWindowManager controller;
	int iconWidth;
	int iconHeight;

	private LabelBitmapCache(WindowManager wm, FloatWindowManager controller) {
		this.controller = controller;
		this.windowManager = wm;
		canvas = new Canvas();
		createViews();
	}

	public static synchronized LabelBitmapCache getInstance() {
		return instance;
	}

	/**
	 * Each call builds a fresh instance with an empty cache and adds another hidden window.
	 */
	public static void init(WindowManager wm, FloatWindowManager controller) {
		instance = new LabelBitmapCache(wm, controller);
	}

	private void createViews() {
		Context context = controller.getContext();
		container = new FrameLayout(context);
		container.setVisibility(View.INVISIBLE);
		labelView = (TextView) LayoutInflater.from(context).inflate(R.layout.application, null);
		final int width = context.getResources().getDimensionPixelSize(
				R.dimen.icon_text_width);
		final int height = context.getResources().getDimensionPixelSize(
				R.dimen.icon_text_height);
		// Ratio of label height to width, taken from the same two dimensions that size the
		// bitmaps.
		aspectRatio = (float) height / width;
		iconWidth = width;
		iconHeight = height;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		labelView.setLayoutParams(params);
		labelView.setEllipsize(TextUtils.TruncateAt.END);
		labelView.setSingleLine(true);
		labelView.setGravity(Gravity.CENTER_HORIZONTAL);

		// Hidden window that only hosts the label view so it can be laid out and drawn into bitmaps
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(
				width, height);

		wmParams.gravity = Gravity.LEFT;
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.gravity = Gravity.TOP | Gravity.RIGHT;
		wmParams.width = width;
		wmParams.height = height;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		
		container.addView(labelView);
		// Attaching the container to a window gets the label view measured and laid out at width
		// by height before it is drawn into bitmaps.
		windowManager.addView(container, wmParams);
	}

	public Texture getLabelBitmap(String label) {
		Texture entryTexture = bitmapCache.get(label);
		if (entryTexture == null) {
			// Drawing touches the views directly, so it happens here only on the UI thread.
			if (ThreadUtils.isUiThread()) {
				synchronized (canvas) {
					Bitmap bitmap = Bitmap.createBitmap(iconWidth,
							iconHeight, Bitmap.Config.ARGB_4444);
					entryTexture = new Texture(bitmap);
					bitmapCache.put(label, entryTexture);
					labelView.setText(label);
					canvas.setBitmap(bitmap);
					container.draw(canvas);
				}
			} else {
				// Hand out a blank placeholder now and draw the label later on the view's thread
				Bitmap bitmap = Bitmap.createBitmap(2, 2,
						Bitmap.Config.ARGB_4444);
				// Fully transparent, so nothing shows until the real bitmap replaces it.
				bitmap.eraseColor(0);
				entryTexture = new Texture(bitmap);
				bitmapCache.put(label, entryTexture);
				// Runs later through the float view's message queue. Because the placeholder is
				// already cached, another request for this label in the meantime posts nothing
				// more.
				controller.getFloatView().post(new DrawLabelTask(this, label));
			}
		}
		return entryTexture;
	}
}
