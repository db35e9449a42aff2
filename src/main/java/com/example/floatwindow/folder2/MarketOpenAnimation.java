/*
 * Flips the folder to the market face. The background and app grid turn from 0 to a half turn
 * while the market grid, set half a turn further, turns from π to 2π. Grid items fade out and
 * market icons fade in; the end hides the grid and add button.
 */
package com.example.floatwindow.folder2;

import com.example.floatwindow.dock.action.SettingItem;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.AnimationListenerAdapter;

class MarketOpenAnimation extends AnimationListenerAdapter {
	final FolderPanel panel;

	MarketOpenAnimation(FolderPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onProgress(float value) {
		// At value 0.5 every face is edge-on: π/2 for the background and grid, 3π/2 for the market
		// grid.
		float angle = 3.1415927f * value;
		panel.background.setRotationY(angle);
		panel.background.updateTransform();
		panel.appContent.setItemsAlpha(1 - value);
		panel.appContent.setRotationY(angle);
		panel.appContent.updateTransform();
		panel.marketPanel.setRotationY(angle + 3.1415927f);
		panel.marketPanel.updateTransform();
		int count = panel.marketPanel.getChildCount();
		for (int i = 0; i < count; i++) {
			SettingItem appIcon = (SettingItem) panel.marketPanel.getChildAt(i);
			appIcon.setAlpha(value);
		}
		panel.requestRender();
	}

	@Override
	public void onEnd(Animation animation) {
		panel.isAnimating = false;
		panel.addButton.setVisibility(2);
		panel.appContent.setVisibility(2);
		panel.host.addBackPressListener(panel.returnListener);
		panel.host.setBackBlocked(false);
	}
}
