/*
 * Turns a count into a coarse string label: values below 10 stay exact, larger ones become
 * lower_upper ranges that widen with magnitude, and 10000 or more collapses to one label.
 */
package app.preferences;

public final class RangeLabeler {

    public final String shortRangeLabel(int i) {
        // For example, 57 gives 50_60 and 2345 gives 2000_3000; negative values are below 10 and
        // print as they are.
        return i < 10 ? String.valueOf(i) : i < 100 ? bucketLabel(i, 10) : i < 1000 ? bucketLabel(i, 100) : i < 10_000 ? bucketLabel(i, 1000) : "10000+";
    }

    public final String longRangeLabel(int i) {
        // Finer steps at the low end: 23 gives 20_25 and 270 gives 250_300.
        return i < 10 ? String.valueOf(i) : i < 50 ? bucketLabel(i, 5) : i < 100 ? bucketLabel(i, 10) : i < 500 ? bucketLabel(i, 50) : i < 1000 ? bucketLabel(i, 100) : i < 10_000 ? bucketLabel(i, 1000) : "10000+";
    }

    // Label of the bucket holding the value, e.g. "20_30"
    private final String bucketLabel(int i, int i2) {
        int i3 = i;
        int i4 = i - (i3 % i2);
        return i4 + "_" + (i2 + i4);
    }
}
