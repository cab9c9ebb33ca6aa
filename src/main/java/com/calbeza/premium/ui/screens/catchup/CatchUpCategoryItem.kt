/*
 * Builds one category-list row from its index: the row is selected when its id equals selectedId,
 * gets onSelect through a remembered CatchUpCategoryClick, and draws its body with
 * CatchUpCategoryRowContent.
 */
package com.calbeza.premium.ui.screens.catchup

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

/**
 * Lista izquierda (categorías). La categoría seleccionada recibe el
 * FocusRequester inicial.
 */
internal class CatchUpCategoryItem(
    private val items: List<SimpleCategory>,
    private val selectedId: String?,
    private val compact: Boolean,
    private val initialFocusRequester: FocusRequester,
    private val onSelect: (SimpleCategory) -> Unit,
) {
    @Composable
    fun invoke(receiver: LazyItemScope, index: Int) {
        val category = items[index]
        val isSelected = category.id == selectedId
        // Rows that are not selected pass null instead of the shared requester.
        val focusRequester = if (isSelected) initialFocusRequester else null
        // Because remember is keyed on onSelect and category, the same click object is kept across
        // recompositions until either one changes.
        FocusRow(
            selected = isSelected,
            compact = compact,
            initialFocusRequester = focusRequester,
            onClick = remember(onSelect, category) { CatchUpCategoryClick(onSelect, category) },
            content = { CatchUpCategoryRowContent(category, compact).invoke(this) }
        )
    }
}
