/*
 * Zero-argument action that forwards the bound channel's id, not the stream itself, to onFavorite.
 */
package com.calbeza.premium.ui.premium.livetv

import com.calbeza.premium.data.models.LiveStream

private class FavoriteToggleAction(
    private val onFavorite: (Int) -> Unit,
    private val channel: LiveStream,
) : Function0<Unit> {
    override fun invoke() = onFavorite(channel.id)
}
