/*
 * Click handler for an install button. It builds a download intent from one store item and starts
 * it as a service on the store centre, which it reaches through the receiver that created the
 * listener.
 */
package com.example.floatwindow.store.context;

import android.content.Intent;
import android.view.View;

import com.example.floatwindow.download.DownloadIntents;
import com.example.floatwindow.model.AppSoftResource;

class DownloadClickListener implements View.OnClickListener {
    private final AppSoftResource soft;

    final PackageChangeReceiver receiver;
    
    DownloadClickListener(PackageChangeReceiver receiver,AppSoftResource soft) {
        this.receiver = receiver;
        this.soft = soft;
    }

    @Override
    public void onClick(View v){
        // The file name is the item's name with .apk appended, so an item named Foo is saved as
        // Foo.apk.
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
