package com.example.floatwindow.dock.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.baoruan.weibo2.R;
import com.example.floatwindow.Overlay;
import com.example.floatwindow.classifier.ClassifierPrefs;
import com.example.floatwindow.folder2.FolderCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialTest {

	/** The page the dial shows, by its first entry. */
	static Object page(Overlay o) {
		QuickIconContainer page = o.layer().getDragController().getNearestPage();
		assertTrue(page.isVisible());
		Object first = page.getChildAt(0);
		return first instanceof FolderCard ? "categories" : ((SettingItem) first).getId();
	}

	/**
	 * An arc drawn around the centre at radius 0.5 from (0.5, 0), by the angle (toward +y when
	 * positive), in ten moves the given time apart, released where it ends.
	 */
	static void draw(Overlay o, double angle, int stepMillis) {
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i <= 11; i++) {
			double a = angle * Math.min(i, 10) / 10;
			float[] p = Overlay.screen(o.layer(), (float) (0.5 * Math.cos(a)), (float) (0.5 * Math.sin(a)));
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			o.touch(down, down + Math.min(i, 10) * stepMillis, action, p[0], p[1]);
		}
	}

	@Test
	public void aTouchWhileTheDialSettlesStopsItAtTheSettleTarget() throws Exception {
		Overlay o = Overlay.open();
		QuickPanelView dial = o.layer().getDragController();
		// A slow sixth of a turn, released: the dial settles toward the quarter turn.
		draw(o, Math.PI / 3, 100);
		o.run(20);
		float[] p = Overlay.screen(o.layer(), 0.5f, 0);
		o.touch(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, p[0], p[1]);
		assertEquals(Math.PI / 2, dial.angle, 0.01);
	}

	@Test
	public void aBackwardFlingCarriesTheDialOnAsAForwardOneWould() throws Exception {
		Overlay o = Overlay.open();
		QuickPanelView dial = o.layer().getDragController();
		// A twelfth of a turn back in 0.1 s: the dial goes on to the next quarter, as it does forward.
		draw(o, -Math.PI / 6, 10);
		o.run(2000);
		assertEquals(-Math.PI / 2, dial.angle, 0.01);
	}

	@Test
	public void dragAndCentreButtonTurnTheDialAndTheCategoryPageLoadsTheAppsOnce() throws Exception {
		ClassifierPrefs.setAppsClassified(RuntimeEnvironment.getApplication(), true);
		Overlay o = Overlay.open();
		assertEquals(R.drawable.navigate_container_game, page(o));

		// A slow quarter turn drawn near the centre, from (0.5, 0) to (0, 0.5).
		draw(o, Math.PI / 2, 100);
		o.run(600);
		assertEquals("categories", page(o));

		// The centre button's quadrants; the category page starts the loader the first time.
		o.centre(-0.3f, 0.3f);
		assertEquals(R.drawable.navigate_container_game, page(o));
		o.centre(-0.3f, -0.3f);
		assertEquals("categories", page(o));
		assertTrue(ShadowToast.showedToast("正在加载文件夹数据"));
		ShadowToast.reset();
		o.centre(0.3f, -0.3f);
		assertSame(o.layer().getDragController().gamePage, o.layer().getDragController().getNearestPage());
		o.centre(0.3f, 0.3f);
		assertEquals(R.drawable.quick_start_wifi, page(o));
		o.centre(-0.3f, -0.3f);
		assertEquals("categories", page(o));
		assertFalse(ShadowToast.showedToast("正在加载文件夹数据"));
	}
}
