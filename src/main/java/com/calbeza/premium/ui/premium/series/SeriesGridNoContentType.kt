/*
 * Gives every series item a null content type, so all items share one type.
 */
package com.calbeza.premium.ui.premium.series

import com.calbeza.premium.data.models.SeriesItem

private object SeriesGridNoContentType : (SeriesItem) -> Any? {
    override fun invoke(item: SeriesItem): Any? = null
}
