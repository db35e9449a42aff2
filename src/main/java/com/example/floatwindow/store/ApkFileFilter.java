/*
 * Accepts files whose name has ".apk" after the first character, so "a.apk" and "a.apk.tmp" pass
 * while ".apk" alone does not.
 */
package com.example.floatwindow.store;

import java.io.File;
import java.io.FileFilter;

//扫描apk文件的过滤器
class ApkFileFilter implements FileFilter{
	@Override
	public boolean accept(File pathname) {
		String name = pathname.getName();
		if(name.indexOf(".apk")>0)
			return true;
		else return false;
	}
	
}
