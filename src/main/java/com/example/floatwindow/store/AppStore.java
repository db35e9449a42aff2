/*
 * Holds process-wide static lookups for the store screens: installed package names,
 * package-to-apk-file names from the download folder, soft resources and download progress.
 * loadInstalledPackages and scanApkFiles fill the first two. The adapters read them to choose each
 * row's button state. These are plain collections with no locking.
 */
package com.example.floatwindow.store;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.example.floatwindow.model.AppSoftResource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppStore {
	public static List<String> installedPackages = new ArrayList<String>();

	public static HashMap<String, String> apkFileNames = new HashMap<String, String>();

	public static Map<String, AppSoftResource> softResources = new HashMap<String, AppSoftResource>();

	public static Map<String, Integer> downloadProgress = new HashMap<String, Integer>();
	
	public static String cacheDir;
	
	/**
	 * downloadProgress and cacheDir are left as they are.
	 */
	public static void clearAll() {
		installedPackages.clear();
		apkFileNames.clear();
		softResources.clear();
	}
	
	/**
	 * Appends without clearing, so calling it twice without clearAll lists each package twice. It
	 * also records the app cache directory with a trailing slash, for partial downloads when
	 * external storage is absent.
	 */
	public static void loadInstalledPackages(Context context) {
		cacheDir = context.getCacheDir()+"/";
		PackageManager pMgr = context.getPackageManager();
		List<PackageInfo> packInfoList = pMgr.getInstalledPackages(0);
		int count = packInfoList.size();
		for (int i = 0; i < count; i++) {
			installedPackages.add(packInfoList.get(i).packageName);
		}
	}
	
	/**
	 * Maps each archive's package name to its file name. Archives the package manager cannot read
	 * give null and are skipped, and a later file for the same package overwrites an earlier one.
	 * A missing folder lists as null and adds nothing.
	 */
	public static void scanApkFiles(Context context) {
		PackageManager pm = context.getPackageManager();
		File fileDir = new File(StoragePaths.softDownloadDir);
		
		ApkFileFilter fileFilter = new ApkFileFilter();
		
		File[] files = fileDir.listFiles(fileFilter);
		if(files!=null&&files.length!=0) {
			int count = files.length;
			for(int i=0;i<count;i++) {
				try {
					String archiveFilePath = files[i].getPath();
					PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_ACTIVITIES);
					if (info != null) {
						AppStore.apkFileNames.put(info.packageName, files[i].getName());
					}
				} catch (Exception e) {
					
				}
			}
		}
	}
}
