/*
 * Reloads the game tab on a thread started by GameReloadListener. It fetches 16 game items for the
 * centre's gameNextPage and posts the result to the centre's handler. Unlike the first-page task,
 * it does not append to gameItems itself; it attaches the parsed list to the message as obj
 * instead.
 */
package com.example.floatwindow.store.context;

import android.os.Message;

import com.google.gson.Gson;
import com.example.floatwindow.model.AppSoftResourceList;
import com.example.floatwindow.store.AppStore;
import com.example.floatwindow.store.network.ServerApi;

class GameLoadTask implements Runnable {
   
    final GameReloadListener owner;

    GameLoadTask(GameReloadListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The centre is reached through two hops: the reload listener, then the message handler
        // that owns it.
        String result = ServerApi.fetchClassList(this.owner.owner.centre, QualityGoodsCentre.sourceTag, QualityGoodsCentre.gameType, this.owner.owner.centre.gameNextPage, 16);
        // arg1: 1 = failed, 2 = loaded; arg2: tab the result belongs to
        if (result == null) {
            Message msg = new Message();
            msg.arg1 = 1;
            msg.arg2 = 3;
            this.owner.owner.centre.handler.sendMessage(msg);
        } else {
            QualityGoodsCentre centre = this.owner.owner.centre;
            // The page counter advances as soon as a reply arrives, before parsing, so a later
            // request asks for the following page.
            centre.gameNextPage = centre.gameNextPage + 1;
            Gson parser = new Gson();
            try {
                Message msg2 = new Message();
                AppSoftResourceList list = parser.fromJson(result, AppSoftResourceList.class);
                if (list != null) {
                    this.owner.owner.centre.gameTotal = list.count;
                    msg2.obj = list.list;
                    for (int i = 0; i < list.list.size(); i++) {
                        // Items are still indexed by package name in AppStore.softResources so
                        // that install and remove broadcasts can find them. A repeated package
                        // name replaces the earlier entry.
                        AppStore.softResources.put(list.list.get(i).getPackage_name(), list.list.get(i));
                    }
                    msg2.arg1 = 2;
                } else {
                    msg2.arg1 = 1;
                }
                msg2.arg2 = 3;
                this.owner.owner.centre.handler.sendMessage(msg2);
            } catch (Exception e2) {
                e2.printStackTrace();
                Message msg3 = new Message();
                msg3.arg1 = 1;
                msg3.arg2 = 3;
                this.owner.owner.centre.handler.sendMessage(msg3);
            }
        }
    }
}
