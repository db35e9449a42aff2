/*
 * A GLRenderView subclass that adds a single Light to its scene when constructed and otherwise
 * keeps the base behaviour.
 */
package com.example.floatwindow;

import android.content.Context;

import com.selnorex.engine.GLRenderView;
import com.selnorex.engine.Light;

public class TransformView extends GLRenderView {

	public TransformView(Context ctx) {
		super(ctx);

		Light light = new Light(0, 0, 6, 0, 0, 0, 0, 1, 0);
		getScene().addLight(light);

	}
}
