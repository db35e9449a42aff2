/*
 * Application that keeps only a weak reference to the FloatProvider given to setProvider, so
 * getProvider can return null once the provider is collected.
 */
package com.example.floatwindow;

import android.app.Application;

import com.example.floatwindow.database.FloatProvider;

import java.lang.ref.WeakReference;

public class FloatApplication extends Application {

    private WeakReference<FloatProvider> mRef;

    public FloatProvider getProvider() {
	return mRef.get();
    }

    public void setProvider(FloatProvider provider) {
	mRef = new WeakReference<FloatProvider>(provider);
    }
}
