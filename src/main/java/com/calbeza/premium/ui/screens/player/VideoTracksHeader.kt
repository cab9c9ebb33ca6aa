/*
 * Draws the video section's header row in a lazy list, with no divider above it. The modernStyle
 * flag picks either a compact, dimmed uppercase label or an icon plus a full-brightness title.
 */
package com.calbeza.premium.ui.screens.player

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Videocam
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

@Composable
fun LazyItemScope.VideoTracksHeader(modernStyle: Boolean) {
    Row(
        modifier = Modifier.padding(vertical = if (modernStyle) 5.dp else 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Classic style adds the camera icon and an 8 dp gap before the label; modern style shows
        // text only.
        if (!modernStyle) {
            Icon(Icons.Default.Videocam, null, modifier = Modifier.size(18.dp), tint = Color.White)
            Spacer(modifier = Modifier.width(8.dp))
        }
        // Unlike the audio header, both styles go through tr, and each style picks its own French
        // and English pair. For example, modern gives "VIDÉO"/"VIDEO" at 11 sp and 62% opacity.
        Text(
            tr(if (modernStyle) "VIDÉO" else "Pistes Vidéo", if (modernStyle) "VIDEO" else "Video tracks"),
            color = Color.White.copy(alpha = if (modernStyle) 0.62f else 1f),
            fontSize = if (modernStyle) 11.sp else 14.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
