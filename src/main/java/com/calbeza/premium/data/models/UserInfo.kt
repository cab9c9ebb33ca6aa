package com.calbeza.premium.data.models

import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The panel's user_info. Dates are epoch seconds sent as strings; a missing expiry means no end date.
 */
data class UserInfo(
    @SerializedName("username") val username: String = "",
    @SerializedName("auth") val auth: Int = 0,
    @SerializedName("status") val status: String = "",
    @SerializedName("exp_date") val expDate: String? = null,
    @SerializedName("is_trial") val isTrial: String? = null,
    @SerializedName("active_cons") val activeCons: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("max_connections") val maxConnections: String? = null
) {
    val isActive: Boolean
        get() = status.equals("Active", ignoreCase = true)

    val isExpired: Boolean
        get() = status.equals("Expired", ignoreCase = true) ||
            expDate?.toLongOrNull()?.let { it > 0 && it * 1000 < System.currentTimeMillis() } == true

    val expFormatted: String?
        get() = formatDate(expDate)

    val createdFormatted: String?
        get() = formatDate(createdAt)

    private fun formatDate(seconds: String?): String? =
        seconds?.toLongOrNull()?.takeIf { it > 0 }?.let {
            SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date(it * 1000))
        }
}
