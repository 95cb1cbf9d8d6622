/*
 * Passes the given bytes up to the superclass and overrides b() with one fixed-argument call.
 */
package com.google.android.gms.common;

final class fj extends fb {
    fj(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return c.a("");
    }
}
