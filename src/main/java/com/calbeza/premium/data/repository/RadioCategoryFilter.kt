/*
 * Keeps categories whose name passes the repository's isRadioText check, seeding the radio
 * category set.
 */
package com.calbeza.premium.data.repository

import com.calbeza.premium.data.models.Category

internal class RadioCategoryFilter(private val repository: XtreamRepository) : (Category) -> Boolean {
    override fun invoke(category: Category) = repository.isRadioText(category.name)
}
