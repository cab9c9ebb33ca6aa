/*
 * Adds one media card per series to a lazy row, keyed by series id. Caption and width depend on
 * compact mode, and tapping a card passes that series to onOpen.
 */
package com.calbeza.premium.ui.premium.home

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.calbeza.premium.data.models.SeriesItem
import com.calbeza.premium.ui.i18n.tr

internal class LatestSeriesRowContent(
    private val series: List<SeriesItem>,
    private val compact: Boolean,
    private val onOpen: (SeriesItem) -> Unit
) : (LazyListScope) -> Unit {

    override fun invoke(lazyRow: LazyListScope) {
        // Every series shares one null content type.
        val key: (SeriesItem) -> Any = { it.id }
        val contentType: (SeriesItem) -> Any? = { null }

        // Items are addressed by index, so the key and content-type lambdas read the series at the
        // same index. Compose requires unique keys, so repeated ids would fail.
        lazyRow.items(
            count = series.size,
            key = { index -> key(series[index]) },
            contentType = { index -> contentType(series[index]) }
        ) { index ->
            val item = series[index]

            HomeMediaCard(
                title = item.name,
                subtitle = item.rating?.let { "${tr("Série", "Series")}  •  ★ $it" }
                    ?: tr("Série", "Series"),
                imageUrl = item.cover,
                compact = compact,
                modifier = Modifier
                    .width(if (compact) 105.dp else 138.dp)
                    .fillMaxHeight(),
                onClick = { onOpen(item) }
            )
        }
    }
}
