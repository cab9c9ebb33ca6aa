/*
 * Binds one channel to a selection callback, giving a no-argument action that passes that channel
 * to onSelected on each call.
 */
package com.calbeza.premium.ui.premium.livetv

import com.calbeza.premium.data.models.LiveStream

private class EpgSelectChannelAction(
    private val onSelected: (LiveStream) -> Unit,
    private val channel: LiveStream
) : () -> Unit {
    override fun invoke() = onSelected(channel)
}
