/*
 * Wraps any stream and changes only skip(); reads go straight to the wrapped stream.
 */
package com.quareto.sociax.unit;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream whose skip() skips the full count unless the stream ends: a network stream may
 * skip fewer bytes than asked (even none) before the end, which makes BitmapFactory fail to decode.
 */
public class FlushedInputStream extends FilterInputStream {

	public FlushedInputStream(InputStream inputStream) {
		super(inputStream);
	}

	@Override
	public long skip(long n) throws IOException {
		// Example: skip(10) where the wrapped stream skips 4, then 0, then 5 becomes 4 + 1 read
		// byte + 5 = 10.
		long totalBytesSkipped = 0L;
		while (totalBytesSkipped < n) {
			long bytesSkipped = in.skip(n - totalBytesSkipped);
			// When the wrapped skip makes no progress, reading one byte tells a stalled stream
			// from an ended one.
			if (bytesSkipped == 0L) {
				if (read() < 0) {
					break; // the end of the stream
				}
				bytesSkipped = 1; // read one byte
			}
			totalBytesSkipped += bytesSkipped;
		}
		return totalBytesSkipped;
	}
}
