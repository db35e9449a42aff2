/*
 * A touch layer that, on each finger-down, checks the host's panels in a fixed order and, if the
 * press falls outside the first visible one, dismisses it. Intercepting ACTION_DOWN sets
 * touchConsumed, and onTouchEvent then swallows events until ACTION_UP or ACTION_CANCEL clears the
 * flag. The layer also lazily holds a single FloatMover popup. After normal layout it places
 * children that carry PositionParams at their converted offsets.
 */
package com.example.floatwindow.folder;

import android.view.MotionEvent;

import com.example.floatwindow.FloatLayer;
import com.example.floatwindow.dock.action.QuickPanelView;
import com.example.floatwindow.folder2.FolderPanel;
import com.example.floatwindow.dock.preview.PreviewDock;
import com.example.floatwindow.scene.MenuScene;
import com.lannonia.core.pick.PickCamera;
import com.selnorex.engine.ui.DragSource;
import com.selnorex.engine.view.ClipState;
import com.selnorex.engine.view.layout.GLFrameLayout;
import com.selnorex.engine.view.layout.UnitConverter;

/**
 * 按下点在当前弹出面板之外时关闭该面板并拦截这次触摸
 */
public class FolderTouchLayer extends GLFrameLayout {
	/**
	 * Set when a finger-down dismissed a panel. While it is set, onTouchEvent swallows the rest of
	 * that gesture.
	 */
	private boolean touchConsumed;
	private FloatLayer host;

	public FolderTouchLayer(String name) {
		super(name);

		setInterceptEnabled(false);
		setTouchable(false);
	}

	/**
	 * Checks in this order: app picker, shortcut panel, overlay menu, hint dock, shortcut group,
	 * then drag-controller content. Only the first visible one is tested. Returns true when the
	 * touch should be consumed.
	 */
	private boolean dismissPopupOnTouch(MotionEvent event) {
		boolean touchConsumed = false;

		final PickCamera camera = getScene().getRenderEngine()
				.getPicker();

		// While the app picker is visible, the touch is never consumed here, whether or not it
		// hits the picker.
		if (host.getAppPicker() != null
				&& host.getAppPicker()
						.isVisible()) {
			// 应用选择器显示时不拦截
			if (host.getAppPicker().hitTest(camera)) {
			}
		} else if (host.getShortcutPanel() != null
				&& host.getShortcutPanel().isVisible()) {
			FolderPanel panel = host.getShortcutPanel();
			// A press outside the shortcut panel closes it but is not consumed, so the gesture
			// goes on to the normal handlers.
			if (!panel.hitTest(camera)) {
				panel.closeFolder();
			}
		} else if (host.getOverlayView() != null
				&& host.getOverlayView().isVisible()) {
			MenuScene menuScene = host.getOverlayView();
			// For a press outside the overlay menu, animateOpen is called on it and the press is
			// consumed.
			if (!menuScene.hitTest(camera)) {
				menuScene.animateOpen();
				touchConsumed = true;
			}
		} else if (host.getHintView() != null && host.getHintView()
				.isVisible()) {
			PreviewDock previewDock = host.getHintView();
			if (!previewDock.hitTest(camera)) {
				previewDock.hide();
				touchConsumed = true;
			}
		} else if (host.getShortcutGroup().isVisible()) {
			// For a press outside the shortcut group, the drag controller is animated out and the
			// press is consumed.
			if (!host.getShortcutGroup().hitTest(camera)) {
				host.getDragController().animateOut();
				touchConsumed = true;
			}
		} else if (host.getDragController() != null) {
			QuickPanelView content = host.getDragController();
			if (content.isVisible()) {
				// The host is hidden only when the press misses both the content and the transform
				// disk.
				if (!content.hitTest(camera)
						&& !host.getTransformDisk().hitTest(camera)) {
					host.hide();
					touchConsumed = true;
				}
			}
		}

		return touchConsumed;
	}

	private FloatMover popup;

	public void showPopup(DragSource source, Runnable runnable) {
		// One FloatMover is created on first use, added as a child, and reused for every later
		// popup.
		if (popup == null) {
			popup = new FloatMover(host);
			addChild(popup);
		}
		popup.animateTo(source, runnable);
	}

	public void setHost(FloatLayer floatLayer) {
		this.host = floatLayer;
	}

	@Override
	protected boolean onInterceptTouchEvent(MotionEvent event) {

		// Only ACTION_DOWN can start a dismissal. All other events take the normal interception
		// path.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& dismissPopupOnTouch(event)) {
			touchConsumed = true;
			return true;
		} else {
			return super.onInterceptTouchEvent(event);
		}
	}

	@Override
	protected boolean onTouchEvent(MotionEvent event) {

		if (touchConsumed) {
			int action = event.getAction();
			// The flag is cleared on the gesture's last event, so later gestures reach the
			// superclass again.
			if (action == MotionEvent.ACTION_UP
					|| action == MotionEvent.ACTION_CANCEL) {
				touchConsumed = false;
			}
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onLayout() {

		super.onLayout();

		// After the standard layout, each child with PositionParams that is not at visibility 2
		// gets its offsets, converted by UnitConverter.toUnits, as its translation.
		for (int i = 0; i < childCount; i++) {
			ClipState child = getChildAt(i);
			if (child.getLayoutParams() instanceof PositionParams) {
				if (child.getVisibility() != 2) {
					PositionParams params = (PositionParams) child.getLayoutParams();
					child.setTranslation(
							UnitConverter.toUnits(params.offsetX),
							UnitConverter.toUnits(params.offsetY),
							UnitConverter.toUnits(params.offsetZ));
				}
			}

		}

	}
}
