/*
 * Starts paging for the quality list from scroll callbacks. When no request is running and fewer
 * than qualityTotal items are loaded, it marks a request as running, shows the progress view and
 * starts a RecommendPageLoader thread.
 */
package com.example.floatwindow.store.context;

import android.view.View;
import android.widget.AbsListView;

class RecommendScrollListener implements AbsListView.OnScrollListener{
	final QualityGoodsCentre centre;
	
	RecommendScrollListener(QualityGoodsCentre centre){
		this.centre = centre;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(centre.qualityRequesting){
			return;
		}
		
		//如果当前加载数目小于最大值
        if(centre.qualityTotal > centre.qualityItems.size()){
        	//如果列表已接近末尾
        	if((view.getLastVisiblePosition() == centre.qualityItems.size()-3 && view.getLastVisiblePosition() != -1) || visibleItemCount == totalItemCount){
        		
        		// Reached when the last visible position is third from the end, e.g. position 13
        		// with 16 items, or when every row fits on screen. This listener never clears the
        		// flag, so onScroll returns early until it is cleared.
        		centre.qualityRequesting = true;
        	
        		//显示
        		centre.qualityProgress.setVisibility(View.VISIBLE);
        		
        		//加载
        		new Thread(new RecommendPageLoader(this)).start();
        		
        	}
        }
	}
}
