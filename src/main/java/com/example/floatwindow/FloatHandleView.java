package com.example.floatwindow;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Edge handle that opens the float bar on a horizontal drag. While the first-use flag is set, it
 * also pulses its background.
 */
public class FloatHandleView extends View {

	FloatWindowManager controller;
	private float downX;
	private float lastX;
	private float touchSlop;
	private boolean touchActive;
	ColorAnimThread animThread;
	private Vibrator vibrator;

	public FloatHandleView(Context context, FloatWindowManager controller) {
		super(context);
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		this.controller = controller;
		touchSlop = configuration.getScaledTouchSlop();
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void startAnimation() {
		// Only one animation thread runs at a time. DismissTask and a removal from the window clear
		// this field, so a later visibility change can start another.
		if (animThread == null) {
			animThread = new ColorAnimThread(this, this);
			animThread.start();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			lastX = x;
			// Rearms the once-per-touch opening of the float bar.
			touchActive = true;
			controller.setTouchX(x);
			controller.setTouchY(y);
			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			// Distance is measured from the down point, because lastX is set only on ACTION_DOWN.
			int delta = (int) Math.abs(x - lastX);
			// Once per touch, a horizontal move beyond the slop opens the float bar
			if(delta > touchSlop){
				if(touchActive){
					controller.showFloatView(new DismissTask(this));
					touchActive =false;
				}
			}
			break;
		}
		return false;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == View.VISIBLE) {
			// The pulse starts only while the saved flag is set. DismissTask clears the flag once
			// the layer is shown.
			if (FloatSettings.isTouchDetectOpenAnimation(controller.getContext())) {
				startAnimation();
			}
		}
		
	}

	public void stopAnimation() {
		if (animThread != null) {
			animThread.stopAnimation();
			animThread = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A handle taken off the screen stops its pulse; onVisibilityChanged starts another when it
		// is added again.
		stopAnimation();
	}
	
}
