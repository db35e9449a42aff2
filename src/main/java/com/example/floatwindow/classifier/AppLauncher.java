package com.example.floatwindow.classifier;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.baoruan.weibo2.R;
import com.example.floatwindow.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static helpers for starting and installing apps, the home-screen shortcut and the device ids
 * sent with statistics.
 */
public class AppLauncher
{
	/**
	 * Sent as "idawb" with the install report. Nothing in the app assigns it, so the key is left
	 * out of that report.
	 */
	public static String idAwb;

	/**
	 * Puts a shortcut to MainActivity on the home screen and stores first_run=false, so the next
	 * launch does not send it again.
	 */
	public static void createShortcut(Context context, String label)
	{
		Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		launchIntent.setClass(context, MainActivity.class);

		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
		context.sendBroadcast(shortcut);

		SharedPreferences prefs = context.getSharedPreferences("float.settings.pref", Context.MODE_PRIVATE);
		prefs.edit().putBoolean("first_run", false).commit();
	}

	/**
	 * The device id; where the system refuses it (no permission, or Android 10 and later) or has
	 * none, the Android id stands in.
	 */
	public static String getImei(Context context)
	{
		String imei = null;
		try
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return imei != null ? imei : getUserId(context);
	}

	/**
	 * The Android id, which is kept per user of the device.
	 */
	public static String getUserId(Context context)
	{
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Null when the package is not installed.
	 */
	public static PackageInfo getPackageInfo(Context context, String packageName)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(packageName, 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}

	public static boolean isAppInstalled(Context context, String packageName)
	{
		return getPackageInfo(context, packageName) != null;
	}

	/**
	 * Starts the package's launch activity in a new task; false when the package has none or the
	 * start fails.
	 */
	public static boolean launchApp(Context context, String packageName)
	{
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent == null)
		{
			return false;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			context.startActivity(intent);
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The package of the intent's component, else the intent's package.
	 */
	public static String getPackageName(Intent intent)
	{
		ComponentName component = intent.getComponent();
		return component != null ? component.getPackageName() : intent.getPackage();
	}

	public static boolean isExternalStorageAvailable()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Opens the system installer on the apk file, in a new task.
	 */
	public static void installApk(Context context, File file)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Copies the apk bundled in the assets under this name to the app's storage, then installs it.
	 */
	public static void installApk(Context context, String assetName) throws IOException
	{
		File dir = isExternalStorageAvailable() ? context.getExternalFilesDir(null) : context.getFilesDir();
		File file = new File(dir, assetName);
		InputStream in = context.getAssets().open(assetName);
		OutputStream out = new FileOutputStream(file);
		try
		{
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, n);
			}
		}
		finally
		{
			in.close();
			out.close();
		}
		installApk(context, file);
	}

	/**
	 * Nothing is recorded for a started app; the caller marks the recent list dirty itself.
	 */
	public static void onLaunchSucceeded(Context context)
	{
	}

	/**
	 * Called on the main thread when a scheduled launch could not be started.
	 */
	public static void onLaunchFailed(Context context, String packageName)
	{
		Toast.makeText(context, "无法启动.", Toast.LENGTH_SHORT).show();
	}

	/**
	 * The settings screen has closed: the running service checks the side bar against the saved
	 * mode once more.
	 */
	public static void notifySettingsChanged(Context context)
	{
		Intent intent = new Intent("com.example.floatsprite.ACTION_RUN_CHECK_HOME");
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * Runs the daily silent check now instead of waiting for its alarm: AppSilentTask sends the
	 * report when it has not gone out today and the network is up.
	 */
	public static void runDailyCheck(Context context)
	{
		Intent intent = new Intent("com.example.floatwindow.ACTION_DAY_SILENT");
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
