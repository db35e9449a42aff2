/*
 * Shows a grid of apps for one category, whose id and name arrive in the launching Intent.
 * onCreate sets the layout, binds views, reads the Intent, registers one receiver for package and
 * download broadcasts, and then starts the first load. bindViews must run before readIntent,
 * because readIntent writes into titleView. refreshList resets paging, shows the loading layout
 * and hands this activity to InitialLoadTask on a new thread. Package-private fields such as
 * softList, curPage and loading stay reachable to the listener, task, receiver and handler objects
 * built with this activity.
 */
package com.example.floatwindow.store.context;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baoruan.weibo2.R;
import com.example.floatwindow.model.AppSoftResource;
import com.example.floatwindow.store.AppStore;
import com.example.floatwindow.store.adapter.ClassSoftListAdapter;
import com.example.floatwindow.classifier.AppLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 具体类应用列表文件
 *
 */
public class ClassSoft extends Activity implements View.OnClickListener
{
	private TextView titleView; // 列表标题
	GridView gridView; // 应用列表GridView
	ClassSoftListAdapter adapter;
	ProgressBar loadingBar; // 加载进度条
	LinearLayout loadingLayout; //加载界面
	TextView emptyView; // 空数据
	LinearLayout errorLayout; // 错误界面
	ImageView refreshView; // 刷新图标
	private PackageDownloadReceiver receiver; // 广播接收器，用来接收下载广播
	NotificationManager notificationManager;// 通知
	Handler handler; // Handler
	String listType = "recommendlists"; // 默认列表类型
	int classId; // classSoft id
	int pageOffset = 0;
	/**
	 * curPage starts at 1 and refreshList sets it back to 1; pageSize sets how many records one
	 * request asks for.
	 */
	int curPage = 1; // 当前页
	int pageSize = 16; // 每次请求的记录条数
	private String className; // 分类名称
	List<AppSoftResource> softList = new ArrayList<AppSoftResource>();
	Map<String ,AppSoftResource> softMap = new HashMap<String ,AppSoftResource>();
	/**
	 * Together with dataLoaded, this flag lets loadIfNeeded start at most one load per activity
	 * instance.
	 */
	boolean loading = false; // 是否正在加载
	private boolean dataLoaded = false; // 数据是否加载完毕
	
	/**
	 * Must run after setContentView, because findViewById searches the inflated layout and returns
	 * null before it exists. The grid's click and scroll listeners are each given this activity.
	 */
	private void bindViews(){
		titleView = (TextView) findViewById(R.id.tv_classsoft_title); 
		gridView = (GridView) findViewById(R.id.classsoft_grid);
		loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
		loadingLayout = (LinearLayout) findViewById(R.id.classsoft_loading);
		emptyView = (TextView) findViewById(R.id.classsoft_empty);
		errorLayout = (LinearLayout) findViewById(R.id.classsoft_false);
		refreshView = (ImageView) findViewById(R.id.classsoft_reflash);
		titleView.setOnClickListener(this);
		gridView.setOnItemClickListener(new SoftItemClickListener(ClassSoft.this));
		gridView.setOnScrollListener(new ListScrollListener(this));
	}
	
	/**
	 * An app whose package name is in AppStore.installedPackages is launched, and this screen
	 * closes. Any other app opens a detail dialog, which also closes on a touch outside it.
	 */
	final void openSoft(Context context,Drawable icon,Button button,AppSoftResource softResource,String currentPage)
	{
		if(AppStore.installedPackages.contains(softResource.getPackage_name()))
		{
			AppLauncher.launchApp(ClassSoft.this, softResource.getPackage_name());
			ClassSoft.this.finish();
		}
		else
		{
			SoftDetailDialog dialog = new SoftDetailDialog(context, R.style.dialog);
			dialog.bindDetailWithSize(icon,button,softResource,currentPage);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}

	private void readIntent(){
		// 从Intent中读取分类信息
		Intent intent = getIntent();
		// A missing classId extra reads as 0.
		classId = intent.getIntExtra("classId", 0);
		className = intent.getStringExtra("className");
		titleView.setText(className);
	}
	
	/**
	 * 注册广播接收器
	 */
	private void registerReceivers()
	{
		IntentFilter packageFilter = new IntentFilter(); // 过滤器
		packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package added and removed broadcasts carry a package: URI as their data, so the filter
		// needs this scheme to match them.
		packageFilter.addDataScheme("package");

		IntentFilter downloadFilter = new IntentFilter();
		downloadFilter.addAction("com.baoruan.action.DOWNLOAD_START");
		downloadFilter.addAction("com.baoruan.action.DOWNLOAD_PROGRESS");
		downloadFilter.addAction("com.baoruan.action.DOWNLOAD_SUCCESS");
		downloadFilter.addAction("com.baoruan.action.DOWNLOAD_ERROR");

		// One receiver serves both filters. Only the download filter uses RECEIVER_NOT_EXPORTED,
		// so those actions are received only from this app, while package broadcasts come from the
		// system. The single unregisterReceiver call in onDestroy removes both registrations.
		receiver = new PackageDownloadReceiver(ClassSoft.this);
		this.registerReceiver(receiver, packageFilter);
		this.registerReceiver(receiver, downloadFilter, Context.RECEIVER_NOT_EXPORTED);
	}
	
	/**
	 * 如果数据没有加载则加载
	 */
	private void loadIfNeeded(){
		if(!dataLoaded && !loading){
			loading = true;
			refreshList();
			// dataLoaded is set as soon as the thread starts, not when data arrives, so this
			// method never retries a load; refreshList can still be called directly.
			dataLoaded = true;
		}
	}
	
	final void refreshList() {
		// Only softList is cleared here; softMap keeps its entries. The grid and error views are
		// hidden before the thread starts, so only the loading layout shows.
		softList.clear();
		curPage = 1;
		loadingLayout.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		new Thread(new InitialLoadTask(this)).start();
	}
	
	@Override
	public void onClick(View v) {
		// Only the title view is given this listener, so tapping the title closes the screen.
		if(v.getId() == R.id.tv_classsoft_title)
		{
			finish();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_soft); // 设置界面布局为class_soft.xml
		
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The handler is created before bindViews and loadIfNeeded, so it already exists when the
		// load thread is started.
		handler = new SoftListHandler(this);
		
		bindViews();
		readIntent(); // 读取Intent中的信息
		registerReceivers(); // 注册接收者
		loadIfNeeded(); // 加载
	}
	
	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		// Releases the receiver registered in onCreate.
		super.onDestroy();
		//注销广播接收者 
		unregisterReceiver(receiver);
		// 清空列表
		softList.clear();
		softMap.clear();
	}
}
