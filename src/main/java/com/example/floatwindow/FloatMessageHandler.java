/*
 * Runs the manager's deferred work on this handler's thread. It shows toasts queued by showToast,
 * starts the launch stored by scheduleLaunch and closes the grid layer. Each case reads its state
 * from the owning FloatWindowManager, so the message itself only says which step to take.
 */
package com.example.floatwindow;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.example.floatwindow.classifier.AppLauncher;

class FloatMessageHandler extends Handler {

	private final FloatWindowManager owner;

	FloatMessageHandler(FloatWindowManager floatWindowManager) {
		owner = floatWindowManager;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {

		case 10072:
			if(msg.obj != null){
				// arg1 holds the toast duration that showToast puts in the message. A message with
				// a null obj shows nothing.
				Toast.makeText(owner.context, msg.obj.toString(), msg.arg1).show();
			}
			break;
		case 10073:
			if (owner.pendingIntent != null) {
				try {
					owner.context.startActivity(owner.pendingIntent);
					AppLauncher.onLaunchSucceeded(owner.context);
					if (owner.gridView != null) {
						owner.gridView.getDragController().markDataDirty();
					}

				} catch (Exception e) {
					System.out.println("packageName--->"+owner.pendingPackage);
					AppLauncher.onLaunchFailed(owner.context, owner.pendingPackage);
				} finally {
					// Clearing the intent in finally lets scheduleLaunch accept a new launch
					// whether this attempt succeeded or threw.
					owner.pendingIntent = null;
				}
			}
			break;

		case 10075:
			if(owner.gridView != null){
				owner.gridView.closeWithAnimation();
			}
			break;
		 
		}

	}

}
