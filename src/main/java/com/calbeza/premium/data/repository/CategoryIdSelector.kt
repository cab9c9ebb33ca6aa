/*
 * Maps a category to its id, for passing straight to sequence map calls.
 */
package com.calbeza.premium.data.repository

import com.calbeza.premium.data.models.Category

internal object CategoryIdSelector : (Category) -> String {
    override fun invoke(it: Category) = it.id
}
