/*
 * Loads the next page of the necessary list on a background thread and reports to the centre's
 * handler. It requests 16 items for necessaryNextPage, advances the counter, parses the JSON with
 * Gson and stores each item in AppStore.softResources by package name. It then posts a Message
 * whose arg1 is 2 with the items in obj on success, or 1 on failure or any exception.
 */
package com.example.floatwindow.store.context;

import android.os.Message;

import com.google.gson.Gson;
import com.example.floatwindow.model.AppSoftResourceList;
import com.example.floatwindow.store.AppStore;
import com.example.floatwindow.store.network.ServerApi;

class SoftClassPageLoader implements Runnable{
	final SoftClassScrollListener scrollListener;
	
	SoftClassPageLoader(SoftClassScrollListener scrollListener){
		this.scrollListener = scrollListener;
	}
	
	@Override
	public void run() {
		// Runs off the UI thread, started by SoftClassScrollListener.
		String result = ServerApi.fetchClassList(scrollListener.centre, QualityGoodsCentre.sourceTag, QualityGoodsCentre.necessaryType, scrollListener.centre.necessaryNextPage, 16);
		//接下来数据的页数
		scrollListener.centre.necessaryNextPage++;
		
		//分析结果
		Gson parser = new Gson();
		
		try {
			Message msg = new Message();
			
			AppSoftResourceList data = parser.fromJson(result, AppSoftResourceList.class);
			
			if(data != null){
				//追加list
				// The items go with the message, so the UI thread appends them to the displayed list.
				msg.obj = data.list;
				for(int i=0;i<data.list.size();i++){
					// Keyed by package name, so a later item with the same package replaces an
					// earlier one.
					AppStore.softResources.put(data.list.get(i).getPackage_name(), data.list.get(i));
				}
				
				msg.arg1 = 2;
			}else{
				msg.arg1 = 1;
			}
			// arg2 is 2 for this loader, while the other page loaders send 1, 3 and 4, on success
			// and failure alike.
			msg.arg2 = 2;
			scrollListener.centre.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			//失败
			Message msg = new Message();
			msg.arg1 = 1;
			msg.arg2 = 2;
			scrollListener.centre.handler.sendMessage(msg);
		}
	}
}
