/*
 * Draws the audio section's header row inside a lazy list. A divider goes above it only when video
 * tracks exist. The modernStyle flag picks one of two looks: a compact, dimmed uppercase label, or
 * an icon beside a full-brightness localized title.
 */
package com.calbeza.premium.ui.screens.player

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calbeza.premium.ui.i18n.tr
import org.videolan.libvlc.MediaPlayer

@Composable
fun LazyItemScope.AudioTracksHeader(
    videoTracks: List<MediaPlayer.TrackDescription>,
    modernStyle: Boolean
) {
    // The divider separates audio from the video section; with no video tracks nothing sits above,
    // so it is skipped.
    if (videoTracks.isNotEmpty()) {
        Divider(modifier = Modifier.padding(vertical = if (modernStyle) 5.dp else 8.dp), color = Color.White.copy(alpha = 0.1f))
    }
    Row(
        modifier = Modifier.padding(vertical = if (modernStyle) 5.dp else 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only the classic style shows the music icon and its 8 dp gap; the modern style is text
        // alone.
        if (!modernStyle) {
            Icon(Icons.Default.MusicNote, null, modifier = Modifier.size(18.dp), tint = Color.White)
            Spacer(modifier = Modifier.width(8.dp))
        }
        // Modern style shows a fixed "AUDIO" that bypasses tr, at 11 sp and 62% opacity. Classic
        // passes the French and English titles to tr.
        Text(
            if (modernStyle) "AUDIO" else tr("Pistes Audio", "Audio tracks"),
            color = Color.White.copy(alpha = if (modernStyle) 0.62f else 1f),
            fontSize = if (modernStyle) 11.sp else 14.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
