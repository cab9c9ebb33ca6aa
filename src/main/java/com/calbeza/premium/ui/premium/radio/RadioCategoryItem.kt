/*
 * Renders one category chip in a lazy list from its index into items. The chip is marked selected
 * only when its code equals the selected code. Only that chip receives initialFocusRequester, so
 * just the selected chip can take first focus.
 */
package com.calbeza.premium.ui.premium.radio

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

internal class RadioCategoryItem(
    private val items: List<Pair<String, String>>,
    private val selected: String,
    private val compact: Boolean,
    private val initialFocusRequester: FocusRequester,
    private val onSelected: (String) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // index must be within items, or the lookup throws.
        val filter = items[index]
        val (code, label) = filter
        RadioCategoryChip(
            label = label,
            selected = code == selected,
            compact = compact,
            focusRequester = initialFocusRequester.takeIf { code == selected },
            onClick = remember(onSelected, filter) { { onSelected(filter.first) } },
        )
    }
}
