/*
 * Registered in code with a FloatWindowManager, from which it takes the notifier and the memory
 * cleaner. On the memory-notify action it computes the available share of total memory and asks
 * the notifier to show the cleaning prompt when that share is at most 10%.
 */
package com.example.floatwindow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.floatwindow.FloatWindowManager;
import com.example.floatwindow.MemoryCleanNotifier;
import com.example.floatwindow.MemoryCleaner;

/**
 * 监听通知内存紧缺的广播
 */
public class MemoryNotifyReceiver extends BroadcastReceiver {
    MemoryCleanNotifier notifier;
    MemoryCleaner memoryCleaner;

    /**
     * With no no-arg constructor, the system cannot create this receiver from the manifest; it
     * only works when registered with registerReceiver.
     */
    public MemoryNotifyReceiver(FloatWindowManager manager) {
        this.notifier = manager.getMemoryCleanNotifier();
        this.memoryCleaner = manager.getTaskManager();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.example.floatwindow_ACTION_MEMORY_NOTIFY".equals(action)) {
            long available = memoryCleaner.getAvailableMem();
            long total = MemoryCleaner.readTotalMemory();
            // The float cast avoids integer division. For example, 300 available of 4000 total
            // gives 0.075, which triggers the prompt; long division would give 0. A total of 0
            // yields NaN or Infinity, both of which fail the comparison.
            float percent = available / (float) total;
            System.out.println("show the notification for clean memory-->"
                    + percent);
            if (percent <=0.10f) {// 不超过10%
                notifier.notifyMemoryClean();
            }
        }
    }
}
