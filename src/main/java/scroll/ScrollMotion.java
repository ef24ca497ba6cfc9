/*
 * Per-axis math for reducing a packed offset by a distance and reading its magnitude.
 */
package scroll;

public interface ScrollMotion {
    long offsetBy(long start, float distance);

    float velocityOf(long item);

}
