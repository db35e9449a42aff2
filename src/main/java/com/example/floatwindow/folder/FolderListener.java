/*
 * Callbacks from the app picker: it has opened, an item was checked or unchecked, and the final
 * confirm with its apps or a cancel.
 */
package com.example.floatwindow.folder;

import com.example.floatwindow.model.ApplicationInfo;

import java.util.ArrayList;

public interface FolderListener {
	void onOpened();

	void onCancel(AppFolderLayer folder);

	void onAppAdded(ApplicationInfo app);

	void onAppRemoved(ApplicationInfo app);

	void onConfirm(AppFolderLayer folder, ArrayList<ApplicationInfo> apps);
}
