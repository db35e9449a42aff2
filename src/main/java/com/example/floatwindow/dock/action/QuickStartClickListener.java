/*
 * Maps clicks on the quick-start items, by drawable resource id, to system screens. The battery
 * and alarm items go through controller.runWithNames with the power or clock app lists. The other
 * items build Settings intents for general, application, sound, display and Wi-Fi settings, or an
 * explicit data-usage component, and pass them to controller.launchIntent. Every statistic name
 * starts with the "2_" prefix, and unmatched ids do nothing.
 */
package com.example.floatwindow.dock.action;

import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import com.baoruan.weibo2.R;
import com.example.floatwindow.classifier.KnownApps;
import com.lannonia.core.event.ClickListener;
import com.selnorex.engine.view.ClipState;

class QuickStartClickListener implements ClickListener {
	final String prefix = "2_";

	QuickStartClickListener(QuickPanelView controller) {
		this.controller = controller;
	}

	final QuickPanelView controller;

	@Override
	public void onClick(ClipState clipState) {
		switch (clipState.getId()) {
		case R.drawable.quick_start_battery:
			controller.runWithNames(KnownApps.POWER_APPS, prefix+ "看电量");
			break;
		case R.drawable.quick_start_datetime:
			// Settings intents here are passed without the new-task flag; only the traffic intent
			// below adds it itself.
			Intent intent = new Intent(Settings.ACTION_SETTINGS);
			controller.launchIntent(intent, prefix+ "系统设置");
			break;
		case R.drawable.quick_start_manage_apps:
			Intent manageAppsIntent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
			controller.launchIntent(manageAppsIntent, prefix+ "管应用");
			break;
		case R.drawable.quick_start_ringtone:
			Intent ringIntent = new Intent(Settings.ACTION_SOUND_SETTINGS);
			controller.launchIntent(ringIntent, prefix+ "设铃声");
			break;
		case R.drawable.quick_start_screen:
			Intent screenIntent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
			controller.launchIntent(screenIntent, prefix+ "调屏幕");
			break;
		case R.drawable.quick_start_alarm:
			controller.runWithNames(KnownApps.CLOCK_APPS, prefix+ "设闹钟");
			break;
		case R.drawable.quick_start_wifi:
			Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			controller.launchIntent(wifiIntent, prefix+ "找网络");

			break;
		case R.drawable.quick_start_traffic:

			String packageName = "com.android.settings";

			Intent trafficIntent = new Intent(Intent.ACTION_MAIN);
			trafficIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// The explicit component resolves only on devices whose settings app contains this
			// activity class.
			trafficIntent.setComponent(new ComponentName(packageName,
					"com.android.settings.Settings$DataUsageSummaryActivity"));
			
			controller.launchIntent(trafficIntent, prefix+ "查流量");
			break;

		}
	}
}
