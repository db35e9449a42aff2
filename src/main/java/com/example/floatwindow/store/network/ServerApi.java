/*
 * Static helpers that build a small JSON request body and post it through a new HttpCommunicator
 * on each call, returning the raw response text or null. Because each call has its own
 * communicator, the synchronization in postString does not make these calls wait for one another.
 * Target URLs come from AppInfoHelper, except in fetchSoftList, whose caller passes the URL.
 */
package com.example.floatwindow.store.network;

import android.content.Context;

import com.example.floatwindow.AppInfoHelper;

import org.json.JSONObject;

/**
 * 线上接口
 */
public class ServerApi {
	/**
	 * Posts {"packageName": packageName}; any exception is printed and gives null.
	 */
	public static String fetchPackageInfo(Context context,String packageName){
		String req_result = null;
		HttpCommunicator communicator = new HttpCommunicator();
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("packageName", packageName);
			req_result = communicator.postJson(context, AppInfoHelper.getDiskAppSuccessUrl(), jObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return req_result;
	}
	
	/**
	 * The machine argument is sent under the key "classId" and pageSize under "offsetCount"; type
	 * selects the URL through buildThemeShareUrl.
	 */
	public static String fetchClassList(Context context,String type,int machine,int curPage,int pageSize){
		String req_result = null;
		HttpCommunicator communicator = new HttpCommunicator();
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("classId", machine);
			jObject.put("curPage", curPage);
			jObject.put("offsetCount",pageSize);
			req_result = communicator.postJson(context, AppInfoHelper.buildThemeShareUrl(type), jObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return req_result;
	}
	
	public static String fetchSoftList(Context context,String url,
			int machine,int isDisk,int curPage, int pageSize,
			String version, String channel, String urlCategory) {
		String req_result = null;

		HttpCommunicator communicator = new HttpCommunicator();
		try {
			// Parameter names differ from the JSON keys: machine goes to "classId", isDisk to
			// "is_disk", version to "machine", channel to "type" and urlCategory to "screen".
			JSONObject jObject = new JSONObject();
			jObject.put("classId", machine);
			jObject.put("is_disk", isDisk);
			jObject.put("curPage", curPage);
			jObject.put("offsetCount", pageSize);
			jObject.put("machine", version);
			jObject.put("type", channel);
			jObject.put("screen", urlCategory);
			
			req_result = communicator.postJson(context, url, jObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return req_result;
	}
	/**
	 * version is sent under the key "machine". Exceptions here are dropped without printing and
	 * give null.
	 */
	public static String fetchAppList(Context context,String packageName,String machine,String version,String screen){
		String req_result = null;
		HttpCommunicator communicator = new HttpCommunicator();
		try {
			JSONObject jObject = new JSONObject();
			jObject.put("machine", version);
			jObject.put("screen", screen);
			jObject.put("packageName", packageName);
			req_result = communicator.postJson(context, AppInfoHelper.buildThemeUrl("app"), jObject);
		} catch (Exception e) {
		}
		return req_result;
	}

}
