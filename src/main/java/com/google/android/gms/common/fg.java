/*
 * Hands its byte array to the superclass constructor and overrides b() with one fixed-argument
 * call.
 */
package com.google.android.gms.common;

final class fg extends fb {
    fg(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return c.a("");
    }
}
