/*
 * Gives a lazy-list key for an index by applying key to that track description.
 */
package com.calbeza.premium.ui.screens.player

import org.videolan.libvlc.MediaPlayer

private class TrackSelectorKeyFunction(
    private val key: (Any) -> Any,
    private val items: List<MediaPlayer.TrackDescription>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
