/*
 * Loads the cached home snapshot for an account from its gzip-compressed JSON cache file, or
 * returns null when that file is missing or empty.
 */
package com.calbeza.premium.data.repository

import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.data.repository.XtreamRepository.HomeSnapshot
import java.io.FileInputStream
import java.util.zip.GZIPInputStream

internal fun XtreamRepository.readCachedHomeSnapshot(creds: XtreamCredentials): HomeSnapshot? {
    val home = cacheFile(creds, "home_v1")
    // Any open, decompression or JSON parse failure is caught and turned into null instead of
    // being thrown.
    return runCatching {
        if (!home.exists() || home.length() == 0L) null
        else FileInputStream(home).buffered().use { input ->
            GZIPInputStream(input).bufferedReader().use { gson.fromJson(it, HomeSnapshot::class.java) }
        }
    }.getOrNull()
}
