/*
 * Retry action for the game tab's error view. It hides the error, shows the grid and spinner,
 * resets paging to page 1 with an empty item list, and runs GameLoadTask on a new thread.
 */
package com.example.floatwindow.store.context;

import android.view.View;

class GameReloadListener implements View.OnClickListener {
   
    final CentreMessageHandler owner;

    GameReloadListener(CentreMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.centre.gameError.setVisibility(View.GONE);
        this.owner.centre.gameGrid.setVisibility(View.VISIBLE);
        this.owner.centre.gameLoading.setVisibility(View.VISIBLE);
        this.owner.centre.gameNextPage = 1;
        this.owner.centre.gameItems.clear();
        new Thread(new GameLoadTask(this)).start();
    }
}
