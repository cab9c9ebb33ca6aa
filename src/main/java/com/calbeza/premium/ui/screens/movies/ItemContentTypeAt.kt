/*
 * Adapts a per-movie content-type function to an index lookup, reading the movie at that position
 * in items.
 */
package com.calbeza.premium.ui.screens.movies

import com.calbeza.premium.data.models.VodStream

private class ItemContentTypeAt(
    private val contentType: (VodStream) -> Any?,
    private val items: List<VodStream>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val movie = items[index]
        return contentType(movie)
    }
}
