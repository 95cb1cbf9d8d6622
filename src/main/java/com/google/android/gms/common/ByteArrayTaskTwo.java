package com.google.android.gms.common;

final class ByteArrayTaskTwo extends LazyByteArray {
	ByteArrayTaskTwo(byte[] addressBytes) {
		super(addressBytes);
	}

	@Override
	protected final byte[] computeBytes() {
		return ByteCodec.decode("");
	}
}
