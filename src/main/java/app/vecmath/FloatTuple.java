/*
 * Fixed-length float tuple base: components sit in values, every write made through offset also
 * raises a one-element dirty flag, and mutators return this as T so calls can chain. Tuples move
 * to and from NIO FloatBuffers, and to byte arrays as one 4-byte slot per component followed by
 * one flag byte. Java externalization uses that same byte layout. A constructor either copies the
 * given arrays or keeps them, in which case values and dirty are shared with the caller.
 */
package app.vecmath;

import app.core.vecmath.util.FloatBits;
import app.vecmath.codec.FloatCodec;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.nio.Buffer;
import java.nio.FloatBuffer;

/* Float tuple that can be copied to and from NIO buffers and encoded into byte arrays. */
public abstract class FloatTuple<T extends FloatTuple<T>> {
	/**
	 * Component count used by arithmetic, encoding and equality; with an aliased array it can be
	 * smaller than values.length.
	 */
	private final int size;
	public final float[] values;
	// Write offset into the values field: 0 for mutable tuples, a large negative value for constants so that writes through it fail.
	protected final int offset;
	// Value changed dirty flag.
	protected final boolean dirty[];

	protected FloatTuple(boolean flagOffset, int size) {
		this.size = size;
		values = new float[size];
		// For size 3 a flagged tuple gets offset -2147483644, so values[offset + i] throws
		// ArrayIndexOutOfBoundsException, while unflagged tuples write at index i.
		offset = flagOffset ? -2147483647 + values.length : 0;
		dirty = new boolean[1];
	}

	protected FloatTuple(boolean flagOffset, FloatTuple<?> source) {
		// Copies the source components and starts with a cleared flag, since a null dirty array
		// makes the copy branch allocate a fresh one.
		this(flagOffset, source.values, null, source.values.length, true);
	}

	protected FloatTuple(boolean flagOffset, float values[], boolean dirty[], int size, boolean copy) {
		this.size = size;
		if (copy) {
			this.values = new float[size];
			System.arraycopy(values, 0, this.values, 0, this.size);

			if (dirty == null) {
				this.dirty = new boolean[1];
			} else {
				this.dirty = new boolean[] { dirty[0] };
			}
		} else {
			// Without copying, this tuple and the caller hold the same arrays, so a write through
			// either is seen by both.
			this.values = values;
			this.dirty = dirty;
		}

		offset = flagOffset ? -2147483647 + values.length : 0;
	}

	public final float getComponent(int i) {
		return values[i];
	}

	public int encode(int index, byte[] array) {
		// For size 3 starting at index 0, floats go at bytes 0, 4 and 8, the flag at 12, and 13 is
		// returned, matching byteSize().
		for (int i = 0; i < size; i++, index += 4) {
			FloatCodec.encodeFloat(values[i], index, array);
		}
		FloatCodec.encodeBoolean(dirty, index, array);
		return index + 1;
	}

	public final T mix(float a, T t1, T t2) {
		for (int i = 0; i < size; i++) {
			// Each component becomes t2 + t1 * a, e.g. a=0.5, t1=(2,4), t2=(1,1) gives (2,3); slot
			// i is read before it is written, so this may also be t1 or t2.
			setComponent(i, t2.values[i] + t1.values[i] * a);
		}
		return (T) this;
	}

	public final T setComponent(int i, float v) {
		values[offset + i] = v;
		dirty[0] = true;
		return (T) this;
	}

	public final T copyFrom(FloatTuple<?> y) {
		// Copies only the shorter length: filling a size-4 tuple from a size-3 one sets three
		// components and keeps the fourth.
		System.arraycopy(y.values, 0, values, offset, Math.min(getSize(), y.getSize()));
		dirty[0] = true;
		return (T) this;
	}

	public final FloatBuffer loadFrom(FloatBuffer buffer) {
		// Reads values.length floats from the buffer's position and advances it; the dirty flag is
		// left unchanged.
		buffer.get(values);
		return buffer;
	}

	public final FloatBuffer storeTo(FloatBuffer buffer, boolean reset, boolean flip) {
		// clear() sets position 0 before the put; flip() afterwards sets the limit to the written
		// end and the position to 0, ready for reading.
		if (reset) {
			((Buffer) buffer).clear();
		}
		buffer.put(values);
		if (flip) {
			((Buffer) buffer).flip();
		}
		return buffer;
	}

	public int decode(int index, byte[] array) {
		for (int i = 0; i < size; i++, index += 4) {
			// Reads the layout written by encode and restores the stored flag instead of marking
			// the tuple dirty.
			values[i] = FloatCodec.decodeFloat(index, array);
		}
		dirty[0] = FloatCodec.decodeBoolean(index, array);
		return index + 1;
	}

	public final T addComponent(int i, float v) {
		values[offset + i] += v;
		dirty[0] = true;
		return (T) this;
	}

	public final T add(T rhs) {
		for (int i = 0; i < size; i++) {
			setComponent(i,
					values[i] + rhs.values[i]);
		}
		return (T) this;
	}

	public final T subtractComponent(int i, float v) {
		values[offset + i] -= v;
		dirty[0] = true;
		return (T) this;
	}

	public final T subtract(T rhs) {
		for (int i = 0; i < size; i++) {
			subtractComponent(i,
					rhs.values[i]);
		}
		return (T) this;
	}

	public final T divideComponent(int i, float v) {
		values[offset + i] /= v;
		dirty[0] = true;
		return (T) this;
	}

	public boolean isEqualTo(T other) {
		// Components compare with !=, so NaN never matches and 0.0 equals -0.0.
		if (other == null || size != ((FloatTuple<?>) other).size) {
			return false;
		}

		for (int i = 0; i < size; i++) {
			if (getComponent(i) != other.getComponent(i)) {
				return false;
			}
		}

		return true;
	}

	public boolean equals(Object object) {
		try {
			if (object != null) {
				// The cast to T is checked as FloatTuple, so a non-tuple throws ClassCastException
				// and yields false; any FloatTuple of equal size and components is equal, whatever
				// its subclass.
				@SuppressWarnings("unchecked")
				T temp = (T) object;
				return isEqualTo(temp);
			}
		} catch (ClassCastException e) {
		}
		return false;
	}

	public final int getSize() {
		return size;
	}

	public final T setZero() {
		for (int i = 0; i < size; i++) {
			setComponent(i, 0);
		}
		return (T) this;
	}

	public int hashCode() {
		int bits = 0;
		for (int i = 0; i < size; i++) {
			long value = FloatBits.hash(getComponent(i));
			// Each 64-bit hash is folded to 32 bits and xored across components, so reordering
			// components does not change the result.
			bits ^= value ^ value >> 32;
		}
		return bits;
	}

	public final T negate() {
		for (int i = 0; i < size; i++) {
			setComponent(i, -values[i]);
		}
		return (T) this;
	}

	protected int byteSize() {
		// One 4-byte slot per component plus one flag byte, e.g. 13 for size 3.
		return size * 4 + 1;
	}

	public void readExternal(ObjectInput in) throws IOException {
		// readFully blocks until exactly byteSize() bytes arrive.
		byte[] data = new byte[byteSize()];
		in.readFully(data);
		decode(0, data);
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.setLength(0);

		builder.append("( ");

		// The loop appends all but the last component with separators, e.g. "VectorN( 1.0, 2.0 )";
		// size 0 would reach getComponent(-1) and throw.
		for (int i = 0; i < size - 1; i++) {
			builder.append(getComponent(i));
			builder.append(", ");
		}

		builder.append(getComponent(size - 1)).append(" )");

		return getClass().getSimpleName() + builder.toString();
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		byte[] data = new byte[byteSize()];
		encode(0, data);
		out.write(data);
	}
}
