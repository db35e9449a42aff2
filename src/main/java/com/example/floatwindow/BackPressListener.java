/*
 * Callback type held on FloatLayer's back-press stack.
 */
package com.example.floatwindow;

public interface BackPressListener {

   public boolean onBackPressed();
}
