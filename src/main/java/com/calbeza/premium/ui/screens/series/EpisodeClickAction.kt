/*
 * Wraps one episode and the screen's shared playback state into a no-argument click handler that
 * can be passed anywhere a () -> Unit is expected. Invoking it forwards every field unchanged to
 * openEpisode.
 */
package com.calbeza.premium.ui.screens.series

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.calbeza.premium.data.models.Episode
import com.calbeza.premium.utils.DataStore
import kotlinx.coroutines.CoroutineScope

internal class EpisodeClickAction(
    private val ep: Episode,
    private val scope: CoroutineScope,
    private val autoNextRequested: MutableState<Boolean>,
    private val watchStore: DataStore,
    private val resumePlayback: State<Boolean>,
    private val resumePositionMs: MutableState<Long>,
    private val playingEpisode: MutableState<Episode?>,
) : () -> Unit {
    /**
     * No null check is needed here because ep is non-null.
     */
    override fun invoke() {
        // The state objects are held by reference, so openEpisode reads and writes their values as
        // they are at click time, not as they were when the handler was built.
        openEpisode(
            scope = scope,
            autoNextRequested = autoNextRequested,
            watchStore = watchStore,
            resumePlayback = resumePlayback,
            resumePositionMs = resumePositionMs,
            playingEpisode = playingEpisode,
            episode = ep,
        )
    }
}
