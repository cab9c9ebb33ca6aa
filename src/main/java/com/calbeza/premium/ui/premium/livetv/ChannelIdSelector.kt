/*
 * Maps a LiveStream to its integer id as a single shared function instance.
 */
package com.calbeza.premium.ui.premium.livetv

import com.calbeza.premium.data.models.LiveStream

private object ChannelIdSelector : Function1<LiveStream, Int> {
    override fun invoke(it: LiveStream): Int = it.id
}
