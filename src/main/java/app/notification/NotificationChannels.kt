/*
 * Registers the app's notification channels with the system and reports whether one can show
 * notifications. createChannels always creates the expiry and default channels, and creates or
 * deletes the discount and quality-hours channels from settings read at call time. Every channel
 * gets vibration, lights and the default notification sound with sonification audio attributes.
 * When the NotificationManager can't be obtained, creates and deletes quietly do nothing and
 * isChannelEnabled returns false.
 */
package app.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.media.RingtoneManager
import androidx.core.content.getSystemService
import app.preferences.AppPreferences
import app.preferences.AppSettings
import ru.selvarel.android.R

/**
 * Keeps only the Context and caches no channel state, so each call reads settings and queries or
 * updates the system afresh.
 */
class NotificationChannels(private val context: Context) {

    companion object

    private fun createExpiryChannel() {
        val channelId = "expiry_date_alert"
        val channelName = context.getString(R.string.notification_channel_expiry_name)
        val importance = NotificationManager.IMPORTANCE_HIGH
        val expiryChannel = NotificationChannel(channelId, channelName, importance).apply {
            enableVibration(true)
            enableLights(true)
        }
        // USAGE_NOTIFICATION makes the ringtone play on the notification audio stream, following
        // the user's notification volume.
        val audioAttributes =
            AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()

        expiryChannel.setSound(
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
            audioAttributes
        )
        val notificationManager = context.getSystemService<NotificationManager>()
        // If a channel with this ID already exists, the system keeps the user's sound, vibration
        // and importance choices, so edits here reach only channels not yet registered.
        notificationManager?.createNotificationChannel(expiryChannel)
    }

    private fun createReadyForDiscountChannel() {
        // Must equal the ID in deleteReadyForDiscountChannel, or switching the setting off would
        // leave this channel behind.
        val channelId = "ready_for_discount_alert"
        val channelName = context.getString(R.string.notification_channel_ready_for_discount_name)
        val importance = NotificationManager.IMPORTANCE_HIGH
        val readyForDiscountChannel =
            NotificationChannel(channelId, channelName, importance).apply {
                enableVibration(true)
                enableLights(true)
            }
        val audioAttributes =
            AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()
        readyForDiscountChannel.setSound(
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
            audioAttributes
        )
        val notificationManager = context.getSystemService<NotificationManager>()
        notificationManager?.createNotificationChannel(readyForDiscountChannel)
    }

    private fun updateReadyForDiscountChannel() {
        val appSettings = AppSettings(context)
        // Anything other than true, such as false or null if the property is nullable, counts as
        // off and deletes the channel.
        if (appSettings.discountEnabled == true) {
            createReadyForDiscountChannel()
        } else {
            deleteReadyForDiscountChannel()
        }
    }

    private fun updateQualityHoursChannel() {
        val appPreferences = AppPreferences(context)
        if (appPreferences.isQualityHoursEnabled()) {
            createQualityHoursChannel()
        } else {
            deleteQualityHoursChannel()
        }
    }

    private fun createQualityHoursChannel() {
        // Must equal the ID in deleteQualityHoursChannel.
        val channelId = "quality_hours"
        val channelName = context.getString(R.string.notification_channel_quality_hours_name)
        val importance = NotificationManager.IMPORTANCE_HIGH
        val qualityHoursChannel = NotificationChannel(channelId, channelName, importance).apply {
            enableVibration(true)
            enableLights(true)
        }
        val audioAttributes =
            AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()
        qualityHoursChannel.setSound(
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
            audioAttributes
        )
        val notificationManager = context.getSystemService<NotificationManager>()
        notificationManager?.createNotificationChannel(qualityHoursChannel)
    }

    private fun deleteReadyForDiscountChannel() {
        val channelId = "ready_for_discount_alert"
        val notificationManager = context.getSystemService<NotificationManager>()
        // Creating the same ID again later restores the deleted channel with its earlier user
        // settings rather than the values passed in.
        notificationManager?.deleteNotificationChannel(channelId)
    }

    private fun deleteQualityHoursChannel() {
        val channelId = "quality_hours"
        val notificationManager = context.getSystemService<NotificationManager>()
        notificationManager?.deleteNotificationChannel(channelId)
    }

    private fun createDefaultChannel() {
        val channelName = context.getString(R.string.notification_channel_default_name)
        // The ID comes from a string resource, so getDefaultChannelId hands other code the same
        // value used here.
        val channelId = getDefaultChannelId()
        // Unlike the other three channels, default importance plays sound but shows no heads-up
        // pop-up.
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel = NotificationChannel(channelId, channelName, importance).apply {
            enableVibration(true)
            enableLights(true)
        }
        val audioAttributes =
            AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build()
        channel.setSound(
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
            audioAttributes
        )
        val notificationManager = context.getSystemService<NotificationManager>()
        notificationManager?.createNotificationChannel(channel)
    }

    fun getDefaultChannelId(): String {
        val channelId = context.getString(R.string.notification_channel_default_id)
        return channelId
    }

    /**
     * Settings are read only when this runs, so it must be called again after the discount or
     * quality-hours preference changes; repeating it updates existing channels instead of
     * duplicating them.
     */
    fun createChannels() {
        createExpiryChannel()
        updateReadyForDiscountChannel()
        updateQualityHoursChannel()
        createDefaultChannel()
    }

    fun isChannelEnabled(channelId: String): Boolean {
        val notificationManager = context.getSystemService<NotificationManager>() ?: return false
        val channel = notificationManager.getNotificationChannel(channelId) ?: return false
        // A channel the user blocked has IMPORTANCE_NONE and yields false, as does an ID with no
        // channel, e.g. quality_hours after deletion; the app-wide notification switch is not
        // checked.
        return channel.importance != NotificationManager.IMPORTANCE_NONE
    }
}
