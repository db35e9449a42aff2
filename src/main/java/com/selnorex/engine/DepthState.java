/*
 * Describes depth testing: whether it is on and which comparison it uses. The comparison is always
 * LESS, because no constructor or setter changes it.
 */
package com.selnorex.engine;

public class DepthState {
	public static final DepthState ENABLED = new DepthState(true);
	public static final DepthState DISABLED = new DepthState(false);

	private boolean testEnabled = true;
	private DepthFunc depthFunc = DepthFunc.LESS;

	public DepthState() {
	}

	public DepthState(boolean testEnabled) {
		this.testEnabled = testEnabled;
	}

	public final boolean getTestEnabled() {
		return testEnabled;
	}

	public final DepthFunc getDepthFunc() {
		return depthFunc;
	}

}
