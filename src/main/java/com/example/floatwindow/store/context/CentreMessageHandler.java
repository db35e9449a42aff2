/*
 * Applies the results that the tab load tasks post back to the activity's views. A task such as
 * QualityLoadTask or NecessaryLoadTask fetches a page on its own thread and sends a Message here.
 * This handler then updates that tab's progress bar, grid, loading and error views. On failure it
 * wires the tab's refresh image to a reload listener that starts a new task holding this handler.
 * All reads and writes go straight to the activity's package-visible fields, so the item lists,
 * adapters and request flags are shared by the activity, this handler and the tasks.
 */
package com.example.floatwindow.store.context;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.floatwindow.FloatWindowManager;
import com.example.floatwindow.model.AppSoftResource;
import com.example.floatwindow.store.adapter.SoftClassGridAdapter;
import com.example.floatwindow.store.adapter.SoftListAdapter;

import java.util.List;

/**
 * Created in QualityGoodsCentre.onCreate, so it handles messages on the UI thread. arg2 selects
 * the tab: 1 quality, 2 necessary, 3 game, 4 theme. arg1 gives the status: 2 loaded, 1 failed. Any
 * other status only hides the progress bar. A load that may run while its grid shows sends its
 * items in obj, and they are appended here, on the UI thread.
 */
class CentreMessageHandler extends Handler {
	/**
	 * The activity whose views and per-tab state every branch below reads and writes; the reload
	 * listeners also reach it through this handler.
	 */
	final QualityGoodsCentre centre;
	
	CentreMessageHandler(QualityGoodsCentre centre) {
		this.centre = centre;
	}
	
	/**
	 * The cast of msg.obj is unchecked. The load tasks put a parsed list of AppSoftResource there,
	 * or leave it null.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		int status = msg.arg1;
		int page = msg.arg2;
		// Each tab test is its own if rather than else-if; since arg2 holds one value, at most one
		// branch runs, and an arg2 outside 1 to 4 changes nothing.
		if (page == 1) {
			centre.qualityProgress.setVisibility(View.GONE);
			if (status == 2) {
				// A null obj skips the append but still counts as a successful load, so the grid
				// is refreshed and shown. NecessaryLoadTask sends one when the parsed list is
				// null.
				if (msg.obj != null) {
					centre.qualityItems.addAll((List<AppSoftResource>) msg.obj);
				}
				// The adapter is built on the first success and wraps the same list the loads
				// append to. Later loads therefore only need notifyDataSetChanged.
				if (centre.qualityGrid.getAdapter() == null) {
					centre.qualityAdapter = new SoftListAdapter(centre , centre.qualityItems, centre.qualityGrid);
					centre.qualityAdapter.setTaskExecutor(FloatWindowManager.getInstance().getThreadPool());
					centre.qualityGrid.setAdapter(centre.qualityAdapter);
				} else {
					centre.qualityAdapter.notifyDataSetChanged();
				}
				// The empty view is attached only when the list is still empty after the append,
				// for example when a first page returned zero items.
				if (centre.qualityItems.size() == 0) {
					centre.qualityGrid.setEmptyView(centre.qualityEmpty);
				}
				centre.qualityLoading.setVisibility(View.GONE);
				centre.qualityGrid.setVisibility(View.VISIBLE);
				// Clearing the flag here, once the items are in place, lets the next request for
				// this tab start.
				centre.qualityRequesting = false;
			} else if (status == 1) {
				// The grid is hidden so the error layout takes its place; the reload listener
				// makes it visible again.
				centre.qualityGrid.setVisibility(View.GONE);
				centre.qualityLoading.setVisibility(View.GONE);
				centre.qualityError.setVisibility(View.VISIBLE);

				// A new listener is set on every failure and replaces the previous one. Its click
				// resets this tab's page number and list, then starts a QualityLoadTask that
				// reports back through this handler.
				centre.qualityReflash.setOnClickListener(new QualityReloadListener(this));
			}

		} if (page == 2) {
			centre.necessaryProgress.setVisibility(View.GONE);
			if (status == 2) {
				if (msg.obj != null) {
					centre.necessaryItems.addAll((List<AppSoftResource>) msg.obj);
				}
				if (centre.necessaryGrid.getAdapter() == null) {
					// This tab uses SoftClassGridAdapter while the other three use
					// SoftListAdapter; each wraps the list its loads append to.
					centre.necessaryAdapter = new SoftClassGridAdapter(centre , centre.necessaryItems, centre.necessaryGrid);
					centre.necessaryAdapter.setTaskExecutor(FloatWindowManager.getInstance().getThreadPool());
					centre.necessaryGrid.setAdapter(centre.necessaryAdapter);
				} else {
					centre.necessaryAdapter.notifyDataSetChanged();
				}
				if (centre.necessaryItems.size() == 0) {
					centre.necessaryGrid.setEmptyView(centre.necessaryEmpty);
				}
				centre.necessaryLoading.setVisibility(View.GONE);
				centre.necessaryGrid.setVisibility(View.VISIBLE);
				centre.necessaryRequesting = false;
			} else if (status == 1) {
				centre.necessaryGrid.setVisibility(View.GONE);
				centre.necessaryLoading.setVisibility(View.GONE);
				centre.necessaryError.setVisibility(View.VISIBLE);

				// Same retry wiring as the first tab, but NecessaryReloadListener starts a
				// NecessaryLoadTask.
				centre.necessaryReflash.setOnClickListener(new NecessaryReloadListener(this));
			}

		} if (page == 3) {
			centre.gameProgress.setVisibility(View.GONE);
			if (status == 2) {
				if (msg.obj != null) {
					centre.gameItems.addAll((List<AppSoftResource>) msg.obj);
				}
				if (centre.gameGrid.getAdapter() == null) {
					centre.gameAdapter = new SoftListAdapter(centre , centre.gameItems, centre.gameGrid);
					centre.gameAdapter.setTaskExecutor(FloatWindowManager.getInstance().getThreadPool());
					centre.gameGrid.setAdapter(centre.gameAdapter);
				} else {
					centre.gameAdapter.notifyDataSetChanged();
				}
				if (centre.gameItems.size() == 0) {
					centre.gameGrid.setEmptyView(centre.gameEmpty);
				}
				centre.gameLoading.setVisibility(View.GONE);
				centre.gameGrid.setVisibility(View.VISIBLE);
				centre.gameRequesting = false;
			} else if (status == 1) {
				centre.gameGrid.setVisibility(View.GONE);
				centre.gameLoading.setVisibility(View.GONE);
				centre.gameError.setVisibility(View.VISIBLE);

				// The game and theme tabs follow the same pattern with their own reload listeners.
				centre.gameReflash.setOnClickListener(new GameReloadListener(this));
			}

		} if (page == 4) {
			centre.themeProgress.setVisibility(View.GONE);
			if (status == 2) {
				if (msg.obj != null) {
					centre.themeItems.addAll((List<AppSoftResource>) msg.obj);
				}
				if (centre.themeGrid.getAdapter() == null) {
					centre.themeAdapter = new SoftListAdapter(centre , centre.themeItems, centre.themeGrid);
					centre.themeAdapter.setTaskExecutor(FloatWindowManager.getInstance().getThreadPool());
					centre.themeGrid.setAdapter(centre.themeAdapter);
				} else {
					centre.themeAdapter.notifyDataSetChanged();
				}
				if (centre.themeItems.size() == 0) {
					centre.themeGrid.setEmptyView(centre.themeEmpty);
				}
				centre.themeLoading.setVisibility(View.GONE);
				centre.themeGrid.setVisibility(View.VISIBLE);
				centre.themeRequesting = false;
			} else if (status == 1) {
				centre.themeGrid.setVisibility(View.GONE);
				centre.themeLoading.setVisibility(View.GONE);
				centre.themeError.setVisibility(View.VISIBLE);

				centre.themeReflash.setOnClickListener(new ThemeReloadListener(this));
			}
		}
	}

}
