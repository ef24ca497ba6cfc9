/*
 * Declares the server calls used while signing up and sends each through Api.ApiClient. The
 * availability checks and the shop-network list return plain values. The three sign-up calls
 * return the server's token with its initial sync, which the private map converts from the network
 * model into the app's SignUpResponse. They differ in where the shop goes: into a newly named
 * network in a country, into an existing network chosen by id, or into no network at all.
 * Exceptions from ApiClient are not caught here and reach the caller.
 */
package app.repository

import app.mapper.SyncMapper.INSTANCE as SyncMapper
import app.shop.ShopsNetwork
import app.shop.SignUpResponse
import ru.selvarel.android.network.NetworkModels
import ru.selvarel.android.repository.Api

/**
 * The registration calls of the server: availability checks, the three ways to sign up, and the
 * shop networks of a country.
 */
interface NetworkRepository {
    suspend fun checkIsLoginFree(login: String): Boolean

    suspend fun checkIsNetworkNameFree(name: String, countryCode: String): Boolean

    suspend fun registerFull(login: String, name: String, surname: String, networkName: String, shopName: String, email: String, countryCode: String): SignUpResponse

    suspend fun registerWithCode(login: String, name: String, surname: String, networkId: Long, shopName: String, email: String): SignUpResponse

    suspend fun registerShop(login: String, name: String, surname: String, shopName: String, email: String, countryCode: String): SignUpResponse

    suspend fun getAllShopNetworks(countryCode: String): List<ShopsNetwork>
}

/**
 * A thin layer over Api.ApiClient. The ApiClient registration wrappers fill their request by
 * position, so the arguments go in the order given here.
 */
class NetworkRepositoryImpl : NetworkRepository {
    override suspend fun checkIsLoginFree(login: String): Boolean =
        Api.ApiClient.checkIsLoginFree2(login)

    override suspend fun checkIsNetworkNameFree(name: String, countryCode: String): Boolean =
        Api.ApiClient.checkIsNetworkNameFree2(name, countryCode)

    override suspend fun registerFull(login: String, name: String, surname: String, networkName: String, shopName: String, email: String, countryCode: String): SignUpResponse =
        map(Api.ApiClient.createNetwork(login, name, surname, networkName, shopName, email, countryCode))

    override suspend fun registerWithCode(login: String, name: String, surname: String, networkId: Long, shopName: String, email: String): SignUpResponse =
        map(Api.ApiClient.joinExistingNetwork2(login, name, surname, networkId, shopName, email))

    override suspend fun registerShop(login: String, name: String, surname: String, shopName: String, email: String, countryCode: String): SignUpResponse =
        map(Api.ApiClient.registerIndependent(login, name, surname, shopName, email, countryCode))

    /**
     * Keeps only each network's server id and name; an empty server list gives an empty list.
     */
    override suspend fun getAllShopNetworks(countryCode: String): List<ShopsNetwork> =
        Api.ApiClient.getAllShopNetworks(countryCode).map { ShopsNetwork(it.serverId, it.name) }

    /**
     * The token is copied as it is; only the sync goes through SyncMapper.
     */
    private fun map(response: NetworkModels.SignUpResponse): SignUpResponse =
        SignUpResponse(response.token, SyncMapper.mapSync(response.sync))
}
