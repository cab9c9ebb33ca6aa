/*
 * Draws the similar-movie card for the item at index, with a narrower card in compact mode.
 */
package com.calbeza.premium.ui.screens.movies

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.calbeza.premium.data.models.VodStream

@Composable
private fun LazyItemScope.SimilarMoviesItem(
    items: List<VodStream>,
    compact: Boolean,
    onOpen: (VodStream) -> Unit,
    index: Int
) {
    val movie = items[index]
    SimilarMovieCard(
        stream = movie,
        compact = compact,
        modifier = Modifier
            .width(if (compact) 92.dp else 122.dp)
            .fillMaxHeight(),
        onClick = OpenSimilarMovie(onOpen, movie)
    )
}
