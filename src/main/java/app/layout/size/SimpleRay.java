/*
 * Holds a writable width and height, storing each value as given without any checks.
 */
package app.layout.size;

public class SimpleRay implements Ray {
	/**
	 * Both values are 0f until a setter runs.
	 */
	private float width;
	private float height;

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setHeight(float height) {
		this.height = height;
	}
}
