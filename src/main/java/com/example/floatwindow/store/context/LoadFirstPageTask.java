/*
 * Runs the first load of the quality tab, started by PageChangeListener. It fetches 16 items of
 * the quality type for qualityNextPage, appends them to qualityItems, indexes them by package name
 * in AppStore.softResources, and posts arg1 1 (failed) or 2 (loaded) with arg2 1 to the centre's
 * handler.
 */
package com.example.floatwindow.store.context;

import android.os.Message;

import com.google.gson.Gson;
import com.example.floatwindow.model.AppSoftResourceList;
import com.example.floatwindow.store.AppStore;
import com.example.floatwindow.store.network.ServerApi;

class LoadFirstPageTask implements Runnable {
  
    final PageChangeListener owner;

    LoadFirstPageTask(PageChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String resultJson = ServerApi.fetchClassList(this.owner.centre, QualityGoodsCentre.sourceTag, QualityGoodsCentre.qualityType, this.owner.centre.qualityNextPage, 16);
        if (resultJson == null) {
            Message msg = new Message();
            msg.arg1 = 1;
            msg.arg2 = 1;
            this.owner.centre.handler.sendMessage(msg);
        } else {
            // On any non-null reply, the centre is also asked to load details for one fixed
            // package, before this page is parsed.
            this.owner.centre.loadSoftDetail("com.lanshan.weimi","微米");
            QualityGoodsCentre centre = this.owner.centre;
            // The page counter advances once a reply arrives, before parsing.
            centre.qualityNextPage = centre.qualityNextPage + 1;
            Gson parser = new Gson();
            try {
                Message msg2 = new Message();
                AppSoftResourceList softlist = parser.fromJson(resultJson, AppSoftResourceList.class);
                if (softlist != null) {
                    // qualityTotal keeps the server's overall count, while qualityItems holds only
                    // the pages fetched so far.
                    this.owner.centre.qualityTotal = softlist.count;
                    for (int i = 0; i < softlist.list.size(); i++) {
                        this.owner.centre.qualityItems.add(softlist.list.get(i));
                        // A repeated package name replaces the earlier entry in the shared map.
                        AppStore.softResources.put(softlist.list.get(i).getPackage_name(), softlist.list.get(i));
                    }
                    msg2.arg1 = 2;
                } else {
                    msg2.arg1 = 1;
                }
                msg2.arg2 = 1;
                this.owner.centre.handler.sendMessage(msg2);
            } catch (Exception e1) {
                e1.printStackTrace();
                Message msg3 = new Message();
                msg3.arg1 = 1;
                msg3.arg2 = 1;
                this.owner.centre.handler.sendMessage(msg3);
            }
        }
    }
}
