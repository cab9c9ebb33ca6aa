package com.calbeza.premium.ui.screens.catchup

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.calbeza.premium.data.models.EpgEntry

/**
 * Contenu de chaque élément de programme dans la LazyColumn.
 */
class ProgramListItemContent(
    private val items: List<Any?>,
    private val compact: Boolean,
    private val onPlay: (EpgEntry) -> Unit
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // Every item must be an EpgEntry; a null or other type fails this cast.
        val entry = items[index] as EpgEntry
        // Keyed on onPlay and entry, so the click lambda is rebuilt only when either changes.
        ProgramRow(entry, compact, remember(onPlay, entry) { { onPlay(entry) } })
    }
}
