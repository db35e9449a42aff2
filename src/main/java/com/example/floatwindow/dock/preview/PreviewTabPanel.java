/*
 * Shows a row of text tabs over a textured background, where each tab's id doubles as its index. A
 * tap or selectTab marks one tab selected and notifies every registered PreviewTabListener with
 * the old and new index. It then tints the new tab light blue and the old one white. layout()
 * centres each tab in an equal-width slot and places it 0.2 plus its own height below the panel
 * height.
 */
package com.example.floatwindow.dock.preview;

import com.baoruan.weibo2.R;
import com.example.floatwindow.cache.BitmapCache;
import com.example.floatwindow.folder.TextSprite;
import com.selnorex.engine.Mesh;
import com.selnorex.engine.MeshFactory;
import com.selnorex.engine.RectShape;
import com.selnorex.engine.RenderState;
import com.selnorex.engine.ShaderManager;
import com.selnorex.engine.Texture;
import com.selnorex.engine.view.ClipState;
import com.lannonia.core.event.ClickListener;
import com.selnorex.engine.view.text.TextAlign;

import java.util.ArrayList;

public class PreviewTabPanel extends ClipState implements ClickListener {
	/**
	 * Id of the selected tab, -1 until the first selection; tabs are found again by this id
	 * through findChildById.
	 */
	private int selectedIndex = -1;
	private ArrayList<PreviewTabListener> listeners = new ArrayList<PreviewTabListener>();

	public PreviewTabPanel(float width, float height) {
		super("PreviewTab");
		setupBackground(width, height);
		setClipChildren(false);
		setClipToPadding(false);
	}

	private ClipState createTab(String text, int tag, float width, float height) {
		TextSprite tab = new TextSprite(width, height, text, TextAlign.CENTER, 25, 25);
		tab.setId(tag);
		tab.setOnClickListener(this);
		return tab;
	}

	private void setupBackground(float width, float height) {
		Mesh backgroundMesh = MeshFactory.createMesh(new RectShape(width, height, 0, false));
		Texture backgroundTexture = BitmapCache.getInstance().getDrawable(
				R.drawable.hotseat_bg);
		RenderState composite = MeshFactory.createRenderState(backgroundTexture,
				backgroundMesh, ShaderManager.getDefaultTextureProgram());
		setRenderState(composite);
	}

	@Override
	public void onClick(ClipState tab) {
		int index = tab.getId();
		// Tapping the tab already selected changes nothing and notifies no one.
		if (index == selectedIndex) {
			return;
		}
		int previousIndex = selectedIndex;
		selectedIndex = index;
		int listenerCount = listeners.size();
		for (int i = 0; i < listenerCount; i++) {
			listeners.get(i).onTabChanged(previousIndex, selectedIndex);
		}
		// Tabs added through addTab come from createTab as TextSprites, so this cast and the one
		// below hold for them.
		TextSprite currentTab = (TextSprite) tab;
		currentTab.setColor(0, 0.8f, 1, 1);
		// With no previous selection there is no tab to reset to white.
		if (previousIndex == -1) {
			return;
		}
		TextSprite previousTab = (TextSprite) findChildById(previousIndex);
		if (previousTab != null) {
			previousTab.setColor(1, 1, 1, 1);
		}
	}

	public void addListener(PreviewTabListener listener) {
		listeners.add(listener);
	}

	public void addTab(String text, int tag) {
		addChild(createTab(text, tag, 0.65f, 0.2f));
	}

	/**
	 * Selection from code runs the same path as a tap; an index with no matching tab leaves the
	 * selection as it was.
	 */
	public void selectTab(int index) {
		if (selectedIndex == index) {
			return;
		}
		ClipState tab = findChildById(index);
		if (tab != null) {
			onClick(tab);
		}
	}

	@Override
	protected void layout() {
		float panelWidth = getWidth();
		float panelHeight = getHeight();
		int tabCount = getChildCount();
		if (tabCount != 0) {
			// Example: width 3 with 3 tabs of width 0.65 gives slots of 1, so tab 1 starts at 1 +
			// (1 - 0.65) * 0.5 = 1.175, centred in its slot.
			float segmentWidth = panelWidth / tabCount;
			for (int i = 0; i < tabCount; i++) {
				ClipState tab = getChildAt(i);
				float left = i * segmentWidth
						+ (segmentWidth - tab.getWidth()) * 0.5f;
				// The y position is the panel height less the tab height and 0.2: height 1 with
				// tabs of 0.2 gives 0.6.
				float top = panelHeight - tab.getHeight() - 0.2f;
				tab.setPosition(left, top, 0);
			}
		}
	}
}
