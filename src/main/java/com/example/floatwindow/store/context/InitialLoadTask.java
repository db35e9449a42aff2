/*
 * Loads the first page of a ClassSoft list. It fetches a page of items from a URL built from the
 * owner's listType, passing the classId and the device's brand, model and screen size. It appends
 * the items to softList, indexes them in softMap, and posts arg1 1 (failed) or 2 (loaded) with
 * arg2 1 to the owner's handler.
 */
package com.example.floatwindow.store.context;

import android.os.Message;

import com.google.gson.Gson;
import com.example.floatwindow.AppInfoHelper;
import com.example.floatwindow.model.ClassAppSoftResourceList;
import com.example.floatwindow.receiver.StatisticsHelper;
import com.example.floatwindow.store.network.ServerApi;

class InitialLoadTask implements Runnable {
    final ClassSoft owner;

    InitialLoadTask(ClassSoft owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String result = ServerApi.fetchSoftList(this.owner, StatisticsHelper.buildDefaultUrl(this.owner.listType), this.owner.classId, 0, this.owner.curPage, this.owner.pageSize, AppInfoHelper.getBrand(), AppInfoHelper.getModel(), AppInfoHelper.getScreenSize());
        if (result == null) {
            Message msg = new Message();
            msg.arg1 = 1;
            msg.arg2 = 1;
            this.owner.handler.sendMessage(msg);
        } else {
            ClassSoft classSoft = this.owner;
            // curPage advances once a reply arrives, so the next request, for example from
            // LoadMoreTask, asks for the following page.
            classSoft.curPage = classSoft.curPage + 1;
            Gson parser = new Gson();
            try {
                Message msg2 = new Message();
                ClassAppSoftResourceList list = parser.fromJson(result, ClassAppSoftResourceList.class);
                if (list != null) {
                    // pageOffset takes the server's total. ListScrollListener keeps loading more
                    // only while this value exceeds softList.size().
                    this.owner.pageOffset = list.total;
                    for (int i = 0; i < list.list.size(); i++) {
                        this.owner.softList.add(list.list.get(i));
                        // softMap is keyed by package name, so a duplicate name keeps only the
                        // later item, while softList keeps both.
                        this.owner.softMap.put(list.list.get(i).getPackageName(), list.list.get(i));
                    }
                    msg2.arg1 = 2;
                } else {
                    msg2.arg1 = 1;
                }
                msg2.arg2 = 1;
                this.owner.handler.sendMessage(msg2);
            } catch (Exception e1) {
                e1.printStackTrace();
                Message msg3 = new Message();
                msg3.arg1 = 1;
                msg3.arg2 = 1;
                this.owner.handler.sendMessage(msg3);
            }
        }
    }
}
