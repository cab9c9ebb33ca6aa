/*
 * Builds a list key from the filter name, the normalised station name, the start millis and the
 * normalised title, joined as FILTER_station_millis_title.
 */
package com.calbeza.premium.ui.premium.ontv

private class ProgrammeKey(private val filter: TvFilter) : (TvProgramme) -> String {
    override fun invoke(item: TvProgramme): String =
        "${filter.name}_${normaliseStationName(item.channel.name)}_${item.epg.startMillisValue}_${normaliseProgrammeTitle(item.epg.title)}"
}
