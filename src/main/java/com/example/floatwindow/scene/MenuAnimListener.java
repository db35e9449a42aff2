/*
 * Drives a MenuScene animation. Each progress step sets the dim to up to 0.4 and redraws. At the
 * end it hides the scene, clears its animating flag and unregisters it from the host's back-press
 * listeners.
 */
package com.example.floatwindow.scene;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.AnimationListenerAdapter;

class MenuAnimListener extends AnimationListenerAdapter{

	MenuAnimListener(MenuScene menuScene){
		owner = menuScene;
	}

	final MenuScene owner;

	@Override
	public void onProgress(float progress){
		// Scales the dim linearly; for example, progress 0.5 gives alpha 0.2.
		owner.setDimAlpha(progress*0.4f);
		owner.updateTransform();
		owner.requestRender();
	}

	@Override
	public void onEnd(Animation a){
		owner.setVisibility(2);
		owner.animating=false;
		owner.host.removeBackPressListener(owner);
	}
};
