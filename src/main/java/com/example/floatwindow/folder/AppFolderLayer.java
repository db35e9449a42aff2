/*
 * A full-screen picker of launcher apps drawn as a GL layer, holding a title, two indicator bars,
 * a 4 by 4 paged ItemGrid with page dots, a background texture, and confirm and cancel buttons.
 * The first open queries the launcher activities and posts icon loading on the host handler in
 * batches of 12, 100 ms apart, and each batch appends items to the grid. Every open and close runs
 * a scale animation guarded by the animating flag, and the two listener classes finish each
 * transition. Item clicks toggle membership in the selected set and report each change, while
 * confirm, cancel or back close the layer and report the outcome through state and the
 * FolderListener.
 */
package com.example.floatwindow.folder;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.os.Handler;
import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;

import com.example.floatwindow.AppIconCache;
import com.example.floatwindow.BackPressListener;
import com.example.floatwindow.FloatLayer;
import com.example.floatwindow.cache.BitmapCache;
import com.example.floatwindow.classifier.ResourceTextureCache;
import com.example.floatwindow.dock.action.SettingItem;
import com.example.floatwindow.folder2.ItemGrid;
import com.example.floatwindow.layout.ItemStatus;
import com.example.floatwindow.layout.PageLayout;
import com.example.floatwindow.model.ApplicationInfo;
import com.selnorex.engine.BlendState;
import com.selnorex.engine.Mesh;
import com.selnorex.engine.MeshFactory;
import com.selnorex.engine.RectShape;
import com.selnorex.engine.RenderContext;
import com.selnorex.engine.RenderState;
import com.selnorex.engine.ShaderManager;
import com.selnorex.engine.Texture;
import com.selnorex.engine.TextureCache;
import com.lannonia.core.animation.InterpolatedAnimation;
import com.lannonia.core.event.ClickListener;
import com.selnorex.engine.view.ClipState;
import com.selnorex.engine.view.LayoutParams;
import com.selnorex.engine.view.layout.GLFrameLayout;
import com.selnorex.engine.view.text.TextAlign;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class AppFolderLayer extends GLFrameLayout implements ClickListener,
		BackPressListener {

	FloatLayer host;

	PageLayout pageDots;
	ItemGrid grid;
	/**
	 * Apps the user has checked, seeded from open's argument. getSelectedApps falls back to it for
	 * apps whose grid items have not been added yet.
	 */
	private HashSet<ApplicationInfo> selected = new HashSet<ApplicationInfo>();

	private AlphaSprite topBar;
	private AlphaSprite bottomBar;

	/**
	 * Null until the first open. Once filled it is never reloaded, so later opens reuse the same
	 * list and the same grid items.
	 */
	ArrayList<ApplicationInfo> apps;

	private Texture indicatorTexture;
	private float width;
	private float height;
	private AlphaSprite confirmButton;
	private AlphaSprite cancelButton;

	public AppFolderLayer(FloatLayer host, float width, float height) {
		super("GLFolder");
		this.host = host;
		this.width = width;
		this.height = height;

		// -------------- 全部应用
		allAppsButton = new TextSprite(1f, 0.3f, "所有应用", TextAlign.CENTER, 40,
				40);

		LayoutParams allAppsParams = new LayoutParams(-2, -2);
		allAppsParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		allAppsParams.rightMargin = 80;
		allAppsButton.setLayoutParams(allAppsParams);

		addChild(allAppsButton);

		// -------------- 上指示条
		indicatorTexture = ResourceTextureCache.getTexture(
				com.baoruan.weibo2.R.drawable.indeicator_line, 512, 8, true);

		topBar = new AlphaSprite(width, 0.02f, indicatorTexture);

		// Both bars share indicatorTexture, but each one sets a blend state on its own uniforms.
		topBar.getRenderState()
				.getUniforms()
				.set(new BlendState(true, GLES20.GL_SRC_ALPHA,
						GLES20.GL_DST_COLOR));

		LayoutParams topBarParams = new LayoutParams(-2, -2);
		topBarParams.gravity = Gravity.TOP;
		topBarParams.rightMargin = 400;
		topBar.setLayoutParams(topBarParams);
		addChild(topBar);

		// -------------- grid
		grid = new ItemGrid(4, 4);

		LayoutParams gridParams = new LayoutParams(-1, -1);
		gridParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		gridParams.leftMargin = 100;
		gridParams.topMargin = 100;
		gridParams.rightMargin = 400;
		gridParams.bottomMargin = 500;
		grid.setLayoutParams(gridParams);

		addChild(grid);

		// -------------- 底指示条
		bottomBar = new AlphaSprite(width, 0.02f, indicatorTexture);
		bottomBar.getRenderState()
				.getUniforms()
				.set(new BlendState(true, GLES20.GL_SRC_ALPHA,
						GLES20.GL_DST_COLOR));
		LayoutParams bottomBarParams = new LayoutParams(-2, -2);
		bottomBarParams.gravity = Gravity.BOTTOM;
		bottomBarParams.bottomMargin = 450;
		bottomBar.setLayoutParams(bottomBarParams);
		addChild(bottomBar);

		// 翻页指示
		Texture normal = TextureCache.getInstance().getTexture(
				com.baoruan.weibo2.R.drawable.func_pagedot_normal, false);
		Texture selected = TextureCache.getInstance().getTexture(
				com.baoruan.weibo2.R.drawable.func_pagedot_selected, false);

		pageDots = new PageLayout(normal, selected);
		pageDots.setSpacing(0.05f);

		LayoutParams dotsParams = new LayoutParams(-1, 200);
		dotsParams.gravity = Gravity.BOTTOM;
		dotsParams.bottomMargin = 480;
		pageDots.setLayoutParams(dotsParams);

		grid.setListener(pageDots);

		addChild(pageDots);

		// -------------- 背景图
		Mesh mesh = MeshFactory.createMesh(new RectShape(width, height, 0f,
				false));

		// The layer's own render state draws the background texture as a width by height
		// rectangle.
		RenderState state = MeshFactory.createRenderState(ResourceTextureCache
				.getTexture(com.baoruan.weibo2.R.drawable.add_app_bg, 512, 512),
				mesh, ShaderManager.getDefaultTextureProgram());

		setRenderState(state);

		createButtons();

	}

	/**
	 * Each item carries its ApplicationInfo as its tag and this layer as its click listener.
	 * onClick relies on that tag to tell grid items apart from the two buttons.
	 */
	SettingItem createAppItem(ApplicationInfo app) {
		SettingItem item = new SettingItem(0.48f, 0.56f, app.title,
				app.iconTexture);
		item.setOnClickListener(this);
		item.setTag(app);
		return item;
	}

	private TextSprite allAppsButton;
	private boolean clipApplied;

	private void loadApps(HashSet<ComponentName> checked) {
		final PackageManager pm = host.getHost().getContext()
				.getPackageManager();

		// MAIN plus LAUNCHER matches the activities that a launcher lists.
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		apps = new ArrayList<ApplicationInfo>();

		final List<ResolveInfo> activities = pm.queryIntentActivities(
				mainIntent, 0);

		for (int i = 0, size = activities.size(); i < size; i++) {
			ResolveInfo info = activities.get(i);
			ApplicationInfo app = new ApplicationInfo(pm, info);
			apps.add(app);
		}

		// Each IconLoader runs later on this handler, after open has returned. Until every batch
		// has run, the grid holds fewer items than apps.
		final Handler handler = host.getHost().getHandler();
		final AppIconCache iconCache = host.getHost().getIconCache();

		// 用Handler分批加载图标，每批12个，间隔100毫秒
		int offset = 0, num = 12;
		int delay = 0;
		// Example: 30 apps give batches at offsets 0, 12 and 24, with counts 12, 12 and 6, posted
		// with delays of 0, 100 and 200 ms.
		for (int size = apps.size(); offset < size; offset += num) {

			int count = offset + num <= size ? num : size - offset;

			handler.postDelayed(
					new IconLoader(this, offset, count, iconCache, checked),
					delay);
			delay += 100;

		}

	}

	private void createButtons() {
		BitmapCache imageCache = BitmapCache.getInstance();
		confirmButton = new AlphaSprite(0.75f, 0.25f,
				imageCache.getDrawable(com.baoruan.weibo2.R.drawable.btn_confirm));
		LayoutParams confirmParams = new LayoutParams(-2, -2);
		confirmParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		confirmParams.bottomMargin = 100;
		confirmParams.leftMargin = 300;
		confirmButton.setLayoutParams(confirmParams);
		confirmButton.setOnClickListener(this);

		addChild(confirmButton);

		cancelButton = new AlphaSprite(0.75f, 0.25f,
				imageCache.getDrawable(com.baoruan.weibo2.R.drawable.btn_cancel));
		LayoutParams cancelParams = new LayoutParams(-2, -2);
		cancelParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		cancelParams.bottomMargin = 100;
		cancelParams.topMargin = 300;
		cancelButton.setLayoutParams(cancelParams);
		cancelButton.setOnClickListener(this);
		addChild(cancelButton);
	}

	/**
	 * Reads the check state from the grid items. Apps whose items have not loaded yet keep the
	 * check they were opened with, so they are taken from the selected set.
	 */
	final ArrayList<ApplicationInfo> getSelectedApps() {
		ArrayList<ApplicationInfo> selectedApps = new ArrayList<ApplicationInfo>();
		for (int i = 0, size = grid.getChildCount(); i < size; i++) {
			SettingItem item = (SettingItem) grid.getChildAt(i);
			if (item.isChecked()) {
				selectedApps.add((ApplicationInfo) item.getTag());
			}
		}
		// The indices from the grid's child count up to apps.size() are the apps that have no item
		// yet, since batches add items in apps order. Each such app is matched against selected by
		// componentName. Example: with 30 apps and 24 loaded, apps 24 to 29 are checked this way.
		for (int i = grid.getChildCount(), size = apps.size(); i < size; i++) {
			for (ApplicationInfo app : selected) {
				if (app.componentName.equals(apps.get(i).componentName)) {
					selectedApps.add(app);
				}
			}
		}
		return selectedApps;
	}

	/**
	 * The body runs once per layer: the clip rect is computed after the first completed open and
	 * kept from then on.
	 */
	final void updateClipRect() {
		if (!clipApplied) {

			// layout() runs first so that getX and getWidth reflect the current arrangement before
			// they are turned into slot positions.
			layout();

			clipApplied = true;

			// 错位
			final float offset = 0.05f;
			// The bounds are inset by 0.05 on each side. host.calcSlotPosition turns the two x
			// values into the rect's left and right edges, and the rect spans the full screen
			// height.
			float left = getX() + offset;
			float right = getX() + getWidth() - offset;
			Rect boundary = new Rect();
			boundary.set(host.calcSlotPosition(left), 0,
					host.calcSlotPosition(right),
					RenderContext.getScreenHeight());
			grid.setClipRect(boundary);
		}
	}

	/**
	 * Holds 0 after open, 1 after confirm, and 47 after cancel or back. FolderCloseListener reads
	 * it to choose which callback to send.
	 */
	int state;

	@Override
	public void onClick(ClipState view) {
		// Button clicks are ignored while an open or close animation is running.
		if (view == confirmButton && !animating) {
			state = 1;

			// Passing true tells FolderCloseListener not to notify, because the listener is called
			// right here, before the animation ends.
			close(true);
			if (listener != null) {
				if (state == 1) {
					listener.onConfirm(this, getSelectedApps());
				} else if (state == 47) {
					listener.onCancel(this);
				}
			}
		} else if (view == cancelButton && !animating) {
			state = 47;
			close(true);

			if (listener != null) {
				if (state == 1) {
					listener.onConfirm(this, getSelectedApps());
				} else if (state == 47) {
					listener.onCancel(this);
				}
			}
		} else if (view.getTag() instanceof ApplicationInfo) {
			SettingItem item = (SettingItem) view;
			ApplicationInfo app = (ApplicationInfo) item.getTag();
			if (!item.isChecked()) {
				// 选择

				selected.add(app);
				item.setStatus(ItemStatus.STATUS_CHECKED);
				if (listener != null) {
					listener.onAppAdded(app);
				}
			} else {
				// 取消选择
				selected.remove(app);
				item.setStatus(ItemStatus.STATUS_NORMAL);

				if (listener != null) {
					listener.onAppRemoved(app);
				}
			}
		}
	}

	/**
	 * Set from the start of an open or close until that animation's onEnd. open and close do
	 * nothing while it is set.
	 */
	boolean animating;

	FolderListener listener;

	private float targetX;
	private float targetY;

	/**
	 * Does nothing while an animation runs, so the listener and selection stay those of the
	 * transition in progress.
	 */
	public void open(FolderListener listener,
			ArrayList<ApplicationInfo> selectedApps) {
		if (!animating) {
			state = 0;
			animating = true;
			this.listener = listener;
			selected.clear();
			selected.addAll(selectedApps);

			// Host layout stays locked until FolderCloseListener.onEnd unlocks it.
			host.setLayoutLocked(true);

			// 检查是否被选中
			final HashSet<ComponentName> checked = new HashSet<ComponentName>();
			for (int i = 0, size = selectedApps.size(); i < size; i++) {
				checked.add(selectedApps.get(i).componentName);
			}

			// Only on the first open does this start loading and fix the scale pivot at the
			// layer's center; later opens reuse both. Every icon batch marks its items from the
			// checked set captured on this first call.
			if (apps == null) {
				loadApps(checked);

				targetX = width * 0.5f;
				targetY = height * 0.5f;
			}

			// Items already in the grid are re-marked from this open's selection.
			for (int i = 0, size = grid.getChildCount(); i < size; i++) {
				SettingItem item = (SettingItem) grid.getChildAt(i);
				if (checked.contains(((ApplicationInfo) item.getTag()).componentName)) {
					item.setStatus(ItemStatus.STATUS_CHECKED);
				} else {
					item.setStatus(ItemStatus.STATUS_NORMAL);
				}
			}

			setVisibility(0);
			// Paging is reset to the first page, and the dot count is refreshed from the current
			// number of items.
			grid.updatePageCount();
			grid.setCurrentPage(0);
			grid.notifyOffsetChanged();
			grid.refreshPage(true);

			pageDots.selectByOffset(0);
			pageDots.setCount(grid.getPageCount());

			setPivotX(targetX);
			setPivotY(targetY);

			InterpolatedAnimation animation = new InterpolatedAnimation();
			// 400 * 1000 * 1000 evaluates to 400,000,000, which is within int range.
			animation.setDuration(400 * 1000 * 1000);
			animation.setInterpolator(new DecelerateInterpolator());
			animation.addListener(new FolderOpenListener(this));
			startAnimation(animation);

		}

	}

	@Override
	public boolean onBackPressed() {
		// Records a cancel and closes with notifyListener false, so FolderCloseListener sends
		// onCancel after the animation ends. Returning true reports the press as handled.
		state = 47;
		close(false);
		return true;
	}

	public void onHidden() {
	}

	/**
	 * apply becomes FolderCloseListener's notifyListener flag. True means the caller has already
	 * notified the listener.
	 */
	public void close(boolean apply) {
		if (!animating) {
			animating = true;

			setPivotX(targetX);
			setPivotY(targetY);

			// The grid settles on a page and refreshes child visibility before the shrink starts.
			grid.settlePage();
			grid.notifyOffsetChanged();
			grid.refreshPage(true);

			InterpolatedAnimation animation = new InterpolatedAnimation();
			animation.setDuration(400 * 1000 * 1000);
			animation.setInterpolator(new DecelerateInterpolator());
			animation.addListener(new FolderCloseListener(this, apply));
			startAnimation(animation);
		}

	}

}
