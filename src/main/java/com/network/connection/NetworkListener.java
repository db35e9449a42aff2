package com.network.connection;

/**
 * Told by NetworkReceiver each time a connectivity change leaves the device connected.
 */
public interface NetworkListener {
	void onConnected();
}
