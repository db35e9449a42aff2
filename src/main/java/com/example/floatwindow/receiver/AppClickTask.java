/*
 * Posts one batch of app-click data as a JSON body to the "appclick" endpoint on whatever thread
 * runs this task. A reply whose "success" field is 1 clears the cached click data. Any other
 * reply, or any exception, folds the current data into the cached array using loadExtraArray,
 * appendDataArray and buildClickJson, then saves it back so a later send can carry it along. The
 * retried flag allows that caching at most once per instance.
 */
package com.example.floatwindow.receiver;

import android.content.Context;

import com.network.connection.ConnectionListener;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发送App点击数据
 */
public class AppClickTask implements Runnable {
    Context context;
    JSONObject data;
    /**
     * When true, both failure paths skip caching. It starts as the constructor's retry argument
     * and becomes true after the first caching, so a second run() on the same instance does not
     * append the same data again.
     */
    boolean retried;

    public AppClickTask(Context context, JSONObject data, boolean retry) {
        this.context = context;
        this.data = data;
        this.retried = retry;
    }

    @Override
    public void run() {
        try {
            String url = StatisticsHelper.buildDefaultUrl("appclick");
            System.out.println("send appclick data:" + data.toString()
                    + " url=" + url);
            HttpPost httpPost = new HttpPost(url);
            StringEntity sEntity = new StringEntity(data.toString(), HTTP.UTF_8);
            httpPost.setEntity(sEntity);

            HttpResponse httpResp = ConnectionListener.execute(httpPost);
            String str = EntityUtils.toString(httpResp.getEntity());
            System.out.println("用户点击事件 str=" + str);
            JSONObject jObject = new JSONObject(str);
            // getInt throws JSONException if "success" is missing or not numeric. That sends
            // control to the catch block, which caches the data just like a failed reply.
            int code = jObject.getInt("success");
            if (code == 1) {
                StatisticsHelper.saveExtraJson(context, null);// 清除缓存变量
                System.out.println("发送点击数据成功");
            } else {
                System.out.println("发送点击数据失败");
                if (!retried) {
                    // 发送失败,保留数据，下次发送时,需要把上次的数据一起发送
                    JSONArray extrajson = StatisticsHelper.loadExtraArray(context);
                    extrajson = StatisticsHelper.appendDataArray(extrajson, data);
                    JSONObject resultJSON = StatisticsHelper
                            .buildClickJson(extrajson);
                    StatisticsHelper.saveExtraJson(context, resultJSON);
                    this.retried = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("exception --->" + e.toString());
            // 如果请求出错（异常），则进行重试
            if (!retried) {
                try {
                    JSONArray extrajson = StatisticsHelper.loadExtraArray(context);
                    extrajson = StatisticsHelper.appendDataArray(extrajson, data);
                    System.out.println("jsonarray---->" + extrajson.toString());
                    JSONObject resultJSON = StatisticsHelper.buildClickJson(extrajson);
                    StatisticsHelper.saveExtraJson(context, resultJSON);
                    this.retried = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
