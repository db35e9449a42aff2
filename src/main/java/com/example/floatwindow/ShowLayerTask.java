package com.example.floatwindow;

class ShowLayerTask implements Runnable {

    final ServiceConnectionHandler owner;

    ShowLayerTask(ServiceConnectionHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FloatLayer layer = owner.owner.floatService.getFloatManager().getFloatLayer();
        if (layer != null) {
            // With cleanRequested set, the layer opens through runWhenReadyAnimated with isAnim
            // true; otherwise it opens with a plain show.
            if (!owner.owner.cleanRequested) {
                layer.show();
            } else {
                layer.runWhenReadyAnimated(null, owner.owner.cleanRequested);
            }

        }
    }
}
