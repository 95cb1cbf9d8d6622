package com.google.android.gms.common;

import java.lang.ref.WeakReference;

abstract class fb extends c {
    private static final WeakReference b = new WeakReference(null);
    private WeakReference a;

    fb(byte[] bArr) {
        super(bArr);
        this.a = fb.b;
    }

    // Computes the bytes on first use and keeps them only weakly, recomputing after collection.
    @Override
    final byte[] a() {
        synchronized (this) {
            WeakReference weakReference = this.a;
            byte[] bArr = (byte[]) weakReference.get();
            if (bArr == null) {
                bArr = b();
                this.a = new WeakReference(bArr);
            }
            return bArr;
        }
    }

    protected abstract byte[] b();
}
