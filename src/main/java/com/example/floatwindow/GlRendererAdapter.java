package com.example.floatwindow;

import com.b.b.e.r;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GlRendererAdapter implements r {
    final FloatWindowManager manager;

    GlRendererAdapter(FloatWindowManager floatwindowmanager) {
	manager = floatwindowmanager;
    }

    @Override
    public void a(GL10 gl10) {
	// Both time arguments are passed as zero.
	manager.engine.getRenderer().render(0L, 0L);
    }

    @Override
    public void a(GL10 gl10, int i, int j) {
	manager.engine.resize(i, j);
	// The float view is built once, on the first call with a size, after the engine has been
	// resized.
	if (!manager.floatViewInitialized) {
	    manager.initFloatView();
	    manager.floatViewInitialized = true;
	}
    }

    @Override
    public void a(GL10 gl10, EGLConfig eglconfig) {
    }
}
