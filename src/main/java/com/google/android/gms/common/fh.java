/*
 * Forwards its byte array to the superclass and supplies b() from a single fixed-argument call.
 */
package com.google.android.gms.common;

final class fh extends fb {
    fh(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return c.a("");
    }
}
