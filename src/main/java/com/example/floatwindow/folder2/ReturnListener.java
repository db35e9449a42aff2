/*
 * Back handler registered while the market face shows; a press flips back to the app grid and is
 * consumed.
 */
package com.example.floatwindow.folder2;

import com.example.floatwindow.BackPressListener;

class ReturnListener implements BackPressListener {
	final FolderPanel panel;

	ReturnListener(FolderPanel panel) {
		this.panel = panel;
	}

	@Override
	public boolean onBackPressed() {
		panel.hideMarketPanel();
		return true;
	}
}
