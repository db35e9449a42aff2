/*
 * Callback with two methods, each handed a list of ApplicationInfo: one for a load and one for an
 * update.
 */
package com.example.floatwindow;

import com.example.floatwindow.model.ApplicationInfo;

import java.util.ArrayList;

public interface AppListListener {
    public void onAppsLoaded(ArrayList<ApplicationInfo> apps);

    public void onAppsUpdated(ArrayList<ApplicationInfo> apps);

}
