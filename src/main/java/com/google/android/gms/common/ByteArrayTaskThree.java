package com.google.android.gms.common;

final class ByteArrayTaskThree extends LazyByteArray {
	ByteArrayTaskThree(byte[] addressBytes) {
		super(addressBytes);
	}

	@Override
	protected final byte[] computeBytes() {
		return ByteCodec.decode("");
	}
}
