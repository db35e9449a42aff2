package com.example.floatwindow;

import com.example.standin.StandInServer;

import org.junit.After;
import org.junit.Before;

/** A test against the stand-in server, which starts on a free loopback port before each test. */
public abstract class WithServer {
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = AppHost.server();
	}

	@After
	public void stopServer() {
		server.stop();
	}
}
