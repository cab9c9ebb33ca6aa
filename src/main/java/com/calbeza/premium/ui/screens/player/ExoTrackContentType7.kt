/*
 * Maps a list index to the content type of the option at that index.
 */
package com.calbeza.premium.ui.screens.player

private class ExoTrackContentType7(private val contentType: (ExoTrackOption) -> Any, private val items: List<ExoTrackOption>) : (Int) -> Any {
    override fun invoke(index: Int): Any = contentType(items[index])
}
