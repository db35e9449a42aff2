/*
 * Reports one click event for an app id. run builds a JSON body from the brand, the model, the id
 * and a count of 1, posts it to the "teamworkclick" default URL, and reads the "success" field of
 * the JSON reply. It depends on StatisticsHelper.init having run, or brand, model and URL parts
 * are null. Any network or JSON failure is printed and dropped, and nothing is retried.
 */
package com.example.floatwindow.receiver;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.network.connection.ConnectionListener;

public class TeamworkClickSender implements Runnable {
	
	private int appId;

	public TeamworkClickSender(int appId) {
		this.appId = appId;
	}
	
	@Override
	public void run() {
		try {
			
			JSONObject object = new JSONObject();
            object.put("machine", StatisticsHelper.getBrand());
            object.put("type", StatisticsHelper.getModel());
            object.put("appID", appId);
            object.put("count", 1);
            
            String url = StatisticsHelper.buildDefaultUrl("teamworkclick");
			
			System.out.println("send teamwork data:" + object.toString() + " url=" + url);
	
			HttpPost post = new HttpPost(url);
			StringEntity entity = new StringEntity(object.toString(), "UTF-8");
			post.setEntity(entity);
			
			// 执行POST请求，获取响应实体
			HttpResponse response = ConnectionListener.execute(post);
			HttpEntity entity2 = response.getEntity();
			
			String str = EntityUtils.toString(entity2);
			System.out.println("用户圆盘事件 str=" + str);
			JSONObject jObj = new JSONObject(str);
			
			// Only a value of 1 is logged; other values and a missing field fall through or go to
			// the catch.
			int result = jObj.getInt("success");
			if (result == 1) {
				System.out.println("发送圆盘方式成功");
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("exception--->" + ex.toString());
		}
	}

}
