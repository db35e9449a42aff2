package com.example.floatwindow.folder2;

import com.selnorex.engine.view.ClipState;
import com.selnorex.engine.view.OnClickListener;

class MarketItemClickListener implements OnClickListener {
	final FolderPanel panel;

	MarketItemClickListener(FolderPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(ClipState view) {
		MarketApp app = (MarketApp) view.getTag();
		// The shortcut panel closes with restoreMarket true, so its grid face comes back once the
		// market has been opened.
		panel.host.getShortcutPanel().close(true, null);
		panel.host.hideThen(new OpenMarketRunnable(this, app));
	}
}
