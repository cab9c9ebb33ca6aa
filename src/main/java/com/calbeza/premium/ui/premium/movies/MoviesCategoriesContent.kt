/*
 * Builds one category row for each (id, name) pair in a lazy list. The selected row gets the
 * initial focus requester, and a click reports that row's id through onSelected.
 */
package com.calbeza.premium.ui.premium.movies

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.focus.FocusRequester

internal class MoviesCategoriesContent(
    private val entries: List<Pair<String, String>>,
    private val selected: String,
    private val compact: Boolean,
    private val onFocusChanged: (Boolean) -> Unit,
    private val initialFocusRequester: FocusRequester,
    private val onSelected: (String) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(LazyColumn: LazyListScope) {
        // Rows are keyed by category id, so each row's state follows its category, and duplicate
        // ids would break the lazy list's unique-key rule.
        LazyColumn.items(items = entries, key = { it.first }) { (id, name) ->
            val isSelected = selected == id
            MoviesCategoryRow(
                name = name,
                selected = isSelected,
                compact = compact,
                onFocusChanged = onFocusChanged,
                focusRequester = if (selected == id) initialFocusRequester else null,
            ) { onSelected(id) }
        }
    }
}
