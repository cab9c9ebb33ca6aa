/*
 * Builds a display option for one track of a Media3 track group. It makes a label from the format
 * fields that fit the track type, or a numbered fallback label if none are present, and records
 * whether the track is selected.
 */
package com.calbeza.premium.ui.screens.player

import androidx.media3.common.C
import androidx.media3.common.Tracks

internal class ExoTrackOptionBuilder(
    private val group: Tracks.Group,
    private val type: Int,
    private val videoLabel: String,
    private val audioLabel: String,
    private val subtitleLabel: String
) : (Int) -> ExoTrackOption {
    override fun invoke(idx: Int): ExoTrackOption {
        val format = group.getTrackFormat(idx)
        val bits = mutableListOf<String>()
        // Video uses size and codecs. Audio uses label, language and channel count. Text uses
        // label and language. Other types add nothing.
        when (type) {
            C.TRACK_TYPE_VIDEO -> {
                if (format.width > 0 && format.height > 0) bits += "${format.width}x${format.height}"
                format.codecs?.takeIf { it.isNotBlank() }?.let { bits += it.uppercase() }
            }
            C.TRACK_TYPE_AUDIO -> {
                format.label?.takeIf { it.isNotBlank() }?.let { bits += it }
                // "und" (undetermined language) is skipped like a blank language.
                format.language?.takeIf { it.isNotBlank() && it != "und" }?.let { bits += it.uppercase() }
                if (format.channelCount > 0) bits += "${format.channelCount} ch"
            }
            C.TRACK_TYPE_TEXT -> {
                format.label?.takeIf { it.isNotBlank() }?.let { bits += it }
                format.language?.takeIf { it.isNotBlank() && it != "und" }?.let { bits += it.uppercase() }
            }
        }
        // For example, an audio track at index 2 with no details gets "<audioLabel> 3". Types
        // other than video and audio use subtitleLabel.
        if (bits.isEmpty()) bits += when (type) {
            C.TRACK_TYPE_VIDEO -> "$videoLabel ${idx + 1}"
            C.TRACK_TYPE_AUDIO -> "$audioLabel ${idx + 1}"
            else -> "$subtitleLabel ${idx + 1}"
        }
        // distinct() drops repeats, such as label "EN" beside language "en" upper-cased, before
        // joining.
        return ExoTrackOption(group, idx, type, bits.distinct().joinToString(" • "), group.isTrackSelected(idx))
    }

}
