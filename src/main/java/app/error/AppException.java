/*
 * A Throwable that carries only a message, which must not be null, and no cause.
 */
package app.error;

import kotlin.jvm.internal.Intrinsics;

public final class AppException extends Throwable {
    public AppException(String s) {
        super(s);
        Intrinsics.checkNotNullParameter(s, "s");
    }
}
