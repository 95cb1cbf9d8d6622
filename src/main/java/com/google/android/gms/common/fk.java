/*
 * Passes its bytes to fb and answers b() through c.a.
 */
package com.google.android.gms.common;

final class fk extends fb {
    fk(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return c.a("");
    }
}
