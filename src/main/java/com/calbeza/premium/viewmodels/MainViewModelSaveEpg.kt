/*
 * Saves EPG metadata, then the cached entries, then clears the network cooldown and returns those
 * preferences.
 */
package com.calbeza.premium.viewmodels

import androidx.datastore.preferences.core.Preferences
import com.calbeza.premium.data.models.EpgEntry
import com.calbeza.premium.data.models.XtreamCredentials

suspend fun MainViewModel.saveEpgResults(
    creds: XtreamCredentials,
    updatedAt: Long,
    matchedCount: Int,
    refreshed: Map<Int, List<EpgEntry>>
): Preferences {
    repo.saveEpgMetadata(creds, updatedAt, matchedCount)
    repo.saveCachedEpg(creds, refreshed)
    // Runs only after both saves succeed; an exception above skips it.
    return repo.clearNetworkCooldown()
}
