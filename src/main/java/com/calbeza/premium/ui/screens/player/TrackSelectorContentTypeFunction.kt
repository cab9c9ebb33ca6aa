/*
 * Gives a lazy-list content type for an index by applying contentType to that track description.
 */
package com.calbeza.premium.ui.screens.player

import org.videolan.libvlc.MediaPlayer

private class TrackSelectorContentTypeFunction(
    private val contentType: (Any) -> Any?,
    private val items: List<MediaPlayer.TrackDescription>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
