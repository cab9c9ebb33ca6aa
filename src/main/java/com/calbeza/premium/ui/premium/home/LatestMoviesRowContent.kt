/*
 * Fills a lazy row with one media card per movie. Each card's subtitle joins the movie's year and
 * its star rating. The card width shrinks from 138 dp to 105 dp in compact mode, and clicking a
 * card passes that movie to onOpen.
 */
package com.calbeza.premium.ui.premium.home

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.calbeza.premium.data.models.VodStream
import com.calbeza.premium.ui.i18n.tr

internal class LatestMoviesRowContent(
    private val movies: List<VodStream>,
    private val compact: Boolean,
    private val onOpen: (VodStream) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Items are keyed by movie id, so ids must be unique in the list. A movie with year 2020
        // and rating 7.5 gets the subtitle "2020  •  ★ 7.5". When both are null the joined text is
        // blank, and the localized movie label is used instead.
        scope.items(movies, key = { it.id }) { item ->
            HomeMediaCard(
                item.name,
                listOfNotNull(
                    item.year,
                    item.rating?.let { "★ $it" }
                ).joinToString("  •  ").ifBlank { tr("Film", "Movie") },
                item.cover,
                compact,
                Modifier
                    .width(if (compact) 105.dp else 138.dp)
                    .fillMaxHeight(),
                { onOpen(item) }
            )
        }
    }
}
