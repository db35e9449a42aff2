package com.selnorex.engine.view;

import android.graphics.Rect;
import android.opengl.GLES20;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.view.ViewConfiguration;

import app.vecmath.Matrix4;
import app.vecmath.Point3;

import com.lannonia.bin.RenderQueue;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.event.ClickListener;
import com.lannonia.core.math.GlMatrix;
import com.lannonia.core.pick.PickCamera;
import com.lannonia.core.scene.RenderMode;
import com.selnorex.engine.GLRenderView;
import com.selnorex.engine.Mesh;
import com.selnorex.engine.RenderContext;
import com.selnorex.engine.RenderState;
import com.selnorex.engine.Texture;
import com.selnorex.engine.Uniforms;
import com.selnorex.engine.gl.RenderHost;
import com.selnorex.engine.ui.LongClickListener;
import com.selnorex.engine.ui.SceneLayer;
import com.selnorex.engine.view.layout.UnitConverter;

import java.util.ArrayList;

/**
 * A scene node: a tree of nodes in world units (y grows upward), each with an optional render
 * atom, laid out, drawn, picked and touched like an Android view.
 * <p>
 * Placement: the position is set by setPosition or by the parent's layout; translation, the x/y
 * offsets and the scroll offset are added to it. The local matrix is
 * T(placement) · T(pivot) · Rz · Ry · S · T(-pivot), and the world matrix is the parent's world
 * matrix times the local one. Sizes (getWidth/getHeight) are units; measure specs, measured sizes,
 * padding and LayoutParams are pixels.
 * <p>
 * Visibility: 0 visible, 1 invisible (kept in layout), 2 gone (skipped by layout).
 */
public class ClipState {

	private String name;
	private ClipState parent;
	private SceneLayer scene;
	private final ArrayList<ClipState> children = new ArrayList<ClipState>();
	protected int childCount;

	private int id;
	private Object tag;
	private ClickListener clickListener;
	private LongClickListener longClickListener;
	private boolean clickable;
	private boolean enabled = true;
	private boolean touchable = true;
	private boolean interceptEnabled;
	private boolean focusable = true;
	private int visibility;

	// --- touch
	protected ClipState touchDelegate;
	private ClipState touchTarget;
	private boolean handlingOwnTouch;
	private boolean pressed;
	private boolean longClickFired;
	private boolean longClickConsumed;
	private float downX, downY;
	private long downTime;

	// --- transform
	private float x, y, z;
	private float translationX, translationY, translationZ;
	private float offsetX, offsetY;
	private float scrollOffset;
	private float pivotX, pivotY;
	private float rotation, rotationY;
	private float scaleX = 1f, scaleY = 1f;
	private final Matrix4 localMatrix = new Matrix4();
	private final GlMatrix worldTransform = new GlMatrix();
	private boolean doubleSided;
	private boolean cullWasEnabled;
	private ClipState anchor;
	private ClipState owner;

	// --- size and layout
	private float width, height, depth;
	private int measuredWidth, measuredHeight, measuredDepth;
	private int widthSpec = -1, heightSpec = -1, depthSpec = -1;
	protected int paddingLeft, paddingTop, paddingRight, paddingBottom;
	protected int paddingFront, paddingBack;
	private LayoutParams layoutParams;
	private LayoutManager layoutManager;
	private boolean container;
	private boolean layoutRequested;

	// --- clip
	private Rect clipRect;
	private ClipState clipParent;
	private final Rect scissorRect = new Rect();
	private boolean clipChildren = true;
	private boolean clipToPadding = true;
	private boolean clipToBounds = true;

	// --- render
	private RenderState renderState;
	private RenderMode renderMode = RenderMode.getDefault();
	private ClipState uniformSource;
	private float sortDepth;

	public ClipState() {
		this(null);
	}

	/**
	 * @param name a debug name
	 */
	public ClipState(String name) {
		this.name = name;
		localMatrix.setToIdentity();
	}

	// =====================================================================================
	// Tree

	public void addChild(ClipState child) {
		addChild(child, childCount);
	}

	/**
	 * Inserts the child at index. It gets LayoutParams from the hooks below: the default ones if it
	 * has none, or generateLayoutParams(p) if checkLayoutParams(p) refuses its own. The hooks run
	 * before childCount grows, so childCount is the new child's index while they run.
	 */
	public void addChild(ClipState child, int index) {
		LayoutParams params = child.layoutParams;
		if (params == null) {
			params = generateDefaultLayoutParams();
		} else if (!checkLayoutParams(params)) {
			params = generateLayoutParams(params);
		}
		child.layoutParams = params;
		child.parent = this;
		children.add(index, child);
		childCount = children.size();
		requestLayout();
	}

	public void removeChild(ClipState child) {
		if (children.remove(child)) {
			child.parent = null;
			if (touchTarget == child) {
				touchTarget = null;
			}
			childCount = children.size();
			requestLayout();
		}
	}

	public void removeAllChildren() {
		for (int i = 0; i < children.size(); i++) {
			children.get(i).parent = null;
		}
		children.clear();
		childCount = 0;
		touchTarget = null;
		requestLayout();
	}

	public ClipState getChildAt(int index) {
		return children.get(index);
	}

	public int getChildCount() {
		return childCount;
	}

	/**
	 * @return the child's index, or -1 if it is not a child of this node
	 */
	public int indexOfChild(ClipState child) {
		return children.indexOf(child);
	}

	/**
	 * Searches the children, then their descendants, depth first.
	 *
	 * @return the first descendant with the id, or null
	 */
	public ClipState findChildById(int id) {
		for (int i = 0; i < childCount; i++) {
			ClipState child = children.get(i);
			if (child.id == id) {
				return child;
			}
			ClipState found = child.findChildById(id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public ClipState getParent() {
		return parent;
	}

	/**
	 * A container lays its children out with its LayoutManager (a frame layout by default).
	 */
	public void setContainer(boolean container) {
		this.container = container;
		requestLayout();
	}

	// =====================================================================================
	// Identity and listeners

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	/**
	 * Renames the node (its debug name).
	 */
	public void setTitle(String title) {
		this.name = title;
	}

	public void setOnClickListener(ClickListener listener) {
		this.clickListener = listener;
	}

	public void setOnLongClickListener(LongClickListener listener) {
		this.longClickListener = listener;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	/**
	 * The owning node, kept for the node's users; it does not change the tree.
	 */
	public void setOwner(ClipState owner) {
		this.owner = owner;
	}

	// =====================================================================================
	// Visibility, alpha, enabled

	/**
	 * @param visibility 0 visible, 1 invisible (kept in layout), 2 gone
	 */
	public void setVisibility(int visibility) {
		if (this.visibility != visibility) {
			if (this.visibility == 2 || visibility == 2) {
				requestLayout();
			}
			this.visibility = visibility;
			requestRender();
		}
	}

	public int getVisibility() {
		return visibility;
	}

	public boolean isVisible() {
		return visibility == 0;
	}

	/**
	 * @return true if this node and all its ancestors are visible
	 */
	public boolean isShown() {
		for (ClipState node = this; node != null; node = node.parent) {
			if (node.visibility != 0) {
				return false;
			}
		}
		return true;
	}

	public void setVisible(boolean visible) {
		setVisibility(visible ? 0 : 1);
	}

	public void show() {
		setVisibility(0);
	}

	public void hide() {
		setVisibility(1);
	}

	/**
	 * A disabled node still takes touches that land on it, but fires no click or long click.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * The base node has no colour of its own and passes the alpha to its children; sprites
	 * override this.
	 */
	public void setAlpha(float alpha) {
		for (int i = 0; i < childCount; i++) {
			children.get(i).setAlpha(alpha);
		}
	}

	// =====================================================================================
	// Touch and hit testing

	/**
	 * Whether this node itself handles touches that no child took. Its children are touched
	 * either way.
	 */
	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	/**
	 * When enabled, a down that lands on this node and that nothing in it handled is still
	 * consumed, so it does not reach the nodes behind.
	 */
	public void setInterceptEnabled(boolean interceptEnabled) {
		this.interceptEnabled = interceptEnabled;
	}

	/**
	 * Kept for the node's users; the scene has no key focus.
	 */
	public void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}

	/**
	 * @return true if the current pick point (the touch's hit on the z = 0 plane) lies inside this
	 *         node's quad (0, 0)-(getWidth(), getHeight()) in world space
	 */
	public boolean hitTest(PickCamera camera) {
		Matrix4 world = new Matrix4();
		computeWorldMatrix(world, new Matrix4());
		float a = world.getElement0(), b = world.getElement1(), tx = world.getElement3();
		float c = world.getElement4(), d = world.getElement5(), ty = world.getElement7();
		float det = a * d - b * c;
		if (det == 0) {
			return false;
		}
		float dx = camera.getHitX() - tx;
		float dy = camera.getHitY() - ty;
		float localX = (d * dx - b * dy) / det;
		float localY = (a * dy - c * dx) / det;
		return localX >= 0 && localY >= 0 && localX <= getWidth() && localY <= getHeight();
	}

	/**
	 * Android-like dispatch. On a down, onInterceptTouchEvent runs first; unless it takes the
	 * gesture, the down goes to the topmost visible child whose hitTest is true, trying the next
	 * one while a child declines. The child that takes the down gets the rest of the gesture, until
	 * onInterceptTouchEvent steals it (the child then gets a cancel). Otherwise this node handles
	 * the gesture: onTouchEvent, plus click and long-click detection.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touchTarget = null;
			handlingOwnTouch = false;
		}

		boolean intercepted;
		if (action == MotionEvent.ACTION_DOWN || touchTarget != null) {
			intercepted = onInterceptTouchEvent(event);
		} else {
			intercepted = false;
		}

		if (action == MotionEvent.ACTION_DOWN && !intercepted) {
			PickCamera camera = currentPicker();
			if (camera != null) {
				ClipState[] order = getDrawOrder();
				for (int i = order.length - 1; i >= 0; i--) {
					ClipState child = order[i];
					if (child.visibility == 0 && child.hitTest(camera) && child.dispatchTouchEvent(event)) {
						touchTarget = child;
						return true;
					}
				}
			}
		}

		if (touchTarget == null) {
			if (action == MotionEvent.ACTION_DOWN) {
				handlingOwnTouch = touchable || intercepted;
			}
			boolean handled = handlingOwnTouch && handleOwnTouch(event);
			if (action == MotionEvent.ACTION_DOWN && !handled && interceptEnabled) {
				handled = true;
			}
			return handled;
		}

		if (intercepted) {
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			touchTarget.dispatchTouchEvent(cancel);
			cancel.recycle();
			touchTarget = null;
			handlingOwnTouch = true;
			return true;
		}

		ClipState target = touchTarget;
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touchTarget = null;
		}
		return target.dispatchTouchEvent(event);
	}

	/**
	 * This node's own handling of a gesture it took (a touchable node that no child took the down
	 * from, or one whose onInterceptTouchEvent took the gesture): onTouchEvent, then click
	 * tracking.
	 */
	private boolean handleOwnTouch(MotionEvent event) {
		boolean handled = onTouchEvent(event);
		boolean clickableNow = isClickable();
		if (clickableNow && enabled) {
			trackClick(event);
		}
		return handled || clickableNow;
	}

	/**
	 * A down and an up within the touch slop call the click listener. A press held past
	 * ViewConfiguration's long-press timeout (event time minus down time, checked on each move and
	 * on the up) calls the long-click listener once; if it returns true the up clicks nothing.
	 */
	private void trackClick(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			longClickFired = false;
			longClickConsumed = false;
			downX = event.getX();
			downY = event.getY();
			downTime = event.getDownTime();
			break;
		case MotionEvent.ACTION_MOVE:
			if (pressed) {
				if (outsideSlop(event)) {
					pressed = false;
				} else {
					checkLongClick(event);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pressed) {
				pressed = false;
				if (!outsideSlop(event)) {
					checkLongClick(event);
					if (!longClickConsumed && clickListener != null) {
						clickListener.onClick(this);
					}
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			pressed = false;
			break;
		default:
			break;
		}
	}

	private void checkLongClick(MotionEvent event) {
		if (!longClickFired && longClickListener != null
				&& event.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout()) {
			longClickFired = true;
			longClickConsumed = longClickListener.onLongClick(this);
		}
	}

	private boolean outsideSlop(MotionEvent event) {
		float slop;
		GLRenderView engine = engine();
		if (engine != null) {
			slop = engine.getTouchSlop();
		} else {
			slop = ViewConfiguration.getTouchSlop();
		}
		return Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop;
	}

	private boolean isClickable() {
		return clickable || clickListener != null || longClickListener != null;
	}

	/**
	 * Runs on every event this node receives while it has a touch target, and on downs. Returning
	 * true takes the gesture from the children.
	 */
	protected boolean onInterceptTouchEvent(MotionEvent event) {
		return false;
	}

	/**
	 * This node's own touch handling. The base forwards to touchDelegate when one is set, and
	 * otherwise consumes the gesture if the node is clickable or has a listener (click and long
	 * click are detected by the dispatch, whether or not this is overridden).
	 */
	protected boolean onTouchEvent(MotionEvent event) {
		if (touchDelegate != null) {
			return touchDelegate.dispatchTouchEvent(event);
		}
		return isClickable();
	}

	private PickCamera currentPicker() {
		GLRenderView engine = engine();
		return engine != null ? engine.getPicker() : null;
	}

	private GLRenderView engine() {
		SceneLayer layer = getScene();
		return layer != null ? layer.getRenderEngine() : null;
	}

	// =====================================================================================
	// Transform

	public void setPosition(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setTranslation(float x, float y, float z) {
		this.translationX = x;
		this.translationY = y;
		this.translationZ = z;
	}

	public void setTranslateY(float y) {
		this.translationY = y;
	}

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	/**
	 * Shifts the node along x, as a scrolled page.
	 */
	public void setScrollOffset(float scrollOffset) {
		this.scrollOffset = scrollOffset;
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	/**
	 * @param rotation the angle about the z axis, in radians
	 */
	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	/**
	 * @param rotationY the angle about the y axis, in radians
	 */
	public void setRotationY(float rotationY) {
		this.rotationY = rotationY;
	}

	public void setPivotX(float pivotX) {
		this.pivotX = pivotX;
	}

	public void setPivotY(float pivotY) {
		this.pivotY = pivotY;
	}

	public float getPivotX() {
		return pivotX;
	}

	public float getPivotY() {
		return pivotY;
	}

	/**
	 * Resets scale to 1 and both rotations to 0.
	 */
	public void resetTransform() {
		scaleX = 1f;
		scaleY = 1f;
		rotation = 0f;
		rotationY = 0f;
	}

	/**
	 * Rebuilds the local matrix and the world matrix (from the parent's current world matrix).
	 */
	public void updateTransform() {
		buildLocalMatrix(localMatrix);
		Matrix4 parentWorld = parent != null ? parent.worldTransform.getMatrix() : Matrix4.IDENTITY;
		worldTransform.getMatrix().setToProduct(parentWorld, localMatrix);
		worldTransform.setDirty(true);
	}

	/**
	 * The model matrix the renderer uploads for this node's atom.
	 */
	public GlMatrix getWorldTransform() {
		return worldTransform;
	}

	/**
	 * Kept for the node's users; hit testing and drawing do not depend on it.
	 */
	public void setAnchor(ClipState anchor) {
		this.anchor = anchor;
	}

	/**
	 * Draws both faces of the atom: face culling is off while it is drawn, for nodes that flip.
	 */
	public void enableDoubleSided() {
		this.doubleSided = true;
	}

	private void buildLocalMatrix(Matrix4 out) {
		float cz = (float) Math.cos(rotation);
		float sz = (float) Math.sin(rotation);
		float cy = (float) Math.cos(rotationY);
		float sy = (float) Math.sin(rotationY);
		// Rz · Ry · S
		float m00 = cz * cy * scaleX, m01 = -sz * scaleY, m02 = cz * sy;
		float m10 = sz * cy * scaleX, m11 = cz * scaleY, m12 = sz * sy;
		float m20 = -sy * scaleX, m21 = 0f, m22 = cy;
		float px = getPivotX();
		float py = getPivotY();
		// T(placement) · T(pivot) · R · S · T(-pivot)
		float tx = x + translationX + offsetX + scrollOffset + px - (m00 * px + m01 * py);
		float ty = y + translationY + offsetY + py - (m10 * px + m11 * py);
		float tz = z + translationZ - (m20 * px + m21 * py);
		out.set(m00, m01, m02, tx, m10, m11, m12, ty, m20, m21, m22, tz, 0f, 0f, 0f, 1f);
	}

	/**
	 * Composes the world matrix from the root down, from the current transform fields, without
	 * touching the matrices the renderer reads.
	 */
	private void computeWorldMatrix(Matrix4 out, Matrix4 scratch) {
		if (parent != null) {
			parent.computeWorldMatrix(out, scratch);
		} else {
			out.setToIdentity();
		}
		buildLocalMatrix(scratch);
		out.setToProduct(out, scratch);
	}

	// =====================================================================================
	// Clipping

	/**
	 * @param rect a clip rectangle in screen pixels (top-left origin); null for none. Children
	 *            inherit it while clipChildren is on.
	 */
	public void setClipRect(Rect rect) {
		this.clipRect = rect;
	}

	/**
	 * Makes this node use the clip rectangle of another node.
	 */
	public void setClipParent(ClipState clipParent) {
		this.clipParent = clipParent;
	}

	public void setClipChildren(boolean clipChildren) {
		this.clipChildren = clipChildren;
	}

	/**
	 * Kept for the node's users: nodes are clipped only by clip rectangles, never by their bounds
	 * or padding.
	 */
	public void setClipToPadding(boolean clipToPadding) {
		this.clipToPadding = clipToPadding;
	}

	public void setClipToBounds(boolean clipToBounds) {
		this.clipToBounds = clipToBounds;
	}

	private Rect getEffectiveClip() {
		if (clipRect != null) {
			return clipRect;
		}
		if (clipParent != null) {
			return clipParent.getEffectiveClip();
		}
		if (parent != null && parent.clipChildren) {
			return parent.getEffectiveClip();
		}
		return null;
	}

	public boolean hasScissor() {
		return getEffectiveClip() != null;
	}

	/**
	 * @return the clip rectangle in GL window coordinates (bottom-left origin): left and top hold
	 *         glScissor's x and y, width() and height() its size
	 */
	public Rect getScissorRect() {
		Rect clip = getEffectiveClip();
		if (clip == null) {
			return null;
		}
		int screenHeight = RenderContext.getScreenHeight();
		scissorRect.set(clip.left, screenHeight - clip.bottom, clip.right, screenHeight - clip.top);
		return scissorRect;
	}

	// =====================================================================================
	// Size and measure

	/**
	 * Measures this node for the given specs (see UnitConverter.makeSpec); onMeasure sets the
	 * result. The specs are kept for relayout.
	 */
	public final void measure(int widthSpec, int heightSpec, int depthSpec) {
		this.widthSpec = widthSpec;
		this.heightSpec = heightSpec;
		this.depthSpec = depthSpec;
		onMeasure(widthSpec, heightSpec, depthSpec);
	}

	/**
	 * The default measures the children, then takes the specs' exact sizes or, where the size is
	 * free, the larger of the atom's mesh size and the children's extent (with margins and
	 * padding), capped by an AT_MOST size.
	 */
	protected void onMeasure(int widthSpec, int heightSpec, int depthSpec) {
		measureChildren(widthSpec, heightSpec, depthSpec);
		int contentWidth = 0, contentHeight = 0, contentDepth = 0;
		Mesh mesh = renderState != null ? renderState.getVertexBuffer() : null;
		if (mesh != null) {
			float[] extent = meshExtent(mesh);
			contentWidth = UnitConverter.toPixels(extent[0]);
			contentHeight = UnitConverter.toPixels(extent[1]);
			contentDepth = UnitConverter.toPixels(extent[2]);
		}
		for (int i = 0; i < childCount; i++) {
			ClipState child = children.get(i);
			if (child.visibility == 2) {
				continue;
			}
			LayoutParams lp = child.layoutParams;
			int lm = 0, rm = 0, tm = 0, bm = 0, dm = 0;
			if (lp != null) {
				lm = lp.leftMargin;
				rm = lp.rightMargin;
				tm = lp.topMargin;
				bm = lp.bottomMargin;
				dm = lp.depthMargin;
			}
			contentWidth = Math.max(contentWidth, child.measuredWidth + lm + rm + paddingLeft + paddingRight);
			contentHeight = Math.max(contentHeight, child.measuredHeight + tm + bm + paddingTop + paddingBottom);
			contentDepth = Math.max(contentDepth, child.measuredDepth + dm + paddingFront + paddingBack);
		}
		setMeasuredDimension(resolveSize(contentWidth, widthSpec), resolveSize(contentHeight, heightSpec),
				resolveSize(contentDepth, depthSpec));
	}

	private static int resolveSize(int size, int spec) {
		int mode = MeasureSpec.getMode(spec);
		int specSize = UnitConverter.getSize(spec);
		if (mode == MeasureSpec.EXACTLY) {
			return specSize;
		}
		if (mode == MeasureSpec.AT_MOST) {
			return Math.min(size, specSize);
		}
		return size;
	}

	/**
	 * @return the size along x, y and z of the mesh's vertices
	 */
	private static float[] meshExtent(Mesh mesh) {
		float minX = 0, minY = 0, minZ = 0, maxX = 0, maxY = 0, maxZ = 0;
		int count = mesh.getVertexCount();
		Point3 vertex = Point3.obtain();
		for (int i = 0; i < count; i++) {
			mesh.getVertex(i, vertex);
			if (i == 0 || vertex.getX() < minX) minX = vertex.getX();
			if (i == 0 || vertex.getY() < minY) minY = vertex.getY();
			if (i == 0 || vertex.getZ() < minZ) minZ = vertex.getZ();
			if (i == 0 || vertex.getX() > maxX) maxX = vertex.getX();
			if (i == 0 || vertex.getY() > maxY) maxY = vertex.getY();
			if (i == 0 || vertex.getZ() > maxZ) maxZ = vertex.getZ();
		}
		Point3.recycle(vertex);
		return new float[] { maxX - minX, maxY - minY, maxZ - minZ };
	}

	/**
	 * Sets the measured size in pixels; each argument may be a plain size or a spec, whose mode
	 * bits are dropped. The node's size in units follows it.
	 */
	protected void setMeasuredDimension(int width, int height, int depth) {
		setBounds(UnitConverter.getSize(width), UnitConverter.getSize(height), UnitConverter.getSize(depth));
	}

	/**
	 * Sets the node's size in pixels, as its measured size and (converted) its size in units.
	 */
	public void setBounds(int width, int height, int depth) {
		measuredWidth = width;
		measuredHeight = height;
		measuredDepth = depth;
		this.width = UnitConverter.toUnits(width);
		this.height = UnitConverter.toUnits(height);
		this.depth = UnitConverter.toUnits(depth);
	}

	public int getMeasuredWidth() {
		return measuredWidth;
	}

	public int getMeasuredHeight() {
		return measuredHeight;
	}

	/**
	 * Measures the child with specs made like Android's getChildMeasureSpec from these specs,
	 * this node's padding and the child's LayoutParams (size and margins).
	 */
	protected void measureChild(ClipState child, int widthSpec, int heightSpec, int depthSpec) {
		LayoutParams lp = child.layoutParams;
		if (lp == null) {
			lp = generateDefaultLayoutParams();
			child.layoutParams = lp;
		}
		child.measure(
				getChildSpec(widthSpec, paddingLeft + paddingRight + lp.leftMargin + lp.rightMargin, lp.width),
				getChildSpec(heightSpec, paddingTop + paddingBottom + lp.topMargin + lp.bottomMargin, lp.height),
				getChildSpec(depthSpec, paddingFront + paddingBack + lp.depthMargin, lp.depth));
	}

	/**
	 * Measures every child that is not gone.
	 */
	protected void measureChildren(int widthSpec, int heightSpec, int depthSpec) {
		for (int i = 0; i < childCount; i++) {
			ClipState child = children.get(i);
			if (child.visibility != 2) {
				measureChild(child, widthSpec, heightSpec, depthSpec);
			}
		}
	}

	private static int getChildSpec(int spec, int padding, int childSize) {
		int mode = MeasureSpec.getMode(spec);
		int size = Math.max(0, UnitConverter.getSize(spec) - padding);
		if (childSize >= 0) {
			return UnitConverter.makeSpec(childSize, MeasureSpec.EXACTLY);
		}
		if (mode == MeasureSpec.UNSPECIFIED) {
			return UnitConverter.makeSpec(0, MeasureSpec.UNSPECIFIED);
		}
		if (childSize == -1) {
			return UnitConverter.makeSpec(size, mode);
		}
		return UnitConverter.makeSpec(size, MeasureSpec.AT_MOST);
	}

	/**
	 * Padding in pixels: left, top, right, bottom, front and back (z).
	 */
	public void setPadding(int left, int top, int right, int bottom, int front, int back) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
		paddingFront = front;
		paddingBack = back;
		requestLayout();
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	/**
	 * The node's extent, its width.
	 */
	public float getSize() {
		return getWidth();
	}

	/**
	 * Extra height the node asks for beyond its size; none by default.
	 */
	public float getExtraHeight() {
		return 0f;
	}

	/**
	 * The drawn size: the size times the scale.
	 */
	public float getDrawWidth() {
		return getWidth() * scaleX;
	}

	public float getDrawHeight() {
		return getHeight() * scaleY;
	}

	/**
	 * The size inside the padding, in units.
	 */
	public float getContentWidth() {
		return getWidth() - UnitConverter.toUnits(paddingLeft + paddingRight);
	}

	public float getContentHeight() {
		return getHeight() - UnitConverter.toUnits(paddingTop + paddingBottom);
	}

	/**
	 * The measured height, in units.
	 */
	public float getLayoutHeight() {
		return UnitConverter.toUnits(measuredHeight);
	}

	/**
	 * The bias added to the world z to order this node's atom among the others: higher draws
	 * later.
	 */
	public float getDepth() {
		return 0f;
	}

	// =====================================================================================
	// Layout

	public void setLayoutParams(LayoutParams params) {
		this.layoutParams = params;
		requestLayout();
	}

	public LayoutParams getLayoutParams() {
		return layoutParams;
	}

	/**
	 * Marks this node and its ancestors, so the scene measures and lays out the tree again before
	 * the next frame, and asks for that frame.
	 */
	public void requestLayout() {
		for (ClipState node = this; node != null; node = node.parent) {
			node.layoutRequested = true;
		}
		requestRender();
	}

	public boolean isLayoutRequested() {
		return layoutRequested;
	}

	/**
	 * Measures this node again with its last specs (or, if it was never measured, its
	 * LayoutParams' pixel sizes or its current size) and lays out it and its subtree now.
	 */
	public void relayout() {
		if (widthSpec == -1) {
			widthSpec = ownSpec(layoutParams != null ? layoutParams.width : -1, width);
			heightSpec = ownSpec(layoutParams != null ? layoutParams.height : -1, height);
			depthSpec = ownSpec(layoutParams != null ? layoutParams.depth : -1, depth);
		}
		measure(widthSpec, heightSpec, depthSpec);
		performLayout();
	}

	private static int ownSpec(int size, float units) {
		return UnitConverter.makeSpec(size >= 0 ? size : UnitConverter.toPixels(units), MeasureSpec.EXACTLY);
	}

	/**
	 * Relayouts the whole tree this node belongs to now, so positions and sizes are current when
	 * this returns.
	 */
	public void layoutImmediately() {
		ClipState top = this;
		while (top.parent != null) {
			top = top.parent;
		}
		top.relayout();
	}

	/**
	 * Lays this node out, then each child that is not gone.
	 */
	private void performLayout() {
		layoutRequested = false;
		layout();
		for (int i = 0; i < children.size(); i++) {
			ClipState child = children.get(i);
			if (child.visibility != 2) {
				child.performLayout();
			}
		}
	}

	/**
	 * This node's layout step: places its children (their subtrees follow).
	 */
	protected void layout() {
		onLayout();
	}

	protected void onLayout() {
		layoutChildren();
	}

	/**
	 * A container hands its children to its LayoutManager; other nodes keep their children where
	 * they put them.
	 */
	protected void layoutChildren() {
		if (container) {
			if (layoutManager == null) {
				layoutManager = createLayoutManager();
			}
			if (layoutManager != null) {
				layoutManager.layoutChildren(this);
			}
		}
	}

	protected LayoutManager createLayoutManager() {
		return LayoutManager.getDefault();
	}

	/**
	 * The LayoutParams a child added without any gets: wrap content, no gravity.
	 */
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(-2, -2);
	}

	/**
	 * Replaces params that checkLayoutParams refused.
	 */
	protected LayoutParams generateLayoutParams(LayoutParams params) {
		return params;
	}

	protected boolean checkLayoutParams(LayoutParams params) {
		return params != null;
	}

	// =====================================================================================
	// Rendering

	/**
	 * Gives this node its atom; the atom's clip state becomes this node. A node without a size yet
	 * takes the atom's mesh size.
	 */
	public void setRenderState(RenderState renderState) {
		this.renderState = renderState;
		if (renderState != null) {
			renderState.setClipState(this);
			Mesh mesh = renderState.getVertexBuffer();
			if (mesh != null && width == 0 && height == 0) {
				float[] extent = meshExtent(mesh);
				width = extent[0];
				height = extent[1];
				depth = extent[2];
			}
		}
	}

	public RenderState getRenderState() {
		return renderState;
	}

	/**
	 * Sets the texture in the atom's uniforms.
	 */
	public void setTexture(Texture texture) {
		Uniforms uniforms = renderState.getUniforms();
		if (uniforms == null) {
			uniforms = new Uniforms();
			renderState.setUniforms(uniforms);
		}
		uniforms.set(texture);
	}

	/**
	 * Kept for the node's users; every mode queues the atom into the frame's render queue.
	 */
	public void setRenderMode(RenderMode renderMode) {
		this.renderMode = renderMode;
	}

	/**
	 * Whether the atom is queued this frame (besides the node being visible).
	 */
	protected boolean isRenderable() {
		return true;
	}

	/**
	 * Sets this node's uniforms on its atom before it is drawn.
	 */
	public void applyUniforms(RenderState state) {
	}

	/**
	 * Another node whose applyUniforms is used for this node's atom.
	 */
	public void setUniformSource(ClipState uniformSource) {
		this.uniformSource = uniformSource;
	}

	/**
	 * Called by the renderer while drawing this node's atom.
	 */
	public void apply(RenderState state) {
		if (uniformSource != null) {
			uniformSource.applyUniforms(state);
		} else {
			applyUniforms(state);
		}
	}

	/**
	 * Called by the renderer before the atom is drawn.
	 */
	public void beginDraw() {
		if (doubleSided) {
			cullWasEnabled = GLES20.glIsEnabled(GLES20.GL_CULL_FACE);
			if (cullWasEnabled) {
				GLES20.glDisable(GLES20.GL_CULL_FACE);
			}
		}
	}

	/**
	 * Called by the renderer after the atom is drawn.
	 */
	public void endDraw() {
		if (doubleSided && cullWasEnabled) {
			GLES20.glEnable(GLES20.GL_CULL_FACE);
		}
	}

	/**
	 * The world z plus getDepth().
	 */
	public float computeSortDepth() {
		return worldTransform.getMatrix().getElement11() + getDepth();
	}

	public void setSortDepth(float sortDepth) {
		this.sortDepth = sortDepth;
	}

	public float getSortDepth() {
		return sortDepth;
	}

	/**
	 * Renders this node and its subtree: entry point for the scene's root.
	 */
	public final boolean render(RenderContext context, RenderQueue queue) {
		return onRender(context, queue);
	}

	/**
	 * When visible: updates the matrices, queues the atom if isRenderable(), then renders the
	 * visible children in draw order (by zOrder, then index). Subclasses do their per-frame work
	 * and return super.onRender(..).
	 *
	 * @return whether anything was rendered
	 */
	protected boolean onRender(RenderContext context, RenderQueue queue) {
		if (visibility != 0) {
			return false;
		}
		updateTransform();
		if (renderState != null && isRenderable()) {
			queue.add(renderState, null, 0L);
		}
		ClipState[] order = getDrawOrder();
		for (int i = 0; i < order.length; i++) {
			ClipState child = order[i];
			if (child.visibility == 0) {
				child.onRender(context, queue);
			}
		}
		return true;
	}

	/**
	 * The children sorted by their LayoutParams zOrder, ties kept in index order.
	 */
	private ClipState[] getDrawOrder() {
		ClipState[] order = children.toArray(new ClipState[0]);
		for (int i = 1; i < order.length; i++) {
			ClipState child = order[i];
			int key = zOrderOf(child);
			int j = i - 1;
			while (j >= 0 && zOrderOf(order[j]) > key) {
				order[j + 1] = order[j];
				j--;
			}
			order[j + 1] = child;
		}
		return order;
	}

	private static int zOrderOf(ClipState node) {
		return node.layoutParams != null ? node.layoutParams.zOrder : 0;
	}

	/**
	 * Asks the scene's host for a frame, when the node is in a scene.
	 */
	public void requestRender() {
		SceneLayer layer = getScene();
		if (layer != null) {
			layer.requestRender();
		}
	}

	// =====================================================================================
	// Scene, host and animation

	/**
	 * @return the scene layer whose root this node's tree hangs from, or null
	 */
	public SceneLayer getScene() {
		ClipState top = this;
		while (top.parent != null) {
			top = top.parent;
		}
		return top.scene;
	}

	/**
	 * Set on a scene's root by its SceneLayer.
	 */
	public void setScene(SceneLayer scene) {
		this.scene = scene;
	}

	/**
	 * @return the host view showing this node's scene, or null
	 */
	public RenderHost getOwner() {
		SceneLayer layer = getScene();
		return layer != null ? layer.getHostView() : null;
	}

	/**
	 * Runs the animation on the scene's engine; frames follow from the engine.
	 */
	public void startAnimation(Animation animation) {
		GLRenderView engine = engine();
		if (engine != null) {
			engine.runAnimation(animation);
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{" + name + "}";
	}
}
