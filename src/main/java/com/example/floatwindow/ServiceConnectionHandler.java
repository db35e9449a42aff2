/*
 * Connects MainActivity to its local service. On connect it stores the service, starts a
 * TeamworkClickSender on a new thread and asks the float window to show with ShowLayerTask. It
 * also shows a swipe tip while the "never_scroll" preference is unset or true.
 */
package com.example.floatwindow;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.widget.Toast;

import com.example.floatwindow.receiver.TeamworkClickSender;

class ServiceConnectionHandler implements ServiceConnection {

    final MainActivity owner;

    ServiceConnectionHandler(MainActivity activity) {
        owner = activity;
    }

    @Override
    public void onServiceConnected(final ComponentName className,
            final IBinder service) {

    	System.out.println("onServiceConnected");
        // The cast only works when the binder is the service's own LocalBinder in this process.
        owner.mService = ((LocalBinder) service).getService();

        new Thread(new TeamworkClickSender(3)).start();
        owner.mService.getFloatWindow().showFloatView(
                new ShowLayerTask(this));
        SharedPreferences pref = owner.getSharedPreferences("float.settings.pref", Context.MODE_PRIVATE);
        // Defaults to true and is not cleared here, so the tip shows on each connection until
        // other code stores false.
        boolean neverScrolled = pref.getBoolean("never_scroll", true);
        if (neverScrolled) {
            Toast.makeText(owner.mService, "从屏幕边缘也可以滑出精灵（默认从右边）", Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onServiceDisconnected(final ComponentName className) {
        System.out.println("onServiceDisconnected");
        // mService is null after disconnection, so callers must check it.
        owner.mService = null;
    }
}
