/*
 * Hands its byte array to fb's constructor and overrides b() to return c.a("").
 */
package com.google.android.gms.common;

final class hr extends fb {
    hr(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return c.a("");
    }
}
