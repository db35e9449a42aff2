/*
 * Loads the next page of a ClassSoft list, started by ListScrollListener. It requests the owner's
 * curPage with the same list type, class and device details as the first load, and posts arg1 1
 * (failed) or 2 (loaded) with arg2 1.
 */
package com.example.floatwindow.store.context;

import android.os.Message;

import com.google.gson.Gson;
import com.example.floatwindow.AppInfoHelper;
import com.example.floatwindow.model.ClassAppSoftResourceList;
import com.example.floatwindow.receiver.StatisticsHelper;
import com.example.floatwindow.store.network.ServerApi;

class LoadMoreTask implements Runnable {
    final ListScrollListener owner;

    LoadMoreTask(ListScrollListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The owner list is reached through the scroll listener. A null reply parses to null under
        // Gson and is reported as arg1 1.
        String result = ServerApi.fetchSoftList(this.owner.owner, StatisticsHelper.buildDefaultUrl(this.owner.owner.listType), this.owner.owner.classId, 0, this.owner.owner.curPage, this.owner.owner.pageSize, AppInfoHelper.getBrand(), AppInfoHelper.getModel(), AppInfoHelper.getScreenSize());
        ClassSoft classSoft = this.owner.owner;
        // curPage advances whatever the reply, so the next scroll-triggered load asks for the page
        // after this one.
        classSoft.curPage = classSoft.curPage + 1;
        Gson parser = new Gson();
        try {
            Message msg = new Message();
            ClassAppSoftResourceList list = parser.fromJson(result, ClassAppSoftResourceList.class);
            if (list != null) {
                // The items go with the message, so the UI thread appends them to softList.
                msg.obj = list.list;
                for (int i = 0; i < list.list.size(); i++) {
                    // softMap is filled here on the worker thread and keyed by package name, so a
                    // repeated name keeps the later item.
                    this.owner.owner.softMap.put(list.list.get(i).getPackageName(), list.list.get(i));
                }
                msg.arg1 = 2;
            } else {
                msg.arg1 = 1;
            }
            msg.arg2 = 1;
            this.owner.owner.handler.sendMessage(msg);
        } catch (Exception e1) {
            e1.printStackTrace();
            Message msg2 = new Message();
            msg2.arg1 = 1;
            msg2.arg2 = 1;
            this.owner.owner.handler.sendMessage(msg2);
        }
    }
}
