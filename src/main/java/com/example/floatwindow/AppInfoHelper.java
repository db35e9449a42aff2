/*
 * Holds device and build details in static fields and builds request URLs from them. init reads
 * the device id and user id through AppLauncher, the version, channel and app name from string
 * resources, brand and model from Build, and the screen size from the default display. Every
 * getter and URL builder reads those fields, so a call made before init appends the text "null"
 * for each unset value. The URL builders join values into query strings by plain string appends.
 */
package com.example.floatwindow;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.baoruan.weibo2.R;
import com.example.floatwindow.classifier.AppLauncher;

public class AppInfoHelper {
    /**
     * These eight fields are set only by init and hold null until it runs.
     */
    private static String imei;
    private static String channelId;
    private static String version;
    private static String screenSize;
    private static String appName;
    private static String userName;
    private static String brand;
    private static String model;
    /**
     * Host used by buildBaseUrl; each path field below is appended to it after a slash.
     */
    private static String baseUrl = "http://nav.example";
    private static String imeizhiPath = "imeizhi";
    private static String bookPath = "book";
    private static String newsPath = "news";
    private static String inPath = "in/7939";
    private static String leidaPath = "leida";
    private static String baiduUrl = "http://m.baidu.com/?from=YOUR_PARTNER_ID";
    private static String friendUrl = "http://m.ringtones.example/friend/000000";
    private static String downloadAppUrl = "http://vendor.example/store/soft/down/id/60006925";
    private static String downloadGameUrl = "http://vendor.example/store/game/down/id/10004625";
    private static String diskAppSuccessUrl = "/dh3g/app/diskappdownsuccess";
    /**
     * Sent as the from parameter by buildBaseUrl and by both download URLs.
     */
    private static String fromSource = "FloatSprite";

    /**
     * The base URL of the app's servers: the one a run sets in the system property
     * floatwindow.server, else the given host.
     */
    public static String serverUrl(String host) {
	return System.getProperty("floatwindow.server", host);
    }

    public static final String getScreenSize() {
	return screenSize;
    }

    public static String appendCommonParams(String url) {
	StringBuffer sb = new StringBuffer(url);
	sb.append("?channelId=").append(channelId).append("&imei=").append(imei)
		.append("&version=").append(version).append("&vt=")
		.append(5);
	return sb.toString();
    }

    /**
     * Overwrites every field each time it runs. FloatService calls it in onCreate, and again in
     * onStartCommand when StatisticsHelper has no channel id.
     */
    public static void init(Context context) {
	Resources r = context.getResources();
	imei = AppLauncher.getImei(context);
	version = r.getString(R.string.version);
	channelId = r.getString(R.string.channel_id);
	appName = r.getString(R.string.app_name);
	userName = AppLauncher.getUserId(context);
	brand = Build.BRAND;
	model = Build.MODEL;
	DisplayMetrics dm = new DisplayMetrics();

	WindowManager wm = (WindowManager) context
		.getSystemService(Context.WINDOW_SERVICE);
	wm.getDefaultDisplay().getMetrics(dm);
	// Width then height in pixels: a display 1080 wide and 1920 high gives "1080x1920".
	screenSize = new StringBuilder(String.valueOf(dm.widthPixels))
		.append("x").append(dm.heightPixels).toString();
    }

    public static final String getAppName() {
	return appName;
    }

    public static String buildThemeUrl(String name) {
	// The host comes from serverUrl, so the floatwindow.server property replaces the default host.
	// Unlike the other builders, this one also sends the user id as un.
	StringBuffer sb = new StringBuffer(serverUrl("http://apitest.vendor.example") + "/themes/default/index");
	sb.append("?name=").append(name).append("&channelId=").append(channelId)
		.append("&imei=").append(imei).append("&version=")
		.append(version).append("&un=").append(userName);
	return sb.toString();
    }

    public static final String getModel() {
	return model;
    }

    public static String buildThemeShareUrl(String name) {
	// Uses the short parameter names n, u, c and v and leaves out the device id. The path is
	// theme, not the themes used by buildThemeUrl.
	StringBuffer sb = new StringBuffer(serverUrl("http://apitest.vendor.example") + "/theme/default/index");
	sb.append("?n=").append(name).append("&u=").append(userName)
		.append("&c=").append(channelId).append("&v=").append(version);
	return sb.toString();
    }

    public static final String getBrand() {
	return brand;
    }

    /**
     * Example: path "news" gives baseUrl + "/news?from=FloatSprite&channelId=C&imei=I&version=V".
     */
    private static String buildBaseUrl(String path) {
	StringBuffer sb = new StringBuffer(baseUrl);
	sb.append("/").append(path).append("?from=").append(fromSource)
		.append("&channelId=").append(channelId).append("&imei=")
		.append(imei).append("&version=").append(version);
	return sb.toString();
    }

    public static String getImeizhiUrl() {
	return buildBaseUrl(imeizhiPath);
    }

    public static String getLeidaUrl() {
	return buildBaseUrl(leidaPath);
    }

    public static String getNewsUrl() {
	return buildBaseUrl(newsPath);
    }

    public static String getInUrl() {
	return buildBaseUrl(inPath);
    }

    /**
     * Returned unchanged, with none of the common parameters.
     */
    public static String getBaiduUrl() {
	return baiduUrl;
    }

    public static String getDownloadAppUrl() {
	// Same query as buildBaseUrl, but on a fixed download URL instead of baseUrl.
	StringBuffer sb = new StringBuffer(downloadAppUrl);
	sb.append("?from=").append(fromSource).append("&channelId=")
		.append(channelId).append("&imei=").append(imei)
		.append("&version=").append(version);
	return sb.toString();
    }

    public static String getDownloadGameUrl() {
	StringBuffer sb = new StringBuffer(downloadGameUrl);
	sb.append("?from=").append(fromSource).append("&channelId=")
		.append(channelId).append("&imei=").append(imei)
		.append("&version=").append(version);
	return sb.toString();

    }

    public static String getDiskAppSuccessUrl() {
	// The relative path is joined straight onto the server URL, so it keeps its leading slash. The
	// query matches appendCommonParams.
	StringBuffer sb = new StringBuffer(serverUrl("http://apitest.vendor.example") + diskAppSuccessUrl);
	sb.append("?channelId=").append(channelId).append("&imei=").append(imei)
		.append("&version=").append(version).append("&vt=")
		.append(5);
	return sb.toString();

    }

}
