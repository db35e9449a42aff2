/*
 * Listens for page changes on the store's tab pager and starts each tab's first load lazily. On
 * selection it records the page and highlights the tab. For tabs 0 to 3, it starts a worker thread
 * with that tab's first-page task if the tab is neither loaded nor requesting. The task later
 * reports through the centre's handler with arg2 equal to the tab index plus one.
 */
package com.example.floatwindow.store.context;

import android.support.v4.view.ViewPager;
import android.view.View;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
    
    final QualityGoodsCentre centre;
    
    public PageChangeListener(QualityGoodsCentre centre) {
        this.centre = centre;
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // basePage keeps the raw pager position, which can run far past the tab count because the
        // adapter reports an endless count.
        this.centre.basePage = position;
        // first visit of a tab starts its initial load
        switch (position % this.centre.tabCount) {
            // Positions wrap by tabCount; for example, with 4 tabs, position 9 selects tab 1.
            case 0:
                this.centre.selectTab(0);
                if (!this.centre.qualityLoaded && !this.centre.qualityRequesting) {
                    // The tab is reset before its task starts: items are cleared, paging returns
                    // to page 1, the spinner is shown, and the grid and error views are hidden.
                    this.centre.qualityItems.clear();
                    this.centre.qualityRequesting = true;
                    this.centre.qualityNextPage = 1;
                    this.centre.qualityLoading.setVisibility(View.VISIBLE);
                    this.centre.qualityGrid.setVisibility(View.GONE);
                    this.centre.qualityError.setVisibility(View.GONE);
                    new Thread(new LoadFirstPageTask(this)).start();
                    // Loaded is set as soon as the thread starts, not when data arrives, so
                    // reselecting the tab does not start another first load.
                    this.centre.qualityLoaded = true;
                    return;
                }
                return;
            case 1:
                this.centre.selectTab(1);
                if (!this.centre.necessaryLoaded && !this.centre.necessaryRequesting) {
                    this.centre.necessaryItems.clear();
                    this.centre.necessaryRequesting = true;
                    this.centre.necessaryNextPage = 1;
                    this.centre.necessaryLoading.setVisibility(View.VISIBLE);
                    this.centre.necessaryGrid.setVisibility(View.GONE);
                    this.centre.necessaryError.setVisibility(View.GONE);
                    // The necessary tab uses LoadCategoriesTask, which builds a fixed category
                    // list rather than fetching one.
                    new Thread(new LoadCategoriesTask(this)).start();
                    this.centre.necessaryLoaded = true;
                    return;
                }
                return;
            case 2:
                this.centre.selectTab(2);
                // Unlike tabs 0 and 1, the game and theme tabs mark themselves loaded even when a
                // request is already running and no new one is started.
                if (!this.centre.gameLoaded) {
                    if (!this.centre.gameRequesting) {
                        this.centre.gameItems.clear();
                        this.centre.gameRequesting = true;
                        this.centre.gameNextPage = 1;
                        this.centre.gameLoading.setVisibility(View.VISIBLE);
                        this.centre.gameGrid.setVisibility(View.GONE);
                        this.centre.gameError.setVisibility(View.GONE);
                        new Thread(new GameFirstPageTask(this)).start();
                    }
                    this.centre.gameLoaded = true;
                    return;
                }
                return;
            case 3:
                this.centre.selectTab(3);
                if (!this.centre.themeLoaded) {
                    if (!this.centre.themeRequesting) {
                        this.centre.themeItems.clear();
                        this.centre.themeRequesting = true;
                        this.centre.themeNextPage = 1;
                        this.centre.themeLoading.setVisibility(View.VISIBLE);
                        this.centre.themeGrid.setVisibility(View.GONE);
                        this.centre.themeError.setVisibility(View.GONE);
                        new Thread(new ThemeFirstPageTask(this)).start();
                    }
                    this.centre.themeLoaded = true;
                    return;
                }
                return;
            default:
                return;
        }
    }
}
