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
    // A blank series name falls back to the loaded series name, then to the generic label
    val safeName = seriesName.ifBlank { seriesInfo.value?.info?.name?.ifBlank { null } ?: seriesLabel }
    // The key is derived from the episode id, e.g. 42 gives "episode:42"; the series name is the
    // title, and a missing episode title becomes label plus number, e.g. "Episode 3".
    watchStore.saveContinueWatching(
        DataStore.ContinueWatchingItem(
            key = "episode:${currentEpisode.id}",
            type = "episode",
            contentId = currentEpisode.id,
            parentId = seriesId,
            title = safeName,
            subtitle = currentEpisode.title ?: "$episodeLabel ${currentEpisode.number}",
            poster = currentImage,
            positionMs = position,
            durationMs = duration,
            updatedAt = System.currentTimeMillis(),
        )
    )
}
