/*
 * Callback that writes the given series into the shared featured state, replacing any earlier
 * selection, so readers of that state see the new series.
 */
package com.calbeza.premium.ui.premium.series

import androidx.compose.runtime.MutableState

import com.calbeza.premium.data.models.SeriesItem

private class SelectFeatured(private val featured: MutableState<SeriesItem?>) :
    (SeriesItem) -> Unit {
    override fun invoke(it: SeriesItem) {
        featured.value = it
    }
}
