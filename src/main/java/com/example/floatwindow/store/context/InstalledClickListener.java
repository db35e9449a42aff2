/*
 * Click handler set on a button once its package is installed. A click opens that app by package
 * name through AppLauncher, using the context supplied by the install broadcast.
 */
package com.example.floatwindow.store.context;

import android.content.Context;
import android.view.View;

import com.example.floatwindow.model.AppSoftResource;
import com.example.floatwindow.classifier.AppLauncher;

class InstalledClickListener implements View.OnClickListener {
    private final Context context;
    private final AppSoftResource soft;
  
    final PackageChangeReceiver receiver;
    
    InstalledClickListener(PackageChangeReceiver receiver, Context context, AppSoftResource soft) {
        this.receiver = receiver;
        this.context = context;
        this.soft = soft;
    }


    @Override
    public void onClick(View v) {
        AppLauncher.launchApp(this.context, this.soft.getPackage_name());
    }
}
