/*
 * Adapts a span function that needs the fixture to the (scope, index) span lambda of a lazy grid.
 * It looks the fixture up in items by index and passes the scope through unchanged.
 */
package com.calbeza.premium.ui.premium.sports

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

import com.calbeza.premium.data.models.SportFixture

class CardGridSpan(
    private val span: (LazyGridItemSpanScope, Int, SportFixture) -> GridItemSpan,
    private val items: List<SportFixture>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * An index outside items throws before span runs.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, index, items[index])
}
