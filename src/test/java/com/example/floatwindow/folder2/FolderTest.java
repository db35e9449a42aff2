/*
 * Checks folders on the dial's category page. filed installs an app, writes its row with a
 * category through the content provider, and marks apps as classified. openTools files Mail and
 * Maps under 工具 and Chess under 游戏 this way, opens the dial and taps the 工具 card. The tests read
 * the open folder through its ItemGrid and the database through rows. They cover launch, edit mode
 * with delete badges, deletion across pages with their dots, and the app picker's confirm and
 * cancel. Database checks follow host.idleAll, which lets queued writes run.
 */
package com.example.floatwindow.folder2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.example.floatwindow.AppHost;
import com.example.floatwindow.FloatApplication;
import com.example.floatwindow.Overlay;
import com.example.floatwindow.classifier.ClassifierPrefs;
import com.example.floatwindow.dock.action.SettingItem;
import com.example.floatwindow.database.AppInfoUriHolder;
import com.example.floatwindow.layout.PageLayout;
import com.example.floatwindow.model.ApplicationInfo;
import com.selnorex.engine.view.ClipState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FolderTest {
	static final ComponentName MAIL = new ComponentName("com.example.mail", "com.example.mail.Main");
	static final ComponentName MAPS = new ComponentName("com.example.maps", "com.example.maps.Main");
	static final ComponentName NEWS = new ComponentName("com.example.news", "com.example.news.Main");
	static final ComponentName CHESS = new ComponentName("com.example.chess", "com.example.chess.Main");
	/** Categories the classifier files apps under: 10 goes to the 工具 folder, 1 to 游戏. */
	static final int TOOLS = 10, GAMES = 1;

	/** An installed app filed under a category, as the classifier stores it. */
	static void filed(AppHost host, ComponentName activity, String label, int category) {
		host.install(activity, label);
		Context app = host.app;
		// Install comes first so the launcher intent for the activity resolves.
		ApplicationInfo info = new ApplicationInfo(app.getPackageManager(), app.getPackageManager()
				.resolveActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(activity), 0));
		// A fresh id from the provider keeps each row distinct.
		info.id = ((FloatApplication) app).getProvider().nextAppId();
		info.category = category;
		ContentValues values = new ContentValues();
		// onAddToDatabase fills the values with the row's columns, category included.
		info.onAddToDatabase(values);
		app.getContentResolver().insert(AppInfoUriHolder.appInfoUri, values);
		ClassifierPrefs.setAppsClassified(app, true);
	}

	/** The titles the database files under the category. */
	static List<String> rows(int category) {
		List<String> titles = new ArrayList<String>();
		// Sorted by title, so the result compares directly with an alphabetical list.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(AppInfoUriHolder.appInfoUri, null,
				"category=?", new String[] { String.valueOf(category) }, "title");
		while (c.moveToNext()) {
			titles.add(c.getString(c.getColumnIndexOrThrow("title")));
		}
		c.close();
		return titles;
	}

	/**
	 * The dial turned by its centre button to the category page, the loader run, and the 工具
	 * folder opened: Mail and Maps filed there, Chess under 游戏, News installed but in no folder.
	 */
	static Overlay openTools() throws Exception {
		return openTools(new AppHost().shownBefore());
	}

	static Overlay openTools(AppHost host) throws Exception {
		filed(host, MAIL, "Mail", TOOLS);
		filed(host, MAPS, "Maps", TOOLS);
		filed(host, CHESS, "Chess", GAMES);
		Overlay o = Overlay.open(host.install(NEWS, "News").launch());
		// Turns the dial to the category page.
		o.centre(-0.3f, -0.3f);
		o.tap(o.card("工具"));
		o.run(500);
		return o;
	}

	/** The titles in the open folder, in grid order. */
	static List<String> folder(Overlay o) {
		List<String> titles = new ArrayList<String>();
		ItemGrid grid = o.layer().getShortcutPanel().appContent;
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Each grid child's tag is its ApplicationInfo.
			titles.add(((ApplicationInfo) grid.getChildAt(i).getTag()).title);
		}
		return titles;
	}

	@Test
	public void cardsHoldTheFiledAppsAndAnAppInAFolderLaunches() throws Exception {
		Overlay o = openTools();
		// Chess is alone in 游戏; News is in neither card.
		assertEquals("Chess", o.card("游戏").getApps().get(0).title);
		assertTrue(o.layer().getShortcutPanel().isVisible());
		assertEquals(List.of("Mail", "Maps"), folder(o));
		// Child 1 is Maps in grid order.
		o.tap(o.layer().getShortcutPanel().appContent.getChildAt(1));
		o.run(700);
		assertFalse(o.overlayShown());
		assertEquals(MAPS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
	}

	@Test
	public void longPressEditsTheFolderAndABadgeRemovesTheAppFromItAndTheDatabase() throws Exception {
		Overlay o = openTools();
		ItemGrid grid = o.layer().getShortcutPanel().appContent;
		// A 600 ms press enters edit mode; each item's third child is its delete badge.
		o.press(grid.getChildAt(0), 600);
		ClipState badge = grid.getChildAt(1).getChildAt(2);
		assertTrue(badge.isVisible());
		// In edit mode, Back only leaves edit mode; the folder stays open.
		o.key(KeyEvent.KEYCODE_BACK);
		assertFalse(badge.isVisible());
		assertTrue(o.layer().getShortcutPanel().isVisible());

		o.press(grid.getChildAt(0), 600);
		o.tap(badge);
		assertEquals(List.of("Mail"), folder(o));
		assertEquals(1, o.card("工具").getApps().size());
		// Runs the queued database write before the rows are read.
		o.host.idleAll();
		assertEquals(List.of("Mail"), rows(TOOLS));

		// Back leaves edit mode, then closes the folder, then the dial.
		o.key(KeyEvent.KEYCODE_BACK);
		o.key(KeyEvent.KEYCODE_BACK);
		o.run(500);
		assertFalse(o.layer().getShortcutPanel().isVisible());
		assertTrue(o.overlayShown());
		o.key(KeyEvent.KEYCODE_BACK);
		o.run(700);
		assertFalse(o.overlayShown());
	}

	/**
	 * A folder of that many apps opened, a swipe to the left over its grid to the second page, and
	 * the tenth app there deleted.
	 */
	static void deleteTheTenth(int apps, int pageAfter) throws Exception {
		AppHost host = new AppHost().shownBefore();
		for (int i = 0; i < apps; i++) {
			filed(host, new ComponentName("com.example.a" + i, "com.example.a" + i + ".Main"), "A" + i, TOOLS);
		}
		Overlay o = Overlay.open(host.launch());
		o.centre(-0.3f, -0.3f);
		o.tap(o.card("工具"));
		o.run(500);
		ItemGrid grid = o.layer().getShortcutPanel().appContent;
		// The swipe starts at the fifth item.
		float[] p = Overlay.at(grid.getChildAt(4));
		long down = SystemClock.uptimeMillis();
		// Seven events 20 ms apart: down at the start, five moves of 60 px left each, then up at
		// the last move's spot, 300 px left of the start.
		for (int i = 0; i <= 6; i++) {
			o.touch(down, down + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP
					: MotionEvent.ACTION_MOVE, p[0] - 60 * Math.min(i, 5), p[1]);
		}
		o.run(1000);
		// Page index 1 is the second page.
		assertEquals(1, grid.getCurrentPage());
		assertEquals(1, litDot(o));

		// The tenth app deleted by its badge: the page and its dot then on show.
		o.press(grid.getChildAt(9), 600);
		// Child 9 is the tenth app; tapping its badge deletes it.
		o.tap(grid.getChildAt(9).getChildAt(2));
		assertEquals(apps - 1, grid.getChildCount());
		assertEquals(pageAfter, grid.getCurrentPage());
		assertEquals(pageAfter, litDot(o));
	}

	/** The index of the folder's page dot drawn as the selected one. */
	static int litDot(Overlay o) {
		FolderPanel panel = o.layer().getShortcutPanel();
		for (int i = 0; i < panel.getChildCount(); i++) {
			if (panel.getChildAt(i) instanceof PageLayout) {
				PageLayout dots = (PageLayout) panel.getChildAt(i);
				for (int d = 0; d < dots.getChildCount(); d++) {
					// The lit dot is the one whose texture is the layout's selected item; -1 if
					// none matches.
					if (dots.getChildAt(d).getRenderState().getUniforms().getTexture() == dots.getSelectedItem()) {
						return d;
					}
				}
			}
		}
		return -1;
	}

	@Test
	public void deletingTheOnlyAppOfTheLastPageShowsThePageBefore() throws Exception {
		// Ten apps at nine per page put the tenth alone on page 1; after the delete, nine fit on
		// page 0.
		deleteTheTenth(10, 0);
	}

	@Test
	public void deletingOnTheMiddlePageKeepsThatPageAndItsDotLit() throws Exception {
		// Nineteen apps make pages of 9, 9 and 1, with the tenth first on page 1; eighteen still
		// fill two pages, so page 1 stays.
		deleteTheTenth(19, 1);
	}

	/** The folder's "+" tapped: the app picker, open. */
	static ClipState picker(Overlay o) throws Exception {
		o.tap(o.layer().getShortcutPanel().addButton);
		o.run(800);
		// 800 ms lets the picker finish opening.
		assertTrue(o.layer().getAppPicker().isVisible());
		return o.layer().getAppPicker();
	}

	/** The picker's entry for the app of that title. */
	static SettingItem entry(ClipState picker, String title) {
		// The picker's child 2 is its app grid.
		ClipState grid = picker.getChildAt(2);
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (((ApplicationInfo) grid.getChildAt(i).getTag()).title.equals(title)) {
				return (SettingItem) grid.getChildAt(i);
			}
		}
		// Null when that app's entry is not yet loaded, which the 90-app test relies on.
		return null;
	}

	@Test
	public void pickerChecksTheFoldersAppsAndConfirmRewritesTheFolder() throws Exception {
		Overlay o = openTools();
		ClipState picker = picker(o);
		assertTrue(entry(picker, "Mail").isChecked());
		assertTrue(entry(picker, "Maps").isChecked());
		assertFalse(entry(picker, "News").isChecked());

		// Unchecks Maps and checks News.
		o.tap(entry(picker, "Maps"));
		o.tap(entry(picker, "News"));
		// Child 5 is the confirm button.
		o.tap(picker.getChildAt(5));
		o.run(800);
		assertFalse(picker.isVisible());
		assertTrue(o.layer().getShortcutPanel().isVisible());
		assertEquals(List.of("Mail", "News"), folder(o));
		o.host.idleAll();
		assertEquals(List.of("Mail", "News"), rows(TOOLS));

		// Later confirms delete the rows the apps had, not the ids they are given anew.
		confirmToggling(o, "Maps");
		confirmToggling(o, "News");
		// Maps checked and News unchecked again bring the folder back to Mail and Maps.
		assertEquals(List.of("Mail", "Maps"), folder(o));
		o.host.idleAll();
		assertEquals(List.of("Mail", "Maps"), rows(TOOLS));
	}

	/** The picker opened, the app's check toggled, and confirmed. */
	static void confirmToggling(Overlay o, String title) throws Exception {
		ClipState picker = picker(o);
		o.tap(entry(picker, title));
		o.tap(picker.getChildAt(5));
		o.run(800);
	}

	@Test
	public void aConfirmBeforeThePickerHasLoadedEveryIconKeepsTheFoldersApps() throws Exception {
		AppHost host = new AppHost().shownBefore();
		// Ninety extra apps keep the picker still loading 500 ms after it opens.
		for (int i = 0; i < 90; i++) {
			host.install(new ComponentName("com.example.a" + i, "com.example.a" + i + ".Main"), "A" + i);
		}
		Overlay o = openTools(host);
		o.tap(o.layer().getShortcutPanel().addButton);
		o.run(500);
		ClipState picker = o.layer().getAppPicker();
		// Maps has no entry yet.
		assertNull(entry(picker, "Maps"));
		o.tap(picker.getChildAt(5));
		o.run(800);
		// Confirming early must keep apps whose entries were not loaded.
		assertEquals(List.of("Mail", "Maps"), folder(o));
	}

	@Test
	public void cancelOrBackLeavesTheFolderAsItWas() throws Exception {
		Overlay o = openTools();
		ClipState picker = picker(o);
		o.tap(entry(picker, "News"));
		// Child 6 is cancel.
		o.tap(picker.getChildAt(6));
		o.run(800);
		assertFalse(picker.isVisible());
		assertEquals(List.of("Mail", "Maps"), folder(o));

		picker(o);
		// The cancelled toggle was discarded.
		assertFalse(entry(picker, "News").isChecked());
		o.tap(entry(picker, "News"));
		// Back acts as cancel.
		o.key(KeyEvent.KEYCODE_BACK);
		o.run(800);
		assertFalse(picker.isVisible());
		assertTrue(o.layer().getShortcutPanel().isVisible());
		assertEquals(List.of("Mail", "Maps"), folder(o));
		o.host.idleAll();
		assertEquals(List.of("Mail", "Maps"), rows(TOOLS));
	}
}
