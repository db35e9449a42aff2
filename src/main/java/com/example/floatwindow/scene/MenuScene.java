/*
 * Holds two button sprites with the same texture, one at the left and one at the right, each with
 * a 500 margin. A back press runs animateOpen. The animation is driven by MenuAnimListener, which
 * changes the host delete area's overlay alpha as it runs. When it ends, the listener hides the
 * scene and removes it from the host's back-press listeners. The animating flag blocks a second
 * animation while one is running, and the listener clears it at the end.
 */
package com.example.floatwindow.scene;

import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;

import com.baoruan.weibo2.R;
import com.example.floatwindow.BackPressListener;
import com.example.floatwindow.FloatLayer;
import com.example.floatwindow.folder.AlphaSprite;
import com.selnorex.engine.TextureCache;
import com.lannonia.core.animation.InterpolatedAnimation;
import com.selnorex.engine.view.LayoutParams;
import com.selnorex.engine.view.layout.GLFrameLayout;

public class MenuScene extends GLFrameLayout implements BackPressListener{
	FloatLayer host;
	boolean animating;
	public MenuScene(FloatLayer layer) {
		super("SceneMenu");
		this.host = layer;
		
		TextureCache cache = TextureCache.getInstance();
		leftButton = new AlphaSprite(0.75f, 0.25f, cache.getTexture(R.drawable.btn_local_app, false));
		LayoutParams layoutParams = new LayoutParams(-2, -2);
		layoutParams.gravity = Gravity.LEFT;
		layoutParams.leftMargin = 500;
		leftButton.setLayoutParams(layoutParams);
		addChild(leftButton);
		
		rightButton = new AlphaSprite(0.75f, 0.25f, cache.getTexture(R.drawable.btn_local_app, false));
		layoutParams = new LayoutParams(-2, -2);
		layoutParams.gravity = Gravity.RIGHT;
		layoutParams.rightMargin = 500;
		rightButton.setLayoutParams(layoutParams);
		addChild(rightButton);
		
	}
	
	private AlphaSprite leftButton;
	private AlphaSprite rightButton;

	@Override
	public boolean onBackPressed() {
		animateOpen();
		return true;
	}
	
	/**
	 * Dims what lies behind the menu through the layer's mask.
	 */
	void setDimAlpha(float alpha) {
		host.getDeleteArea().setOverlayAlpha(alpha);
	}

	/**
	 * The animation ends in MenuAnimListener.onEnd, which hides this scene. Calls made while
	 * animating is true are ignored.
	 */
	public void animateOpen(){
		if(!animating){
			animating = true;
			InterpolatedAnimation animation = new InterpolatedAnimation();
			animation.setInterpolator(new DecelerateInterpolator());
			animation.addListener(new MenuAnimListener(this));
			startAnimation(animation);
		}
	}
}
