/*
 * Subclass of fb that passes its constructor bytes to fb and overrides b to return what c.a gives.
 */
package com.google.android.gms.common;

final class hl extends fb {
    hl(byte[] value) {
        super(value);
    }

    @Override
    protected final byte[] b() {
        return c.a("");
    }
}
