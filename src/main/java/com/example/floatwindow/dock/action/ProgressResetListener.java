/*
 * Drains a MemoryCleanerSprite from a start value to zero over an animation, then hands off to
 * animateToTarget for the climb to the stored target.
 */
package com.example.floatwindow.dock.action;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.AnimationListenerAdapter;

class ProgressResetListener extends AnimationListenerAdapter {
    private final float startValue;
    final MemoryCleanerSprite sprite;

    ProgressResetListener(MemoryCleanerSprite sprite, float startValue) {
        super();
        this.sprite = sprite;
        this.startValue = startValue;
    }

    @Override
    public void onProgress(float progress) {
        // Scales the start down linearly. With start 0.58, progress 0.5 passes 0.29, which shows
        // as 0.21; progress 1 passes 0, which clamps to 0.
        sprite.setProgress((1.0F - progress) * startValue);
    }

    @Override
    public void onEnd(Animation animation) {
        sprite.animateToTarget();
    }
}
