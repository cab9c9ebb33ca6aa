/*
 * Gson model of the login reply, pairing account details with server details.
 */
package com.calbeza.premium.data.models

import com.google.gson.annotations.SerializedName

data class AuthResponse(
    @SerializedName("user_info") val userInfo: UserInfo,
    @SerializedName("server_info") val serverInfo: ServerInfo
)
