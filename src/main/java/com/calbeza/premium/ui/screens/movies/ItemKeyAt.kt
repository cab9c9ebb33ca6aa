/*
 * Adapts a per-movie key function to an index lookup; an index outside items throws.
 */
package com.calbeza.premium.ui.screens.movies

import com.calbeza.premium.data.models.VodStream

private class ItemKeyAt(
    private val key: (VodStream) -> Any,
    private val items: List<VodStream>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val movie = items[index]
        return key(movie)
    }
}
