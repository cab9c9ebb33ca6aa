package com.calbeza.premium.ui.screens.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors

// Favorite card: artwork with a bottom gradient, a heart icon and the title and subtitle captions.
@Composable
private fun ProfileFavoriteCard(
    favorite: ProfileFavorite,
    compact: Boolean,
    modifier: Modifier
) {
    // One interaction source feeds both clickable and focusable, so the focus state read here
    // drives the scale and border. With indication null, these are the only focus cues.
    val focusSource = remember { MutableInteractionSource() }
    val focused by focusSource.collectIsFocusedAsState()
    // Scale is a draw-time transform, so a focused 100dp card draws at 102.5dp without moving its
    // neighbours. Clip comes before background, and the border reuses the same shape, so all
    // corners stay rounded.
    Box(
        modifier = modifier
            .scale(if (focused) 1.025f else 1f)
            .clip(RoundedCornerShape(if (compact) 6.dp else 9.dp))
            .background(Color(0xFF101824))
            .border(
                1.dp,
                if (focused) PremiumV2Colors.purpleBright else Color.White.copy(alpha = 0.10f),
                RoundedCornerShape(if (compact) 6.dp else 9.dp)
            )
            .clickable(
                interactionSource = focusSource,
                indication = null,
                onClick = favorite.onOpen
            )
            .focusable(interactionSource = focusSource)
    ) {
        AsyncImage(
            model = favorite.artwork,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // The three colours sit evenly along the height: clear down to the midpoint, then fading
        // to near-opaque at the bottom. This keeps the captions readable. It is drawn after the
        // artwork and before the icon and text, so only the image is darkened.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(Color.Transparent, Color.Transparent, Color(0xF201060D))
                    )
                )
        )
        Icon(
            Icons.Default.Favorite,
            contentDescription = null,
            tint = PremiumV2Colors.purpleBright,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(5.dp)
                .size(if (compact) 12.dp else 16.dp)
        )
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .padding(if (compact) 4.dp else 6.dp),
            verticalArrangement = Arrangement.Top
        ) {
            // Single line with ellipsis keeps the caption column from growing over the artwork.
            Text(
                favorite.title,
                color = Color.White,
                fontSize = if (compact) 9.sp else 12.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                favorite.subtitle,
                color = PremiumV2Colors.textSecondary,
                fontSize = if (compact) 8.sp else 10.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
