/*
 * Renders the programme at index i of a lazy list as a ProgrammeCard, paired with its TMDB search
 * result looked up by normalised title. When the user watches, it writes the channel's category id
 * and stream id to the shared MainViewModel and records the channel as a recent live channel. All
 * of this happens before navigate is called, so the values are in place when the live TV route
 * opens. The FocusRequester goes to the row whose programme equals firstProgramme.
 */
package com.calbeza.premium.ui.premium.ontv

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.navigation.NavController
import com.calbeza.premium.data.models.TmdbSearchResult
import com.calbeza.premium.ui.navigation.Screen
import com.calbeza.premium.viewmodels.MainViewModel
import java.util.Locale

private class ProgrammeItem(
    private val items: List<TvProgramme>,
    private val compact: Boolean,
    private val firstProgrammeFocusRequester: FocusRequester,
    private val tmdbByTitle: State<Map<String, TmdbSearchResult>>,
    private val firstProgramme: TvProgramme,
    private val vm: MainViewModel,
    private val navController: NavController,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, i: Int) {
        val p = items[i]
        // tmdbByTitle is read during composition, so a new map recomposes this row. The lookup key
        // uses the same trim and Locale.ROOT lower-casing as NormalisedTitleKey, and a title with
        // no entry gives a null result.
        ProgrammeCard(
            programme = p,
            result = tmdbByTitle.value[p.epg.title.trim().lowercase(Locale.ROOT)],
            compact = compact,
            onWatch = {
                vm.lastLiveCatId = p.channel.categoryId
                vm.lastLiveStreamId = p.channel.id
                // On mémorise la ligne ciblée pour ouvrir directement le lecteur live.
                vm.pendingOnTvDirectOpen = true
                vm.addRecentLive(p.channel.id)
                navController.navigate(Screen.LiveTv.route) {
                    // launchSingleTop avoids stacking a second live TV destination when one is
                    // already on top, and restoreState false opens it without restoring saved
                    // state.
                    launchSingleTop = true
                    restoreState = false
                }
            },
            // Seul le premier programme reçoit le FocusRequester.
            initialFocusRequester = if (p == firstProgramme) firstProgrammeFocusRequester else null,
        )
    }
}
