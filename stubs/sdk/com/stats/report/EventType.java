package com.stats.report;

/**
 * Stand-in for the usage-statistics SDK's event kinds; the app reports only APP_START.
 */
public enum EventType {
	APP_START
}
