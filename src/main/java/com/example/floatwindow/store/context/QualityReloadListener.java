/*
 * The quality-tab retry runs the same steps: reset to page 1, clear qualityItems, then run a
 * QualityLoadTask on a fresh thread.
 */
package com.example.floatwindow.store.context;

import android.view.View;

class QualityReloadListener implements View.OnClickListener{
	final CentreMessageHandler handler;
	
	QualityReloadListener(CentreMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		handler.centre.qualityError.setVisibility(View.GONE);
		handler.centre.qualityGrid.setVisibility(View.VISIBLE);
		handler.centre.qualityLoading.setVisibility(View.VISIBLE);
		handler.centre.qualityNextPage = 1;
		handler.centre.qualityItems.clear();
		new Thread(new QualityLoadTask(this)).start();
	}

}
