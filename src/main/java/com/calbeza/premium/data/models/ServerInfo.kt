/*
 * Holds a server url and port as strings, empty by default.
 */
package com.calbeza.premium.data.models

import com.google.gson.annotations.SerializedName

data class ServerInfo(
    @SerializedName("url") val url: String = "",
    @SerializedName("port") val port: String = ""
)
