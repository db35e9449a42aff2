package gl.core.view.metrics;

/**
 * A width and a height, such as the visible size of the scene in world units.
 */
public interface DisplaySize {
	float getWidth();

	float getHeight();
}
