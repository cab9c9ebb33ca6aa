/*
 * Adapts a per-fixture content-type function to index form by reading items at each index.
 */
package com.calbeza.premium.ui.premium.home

import com.calbeza.premium.data.models.SportFixture

internal class TodayFootballItemContentType(
    private val contentType: (SportFixture) -> Any?,
    private val items: List<SportFixture>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
