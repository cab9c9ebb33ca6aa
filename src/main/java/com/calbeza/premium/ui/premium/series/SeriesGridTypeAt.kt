/*
 * Maps a grid index to the content type that contentType returns for the item at that index.
 */
package com.calbeza.premium.ui.premium.series

import com.calbeza.premium.data.models.SeriesItem

private class SeriesGridTypeAt(
    private val contentType: (SeriesItem) -> Any?,
    private val items: List<SeriesItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = items[index].let(contentType)
}
