/*
 * Click handler for a single play button. It opens the resume episode when there is one, or else
 * the first episode, through openEpisode with the screen's shared playback state.
 */
package com.calbeza.premium.ui.screens.series

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.calbeza.premium.data.models.Episode
import com.calbeza.premium.utils.DataStore
import kotlinx.coroutines.CoroutineScope

internal class ResumeOrFirstClick(
    private val resumeEpisode: Episode?,
    private val firstEpisode: Episode?,
    private val scope: CoroutineScope,
    private val autoNextRequested: MutableState<Boolean>,
    private val watchStore: DataStore,
    private val resumePlayback: State<Boolean>,
    private val resumePositionMs: MutableState<Long>,
    private val playingEpisode: MutableState<Episode?>,
) : () -> Unit {
    /**
     * If both resumeEpisode and firstEpisode are null, the click does nothing.
     */
    override fun invoke() {
        (resumeEpisode ?: firstEpisode)?.let {
            // The arguments are the same as for a per-episode click, so playback starts the same
            // way whichever episode is chosen.
            openEpisode(
                scope = scope,
                autoNextRequested = autoNextRequested,
                watchStore = watchStore,
                resumePlayback = resumePlayback,
                resumePositionMs = resumePositionMs,
                playingEpisode = playingEpisode,
                episode = it,
            )
        }
    }
}
