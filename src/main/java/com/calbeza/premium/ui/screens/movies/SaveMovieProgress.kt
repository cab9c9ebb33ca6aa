/*
 * Records a movie as a continue-watching entry at the given position and duration, suspending on
 * the store's save. Title and poster come from the loaded stream first, then the loaded info.
 */
package com.calbeza.premium.ui.screens.movies

import androidx.compose.runtime.State
import com.calbeza.premium.data.models.VodInfo
import com.calbeza.premium.data.models.VodStream
import com.calbeza.premium.utils.DataStore

internal suspend fun saveMovieProgress(
    store: com.calbeza.premium.utils.DataStore,
    watchKey: String,
    vodId: Int,
    movieLabel: String,
    position: Long,
    duration: Long,
    movie: State<VodStream?>,
    movieInfo: State<VodInfo?>
) {
    store.saveContinueWatching(
        DataStore.ContinueWatchingItem(
            key              = watchKey,
            type             = "movie",
            contentId        = vodId.toString(),
            title            = movie.value?.name ?: movieInfo.value?.movieData?.name ?: movieLabel,
            poster           = movie.value?.cover ?: movieInfo.value?.info?.coverBig ?: movieInfo.value?.info?.movieImage,
            positionMs       = position,
            durationMs       = duration,
            updatedAt        = System.currentTimeMillis()
        )
    )
}
