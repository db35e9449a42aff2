/*
 * Starts FloatService with a plain startService for every broadcast it receives. The action is
 * only printed, never checked.
 */
package com.example.floatwindow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.floatwindow.FloatService;

public class UserPresentReceiver extends BroadcastReceiver {

    public UserPresentReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("action --->"+intent.getAction());
        Intent startService = new Intent(context, FloatService.class);
        context.startService(startService); 
    }

    

}
