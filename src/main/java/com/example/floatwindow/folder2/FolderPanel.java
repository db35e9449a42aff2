/*
 * Builds a folder view that expands out of a tapped folder icon into a paged 3-by-3 grid of app
 * icons, with a title, page dots, an add button and a more-apps button. loadFolder fills the grid,
 * reusing icons kept in recycledItems, and scales the panel up from the icon's centre; close
 * scales it back down. The animation listeners clear isAnimating when they end, and loadFolder,
 * close and the market methods refuse to start while it is set. The more-apps button flips the
 * background and grid about the Y axis to show a market grid on the reverse face. A long press
 * enters delete mode.
 */
package com.example.floatwindow.folder2;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;

import com.baoruan.weibo2.R;
import com.example.floatwindow.BackPressListener;
import com.example.floatwindow.FloatLayer;
import com.example.floatwindow.cache.BitmapCache;
import com.example.floatwindow.classifier.AppLauncher;
import com.example.floatwindow.folder.AlphaSprite;
import com.example.floatwindow.folder.GridCell;
import com.example.floatwindow.folder.SizedAlphaSprite;
import com.example.floatwindow.folder.TextSprite;
import com.example.floatwindow.dock.action.QuickPanelView;
import com.example.floatwindow.dock.action.SettingItem;
import com.example.floatwindow.layout.GridLayout;
import com.example.floatwindow.layout.ItemStatus;
import com.example.floatwindow.layout.PageLayout;
import com.example.floatwindow.model.ApplicationInfo;
import com.example.floatwindow.receiver.StatisticsHelper;
import com.selnorex.engine.RenderContext;
import com.selnorex.engine.Texture;
import com.selnorex.engine.TextureCache;
import com.lannonia.core.animation.InterpolatedAnimation;
import com.lannonia.core.event.ClickListener;
import com.selnorex.engine.ui.LongClickListener;
import com.selnorex.engine.view.ClipState;
import com.selnorex.engine.view.LayoutParams;
import com.selnorex.engine.view.layout.GLFrameLayout;
import com.selnorex.engine.view.layout.UnitConverter;
import com.selnorex.engine.view.text.TextAlign;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class FolderPanel extends GLFrameLayout implements ClickListener, LongClickListener, BackPressListener {

	FloatLayer host;
	/**
	 * Set the first time the clip rectangle is computed and never cleared, so updateClipRect does
	 * its work only once.
	 */
	private boolean isOpen;
	/**
	 * Pivot of the open and close scaling: the folder icon's centre relative to the panel, fixed
	 * by loadFolder and reused by close.
	 */
	private float offsetY;
	private float offsetX;
	/**
	 * Folder whose apps are on show; null until the first loadFolder.
	 */
	FolderCard folderInfo;
	private TextSprite titleLabel;
	ItemGrid appContent;
	SizedAlphaSprite addButton;
	AlphaSprite background;
	private SizedAlphaSprite moreAppButton;
	private float folderWidth;
	private float folderHeight;
	private PageLayout pageIndicator;
	private boolean isEditMode;

	public FolderPanel(FloatLayer host, float width, float height) {
		super("GLFolder");
		this.host = host;
		this.folderWidth = width;
		this.folderHeight = height;

		this.titleLabel = new TextSprite(1f, 0.3f, "文件夹", TextAlign.CENTER, 40, 45);
		LayoutParams layoutParams = new LayoutParams(-2, -2);
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		layoutParams.bottomMargin = -50;
		titleLabel.setLayoutParams(layoutParams);
		addChild(titleLabel);

		// The grid's height is the folder width in pixels, matching the square background.
		appContent = new ItemGrid(3, 3);
		LayoutParams gridParams = new LayoutParams(-1,
				UnitConverter.toPixels(width));
		gridParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		gridParams.leftMargin = 100;
		gridParams.rightMargin = 100;
		gridParams.topMargin = 600;
		gridParams.bottomMargin = 600;
		appContent.setLayoutParams(gridParams);

		Texture backgroundTexture = BitmapCache.getInstance()
				.getSizedDrawable(R.drawable.folder_bg, 512, 512);
		background = new AlphaSprite(width, width, backgroundTexture);
		LayoutParams bgParams = new LayoutParams(UnitConverter.toPixels(width),
				UnitConverter.toPixels(width));
		bgParams.gravity = Gravity.CENTER;
		bgParams.topMargin = 600;
		bgParams.bottomMargin = 600;
		background.setLayoutParams(bgParams);
		background.enableDoubleSided();

		// The background clips against the grid, as each app icon made by createAppIcon does.
		background.setClipParent(appContent);
		addChild(background);

		Texture normalDot = TextureCache.getInstance().getTexture(
				R.drawable.func_pagedot_normal, false);
		Texture selectedDot = TextureCache.getInstance().getTexture(
				R.drawable.func_pagedot_selected, false);
		pageIndicator = new PageLayout(normalDot, selectedDot);
		pageIndicator.setSpacing(0.05f);
		LayoutParams pageParams = new LayoutParams(-1, 200);
		pageParams.gravity = Gravity.BOTTOM;
		pageParams.bottomMargin = 320;
		pageParams.topMargin = 50;
		pageParams.depthMargin = 50;
		pageIndicator.setLayoutParams(pageParams);
		// The grid reports page changes to the dots.
		appContent.setListener(pageIndicator);
		addChild(pageIndicator);

		addChild(appContent);

		addButtons();
	}

	/**
	 * Every icon is wired to this panel for taps and long presses, so icons taken from
	 * recycledItems need no rewiring.
	 */
	SettingItem createAppIcon(ApplicationInfo info) {
		SettingItem item = new SettingItem(0.6f, 0.7f, info.title,
				info.iconTexture);
		item.setOnClickListener(this);
		item.setOnLongClickListener(this);
		item.setClipParent(appContent);
		return item;
	}

	private void addButtons() {
		Texture addTexture = BitmapCache.getInstance().getDrawable(
				R.drawable.setting_add);
		addButton = new SizedAlphaSprite(0.25f, 0.25f, addTexture);
		LayoutParams params = new LayoutParams(-2, -2);
		params.gravity = Gravity.LEFT | Gravity.BOTTOM;
		params.bottomMargin = 0;
		params.leftMargin = 100;
		addButton.setLayoutParams(params);
		addButton.setOnClickListener(this);
		addChild(addButton);

		Texture moreAppTexture = BitmapCache.getInstance().getDrawable(
				R.drawable.btn_moreapp);
		moreAppButton = new SizedAlphaSprite(0.25f, 0.25f, moreAppTexture);
		moreAppButton.setOnClickListener(this);
		LayoutParams moreAppParams = new LayoutParams(-2, -2);
		moreAppParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		moreAppParams.rightMargin = 100;
		moreAppParams.bottomMargin = 0;
		moreAppButton.setLayoutParams(moreAppParams);
		addChild(moreAppButton);
	}

	/**
	 * Limits the grid's drawing to the panel's columns, inset by 0.1 on each side and mapped
	 * through the host's slot positions, over the full screen height; the panel is laid out first
	 * so getX and getWidth are current.
	 */
	final void updateClipRect() {
		if (isOpen) {
			return;
		}
		layoutImmediately();
		isOpen = true;
		float left = getX() + 0.1f;
		float right = getX() + getWidth() - 0.1f;
		Rect clipRect = new Rect();
		clipRect.set(host.calcSlotPosition(left), 0,
				host.calcSlotPosition(right), RenderContext.getScreenHeight());
		appContent.setClipRect(clipRect);
	}

	/**
	 * Created on the first add-button tap and reused after that.
	 */
	private FolderLoadCallback loadCallback;
	private MarketItemClickListener marketClickListener = new MarketItemClickListener(
			this);

	/**
	 * Builds the market face once, on the first showMarketPanel: a 3-by-3 grid, as wide as the
	 * folder in both directions, with four fixed market entries, each icon tagged with its
	 * MarketApp. Its pivot at mid-width makes it turn about its centre with the background.
	 */
	private void createMarketPanel() {
		marketPanel = new GridLayout(3, 3);
		LayoutParams params = new LayoutParams(UnitConverter.toPixels(folderWidth),
				UnitConverter.toPixels(folderWidth));
		params.gravity = Gravity.CENTER;
		params.topMargin = 600;
		params.depthMargin = 10;
		params.bottomMargin = 600;
		marketPanel.setLayoutParams(params);

		marketPanel.setPivotX(folderWidth * 0.5f);
		marketPanel.setPadding(150, 150, 150, 150, 0, 0);

		MarketApp[] apps = {
				new MarketApp(this, "com.qihoo.appstore", "360手机助手",
						"http://downloads.example/3gdh/cyw/com.qihoo.appstore.apk",
						R.drawable.com_qihoo_appstore),
				new MarketApp(this, "cn.goapk.market", "安智市场",
						"http://downloads.example/3gdh/cyw/AnZhi.apk",
						R.drawable.icon_anzhi),
				new MarketApp(this, "com.baidu.appsearch", "百度手机助手",
						"http://downloads.example/3gdh/cyw/com.baidu.appsearch.apk",
						R.drawable.icon_bdsjzs),
				new MarketApp(this, "com.hiapk.marketpho", "安卓市场",
						"http://downloads.example/3gdh/cyw/HiMarket.apk",
						R.drawable.anzhuoicon)

		};

		TextureCache textureCache = TextureCache.getInstance();
		for (int i = 0; i < apps.length; i++) {
			SettingItem item = new SettingItem(0.6f, 0.7f, apps[i].title,
					textureCache.getTexture(apps[i].iconRes, false));
			item.setOnClickListener(marketClickListener);
			item.setClipParent(marketPanel);
			item.setTag(apps[i]);
			marketPanel.addChild(item);
		}

		addChild(marketPanel);
	}

	/**
	 * A repeated value returns at once, so backListener is not added or removed twice in a row;
	 * while editing it is registered so a back press leaves edit mode.
	 */
	void setEditMode(boolean isEdit) {
		if (isEditMode == isEdit) {
			return;
		}
		isEditMode = isEdit;
		int childCount = appContent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			SettingItem item = (SettingItem) appContent.getChildAt(i);
			if (isEdit) {
				item.setStatus(ItemStatus.STATUS_DELETE);
			} else {
				item.setStatus(ItemStatus.STATUS_NORMAL);
			}
		}
		if (isEdit) {
			host.addBackPressListener(backListener);
		} else {
			host.removeBackPressListener(backListener);
		}
	}

	/**
	 * Set when a folder or market animation starts and cleared by that animation's onEnd.
	 */
	boolean isAnimating;

	@Override
	public void onClick(ClipState view) {
		// The add button opens the app picker on the folder's apps and collapses the folder; when
		// the market face is up it flips back instead.
		if (view == addButton) {
			host.startDrag(addButton);
			if (marketPanel == null || !marketPanel.isShown()) {
				if (loadCallback == null) {
					loadCallback = new FolderLoadCallback(this);
				}
				// The folder's current apps go to the picker as the ones it shows checked.
				host.showAppPicker(loadCallback, folderInfo.getApps());
				close(false, new EnableTouchRunnable(this));
			} else {
				hideMarketPanel();
			}
		} else if (view == moreAppButton) {
			host.startDrag(moreAppButton);
			if (marketPanel == null || !marketPanel.isShown()) {
				showMarketPanel();
			} else {
				hideMarketPanel();
			}
		} else {
			// Only grid icons carry an ApplicationInfo tag; any other view falls through with no
			// effect.
			Object tag = view.getTag();
			if (tag instanceof ApplicationInfo) {
				SettingItem item = (SettingItem) view;
				ApplicationInfo info = (ApplicationInfo) tag;
				// a tap on the delete badge removes the app from the folder
				if (item.isCheckMarkHit(getScene().getRenderEngine().getPicker())) {
					// The app leaves the folder's list, the grid and the database before the page
					// count and dots are recomputed.
					folderInfo.getApps().remove(tag);
					appContent.removeChild(item);
					host.getHost()
							.getAppModel()
							.deleteApplicationInfoToDatabase(info);
					appContent.updatePageCount();
					appContent.reassignCells();
					pageIndicator.setCount(appContent.getPageCount());
					// When the page on show is gone, the view moves back to the new last page.
					if (appContent.getCurrentPage() >= appContent.getPageCount()) {
						// Example: going from 2 pages to 1 while page 1 is shown, 1 >= 1 moves the
						// view to page 0.
						appContent.setCurrentPage(appContent.getPageCount() - 1);
					}
					// A rebuilt row of dots lights the first; light the page on show.
					pageIndicator.selectByOffset(appContent.getCurrentPage());
				} else {
					// A launch schedules the intent, records the statistic, collapses the folder
					// and hides the host layer.
					host.getHost().scheduleLaunch(info.intent, info.title, 500);
					StatisticsHelper.sendStatistic(
							AppLauncher.getPackageName(info.intent), info.title,
							this.host, this.host.getHost().getContext());
					closeFolder();
					host.hide();
				}
			}
		}
	}

	/**
	 * Does nothing while an animation runs or for a null folder. Layout is locked and back blocked
	 * here; ExpandAnimation unblocks back when the folder is open, and CollapseAnimation releases
	 * the layout lock.
	 */
	public void loadFolder(FolderCard folder) {
		if (isAnimating || folder == null) {
			return;
		}
		isAnimating = true;
		folderInfo = folder;
		setVisibility(0);
		host.setLayoutLocked(true);
		int oldCount = appContent.getChildCount();
		ArrayList<ApplicationInfo> apps = folder.getApps();
		// Every current icon goes to the recycle set before the grid is emptied, so the refill
		// below can reuse them.
		for (int i = 0; i < oldCount; i++) {
			recycledItems.add(appContent.getChildAt(i));
		}
		appContent.removeAllChildren();
		host.setBackBlocked(true);
		int count = apps.size();
		int columns = appContent.getColumns();
		// One iterator serves the whole loop; each reused icon is removed from the set, so none is
		// placed twice.
		Iterator<ClipState> iterator = recycledItems.iterator();
		for (int i = 0; i < count; i++) {
			ApplicationInfo info = apps.get(i);
			SettingItem item;
			if (iterator.hasNext()) {
				item = (SettingItem) iterator.next();
				iterator.remove();
			} else {
				item = createAppIcon(info);
			}
			item.setVisibility(0);
			GridCell layoutInfo = (GridCell) item.getLayoutParams();
			// With 3 columns, app 4 lands in column 1, row 1.
			int col = i % columns;
			int row = i / columns;
			if (layoutInfo == null) {
				layoutInfo = new GridCell(col, row);
				item.setLayoutParams(layoutInfo);
			} else {
				layoutInfo.column = col;
				layoutInfo.row = row;
			}
			item.setLabelTexture(info.title);
			item.setIconTexture(info.iconTexture);
			item.setTag(info);
			appContent.addChild(item);
		}
		appContent.updatePageCount();
		appContent.setCurrentPage(0);
		appContent.setCurrentPage(0);
		appContent.setScrollable(true);
		pageIndicator.selectByOffset(0);
		pageIndicator.setCount(appContent.getPageCount());
		titleLabel.setText(folder.getFolderName());
		// Transform is reset and layout run before the pivot is computed, so getX and getY give
		// the laid-out position, not a scaled one.
		resetTransform();
		layoutImmediately();
		// scale the panel out of the centre of the tapped folder icon
		offsetX = folder.getX() + folder.getWidth() * 0.5f - getX();
		offsetY = folder.getY() + folder.getHeight() * 0.5f - getY();
		// Example: an icon at x 1.0 and width 0.4, with the panel at x 0.2, gives pivot x 1.0 +
		// 0.2 - 0.2 = 1.0.
		setPivotX(offsetX);
		setPivotY(offsetY);
		QuickPanelView dragController = host.getDragController();
		// The quick panel is shown so ExpandAnimation can fade it out as the folder grows; its
		// onEnd hides it.
		dragController.setVisibility(0);
		InterpolatedAnimation expandAnimation = new InterpolatedAnimation();
		expandAnimation.setDuration(400000000L);
		expandAnimation.setInterpolator(new DecelerateInterpolator());
		expandAnimation.addListener(new ExpandAnimation(this, dragController));
		startAnimation(expandAnimation);
	}

	/**
	 * With the market face up and restoreMarket false, a call only flips back to the grid and the
	 * folder stays open, so a second call collapses it. Otherwise edit mode ends, the grid returns
	 * to page 0 and the panel shrinks toward the pivot saved by loadFolder.
	 */
	public void close(boolean restoreMarket, Runnable onFinish) {
		if (isAnimating) {
			return;
		}
		if (!restoreMarket && marketPanel != null && marketPanel.isShown()) {
			hideMarketPanel();
		} else {
			isAnimating = true;
			setEditMode(false);
			setPivotX(offsetX);
			setPivotY(offsetY);
			appContent.stopScroll();
			appContent.setCurrentPage(0);
			appContent.setScrollable(true);
			QuickPanelView dragController = host.getDragController();
			dragController.setVisibility(0);
			InterpolatedAnimation closeAnimation = new InterpolatedAnimation();
			closeAnimation.setDuration(400000000L);
			closeAnimation.setInterpolator(new DecelerateInterpolator());
			closeAnimation.addListener(new CollapseAnimation(this,
					dragController, restoreMarket, onFinish));
			startAnimation(closeAnimation);
		}
	}

	/**
	 * Icons taken off the grid, kept for reuse by loadFolder and FolderLoadCallback.
	 */
	HashSet<ClipState> recycledItems = new HashSet<ClipState>();
	private BackPressListener backListener = new BackListener(this);

	/**
	 * Market face, null until showMarketPanel first runs.
	 */
	GridLayout marketPanel;

	/**
	 * Registered while the market face is up, so a back press flips to the grid.
	 */
	BackPressListener returnListener = new ReturnListener(this);

	/**
	 * Registered by ExpandAnimation once the folder is fully open and removed by
	 * CollapseAnimation.
	 */
	@Override
	public boolean onBackPressed() {
		closeFolder();
		return true;
	}

	/**
	 * Loads fresh bitmaps into the textures the sprites already hold, leaving render states and
	 * layout untouched.
	 */
	public void reloadImages() {
		BitmapCache bitmapCache = BitmapCache.getInstance();
		background.getRenderState().getUniforms().getTexture().setBitmap(
				bitmapCache.createSizedBitmap(R.drawable.folder_bg, 512, 512),
				true);
		addButton.getRenderState().getUniforms().getTexture()
				.setBitmap(bitmapCache.loadBitmap(R.drawable.setting_add), true);
		moreAppButton.getRenderState().getUniforms().getTexture()
				.setBitmap(bitmapCache.loadBitmap(R.drawable.btn_moreapp), true);
		pageIndicator.getNormalItem().setBitmap(
				bitmapCache.loadBitmap(R.drawable.func_pagedot_normal), true);
		pageIndicator.getSelectedItem().setBitmap(
				bitmapCache.loadBitmap(R.drawable.func_pagedot_selected), true);
	}

	@Override
	public boolean onLongClick(ClipState view) {
		setEditMode(true);
		return true;
	}

	public void closeFolder() {
		close(false, null);
	}

	/**
	 * Flips to the market face: the market grid is shown before the turn so its icons fade in as
	 * the background and app grid rotate away; back stays blocked until MarketOpenAnimation ends.
	 */
	public void showMarketPanel() {
		if (isAnimating) {
			return;
		}
		if (marketPanel == null) {
			createMarketPanel();
		}
		isAnimating = true;
		host.setBackBlocked(true);
		InterpolatedAnimation animation = new InterpolatedAnimation();
		background.setPivotX(folderWidth * 0.5f);
		appContent.setPivotX(appContent.getViewWidth() * 0.5f);
		appContent.stopScroll();
		appContent.setCurrentPage(0);
		marketPanel.setVisibility(0);
		animation.addListener(new MarketOpenAnimation(this));
		startAnimation(animation);
	}

	/**
	 * The app grid and add button are shown before the flip so they fade back in as it turns;
	 * MarketCloseAnimation hides the market grid at the end.
	 */
	public void hideMarketPanel() {
		if (isAnimating) {
			return;
		}
		isAnimating = true;
		host.setBackBlocked(true);
		InterpolatedAnimation animation = new InterpolatedAnimation();
		background.setPivotX(folderWidth * 0.5f);
		appContent.setPivotX(appContent.getViewWidth() * 0.5f);
		appContent.setVisibility(0);
		addButton.setVisibility(0);
		animation.addListener(new MarketCloseAnimation(this));
		startAnimation(animation);
	}
}
