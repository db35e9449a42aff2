/*
 * Collects device and build details once into static fields, builds request URLs from them, and
 * keeps flags, dates and a pending click payload in the private "statistic_preference" preference
 * file. init has to run before the URL builders, the getters or buildClickJson, because they read
 * fields that stay null until then. A click goes through sendStatistic: buildSoftArray makes an
 * entry array, and buildClickJson wraps it with model, brand and screen size. The result is then
 * either scheduled for sending or merged into the stored payload under "extra_jsonobject". Every
 * preference write uses commit, which writes to disk before returning.
 */
package com.example.floatwindow.receiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.baoruan.weibo2.R;
import com.example.floatwindow.AppInfoHelper;
import com.example.floatwindow.FloatLayer;
import com.example.floatwindow.classifier.AppLauncher;
import com.network.connection.NetworkState;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticsHelper {
	
	/**
	 * Shared by every static method and by other classes through the getters; each is set only by
	 * init.
	 */
	private static String imei;
	private static String version;
	private static String model;
	private static String brand;
	private static String screenSize;
	private static String channelId;
	private static String appName;
	private static String userId;
	
	/**
	 * screenSize is width by height in pixels for the default display at call time, such as
	 * 720x1280, so it reflects the orientation current when init runs.
	 */
	public static void init(Context context) {
		Resources res = context.getResources();
		imei = AppLauncher.getImei(context);
		version = res.getString(R.string.version);
		channelId = res.getString(R.string.channel_id);
		appName = res.getString(R.string.app_name);
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
	    screenSize = dm.widthPixels + "x" + dm.heightPixels;
	    brand = Build.BRAND;
	    model =  Build.MODEL;
	    userId = AppLauncher.getUserId(context);
	}
	
	/**
	 * Values are appended as they are, without URL encoding. For example, "teamworkclick" gives
	 * .../dh3g/default/index?name=teamworkclick&channelId=<channel>&imei=<imei>&version=<version>&vt=2.
	 */
	public static String buildDefaultUrl(String methodName) {
		StringBuffer url = new StringBuffer(AppInfoHelper.serverUrl("http://apitest.demo.example") + "/dh3g/default/index");
		
		url.append("?")
		   .append("name=").append(methodName).append("&")
		   .append("channelId=").append(channelId).append("&")
		   .append("imei=").append(imei).append("&")
		   .append("version=").append(version).append("&")
		   .append("vt=").append(2);
		
		return url.toString();
	}

	/**
	 * Same pattern as buildDefaultUrl but with the short keys n, u, c and v, the user id in place
	 * of the IMEI, and no vt parameter.
	 */
	public static String buildThemeUrl(String methodName) {
		StringBuffer url = new StringBuffer(AppInfoHelper.serverUrl("http://apitest.demo.example") + "/theme/default/index");
		
		url.append("?")
		   .append("n=").append(methodName).append("&")
		   .append("u=").append(userId).append("&")
		   .append("c=").append(channelId).append("&")
		   .append("v=").append(version);
		
		return url.toString();
	}
	
    /**
     * A flag read by isStatisticActive; nothing in this class sets it back to false.
     */
    public static final void markActive(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("statistic_preference", Context.MODE_PRIVATE);
		sharedPref.edit().putBoolean("statistic_active", true).commit();
	}
	
	/**
	 * Returns false until markActive has run at least once.
	 */
	public static final boolean isStatisticActive(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("statistic_preference", Context.MODE_PRIVATE);
		return sharedPref.getBoolean("statistic_active", false);
	}
	
	/**
	 * Stores today as yyyy-MM-dd in the default time zone, which is the string isNewActiveDay
	 * compares against.
	 */
	public static final void saveActiveDay(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("statistic_preference", Context.MODE_PRIVATE);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = format.format(new Date());
		sharedPref.edit().putString("statistic_day_active", dateString).commit();
	}
	
	/**
	 * True unless saveActiveDay already ran on the same calendar day. The default 2000-01-01 makes
	 * the very first call return true.
	 */
	public static final boolean isNewActiveDay(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("statistic_preference", Context.MODE_PRIVATE);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String currentDateString = format.format(new Date());
		String lastActiveDateString = sharedPref.getString("statistic_day_active", "2000-01-01");
		return !currentDateString.equals(lastActiveDateString);
	}
	
	/**
	 * Silent-day counterpart of saveActiveDay with its own key; a null context makes it do
	 * nothing.
	 */
	public static final void saveSilentDay(Context context) {
		if (context == null) {
			return;
		}
		SharedPreferences sharedPref = context.getSharedPreferences("statistic_preference", Context.MODE_PRIVATE);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = format.format(new Date());
		sharedPref.edit().putString("statistic_day_silent", dateString).commit();
	}
	
	/**
	 * Same string comparison as isNewActiveDay, against the date saved by saveSilentDay.
	 */
	public static final boolean isNewSilentDay(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("statistic_preference", Context.MODE_PRIVATE);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String currentDateString = format.format(new Date());
		String lastActiveDateString = sharedPref.getString("statistic_day_silent", "2000-01-01");
		return !currentDateString.equals(lastActiveDateString);
	}
	
	/**
	 * The argument is inverted before it is stored: passing true stores false, so
	 * needsFolderClassify then returns false.
	 */
	public static final void setNeedFolderClassify(Context context, boolean isNotNeed) {
		SharedPreferences sharedPref = context.getSharedPreferences("statistic_preference", Context.MODE_PRIVATE);
		sharedPref.edit().putBoolean("need_folder_classify", !isNotNeed).commit();
	}
	
	/**
	 * Returns false until setNeedFolderClassify has stored a value.
	 */
	public static final boolean needsFolderClassify(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("statistic_preference", Context.MODE_PRIVATE);
		return sharedPref.getBoolean("need_folder_classify", false);
	}
	
	public static final void markFolderClassifyClicked(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("statistic_preference", Context.MODE_PRIVATE);
		sharedPref.edit().putBoolean("folder_classify_clicked", true).commit();
	}
	
	public static final boolean isFolderClassifyClicked(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("statistic_preference", Context.MODE_PRIVATE);
		return sharedPref.getBoolean("folder_classify_clicked", false);
	}
	
	public static final void setWaitForScene(Context context, boolean isWaitingForScene) {
		SharedPreferences sharedPref = context.getSharedPreferences("statistic_preference", Context.MODE_PRIVATE);
		sharedPref.edit().putBoolean("statistic_wait_for_scene", isWaitingForScene).commit();
	}
	
	/**
	 * A null object passes a null string to putString, which removes the key, so loadExtraJson
	 * then returns null.
	 */
	public static void saveExtraJson(Context context, JSONObject object) {
		SharedPreferences sharedPref = context.getSharedPreferences("statistic_preference", Context.MODE_PRIVATE);
		String str = object == null ? null : object.toString();
		sharedPref.edit().putString("extra_jsonobject", str).commit();
	}
	
	/**
	 * Any failure to parse is printed and gives null, and that includes having no stored value.
	 */
	public static JSONObject loadExtraJson(Context context) {
		SharedPreferences sharedPref = context.getSharedPreferences("statistic_preference", Context.MODE_PRIVATE);
		String str = sharedPref.getString("extra_jsonobject", null);
		JSONObject object = null;
		try {
			object = new JSONObject(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
	
	/**
	 * Returns the "data" array of the stored payload, or null when nothing is stored, the text
	 * fails to parse, or there is no "data" array.
	 */
	public static JSONArray loadExtraArray(Context context) {
	    JSONArray jsonArray = null;
		SharedPreferences sharedPref = context.getSharedPreferences("statistic_preference", Context.MODE_PRIVATE);
		String str = sharedPref.getString("extra_jsonobject", null);
		System.out.println("str--->" + str);
		try {
			JSONObject jsonObject = new JSONObject(str);
			jsonArray = jsonObject.getJSONArray("data");
		} catch (Exception e) {
			System.out.println("get extra array exception--->" + e.toString());
			e.printStackTrace();
		}
		return jsonArray;
	}
	
	/**
	 * Records one click on an app. A null layer returns at once, so nothing is sent or stored. When
	 * connected, two AppClickTasks are posted 1000 ms later: one for this click, and one with true
	 * for the stored pending object, which may be null. This method leaves the stored data in
	 * place.
	 */
	public static void sendStatistic(String packName, String name, FloatLayer layer, Context context) {
		
		if (layer == null)
			return;
		
		// An array with one entry {num 1, softname, packagename} holding only this click.
		JSONArray jsonArray = buildSoftArray(null, packName, name);
		System.out.println("array -- >" + jsonArray.toString());
		JSONObject jsonObject = buildClickJson(jsonArray);
				
		// Read before scheduling, so the second task gets the payload as it is stored now.
		JSONObject extraJsonObject = loadExtraJson(context);
			
		// Both tasks run on the layer's pool after the delay, so this method returns before
		// anything is sent.
		if (NetworkState.getCurrentConnection().getConnected()) {
			layer.getThreadPool().schedule(new AppClickTask(context, jsonObject, false), 1000L);
			layer.getThreadPool().schedule(new AppClickTask(context, extraJsonObject, true), 1000L);
		} else {
			// Offline: merge this click into the stored pending data
			try {
				// buildSoftArray extends the stored array in place. Each repeated click on the
				// same app therefore adds another entry with num 1 instead of raising a count.
				// When nothing is stored, the array comes back null and a fresh one-entry array is
				// built.
				JSONArray array = loadExtraArray(context);
				JSONArray newArray = buildSoftArray(array, packName, name);
				System.out.println("jsonArray -- >" + newArray.toString());
				JSONObject object = buildClickJson(newArray);
				// Replaces the stored payload and refreshes model, brand and screen in it.
				saveExtraJson(context, object);
			} catch (Exception e) {
				System.out.println("get extra json exception --- >" + e.toString());
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * This getter and the three below return the values captured by init, or null if init has not
	 * run.
	 */
	public static String getChannelId() {
		return channelId;
	}
	
	public static String getScreenSize() {
		return screenSize;
	}
	
	public static String getBrand() {
		return brand;
	}
	
	public static String getModel() {
		return model;
	}
	
	/**
	 * Adds one entry with num 1 to the given array in place, or to a new array when it is null,
	 * and returns that array. A JSON error gives null. For example, an array holding one entry for
	 * app A plus a click on app B returns the same array with two entries.
	 */
	public static JSONArray buildSoftArray(JSONArray jsonArray, String packName, String name) {
		JSONArray array = jsonArray;
		if (jsonArray != null) {
			try {
				JSONObject object = new JSONObject();
				object.put("num", 1);
				object.put("softname", name);
				object.put("packagename", packName);
				array.put(object);
			} catch (Exception e) {
				e.printStackTrace();
				array = null;
				System.out.println("get array--->" + e.toString());
			}
		} else {
			array = new JSONArray();
			try {
				JSONObject object = new JSONObject();
				object.put("num", 1);
				object.put("softname", name);
				object.put("packagename", packName);
				array.put(object);
			} catch (Exception e) {
				array = null;
				e.printStackTrace();
				System.out.println("get array--->" + e.toString());
			}
		}
		return array;
	}
	
	/**
	 * Appends each element of object's "data" array to result and returns result. A null result
	 * gets the data array itself, not a copy. A null object, or one without "data", returns result
	 * unchanged.
	 */
	public static JSONArray appendDataArray(JSONArray result, JSONObject object) {
		JSONArray array = result;
		try {
			JSONArray dataArray = object.getJSONArray("data");
			System.out.println("array--->" + dataArray.toString());
			if (result != null) {
				for (int i = 0; i < dataArray.length(); i++) {
					result.put(dataArray.get(i));
				}
			} else {
				array = dataArray;
			}
		} catch (Exception e) {
			
		}
		return array;
	}
	
	/**
	 * The model goes under "type". A null array leaves "data" out, because JSONObject.put removes
	 * a key when the value is null.
	 */
	public static JSONObject buildClickJson(JSONArray jsonArray) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", StatisticsHelper.getModel());
			jsonObject.put("brand", StatisticsHelper.getBrand());
			jsonObject.put("screen", StatisticsHelper.getScreenSize());
			jsonObject.put("data", jsonArray);
		} catch (Exception e) {
			jsonObject = null;
			e.printStackTrace();
			System.out.println("get click jsonObject from array -- >" + e.toString());
		}
		return jsonObject;
	}
}
