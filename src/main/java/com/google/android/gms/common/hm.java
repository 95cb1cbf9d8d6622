/*
 * Subclass of fb that passes its constructor bytes to fb and overrides b to return what c.a gives.
 */
package com.google.android.gms.common;

final class hm extends fb {
    hm(byte[] value) {
        super(value);
    }

    @Override
    protected final byte[] b() {
        return c.a("");
    }
}
