/*
 * Turns incoming push payloads into local notifications, and keeps the push token on record.
 * onMessageReceived refuses to run on the main thread, logs the push, drops it for logged-out
 * users, then matches the payload's event_id string to one private method. Most of those methods
 * build a NotificationCompat notification and post it through runIfNotificationsAllowed, which
 * gates both the post and the matching "shown" analytics call; one instead changes the API base
 * URL. onNewToken stores the token and platform and queues an upload only for logged-in, non-demo
 * accounts. Any exception thrown by a handler is caught and logged, so a missing key or a bad
 * number loses only that one push.
 */
package app.push

import app.analytics.AnalyticsEvents
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import java.time.Duration
import java.time.LocalDate
import java.time.ZonedDateTime
import kotlin.random.Random
import app.logging.AppLogger
import messaging.MessageHandler
import messaging.TokenHandler
import app.notification.NotificationChannels
import app.preferences.AndroidVersions.INSTANCE as AndroidVersions
import app.preferences.AppPreferences
import app.preferences.AppSettings
import app.preferences.AppPreferencesHolder.getContextColor
import app.preferences.DateFormats.INSTANCE as DateFormats
import app.preferences.LaunchPendingIntents.INSTANCE as LaunchPendingIntents
import app.preferences.SessionManager.INSTANCE as SessionManager
import ru.selvarel.android.R
import ru.selvarel.android.repository.Api.ApiClient
import ru.selvarel.android.utils.TypeConverters.LocalDateAdapter
import ru.selvarel.android.utils.TypeConverters.ZonedDateTimeAdapter
import ru.selvarel.android.worker.UploadPushTokenWorker
import app.shop.UserRole

/**
 * Holds no state beyond the context and analytics passed at construction, so every call builds its
 * own preferences, managers and builders.
 */
class PushNotificationHandler(private val context: Context, private val analytics: AnalyticsEvents) : TokenHandler, MessageHandler {

    companion object

    // Случайный id для уведомления
    private fun getNotificationId(): Int {
        // A fresh random id per call keeps new notifications from replacing earlier ones. The id
        // is not stored, so a posted notification cannot be updated or cancelled by id later.
        return Random.nextInt()
    }

    // 3012 Пуш об истекающих сроках
    private fun showProductExpiryNotification(mapData: Map<String, String>) {
        // getValue throws if product_names is absent, and onMessageReceived catches that. split on
        // a single separator character always returns at least one element, so an empty value
        // still counts as one name.
        val names = mapData.getValue("product_names").split("\u00ac")
        // The plural form is picked by the number of names. No format arguments are passed, so the
        // title carries no number.
        val pluralText = context.resources.getQuantityString(R.plurals.products_expiry_date_message, names.size)
        // joinToString uses its default ", " separator, so the body lists the names on one line.
        val joinedString = names.joinToString()
        val builder = NotificationCompat.Builder(context, "expiry_date_alert")
            .setContentTitle(pluralText)
            .setStyle(NotificationCompat.BigTextStyle().bigText(joinedString))
            .setContentText(joinedString)
            .setSmallIcon(R.drawable.ic_status_selvarel)
            .setColor(context.getContextColor(R.color.colorPrimary))
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setContentIntent(LaunchPendingIntents.createPendingIntent(context))
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setAutoCancel(true)
        val notification = builder.build()
        val notificationManager = NotificationManagerCompat.from(context)

        // The notification is built before the check. When posting is not allowed, nothing is
        // shown and the shown event is not logged either.
        runIfNotificationsAllowed {
            notificationManager.notify(getNotificationId(), notification)
            analytics.logPushShownContinualTermHasExpiredEvent()
        }
    }

    // 2001 Сообщение от сервера
    private fun showMessageNotification(mapData: Map<String, String>, analyticsLabel: String) {
        // Both title and body are required keys; if either is missing, getValue throws before
        // anything is built.
        val title = mapData.getValue("title")
        val body = mapData.getValue("body")
        // The channel id comes from NotificationChannels instead of being a fixed string as in the
        // other handlers.
        val channelId = NotificationChannels(context).getDefaultChannelId()
        val builder = NotificationCompat.Builder(context, channelId)
            .setContentTitle(title)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setContentText(body)
            .setSmallIcon(R.drawable.ic_status_selvarel)
            .setColor(context.getContextColor(R.color.colorPrimary))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(LaunchPendingIntents.createPendingIntent(context))
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setAutoCancel(true)
        val notification = builder.build()
        val notificationManager = NotificationManagerCompat.from(context)
        runIfNotificationsAllowed {
            notificationManager.notify(getNotificationId(), notification)
            // analyticsLabel is the payload's analytics_label, or "not_set" when the payload has
            // none.
            analytics.logPushShownEvent(analyticsLabel)
        }
    }

    // 1004 пуш о завершении Цикла
    private fun showQualityHoursLeaderNotification(mapData: Map<String, String>) {
        // The leader fields are optional and may be null.
        val leaderName = mapData["leader_name"]
        val leaderAddedTermsCount = mapData["leader_added_terms_count"]
        // total_added_terms_count is required and must parse as an Int; a missing key or a
        // non-numeric value throws and is caught upstream.
        val totalAddedTermsCount = mapData.getValue("total_added_terms_count").toInt()
        val builder = NotificationCompat.Builder(context, "quality_hours")
        builder.setContentTitle(context.getString(R.string.quality_hours_screen_header))
        // Three outcomes: a total of 0 gives the fixed no-one text; a total of 1 gives only the
        // count sentence; a total above 1 also appends the leader sentence when both leader fields
        // are non-blank.
        val text: String = if (totalAddedTermsCount == 0) {
            context.getString(R.string.quality_hour_leaderboard_no_one_entered_terms)
        } else {
            val sb = StringBuilder()
            // The total is passed both as the plural quantity and as the format argument.
            sb.append(context.resources.getQuantityString(R.plurals.quality_hour_leaderboard_add_terms, totalAddedTermsCount, totalAddedTermsCount))
            if (totalAddedTermsCount > 1) {
                if (!leaderName.isNullOrBlank() && !leaderAddedTermsCount.isNullOrBlank()) {
                    sb.append(" ")
                    // Example: total 5, leader_name "Anna", leader_added_terms_count "3" gives the
                    // count sentence for 5, a space, then the leader sentence in its plural form
                    // for 3, with "Anna" and 3 filled in. A non-numeric count throws here.
                    val remarkableTermsGraduation = context.resources.getQuantityString(R.plurals.quality_hour_leaderboard_remarkable_term_graduation, leaderAddedTermsCount.toInt(), leaderName, leaderAddedTermsCount.toInt())
                    sb.append(remarkableTermsGraduation)
                }
            }
            sb.toString()
        }
        builder.setStyle(NotificationCompat.BigTextStyle().bigText(text))
        builder.setContentText(text)
        builder.setSmallIcon(R.drawable.ic_doughnut_chart)
        builder.setColor(context.getContextColor(R.color.colorPrimary))
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
        builder.setContentIntent(LaunchPendingIntents.createPendingIntent(context))
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        builder.setAutoCancel(true)
        val notificationManager = NotificationManagerCompat.from(context)
        runIfNotificationsAllowed {
            notificationManager.notify(getNotificationId(), builder.build())
            analytics.logPushShownQualityHourFinishedEvent()
        }
    }

    // 1002 Пуш о Начале цикла
    private fun showQualityHoursSectionNotification(mapData: Map<String, String>) {
        // All three keys are optional; enter_until decides which layout is used.
        val enterUntilStringDate = mapData["enter_until"]
        val sectionName = mapData["section_name"]
        val comment = mapData["comment"]
        val builder = NotificationCompat.Builder(context, "quality_hours")
        if (enterUntilStringDate != null) {
            // The date string is parsed by the shared LocalDateAdapter and then shown in the short
            // date format.
            val enterUntilDate: LocalDate = LocalDateAdapter().fromJson(enterUntilStringDate)
            val formattedDate = DateFormats.getShortDateFormat().format(enterUntilDate)
            val text: String
            if (!comment.isNullOrBlank()) {
                text = context.getString(R.string.quality_hour_new_quality_hours_push_text_with_comment, formattedDate, comment)
            } else {
                text = context.getString(R.string.quality_hour_new_quality_hours_push_text, formattedDate)
            }
            // Here the section name is only a format argument in the title string; a missing name
            // is passed on as null.
            builder.setContentTitle(context.getString(R.string.quality_hour_new_quality_hours_push_title, sectionName))
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(text))
            builder.setContentText(text)
        } else {
            // Without a date, the raw section name becomes the title and may be null.
            builder.setContentTitle(sectionName)
            if (!comment.isNullOrBlank()) {
                val text = context.getString(R.string.quality_hour_new_quality_hours_push_text_declaration_case_with_comment, comment)
                builder.setStyle(NotificationCompat.BigTextStyle().bigText(text))
                builder.setContentText(text)
            } else {
                // Only this case sets no BigTextStyle, since the fixed text needs no expansion.
                val text = context.getString(R.string.quality_hour_new_quality_hours_push_text_declaration_case)
                builder.setContentText(text)
            }
        }
        builder.setSmallIcon(R.drawable.ic_doughnut_chart)
        builder.setColor(context.getContextColor(R.color.colorPrimary))
        builder.setPriority(NotificationCompat.PRIORITY_MAX)
        builder.setContentIntent(LaunchPendingIntents.createPendingIntent(context))
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        builder.setAutoCancel(true)
        val notificationManager = NotificationManagerCompat.from(context)
        runIfNotificationsAllowed {
            notificationManager.notify(getNotificationId(), builder.build())
            analytics.logPushShownQualityHourStartedEvent()
        }
    }

    // 1001 Пуш о скором начале Цикла
    private fun scheduleQualityHourNotification(mapData: Map<String, String>) {
        // quality_hour_time is required and parsed with ZonedDateTimeAdapter; a parse failure is
        // caught upstream.
        val qualityHourTime: ZonedDateTime = ZonedDateTimeAdapter().fromJson(mapData.getValue("quality_hour_time"))
        val now = ZonedDateTime.now()
        AppLogger.log("Quality hour will start at $qualityHourTime, now: $now")
        // A start time already in the past drops the push without showing anything.
        if (qualityHourTime.isBefore(now)) {
            AppLogger.log("Message is too late, ignoring")
            return
        }
        val diff = Duration.between(now, qualityHourTime)
        // Integer division truncates the milliseconds to whole seconds.
        val diffInSeconds = diff.toMillis() / 1000
        val secondsLeftover = diffInSeconds % 60
        var diffMinutes = diffInSeconds / 60
        // Under a minute left gives 0 minutes and the push is dropped. Otherwise the minutes round
        // up only when more than 30 seconds remain: 150 s is 2 min with 30 left and stays 2, while
        // 151 s is 2 min with 31 left and becomes 3. The result is used both as the plural
        // quantity and as the number in the text.
        if (diffMinutes <= 0) {
            AppLogger.log("Diff in minutes: $diffMinutes")
            return
        } else {
            if (secondsLeftover > 30) {
                diffMinutes++
            }
        }
        // Показываем уведомление
        val sectionName = mapData["section_name"]
//      Цикл стартанет через R.plurals.several_minutes
        val text = context.resources.getQuantityString(R.plurals.several_minutes, diffMinutes.toInt(), diffMinutes)
        // Uses the same quality_hours channel as the other two quality-hour pushes, but with high
        // priority rather than max or default.
        val builder = NotificationCompat.Builder(context, "quality_hours")
            .setContentTitle(sectionName)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setContentText(text)
            .setSmallIcon(R.drawable.ic_doughnut_chart)
            .setColor(context.getContextColor(R.color.colorPrimary))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(LaunchPendingIntents.createPendingIntent(context))
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setAutoCancel(true)
        val notification = builder.build()
        val notificationManager = NotificationManagerCompat.from(context)
        runIfNotificationsAllowed {
            notificationManager.notify(getNotificationId(), notification)
            analytics.logPushShownQualityHourSoonEvent()
        }
    }

    // 4001 Процедура изменения базового URL
    private fun updateServerUrl(mapData: Map<String, String>) {
        // server_url is optional.
        val newUrl = mapData["server_url"]
        val sharedPrefs = AppPreferences(context)
        // The literal "[UNDEFINED]" clears the stored override and goes back to the base URL from
        // AppSettings. A null or blank value changes nothing.
        if (newUrl == "[UNDEFINED]") {
            val appSettings = AppSettings(context)
            sharedPrefs.setOverriddenServerBaseUrl(null)
            // ApiClient is updated at once as well as saved, so the new base URL applies to the
            // running process without a restart.
            ApiClient.setBaseUrl(appSettings.getBaseUrl())
        } else if (!newUrl.isNullOrBlank()) {
            sharedPrefs.setOverriddenServerBaseUrl(newUrl)
            ApiClient.setBaseUrl(newUrl)
        }
    }

    // 3010 Напоминание об ошибках в сроках
    private fun showExpiryReminderNotification() {
        // This handler reads no payload fields; its title and text are fixed strings.
        val text = context.getString(R.string.fill_expiry_date_payload)
        val builder = NotificationCompat.Builder(context, "expiry_date_alert")
            .setContentTitle(context.getString(R.string.fill_expiry_date_title))
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setContentText(text)
            .setSmallIcon(R.drawable.ic_status_selvarel)
            .setColor(context.getContextColor(R.color.colorPrimary))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(LaunchPendingIntents.createPendingIntent(context))
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setAutoCancel(true)
        val notification = builder.build()
        val notificationManager = NotificationManagerCompat.from(context)
        runIfNotificationsAllowed {
            notificationManager.notify(getNotificationId(), notification)
            analytics.logPushShownExpiredTermsDetectedEvent()
        }
    }

    // 3011 --- Появились слова на распродажу
    private fun showDiscountReadyNotification() {
        // This handler also reads no payload fields and posts on its own ready_for_discount_alert
        // channel.
        val text = context.getString(R.string.ready_for_discount_payload)
        val builder = NotificationCompat.Builder(context, "ready_for_discount_alert")
            .setContentTitle(context.getString(R.string.ready_for_discount_title))
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setContentText(text)
            .setSmallIcon(R.drawable.ic_status_selvarel)
            .setColor(context.getContextColor(R.color.colorPrimary))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(LaunchPendingIntents.createPendingIntent(context))
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setAutoCancel(true)
        val notification = builder.build()
        val notificationManager = NotificationManagerCompat.from(context)
        runIfNotificationsAllowed {
            notificationManager.notify(getNotificationId(), notification)
            analytics.logPushShownTermsForMarkdownDetectedEvent()
        }
    }

    private fun runIfNotificationsAllowed(block: () -> Unit) {
        // Before Android 13, posting needs no runtime permission, so the block always runs. From
        // Android 13 on, it runs only when POST_NOTIFICATIONS has been granted.
        if (!AndroidVersions.isAndroid13OrLater() || ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            block.invoke() // execute our block
        }
    }

    // MessageHandler and TokenHandler interface implementations

    override fun onMessageReceived(payload: Map<String, String>, platform: String) {
        // error throws IllegalStateException outside the try below, so a call from the main thread
        // reaches the caller instead of being logged here.
        val isMainThread = Looper.getMainLooper().isCurrentThread
        if (isMainThread) {
            error("Push processing is not allowed on main thread")
        }
        // event_id may be absent; it is still logged and reported as null.
        val eventId = payload["event_id"]
        val analyticsLabel = payload["analytics_label"] ?: "not_set"
        AppLogger.log("onMessageReceived! Event ID = $eventId, analytics label = $analyticsLabel")
        // The received event is logged before the session check, so pushes declined for logged-out
        // users are counted too.
        analytics.logPushReceivedEvent(eventId, analyticsLabel)
        if (!SessionManager.isLoggedIn(context)) {
            AppLogger.log("User is not authenticated, returning")
            analytics.logPushDeclinedUserNotAuthorizedEvent(eventId, analyticsLabel)
            return
        }
        try {
            // Plain string matching with no else branch: an unknown or null event id does nothing
            // after the received event.
            when (eventId) {
                "1001" -> scheduleQualityHourNotification(payload)
                "1002" -> showQualityHoursSectionNotification(payload)
                "1004" -> showQualityHoursLeaderNotification(payload)
                "2001" -> showMessageNotification(payload, analyticsLabel)
                "3010" -> showExpiryReminderNotification()
                "3011" -> showDiscountReadyNotification()
                "3012" -> showProductExpiryNotification(payload)
                "4001" -> updateServerUrl(payload)
            }
        } catch (e: Exception) {
            // Catching here keeps a malformed payload from escaping to the messaging caller; the
            // push is simply dropped.
            AppLogger.logError(e)
        }
    }

    override fun onNewToken(token: String, platform: String) {
        // Token and platform are stored even when no one is logged in, so they are on hand for
        // later use.
        val sharedPrefs = AppPreferences(context)
        sharedPrefs.setFcmToken(token)
        sharedPrefs.setPushTokenPlatform(platform)
        // Demo accounts and logged-out sessions never upload; "on_new_token" is passed to the
        // worker alongside the token and platform.
        if (SessionManager.isLoggedIn(context) && SessionManager.getAccountType(context) != UserRole.DEMO) {
            UploadPushTokenWorker.enqueue(token, platform, context, "on_new_token")
        }
    }
}
