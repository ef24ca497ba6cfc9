package shopsettings

import app.mapper.SyncMapper.INSTANCE as SyncMapper
import app.shop.ShopSettings
import app.shop.Sync
import ru.selvarel.android.repository.Api

/** Saves the shop settings on the server and returns the sync that follows. */
interface SyncRepository {
    suspend fun submit(settings: ShopSettings): Sync
}

class SyncRepositoryImpl : SyncRepository {
    /** ApiClient.updateShopSettings takes the fields in this order and sends the network ones only when one is set. */
    override suspend fun submit(settings: ShopSettings): Sync = SyncMapper.mapSync(
        Api.ApiClient.updateShopSettings(
            settings.title,
            settings.quantityEnabled,
            settings.markdownEnabled,
            settings.takeOffBeforeInHours,
            settings.networkSettings?.articlesRequired,
            settings.networkSettings?.articleNaming,
            settings.networkSettings?.searchInPublicDatabase
        )
    )
}
