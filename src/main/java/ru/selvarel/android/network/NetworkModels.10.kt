package ru.selvarel.android.network

import json.JsonField

class NetworkModels {
    /**
     * Only the nullable fields may be missing or null in the payload; quantityEnabled and
     * takeOffBeforeInHours are non-null, so a reply must always carry them.
     */
    data class ShopSettings(
            @JsonField(name = "shop_name") val storeTitle: String?,
            @JsonField(name = "quantity_enabled") val quantityEnabled: Boolean,
            @JsonField(name = "markdown_enabled") val markdownEnabled: Boolean?,
            @JsonField(name = "take_off_before_in_hours") val takeOffBeforeInHours: Int,
            @JsonField(name = "network_settings") val networkSettings: NetworkSettings?
    )

    data class Sync(
        @JsonField(name = "user_info") val userInfo: UserInfo,
        @JsonField(name = "shop_config") val shopConfig: ShopConfig
    )

    /**
     * Generic wrapper for any response whose payload sits under a "result" array; T is the element
     * type, so one class serves every list-shaped reply.
     */
    data class StatResponseList<T>(@JsonField(name="result") val result: List<T>)

    /**
     * nameAndSurnameScreenMode is the only nullable field here; token, names, sync and
     * loggedOutDevices must always be present.
     */
    data class SignInResponse(
        @JsonField(name = "token") val token: String,
        @JsonField(name = "name") val name: String,
        @JsonField(name = "surname") val surname: String,
        @JsonField(name = "sync") val sync: Sync,
        @JsonField(name = "logged_out_devices") val loggedOutDevices: Int,
        @JsonField(name = "name_surname_screen_mode") val nameAndSurnameScreenMode: NameAndSurnameScreenMode?
    )

    data class SignUpResponse(
        @JsonField(name = "token") val token: String,
        @JsonField(name = "sync") val sync: Sync
    )

    data class ShopsResponseList(
        @JsonField(name = "shops") val shops: List<ShopJSON>
    )

    data class ShopsNetworksResponseList(
            @JsonField(name = "networks") val networks: List<NetworkJSON>
    )

    /**
     * Both fields are nullable, unlike TagJSON, so a request may send a name or a color alone.
     */
    data class TagRequest(
            @JsonField(name = "name") val name: String?,
            @JsonField(name = "color") val color: String?
    )

    data class TagJSON(
            @JsonField(name = "id") val serverId: Long,
            @JsonField(name = "name") val name: String,
            @JsonField(name = "color") val color: String
    )
}
