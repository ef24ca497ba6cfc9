/*
 * Builds a unit picker sheet from the measure units allowed for the saved country, and turns the
 * sheet's result bundle back into a MeasureUnit. toOption maps each unit to the option of the same
 * name, and parseSelection applies the reverse mapping. A new unit therefore needs a case in both
 * switches. The country code is read again on each getSavedOptions call.
 */
package app.feedback;

import app.preferences.AppPreferences;
import app.preferences.FieldRules;
import app.shelflife.OptionPickerSheet;
import app.shop.MeasureUnit;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class FeedbackOptions {
    private final AppPreferences preferences;

    public FeedbackOptions(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.preferences = new AppPreferences(context);
    }

    /**
     * A constant with no case here ends in NoWhenBranchMatchedException instead of a null option.
     */
    private final OptionPickerSheet.Option toOption(MeasureUnit measureUnit) {
        switch (measureUnit) {
            case PCS:
                return OptionPickerSheet.Option.PCS;
            case KG:
                return OptionPickerSheet.Option.KG;
            case G:
                return OptionPickerSheet.Option.G;
            case L:
                return OptionPickerSheet.Option.L;
            case ML:
                return OptionPickerSheet.Option.ML;
            case LB:
                return OptionPickerSheet.Option.LB;
            case OZ:
                return OptionPickerSheet.Option.OZ;
            case PT:
                return OptionPickerSheet.Option.PT;
            case GAL:
                return OptionPickerSheet.Option.GAL;
            case QT:
                return OptionPickerSheet.Option.QT;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    public final OptionPickerSheet getSavedOptions() {
        String countryCode = this.preferences.getCountryCode();
        Iterable<MeasureUnit> units = FieldRules.INSTANCE.getFieldsForCountry(countryCode);
        // The capacity hint is the source's size when it is a Collection, and 10 otherwise.
        Collection<OptionPickerSheet.Option> options = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(units, 10));
        for (MeasureUnit measureUnit : units) {
            options.add(toOption(measureUnit));
        }
        // Kotlin's toSet keeps first-seen order and drops repeats, so each unit appears once and
        // in the order FieldRules gives.
        Set set = CollectionsKt.toSet(options);
        OptionPickerSheet.Companion companion = OptionPickerSheet.Companion;
        return companion.newInstance(set);
    }

    public final MeasureUnit parseSelection(Bundle result) {
        Intrinsics.checkNotNullParameter(result, "result");
        // A result bundle with no clicked option fails fast with IllegalArgumentException instead
        // of yielding a default unit.
        OptionPickerSheet.Option option = OptionPickerSheet.Companion.getClickedOption(result);
        if (option == null) {
            throw new IllegalArgumentException("Clicked option is null".toString());
        }
        switch (option) {
            case PCS:
                return MeasureUnit.PCS;
            case KG:
                return MeasureUnit.KG;
            case G:
                return MeasureUnit.G;
            case L:
                return MeasureUnit.L;
            case ML:
                return MeasureUnit.ML;
            case LB:
                return MeasureUnit.LB;
            case OZ:
                return MeasureUnit.OZ;
            case PT:
                return MeasureUnit.PT;
            case GAL:
                return MeasureUnit.GAL;
            case QT:
                return MeasureUnit.QT;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
