/*
 * Scroll listener for a ClassSoft list that pages in more items by running LoadMoreTask on a new
 * thread.
 */
package com.example.floatwindow.store.context;

import android.view.View;
import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {
    
	final ClassSoft owner;
	
    ListScrollListener(ClassSoft owner) {
        this.owner = owner;
    }

    // loads the next page when the list nears its end or fits on screen
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A new load needs two conditions: no load already running, and a server total (held in
        // pageOffset) larger than the number of items already in softList.
        if (!this.owner.loading && this.owner.pageOffset > this.owner.softList.size()) {
            // This fires when the last visible row is exactly three short of the list's end; for
            // example, 20 items with last visible position 17. A position of -1 means no rows are
            // laid out yet.
            if (this.owner.softList.size() == view.getLastVisiblePosition() + 3 && view.getLastVisiblePosition() != -1) {
                this.owner.loading = true;
                this.owner.loadingBar.setVisibility(View.VISIBLE);
                new Thread(new LoadMoreTask(this)).start();
            } else if (visibleItemCount == totalItemCount) {
                // loading is set before the thread starts, so later scroll callbacks do not start
                // a second request.
                this.owner.loading = true;
                this.owner.loadingBar.setVisibility(View.VISIBLE);
                new Thread(new LoadMoreTask(this)).start();
            }
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
