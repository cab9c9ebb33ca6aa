/*
 * Takes the tap Offset, ignores it, and calls onFav on every invocation.
 */
package com.calbeza.premium.ui.components

import androidx.compose.ui.geometry.Offset

/**
 * Geste favori — appelle onFav.
 */
internal class ChannelRowFavGesture(
    private val onFav: () -> Unit,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        onFav()
    }
}
