/*
 * Fixed folder paths on external storage, each ending in a slash so a file name can be appended
 * directly. They are computed once when the class loads, from the storage root at that time.
 * softDownloadDir is final and is where the adapters look for downloaded apk files and ".apk.tmp"
 * partial files.
 */
package com.example.floatwindow.store;

import android.os.Environment;

public class StoragePaths {
	//软件下载根目录
	public static final String softDownloadDir = Environment.getExternalStorageDirectory()+"/demo_download/shangcheng/soft/";

	public static String themeCacheDir = Environment.getExternalStorageDirectory() + "/demo_download/zhuomian/themePicCache/";
	
	public static String topicCacheDir = Environment.getExternalStorageDirectory() + "/demo_download/zhuomian/zhuantiPicCache/";
	
	public static String wallpaperCacheDir = Environment.getExternalStorageDirectory() + "/demo_download/zhuomian/wallpaperCache/";
	
	public static String plugCacheDir = Environment.getExternalStorageDirectory() + "/demo_download/zhuomian/plugCache/";
	
	public static String lockCacheDir = Environment.getExternalStorageDirectory() + "/demo_download/zhuomian/lockCache/";
	
	public static String otherCacheDir = Environment.getExternalStorageDirectory() + "/demo_download/zhuomian/otherCache/";
	
	public static String softCacheDir = Environment.getExternalStorageDirectory() + "/demo_download/zhuomian/softCache/";
}
