/*
 * Loads the account's notification settings into `state` and sends edited section choices back,
 * with each request's progress and outcome held in its own flow. Creating the view model starts a
 * load at once. The load turns the server's section list and enabled-id list into items for the
 * screen. The screen later passes its edited items to `saveSettings`, which turns them back into a
 * list of enabled ids. `saveSettings` writes only to `saveState`, so saving leaves the loaded
 * settings in `state` untouched.
 */
package app.notifications

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.resource.Resource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.logging.AppLogger
import app.mapper.SectionMapper.INSTANCE as SectionMapper
import ru.selvarel.android.R
import ru.selvarel.android.network.NetworkModels
import ru.selvarel.android.repository.Api.ApiClient

class NotificationSettingsViewModel(application: Application) : AndroidViewModel(application) {

    data class UiState(
        val enabledForNewSections: Boolean,
        val sections: List<SectionItem>
    )

    val state: MutableStateFlow<Resource<UiState>> = MutableStateFlow(Resource.initial())
    val saveState: MutableStateFlow<Resource<Unit>> = MutableStateFlow(Resource.initial())

    init {
        loadSettings()
    }

    private fun NetworkModels.AccountSettingsResponse.buildUiState(): UiState {
        val filterBySections = notifications.filterBySections
        // Built as a set so each section is a single lookup. For example, enabled ids [3, 7] with
        // sections 3, 5 and 7 give items marked true, false and true.
        val allowedIds = filterBySections.sectionsNotificationsEnabled.toSet()
        return UiState(
            enabledForNewSections = filterBySections.notificationsEnabledForNewSections,
            sections = filterBySections.sections.map { section ->
                SectionItem(
                    section = SectionMapper.mapSection(section),
                    enabled = allowedIds.contains(section.serverId)
                )
            }
        )
    }

    fun loadSettings() {
        viewModelScope.launch {
            state.value = Resource.loading()
            try {
                val response = ApiClient.fetchAccountSettings()
                // A reply that arrives but is not a success gets a plain error with no message.
                // `return@launch` then stops before success is set.
                if (!response.isSuccess) {
                    AppLogger.w("Result from server is not success")
                    state.value = Resource.error()
                    return@launch
                }
                // If `dataOrThrow` throws, the catch below reports it the same way as a network
                // failure.
                state.value = Resource.success(response.dataOrThrow().buildUiState())
            } catch (e: Exception) {
                AppLogger.e(e, "Failed to load actual settings")
                // Thrown exceptions, such as network failures, go through postError with the
                // connection message, unlike the plain error above.
                Resource.showError(this@NotificationSettingsViewModel, state, R.string.error_connect)
            }
        }
    }

    fun saveSettings(enabledNew: Boolean, currentSections: List<SectionItem>) {
        viewModelScope.launch {
            saveState.value = Resource.loading()

            // Only ticked sections are sent, as their server ids. Unticked ones are left out of
            // the list.
            val allowedIds = currentSections.filter { it.enabled }.map { it.section.serverId }

            val request = NetworkModels.AccountSettingsRequest(
                NetworkModels.NotificationSettingsRequest(
                    NetworkModels.SectionsFilterRequest(
                        enabledNew,
                        allowedIds
                    )
                )
            )

            try {
                val response = ApiClient.saveAccountSettings(request)
                // When the server refuses the save, the error carries the general message. A
                // thrown exception below carries the connection message instead.
                if (response.isSuccess) {
                    AppLogger.i( "Saving successful")
                    saveState.value = Resource.success(Unit)
                } else {
                    AppLogger.i( "Saving failed")
                    Resource.postError(this@NotificationSettingsViewModel, saveState, R.string.error_general)
                }
            } catch (e: Exception) {
                AppLogger.e(e, "Unable to save settings")
                Resource.postError(this@NotificationSettingsViewModel, saveState, R.string.error_connect)
            }
        }
    }
}
