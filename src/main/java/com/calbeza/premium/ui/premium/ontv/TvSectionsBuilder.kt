package com.calbeza.premium.ui.premium.ontv

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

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
    // Sections follow ON_TV_SECTION_ORDER, so a filter missing from it is never shown, even when
    // grouped programmes exist.
    ON_TV_SECTION_ORDER.forEach { filter ->
        val programmes = groupedProgrammes[filter].orEmpty()
        // An empty section adds neither its title nor its row.
        if (programmes.isEmpty()) return@forEach

        // The title and row keys differ by prefix, so both items of one section coexist.
        item(key = "title_${filter.name}") {
            SectionTitle(filter = filter, compact = compact)
        }

        item(key = "row_${filter.name}") {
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
                            vm.openChannel(it, navController)
                        }
                    )
                }
            }
        }
    }
}
