/*
 * Renders one program row of a lazy list: it looks up the entry at an index and gives ProgramRow a
 * play callback bound to that entry.
 */
package com.calbeza.premium.ui.screens.catchup

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.calbeza.premium.data.models.EpgEntry

/**
 * Contenu de chaque élément de programme dans la LazyColumn.
 */
class ProgramListItemContent(
    private val items: List<EpgEntry>,
    private val compact: Boolean,
    private val onPlay: (EpgEntry) -> Unit
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // index must be within items, or the list lookup throws.
        val entry = items[index]
        // remember, keyed on onPlay and entry, keeps the same click lambda across recompositions
        // until either one changes.
        ProgramRow(entry, compact, remember(onPlay, entry) { { onPlay(entry) } })
    }
}
