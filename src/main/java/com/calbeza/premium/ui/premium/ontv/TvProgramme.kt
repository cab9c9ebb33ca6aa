package com.calbeza.premium.ui.premium.ontv

import com.calbeza.premium.data.models.EpgEntry
import com.calbeza.premium.data.models.LiveStream

/** A live channel together with one of its EPG entries and the filter it belongs to. */
internal data class TvProgramme(
    val channel: LiveStream,
    val epg: EpgEntry,
    val filter: TvFilter,
)
