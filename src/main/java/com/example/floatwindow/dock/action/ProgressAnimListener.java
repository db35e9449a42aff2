/*
 * Moves a MemoryCleanerSprite linearly from a start value by a delta as the animation runs, then
 * unpauses the sprite's cleaner when it ends.
 */
package com.example.floatwindow.dock.action;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.AnimationListenerAdapter;

class ProgressAnimListener extends AnimationListenerAdapter {
    private final float startProgress;
    private final float progressDelta;
    final MemoryCleanerSprite sprite;

    ProgressAnimListener(MemoryCleanerSprite sprite, float startProgress, float progressDelta) {
        super();
        this.sprite = sprite;
        this.startProgress = startProgress;
        this.progressDelta = progressDelta;
    }

    @Override
    public void onProgress(float progress) {
        // Values are in setProgress's shifted scale. With start 0.08 and delta 0.52, progress 0.5
        // passes 0.34, which shows as 0.26.
        sprite.setProgress(startProgress + progress * progressDelta);
        sprite.requestRender();
    }

    @Override
    public void onEnd(Animation animation) {
        // Reads the sprite's package-private cleaner field, so bind must have run.
        sprite.cleaner.setPaused(false);
    }
}
