package com.example.floatwindow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.floatwindow.FloatService;

public class UserPresentReceiver extends BroadcastReceiver {

    public UserPresentReceiver() {
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        System.out.println("action --->"+paramIntent.getAction());
        Intent startService = new Intent(paramContext, FloatService.class);
        paramContext.startService(startService); 
    }

    

}
