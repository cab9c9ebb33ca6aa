/*
 * Describes one Media3 track by group and index, with type, label and selection state.
 */
package com.calbeza.premium.ui.screens.player

import androidx.media3.common.Tracks

internal data class ExoTrackOption(
    val group: Tracks.Group,
    val trackIndex: Int,
    val type: Int,
    val label: String,
    val selected: Boolean,
)
