/*
 * Builds the explicit Intents that start DownloadService for one download, each carrying the file
 * name, URL, auto-install flag and a shared result receiver. Each of the three public builders
 * names the file as a prefix with dots turned into underscores, plus a suffix, and then hands off
 * to buildDownloadIntent for the common extras. The receiver is created once and reused by every
 * Intent, so all download results come back through one DownloadReceiver.
 */
package com.example.floatwindow.download;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.example.floatwindow.AppInfoHelper;
import com.example.floatwindow.FloatWindowManager;

public class DownloadIntents {
	
	/**
	 * Created lazily by buildDownloadIntent and shared across all downloads; null until the first
	 * Intent is built.
	 */
	public static DownloadReceiver receiver;
	
	/**
	 * 创建启动下载服务的Intent
	 * 
	 * @param context
	 * @param url
	 *            下载链接地址
	 * @param suffix
	 *            文件后缀，文件名格式为：fileSuffixName（"."替换为"_"）+后缀名
	 * @param packageName
	 *            要下载的软件的包名
	 * @param fileSuffixName
	 *            文件名前缀
	 * @param icon
	 *            下载及通知栏应用的图标
	 * @param flag
	 * @param cancleDownload
	 *            为true时，代表取消该下载
	 * @return
	 */
	public static Intent createDownloadIntent(Context context, String url, int id, String suffix, String packageName, String fileSuffixName, Bitmap icon, int flag,
			boolean cancleDownload) {
		// Example: prefix "com.a.b" with suffix ".apk" gives the file name "com_a_b.apk".
		fileSuffixName = fileSuffixName.replace(".", "_");
		Intent downloadIntent = buildDownloadIntent(url, fileSuffixName + suffix);
		downloadIntent.setClass(context, DownloadService.class);
		downloadIntent.putExtra("download_id", id);
		downloadIntent.putExtra("packageName", packageName);
		downloadIntent.putExtra("icon", icon);
		downloadIntent.putExtra("flag", flag);
		downloadIntent.putExtra("cancle_download", cancleDownload);
		return downloadIntent;
	}

	/**
	 * Omits download_id and cancle_download, so DownloadService reads 0 and false; an id of 0
	 * makes the service build its DownloadInfo without an explicit id.
	 */
	public static Intent createPackageDownloadIntent(Context context, String url, String suffix, String packageName, Bitmap icon, int flag) {
		String fileSuffixName = packageName.replace(".", "_");
		Intent downloadIntent = buildDownloadIntent(url, fileSuffixName + suffix);
		downloadIntent.setClass(context, DownloadService.class);
		downloadIntent.putExtra("packageName", packageName);
		downloadIntent.putExtra("icon", icon);
		downloadIntent.putExtra("flag", flag);
		return downloadIntent;
	}

	private static Intent buildDownloadIntent(String url, String fileName) {
		Intent downloadIntent = new Intent("com.example.floatwindow.ACTION_DOWNLOAD_FILE");
		downloadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		downloadIntent.putExtra("file_name", fileName);
		downloadIntent.putExtra("auto_install", true);
		downloadIntent.putExtra("url_to_download", url);
		// The receiver posts results on the FloatWindowManager handler, so that manager must
		// already be set up when the first Intent is built.
		if (receiver == null) {
			receiver = new DownloadReceiver(FloatWindowManager.getInstance().getHandler());
		}
		downloadIntent.putExtra("receiver", receiver);
		return downloadIntent;
	}
	
	public static Intent createResolvedDownloadIntent(Context context, String url, int id, String suffix, String packageName, String fileSuffixName, Bitmap icon, int flag,
			boolean cancleDownload) {
		fileSuffixName = fileSuffixName.replace(".", "_");
		// Differs from createDownloadIntent only in passing the URL through
		// AppInfoHelper.appendCommonParams before it is stored.
		url = AppInfoHelper.appendCommonParams(url);
		Intent downloadIntent = buildDownloadIntent(url, fileSuffixName + suffix);
		downloadIntent.setClass(context, DownloadService.class);
		downloadIntent.putExtra("download_id", id);
		downloadIntent.putExtra("packageName", packageName);
		downloadIntent.putExtra("icon", icon);
		downloadIntent.putExtra("flag", flag);
		downloadIntent.putExtra("cancle_download", cancleDownload);
		return downloadIntent;
	}

}
