/*
 * Shows the live TV category picker as a scrolling column: three fixed rows for all channels,
 * favorites and recent, then one row per category. It runs as composable content inside a
 * BoxWithConstraints, whose height sets the list padding, and every row reports taps through
 * onSelected.
 */
package com.calbeza.premium.ui.premium.livetv

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp

import com.calbeza.premium.ui.i18n.tr

/**
 * Each category is a pair of key and display label. The key is what onSelected receives and what
 * selected is compared against.
 */
internal class CategoryPanelContent(
    private val compact: Boolean,
    private val categoryListState: LazyListState,
    private val categories: List<Pair<String, String>>,
    private val selected: String,
    private val initialFocusRequester: FocusRequester,
    private val onSelected: (String) -> Unit
) :
    @Composable() ((BoxWithConstraintsScope) -> Unit) {
    @Composable
    override fun invoke(boxScope: BoxWithConstraintsScope) {
        val maxHeight = boxScope.maxHeight
        // This row height is used only for centering. Example: a maxHeight of 200dp outside
        // compact mode gives (200 − 31) / 2 = 84.5dp of top and bottom padding, and a panel
        // shorter than the row clamps to 0dp.
        val chipHeight = if (compact) 25.dp else 31.dp
        // Vertical padding that lets a single row sit in the middle of the panel
        val listVerticalPadding = ((maxHeight - chipHeight) / 2).coerceAtLeast(0.dp)
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = categoryListState,
            contentPadding = PaddingValues(vertical = listVerticalPadding),
            verticalArrangement = Arrangement.spacedBy(1.dp)
        ) {
            // The three fixed rows use reserved keys and no lazy item keys, so they always stay at
            // the top, ahead of any category.
            item {
                CategoryRow(
                    label = tr("Toutes les chaînes", "All channels"),
                    key = "__ALL__",
                    selected = selected,
                    compact = compact,
                    focusRequester = if (selected == "__ALL__") initialFocusRequester else null,
                    onSelect = onSelected
                )
            }
            item {
                CategoryRow(
                    label = tr("Favoris", "Favorites"),
                    key = "__FAVORITES__",
                    selected = selected,
                    compact = compact,
                    focusRequester = if (selected == "__FAVORITES__") initialFocusRequester else null,
                    onSelect = onSelected
                )
            }
            item {
                CategoryRow(
                    label = tr("Récents", "Recent"),
                    key = "__RECENT__",
                    selected = selected,
                    compact = compact,
                    focusRequester = if (selected == "__RECENT__") initialFocusRequester else null,
                    onSelect = onSelected
                )
            }
            // Lazy item keys come from the category keys, so those keys must be unique, because
            // Compose rejects duplicate keys at runtime.
            items(
                count = categories.size,
                key = { index -> categories[index].first },
                contentType = { null }
            ) { index ->
                val category = categories[index]
                // As with the fixed rows, only a row whose key equals selected gets
                // initialFocusRequester. If selected matches no row, no row holds it.
                CategoryRow(
                    label = category.second,
                    key = category.first,
                    selected = selected,
                    compact = compact,
                    focusRequester = if (selected == category.first) initialFocusRequester else null,
                    onSelect = onSelected
                )
            }
        }
    }
}
