/*
 * Keeps only the series items whose category id is in the given set of adult category ids.
 */
package com.calbeza.premium.data.repository

import com.calbeza.premium.data.models.SeriesItem

private class SeriesAdultFilter(private val adultIds: Set<String>) : (SeriesItem) -> Boolean {
    override fun invoke(it: SeriesItem) = it.categoryId in adultIds
}
