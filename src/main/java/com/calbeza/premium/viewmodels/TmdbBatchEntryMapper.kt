/*
 * Converts a raw-title-to-request map entry into the Pair shape that searchTmdbBatch takes.
 */
package com.calbeza.premium.viewmodels

import com.calbeza.premium.data.models.TmdbProgrammeRequest

internal object TmdbBatchEntryMapper : Function1<Map.Entry<String, TmdbProgrammeRequest>, Pair<String, TmdbProgrammeRequest>> {
    override fun invoke(it: Map.Entry<String, TmdbProgrammeRequest>): Pair<String, TmdbProgrammeRequest> = it.key to it.value
}
