/*
 * Turns the folder from the market face back to the app grid. Progress runs the background and
 * grid from a half turn back to zero, with the market grid a half turn ahead. Grid items fade in
 * and market icons fade out; the end hides the market grid and drops its back handler.
 */
package com.example.floatwindow.folder2;

import com.example.floatwindow.dock.action.SettingItem;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.AnimationListenerAdapter;

class MarketCloseAnimation extends AnimationListenerAdapter {
	final FolderPanel panel;

	MarketCloseAnimation(FolderPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onProgress(float value) {
		// Value 0 gives π, the angle where the open flip ended, and value 1 gives 0.
		float angle = (1.0f - value) * 3.1415927f;
		panel.background.setRotationY(angle);
		panel.background.updateTransform();
		panel.appContent.setItemsAlpha(value);
		panel.appContent.setRotationY(angle);
		panel.appContent.updateTransform();
		panel.marketPanel.setRotationY(angle + 3.1415927f);
		panel.marketPanel.updateTransform();
		int count = panel.marketPanel.getChildCount();
		for (int i = 0; i < count; i++) {
			SettingItem appIcon = (SettingItem) panel.marketPanel.getChildAt(i);
			appIcon.setAlpha(1.0f - value);
		}
		panel.requestRender();
	}

	@Override
	public void onEnd(Animation animation) {
		panel.isAnimating = false;
		panel.marketPanel.setVisibility(2);
		panel.background.resetTransform();
		panel.host.removeBackPressListener(panel.returnListener);
		panel.host.setBackBlocked(false);
	}
}
