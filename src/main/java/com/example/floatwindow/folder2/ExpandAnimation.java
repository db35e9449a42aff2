package com.example.floatwindow.folder2;

import com.example.floatwindow.dock.action.QuickPanelView;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.AnimationListenerAdapter;

class ExpandAnimation extends AnimationListenerAdapter {
	final FolderPanel panel;
	private final QuickPanelView quickPanel;

	ExpandAnimation(FolderPanel panel, QuickPanelView quickPanel) {
		this.panel = panel;
		this.quickPanel = quickPanel;
	}

	@Override
	public void onProgress(float value) {
		panel.setScaleX(value);
		panel.setScaleY(value);
		panel.updateTransform();
		quickPanel.setPanelAlpha(1 - value);
		panel.requestRender();
	}

	@Override
	public void onEnd(Animation animation) {
		// isAnimating is cleared before the clip update and back-press registration, so the folder
		// accepts input once it is fully open.
		quickPanel.setVisibility(2);
		panel.isAnimating = false;
		panel.updateClipRect();
		panel.host.addBackPressListener(panel);
		panel.host.setBackBlocked(false);
	}
}
