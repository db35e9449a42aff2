package com.selnorex.engine.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.example.floatwindow.TransformView;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.AnimationListenerAdapter;
import com.lannonia.core.animation.InterpolatedAnimation;
import com.selnorex.engine.MeshFactory;
import com.selnorex.engine.RectShape;
import com.selnorex.engine.RenderState;
import com.selnorex.engine.ShaderManager;
import com.selnorex.engine.ui.SceneLayer;
import com.selnorex.engine.view.ClipState;
import com.selnorex.engine.view.LayoutParams;
import com.selnorex.engine.view.layout.GLFrameLayout;
import com.selnorex.engine.view.layout.UnitConverter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine as the app runs it: a TransformView behind a GLRenderSurface, content in a SceneLayer,
 * frames through the surface's Renderer (as GlRendererAdapter does), touches as MotionEvents.
 */
@RunWith(RobolectricTestRunner.class)
public class GLRenderSurfaceTest {
	static final int W = 1080, H = 1920;

	/** A quad whose draws are counted: the renderer calls apply() for each atom it draws. */
	static class Sprite extends ClipState {
		int draws;

		Sprite(String name, List<String> log, int width, int height, int gravity, int margin) {
			super(name);
			LayoutParams params = new LayoutParams(width, height);
			params.gravity = gravity;
			params.leftMargin = params.rightMargin = params.topMargin = params.bottomMargin = margin;
			setLayoutParams(params);
			setRenderState(MeshFactory.createRenderState(null, MeshFactory.createMesh(new RectShape(
					UnitConverter.toUnits(width), UnitConverter.toUnits(height), 0, false)),
					ShaderManager.getDefaultTextureProgram()));
			setOnClickListener(view -> log.add("click " + view));
			setOnLongClickListener(view -> log.add("long " + view));
		}

		@Override
		public void applyUniforms(RenderState state) {
			draws++;
		}
	}

	static class Layer extends SceneLayer {
		Layer(float worldWidth, float worldHeight) {
			setPosition(-worldWidth / 2, -worldHeight / 2, 0);
		}

		@Override
		protected ClipState createRootView() {
			return new GLFrameLayout("root");
		}
	}

	final List<String> log = new ArrayList<String>();
	TransformView engine;
	GLRenderSurface surface;
	GLSurfaceView.Renderer renderer;
	Layer layer;
	GLFrameLayout container;

	@Before
	public void setUp() {
		engine = new TransformView(RuntimeEnvironment.getApplication());
		surface = new GLRenderSurface(RuntimeEnvironment.getApplication());
		surface.setRenderEngine(engine);
		renderer = new GLSurfaceView.Renderer() {
			@Override
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			}

			@Override
			public void onSurfaceChanged(GL10 gl, int width, int height) {
				engine.setViewport(width, height);
				if (layer == null) {
					float worldWidth = engine.computeDefaultRay().getWidth();
					float worldHeight = engine.computeDefaultRay().getHeight();
					layer = new Layer(worldWidth, worldHeight);
					surface.setWinLayoutParams(new LayoutParams(UnitConverter.toPixels(worldWidth),
							UnitConverter.toPixels(worldHeight)));
					surface.setContentView(layer);
				}
			}

			@Override
			public void onDrawFrame(GL10 gl) {
				engine.getRenderLoop().update(0L, 0L);
			}
		};
		surface.setRenderer(renderer);
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, W, H);
		container = new GLFrameLayout("container");
		container.setLayoutParams(new LayoutParams(-1, -1));
		layer.addView(container);
	}

	Sprite sprite(String name, int width, int height, int gravity, int margin) {
		Sprite sprite = new Sprite(name, log, width, height, gravity, margin);
		container.addChild(sprite);
		return sprite;
	}

	/** A tap (down and up, or down, a held move and up) at screen pixels, y growing downward. */
	void touch(float x, float y, long holdMillis) {
		long down = SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		if (holdMillis > 0) {
			surface.dispatchTouchEvent(MotionEvent.obtain(down, down + holdMillis, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		surface.dispatchTouchEvent(MotionEvent.obtain(down, down + holdMillis + 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void frameLaysOutAndDrawsTouchesClickAndLongClickTheSpriteHit() {
		Sprite left = sprite("left", 200, 200, Gravity.LEFT | Gravity.BOTTOM, 100);
		Sprite right = sprite("right", 200, 300, Gravity.RIGHT | Gravity.TOP, 100);
		renderer.onDrawFrame(null);

		assertEquals(UnitConverter.toUnits(100), left.getX(), 1e-4f);
		assertEquals(UnitConverter.toUnits(100), left.getY(), 1e-4f);
		assertEquals(UnitConverter.toUnits(W - 300), right.getX(), 1e-3f);
		assertEquals(UnitConverter.toUnits(H - 400), right.getY(), 1e-3f);
		assertEquals(1, left.draws);
		assertEquals(1, right.draws);
		renderer.onDrawFrame(null);
		// The next frame draws each once more: the queues start empty every frame.
		assertEquals(4, left.draws + right.draws);

		touch(200, H - 200, 0);
		assertEquals("[click Sprite{left}]", log.toString());
		log.clear();
		touch(W - 200, 250, 0);
		assertEquals("[click Sprite{right}]", log.toString());
		log.clear();
		touch(W / 2, H / 2, 0);
		assertEquals("[]", log.toString());

		touch(W - 200, 250, ViewConfiguration.getLongPressTimeout() + 50);
		assertEquals("[long Sprite{right}]", log.toString());
	}

	@Test
	public void animationRunsOverFramesToItsEndAndCallsOnEnd() {
		Sprite left = sprite("left", 200, 200, Gravity.LEFT | Gravity.BOTTOM, 100);
		renderer.onDrawFrame(null);
		final List<Float> progress = new ArrayList<Float>();
		InterpolatedAnimation animation = new InterpolatedAnimation();
		animation.setDuration(200000000L);
		animation.addListener(new AnimationListenerAdapter() {
			@Override
			public void onProgress(float value) {
				progress.add(value);
			}

			@Override
			public void onEnd(Animation ended) {
				log.add("end");
			}

			@Override
			public void onCancel(Animation cancelled) {
				log.add("cancel");
			}
		});
		left.startAnimation(animation);
		long deadline = System.nanoTime() + 5000000000L;
		while (log.isEmpty() && System.nanoTime() < deadline) {
			renderer.onDrawFrame(null);
			SystemClock.sleep(10);
		}
		renderer.onDrawFrame(null);

		assertEquals("[end]", log.toString());
		assertTrue(progress.size() > 2);
		assertTrue(progress.get(0) < progress.get(progress.size() / 2));
		assertEquals(1f, progress.get(progress.size() - 1), 0f);
	}

	@Test
	public void aFrameStepsByTheTimeSinceThePreviousFrameNotTheUptime() {
		renderer.onDrawFrame(null);
		SystemClock.sleep(20);
		renderer.onDrawFrame(null);
		assertEquals(0f, engine.getElapsedSeconds(), 0f);
		renderer.onDrawFrame(null);
		assertEquals(0.02f, engine.getElapsedSeconds(), 1e-6f);
	}

	@Test
	public void goneChildrenAreLeftOutOfLayoutInvisibleOnesKeepTheirPlaceButAreNotDrawnOrTouched() {
		container.setLayoutParams(new LayoutParams(-2, -2));
		Sprite shown = sprite("shown", 200, 200, Gravity.RIGHT | Gravity.TOP, 0);
		Sprite invisible = sprite("invisible", 400, 300, Gravity.LEFT | Gravity.BOTTOM, 0);
		Sprite gone = sprite("gone", 600, 600, Gravity.RIGHT | Gravity.TOP, 0);
		invisible.setVisibility(1);
		gone.setVisibility(2);
		renderer.onDrawFrame(null);

		assertEquals(400, container.getMeasuredWidth());
		assertEquals(300, container.getMeasuredHeight());
		assertEquals(UnitConverter.toUnits(200), shown.getX(), 1e-4f);
		assertEquals(UnitConverter.toUnits(100), shown.getY(), 1e-4f);
		assertEquals(0f, gone.getX(), 0f);
		assertEquals(1, shown.draws);
		assertEquals(0, invisible.draws + gone.draws);
		touch(100, H - 100, 0);
		assertEquals("[]", log.toString());

		gone.setVisibility(0);
		renderer.onDrawFrame(null);
		assertEquals(600, container.getMeasuredWidth());
		assertEquals(UnitConverter.toUnits(400), shown.getX(), 1e-4f);
		assertEquals(1, gone.draws);
		touch(100, H - 100, 0);
		assertEquals("[click Sprite{gone}]", log.toString());
	}

	@Test
	public void pickTakesTheTopmostOfTwoOverlappingNodesThatAcceptsTheTouch() {
		Sprite first = sprite("first", 200, 200, Gravity.LEFT | Gravity.BOTTOM, 100);
		Sprite second = sprite("second", 200, 200, Gravity.LEFT | Gravity.BOTTOM, 100);
		renderer.onDrawFrame(null);
		touch(200, H - 200, 0);
		assertEquals("[click Sprite{second}]", log.toString());

		log.clear();
		first.getLayoutParams().zOrder = 1;
		touch(200, H - 200, 0);
		assertEquals("[click Sprite{first}]", log.toString());

		log.clear();
		first.setTouchable(false);
		touch(200, H - 200, 0);
		assertEquals("[click Sprite{second}]", log.toString());
	}

	@Test
	public void everyProgramFindsItsShaderSourcesInTheAssets() {
		String[] names = { "program_default", "program_texture_default", "program_texture_fadeedge",
				"shader_program_hud", "program_texture_alpha", "program_texture_fadeedge_brightness", "program_bounds",
				"program_texture_sprite", "program_texture_add_color", "program_texture_mul_color", "program_test",
				"program_color", "launcher.line_indicator", "program_color_uniform", "program_texture_alpha_color",
				"program_alpha_color" };
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		System.setErr(new PrintStream(err, true));
		try {
			for (String name : names) {
				ShaderManager.getProgram(name).getProgramId();
			}
		} finally {
			System.setErr(stderr);
		}
		assertEquals("", err.toString());
	}
}
