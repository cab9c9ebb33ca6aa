/*
 * Builds tonight's programme list from the current stream and EPG state. Streams are kept when
 * matchesCountry accepts them and then passed through selectOneHdChannelPerStation. Each remaining
 * channel becomes one classified TvProgramme per EPG entry. The programmes are then filtered by
 * time, deduplicated and sorted by start time. Both State values are read once, when the list is
 * built.
 */
package com.calbeza.premium.ui.premium.ontv

import androidx.compose.runtime.State

import com.calbeza.premium.data.models.EpgEntry
import com.calbeza.premium.data.models.LiveStream

import java.util.Calendar

import kotlinx.coroutines.CoroutineScope

internal class TvRawProgrammes(
    private val streams: State<List<LiveStream>>,
    private val categoryNames: Map<String, String>,
    private val effectiveCountry: TvCountry,
    private val epgMap: State<Map<Int, List<EpgEntry>>>,
) {
    suspend operator fun invoke(scope: CoroutineScope): List<TvProgramme> {
        val now = System.currentTimeMillis()
        // This is today at 23:59:59 in the default time zone; the milliseconds are not reset, so
        // endOfDay keeps the current millisecond.
        val cal = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
        }
        val endOfDay = cal.timeInMillis

        return streams.value
            .filter { stream ->
                val catName = categoryNames[stream.categoryId] ?: ""
                matchesCountry(stream, catName, effectiveCountry)
            }
            .let(::selectOneHdChannelPerStation)
            .asSequence()
            .flatMap { channel ->
                epgMap.value[channel.id].orEmpty().asSequence().map { entry ->
                    TvProgramme(
                        channel,
                        entry,
                        classifyReliable(
                            epg = entry,
                            channel = channel,
                            categoryName = categoryNames[channel.categoryId] ?: "",
                            tmdb = null
                        )
                    )
                }
            }
            .filter { programme ->
                !looksInvalidEpgTitle(programme.epg.title) &&
                programme.epg.startMillisValue?.let { start ->
                    val end = programme.epg.stopMillisValue
                    // Sans heure de fin, le programme est considéré comme se terminant à son début
                    val actualEnd = end ?: start
                    // This keeps entries that are not yet over and start by tonight. At 20:45, a
                    // show ending at 20:30 is dropped, and so is one starting at 00:10 tomorrow.
                    // Entries without a start fail the == true check.
                    actualEnd >= now && start <= endOfDay
                } == true
            }
            .distinctBy { "${normaliseStationName(it.channel.name)}_${it.epg.startMillisValue}_${normaliseProgrammeTitle(it.epg.title)}" }
            .sortedBy { it.epg.startMillisValue }
            .toList()
    }
}
