/*
 * Posted by initChildren to run 200 ms later. It removes the spinner and nulls loadingView so
 * runWhenReady starts working, then opens the layer and requests a render.
 */
package com.example.floatwindow;

class LoadingDismissTask implements Runnable {

    final FloatLayer owner;

    LoadingDismissTask(FloatLayer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.removeView(owner.loadingView);
        owner.loadingView = null;

        owner.show();

        owner.requestRender();
    }
}
