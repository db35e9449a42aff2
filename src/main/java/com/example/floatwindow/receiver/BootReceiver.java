/*
 * Starts FloatService for any broadcast it receives. ACTION_USER_PRESENT uses a plain
 * startService; every other action uses startForegroundService.
 */
package com.example.floatwindow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.floatwindow.FloatService;

public class BootReceiver extends BroadcastReceiver {
	
	 

	public BootReceiver() {
		super();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		System.out.println("action --- >" + action);
		if(Intent.ACTION_USER_PRESENT.equals(action)){
			System.out.println("start-service_on jiesuo");
    		Intent startService = new Intent(context, FloatService.class);
    		context.startService(startService);
		}else{
			 //开机自动启动相关service
			System.out.println("start-service_on reboot");
    		Intent startService = new Intent(context, FloatService.class);
    		// Android requires a service started this way to call startForeground soon afterwards,
    		// or the system stops it and reports an error.
    		context.startForegroundService(startService);
		}
	}

}
