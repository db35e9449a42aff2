package com.example.floatwindow.store;

import org.junit.After;
import org.junit.Before;

/** A store test: the device's card and the stand-in server are set up before each test. */
public abstract class WithStore {
	protected StoreHost store;

	@Before
	public void startStore() throws Exception {
		store = new StoreHost();
	}

	@After
	public void stopStore() {
		store.stop();
	}
}
