/*
 * A panel that slides in over the float layer, with a tab bar above a page area; tab 1001 holds
 * theme items and tab 1002 settings items. Each page is built on the first selection of its tab
 * and cached by tab id. onTabChanged slides the old page out and the new one in within pageBounds.
 * Each item is a SettingItem whose id picks its click action: 2001 and 2002 open settings, 3001
 * and 3002 apply a theme, and 3003 opens a store. show and hide share the animating flag with the
 * open and close listeners, and the app-list callbacks add or disable theme items.
 */
package com.example.floatwindow.dock.preview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.animation.DecelerateInterpolator;

import com.baoruan.weibo2.R;
import com.example.floatwindow.AppIconCache;
import com.example.floatwindow.AppListListener;
import com.example.floatwindow.BackPressListener;
import com.example.floatwindow.FloatLayer;
import com.example.floatwindow.cache.BitmapCache;
import com.example.floatwindow.classifier.ClassifierPrefs;
import com.example.floatwindow.dock.action.SettingItem;
import com.example.floatwindow.layout.ItemStatus;
import com.example.floatwindow.model.ApplicationInfo;
import com.selnorex.engine.BlendState;
import com.selnorex.engine.DepthState;
import com.selnorex.engine.Mesh;
import com.selnorex.engine.MeshFactory;
import com.selnorex.engine.RenderContext;
import com.selnorex.engine.RenderState;
import com.selnorex.engine.ShaderManager;
import com.selnorex.engine.Texture;
import com.selnorex.engine.TextureCache;
import com.selnorex.engine.Uniforms;
import com.lannonia.core.animation.InterpolatedAnimation;
import com.lannonia.core.event.ClickListener;
import com.selnorex.engine.view.ClipState;
import com.selnorex.engine.view.LayoutParams;
import com.selnorex.engine.view.layout.UnitConverter;

import java.util.ArrayList;
import java.util.List;

public class PreviewDock extends ClipState
        implements ClickListener, AppListListener, PreviewTabListener, BackPressListener {
    /**
     * Set by show or hide and cleared by the matching listener's onEnd; while it is set, further
     * show and hide calls are ignored.
     */
    boolean animating;
    /**
     * Owner layer; the listeners and runnables in this package reach it through this field.
     */
    FloatLayer host;
    private PreviewTabPanel tabBar;
    /**
     * Pixel rect that each page is measured to when it slides; built once in initTabs.
     */
    private Rect pageBounds;
    /**
     * Pages keyed by tab id and filled by onTabChanged; the theme page is key 1001.
     */
    private SparseArray<DockPage> pages;
    private PreviewTabBody pageContainer;

    public PreviewDock(FloatLayer host) {
        super("PreviewDock");
        pages = new SparseArray<>();
        this.host = host;
        initBackground();
        initTabs();
        // Registers for onAppsLoaded and onAppsUpdated after the children are built.
        host.getHost().addAppListener(this);
    }

    private void initTabs() {
        tabBar = new PreviewTabPanel(host.getWidth(), 0.4F);
        pageContainer = new PreviewTabBody(host.getWidth(), 0.6F);
        LayoutParams tabLayout = new LayoutParams(-1, UnitConverter.toPixels(0.5F), 0);
        LayoutParams pageLayout = new LayoutParams(-1, UnitConverter.toPixels(0.6F), 0);
        tabBar.setLayoutParams(tabLayout);
        pageContainer.setLayoutParams(pageLayout);
        addChild(tabBar);
        addChild(pageContainer);
        Rect viewport = new Rect();
        // Converts host units to screen pixels. With a 1920-pixel screen and a host height of 3.2,
        // the scale is 600, giving top 150 and bottom 630. Pages are then measured 480 pixels tall
        // at full screen width.
        float viewportScale = RenderContext.getScreenHeight() / host.getHeight();
        viewport.left = 0;
        viewport.right = RenderContext.getScreenWidth();
        viewport.top = (int) (0.25F * viewportScale);
        viewport.bottom = (int) (1.05F * viewportScale);
        pageBounds = viewport;
        addTabTitles();
    }

    private void addTabTitles() {
        // Parallel arrays: the i-th name goes with the i-th id, and those ids key both the tabs
        // and the pages.
        String[] tabNames = new String[]{"\u4e3b\u9898", "\u8bbe\u7f6e"};
        int[] tabIds = new int[]{1001, 1002};
        int count = tabNames.length;

        for (int i = 0; i < count; ++i) {
            tabBar.addTab(tabNames[i], tabIds[i]);
        }

        // The dock starts listening only after both tabs have been added.
        tabBar.addListener(this);
    }

    private void selectTheme(String themeName) {
        // A null name leaves every item unchanged. The theme page must already exist, and every
        // child is cast to SettingItem.
        if (themeName != null) {
            DockPage themePage = pages.get(1001);
            int itemCount = themePage.getChildCount();
            for (int i = 0; i < itemCount; ++i) {
                SettingItem item = (SettingItem) themePage.getChildAt(i);
                // Items match on their tag, the theme package; untagged entries such as the store
                // and default items are set to normal.
                if (themeName.equals(item.getTag())) {
                    item.setStatus(ItemStatus.STATUS_CHECKED);
                } else {
                    item.setStatus(ItemStatus.STATUS_NORMAL);
                }
            }
        }

    }

    private void initBackground() {
        // Backdrop quad with depth testing off, blending on and the hotseat texture;
        // updateCurrentTheme later reloads this texture's bitmap.
        Mesh backdropMesh = MeshFactory.createBackground(host.getWidth(), 0.5F, 0.3F, false);
        Uniforms backdropUniforms = new Uniforms();
        backdropUniforms.set(DepthState.DISABLED);
        backdropUniforms.set(BlendState.ENABLED);
        backdropUniforms.set(BitmapCache.getInstance().getDrawable(R.drawable.hotseat_bg));
        RenderState backdropState = new RenderState();
        backdropState.setVertexBuffer(backdropMesh);
        backdropState.setUniforms(backdropUniforms);
        backdropState.setProgram(ShaderManager.getDefaultTextureProgram());
        setRenderState(backdropState);
        setTouchable(false);
        setFocusable(false);
    }

    private DockPage createPage(int pageId) {
        DockPage page = new DockPage();
        TextureCache textureCache = TextureCache.getInstance();
        switch (pageId) {
            // Child order matters: the store item is index 0 and the default theme index 1, which
            // updateCurrentTheme reads by position.
            case 1001:
                page.setTitle("Themes");
                page.setGridSize(1, 4);
                page.setCellWidth(100);
                page.setCellHeight(100);
                Context context = host.getHost().getContext();
                Intent intent = new Intent("android.weibo2.action.THEME");
                // Activities answering the theme action are queried here, but their items are
                // built later by ThemeListLoader.
                List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
                String currentTheme = ClassifierPrefs.getCurrentTheme(context);
                page.addChild(createItem(
                        textureCache.getTexture(R.drawable.icon_store_themes, false)
                        , 3003, "\u66f4\u591a\u4e3b\u9898"));
                SettingItem defaultThemeItem = createItem(
                        textureCache.getTexture(R.drawable.ic_launcher, false)
                        , 3001, "\u9ed8\u8ba4\u4e3b\u9898");
                page.addChild(defaultThemeItem);
                // When the current theme is the app's own package, the default entry is checked.
                if ("com.baoruan.weibo2".equals(currentTheme)) {
                    defaultThemeItem.setStatus(ItemStatus.STATUS_CHECKED);
                }

                PackageManager pm = context.getPackageManager();
                AppIconCache iconProvider = host.getHost().getIconCache();
                // Posted through the owner rather than run here, so getOwner must be non-null when
                // the page is built. The loader appends the installed themes behind the two fixed
                // items.
                getOwner().post(new ThemeListLoader(this, resolveInfos, pm
                        , iconProvider, currentTheme, page));
                break;
            case 1002:
                page.setTitle("TabSettings");
                page.setGridSize(1, 4);
                page.setCellWidth(100);
                page.setCellHeight(100);
                page.addChild(createItem(textureCache.getTexture(
                        R.drawable.icon_my_settings, false), 2001
                        , "\u7cbe\u7075\u8bbe\u7f6e"));
                page.addChild(createItem(textureCache.getTexture(
                        R.drawable.icon_sys_settings, false), 2002
                        , "\u7cfb\u7edf\u8bbe\u7f6e"));
        }
        // An id other than 1001 or 1002 yields an empty, untitled page.
        return page;
    }

    SettingItem createItem(Texture texture, int id, String title) {
        // Every item is 0.5 by 0.583 and reports its clicks back to this dock.
        SettingItem item = new SettingItem(0.5F, 0.583F, title, texture);
        item.setId(id);
        item.setOnClickListener(this);
        return item;
    }

    @Override
    public void onClick(ClipState clicked) {
        int itemId = clicked.getId();
        // The cast holds for items from createItem, the only place in this file that registers
        // this listener.
        SettingItem item = (SettingItem) clicked;
        System.out.println("click id=" + itemId);
        switch (itemId) {
            case 2001:
                // Settings entries start the dock's close animation, then pass the opener to
                // host.hideThen.
                hide();
                host.hideThen(new OpenSettingsRunnable(this));
                break;
            case 2002:
                hide();
                host.hideThen(new OpenSystemSettingsRunnable(this));
                break;
            case 3001:
                // A theme item applies its theme and closes the dock only if it was accepted.
                if (host.getHost().applyThemeIfAvailable("com.baoruan.weibo2")) {
                    hide();
                }
                break;
            case 3002:
                // The tag holds the theme package set when the item was created.
                String pkgName = (String) item.getTag();
                System.out.println("pkgName-->" + pkgName);
                // If the host doesn't accept the package, the dock stays open.
                if (host.getHost().applyThemeIfAvailable(pkgName)) {
                    hide();
                }
                break;
            case 3003:
                hide();
                host.hideThen(new StartGoodsCentreRunnable(this));
                break;
            default:
                break;
        }
    }

    /**
     * Adds an item for each loaded app whose package has the theme prefix, then updates the page
     * count so paging sees the new items.
     */
    @Override
    public void onAppsLoaded(ArrayList<ApplicationInfo> apps) {
        DockPage page = pages.get(1001);
        AppIconCache iconProvider = host.getHost().getIconCache();
        System.out.println("onAppAdded...");
        int size = apps.size();
        for (int i = 0; i < size; ++i) {
            ApplicationInfo appInfo = apps.get(i);
            System.out.println("addPackage name=" + appInfo.packageName);
            // Only packages with the theme prefix get an item; its tag is the package name, which
            // onAppsUpdated later matches against.
            if (appInfo.packageName.startsWith("com.baoruan.spirittheme.")) {
                SettingItem item = createItem(iconProvider.getIcon(appInfo.componentName, false), 3002, appInfo.title);
                item.setTag(appInfo.packageName);
                page.addChild(item);
            }
        }

        page.updatePageCount();
        page.refreshPage(true);
    }

    @Override
    public boolean onBackPressed() {
        // Back always starts a close and reports the event as consumed, even when hide ignores the
        // call because an animation is running.
        hide();
        return true;
    }

    public void selectThemeTab() {
        tabBar.selectTab(1001);
    }

    @Override
    public void onAppsUpdated(ArrayList<ApplicationInfo> apps) {
        DockPage themePage = pages.get(1001);
        System.out.println("onAppRemoved....");
        int appCount = apps.size();
        boolean removed = false;

        for (int i = 0; i < appCount; ++i) {
            ApplicationInfo appInfo = apps.get(i);
            String pkgName = appInfo.packageName;
            System.out.println("remove packageName=" + pkgName);
            // Null and non-theme packages are skipped.
            if (pkgName != null && pkgName.startsWith("com.baoruan.spirittheme.")) {
                int itemCount = themePage.getChildCount();

                for (int j = 0; j < itemCount; ++j) {
                    ClipState item = themePage.getChildAt(j);
                    if (pkgName.equals(item.getTag())) {
                        removed = true;
                        // Matching items are disabled but stay children of the page, so the count
                        // printed below still includes them.
                        item.setEnabled(false);
                        System.out.println("need remove !");
                    }
                }
            }
        }

        // Page count and cells are recomputed only when at least one item matched.
        if (removed) {
            System.out.println("主题数量---》" + themePage.getChildCount());
            themePage.updatePageCount();
            themePage.reassignCells();
        }

    }

    /**
     * Back is blocked on the host here and unblocked by DockOpenListener at the end. The back
     * listener added here is removed by DockCloseListener.
     */
    public void show() {
        // Ignored while an open or close animation runs; no duration is set here, so the
        // animation's default applies.
        if (!animating) {
            animating = true;
            host.addBackPressListener(this);
            host.setBackBlocked(true);
            InterpolatedAnimation openAnim = new InterpolatedAnimation();
            openAnim.setInterpolator(new DecelerateInterpolator());
            openAnim.addListener(new DockOpenListener(this));
            startAnimation(openAnim);
        }
    }

    @Override
    public void onTabChanged(int oldTab, int newTab) {
        System.out.println("tab change");
        // The first selection of a tab builds and caches its page; later selections reuse it.
        DockPage page = pages.get(newTab);
        if (page == null) {
            page = createPage(newTab);
            pages.put(newTab, page);
        }

        // A page is added to the container once; after that it is only slid in and out, never
        // removed.
        if (page.getParent() == null) {
            pageContainer.addChild(page);
        }

        // -1 means there is no previous tab. Otherwise the old page, if built, slides out while
        // the new one slides in, both over pageBounds.
        if (oldTab != -1 && pages.get(oldTab) != null) {
            pages.get(oldTab).slideOut(pageBounds);
        }

        page.slideIn(pageBounds);
    }

    public void hide() {
        // Ignored while animating, so a hide during an open or another close does nothing;
        // DockCloseListener finishes the teardown.
        if (!animating) {
            animating = true;
            InterpolatedAnimation closeAnim = new InterpolatedAnimation();
            closeAnim.setInterpolator(new DecelerateInterpolator());
            closeAnim.addListener(new DockCloseListener(this));
            startAnimation(closeAnim);
        }
    }

    public void updateCurrentTheme() {
        BitmapCache bitmapCache = BitmapCache.getInstance();
        // Checks the item whose tag matches the theme package and sets the rest to normal.
        selectTheme(bitmapCache.getThemePackage());
        Texture backdropTex = getRenderState().getUniforms().getTexture();
        // Reloads the backdrop bitmap into the texture object created in initBackground.
        backdropTex.setBitmap(bitmapCache.loadBitmap(R.drawable.hotseat_bg), true);
        DockPage themePage = pages.get(1001);

        try {
            // The default entry has no tag, so selectTheme has just set it to normal; it is found
            // here by its index 1 from createPage. Any exception from this lookup is printed and
            // dropped.
            if ("com.baoruan.weibo2".equals(bitmapCache.getThemePackage())) {
                SettingItem item = (SettingItem) themePage.getChildAt(1);
                item.setStatus(ItemStatus.STATUS_CHECKED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setSlideProgress(float progress) {
        // Slide 0 puts the dock at x -1.5 and slide 1 at x 0; 0.5 gives -0.75.
        setOffsetX(-1.5F * (1.0F - progress));
        relayout();
    }

    @Override
    protected void layoutChildren() {
        tabBar.setPosition(0.0F, 0.45F - tabBar.getLayoutHeight(), 0.0F);
        pageContainer.setPosition(0.0F, 0.4F, 0.0F);
    }
}
