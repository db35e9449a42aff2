/*
 * Settings screen plus static accessors for the float.settings.pref preferences file. Each static
 * save method writes one key with commit, and each getter reads one key with a fixed default, so
 * other classes can use them without the activity. onCreate inflates the screen, restores
 * summaries from stored label strings and registers this activity as listener. onPreferenceChange
 * stores the chosen index or flag along with its label. onDestroy tells AppLauncher that the
 * settings changed.
 */
package com.example.floatwindow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.baoruan.weibo2.R;
import com.example.floatwindow.classifier.AppLauncher;
import com.example.floatwindow.receiver.VersionCheckTask;

public class FloatSettings extends PreferenceActivity implements
	Preference.OnPreferenceChangeListener,
	Preference.OnPreferenceClickListener {

    /**
     * The same file as the static helpers, opened in onCreate.
     */
    SharedPreferences prefs;

    public FloatSettings() {
	super();
    }

    /**
     * Stores the index chosen in the size list, as parsed by onPreferenceChange.
     */
    public final static void saveQuickLauncherSize(Context context,
	    int launcherSize) {
	SharedPreferences pref = context.getSharedPreferences(
		"float.settings.pref", Context.MODE_PRIVATE);
	pref.edit().putInt("quick_launcher_size",
		launcherSize).commit();
    }

    public final static void saveSwitchTriggerMode(Context context, boolean value) {
	SharedPreferences pref = context.getSharedPreferences(
		"float.settings.pref", Context.MODE_PRIVATE);
	pref.edit().putBoolean("switch_trigger_mode", value)
		.commit();
    }

    public final static boolean isSwitchTriggerMode(Context context) {
	SharedPreferences pref = context.getSharedPreferences(
		"float.settings.pref", Context.MODE_PRIVATE);
	// The default is true when unset, the same default onCreate uses when it logs and sets the
	// checkbox.
	return pref.getBoolean("switch_trigger_mode", true);
    }

    public final static void saveQuickLauncherPosition(Context context,
	    int position) {
	SharedPreferences pref = context.getSharedPreferences(
		"float.settings.pref", Context.MODE_PRIVATE);
	pref.edit().putInt("quick_launcher_position", position)
		.commit();
    }

    public final static void saveBackgroundScroll(Context context,
	    boolean isBackgroundScroll) {
	SharedPreferences pref = context.getSharedPreferences(
		"float.settings.pref", Context.MODE_PRIVATE);
	pref.edit()
		.putBoolean("background_scroll",
			isBackgroundScroll).commit();
    }

    /**
     * Defaults to false, unlike the trigger mode and open animation flags, which default to true.
     */
    public final static boolean isBackgroundScroll(Context context) {
	SharedPreferences pref = context.getSharedPreferences(
		"float.settings.pref", Context.MODE_PRIVATE);
	return pref.getBoolean("background_scroll", false);
    }

    public final static int getQuickLauncherPosition(Context context) {
	SharedPreferences pref = context.getSharedPreferences(
		"float.settings.pref", Context.MODE_PRIVATE);
	// Defaults to index 0, the same entry onCreate shows as the summary when no label is stored.
	return pref.getInt("quick_launcher_position", 0);
    }

    public final static void saveQuickLauncherMode(Context context, int mode) {
	SharedPreferences pref = context.getSharedPreferences(
		"float.settings.pref", Context.MODE_PRIVATE);
	pref.edit().putInt("quick_launcher_mode", mode)
		.commit();
    }

    public static void saveTouchDetectOpenAnimation(Context context,
	    boolean open) {
	SharedPreferences pref = context.getSharedPreferences(
		"float.settings.pref", Context.MODE_PRIVATE);
	pref.edit()
		.putBoolean("touch_detect_open_animation",
			open).commit();
    }

    public static int getQuickLauncherMode(Context context) {
	SharedPreferences pref = context.getSharedPreferences(
		"float.settings.pref", Context.MODE_PRIVATE);
	// Defaults to 1, matching index 1 of the mode labels that onCreate shows when none is stored.
	return pref.getInt("quick_launcher_mode", 1);
    }

    public static boolean isTouchDetectOpenAnimation(Context context) {
	SharedPreferences pref = context.getSharedPreferences(
		"float.settings.pref", Context.MODE_PRIVATE);
	return pref.getBoolean(
		"touch_detect_open_animation", true);
    }

    /**
     * Finishes, starts MainActivity by explicit class name in a new task, and then kills its own
     * process. The kill runs even when startActivity throws; that exception is only printed.
     */
    public void restartApp() {
	this.finish();
	Intent intent = new Intent("android.intent.action.MAIN");
	intent.addCategory(Intent.CATEGORY_DEFAULT);
	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	intent.setClassName("com.baoruan.weibo2",
		"com.example.floatwindow.MainActivity");
	try {
	    startActivity(intent);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void showToast(int resId) {
	Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

	super.onCreate(savedInstanceState);

	prefs = getSharedPreferences("float.settings.pref", Context.MODE_PRIVATE);

	addPreferencesFromResource(R.xml.floatwindow_setting);
	// Summaries are stored as label text, not indexes. With nothing stored, the size summary falls
	// back to the label at index 1.
	String summarySize = prefs.getString(
		"summary_size",
		getResources().getStringArray(R.array.quick_launcher_size)[1]);
	// With nothing stored, the position summary falls back to the label at index 0.
	String summaryPosition = prefs.getString(
		"summary_position",
		getResources().getStringArray(R.array.quick_launcher_position)[0]);

	findPreference("quick_launcher_size")
		.setOnPreferenceChangeListener(this);
	findPreference("quick_launcher_size")
		.setSummary(summarySize);
	findPreference("quick_launcher_position")
		.setOnPreferenceChangeListener(this);
	findPreference("quick_launcher_position")
		.setSummary(summaryPosition);

	findPreference("check_version")
		.setOnPreferenceClickListener(this);
	findPreference("communicate_us")
		.setOnPreferenceClickListener(this);
	findPreference("change_theme")
		.setOnPreferenceClickListener(this);
	// setSummary with a resource id shows the version string itself.
	findPreference("current_version").setSummary(
		R.string.version);
	// With nothing stored, the mode summary falls back to the label at index 1.
	String summaryMode = prefs.getString(
		"summary_mode", getResources()
			.getStringArray(R.array.quick_launcher_mode)[1]);
	findPreference("quick_launcher_mode")
		.setSummary(summaryMode);
	findPreference("quick_launcher_mode")
		.setOnPreferenceChangeListener(this);

	// The checkbox is set from the stored flag, with the same default of true.
	System.out.println("is swtiched trigger mode--->"
		+ prefs.getBoolean("switch_trigger_mode", true));
	( (CheckBoxPreference) findPreference("switch_trigger_mode"))
		.setChecked(prefs.getBoolean(
			"switch_trigger_mode", true));
	findPreference("switch_trigger_mode")
		.setOnPreferenceChangeListener(this);

	// background_scroll gets a listener, but its summary is left as the XML sets it.
	findPreference("background_scroll")
		.setOnPreferenceChangeListener(this);

	findPreference("restart").setOnPreferenceClickListener(
		this);
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Runs on every close of the screen, whether or not any value changed.
	AppLauncher.notifySettingsChanged(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
	int index;
	String key = preference.getKey();
	if ("quick_launcher_size".equals(key)) {
	    // parseInt throws on a non-numeric value, and the index must lie inside the label array.
	    index = Integer.parseInt(newValue.toString());
	    saveQuickLauncherSize(this, index);
	    preference.setSummary(getResources().getStringArray(
		    R.array.quick_launcher_size)[index]);
	    prefs.edit().putString(
		    "summary_size",
		    getResources().getStringArray(R.array.quick_launcher_size)[index]).commit();
	} else if ("quick_launcher_position".equals(key)) {
	    index = Integer.parseInt(newValue.toString());
	    preference.setSummary(getResources().getStringArray(
		    R.array.quick_launcher_position)[index]);
	    saveQuickLauncherPosition(this, index);
	    prefs.edit().putString(
		    "summary_position",
		    getResources().getStringArray(R.array.quick_launcher_position)[index]).commit();
	} else if ("only_show_disk".equals(preference.getKey())) {
	    prefs.edit().putBoolean("only_show_disk",
		    (Boolean) newValue).commit();
	} else if ("switch_trigger_mode".equals(preference
		.getKey())) {
	    // The checkbox value arrives as a Boolean; the cast throws for any other type.
	    saveSwitchTriggerMode(this, (Boolean) newValue);
	} else if ("quick_launcher_mode".equals(preference
		.getKey())) {
	    index = Integer.parseInt(newValue.toString());
	    saveQuickLauncherMode(this, index);
	    preference.setSummary(getResources().getStringArray(
		    R.array.quick_launcher_mode)[index]);
	    // The label is saved under summary_mode so the next onCreate can show it.
	    prefs.edit().putString(
		    "summary_mode",
		    getResources().getStringArray(R.array.quick_launcher_mode)[index]).commit();
	} else if ("background_scroll".equals(key)) {
	    saveBackgroundScroll(this, (Boolean) newValue);
	}
	return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
	if ("check_version".equals(preference.getKey())) {
	    // Runs VersionCheckTask on a new thread so the check does not block the UI thread.
	    new Thread(new VersionCheckTask(this, false, true)).start();
	} else if ("communicate_us"
		.equals(preference.getKey())) {

	    TextView textview = new TextView(this);
	    textview.setGravity(Gravity.CENTER_HORIZONTAL);
	    textview.setText(R.string.summary_connect_us);
	    new AlertDialog.Builder(this)
		    .setTitle(R.string.communicate_us)
		    .setView(textview)
		    .setPositiveButton(R.string.confirm, null).show();

	} else if ("change_theme"
		.equals(preference.getKey())) {
	    // The other package's activity opens only if that package is installed; otherwise the
	    // click does nothing. A launch failure is only printed.
	    if (AppLauncher.isAppInstalled(this, "com.baoruan.launcher2")) {
		try {
		    Intent intent = new Intent();
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    intent.setClassName("com.baoruan.launcher2",
			    "com.baoruan.store.AllManageTab");
		    startActivity(intent);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	} else if ("restart".equals(preference.getKey())) {
	    restartApp();

	}
	// Returning false also leaves the click to the framework's default handling.
	return false;
    }
}
