/*
 * Maps a network section record to the app model, and returns null when its action string is not
 * exactly the name of a SectionAction constant.
 */
package app.model

import java.time.OffsetDateTime
import ru.selvarel.android.network.NetworkModels

data class SectionStat(
    val sectionName: String,
    val oldSectionName: String?,
    val action: SectionAction,
    val createdAt: OffsetDateTime
) {
    companion object {
        fun fromNetwork(data: NetworkModels.SectionStat): SectionStat? {
            return try {
                // oldSectionName is copied as given, null included; an action outside ADDED,
                // RENAMED and REMOVED makes valueOf throw, so the result is null.
                SectionStat(
                    sectionName = data.sectionName,
                    oldSectionName = data.oldSectionName,
                    action = SectionAction.valueOf(data.action),
                    createdAt = data.createdAt
                )
            } catch (ex: IllegalArgumentException) {
                null
            }
        }
    }

    enum class SectionAction {
        ADDED, RENAMED, REMOVED
    }
}
