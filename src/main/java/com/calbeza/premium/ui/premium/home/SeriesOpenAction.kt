/*
 * Binds one series to the open callback, so invoking it opens exactly that series.
 */
package com.calbeza.premium.ui.premium.home

import com.calbeza.premium.data.models.SeriesItem

private class SeriesOpenAction(
    private val onOpen: (SeriesItem) -> Unit,
    private val item: SeriesItem
) : () -> Unit {
    override fun invoke() {
        onOpen(item)
    }
}
