/*
 * Subtype of Runnable that adds no methods; BitmapLoadTask implements it.
 */
package com.example.floatwindow.store.loader;

public interface ImageTask extends Runnable {

}
