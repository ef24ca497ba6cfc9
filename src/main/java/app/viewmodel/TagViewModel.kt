/*
 * Keeps the shop's tag list fetched from ApiClient in tags and sends add, rename and delete
 * requests to the server, each with its own status LiveData that goes loading, then success or an
 * error resource. After a successful server call, the cached TagJSON list inside tags is patched
 * in place, and the result is mapped to app.model.Tag with ModelMapper for the status. The list is
 * fetched once from init and again whenever loadTags is called.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.model.ModelMapper
import app.preferences.AppPreferencesHolder.toObservedLiveData
import app.logging.AppLogger
import ru.selvarel.android.network.NetworkModels.TagJSON
import ru.selvarel.android.repository.Api.ApiClient
import app.resource.Resource
import kotlinx.coroutines.launch
import ru.selvarel.android.R

class TagViewModel(application: Application) : AndroidViewModel(application) {
    private val _tags = MutableLiveData<Resource<MutableList<TagJSON>>>()
    val tags: LiveData<Resource<MutableList<TagJSON>>> get() = _tags

    private val _addStatus = MutableLiveData<Resource<app.model.Tag>>().toObservedLiveData()
    val addStatus: LiveData<Resource<app.model.Tag>> get() = _addStatus

    /**
     * The Int in the pair is the adapter position passed to renameTag, returned unchanged
     * alongside the renamed tag.
     */
    private val _renameStatus = MutableLiveData<Resource<Pair<app.model.Tag, Int>>>().toObservedLiveData()
    val renameStatus: LiveData<Resource<Pair<app.model.Tag, Int>>> get() = _renameStatus

    private val _deleteStatus = MutableLiveData<Resource<app.model.Tag>>().toObservedLiveData()
    val deleteStatus: LiveData<Resource<app.model.Tag>> get() = _deleteStatus

    init {
        loadTags()
    }

    fun addTag(name: String, color: String) {
        viewModelScope.launch {
            try {
                _addStatus.value = Resource.loading()

                val tagJSON = ApiClient.createTag(name, color)
                // The list is changed in place without assigning a new value to _tags, so
                // observers of tags are not notified; if tags holds no data yet, nothing is added.
                _tags.value?.data?.add(tagJSON)

                val roomTag = ModelMapper.toTag(tagJSON)
                _addStatus.value = Resource.success(roomTag)
            } catch (e: Exception) {
                AppLogger.logError(e)
                // A conflict is recognised only by the text "409" appearing in the exception
                // message, which selects error_409_conflict instead of action_failed.
                if (e.message?.contains("409") == true) {
                    Resource.reportError(this@TagViewModel, _addStatus, R.string.error_409_conflict)
                } else {
                    Resource.reportError(this@TagViewModel, _addStatus, R.string.action_failed)
                }
            }
        }
    }

    fun deleteTag(tag: app.model.Tag) {
        viewModelScope.launch {
            try {
                _deleteStatus.value = Resource.loading()

                ApiClient.deleteTag(tag.serverId)

                // Удаляем из локального списка
                val existingTag = _tags.value?.data?.firstOrNull { it.serverId == tag.serverId }
                // Matching is by serverId alone, so the local entry is removed even if other
                // fields of the passed tag differ; when nothing matches, the list stays as it is.
                existingTag?.let { _tags.value?.data?.remove(it) }

                _deleteStatus.value = Resource.success(tag)
            } catch (e: Exception) {
                AppLogger.logError(e)
                Resource.reportError(this@TagViewModel, _deleteStatus, R.string.action_failed)
            }
        }
    }

    fun renameTag(serverId: Long, newName: String, positionInAdapter: Int) {
        viewModelScope.launch {
            try {
                _renameStatus.value = Resource.loading()

                val tagJSON = ApiClient.editTag(serverId, newName, null)

                // Обновляем в локальном списке
                val index = _tags.value?.data?.indexOfFirst { it.serverId == serverId } ?: -1
                // An index of -1 covers both a tag missing from the list and tags having no data;
                // then only renameStatus carries the new name.
                if (index != -1) {
                    tags.value!!.data!!.set(index, tagJSON)
                }

                val roomTag = ModelMapper.toTag(tagJSON)
                _renameStatus.value = Resource.success(Pair(roomTag, positionInAdapter))
            } catch (e: Exception) {
                AppLogger.logError(e)
                Resource.reportError(this@TagViewModel, _renameStatus, R.string.action_failed)
            }
        }
    }

    fun loadTags() {
        viewModelScope.launch {
            try {
                _tags.value = Resource.loading()

                val tags = ApiClient.getAllTags()

                // The result is copied into a MutableList because add, rename and delete later
                // edit it in place.
                _tags.value = Resource.success(tags.toMutableList())
            } catch (e: Exception) {
                AppLogger.logError(e)
                Resource.reportError(this@TagViewModel, _tags, R.string.action_failed)
            }
        }
    }
}
