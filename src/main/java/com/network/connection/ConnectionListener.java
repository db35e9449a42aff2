package com.network.connection;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;

import com.example.floatwindow.store.network.NetConstants;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * One HTTP client shared by the statistics, version-check and classification requests. NetworkReceiver
 * tells it which link came up: on a mobile link the carrier proxy from http.proxyHost/http.proxyPort
 * is remembered, on Wi-Fi it is dropped. A request goes through that proxy only while
 * NetConstants.networkType is 3 or 4 (wap), as in HttpCommunicator.
 */
public class ConnectionListener {

	/**
	 * Plain http only: every address the app posts to is http, and the platform's own
	 * org.apache.http.conn.ssl classes shadow the library's.
	 */
	private static final PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager(
			RegistryBuilder.<ConnectionSocketFactory>create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build());

	private static final RequestConfig defaultConfig = RequestConfig.custom()
			.setConnectTimeout(NetConstants.connectTimeout)
			.setSocketTimeout(NetConstants.readTimeout).build();

	private static final CloseableHttpClient client = HttpClients.custom()
			.setConnectionManager(connectionManager)
			.setDefaultRequestConfig(defaultConfig).build();

	private static volatile HttpHost proxy;

	/**
	 * The caller reads the whole entity (EntityUtils.toString), which hands the connection back to
	 * the pool.
	 */
	public static HttpResponse execute(HttpUriRequest request) throws IOException {
		HttpClientContext context = HttpClientContext.create();
		HttpHost host = proxy;
		if (host != null && (NetConstants.networkType == 3 || NetConstants.networkType == 4)) {
			context.setRequestConfig(RequestConfig.copy(defaultConfig).setProxy(host).build());
		}
		return client.execute(request, context);
	}

	/**
	 * Wi-Fi needs no proxy; pooled connections from the previous link are closed.
	 */
	public static void onWifiConnected() {
		proxy = null;
		connectionManager.closeIdleConnections(0, TimeUnit.MILLISECONDS);
	}

	/**
	 * Remembers the carrier proxy, if the system has one, and closes pooled connections from the
	 * previous link.
	 */
	public static void onMobileConnected(Context context) {
		String host;
		int port;
		if (Build.VERSION.SDK_INT >= 13) {
			host = System.getProperty("http.proxyHost");
			port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
		} else {
			host = Proxy.getHost(context);
			port = Proxy.getPort(context);
		}
		proxy = host == null ? null : new HttpHost(host, port);
		connectionManager.closeIdleConnections(0, TimeUnit.MILLISECONDS);
	}
}
