/*
 * Mutable record of one download: file name, package, address, total and current byte counts,
 * storage path, status, flag and icon. Both full constructors fall back to the launcher icon,
 * loaded through the floating window manager's context, when no icon is passed in.
 */
package com.example.floatwindow.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.baoruan.weibo2.R;
import com.example.floatwindow.FloatWindowManager;

public class DownloadInfo {

    // 当前下载的文件名
    public String fileName;

    // 当前下载的包名
    public String packageName;

    // 当前下载的文件下载地址
    public String downloadUrl;

    // 当前下载的文件大小(字节数)
    public long fileLength;

    // 当前下载的文件存储路径
    public String filePath;

    // 当前下载的状态
    public int status;

    // 标记
    public int flag;

    // 当前下载文件的图标(默认为当前应用的图标)
    public Bitmap icon;
    
    public int id;
    
    /**
     * Bytes downloaded so far; no constructor sets it, so it starts at 0.
     */
    public long curLength;

    public DownloadInfo(String fileName, String packageName, String downloadUrl,
            Bitmap icon, long fileLength, String filePath) {
        // Status and flag both start at 0, and id stays 0.
        this(fileName, packageName, downloadUrl, icon, fileLength, filePath, 0, 0);
    }
    
    public DownloadInfo(String fileName, String packageName, String downloadUrl, Bitmap icon,
            long fileLength, String filePath, int status, int flag) {
        this.fileName = fileName;
        this.packageName = packageName;
        this.downloadUrl = downloadUrl;
        this.fileLength = fileLength;
        this.filePath = filePath;
        this.status = status;
        this.flag = flag;
        if (icon != null) {
            this.icon = icon;
        } else {
            // get default icon
            Context context = FloatWindowManager.getInstance().getContext();
            // The cast needs the launcher drawable to be a BitmapDrawable, and the manager
            // instance must already hold a context.
            this.icon = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();
        }
    }
    
    public DownloadInfo(String fileName, int id, String packageName, String downloadUrl, Bitmap icon,
            long fileLength, String filePath, int status, int flag) {
        // Same as the constructor above, except that id is set from the caller.
        this.id = id;
        this.fileName = fileName;
        this.packageName = packageName;
        this.downloadUrl = downloadUrl;
        this.fileLength = fileLength;
        this.filePath = filePath;
        this.status = status;
        this.flag = flag;
        if (icon != null) {
            this.icon = icon;
        } else {
            // get default icon
            Context context = FloatWindowManager.getInstance().getContext();
            this.icon = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();
        }
    }
}
