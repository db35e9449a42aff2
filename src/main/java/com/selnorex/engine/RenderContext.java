package com.selnorex.engine;

import android.opengl.GLES20;

import app.core.render.state.RenderParams;
import app.vecmath.Vector3;

import com.lannonia.core.math.GlMatrix;

/**
 * What a frame is drawn with: the camera (the Light added last), a perspective projection and
 * the view matrices made from the camera. The screen size is static: there is one viewport per
 * process, set by setViewport.
 */
public class RenderContext {
	private static int screenWidth;
	private static int screenHeight;

	/** Vertical field of view: 45 degrees, in radians. */
	private final float fovY = 0.7853982f;
	private final float near = 0.1f;
	private final float far = 100f;

	private final GlMatrix projectionMatrix = new GlMatrix();
	private final GlMatrix cameraMatrix = new GlMatrix();
	private final GlMatrix worldCameraMatrix = new GlMatrix();

	private Light camera;
	private ShaderManager shaderManager;
	private final View view = new View();
	private final RenderCache renderCache = new RenderCache();

	public RenderContext() {
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public void setShaderManager(ShaderManager shaderManager) {
		this.shaderManager = shaderManager;
	}

	/**
	 * Sets the GL viewport and the screen size, rebuilds the projection for the new aspect and
	 * rewrites the matrices' GL buffers. With clear, the resized surface is cleared at once.
	 */
	public void setViewport(int width, int height, boolean clear) {
		GLES20.glViewport(0, 0, width, height);
		screenWidth = width;
		screenHeight = height;
		projectionMatrix.setPerspective(fovY, (float) width / height, near, far);
		updateCamera();
		if (clear) {
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		}
	}

	/**
	 * Makes the light the camera: its eye, target and up give the view matrices.
	 */
	public void addLight(Light light) {
		camera = light;
		updateCamera();
	}

	private void updateCamera() {
		if (camera != null) {
			Vector3 eye = camera.getPosition();
			Vector3 target = camera.target;
			Vector3 up = camera.up;
			cameraMatrix.lookAt(eye.getX(), eye.getY(), eye.getZ(), target.getX(), target.getY(), target.getZ(),
					up.getX(), up.getY(), up.getZ());
			worldCameraMatrix.set(cameraMatrix);
			worldCameraMatrix.getMatrix().invert();
			worldCameraMatrix.setDirty(true);
		}
		refreshBuffers();
	}

	/**
	 * The renderer reads these buffers without updating them, so they are rewritten here whenever a
	 * matrix has changed.
	 */
	private void refreshBuffers() {
		projectionMatrix.getBuffer(true);
		cameraMatrix.getBuffer(true);
		worldCameraMatrix.getBuffer(true);
	}

	public Light getCamera() {
		return camera;
	}

	public float getFovY() {
		return fovY;
	}

	public float getNear() {
		return near;
	}

	public float getFar() {
		return far;
	}

	public GlMatrix getProjectionMatrix() {
		return projectionMatrix;
	}

	/**
	 * The view matrix for the first render queue.
	 */
	public GlMatrix getCameraMatrix() {
		return cameraMatrix;
	}

	/**
	 * The camera's world transform, the inverse of the view matrix: it takes points from camera
	 * space (eye at the origin, looking down -z) to the world, e.g. a pick ray. The renderer also
	 * hands it to the second render queue, which the content never fills.
	 */
	public GlMatrix getWorldCameraMatrix() {
		return worldCameraMatrix;
	}

	public View getView() {
		return view;
	}

	public RenderCache getRenderCache() {
		return renderCache;
	}

	/**
	 * The parameters handed to the bin sorters.
	 */
	public static class View {
		private final RenderParams renderParams = new RenderParams();

		public RenderParams getRenderParams() {
			return renderParams;
		}
	}

	/**
	 * The GL-side copies of the context's matrices, cleared at the start of every frame.
	 */
	public class RenderCache {
		/**
		 * With refresh, a matrix changed since the last frame has its buffer rewritten.
		 */
		public void clear(boolean refresh) {
			if (refresh) {
				refreshBuffers();
			}
		}
	}
}
