/*
 * Closing-animation listener: it scales the folder from full size down to zero around its pivot as
 * progress runs. At the end it hides the folder, removes it as a back-press listener, and unlocks
 * host layout. It reports confirm or cancel from the folder's state only when notifyListener is
 * false.
 */
package com.example.floatwindow.folder;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.AnimationListenerAdapter;

class FolderCloseListener extends AnimationListenerAdapter {
	final AppFolderLayer folder;
	private final boolean notifyListener;

	FolderCloseListener(AppFolderLayer folder, boolean notifyListener) {
		this.folder = folder;
		this.notifyListener = notifyListener;
	}

	@Override
	public void onProgress(float progress) {
		folder.setScaleX(1 - progress);
		folder.setScaleY(1 - progress);

		folder.updateTransform();
		folder.requestRender();
	}

	@Override
	public void onEnd(Animation animation) {
		folder.animating = false;
		folder.setVisibility(2);
		folder.host.removeBackPressListener(folder);
		folder.requestRender();

		folder.host.setLayoutLocked(false);

		// onClick passes true and has already notified the listener. onBackPressed passes false,
		// so its cancel (state 47) is delivered here once the animation ends.
		if (!notifyListener && folder.listener != null) {
			if (folder.state == 1) {
				folder.listener.onConfirm(folder, folder.getSelectedApps());
			} else if (folder.state == 47) {
				folder.listener.onCancel(folder);
			}
		}
	}
}
