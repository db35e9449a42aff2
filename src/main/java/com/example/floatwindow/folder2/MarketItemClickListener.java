/*
 * Handles a tap on a market icon: calls close(true, null) on the host's shortcut panel, then has
 * the host hide and afterwards launch the tagged MarketApp.
 */
package com.example.floatwindow.folder2;

import com.selnorex.engine.view.ClipState;
import com.lannonia.core.event.ClickListener;

class MarketItemClickListener implements ClickListener {
	final FolderPanel panel;

	MarketItemClickListener(FolderPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(ClipState view) {
		MarketApp app = (MarketApp) view.getTag();
		panel.host.getShortcutPanel().close(true, null);
		panel.host.hideThen(new OpenMarketRunnable(this, app));
	}
}
