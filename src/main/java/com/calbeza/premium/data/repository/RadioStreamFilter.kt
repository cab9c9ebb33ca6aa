/*
 * Keeps only the streams whose category id is in the given set of radio category ids.
 */
package com.calbeza.premium.data.repository

import com.calbeza.premium.data.models.LiveStream

internal class RadioStreamFilter(private val radioByName: Set<String>) : (LiveStream) -> Boolean {
    override fun invoke(item: LiveStream) = item.categoryId in radioByName
}
