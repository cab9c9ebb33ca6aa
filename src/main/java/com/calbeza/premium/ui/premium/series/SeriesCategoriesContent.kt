/*
 * Fills a lazy list with one SeriesCategoryRow per id-name pair and marks the row whose id equals
 * selected.
 */
package com.calbeza.premium.ui.premium.series

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.focus.FocusRequester

private class SeriesCategoriesContent(
    private val entries: List<Pair<String, String>>,
    private val selected: String,
    private val compact: Boolean,
    private val onFocusChanged: (Boolean) -> Unit,
    private val initialFocusRequester: FocusRequester,
    private val onSelected: (String) -> Unit
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Rows are keyed by category id, and Compose rejects duplicate keys, so entries must not
        // repeat an id.
        scope.items(entries.size, key = { entries[it].first }) { i ->
            val (catId, catName) = entries[i]
            SeriesCategoryRow(
                title = catName, selected = catId == selected, compact = compact,
                onFocusChanged = onFocusChanged,
                initialFocusRequester = if (catId == selected) initialFocusRequester else null,
                onClick = { onSelected(catId) }
            )
        }
    }
}
