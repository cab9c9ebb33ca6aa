package com.calbeza.premium.ui.screens.series

import androidx.compose.runtime.State
import com.calbeza.premium.data.models.Episode
import com.calbeza.premium.data.models.SeriesInfo
import com.calbeza.premium.utils.DataStore

/**
 * Records playback progress for one episode; position and duration are stored as given, in
 * milliseconds, with the save time as updatedAt.
 */
internal suspend fun saveContinueWatching(
    watchStore: DataStore,
    currentEpisode: Episode,
    seriesId: Int,
    seriesName: String,
    episodeLabel: String,
    currentImage: String,
    position: Long,
    duration: Long,
    seriesLabel: String,
    seriesInfo: State<SeriesInfo?>,
) {
    // A blank series name falls back to the loaded genre, then to the generic label
    val safeName = seriesName.ifBlank { seriesInfo.value?.info?.genre ?: seriesLabel }
    // The id is derived from the episode id, e.g. 42 gives "episode:42"; a missing title becomes
    // label plus number, e.g. "Episode 3".
    watchStore.saveContinueWatching(
        DataStore.ContinueWatchingItem(
            id = "episode:${currentEpisode.id}",
            kind = "episode",
            streamId = currentEpisode.id,
            seriesId = seriesId,
            seriesName = safeName,
            title = currentEpisode.title ?: "$episodeLabel ${currentEpisode.number}",
            imageUrl = currentImage,
            positionMs = position,
            durationMs = duration,
            updatedAt = System.currentTimeMillis(),
        )
    )
}
