package com.calbeza.premium.data.models

import com.calbeza.premium.ui.premium.components.isAdultCategory
import com.google.gson.annotations.SerializedName

/**
 * A live, VOD or series category of the panel.
 */
data class Category(
    @SerializedName("category_id") val id: String = "",
    @SerializedName("category_name") val name: String = "",
    @SerializedName("parent_id") val parentId: Int = 0
) {
    val isAdult: Boolean
        get() = isAdultCategory(name)
}
