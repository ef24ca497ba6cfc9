package app.error;

import N8.o;

/**
 * Extends Throwable directly, so catch blocks that only catch Exception will miss it.
 */
public final class AppException extends Throwable {
    public AppException(String s) {
        super(s);
        o.g(s, "s");
    }
}
