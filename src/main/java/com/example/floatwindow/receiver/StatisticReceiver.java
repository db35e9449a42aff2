/*
 * On the statistic action it only loads the "statistic_preference" store into the preferences
 * field; other actions leave it untouched.
 */
package com.example.floatwindow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class StatisticReceiver extends BroadcastReceiver {
    SharedPreferences preferences;

    public StatisticReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.example.floatwindow.STATISTIC_ACTION")) {
            preferences = context
                    .getSharedPreferences("statistic_preference", 0);
        }

    }

}
