/*
 * GL renderer that forwards each frame to the manager's render loop. On a surface size change it
 * updates the viewport and runs initFloatView once.
 */
package com.example.floatwindow;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GlRendererAdapter implements GLSurfaceView.Renderer {
    final FloatWindowManager manager;

    GlRendererAdapter(FloatWindowManager floatwindowmanager) {
	manager = floatwindowmanager;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
	manager.renderEngine.getRenderLoop().update(0L, 0L);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
	manager.renderEngine.setViewport(width, height);
	// The flag lives on the manager, so a later resize or a new surface does not rerun init. It is
	// read and set on the GL thread.
	if (!manager.floatViewInitialized) {
	    manager.initFloatView();
	    manager.floatViewInitialized = true;
	}
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }
}
