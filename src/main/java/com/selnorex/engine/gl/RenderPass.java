package com.selnorex.engine.gl;

import com.lannonia.bin.RenderQueue;
import com.selnorex.engine.RenderContext;

/**
 * Fills the frame's render queues from the content: both are emptied of the last frame's atoms,
 * then the content queues its visible nodes into the first.
 */
public class RenderPass {
	public RenderPass() {
	}

	public void render(RenderContext context, RenderQueue first, RenderQueue second, ContentView content) {
		first.clear();
		second.clear();
		content.renderContent(context, first);
	}
}
