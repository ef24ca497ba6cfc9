/*
 * Turns server section records into app Section objects that hold only the id and name, either one
 * at a time or for a whole collection.
 */
package app.mapper;

import app.shop.Section;

import java.util.Collection;
import java.util.LinkedHashSet;

import kotlin.jvm.internal.Intrinsics;

import ru.selvarel.android.network.NetworkModels;

public final class SectionMapper {
    public static final SectionMapper INSTANCE = new SectionMapper();

    private SectionMapper() {
    }

    public final Section mapSection(NetworkModels.SectionJSON section) {
        Intrinsics.checkNotNullParameter(section, "section");
        return new Section(section.getServerId(), section.getName());
    }

    public final Collection<Section> mapSections(Collection<NetworkModels.SectionJSON> sections) {
        Intrinsics.checkNotNullParameter(sections, "sections");
        // A LinkedHashSet keeps the input order and stores sections that compare equal after
        // mapping only once.
        Collection mappedSections = new LinkedHashSet();
        for (NetworkModels.SectionJSON section : sections) {
            mappedSections.add(INSTANCE.mapSection(section));
        }
        return mappedSections;
    }
}
