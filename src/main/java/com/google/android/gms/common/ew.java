/*
 * Supplies fb's bytes through b(), which fb.a() reruns whenever its weakly held copy has been
 * collected.
 */
package com.google.android.gms.common;

final class ew extends fb {
    ew(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] b() {
        return c.a("");
    }
}
