package com.example.floatwindow.store.loader;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

//javadoc from InputStream :
//public long skip(long byteCount)
//Skips over and discards {@code byteCount} bytes of data from this input stream.
//The {@code skip} method may, for a variety of
//reasons, end up skipping over some smaller number of bytes,
//possibly {@code 0}. This may result from any of a
//number of conditions; reaching end of file before {@code n} bytes
//have been skipped is only one possibility.
//The actual number of bytes skipped is returned. If {@code n} is
//negative, no bytes are skipped.
//The {@code skip} method of {@code InputStream} creates a
//byte array and then repeatedly reads into it until {@code byteCount}
//bytes have been read or the end of the stream has been reached.
//Subclasses are encouraged to provide a more efficient implementation
//of this method. For instance, the implementation may depend on the ability
//to seek.

/**
 * 跳过指定长度，直到流结束
 * 
 */
public class SkippingInputStream extends FilterInputStream {
	public SkippingInputStream(InputStream in) {
		super(in);
	}

	/**
	 * Keeps skipping until byteCount is reached or the stream ends. When the inner skip returns 0,
	 * one byte is read to tell a stall from the end. For 10 bytes, with skips of 4 and then 0 and
	 * one byte read, the count is 5 and the loop continues. A zero or negative count returns 0.
	 */
	@Override
	public long skip(long byteCount) throws IOException {
		long skipped = 0;
		while (skipped < byteCount) {
			long skipBytes = in.skip(byteCount - skipped);
			if (skipBytes == 0) {
				if (read() >= 0) {
					skipped++;
				} else {
					break; // reach to the end of stream
				}
			} else {
				skipped += skipBytes;
			}
		}
		return skipped;
	}
}
