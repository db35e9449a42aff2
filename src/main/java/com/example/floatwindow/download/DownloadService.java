/*
 * Runs downloads as a foreground service. Each start Intent is checked for a destination inside
 * the download directory, an already downloaded APK and a network connection before a DownloadTask
 * is queued on the FloatWindowManager thread pool. urlsInProgress, downloadInfos and downloadTasks
 * are keyed by URL, so a second request for a running URL either stops its task or only shows a
 * toast. openConnection, getProxy and parseLengthSuffix are HTTP helpers, and the ResultReceiver
 * carried in the Intent is handed to each task.
 */
package com.example.floatwindow.download;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.os.StatFs;
import android.widget.Toast;

import com.baoruan.weibo2.R;
import com.example.floatwindow.FloatService;
import com.example.floatwindow.FloatWindowManager;
import com.example.floatwindow.classifier.AppLauncher;
import com.example.floatwindow.model.DownloadInfo;
import com.network.connection.NetworkState;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 下载服务
 */
public class DownloadService extends Service 
{

	public static final Object lock = new Object();

	/**
	 * 该url的下载线程是否正在进行
	 */
	ArrayList<String> urlsInProgress = new ArrayList<String>();
	
	/**
	 * Task per URL, read when a cancel request arrives for a URL already in urlsInProgress.
	 */
	public HashMap<String, DownloadTask> downloadTasks = new HashMap<String, DownloadTask>();

	private IBinder binder = new DownloadBinder(this);

	/**
	 * Every DownloadInfo created so far, reused when the same URL is requested again.
	 */
	ArrayList<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();

	private ArrayList<DownloadInfo> pendingInfos = new ArrayList<DownloadInfo>();

	public DownloadService(String name) {
		downloadInfos = new ArrayList<DownloadInfo>();
	}
	
	public DownloadService(){
		downloadInfos = new ArrayList<DownloadInfo>();
	}

	/**
	 * Takes the text after the first "/", e.g. "bytes 0-99/1234" gives 1234; with no slash the
	 * whole string is parsed, and null, empty or unparsable input gives -1.
	 */
	final long parseLengthSuffix(String contentRange) {
		if (contentRange == null || contentRange.length() == 0)
			return -1;
		int end = 0;
		int slashIndex = 0;
		slashIndex = contentRange.indexOf("/");
		end = contentRange.length();
		long length = -1;
		String sLength = contentRange.substring(slashIndex + 1, end);
		try {
			length = Long.valueOf(sLength);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return length;
	}

	final HttpURLConnection openConnection(URL url, boolean needProxy) throws IOException {

		HttpURLConnection conn = null;
		// Returns null when there is no connection, so callers must check before use.
		if (NetworkState.getCurrentConnection().getConnected()) {
			if (needProxy)
				conn = (HttpURLConnection) url.openConnection(getProxy());
			else
				conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("User-Agent", "Demo Client");
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setUseCaches(false);
			// Redirects are not followed, so a 3xx response reaches the caller unchanged.
			conn.setInstanceFollowRedirects(false);
		}
		return conn;
	}

	private Proxy getProxy() {
		Proxy proxy = Proxy.NO_PROXY;
		Context context = getApplicationContext();
		String host;
		String port;
		// API 14 and later read the JVM proxy properties, while older versions ask
		// android.net.Proxy; NO_PROXY is returned unless a host is found.
		if (Build.VERSION.SDK_INT >= 14) {
			host = System.getProperties().getProperty("http.proxyHost");
			port = System.getProperties().getProperty("http.proxyPort");
		} else {
			host = android.net.Proxy.getHost(context);
			port = String.valueOf(android.net.Proxy.getPort(context));
		}
		if (host != null) {
			InetSocketAddress inetSocketAddres = InetSocketAddress.createUnresolved(host, Integer.valueOf(port));
			proxy = new Proxy(java.net.Proxy.Type.HTTP, inetSocketAddres);
		}
		return proxy;
	}

	public long getAvailableSpaceMb() {
		// 获取可用存储空间
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		System.out.println("blocksize--->" + blockSize);
		long availableBlocks = stat.getAvailableBlocks();
		System.out.println("availableBlocks--->" + availableBlocks);
		// Example: 1000 free blocks of 4096 bytes is 4,096,000 bytes, which integer division turns
		// into 3 MB.
		return (availableBlocks * blockSize / 1024 / 1024);
	}

	@Override
	public IBinder onBind(Intent intent) {
		System.out.println("bind service...");
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The service goes foreground as soon as it is created, and the notification id reuses the
		// ic_launcher resource value.
		startForeground(R.drawable.ic_launcher, new Notification.Builder(this, FloatService.CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_launcher).build());
	}

	@Override
	public void onDestroy() {
		System.out.println("destory service...");
		super.onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {
		System.out.println("rebind service...");
		super.onRebind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("start service...");

		if (intent != null) {
			String downloadFolder = intent.getStringExtra("download_folder");
			String fileName = intent.getStringExtra("file_name");
			boolean autoInstall = intent.getBooleanExtra("auto_install", true);
			String title = intent.getStringExtra("packageName");
			String urlString = intent.getStringExtra("url_to_download");
			boolean cancleDownload = intent.getBooleanExtra("cancle_download", false);//是否取消下载

			// Normalizes the folder so it starts and ends with "/", e.g. "soft" becomes "/soft/",
			// so it joins cleanly onto the root path.
			if (downloadFolder == null) {
				downloadFolder = "/demo_download/shangcheng/soft/";
			}
			if (!downloadFolder.startsWith("/")) {
				downloadFolder = "/" + downloadFolder;
			}
			if (!downloadFolder.endsWith("/")) {
				downloadFolder = downloadFolder + "/";
			}

			if (fileName == null) {
				System.out.println("fileName can't be null");
				return START_STICKY_COMPATIBILITY;
			}

			String baseLocalPath;
			File rootDir;
			if (AppLauncher.isExternalStorageAvailable()) {
				rootDir = Environment.getExternalStorageDirectory();
				baseLocalPath = rootDir.getPath() + downloadFolder;
			} else {
				rootDir = getCacheDir();
				baseLocalPath = rootDir.getPath() + "/";
			}

			File destinationFile = new File(baseLocalPath + fileName);
			// The canonical checks reject a file name such as "../x" that would resolve outside
			// the root or the download folder.
			if (!isInsideDirectory(rootDir, destinationFile) || !isInsideDirectory(new File(baseLocalPath), destinationFile)) {
				System.out.println("invalid download path");
				return START_STICKY_COMPATIBILITY;
			}
			// An APK already on disk is installed directly and no download starts.
			if (destinationFile.exists() && autoInstall) {
				if (fileName.endsWith(".apk")) {
					AppLauncher.installApk(getApplicationContext(), destinationFile);
					return START_STICKY_COMPATIBILITY;
				}
			}

			if (!NetworkState.getCurrentConnection().getConnected()) {
				Toast.makeText(this, R.string.netfalse, Toast.LENGTH_SHORT).show();
				return START_STICKY_COMPATIBILITY;
			}

			flags |= START_FLAG_REDELIVERY;
			
			// Only the first request for a URL starts a task; this method never removes a URL from
			// urlsInProgress, so repeats go to the else branch.
			if (!urlsInProgress.contains(urlString)) /*如果这个链接的下载线程目前不存在*/{	
				int downloadId = intent.getIntExtra("download_id", 0);
				String path_folder = intent.getStringExtra("download_folder");
				Bitmap icon = intent.getParcelableExtra("icon");
				int type = intent.getIntExtra("flag", 0);
				ResultReceiver receiver = (ResultReceiver) intent.getParcelableExtra("receiver");

				boolean contains = false;
				DownloadInfo info = null;
				// When several entries share the URL, the last match is kept.
				for (DownloadInfo inf : downloadInfos) {
					if (inf.downloadUrl.equals(urlString)) 
					{
						contains = true;
						info = inf;
					}
				}
				if (!contains) {
					System.out.println("add new url");
					// A zero id selects the constructor without an id, matching Intents from
					// createPackageDownloadIntent.
					if (downloadId == 0)
						info = new DownloadInfo(fileName, title, urlString, icon, -1, path_folder,0, type);
					else
						info = new DownloadInfo(fileName, downloadId, title, urlString, icon, -1, path_folder,0, type);
					downloadInfos.add(info);
				}

				urlsInProgress.add(urlString);
				DownloadTask downloadUrlTask = new DownloadTask(this, info, receiver);
				FloatWindowManager.getInstance().getThreadPool().execute(downloadUrlTask);
				// The task is stored after it is queued; a later cancel request for this URL finds
				// it here.
				downloadTasks.put(info.downloadUrl, downloadUrlTask);
			} 
			else {
				// A cancel request stops the recorded task, if any; any other repeat request only
				// shows a toast.
				if (cancleDownload) {
					DownloadTask task = downloadTasks.get(urlString);
					if (task != null) {//当前服务里面存在该下载线程，则取消下载
						task.stop();
					}
				} else {
					FloatWindowManager.getInstance().showToast(R.string.download_current_tasks_running);
				}

			}
		}

		return super.onStartCommand(intent, flags, startId);

	}

	@Override
	public boolean onUnbind(Intent intent) {
		System.out.println("unbind service...");
		return super.onUnbind(intent);
	}

	private static boolean isInsideDirectory(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath();
			// Appending the separator keeps "/sdcard/dl2/x" from matching the directory
			// "/sdcard/dl"; an IOException counts as outside.
			if (!dirPath.endsWith(File.separator)) {
				dirPath = dirPath + File.separator;
			}
			return file.getCanonicalPath().startsWith(dirPath);
		} catch (IOException e) {
			return false;
		}
	}

}
