package com.example.floatwindow;

class ShowLayerTask implements Runnable {

    final ServiceConnectionHandler owner;

    ShowLayerTask(ServiceConnectionHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FloatLayer layer = owner.owner.mService.getFloatWindow().getGridView();
        if (layer != null) {
            // With mClean set, the layer opens through runWhenReadyAnimated with isAnim
            // true; otherwise it opens with a plain show.
            if (!owner.owner.mClean) {
                layer.show();
            } else {
                layer.runWhenReadyAnimated(null, owner.owner.mClean);
            }

        }
    }
}
