package Fa;

import kotlin.jvm.internal.Intrinsics;

import android.content.ComponentCallbacks;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.context.GlobalContext;

public abstract class a_2 {
    /**
     * Uses the container held by the receiver when it provides one, otherwise falls back to the
     * global one from GlobalContext.
     */
    public static final Koin a(ComponentCallbacks getKoin) {
        Intrinsics.checkNotNullParameter(getKoin, "$this$getKoin");
        if (getKoin instanceof KoinComponent) {
            return ((KoinComponent) getKoin).getKoin();
        }
        return GlobalContext.INSTANCE.get();
    }
}
