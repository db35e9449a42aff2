/*
 * Receives download status from DownloadService as ResultReceiver callbacks and forwards each one
 * to a DownloadNotifier, also broadcasting progress and success so other components can react.
 * Result code 40001 starts a notification, 40002 updates progress, 41001 shows an error, and 40003
 * installs the file and clears the notification; other codes are ignored.
 */
package com.example.floatwindow.download;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.example.floatwindow.FloatWindowManager;

/**
 * 下载进度显示
 */
public class DownloadReceiver extends ResultReceiver 
{
	/**
	 * Starts at 1 and is overwritten by each progress result.
	 */
	long totalLength = 1;
	long currentLength;
	

	private DownloadNotifier notifier;

	
	public DownloadReceiver(Handler handler) {
		super(handler);
		// FloatWindowManager must already hold a context, since the notifier is built from it
		// here.
		notifier = new DownloadNotifier(FloatWindowManager.getInstance().getContext());
	}
	
	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);
		int downloadId = resultData.getInt("download_id", 0);
		// When download_id is missing or zero, the hash of download_key becomes the id, so
		// download_key must then be present and each key maps to one stable notification id.
		if (downloadId == 0) {
			downloadId = resultData.getString("download_key").hashCode();
		}
		String packageName = resultData.getString("download_packagename");
		String name = resultData.getString("download_file_name");
		String filePath = resultData.getString("download_file_path");
		
		switch (resultCode) {
		case 40001:
			notifier.notifyStart(downloadId, name, filePath);
			break;
		case 40002:
			currentLength = resultData.getLong("cur_download_length");
			totalLength = resultData.getLong("download_file_length");
			notifier.notifyProgress(downloadId, currentLength, totalLength);
			
			// Same percent the notifier shows, e.g. 300 of 1200 bytes gives 25; it is sent in the
			// progress broadcast.
			int progress = (int)(currentLength*100/totalLength);
			
			//发广播，下载进度
			Intent progressIntent = new Intent();
			progressIntent.setAction("com.baoruan.action.DOWNLOAD_PROGRESS");
			progressIntent.putExtra("download_id", downloadId);
			progressIntent.putExtra("download_packagename", packageName);
			progressIntent.putExtra("download_file_progress", progress);
			FloatWindowManager.getInstance().getContext().sendBroadcast(progressIntent);
			
			break;
		case 41001:
			String msg = resultData.getString("download_exception_desc");
			notifier.notifyError(downloadId, msg);
			
			break;
		case 40003:
			notifier.installAndCancel(downloadId, filePath);
			
			//发广播，下载成功
			Intent successIntent = new Intent();
			successIntent.setAction("com.baoruan.action.DOWNLOAD_SUCCESS");
			successIntent.putExtra("download_id", downloadId);
			successIntent.putExtra("download_packagename", packageName);
			successIntent.putExtra("download_file_name", name);
			FloatWindowManager.getInstance().getContext().sendBroadcast(successIntent);
			
			break;

		default:
			break;
		}
	}

}
