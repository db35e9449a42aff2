package com.example.floatwindow;

import com.example.floatwindow.receiver.TeamworkClickSender;

/**
 * Passed to showFloatView by the handle. When run, it updates preferences and shows the layer.
 */
class DismissTask implements Runnable{
	final FloatHandleView owner;

	DismissTask(FloatHandleView view) {
		this.owner = view;
	}

	@Override
	public void run() {
		owner.controller.getContext().getSharedPreferences("float.settings.pref", 0)
				.edit().putBoolean("never_scroll", false).commit();
		// Sent on a thread of its own so this task does not wait on it.
		new Thread(new TeamworkClickSender(1)).start();
		
		FloatLayer layer = owner.controller.getGridView();
		// The animation is stopped and its flag cleared only when a layer exists.
		if(layer != null){
			layer.show();
			FloatSettings.saveTouchDetectOpenAnimation(owner.controller.getContext(),
					false);
			owner.stopAnimation();
		}
	}
	
}
