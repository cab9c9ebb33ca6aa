/*
 * Keys each series grid item by its series id.
 */
package com.calbeza.premium.ui.premium.series

import com.calbeza.premium.data.models.SeriesItem

private object SeriesGridKey : (SeriesItem) -> Any {
    override fun invoke(item: SeriesItem): Any = item.id
}
