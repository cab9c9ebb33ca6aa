/*
 * Draws the head of the subtitles section of the track selector: an optional divider, a title row,
 * and a row that turns subtitles off. The style flag switches spacing, text case, size, opacity
 * and whether an icon is shown. The off row is checked while the player's spu track id is -1, and
 * clicking it sets -1.
 */
package com.calbeza.premium.ui.screens.player

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.theme.primary

import org.videolan.libvlc.MediaPlayer

// Subtitles section of the track selector: divider, header and the "off" row.
internal class TrackSelectorSubtitleItem(
    private val videoTracks: List<MediaPlayer.TrackDescription>,
    private val audioTracks: List<MediaPlayer.TrackDescription>,
    private val modernStyle: Boolean,
    private val disabledLabel: String,
    private val mp: MediaPlayer,
    private val initialTrackFocusRequester: FocusRequester,
) {

    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
    ) {

            // The divider separates this section from the audio or video rows above it. With no
            // such tracks the section comes first and gets no divider.
            if (videoTracks.isNotEmpty() || audioTracks.isNotEmpty()) {
                Divider(
                    modifier = Modifier.padding(vertical = if (modernStyle) 5.dp else 8.dp),
                    color = Color.White.copy(alpha = 0.1f),
                )
            }
            // Modern style uses 5 dp vertical padding, the same as the divider, against 8 dp
            // otherwise.
            Row(modifier = Modifier.padding(vertical = if (modernStyle) 5.dp else 8.dp), verticalAlignment = Alignment.CenterVertically) {
                // Only the non-modern style shows the subtitles icon, followed by an 8 dp gap
                // before the title.
                if (!modernStyle) {
                    Icon(
                        Icons.Default.Subtitles,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = Color.White,
                    )
                    Spacer(Modifier.width(8.dp))
                }
                // Modern style shows the upper-case title at 11 sp and 62% opacity. Otherwise the
                // title is mixed case at 14 sp and fully opaque. Each variant passes French and
                // English wording to tr.
                Text(
                    if (modernStyle) tr("SOUS-TITRES", "SUBTITLES") else tr("Sous-titres", "Subtitles"),
                    color = Color.White.copy(alpha = if (modernStyle) 0.62f else 1.0f),
                    fontSize = if (modernStyle) 11.sp else 14.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            // Disable
            // Takes the initial focus only when there are no audio or video tracks above it.
            TvTrackRow(disabledLabel, mp.spuTrack == -1, if (modernStyle) primary else Color(0xFFFF9800), modernStyle, if (audioTracks.isEmpty() && videoTracks.isEmpty()) Modifier.focusRequester(initialTrackFocusRequester) else Modifier) { mp.setSpuTrack(-1) }
        }
}
