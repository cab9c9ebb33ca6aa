/*
 * Adds the future-programme sections to a lazy list. For each filter in ON_TV_SECTION_ORDER that
 * has programmes, it adds a title item and then one item that holds a horizontal row of cards.
 * Each card looks up its TMDB result by title key. Opening a card passes the programme's channel
 * and the nav controller to the view model.
 */
package com.calbeza.premium.ui.premium.ontv

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.TmdbSearchResult
import com.calbeza.premium.viewmodels.MainViewModel

internal fun LazyListScope.buildOnTvFutureSections(
    groupedProgrammes: Map<TvFilter, List<TvProgramme>>,
    compact: Boolean,
    firstProgrammeFocusRequester: FocusRequester,
    tmdbByTitle: State<Map<String, TmdbSearchResult>>,
    firstProgramme: TvProgramme?,
    vm: MainViewModel,
    navController: NavController
) {
    // Sections follow the order of ON_TV_SECTION_ORDER, not the iteration order of the map.
    ON_TV_SECTION_ORDER.forEach { filter ->
        val programmes = groupedProgrammes[filter].orEmpty()
        // A filter with no programmes adds neither a heading nor a row.
        if (programmes.isEmpty()) return@forEach

        // The keys include the filter name because lazy list keys must be unique across all items.
        item(key = "title_${filter.name}") {
            SectionTitle(filter = filter, compact = compact)
        }

        item(key = "row_${filter.name}") {
            // Compact layouts use 7 dp between cards, other layouts 9 dp.
            LazyRow(
                horizontalArrangement = Arrangement.spacedBy(if (compact) 7.dp else 9.dp),
                contentPadding = PaddingValues(end = 20.dp)
            ) {
                items(
                    programmes.size,
                    key = { index ->
                        programmes[index].let { "future_${filter.name}_${normaliseStationName(it.channel.name)}_${it.epg.startMillisValue}_${normaliseProgrammeTitle(it.epg.title)}" }
                    }
                ) { index ->
                    TvProgrammeMiniCard(
                        programme = programmes[index],
                        tmdb = tmdbByTitle.value[buildOnTvTmdbKey(programmes[index])],
                        compact = compact,
                        focusRequester = if (firstProgramme === programmes[index]) firstProgrammeFocusRequester else null,
                        onOpenChannel = {
                            vm.openChannelFromOnTv(it, navController)
                        }
                    )
                }
            }
        }
    }
}

/** A section's heading, as the lazy list's header item draws it. */
@Composable
private fun LazyItemScope.SectionTitle(filter: TvFilter, compact: Boolean) = SectionTitleItem(filter, compact)(this)

/** A programme's card in a section row; opening it hands on the programme's channel. */
@Composable
private fun TvProgrammeMiniCard(programme: TvProgramme, tmdb: TmdbSearchResult?, compact: Boolean, focusRequester: FocusRequester?, onOpenChannel: (LiveStream) -> Unit) =
    ProgrammeCard(programme, tmdb, compact, focusRequester) { onOpenChannel(programme.channel) }

/** The TMDB lookup key of a programme: its trimmed, lowercased title. */
private fun buildOnTvTmdbKey(programme: TvProgramme): String = NormalisedTitleKey(programme)
