/*
 * Sends the activation report as two independent POSTs, each in its own try so a failure in the
 * first does not skip the second. The first sends brand, model and screen to the default "install"
 * endpoint and calls markActive only when "success" is 1. The second sends screen, brands, model
 * and AppLauncher.idAwb to the theme "s1" endpoint and checks data.status. Neither request is
 * cached or retried.
 */
package com.example.floatwindow.receiver;

import android.content.Context;

import com.example.floatwindow.classifier.AppLauncher;
import com.network.connection.ConnectionListener;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 发送激活任务
 */
public class InstallTask implements Runnable {
    Context context;

    public InstallTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            JSONObject json = new JSONObject();
            json.put("machine", StatisticsHelper.getBrand());// 手机供应商
            json.put("type", StatisticsHelper.getModel());// 手机型号
            json.put("screen", StatisticsHelper.getScreenSize());// 分辨率
            String url = StatisticsHelper.buildDefaultUrl("install");// 用户激活事件
            System.out.println("send install data:" + json.toString() + " url="
                    + url);

            HttpPost httpPost = new HttpPost(url);
            StringEntity sEntity = new StringEntity(json.toString(), HTTP.UTF_8);
            httpPost.setEntity(sEntity);

            HttpResponse httpResp = ConnectionListener.execute(httpPost);
            String str = EntityUtils.toString(httpResp.getEntity());
            System.out.println("用户激活事件 str=" + str);
            JSONObject jObject = new JSONObject(str);
            int code = jObject.getInt("success");
            if (code == 1) {// 成功
                // Skipped on any other code or an exception, so the device stays unmarked after a
                // failed send.
                StatisticsHelper.markActive(context);
                System.out.println("发送激活成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("exception--->" + e.toString());
        }

        try {
            JSONObject obj = new JSONObject();
            obj.put("screen", StatisticsHelper.getScreenSize());
            obj.put("brands", StatisticsHelper.getBrand());
            obj.put("model", StatisticsHelper.getModel());
            // Read from the static field at send time, so it carries whatever value AppLauncher
            // holds when this thread runs.
            obj.put("idawb", AppLauncher.idAwb);
            System.out.println("send js--->"+obj.toString());
            String url = StatisticsHelper.buildThemeUrl("s1");// 安装接口
           System.out.println("url="+url);
            HttpPost httppost = new HttpPost(url);
            StringEntity entity = new StringEntity(obj.toString(), HTTP.UTF_8);
            httppost.setEntity(entity);
            HttpResponse res = ConnectionListener.execute(httppost);
            String str = EntityUtils.toString(res.getEntity());
            JSONObject jObject = new JSONObject(str);
            // org.json's getJSONObject throws JSONException when "data" is absent or not an
            // object. That case reaches the catch block below rather than the null check.
            JSONObject dataObject = jObject.getJSONObject("data");
            if (dataObject != null) {
                String status = dataObject.getString("status");// success
                if ("success".equals(status)) {
                    System.out.println("使用桌面接口发送激活成功");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
