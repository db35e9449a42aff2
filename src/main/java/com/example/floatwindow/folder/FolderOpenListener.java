/*
 * Opening-animation listener: it scales the folder from zero up to full size as progress runs. At
 * the end it clears animating, sets the grid clip rect once, registers the folder for back presses
 * and sends onOpened.
 */
package com.example.floatwindow.folder;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.AnimationListenerAdapter;

class FolderOpenListener extends AnimationListenerAdapter {
	final AppFolderLayer folder;

	FolderOpenListener(AppFolderLayer folder) {
		this.folder = folder;
	}

	@Override
	public void onProgress(float progress) {
		folder.setScaleX(progress);
		folder.setScaleY(progress);

		folder.updateTransform();
		folder.requestRender();
	}

	@Override
	public void onEnd(Animation animation) {
		folder.animating = false;

		folder.updateClipRect();

		folder.host.addBackPressListener(folder);

		if (folder.listener != null) {
			folder.listener.onOpened();
		}
	}
}
