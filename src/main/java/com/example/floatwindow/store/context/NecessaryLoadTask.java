/*
 * Fetches one page of the necessary tab (type 2, 16 items per page) on a background thread and
 * reports to the activity's handler with arg2 = 2. A null server reply, a parse exception or a
 * null parse result is sent as status 1; a parsed result is sent as status 2 with its list in obj.
 */
package com.example.floatwindow.store.context;

import android.os.Message;

import com.example.floatwindow.model.AppSoftResourceList;
import com.example.floatwindow.store.network.ServerApi;

class NecessaryLoadTask implements Runnable {
	final NecessaryReloadListener reloader;
	
	NecessaryLoadTask(NecessaryReloadListener reloader) {
		this.reloader = reloader;
	}

	@Override
	public void run() {
		String result = null;
		if ((result = ServerApi.fetchClassList(reloader.handler.centre, QualityGoodsCentre.sourceTag, QualityGoodsCentre.necessaryType, reloader.handler.centre.necessaryNextPage, 16)) == null) {
			Message nMsg = new Message();
			nMsg.arg1 = 1;
			nMsg.arg2 = 2;
			reloader.handler.centre.handler.sendMessage(nMsg);
		} else {
			// The page number advances as soon as a reply arrives, before parsing, so a reply that
			// fails to parse still moves the next request on by one page.
			reloader.handler.centre.necessaryNextPage++;
			com.google.gson.Gson jp = new com.google.gson.Gson();
			try {
				Message nMsg = new Message();
				AppSoftResourceList jAppSoftResource = jp.fromJson(result, AppSoftResourceList.class);
				if(jAppSoftResource != null ){
					reloader.handler.centre.necessaryTotal = jAppSoftResource.count;
					// The items go with the message, so the UI thread appends them to the list the
					// adapter displays.
					nMsg.obj = jAppSoftResource.list;
					nMsg.arg1 = 2;
				} else{
					nMsg.arg1 = 1;
				}
				nMsg.arg2 = 2;
				reloader.handler.centre.handler.sendMessage(nMsg);
			} catch (Exception e) {
				e.printStackTrace();
				Message nMsg = new Message();
				nMsg.arg1 = 1;
				nMsg.arg2 = 2;
				reloader.handler.centre.handler.sendMessage(nMsg);
			}
		}
	}
}
