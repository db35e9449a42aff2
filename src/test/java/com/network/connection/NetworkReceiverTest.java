package com.network.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.floatwindow.AppHost;
import com.example.floatwindow.Overlay;
import com.example.floatwindow.WithServer;
import com.example.floatwindow.store.network.NetConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NetworkReceiverTest extends WithServer {
	@Test
	public void connectingRunsTheOnConnectWork() throws Exception {
		AppHost host = new AppHost();
		host.app.getSharedPreferences("statistic_preference", 0).edit()
				.putString("extra_jsonobject", "{\"data\":[{\"num\":1,\"softname\":\"0_应用中心\"}]}")
				.putBoolean("folder_classify_clicked", true).putBoolean("need_folder_classify", true).commit();
		Overlay.open(host.launch());
		assertEquals(ConnectionType.CONNECTION_UNAVAILABLE, NetworkState.getCurrentConnection());
		assertEquals(0, NetConstants.networkType);

		host.connect(ConnectivityManager.TYPE_WIFI);
		assertEquals(ConnectionType.CONNECTION_WIFI, NetworkState.getCurrentConnection());
		assertEquals(1, NetConstants.networkType);
		assertEquals(1, server.await("install", 1, 10000).size());
		assertTrue(server.await("appclick", 1, 10000).get(0).body.contains("0_应用中心"));
		assertEquals(1, server.await("categorypackage", 1, 10000).size());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(
				(AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream()
				.filter(a -> a.getIntervalMs() == 30 * 60 * 1000).findFirst().get();
		assertEquals("com.example.floatwindow.ACTION_DAY_SILENT",
				shadowOf(alarm.operation).getSavedIntent().getAction());

		host.connect(-1);
		assertEquals(ConnectionType.CONNECTION_UNAVAILABLE, NetworkState.getCurrentConnection());
		assertEquals(0, NetConstants.networkType);
	}

	private static ConnectionType mobile(AppHost host, String extraInfo) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", "MOBILE");
		ReflectionHelpers.setField(info, "mExtraInfo", extraInfo);
		shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		new NetworkReceiver(null).checkNetwork(host.app);
		return NetworkState.getCurrentConnection();
	}

	@Test
	public void mobileLinksMapToTheirTypeAndProxyUse() {
		AppHost host = new AppHost();
		assertEquals(ConnectionType.CONNECTION_CMNET, mobile(host, null));
		assertEquals(2, NetConstants.networkType);
		assertEquals(ConnectionType.CONNECTION_CMNET, mobile(host, "3gnet"));
		assertEquals(2, NetConstants.networkType);
		assertEquals(ConnectionType.CONNECTION_CMWAP, mobile(host, "cmwap"));
		assertEquals(3, NetConstants.networkType);
		assertEquals(ConnectionType.CONNECTION_CMWAP, mobile(host, "ctwap"));
		assertEquals(4, NetConstants.networkType);
		System.setProperty("http.proxyHost", "127.0.0.1");
		assertEquals(ConnectionType.CONNECTION_CMWAP, mobile(host, ""));
		assertEquals(3, NetConstants.networkType);
		System.clearProperty("http.proxyHost");
		assertEquals(ConnectionType.CONNECTION_CMNET, mobile(host, ""));
	}
}
