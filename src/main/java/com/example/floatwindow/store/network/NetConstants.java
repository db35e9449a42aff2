package com.example.floatwindow.store.network;

/**
 * 网络模块常量类
 *
 */
public class NetConstants {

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

}
