/*
 * Uploads Texture bitmaps to GL and binds them to a texture unit. When an upload is pending and a
 * bitmap is present and not recycled, it either creates a GL texture or updates the existing one
 * in place. A texture already marked loaded has its old texture deleted first and then takes the
 * create path. In every other case it only binds the name the binding already holds. One static
 * name buffer is shared by all calls.
 */
package com.selnorex.engine;

import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.selnorex.engine.util.BufferUtil;

import java.nio.Buffer;
import java.nio.IntBuffer;

public class TextureUploader {
	private static IntBuffer nameBuffer = BufferUtil.createIntBuffer(1);
	private static BindingFactory factory = new TextureFactory();

	public static void upload(Texture texture) {
		upload(texture, texture.getUnit());
	}

	public static void upload(Texture texture, int unit) {
		if (texture != null) {
			if (texture.getNeedsUpload() && texture.loadBitmap() != null
					&& !texture.loadBitmap().isRecycled()) {
				Slots bindingInfo = texture.getBindingInfo();
				Binding binding = bindingInfo.getBinding(null,
						factory);

				System.out.println("define Texture name="
						+ binding.getId() + " resourceName="
						+ texture.getResourceName() + " unit="
						+ texture.getUnit());
				// Deleting the old name and resetting the id to -1 sends this texture into the
				// create branch below instead of the update branch.
				if (texture.getLoaded()) {
					int name = binding.getId();
					if (name != -1) {
						((Buffer) nameBuffer).clear();
						((Buffer) nameBuffer.put(name)).flip();
						GLES20.glDeleteTextures(1, nameBuffer);
						binding.setId(-1);
						texture.markUnloaded();
					}
				}

				// The bitmap is uploaded and the filter and wrap settings are applied while the
				// new name is bound on the chosen unit. Mipmaps are generated last, because they
				// are built from the level 0 image that has just been uploaded.
				if (binding.getId() == -1) {
					((Buffer) nameBuffer).clear();
					GLES20.glGenTextures(1, nameBuffer);
					int name = nameBuffer.get(0);
					int target = texture.getTarget();
					GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
					GLES20.glBindTexture(target, name);
					binding.setId(name);
					ShaderManager.checkGlError("before texImage2D");
					GLUtils.texImage2D(target, 0, texture.loadBitmap(), 0);
					GLES20.glTexParameterf(target,
							GLES20.GL_TEXTURE_MIN_FILTER,
							texture.getMinFilter());
					GLES20.glTexParameterf(target,
							GLES20.GL_TEXTURE_MAG_FILTER,
							texture.getMagFilter());
					GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S,
							texture.getWrapS());
					GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T,
							texture.getWrapT());
					ShaderManager.checkGlError("after texture 2d");
					// The bitmap may be freed here, so a later upload of this texture finds it
					// recycled and only binds.
					texture.recycle();
					if (texture.getMipmap()) {
						GLES20.glGenerateMipmap(target);
					}
				} else {
					// Keeps the existing GL name and overwrites level 0 starting at the origin, so
					// the new bitmap must fit inside the texture's current size.
					System.out.println("update tex name="
							+ texture.getResourceName());
					int target = texture.getTarget();

					GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
					GLES20.glBindTexture(target, binding.getId());
					GLUtils.texSubImage2D(target, 0, 0, 0,
							texture.loadBitmap());
					ShaderManager.checkGlError("update tex name=" + binding.getId());
				}
				// Cleared after either upload path, so the next call only binds.
				texture.setNeedsUpload(false);
			} else {
				// Nothing to upload, so the name the binding already holds is bound on the given
				// unit.
				int target = texture.getTarget();
				GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
				Slots bindingInfo = texture.getBindingInfo();
				Binding binding = bindingInfo.getBinding(null,
						factory);
				GLES20.glBindTexture(target, binding.getId());
			}
		}
	}

}
