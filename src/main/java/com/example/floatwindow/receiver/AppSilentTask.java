/*
 * Reports a "silent" event (phone brand, model and screen size) to the default "silent" endpoint
 * on a new thread, gated by StatisticsHelper.isNewSilentDay. The daily action also requires a
 * connected network. ACTION_USER_PRESENT instead starts FloatService and sends without a network
 * check. Only a reply with "success" equal to 1 calls saveSilentDay; failures just print. The
 * static lock makes concurrent posts run one at a time.
 */
package com.example.floatwindow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.example.floatwindow.FloatService;
import com.network.connection.ConnectionListener;
import com.network.connection.NetworkState;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 发送用户沉默事件
 */
public class AppSilentTask extends BroadcastReceiver implements Runnable {
    /**
     * Static, so one lock is shared by every instance. Threads started from separate broadcasts
     * therefore post one after another.
     */
    private static final Object lock = new Object();
    /**
     * Written by onReceive before the thread starts; run() reads it for saveSilentDay.
     */
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        String action = intent.getAction();
        System.out.println("silenttask --- >" + action);
        if (action.equals("com.example.floatwindow.ACTION_DAY_SILENT")) {//每天一次
            boolean isnew = StatisticsHelper.isNewSilentDay(context);
            // Both checks run on the receiving thread before any thread exists. If either fails,
            // nothing is sent for this broadcast.
            if (isnew && NetworkState.getCurrentConnection().getConnected()) {
                Thread silentThread = new Thread(this);
                try {
                    silentThread.start();
                } catch (Exception e) {
                    System.out.println("exception --- >" + e.toString());
                }
            }
        } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
            // No connectivity check on this path. A failed send lands in run's catch block and
            // leaves saveSilentDay uncalled.
            if (StatisticsHelper.isNewSilentDay(context)) {
                context.startService(new Intent(context, FloatService.class));
                new Thread(this).start();
            }
        }
    }

    @Override
    public void run() {
        // The day check in onReceive sits outside this lock. Two close broadcasts can each start a
        // thread; the lock only makes their posts sequential.
        synchronized (lock) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("machine", Build.BRAND);//手机供应商
                obj.put("type", Build.MODEL);//手机型号
                obj.put("screen", StatisticsHelper.getScreenSize());//分辨率
                String url = StatisticsHelper.buildDefaultUrl("silent");//静默
                System.out.println("send silent data:" + obj.toString() + " url="
                        + url);
                HttpPost httpRequest = new HttpPost(url);
                StringEntity stringEntity = new StringEntity(obj.toString(),
                        HTTP.UTF_8);
                httpRequest.setEntity(stringEntity);
                HttpResponse response = ConnectionListener.execute(httpRequest);
                String str = EntityUtils.toString(response.getEntity());
                System.out.println("用户静默事件 str=" + str);
                JSONObject jObject = new JSONObject(str);
                int code = jObject.getInt("success");
                if (code == 1) {// 成功
                    StatisticsHelper.saveSilentDay(context);
                    System.out.println("发送静默数据成功");
                }

            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("exception--->" + e.toString());
            }
        }
    }

}
