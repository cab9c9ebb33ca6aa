/*
 * Draws the body of a channel row: a black rounded badge holding the channel logo, or a TV icon
 * when there is no logo, then a 7 dp gap and the channel name. The compact flag shrinks the badge,
 * icon and font.
 */
package com.calbeza.premium.ui.screens.catchup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.calbeza.premium.data.models.LiveStream

internal class CatchUpChannelRowContent(
    private val compact: Boolean,
    private val channel: LiveStream,
) {
    @Composable
    fun invoke(receiver: RowScope) {
        // The badge is 26 dp square in compact mode and 36 dp otherwise. Clipping before
        // background keeps the black fill inside the 5 dp rounded corners.
        Box(
            Modifier
                .size(if (compact) 26.dp else 36.dp)
                .clip(RoundedCornerShape(5.dp))
                .background(Color.Black),
            contentAlignment = Alignment.Center
        ) {
            val logo = channel.logo
            // A null, empty or whitespace-only logo falls back to the icon, so no image load is
            // started for it.
            if (logo.isNullOrBlank()) {
                Icon(
                    Icons.Default.Tv,
                    contentDescription = null,
                    modifier = Modifier.size(if (compact) 15.dp else 20.dp),
                    tint = CatchMuted
                )
            } else {
                // The image fills the badge minus 2 dp on each side. Fit keeps the whole image and
                // its aspect ratio, so black edges show where the ratios differ.
                AsyncImage(
                    model = logo,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(2.dp),
                    contentScale = ContentScale.Fit
                )
            }
        }
        Spacer(Modifier.width(7.dp))
        // A null name shows as empty text. A long name is cut to one line ending in an ellipsis.
        Text(
            text = channel.name.orEmpty(),
            color = Color.White,
            fontSize = if (compact) 10.sp else 12.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
