package com.calbeza.premium.ui.components

import androidx.compose.ui.geometry.Offset

/**
 * Double tap = appelle onDoubleTap, ou onTap s'il est absent.
 */
internal class ChannelRowDoubleTapGesture(
    private val onDoubleTap: (() -> Unit)?,
    private val onTap: () -> Unit,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // onTap runs only when onDoubleTap is null.
        onDoubleTap?.invoke() ?: onTap()
    }
}
