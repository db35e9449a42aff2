/*
 * Static helpers that read and write two settings, the current theme and an apps-classified flag,
 * in one shared preferences file opened with mode 0 (private). The writers use commit(), which
 * writes synchronously. getCurrentTheme falls back to the app's own package name and
 * isAppsClassified falls back to false.
 */
package com.example.floatwindow.classifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class ClassifierPrefs
{
	
	public static void setCurrentTheme(Context context, String theme)
	{
		SharedPreferences sp = context.getSharedPreferences("baoruan.sprite.prefs", 0);
		Editor edit = sp.edit();
				
		edit.putString("current_theme",theme);
		edit.commit();
	}
	
	public static void setAppsClassified(Context context, boolean appsClassified)
	{
		SharedPreferences sp = context.getSharedPreferences("baoruan.sprite.prefs", 0);
		Editor edit = sp.edit();
				
		edit.putBoolean("apps_classified",appsClassified);
		edit.commit();
	}
	
	public static boolean isAppsClassified(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("baoruan.sprite.prefs", 0);
		return sp.getBoolean("apps_classified",false);
	}
	
	public static String getCurrentTheme(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("baoruan.sprite.prefs", 0);
		
		return sp.getString("current_theme", context.getPackageName());
	}
}
