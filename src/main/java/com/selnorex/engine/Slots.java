package com.selnorex.engine;

/**
 * The GL bindings of one texture or buffer, one per GL context. There is a single context, which
 * every caller names as null, so it takes slot 0.
 */
public class Slots {
	private final Binding[] bindings;

	public Slots(int count) {
		bindings = new Binding[count];
	}

	/**
	 * Creates the binding with the factory on first use and returns the same one afterwards.
	 */
	public Binding getBinding(RenderContext context, BindingFactory factory) {
		Binding binding = bindings[0];
		if (binding == null) {
			binding = factory.createBinding(context, this, 0);
			bindings[0] = binding;
		}
		return binding;
	}
}
