/*
 * Handles the app picker's outcome for the open folder. Cancelling just reopens the folder.
 * Confirming replaces its app list: every old app row is deleted from the database, and each
 * picked app is inserted with a fresh id and the folder's category index while the grid is
 * refilled from recycled or new icons. Both paths end in loadFolder, which rebuilds the grid from
 * the folder's list and plays the expand animation.
 */
package com.example.floatwindow.folder2;

import com.example.floatwindow.FloatApplication;
import com.example.floatwindow.database.FloatProvider;
import com.example.floatwindow.folder.AppFolderLayer;
import com.example.floatwindow.folder.FolderListener;
import com.example.floatwindow.folder.GridCell;
import com.example.floatwindow.dock.action.QuickPanelView;
import com.example.floatwindow.dock.action.SettingItem;
import com.example.floatwindow.model.AppModel;
import com.example.floatwindow.model.ApplicationInfo;
import com.selnorex.engine.view.ClipState;

import java.util.ArrayList;
import java.util.Iterator;

class FolderLoadCallback implements FolderListener {
	final FolderPanel panel;

	FolderLoadCallback(FolderPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onOpened() {
		// Hides the host's QuickPanelView while the picker is open.
		panel.host.getDragController().setVisibility(2);
	}

	@Override
	public void onCancel(AppFolderLayer folder) {
		panel.loadFolder(panel.folderInfo);
	}

	@Override
	public void onConfirm(AppFolderLayer folder, ArrayList<ApplicationInfo> apps) {
		// With no folder loaded, confirming does nothing.
		if (panel.folderInfo != null) {
			ArrayList<ApplicationInfo> oldApps = panel.folderInfo.getApps();
			QuickPanelView dragController = panel.host.getDragController();
			AppModel model = panel.host.getHost().getAppModel();
			FloatProvider provider = ((FloatApplication) panel.host.getHost()
					.getContext().getApplicationContext()).getProvider();
			int columns = panel.appContent.getColumns();
			// The folder's position among the quick panel's categories becomes the category stored
			// with each app.
			int category = dragController.indexOfCategory(panel.folderInfo);
			for (int i = 0; i < panel.appContent.getChildCount(); i++) {
				panel.recycledItems.add(panel.appContent.getChildAt(i));
			}
			panel.appContent.removeAllChildren();
			int oldSize = oldApps.size();
			// Old rows are deleted before the list is cleared, since this loop reads each app from
			// it.
			for (int i = 0; i < oldSize; i++) {
				model.deleteApplicationInfoToDatabase(oldApps.get(i));
			}
			oldApps.clear();
			int newSize = apps.size();
			for (int i = 0; i < newSize; i++) {
				ApplicationInfo applicationInfo = apps.get(i);
				panel.folderInfo.addApp(applicationInfo);
				// Any recycled icon will do, because it is relabelled, given a new icon and
				// retagged below.
				Iterator<ClipState> iterator = panel.recycledItems.iterator();
				SettingItem item;
				if (iterator.hasNext()) {
					item = (SettingItem) iterator.next();
					iterator.remove();
				} else {
					item = panel.createAppIcon(applicationInfo);
				}
				item.setVisibility(0);
				GridCell layoutInfo = (GridCell) item.getLayoutParams();
				// Cell from index: with 3 columns, app 7 lands in column 1, row 2.
				int col = i % columns;
				int row = i / columns;
				if (layoutInfo == null) {
					layoutInfo = new GridCell(col, row);
					item.setLayoutParams(layoutInfo);
				} else {
					layoutInfo.column = col;
					layoutInfo.row = row;
				}
				item.setLabelTexture(applicationInfo.title);
				item.setIconTexture(applicationInfo.iconTexture);
				item.setTag(applicationInfo);
				panel.appContent.addChild(item);
				// Each app, even one already in the folder before, gets a new id before its row is
				// inserted.
				applicationInfo.id = provider.nextAppId();
				applicationInfo.category = category;
				model.addApplicationInfoToDatabase(applicationInfo);
			}
			panel.appContent.updatePageCount();
			panel.appContent.setCurrentPage(0);
			panel.appContent.setCurrentPage(0);
			panel.appContent.setScrollable(true);
			panel.folderInfo.refreshIcons();
			panel.loadFolder(panel.folderInfo);
		}
	}

	@Override
	public void onAppRemoved(ApplicationInfo info) {
	}

	@Override
	public void onAppAdded(ApplicationInfo info) {
	}
}
