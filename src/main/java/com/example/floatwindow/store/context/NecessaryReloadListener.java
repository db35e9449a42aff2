/*
 * Retries the necessary tab after a failed load. It swaps the error view for the grid and loading
 * views, restarts paging at page 1, empties the list the adapter shows, and runs a
 * NecessaryLoadTask on a new thread.
 */
package com.example.floatwindow.store.context;

import android.view.View;

class NecessaryReloadListener implements View.OnClickListener{
	final CentreMessageHandler handler;

	NecessaryReloadListener(CentreMessageHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void onClick(View v) {
		handler.centre.necessaryError.setVisibility(View.GONE);
		handler.centre.necessaryGrid.setVisibility(View.VISIBLE);
		handler.centre.necessaryLoading.setVisibility(View.VISIBLE);
		handler.centre.necessaryNextPage = 1;
		handler.centre.necessaryItems.clear();
		new Thread(new NecessaryLoadTask(this)).start();
	}

}
