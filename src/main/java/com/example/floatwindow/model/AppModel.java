package com.example.floatwindow.model;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.example.floatwindow.FloatWindowManager;
import com.example.floatwindow.classifier.AppClassifier;
import com.example.floatwindow.classifier.ClassifierListener;
import com.example.floatwindow.classifier.ClassifierPrefs;
import com.example.floatwindow.database.AppInfoUriHolder;

import java.util.HashMap;

/**
 * Turns package broadcasts into update tasks and sends all app and shortcut database writes to one
 * shared "launcher-loader" thread.
 */
public class AppModel extends BroadcastReceiver implements ClassifierListener{

    static final int ITEMS_CHUNK = 16;
    
    /**
     * The thread is started in the static initializer so that sWorker can take its looper. Every
     * AppModel instance shares this single thread and its queue.
     */
    private static final HandlerThread sWorkerThread = new HandlerThread("launcher-loader");
    static {
        sWorkerThread.start();
    }
    private static final Handler sWorker = new Handler(sWorkerThread.getLooper());
    
    /**
     * Static map keyed by id, shared by all instances.
     */
    static final HashMap<Long, ApplicationInfo> sItemsIdMap =
        new HashMap<Long, ApplicationInfo>();
    
    FloatWindowManager mManager;
    AllAppsList mAllAppsList = new AllAppsList();
    FolderLoaderCallbacks mCallbacks;

    private boolean mClassifying = false;
    private AppClassifier mAppClassifier;

    public AppModel(FloatWindowManager manager) {
        mManager = manager;
    }

    public static void addShortcutInfoToDatabase(Context context,
            ShortcutInfo shortcut) {
        final ContentValues values = new ContentValues();
        final ContentResolver cr = context.getContentResolver();

        shortcut.onAddToDatabase(values);

        Runnable r = new InsertValuesTask(cr, values);
        // Called on the worker thread, the write runs inline so the caller sees it done. From any
        // other thread it is queued behind the work already posted. The methods below follow the
        // same rule.
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            // Run on the worker thread
            // Assuming that everything needed to be written has been changed
            // and that the worker thread will see those changes
            sWorker.post(r);
        }
    }

    public static void clearApps(Context context) {
        final ContentResolver cr = context.getContentResolver();

        Runnable r = new DeleteUriTask(cr, AppInfoUriHolder.appInfoUri);
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            // Run on the worker thread
            // Assuming that everything needed to be written has been changed
            // and that the worker thread will see those changes
            sWorker.post(r);
        }
    }

    public static void deleteShortcutInfoToDatabase(Context context,
            ShortcutInfo shortcut) {
        final ContentResolver cr = context.getContentResolver();

        Runnable r = new DeleteShortcutTask(cr, shortcut);
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            // Run on the worker thread
            // Assuming that everything needed to be written has been changed
            // and that the worker thread will see those changes
            sWorker.post(r);
        }
    }

    public void addApplicationInfoToDatabase(final ApplicationInfo info) {
        final ContentValues values = new ContentValues();
        final ContentResolver cr = mManager.getContext().getContentResolver();

        info.onAddToDatabase(values);

        Runnable r = new InsertAppInfoTask(this, info, cr, values);
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            // Run on the worker thread
            // Assuming that everything needed to be written has been changed
            // and that the worker thread will see those changes
            sWorker.post(r);
        }
    }

    public void deleteApplicationInfoToDatabase(final ApplicationInfo info) {
        final ContentResolver cr = mManager.getContext().getContentResolver();

        Runnable r = new DeleteAppInfoTask(this, info, cr);
        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            // Run on the worker thread
            // Assuming that everything needed to be written has been changed
            // and that the worker thread will see those changes
            sWorker.post(r);
        }
    }

    /**
     * Package updates are always posted, even from the worker thread, so they run after the writes
     * already queued.
     */
    void enqueuePackageUpdated(PackageUpdateTask task) {
        sWorker.post(task);
    }

    public AllAppsList getAllAppsList() {
        return mAllAppsList;
    }

    /**
     * 通过cursor 获取图标, 要求BYTE数组
     */
    Bitmap getIconFromCursor(Cursor cursor, int iconIndex, Context context) {
        // The column must hold an encoded image. decodeByteArray returns null when the bytes do
        // not decode.
        byte[] data = cursor.getBlob(iconIndex);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public void initialize(FolderLoaderCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        String packageName;
        boolean replacing;
        // 0: 无操作, 1: 添加, 2: 更新, 3: 移除
        int op = 0;

        if (Intent.ACTION_PACKAGE_CHANGED.equals(action)
                || Intent.ACTION_PACKAGE_REMOVED.equals(action)
                || Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            packageName = intent.getData().getSchemeSpecificPart();
            replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

            // An empty or null package name is dropped without queuing anything.
            if (packageName == null || packageName.length() == 0) {
                // they called us with a bad packageName
                return;
            }

            // CHANGED means update. ADDED means add, or update when EXTRA_REPLACING says an
            // existing package was replaced.
            if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
                op = 2;
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                if (!replacing) {
                    op = 3;
                }
                // else, we are replacing the package, so a
                // PACKAGE_ADDED will be sent
                // later, we will update the package at this time
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                if (!replacing) {
                    op = 1;
                } else {
                    op = 2;
                }
            }

            // op 0 posts nothing.
            if (op != 0) {
                enqueuePackageUpdated(new PackageUpdateTask(this, op,
                        new String[] { packageName }));
            }
        }
    }

    public void startLoadFavorites() {
        LoadShortcutsTask task = new LoadShortcutsTask(this);
        sWorker.post(task);
    }

    /**
     * Does nothing while classification is running. Once classification is stored as done, apps
     * load directly with true. Otherwise the classifier runs, and onClassifierEnd starts the load
     * with false.
     */
    public void startLoader() {
        if (!mClassifying) {
            if (ClassifierPrefs.isAppsClassified(this.mManager.getContext())) {
                LoadAllAppsTask task = new LoadAllAppsTask(this, this.mManager.getContext(), true);
                sWorker.post(task);
            } else {
                // The classifier is created once and then reused by later startLoader calls.
                if (mAppClassifier == null) {
                    mAppClassifier = new AppClassifier(mManager, this);
                }
                mAppClassifier.classify();
            }
        }
    }

    @Override
    public void onClassifierStart() {
        mClassifying = true;
    }

    public void onClassifierProgress(int cur, int total) {
    }

    @Override
    public void onClassifierEnd(boolean success) {
        // The flag is cleared on both outcomes, so startLoader can start another attempt after a
        // failure.
        mClassifying = false;
        if (success) {
            // This stays stored, so later startLoader calls skip classification and go straight to
            // loading.
            ClassifierPrefs.setAppsClassified(this.mManager.getContext(), true);
            LoadAllAppsTask task = new LoadAllAppsTask(this, this.mManager.getContext(), false);
            sWorker.post(task);
        } else {
            //失败
            mManager.getGridView().getDragController().setAppsLoaded(success);
            mManager.showToast("智能分类出错, 请稍后在试.");
        }
    }

    /**
     * 更新数据库
     * @param info
     */
    public void updateApplicationInfoToDatabase(ApplicationInfo info) {
        final ContentResolver cr = mManager.getContext().getContentResolver();
        final ContentValues values = new ContentValues();

        info.onAddToDatabase(values);
        Runnable r = new UpdateAppInfoTask(this, cr, values, info);

        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            sWorker.post(r);
        }
    }

    public void updateShortcutInfoToDatabase(ShortcutInfo info) {
        final ContentResolver cr = mManager.getContext().getContentResolver();
        final ContentValues values = new ContentValues();

        info.onAddToDatabase(values);
        Runnable r = new UpdateShortcutTask(this, cr, values, info);

        if (sWorkerThread.getThreadId() == Process.myTid()) {
            r.run();
        } else {
            // Run on the worker thread
            // Assuming that everything needed to be written has been changed
            // and that the worker thread will see those changes
            sWorker.post(r);
        }
    }

}
