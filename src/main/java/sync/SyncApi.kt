/*
 * Fetches the sync through the API client's sync2 call and maps the response into the app's Sync
 * model with SyncMapper.
 */
package sync

import app.mapper.SyncMapper.INSTANCE as SyncMapper
import app.shop.Sync
import ru.selvarel.android.repository.Api

/** Loads the current sync (user and shop settings) from the server. */
interface SyncApi {
    suspend fun sync(): Sync
}

class SyncApiImpl : SyncApi {
    override suspend fun sync(): Sync = SyncMapper.mapSync(Api.ApiClient.sync2())
}
