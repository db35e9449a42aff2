package com.example.floatwindow;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * An application found running or among the recent tasks: its component,
 * label, icon, whether it was found through a running service, and the ids of
 * its processes. Entries are equal when their components are equal.
 */
public class AppEntry {
	public CharSequence label;
	public Drawable icon;
	public ComponentName component;
	public boolean isService;
	/**
	 * Recent-task entries leave this list empty, so killApp then makes only the package-level
	 * call.
	 */
	public ArrayList<Integer> pids = new ArrayList<Integer>();

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;
		AppEntry other = (AppEntry) o;
		// Entries whose components are both null are equal. This matches hashCode, which also uses
		// only the component.
		if (component == null) {
			if (other.component != null)
				return false;
		} else if (!component.equals(other.component))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((component == null) ? 0 : component.hashCode());
		return result;
	}
}
