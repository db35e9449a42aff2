package app.vecmath.codec;

/**
 * Big-endian byte codec for tuples: 4 bytes per float, 1 byte per flag.
 */
public final class FloatCodec {
	private FloatCodec() {
	}

	public static void encodeFloat(float value, int index, byte[] array) {
		int bits = Float.floatToIntBits(value);
		array[index] = (byte) (bits >>> 24);
		array[index + 1] = (byte) (bits >>> 16);
		array[index + 2] = (byte) (bits >>> 8);
		array[index + 3] = (byte) bits;
	}

	/**
	 * Writes the first flag of the array as 1 or 0.
	 */
	public static void encodeBoolean(boolean[] flag, int index, byte[] array) {
		array[index] = (byte) (flag[0] ? 1 : 0);
	}

	public static float decodeFloat(int index, byte[] array) {
		int bits = (array[index] & 0xff) << 24 | (array[index + 1] & 0xff) << 16 | (array[index + 2] & 0xff) << 8
				| (array[index + 3] & 0xff);
		return Float.intBitsToFloat(bits);
	}

	public static boolean decodeBoolean(int index, byte[] array) {
		return array[index] != 0;
	}
}
