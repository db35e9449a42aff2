/*
 * Drives FloatMover's effect from animation progress: alpha falls from 1 to 0 while scale grows
 * from 1 to 3 (at progress 0.5, alpha 0.5 and scale 2). On end it hides the sprite, clears its
 * animating flag and runs the optional callback.
 */
package com.example.floatwindow.folder;

import com.lannonia.core.animation.Animation;
import com.lannonia.core.animation.AnimationListenerAdapter;

class MoveAnimationListener extends AnimationListenerAdapter {
   final FloatMover owner;
   private final Runnable endAction;

   MoveAnimationListener(FloatMover owner, Runnable endAction) {
       this.owner = owner;
       this.endAction = endAction;
   }

   @Override
   public void onProgress(float progress) {
       owner.setAlpha(1 - progress);
       owner.setScaleX(1 + progress*2);
       owner.setScaleY(1 + progress*2);
       owner.updateTransform();
       owner.requestRender();
   }

   @Override
   public void onEnd(Animation animation) {
       owner.setVisibility(2);
       owner.requestRender();
       owner.animating = false;
       if(endAction != null){
           endAction.run();
       }
   }
}
