/*
 * Loads a key's fixtures from its JSON cache file and stores non-empty results in the memory
 * cache; a missing file, an empty list or any thrown error gives null.
 */
package com.calbeza.premium.data.repository

import com.calbeza.premium.data.models.SportFixture

private fun SportRepository.loadCachedFixtures(key: String): List<SportFixture>? = runCatching {
    val file = fixtureCacheFile(key)
    if (!file.isFile) return null
    val cached = gson.fromJson(file.readText(), Array<SportFixture>::class.java)?.toList()
    if (cached.isNullOrEmpty()) null else cached.also { fixtureMemoryCache[key] = it }
}.getOrNull()
