/*
 * Builds the theme page's entries for installed theme activities, as a Runnable that
 * PreviewDock.createPage posts through the owner. For each resolved activity it loads the label,
 * builds a component name from the application package and activity name, and gets the icon from
 * the cache. It then creates a 3002 item through the dock, tagged with the package so clicks and
 * selectTheme can match it. The item whose package equals the current theme is checked. Items are
 * appended after the two fixed entries, so index 1 stays the default theme.
 */
package com.example.floatwindow.dock.preview;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.example.floatwindow.AppIconCache;
import com.example.floatwindow.dock.action.SettingItem;
import com.example.floatwindow.layout.ItemStatus;
import com.selnorex.engine.Texture;

import java.util.List;

class ThemeListLoader implements Runnable {
    private final PackageManager packageManager;
    private final AppIconCache provider;
    private final List<ResolveInfo> resolveInfos;
    /**
     * Current theme package, read when the page was built; it is compared with equals against each
     * package, so it must not be null.
     */
    private final String currentPackage;
    private final DockPage page;
    final PreviewDock dock;

    ThemeListLoader(PreviewDock dock, List<ResolveInfo> resolveInfos, PackageManager packageManager, AppIconCache
            provider, String currentPackage, DockPage page) {
        super();
        this.dock = dock;
        this.resolveInfos = resolveInfos;
        this.packageManager = packageManager;
        this.provider = provider;
        this.currentPackage = currentPackage;
        this.page = page;
    }

    @Override
    public void run() {
        int count = resolveInfos.size();
        for (int i = 0; i < count; ++i) {
            ResolveInfo resolveInfo = resolveInfos.get(i);
            // The label comes from the activity, while the tag and the current-theme check use its
            // application package.
            String appName = resolveInfo.activityInfo.loadLabel(packageManager).toString();
            ComponentName componentName = new ComponentName(resolveInfo.activityInfo.applicationInfo
                    .packageName, resolveInfo.activityInfo.name);
            Texture icon = provider.getIcon(componentName, false);
            SettingItem themeItem = dock.createItem(icon
                    , 3002, appName);
            themeItem.setTag(resolveInfo.activityInfo.applicationInfo.packageName);
            if (currentPackage.equals(resolveInfo.activityInfo.applicationInfo.packageName)) {
                themeItem.setStatus(ItemStatus.STATUS_CHECKED);
            }
            page.addChild(themeItem);
            // The page count is updated and the page refreshed after every item, so each theme
            // shows as soon as it is added.
            page.updatePageCount();
            page.refreshPage(true);
        }
    }
}
