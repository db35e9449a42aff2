/*
 * Handles the daily "active" report in two roles. As a receiver, onReceive only sets a
 * wait-for-scene flag when a new active day has come and the network is connected; it sends
 * nothing itself. As a Runnable built from a FloatLayer, run() posts device data to the "active"
 * endpoint. On success it saves the day and starts a VersionCheckTask. It then separately posts
 * model, brand and screen to the theme "s2" endpoint. The static LOCK keeps two runs from
 * overlapping.
 */
package com.example.floatwindow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.floatwindow.FloatLayer;
import com.network.connection.ConnectionListener;
import com.network.connection.NetworkState;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 每天发送用户活跃任务
 * 
 */
public class DayactiveTask extends BroadcastReceiver implements Runnable {
    /**
     * Static, so it serializes runs across every instance, not just within one.
     */
    private final static Object LOCK = new Object();
    FloatLayer host;
    /**
     * Set only by the FloatLayer constructor. An instance made with the no-arg constructor has it
     * null, and onReceive uses its own parameter instead.
     */
    Context context;

    /**
     * Android instantiates manifest-declared receivers through a public no-arg constructor, so
     * this must stay.
     */
    public DayactiveTask() {

    }

    public DayactiveTask(FloatLayer host) {
        this.host = host;
        // Context is taken from the FloatLayer's host at construction. run() later needs it for
        // saveActiveDay and the version check.
        this.context = host.getHost().getContext();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("receive the dayactive task -->"
                + intent.getAction());
        if (context != null && StatisticsHelper.isNewActiveDay(context)
                && NetworkState.getCurrentConnection().getConnected()) {
            System.out.println("wait for scene");
            // Only records the flag here. The actual upload happens when this class is run as a
            // Runnable.
            StatisticsHelper.setWaitForScene(context, true);
        }
    }

    @Override
    public void run() {
        synchronized (LOCK) {
            
            try {
                JSONObject json = new JSONObject();
                json.put("machine", StatisticsHelper.getBrand());// 手机供应商
                json.put("type", StatisticsHelper.getModel());// 手机型号
                json.put("screen", StatisticsHelper.getScreenSize());// 分辨率
                String url = StatisticsHelper.buildDefaultUrl("active");// 用户活跃事件
                System.out.println("send active data:" + json.toString() + " url="
                        + url);

                HttpPost httpPost = new HttpPost(url);
                StringEntity sEntity = new StringEntity(json.toString(), HTTP.UTF_8);
                httpPost.setEntity(sEntity);

                HttpResponse httpResp = ConnectionListener.execute(httpPost);
                String str = EntityUtils.toString(httpResp.getEntity());
                System.out.println("用户活跃事件 str=" + str);
                JSONObject jObject = new JSONObject(str);
                int code = jObject.getInt("success");
                if (code == 1) {// 成功
                    StatisticsHelper.saveActiveDay(context);
                    System.out.println("发送活跃数据成功");
                    // silent=false lets the checking toast appear if the context is a
                    // FloatSettings. showDialog=false means a newer version is announced by
                    // notification rather than dialog.
                    VersionCheckTask versionCheckTask = new VersionCheckTask(
                            context, false,false);
                    new Thread(versionCheckTask).start();

                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("exception--->" + e.toString());
            }
            
            // Runs whatever happened above, even if the first request threw. Its own failures are
            // only printed.
            try {
                JSONObject obj = new JSONObject();
                obj.put("model", StatisticsHelper.getModel());
                obj.put("brands", StatisticsHelper.getBrand());
                obj.put("screen", StatisticsHelper.getScreenSize());
                String url = StatisticsHelper.buildThemeUrl("s2");
                HttpPost httppost = new HttpPost(url);
                StringEntity entity = new StringEntity(obj.toString(),HTTP.UTF_8);
                httppost.setEntity(entity);
                System.out.println("send data:" + obj.toString() + " url="
                        + url);
                HttpResponse response = ConnectionListener.execute(httppost);
                String str = EntityUtils.toString(response.getEntity());
                System.out.println("活跃 str=" + str);
                JSONObject jObject = new JSONObject(str);
                // This endpoint reports the result in "status", not the "success" key used by the
                // default endpoints.
                int status = jObject.getInt("status");
                if (status == 1) {
                    System.out.println("使用桌面接口发送活跃成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
