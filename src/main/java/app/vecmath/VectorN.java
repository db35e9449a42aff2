/*
 * General float vector over FloatTuple whose clone makes a mutable copy built with reserve false.
 */
package app.vecmath;

public class VectorN extends FloatTuple<VectorN> implements java.io.Externalizable {
	private VectorN cache = null;

	public VectorN(FloatTuple<?> t) {
		this(false, t);
	}

	protected VectorN(boolean reserve, FloatTuple<?> t) {
		super(reserve, t);
	}

	protected VectorN(boolean reserve, int size) {
		super(reserve, size);
	}

	@Override
	public Object clone() {
		return new VectorN(this);
	}

}
