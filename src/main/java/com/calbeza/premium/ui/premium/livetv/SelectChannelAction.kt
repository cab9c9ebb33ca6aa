/*
 * Binds one channel to a selection callback, giving a no-argument action that calls onSelected
 * with that channel.
 */
package com.calbeza.premium.ui.premium.livetv

import com.calbeza.premium.data.models.LiveStream

internal class SelectChannelAction(
    private val onSelected: (LiveStream) -> Unit,
    private val channel: LiveStream,
) : () -> Unit {
    override fun invoke() {
        onSelected(channel)
    }
}
