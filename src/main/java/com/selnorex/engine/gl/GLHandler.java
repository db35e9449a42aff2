package com.selnorex.engine.gl;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler on the engine's "GLHandlerThread", for work on behalf of the host.
 */
public class GLHandler extends Handler {
	private final RenderHost host;

	public GLHandler(RenderHost host, Looper looper) {
		super(looper);
		this.host = host;
	}
}
