/*
 * Retry action for the theme tab's error view. It hides the error, shows the grid and spinner,
 * resets paging to page 1 with an empty item list, and runs ThemeLoadTask on a new thread.
 */
package com.example.floatwindow.store.context;

import android.view.View;

class ThemeReloadListener implements View.OnClickListener {
   
    final CentreMessageHandler owner;

    ThemeReloadListener(CentreMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.centre.themeError.setVisibility(View.GONE);
        this.owner.centre.themeGrid.setVisibility(View.VISIBLE);
        this.owner.centre.themeLoading.setVisibility(View.VISIBLE);
        this.owner.centre.themeNextPage = 1;
        this.owner.centre.themeItems.clear();
        new Thread(new ThemeLoadTask(this)).start();
    }
}
