/*
 * Adapts onSelect into a no-argument click callback that passes the captured channel.
 */
package com.calbeza.premium.ui.screens.catchup

import com.calbeza.premium.data.models.LiveStream

internal class CatchUpChannelClick(
    private val onSelect: (LiveStream) -> Unit,
    private val channel: LiveStream,
) : Function0<Unit> {
    override fun invoke() = onSelect(channel)
}
