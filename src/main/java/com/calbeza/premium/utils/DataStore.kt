/*
 * Wraps one Preferences DataStore file as an injected singleton, so settings, favourites, playback
 * history, fetch timestamps and EPG metadata share one store. Reads are Flows mapped from the
 * shared data stream, with defaults applied when a key is absent; nothing is written until a
 * setter runs. Every write goes through one edit block, so each read-modify-write step sees and
 * replaces a single snapshot. The recent-live and continue-watching lists are stored as JSON
 * strings, decoded on every read and re-encoded on every write. Some setters keep rules, such as
 * parental mode needing a PIN and default competitions always being present.
 */
package com.calbeza.premium.utils

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.calbeza.premium.data.models.XtreamCredentials
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import org.json.JSONArray
import org.json.JSONObject

/** The app's preferences file, read and written only through DataStore below. */
private val Context.dataStore by preferencesDataStore(name = "settings")

@Singleton
class DataStore @Inject constructor(
    @ApplicationContext private val ctx: Context
) {
    // These strings are the names stored on disk, so renaming one leaves the values saved under
    // the old name unreachable.
    private object Keys {
        val SERVER = stringPreferencesKey("server")
        val USERNAME = stringPreferencesKey("username")
        val PASSWORD = stringPreferencesKey("password")
        val LANGUAGE = stringPreferencesKey("language")
        val ACCENT_COLOR = stringPreferencesKey("accent_color")
        val RESUME_PLAYBACK = booleanPreferencesKey("resume_playback")
        val AUTO_NEXT_EPISODE = booleanPreferencesKey("auto_next_episode")
        val DISPLAY_DENSITY = stringPreferencesKey("display_density")
        val FAV_LIVE = stringSetPreferencesKey("fav_live")
        val FAV_VOD = stringSetPreferencesKey("fav_vod")
        val FAV_SERIES = stringSetPreferencesKey("fav_series")
        val RECENT_LIVE = stringPreferencesKey("recent_live")
        val CONTINUE_WATCHING = stringPreferencesKey("continue_watching")
        val SPORT_LAYOUT = stringPreferencesKey("sport_layout")
        val SPORT_MAJOR_ONLY = booleanPreferencesKey("sport_major_only")
        val SPORT_FAVORITES = stringSetPreferencesKey("sport_favorites")
        val SPORT_COMPETITIONS = stringSetPreferencesKey("sport_competitions")
        val SPORT_LEAGUE_IDS = stringSetPreferencesKey("sport_league_ids")
        val SPORT_TEAMS = stringSetPreferencesKey("sport_teams")
        val PARENTAL_ENABLED = booleanPreferencesKey("parental_enabled")
        val PARENTAL_PIN_HASH = stringPreferencesKey("parental_pin_hash")
        val LAST_LIVE_FETCH = longPreferencesKey("last_live_fetch")
        val LAST_VOD_FETCH = longPreferencesKey("last_vod_fetch")
        val LAST_SERIES_FETCH = longPreferencesKey("last_series_fetch")
        val NETWORK_COOLDOWN_UNTIL = longPreferencesKey("network_cooldown_until")
        val EPG_LAST_UPDATED = longPreferencesKey("epg_last_updated")
        val EPG_CHANNEL_COUNT = intPreferencesKey("epg_channel_count")
        val EPG_ACCOUNT = stringPreferencesKey("epg_account")
    }

    // These accessors expose selected keys at internal visibility so other code in the module can
    // read or edit those entries directly, while Keys itself stays private.
    internal val KEY_SERVER get() = Keys.SERVER
    internal val KEY_USERNAME get() = Keys.USERNAME
    internal val KEY_PASSWORD get() = Keys.PASSWORD
    internal val KEY_FAV_SERIES get() = Keys.FAV_SERIES
    internal val KEY_RECENT_LIVE get() = Keys.RECENT_LIVE
    internal val KEY_CONTINUE_WATCHING get() = Keys.CONTINUE_WATCHING
    internal val KEY_SPORT_LAYOUT get() = Keys.SPORT_LAYOUT
    internal val KEY_SPORT_FAVORITES get() = Keys.SPORT_FAVORITES
    internal val KEY_SPORT_COMPETITIONS get() = Keys.SPORT_COMPETITIONS
    internal val KEY_LAST_LIVE_FETCH get() = Keys.LAST_LIVE_FETCH
    internal val KEY_LAST_VOD_FETCH get() = Keys.LAST_VOD_FETCH
    internal val KEY_LAST_SERIES_FETCH get() = Keys.LAST_SERIES_FETCH
    internal val KEY_NETWORK_COOLDOWN_UNTIL get() = Keys.NETWORK_COOLDOWN_UNTIL

    // Emits null unless server, username and password are all present, so a file holding only a
    // server still yields null. Any change to the file re-emits, even when these three keys did
    // not change, because nothing filters repeated values.
    val credentials: Flow<XtreamCredentials?> = ctx.dataStore.data.map { prefs ->
        val server = prefs[Keys.SERVER]
        val username = prefs[Keys.USERNAME]
        val password = prefs[Keys.PASSWORD]
        if (server != null && username != null && password != null) {
            XtreamCredentials(server, username, password)
        } else null
    }

    // The defaults exist only on the read side. A missing key is reported as "en", "crimson", true
    // and so on, but is never written back.
    val language: Flow<String> = ctx.dataStore.data.map { it[Keys.LANGUAGE] ?: "en" }
    val accentColor: Flow<String> = ctx.dataStore.data.map { it[Keys.ACCENT_COLOR] ?: "crimson" }
    val resumePlayback: Flow<Boolean> = ctx.dataStore.data.map { it[Keys.RESUME_PLAYBACK] ?: true }
    val autoNextEpisode: Flow<Boolean> = ctx.dataStore.data.map { it[Keys.AUTO_NEXT_EPISODE] ?: true }
    val displayDensity: Flow<String> = ctx.dataStore.data.map { it[Keys.DISPLAY_DENSITY] ?: "comfortable" }

    val favoriteLive: Flow<Set<String>> = ctx.dataStore.data.map { it[Keys.FAV_LIVE] ?: emptySet() }
    val favoriteVod: Flow<Set<String>> = ctx.dataStore.data.map { it[Keys.FAV_VOD] ?: emptySet() }
    val favoriteSeries: Flow<Set<String>> = ctx.dataStore.data.map { it[Keys.FAV_SERIES] ?: emptySet() }
    // The string is decoded again on each emission. A malformed value reads as an empty list
    // instead of failing the flow.
    val recentLive: Flow<List<String>> = ctx.dataStore.data.map { decodeRecentLive(it[Keys.RECENT_LIVE]) }
    val sportLayout: Flow<String> = ctx.dataStore.data.map { it[Keys.SPORT_LAYOUT] ?: "list" }
    val sportMajorOnly: Flow<Boolean> = ctx.dataStore.data.map { it[Keys.SPORT_MAJOR_ONLY] ?: true }
    // Reads as {"Football"} when absent, and setSportFavorites writes the same set in place of an
    // empty one.
    val sportFavorites: Flow<Set<String>> = ctx.dataStore.data.map { it[Keys.SPORT_FAVORITES] ?: setOf("Football") }
    // Merged with the defaults on every read, so the default competitions always appear even if
    // the stored set lacks them.
    val sportCompetitions: Flow<Set<String>> = ctx.dataStore.data.map { (it[Keys.SPORT_COMPETITIONS] ?: emptySet()) + DEFAULT_SPORT_COMPETITIONS }
    val sportLeagueIds: Flow<Set<String>> = ctx.dataStore.data.map { it[Keys.SPORT_LEAGUE_IDS] ?: emptySet() }
    val sportTeams: Flow<Set<String>> = ctx.dataStore.data.map { it[Keys.SPORT_TEAMS] ?: emptySet() }
    val parentalEnabled: Flow<Boolean> = ctx.dataStore.data.map { it[Keys.PARENTAL_ENABLED] ?: false }
    // null means no PIN hash has been stored.
    val parentalPinHash: Flow<String?> = ctx.dataStore.data.map { it[Keys.PARENTAL_PIN_HASH] }
    // Kept private and handed out through getContinueWatching.
    private val continueWatching: Flow<List<ContinueWatchingItem>> =
        ctx.dataStore.data.map { decodeContinueWatching(it[Keys.CONTINUE_WATCHING]) }

    // All three entries are written in one transaction, so the credentials flow never sees a
    // partial set from this call. The returned Preferences is the snapshot after the edit.
    suspend fun saveCredentials(creds: XtreamCredentials): Preferences =
        ctx.dataStore.edit {
            it[Keys.SERVER] = creds.server
            it[Keys.USERNAME] = creds.username
            it[Keys.PASSWORD] = creds.password
        }

    // Removing the three entries together makes credentials emit null from then on.
    suspend fun clearCredentials(): Preferences =
        ctx.dataStore.edit {
            it.remove(Keys.SERVER)
            it.remove(Keys.USERNAME)
            it.remove(Keys.PASSWORD)
        }

    suspend fun setLanguage(lang: String): Preferences =
        ctx.dataStore.edit { it[Keys.LANGUAGE] = lang }

    suspend fun setAccentColor(color: String): Preferences =
        ctx.dataStore.edit { it[Keys.ACCENT_COLOR] = color }

    suspend fun setResumePlayback(enabled: Boolean): Preferences =
        ctx.dataStore.edit { it[Keys.RESUME_PLAYBACK] = enabled }

    suspend fun setAutoNextEpisode(enabled: Boolean): Preferences =
        ctx.dataStore.edit { it[Keys.AUTO_NEXT_EPISODE] = enabled }

    suspend fun setDisplayDensity(value: String): Preferences =
        ctx.dataStore.edit { it[Keys.DISPLAY_DENSITY] = value }

    suspend fun setSportLayout(layout: String): Preferences =
        ctx.dataStore.edit { it[Keys.SPORT_LAYOUT] = layout }

    suspend fun setSportMajorOnly(enabled: Boolean): Preferences =
        ctx.dataStore.edit { it[Keys.SPORT_MAJOR_ONLY] = enabled }

    // An empty set is replaced by {"Football"}, so this setter never stores an empty favourites
    // set.
    suspend fun setSportFavorites(values: Set<String>): Preferences =
        ctx.dataStore.edit { it[Keys.SPORT_FAVORITES] = values.ifEmpty { setOf("Football") } }

    // The stored set always includes the defaults, matching the union applied on read.
    suspend fun setSportCompetitions(values: Set<String>): Preferences =
        ctx.dataStore.edit { it[Keys.SPORT_COMPETITIONS] = values + DEFAULT_SPORT_COMPETITIONS }

    suspend fun setSportLeagueIds(values: Set<String>): Preferences =
        ctx.dataStore.edit { it[Keys.SPORT_LEAGUE_IDS] = values }

    suspend fun setSportTeams(values: Set<String>): Preferences =
        ctx.dataStore.edit { it[Keys.SPORT_TEAMS] = values }

    // Enabling follows the hash itself. A blank hash such as "" is still stored but leaves
    // parental mode off, while any non-blank hash turns it on.
    suspend fun setParentalPinHash(hash: String): Preferences =
        ctx.dataStore.edit {
            it[Keys.PARENTAL_PIN_HASH] = hash
            it[Keys.PARENTAL_ENABLED] = hash.isNotBlank()
        }

    // The PIN check and the write use the same snapshot, so setParentalEnabled(true) with no
    // stored PIN stores false.
    suspend fun setParentalEnabled(enabled: Boolean): Preferences =
        ctx.dataStore.edit {
            val hasPin = !it[Keys.PARENTAL_PIN_HASH].isNullOrBlank()
            it[Keys.PARENTAL_ENABLED] = enabled && hasPin
        }

    // The PIN is removed and parental mode forced off in one edit, so the store never holds
    // enabled with no PIN after this call.
    suspend fun clearParentalPin(): Preferences =
        ctx.dataStore.edit {
            it.remove(Keys.PARENTAL_PIN_HASH)
            it[Keys.PARENTAL_ENABLED] = false
        }

    // toMutableSet makes a new set, because the stored set is read-only. Calling this twice with
    // the same id leaves the set as it was.
    suspend fun toggleFavLive(id: String): Preferences =
        ctx.dataStore.edit {
            val current = it[Keys.FAV_LIVE]?.toMutableSet() ?: mutableSetOf()
            if (id in current) current.remove(id) else current.add(id)
            it[Keys.FAV_LIVE] = current
        }

    suspend fun toggleFavVod(id: String): Preferences =
        ctx.dataStore.edit {
            val current = it[Keys.FAV_VOD]?.toMutableSet() ?: mutableSetOf()
            if (id in current) current.remove(id) else current.add(id)
            it[Keys.FAV_VOD] = current
        }

    suspend fun toggleFavSeries(id: String): Preferences =
        ctx.dataStore.edit {
            val current = it[Keys.FAV_SERIES]?.toMutableSet() ?: mutableSetOf()
            if (id in current) current.remove(id) else current.add(id)
            it[Keys.FAV_SERIES] = current
        }

    // Moves id to the front and keeps at most 30 entries, dropping the oldest. For example, [a, b,
    // c] with b gives [b, a, c]. If the stored JSON is malformed it decodes as empty, so the list
    // restarts as just [id].
    suspend fun addRecentLive(id: String): Preferences =
        ctx.dataStore.edit {
            val current = decodeRecentLive(it[Keys.RECENT_LIVE]).toMutableList()
            // Removing earlier copies before inserting keeps each id at most once.
            current.removeAll { existing -> existing == id }
            current.add(0, id)
            val array = JSONArray()
            current.take(30).forEach { value -> array.put(value) }
            it[Keys.RECENT_LIVE] = array.toString()
        }

    // A null or blank input, or JSON that fails to parse, gives an empty list. runCatching turns a
    // parse exception into that result. Blank entries are dropped.
    internal fun decodeRecentLive(raw: String?): List<String> = runCatching {
        if (raw.isNullOrBlank()) return@runCatching emptyList()
        JSONArray(raw).let { array ->
            buildList {
                repeat(array.length()) { index ->
                    array.optString(index).takeIf { it.isNotBlank() }?.let(::add)
                }
            }
        }
    }.getOrDefault(emptyList())

    // ── fetch / network timestamps ────────────────────────────────────────────

    suspend fun getLastLiveFetch(): Long = ctx.dataStore.data.map { it[Keys.LAST_LIVE_FETCH] ?: 0L }.first()
    // Each of these getters reads one snapshot with first() and returns 0L when the timestamp was
    // never set. Each setter simply overwrites the stored value.
    suspend fun setLastLiveFetch(ts: Long): Preferences = ctx.dataStore.edit { it[Keys.LAST_LIVE_FETCH] = ts }

    suspend fun getLastVodFetch(): Long = ctx.dataStore.data.map { it[Keys.LAST_VOD_FETCH] ?: 0L }.first()
    suspend fun setLastVodFetch(ts: Long): Preferences = ctx.dataStore.edit { it[Keys.LAST_VOD_FETCH] = ts }

    suspend fun getLastSeriesFetch(): Long = ctx.dataStore.data.map { it[Keys.LAST_SERIES_FETCH] ?: 0L }.first()
    suspend fun setLastSeriesFetch(ts: Long): Preferences = ctx.dataStore.edit { it[Keys.LAST_SERIES_FETCH] = ts }

    /** Persisted network cooldown deadline (epoch ms). */
    suspend fun getNetworkCooldownUntil(): Long =
        ctx.dataStore.data.map { it[Keys.NETWORK_COOLDOWN_UNTIL] ?: 0L }.first()

    // Overwrites any earlier deadline, whether it was earlier or later than ts.
    suspend fun setNetworkCooldownUntil(ts: Long): Preferences =
        ctx.dataStore.edit { it[Keys.NETWORK_COOLDOWN_UNTIL] = ts }

    // After removal, getNetworkCooldownUntil returns 0L.
    suspend fun clearNetworkCooldown(): Preferences =
        ctx.dataStore.edit { it.remove(Keys.NETWORK_COOLDOWN_UNTIL) }

    // ── EPG metadata ──────────────────────────────────────────────────────────

    data class EpgMetadata(val lastUpdated: Long, val channelCount: Int)

    // Returns null unless the stored account equals accountKey and both values are present and
    // positive. For example, metadata saved for "a" gives null when asked for "b", and a channel
    // count of 0 also gives null.
    suspend fun getEpgMetadata(accountKey: String): EpgMetadata? {
        val prefs = ctx.dataStore.data.first()
        if (prefs[Keys.EPG_ACCOUNT] != accountKey) return null
        val lastUpdated = prefs[Keys.EPG_LAST_UPDATED] ?: return null
        val channelCount = prefs[Keys.EPG_CHANNEL_COUNT] ?: return null
        return if (lastUpdated > 0L && channelCount > 0) EpgMetadata(lastUpdated, channelCount) else null
    }

    // The account is written with the values in one edit, so the two values always belong to the
    // stored account.
    suspend fun saveEpgMetadata(accountKey: String, lastUpdated: Long, channelCount: Int): Preferences =
        ctx.dataStore.edit {
            it[Keys.EPG_ACCOUNT] = accountKey
            it[Keys.EPG_LAST_UPDATED] = lastUpdated
            it[Keys.EPG_CHANNEL_COUNT] = channelCount
        }

    suspend fun clearEpgMetadata(): Preferences =
        ctx.dataStore.edit {
            it.remove(Keys.EPG_ACCOUNT)
            it.remove(Keys.EPG_LAST_UPDATED)
            it.remove(Keys.EPG_CHANNEL_COUNT)
        }

    // key identifies an entry, so saving an item replaces any entry with the same key.
    data class ContinueWatchingItem(
        val key: String,
        val type: String,
        val contentId: String,
        val parentId: Int? = null,
        val title: String,
        val subtitle: String? = null,
        val poster: String? = null,
        val positionMs: Long,
        val durationMs: Long,
        val updatedAt: Long
    ) {
        /**
         * A duration of 0 or less gives 0. Otherwise the ratio is clamped, so 30_000 of 120_000
         * gives 0.25 and 150_000 of 120_000 gives 1.
         */
        val progress: Float
            get() = if (durationMs <= 0L) 0f else (positionMs.toFloat() / durationMs.toFloat()).coerceIn(0f, 1f)
    }

    // Returns the same shared flow on every call.
    fun getContinueWatching(): Flow<List<ContinueWatchingItem>> =
        continueWatching

    // Returns 0L when no entry has this key or the stored JSON cannot be decoded.
    suspend fun getContinueWatchingPosition(key: String): Long =
        ctx.dataStore.data.map { prefs ->
            decodeContinueWatching(prefs[Keys.CONTINUE_WATCHING]).firstOrNull { it.key == key }?.positionMs ?: 0L
        }.first()

    suspend fun saveContinueWatching(item: ContinueWatchingItem): Preferences =
        ctx.dataStore.edit { prefs ->
            val current = decodeContinueWatching(prefs[Keys.CONTINUE_WATCHING]).toMutableList()
            // Any old entry is removed first, so a dropped item also deletes its earlier record.
            current.removeAll { it.key == item.key }
            // An item is dropped at 95% of a known duration or under 15 s of position. With a
            // duration of 100_000, a position of 96_000 is dropped (96_000 ≥ 95_000.0). A position
            // of 10_000 is always dropped, and with a duration of 0 only the 15 s rule applies.
            val shouldRemove = (item.durationMs > 0L && item.positionMs >= (item.durationMs * 0.95)) || item.positionMs < 15_000L
            if (!shouldRemove) {
                // updatedAt is replaced with the current time, so the caller's value is ignored.
                current.add(0, item.copy(updatedAt = System.currentTimeMillis()))
            }
            // Sorting by updatedAt, newest first, before take(50) keeps the 50 most recent
            // entries.
            prefs[Keys.CONTINUE_WATCHING] = encodeContinueWatching(current.sortedByDescending { it.updatedAt }.take(50))
        }

    suspend fun removeContinueWatching(key: String): Preferences =
        ctx.dataStore.edit { prefs ->
            val current = decodeContinueWatching(prefs[Keys.CONTINUE_WATCHING]).filter { it.key != key }
            prefs[Keys.CONTINUE_WATCHING] = encodeContinueWatching(current)
        }

    // Null optional fields are left out of the JSON object, not written as JSON null.
    private fun encodeContinueWatching(items: List<ContinueWatchingItem>): String {
        val array = JSONArray()
        items.forEach { item ->
            array.put(
                JSONObject().apply {
                    put("key", item.key)
                    put("type", item.type)
                    put("contentId", item.contentId)
                    // decodeContinueWatching checks has("parentId"), so leaving the field out
                    // restores null.
                    item.parentId?.let { put("parentId", it) }
                    put("title", item.title)
                    item.subtitle?.let { put("subtitle", it) }
                    item.poster?.let { put("poster", it) }
                    put("positionMs", item.positionMs)
                    put("durationMs", item.durationMs)
                    put("updatedAt", item.updatedAt)
                }
            )
        }
        return array.toString()
    }

    // Entries that are not objects or have a blank key are skipped, and missing numbers become 0
    // through optLong. A blank subtitle or poster comes back as null. If parsing fails, the result
    // is an empty list, so the next save writes back only the new item.
    internal fun decodeContinueWatching(raw: String?): List<ContinueWatchingItem> = runCatching {
        if (raw.isNullOrBlank()) return@runCatching emptyList()
        JSONArray(raw).let { array ->
            buildList {
                repeat(array.length()) { index ->
                    val obj = array.optJSONObject(index) ?: return@repeat
                    val key = obj.optString("key").ifBlank { return@repeat }
                    add(
                        ContinueWatchingItem(
                            key = key,
                            type = obj.optString("type"),
                            contentId = obj.optString("contentId"),
                            parentId = if (obj.has("parentId")) obj.optInt("parentId") else null,
                            title = obj.optString("title"),
                            subtitle = obj.optString("subtitle").takeIf { it.isNotBlank() },
                            poster = obj.optString("poster").takeIf { it.isNotBlank() },
                            positionMs = obj.optLong("positionMs"),
                            durationMs = obj.optLong("durationMs"),
                            updatedAt = obj.optLong("updatedAt")
                        )
                    )
                }
            }
        }
    }.getOrDefault(emptyList())

    // DEFAULT_SPORT_COMPETITIONS is merged into both reads and writes of the competitions set.
    companion object {
        val DEFAULT_SPORT_COMPETITIONS: Set<String> = SportCompetitionCatalog.defaultSettingLabels
    }
}
