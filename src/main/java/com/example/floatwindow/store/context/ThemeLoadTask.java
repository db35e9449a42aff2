/*
 * Reloads the theme tab on a thread started by ThemeReloadListener, after that listener has
 * cleared themeItems and reset paging. It fetches the page at themeNextPage and attaches the
 * parsed list to the message's obj instead of appending to themeItems itself.
 */
package com.example.floatwindow.store.context;

import android.os.Message;

import com.google.gson.Gson;
import com.example.floatwindow.model.AppSoftResourceList;
import com.example.floatwindow.store.AppStore;
import com.example.floatwindow.store.network.ServerApi;

/**
 * Theme-tab counterpart of GameLoadTask. It fetches 16 items per page and posts arg1 1 (failed) or
 * 2 (loaded) with arg2 4.
 */
class ThemeLoadTask implements Runnable {
   
    final ThemeReloadListener owner;

    ThemeLoadTask(ThemeReloadListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The centre is reached through the reload listener, then the message handler that owns
        // it.
        String result = ServerApi.fetchClassList(this.owner.owner.centre, QualityGoodsCentre.sourceTag, QualityGoodsCentre.themeType, this.owner.owner.centre.themeNextPage, 16);
        if (result == null) {
            Message msg = new Message();
            msg.arg1 = 1;
            msg.arg2 = 4;
            this.owner.owner.centre.handler.sendMessage(msg);
        } else {
            QualityGoodsCentre centre = this.owner.owner.centre;
            // themeNextPage advances once a reply arrives, before parsing, so a later request asks
            // for the following page.
            centre.themeNextPage = centre.themeNextPage + 1;
            Gson parser = new Gson();
            try {
                Message msg2 = new Message();
                AppSoftResourceList list = parser.fromJson(result, AppSoftResourceList.class);
                if (list != null) {
                    // themeTotal is overwritten with the server's overall count.
                    this.owner.owner.centre.themeTotal = list.count;
                    msg2.obj = list.list;
                    for (int i = 0; i < list.list.size(); i++) {
                        // Items are still indexed by package name in AppStore.softResources so
                        // that install and remove broadcasts can find them.
                        AppStore.softResources.put(list.list.get(i).getPackage_name(), list.list.get(i));
                    }
                    msg2.arg1 = 2;
                } else {
                    msg2.arg1 = 1;
                }
                msg2.arg2 = 4;
                this.owner.owner.centre.handler.sendMessage(msg2);
            } catch (Exception e2) {
                e2.printStackTrace();
                Message msg3 = new Message();
                msg3.arg1 = 1;
                msg3.arg2 = 4;
                this.owner.owner.centre.handler.sendMessage(msg3);
            }
        }
    }
}
