/*
 * Selects a series' id to serve as its item key in lists of series.
 */
package com.calbeza.premium.ui.premium.home

import com.calbeza.premium.data.models.SeriesItem

private object SeriesIdKey : (SeriesItem) -> Any {
    override fun invoke(series: SeriesItem): Any = series.id
}
