/*
 * Shows the episodes of the selected season as a titled, horizontally scrolling row of landscape
 * cards. Each card gets its image from the TMDB map, falling back to the series cover. Its
 * progress comes from the per-episode map, and it is highlighted when its id matches the playing
 * episode. Taps go to an EpisodeClickAction built from the shared playback state holders.
 */
package com.calbeza.premium.ui.screens.series

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calbeza.premium.data.models.Episode
import com.calbeza.premium.data.models.SeriesDetails
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.utils.DataStore

import kotlinx.coroutines.CoroutineScope

/**
 * Declared on LazyItemScope, so it is called inside a lazy list item. It takes State holders
 * rather than plain values, so the reads happen here and this row recomposes when they change.
 */
@Composable
internal fun LazyItemScope.EpisodeRowItem(
    episodes: List<Episode>,
    accentColor: Long,
    info: SeriesDetails?,
    progressByEpisode: Map<String, Float>,
    tmdbEpisodeImages: State<Map<String, String>>,
    selectedSeason: MutableState<Int>,
    playingEpisode: MutableState<Episode?>,
    scope: CoroutineScope,
    autoNextRequested: MutableState<Boolean>,
    watchStore: DataStore,
    resumePlayback: State<Boolean>,
    resumePositionMs: MutableState<Long>
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 7.dp, bottom = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The translated label is followed by the season number, for example "EPISODES — SEASON
        // 3".
        Text(
            tr("ÉPISODES — SAISON", "EPISODES — SEASON") + " ${selectedSeason.value}",
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.ExtraBold,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 5.dp)
        )
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .height(165.dp),
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Keys come from episode ids, so each card's item state follows its episode when the
            // list changes. Compose requires these keys to be unique within the row.
            items(
                count = episodes.size,
                key = { episodes[it].id }
            ) { index ->
                val ep = episodes[index]
                // With season 2 and episode number 5, the lookup key is "2:5". A missing entry
                // yields null, which leaves the card to use the series cover.
                val season = selectedSeason.value
                // TMDB still images are keyed by "season:episode"
                val tmdbImage = tmdbEpisodeImages.value["$season:${ep.number}"]
                // Episodes with no entry in progressByEpisode show a ratio of 0f.
                EpisodeLandscapeCard(
                    ep = ep,
                    accent = accentColor,
                    imageUrl = tmdbImage,
                    fallbackImageUrl = info?.cover,
                    progressRatio = progressByEpisode[ep.id] ?: 0f,
                    isPlaying = ep.id == playingEpisode.value?.id,
                    onOpen = EpisodeClickAction(
                        ep = ep,
                        scope = scope,
                        autoNextRequested = autoNextRequested,
                        watchStore = watchStore,
                        resumePlayback = resumePlayback,
                        resumePositionMs = resumePositionMs,
                        playingEpisode = playingEpisode
                    )
                )
            }
        }
    }
}
