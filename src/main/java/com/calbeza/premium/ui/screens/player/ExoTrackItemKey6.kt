/*
 * Maps a list index to the key of the option at that index.
 */
package com.calbeza.premium.ui.screens.player

private class ExoTrackItemKey6(private val key: (ExoTrackOption) -> Any, private val items: List<ExoTrackOption>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
