package com.calbeza.premium.ui.screens.player

// Resolves the content type of the item at the given index.
internal class TrackItemsContentTypeAtFirst(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<*>,
) : Function1<Int, Any?> {
    /**
     * index must be within items, or the list lookup throws.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
