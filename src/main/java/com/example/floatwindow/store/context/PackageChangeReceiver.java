/*
 * Keeps the store grids' action buttons in step with package and download broadcasts. Each branch
 * searches the four tab grids for buttons tagged with an item's id as a string, then restyles them
 * and gives them a new click listener. Install and remove events also update the shared
 * installedPackages set, and a finished download records the APK file name for its package. Items
 * are found by package name in AppStore.softResources, which the tab loaders fill.
 */
package com.example.floatwindow.store.context;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;

import com.baoruan.weibo2.R;
import com.example.floatwindow.model.AppSoftResource;
import com.example.floatwindow.store.AppStore;

class PackageChangeReceiver extends BroadcastReceiver {
   
    /**
     * Holds the context of the latest broadcast.
     */
    Context context;
    final QualityGoodsCentre centre;


    PackageChangeReceiver(QualityGoodsCentre centre) {
        this.centre = centre;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int i;
        this.context = context;
        AppSoftResource soft;
        GridView[] gridArray;
        if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
            // strip the "package:" prefix
            String packageName = intent.getDataString().substring(8);
            AppStore.installedPackages.add(packageName);
            // Only packages that some tab has loaded have an entry here; other packages are only
            // recorded as installed.
            soft = AppStore.softResources.get(packageName);
            if (soft != null) {
                // The item's id serves twice: to cancel its notification, and, as a string, to
                // find its button in each grid.
                this.centre.notificationManager.cancel(soft.getId());
                
                gridArray = new GridView[]{this.centre.qualityGrid,
                    this.centre.necessaryGrid,
                    this.centre.gameGrid,
                    this.centre.themeGrid};
                
                for (i = 0; i < gridArray.length; i++) {
                    // findViewWithTag searches a grid's current child views, so a row that is not
                    // attached is not found and keeps its old state.
                    Button btnInstall = (Button) gridArray[i].findViewWithTag(String.valueOf(soft.getId()));
                    if (btnInstall != null) {
                        btnInstall.setBackgroundResource(R.drawable.store_install);
                        btnInstall.setText(R.string.installed);
                        // After an install, the button opens the app instead of downloading it.
                        btnInstall.setOnClickListener(new InstalledClickListener(this, context, soft));
                    }
                }
            }
        } else if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
            String pkg = intent.getDataString().substring(8);
            if (AppStore.installedPackages.contains(pkg)) {
                AppStore.installedPackages.remove(pkg);
            }
            AppSoftResource remove = AppStore.softResources.get(pkg);
            if (remove != null) {
                try {
                    gridArray = new GridView[]{this.centre.qualityGrid,
                        this.centre.necessaryGrid,
                        this.centre.gameGrid,
                        this.centre.themeGrid};
                    
                    for (i = 0; i < gridArray.length; i++) {
                        Button btnDetail = (Button) gridArray[i].findViewWithTag(String.valueOf(remove.getId()));
                        if (btnDetail != null) {
                            // The button returns to its install look and is re-enabled, and a
                            // click starts a fresh download of the item.
                            btnDetail.setBackgroundResource(R.drawable.store_list_button);
                            btnDetail.setText(R.string.install);
                            btnDetail.setEnabled(true);
                            btnDetail.setOnClickListener(new DownloadClickListener(this, remove));
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } else if (intent.getAction().equals("com.baoruan.action.DOWNLOAD_SUCCESS")) {
            // The id defaults to 0 when the extra is absent. Buttons are then matched by that id
            // as a tag; for example, id 42 matches tag "42".
            int downloadId = intent.getIntExtra("download_id", 0);
            String pkgName = intent.getStringExtra("download_packagename");
            String fileName = intent.getStringExtra("download_file_name");
            // The saved APK name is kept per package in AppStore.apkFileNames.
            AppStore.apkFileNames.put(pkgName, fileName);
            // appRes is null if no tab has loaded this package, and it is passed to the retry
            // listener as it is.
            AppSoftResource appRes = AppStore.softResources.get(pkgName);
            try {
                gridArray = new GridView[]{this.centre.qualityGrid,
                    this.centre.necessaryGrid,
                    this.centre.gameGrid,
                    this.centre.themeGrid};
                
                for (i = 0; i < gridArray.length; i++) {
                    // downloadId + "" gives the same tag string that String.valueOf produces in
                    // the other branches.
                    Button downloadButton = (Button) gridArray[i].findViewWithTag(downloadId + "");
                    if (downloadButton != null) {
                        downloadButton.setBackgroundResource(R.drawable.store_list_button);
                        downloadButton.setEnabled(true);
                        downloadButton.setText(R.string.install);
                        // After a finished download, the button reads install again, and a click
                        // runs RetryDownloadClickListener, which starts a new download of the same
                        // item.
                        downloadButton.setOnClickListener(new RetryDownloadClickListener(this, appRes));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (intent.getAction().equals("com.baoruan.action.DOWNLOAD_PROGRESS")) {
            int id = intent.getIntExtra("download_id", 0);
            // Progress is shown as a whole percentage; for example, 37 becomes "37%", and a
            // missing extra shows 0%.
            int progress = intent.getIntExtra("download_file_progress", 0);
            try {
                gridArray = new GridView[]{this.centre.qualityGrid,
                    this.centre.necessaryGrid,
                    this.centre.gameGrid,
                    this.centre.themeGrid};
                
                for (i = 0; i < gridArray.length; i++) {
                    Button btnProgress = (Button) gridArray[i].findViewWithTag(String.valueOf(id));
                    if (btnProgress != null) {
                        btnProgress.setText(progress + "%");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
