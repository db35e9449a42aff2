/*
 * Sends a string as the body of a POST and returns the response text, or null on failure.
 * postString uses an HttpsURLConnection for hosts starting with "https" and an Apache
 * DefaultHttpClient for everything else. Both paths use an HTTP proxy only when
 * NetConstants.networkType is 3 or 4, reading it from system properties on API 13 and later and
 * from android.net.Proxy before that. getNetworkType maps the active connection to a code from 0
 * to 4 with the same proxy lookup. postString reads NetConstants.networkType, not this class's own
 * field, and is synchronized, so calls on one instance run one at a time.
 */
package com.example.floatwindow.store.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class HttpCommunicator
{
	/**
	 * 网络类型
	 */
	public static int networkType;
	
	/**
	 * 连接超时时间
	 */
	public static int connectTimeout = 20 * 1000;

	/**
	 * 响应超时时间
	 */
	public static int readTimeout = 30 * 1000;

	/**
	 * 缓冲区大小
	 */
	public static int bufferSize = 1024 * 8;
	
	// network statue
		public static int getNetworkType(Context c) {
			ConnectivityManager cm = (ConnectivityManager) c
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isAvailable()) {
				return 0;
			} else {
				if (info.getTypeName().equals("WIFI")) {
					// WIFI
					return 1;
				} else {
					String proxyHost = info.getExtraInfo();
					// With blank extra info, the result depends only on whether a proxy host is
					// configured: 3 if one is, 2 otherwise.
					if (proxyHost == null || proxyHost.trim().length() == 0) {
						if (Build.VERSION.SDK_INT >= 13) {
							proxyHost = System.getProperties().getProperty(
									"http.proxyHost");
						} else {
							proxyHost = Proxy.getHost(c);
						}
						if (proxyHost == null) {
							// GPRS
							return 2;
						} else {
							// wap
							return 3;
						}
					} else {
						// These matches are exact and case-sensitive, so a value such as "CMNET"
						// misses all three lists and is decided by the proxy lookup in the last
						// branch.
						if (proxyHost.equals("cmnet") || //
								proxyHost.equals("3gnet") || //
								proxyHost.equals("uninet") || //
								proxyHost.equals("ctnet") || //
								proxyHost.equals("ctnet:CDMA") || //
								proxyHost.equals("CTC")) {
							// GPRS
							return 2;
						}else if(proxyHost.equals("cmwap") || //
								proxyHost.equals("3gwap") || //
								proxyHost.equals("uniwap")){
							// 移动联通Wap代理
							return 3;
						}else if("ctwap:CDMA".equals(proxyHost) || //
								 proxyHost.equals("ctwap") || //
								 proxyHost.equals("#777"))  {
							// 电信Wap代理
							return 4;
						}else {
							String host = null;
							if (Build.VERSION.SDK_INT >= 13) {
								 host= System.getProperties().getProperty(
										"http.proxyHost");
							} else {
								host = Proxy.getHost(c);
							}
							if(host != null){
								return 3;
							}
							return 2;
						}
					}
				}
			}
		}
		
	/**
	 * 通过HTTP协议向服务端提交数据
	 * 
	 * @param host
	 *            服务器的地址
	 * @param jobject
	 *            要提交的JSON对象
	 * @return 服务器的响应数据
	 */
	public synchronized String postString(Context context,String host, String jObject)
	{
		Log.d("LHS", "jObject = " + jObject);
		String req_result = null;
		HttpClient client = null;
		try {
			// https
			if (host.startsWith("https")) {
				SSLContext sc = SSLContext.getInstance("TLS");
				// Null key and trust managers make this TLS context use the platform defaults.
				sc.init(null, null, new SecureRandom());
				URL url = new URL(host);
				HttpsURLConnection con = null;
				if (NetConstants.networkType == 3 || NetConstants.networkType == 4) {
					String proxy1 = null;
					int port = 80;
					if (Build.VERSION.SDK_INT >= 13) {
						proxy1 = System.getProperties().getProperty(
								"http.proxyHost");

						// A missing proxy port property defaults to "80". A non-numeric value
						// makes parseInt throw, which the outer catch turns into a null result.
						port = Integer.parseInt(System.getProperties()
								.getProperty("http.proxyPort", "80"));
					} else {
						proxy1 = Proxy.getHost(context);
						port = Proxy.getPort(context);
					}
					if (proxy1 != null) {
						InetSocketAddress addr = new InetSocketAddress(proxy1, port);
						java.net.Proxy proxy = new java.net.Proxy(
								java.net.Proxy.Type.HTTP, addr);
						con = (HttpsURLConnection) url.openConnection(proxy);
					} else {
						con = (HttpsURLConnection) url.openConnection();
					}
				} else {
					con = (HttpsURLConnection) url.openConnection();
				}

				con.setSSLSocketFactory(sc.getSocketFactory());
				con.setDoInput(true);
				con.setDoOutput(true);
				con.setRequestMethod("POST");
				con.setConnectTimeout(connectTimeout);
				con.setReadTimeout(readTimeout);
				// Opening the output stream connects the request, so the later connect call has no
				// further effect. A null body makes write throw, so this path returns null for it,
				// while the Apache path sends an empty POST.
				OutputStreamWriter out = new OutputStreamWriter(con
						.getOutputStream(), "UTF-8");
				out.write(jObject);
				out.flush();
				out.close();
				con.connect();

				System.out.println(con.getResponseCode());

				// getInputStream throws for status codes of 400 and above, so those responses end
				// in the catch and return null. Other statuses return their body.
				InputStream ins = con.getInputStream();
				// The buffer is 8192 * 64 = 524288 bytes per call; chunks are appended to baos
				// until read returns -1.
				byte[] buffer = new byte[8192 * 64];
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int ch = 0;
				while ((ch = ins.read(buffer)) != -1) {
					baos.write(buffer, 0, ch);
				}
				buffer = baos.toByteArray();
				// The bytes are decoded with the platform default charset.
				req_result = new String(buffer);
				if (ins != null)
					ins.close();
				if (baos != null)
					baos.close();
				if (con != null)
					con.disconnect();
			} else {
				HttpParams httpParams = new BasicHttpParams();
				if (NetConstants.networkType == 3 || NetConstants.networkType == 4) {
					String proxy = null;
					int port = 80;
					if (Build.VERSION.SDK_INT >= 13) {
						proxy = System.getProperties().getProperty("http.proxyHost");

						System.getProperties().getProperty("http.proxyPort");
						port = Integer.parseInt(System.getProperties()
								.getProperty("http.proxyPort", "80"));
					} else {
						proxy = Proxy.getHost(context);
						port = Proxy.getPort(context);
					}
					if (proxy != null) {
						Log.d("HttpCommunicator: ", "proxyHost == " + proxy);
						Log.d("HttpCommunicator: ", "proxyPort == " + port);
						// This key is the Apache client's default-proxy setting, so every request
						// from this client goes through that host and port.
						httpParams.setParameter("http.route.default-proxy",
								new HttpHost(proxy, port));
					}
				}
				HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
				HttpConnectionParams.setSoTimeout(httpParams, readTimeout);
				HttpConnectionParams.setSocketBufferSize(httpParams, bufferSize);
				
				// Redirects are not followed, so a 3xx reply fails the 200 check below and returns
				// null.
				HttpClientParams.setRedirecting(httpParams, false);
				
				client = new DefaultHttpClient(httpParams);
				HttpPost request = new HttpPost(host);
				// A null body sends a POST with no entity.
				if (jObject != null) {
					StringEntity entity = new StringEntity(jObject, "UTF-8");
					request.setEntity(entity);
				}
				HttpResponse response = client.execute(request);
				// Only status 200 returns a body; every other status gives null.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					req_result = readEntity(response.getEntity());
				} else {
					req_result = null;
				}
			}
		} catch (Exception e) {
			// Any failure returns whatever was read so far, normally null, after the shutdown
			// below.
			e.printStackTrace();
		}
		try {
			// Shuts down the Apache client's connection manager whether the request succeeded or
			// not. On the https path client stays null, so this is skipped.
			if (client != null) {
				// 释放掉连接。
				client.getConnectionManager().shutdown();
			}
			Log.d("Loisirs", "Loisirs-->req_result = " + req_result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return req_result;
	}

	/**
	 * 通过HTTP协议向服务端提交数据
	 * 
	 * @param host
	 *            服务器的地址
	 * @param jobject
	 *            要提交的JSON对象
	 * @return 服务器的响应数据
	 */
	public String postJson(Context context,String host, JSONObject jObject)
	{
		// A null JSONObject is passed on as a null body, which each path of postString handles
		// differently.
		return postString(context,host, jObject != null ? jObject.toString() : null);
	}

	/**
	 * 读取服务器回复数据
	 * 
	 * @param req_entity
	 *            回复响应
	 * @return 服务器响应数据
	 */
	public String readEntity(HttpEntity req_entity)
	{
		// Joins the lines returned by readLine, which drops line terminators, so a body of "a\nb"
		// comes back as "ab". Bytes are decoded with the platform default charset, and any
		// exception returns null.
		String req_result = null;
		StringBuffer sb = new StringBuffer();
		try
		{
			InputStream instream = req_entity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				sb.append(line);
			}
			req_result = sb.toString();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return req_result;
	}
}
