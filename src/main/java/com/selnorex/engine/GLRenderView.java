package com.selnorex.engine;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import app.core.FloatMath;
import app.geom.shape.Plane;
import app.layout.size.Ray;
import app.layout.size.SimpleRay;
import app.vecmath.Vector3;

import com.baoruan.opengles2.EGLAwareEntity;
import com.lannonia.core.animation.Animation;
import com.lannonia.bin.RenderQueue;
import com.selnorex.engine.gl.ContentView;
import com.selnorex.engine.gl.GLHandler;
import com.selnorex.engine.gl.RenderHost;
import com.selnorex.engine.gl.RenderPass;
import com.lannonia.core.math.GlRenderer;
import com.lannonia.core.pick.PickCamera;
import com.lannonia.core.pick.PickManager;
import com.selnorex.engine.view.layout.UnitConverter;

import java.util.ArrayList;

/**
 * 渲染封装
 */
public abstract class GLRenderView {
	public static Plane pickPlane = new Plane(Vector3.UNIT_Z, 0f);

	private HandlerThread glThread;
	private GLHandler glHandler;
	private long timeNanos;

	private ShaderManager shaderManager;
	private RenderContext scene;
	private TextureCache textureCache;

	private AttributeCache glState;
	private final RenderLoop renderLoop;

	private PickCamera picker;
	private PickManager pickManager;

	private GlRenderer renderer;

	protected RenderHost host;
	private float touchSlop, doubleTapSlop;

	private RenderPass renderPass;
	private RenderQueue opaqueQueue;
	private RenderQueue transparentQueue;

	private float[] clearColor = { 0, 0, 0, 0 };
	protected boolean clearEnabled = true;
	protected int frameCap = 100;
	protected boolean paused = false;


	protected ArrayList<EGLAwareEntity> entities = new ArrayList <EGLAwareEntity>();

	public GLRenderView(Context context) {
		// Must run before anything here that uses FloatMath, such as the tan call in computeRay.
		FloatMath.init(16384);

		ContextHolder.setContext(context);
		
		shaderManager = new ShaderManager();
		shaderManager.init(context);
		glState = new AttributeCache();
		textureCache = TextureCache.getInstance();
		textureCache.setContext(context);
		
		scene = new RenderContext();
		scene.setShaderManager(shaderManager);
		
		// A rate of 60 gives RenderLoop a frame interval of 1000000000 / 60 = 16666666 ns.
		renderLoop = new RenderLoop(60, this);

		picker = new PickCamera(scene);
		pickManager = new PickManager(this);

		renderPass = new RenderPass();
		opaqueQueue = new RenderQueue(64, 64, 0);
		transparentQueue = new RenderQueue(64, 64, 0);

		renderer = new GlRenderer(scene, glState);

		initTouchSlop(context);
	}

	private void initTouchSlop(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		doubleTapSlop = ViewConfiguration.get(context).getScaledDoubleTapSlop();
	}

	public float getElapsedSeconds() {
		// Converts the last frame's nanosecond time, e.g. 1500000000 ns gives 1.5 s.
		return timeNanos / 1000000000f;
	}

	public Ray computeRay(Ray size, float offset) {
		float distance = scene.getCamera().getPosition().getZ() + offset;
		// Width is cast before dividing so a fractional aspect such as 1.5 survives; a zero height
		// yields Infinity or NaN.
		float renderAspect = (float) RenderContext.getScreenWidth() / RenderContext.getScreenHeight();
		float halfY = FloatMath.tan(scene.getFovY() * .5f);
		// Visible height at distance d is 2 * d * tan(fovY / 2); with d = 10 and a half-angle tan
		// of 0.5 that is 10, and width 15 at aspect 1.5.
		float orthoHeight = distance * halfY * 2;
		// if unspecified generate
		Ray result = size != null ? size : new SimpleRay(); //create
		result.setWidth(orthoHeight * renderAspect);
		result.setHeight(orthoHeight);
		return result;
	}

	public Ray computeDefaultRay() {
		return computeRay(null, 0);
	}

	public void setClearColor(float r, float g, float b, float a) {
		clearColor[0] = r;
		clearColor[1] = g;
		clearColor[2] = b;
		clearColor[3] = a;
	}

	public void setViewport(int width, int height) {
		scene.setViewport(width, height, clearEnabled);

		picker.setScene(scene);
		// Unit conversions follow the new screen size, before any content is laid out.
		UnitConverter.setViewport(height, computeDefaultRay().getHeight());
	}

	public final void render(long interval, long gameTime) {
		// Stored first so getElapsedSeconds matches the frame being drawn.
		timeNanos = gameTime;
		clearFrame(scene, glState);
		// Opaque work is queued before transparent work, then the drawFrame hook runs last.
		renderer.renderOpaque(opaqueQueue);
		renderer.renderTransparent(transparentQueue);
		drawFrame(scene, glState);
	}

	public void runAnimation(Animation animation) {
		getUpdateQueue().add(animation);
		//requests a render to handle the new animation.
		requestRender();
	}

	/**
	 * Info: 开启GL渲染线程，初始化渲染信息
	 *
	 * @param host the host that provides the content to render
	 */
	public void setHost(RenderHost host) {
		this.host = host;

		//开启渲染独立线程
		if(glThread == null) {
			glThread = new HandlerThread("GLHandlerThread");
			glThread.start();
		}

		glHandler = new GLHandler(host, glThread.getLooper());
	}

	/**
	 * Method used to clear and initialize the properties of the
	 * current frame being drawn.
	 * @param renderContext
	 * @param glState
	 */
	protected void clearFrame(RenderContext renderContext, AttributeCache glState) {
		GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
		// Depth is cleared to the far value 1, so fragments can pass DepthState's LESS test.
		GLES20.glClearDepthf(1);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		GLES20.glLineWidth(2f);
		scene.getRenderCache().clear(true);//clear

		// Content is drawn from here, so an override of clearFrame that skips super also skips the
		// content view.
		drawContent();
	}

	/**
	 * Handles the touch event.
	 * 
	 * @param event	the original touch event
	 * @return true if the event was consumed
	 */
	public boolean handleTouch(MotionEvent event) {
		// Only x and y are used; every event triggers a pick and is reported as consumed.
		picker.pick(event.getX(), event.getY());
		return true;
	}

	/**
	 * Return the queue that can be used to add future tasks to be run
	 * on the rendered loop.
	 * 
	 * @return the queue of future tasks
	 */
	public UpdateQueue getUpdateQueue() {
		return renderLoop.getQueue();
	}

	protected void drawFrame(RenderContext renderContext, AttributeCache glState) {

	}

	/**
	 * Renders the host's content view, if there is one.
	 */
	protected void drawContent() {
		// setHost must run before the first frame, otherwise host is null here.
		ContentView contentView = host.getContentView();
		if(contentView != null) {
			renderPass.render(scene, opaqueQueue, transparentQueue, contentView);
		}
	}

	/**
	 * Call to release the resources that are now beyond use.
	 */
	public void release() {
		shaderManager.release();
		textureCache.clear();
		if (glThread != null) {
			glThread.quit();
		}
	}

	public float getTouchSlop() {
		return touchSlop;
	}

	public float getDoubleTapSlop() {
		return doubleTapSlop;
	}

	public final RenderLoop getRenderLoop() {
		return renderLoop;
	}

	public RenderContext getScene() {
		return scene;
	}

	public PickCamera getPicker() {
		return picker;
	}

	public Handler getGlHandler() {
		return glHandler;
	}

	public void requestRender() {
		// Also needs a host set through setHost.
		host.requestRender();
	}
}
