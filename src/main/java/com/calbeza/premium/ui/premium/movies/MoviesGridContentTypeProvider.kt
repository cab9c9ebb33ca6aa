/*
 * Turns an index into the content type of items[index] through contentType.
 */
package com.calbeza.premium.ui.premium.movies

private class MoviesGridContentTypeProvider(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
