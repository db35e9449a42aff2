/*
 * Checks for an app update on a background thread. When offline, it returns at once and shows an
 * error toast if the context is a FloatSettings. Otherwise it posts the installed versionCode with
 * device data to the "update" endpoint and compares it with the server's "code". A newer version
 * is announced by a dialog on an Activity's UI thread when showDialog is set, or otherwise by a
 * notification whose tap starts the download service. All toasts go through runOnUiThread and only
 * for a FloatSettings context, so other contexts get only the notification.
 */
package com.example.floatwindow.receiver;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.baoruan.weibo2.R;
import com.example.floatwindow.AppInfoHelper;
import com.example.floatwindow.FloatService;
import com.example.floatwindow.FloatSettings;
import com.example.floatwindow.classifier.AppLauncher;
import com.example.floatwindow.download.DownloadIntents;
import com.network.connection.ConnectionListener;
import com.network.connection.NetworkState;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class VersionCheckTask implements Runnable {
    Context context;
    /**
     * Suppresses the checking toast and the exception toast. It does not suppress the offline
     * toast or the up-to-date toast.
     */
    private boolean silent;
    /**
     * Inflated once in the constructor when showDialog is true, otherwise null. UpdateDialogTask
     * fills it and hands it to the dialog.
     */
    LinearLayout dialogView;
    LayoutInflater inflater;

    // showDialog whether show a dialog
    private boolean showDialog;

    public VersionCheckTask(Context context, boolean silent, boolean showDialog) {
        this.context = context;
        this.silent = silent;
        this.showDialog = showDialog;
        if (showDialog) {
            // Inflated with a null root, so the layout's own root layout params are not applied
            // until AlertDialog.setView attaches the view.
            inflater = LayoutInflater.from(context);
            // the dialog view
            dialogView = (LinearLayout) inflater.inflate(
                    R.layout.update_version_dialog, null);
        } else {
            inflater = null;
        }
    }

    @Override
    public void run() {
        try {
            boolean networkValid = NetworkState.getCurrentConnection()
                    .getConnected();
            // This early return ignores silent: a FloatSettings context always gets the
            // network-error toast here.
            if (!networkValid) {
                if (context instanceof FloatSettings) {
                    ((FloatSettings) context).runOnUiThread(new NetErrorDialogTask(this));
                }
                return;
            }

            if (!silent && context instanceof FloatSettings) {
                ((FloatSettings) context).runOnUiThread(new CheckingTipTask(this));
            }
            JSONObject json = new JSONObject();
            // Both sent as "code" and compared with the server's code below.
            int versionCode = AppLauncher.getPackageInfo(context,"com.baoruan.weibo2").versionCode;
            String type = AppInfoHelper.getModel();
            String machine = AppInfoHelper.getBrand();
            String screen = AppInfoHelper.getScreenSize();
            json.put("type", type);
            json.put("machine", machine);
            json.put("screen", screen);
            json.put("code", versionCode);
            String url = StatisticsHelper.buildDefaultUrl("update");
            System.out.println("send checkversion data:" + json.toString()
                    + " url=" + url);
            HttpPost httpRequest = new HttpPost(url);
            StringEntity stringEntity = new StringEntity(json.toString(), HTTP.UTF_8);
            httpRequest.setEntity(stringEntity);
            HttpResponse httpResp = ConnectionListener.execute(httpRequest);
            String str = EntityUtils.toString(httpResp.getEntity());
            System.out.println("get check version data-->" + str);
            JSONObject jObject = new JSONObject(str);
            System.out.println("get version data--->" + jObject.toString());
            final String version = jObject.getString("version");
            int code = jObject.getInt("code");// server app version
            // For example, installed 12 and server 13 gives true; server 12 or lower takes the
            // up-to-date branch.
            boolean needUpdate = (code > versionCode);
            String downloadUrl = jObject.getString("downloadUrl");
            int isForce = jObject.getInt("isForce");
            String appName = AppInfoHelper.getAppName();
            // For example, an app name "X" and version "2.1" give "X2.1.apk".
            String downFileName = appName + version + ".apk";

            // The download intent is built before needUpdate is checked, so it is built on every
            // successful reply. The cast requires ic_launcher to be a BitmapDrawable; any other
            // drawable throws ClassCastException into the catch block.
            Drawable drawable = context.getResources().getDrawable(
                    R.drawable.ic_launcher);
            Intent downloadIntent = DownloadIntents
                    .createPackageDownloadIntent(context, downloadUrl,
                            downFileName, "com.baoruan.weibo2", ((BitmapDrawable) drawable).getBitmap(), 0);
            String text = jObject.getString("description");// 更新内容
            if (needUpdate) {// 有新版本
                if (showDialog) {
                    // With showDialog set but a context that is not an Activity, nothing is shown
                    // at all.
                    if (context instanceof Activity) {
                        ((Activity) context).runOnUiThread(new UpdateDialogTask(this, text, downloadIntent));
                    }
                } else {
                    // getService because the intent targets a service. Android 12+ requires an
                    // explicit mutability flag, hence FLAG_IMMUTABLE.
                    PendingIntent contentIntent = PendingIntent.getService(
                            context, 1001, downloadIntent, PendingIntent.FLAG_IMMUTABLE);
                    Notification notification = new Notification.Builder(context, FloatService.CHANNEL_ID)
                            .setSmallIcon(R.drawable.ic_launcher).setTicker("版本更新")
                            .setWhen(System.currentTimeMillis()).setContentTitle("版本更新")
                            .setContentText(AppInfoHelper.getAppName() + "可以更新到" + version
                                    + ",点击进行下载").setContentIntent(contentIntent).build();
                    NotificationManager notificationManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    // Using the URL's hash as the id means repeated checks for the same URL
                    // replace one notification instead of stacking; a different URL gets its own.
                    notificationManager.notify(downloadUrl.hashCode(),
                            notification);
                }
            } else { // 已是最新版
                if (context instanceof FloatSettings) {
                    ((FloatSettings) context).runOnUiThread(new UpdateCompleteTask(this));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("check version exception--->" + e.toString());
            // Only reached after the offline check passed. Here, unlike the offline path, silent
            // hides the error toast.
            if (!silent && context instanceof FloatSettings) {
                ((FloatSettings) context).runOnUiThread(new NetErrorDialogTask(this));
            }
        }
    }
}
