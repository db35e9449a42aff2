/*
 * Back-press handler that takes the folder panel out of edit mode and always reports the press
 * consumed.
 */
package com.example.floatwindow.folder2;

import com.example.floatwindow.BackPressListener;

class BackListener implements BackPressListener {
	final FolderPanel panel;

	BackListener(FolderPanel panel) {
		this.panel = panel;
	}

	@Override
	public boolean onBackPressed() {
		panel.setEditMode(false);
		return true;
	}
}
