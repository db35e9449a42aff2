/*
 * Builds a rotating disk panel on the float layer and drives it by touch. Four icon pages sit at
 * quarter turns around the disk. A drag turns either the whole wheel (touches near the center) or
 * only the nearest page; on release, a fling or a short settle is started, and onRender advances
 * it each frame until it rests on a snap angle. The shared fields angle, state, startAngle,
 * targetAngle and restAngle carry that motion between the touch handlers, onRender and
 * finishScroll. The panel opens and closes along a quadratic curve from the screen edge. Launch
 * helpers hide the layer and post their work on the host handler. A dirty flag starts a background
 * load, and loaded apps are sorted into eight category folders.
 */
package com.example.floatwindow.dock.action;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import app.core.FloatMath;
import app.engine.curve.QuadraticCurve;
import com.selnorex.engine.RenderContext;
import app.vecmath.Point3;
import app.vecmath.Vector3;

import com.baoruan.weibo2.R;
import com.selnorex.engine.Texture;
import com.selnorex.engine.TextureCache;
import com.lannonia.core.animation.InterpolatedAnimation;
import com.lannonia.bin.RenderQueue;
import com.lannonia.core.pick.PickCamera;
import com.lannonia.core.event.ClickListener;
import com.selnorex.engine.view.ClipState;
import com.lannonia.core.scene.RenderMode;
import com.selnorex.engine.view.layout.GLFrameLayout;
import com.selnorex.engine.view.LayoutParams;
import com.example.floatwindow.AppEntry;
import com.example.floatwindow.BackPressListener;
import com.example.floatwindow.FloatLayer;
import com.example.floatwindow.FloatSettings;
import com.example.floatwindow.FloatWindowManager;
import com.example.floatwindow.cache.BitmapCache;
import com.example.floatwindow.classifier.AppLauncher;
import com.example.floatwindow.classifier.KnownApps;
import com.example.floatwindow.folder.AlphaSprite;
import com.example.floatwindow.folder2.FolderCard;
import com.example.floatwindow.model.ApplicationInfo;
import com.example.floatwindow.model.FolderLoaderCallbacks;
import com.example.floatwindow.receiver.StatisticsHelper;

import java.util.ArrayList;

public class QuickPanelView extends GLFrameLayout implements
        SharedPreferences.OnSharedPreferenceChangeListener, ClickListener, FolderLoaderCallbacks {
    /**
     * Children are built in a fixed order: the disk comes first because the category cards and the
     * indicator anchor to it, and the four pages must exist before the pages array and layoutPages
     * use them.
     */
    public QuickPanelView(FloatLayer host) {
        super("Disk");
        this.host = host;
        preferences = this.host.getHost().getContext()
                .getSharedPreferences("float.settings.pref", Context.MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(this);

        // One launcher texture is passed to all four page containers.
        Texture texture = TextureCache.getInstance().getTexture(R.drawable.ic_launcher, false);
        backgroundIcon = BitmapCache.getInstance().getDrawable(
                R.drawable.quick_launcher_background);
        // A 2.8 by 2.8 sprite with its pivot at 1.4, 1.4, so it turns about its own center; it
        // starts hidden.
        disk = new AlphaSprite(2.8f, 2.8f, backgroundIcon);
        disk.setRenderMode(RenderMode.getDefault());
        disk.hide();
        disk.setPivotX(1.4f);
        disk.setPivotY(1.4f);
        addChild(disk);
        setClipChildren(false);
        setClipToBounds(false);

        navigatePage = new QuickIconContainer(this, texture);
        LayoutParams params = new LayoutParams(-1, -1);
        // The pages get zOrder 100, 110, 120 and 130, while the category button uses 5 and the
        // bottom bar 10.
        params.zOrder = 100;
        navigatePage.setLayoutParams(params);
        addChild(navigatePage);
        // Filling happens after addChild, and it only fills children the container already holds.
        fillNavigateItems();

        gamePage = new QuickIconContainer(this, texture);
        params = new LayoutParams(-1, -1);
        params.zOrder = 110;
        gamePage.setLayoutParams(params);
        addChild(gamePage);

        categoryPage = new QuickIconContainer(this, texture);
        params = new LayoutParams(-1, -1); // 分类
        params.zOrder = 120;
        categoryPage.setLayoutParams(params);
        addChild(categoryPage);
        // After this call the category page holds only FolderCard children, which reloadIcons,
        // indexOfCategory and bindApplicationInfos cast to.
        fillCategoryItems();

        quickStartPage = new QuickIconContainer(this, texture);
        params = new LayoutParams(-1, -1); // 快捷启动
        params.zOrder = 130;
        quickStartPage.setLayoutParams(params);
        addChild(quickStartPage);
        fillQuickStartItems();
        
        // The array position is the page's slot on the wheel: page i sits at i quarter turns, so
        // navigate is at 0, category at π/2, game at π and quick start at 3π/2.
        pages = new QuickIconContainer[] { 
                navigatePage, categoryPage, gamePage, quickStartPage };

        indicatorIcon = BitmapCache.getInstance().getDrawable(
                R.drawable.quick_launcher_category_indicator);
        indicator = new AlphaSprite(1.4f, 1.4f, indicatorIcon);
        params = new LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER;
        indicator.setLayoutParams(params);
        indicator.hide();
        indicator.setPivotX(0.7f);
        indicator.setPivotY(0.7f);
        // The indicator is anchored to the disk, and setScrollPosition turns it with the wheel
        // angle.
        indicator.setAnchor(disk);
        addChild(indicator);

        categoryIcon = BitmapCache.getInstance().getDrawable(
                R.drawable.quick_launcher_category);
        categoryButton = new OffsetFloatItem(this, 1.4f, 1.4f, categoryIcon);
        params = new LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER;
        params.zOrder = 5;
        categoryButton.setClickable(true);
        categoryButton.setOnClickListener(flingListener);
        categoryButton.setLayoutParams(params);
        addChild(categoryButton);

        // animateOpen rewrites only x, so y and z stay at -2 for both the open and the close
        // curves.
        controlPoint.set(-2.0f, -2.0f, -2.0f);

        bottomBar = new MemoryCleanerSprite(0.55f, 0.55f);
        params = new LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER;
        params.zOrder = 10;
        bottomBar.setLayoutParams(params);
        bottomBar.bind(this.host.getHost().getTaskManager(), this);
        addChild(bottomBar);

        setClickable(true);
        // The scroller is read on ACTION_DOWN to choose between NONE and DRAG; touchSlop is also
        // the drag threshold for moves.
        initScroller(new DecelerateInterpolator());
        // With angle 0, page 0 is shown at full progress and the others are hidden.
        layoutPages();
        // The flag makes the first animateOpen start the background load through refreshIfDirty.
        markDataDirty();
    }

    // Picks the snap angle the fling comes to rest at and returns the deceleration that stops it there.
    private float computeSpringDecel(float velocity, float startAngle, boolean center) {
        float maxVelocity = SNAP_THRESHOLD;
        // r scales with the fling speed relative to 270°/s, but never drops below 0.5.
        float r = Math.max(Math.abs(velocity / maxVelocity), 0.5f);
        // b is the projected travel. For velocity 6 rad/s, r = 1.273 and b = 0.5 * 4.712 * 1.621 +
        // 6 * 1.273 = 11.459.
        float b = Math.signum(velocity) * 0.5f * maxVelocity * r * r + velocity * r;
        float c = b + startAngle;
        float m = center ? 1.5707964f : QuickIconContainer.ANGLE_STEP;
        float h = c / m;
        // The absolute rest angle is the projected end truncated toward zero to a multiple of m,
        // then made relative to the start. For the example, h = 11.459 / 1.571 = 7.29, which
        // truncates to 7, so target = 10.996.
        float target = m * (int) h - startAngle;
        // The deceleration is chosen so that v²/(2|d|) equals target, and the motion peaks exactly
        // at the snap angle. For the example, d = -36 / 21.99 = -1.637.
        float decel = -velocity * velocity / (2 * target);

        settleTarget = target;
        // this.startAngle is the field. startFling stores the same value in it before the call, so
        // it matches the parameter.
        restAngle = this.startAngle + settleTarget;

        return decel;
    }

    /**
     * Hides the layer at once; the intent is sent 600 ms later by LaunchIntentTask.
     */
    void launchIntent(Intent intent, String name) {
        Runnable task = new LaunchIntentTask(this, intent, name);
        Handler handler = host.getHost().getHandler();
        handler.postDelayed(task, 600);
        host.hide();
    }

    /**
     * Same delay and hide as launchIntent, but the task also gets a list of component names to
     * try.
     */
    void launchIntentWithNames(Intent intent, String[] names, String name) {
        Runnable task = new LaunchFirstComponentTask(this, intent, names, name);
        Handler handler = host.getHost().getHandler();
        handler.postDelayed(task, 600);
        host.hide();
    }

    /**
     * Reads the scaled touch slop in pixels; the scroller uses the given interpolator.
     */
    private void initScroller(Interpolator interpolator) {
        Context context = host.getHost().getContext();
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        scroller = new Scroller(context, interpolator);
    }

    void launchPackage(String packageName, Intent intent, String name) {
        Context context = host.getHost().getContext();

        // Installed packages are recorded and opened after 600 ms. Otherwise the intent is tried
        // against KnownApps.BROWSER_APPS, and the bundled installer is offered.
        if (AppLauncher.isAppInstalled(context, packageName)) {
            StatisticsHelper.sendStatistic(packageName, name, host,
                    host.getHost().getContext());
            OpenAppTask task = new OpenAppTask(this, packageName);
            host.getHost().getHandler().postDelayed(task, 600);
        } else {
            launchIntentWithNames(intent, KnownApps.BROWSER_APPS, name);
            host.getHost().getHandler().postDelayed(new InstallLewanApkTask(this), 600);
        }
        // The layer is hidden in both branches, after the delayed tasks are queued.
        host.hide();
    }

    /**
     * Unlike the other launchers, this one uses no fixed delay: the task is handed to
     * host.hideThen.
     */
    void runWithNames(String[] classNames, String id) {
        Runnable task = new LaunchMainComponentTask(this, classNames, id);
        host.hideThen(task);
    }

    /**
     * Pairs drawables[i] with labels[i], and also uses the drawable resource id as the item id. If
     * the page holds fewer children than eight, only those are filled.
     */
    private void fillQuickStartItems() {
        int[] drawables = { R.drawable.quick_start_wifi,
                R.drawable.quick_start_alarm, R.drawable.quick_start_battery,
                R.drawable.quick_start_datetime,
                R.drawable.quick_start_ringtone, R.drawable.quick_start_screen,
                R.drawable.quick_start_traffic,
                R.drawable.quick_start_manage_apps };
        String[] labels = {
                "找网络", "设闹钟", "看电量", "系统设置", "设铃声", "调屏幕", "查流量", "管应用" };
        TextureCache cache = TextureCache.getInstance();
        int length = Math.min(quickStartPage.getChildCount(), drawables.length);
        for (int i = 0; i < length; i++) {
            SettingItem container = (SettingItem) quickStartPage.getChildAt(i);
            container.setId(drawables[i]);
            container.setLabelTexture(labels[i]);
            container.setIconTexture(cache.getTexture(drawables[i], false));
            container.setOnClickListener(quickStartListener);
        }
    }

    /**
     * Replaces every child with eight FolderCards, one per name in array order, so card indices 0
     * to 7 are the indices CATEGORY_SLOTS refers to. Each card's AppEntry label is what onClick
     * reports.
     */
    private void fillCategoryItems() {
        categoryPage.removeAllChildren();
        String[] names = { "生活", "工具", "影音", "游戏", "阅读", "美化", "社交", "其他" };
        FolderCard container;
        AppEntry info;
        for (int i = 0; i < names.length; i++) {
            container = new FolderCard(0.48f, 0.56f, names[i]);
            info = new AppEntry();
            info.label = names[i];
            container.setTag(info);
            container.setOnClickListener(this);
            container.setAnchor(disk);
            categoryPage.addChild(container);
        }
    }

    /**
     * Same pairing as the quick start page: the drawable id becomes the item id, and only existing
     * children up to eight are filled.
     */
    private void fillNavigateItems() {
        int[] drawables = { R.drawable.navigate_container_game,
                R.drawable.navigate_container_3g, R.drawable.navigate_container_url,
                R.drawable.navigate_container_theme,
                R.drawable.navigate_container_wallpaper,
                R.drawable.allapps_dock_menu_setting, 
                R.drawable.navigate_container_search, 
                R.drawable.navigate_container_effect };
        String[] labels = { "乐玩游戏",
                "应用中心", "网址大全", "美女图", "精彩发现", "3D桌面", "我的搜索", "头条资讯" };
        TextureCache cache = TextureCache.getInstance();
        int length = Math.min(navigatePage.getChildCount(), drawables.length);
        for (int i = 0; i < length; i++) {
            SettingItem container = (SettingItem) navigatePage.getChildAt(i);
            container.setId(drawables[i]);
            container.setLabelTexture(labels[i]);
            container.setOnClickListener(mainMenuListener);
            container.setIconTexture(cache.getTexture(drawables[i], false));
        }
    }

    /**
     * Reduces angle to [0, 2π) and rounds to the nearest quarter turn. Java's % keeps the sign, so
     * 2π is added before it. Example: angle -1.0 gives a = 5.283 and 3.36 + 0.5, which truncates
     * to page 3; angle 6.0 rounds to 4, which wraps to page 0.
     */
    final QuickIconContainer getNearestPage() {
        int angles = (int) (angle / 6.2831855f);
        float a = (angle - angles * 6.2831855f + 6.2831855f) % 6.2831855f;
        float pages = a / 1.5707964f;
        int index = (int) (pages + 0.5f) % this.pages.length;
        return this.pages[index];
    }

    /**
     * Measures the touch hit point's direction from the -Y axis. acos gives 0 to π, and points
     * with negative x are mirrored to cover 0 to 2π. Example: a hit at (1, 0) gives π/2, and a hit
     * at (-1, 0) gives 3π/2.
     */
    private float getCurrentAngle() {
        PickCamera camera = getScene().getRenderEngine().getPicker();
        // The field vector is reused as scratch on each call, so no object is allocated per move
        // event.
        rotation.set(camera.getHitX(), camera.getHitY(), 0.0f);
        rotation.normalize();
        float angle = FloatMath.acos(rotation.dot(Vector3.NEG_UNIT_Y));
        if (camera.getHitX() < 0) {
            angle = 6.2831855f - angle;
        }
        return angle;
    }

    /**
     * Each page is shown only within π/6 of its slot, because cos(2δ) ≥ 0.5 means |δ| ≤ π/6. Pages
     * more than a quarter turn away are hidden with progress 0. Example: at angle 5.0, page 3 has
     * δ = -0.288 and is shown with progress 0.84 and rotation 0.288; page 0 has δ = 1.283 and is
     * hidden.
     */
    private void layoutPages() {
        int angles = (int) (angle / 6.2831855f);
        float a = (angle - angles * 6.2831855f + 6.2831855f) % 6.2831855f;
        for (int i = 0; i < pages.length; i++) {
            // From 270° on, page 0 is placed at 2π instead of 0, so it comes into view again as
            // the wheel nears a full turn instead of being 5+ radians away.
            float angle = i == 0 && a >= FloatMath.toRadians(270.0f) ? 6.2831855f
                    : i * 1.5707964f;
            float delta = angle - a;
            if (delta > 1.5707964f || delta < -1.5707964f) {
                pages[i].hide();
                pages[i].setProgress(0.0f);
                continue;
            }
            float progress = FloatMath.cos(delta * 2);
            if (progress >= 0.5f) {
                pages[i].show();
            } else {
                pages[i].hide();
            }
            pages[i].setProgress(progress);
            pages[i].setRotation(-delta);
        }
    }

    /**
     * The position is s = v t + ½ d t². Because computeSpringDecel put the peak of s exactly on
     * settleTarget, the squared distance shrinks each frame until the peak and grows after it. The
     * first growing frame snaps to the target and ends the fling.
     */
    private boolean stepFling() {
        float trueAngle = startVelocity * flingElapsed + flingElapsed
                * (deceleration * 0.5f * flingElapsed);
        targetAngle = startAngle + trueAngle;
        float distance = (trueAngle - settleTarget) * (trueAngle - settleTarget);
        boolean finished;
        if (distance > minDistance) {
            targetAngle = startAngle + settleTarget;
            // The reset lets the next fling start its distance tracking fresh.
            minDistance = Float.MAX_VALUE;
            finished = true;
        } else {
            targetAngle = trueAngle + startAngle;
            minDistance = distance;
            finished = false;
        }
        return finished;
    }

    /**
     * Returns the tracker to the platform pool and clears the field, so trackMotion obtains a new
     * one for the next gesture.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * While updating is true, calls do nothing, so only one LoadRecentTasksTask thread runs until
     * the flag is cleared.
     */
    private void startUpdateThread() {
        if (!updating) {
            updating = true;
            LoadRecentTasksTask task = new LoadRecentTasksTask(this);
            Thread thread = new Thread(task);
            thread.start();
        }
    }

    private void trackMotion(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * Limits a per-move angle change to ±3° (0.0524 rad). Example: 0.2 becomes 0.0524. Only
     * accumulatedDelta is clamped, and its sign sets the fling direction.
     */
    private float clampVelocity(float velocity) {
        if (velocity > MAX_VELOCITY) {
            velocity = MAX_VELOCITY;
        } else if (velocity < -MAX_VELOCITY) {
            velocity = -MAX_VELOCITY;
        }
        return velocity;
    }

    private void startFling(float velocity) {
        minDistance = Float.MAX_VALUE;
        startVelocity = velocity;
        // A center fling turns the wheel angle; otherwise it turns the current page's own
        // rotation.
        float rotation = atCenter ? angle : currentPage.getRotation();
        targetAngle = rotation;
        startAngle = rotation;
        deceleration = computeSpringDecel(startVelocity, startAngle, atCenter);
        state = FLING;
    }

    /**
     * Subtracts as many whole turns from angle as offset contains. Example: offset 7.0 contains
     * one turn, so the result is angle - 2π.
     */
    final float angleForOffset(float offset) {
        int angles = (int) (offset / 6.2831855f);
        float angle = this.angle - angles * 6.2831855f;
        return angle;
    }

    /**
     * Returns the first category i from 1 up whose slot equals the card's index, or 0 when the
     * card is not on the page or no slot matches. Example: card 3 gives 1 (before 2), and card 0
     * gives 7, because slot 7 is unset and holds 0.
     */
    public int indexOfCategory(FolderCard container) {
        int index = categoryPage.indexOfChild(container);
        if (index != -1) {
            for (int i = 1; i < CATEGORY_SLOTS.length; i++) {
                if (CATEGORY_SLOTS[i] == index) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public void onClick(ClipState target) {
        // Only folder cards react. The panel is shown first, and a statistic named "3_" plus the
        // label is sent when the label is non-empty.
        if (target instanceof FolderCard) {
            FolderCard container = (FolderCard) target;
            host.showPanel(container);
            AppEntry info = (AppEntry) container.getTag();
            if (info.label != null && !info.label.equals("")) {
                StatisticsHelper.sendStatistic(null, "3_"
                        + (String) info.label, host, host
                        .getHost().getContext());
            }
        }
    }

    public void animateOpen(Runnable endAction) {
        // Marking dirty before the guard means every open that actually starts also restarts the
        // background load.
        markDataDirty();
        if (!animating) {
            animating = true;
            host.setLayoutLocked(true);
            refreshIfDirty();
            setPivotX(1.4f);
            setPivotY(1.4f);
            host.getDeleteArea().show();
            host.getDeleteArea().setOverlayAlpha(0f);

            InterpolatedAnimation animation = new InterpolatedAnimation();
            FloatWindowManager desktop = host.getHost();
            // Turns the touch y from screen pixels into layer coordinates with y pointing up.
            // Example: a touch at the top (0) maps to the layer height, and one at usableHeight
            // maps to 0.
            float y = (1.0f - desktop.getTouchY() / desktop.getUsableHeight()) * host.getHeight();
            // Position 1 starts the curve just off the left edge with the control point at x -2.
            // Any other value starts at the right edge with the control point at half the layer
            // width.
            int type = FloatSettings.getQuickLauncherPosition(desktop.getContext());
            
            float fromX = 0;
            if(type == 1) {
                fromX = -1.0f;
            } else {
                fromX = host.getWidth() - 1.0f;
            }
            float fromY = y - 1.0f;
            if(type == 1) {
                controlPoint.setX(-2.0f);
            } else {
                controlPoint.setX(host.getWidth() * 0.5f);
            }
            Point3 from = new Point3(fromX, fromY, 0.0f);
            Point3 to = new Point3(getX(), getY(), 0.0f);
            // The start point is saved so animateClose can fly back to the same spot.
            position.copyFrom(from);
            QuadraticCurve path = new QuadraticCurve(from, controlPoint, to);
            Point3 current = new Point3();

            animation.setDuration(600000000L);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.addListener(new ExpandAnimationListener(this, path, current, endAction));

            // The animation is not started here; it is handed to the float view as a queued event.
            ReapplyTask task = new ReapplyTask(this, animation);
            host.getHost().getFloatView().queueEvent(task);
        }
    }

    public void animateOpenDelayed(Runnable endAction, boolean noStartupAnimation) {
        animateOpen(endAction);
        // A RefreshTask follows 500 ms after the open starts.
        host.getHost().getHandler().postDelayed(new RefreshTask(this), 500);
    }

    @Override
    protected boolean onRender(RenderContext context, RenderQueue queue) {
        // The step is capped at 1/30 s, so a long frame gap advances the motion by at most about
        // 33 ms.
        float elapsed = Math.min(1.0f / 30.0f, getScene().getRenderEngine().getElapsedSeconds());
        switch (state) {
        case FLING:
            flingElapsed += elapsed;
            if (stepFling()) {
                state = NONE;
                flingElapsed = 0;
            }
            // The background disk turns with the fling only while the background_scroll preference
            // is on.
            if (FloatSettings.isBackgroundScroll(host.getHost().getContext())) {
                disk.setRotation(targetAngle);
                disk.updateTransform();
            }
            if (atCenter) {
                setScrollPosition(targetAngle);
            } else {
                currentPage.setRotation(targetAngle);
            }
            requestRender();

            break;
        case SETTLE:
            settleElapsed += elapsed;
            float progress = Math.min(settleElapsed / 0.5f, 1.0f);
            // A settle moves linearly over 0.5 s. Example: settleDelta 0.3 is halfway, at start +
            // 0.15, after 0.25 s.
            targetAngle = startAngle + settleDelta * progress;
            if (progress == 1.0f) {
                state = NONE;
            }
            if (atCenter) {
                setScrollPosition(targetAngle);
            } else {
                currentPage.setRotation(targetAngle);
            }
            requestRender();
        // SETTLE falls through here; NONE only breaks, so nothing more runs.
        case NONE:
        default:
            break;
        }
        // The superclass render always runs, whatever the motion state.
        return super.onRender(context, queue);
    }

    @Override
    public boolean hitTest(PickCamera camera) {
        float radius = camera.getHitX() * camera.getHitX() + camera.getHitY()
                * camera.getHitY();
        radius = FloatMath.sqrt(radius);
        // Only touches within radius 1.4 are taken, which is half the width of the 2.8 disk
        // sprite.
        return radius <= 1.4f;
    }

    public FloatLayer getHost() {
        return host;
    }

    AlphaSprite getDisk() {
        return disk;
    }

    public void refreshIfDirty() {
        // The flag is cleared even when a load is already running and startUpdateThread does
        // nothing.
        if ((dirtyFlags & FLAG_DIRTY_DATA) == FLAG_DIRTY_DATA) {
            System.out.println("updateData");
            startUpdateThread();
            dirtyFlags &= ~FLAG_DIRTY_DATA;
        }
    }

    public void markDataDirty() {
        dirtyFlags |= FLAG_DIRTY_DATA;
    }

    /**
     * setBitmap replaces the image inside the existing Texture objects, so sprites built on them
     * in the constructor show the new bitmaps. Every category child is cast to FolderCard.
     */
    public void reloadIcons() {
        BitmapCache cache = BitmapCache.getInstance();
        categoryIcon.setBitmap(
                cache.loadBitmap(R.drawable.quick_launcher_category), true);
        backgroundIcon.setBitmap(
                cache.loadBitmap(R.drawable.quick_launcher_background), true);
        indicatorIcon.setBitmap(cache
                .loadBitmap(R.drawable.quick_launcher_category_indicator), true);
        bottomBar.restoreTexture();

        Texture background = cache.getDrawable(R.drawable.folder_icon_bg);
        int length = categoryPage.getChildCount();
        for (int i = 0; i < length; i++) {
            ((FolderCard) categoryPage.getChildAt(i))
                    .setBackground(background);
        }
    }

    public void animateIn() {
        if (!animating) {
            QuickIconContainer shortcutGroup = host.getShortcutGroup();
            AlphaSprite settingsButton = host.getSettingsButton();

            animating = true;
            host.setLayoutLocked(true);
            // The pivot moves to the horizontal center, and currentPage is fixed before the
            // listener rotates things in.
            setPivotX(getWidth() * 0.5f);
            shortcutGroup.setPivotX(getWidth() * 0.5f);
            currentPage = getNearestPage();

            InterpolatedAnimation animation = new InterpolatedAnimation();
            animation.addListener(new RotateInAnimationListener(this,
                    shortcutGroup, settingsButton));
            startAnimation(animation);
        }
    }

    /**
     * Mirrors animateOpen: the panel runs from its current x, y back to the saved start point,
     * through the same control point.
     */
    public void animateClose(Runnable finishAction) {
        if (!animating) {
            animating = true;
            host.setLayoutLocked(true);
            setPivotX(1.4f);
            setPivotY(1.4f);
            InterpolatedAnimation animation = new InterpolatedAnimation();
            Point3 from = new Point3(getX(), getY(), 0.0f);
            Point3 to = new Point3(position);
            QuadraticCurve path = new QuadraticCurve(from, controlPoint, to);
            Point3 current = new Point3();

            animation.setDuration(600000000L);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.addListener(new CollapseAnimationListener(this, path,
                    current, from, finishAction));
            startAnimation(animation);
        }
    }
    
    @Override
    protected boolean onInterceptTouchEvent(MotionEvent ev) {
        // When locked, nothing is intercepted and no motion is tracked.
        if (inputLocked) {
            return false;
        }
        trackMotion(ev);
        int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            touchDownX = x;
            touchDownY = y;
            lastX = x;
            lastY = y;
            accumulatedDelta = 0;
            // A new touch ends any running fling or settle by jumping to its rest angle.
            if (state != NONE) {
                finishScroll();
            }
            state = NONE;
            lastAngle = getCurrentAngle();
            PickCamera camera = getScene().getRenderEngine().getPicker();
            float cameraX = camera.getHitX();
            float cameraY = camera.getHitY();
            float radius = (float) Math.sqrt(cameraY * cameraY + cameraX * cameraX);
            // Touches within 0.7 of the center turn the whole wheel in quarter-turn steps. Outside
            // that, only the nearest page turns, in ANGLE_STEP steps.
            if (radius <= 0.7f) {
                atCenter = true;
            } else {
                atCenter = false;
                // The same nearest-page rounding as getNearestPage picks the page that a ring
                // touch turns.
                int angles = (int) (angle / 6.2831855f);
                float a = (angle - angles * 6.2831855f + 6.2831855f) % 6.2831855f;
                float index = a / 1.5707964f;
                int page = (int) (index + 0.5f) % pages.length;
                currentPage = pages[page];
            }
            // The gesture is taken as a drag on down only if the scroller is still running by at
            // least touch slop; otherwise it waits for a move.
            int spacing = Math.abs(scroller.getFinalX() - scroller.getCurrX());
            boolean finish = scroller.isFinished() || spacing < touchSlop;
            if (finish) {
                state = NONE;
                scroller.abortAnimation();
            } else {
                state = DRAG;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (state != DRAG) {
                // lastX and lastY are set only on down, so the slop is measured from the down
                // point.
                int xDiff = (int) Math.abs(x - lastX);
                int yDiff = (int) Math.abs(y - lastY);
                boolean xMoved = xDiff > touchSlop;
                boolean yMoved = yDiff > touchSlop;
                if (xMoved || yMoved) {
                    state = DRAG;
                }
            }
            break;
        }
        // Returning true intercepts the gesture, which happens once state leaves NONE.
        return state != NONE;
    }

    @Override
    public void bindApplicationInfos(ArrayList<ApplicationInfo> apps, int start, int end) {
        // Walks apps from start inclusive to end exclusive. Categories 13 and above are skipped,
        // and categories 0 and 7 have no set slot, so they land in card 0.
        for (int i = start; i < end; i++) {
            ApplicationInfo info = apps.get(i);
            int category = info.category;
            if (category < CATEGORY_SLOTS.length) {
                ((FolderCard) categoryPage.getChildAt(CATEGORY_SLOTS[category]))
                        .addApp(info);
            }
        }
        // After each batch, every category card refreshes its icons, not only the cards that got
        // apps.
        int length = categoryPage.getChildCount();
        for (int i = 0; i < length; i++) {
            ((FolderCard) categoryPage.getChildAt(i)).refreshIcons();
        }
    }

    @Override
    public void startBinding() {
    }

    public void animateOut() {
        if (!animating) {
            animating = true;
            setPivotX(getWidth() * 0.5f);
            currentPage = getNearestPage();
            // The button, indicator, bottom bar and current page are given visibility 0 before the
            // rotate-out runs.
            categoryButton.setVisibility(0);
            indicator.setVisibility(0);
            bottomBar.setVisibility(0);
            currentPage.setVisibility(0);

            QuickIconContainer shortcutGroup = host.getShortcutGroup();
            AlphaSprite settingsButton = host.getSettingsButton();
            InterpolatedAnimation animation = new InterpolatedAnimation();
            animation.addListener(new RotateOutAnimationListener(this,
                    shortcutGroup, settingsButton));
            startAnimation(animation);
        }
    }

    @Override
    protected boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        trackMotion(ev);
        switch (action) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            VelocityTracker tracker = velocityTracker;
            // Velocity is in pixels per second, capped at 20000. A fling needs 600 or more on
            // either axis.
            tracker.computeCurrentVelocity(1000, 20000.0f);
            float velocityX = tracker.getXVelocity();
            float velocityY = tracker.getYVelocity();
            float vmax = Math.max(Math.abs(velocityX), Math.abs(velocityY));
            if (vmax >= 600.0f) {
                float direction = Math.signum(accumulatedDelta);
                // Maps pixel speed to angle: 800 px/s is a quarter turn per second, capped at 4π.
                // Example: 1600 px/s gives π rad/s, and 8000 px/s gives 15.7, capped to 12.566.
                // The direction comes from accumulatedDelta.
                float velocity = Math.min(12.566371f, Math.abs(vmax) / 800.0f * 1.5707964f);
                startFling(velocity * direction);
            } else {
                startSettle();
            }
            recycleVelocityTracker();
            break;
        case MotionEvent.ACTION_MOVE:
            float currentAngle = getCurrentAngle();
            // The raw delta, not the clamped one, turns the wheel or page, so the rotation follows
            // the finger.
            float delta = currentAngle - lastAngle;
            lastAngle = currentAngle;
            accumulatedDelta += clampVelocity(delta);
            if (atCenter) {
                setScrollPosition(angle + delta);
            } else {
                currentPage.rotateBy(delta);
            }
            break;
        }
        return true;
    }

    /**
     * Used on ACTION_DOWN to jump straight to the end of the interrupted motion.
     */
    public void finishScroll() {
        // restAngle is the rest angle of the last fling or settle.
        targetAngle = restAngle;
        if (atCenter) {
            setScrollPosition(targetAngle);
        } else {
            currentPage.setRotation(targetAngle);
        }
        requestRender();
    }

    public void startSettle() {
        settleElapsed = 0;
        state = SETTLE;
        float trueAngle = atCenter ? angle : currentPage.getRotation();
        targetAngle = trueAngle;
        startAngle = trueAngle;
        float m = atCenter ? 1.5707964f : QuickIconContainer.ANGLE_STEP;
        // Snaps to the nearest multiple of m away from or toward zero. Example with m = π/2: angle
        // 1.0 gives delta +0.571 and rests at π/2; angle 0.5 gives -0.5 and rests at 0; angle -1.0
        // gives -0.571 and rests at -π/2.
        float a = Math.abs(targetAngle % m);
        if (a >= 0.5f * m) {
            settleDelta = (m - a) * Math.signum(targetAngle);
        } else {
            settleDelta = -Math.signum(targetAngle) * a;
        }
        // restAngle is stored now so a touch during the settle can finish it at once.
        restAngle = startAngle + settleDelta;
    }

    public int getState() {
        return state;
    }

    public void setInputEnabled(boolean value) {
        inputEnabled = value;
        // Disabling removes the back-press listener; enabling does not add it here.
        if (!value) {
            host.removeBackPressListener(backPressListener);
        }
    }

    public void setAppsLoaded(boolean loaded) {
        appsLoaded = loaded;
    }

    public void setOnlyShowDisk(boolean onlyShowDisk) {
        this.onlyShowDisk = onlyShowDisk;
    }

    public void onVisibilityChanged(boolean visible) {
    }

    /**
     * The wheel angle also drives the indicator's rotation and page visibility through
     * layoutPages.
     */
    public void setScrollPosition(float angle) {
        this.angle = angle;
        indicator.setRotation(this.angle);
        indicator.updateTransform();
        layoutPages();
    }

    /**
     * currentPage must be set, as animateIn and animateOut do, since its progress follows alpha.
     */
    public void setPanelAlpha(float alpha) {
        categoryButton.setAlpha(alpha);
        disk.setAlpha(alpha);
        indicator.setAlpha(alpha);
        currentPage.setProgress(alpha);
        bottomBar.setAlpha(alpha);
    }

    void loadOnScreen(int pageIndex) {
        // Starts the app loader once. appsLoaded, which setAppsLoaded also writes, blocks later
        // starts.
        if (pageIndex == 3 && !appsLoaded) {
            appsLoaded = true;
            host.getHost().getAppModel().startLoader();
            StatisticsHelper.markFolderClassifyClicked(host.getHost().getContext());
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if ("background_scroll".equals(key)) {
            boolean value = FloatSettings.isBackgroundScroll(host.getHost().getContext());
            // With background scroll off, onRender stops turning the background disk, so it is
            // reset to angle 0 here.
            if (!value) {
                if (disk != null) {
                    disk.setRotation(0.0f);
                    disk.requestRender();
                }
            }
        }
    }

    protected int touchSlop;
    /**
     * One of NONE, DRAG, FLING or SETTLE.
     */
    int state;

    private SharedPreferences preferences;
    /**
     * lastAngle is the touch angle from the previous move, used to compute each move's rotation
     * delta.
     */
    protected float lastAngle, lastX, lastY, touchDownX, touchDownY;
    private VelocityTracker velocityTracker;
    /**
     * Chosen on ACTION_DOWN; true means moves turn the whole wheel, false means they turn
     * currentPage.
     */
    private boolean atCenter;
    private boolean inputLocked;

    /**
     * angle is the wheel position; startAngle and targetAngle bound the current fling or settle;
     * restAngle is where it ends; settleTarget is that end relative to startAngle; minDistance is
     * the smallest squared distance seen during a fling.
     */
    protected float restAngle, settleDelta, settleTarget, minDistance = Float.MAX_VALUE,
            flingElapsed, startVelocity, deceleration, startAngle, settleElapsed,
            accumulatedDelta, angle, targetAngle;

    boolean inputEnabled;
    /**
     * Set by startUpdateThread to keep a second load thread from starting.
     */
    boolean updating;
    /**
     * Set by the animate methods so overlapping open, close, in or out calls are ignored.
     */
    boolean animating;
    private boolean appsLoaded;
    private boolean onlyShowDisk;

    /**
     * Start point of the open curve, reused as the end of the close curve.
     */
    private Point3 position = new Point3();
    private Point3 controlPoint = new Point3();
    private Vector3 rotation = new Vector3();

    private Texture backgroundIcon;
    private AlphaSprite disk;
    private QuickIconContainer navigatePage;

    QuickIconContainer gamePage;
    private QuickIconContainer categoryPage;
    private QuickIconContainer quickStartPage;

    /**
     * Index i is the page at i quarter turns on the wheel.
     */
    private QuickIconContainer[] pages;

    FloatLayer host;
    AlphaSprite indicator;
    /**
     * Bit flags; only FLAG_DIRTY_DATA is used here.
     */
    private int dirtyFlags;
    /**
     * The page a ring drag or settle turns, picked by nearest angle.
     */
    QuickIconContainer currentPage;

    protected Scroller scroller;

    RecentAppClickListener recentAppListener = new RecentAppClickListener(this);
    private FlingDirectionListener flingListener = new FlingDirectionListener(this);
    private QuickStartClickListener quickStartListener = new QuickStartClickListener(
            this);
    private MainMenuClickListener mainMenuListener = new MainMenuClickListener(
            this);
    BackPressListener backPressListener = new MenuCloseAction(this);
    private Texture indicatorIcon;
    AlphaSprite categoryButton;
    private Texture categoryIcon;

    MemoryCleanerSprite bottomBar;

    /**
     * 270° in radians, used as the speed scale in computeSpringDecel.
     */
    static final float SNAP_THRESHOLD = FloatMath.toRadians(270.0f);
    /**
     * 3° in radians, the per-move clamp in clampVelocity.
     */
    static final float MAX_VELOCITY = FloatMath.toRadians(3.0f);
    static final int FLAG_DIRTY_DATA = 0x4;

    static final int NONE = 0;
    static final int DRAG = 1;
    public static final int FLING = 2;
    static final int SETTLE = 3;

    // Maps an app category to the index of its folder on the category page.
    static final int[] CATEGORY_SLOTS;

    static {
        // Thirteen entries cover categories 0 to 12; entries 0 and 7 are left at 0, the first
        // card.
        CATEGORY_SLOTS = new int[13];
        CATEGORY_SLOTS[1] = 3;
        CATEGORY_SLOTS[2] = 3;
        CATEGORY_SLOTS[3] = 6;
        CATEGORY_SLOTS[4] = 6;
        CATEGORY_SLOTS[5] = 5;
        CATEGORY_SLOTS[6] = 2;
        CATEGORY_SLOTS[8] = 4;
        CATEGORY_SLOTS[9] = 7;
        CATEGORY_SLOTS[10] = 1;
        CATEGORY_SLOTS[11] = 1;
        CATEGORY_SLOTS[12] = 7;
    }

}
