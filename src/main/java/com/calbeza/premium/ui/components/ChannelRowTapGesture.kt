/*
 * Takes the tap Offset, ignores it, and calls onTap on every invocation.
 */
package com.calbeza.premium.ui.components

import androidx.compose.ui.geometry.Offset

/**
 * Tap simple = appelle onTap.
 */
internal class ChannelRowTapGesture(
    private val onTap: () -> Unit,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        onTap()
    }
}
