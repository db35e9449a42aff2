/*
 * One market entry, used as a market icon's tag: the package to launch, its label, a download link
 * and an icon resource.
 */
package com.example.floatwindow.folder2;

class MarketApp {
	String title;
	String packageName;
	int iconRes;
	String url;

	final FolderPanel panel;

	public MarketApp(FolderPanel panel, String packageName, String title,
			String url, int iconRes) {
		this.panel = panel;
		this.packageName = packageName;
		this.title = title;
		this.iconRes = iconRes;
		this.url = url;
	}
}
