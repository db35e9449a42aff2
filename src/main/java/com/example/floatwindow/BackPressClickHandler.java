/*
 * Back-press handler pushed while delete mode is on: a back press leaves delete mode, drops this
 * handler from the stack and always returns true.
 */
package com.example.floatwindow;

class BackPressClickHandler implements BackPressListener {

    final FloatLayer owner;

    BackPressClickHandler(FloatLayer layer) {
        this.owner = layer;
    }

    @Override
    public boolean onBackPressed() {
        owner.setDeleteMode(false);
        owner.removeBackPressListener(owner.backPressListener);
        return true;
    }
}
