package app.di;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds instances for the given koin, keyed in a concurrent map.
 */
public final class InstanceCache {
    private final Ha.a_2 koin;
    private final Map instances;

    public InstanceCache(Ha.a_2 _koin) {
        N8.o.g(_koin, "_koin");
        koin = _koin;
        // A concurrent map allows reads and writes from several threads without outside locking.
        instances = new ConcurrentHashMap<>();
    }
}
