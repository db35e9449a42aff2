/*
 * Owns the floating quick-launch UI: a thin bar window added at construction, and a full-screen
 * translucent GL overlay created on the first showFloatView call. The constructor reads the screen
 * metrics, registers receivers for foreground checks, package changes, connectivity and memory
 * notifications, adds the bar and starts a repeating memory-notify alarm. release unregisters
 * those receivers and the settings listener and removes both windows. Work coming from other
 * threads reaches the views as Runnables posted to them, and delayed toasts and launches go
 * through FloatMessageHandler. Settings changes move, resize, show or hide the bar and start or
 * stop the foreground detector.
 */
package com.example.floatwindow;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.network.connection.NetworkListener;
import com.network.connection.NetworkReceiver;
import com.example.floatwindow.cache.BitmapCache;
import com.example.floatwindow.classifier.ClassifierPrefs;
import com.example.floatwindow.classifier.ForegroundReceiver;
import com.example.floatwindow.model.AppModel;
import com.example.floatwindow.model.ApplicationInfo;
import com.example.floatwindow.model.ShortcutInfo;
import com.example.floatwindow.receiver.AppClickTask;
import com.example.floatwindow.receiver.InstallTask;
import com.example.floatwindow.receiver.MemoryNotifyReceiver;
import com.example.floatwindow.receiver.StatisticsHelper;
import com.selnorex.engine.GLRenderView;
import com.selnorex.engine.gl.GLRenderSurface;
import com.selnorex.engine.util.ThreadUtils;
import com.selnorex.engine.view.LayoutParams;
import com.selnorex.engine.view.layout.UnitConverter;

import gl.core.view.metrics.DisplaySize;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FloatWindowManager implements OnSharedPreferenceChangeListener,
		NetworkListener {

	/**
	 * The GL overlay window. It is null until the first showFloatView call creates it and adds it.
	 */
	GLRenderSurface floatView;
	final FloatHandleView floatBar;
	/**
	 * Built by initFloatView, and null before that, so every user checks it first.
	 */
	FloatLayer gridView;
	final Context context;
	private float touchY;

	private float touchX;

	private NetworkReceiver connectivityReceiver;

	/**
	 * Created by the first addAppListener call. While it is null, the bind methods notify no one.
	 */
	private ArrayList<AppListListener> appListeners;
	
	
	/**
	 * Built in initFloatBar, then changed in place by settings changes before the bar is added
	 * again.
	 */
	private WindowManager.LayoutParams barLayoutParams;

	/**
	 * 快捷启动条的模式, true 为普通模式
	 */
	boolean isNormalMode = true;

	/**
	 * Held weakly, so getInstance returns null once the manager has been collected. Each new
	 * manager replaces the reference.
	 */
	private static WeakReference<FloatWindowManager> sInstance;

	private AppModel appModel;

	private MemoryCleanNotifier memoryCleanNotifier;

	private ThreadPoolManager threadPool;

	public static synchronized FloatWindowManager getInstance() {
		return sInstance != null ? sInstance.get() : null;
	}

	boolean floatViewInitialized;

	/**
	 * Used only to report a failed launch in FloatMessageHandler.
	 */
	String pendingPackage;

	private Handler handler;

	TransformView renderEngine;
	/**
	 * 内存释放广播接收者
	 */
	private MemoryNotifyReceiver memoryReceiver;

	public FloatWindowManager(Context context) {
		// Handler is built with no Looper argument, so it binds to the constructing thread's
		// looper and toasts and launches run on that thread.
		handler = new FloatMessageHandler(this);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		sInstance = new WeakReference<FloatWindowManager>(this);
		threadPool = new ThreadPoolManager();
		this.context = context;
		floatBar = new FloatHandleView(context, this);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// 前台进程监测器
		detector = new ForegroundReceiver(this);
		// The detector is registered as not exported, so broadcasts from other apps cannot reach
		// it.
		IntentFilter broadcastFilter = new IntentFilter("com.example.floatsprite.ACTION_RUN_CHECK_HOME");
		broadcastFilter.addAction("com.example.floatsprite.ACTION_SHOW_DISK");
		context.registerReceiver(detector, broadcastFilter, Context.RECEIVER_NOT_EXPORTED);

		DisplayMetrics outMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		// Subtracts 25 dp, rounded up. For example, 1920 px at density 2.0 gives 1920 - 50 = 1870.
		usableHeight = outMetrics.heightPixels - (int) Math.ceil(outMetrics.density * 25);

		// taskManager
		taskManager = new MemoryCleaner(this);
		iconCache = new AppIconCache(context);
		keyListener = new BackKeyListener(this);
		memoryCleanNotifier = new MemoryCleanNotifier(context);

		// The result only decides whether the toast is shown; construction continues either way.
		boolean skinOk = BitmapCache.getInstance().init(this.context);
		if (!skinOk) {
			showToast("无法加载皮肤包,请检查.");
		}

		// 监听app应用列表改变
		appModel = new AppModel(this);

		// Package broadcasts carry a package: URI, so the filter needs the "package" data scheme
		// to match them.
		IntentFilter appFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);

		appFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		appFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		appFilter.addDataScheme("package");
		context.registerReceiver(appModel, appFilter);

		// These actions carry no package URI and would not match a filter with a data scheme, so
		// they get a second filter.
		appFilter = new IntentFilter();
		appFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
		appFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
		appFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
		appFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		context.registerReceiver(appModel, appFilter);

		// Must run after usableHeight is set, because the bar height is derived from it.
		initFloatBar();
		registerSettingsListener();
		// 注册网络广播相关
		registerReceivers();
		// 定时做自动内存释放的操作
		scheduleMemoryNotify();

		// With the trigger off the bar stays hidden, as refreshVisibility keeps it.
		if (FloatSettings.isSwitchTriggerMode(context)) {
			detector.startChecking();
		}
	}

	private void registerSettingsListener() {
		SharedPreferences sp = context.getSharedPreferences("float.settings.pref", Context.MODE_PRIVATE);
		sp.registerOnSharedPreferenceChangeListener(this);
	}

	private void registerReceivers() {
		// 系统状态的监听
		connectivityReceiver = new NetworkReceiver(this);
		IntentFilter connectivityFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(connectivityReceiver, connectivityFilter);

		// 内存释放广播注册
		memoryReceiver = new MemoryNotifyReceiver(this);
		IntentFilter memoryFilter = new IntentFilter("com.example.floatwindow_ACTION_MEMORY_NOTIFY");
		context.registerReceiver(memoryReceiver, memoryFilter, Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void onConnected() {
		System.out.println("检测到有网络的时候");
		// The install task runs on its own thread only while isStatisticActive reports false.
		if (!StatisticsHelper.isStatisticActive(context)) {// 如果每天统计没有成功的情况下,
			// 在线程里面执行安装的统计
			new Thread(new InstallTask(context)).start();
		}
		Intent pushIntent = new Intent();
		pushIntent.setAction("com.example.floatwindow.ACTION_DAY_STATISTICS");
		AlarmManager pushAlarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		
		Intent pushIntentRec = new Intent();
		pushIntentRec.setAction("com.example.floatwindow.ACTION_DAY_SILENT");
		pushIntentRec.setPackage(context.getPackageName());
		PendingIntent pushSender = PendingIntent.getBroadcast(context, 0, pushIntentRec, PendingIntent.FLAG_IMMUTABLE);
		pushAlarmManager.cancel(pushSender);//取消之前的闹铃,
		// The alarm fires now and then every 1,800,000 ms (30 minutes). It runs on elapsed time,
		// so wall-clock changes do not shift it.
		pushAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 30*60*1000, pushSender);
		
		if(StatisticsHelper.loadExtraJson(context) != null){
			new Thread(new AppClickTask(context, StatisticsHelper.loadExtraJson(context), true)).start();
		}
		// The loader restarts only when both folder-classify checks pass and the model exists.
		if(StatisticsHelper.isFolderClassifyClicked(context) && StatisticsHelper.needsFolderClassify(context) 
				&& appModel != null){
			appModel.startLoader();
		}
	}

	public void setTouchX(float x) {
		touchX = x;
	}

	public void showToast(int resId) {
		showToast(context.getResources().getString(resId), 0);
	}

	/**
	 * Switches to the theme named by the intent's theme_package_name extra. A new theme is saved
	 * and passed to BitmapCache, and then an open grid is closed; with no grid, the overlay is
	 * shown with RefreshAnimRunnable. Naming the current theme again only shows the overlay with
	 * RefreshTickRunnable, and a missing extra shows nothing. The network check runs in every
	 * case, so registerReceivers must have run first.
	 */
	void applyTheme(Intent initIntent) {
		String packageName = null;

		if (initIntent != null) {
			packageName = initIntent
					.getStringExtra("theme_package_name");
		}

		if (packageName != null && !packageName.equals(ClassifierPrefs.getCurrentTheme(context))) {
			ClassifierPrefs.setCurrentTheme(context, packageName);

			BitmapCache.getInstance().setThemePackage(packageName);

			if (gridView != null) {
				gridView.tryClose();
			} else {
				ClassifierPrefs.setCurrentTheme(context, packageName);
				showFloatView(new RefreshAnimRunnable(this));
			}

		} else if (packageName != null) {
			showFloatView(new RefreshTickRunnable(this));
		}
		this.connectivityReceiver.checkNetwork(context);//当没有收到主题变化的广播的时候，自己主动去检查网络
	}

	/**
	 * Only one launch can be pending: while pendingIntent is set, later calls are dropped.
	 * FLAG_ACTIVITY_NEW_TASK is added because an activity started from a non-Activity context
	 * needs it. The handler clears the slot after its launch attempt.
	 */
	public void scheduleLaunch(Intent intent, String packageName, int delayed) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (pendingIntent == null) {
			pendingIntent = intent;
			pendingPackage = packageName;
			handler.sendEmptyMessageDelayed(10073, delayed);
		}
	}

	public void addAppListener(AppListListener listener) {
		if (appListeners == null) {
			appListeners = new ArrayList<AppListListener>();
		}
		appListeners.add(listener);
	}

	/**
	 * The first call builds the GL surface with 8-bit RGBA, a 16-bit depth buffer and no stencil,
	 * on a translucent holder, and adds it as a full-screen overlay window. It redraws only when
	 * asked. Every call then hides the bar, shows the overlay and runs the runnable.
	 */
	public void showFloatView(Runnable runnable) {
		if (floatView == null) {
			floatView = new GLRenderSurface(context);
			floatView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);

			floatView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
			
			renderEngine = new TransformView(context);
			
			floatView.setRenderEngine(renderEngine);
			floatView.setRenderer(new GlRendererAdapter(this));
			floatView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

			floatView.setOnKeyListener(keyListener);
			
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

			LabelBitmapCache.init(windowManager, this);
			
			lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			lp.format = PixelFormat.TRANSPARENT;
			
			windowManager.addView(floatView, lp);
		}

		// Off the UI thread, the switch is posted to the overlay's queue instead of being done
		// here.
		if (ThreadUtils.isUiThread()) {
			floatBar.setVisibility(View.GONE);
			floatView.setVisibility(View.VISIBLE);
			if (runnable != null) {
				runnable.run();
			}
		} else {
			floatView.post(new SwitchViewRunnable(this, runnable));
		}
	}

	public void showToast(String msg) {
		showToast(msg, 0);
	}

	/**
	 * Passes duration 1, which is Toast.LENGTH_LONG.
	 */
	public void showToast(String msg, int delay) {
		showToast(msg, delay, 1);
	}

	/**
	 * 
	 * @param msg
	 * @param delay
	 *            delay in milliseconds before the toast is shown
	 * @param duration
	 *            toast duration
	 */
	public void showToast(String msg, int delay, int duration) {
		// The text travels in obj and the duration in arg1; FloatMessageHandler reads both back.
		// The delay is in milliseconds.
		Message m = handler.obtainMessage(10072, msg);
		m.arg1 = duration;
		handler.sendMessageDelayed(m, delay);
	}

	public void bindShortcuts(ArrayList<ShortcutInfo> info) {
		if (gridView != null) {
			gridView.applyShortcuts(info);
		}
	}

	public void setTouchY(float y) {
		this.touchY = y;
	}

	public void bindAppsAdded(ArrayList<ApplicationInfo> added) {
		// added must be non-null, since its size is logged before any listener runs.
		System.out.println("bindAppsAdded.. "+" size="+added.size());
		if(appListeners != null){
			final int length = appListeners.size();
			for (int i = 0; i < length; i++) {
				AppListListener listener = appListeners.get(i);
				listener.onAppsLoaded(added);
			}
		}
		
	}

	public void bindAppsUpdated(ArrayList<ApplicationInfo> updated) { 

	}

	/**
	 * Returns what BitmapCache reports. On success an open grid is closed, but unlike applyTheme
	 * the choice is not written to ClassifierPrefs.
	 */
	public boolean applyThemeIfAvailable(String packageName) {
		if (BitmapCache.getInstance().setThemePackage(packageName)) {
			if (gridView != null) {
				gridView.tryClose();
			}
			return true;
		}
		return false;
	}

	private final WindowManager windowManager;
	private int screenWidth;
	private int usableHeight;
	
	private MemoryCleaner taskManager;
	private AppIconCache iconCache;

	private BackKeyListener keyListener;

	private Vibrator vibrator;

	Intent pendingIntent;
	ForegroundReceiver detector;

	/**
	 * Builds the bar window and adds it. The window is neither focusable nor touch-modal, so
	 * outside touches and key input go to the windows beneath it. Position 0 docks it right and 1
	 * left. Size 0, 1 or 2 gives a width of 25, 35 or 50 px. Any other stored value leaves that
	 * field as it was.
	 */
	public void initFloatBar() {
		barLayoutParams = new WindowManager.LayoutParams();
		barLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		barLayoutParams.format = PixelFormat.RGBA_8888;

		barLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL 
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		SharedPreferences sp = context.getSharedPreferences(
				"float.settings.pref", Context.MODE_PRIVATE);

		int type = sp.getInt("quick_launcher_position", 0);
		switch (type) {
		case 0:
			barLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			break;
		case 1:
			barLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
			break;
		}

		type = sp.getInt("quick_launcher_size", 1);

		switch (type) {
		case 0:
			barLayoutParams.width = 25;
			break;
		case 1:
			barLayoutParams.width = 35;
			break;
		case 2:
			barLayoutParams.width = 50;
			break;
		}
		// The bar is 60% of usableHeight tall; for example, 1870 * 0.6 = 1122 px.
		barLayoutParams.height = (int)(usableHeight * 0.6f);
		boolean trigger = sp.getBoolean("switch_trigger_mode", true);

		// With the trigger off, the bar is still added, but hidden.
		if (!trigger) {
			floatBar.setVisibility(View.GONE);
		}

		// read default quick launcher mode.
		type = FloatSettings.getQuickLauncherMode(context);
		// Mode 0 is normal mode; any other value selects the other mode.
		isNormalMode = type == 0;

		windowManager.addView(floatBar, barLayoutParams);

	}

	/**
	 * Marks the calling thread as the GL thread for ThreadUtils. It needs renderEngine and
	 * floatView from showFloatView, sizes the grid from the engine's default size and clears to
	 * fully transparent.
	 */
	void initFloatView() {
		ThreadUtils.markGlThread();
		DisplaySize size = renderEngine.computeDefaultRay();
		gridView = new FloatLayer(this, size);
		renderEngine.setClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		floatView.setWinLayoutParams(new LayoutParams(UnitConverter.toPixels(size.getWidth()),
				UnitConverter.toPixels(size.getHeight())));
		floatView.setContentView(gridView);

	}

	/**
	 * Removals reach the listeners through onAppsUpdated; there is no separate removal callback.
	 */
	public void bindAppsRemoved(ArrayList<ApplicationInfo> removed) {
		System.out.println("bindAppsRemoved.."+" size="+removed.size());
		if(appListeners != null){
			final int length = appListeners.size();
			for (int i = 0; i < length; i++) {
				AppListListener listener = appListeners.get(i);
				listener.onAppsUpdated(removed);
			}
		}
	}

	public void hideFloatBar() {
		// Views must be changed on the UI thread, so from other threads the change is posted to
		// the bar's queue. showFloatBar works the same way.
		if (ThreadUtils.isUiThread()) {
			floatBar.setVisibility(View.GONE);
		} else {
			floatBar.post(new HideBarRunnable(this));
		}
	}

	public void showFloatBar() {
		if (ThreadUtils.isUiThread()) {
			floatBar.setVisibility(View.VISIBLE);
		} else {
			floatBar.post(new ShowViewRunnable(this));
		}
	}

	/**
	 * Hides a visible overlay and then decides about the bar. With the trigger off, the bar is
	 * hidden and checking stops. In normal mode, the bar shows only while detector.isHomeOnTop()
	 * is true, and checking continues. In the other mode, the bar always shows and checking stops.
	 * Does nothing when the overlay is absent or already hidden.
	 */
	public void refreshVisibility() {
		boolean triggerOn = FloatSettings.isSwitchTriggerMode(context);
		if (floatView != null && floatView.getVisibility() == View.VISIBLE) {

			if (ThreadUtils.isUiThread()) {
				floatView.setVisibility(View.GONE);
				if (triggerOn) {
					if (isNormalMode) {
						if (detector.isHomeOnTop()) {
							floatBar.setVisibility(View.VISIBLE);
						} else {
							floatBar.setVisibility(View.GONE);
						}
						detector.startChecking();
					} else {
						floatBar.setVisibility(View.VISIBLE);
						detector.stopChecking();
					}
				} else {
					floatBar.setVisibility(View.GONE);
					detector.stopChecking();
				}
			} else {
				floatView.post(new ToggleViewRunnable(this, triggerOn));
			}
		}
	}	

	public ThreadPoolManager getThreadPool() {
		return threadPool;
	}

	/**
	 * Call it once only: a second unregisterReceiver call for the same receiver throws
	 * IllegalArgumentException.
	 */
	void release() {
		detector.stopChecking();
		context.unregisterReceiver(detector);

		if (floatBar != null) {
			windowManager.removeView(floatBar);
		}

		if (floatView != null) {
			renderEngine.release();
			windowManager.removeView(floatView);
		}

		if (connectivityReceiver != null) {
			context.unregisterReceiver(connectivityReceiver);
		}

		// One call removes both filters registered for appModel.
		context.unregisterReceiver(appModel);
		context.unregisterReceiver(memoryReceiver);
		context.getSharedPreferences("float.settings.pref", Context.MODE_PRIVATE)
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	public void vibrateFeedback() {
		vibrator.vibrate(50);
	}

	/**
	 * 每隔一定的时间通知当前是否需要释放内存
	 */
	void scheduleMemoryNotify() {
		// Uses the action memoryReceiver is registered for, so each time the alarm fires it
		// reaches that receiver.
		Intent intent = new Intent("com.example.floatwindow_ACTION_MEMORY_NOTIFY");
		PendingIntent sender = PendingIntent
				.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
		long triggerAtTime = SystemClock.elapsedRealtime();
		// Repeats every 30,000 ms (30 s), starting now. The cancel above ensures only one schedule
		// exists.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, 30*1000, sender);
	}

	public boolean isNormalMode() {
		return isNormalMode;
	}

	public int getUsableHeight() {
		return usableHeight;
	}

	public float getTouchY() {
		return touchY;
	}

	public GLRenderView getRenderEngine() {
		return renderEngine;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		if ("quick_launcher_position".equals(key)) {
			int value = sharedPreferences.getInt(key, 0);
			// Any value other than 0 docks the bar to the left.
			barLayoutParams.gravity = value == 0 ? Gravity.RIGHT
					: Gravity.LEFT;
			System.out.println("visiable --- >" + floatBar.getVisibility());
			System.out.println("add view again--->");
			// The bar is removed and added again so that its window takes the changed params.
			windowManager.removeView(floatBar);
			windowManager.addView(floatBar, barLayoutParams);
		} else if ("quick_launcher_size".equals(key)) {
			int value = sharedPreferences.getInt(key, 1);
			// Same 0/1/2 to 25/35/50 px mapping as initFloatBar. Other values keep the current
			// width but still add the bar again.
			switch (value) {
			case 0:
				barLayoutParams.width = 25;
				break;
			case 1:
				barLayoutParams.width = 35;
				break;
			case 2:
				barLayoutParams.width = 50;
				break;
			}
			windowManager.removeView(floatBar);
			windowManager.addView(floatBar, barLayoutParams);
		} else if ("only_show_disk".equals(key)) {

			boolean value = sharedPreferences.getBoolean(key, false);
			if (gridView != null) {
				gridView.getDragController().setOnlyShowDisk(value);
			}

		} else if ("switch_trigger_mode".equals(key)) {
			// Preference listeners run on the main thread, so hiding the bar directly on the else
			// branch is allowed.
			if (sharedPreferences.getBoolean(key, true)) {
				showFloatBar();
				detector.startChecking();
			} else {
				floatBar.setVisibility(View.GONE);
				detector.stopChecking();
			}
		} else if ("quick_launcher_mode".equals(key)) {
			// Mode 0 resumes foreground checks. Other modes stop them and keep the bar visible.
			int num = sharedPreferences.getInt(key, 0);
			if (num == 0) {
				isNormalMode = true;
				detector.startChecking();
			} else {
				isNormalMode = false;
				detector.stopChecking();
				showFloatBar();
			}
		}

	}

	public Context getContext() {
		return context;
	}

	public FloatLayer getGridView() {
		return gridView;
	}

	public GLRenderSurface getFloatView() {
		return floatView;
	}

	public MemoryCleaner getTaskManager() {
		return taskManager;
	}

	public AppIconCache getIconCache() {
		return iconCache;
	}

	public Handler getHandler() {
		return handler;
	}

	public BackKeyListener getKeyListener() {
		return keyListener;
	}

	public AppModel getAppModel() {
		return appModel;
	}

	public MemoryCleanNotifier getMemoryCleanNotifier() {
		return memoryCleanNotifier;
	}
	
	
}
