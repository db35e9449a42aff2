/*
 * Exercises ClassSoft, the screen of one store category. category opens QualityGoodsCentre on its
 * categories tab, taps a grid position and opens the activity that tap started. The tests then
 * page through the category's list, follow one row's button through download, install, launch and
 * uninstall, open an item's detail dialog, and cover the empty, failed and retried loads.
 */
package com.example.floatwindow.store.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baoruan.weibo2.R;
import com.example.floatwindow.store.StoreHost;
import com.example.floatwindow.store.WithStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A category of the store's second tab, as a user opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StoreHost.HandlerResultReceiver.class)
public class ClassSoftTest extends WithStore {
	/** The store's categories tab, then the category at this place tapped. */
	private ClassSoft category(int position) throws Exception {
		QualityGoodsCentre centre = store.open(QualityGoodsCentre.class,
				QualityGoodsCentreTest.entry(store).putExtra("which", 1));
		assertTrue(store.host.until(() -> centre.necessaryGrid.getCount() == 12));
		// No item view is passed, only the position, which also serves as the id.
		centre.necessaryGrid.performItemClick(null, position, position);
		return store.open(ClassSoft.class, shadowOf(store.host.app).getNextStartedActivity());
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void aCategoryListsItsAppsPageByPageAndDownloadsThem() throws Exception {
		ClassSoft soft = category(7);
		assertEquals("单机游戏", text(soft.findViewById(R.id.tv_classsoft_title)));
		assertTrue(store.host.until(() -> soft.gridView.getVisibility() == View.VISIBLE));
		// The category at position 7 asks for classId 2 on page 1; scrolling to the end asks for
		// page 2, and 16 items grow to 18.
		assertEquals(2, new JSONObject(store.server.posts("recommendlists").get(0).body).getInt("classId"));
		assertEquals(16, soft.gridView.getCount());
		QualityGoodsCentreTest.scrollToEnd(store, soft.gridView, soft.handler, soft.softList, 18);
		assertEquals(2, new JSONObject(store.server.posts("recommendlists").get(1).body).getInt("curPage"));

		// Scrolling back to the top brings row 10001 into view again. The row view is found by its
		// Integer tag, while StoreHost.button finds the button by a String tag.
		soft.gridView.setSelection(0);
		store.host.idle();
		View row = soft.gridView.findViewWithTag(10001);
		assertEquals("20.0MB", text(row.findViewById(R.id.soft_size)));
		Button button = StoreHost.button(soft, 10001);
		assertEquals("下载", text(button));
		button.performClick();
		assertEquals("正在下载", text(button));
		// The download URL is built from the server's file path with a channelId query appended.
		Intent download = store.started();
		assertTrue(download.getStringExtra("url_to_download").startsWith(store.server.url() + "/files/10001/sample.apk?channelId="));
		assertEquals("2_1愤怒的小鸟.apk", download.getStringExtra("file_name"));
		store.deliver(download);
		assertTrue(store.host.until(() -> text(button).equals("安装")));
		button.performClick();
		assertEquals("com.rovio.angrybirds", store.started().getStringExtra("packageName"));

		// After install and ADDED, the row's label switches and a click launches the package;
		// after REMOVED, it returns to the install label, since the downloaded file is still
		// there.
		store.host.install("com.rovio.angrybirds");
		store.host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.rovio.angrybirds")));
		store.host.idle();
		assertEquals("已安装", text(button));
		button.performClick();
		assertEquals("com.rovio.angrybirds", shadowOf(store.host.app).getNextStartedActivity().getComponent().getPackageName());
		store.host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.rovio.angrybirds")));
		store.host.idle();
		assertEquals("安装", text(button));

		// Another app's detail, with the size as its row shows it.
		int position = soft.gridView.getPositionForView(StoreHost.button(soft, 10003));
		// GridView keeps child views only for visible rows, so the child index is the position
		// minus the first visible position.
		soft.gridView.performItemClick(soft.gridView.getChildAt(position - soft.gridView.getFirstVisiblePosition()), position, position);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("名称： 连连看", text(dialog.findViewById(R.id.soft_name)));
		assertEquals("大小：800.0KB", text(dialog.findViewById(R.id.soft_size)));
		dialog.findViewById(R.id.operate).performClick();
		assertEquals("1_0连连看.apk", store.started().getStringExtra("file_name"));
	}

	@Test
	public void anEmptyCategorySaysSoAndAFailedOneOffersARetry() throws Exception {
		// The category at position 11 comes back with no items, so the empty view shows instead of
		// the grid.
		ClassSoft soft = category(11);
		assertTrue(store.host.until(() -> soft.emptyView.getVisibility() == View.VISIBLE));
		assertEquals(0, soft.gridView.getCount());

		store.server.fail("recommendlists");
		ClassSoft failed = category(7);
		assertTrue(store.host.until(() -> failed.errorLayout.getVisibility() == View.VISIBLE));
		store.server.fail();
		failed.refreshView.performClick();
		assertTrue(store.host.until(() -> failed.gridView.getVisibility() == View.VISIBLE && failed.gridView.getCount() == 16));

		// The title works as a back control: clicking it finishes the activity.
		failed.findViewById(R.id.tv_classsoft_title).performClick();
		assertTrue(failed.isFinishing());
	}
}
