/*
 * Loads the shop's worker list from the API, drops the signed-in user, sorts what is left and
 * publishes it together with an account count and limit. Other methods change a worker's role,
 * reset a password or delete a worker, and each reports through its own LiveData: first loading,
 * then success or an error. The list inside users is shared state, and removal and re-sorting
 * change that same list in place. Loading starts once from init. removeUser only adjusts the count
 * after a load has set accountsInfo.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.resource.Resource
import app.logging.AppLogger
import app.mapper.SyncMapper.INSTANCE as SyncMapper
import app.model.ModelMapper
import app.model.User
import app.preferences.AppPreferences
import app.preferences.AppSettings
import app.preferences.AppPreferencesHolder.toObservedLiveData
import app.shop.Sync
import app.shop.UserRole
import kotlinx.coroutines.launch
import ru.selvarel.android.R
import ru.selvarel.android.network.NetworkModels
import ru.selvarel.android.repository.Api

class UsersViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * maxNumberOfAccounts is whatever the synced shop features hold, passed on unchanged, so it
     * can be null.
     */
    data class AccountsInfo(
        val currentNumberOfAccounts: Int,
        val maxNumberOfAccounts: Int?,
    )

    /**
     * The list inside the Resource is mutable. toggleSortOrder sorts it in place and removeUser
     * deletes from it in place, so anyone holding the list sees those changes.
     */
    private val usersMutable = MutableLiveData<Resource<MutableList<User>>>()
    val users: LiveData<Resource<MutableList<User>>> = usersMutable

    private val accountsInfoMutable = MutableLiveData<AccountsInfo>()
    val accountsInfo: LiveData<AccountsInfo> = accountsInfoMutable

    private val updateUserMutable = MutableLiveData<Resource<User>>().toObservedLiveData()
    val updateUser: LiveData<Resource<User>> = updateUserMutable

    private val userDetailMutable = MutableLiveData<Resource<User>>().toObservedLiveData()
    val userDetail: LiveData<Resource<User>> = userDetailMutable

    /**
     * resetPassword writes loading into this, then success or an error. It has no separate
     * read-only view.
     */
    val passwordResetState = MutableLiveData<Resource<User>>().toObservedLiveData()

    private val roleMutable = MutableLiveData<Resource<User>>().toObservedLiveData()
    val role: LiveData<Resource<User>> = roleMutable

    private val sortLabelMutable = MutableLiveData<Int>().toObservedLiveData()
    val sortLabel: LiveData<Int> = sortLabelMutable

    /**
     * Read once, when the view model is built. loadUsers leaves out the worker whose userId equals
     * this.
     */
    private val currentUserId: Long? = AppPreferences(application).getUserId()

    /**
     * The starting order. toggleSortOrder steps through the entries from here.
     */
    private var sortOrder: SortOrder = SortOrder.BY_SURNAME

    init {
        loadUsers()
    }

    private fun resolveAccountLimit(sync: Sync): Int? =
        sync.shopConfig.features.maxNumberOfAccounts

    private fun saveSyncData(sync: Sync) =
        AppSettings(getApplication()).saveSync(sync)

    /**
     * The order of the entries matters: toggleSortOrder moves to the next entry by index and wraps
     * around, so adding an entry lengthens the cycle.
     */
    private enum class SortOrder {
        BY_SURNAME,
        BY_LAST_SEEN;
    }

    /**
     * The first two checks ignore case, and so do the comparisons they pick between, so names
     * that differ only in case fall through to the next key.
     */
    private fun compareUsers(a: User, b: User): Int {
        return if (a.surname.equals(b.surname, ignoreCase = true) && a.name.equals(
                b.name,
                ignoreCase = true
            )
        ) {
            // The last tie-break is case-sensitive. For "smith ann" against "Smith Ann", only the
            // logins decide.
            a.login.compareTo(b.login)
        } else if (a.surname.equals(b.surname, ignoreCase = true)) {
            a.name.compareTo(b.name, ignoreCase = true)
        } else {
            a.surname.compareTo(b.surname, ignoreCase = true)
        }
    }

    /**
     * Most recent activity comes first, because lastB is compared to lastA. For A at 10 and B at
     * 20 the result is positive, so B sorts ahead. Users with no activity go last, and two such
     * users fall back to name order.
     */
    private fun compareByLastSeen(a: User, b: User): Int {
        val lastA = a.lastActivity
        val lastB = b.lastActivity
        return when {
            lastA == null && lastB == null -> compareUsers(a, b)
            lastA == null -> 1
            lastB == null -> -1
            else -> lastB.compareTo(lastA)
        }
    }

    /**
     * Sorts in place and posts nothing. Callers publish the list afterwards.
     */
    private fun sortUsers(users: MutableList<User>) {
        when (sortOrder) {
            SortOrder.BY_SURNAME -> users.sortWith { o1, o2 -> compareUsers(o1, o2) }
            SortOrder.BY_LAST_SEEN -> users.sortWith { o1, o2 -> compareByLastSeen(o1, o2) }
        }
    }

    private fun matchesCurrentUser(json: NetworkModels.UserJSON): Boolean =
        json.userId == currentUserId

    /**
     * Does nothing until a load has set accountsInfo, and the count never goes below zero.
     */
    private fun decrementAccountCount() {
        val current = accountsInfoMutable.value ?: return
        accountsInfoMutable.value = current.copy(
            currentNumberOfAccounts = maxOf(current.currentNumberOfAccounts - 1, 0)
        )
    }

    fun loadUsers() {
        viewModelScope.launch {
            try {
                // Loading is posted before the call. An exception from the call, from mapping or
                // from saving the sync goes to handleError for usersMutable, even if success was
                // already posted.
                usersMutable.value = Resource.loading()
                val response = Api.ApiClient.getAllWorkers()
                val usersJson = response.value
                val userList = usersJson
                    .asSequence()
                    .filterNot { matchesCurrentUser(it) }
                    .map { ModelMapper.toUser(it) }
                    .toMutableList()
                // The list is sorted with the current sortOrder, so a reload keeps the order the
                // user picked.
                sortUsers(userList)
                usersMutable.value = Resource.success(userList)
                // The sync is mapped and saved only after the list has been published.
                val sync = SyncMapper.mapSync(response.sync)
                saveSyncData(sync)
                // The count uses the raw response size, and that still includes the signed-in
                // user. Five workers including you give a list of 4 but a count of 5.
                accountsInfoMutable.value = AccountsInfo(
                    currentNumberOfAccounts = usersJson.size,
                    maxNumberOfAccounts = resolveAccountLimit(sync)
                )
            } catch (ex: Exception) {
                AppLogger.Forest.error(ex)
                Resource.handleError(this@UsersViewModel, usersMutable, R.string.unknown_error)
            }
        }
    }

    /**
     * The result goes to userDetail, while promoteToWorker reports through role.
     */
    fun promoteToAdmin(user: User) {
        viewModelScope.launch {
            try {
                userDetailMutable.value = Resource.loading()
                val json = Api.ApiClient.editWorker(user.userId, UserRole.ADMIN)
                userDetailMutable.value = Resource.success(ModelMapper.toUser(json))
            } catch (ex: Exception) {
                AppLogger.Forest.error(ex)
                Resource.handleError(this@UsersViewModel, userDetailMutable, R.string.unknown_error)
            }
        }
    }

    fun resetPassword(user: User, email: String) {
        AppLogger.Forest.debug("Resetting password for user with ID = ${user.userId}")
        // A blank email returns before anything is posted, so passwordResetState keeps its earlier
        // value.
        if (email.isBlank()) {
            AppLogger.Forest.warn("Email is blank")
            return
        }
        viewModelScope.launch {
            try {
                passwordResetState.value = Resource.loading()
                val json = Api.ApiClient.resetWorkerPassword(user.userId, email)
                passwordResetState.value = Resource.success(ModelMapper.toUser(json))
            } catch (ex: Exception) {
                AppLogger.Forest.error(ex)
                Resource.handleError(
                    this@UsersViewModel,
                    passwordResetState,
                    R.string.unknown_error
                )
            }
        }
    }

    fun promoteToWorker(user: User) {
        viewModelScope.launch {
            try {
                roleMutable.value = Resource.loading()
                val json = Api.ApiClient.editWorker(user.userId, UserRole.WORKER)
                roleMutable.value = Resource.success(ModelMapper.toUser(json))
            } catch (ex: Exception) {
                AppLogger.Forest.error(ex)
                Resource.handleError(this@UsersViewModel, roleMutable, R.string.unknown_error)
            }
        }
    }

    fun removeUser(user: User) {
        viewModelScope.launch {
            try {
                updateUserMutable.value = Resource.loading()
                Api.ApiClient.deleteWorker(user.userId)
                // The worker is found by id and removed from the published list in place. users is
                // not posted again, so its observers get no new value from this; updateUser
                // carries the removed user instead.
                val existingUser = usersMutable.value?.data?.firstOrNull { it.userId == user.userId }
                existingUser?.let { usersMutable.value?.data?.remove(it) }
                updateUserMutable.value = Resource.success(user)
                // Runs only after the delete call succeeds.
                decrementAccountCount()
            } catch (ex: Exception) {
                AppLogger.Forest.error(ex)
                Resource.handleError(this@UsersViewModel, updateUserMutable, R.string.unknown_error)
            }
        }
    }


    /**
     * If no list is loaded or it is empty, the order and the label stay as they are.
     */
    fun toggleSortOrder() {
        usersMutable.value?.data?.let { users ->
            if (users.isNotEmpty()) {
                // Moves to the next entry and wraps: index 0 gives (0+1)%2 = 1 (BY_LAST_SEEN), and
                // index 1 gives 0.
                sortOrder =
                    SortOrder.entries[(SortOrder.entries.indexOf(sortOrder) + 1) % SortOrder.entries.size]
                sortUsers(users)
                // Posts the same list again, wrapped in a new success Resource, so observers
                // redraw it in the new order.
                usersMutable.value = Resource.success(users)
                sortLabelMutable.value = when (sortOrder) {
                    SortOrder.BY_SURNAME -> R.string.user_sort_by_surname
                    SortOrder.BY_LAST_SEEN -> R.string.user_sort_by_last_seen
                }
            }
        }
    }
}
