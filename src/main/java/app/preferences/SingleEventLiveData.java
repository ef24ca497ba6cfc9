package app.preferences;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MediatorLiveData;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.TypeIntrinsics;

// Each observer receives a set value at most once.
public final class SingleEventLiveData<T> extends MediatorLiveData<T> {
    private final ConcurrentHashMap<LifecycleOwner, Set<OneTimeObserver>> ownerObservers = new ConcurrentHashMap<>();
    private final Set<OneTimeObserver> foreverObservers = new LinkedHashSet<>();

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        Intrinsics.checkNotNullParameter(owner, "owner");
        Intrinsics.checkNotNullParameter(observer, "observer");
        // Each registration gets its own wrapper, so the same observer added twice is tracked
        // twice.
        OneTimeObserver oneTimeObserver = new OneTimeObserver(observer);
        Set<OneTimeObserver> set = this.ownerObservers.get(owner);
        if (set == null) {
            ConcurrentHashMap<LifecycleOwner, Set<OneTimeObserver>> concurrentHashMap = this.ownerObservers;
            Set<OneTimeObserver> newSetFromMap = Collections.newSetFromMap(new ConcurrentHashMap<>());
            newSetFromMap.add(oneTimeObserver);
            concurrentHashMap.put(owner, newSetFromMap);
        } else {
            set.add(oneTimeObserver);
        }
        // The wrapper, not the caller's observer, is registered with the parent.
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
     * Only entries equal to the passed observer are removed. Because the sets hold wrappers, a raw
     * observer given by the caller may match none of them.
     */
    @Override
    public void removeObserver(Observer<? super T> observer) {
        Intrinsics.checkNotNullParameter(observer, "observer");
        Iterator it = this.ownerObservers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            if (TypeIntrinsics.asMutableCollection((Collection) entry.getValue()).remove(observer) && ((Set) entry.getValue()).isEmpty()) {
                // Owners with no observers left are dropped so the map does not keep them alive.
                this.ownerObservers.remove(entry.getKey());
            }
        }
        TypeIntrinsics.asMutableCollection(this.foreverObservers).remove(observer);
        super.removeObserver(observer);
    }

    @Override
    public void setValue(T t) {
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
            // compareAndSet clears the flag as it delivers, so a repeated delivery of the same
            // value is swallowed.
            if (this.pending.compareAndSet(true, false)) {
                this.observer.onChanged(obj);
            }
        }
    }
}
