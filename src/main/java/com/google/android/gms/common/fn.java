/*
 * Passes its bytes to fb and answers b() through c.a.
 */
package com.google.android.gms.common;

final class fn extends fb {
    fn(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return c.a("");
    }
}
