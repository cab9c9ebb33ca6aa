/*
 * Converts a Category to a SimpleCategory, turning a null id or name into an empty string.
 */
package com.calbeza.premium.ui.screens.catchup

import com.calbeza.premium.data.models.Category

private data object CategoryToSimpleCategoryMapper : (Category) -> SimpleCategory {
    override operator fun invoke(it: Category): SimpleCategory =
        SimpleCategory(it.id ?: "", it.name ?: "")
}
