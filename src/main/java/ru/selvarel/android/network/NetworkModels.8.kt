package ru.selvarel.android.network

import com.squareup.moshi.Json

object NetworkModels {
    // ── Товары ────────────────────────────────────────────────────────────────

    data class SearchProductResponse(
        @param:Json(name = "products") val products: List<ProductJSON>
    )

    // ── Разделы ───────────────────────────────────────────────────────────────

    data class SectionJSON(
        @param:Json(name = "id")                     val serverId: Long,
        @param:Json(name = "name")                   val name: String,
        @param:Json(name = "markdown_rest_of_days")  val markdownRestOfDays: Int?,
        @param:Json(name = "markdown_shelf_life_fraction") val markdownShelfLifeFraction: Int?,
        @param:Json(name = "alarm")                  val alarm: String?
    )

    /**
     * Same markdown fields as SectionJSON but without id and alarm; both markdown values may be
     * null.
     */
    data class SectionRequest(
        @param:Json(name = "name")                   val name: String,
        @param:Json(name = "markdown_rest_of_days")  val markdownRestOfDays: Int?,
        @param:Json(name = "markdown_shelf_life_fraction") val markdownShelfLifeFraction: Int?
    )

    // ── Правила редактирования разделов ──────────────────────────────────────

    data class SectionsRules(
        @param:Json(name = "creating_allowed") val creatingAllowed: Boolean,
        @param:Json(name = "deleting_allowed") val deletingAllowed: Boolean,
        @param:Json(name = "edit_mode") val editMode: String
    )

    /**
     * One change log entry for a section. oldSectionName is nullable; action is a raw string, so
     * unknown values pass through unchecked. createdAt needs a Moshi adapter for OffsetDateTime
     * registered elsewhere, or parsing fails.
     */
    data class SectionStat(
        @param:Json(name = "section_name")     val sectionName: String,
        @param:Json(name = "old_section_name") val oldSectionName: String?,
        @param:Json(name = "action")           val action: String,
        @param:Json(name = "created_at")       val createdAt: java.time.OffsetDateTime
    )

    // ── Фильтры уведомлений по разделам ──────────────────────────────────────

    data class SectionsFilterResponse(
        @param:Json(name = "sections")                  val sections: List<SectionJSON>,
        @param:Json(name = "enabled_for_sections")      val sectionsNotificationsEnabled: Collection<Long>,
        @param:Json(name = "enabled_for_new_sections")  val notificationsEnabledForNewSections: Boolean
    )

    /**
     * Request body for saving notification filters. Field order differs from
     * SectionsFilterResponse but JSON names match, so Moshi maps by name, not position. Ids in
     * enabled_for_sections are server ids, as in SectionJSON.serverId.
     */
    data class SectionsFilterRequest(
        @param:Json(name = "enabled_for_new_sections")  val notificationsEnabledForNewSections: Boolean,
        @param:Json(name = "enabled_for_sections")      val sectionsNotificationsEnabled: Collection<Long>
    )

}
