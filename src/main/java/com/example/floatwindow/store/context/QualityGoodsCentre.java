/*
 * Activity that shows four app tabs (quality, necessary, game, theme) as pages of a ViewPager,
 * with a title row and a sliding underline cursor. onCreate loads AppStore's package data and
 * creates a CentreMessageHandler. It then binds titles, cursor and pages in that order, registers
 * one receiver for package and download broadcasts, and attaches click and scroll listeners to
 * each grid. Background load tasks fill the per-tab fields, which are package-visible so the
 * handler, tasks and listeners here use them directly. Tapping a title moves the pager, and the ad
 * image launches or downloads the app held in selectedResource.
 */
package com.example.floatwindow.store.context;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoruan.weibo2.R;
import com.example.floatwindow.AppInfoHelper;
import com.example.floatwindow.download.DownloadIntents;
import com.example.floatwindow.model.AppSoftResource;
import com.example.floatwindow.store.AppStore;
import com.example.floatwindow.store.adapter.AbstractSoftAdapter;
import com.example.floatwindow.store.network.ServerApi;
import com.example.floatwindow.classifier.AppLauncher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QualityGoodsCentre extends Activity implements View.OnClickListener{
	/**
	 * The source tag and tab type codes are passed to ServerApi.fetchClassList by the load tasks.
	 * The codes equal the arg2 values the handler dispatches on.
	 */
	static String sourceTag = "d1";
	static int qualityType = 1;
	static int necessaryType = 2;
	static int gameType = 3;
	static int themeType = 4;

	/**
	 * Per-tab views, each found inside its own copy of the qualitygoods layout inflated in
	 * initPages.
	 */
	ProgressBar qualityProgress;
	ProgressBar necessaryProgress;
	ProgressBar gameProgress;
	ProgressBar themeProgress;

	/** 精品栏 */
	private RelativeLayout qualityPage;
	/** 必备栏 */
	private RelativeLayout necessaryPage;
	/** 游戏栏 */
	private RelativeLayout gamePage;
	private RelativeLayout themePage;  

	/**
	 * A grid has no adapter until its tab's first successful load, which the handler detects
	 * through getAdapter() returning null.
	 */
	GridView qualityGrid;
	GridView necessaryGrid;
	GridView gameGrid;
	GridView themeGrid;

	/**
	 * Typed as AbstractSoftAdapter so a tab can hold either SoftListAdapter or
	 * SoftClassGridAdapter.
	 */
	AbstractSoftAdapter qualityAdapter;
	AbstractSoftAdapter necessaryAdapter;
	AbstractSoftAdapter gameAdapter;
	AbstractSoftAdapter themeAdapter;

	/**
	 * Its click acts on selectedResource, which stays null until loadSoftDetail has read the
	 * reply's data object.
	 */
	ImageView adSite;

	LinearLayout qualityLoading;
	LinearLayout necessaryLoading;
	LinearLayout gameLoading;
	LinearLayout themeLoading;

	TextView qualityEmpty;
	TextView necessaryEmpty;
	TextView gameEmpty;
	TextView themeEmpty;

	LinearLayout qualityError;
	LinearLayout necessaryError;
	LinearLayout gameError;
	LinearLayout themeError;

	/**
	 * Refresh images inside each error layout; the handler sets their click listener when a load
	 * fails.
	 */
	ImageView qualityReflash;
	ImageView necessaryReflash;
	ImageView gameReflash;
	ImageView themeReflash;
	
	NotificationManager notificationManager;
	private PackageChangeReceiver downloadReceiver;

	/** （数据解析后的)消息队列 */
	Handler handler;
	/**
	 * Written by loadSoftDetail on a load task's thread and read by onClick on the UI thread.
	 */
	private AppSoftResource selectedResource;

	private LayoutInflater inflater;
	/**页卡内容*/
	private ViewPager viewPager;
	/** Tab页面列表 */
	private List<View> pages;
	/** 动画图片 */
	private ImageView cursor;
	/** 四个标题按钮 */
	private TextView qualityTitle , necessaryTitle, gameTitle, themeTitle;
	/** 下划线宽度 */
	private int cursorWidth;

	/** 标题总数 */
	int tabCount = 4;
	/** 动画图片偏移量 */ 
	private int cursorOffset = 0;
	/** ViewPager 起始页偏移 */
	int basePage = 400;
	/** 页卡标号*/
	private int currentTab = 0;

	/**
	 * Item counts taken from each parsed reply's count field by the load tasks.
	 */
	int qualityTotal = 0;
	int necessaryTotal = 0;
	int gameTotal = 0;
	int themeTotal = 0;

	/**
	 * Next page to request, starting at 1. Load tasks increment it after a non-null reply, and
	 * reload listeners reset it to 1.
	 */
	int qualityNextPage = 1;
	int necessaryNextPage = 1;
	int gameNextPage = 1;
	int themeNextPage = 1;

	/**
	 * Each list is the one its adapter wraps, so loads append to it and reloads clear it in place
	 * instead of replacing it.
	 */
	List<AppSoftResource> qualityItems = new ArrayList<AppSoftResource>();
	List<AppSoftResource> necessaryItems = new ArrayList<AppSoftResource>();
	List<AppSoftResource> gameItems = new ArrayList<AppSoftResource>();
	List<AppSoftResource> themeItems = new ArrayList<AppSoftResource>();

	/**
	 * CentreMessageHandler sets these to false when a tab's load succeeds.
	 */
	boolean qualityRequesting = false;
	boolean necessaryRequesting = false;
	boolean gameRequesting = false;
	boolean themeRequesting = false;

	boolean qualityLoaded = false;
	boolean necessaryLoaded = false;
	boolean gameLoaded = false;
	boolean themeLoaded = false;

	/** 切换标题颜色并把下划线移到第 choose 个标签（0,1,2,3） */
	final void selectTab(int choose) {
		//相邻两个标签之间下划线的位移
		int qualityToNecessary = cursorOffset * 2 + cursorWidth;
		// Tab k sits k steps right of tab 0, so the distances to tabs 2 and 3 are two and three
		// steps. For example, an offset of 40 and a cursor width of 100 give 180, 360 and 540
		// pixels.
		int qualityToGame = qualityToNecessary + qualityToNecessary;
		int qualityToTheme = qualityToGame + qualityToNecessary;
		
		Animation offsetAnimation = null;

		// Each case colours the chosen title and animates from the current tab's distance to the
		// chosen one. Choosing the tab already shown leaves the animation null, so nothing moves.
		switch (choose) {
		case 0:
			qualityTitle.setTextColor(Color.parseColor("#0bb2ff"));
			necessaryTitle.setTextColor(Color.parseColor("#416f9a"));
			gameTitle.setTextColor(Color.parseColor("#416f9a"));
			themeTitle.setTextColor(Color.parseColor("#416f9a"));
			if (currentTab == 1) {
				offsetAnimation = new TranslateAnimation(qualityToNecessary, 0, 0, 0);
			} else if (currentTab == 2) {
				offsetAnimation = new TranslateAnimation(qualityToGame, 0, 0, 0);
			} else if (currentTab == 3) {
				offsetAnimation = new TranslateAnimation(qualityToTheme, 0, 0, 0);
			}
			break;
		case 1:
			qualityTitle.setTextColor(Color.parseColor("#416f9a"));
			necessaryTitle.setTextColor(Color.parseColor("#0bb2ff"));
			gameTitle.setTextColor(Color.parseColor("#416f9a"));
			themeTitle.setTextColor(Color.parseColor("#416f9a"));
			if (currentTab == 0) {
				offsetAnimation = new TranslateAnimation(0, qualityToNecessary, 0, 0);
			} else if (currentTab == 2) {
				offsetAnimation = new TranslateAnimation(qualityToGame, qualityToNecessary, 0, 0);
			} else if (currentTab == 3) {
				offsetAnimation = new TranslateAnimation(qualityToTheme, qualityToNecessary, 0, 0);
			}
			break;
		case 2:
			qualityTitle.setTextColor(Color.parseColor("#416f9a"));
			necessaryTitle.setTextColor(Color.parseColor("#416f9a"));
			gameTitle.setTextColor(Color.parseColor("#0bb2ff"));
			themeTitle.setTextColor(Color.parseColor("#416f9a"));
			if (currentTab == 0) {
				offsetAnimation = new TranslateAnimation(0, qualityToGame, 0, 0);
			} else if (currentTab == 1) {
				offsetAnimation = new TranslateAnimation(qualityToNecessary, qualityToGame, 0, 0);
			} else if (currentTab == 3) {
				offsetAnimation = new TranslateAnimation(qualityToTheme, qualityToGame, 0, 0);
			}
			break;
		case 3:
			qualityTitle.setTextColor(Color.parseColor("#416f9a"));
			necessaryTitle.setTextColor(Color.parseColor("#416f9a"));
			gameTitle.setTextColor(Color.parseColor("#416f9a"));
			themeTitle.setTextColor(Color.parseColor("#0bb2ff"));
			if (currentTab == 0) {
				offsetAnimation = new TranslateAnimation(0, qualityToTheme, 0, 0);
			} else if (currentTab == 1) {
				offsetAnimation = new TranslateAnimation(qualityToNecessary, qualityToTheme, 0, 0);
			} else if (currentTab == 2) {
				offsetAnimation = new TranslateAnimation(qualityToGame, qualityToTheme, 0, 0);
			}
			break;

		}
		// Updated before the animation starts so the next call measures from this tab.
		currentTab = choose;

		if (offsetAnimation != null) {
			// Fill-after leaves the cursor at the end position, which is the start value the next
			// animation computes from currentTab.
			offsetAnimation.setFillAfter(true);
			offsetAnimation.setDuration(300);
			cursor.startAnimation(offsetAnimation);
		}
	}

	/** 点击标题时，按与当前页的差值翻到对应网格页 */
	private void slidePage(int from, int to) {
		// Maps the difference to an absolute pager item around basePage (400). +1 and +2 go to 401
		// and 402, +3 to 399, -1 to 399, -2 to 402 and -3 to 401; a difference of 0 makes no call.
		int offset = to - from;

		if (offset > 0) {
			if (offset > 2) {
				viewPager.setCurrentItem(basePage - 1);
			} else if (offset > 0 && offset <= 2) {
				viewPager.setCurrentItem(offset + basePage);
			}
		} else if (offset < 0) {
			if (offset < -2) {
				viewPager.setCurrentItem(basePage + 1);
			} else if (offset == -2) {
				viewPager.setCurrentItem(basePage - offset);
			} else if (offset < 0 && offset > -2) {
				viewPager.setCurrentItem(offset + basePage);
			}
		}
	}

	final void handleOperate(Context context, Drawable drawable, Button operate, AppSoftResource resource) {
		// installedPackages is filled by AppStore.loadInstalledPackages in onCreate. An installed
		// app is launched and this activity finishes; otherwise a detail dialog opens for the
		// resource.
		if (AppStore.installedPackages.contains(resource.getPackage_name())) {//已安装逻辑
			AppLauncher.launchApp(this, resource.getPackage_name());
			finish();
		} else {
			// 未安装则弹出详情对话框
			SoftDetailDialog dialog = new SoftDetailDialog(context, R.style.dialog);
			dialog.bindDetail(drawable, operate, resource);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}
	
	void loadSoftDetail(String id, String name) {
		// A blocking network call, run from QualityLoadTask's background thread. The id passed in
		// becomes the package name, and the reply's data object supplies size, summary, version
		// and download URL.
		try {
			String result = ServerApi.fetchAppList(this, id, "app", AppInfoHelper.getBrand(), AppInfoHelper.getScreenSize());
			// Any failure, including a null or malformed reply, ends in the empty catch. Before
			// the next assignment selectedResource keeps its old value; after it, the object is
			// left partly filled.
			JSONObject jObj = new JSONObject(result);
			jObj = jObj.getJSONObject("data");
			selectedResource = new AppSoftResource();
			selectedResource.setPackage_name(id);
			selectedResource.setName(name);
			selectedResource.setFileSize(jObj.getString("fileSize"));
			selectedResource.setSummary(jObj.getString("summary"));
			selectedResource.setVersion(jObj.getString("version"));
			selectedResource.setFileUrl(jObj.getString("fileUrl"));
		} catch (Exception e) {
		}
	}

	/**标题栏与监听*/
	private void bindTitles() {
		qualityTitle = (TextView) findViewById(R.id.tv_quality_title);
		necessaryTitle = (TextView) findViewById(R.id.tv_necessary_title);
		gameTitle = (TextView) findViewById(R.id.tv_game_title);
		themeTitle = (TextView) findViewById(R.id.tv_theme_title);
		adSite = (ImageView) findViewById(R.id.ad_site);

		// The four titles and the ad image all route to this activity's onClick, which tells them
		// apart by view id.
		qualityTitle.setOnClickListener(this);
		necessaryTitle.setOnClickListener(this);
		gameTitle.setOnClickListener(this);
		themeTitle.setOnClickListener(this);
		adSite.setOnClickListener(this);
	}

	/**初始化一下标签的图片*/
	private void initCursor() {
		cursor = (ImageView) findViewById(R.id.cursor);
		Bitmap cursorBmp = BitmapFactory.decodeResource(getResources(), R.drawable.store_page_line);
		cursorWidth = cursorBmp.getWidth();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int fullWidth = dm.widthPixels;
		// Centres the underline in one tab slot: a 720-pixel screen, 4 tabs and a 100-pixel line
		// give (180 - 100) / 2 = 40.
		cursorOffset = (fullWidth / tabCount - cursorWidth) / 2;

		Matrix setMatrix = new Matrix();
		// With currentTab 0 this shifts the line by one offset, into the first slot.
		setMatrix.postTranslate(cursorOffset * (currentTab + 1), 0);
		cursor.setImageMatrix(setMatrix);// 设置动画初始位置
	}

	private void initPages() {
		inflater = getLayoutInflater();
		// The same layout is inflated once per tab. Each lookup must therefore go through that
		// page's root, because the view ids repeat across pages.
		qualityPage = (RelativeLayout) inflater.inflate(R.layout.qualitygoods, null);
		qualityProgress = (ProgressBar) qualityPage.findViewById(R.id.pb_loading);
		qualityGrid = (GridView) qualityPage.findViewById(R.id._grid);
		qualityLoading = (LinearLayout) qualityPage.findViewById(R.id._loading);
		qualityEmpty = (TextView) qualityPage.findViewById(R.id._empty);
		qualityError = (LinearLayout) qualityPage.findViewById(R.id._false);
		qualityReflash = (ImageView) qualityPage.findViewById(R.id._reflash);

		necessaryPage = (RelativeLayout) inflater.inflate(R.layout.qualitygoods, null);
		necessaryProgress = (ProgressBar) necessaryPage.findViewById(R.id.pb_loading);
		necessaryGrid = (GridView) necessaryPage.findViewById(R.id._grid);
		necessaryLoading = (LinearLayout) necessaryPage.findViewById(R.id._loading);
		necessaryEmpty = (TextView) necessaryPage.findViewById(R.id._empty); 
		necessaryError = (LinearLayout) necessaryPage.findViewById(R.id._false);
		necessaryReflash = (ImageView) necessaryPage.findViewById(R.id._reflash);

		gamePage = (RelativeLayout) inflater.inflate(R.layout.qualitygoods, null);
		gameProgress = (ProgressBar) gamePage.findViewById(R.id.pb_loading);
		gameGrid = (GridView) gamePage.findViewById(R.id._grid);
		gameLoading = (LinearLayout) gamePage.findViewById(R.id._loading);
		gameEmpty = (TextView) gamePage.findViewById(R.id._empty);
		gameError = (LinearLayout) gamePage.findViewById(R.id._false);
		gameReflash = (ImageView) gamePage.findViewById(R.id._reflash);

		themePage = (RelativeLayout) inflater.inflate(R.layout.qualitygoods, null);
		themeProgress = (ProgressBar) themePage.findViewById(R.id.pb_loading);
		themeGrid = (GridView) themePage.findViewById(R.id._grid);
		themeLoading = (LinearLayout) themePage.findViewById(R.id._loading);
		themeEmpty = (TextView) themePage.findViewById(R.id._empty);
		themeError = (LinearLayout) themePage.findViewById(R.id._false);
		themeReflash = (ImageView) themePage.findViewById(R.id._reflash);

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		pages = new ArrayList<View>();
		pages.add(qualityPage);
		pages.add(necessaryPage);
		pages.add(gamePage);
		pages.add(themePage);

		viewPager.setAdapter(new ViewPagerAdapter(this, pages));
		viewPager.setOnPageChangeListener(new PageChangeListener(this));

		int which = getIntent().getIntExtra("which" , 0);
		// The optional which extra chooses the start tab (default 0) and is added to basePage;
		// which 2 starts on item 402.
		viewPager.setCurrentItem(which + basePage);//得到目前页
	}
	
	/**标题栏的tab响应及详情介绍页面*/
	@Override
	public void onClick(View v) {
		// Title taps pass the current tab and their own index to slidePage; currentTab is not
		// changed here.
		switch(v.getId()) {
		case R.id.tv_quality_title:
			slidePage(currentTab, 0);
			break;
		case R.id.tv_necessary_title:
			slidePage(currentTab, 1);
			break;
		case R.id.tv_game_title:
			slidePage(currentTab, 2);
			break;
		case R.id.tv_theme_title:
			slidePage(currentTab, 3);
			break;
		case R.id.ad_site:
			// Does nothing until loadSoftDetail has set selectedResource.
			if (selectedResource != null) {
				if (AppStore.installedPackages.contains(selectedResource.getPackage_name())) {//已安装逻辑
					AppLauncher.launchApp(this, selectedResource.getPackage_name());
				} else {
					//未安装下载逻辑
					Intent intent = DownloadIntents.createDownloadIntent(this, selectedResource.getFileUrl(), selectedResource.getId(), selectedResource.getName() + ".apk", selectedResource.getPackage_name(), selectedResource.getVersion(), null, 0, false);
					startService(intent);
				}
			}
			break;
		}
	}
	
	/*===============初始化、load各模块的数据============================================*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quality_goods_centre);

		AppStore.scanApkFiles(this);
		AppStore.loadInstalledPackages(this);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Created before initPages so that any task started from the views finds a handler to post
		// to.
		handler = new CentreMessageHandler(this);

		bindTitles();
		initCursor();
		initPages();

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package added and removed broadcasts carry a package: URI, so the filter needs this
		// scheme to match them.
		filter.addDataScheme("package");

		IntentFilter downloadFilter = new IntentFilter();
		downloadFilter.addAction("com.baoruan.action.DOWNLOAD_START");
		downloadFilter.addAction("com.baoruan.action.DOWNLOAD_PROGRESS");
		downloadFilter.addAction("com.baoruan.action.DOWNLOAD_SUCCESS");
		downloadFilter.addAction("com.baoruan.action.DOWNLOAD_ERROR");
		downloadReceiver = new PackageChangeReceiver(this);

		registerReceiver(downloadReceiver, filter);
		// RECEIVER_NOT_EXPORTED keeps other apps' broadcasts of these download actions from
		// reaching the receiver.
		registerReceiver(downloadReceiver, downloadFilter, Context.RECEIVER_NOT_EXPORTED);

		qualityGrid.setOnItemClickListener(new RecommendItemClickListener(this));
		necessaryGrid.setOnItemClickListener(new SoftClassItemClickListener(this));
		gameGrid.setOnItemClickListener(new HotItemClickListener(this));
		themeGrid.setOnItemClickListener(new NewItemClickListener(this));

		qualityGrid.setOnScrollListener(new RecommendScrollListener(this));
		necessaryGrid.setOnScrollListener(new SoftClassScrollListener(this));
		gameGrid.setOnScrollListener(new HotScrollListener(this));
		themeGrid.setOnScrollListener(new NewScrollListener(this));
	}


	@Override
	protected void onDestroy() {
		// One unregisterReceiver removes the receiver for both filters it was registered with.
		unregisterReceiver(downloadReceiver);
		qualityItems.clear();
		necessaryItems.clear();
		gameItems.clear();
		themeItems.clear();
		// bitmapCache is static on AbstractSoftAdapter, so it outlives this activity unless it is
		// cleared here.
		AbstractSoftAdapter.bitmapCache.clear();
		AppStore.clearAll();

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
