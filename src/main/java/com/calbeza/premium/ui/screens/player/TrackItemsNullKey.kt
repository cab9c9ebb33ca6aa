package com.calbeza.premium.ui.screens.player

// Default content type of the track items: always null.
internal object TrackItemsNullKey : Function1<Any?, Any?> {
    /**
     * Ignores the item and returns null for every input.
     */
    override fun invoke(item: Any?) = null
}
