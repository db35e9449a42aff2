/*
 * Root scene layer of the floating window. It builds the quick-dial panel, settings button, delete
 * mask, top menu, loading spinner and transform disk, and adds the hint dock, folder panel and app
 * picker only when first needed. The layer is shifted by half its width and height, so children
 * placed from its corner, such as at (width - 2.8) / 2, come out centred on the origin. Opening
 * goes through runWhenReady, which does nothing until LoadingDismissTask clears loadingView 200 ms
 * after construction. Closing is guarded by the transitioning flag, and a stack of back-press
 * listeners tracks delete mode.
 */
package com.example.floatwindow;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.Gravity;
import android.view.MotionEvent;

import com.baoruan.weibo2.R;
import com.example.floatwindow.cache.BitmapCache;
import com.example.floatwindow.folder.AlphaSprite;
import com.example.floatwindow.folder.AppFolderLayer;
import com.example.floatwindow.folder.FolderListener;
import com.example.floatwindow.folder.FolderTouchLayer;
import com.example.floatwindow.folder.MaskLayer;
import com.example.floatwindow.folder.PositionParams;
import com.example.floatwindow.folder.ScrollingSprite;
import com.example.floatwindow.folder.SizedAlphaSprite;
import com.example.floatwindow.dock.action.QuickIconContainer;
import com.example.floatwindow.dock.action.QuickPanelView;
import com.example.floatwindow.dock.action.SettingItem;
import com.example.floatwindow.folder2.FolderCard;
import com.example.floatwindow.folder2.FolderPanel;
import com.example.floatwindow.dock.preview.PreviewDock;
import com.example.floatwindow.scene.MenuScene;
import com.example.floatwindow.layout.ItemStatus;
import com.example.floatwindow.model.ApplicationInfo;
import com.example.floatwindow.model.ShortcutInfo;
import com.selnorex.engine.RenderContext;
import com.selnorex.engine.Texture;
import com.selnorex.engine.TextureCache;
import com.selnorex.engine.view.ClipState;
import com.selnorex.engine.ui.DragSource;
import com.selnorex.engine.ui.SceneLayer;
import com.selnorex.engine.view.LayoutParams;
import com.selnorex.engine.view.layout.UnitConverter;

import gl.core.view.metrics.DisplaySize;

import java.util.ArrayList;
import java.util.Stack;

public class FloatLayer extends SceneLayer {

    /**
     * 快速拨号界面
     */
    QuickIconContainer shortcutGroup;
    /**
     * 设置按钮
     */
    AlphaSprite settingsButton;

    /**
     * Toggle button at the panel's lower-left corner; its alpha starts at 0 and follows
     * setTransformProgress.
     */
    SizedAlphaSprite transformDisk;

    /**
     * Non-null only until LoadingDismissTask runs; runWhenReady and runWhenReadyAnimated treat
     * null as the ready signal.
     */
    ScrollingSprite loadingView;

    private MaskLayer deleteArea;

    /**
     * Created by the first showHint and then reused; null before that, so every user checks it.
     */
    private PreviewDock hintView;

    private FolderTouchLayer dragLayer;

    /**
     * Created by the first showAppPicker and then reused.
     */
    private AppFolderLayer appPicker;

    private MenuScene overlayView;
    /**
     * Created by the first showPanel and then reused.
     */
    private FolderPanel shortcutPanel;

    private ThreadPoolManager threadPool;

    FloatWindowManager host;
    private float width;
    private float height;
    private float leftOffset;
    private float topOffset;

    /**
     * Created on the first addBackPressListener, so getBackStack can return null before that;
     * duplicate entries are allowed.
     */
    private Stack<BackPressListener> backStack;
    /**
     * Only a scratch copy of the stored first-run preference, read again on every open.
     */
    private boolean firstShow;
    /**
     * Set by tryClose and cleared by the ResetBusyFlag tasks; while it is true, tryClose refuses.
     */
    boolean transitioning;
    /**
     * While true, toggleHint is ignored.
     */
    private boolean layoutLocked;
    /**
     * Holds the value of the last setDeleteMode call. ShortcutTouchListener reads it to block
     * adding a shortcut and to block entering delete mode again.
     */
    boolean inDeleteMode;
    /**
     * Set on the first transform-disk click so that favorites load only once.
     */
    boolean favoritesLoaded;

    private LayerTouchListener layerTouchListener = new LayerTouchListener(this);
    private ShortcutTouchListener shortcutTouchListener = new ShortcutTouchListener(this);

    /**
     * One shared instance, so the same object can be pushed onto backStack and later found and
     * removed.
     */
    BackPressListener backPressListener = new BackPressClickHandler(this);
    QuickPanelView quickPanel;

    public FloatLayer(FloatWindowManager host, DisplaySize displayMetrics) {
        this.host = host;
        this.width = displayMetrics.getWidth();
        this.height = displayMetrics.getHeight();
        // Example: a width of 6 gives leftOffset -3, so a child at x = (6 - 2.8) / 2 = 1.6 spans
        // -1.4 to 1.4 around the origin.
        leftOffset = -0.5f * width;
        topOffset = -0.5f * height;
        setPosition(leftOffset, topOffset, 0);
        initChildren();
    }

    private void initChildren() {
        threadPool = new ThreadPoolManager();
        quickPanel = new QuickPanelView(this);
        LayoutParams quickPanelParams = new LayoutParams(UnitConverter.toPixels(2.8f), UnitConverter.toPixels(2.8f));
        quickPanelParams.gravity = Gravity.CENTER;
        quickPanel.setLayoutParams(quickPanelParams);
        // quickPanel and shortcutGroup share the same centred 2.8-unit square.
        quickPanel.setPosition((width - 2.8f) * 0.5f, (height - 2.8f) * 0.5f, 0);
        quickPanel.setVisibility(1);
        host.getAppModel().initialize(quickPanel);
        addView(quickPanel);

        settingsButton = new AlphaSprite(0.55f, 0.55f, BitmapCache.getInstance().getDrawable(R.drawable.icon_global_settings));
        LayoutParams settingsButtonParams = new LayoutParams(-2, -2);
        settingsButtonParams.gravity = Gravity.CENTER;
        settingsButtonParams.zOrder = 100;
        settingsButton.setVisibility(2);
        settingsButton.setOnClickListener(layerTouchListener);
        // 0.275 is half of the 0.55 size, which puts the pivot at the sprite's centre.
        settingsButton.setPivotY(0.275f);
        settingsButton.setPivotX(0.275f);
        settingsButton.setLayoutParams(settingsButtonParams);
        settingsButton.setPosition((width - 0.55f) * 0.5f, (height - 0.55f) * 0.5f, 0);
        addView(settingsButton);

        Texture addShortcut = BitmapCache.getInstance().getDrawable(R.drawable.icon_add_shortcut);
        shortcutGroup = new QuickIconContainer(quickPanel, addShortcut);
        LayoutParams shortcutGroupParams = new LayoutParams(UnitConverter.toPixels(2.8f), UnitConverter.toPixels(2.8f));
        shortcutGroupParams.gravity = Gravity.CENTER;
        shortcutGroup.setLayoutParams(shortcutGroupParams);
        shortcutGroup.setPosition((width - 2.8f) * 0.5f, (height - 2.8f) * 0.5f, 0);
        shortcutGroup.setVisibility(2);
        int count = shortcutGroup.getChildCount();
        // Every slot shares one ShortcutTouchListener for click and long click; the listener tells
        // slots apart by tag and child index.
        for (int i = 0; i < count; i++) {
            ClipState defaultIcon = shortcutGroup.getChildAt(i);
            defaultIcon.setOnClickListener(shortcutTouchListener);
            defaultIcon.setOnLongClickListener(shortcutTouchListener);
        }
        addView(shortcutGroup);

        // The mask is 10% wider than the layer and shifted left by 5% of the width, so it
        // overhangs both sides equally. Example: width 6 gives a mask 6.6 wide starting at -0.3.
        deleteArea = new MaskLayer(width * 1.1f, height);
        LayoutParams deleteAreaParams = new LayoutParams(-1, -1);
        deleteAreaParams.leftMargin = -UnitConverter.toPixels(width * 0.05f);
        deleteArea.setLayoutParams(deleteAreaParams);
        deleteArea.setOverlayAlpha(0.5f);
        deleteArea.setDepth(-99f);
        deleteArea.setVisibility(1);
        addView(deleteArea);

        overlayView = new MenuScene(this);
        LayoutParams overlayViewParams = new LayoutParams(-1, 300);
        overlayViewParams.gravity = Gravity.TOP;
        overlayView.setLayoutParams(overlayViewParams);
        addTopView(overlayView);
        overlayView.setVisibility(1);

        loadingView = new ScrollingSprite(1f, 1f, TextureCache.getInstance().getTexture(R.drawable.icon_loading, false));
        LayoutParams loadingViewParams = new LayoutParams(-2, -2);
        loadingViewParams.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(loadingViewParams);
        addTopView(loadingView);

        // Removes the spinner after 200 ms; until then, open requests through runWhenReady are
        // ignored.
        host.getHandler().postDelayed(new LoadingDismissTask(this), 200L);

        transformDisk = new SizedAlphaSprite(0.3f, 0.3f, BitmapCache.getInstance().getDrawable(R.drawable.icon_transform_disk));
        PositionParams transformDiskParams = new PositionParams(-2, -2, 0);
        // Puts the disk on the panel's left edge and at its bottom edge minus the disk's own 0.3
        // size, which is the lower-left corner of the 2.8-unit square. Example: height 10 gives
        // offsetY = 3.6 + 2.5 = 6.1 units before the conversion to pixels.
        transformDiskParams.offsetX = UnitConverter.toPixels((width - 2.8f) * 0.5f);
        transformDiskParams.offsetY = UnitConverter.toPixels((height - 2.8f) * 0.5f + 2.8f - 0.3f);
        transformDisk.setLayoutParams(transformDiskParams);
        transformDisk.setOnClickListener(layerTouchListener);
        transformDisk.setAlpha(0f);
        addTopView(transformDisk);

        requestLayout();
    }

    /**
     * Reloads the disk bitmap from the cache and has the quick panel reload its icons. It also
     * refreshes the folder panel and hint dock and tells the app picker it is hidden, each only if
     * it has been created. Both close paths of tryClose call it.
     */
    final void releaseResources() {
        BitmapCache cache = BitmapCache.getInstance();
        transformDisk.getIconTexture().setBitmap(cache.loadBitmap(R.drawable.icon_transform_disk), true);
        quickPanel.reloadIcons();
        if (shortcutPanel != null) {
            shortcutPanel.reloadImages();
        }
        if (hintView != null) {
            hintView.updateCurrentTheme();
        }
        if (appPicker != null) {
            appPicker.onHidden();
        }
    }

    /**
     * dragLayer is assigned only in createRootView, so this depends on the root view having been
     * created.
     */
    public void startDrag(DragSource dragged) {
        dragLayer.showPopup(dragged, null);
    }

    /**
     * Built once with content 90% of the layer width and 1.2 times that tall (width 6 gives 5.4 by
     * 6.48), then loaded with each new card.
     */
    public void showPanel(FolderCard card) {
        if (shortcutPanel == null) {
            float contentWidth = width * 0.9f;
            float contentHeight = contentWidth * 1.2f;
            shortcutPanel = new FolderPanel(this, contentWidth, contentHeight);
            LayoutParams lp = new LayoutParams(UnitConverter.toPixels(contentWidth), UnitConverter.toPixels(contentHeight));
            lp.gravity = Gravity.CENTER;
            shortcutPanel.setLayoutParams(lp);
            addTopView(shortcutPanel);
        }
        shortcutPanel.loadFolder(card);
    }

    /**
     * Built once at 90% of the width by 80% of the height; each call reopens the picker with the
     * new listener and choices.
     */
    public void showAppPicker(FolderListener selectListener, ArrayList<ApplicationInfo> choices) {
        if (appPicker == null) {
            float contentWidth = width * 0.9f;
            float contentHeight = height * 0.8f;
            appPicker = new AppFolderLayer(this, contentWidth, contentHeight);
            LayoutParams lp = new LayoutParams(UnitConverter.toPixels(contentWidth), UnitConverter.toPixels(contentHeight));
            lp.gravity = Gravity.CENTER;
            appPicker.setLayoutParams(lp);
            addTopView(appPicker);
        }
        appPicker.open(selectListener, choices);
    }

    /**
     * Pushing the same listener twice leaves two entries.
     */
    public void addBackPressListener(BackPressListener listener) {
        if (backStack == null) {
            backStack = new Stack<BackPressListener>();
        }
        backStack.push(listener);
    }

    /**
     * Reads the first-run flag on every call. While loadingView is still set, the call does
     * nothing and the runnable is dropped. Once ready, the panel animates open with the runnable.
     * On the very first open the hint dock is shown and the flag is committed as false, so later
     * opens skip it.
     */
    public void runWhenReady(Runnable runnable) {
        SharedPreferences prefs = host.getContext().getSharedPreferences("firstRun", Context.MODE_PRIVATE);

        firstShow = prefs.getBoolean("firstShow", true);

        if (loadingView == null) {
            quickPanel.animateOpen(runnable);

            if (firstShow) {
                showHint();
                Editor edit = prefs.edit();
                edit.putBoolean("firstShow", false);
                edit.commit();
            }
        }
    }

    /**
     * Same as runWhenReady, but uses the panel's delayed open with the given animation flag and
     * reads the preference only once ready.
     */
    public void runWhenReadyAnimated(Runnable runnable, boolean isAnim) {
        if (loadingView == null) {
            quickPanel.animateOpenDelayed(runnable, isAnim);
            SharedPreferences prefs = host.getContext().getSharedPreferences("firstRun", Context.MODE_PRIVATE);
            firstShow = prefs.getBoolean("firstShow", true);

            if (firstShow) {
                showHint();
                Editor edit = prefs.edit();
                edit.putBoolean("firstShow", false);
                edit.commit();
            }
        }
    }

    /**
     * Posting moves the slot updates onto the host view's queue instead of running them on the
     * caller's thread.
     */
    public void applyShortcuts(final ArrayList<ShortcutInfo> shortcuts) {
        getHostView().post(new ApplyShortcutsTask(this, shortcuts));
    }

    @Override
    protected boolean onTouchEvent(final MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public AppFolderLayer getAppPicker() {
        return appPicker;
    }

    public MenuScene getOverlayView() {
        return overlayView;
    }

    public PreviewDock getHintView() {
        return hintView;
    }

    public Stack<BackPressListener> getBackStack() {
        return backStack;
    }

    /**
     * Hands CloseLayerTask to the host's showFloatView; that task shows the hint and reopens the
     * layer, which clears transitioning.
     */
    public void closeWithAnimation() {
        host.showFloatView(new CloseLayerTask(this));
    }

    public void onHideRequested() {
        hide();
    }

    /**
     * Does nothing while layoutLocked is set; a dock that was never created counts as hidden.
     */
    public void toggleHint() {
        if (layoutLocked) {
            return;
        }
        boolean active = hintView != null && hintView.isVisible();
        if (active) {
            hideHint();
        } else {
            showHint();
        }
    }

    public void hide() {
        hideThen(null);
    }

    /**
     * The first call builds the dock at the bottom and selects its theme tab; every call then
     * shows it.
     */
    public void showHint() {
        if (hintView == null) {
            hintView = new PreviewDock(this);
            LayoutParams hintViewparams = new LayoutParams(-1, 1000, 0);
            hintViewparams.gravity = Gravity.BOTTOM;
            hintView.setLayoutParams(hintViewparams);
            hintView.setVisibility(1);
            addTopView(hintView);
            hintView.selectThemeTab();
        }
        hintView.show();
    }

    public void hideHint() {
        if (hintView != null) {
            hintView.hide();
        }
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getLeftOffset() {
        return leftOffset;
    }

    public float getTopOffset() {
        return topOffset;
    }

    public MaskLayer getDeleteArea() {
        return deleteArea;
    }

    /**
     * Only hides the mask if it exists; delete mode is left unchanged.
     */
    public void refreshDeleteArea() {
        if (deleteArea != null) {
            deleteArea.hide();
        }
    }

    public FloatWindowManager getHost() {
        return host;
    }

    public QuickPanelView getDragController() {
        return quickPanel;
    }

    public AlphaSprite getSettingsButton() {
        return settingsButton;
    }

    public SizedAlphaSprite getTransformDisk() {
        return transformDisk;
    }

    public QuickIconContainer getShortcutGroup() {
        return shortcutGroup;
    }

    public FolderPanel getShortcutPanel() {
        return shortcutPanel;
    }

    public ThreadPoolManager getThreadPool() {
        return threadPool;
    }

    /**
     * Stack.remove(Object) drops only the first matching entry, so a listener pushed twice needs
     * two removals. The contains check makes a null stack, or a listener that is not present, a
     * no-op.
     */
    public void removeBackPressListener(BackPressListener listener) {
        if (backStack != null && backStack.contains(listener)) {
            backStack.remove(listener);
        }
    }

    /**
     * After the close animation, RunAfterClearTask refreshes the host's visibility and then runs
     * after, which may be null. With no quick panel, nothing happens and after never runs.
     */
    public void hideThen(Runnable after) {
        if (quickPanel != null) {
            quickPanel.animateClose(new RunAfterClearTask(this, after));
        }
    }

    @Override
    protected ClipState createRootView() {
        dragLayer = new FolderTouchLayer("DragLayer");
        dragLayer.setHost(this);
        return dragLayer;
    }

    /**
     * Opens with no completion callback; before loading ends, this does nothing.
     */
    public void show() {
        runWhenReady(null);
    }

    /**
     * Refuses with false while a transition is under way. If the panel is visible, it animates
     * closed, and then ResetStateTask reloads resources and sends a delayed message to the host
     * handler. Otherwise resources are reloaded at once, and AfterCloseTask reopens the layer and
     * clears transitioning when done.
     */
    public boolean tryClose() {
        if (transitioning) {
            return false;
        }
        transitioning = true;

        if (quickPanel.isVisible()) {
            hideThen(new ResetStateTask(this));
        } else {
            releaseResources();
            host.showFloatView(new AfterCloseTask(this));
        }
        return true;
    }

    public void setLayoutLocked(boolean layoutLocked) {
        this.layoutLocked = layoutLocked;
    }

    public void setBackBlocked(boolean blocked) {
        host.getKeyListener().setBackBlocked(blocked);
    }

    /**
     * Entering delete mode vibrates and pushes backPressListener, so a back press leaves the mode;
     * leaving removes the listener. Only slots whose tag holds a shortcut change status, and one
     * render request covers them all.
     */
    public void setDeleteMode(boolean isDeleteMode) {
        inDeleteMode = isDeleteMode;
        if (isDeleteMode) {
            host.vibrateFeedback();
            addBackPressListener(backPressListener);
        } else {
            removeBackPressListener(backPressListener);
        }
        int count = shortcutGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            SettingItem view = (SettingItem) shortcutGroup.getChildAt(i);
            if (view.getTag() == null) {
                continue;
            }
            view.setStatus(isDeleteMode ? ItemStatus.STATUS_DELETE : ItemStatus.STATUS_NORMAL);
        }
        requestRender();
    }

    /**
     * Maps a layer-space x to a screen pixel column by its fraction of the layer width. Example:
     * width 6 on a 1080-pixel screen gives (3 + 0) / 6 = 0.5, so x = 0 maps to 540 and x = -3 maps
     * to 0.
     */
    public int calcSlotPosition(float slotCenterX) {
        return (int) (RenderContext.getScreenWidth() * ((0.5f * width + slotCenterX) / width));
    }

    public void setTransformProgress(float t) {
        transformDisk.setAlpha(t);
    }
}
