/*
 * Stores the bound FloatService on the activity when the connection is made and clears it to null
 * when it drops, so onActivityResult can check for null.
 */
package com.example.floatwindow.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.example.floatwindow.LocalBinder;

class ShortcutServiceConnection implements ServiceConnection {
   final AddShortcutActivity activity;
   
   ShortcutServiceConnection(AddShortcutActivity activity) {
      this.activity = activity;
   }
   
   @Override
   public void onServiceConnected(ComponentName name, IBinder service) {
      // The cast expects the in-process LocalBinder that FloatService returns.
      activity.service = ((LocalBinder) service).getService();
   }

   @Override
   public void onServiceDisconnected(ComponentName name) {
      activity.service = null;
   }
}
