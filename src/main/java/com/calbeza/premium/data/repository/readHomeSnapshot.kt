/*
 * Loads the cached home snapshot for these credentials from a gzip-compressed UTF-8 JSON file via
 * gson, returning null when none is usable.
 */
package com.calbeza.premium.data.repository

import com.calbeza.premium.data.models.XtreamCredentials
import java.util.zip.GZIPInputStream

internal fun XtreamRepository.readHomeSnapshot(creds: XtreamCredentials): XtreamRepository.HomeSnapshot? {
    val file = cacheFile(creds, "home_v1")
    return try {
        if (!file.exists() || file.length() == 0L) {
            null
        } else {
            file.inputStream().buffered().use { input ->
                GZIPInputStream(input).reader(Charsets.UTF_8).buffered().use { reader ->
                    gson.fromJson(reader, XtreamRepository.HomeSnapshot::class.java)
                }
            }
        }
    } catch (_: Throwable) {
        // Any error, such as corrupt gzip or bad JSON, counts as no cache.
        null
    }
}
