/*
 * Drives the folder's collapse: each step shrinks the panel toward its pivot while fading the
 * quick panel in. At the end it hides the panel, drops its back handler and layout lock, can
 * return the market face to the app grid, then runs the caller's callback.
 */
package com.example.floatwindow.folder2;

import com.example.floatwindow.dock.action.QuickPanelView;
import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.AnimationListenerAdapter;

class CollapseAnimation extends AnimationListenerAdapter {
	final FolderPanel panel;
	private final QuickPanelView quickPanel;
	private final boolean restoreMarket;
	private final Runnable onFinish;

	CollapseAnimation(FolderPanel panel, QuickPanelView quickPanel,
			boolean restoreMarket, Runnable onFinish) {
		this.panel = panel;
		this.quickPanel = quickPanel;
		this.restoreMarket = restoreMarket;
		this.onFinish = onFinish;
	}

	@Override
	public void onProgress(float value) {
		// Mirror of the expand animation: the scale falls from 1 to 0 while the quick panel's alpha
		// rises to 1.
		panel.setScaleX(1 - value);
		panel.setScaleY(1 - value);
		panel.updateTransform();
		quickPanel.setPanelAlpha(value);
		panel.requestRender();
	}

	@Override
	public void onEnd(Animation animation) {
		// Clearing the flag first lets close, loadFolder and the market methods run again, since
		// each returns early while it is set.
		panel.isAnimating = false;
		quickPanel.setPanelAlpha(1);
		panel.setVisibility(2);
		panel.host.removeBackPressListener(panel);
		panel.host.getDragController().setPanelAlpha(1);
		if (panel.folderInfo != null) {
			panel.folderInfo.refreshIcons();
		}
		panel.requestRender();
		// The unlock comes before onFinish, so a callback such as EnableTouchRunnable can set the
		// lock again and have it stick.
		panel.host.setLayoutLocked(false);
		if (restoreMarket && panel.marketPanel != null
				&& panel.marketPanel.isShown()) {
			panel.marketPanel.setVisibility(2);
			panel.appContent.resetTransform();
			panel.appContent.setVisibility(0);
			panel.appContent.setItemsAlpha(1);
			panel.background.resetTransform();
			panel.host.removeBackPressListener(panel.returnListener);
		}
		if (onFinish != null) {
			onFinish.run();
		}
	}
}
