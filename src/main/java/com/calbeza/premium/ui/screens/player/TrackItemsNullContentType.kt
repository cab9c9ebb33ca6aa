/*
 * Content-type function that ignores its item and always returns null.
 */
package com.calbeza.premium.ui.screens.player

internal object TrackItemsNullContentType : Function1<Any?, Any?> {
    override fun invoke(item: Any?) = null
}
