package com.example.floatwindow.store.context;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.floatwindow.FloatWindowManager;
import com.example.floatwindow.model.AppSoftResource;
import com.example.floatwindow.store.adapter.ClassSoftListAdapter;

import java.util.List;

/**
 * Applies load results posted to it. arg1 is 2 for success and 1 for failure, and only an arg2 of
 * 1 is acted on. A next page comes with its items in obj, which are appended here, on the UI thread.
 */
class SoftListHandler extends Handler {
	final ClassSoft soft;
	SoftListHandler(ClassSoft soft){
		this.soft = soft;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		int load_result = msg.arg1;
		int mode = msg.arg2;
		
		if(mode == 1){
			soft.loadingBar.setVisibility(View.GONE);
			//加载成功
			if(load_result == 2){
				if(msg.obj != null){
					soft.softList.addAll((List<AppSoftResource>) msg.obj);
				}
				// The first success creates and attaches the adapter. Later successes only tell
				// the existing adapter that the data changed.
				if(soft.gridView.getAdapter() == null){
					soft.adapter = new ClassSoftListAdapter(soft,soft.softList,soft.gridView);
					soft.adapter.setTaskExecutor(FloatWindowManager.getInstance().getThreadPool());
					soft.gridView.setAdapter(soft.adapter);
				}else{
					soft.adapter.notifyDataSetChanged();
					
				}
				
				//判断列表是否为空
				if(soft.softList.size() == 0){
					soft.gridView.setEmptyView(soft.emptyView);
				}
				
				soft.loadingLayout.setVisibility(View.GONE);
				soft.gridView.setVisibility(View.VISIBLE);
				soft.loading = false;
			}else if(load_result == 1){
				//加载失败
				soft.gridView.setVisibility(View.GONE);
				soft.loadingLayout.setVisibility(View.GONE);
				soft.errorLayout.setVisibility(View.VISIBLE);
				
				// On failure, the refresh view is armed to retry the load.
				soft.refreshView.setOnClickListener(new ReloadClickListener(this));
			}
		}
	}
}
