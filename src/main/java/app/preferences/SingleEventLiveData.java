/*
 * Wraps each registered observer in a one-shot gate and keeps the wrappers, grouped by lifecycle
 * owner or in a forever set, so setValue can open every gate before dispatching. A gate closes on
 * its first delivery, and a wrapper added later starts closed, so it ignores the current value
 * until the next setValue. Removal matches either a wrapper or the caller's own observer.
 */
package app.preferences;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MediatorLiveData;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Intrinsics;

// Each observer receives a set value at most once.
public final class SingleEventLiveData<T> extends MediatorLiveData<T> {
    private final ConcurrentHashMap<LifecycleOwner, Set<OneTimeObserver>> ownerObservers = new ConcurrentHashMap<>();
    private final Set<OneTimeObserver> foreverObservers = new LinkedHashSet<>();

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        OneTimeObserver oneTimeObserver = new OneTimeObserver(observer);
        Set<OneTimeObserver> set = this.ownerObservers.get(owner);
        if (set == null) {
            ConcurrentHashMap<LifecycleOwner, Set<OneTimeObserver>> concurrentHashMap = this.ownerObservers;
            // Concurrent set backed by a ConcurrentHashMap, so setValue can walk it while entries
            // are added.
            Set<OneTimeObserver> newSetFromMap = Collections.newSetFromMap(new ConcurrentHashMap<>());
            newSetFromMap.add(oneTimeObserver);
            concurrentHashMap.put(owner, newSetFromMap);
        } else {
            set.add(oneTimeObserver);
        }
        // The wrapper, not the caller's observer, is registered with the parent, so the parent
        // only ever dispatches through the gate.
        super.observe(owner, oneTimeObserver);
    }

    @Override
    public void observeForever(Observer<? super T> observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        OneTimeObserver oneTimeObserver = new OneTimeObserver(observer);
        this.foreverObservers.add(oneTimeObserver);
        super.observeForever(oneTimeObserver);
    }

    /**
     * Removes every wrapper that is the passed observer or wraps it, both here and in the parent.
     */
    @Override
    public void removeObserver(Observer<? super T> observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        // Searches every owner's set, so an observer registered under several owners is removed
        // from all of them.
        Iterator it = this.ownerObservers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            boolean removed = false;
            Iterator it2 = ((Set) entry.getValue()).iterator();
            while (it2.hasNext()) {
                OneTimeObserver wrapper = (OneTimeObserver) it2.next();
                if (wrapper == observer || wrapper.observer == observer) {
                    it2.remove();
                    super.removeObserver(wrapper);
                    removed = true;
                }
            }
            // An owner whose set becomes empty is dropped, so the map keeps no owners without
            // observers.
            if (removed && ((Set) entry.getValue()).isEmpty()) {
                this.ownerObservers.remove(entry.getKey());
            }
        }
        Iterator it3 = this.foreverObservers.iterator();
        while (it3.hasNext()) {
            OneTimeObserver wrapper = (OneTimeObserver) it3.next();
            if (wrapper == observer || wrapper.observer == observer) {
                it3.remove();
                super.removeObserver(wrapper);
            }
        }
        // Finally passes the argument itself to the parent; LiveData ignores an observer it does
        // not hold, so this is a no-op when the loops already removed it.
        super.removeObserver(observer);
    }

    @Override
    public void setValue(T t) {
        // Gates open before the parent dispatches; otherwise the parent's onChanged calls would
        // find them closed and drop the value.
        Iterator it = this.ownerObservers.entrySet().iterator();
        while (it.hasNext()) {
            Iterator it2 = ((Set) ((Map.Entry) it.next()).getValue()).iterator();
            while (it2.hasNext()) {
                ((OneTimeObserver) it2.next()).allowNext();
            }
        }
        Iterator it3 = this.foreverObservers.iterator();
        while (it3.hasNext()) {
            ((OneTimeObserver) it3.next()).allowNext();
        }
        super.setValue(t);
    }

    private static final class OneTimeObserver implements Observer {
        private final Observer observer;
        /**
         * Starts false, so a new wrapper stays silent until the next setValue.
         */
        private final AtomicBoolean pending = new AtomicBoolean(false);

        public OneTimeObserver(Observer observer) {
            Intrinsics.checkNotNullParameter(observer, "observer");
            this.observer = observer;
        }

        public final void allowNext() {
            this.pending.set(true);
        }

        @Override
        public void onChanged(Object obj) {
            // Check and reset happen in one atomic step: after setValue(A), two dispatches of A
            // deliver once, and setValue(B) reopens the gate.
            if (this.pending.compareAndSet(true, false)) {
                this.observer.onChanged(obj);
            }
        }
    }
}
