/*
 * Maps a grid index to the key that key returns for the item at that index.
 */
package com.calbeza.premium.ui.premium.series

import com.calbeza.premium.data.models.SeriesItem

private class SeriesGridKeyAt(
    private val key: (SeriesItem) -> Any,
    private val items: List<SeriesItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = items[index].let(key)
}
