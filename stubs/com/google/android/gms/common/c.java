package com.google.android.gms.common;

/*
 * Stand-in for the Play services class that fb and its subclasses extend (Play services are not
 * served). It holds the bytes it is given; a(String) would decode hidden data and, as a stand-in,
 * decodes nothing.
 */
abstract class c {
    private final byte[] bytes;

    c(byte[] bytes) {
        this.bytes = bytes;
    }

    abstract byte[] a();

    /** Decodes nothing: answers an empty array */
    static byte[] a(String s) {
        return new byte[0];
    }
}
