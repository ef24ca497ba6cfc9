/*
 * Tests whether every bit set in mask is also set in flags.
 */
package G;

public abstract class Q_2 {
    public static boolean a(int flags, int mask) {
        return (flags & mask) == mask;
    }
}
