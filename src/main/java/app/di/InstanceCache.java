/*
 * Holds a Koin container and its own empty ConcurrentHashMap, both fixed at construction; the
 * constructor rejects a null container through Kotlin's parameter check.
 */
package app.di;

import kotlin.jvm.internal.Intrinsics;

import org.koin.core.Koin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class InstanceCache {
    private final Koin koin;
    private final Map instances;

    public InstanceCache(Koin _koin) {
        Intrinsics.checkNotNullParameter(_koin, "_koin");
        koin = _koin;
        instances = new ConcurrentHashMap<>();
    }
}
