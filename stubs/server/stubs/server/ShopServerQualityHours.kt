/*
 * ShopServer's quality hours and the account's notification settings (part of the local stand-in
 * for the shop's backend): the shop books check hours per section (one per section and hour), lists,
 * deletes and finishes them; each account keeps which sections' notifications it gets.
 */
package stubs.server

import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import org.json.JSONArray
import org.json.JSONObject

internal fun ShopServer.qualityHourRoutes(): List<ShopServer.Route> = listOf(
    ShopServer.Route("GET", "v1/quality_hour", true) { r ->
        val shopSections = shopSections(r.account).associateBy { it.id }
        val list = qualityHours.values.filter { !it.finished && it.sectionId in shopSections }.sortedBy { it.at }
        withSync(r.account, JSONArray(list.map { h ->
            JSONObject().put("id", h.id).put("time", h.at.atOffset(ZoneOffset.UTC).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))
                .put("section", sectionJson(shopSections.getValue(h.sectionId))).put("comment", ShopServer.n(h.comment))
        }))
    },
    ShopServer.Route("POST", "v1/quality_hour", true) { r ->
        val body = r.json()
        val section = sections[body.getLong("section_id")]?.takeIf { it.shopId == r.account.shopId }
            ?: throw ShopServer.HttpError(404, "no such section")
        val at = dateTime(need(body, "scheduled_at"))!!.truncatedTo(ChronoUnit.HOURS)
        if (qualityHours.values.any { !it.finished && it.sectionId == section.id && it.at == at }) {
            throw ShopServer.HttpError(409, "this time is taken")
        }
        newQualityHour(section.id, at, str(body, "comment")?.takeIf { it.isNotBlank() })
        record(r, "quality_hour_added", sectionId = section.id)
        "ok"
    },
    ShopServer.Route("DELETE", "v1/quality_hour/*", true) { r ->
        val hour = shopQualityHour(r, r.idAt(2))
        qualityHours.remove(hour.id)
        record(r, "quality_hour_deleted", sectionId = hour.sectionId)
        "ok"
    },
    ShopServer.Route("POST", "v1/quality_hour/finish/*", true) { r ->
        val hour = shopQualityHour(r, r.idAt(3))
        hour.finished = true
        record(r, "quality_hour_finished", sectionId = hour.sectionId)
        "ok"
    },
    ShopServer.Route("GET", "v2/account/settings", true) { r ->
        val all = shopSections(r.account)
        v2(JSONObject().put("notifications", JSONObject().put("sections_filter", JSONObject()
            .put("sections", JSONArray(all.map { sectionJson(it) }))
            .put("enabled_for_sections", JSONArray(notifiedSections(r.account).map { it.id }))
            .put("enabled_for_new_sections", notificationFilters[r.account.id]?.forNewSections ?: true))))
    },
    ShopServer.Route("PUT", "v2/account/settings", true) { r ->
        val filter = r.json().optJSONObject("notifications")?.optJSONObject("sections_filter")
        val known = shopSections(r.account).map { it.id }.toSet()
        val enabled = filter?.let { longSet(it, "enabled_for_sections") }
        when {
            filter == null -> v2(okJson())
            enabled == null || !known.containsAll(enabled) -> v2Error(400, "BAD_REQUEST", "no such section")
            else -> {
                notificationFilters[r.account.id] = ShopServer.NotificationFilter(enabled, known, filter.getBoolean("enabled_for_new_sections"))
                v2(okJson())
            }
        }
    },
)

internal fun ShopServer.newQualityHour(sectionId: Long, at: LocalDateTime, comment: String?) =
    ShopServer.QualityHour(nextId(), sectionId, at, comment).also { qualityHours[it.id] = it }

/** The account's sections it gets notifications for: all until it saves a filter; then those on, and new ones if it said so. */
internal fun ShopServer.notifiedSections(a: ShopServer.Account): List<ShopServer.Section> {
    val filter = notificationFilters[a.id] ?: return shopSections(a)
    return shopSections(a).filter { it.id in filter.enabled || (it.id !in filter.known && filter.forNewSections) }
}

internal fun ShopServer.shopQualityHour(r: ShopServer.Req, id: Long): ShopServer.QualityHour =
    qualityHours[id]?.takeIf { sections[it.sectionId]?.shopId == r.account.shopId } ?: throw ShopServer.HttpError(404, "no such quality hour")

// ------------- Calls for the tests

/** Books a quality hour for [sectionId] at [at] (UTC, whole hours). Returns its id. */
fun ShopServer.addQualityHour(sectionId: Long, at: LocalDateTime, comment: String? = null): Long = synchronized(lock) {
    require(sectionId in sections) { "no section $sectionId" }
    newQualityHour(sectionId, at.truncatedTo(ChronoUnit.HOURS), comment).id
}

/** The shop's quality hours not yet finished, as "section name, UTC time, comment". */
fun ShopServer.qualityHoursOf(shopId: Long): List<String> = synchronized(lock) {
    qualityHours.values.filter { !it.finished && sections[it.sectionId]?.shopId == shopId }
        .map { "${sections.getValue(it.sectionId).name}, ${it.at}, ${it.comment}" }
}

/** The names of the sections whose notifications [login] gets, and whether new sections are on. */
fun ShopServer.notificationSectionsOf(login: String): Pair<List<String>, Boolean> = synchronized(lock) {
    val account = requireNotNull(findAccount(login)) { "no account $login" }
    notifiedSections(account).map { it.name } to (notificationFilters[account.id]?.forNewSections ?: true)
}
