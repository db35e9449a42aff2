/*
 * Click handler used after a finished download. It builds the same download intent as
 * DownloadClickListener from the item's URL, id, name plus .apk, package and version, and starts
 * it as a service on the store centre.
 */
package com.example.floatwindow.store.context;

import android.content.Intent;
import android.view.View;

import com.example.floatwindow.download.DownloadIntents;
import com.example.floatwindow.model.AppSoftResource;

class RetryDownloadClickListener implements View.OnClickListener {
   private final AppSoftResource soft;
   final PackageChangeReceiver receiver;
   
   RetryDownloadClickListener(PackageChangeReceiver receiver,AppSoftResource soft) {
	   this.receiver = receiver;
       this.soft = soft;
   }

    @Override
    public void onClick(View v) {
        // An item named Foo gets the file name Foo.apk.
        Intent tempIntent = DownloadIntents.createDownloadIntent(
        		receiver.centre,
                soft.getFileUrl(), 
                soft.getId(),
                soft.getName() + ".apk", 
                soft.getPackage_name(), 
                soft.getVersion(), 
                null, 
                0,
                false);
        receiver.centre.startService(tempIntent);
    }
}
