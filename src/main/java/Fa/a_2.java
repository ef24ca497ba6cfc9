package Fa;

import Ha.c_2;

import Ia.d_2;

import N8.Intrinsics;

import android.content.ComponentCallbacks;

public abstract class a_2 {
    /**
     * Uses the container held by the receiver when it provides one, otherwise falls back to the
     * global one from d_2.b.
     */
    public static final Ha.a_2 a(ComponentCallbacks getKoin) {
        Intrinsics.g(getKoin, "$this$getKoin");
        if (getKoin instanceof c_2) {
            return ((c_2) getKoin).c();
        }
        return d_2.b.a();
    }
}
