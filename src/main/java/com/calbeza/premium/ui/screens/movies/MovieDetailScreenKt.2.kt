package com.calbeza.premium.ui.screens.movies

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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.calbeza.premium.data.models.VodStream
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors

@Composable
fun SimilarMovieCard(
    stream: VodStream,
    compact: Boolean,
    modifier: Modifier,
    onClick: () -> Unit
) {
    // A single source is shared by clickable and focusable, so the focus state read below is the
    // one that drives the scale and the border colour.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    val shape = RoundedCornerShape(if (compact) 7.dp else 10.dp)
    // Scale comes first, so the 1.025 zoom on focus enlarges the clipped background and border
    // together. Clip comes before background, so the fill follows the rounded corners.
    val cardModifier = modifier
        .scale(if (focused) 1.025f else 1f)
        .clip(shape)
        .background(Color(0xFF111824))
        .border(
            1.dp,
            if (focused) PremiumV2Colors.purpleBright else Color.White.copy(alpha = 0.12f),
            shape
        )
        .clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onClick
        )
        .focusable(interactionSource = interactionSource)

    Column(
        modifier = cardModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) gives the poster whatever height is left after the fixed-height caption. The
        // caller's modifier sets the card's overall size.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .background(Color.Black.copy(alpha = 0.35f)),
            contentAlignment = Alignment.TopStart
        ) {
            AsyncImage(
                model = stream.cover,
                contentDescription = stream.name,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(if (compact) 29.dp else 38.dp)
                .padding(horizontal = if (compact) 5.dp else 7.dp, vertical = 3.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stream.name,
                color = Color.White,
                fontSize = if (compact) 7.sp else 9.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // Year and rating, skipping whichever is missing
            val metadata = listOfNotNull(stream.year, stream.rating?.let { "★ $it" }).joinToString("  •  ")
            // For example, year 2020 and rating 7.5 become "2020  •  ★ 7.5". When both are null
            // the text is empty, but the caption keeps its fixed height.
            Text(
                text = metadata,
                color = PremiumV2Colors.textSecondary,
                fontSize = if (compact) 6.sp else 7.sp,
                maxLines = 1
            )
        }
    }
}

@Composable
private fun MovieDetailLoading(onBack: () -> Unit) {
    // The back button sits at the top start, while the spinner overrides this with its own centre
    // alignment.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        MovieStateBackButton(onBack)
        CircularProgressIndicator(
            modifier = Modifier.align(Alignment.Center),
            color = PremiumV2Colors.purpleBright
        )
    }
}
