/*
 * Subclasses fb, passing addressBytes to its constructor and overriding b() to return c.a's
 * result.
 */
package com.google.android.gms.common;

final class ByteArrayTaskThree extends fb {
	ByteArrayTaskThree(byte[] addressBytes) {
		super(addressBytes);
	}

	@Override
	protected final byte[] b() {
		return c.a("");
	}
}
