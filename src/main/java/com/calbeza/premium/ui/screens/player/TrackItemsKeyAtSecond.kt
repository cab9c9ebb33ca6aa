/*
 * Returns the key of the list item at an index by applying the supplied key function.
 */
package com.calbeza.premium.ui.screens.player

internal class TrackItemsKeyAtSecond(
    private val key: Function1<Any?, Any?>,
    private val items: List<*>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
