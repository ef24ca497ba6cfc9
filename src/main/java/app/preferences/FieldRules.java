/*
 * Unit and length rules keyed on a country code that is compared case-insensitively.
 * getFieldsForCountry gives five metric units for every code and adds five imperial ones for GB
 * and US. getMaxLength gives 30 for every code except GB, which gets null.
 */
package app.preferences;

import app.shop.MeasureUnit;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.text.StringsKt;

public final class FieldRules {

    public static final FieldRules INSTANCE = new FieldRules();

    private FieldRules() {
    }

    /**
     * Builds a new LinkedHashSet on each call, so callers get a fresh set in a stable insertion
     * order; a null code gets only the metric units.
     */
    public final Set<MeasureUnit> getFieldsForCountry(String str) {
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        linkedHashSet.add(MeasureUnit.PCS);
        linkedHashSet.add(MeasureUnit.KG);
        linkedHashSet.add(MeasureUnit.G);
        linkedHashSet.add(MeasureUnit.L);
        linkedHashSet.add(MeasureUnit.ML);
        if (isUk(str) || isUs(str)) {
            linkedHashSet.add(MeasureUnit.LB);
            linkedHashSet.add(MeasureUnit.OZ);
            linkedHashSet.add(MeasureUnit.PT);
            linkedHashSet.add(MeasureUnit.GAL);
            linkedHashSet.add(MeasureUnit.QT);
        }
        return linkedHashSet;
    }

    public final Integer getMaxLength(String str) {
        if (isUk(str)) {
            return null;
        }
        return 30;
    }

    private final boolean isUk(String str) {
        return StringsKt.equals(str, "GB", true);
    }

    private final boolean isUs(String str) {
        return StringsKt.equals(str, "US", true);
    }
}
