package com.example.floatwindow.dock.preview;

import android.content.Intent;

class OpenSystemSettingsRunnable implements Runnable {
    final PreviewDock dock;

    OpenSystemSettingsRunnable(PreviewDock dock) {
        super();
        this.dock = dock;
    }

    @Override
    public void run() {
        // This is the platform's main Settings screen action. It gets the same new-task flag,
        // since it starts from the same context.
        Intent intent = new Intent("android.settings.SETTINGS");
        intent.addFlags(0x10000000);
        dock.host.getHost().getContext().startActivity(intent);
    }
}
