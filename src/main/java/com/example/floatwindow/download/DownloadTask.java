/*
 * Downloads one file into a ".tmp" file under external storage or the service cache dir, resuming
 * from the temp file's length with an HTTP Range header, and renames it to the final name once
 * complete. Progress goes to the ResultReceiver in one reused Bundle under codes 40001 (start of
 * each attempt), 40002 (each chunk), 40003 (done) and 41001 (interrupted wait). run() loops while
 * the running flag holds, retrying failed or short attempts; after three failures it waits on
 * DownloadService.lock, which stop() notifies. On leaving the loop it removes its URL from the
 * service's urlsInProgress and downloadTasks.
 */
package com.example.floatwindow.download;

import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;

import com.baoruan.weibo2.R;
import com.example.floatwindow.FloatWindowManager;
import com.example.floatwindow.classifier.AppLauncher;
import com.example.floatwindow.model.DownloadInfo;
import com.example.floatwindow.store.network.ServerApi;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import com.network.connection.ConnectionType;
import com.network.connection.NetworkState;

public class DownloadTask implements Runnable {

	final DownloadService service;
	ResultReceiver receiver;
	/**
	 * run() writes back into this object: curLength as bytes arrive, the normalized filePath, and
	 * status 1 on completion.
	 */
	DownloadInfo info;
	/**
	 * Set true by the constructor and cleared only by stop().
	 */
	private boolean running = false;

	public DownloadTask(DownloadService service, DownloadInfo info,
			ResultReceiver receiver) {
		this.service = service;
		this.running = true;
		this.info = info;
		this.receiver = receiver;
	}
	
	/**
	 * This clears the flag and wakes a task that waits on DownloadService.lock after its failed
	 * tries. The copy loop and the retry loop check the flag between reads, so a read that is
	 * already blocked finishes first, and the temp file stays for a later resume.
	 */
	public void stop(){
	    this.running = false;
	    synchronized (DownloadService.lock) {
	        DownloadService.lock.notifyAll();
	    }
	}

	/**
	 * Canonical paths resolve ".." segments and symlinks before the prefix test, and the added
	 * separator keeps base "/a/b" from matching "/a/bc/x". For example "/a/b/../c/x" becomes
	 * "/a/c/x" and fails. Any IOException counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
	    try {
	        String base = dir.getCanonicalPath();
	        if (!base.endsWith(File.separator)) {
	            base = base + File.separator;
	        }
	        return file.getCanonicalPath().startsWith(base);
	    } catch (IOException e) {
	        return false;
	    }
	}

	@Override
	public void run() {
		int id = info.id;
		String key = info.downloadUrl;
		String fileName = info.fileName;
        String packageName = info.packageName;
		String filePath = info.filePath;
		System.out.println("filePath--->" + filePath);
		// A null filePath takes the default folder, and the next two steps force one leading and
		// one trailing slash, so "x/y" becomes "/x/y/" and joins cleanly between the base dir and
		// the file name.
		if(filePath == null) {
		      filePath = "/demo_download/shangcheng/soft/";
		}
		if(!filePath.startsWith("/")){
		    filePath = "/" + filePath;
		}
		if(!filePath.endsWith("/")){
		    filePath = filePath +"/";
		}
		// Returns before any result is sent.
		if (fileName == null) {
			System.out.println("fileName can't be null");
			return;
		}

		final String downloadPath;
		final File baseDir;
		// Without external storage the filePath subfolder is not used; the file goes straight into
		// the cache dir.
		if(AppLauncher.isExternalStorageAvailable()){
            baseDir = Environment.getExternalStorageDirectory();
            downloadPath = baseDir.getPath()
                    + filePath;
        } else {
            baseDir = service.getCacheDir();
            downloadPath = baseDir.getPath() + "/";
        }

        // Both the final and temp names are checked, so a fileName or filePath containing ".."
        // cannot put either file outside baseDir; on failure nothing is sent.
        if (!isInsideDir(baseDir, new File(downloadPath + fileName))
                || !isInsideDir(baseDir, new File(downloadPath + fileName + ".tmp"))) {
            System.out.println("invalid download path: " + filePath + fileName);
            return;
        }
        
        info.filePath = filePath;
        
        // The mkdirs result is not checked; if the folder is missing, opening the temp file throws
        // inside the loop and counts as a failed attempt.
        File f = new File(downloadPath);
        if (!f.exists()) {
            f.mkdirs();
        }
	
		final File tempFile = new File(downloadPath + fileName + ".tmp");

		// cur is the resume offset: an existing 1000-byte temp file yields "bytes=1000-" and
		// writing starts at offset 1000.
		long cur = 0;
		if (tempFile.exists()) {
			cur = tempFile.length();
			info.curLength = cur;
		}
		// This Bundle is reused for every send, so each put overwrites the earlier value under
		// that key.
		Bundle b = new Bundle();
		b.putInt("download_id", id);
		b.putString("download_file_name", fileName);
		b.putString("download_key", key);
        b.putString("download_packagename", packageName);
		b.putString("download_file_path", downloadPath + fileName);
		HttpURLConnection conn = null;
		// Counts failed attempts since the last wait.
		int tryTotal = 0;
		while (running) {
		    try {
		        // 判断当前是否为 WAP 连接
		        ConnectionType type = NetworkState.getCurrentConnection();
		        boolean isWap = false;
		        if (type == ConnectionType.CONNECTION_CMWAP || type == ConnectionType.CONNECTION_CTWAP) {
		            isWap = true;
		        }
		        // A null connection leaves the loop at once with no result sent.
		        conn = service.openConnection(new URL(key), isWap);

		        if (conn == null) {
		            System.out.println("当前获取的连接为空");
		            break;
		        }

		        conn.setRequestProperty("RANGE",
		                String.format("bytes=%d-", cur));
		        BufferedInputStream is = null;
		        // Mode "rwd" writes each update of the file's content synchronously to storage.
		        RandomAccessFile outFile = new RandomAccessFile(tempFile, "rwd");
		        outFile.seek(cur);

		        // The chmod exit status is only logged; the download goes on either way.
		        String cmd = "chmod 604 " + tempFile.getAbsolutePath();

		        Process p = Runtime.getRuntime().exec(cmd);

		        int status = p.waitFor();

		        if (status == 0) {
		            // success
		            System.out.println("chomod success");
		        } else {
		            // failure
		            System.out.println("chomod failed");
		        }

		        conn.connect();

		        // Up to three further redirects are followed, each opening the Location header's
		        // URL with the same Range. If the third is also a 302, that response is used as it
		        // is.
		        if (conn.getResponseCode() == 302) {
		            // 跟随重定向, 最多 3 次
		            int num = 0;
		            while (num < 3 && conn != null) {
		                conn = service.openConnection(new URL(conn.getHeaderField("location")), isWap);
		                if (conn == null) {
		                    break;
		                }
		                conn.setRequestProperty("RANGE", String.format("bytes=%d-", cur));
		                conn.connect();
		                if (conn.getResponseCode() != 302) {
		                    break;
		                }
		                num += 1;
		            }

		            // A null connection during redirects closes the temp file and leaves the loop.
		            if (conn == null) {
		                System.out.println("当前获取的连接为空");
		                outFile.close();
		                break;
		            }

		        }

		        String rs = conn.getHeaderField("Content-Range");
		        // Without Content-Range the server sent the whole file, not the asked range, so it is
		        // written from the start and its length is the body's (-1 if not given).
		        if (rs == null) {
		            cur = 0;
		            outFile.seek(0);
		        }
		        final long fSize = rs == null ? conn.getContentLengthLong() : service.parseLengthSuffix(rs);

		        System.out.println("curLength--->" + cur);
		        b.putLong("cur_download_length", cur);
		        b.putLong("download_file_length", fSize);
		        b.putString("download_key", key);
		        // Sent at the start of every attempt, with the offset it resumes from and the
		        // total length.
		        receiver.send(40001, b);

		        int curlen = 0;
		        final byte[] buffer = new byte[512 * 1024];
		        // 写文件
		        is = new BufferedInputStream(conn.getInputStream());
		        // The running check comes after the read, so a chunk read after stop() is not
		        // written and the temp file length still matches cur.
		        while ((curlen = is.read(buffer)) != -1 && running ) {
		            outFile.write(buffer, 0, curlen);
		            cur += curlen;
		            outFile.seek(cur);
		            info.curLength = cur;
		            b.putLong("cur_download_length", cur);
		            b.putLong("download_file_length", fSize);
		            // Sent once per chunk of up to 512 KB.
		            receiver.send(40002, b);
		        }

		        // For example, with fSize 5000 a stream that ends at 4000 while running skips the
		        // rename and loops again, resuming from 4000.
		        conn.disconnect();
		        outFile.close();
		        // The temp file is renamed only once cur reaches fSize, or, with no length given, once
		        // the stream ended without a stop. Any existing file with the final name is deleted
		        // first so the rename can take its place.
		        if (fSize >= 0 ? cur >= fSize : running) {
		            File completeFile = new File(downloadPath + fileName);
		            if (completeFile.exists()) {
		                completeFile.delete();
		            }
		            tempFile.renameTo(completeFile);
		            b.putString("download_file_path",
		                    completeFile.getAbsolutePath());
		            receiver.send(40003, b);
		            // Only this success path removes the info from downloadInfos.
		            service.downloadInfos.remove(info);
		            service.downloadTasks
		                    .remove(info.downloadUrl);
		            // A flag of 1 does nothing more, 0 fetches package info for the package name,
		            // and other values do neither.
		            if (info.flag == 1) {

		            } else if (info.flag == 0) {
		                ServerApi.fetchPackageInfo(FloatWindowManager.getInstance().getContext(), packageName);
		            }
		            info.status = 1;
		            break;
		        }

            }catch (Exception e) {
                // After three failed attempts the counter resets and the thread waits on
                // DownloadService.lock for up to one hour (3600 * 1000 ms) or until a stop
                // notifies it. If interrupted, it sends 41001 and ends.
                ++tryTotal;
                // 获取下载失败
                e.printStackTrace();
                // The free-space check runs only when the exception text contains "IOException".
                // The toast shows when the service reports 0 MB or less.
                if(e.toString().contains("IOException")) {
                    if (service.getAvailableSpaceMb() <= 0) {
                        FloatWindowManager.getInstance().showToast(R.string.no_space_todownload);
                    }
                }

                if(tryTotal > 2) {
                    tryTotal = 0;
                    synchronized (DownloadService.lock) {
                        try {
                            System.out.println("wait... " + conn);
                            // The connection is dropped before the wait, so none is held open for
                            // the hour.
                            if (conn != null) {
                                conn.disconnect();
                            }
                            // If stop() already cleared the flag, the wait is skipped and the loop
                            // condition ends the run.
                            if (running) {
                                DownloadService.lock.wait(3600 * 1000);
                            }
                            System.out.println("wait ok....");
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                            // The description joins the string resource with the failed attempt's
                            // exception message.
                            b.putString("download_exception_desc",  FloatWindowManager.getInstance().getContext().getString(R.string.download_internet_exception) + e.getMessage());
                            receiver.send(41001, b);
                            FloatWindowManager.getInstance().showToast(R.string.download_internet_exception);
                            break;
                        }
                    }
                }

		    } finally {
                System.out.println("结束下载");
                // Runs after each attempt, including the break and continue paths.
                if (conn != null) {
                    conn.disconnect();
                }
		    }
		}
		// Only now is the URL free again, so a tap while the task retries or waits does not
		// start a second task for it.
		service.urlsInProgress.remove(key);
		// Also runs after success, where the entry was already removed, and after a stop; early
		// returns before the loop skip it.
		service.downloadTasks
		.remove(info.downloadUrl);

	}
}
