/*
 * The vendors PlatformServices can check; GOOGLE is the only one.
 */
package qb;

/**
 * A vendor whose services the app can use when the device has them.
 */
public enum Platform {
    GOOGLE
}
