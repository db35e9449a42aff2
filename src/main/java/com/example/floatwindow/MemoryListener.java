/*
 * Callbacks that MemoryCleaner uses to report the start of a cleanup and updates to the
 * used-memory fraction.
 */
package com.example.floatwindow;

public interface MemoryListener {
	void onCleanupStart();

	void onMemoryChanged(float progress);
	
	void onCleanupProgress(float progress);
}
