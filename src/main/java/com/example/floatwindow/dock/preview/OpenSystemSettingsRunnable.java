package com.example.floatwindow.dock.preview;

import android.content.Intent;
import android.provider.Settings;

class OpenSystemSettingsRunnable implements Runnable {
    final PreviewDock dock;

    OpenSystemSettingsRunnable(PreviewDock dock) {
        super();
        this.dock = dock;
    }

    @Override
    public void run() {
        // The platform's main Settings screen gets the same new-task flag, since it starts from
        // the same context.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dock.host.getHost().getContext().startActivity(intent);
    }
}
