/*
 * Key listener that turns back and menu presses into actions on the FloatWindowManager's layer. A
 * key down for either key is consumed and only marks that a press was seen; the action runs on the
 * matching key up. Back pops BackPressListener entries off the layer's stack until one handles it,
 * and otherwise asks the layer to hide. Menu toggles the hint.
 */
package com.example.floatwindow;

import android.view.KeyEvent;
import android.view.View;

import java.util.Stack;

public class BackKeyListener implements View.OnKeyListener {

    private FloatWindowManager floatWindow;
    /**
     * Set by any key down and cleared by the next key up, so an up whose down went elsewhere does
     * nothing.
     */
    private boolean keyDownSeen;
    /**
     * While true, back is consumed without popping the stack or hiding the layer.
     */
    private boolean backBlocked;

    public BackKeyListener(final FloatWindowManager manager) {
	this.floatWindow = manager;

    }

    public void setBackBlocked(boolean block) {
	backBlocked = block;
    }

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
	boolean consumed = false;

	if (event.getAction() == KeyEvent.ACTION_DOWN) {
	    keyDownSeen = true;
	    switch (event.getKeyCode()) {
	    case KeyEvent.KEYCODE_BACK:
	    case KeyEvent.KEYCODE_MENU:
		consumed = true;
	    }
	} else if (event.getAction() == KeyEvent.ACTION_UP) {
	    if (keyDownSeen) {
		// only handle the release of a key whose press was seen
		keyDownSeen = false;
		final FloatLayer layer = floatWindow.getGridView();

		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK: {
		    if (layer != null && !backBlocked) {
			final Stack<BackPressListener> stack = layer
				.getBackStack();
			if (stack != null) {
			    // Entries that return false are popped and discarded as well. If three entries all
			    // refuse, the stack ends empty and the layer hides.
			    while (!stack.isEmpty()) {
				if (stack.pop().onBackPressed()) {
				    consumed = true;
				    break;
				}
			    }
			}
			if (!consumed) {
			    layer.onHideRequested();
			    consumed = true;
			}
		    } else {
			// Back is also consumed when there is no layer or back is blocked, so it never passes
			// on.
			consumed = true;
		    }
		    break;
		}
		case KeyEvent.KEYCODE_MENU: {
		    if (layer != null) {
			layer.toggleHint();
			consumed = true;
		    }
		    break;
		}
		}
	    }
	}
	return consumed;
    }
}
