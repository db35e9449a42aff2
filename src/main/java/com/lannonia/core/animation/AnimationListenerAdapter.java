/*
 * Implements every AnimationListener callback as a no-op, so a subclass overrides only the
 * callbacks it needs.
 */
package com.lannonia.core.animation;

public class AnimationListenerAdapter implements AnimationListener {
    @Override
    public void onProgress(float fraction) {

    }

    @Override
    public void onStart(Animation animation) {

    }

    @Override
    public void onEnd(Animation animation) {

    }

    @Override
    public void onCancel(Animation animation) {

    }
}
