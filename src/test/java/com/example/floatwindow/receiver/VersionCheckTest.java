/*
 * Covers the settings screen's version check against the test server. checkVersion opens
 * FloatSettings and clicks the check_version preference. The app posts its version code to
 * "update" and, depending on the answer and on connectivity, shows an update dialog or only a
 * toast. Confirming the dialog starts DownloadService with the file URL taken from the answer.
 */
package com.example.floatwindow.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.Preference;
import android.widget.ListView;
import android.widget.TextView;

import com.baoruan.weibo2.R;
import com.example.floatwindow.AppHost;
import com.example.floatwindow.FloatSettings;
import com.example.floatwindow.WithServer;
import com.example.floatwindow.download.DownloadService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest extends WithServer {
	/** Opens the settings screen and taps its check_version entry. */
	private static void checkVersion(AppHost host) {
		FloatSettings settings = Robolectric.buildActivity(FloatSettings.class).setup().get();
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every adapter item is cast to Preference, and the click is made on the row whose key
			// matches.
			if ("check_version".equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
				shadowOf(list).performItemClick(i);
			}
		}
	}

	private static String text(AppHost host, int id) {
		return host.app.getString(id);
	}

	@Test
	public void aNewerVersionShowsTheUpdateDialogWhoseConfirmStartsTheDownload() throws Exception {
		AppHost host = new AppHost().network(ConnectivityManager.TYPE_WIFI).launch();
		checkVersion(host);
		assertTrue(host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals(text(host, R.string.update_check_version), ShadowToast.getTextOfLatestToast());
		// The request carries code 1, and the server's answer to it counts as newer; the second
		// test raises the installed versionCode to 2 to get the up-to-date answer instead.
		assertEquals(1, new JSONObject(server.posts("update").get(0).body).getInt("code"));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复了一些问题，智能分类更准确。",
				((TextView) dialog.findViewById(R.id.update_version_text)).getText().toString());
		// The drain loop empties earlier service starts, so the next one read is the start that
		// the confirm button caused.
		while (shadowOf(host.app).getNextStartedService() != null) {
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle();
		Intent download = shadowOf(host.app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
		assertEquals(server.url() + "/files/update/sample.apk", download.getStringExtra("url_to_download"));
	}

	@Test
	public void theSameVersionOrNoNetworkOnlyToasts() throws Exception {
		AppHost host = new AppHost().network(ConnectivityManager.TYPE_WIFI).launch();
		shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.app.getPackageName()).versionCode = 2;
		checkVersion(host);
		String upToDate = text(host, R.string.update_version_complete);
		assertTrue(host.until(() -> upToDate.equals(ShadowToast.getTextOfLatestToast())));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// connect(-1) leaves no network type: the check must toast without posting, so "update"
		// still has its single post from the first check.
		host.connect(-1);
		checkVersion(host);
		String offline = text(host, R.string.update_internet_exception);
		assertTrue(host.until(() -> offline.equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, server.posts("update").size());
	}
}
