/*
 * Records which MainMenuClickListener owns it, together with a private last-time value.
 */
package com.example.floatwindow.dock.action;

class ClickState {
    ClickState(MainMenuClickListener listener) {
      this.owner = listener;
    }

    final MainMenuClickListener owner;

    private long lastTime;

  }
