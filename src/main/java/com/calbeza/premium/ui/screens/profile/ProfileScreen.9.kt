package com.calbeza.premium.ui.screens.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors
import com.calbeza.premium.utils.DataStore

// A clickable row that shows one continue-watching entry with its
// poster, title, subtitle and progress bar.
@Composable
private fun ActivityRow(
    item: DataStore.ContinueWatchingItem,
    compact: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    // One interaction source feeds both clickable and focusable, so the focus state read below
    // drives the row's highlight. With indication set to null, that highlight is the only visible
    // focus or press feedback.
    val interaction = remember { MutableInteractionSource() }
    val isFocused by interaction.collectIsFocusedAsState()
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(if (isFocused) PremiumV2Colors.purple.copy(alpha = 0.16f) else Color.Transparent)
            .border(
                width = if (isFocused) 1.dp else 0.dp,
                color = if (isFocused) PremiumV2Colors.purpleBright else Color.Transparent,
                shape = RoundedCornerShape(8.dp),
            )
            .clickable(interactionSource = interaction, indication = null, onClick = onClick)
            .focusable(interactionSource = interaction)
            .padding(if (compact) 4.dp else 6.dp),
    ) {
        Box(
            Modifier
                .size(5.dp)
                .clip(RoundedCornerShape(50))
                .background(PremiumV2Colors.purpleBright),
        )
        Spacer(Modifier.width(if (compact) 5.dp else 7.dp))
        // The poster box has a fixed size and is cropped to fill it. The black background shows
        // while the image loads or when it fails.
        AsyncImage(
            model = item.poster,
            contentDescription = null,
            modifier = Modifier
                .size(width = if (compact) 47.dp else 65.dp, height = if (compact) 30.dp else 42.dp)
                .clip(RoundedCornerShape(5.dp))
                .background(Color.Black),
            contentScale = ContentScale.Crop,
        )
        Spacer(Modifier.width(if (compact) 6.dp else 8.dp))
        // The weight gives the text column whatever width remains, so the percentage label stays
        // at the row's end and long titles are ellipsized instead.
        Column(Modifier.weight(1f)) {
            Text(
                text = item.title,
                color = Color.White,
                fontSize = if (compact) 10.sp else 13.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // A null subtitle falls back to a type label. Any type other than "movie" is shown as
            // Series.
            Text(
                text = item.subtitle ?: if (item.type == "movie") tr("Film", "Movie") else tr("Série", "Series"),
                color = PremiumV2Colors.textSecondary,
                fontSize = if (compact) 9.sp else 11.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.height(3.dp))
            LinearProgressIndicator(
                progress = item.progress,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(3.dp)
                    .clip(RoundedCornerShape(2.dp)),
                color = PremiumV2Colors.purpleBright,
                trackColor = Color.White.copy(alpha = 0.09f),
            )
        }
        Spacer(Modifier.width(6.dp))
        // toInt truncates rather than rounds, so a progress of 0.999 shows "99%" and reaches
        // "100%" only at exactly 1.0.
        Text(
            text = "${(item.progress * 100).toInt()}%",
            color = PremiumV2Colors.textSecondary,
            fontSize = if (compact) 9.sp else 11.sp,
        )
    }
}
