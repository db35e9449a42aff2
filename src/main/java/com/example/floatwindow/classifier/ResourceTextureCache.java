/*
 * Renders a drawable resource into a bitmap of the requested size and wraps it in a Texture. When
 * caching is on, it keeps one texture per resource id and size in a static map. The key builder
 * turns resId 7 at 64x32 into "resId=7@64x32", so the same drawable at two sizes takes two
 * separate entries. Nothing shown here removes an entry, so cached textures stay for the life of
 * the process.
 */
package com.example.floatwindow.classifier;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.selnorex.engine.ContextHolder;
import com.selnorex.engine.Texture;

import java.util.HashMap;

public class ResourceTextureCache
{
	private static HashMap<String, Texture> cache = new HashMap<String, Texture>();

	public static Texture getTexture(int resId, int width, int height)
	{
		return getTexture(resId, width, height, true);
	}

	/**
	 * Synchronized on the class, so concurrent callers asking for the same key get one rendered
	 * texture, not two. With useCache false it always renders a new texture and leaves the map
	 * untouched.
	 */
	public synchronized static Texture getTexture(int resId, int width, int height,
			boolean useCache)
	{
		String key = buildKey(resId, width, height);

		Texture texture = null;

		if (useCache)
		{
			texture = cache.get(key);

			if (texture != null)
			{
				System.out.println("load from ninepatch texture caches.");

				return texture;
			}
		}
		
		texture = new Texture();

		Resources resources = ContextHolder.getResources();

		// width and height must be positive, because createBitmap throws for zero or negative
		// sizes.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		Drawable drawable = resources.getDrawable(resId);
		// The bounds stretch the drawable over the whole bitmap. For a nine-patch, only its
		// stretchable areas scale.
		drawable.setBounds(0, 0, width, height);

		drawable.draw(canvas);

		texture.setBitmap(bitmap);
		texture.setMipmap(false);
		texture.setResourceName(resources.getResourceEntryName(resId));
		texture.setRecycleBitmap(true);

		if (useCache)
		{
			cache.put(key, texture);
		}

		return texture;
	}

	private static String buildKey(int resId, int width, int height)
	{
		return "resId=" + resId + "@" + width + "x" + height;
	}

}
