/*
 * Runnable that produces one bitmap, reading it from a disk cache file when present and otherwise
 * downloading it over HTTP and saving it there. run builds the file path from storageType
 * (directory), imageId and format (extension). It either decodes an existing file with
 * decodeSampledBitmap, or fetches iconUrl through fetchInputStream and openConnection, decodes it
 * through SkippingInputStream and writes it with saveBitmap. The result, possibly null, goes to
 * resultHandler through sendResult with resourceId in arg1. cancel only sets a flag that run
 * checks at its start and again before posting.
 */
package com.example.floatwindow.store.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.floatwindow.FloatWindowManager;
import com.example.floatwindow.store.StoragePaths;
import com.example.floatwindow.store.network.NetConstants;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;

/**
 * 异步加载一个图片任务
 * 
 */
public class BitmapLoadTask implements ImageTask {

	/**
	 * Set by cancel and checked only at the start of run and before posting, so it stops work
	 * before it begins or drops the result.
	 */
	private boolean cancelled;
	private String tag = BitmapLoadTask.class.getSimpleName();
	private String fileSuffix = "";
	// 图片ID，主题应用ID
	private int imageId, resourceId;
	// 图片URL地址
	private String iconUrl;
	// 存在储存的格式
	private int format;
	// 存BiTmap的类型 1 - 主题 2 - 壁纸 3 - 插件 4 - 话题 5 - 锁屏 6-应用 0 - 其他
	private int storageType;

	// 完成下载图片的handler，目前主要是主线程的UI handler
	private Handler resultHandler;

	/**
	 * id becomes resourceId, which is reported in the result message; imageId only names the cache
	 * file.
	 */
	public BitmapLoadTask(int id, int imageId, int storageType, int format, String iconUrl, Handler handler) {
		this.imageId = imageId;
		this.resourceId = id;
		this.iconUrl = iconUrl;
		this.storageType = storageType;
		this.format = format;
		this.resultHandler = handler;
	}

	// 得到请求连接
	private HttpURLConnection openConnection(URL fullURL) throws IOException {
		HttpURLConnection conn;
		boolean useApn = false;
		// On networkType 3 or 4 the connection goes through the system HTTP proxy, if one is set.
		if (NetConstants.networkType == 3
				|| NetConstants.networkType == 4) {
			useApn = true;
		}

		if (useApn) {
			Proxy proxy = Proxy.NO_PROXY;
			FloatWindowManager manage = FloatWindowManager.getInstance();

			Context context = manage.getContext().getApplicationContext();

			String proxyHost = null;
			String proxyPort = null;
			// From API 14 the proxy comes from the http.proxyHost and http.proxyPort system
			// properties; earlier releases read it from android.net.Proxy with the application
			// context.
			if (Build.VERSION.SDK_INT >= 14) {
				proxyHost = System.getProperties().getProperty("http.proxyHost");
				proxyPort = System.getProperties().getProperty("http.proxyPort");
			} else {
				proxyHost = android.net.Proxy.getHost(context);
				proxyPort = android.net.Proxy.getPort(context) + "";
			}
			// Without a host the connection stays on Proxy.NO_PROXY, a direct connection. A host
			// with a missing or non-numeric port makes Integer.valueOf throw
			// NumberFormatException, which fetchInputStream catches and turns into null.
			if (proxyHost != null) {
				SocketAddress sa = InetSocketAddress.createUnresolved(proxyHost, Integer.valueOf(proxyPort));
				proxy = new Proxy(java.net.Proxy.Type.HTTP, sa);
			}
			conn = (HttpURLConnection) fullURL.openConnection(proxy);
		} else {
			conn = (HttpURLConnection) fullURL.openConnection();
		}
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(15000);
		return conn;
	}

	/**
	 * 发送结果
	 * 
	 * @param bitmap
	 */
	private void sendResult(Bitmap bitmap) {
		// what 10086 must match the check in ClassSoftListAdapter.onImageMessage; arg1 carries
		// resourceId, which the adapter uses as cache key and row tag.
		Message msg = new Message();
		msg.what = 10086;
		msg.arg1 = resourceId;
		msg.obj = bitmap;
		resultHandler.sendMessage(msg);
	}

	private Bitmap decodeSampledBitmap(String pathName) {
		Bitmap targetBitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This pass only fills outHeight and outWidth and decodes no pixels.
			options.inJustDecodeBounds = true;

			targetBitmap = BitmapFactory.decodeFile(pathName, options);
			int height = options.outHeight;
			int width = options.outWidth;
			options.inJustDecodeBounds = false;
			// height*width*4 estimates the decoded size at four bytes per pixel and picks
			// inSampleSize. For example, 300x300 gives 360000 and decodes at full size, 500x500
			// gives 1000000 and uses 2, and 1000x1000 gives 4000000 and uses 6.
			if (height * width * 4 <= 400000) {
				targetBitmap = BitmapFactory.decodeFile(pathName, options);
				Log.i("preview image size : ", "1");
			} else if (height * width * 4 > 3600000) {
				options.inSampleSize = 6;
				targetBitmap = BitmapFactory.decodeFile(pathName, options);
				Log.i("preview image size : ", "6");
			} else if (height * width * 4 > 2500000) {
				options.inSampleSize = 5;
				targetBitmap = BitmapFactory.decodeFile(pathName, options);
				Log.i("preview image size : ", "5");
			} else if (height * width * 4 > 1600000) {
				options.inSampleSize = 4;
				targetBitmap = BitmapFactory.decodeFile(pathName, options);
				Log.i("preview image size : ", "4");
			} else if (height * width * 4 > 900000) {
				options.inSampleSize = 2;
				targetBitmap = BitmapFactory.decodeFile(pathName, options);
				Log.i("preview image size : ", "3");
			} else if (height * width * 4 > 400000) {
				options.inSampleSize = 2;
				targetBitmap = BitmapFactory.decodeFile(pathName, options);
				Log.i("preview image size : ", "2");
			}
		} catch (OutOfMemoryError error) {
			// After an OutOfMemoryError the file is decoded once more with fresh options and
			// sample size 7.
			error.printStackTrace();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 7;
			targetBitmap = BitmapFactory.decodeFile(pathName, options);
		}
		return targetBitmap;
	}

	/**
	 * 根据url获得InputStream
	 * 
	 * @param urlString
	 * @return 响应Stream
	 */
	public InputStream fetchInputStream(String urlString) {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(urlString);
			connection = openConnection(url);
			int resCode = connection.getResponseCode();
			// A status other than 200, or any exception while connecting, yields null. The
			// connection is left open because the caller reads the returned stream.
			if (resCode == HttpURLConnection.HTTP_OK) {
				return connection.getInputStream();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Only sets the flag; a fetch or decode already under way is not interrupted.
	 */
	public void cancel() {
		cancelled = true;
	}

	/**
	 * 保存图片Bitmap
	 * 
	 * @param bitmap
	 * @param filePathName
	 *            存储名称
	 * @param storageType
	 *            存储类型，决定缓存目录；format 为1时保存为PNG，否则保存为JPG
	 * @throws IOException
	 */
	public void saveBitmap(Bitmap bitmap, String filePathName, int storageType) throws IOException {
		// Creates the cache dir and a .nomedia file so the media scanner skips it. Format 1 writes
		// PNG, matching the .png name.
		File path;
		File tmp;
		// storageType 1 - 主题 2 - 壁纸 3 - 插件 4 - 话题 5 - 锁屏 6 - 应用 0 - 其他
		if (storageType == 1) {
			// 创建路径缓存
			path = new File(StoragePaths.themeCacheDir);
			// 默认不要扫描
			tmp = new File(StoragePaths.themeCacheDir, ".nomedia");
		} else if (storageType == 2) {
			path = new File(StoragePaths.wallpaperCacheDir);
			tmp = new File(StoragePaths.wallpaperCacheDir, ".nomedia");
		} else if (storageType == 3) {
			path = new File(StoragePaths.plugCacheDir);
			tmp = new File(StoragePaths.plugCacheDir, ".nomedia");
		} else if (storageType == 4) {
			path = new File(StoragePaths.topicCacheDir);
			tmp = new File(StoragePaths.topicCacheDir, ".nomedia");
		} else if (storageType == 5) {
			path = new File(StoragePaths.lockCacheDir);
			tmp = new File(StoragePaths.lockCacheDir, ".nomedia");
		} else if (storageType == 6) {
			path = new File(StoragePaths.softCacheDir);
			tmp = new File(StoragePaths.softCacheDir, ".nomedia");
		} else {
			path = new File(StoragePaths.otherCacheDir);
			tmp = new File(StoragePaths.otherCacheDir, ".nomedia");
		}

		// The directory is created before the .nomedia file because createNewFile needs an
		// existing parent.
		if (!path.exists()) {
			path.mkdirs();
		}
		if (!tmp.exists()) {
			tmp.createNewFile();
		}
		// filePathName comes from run and lies in the directory chosen above; both its extension
		// and the compression here follow the format field, not the storageType argument.
		File file = new File(filePathName);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
		if (format == 1) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		} else {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		}
		bos.flush();
		bos.close();
	}

	/**
	 * 异步操作， 图片的下载
	 */
	@Override
	public void run() {
		// A task cancelled before the executor runs it does nothing and posts no message.
		if (!cancelled) {
			String dirFilePath;
			// storageType 1 - 主题 2 - 壁纸 3 - 插件 4 - 话题 5 - 锁屏 6 - 应用 0 - 其他
			if (storageType == 1) {
				dirFilePath = StoragePaths.themeCacheDir;// 主题
			} else if (storageType == 2) {
				dirFilePath = StoragePaths.wallpaperCacheDir;// 壁纸
			} else if (storageType == 3) {
				dirFilePath = StoragePaths.plugCacheDir;// 插件
			} else if (storageType == 4) {
				dirFilePath = StoragePaths.topicCacheDir;// 话题
			} else if (storageType == 5) {
				dirFilePath = StoragePaths.lockCacheDir;// 锁屏
			} else if (storageType == 6) {
				dirFilePath = StoragePaths.softCacheDir;// 应用
			} else {
				dirFilePath = StoragePaths.otherCacheDir;
			}
			String filepathName;
			if (format == 1) {
				// Format 1 gives a .png name; every other value gives .jpg.
				filepathName = dirFilePath + imageId + fileSuffix + ".png";
			} else if (format == 2) {
				filepathName = dirFilePath + imageId + fileSuffix + ".jpg";
			} else {
				filepathName = dirFilePath + imageId + fileSuffix + ".jpg";
			}
			Bitmap bitmap = null;

			// A cached file is decoded with downsampling, whereas a downloaded image is sent at
			// the size it decoded to.
			if (new File(filepathName).exists()) {
				bitmap = decodeSampledBitmap(filepathName);
			} else {
				try {
					Log.d(tag, imageId + fileSuffix);
					InputStream is = fetchInputStream(iconUrl);
					// fetchInputStream returns null on a non-200 response or an error; bitmap then
					// stays null, either from the decoder or through the catch below, and null is
					// still posted.
					bitmap = BitmapFactory.decodeStream(new SkippingInputStream(is));
					if (bitmap != null) {
						try {
							// A save failure is only logged; the decoded bitmap is still returned
							// to the adapter.
							saveBitmap(bitmap, filepathName, storageType);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Checked again because cancelLoad may run while the image loads; a cancelled task
			// drops its result.
			if (!cancelled) {
				sendResult(bitmap);
			}
		}
	}

}
