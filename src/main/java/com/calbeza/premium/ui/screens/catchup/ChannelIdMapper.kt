/*
 * Maps a live stream to its id, passing a null id through unchanged.
 */
package com.calbeza.premium.ui.screens.catchup

import com.calbeza.premium.data.models.LiveStream

private data object ChannelIdMapper : (LiveStream) -> Int? {
    override operator fun invoke(it: LiveStream): Int? = it.id
}
