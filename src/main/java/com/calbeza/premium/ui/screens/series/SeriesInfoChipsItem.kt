/*
 * Adds one full-width row of summary chips to a lazy list for a series screen, built from optional
 * series details, the list of season numbers, the episodes passed in and a state holding series
 * info. Rating and genre chips appear only when present and non-blank, while the season,
 * total-episode and passed-episode counts always appear, in that fixed order.
 */
package com.calbeza.premium.ui.screens.series

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.FormatListNumbered
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.calbeza.premium.data.models.Episode
import com.calbeza.premium.data.models.SeriesDetails
import com.calbeza.premium.data.models.SeriesInfo
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.theme.accent
import com.calbeza.premium.ui.theme.orange
import com.calbeza.premium.ui.theme.primary

/** Horizontally scrollable row of info chips (rating, genre, season and episode counts). */
internal fun LazyListScope.seriesInfoChipsItem(
    details: SeriesDetails?,
    accentColor: Color,
    seasons: List<Int>,
    episodes: List<Episode>,
    seriesInfoState: State<SeriesInfo?>
) {
        item {
            // Background and padding come before horizontalScroll, so they stay fixed on the
            // full-width row while only the chips inside scroll sideways.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.Black.copy(alpha=0.5f))
                    .padding(horizontal = 16.dp, vertical = 10.dp)
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Skipped when details, the rating or its text is null or blank; otherwise the
                // value is shown after a star.
                details?.rating?.let { if (it.isNotBlank()) SeriesInfoChip("★ $it", Icons.Default.Star, accent) }
                details?.genre?.let { if (it.isNotBlank()) SeriesInfoChip(it, Icons.Default.Category, accentColor) }
                // The plural label is used only above one season, so both 0 and 1 take the
                // singular form.
                SeriesInfoChip("${seasons.size} ${if (seasons.size > 1) tr("Saisons", "Seasons") else tr("Saison", "Season")}", Icons.Default.Layers, primary)
                // Sums episodesForSeason sizes over every season, counting 0 for a null state or a
                // null result; seasons [1, 2] with 10 and 8 episodes give 18. Reading the state
                // value here makes this item recompose when it changes.
                val totalEpisodes = seasons.sumOf { season -> (seriesInfoState.value)?.episodesForSeason(season)?.size ?: 0 }
                SeriesInfoChip("$totalEpisodes ${tr("Épisodes", "Episodes")}", Icons.Default.FormatListNumbered, orange)
                // Counts only the episodes list passed in, independent of the seasons total above.
                SeriesInfoChip("${episodes.size} ${tr("Cette saison", "This season")}", Icons.Default.PlayCircle, accentColor)
            }
        }
}
