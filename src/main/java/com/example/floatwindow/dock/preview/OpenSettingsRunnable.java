/*
 * Opens the app's FloatSettings activity from the context of the dock's host; PreviewDock hands it
 * to host.hideThen after a 2001 click.
 */
package com.example.floatwindow.dock.preview;

import android.content.Intent;

import com.example.floatwindow.FloatSettings;

class OpenSettingsRunnable implements Runnable {
    final PreviewDock dock;

    OpenSettingsRunnable(PreviewDock dock) {
        super();
        this.dock = dock;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        // startActivity requires FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An explicit class target, so the intent names FloatSettings directly instead of being
        // resolved by action.
        intent.setClass(dock.host.getHost().getContext(), FloatSettings.class);
        dock.host.getHost().getContext().startActivity(intent);
    }
}
