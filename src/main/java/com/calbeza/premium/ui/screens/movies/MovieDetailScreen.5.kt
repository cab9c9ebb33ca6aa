package com.calbeza.premium.ui.screens.movies

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calbeza.premium.data.models.VodStream
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors

@Composable
private fun SimilarMoviesShelf(
    movies: List<VodStream>,
    compact: Boolean,
    modifier: Modifier,
    onOpen: (VodStream) -> Unit
) {
    Column(modifier = modifier) {
        Text(
            tr("FILMS SIMILAIRES", "SIMILAR MOVIES"),
            color = Color.White,
            fontSize = if (compact) 9.sp else 12.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(if (compact) 5.dp else 8.dp))
        // An empty list still keeps the title, with a centered message filling the rest of the
        // shelf instead of a blank row.
        if (movies.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    tr("Aucun film similaire disponible", "No similar movie available"),
                    color = PremiumV2Colors.textMuted,
                    fontSize = if (compact) 8.sp else 10.sp
                )
            }
        } else {
            LazyRow(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 2.dp, vertical = 2.dp),
                horizontalArrangement = Arrangement.spacedBy(if (compact) 7.dp else 10.dp)
            ) {
                // Keys must be unique within the row, so a duplicate streamId in movies makes
                // LazyRow throw; a stable key also keeps each card's state with its movie when the
                // list changes.
                items(movies, key = { it.streamId }) { movie ->
                    PosterCard(vod = movie, width = if (compact) 62.dp else 82.dp, onClick = { onOpen(movie) })
                }
            }
        }
    }
}

@Composable
private fun DetailCard(width: androidx.compose.ui.unit.Dp, content: @Composable BoxScope.() -> Unit) {
    PremiumPanel(Modifier.width(width)) {
        content()
    }
}

@Composable
private fun DetailLine(t: String, value: String) {
    Column {
        Text(t, color = PremiumV2Colors.textMuted, fontSize = 8.sp)
        // The value is capped at two lines and ellipsized so a long value cannot stretch the card.
        Text(value, color = Color.White, fontSize = 10.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
    }
}
