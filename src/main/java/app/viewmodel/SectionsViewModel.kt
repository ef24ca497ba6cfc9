/*
 * Drives the sections screen by loading the section list on construction and running create,
 * rename and move requests against the Api client, each on viewModelScope. Every operation has its
 * own LiveData, so results of different actions never overwrite each other. Each operation emits
 * loading, then success or a string resource error. Server failures are told apart only by status
 * codes found in the exception messages.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.mapper.SyncMapper.INSTANCE as SyncMapper
import app.model.Section
import app.preferences.AppPreferencesHolder.toObservedLiveData
import app.shop.SyncWrapper
import app.logging.AppLogger
import app.resource.Resource
import kotlinx.coroutines.launch
import ru.selvarel.android.R
import ru.selvarel.android.network.NetworkModels
import ru.selvarel.android.repository.Api

class SectionsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Unlike the other three holders, this one is a plain MutableLiveData without
     * toObservedLiveData.
     */
    private val syncLiveData = MutableLiveData<Resource<SyncWrapper>>()
    val syncState: LiveData<Resource<SyncWrapper>> get() = syncLiveData

    private val nameLiveData = MutableLiveData<Resource<NetworkModels.SectionJSON>>().toObservedLiveData()
    val nameState: LiveData<Resource<NetworkModels.SectionJSON>> get() = nameLiveData

    /**
     * Carries the edited section together with the position passed to renameSection, which the
     * server never sees.
     */
    private val orderLiveData = MutableLiveData<Resource<Pair<NetworkModels.SectionJSON, Int>>>().toObservedLiveData()
    val orderState: LiveData<Resource<Pair<NetworkModels.SectionJSON, Int>>> get() = orderLiveData

    private val positionLiveData = MutableLiveData<Resource<Int>>().toObservedLiveData()
    val positionState: LiveData<Resource<Int>> get() = positionLiveData

    /**
     * Starts the first load as soon as the ViewModel is created, so observers receive a state
     * without calling loadSync themselves.
     */
    init {
        loadSync()
    }

    fun loadSync() {
        viewModelScope.launch {
            try {
                syncLiveData.value = Resource.loading()
                // The response's sync part goes through SyncMapper and is wrapped with its value
                // field in a SyncWrapper; a mapping failure lands in the same catch as a network
                // failure.
                val sync = Api.ApiClient.fetchSections(true)
                val mappedSync = SyncMapper.mapSync(sync.sync)
                val syncWrapper = SyncWrapper(mappedSync, sync.value)
                syncLiveData.value = Resource.success(syncWrapper)
            } catch (e: Exception) {
                AppLogger.e(e)
                Resource.error(this@SectionsViewModel, syncLiveData, R.string.failed_to_update_data)
            }
        }
    }

    /**
     * Creates new section
     */
    fun createSection(name: String) {
        viewModelScope.launch {
            try {
                nameLiveData.value = Resource.loading()
                // Plain sections are created with both markdown values null.
                val section = Api.ApiClient.createSection(name, null, null)
                nameLiveData.value = Resource.success(section)
            } catch (e: Exception) {
                AppLogger.e(e)
                if (e.message?.contains("409") == true) {
                    Resource.error(this@SectionsViewModel, nameLiveData, R.string.error_section_exists)
                } else {
                    Resource.error(this@SectionsViewModel, nameLiveData, R.string.failed_to_update_data)
                }
            }
        }
    }

    /**
     * Renames section
     */
    fun renameSection(id: Long, newName: String, position: Int) {
        viewModelScope.launch {
            try {
                orderLiveData.value = Resource.loading()
                val sectionJson = Api.ApiClient.editSection(id, newName, null, null)
                orderLiveData.value = Resource.success(Pair(sectionJson, position))
            } catch (e: Exception) {
                AppLogger.e(e)
                // A 409 in the message shows the section-exists text, the same rule as in
                // createSection.
                if (e.message?.contains("409") == true) {
                    Resource.error(this@SectionsViewModel, orderLiveData, R.string.error_section_exists)
                } else {
                    Resource.error(this@SectionsViewModel, orderLiveData, R.string.failed_to_update_data)
                }
            }
        }
    }

    fun moveSection(section: Section, position: Int) {
        viewModelScope.launch {
            try {
                positionLiveData.value = Resource.loading()
                Api.ApiClient.deleteSection(section.serverId)
                // On success only the position argument is published; the call returns nothing
                // that is used here.
                positionLiveData.value = Resource.success(position)
            } catch (e: Exception) {
                AppLogger.e(e)
                // Here the special case is 406 rather than 409, and it maps to the not-accepted
                // message.
                if (e.message?.contains("406") == true) {
                    Resource.error(this@SectionsViewModel, positionLiveData, R.string.error_section_not_accepted)
                } else {
                    Resource.error(this@SectionsViewModel, positionLiveData, R.string.failed_to_update_data)
                }
            }
        }
    }
}
