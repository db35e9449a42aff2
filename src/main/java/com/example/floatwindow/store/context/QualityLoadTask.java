/*
 * Loads one page of the quality tab (type 1, 16 items) off the UI thread and posts the outcome to
 * the activity's handler with arg2 = 1. After a non-null reply it also loads the detail of a fixed
 * app into selectedResource, which the ad image's click uses. Each parsed item is recorded in
 * AppStore.softResources under its package name.
 */
package com.example.floatwindow.store.context;

import android.os.Message;

import com.example.floatwindow.model.AppSoftResourceList;
import com.example.floatwindow.store.AppStore;
import com.example.floatwindow.store.network.ServerApi;

/*================异步加载刷新类===========================================*/
class QualityLoadTask implements Runnable {
	final QualityReloadListener reloader;
	
	QualityLoadTask(QualityReloadListener reloader) {
		this.reloader = reloader;
	}
	
	@Override
	public void run() {
		String result = null;
		if ((result = ServerApi.fetchClassList(reloader.handler.centre, QualityGoodsCentre.sourceTag, QualityGoodsCentre.qualityType, reloader.handler.centre.qualityNextPage, 16)) == null) {
			Message nMsg = new Message();
			nMsg.arg1 = 1;
			nMsg.arg2 = 1;
			reloader.handler.centre.handler.sendMessage(nMsg);
		} else {
			// This makes its own network call on this thread and swallows its exceptions, so a
			// failure there does not stop the page load.
			reloader.handler.centre.loadSoftDetail("com.lanshan.weimi","微米");
			reloader.handler.centre.qualityNextPage++;
			com.google.gson.Gson jp = new com.google.gson.Gson();
			try {
				Message nMsg = new Message();
				AppSoftResourceList jAppSoftResource = jp.fromJson(result, AppSoftResourceList.class);
				if(jAppSoftResource != null ){
					reloader.handler.centre.qualityTotal= jAppSoftResource.count;
					// The items go with the message, so the UI thread appends them to the list the
					// adapter displays.
					nMsg.obj = jAppSoftResource.list;
					// If the parsed list is null, size() throws and the catch below reports status
					// 1 instead of posting a null list.
					for (int i = 0; i < jAppSoftResource.list.size(); ++i) {
						AppStore.softResources.put(jAppSoftResource.list.get(i).getPackage_name(), jAppSoftResource.list.get(i));
					}
					nMsg.arg1 = 2;
				}else{
					nMsg.arg1 = 1;
				}
				nMsg.arg2 = 1;
				reloader.handler.centre.handler.sendMessage(nMsg);
			} catch (Exception e) {
				e.printStackTrace();
				Message nMsg = new Message();
				nMsg.arg1 = 1;
				nMsg.arg2 = 1;
				reloader.handler.centre.handler.sendMessage(nMsg);
			}
		}
	}
}
