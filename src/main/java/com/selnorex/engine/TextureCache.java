/*
 * Process-wide singleton that shares Texture objects decoded from app resources, keyed by resource
 * entry name and mipmap flag. setContext must be called before getTexture or decodeBitmap, because
 * both read resources through the held context.
 */
package com.selnorex.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class TextureCache {
	private HashMap<String, Texture> textures;
	private static TextureCache instance;
	private Canvas canvas;
	private SoftReference<Context> contextRef;

	private TextureCache() {
		textures = new HashMap<String, Texture>();
		canvas = new Canvas();
	}

	public static synchronized TextureCache getInstance() {
		if (instance == null)
			instance = new TextureCache();
		return instance;
	}

	/**
	 * Example: entry "icon" with mipmaps gives "icon?MIPMAP-true", so the same image with and
	 * without mipmaps takes two entries.
	 */
	private String buildKey(String resourceName, boolean mipmap) {
		return new StringBuilder().append(resourceName).append("?MIPMAP-")
				.append(mipmap).toString();
	}

	public Bitmap decodeBitmap(int resId) {
		return BitmapFactory.decodeResource(contextRef.get().getResources(),
				resId);
	}

	public Texture getTexture(int resId, boolean mipmap) {
		Context context = contextRef.get();
		String resourceName = context.getResources().getResourceEntryName(resId);
		String key = buildKey(resourceName, mipmap);
		Texture texture = textures.get(key);

		// On a miss the bitmap is decoded at once and the texture is cached. clear only drops
		// entries; it does not recycle their bitmaps.
		if (texture == null) {
			texture = new Texture();
			texture.setResourceName(resourceName);
			texture.setBitmap(decodeBitmap(resId));
			texture.setMipmap(mipmap);
			textures.put(key, texture);
		}
		return texture;
	}

	public void setContext(Context ctx) {
		contextRef = new SoftReference<Context>(ctx);
	}

	public void clear() {
		textures.clear();
	}
}
