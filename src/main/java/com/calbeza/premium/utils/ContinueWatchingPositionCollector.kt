/*
 * Turns each preferences snapshot into the saved playback position for one key, emitting 0 when no
 * decoded entry has that key.
 */
package com.calbeza.premium.utils

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

internal class ContinueWatchingPositionCollector(
    private val collector: FlowCollector<Long>,
    private val store: DataStore,
    private val key: String
) : FlowCollector<Preferences> {


    override suspend fun emit(value: Preferences) {
        val decode = store.decodeContinueWatching(value[store.KEY_CONTINUE_WATCHING])
        // When several entries share the key, the first one in decoded order wins.
        val item = decode.firstOrNull { it.key == key }
        collector.emit(item?.positionMs ?: 0L)
    }
}
