package app.layout.size;

import gl.core.view.metrics.DisplaySize;

/**
 * A size that can be written.
 */
public interface Ray extends DisplaySize {
	void setWidth(float width);

	void setHeight(float height);
}
