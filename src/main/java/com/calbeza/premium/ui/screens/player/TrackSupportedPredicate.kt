/*
 * Reports whether the group's track at an index is supported.
 */
package com.calbeza.premium.ui.screens.player

import androidx.media3.common.Tracks

internal class TrackSupportedPredicate(private val group: Tracks.Group) : (Int) -> Boolean {
    override fun invoke(idx: Int): Boolean = group.isTrackSupported(idx)
}
