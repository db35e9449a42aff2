/*
 * Handles clicks on the main menu's items, dispatching on the clicked view's id. The game and home
 * items pass a package name and a view intent for a download URL to controller.launchPackage. The
 * shop item starts QualityGoodsCentre directly, hides the host and sends its own statistic with no
 * package. The search, news, gallery, discovery and URL-directory items open a web address through
 * controller.launchIntentWithNames with the BROWSER_APPS list. Every statistic name starts with
 * the prefix "0_". After any click, including one with an unmatched id, the host's delete area is
 * refreshed.
 */
package com.example.floatwindow.dock.action;

import android.content.Intent;
import android.net.Uri;

import com.baoruan.weibo2.R;
import com.example.floatwindow.AppInfoHelper;
import com.example.floatwindow.classifier.KnownApps;
import com.example.floatwindow.receiver.StatisticsHelper;
import com.example.floatwindow.store.context.QualityGoodsCentre;
import com.lannonia.core.event.ClickListener;
import com.selnorex.engine.view.ClipState;

class MainMenuClickListener implements ClickListener {

	 /**
	  * Prefix for every statistic name this listener sends; RecentAppClickListener uses "1_" and
	  * QuickStartClickListener uses "2_".
	  */
	 final String prefix = "0_";
	private long delay = 3000;

	/**
	 * Each of these four records is created in the constructor with this listener as its owner.
	 */
	public ClickState firstClickState;
	public ClickState secondClickState;
	public ClickState thirdClickState;
	public ClickState fourthClickState;

	MainMenuClickListener(QuickPanelView controller) {
		firstClickState = new ClickState(this);
		secondClickState = new ClickState(this);
		thirdClickState = new ClickState(this);
		fourthClickState = new ClickState(this);
		this.controller = controller;
	}

	final QuickPanelView controller;

	@Override
	public void onClick(ClipState clipState) {
		// Ids are drawable resource ids, so each menu item is identified by its image; an id with
		// no case skips straight to the delete-area refresh.
		switch (clipState.getId()) {
		case R.drawable.navigate_container_game:
			Intent gameIntent = new Intent(Intent.ACTION_VIEW);
			gameIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			gameIntent.setData(Uri.parse(AppInfoHelper.getDownloadGameUrl()));
			controller.launchPackage("com.baoruan.lewan", gameIntent, prefix+ "游戏大厅");

			break;
		case R.drawable.navigate_container_3g:
			// The shop is an activity inside this app, so its intent is built from the host
			// context and class, started directly, and followed by hiding the host.
			Intent shopIntent = new Intent(controller.host.getHost().getContext(),
					QualityGoodsCentre.class);
			shopIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			controller.host.getHost().getContext().startActivity(shopIntent);
			controller.host.hide();

			StatisticsHelper.sendStatistic(null, prefix+ "应用中心",controller.host,controller.host.getHost().getContext());

			break;
		case R.drawable.navigate_container_search:

			Intent searchIntent = new Intent(Intent.ACTION_VIEW);
			searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			searchIntent.setData(Uri.parse(AppInfoHelper.getBaiduUrl()));
			// Web items pass the view intent, the BROWSER_APPS names and the statistic name to the
			// controller.
			controller.launchIntentWithNames(searchIntent,
					KnownApps.BROWSER_APPS, prefix+ "我的搜索");
			break;

		case R.drawable.navigate_container_effect:
			Intent newsIntent = new Intent(Intent.ACTION_VIEW);
			newsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			newsIntent.setData(Uri.parse(AppInfoHelper.getNewsUrl()));
			controller.launchIntentWithNames(newsIntent,
					KnownApps.BROWSER_APPS, prefix+ "今日资讯");

			break;

		case R.drawable.navigate_container_theme:

			Intent themeIntent = new Intent(Intent.ACTION_VIEW);
			themeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			themeIntent.setData(Uri.parse(AppInfoHelper.getImeizhiUrl()));
			controller.launchIntentWithNames(themeIntent,
					KnownApps.BROWSER_APPS, prefix+ "在线图库");

			break;
		case R.drawable.navigate_container_wallpaper:

			Intent wallpaperIntent = new Intent(Intent.ACTION_VIEW);
			wallpaperIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			wallpaperIntent.setData(Uri.parse(AppInfoHelper.getLeidaUrl()));
			controller.launchIntentWithNames(wallpaperIntent, KnownApps.BROWSER_APPS,
					prefix+ "精彩发现");

			break;
		case R.drawable.allapps_dock_menu_setting:
			// 我的桌面
			Intent homeIntent = new Intent(Intent.ACTION_VIEW);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			homeIntent.setData(Uri.parse(AppInfoHelper.getDownloadAppUrl()));
			controller.launchPackage("com.baoruan.launcher2", homeIntent, prefix+ "我的桌面");
			
			break;
		case R.drawable.navigate_container_url:
			// 网址大全
			
			Intent urlIntent = new Intent(Intent.ACTION_VIEW);
			urlIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			urlIntent.setData(Uri.parse(AppInfoHelper.getInUrl()));
			controller.launchIntentWithNames(urlIntent, KnownApps.BROWSER_APPS,
					prefix+ "网址大全");

			break;
		}
		
		controller.host.refreshDeleteArea();
	}

}
