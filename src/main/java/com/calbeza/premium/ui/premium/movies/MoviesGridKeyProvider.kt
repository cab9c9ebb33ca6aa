/*
 * Turns an index into the key of items[index] through key.
 */
package com.calbeza.premium.ui.premium.movies

private class MoviesGridKeyProvider(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
