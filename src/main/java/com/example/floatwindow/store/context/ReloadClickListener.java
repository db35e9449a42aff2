/*
 * SoftListHandler sets this on the refresh view after a failed load; a click asks the ClassSoft
 * screen to refresh its list.
 */
package com.example.floatwindow.store.context;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final SoftListHandler handler;

    ReloadClickListener(SoftListHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        this.handler.soft.refreshList();
    }
}
