package com.calbeza.premium.viewmodels

import com.calbeza.premium.data.models.TmdbProgrammeRequest

/** True for titles that are already enriched or whose lookup failed within the last two minutes. */
internal class TmdbRetryFilter(
    private val viewModel: MainViewModel,
    private val now: Long,
) : Function1<Map.Entry<String, TmdbProgrammeRequest>, Boolean> {
    override fun invoke(entry: Map.Entry<String, TmdbProgrammeRequest>): Boolean {
        // A missing failure time counts as 0, so titles that never failed are true only when
        // already enriched.
        return entry.key in viewModel._tmdbByTitle.value ||
            (viewModel.tmdbFailedAt[entry.key] ?: 0L) > now - 120_000L
    }
}
