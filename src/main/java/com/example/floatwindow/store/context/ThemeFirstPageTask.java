/*
 * Fetches the first page of theme-tab items on a worker thread. It requests 16 items of the theme
 * type for the centre's themeNextPage, appends them to themeItems, and posts arg1 1 (failed) or 2
 * (loaded) with arg2 4 to the centre's handler.
 */
package com.example.floatwindow.store.context;

import android.os.Message;

import com.google.gson.Gson;
import com.example.floatwindow.model.AppSoftResourceList;
import com.example.floatwindow.store.AppStore;
import com.example.floatwindow.store.network.ServerApi;

/**
 * First load of the theme tab, started by PageChangeListener. Like ThemeLoadTask, it also records
 * each item in AppStore.softResources.
 */
class ThemeFirstPageTask implements Runnable {
    final PageChangeListener owner;

    ThemeFirstPageTask(PageChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A null reply means the request failed, and it is reported at once without touching the
        // page counter.
        String result = ServerApi.fetchClassList(this.owner.centre, QualityGoodsCentre.sourceTag, QualityGoodsCentre.themeType, this.owner.centre.themeNextPage, 16);
        if (result == null) {
            Message msg = new Message();
            msg.arg1 = 1;
            msg.arg2 = 4;
            this.owner.centre.handler.sendMessage(msg);
        } else {
            QualityGoodsCentre centre = this.owner.centre;
            // The counter advances as soon as a reply arrives, before the reply is parsed.
            centre.themeNextPage = centre.themeNextPage + 1;
            Gson parser = new Gson();
            try {
                AppSoftResourceList list = parser.fromJson(result, AppSoftResourceList.class);
                Message msg2 = new Message();
                if (list != null) {
                    // themeTotal takes the server's overall count, while themeItems holds only the
                    // pages fetched so far.
                    this.owner.centre.themeTotal = list.count;
                    for (int i = 0; i < list.list.size(); i++) {
                        this.owner.centre.themeItems.add(list.list.get(i));
                        AppStore.softResources.put(list.list.get(i).getPackage_name(), list.list.get(i));
                    }
                    msg2.arg1 = 2;
                } else {
                    msg2.arg1 = 1;
                }
                msg2.arg2 = 4;
                this.owner.centre.handler.sendMessage(msg2);
            } catch (Exception e1) {
                // Any parse failure is reported as a failure for the theme tab, including a reply
                // whose list field is absent, because list.list.size() then throws.
                e1.printStackTrace();
                Message msg3 = new Message();
                msg3.arg1 = 1;
                msg3.arg2 = 4;
                this.owner.centre.handler.sendMessage(msg3);
            }
        }
    }
}
