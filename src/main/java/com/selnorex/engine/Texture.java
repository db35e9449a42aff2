/*
 * Describes one GL texture for TextureUploader: where its bitmap comes from, its sampling settings
 * and its upload state. The bitmap is either given directly or decoded lazily from a resource id
 * by loadBitmap. needsUpload starts true and every setBitmap call sets it again. loaded records
 * whether a GL texture already exists, and bindingInfo is where TextureUploader keeps the binding
 * that holds the GL name.
 */
package com.selnorex.engine;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

public class Texture {

	private int width;
	private int height;
	boolean loaded;
	int wrapS = GLES20.GL_CLAMP_TO_EDGE;
	int wrapT = GLES20.GL_CLAMP_TO_EDGE;
	int minFilter = GLES20.GL_LINEAR;
	int magFilter = GLES20.GL_LINEAR;
	int target = GLES20.GL_TEXTURE_2D;
	private int unit = 0;
	boolean mipmap = false;
	boolean needsUpload = true;
	private final Slots bindingInfo;
	/**
	 * Is -1 for textures that were not built from a resource.
	 */
	final int resourceId;
	String resourcePackage;
	final boolean fromResource;
	boolean recycleBitmap = true;
	Bitmap bitmap;
	String resourceName;

	public Texture() {
		resourceId = -1;
		bindingInfo = new Slots(1);
		fromResource = false;
	}

	public Texture(int resourceId,
			String resourcePackage) {
		this.resourceId = resourceId;
		this.fromResource = true;
		this.resourcePackage = resourcePackage;
		bindingInfo = new Slots(1);
	}

	public Texture(Bitmap bitmap) {
		this();
		setBitmap(bitmap);
	}

	/**
	 * A null bitmap keeps the old bitmap and size, yet still marks the texture for upload.
	 */
	public void setBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			this.bitmap = bitmap;
			this.width = this.bitmap.getWidth();
			this.height = this.bitmap.getHeight();
		}
		setNeedsUpload(true);
	}

	/**
	 * Also sets loaded, which decides whether the next upload deletes and recreates the GL texture
	 * or updates it in place.
	 */
	public void setBitmap(Bitmap bitmap, boolean loaded) {
		if (bitmap != null) {
			this.bitmap = bitmap;
			this.width = this.bitmap.getWidth();
			this.height = this.bitmap.getHeight();
		}
		this.loaded = loaded;
		setNeedsUpload(true);
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	/**
	 * Turning mipmaps on switches the min filter to LINEAR_MIPMAP_LINEAR; turning them off leaves
	 * the current filter as it is.
	 */
	public void setMipmap(boolean mipmap) {
		this.mipmap = mipmap;
		if (mipmap) {
			minFilter = GLES20.GL_LINEAR_MIPMAP_LINEAR;
		}
	}

	public boolean getLoaded() {
		return loaded;
	}

	public void markUnloaded() {
		this.loaded = false;
	}

	public void setRecycleBitmap(boolean recycleBitmap) {
		this.recycleBitmap = recycleBitmap;
	}

	public Slots getBindingInfo() {
		return bindingInfo;
	}

	public void setNeedsUpload(boolean needsUpload) {
		this.needsUpload = needsUpload;
	}

	/**
	 * The bitmap object stays in the field after it is recycled. Later uploads then see a recycled
	 * bitmap and only bind, instead of uploading again.
	 */
	public void recycle() {
		if (recycleBitmap && bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public String getResourceName() {
		return resourceName;
	}

	public boolean getMipmap() {
		return mipmap;
	}

	public boolean getFromResource() {
		return fromResource;
	}

	/**
	 * Always 0, since nothing here changes it.
	 */
	public int getUnit() {
		return unit;
	}

	/**
	 * Decodes only when no bitmap is set and the texture came from a resource. The result is kept,
	 * so later calls return the same bitmap; other textures just return their bitmap, which may be
	 * null.
	 */
	public Bitmap loadBitmap() {
		if (bitmap == null && getFromResource()) {
			Resources resources;
			// A null package means the holder's own application resources are used.
			if (resourcePackage == null) {
				resources = ContextHolder.getResources();
			} else {
				try {
					resources = ContextHolder
							.getContext()
							.getPackageManager()
							.getResourcesForApplication(resourcePackage);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					resources = null;
				}
				// 如果无法获取到中application的context资源，那么走默认
				if (resources == null)
					resources = ContextHolder.getResources();
			}
			// If decoding fails, bitmap stays null and a later call will try again.
			bitmap = BitmapFactory.decodeResource(resources, resourceId);
			if (bitmap != null)
				System.out.println("loadLazyTexture name:" + resourceName + " size="
					+ bitmap.getWidth() + "x" + bitmap.getHeight());
		}
		return bitmap;
	}

	public int getWrapS() {
		return wrapS;
	}

	public int getWrapT() {
		return wrapT;
	}

	public int getMinFilter() {
		return minFilter;
	}

	public int getMagFilter() {
		return magFilter;
	}

	public int getTarget() {
		return target;
	}

	public boolean getNeedsUpload() {
		return needsUpload;
	}
}
