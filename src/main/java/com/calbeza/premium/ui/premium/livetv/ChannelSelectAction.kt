/*
 * Binds one channel to a selection callback, so a no-argument call reports that channel.
 */
package com.calbeza.premium.ui.premium.livetv

import com.calbeza.premium.data.models.LiveStream

private class ChannelSelectAction(
    private val onSelected: (LiveStream) -> Unit,
    private val channel: LiveStream,
) : Function0<Unit> {
    override fun invoke() = onSelected(channel)
}
