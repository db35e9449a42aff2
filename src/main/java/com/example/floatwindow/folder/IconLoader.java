/*
 * Runs one batch of the posted loading. For its slice of folder.apps it fetches each icon, builds
 * a clickable item, checks it if its component is in the checked set, and appends it to the grid.
 * It then refreshes paging and the dot count.
 */
package com.example.floatwindow.folder;

import android.content.ComponentName;

import com.example.floatwindow.AppIconCache;
import com.example.floatwindow.dock.action.SettingItem;
import com.example.floatwindow.layout.ItemStatus;
import com.example.floatwindow.model.ApplicationInfo;

import java.util.HashSet;

/**
 * Loads the icons of one batch of apps into the picker's grid, posted on the host's handler.
 */
class IconLoader implements Runnable {
	final AppFolderLayer folder;
	private final int startIndex;
	private final int count;
	private final AppIconCache iconCache;
	private final HashSet<ComponentName> checked;

	IconLoader(AppFolderLayer folder, int startIndex, int count,
			AppIconCache iconCache, HashSet<ComponentName> checked) {
		this.folder = folder;
		this.startIndex = startIndex;
		this.count = count;
		this.iconCache = iconCache;
		this.checked = checked;
	}

	@Override
	public void run() {
		// The indices assume folder.apps is unchanged since loadApps sliced it. Because the
		// batches run in order of their increasing delays, grid child i matches apps entry i,
		// which getSelectedApps relies on.
		for (int j = startIndex, end = startIndex + count; j < end; j++) {
			ApplicationInfo app = folder.apps.get(j);
			app.iconTexture = iconCache.getIcon(app.componentName, false);

			SettingItem item = folder.createAppItem(app);

			if (checked.contains(app.componentName)) {
				item.setStatus(ItemStatus.STATUS_CHECKED);
			}

			folder.grid.addChild(item);
		}

		// Recomputed after every batch, so the page count and dots grow as items arrive. The grid
		// is reset to page 0 each time.
		folder.grid.updatePageCount();
		folder.grid.setCurrentPage(0);
		folder.grid.notifyOffsetChanged();
		folder.grid.refreshPage(true);

		folder.pageDots.setCount(folder.grid.getPageCount());
	}
}
