/*
 * Saves an updated home snapshot to the same home_v1 cache file that readHomeSnapshot loads.
 */
package com.calbeza.premium.data.repository

import com.calbeza.premium.data.models.XtreamCredentials

internal fun XtreamRepository.writeHomeSnapshot(creds: XtreamCredentials, updated: XtreamRepository.HomeSnapshot) {
    writeCache(cacheFile(creds, "home_v1"), updated)
}
