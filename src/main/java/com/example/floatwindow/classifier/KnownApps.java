/*
 * Static lists of known activities grouped by kind: browsers, battery-usage screens, calendars,
 * galleries, cameras, calculators and clocks. Each entry has the form "package/activity class",
 * the form ComponentName.flattenToString produces, and a separate contacts list holds package
 * names only. The lists cover stock platform apps and several device-specific variants of the same
 * function.
 */
package com.example.floatwindow.classifier;

public class KnownApps
{
	/**
	 * Each entry splits at '/' into a package and a fully qualified activity class name.
	 */
	public static String[] BROWSER_APPS = 
			new String[]
					{// 浏览器	
					"com.baidu.browser.apps/com.baidu.browser.apps.BrowserActivity",
					"com.UCMobile/com.UCMobile.main.UCMobile",
					"com.uc.browser/com.UCMobile.main.UCMobile",
					"com.qihoo.browser/com.qihoo.browser.activity.SplashActivity",
					"com.android.browser/com.android.browser.BrowserActivity",
					};
	/**
	 * Two component names for the battery-usage screen inside the settings package. The '$' in the
	 * second one marks a nested class in its Java binary name.
	 */
	public static String[] POWER_APPS = 
			new String[]
					{
					"com.android.settings/com.android.settings.fuelgauge.PowerUsageSummary",
					"com.android.settings/com.android.settings.Settings$PowerUsageSummaryActivity" };
	
	/**
	 * The class part is a full name and need not start with the package, as the google calendar
	 * entries show, because they point at com.android.calendar classes.
	 */
	public static String[] CALENDAR_APPS = new String[]
	{
		"com.android.calendar/com.android.calendar.LaunchActivity",
		"com.htc.calendar/com.htc.calendar.LaunchActivity",
		"com.google.android.calendar/com.android.calendar.LaunchActivity",
		"com.google.android.calendar/com.android.calendar.AllInOneActivity",
		"com.android.calendar/com.android.calendar.AllInOneActivity",
		"com.yulong.android.calendar/com.yulong.android.calendar.ui.base.LaunchActivity",
		"com.bbk.calendar/com.bbk.calendar.MainActivity",
	};

	/**
	 * Several entries share a package but name different activities, so one installed app can
	 * match more than one entry.
	 */
	public static String[] GALLERY_APPS = new String[]
	{
		"com.sec.android.gallery3d/com.sec.android.gallery3d.app.Gallery",
		"com.cooliris.media/com.cooliris.media.Gallery", 
		"com.google.android.gallery3d/com.cooliris.media.Gallery",
		"com.htc.album/com.htc.album.AlbumMain.ActivityMainDropList",
		"com.google.android.gallery3d/com.android.gallery3d.app.Gallery",
		"com.android.gallery3d/com.android.gallery3d.app.Gallery",
		"com.miui.gallery/com.miui.gallery.app.Gallery",
		"com.htc.album/com.htc.album.AlbumMain.ActivityMainCarousel",
		"com.baidu.gallery3D.media/com.baidu.gallery3D.media.Gallery",
		"com.htc.album/com.htc.album.AlbumTabSwitchActivity ",
		};

	/**
	 * Some camera activities live in gallery packages, so a camera match and a gallery match can
	 * come from the same package.
	 */
	public static String[] CAMERA_APPS = new String[]
	{
		"com.sec.android.app.camera/com.sec.android.app.camera.Camera",
		"com.motorola.Camera/com.motorola.Camera.Camera",
		"com.android.camera/com.android.camera.CameraEntry",
		
		"com.sec.android.app.camera/com.sec.android.app.camera.Camera",
		"com.google.android.camera/com.android.camera.Camera",
		"com.android.camera/com.android.camera.Camera",
		"com.sonyericsson.android.camera/com.sonyericsson.android.camera.CameraActivity",
		"com.android.gallery3d/com.android.camera.CameraLauncher",
		"com.android.camera/com.android.camera.Camera",
		"com.baidu.camera/com.baidu.camera.Camera",
		"com.google.android.gallery3d/com.android.camera.CameraLauncher", 
	};

	/**
	 * Calculator activities from the stock platform and from device-specific packages.
	 */
	public static String[] CALCULATOR_APPS = new String[]
	{
			"com.sec.android.app.popupcalculator/com.sec.android.app.popupcalculator.Calculator",
			"com.android.calculator2/com.android.calculator2.Calculator",
			"com.sec.android.app.calculator/com.sec.android.app.calculator.Calculator",
			"com.android.calculator2/com.android.calculator2.Calculator", 
			"com.baidu.calculator2/com.baidu.calculator2.Calculator",
		};
	
	/**
	 * As in the fourth entry, the activity class can sit under a namespace that differs from its
	 * package name.
	 */
	public static String[] CLOCK_APPS = new String[]
	{
			"com.android.deskclock/com.android.deskclock.DeskClock",
			"com.sec.android.app.clockpackage/com.sec.android.app.clockpackage.ClockPackage",
			"com.htc.android.worldclock/com.htc.android.worldclock.WorldClockTabControl",
			"com.yulong.android.xtime/yulong.xtime.ui.main.XTimeActivity",
			"com.android.deskclock/com.android.deskclock.DeskClockTabActivity",
			"com.ontim.clock/com.ontim.clock.ClockApp",
			"com.baidu.baiduclock/com.baidu.baiduclock.BaiduClock",
			"com.android.BBKClock/com.android.BBKClock.Timer",
			"com.google.android.deskclock/com.android.deskclock.DeskClock",
		};

	// Package names only, no activity component
	public static final String[] CONTACTS_APPS =
		new String[]{
		"com.android.contacts",
		"com.android.htccontacts",
		"com.sonyericsson.android.socialphonebook",
		"com.lenovo.ideafriend"
		};

}
