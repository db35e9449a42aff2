/*
 * Launcher activity that starts and binds FloatService and then finishes at once. It creates a
 * home shortcut while the stored first_run flag is true or unset, unless the device brand matches
 * one fixed name. On that brand, while a stored flag is false, it shows a long toast and opens the
 * system app details screen for this package. The clean extra of the launching intent is read into
 * mClean.
 */
package com.example.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import com.baoruan.weibo2.R;
import com.example.floatwindow.classifier.AppLauncher;

public class MainActivity extends Activity {

    FloatService mService;
    private WindowManager mWindowManager;
    boolean mClean = false;
    private Handler mHandler = new MainActivityHandler(this);
    /**
     * The same instance goes to bindService and unbindService, as unbinding requires.
     */
    private ServiceConnection conn = new ServiceConnectionHandler(this);

    /**
     * 直接打开应用详情界面的方法.
     * @param context
     * @param packageName
     */
    public void openAppSettings(final Activity context,
	    final String packageName) {
	final Intent i = new Intent();
	final int apiLevel = Build.VERSION.SDK_INT;
	if (apiLevel >= 9) { // 2.3及2.3之后，可以直接通过action打开程序详情界面
	    i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
	    Uri uri = Uri.fromParts("package", packageName, null);
	    i.setData(uri);
	} else { // 2.3之前，通过其内部类来打开程序详情界面
	    // Level 8 takes the package name from the extra pkg; older levels use the longer extra
	    // name.
	    String pkgName = apiLevel == 8 ? "pkg"
		    : "com.android.settings.ApplicationPkgName";
	    i.setAction("android.intent.action.VIEW");
	    i.setClassName("com.android.settings",
		    "com.android.settings.InstalledAppDetails");
	    i.putExtra(pkgName, packageName);
	}
	// Started from the given activity with no launch flags; a missing target throws
	// ActivityNotFoundException.
	context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	SharedPreferences prefs = getSharedPreferences("float.settings.pref",
		MODE_PRIVATE);
	boolean isFirst = prefs.getBoolean("first_run", true);

	Intent intent = getIntent();
	if (intent != null) {
	    mClean = intent.getBooleanExtra("clean", false);
	}

	Intent service = new Intent(this, FloatService.class);
	startService(service);
	bindService(service, conn, BIND_AUTO_CREATE);

	// Here the brand is compared ignoring case, but the check below is case-sensitive, so a brand
	// that differs only in case gets neither the shortcut nor the settings prompt.
	if (isFirst && !Build.BRAND.equalsIgnoreCase("Xiaomi")) {
	    AppLauncher.createShortcut(this, getResources().getString(R.string.app_name));
	}

	if (Build.BRAND.equals("Xiaomi")) {
	    SharedPreferences xiaomi_pref = getSharedPreferences("xiaomi_set_pre",
		    MODE_PRIVATE);
	    // This activity never writes xiaomi_set, so while it is false the prompt shows on each
	    // launch.
	    if (!xiaomi_pref.getBoolean("xiaomi_set", false)) {
		Toast.makeText(
			MainActivity.this,
			"请在此界面打开“显示悬浮窗”按钮，并清除数据，即可使用手机精灵。",
			Toast.LENGTH_LONG).show();
		openAppSettings(this, this.getPackageName());
	    }
	}
	// Finishing right after binding means onDestroy soon unbinds; the service keeps running
	// because startService was called as well.
	finish();
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Pairs with the bindService call in onCreate, whether or not the service has connected yet.
	unbindService(conn);
    }

}
