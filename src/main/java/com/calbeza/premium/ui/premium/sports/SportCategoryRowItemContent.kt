/*
 * Draws one sport chip from a lazy row position by looking up the sport, checking it against the
 * selected value and wiring a click that reports that sport.
 */
package com.calbeza.premium.ui.premium.sports

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Suppress("FunctionName", "ktlint:standard:function-naming")
class SportCategoryRowItemContent(
    private val items: List<String>,
    private val selected: String,
    private val onSelect: (String) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val sport = items[index]

        val label = sportLabel(sport)
        val isSelected = selected == sport

        // Reused across recompositions until onSelect or sport changes.
        val selectSport = remember(onSelect, sport) { { onSelect(sport) } }

        ChoiceChip(
            label,
            isSelected,
            selectSport,
        )
    }
}
