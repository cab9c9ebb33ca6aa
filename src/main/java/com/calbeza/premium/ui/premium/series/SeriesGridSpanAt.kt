/*
 * Adapts a per-item span lambda to the index-based form the grid calls. It looks up items[index]
 * and runs span with the grid's span scope as receiver.
 */
package com.calbeza.premium.ui.premium.series

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.calbeza.premium.data.models.SeriesItem

private class SeriesGridSpanAt(
    private val span: LazyGridItemSpanScope.(SeriesItem) -> GridItemSpan,
    private val items: List<SeriesItem>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = scope.span(items[index])
}
