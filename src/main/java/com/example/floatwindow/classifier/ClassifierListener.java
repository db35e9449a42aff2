/*
 * Callbacks a ClassifyTask makes when classification starts and when it ends, with its outcome.
 */
package com.example.floatwindow.classifier;

public interface ClassifierListener
{
	public void onClassifierStart();
	public void onClassifierEnd(boolean hasClassifiedApps);
}
