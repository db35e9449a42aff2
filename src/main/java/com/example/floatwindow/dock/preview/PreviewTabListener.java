/*
 * Receives the index of the previously selected tab, -1 when none was, and the newly selected one.
 */
package com.example.floatwindow.dock.preview;

public interface PreviewTabListener {
	public void onTabChanged(int previousIndex,int currentIndex);
}
