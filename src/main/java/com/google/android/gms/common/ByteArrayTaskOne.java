package com.google.android.gms.common;

final class ByteArrayTaskOne extends LazyByteArray {
	ByteArrayTaskOne(byte[] addressBytes) {
		super(addressBytes);
	}

	@Override
	protected final byte[] computeBytes() {
		return ByteCodec.decode("");
	}
}
